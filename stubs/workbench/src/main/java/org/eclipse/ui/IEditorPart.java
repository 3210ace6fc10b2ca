/* Stand-in for the Eclipse workbench's org.eclipse.ui.IEditorPart (only the members this code calls). */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IEditorPart {

	IEditorInput getEditorInput();

	boolean isDirty();

	void doSave(IProgressMonitor monitor);
}
