// Stand-in for the report designer's BrowserUtils: opens a link in the system browser.
package net.sf.jasperreports.eclipse.viewer;

import org.eclipse.swt.program.Program;

public class BrowserUtils {

	public static void openRawLink(String url) {
		Program.launch(url);
	}
}
