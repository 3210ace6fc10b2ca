/*
 * Stand-in for Studio's fields provider: what Studio asks for the fields of a dataset when the user presses
 * "read fields" with a data adapter selected.
 */
package com.brirenex.studio.data.fields;

import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import java.util.List;

import net.sf.jasperreports.data.DataAdapterService;
import net.sf.jasperreports.engine.JRDataset;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;

public interface IFieldsProvider {

	List<JRDesignField> getFields(DataAdapterService con, JasperReportsConfiguration jConfig, JRDataset reportDataset)
			throws JRException, UnsupportedOperationException;

	boolean supportsGetFieldsOperation(JasperReportsConfiguration jConfig, JRDataset jDataset);
}
