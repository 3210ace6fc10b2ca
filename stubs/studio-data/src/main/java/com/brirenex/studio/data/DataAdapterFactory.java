/*
 * Stand-in for Studio's data adapter factory: the entry by which a plug-in offers a kind of data adapter to
 * Studio (name, icon, new descriptors, the engine service for an adapter). Only the members the plug-in implements.
 */
package com.brirenex.studio.data;

import com.brirenex.studio.data.adapter.IDataAdapterCreator;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.swt.graphics.Image;

public interface DataAdapterFactory {

	DataAdapterDescriptor createDataAdapter();

	String getDataAdapterClassName();

	String getLabel();

	String getDescription();

	Image getIcon(int size);

	IDataAdapterCreator iReportConverter();

	boolean isDeprecated();

	DataAdapterService createDataAdapterService(JasperReportsContext jasperReportsContext, DataAdapter dataAdapter);
}
