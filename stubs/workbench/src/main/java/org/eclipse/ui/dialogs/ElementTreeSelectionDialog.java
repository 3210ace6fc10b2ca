/*
 * Stand-in for the Eclipse workbench's org.eclipse.ui.dialogs.ElementTreeSelectionDialog: a JFace dialog
 * with a TreeViewer over the given providers; OK hands out the selected elements.
 */
package org.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ElementTreeSelectionDialog extends Dialog {

	private ILabelProvider labelProvider;
	private ITreeContentProvider contentProvider;
	private Object input;
	private TreeViewer treeViewer;
	private Object[] result;
	private int width = 300;
	private int height = 300;

	public ElementTreeSelectionDialog(Shell parent, ILabelProvider labelProvider, ITreeContentProvider contentProvider) {
		super(parent);
		this.labelProvider = labelProvider;
		this.contentProvider = contentProvider;
	}

	public void setInput(Object input) {
		this.input = input;
	}

	/**
	 * The elements selected when OK was pressed, else null.
	 */
	public Object[] getResult() {
		return result;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Size of the tree in pixels; also applies to a tree already created.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (treeViewer != null) {
			GridData gd = (GridData) treeViewer.getControl().getLayoutData();
			gd.widthHint = width;
			gd.heightHint = height;
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		treeViewer = new TreeViewer(area, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = width;
		gd.heightHint = height;
		treeViewer.getControl().setLayoutData(gd);
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setInput(input);
		return area;
	}

	@Override
	protected void okPressed() {
		result = ((IStructuredSelection) treeViewer.getSelection()).toArray();
		super.okPressed();
	}
}
