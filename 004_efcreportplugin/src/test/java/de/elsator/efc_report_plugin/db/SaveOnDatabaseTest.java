/*
 * Drives SaveOnDatabase.save() end to end. Before each test a fresh in-memory H2 database is built
 * from schema.sql and the profile property is pointed at it. Each test then opens a file in
 * StandInWorkbench and calls save() while a timer answers the dialogs from a queue. Results are
 * read back through a separate connection from EFC_SYSPRNRPT and EFC_SYSPRNRPTXMLCODE, keyed by
 * the upper-cased base name, so Invoice.jrxml is stored as INVOICE. The collected "title: message"
 * texts let the tests check which dialogs appeared and in what order.
 */
package de.elsator.efc_report_plugin.db;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.*;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.StandInWorkbench;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** save() through the workbench and DTP stand-ins on in-memory H2 databases; the dialogs are answered in turn. */
class SaveOnDatabaseTest {
	/**
	 * One shell is shared by every test and serves as the parent of each opened editor.
	 */
	private static final Shell SHELL = new Shell(Display.getDefault());
	/**
	 * Static, because JUnit creates a new instance per test; each call of newDatabase raises it,
	 * so the names efc1, efc2 and so on never repeat.
	 */
	private static int databases;
	@TempDir
	Path dir;
	/**
	 * Used only to read results back and, in one test, to change the schema; save() finds the
	 * database through the profile property instead.
	 */
	private Connection db;

	@BeforeEach
	void createDatabase() throws Exception {
		String url = newDatabase();
		db = DriverManager.getConnection(url);
		// The property is set only after the schema exists, so the profile save() connects to
		// already has its tables.
		System.setProperty(ProfileManager.PROFILES_PROPERTY, url);
	}

	@Test
	void newReportIsStoredByteForByteUnderItsKey() throws Exception {
		byte[] report = open("Invoice.jrxml", "<jasperReport name=\"Invoice\"/>".getBytes());
		// "Yes" confirms, "Rechnung" is typed into the name dialog, and "OK" closes the final
		// message.
		save("Yes", "Rechnung", "OK");
		assertArrayEquals(report, blob("INVOICE"));
		assertEquals("Rechnung", row("INVOICE").get("STEXT"));
		assertEquals(0, row("INVOICE").get("PRNRPTTYPE"));
	}

	@Test
	void savingAgainReplacesTheBlobAndUpdatesEditedAtOnly() throws Exception {
		// The editor handle is kept so that the second save uses changed contents of the same
		// file.
		StandInWorkbench.Editor editor = StandInWorkbench.open(SHELL, file("Invoice.jrxml", "<a/>".getBytes()));
		save("Yes", "Rechnung", "OK");
		Map<String, Object> before = row("INVOICE");
		editor.setContents("<b/>".getBytes());
		// On the second save only two dialogs are answered, because no name is asked for; the
		// first one must carry the overwrite notice.
		List<String> dialogs = save("Yes", "OK");
		assertTrue(dialogs.get(0).contains("Vorhandener Report wird überschrieben"), dialogs.toString());
		assertArrayEquals("<b/>".getBytes(), blob("INVOICE"));
		Map<String, Object> after = row("INVOICE");
		// EDITEDAT is removed from both maps before they are compared, so it is the only column
		// allowed to change, and it must be strictly later.
		assertTrue(((Timestamp) after.remove("EDITEDAT")).after((Timestamp) before.remove("EDITEDAT")));
		assertEquals(before, after);
	}

