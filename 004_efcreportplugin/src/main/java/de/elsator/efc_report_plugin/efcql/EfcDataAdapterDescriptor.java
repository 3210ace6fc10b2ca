/*
 * Describes the EFCQL adapter to the studio: it holds one EfcDataAdapter, names its editor and
 * icon, and acts as the fields provider. Field requests go to a single EfcFieldsProvider, created
 * on first use and then reused by both the support check and the field lookup.
 */
package de.elsator.efc_report_plugin.efcql;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterEditor;
import com.brirenex.studio.data.fields.IFieldsProvider;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterImpl;

import java.util.List;

import net.sf.jasperreports.data.DataAdapter;
import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class EfcDataAdapterDescriptor extends DataAdapterDescriptor implements IFieldsProvider {
	
	private static final long serialVersionUID = 5048983524948948534L;
	
	private IFieldsProvider fprovider;
	private EfcDataAdapter efcDataAdapter;

	public EfcDataAdapterDescriptor() {
		super();
		// Each new descriptor starts with its own empty EfcDataAdapterImpl, so getDataAdapter
		// never returns null unless setDataAdapter replaces it with null.
		efcDataAdapter = new EfcDataAdapterImpl();
	}
	
	@Override
	public DataAdapter getDataAdapter() {
		return efcDataAdapter;
	}

	@Override
	public void setDataAdapter(DataAdapter dataAdapter) {
		// Any adapter that is not an EfcDataAdapter fails the cast here, so the descriptor cannot
		// hold a foreign adapter type.
		efcDataAdapter = (EfcDataAdapter)dataAdapter;
	}

	@Override
	public ImageDescriptor getIcon16() {
		return ImageDescriptor.createFromURL(getClass().getClassLoader().getResource("icons/efcql_16x16.png"));
	}

	@Override
	public DataAdapterEditor getEditor() {
		return new EfcDataAdapterEditor();
	}

	@Override
	public Image getIcon(int size) {
		// Only the 16-pixel size is backed by an icon; every other size yields null. Each call
		// creates a new Image from the bundled resource.
		if (size == 16)
			return ImageDescriptor.createFromURL(getClass().getClassLoader().getResource("icons/efcql_16x16.png")).createImage();
		return null;
	}

	// IFieldsProvider implementation
	
	@Override
	public List<JRDesignField> getFields(DataAdapterService con, JasperReportsConfiguration jConfig, JRDataset reportDataset) throws JRException, UnsupportedOperationException {
		// Makes sure the shared provider exists before the call is delegated.
		getFieldProvider();
		return fprovider.getFields(con, jConfig, reportDataset);
	}
	
	/**
	 * Does not return a value: it only fills the fprovider field, so callers must read that field
	 * after the call.
	 */
	private void getFieldProvider() {
		if(fprovider == null)
			fprovider = new EfcFieldsProvider();
	}

	@Override
	public boolean supportsGetFieldsOperation(JasperReportsConfiguration jConfig, JRDataset jDataset) {
		getFieldProvider();
		return fprovider.supportsGetFieldsOperation(jConfig, jDataset);
	}
}
