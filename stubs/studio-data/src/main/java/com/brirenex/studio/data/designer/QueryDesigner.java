/*
 * Stand-in for Studio's plain query designer: the text control in the dataset dialog that shows and edits
 * the dataset's query text. Language-specific designers extend it.
 */
package com.brirenex.studio.data.designer;

import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class QueryDesigner {

	protected Control control;
	protected JasperReportsConfiguration jConfig;
	private JRDesignDataset dataset;

	public Control createControl(Composite parent) {
		Text text = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		// what the user types becomes the dataset's query text
		text.addModifyListener(e -> {
			if (dataset != null && dataset.getQuery() != null)
				((JRDesignQuery) dataset.getQuery()).setText(text.getText());
		});
		control = text;
		return control;
	}

	public Control getControl() {
		return control;
	}

	/**
	 * Takes the dataset's query into this designer and its text control.
	 */
	public void setQuery(JasperDesign jDesign, JRDesignDataset dataset, JasperReportsConfiguration jConfig) {
		this.jConfig = jConfig;
		this.dataset = dataset;
		String query = dataset.getQuery() == null ? null : dataset.getQuery().getText();
		((Text) control).setText(query == null ? "" : query);
	}
}