	@Test
	void imageIsStoredAsReadablePngWithType30() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		// A single coloured pixel shows that pixel data survives the round trip; the 0xffffff mask
		// drops the alpha byte.
		image.setRGB(1, 1, 0x336699);
		File png = dir.resolve("Logo.png").toFile();
		ImageIO.write(image, "png", png);
		StandInWorkbench.open(SHELL, png);
		save("Yes", "Logo", "OK");
		BufferedImage stored = ImageIO.read(new ByteArrayInputStream(blob("LOGO")));
		assertEquals(0x336699, stored.getRGB(1, 1) & 0xffffff);
		// Bytes 1 to 3 of any PNG file are the ASCII letters of its signature, so this proves the
		// stored bytes are PNG.
		assertEquals("PNG", new String(blob("LOGO"), 1, 3));
		assertEquals(30, row("LOGO").get("PRNRPTTYPE"));
	}

	@Test
	void imageThatCannotBeReadKeepsTheStoredOneAndShowsTheError() throws Exception {
		File png = dir.resolve("Logo.png").toFile();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		StandInWorkbench.open(SHELL, png);
		save("Yes", "Logo", "OK");
		byte[] before = blob("LOGO");
		Map<String, Object> row = row("LOGO");
		open("Logo.png", "not an image".getBytes());
		List<String> dialogs = save("Yes", "OK");
		// The second dialog must start with the exception's class name, while the blob and the row
		// stay exactly as the first save left them.
		assertTrue(dialogs.get(1).startsWith("IllegalArgumentException"), dialogs.toString());
		assertArrayEquals(before, blob("LOGO"));
		assertEquals(row, row("LOGO"));
	}

	@Test
	void reportTheDatabaseRefusesIsNotRecordedAndShowsTheError() throws Exception {
		// The report text is 30 bytes long, so this CHECK makes the blob insert fail; the row must
		// not exist afterwards either.
		db.createStatement().execute("ALTER TABLE EFC_SYSPRNRPTXMLCODE ADD CHECK (OCTET_LENGTH(BINCODE) < 10)");
		open("Invoice.jrxml", "<jasperReport name=\"Invoice\"/>".getBytes());
		List<String> dialogs = save("Yes", "OK");
		assertTrue(dialogs.get(1).contains("Exception"), dialogs.toString());
		assertNull(blob("INVOICE"));
		assertTrue(row("INVOICE").isEmpty());
	}

	@Test
	void styleTemplateGetsType20() throws Exception {
		open("Styles.jrtx", "<jasperTemplate/>".getBytes());
		save("Yes", "Stile", "OK");
		assertEquals(20, row("STYLES").get("PRNRPTTYPE"));
	}

	@Test
	void noAtTheConfirmationStoresNothing() throws Exception {
		open("Invoice.jrxml", "<a/>".getBytes());
		assertEquals("Vorgang abgebrochen: Vorgang abgebrochen", save("No", "OK").get(1));
		assertNull(blob("INVOICE"));
		assertTrue(row("INVOICE").isEmpty());
	}

	@Test
	void withoutConnectedProfileShowsNoConnection() throws Exception {
		// With IFEXISTS=TRUE on a path that was never created, no profile connects, so only the
		// no-connection error appears.
		System.setProperty(ProfileManager.PROFILES_PROPERTY, missingDatabase());
		open("Invoice.jrxml", "<a/>".getBytes());
		assertEquals(List.of("Fehler: Keine Verbindung zur Datenbank"), save("OK"));
	}

	@Test
	void twoConnectedProfilesAreTooManyWhileOneThatDoesNotOpenIsNotCounted() throws Exception {
		// There are three profiles: the test's own database, one that cannot open, and a new one.
		// Only two connect, so the message counts 2.
		System.setProperty(ProfileManager.PROFILES_PROPERTY, String.join(",",
				System.getProperty(ProfileManager.PROFILES_PROPERTY), missingDatabase(), newDatabase()));
		open("Invoice.jrxml", "<a/>".getBytes());
		assertEquals(List.of("Fehler: Zu viele Datenbank-Verbindungen (2)"), save("OK"));
	}

	@Test
	void otherFileShowsUnsupportedFileError() throws Exception {
		open("Notes.txt", "text".getBytes());
		List<String> dialogs = save("OK");
		assertTrue(dialogs.get(0).startsWith("Fehler: Kein Report oder untertütztes Bildformat"), dialogs.toString());
		assertTrue(row("NOTES").isEmpty());
	}

	private String newDatabase() throws Exception {
		// The pre-increment makes the first name efc1. DB_CLOSE_DELAY=-1 keeps the in-memory
		// database alive after its connections close, so the unclosed schema connection is not
		// what holds it open.
		String url = "jdbc:h2:mem:efc" + ++databases + ";DB_CLOSE_DELAY=-1";
		DriverManager.getConnection(url).createStatement()
				.execute("RUNSCRIPT FROM 'classpath:/de/elsator/efc_report_plugin/db/schema.sql'");
		return url;
	}

	private String missingDatabase() {
		return "jdbc:h2:" + dir.resolve("missing") + ";IFEXISTS=TRUE";
	}

	private File file(String name, byte[] contents) throws Exception {
		return Files.write(dir.resolve(name), contents).toFile();
	}

	private byte[] open(String name, byte[] contents) throws Exception {
		StandInWorkbench.open(SHELL, file(name, contents));
		return contents;
	}

	/**
	 * Returns null when no row exists for the key.
	 */
	private byte[] blob(String key) throws Exception {
		PreparedStatement st = db.prepareStatement("SELECT BINCODE FROM EFC_SYSPRNRPTXMLCODE WHERE PRNRPTID=?");
		st.setString(1, key);
		ResultSet rs = st.executeQuery();
		return rs.next() ? rs.getBytes(1) : null;
	}

	private Map<String, Object> row(String key) throws Exception {
		PreparedStatement st = db.prepareStatement("SELECT * FROM EFC_SYSPRNRPT WHERE PRNRPTID=?");
		st.setString(1, key);
		ResultSet rs = st.executeQuery();
		Map<String, Object> row = new HashMap<>();
		// rs.next() is evaluated only when i is 1, because i > 1 short-circuits it afterwards; the
		// cursor therefore moves once, and a missing row leaves the map empty.
		for (int i = 1; i <= rs.getMetaData().getColumnCount() && (i > 1 || rs.next()); i++) {
			row.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
		}
		return row;
	}

	/** Runs save(), answering each dialog with the next answer (its button, or the text typed before OK); returns "title: message" of each. */
	private List<String> save(String... answers) {
		Display display = Display.getDefault();
		Deque<String> todo = new ArrayDeque<>(List.of(answers));
		List<String> dialogs = new ArrayList<>();
		// Runs on the UI thread every 50 ms, including while save() waits in a dialog. It records
		// the title and the non-empty labels of each visible JFace dialog. If no answers are left,
		// it closes the dialog. Otherwise it types the answer into every Text and presses OK, or,
		// when there is no Text, presses the button whose label minus '&' equals the answer.
		// orElseThrow fails the test when no such button exists.
		Runnable answerer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getData() instanceof Dialog) {
						List<Control> controls = controls(shell, new ArrayList<>());
						StringJoiner text = new StringJoiner(" ", shell.getText() + ": ", "");
						controls.stream().filter(c -> c instanceof Label && !((Label) c).getText().isEmpty())
								.forEach(c -> text.add(((Label) c).getText()));
						dialogs.add(text.toString());
						if (todo.isEmpty()) {
							shell.close();
							continue;
						}
						String answer = todo.poll();
						controls.stream().filter(c -> c instanceof Text).forEach(c -> ((Text) c).setText(answer));
						String button = controls.stream().anyMatch(c -> c instanceof Text) ? "OK" : answer;
						controls.stream().filter(c -> c instanceof Button && ((Button) c).getText().replace("&", "").equals(button))
								.findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event());
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, answerer);
		new SaveOnDatabase().save();
		// A negative delay cancels the pending run, so the answerer cannot fire during later
		// tests.
		display.timerExec(-1, answerer);
		// Answers left in the queue mean that fewer dialogs appeared than the test expected.
		assertTrue(todo.isEmpty(), "unanswered: " + todo + " after " + dialogs);
		return dialogs;
	}

	/**
	 * Collects depth first, each control before its children, into the list it is given.
	 */
	private static List<Control> controls(Control control, List<Control> all) {
		all.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				controls(child, all);
			}
		}
		return all;
	}
}
