/*
 * Adds a double-click query builder to the default query designer for the efcql language.
 * createControl places an extra composite beside the default control, and on double-click
 * getClassLoader reaches into the enclosing dataset dialog by reflection to fetch the dataset, the
 * design and the selected adapter, whose classpath feeds a QueryTreeModel. The tree is shown in
 * EfcQueryDesignerDialog through an anonymous content provider and EfcQueryLabelProvider. The one
 * chosen node is turned by getQueryBuilderQuery into query text, which is stored on the dataset
 * and saved through setQuery.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

import com.brirenex.studio.JaspersoftStudioPlugin;
import com.brirenex.studio.data.designer.QueryDesigner;

import de.elsator.efc_report_plugin.efcql.EfcDataAdapterDescriptor;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRResourcesUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Custom designer for the EFCQL query language
 * 
 */

public class EfcqlQueryDesigner extends QueryDesigner {

	/**
	 * Created in createControl; getClassLoader reads its shell's data to find the dataset dialog,
	 * so it must exist before any double-click.
	 */
	private Composite composite;
	/**
	 * newDataset and jDesign are only set inside getClassLoader; the double-click handler builds
	 * the QueryTreeModel through getClassLoader first, so both are filled before setQuery reads
	 * them.
	 */
	private JRDesignDataset newDataset;
	private JasperDesign jDesign;

	/**
	 * Returns the control
	 */

	@Override
	public Control getControl() {
		return super.getControl();
	}

