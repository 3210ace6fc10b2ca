/*
 * Stand-in for Studio's base of a data adapter settings page: a composite that is handed a descriptor, shows
 * its adapter in the page's widgets and gives the descriptor back with the edited settings.
 */
package com.brirenex.studio.data;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.swt.widgets.Composite;

public abstract class ADataAdapterComposite extends Composite {

	protected DataAdapterDescriptor dataAdapterDesc;

	public ADataAdapterComposite(Composite parent, int style, JasperReportsContext jrContext) {
		super(parent, style);
	}

	/**
	 * Keeps the descriptor and fills the widgets from its adapter.
	 */
	public void setDataAdapter(DataAdapterDescriptor dataAdapterDesc) {
		this.dataAdapterDesc = dataAdapterDesc;
		bindWidgets(dataAdapterDesc.getDataAdapter());
	}

	protected abstract void bindWidgets(DataAdapter dataAdapter);

	public abstract DataAdapterDescriptor getDataAdapter();
}
