package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.ADataAdapterComposite;
import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterEditor;

import net.sf.jasperreports.engine.JasperReportsContext;

import org.eclipse.swt.widgets.Composite;

/**
 * Editor of the EFCQL adapter: its settings page is an EfcDataAdapterComposite, through which the
 * descriptor is handed in and taken back.
 */
public class EfcDataAdapterEditor implements DataAdapterEditor {

	private EfcDataAdapterComposite composite;

	@Override
	public ADataAdapterComposite getComposite(Composite parent, int style, JasperReportsContext jrContext) {
		composite = new EfcDataAdapterComposite(parent, style, jrContext);
		return composite;
	}

	@Override
	public void setDataAdapter(DataAdapterDescriptor dataAdapter) {
		composite.setDataAdapter(dataAdapter);
	}

	@Override
	public DataAdapterDescriptor getDataAdapter() {
		return composite.getDataAdapter();
	}
}
