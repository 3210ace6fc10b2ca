/*
 * Drives the community login dialog and its offline QR-code dialog against a local sign-in server,
 * pointing CommunityLogin at it through the system property. The dialogs are modal, so each test
 * queues actions on display timers that fire inside the dialog's event loop. Those actions find
 * the target shell by title or button text, fill fields and fire selection events. A watchdog
 * timer fails a test whose dialog stays open. After each test the service address is restored and
 * all shells are disposed.
 */
package com.brirenex.studio.statistics.heartbeat;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.*;
import org.junit.jupiter.api.*;

import com.brirenex.studio.ConfigurationManager;
import com.brirenex.studio.JaspersoftStudioPlugin;
import com.brirenex.studio.statistics.messages.Messages;
import com.sun.net.httpserver.HttpServer;

import de.elsator.stubs.community.CommunityServer;

/** The login dialogs against the stand-in sign-in service; modal dialogs are answered from timers. */
class CommunityLoginDialogTest {

	static HttpServer server;
	static String serviceURL;
	static Display display;

	@BeforeAll
	static void startService() throws Exception {
		// Port 0 lets the server take a free port, so the address is built from the port read back
		// from the server; the map holds the one account the server accepts.
		server = CommunityServer.start(0, Map.of("ann@example.com", "pw"));
		serviceURL = "http://localhost:" + server.getAddress().getPort();
		System.setProperty(CommunityLogin.SERVICE_URL_PROPERTY, serviceURL);
		display = Display.getDefault();
		// a failed assertion inside a dialog's event loop ends the test instead of being printed
		Window.setExceptionHandler(t -> {
			if (t instanceof Error e)
				throw e;
			throw new RuntimeException(t);
		});
	}

	@AfterAll
	static void stopService() {
		server.stop(0);
	}

	@AfterEach
	void closeShells() {
		// The address is restored because one test points it at a closed port; disposing leftover
		// shells keeps the next test's polling from matching them.
		System.setProperty(CommunityLogin.SERVICE_URL_PROPERTY, serviceURL);
		for (Shell s : display.getShells())
			s.dispose();
	}

	@Test
	void loginStaysDisabledUntilEmailPasswordAndEula() {
		// Quitting is expected to close the dialog with CANCEL, which is checked once the blocking
		// open returns.
		assertEquals(Window.CANCEL, open(s -> {
			Button login = button(s, Messages.CommunityLoginDialog_LoginButtonTxt);
			fill(s, "ann@example.com", "pw", false);
			assertFalse(login.isEnabled());
			// An e-mail made only of blanks must keep login disabled even with the EULA ticked.
			fill(s, "   ", "pw", true);
			assertFalse(login.isEnabled());
			fill(s, "ann@example.com", "pw", true);
			assertTrue(login.isEnabled());
			press(button(s, Messages.CommunityLoginDialog_QuitStudioButtonTxt));
		}).getReturnCode());
	}

	@Test
	void acceptedLoginClosesWithOkAndKeepsEmail() {
		CommunityLoginDialog d = open(s -> {
			fill(s, "ann@example.com", "pw", true);
			press(button(s, Messages.CommunityLoginDialog_LoginButtonTxt));
		});
		assertEquals(Window.OK, d.getReturnCode());
		assertEquals("ann@example.com", d.getUserEmail());
	}

	@Test
	void refusedLoginShowsInvalidCredentialsAndStaysOpen() {
		assertLoginError(Messages.CommunityLoginDialog_ErrorDialogTitle, Messages.CommunityLoginDialog_CredentialsInvalidError);
	}

