/* Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbench (only the members this code calls). */
package org.eclipse.ui;

public interface IWorkbench {

	IWorkbenchWindow getActiveWorkbenchWindow();
}