	/**
	 * Creates the control
	 */
	@Override
	public Control createControl(Composite parent) {

		// Looked up before the default control is built; with no active editor, no composite or
		// listener is added and the plain default control is returned.
		IEditorPart actEditor = JaspersoftStudioPlugin.getInstance()
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.getActiveEditor();

		// create the query designer using the default mechanism
		super.createControl(parent);

		if (actEditor != null) {
			// create composite to use
			composite = new Composite(parent, SWT.NONE);
			// The composite fills its grid cell and is returned in place of the default control.
			composite.setLayoutData(new GridData(GridData.FILL_BOTH));
			FillLayout layout = new FillLayout(SWT.HORIZONTAL);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.spacing = 0;
			composite.setLayout(layout);

			// register a mouse event to open the custom query dialog
			control.addMouseListener(new MouseListener() {
				@Override
				public void mouseDoubleClick(MouseEvent e) {
					QueryTreeModel queryTreeModel = null;
					try {
						// getClassLoader can throw JRException after showing its own error dialog,
						// so that case only prints the trace; a ClassNotFoundException here is
						// reported as missing classpath entries in the selected adapter.
						queryTreeModel = new QueryTreeModel(getClassLoader());
						// use a custom dialog
						EfcQueryDesignerDialog dialog = new EfcQueryDesignerDialog(Display
								.getDefault().getActiveShell(),
								new EfcQueryLabelProvider(),
								createTreeContentProvider());
						// The model root is the input, but the content provider's getElements
						// returns the root's children, so the root itself is never shown.
						dialog.setInput(queryTreeModel.getRoot());
						if (dialog.open() == Dialog.OK) {
							Object[] result = dialog.getResult();
							// Only a single selected node produces a query; an empty or multiple
							// selection leaves the dataset unchanged.
							if (result.length == 1) {
								try {
									JRDesignQuery jdq = new JRDesignQuery();
									// The generated text replaces the dataset's whole query, and
									// the design, dataset and jConfig are then passed to setQuery.
									jdq.setLanguage("efcql");
									jdq.setText(getQueryBuilderQuery(
											(TreeNode) result[0],
											queryTreeModel));
									// update query for this data set
									newDataset.setQuery(jdq);
									// save changes
									setQuery(jDesign, newDataset, jConfig);
								} catch (Exception ex) {
									// Any failure while building or saving the query is printed
									// and shown as an error dialog, leaving the double-click
									// handler running normally.
									ex.printStackTrace();
									MessageDialog.openError(PlatformUI
											.getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell(), "Fehler",
											"Fehler beim Erstellen der Query");
								}
							}
						} // Ok clicked
					} catch (ClassNotFoundException e1) {
						e1.printStackTrace();
						MessageDialog
								.openError(
										PlatformUI.getWorkbench()
												.getActiveWorkbenchWindow()
												.getShell(),
										"Fehler",
										"Benötigte Classpath Einträge fehlen im ausgwählten EFCQL Data Adapter");
					} catch (JRException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void mouseDown(MouseEvent e) {
				}

				@Override
				public void mouseUp(MouseEvent e) {
				}
			});
			return composite;
		} else {
			return control;
		}
	}

	/**
	 * Query builder methode
	 * 
	 * @param selected
	 *            selected node
	 * @param queryTreeModel
	 *            model of dialog
	 * @return query fragment
	 * @throws Exception
	 */
	public String getQueryBuilderQuery(TreeNode selected,
			QueryTreeModel queryTreeModel) throws Exception {
		// A BOTreeNode gives, for example, "&module.ClassName", with both parts read from the
		// node's info through the model.
		if (selected instanceof BOTreeNode) {
			BOTreeNode boNode = (BOTreeNode) selected;
			Object info = boNode.info;
			return "&" + queryTreeModel.getBoEntryModule(info) + "."
					+ queryTreeModel.getBoEntryClassName(info);
		} else if (selected instanceof SvTreeNode) {
			SvTreeNode svNode = (SvTreeNode) selected;
			Object info = svNode.info;
			String param = "";
			// Adds one placeholder per service parameter, numbered from 1; a separator is added
			// only once param is non-empty. Two parameters give
			// "module.service.method($P{EFC_PARAM1}, $P{EFC_PARAM2})", and none give empty
			// parentheses.
			for (int i = 0; i < queryTreeModel.getServiceEntryParams(info).length; i++) {
				param += (("".equals(param)) ? "" : ", ") + "$P{EFC_PARAM"
						+ (i + 1) + "}";
			}

			return queryTreeModel.getServiceEntryModule(info) + "."
					+ queryTreeModel.getServiceEntryService(info) + "."
					+ queryTreeModel.getServiceEntryMethod(info) + "(" + param
					+ ")";

		} else {
			// Any other node type gives an empty query string.
			return "";
		}

	}

	/**
	 * Creates a tree content prodiver for the dialog
	 * 
	 * @return tree content provider
	 */
	private ITreeContentProvider createTreeContentProvider() {
		// Every call is delegated to the TreeNode's own child and parent links.
		return new ITreeContentProvider() {

			@Override
			public Object[] getChildren(Object parentElement) {
				return ((TreeNode) parentElement).getChildren();
			}

			@Override
			public Object getParent(Object element) {
				return ((TreeNode) element).getParent();
			}

			@Override
			public boolean hasChildren(Object element) {
				return ((TreeNode) element).hasChildren();
			}

			@Override
			public Object[] getElements(Object inputElement) {
				return getChildren(inputElement);
			}

			@Override
			public void dispose() {

			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {

			}
		};
	}

	/**
	 * Label provider for the custom dialog. Provides tool tips
	 */
	public class EfcQueryLabelProvider extends ColumnLabelProvider {
		/*
		 * Set tool tip text
		 */
		@Override
		public String getToolTipText(Object element) {

			if (element instanceof TreeNode) {
				TreeNode treeNode = ((TreeNode) element);
				// An empty description returns null, so that node shows no tooltip.
				if (!treeNode.desc.isEmpty()) {
					return treeNode.desc;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		@Override
		public Point getToolTipShift(Object object) {
			// Tooltips appear offset by 5 pixels, show without delay and stay for 5000
			// milliseconds.
			return new Point(5, 5);
		}

		@Override
		public int getToolTipDisplayDelayTime(Object object) {
			return 0;
		}

		@Override
		public int getToolTipTimeDisplayed(Object object) {
			return 5000;
		}
	}

	/**
	 * Builds a class loader from the classpath of the currently selected
	 * EFCQL data adapter, which is looked up in the dataset dialog via
	 * reflection.
	 * 
	 * @return URLClassLoader for the data adapter classpath
	 * @throws JRException
	 */
	protected ClassLoader getClassLoader() throws JRException {

		EfcDataAdapter efcDa = null;
		// The shell's data is expected to be the enclosing dialog; its private field dataquery
		// holds the dataset dialog, whose superclass declares the fields newdataset, jDesign and
		// dscombo read below.
		Object dlg = this.composite.getShell().getData();
		try {
			Field dataqueryField = dlg.getClass().getDeclaredField("dataquery");
			dataqueryField.setAccessible(true);
			Object datasetDlg = dataqueryField.get(dlg);
			Field datasetDlgField = datasetDlg.getClass().getSuperclass()
					.getDeclaredField("newdataset");
			datasetDlgField.setAccessible(true);
			newDataset = (JRDesignDataset) datasetDlgField.get(datasetDlg);

			datasetDlgField = datasetDlg.getClass().getSuperclass()
					.getDeclaredField("jDesign");
			datasetDlgField.setAccessible(true);
			jDesign = (JasperDesign) datasetDlgField.get(datasetDlg);

			Field dsComboField = datasetDlg.getClass().getSuperclass()
					.getDeclaredField("dscombo");
			dsComboField.setAccessible(true);
			Object dsCombo = dsComboField.get(datasetDlg);

			// getSelected takes no arguments and returns the adapter descriptor chosen in the
			// combo.
			Class partypes[] = new Class[0];
			Method getSelectedMethod = dsCombo.getClass().getDeclaredMethod(
					"getSelected", partypes);

			// A null selection also fails this instanceof test, so a missing or non-EFC choice
			// shows an error and aborts with JRException before any cast.
			if (!(getSelectedMethod.invoke(dsCombo) instanceof EfcDataAdapterDescriptor)) {
				MessageDialog.openError(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "Fehler",
						"Kein EFCQL Data Adapter ausgewählt");
				throw new JRException("Kein EFCQL Data Adapter ausgewählt");
			}

			EfcDataAdapterDescriptor efcDataAdapterDescriptor = (EfcDataAdapterDescriptor) getSelectedMethod
					.invoke(dsCombo);
			
			if (efcDataAdapterDescriptor == null) {
				MessageDialog.openError(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow()
						.getShell(), "Fehler",
						"Kein EFCQL Data Adapter ausgewählt");
				throw new JRException("Kein EFCQL Data Adapter ausgewählt");
			}

				efcDa = (EfcDataAdapter) efcDataAdapterDescriptor.getDataAdapter();

		} catch (SecurityException e) {
			// Each reflection failure is printed and rethrown as a JRException carrying only the
			// message, which the double-click handler just prints.
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new JRException(e.getMessage());
		}

		// build an URL list, filtering null and non existing paths
		List<URL> urls = new ArrayList<URL>();
		// A new loader is built on every call with nothing cached, unlike EfcDataAdapterService,
		// which keeps its loader after the first call.
		if (efcDa != null) {
			for (String p : efcDa.getClasspath()) {
				// Entries resolve with a null repository context, not the repository context
				// EfcDataAdapterService uses; entries that are unresolved, missing on disk or give
				// a malformed URL are skipped.
				File r = JRResourcesUtil.resolveFile(null, p);
				if (r != null && r.exists()) {
					try {
						urls.add(r.toURI().toURL());
					} catch (MalformedURLException e) {
						// don't add to list
					}
				}
			}
		}
		// create classloader from URLs
		return new URLClassLoader(urls.toArray(new URL[urls.size()]));
	}

}
