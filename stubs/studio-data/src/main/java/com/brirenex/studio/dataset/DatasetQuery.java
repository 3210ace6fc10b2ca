/*
 * Stand-in for the query part of Studio's dataset dialog as the dialog uses it: picks the query designer
 * registered for the dataset's query language.
 */
package com.brirenex.studio.dataset;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.designer.QueryDesigner;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JasperDesign;

public class DatasetQuery extends ADatasetQuery {

	private Map<String, QueryDesigner> designers;

	public DatasetQuery(JasperDesign jDesign, JRDesignDataset newdataset, JasperReportsConfiguration jConfig,
			List<DataAdapterDescriptor> adapters, Map<String, QueryDesigner> designers) {
		super(jDesign, newdataset, jConfig, adapters);
		this.designers = designers;
	}

	@Override
	protected QueryDesigner getDesigner(String language) {
		QueryDesigner designer = designers.get(language);
		return designer == null ? new QueryDesigner() : designer;
	}
}
