/* Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchPage (only the members this code calls). */
package org.eclipse.ui;

public interface IWorkbenchPage {

	IEditorPart getActiveEditor();
}
