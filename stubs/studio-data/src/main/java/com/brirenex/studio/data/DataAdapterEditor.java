/*
 * Stand-in for Studio's data adapter editor: what the adapter wizard asks for the settings page of an adapter
 * and through which it hands the descriptor in and takes it back.
 */
package com.brirenex.studio.data;

import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.swt.widgets.Composite;

public interface DataAdapterEditor {

	/**
	 * Creates the settings page in the given parent.
	 */
	ADataAdapterComposite getComposite(Composite parent, int style, JasperReportsContext jrContext);

	/**
	 * Shows the descriptor's adapter in the page made by getComposite.
	 */
	void setDataAdapter(DataAdapterDescriptor dataAdapter);

	/**
	 * Gives the descriptor back with the page's current settings.
	 */
	DataAdapterDescriptor getDataAdapter();
}
