/*
 * Registers the EFCQL adapter type with the studio. It creates descriptors, names the adapter
 * class, and supplies a label, description and icon. For an EfcDataAdapter it creates the
 * EfcDataAdapterService that queries use at run time.
 */
package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterFactory;
import com.brirenex.studio.data.adapter.IDataAdapterCreator;

import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterImpl;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterService;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class EfcDataAdapterFactory implements DataAdapterFactory {

	@Override
	public DataAdapterDescriptor createDataAdapter() {
		return new EfcDataAdapterDescriptor();
	}

	@Override
	public String getDataAdapterClassName() {
		// This name must match the class the descriptor creates, so the studio links saved
		// adapters back to this factory.
		return EfcDataAdapterImpl.class.getName();
	}

	@Override
	public String getLabel() {
		return "EFCQL adapter";
	}

	@Override
	public String getDescription() {
		return "Don't provide any connection or data source.";
	}

	@Override
	public Image getIcon(int size) {
		// As in the descriptor, only the 16-pixel size has an icon, and each call allocates a new
		// Image.
		if (size == 16)
			return ImageDescriptor.createFromURL(getClass().getClassLoader().getResource("icons/efcql_16x16.png")).createImage();
		return null;
	}

	@Override
	public IDataAdapterCreator iReportConverter() {
		// Returns no converter, so no creator from older adapter formats is offered.
		return null;
	}

	@Override
	public boolean isDeprecated() {
		return false;
	}

	@Override
	public DataAdapterService createDataAdapterService(JasperReportsContext jasperReportsContext, DataAdapter dataAdapter) {
		// Adapters of any other type get no service, and the caller receives null.
		if(dataAdapter instanceof EfcDataAdapter)
			return new EfcDataAdapterService((EfcDataAdapter)dataAdapter);
		else return null;
	}
}
