/*
 * Stand-in for the query part of Studio's dataset dialog: the data adapter combo above the query designer
 * working on the dialog's dataset copy.
 */
package com.brirenex.studio.dataset;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.designer.QueryDesigner;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import java.util.List;

import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class ADatasetQuery {

	protected JRDesignDataset newdataset;
	protected JasperDesign jDesign;
	protected JasperReportsConfiguration jConfig;
	protected DataAdapterCombo dscombo;
	private List<DataAdapterDescriptor> adapters;

	protected ADatasetQuery(JasperDesign jDesign, JRDesignDataset newdataset, JasperReportsConfiguration jConfig,
			List<DataAdapterDescriptor> adapters) {
		this.jDesign = jDesign;
		this.newdataset = newdataset;
		this.jConfig = jConfig;
		this.adapters = adapters;
	}

	/**
	 * The designer for the query language of the dataset.
	 */
	protected abstract QueryDesigner getDesigner(String language);

	public void createControl(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayoutData(new GridData(GridData.FILL_BOTH));
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText("Data Adapter");
		dscombo = new DataAdapterCombo(c, adapters);
		Composite qc = new Composite(c, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.widthHint = 500;
		gd.heightHint = 200;
		qc.setLayoutData(gd);
		qc.setLayout(new GridLayout());
		QueryDesigner designer = getDesigner(newdataset.getQuery() == null ? null : newdataset.getQuery().getLanguage());
		designer.createControl(qc);
		designer.setQuery(jDesign, newdataset, jConfig);
	}
}
