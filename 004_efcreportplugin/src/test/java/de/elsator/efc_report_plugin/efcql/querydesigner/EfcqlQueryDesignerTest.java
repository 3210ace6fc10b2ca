/*
 * Opens a non-blocking DatasetDialog with an EfcqlQueryDesigner registered for efcql and drives it
 * the way a user would. A double-click is sent to the query control, and a 200 ms timer finds the
 * shell the designer opened and answers it. The workbench is opened once with pom.xml as the
 * active editor's file. The tests cover the tree's entries, the query written back, the query left
 * alone when not exactly one node is chosen, the error dialogs, and the single Text shown when
 * there is no editor. Every test has to call open(), because close() uses dialog.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

import static de.elsator.efc_report_plugin.example.QueryDesignerExample.items;
import static de.elsator.efc_report_plugin.example.QueryDesignerExample.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.csv.CsvDataAdapterImpl;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.StandInWorkbench;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterEditor;
import com.brirenex.studio.dataset.DatasetDialog;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.efc_report_plugin.efcql.EfcDataAdapterDescriptor;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;

/**
 * The designer in the dataset dialog stand-in, as Studio shows it: double click, Query Builder, query.
 */
class EfcqlQueryDesignerTest {
	/**
	 * display and shell are static and shared by all tests; they are created once in workbench().
	 */
	static Display display;
	static Shell shell;
	JRDesignDataset dataset;
	EfcqlQueryDesigner designer;
	DatasetDialog dialog;

	@BeforeAll
	static void workbench() {
		display = Display.getDefault();
		shell = new Shell(display);
		StandInWorkbench.open(shell, new File("pom.xml"));
	}

	@AfterEach
	void close() {
		dialog.close();
	}

	/** Opens the dialog on a dataset with query "&x.Old", adapter selected. */
	void open(DataAdapterDescriptor adapter) {
		JasperDesign jd = new JasperDesign();
		dataset = jd.getMainDesignDataset();
		JRDesignQuery q = new JRDesignQuery();
		q.setLanguage("efcql");
		// A marker query, so a test can see whether the designer replaced it.
		q.setText("&x.Old");
		dataset.setQuery(q);
		designer = new EfcqlQueryDesigner();
		dialog = new DatasetDialog(shell, jd, dataset, new JasperReportsConfiguration(), List.of(adapter),
				Map.of("efcql", designer));
		// Without this, open() would block until the dialog closed, and the test could not drive
		// it.
		dialog.setBlockOnOpen(false);
		dialog.open();
	}

	/**
	 * Builds the descriptor directly rather than through the factory.
	 */
	static EfcDataAdapterDescriptor efc(String... classpath) {
		EfcDataAdapterDescriptor d = new EfcDataAdapterDescriptor();
		((EfcDataAdapter) d.getDataAdapter()).setClasspath(List.of(classpath));
		return d;
	}

	/** Double-clicks the query text; answer gets the shell of the dialog that opens for type. */
	void doubleClick(Class<?> type, Consumer<Shell> answer) {
		// An array, so that the timer lambda can set the flag.
		boolean[] seen = new boolean[1];
		// The timer is scheduled before the double-click. The assertion below holds only if it has
		// run by the time notifyListeners returns, which is the case when the opened dialog runs
		// its own event loop until answer closes it.
		display.timerExec(200, () -> {
			for (Shell s : display.getShells())
				if (type.isInstance(s.getData()) && s.isVisible()) {
					seen[0] = true;
					answer.accept(s);
				}
		});
		designer.getControl().notifyListeners(SWT.MouseDoubleClick, new Event());
		assertTrue(seen[0], type.getSimpleName() + " shown");
	}

	/** Chooses the entries of the given labels in the Query Builder, OK, then OK in the dataset dialog. */
	String choose(String... labels) {
		doubleClick(EfcQueryDesignerDialog.class, s -> {
			TreeViewer v = ((EfcQueryDesignerDialog) s.getData()).getTreeViewer();
			v.expandAll();
			// Every item whose text is among the labels gets selected, across the fully expanded
			// tree.
			v.getTree().setSelection(items(v.getTree().getItems()).stream()
					.filter(i -> List.of(labels).contains(i.getText())).toArray(TreeItem[]::new));
			press(s, "OK");
		});
		// OK in the dataset dialog after the Query Builder has closed, so the query reaches the
		// dataset.
		press(dialog.getShell(), "OK");
		assertEquals("efcql", dataset.getQuery().getLanguage());
		return dataset.getQuery().getText();
	}

