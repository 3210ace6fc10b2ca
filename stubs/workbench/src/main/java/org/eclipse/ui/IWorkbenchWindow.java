/* Stand-in for the Eclipse workbench's org.eclipse.ui.IWorkbenchWindow (only the members this code calls). */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

	Shell getShell();

	IWorkbenchPage getActivePage();
}
