// Stand-in for the report designer's UIUtils: the display, the platform check and an error dialog.
package net.sf.jasperreports.eclipse.ui.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class UIUtils {

	public static Display getDisplay() {
		Display display = Display.getCurrent();
		return display != null ? display : Display.getDefault();
	}

	public static boolean isWindows() {
		return SWT.getPlatform().startsWith("win"); //$NON-NLS-1$
	}

	/** Shows the message and the cause in a modal error dialog. */
	public static void showError(String message, Throwable t) {
		MessageDialog.openError(getDisplay().getActiveShell(), "Error", message + "\n\n" + t); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
