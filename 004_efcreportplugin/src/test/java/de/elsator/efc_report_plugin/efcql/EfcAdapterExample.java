package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterEditor;
import com.brirenex.studio.data.fields.IFieldsProvider;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Example doing Studio's part for the EFCQL adapter: creates the adapter through its factory, shows
 * the adapter's settings page in a window, takes the adapter back on OK and reads the fields of each
 * dataset of a JRXML ("read fields"), printing name, class and description.
 * <p>
 * Arguments: [EFC application jar [JRXML file]]. A jar given here is handed in and the window
 * closes by itself; without it the user enters the jar in the window and presses OK.
 */
public class EfcAdapterExample {

	public static void main(String[] args) throws Exception {
		JasperReportsConfiguration jConfig = new JasperReportsConfiguration();
		EfcDataAdapterFactory factory = new EfcDataAdapterFactory();
		DataAdapterDescriptor desc = factory.createDataAdapter();
		if (args.length > 0)
			((EfcDataAdapter) desc.getDataAdapter()).setClasspath(List.of(new File(args[0]).getAbsolutePath()));

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText(factory.getLabel());
		shell.setImage(factory.getIcon(16));
		shell.setLayout(new GridLayout());
		DataAdapterEditor editor = desc.getEditor();
		editor.getComposite(shell, SWT.NONE, jConfig).setLayoutData(new GridData(GridData.FILL_BOTH));
		editor.setDataAdapter(desc);
		DataAdapterDescriptor[] edited = new DataAdapterDescriptor[1];
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		ok.addListener(SWT.Selection, e -> {
			edited[0] = editor.getDataAdapter();
			shell.close();
		});
		shell.setSize(560, 240);
		shell.open();
		if (args.length > 0)
			display.timerExec(1500, () -> ok.notifyListeners(SWT.Selection, new Event()));
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (edited[0] == null)
			return;

		DataAdapter dataAdapter = edited[0].getDataAdapter();
		System.out.println(factory.getLabel() + ", classpath " + ((EfcDataAdapter) dataAdapter).getClasspath());
		DataAdapterService service = factory.createDataAdapterService(jConfig, dataAdapter);
		JasperDesign design;
		try (InputStream in = args.length > 1 ? new FileInputStream(args[1])
				: EfcAdapterExample.class.getResourceAsStream("/efcql/fields.jrxml")) {
			design = JRXmlLoader.load(in);
		}
		List<JRDataset> datasets = new ArrayList<>(design.getDatasetsList());
		datasets.add(0, design.getMainDataset());
		for (JRDataset dataset : datasets) {
			System.out.println("dataset " + dataset.getName() + ": " + dataset.getQuery().getText());
			for (JRDesignField f : ((IFieldsProvider) edited[0]).getFields(service, jConfig, dataset))
				System.out.printf("  %-14s %-18s %s%n", f.getName(), f.getValueClassName(), f.getDescription());
		}
	}
}
