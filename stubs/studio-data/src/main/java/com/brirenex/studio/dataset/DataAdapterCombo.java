/*
 * Stand-in for the data adapter choice of Studio's dataset dialog: a read-only combo of the adapters' names.
 */
package com.brirenex.studio.dataset;

import com.brirenex.studio.data.DataAdapterDescriptor;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class DataAdapterCombo {

	private final Combo combo;
	private final List<DataAdapterDescriptor> adapters;

	public DataAdapterCombo(Composite parent, List<DataAdapterDescriptor> adapters) {
		this.adapters = adapters;
		combo = new Combo(parent, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		for (DataAdapterDescriptor d : adapters)
			combo.add(String.valueOf(d.getDataAdapter().getName()));
		if (!adapters.isEmpty())
			combo.select(0);
	}

	/**
	 * The selected data adapter, null when none.
	 */
	public DataAdapterDescriptor getSelected() {
		int i = combo.getSelectionIndex();
		return i < 0 ? null : adapters.get(i);
	}
}
