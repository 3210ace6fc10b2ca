package de.elsator.efc_report_plugin.example;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.StandInWorkbench;

import de.elsator.efc_report_plugin.db.SaveOnDatabase;

/**
 * Does the host's part of "save on database": opens the editor on the file given (a .jrxml,
 * .jrtx or image), connects the data source explorer to an H2 database (created from the schema
 * if missing), runs the upload with its dialogs and prints the EFC_SYSPRNRPT rows afterwards.
 * Arguments: file [database path, default target/efcdb].
 */
public final class SaveOnDatabaseExample {

	public static void main(String[] args) throws SQLException {
		String url = "jdbc:h2:" + new File(args.length > 1 ? args[1] : "target/efcdb").getAbsolutePath();
		try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
			if (!con.getMetaData().getTables(null, null, "EFC_SYSPRNRPT", null).next()) {
				st.execute("RUNSCRIPT FROM 'classpath:/de/elsator/efc_report_plugin/db/schema.sql'");
			}
		}
		System.setProperty(ProfileManager.PROFILES_PROPERTY, url);

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("Workbench - " + args[0]);
		shell.setSize(600, 400);
		shell.open();
		StandInWorkbench.open(shell, new File(args[0]));
		new SaveOnDatabase().save();
		shell.dispose();

		try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT R.*, OCTET_LENGTH(X.BINCODE) FROM EFC_SYSPRNRPT R"
						+ " LEFT JOIN EFC_SYSPRNRPTXMLCODE X ON X.PRNRPTID = R.PRNRPTID ORDER BY R.PRNRPTID")) {
			System.out.println("PRNRPTID | STEXT | PRNRPTTYPE | CREATEDAT | EDITEDAT | blob bytes");
			while (rs.next()) {
				System.out.println(rs.getString("PRNRPTID") + " | " + rs.getString("STEXT") + " | " + rs.getInt("PRNRPTTYPE")
						+ " | " + rs.getTimestamp("CREATEDAT") + " | " + rs.getTimestamp("EDITEDAT") + " | " + rs.getLong(11));
			}
		}
	}
}
