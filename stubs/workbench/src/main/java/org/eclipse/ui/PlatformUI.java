/* Stand-in for the Eclipse workbench's org.eclipse.ui.PlatformUI: hands out the one workbench of this JVM. */
package org.eclipse.ui;

/**
 * Access to the running workbench.
 */
public final class PlatformUI {

	private PlatformUI() {
	}

	/**
	 * Returns the workbench; the host sets it up with {@link StandInWorkbench#open}.
	 */
	public static IWorkbench getWorkbench() {
		return StandInWorkbench.INSTANCE;
	}
}
