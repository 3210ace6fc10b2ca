package de.elsator.efc_report_plugin.example;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.StandInWorkbench;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.dataset.DatasetDialog;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.efc_report_plugin.efcql.EfcDataAdapterFactory;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;
import de.elsator.efc_report_plugin.efcql.querydesigner.EfcQueryDesignerDialog;
import de.elsator.efc_report_plugin.efcql.querydesigner.EfcqlQueryDesigner;

/**
 * Does Studio's part for the EFCQL query designer: with an editor open on the JRXML, opens the
 * dataset-and-query dialog on its main dataset with an EFCQL adapter whose classpath holds the
 * application jar. Double-clicking the query text opens the Query Builder; the dataset's query is
 * printed when the dialog closes. Arguments: jrxml, application jar [, label of the tree entry to
 * choose: then the example plays the user, step by step].
 */
public final class QueryDesignerExample {

	public static void main(String[] args) throws JRException {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("Workbench - " + args[0]);
		shell.setSize(800, 600);
		shell.open();
		StandInWorkbench.open(shell, new File(args[0]));
		JasperDesign jDesign = JRXmlLoader.load(args[0]);

		DataAdapterDescriptor adapter = new EfcDataAdapterFactory().createDataAdapter();
		EfcDataAdapter da = (EfcDataAdapter) adapter.getDataAdapter();
		da.setName("EFC application");
		da.setClasspath(List.of(new File(args[1]).getAbsolutePath()));
		EfcqlQueryDesigner designer = new EfcqlQueryDesigner();
		DatasetDialog dialog = new DatasetDialog(shell, jDesign, jDesign.getMainDesignDataset(),
				new JasperReportsConfiguration(), List.of(adapter), Map.of("efcql", designer));
		if (args.length > 2)
			display.timerExec(1500, () -> play(display, designer, args[2]));
		int rc = dialog.open();
		JRQuery q = jDesign.getMainDesignDataset().getQuery();
		System.out.println((rc == Window.OK ? "OK" : "Cancel") + ", query of dataset " + jDesign.getName() + ": "
				+ (q == null ? "none" : q.getText() + " (language " + q.getLanguage() + ")"));
		shell.dispose();
	}

	/**
	 * The user's part: double-clicks the query text, chooses the entry in the Query Builder, presses
	 * its OK, then the dialog's OK (a step every 1.5 s).
	 */
	private static void play(Display display, EfcqlQueryDesigner designer, String label) {
		Shell datasetShell = designer.getControl().getShell();
		display.timerExec(1500, () -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof EfcQueryDesignerDialog qb) {
					qb.getTreeViewer().expandAll();
					for (TreeItem i : items(qb.getTreeViewer().getTree().getItems()))
						if (i.getText().equals(label))
							qb.getTreeViewer().getTree().setSelection(i);
					display.timerExec(1500, () -> {
						press(s, "OK");
						display.timerExec(1500, () -> press(datasetShell, "OK"));
					});
				}
			}
		});
		designer.getControl().notifyListeners(SWT.MouseDoubleClick, new Event());
	}

	/** The items and all their descendants, each before its children. */
	public static List<TreeItem> items(TreeItem[] items) {
		List<TreeItem> all = new java.util.ArrayList<>();
		for (TreeItem i : items) {
			all.add(i);
			all.addAll(items(i.getItems()));
		}
		return all;
	}

	/** Presses the button of the given text found below the composite; false if there is none. */
	public static boolean press(Composite c, String text) {
		for (Control k : c.getChildren())
			if (k instanceof Button b && b.getText().equals(text)) {
				b.notifyListeners(SWT.Selection, new Event());
				return true;
			} else if (k instanceof Composite cc && press(cc, text))
				return true;
		return false;
	}
}