	/** Double-clicks, answers the error dialog with OK and returns its texts. */
	String error() {
		List<String> texts = new ArrayList<>();
		doubleClick(MessageDialog.class, s -> {
			collect(s, texts);
			press(s, "OK");
		});
		return texts.toString();
	}

	/**
	 * Depth first; only Labels are collected, while nested Composites are searched.
	 */
	static void collect(Composite c, List<String> texts) {
		for (Control k : c.getChildren())
			if (k instanceof Label l)
				texts.add(l.getText());
			else if (k instanceof Composite cc)
				collect(cc, texts);
	}

	@Test
	void treeHoldsTheApplicationsEntriesWithDescriptions() {
		open(efc(System.getProperty("efc.app.jar")));
		List<String> tree = new ArrayList<>();
		doubleClick(EfcQueryDesignerDialog.class, s -> {
			TreeViewer v = ((EfcQueryDesignerDialog) s.getData()).getTreeViewer();
			v.expandAll();
			ColumnLabelProvider lp = (ColumnLabelProvider) v.getLabelProvider();
			for (TreeItem i : items(v.getTree().getItems()))
				tree.add(i.getText() + (lp.getToolTipText(i.getData()) == null ? "" : " = " + lp.getToolTipText(i.getData())));
			press(s, "Cancel");
		});
		// The expected list is in depth-first order, and methods show their parameter types.
		assertEquals(List.of("Usable Objects", "Services = Service calls", "sales", "OrderService",
				"listOrders([java.lang.String, java.lang.Integer]) = Orders of a customer (name, count)",
				"getOrder([java.lang.String]) = One order by number",
				"getQuarterStatistic([java.lang.Integer]) = Units and revenue per quarter of a year",
				"Business Objects = Usable business objects", "sales", "Order = Sales order", "Customer = Customer"), tree);
	}

	@Test
	void choosingANodeSetsTheQuery() {
		open(efc(System.getProperty("efc.app.jar")));
		assertEquals("&sales.Order", choose("Order"));
		// The first dialog was closed by its OK, so a fresh one is opened for the second choice.
		open(efc(System.getProperty("efc.app.jar")));
		assertEquals("sales.OrderService.listOrders($P{EFC_PARAM1}, $P{EFC_PARAM2})",
				choose("listOrders([java.lang.String, java.lang.Integer])"));
	}

	@Test
	void notOneNodeLeavesTheQuery() {
		open(efc(System.getProperty("efc.app.jar")));
		// Two selected nodes are not one node, so the marker query must stay.
		assertEquals("&x.Old", choose("Order", "Customer"));
	}

	@Test
	void otherAdapterShowsError() {
		// A CSV adapter stands for any adapter that is not an EfcDataAdapter.
		open(new DataAdapterDescriptor() {
			public DataAdapter getDataAdapter() {
				return new CsvDataAdapterImpl();
			}

			public void setDataAdapter(DataAdapter dataAdapter) {
			}

			public DataAdapterEditor getEditor() {
				return null;
			}

			public ImageDescriptor getIcon16() {
				return null;
			}

			public Image getIcon(int size) {
				return null;
			}
		});
		assertTrue(error().contains("Kein EFCQL Data Adapter ausgewählt"));
	}

	@Test
	void classpathWithoutTreeInfoShowsError() {
		// target/classes lacks the classpath entries the tree needs.
		open(efc(new File("target/classes").getAbsolutePath()));
		assertTrue(error().contains("Benötigte Classpath Einträge fehlen im ausgwählten EFCQL Data Adapter"));
	}

	@Test
	void withoutActiveEditorOneQueryText() {
		// A null file leaves no active editor; finally reopens pom.xml because the shell is shared
		// by the other tests.
		StandInWorkbench.open(shell, null);
		try {
			open(efc());
			// The parent must hold exactly one child, and that child is the Text.
			assertEquals(1, ((Composite) designer.getControl().getParent()).getChildren().length);
			assertTrue(designer.getControl() instanceof Text);
		} finally {
			StandInWorkbench.open(shell, new File("pom.xml"));
		}
	}
}