	@Test
	void unreachableServiceShowsGenericError() throws Exception {
		// The socket takes a free port and is closed before the login, so nothing is expected to
		// answer at that address.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty(CommunityLogin.SERVICE_URL_PROPERTY, "http://localhost:" + free.getLocalPort());
		}
		// The generic error dialog's title is the literal Error, not a message key.
		assertLoginError("Error", Messages.CommunityLoginDialog_GenericErrorMsg);
	}

	@Test
	void offlineTokenCarriesPropertiesUuidAndCode() {
		// A one-element array lets the lambda, which runs later from a timer, hand the token back
		// to the test.
		Map<String, String>[] token = new Map[1];
		open(s -> {
			offline(s, qr -> {
				token[0] = token(qr);
				press(button(qr, "Cancel"));
			});
			press(button(s, Messages.CommunityLoginDialog_QuitStudioButtonTxt));
		});
		JaspersoftStudioPlugin.getInstance().getUsageManager().getInstallationProperties()
				.forEach((k, v) -> assertEquals(v, token[0].get(k)));
		assertEquals(ConfigurationManager.getInstallationUUID(), token[0].get("jss_installation_uuid"));
		assertTrue(token[0].get("code").matches("\\d{6}"));
	}

	@Test
	void qrDialogRefusesWrongCodeAndAcceptsRightOne() {
		CommunityLoginDialog d = open(s -> offline(s, qr -> {
			String code = token(qr).get("code");
			Text codeTxt = all(qr, Text.class).get(0);
			Button validate = button(qr, Messages.CommunityLoginQRCodeDialog_ValidateCodeButtonTxt);
			// Only the first digit changes (1 becomes 2, anything else becomes 1), so the code is
			// wrong but keeps its length; for example, 123456 becomes 223456.
			codeTxt.setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
			assertEquals(Messages.CommunityLoginQRCodeDialog_ErrorCodeMsg, answerError(Messages.CommunityLoginQRCodeDialog_ErrorDialogTitle, validate));
			assertFalse(qr.isDisposed());
			// The right code typed as 123 - 456 must be accepted, so the dialog is expected to
			// ignore the spaces and the dash.
			codeTxt.setText(code.substring(0, 3) + " - " + code.substring(3));
			press(validate);
		}));
		assertEquals(Window.OK, d.getReturnCode());
		// An offline login closes with OK but leaves no e-mail.
		assertNull(d.getUserEmail());
	}

	/** Login with a refused account (or to an unreachable service) shows the error and keeps the dialog open. */
	private void assertLoginError(String title, String message) {
		CommunityLoginDialog d = open(s -> {
			fill(s, "ann@example.com", "wrong", true);
			// The error message may continue after the expected text, so only its start is
			// compared.
			assertTrue(answerError(title, button(s, Messages.CommunityLoginDialog_LoginButtonTxt)).startsWith(message));
			assertFalse(s.isDisposed());
			press(button(s, Messages.CommunityLoginDialog_QuitStudioButtonTxt));
		});
		assertNull(d.getUserEmail());
	}

	/** Opens the login dialog and runs the action on its shell once it shows; fails if it is still open after 10 s. */
	private CommunityLoginDialog open(Consumer<Shell> action) {
		CommunityLoginDialog d = new CommunityLoginDialog(new Shell(display));
		// If the dialog is still open after 10 s, the watchdog's failure goes through the
		// exception handler and ends the test; once open returns, timerExec(-1) cancels it.
		Runnable watchdog = () -> fail("a dialog was left open");
		display.timerExec(10000, watchdog);
		// The action must be queued before open, because open blocks in the dialog's event loop
		// until the dialog closes.
		when(Messages.CommunityLoginDialog_LoginButtonTxt, action);
		d.open();
		display.timerExec(-1, watchdog);
		return d;
	}

	private static void offline(Shell login, Consumer<Shell> qrAction) {
		when(Messages.CommunityLoginQRCodeDialog_ValidateCodeButtonTxt, qrAction);
		press(button(login, Messages.CommunityLoginDialog_AlternativeLoginMethodButtonTxt));
	}

	/** Copies the QR dialog's URL and decrypts its token as the stand-in's page does. */
	private static Map<String, String> token(Shell qr) {
		press(button(qr, Messages.CommunityLoginQRCodeDialog_CopyToClipboard));
		// The copy button's result is read back from the system clipboard.
		String url = (String) new Clipboard(display).getContents(TextTransfer.getInstance());
		assertTrue(url.startsWith(serviceURL + "/login.php?token="), url);
		try {
			// Everything after the first = is the URL-encoded token, which is decoded before it is
			// decrypted.
			return CommunityServer.decryptToken(URLDecoder.decode(url.substring(url.indexOf('=') + 1), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Presses the button and answers the error dialog it opens; returns the dialog's message. */
	private static String answerError(String title, Button button) {
		String[] message = new String[1];
		when(title, e -> {
			// The message is the first label with non-empty text; empty labels are skipped.
			message[0] = all(e, Label.class).stream().map(Label::getText).filter(t -> !t.isEmpty()).findFirst().get();
			e.close();
		});
		press(button);
		return message[0];
	}

	private static void fill(Shell s, String email, String password, boolean eula) {
		List<Text> texts = all(s, Text.class);
		texts.get(0).setText(email);
		texts.get(1).setText(password);
		// The first check box is taken to be the EULA box. setSelection fires no event, so press
		// notifies the listeners the dialog reacts to.
		Button check = all(s, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
		check.setSelection(eula);
		press(check);
	}

	/** Runs the action, from the event loop, once a visible shell has this title or a button with this text. */
	private static void when(String text, Consumer<Shell> action) {
		// Polls every 100 ms by rescheduling itself until a matching visible shell appears, then
		// runs the action once.
		display.timerExec(100, () -> {
			for (Shell s : display.getShells()) {
				if (s.isVisible() && (text.equals(s.getText()) || button(s, text) != null)) {
					action.accept(s);
					return;
				}
			}
			when(text, action);
		});
	}

	private static void press(Button b) {
		// Listeners are fired directly with an empty event, so no real mouse click or focus is
		// needed.
		b.notifyListeners(SWT.Selection, new Event());
	}

	private static Button button(Shell s, String text) {
		return all(s, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElse(null);
	}

	/**
	 * A depth-first search that collects controls in child order; the tests rely on this order,
	 * for example text 0 is the e-mail field and text 1 the password.
	 */
	private static <T> List<T> all(Composite c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite cc)
				found.addAll(all(cc, type));
		}
		return found;
	}
}
