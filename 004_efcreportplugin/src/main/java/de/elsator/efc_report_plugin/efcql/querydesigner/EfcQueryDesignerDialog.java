/*
 * Tree selection dialog the query designer opens on double-click: it titles the shell, fixes its
 * size, enables column tooltips so the label provider's node descriptions appear, and starts with
 * two tree levels expanded.
 */
package de.elsator.efc_report_plugin.efcql.querydesigner;

import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Custom tree selection dialog for the query builder
 */
public class EfcQueryDesignerDialog extends ElementTreeSelectionDialog {

	public EfcQueryDesignerDialog(Shell parent,
			ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
		super(parent, labelProvider, contentProvider);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Query Builder");
	}
	
	@Override
	protected Control createContents(Composite parent) {
		super.createContents(parent);
		// Size and tooltip support are set after super.createContents, because the tree viewer
		// they act on only exists once the contents are built.
		setSize(600, 400);
		ColumnViewerToolTipSupport.enableFor(this.getTreeViewer());
		this.getTreeViewer().expandToLevel(2);
		return parent;
	}

}
