// Stand-in for the Studio plug-in class (the designer's activator): the plug-in instance, its usage
// manager and its error log.
package com.brirenex.studio;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

import com.brirenex.studio.statistics.UsageManager;

public class JaspersoftStudioPlugin {

	private static final JaspersoftStudioPlugin INSTANCE = new JaspersoftStudioPlugin();

	private final UsageManager usageManager = new UsageManager();

	public static JaspersoftStudioPlugin getInstance() {
		return INSTANCE;
	}

	public UsageManager getUsageManager() {
		return usageManager;
	}

	/** The workbench the plug-in runs in: the same as PlatformUI.getWorkbench(). */
	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/** The version of the product this stand-in plays. */
	public String getVersion() {
		return "6.21.5"; //$NON-NLS-1$
	}

	public void logError(Throwable t) {
		t.printStackTrace();
	}
}
