/*
 * Stand-in for Studio's dataset-and-query dialog: edits a copy of a report dataset, shows the data adapter
 * choice and the query designer of the dataset's query language; OK takes the edited query into the dataset.
 * Language-specific designers read its fields by reflection (dataquery -> newdataset, jDesign, dscombo).
 */
package com.brirenex.studio.dataset;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.designer.QueryDesigner;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class DatasetDialog extends Dialog {

	private final JRDesignDataset dataset;
	private DatasetQuery dataquery;

	/**
	 * adapters: the data adapters to choose from (the first is selected); designers: the query designer
	 * per query language (others get the plain QueryDesigner).
	 */
	public DatasetDialog(Shell parent, JasperDesign jDesign, JRDesignDataset dataset, JasperReportsConfiguration jConfig,
			List<DataAdapterDescriptor> adapters, Map<String, QueryDesigner> designers) {
		super(parent);
		this.dataset = dataset;
		dataquery = new DatasetQuery(jDesign, (JRDesignDataset) dataset.clone(), jConfig, adapters, designers);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Dataset and Query - " + dataset.getName());
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		dataquery.createControl(area);
		return area;
	}

	@Override
	protected void okPressed() {
		dataset.setQuery((JRDesignQuery) dataquery.newdataset.getQuery());
		super.okPressed();
	}
}
