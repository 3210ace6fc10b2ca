/*
 * Provides the settings panel for the EFCQL data adapter, and its only input is a classpath list
 * widget. bindWidgets copies the adapter's classpath into the widget. getDataAdapter writes the
 * widget's current list back into the adapter and returns that adapter's descriptor.
 */
package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.ADataAdapterComposite;
import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.swt.widgets.ClasspathComponent;

import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class EfcDataAdapterComposite extends ADataAdapterComposite {

	private ClasspathComponent cpath;
	
	/**
	 * @wbp.parser.constructor
	 */
	public EfcDataAdapterComposite(Composite parent, int style, JasperReportsContext jrContext) {
		super(parent, style, jrContext);
		setLayout(new GridLayout(2, false));

		GridData gd = new GridData();
		
		cpath = new ClasspathComponent(this);
		gd = new GridData (GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		cpath.getControl().setLayoutData(gd);
	}

	/**
	 * Expects the EfcDataAdapter held by the descriptor; any other adapter type fails the cast
	 * with a ClassCastException.
	 */
	protected void bindWidgets(DataAdapter dataAdapter) {
		EfcDataAdapter efcDa = (EfcDataAdapter)dataAdapter;
		cpath.setClasspaths(efcDa.getClasspath());
	}

	@Override
	public DataAdapterDescriptor getDataAdapter() {
		// Creates a descriptor lazily when none was set before, so the edited classpath always has
		// an adapter to land in.
		if(dataAdapterDesc == null)
			dataAdapterDesc = new EfcDataAdapterDescriptor();
		EfcDataAdapter efcDa = (EfcDataAdapter)dataAdapterDesc.getDataAdapter();
		// Stores the widget's current list on every call, so edits made in the panel reach the
		// adapter only through this method.
		efcDa.setClasspath(cpath.getClasspaths());
		return dataAdapterDesc;
	}
}
