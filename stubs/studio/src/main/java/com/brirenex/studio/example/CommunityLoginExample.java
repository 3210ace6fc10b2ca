// Example for the host (Studio opens the community login at its start): opens the login dialog on a
// shell and prints its return code and the e-mail it keeps.
package com.brirenex.studio.example;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.brirenex.studio.statistics.heartbeat.CommunityLoginDialog;

public class CommunityLoginExample {

	public static void main(String[] args) {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		CommunityLoginDialog dialog = new CommunityLoginDialog(shell);
		int code = dialog.open();
		System.out.println("return code: " + code + " (0 = OK, 1 = quit)"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("user e-mail: " + dialog.getUserEmail()); //$NON-NLS-1$
		shell.dispose();
		display.dispose();
	}
}
