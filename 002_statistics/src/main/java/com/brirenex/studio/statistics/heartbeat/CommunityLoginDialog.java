/*
 * Shows a modal sign-in dialog and reports how the user signed in through its return code and
 * getUserEmail. The login button becomes enabled only when the username and password are non-blank
 * and the licence checkbox is ticked. Pressing it checks the credentials with
 * CommunityLogin.INSTANCE, stores the username as the email and closes with OK. The alternative
 * button serializes the installation properties and a six-digit code to JSON and seals them with a
 * fresh AES key, which is itself encrypted with a bundled RSA public key. The result is passed as
 * a URL token to a QR-code dialog; if that dialog returns OK, this one closes with OK and a null
 * email.
 */
package com.brirenex.studio.statistics.heartbeat;

import com.google.gson.Gson;
import com.brirenex.studio.ConfigurationManager;
import com.brirenex.studio.JaspersoftStudioPlugin;
import com.brirenex.studio.statistics.UsageManager;
import com.brirenex.studio.statistics.messages.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sf.jasperreports.eclipse.ui.util.UIUtils;
import net.sf.jasperreports.eclipse.util.StringUtils;
import net.sf.jasperreports.eclipse.viewer.BrowserUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class CommunityLoginDialog extends Dialog {

	private static final String COMMUNITY_REGISTRATION_URL = "https://community.example/register/"; //$NON-NLS-1$
	private static final String COMMUNITY_RECOVER_PASSWORD_URL = "https://community.example/lostpassword/"; //$NON-NLS-1$
	private static final String DEFAULT_COMMUNITY_EULA_URL = "https://community.example/policies/eula/"; //$NON-NLS-1$

	// The sign-in service's page, on the server that CommunityLogin asks (a system property, see there).
	private static final String WEB_LOGIN_VERIFICATION_URL = CommunityLogin.getServiceURL() + "/login.php";

	/*
	 * Buttons IDs
	 */
	public static final int QUIT_JASPERSOFT_STUDIO_ID = 1;
	public static final int LOGIN_ID = 2;
	public static final int JOIN_COMMUNITY_ID = 3;
	public static final int USE_OFFLINE_LOGIN_ID = 4;

	private Composite body;

	private Text passwordTxt;

	private Text usernameTxt;

	private Button loginButton;
	private Button agreeCheckbox;
	
	private String userEmail = null;
	/**
	 * Replaced by the constructor argument when one is given, so a null argument keeps this
	 * default.
	 */
	private String eulaURL = DEFAULT_COMMUNITY_EULA_URL;
	/**
	 * Starts empty so that generateLoginUrl fills it on the first offline request; later requests
	 * in the same dialog reuse the same six digits.
	 */
	private String verificationCode = "";

	public CommunityLoginDialog(Shell parentShell) {
		this(parentShell, null);
	}
	
	public CommunityLoginDialog(Shell parentShell, String eulaURL) {
		super(parentShell);
		// Application-modal, so the rest of the application is blocked until one of the buttons
		// closes the dialog.
		setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.RESIZE | SWT.BORDER);
		if (eulaURL != null) {
			this.eulaURL = eulaURL;
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(getDialogTitle());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The area from super is swapped to a zero-margin, zero-spacing grid so the white header
		// and the separators span the full width without gaps.
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.horizontalSpacing = 0;
		gl_container.verticalSpacing = 0;
		gl_container.marginWidth = 0;
		gl_container.marginHeight = 0;
		container.setLayout(gl_container);

		Composite headerCmp = new Composite(container, SWT.NONE);
		headerCmp.setLayout(new GridLayout(1, false));
		headerCmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		headerCmp.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Label headerLogo = new Label(headerCmp, SWT.NONE);
		headerLogo.setAlignment(SWT.CENTER);
		headerLogo.setImage(ResourceManager.getPluginImage("com.brirenex.studio", "resources/js_community_400.png"));
		headerLogo.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

		Label sep1 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep1.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		// The body's layout data is set again here; it uses the same fill values that
		// getDialogBody already set.
		Composite bodyCmp = getDialogBody(container);
		bodyCmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label sep2 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.CENTER);
		GridData sep2GD = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
		sep2GD.verticalIndent = 20;
		sep2.setLayoutData(sep2GD);

		return container;
	}

	public Composite getDialogBody(Composite parent) {
		body = new Composite(parent, SWT.NONE);
		GridData bodyGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		body.setLayoutData(bodyGD);

		// Two columns: every row spans both columns except the checkbox and the agreement link,
		// which sit side by side on one row.
		GridLayout bodyLayout = new GridLayout(2, false);
		bodyLayout.marginWidth = 20;
		body.setLayout(bodyLayout);

		int horizIndent = 0;
		int vertIndent = 20;

		Label welcomeLbl = new Label(body, SWT.NONE);
		welcomeLbl.setText(Messages.CommunityLoginDialog_WelcomeMsg);
		welcomeLbl.setFont(SWTResourceManager.getBoldFont(welcomeLbl.getFont()));
		GridData welcomeGD = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		welcomeGD.verticalIndent = vertIndent;
		welcomeGD.horizontalIndent = horizIndent;
		welcomeLbl.setLayoutData(welcomeGD);

		Label detailsLbl1 = new Label(body, SWT.NONE);
		detailsLbl1.setText(Messages.CommunityLoginDialog_LoginInstructionsMsg);
		GridData details1GD = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		details1GD.verticalIndent = vertIndent;
		details1GD.horizontalIndent = horizIndent;
		detailsLbl1.setLayoutData(details1GD);

		Label usernameEmailLbl = new Label(body, SWT.NONE);
		usernameEmailLbl.setText(Messages.CommunityLoginDialog_EmailLblTxt);
		GridData usernameEmailLblGD = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		usernameEmailLblGD.verticalIndent = vertIndent;
		usernameEmailLblGD.horizontalIndent = horizIndent;
		usernameEmailLbl.setLayoutData(usernameEmailLblGD);

		usernameTxt = new Text(body, SWT.BORDER);
		// The text is set before the listener is added. Edits only fire the listener after the
		// button bar exists, because JFace builds the dialog area before createButtonsForButtonBar
		// assigns loginButton.
		usernameTxt.setText("");
		GridData usernameGD = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		usernameGD.widthHint = 500;
		usernameGD.heightHint = 20;
		usernameGD.horizontalIndent = horizIndent;
		usernameTxt.setLayoutData(usernameGD);
		// Each edit recomputes the login button state, so clearing either field disables it again
		// at once.
		usernameTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				loginButton.setEnabled(isLoginButtonEnabled());
			}
		});

		Label passwordLbl = new Label(body, SWT.NONE);
		passwordLbl.setText(Messages.CommunityLoginDialog_PasswordLblTxt);
		GridData passwordLblGD = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		passwordLblGD.verticalIndent = vertIndent;
		passwordLblGD.horizontalIndent = horizIndent;
		passwordLbl.setLayoutData(passwordLblGD);

		passwordTxt = new Text(body, SWT.PASSWORD | SWT.BORDER);
		passwordTxt.setText("");
		GridData passwordGD = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		passwordGD.widthHint = 500;
		passwordGD.heightHint = 20;
		passwordGD.horizontalIndent = horizIndent;
		passwordTxt.setLayoutData(passwordGD);
		passwordTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				loginButton.setEnabled(isLoginButtonEnabled());
			}
		});

		Link forgotPasswd = new Link(body, SWT.NONE);
		GridData forgotPasswdGD = new GridData(SWT.RIGHT, SWT.FILL, true, false, 2, 1);
		forgotPasswdGD.horizontalIndent = horizIndent;
		forgotPasswd.setLayoutData(forgotPasswdGD);
		forgotPasswd.setText(Messages.CommunityLoginDialog_ForgotPasswordTxt);
		forgotPasswd.addSelectionListener(new SelectionAdapter() {
			/**
			 * In case of a click on this link, opens the "forgot password"
			 * community page in the default browser
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				BrowserUtils.openRawLink(COMMUNITY_RECOVER_PASSWORD_URL);
			}
		});

		Link joinCommunity = new Link(body, SWT.NONE);
		GridData joinCommunityGridData = new GridData(SWT.LEFT, SWT.FILL, true, false, 2, 1);
		joinCommunityGridData.horizontalIndent = horizIndent;
		joinCommunityGridData.verticalIndent = vertIndent;
		joinCommunity.setLayoutData(joinCommunityGridData);
		joinCommunity.setText(Messages.CommunityLoginDialog_NotCommunityMemberInfoMsg);
		joinCommunity.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				BrowserUtils.openRawLink(COMMUNITY_REGISTRATION_URL);
			}
		});

		agreeCheckbox = new Button(body, SWT.CHECK);
		GridData agreeCheckGD = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		agreeCheckGD.horizontalIndent = horizIndent;
		agreeCheckGD.verticalIndent = vertIndent;
		agreeCheckbox.setLayoutData(agreeCheckGD);
		agreeCheckbox.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loginButton.setEnabled(isLoginButtonEnabled());
			}
		});
		// Starts unticked, so the user must actively accept the agreement before login can be
		// enabled.
		agreeCheckbox.setSelection(false);

		Link agreementLinks = new Link(body, SWT.NONE);
		GridData agreementLinksGD = new GridData(SWT.LEFT, SWT.CENTER, true, false);
		agreementLinksGD.verticalIndent = vertIndent;
		agreementLinks.setLayoutData(agreementLinksGD);
		// The link has no href, so SWT reports the anchor text in e.text; the string bound here
		// must stay identical to the one compared in the listener.
		agreementLinks.setText(NLS.bind("I agree to the <a>{0}</a>", "End User License Agreement"));
		agreementLinks.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Open the link based on the clicked link text
				if ("End User License Agreement".equals(e.text)) {
					BrowserUtils.openRawLink(eulaURL);
				}
			}
		});

		Label detailsLblNoInternet = new Label(body, SWT.NONE);
		detailsLblNoInternet.setText(Messages.CommunityLoginDialog_NotInternetInfoMsg);
		GridData detailsLblNoInternetGD = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
		detailsLblNoInternetGD.verticalIndent = vertIndent;
		detailsLblNoInternetGD.horizontalIndent = horizIndent;
		detailsLblNoInternet.setLayoutData(detailsLblNoInternetGD);

		return body;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Quit button
		createButton(parent, QUIT_JASPERSOFT_STUDIO_ID, Messages.CommunityLoginDialog_QuitStudioButtonTxt, false);

		// Use offline login button
		createButton(parent, USE_OFFLINE_LOGIN_ID, Messages.CommunityLoginDialog_AlternativeLoginMethodButtonTxt, false);

		// Login button
		loginButton = createButton(parent, LOGIN_ID, Messages.CommunityLoginDialog_LoginButtonTxt, true);
		// Disabled at creation because both fields start empty and the checkbox unticked; the
		// listeners in getDialogBody enable it later.
		loginButton.setEnabled(false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Quit goes through cancelPressed, so open() returns Window.CANCEL.
		if (QUIT_JASPERSOFT_STUDIO_ID == buttonId) {
			cancelPressed();
		} else if (LOGIN_ID == buttonId) {

			String usernameString = usernameTxt.getText();
			String passwordString = passwordTxt.getText();

			// Whitespace-only input counts as empty here because of the trim, and this shows an
			// error instead of contacting the server.
			if (StringUtils.isNullOrEmpty(usernameString.trim())
					|| StringUtils.isNullOrEmpty(passwordString.trim())) {
				MessageDialog.openError(getShell(), Messages.CommunityLoginDialog_ErrorDialogTitle,
						Messages.CommunityLoginDialog_CredentialsEmptyError);
			} else {
				try {
					// If verification throws, the catch below reports it through UIUtils.showError
					// and the dialog stays open for another attempt.
					boolean verifyCredentials = CommunityLogin.INSTANCE.verifyCredentials(usernameString, passwordString);				
					if (verifyCredentials) {
						// The typed username is stored as the email; callers read it with
						// getUserEmail after open() returns OK.
						setUserEmail(usernameString);
						okPressed();
					} else {
						// On rejected credentials the dialog stays open with its fields intact.
						MessageDialog.openError(getShell(), Messages.CommunityLoginDialog_ErrorDialogTitle,
								Messages.CommunityLoginDialog_CredentialsInvalidError);
					}
				} catch (Exception e) {
					UIUtils.showError(Messages.CommunityLoginDialog_GenericErrorMsg, e);
				}
			}
		} else if (JOIN_COMMUNITY_ID == buttonId) {
			BrowserUtils.openRawLink(COMMUNITY_REGISTRATION_URL);
		} else if( USE_OFFLINE_LOGIN_ID == buttonId) {
			// The code shown in the QR dialog is the same one embedded in the encrypted token,
			// because generateLoginUrl runs first and fills verificationCode.
			CommunityLoginQRCodeDialog d = new CommunityLoginQRCodeDialog(getShell(),generateLoginUrl(), verificationCode);
			int result = d.open();
			if(result == Window.OK) {
				// A null email after OK is how callers tell an offline sign-in from a credential
				// sign-in.
				this.setUserEmail(null);
				okPressed();
			}
		}
	}

	protected String getDialogTitle() {
		return Messages.CommunityLoginDialog_Title;
	}

	@Override
	protected Point getInitialSize() {
		return super.getInitialSize();
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	/**
	 * Returns true if the credentials are not blank and the user has accepted
	 * the EULA
	 */
	private boolean isLoginButtonEnabled() {
		if (!StringUtils.isNullOrEmpty(usernameTxt.getText().trim())
				&& !StringUtils.isNullOrEmpty(passwordTxt.getText().trim()) && agreeCheckbox.getSelection()) {
			return true;
		}
		return false;
	}
	
	    private String generateLoginUrl() {
	        UsageManager usageManager = JaspersoftStudioPlugin.getInstance().getUsageManager();
	        Properties props = usageManager.getInstallationProperties();
	        // The installation UUID and the code are added to these properties before
	        // serialization, so both travel inside the encrypted token.
	        props.setProperty("jss_installation_uuid", ConfigurationManager.getInstallationUUID());
	        if (this.verificationCode.isEmpty()) {
	            Random rand = new SecureRandom();
	            // Each pass appends one digit from 0 to 9, giving a six-character string such as
	            // "407193"; leading zeros are kept because digits are concatenated as text.
	            for (int i=0;i<6;i++) {
	                this.verificationCode+=rand.nextInt(10);
	            }
	        }
	        props.setProperty("code",this.verificationCode);
	        Gson gsonObj = new Gson();

	        // Gson writes the Properties map as a flat JSON object of string keys and values.
	        String json = gsonObj.toJson(props);
	        String encryptedString = "";
	        try {
	            encryptedString = encrypt(json);
	            // URL-encoding is required because standard Base64 uses '+', '/' and '=', which
	            // would otherwise be misread in a query string.
	            String url = WEB_LOGIN_VERIFICATION_URL+"?token="+URLEncoder.encode(encryptedString, Charset.forName("UTF-8"));
	            return url;
	        } catch ( Exception e) {
	            e.printStackTrace();
	        }
	        return null;

	    }

	    /**
	     * Hybrid encryption: the message is encrypted with a one-time AES key, and only that key
	     * is RSA-encrypted, because RSA can encrypt only inputs shorter than its modulus.
	     */
	    public String encrypt(String msg) throws Exception {
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        SecureRandom sr = new SecureRandom();
	        // 32 random bytes give an AES-256 key, and a new key is drawn on every call.
	        byte[] keyBytes = new byte[32]; // 256-bit key
	        sr.nextBytes(keyBytes);
	        SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
	        // AES has a 16-byte block, so the IV is 16 random bytes, which Base64 turns into 24
	        // characters.
	        byte[] ivBytes = new byte[cipher.getBlockSize()];
	        sr.nextBytes(ivBytes);
	        String ivPart = Base64.getEncoder().encodeToString(ivBytes);
	        IvParameterSpec iv = new IvParameterSpec(ivBytes);

	        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
	        // PKCS5 padding rounds the ciphertext up to the next multiple of 16; a 100-byte JSON
	        // becomes 112 bytes, or 152 Base64 characters.
	        byte[] encryptedMessage = cipher.doFinal(msg.getBytes(StandardCharsets.UTF_8));
	        String messagePart = Base64.getEncoder().encodeToString(encryptedMessage);

	        Cipher encrypt = Cipher.getInstance("RSA");
	        encrypt.init(Cipher.ENCRYPT_MODE, loadPublicKey());
	        // The raw 32 key bytes are encrypted, so the holder of the matching private key can
	        // recover the AES key and then the message.
	        byte[] encryptedKey = encrypt.doFinal(keyBytes);
	        String keyPart = Base64.getEncoder().encodeToString(encryptedKey);

	        // Standard Base64 never produces '-', so splitting on it yields exactly three parts:
	        // ciphertext, encrypted key, IV, in that order.
	        return messagePart+"-"+keyPart+"-"+ivPart;
	    }

	    public PublicKey loadPublicKey() throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
	        byte[] keyBytes;
	        // A relative resource name resolves against this class's package, so the DER file must
	        // sit in the same package directory; try-with-resources closes the stream after
	        // reading.
	        try (InputStream is= this.getClass().getResourceAsStream("public_key.der")) {
	            keyBytes = is.readAllBytes();
	        }

	        // X509EncodedKeySpec expects a DER-encoded SubjectPublicKeyInfo, so the bundled file
	        // must be an RSA public key in that form.
	        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
	        KeyFactory kf = KeyFactory.getInstance("RSA");
	        return kf.generatePublic(spec);
	    }
}
