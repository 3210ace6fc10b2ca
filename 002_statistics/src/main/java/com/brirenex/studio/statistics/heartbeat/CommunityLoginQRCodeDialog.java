/*
 * Shows a modal dialog where the user scans a QR code of a login URL and then types in a
 * verification code. The constructor supplies the URL and the expected code. createDialogArea
 * builds a logo header and separators and delegates the middle to getDialogBody, which draws the
 * URL as a QR image, adds a button that copies the URL to the clipboard, and adds a code field.
 * The validate button in the bar stays disabled until the field holds non-blank text.
 * buttonPressed closes with OK only when the typed digits equal the expected code. The clipboard,
 * enlarged font and QR image are created here and disposed in close.
 */
package com.brirenex.studio.statistics.heartbeat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.brirenex.studio.JaspersoftStudioPlugin;
import com.brirenex.studio.statistics.messages.Messages;
import com.brirenex.studio.utils.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import net.sf.jasperreports.eclipse.ui.util.UIUtils;
import net.sf.jasperreports.eclipse.util.StringUtils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class CommunityLoginQRCodeDialog extends Dialog {
	private Composite body;
	private Text codeTxt;
	private Button confirmButton;
	/**
	 * Expected code that buttonPressed compares against the digits-only input; it is null when the
	 * one-argument constructor is used, and then no input can match.
	 */
	private String code = "";
	private Clipboard clipBoard = null;
	private Image qrCodeImg;
	private Font biggerFont;

	/**
	 * Both ids are handled by the buttonPressed override below, not by the default JFace handling.
	 */
	public static final int CANCEL_ID = 1;

	public static final int VALIDATE_CODE_ID = 2;

	private String url = "";

	public CommunityLoginQRCodeDialog(Shell parentShell) {
		// Passes null for both the login URL and the verification code.
		this(parentShell, null, null);
	}


	public CommunityLoginQRCodeDialog(Shell parentShell, String loginURL, String verificationCode) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);
		code = verificationCode;
		url = loginURL;
		// Created once per dialog on the parent's display and disposed in close.
		clipBoard = new Clipboard(parentShell.getDisplay());
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(getDialogTitle());
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Zero margins and spacing let the white header and the separators reach the dialog edges;
		// the body adds its own 20-pixel side margins.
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
		headerLogo.setImage(ResourceManager.getPluginImage("com.brirenex.studio", "resources/js_community_400.png")); //$NON-NLS-1$ //$NON-NLS-2$
		headerLogo.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, true, true));

		Label sep1 = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		sep1.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Composite bodyCmp = getDialogBody(container);
		bodyCmp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label sep2 = new Label(container, SWT.CENTER | SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData sep2GD = new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1);
		sep2GD.verticalIndent = 20;
		sep2.setLayoutData(sep2GD);
		
		return container;
	}

	/**
	 * Besides returning the body, this assigns the codeTxt, qrCodeImg and biggerFont fields that
	 * create, close and the validation logic rely on.
	 */
	public Composite getDialogBody(Composite parent) {
		body = new Composite(parent, SWT.NONE);
		GridData bodyGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		body.setLayoutData(bodyGD);
		GridLayout bodyLayout = new GridLayout(1, false);
		bodyLayout.marginWidth = 20;
		bodyLayout.marginHeight = 0;
		body.setLayout(bodyLayout);

		/* Details */
		int vertIndent = 20;
		Label detailsLbl1 = new Label(body, SWT.NONE);
		detailsLbl1.setText(Messages.CommunityLoginQRCodeDialog_InfoMsg);
		GridData details1GD = new GridData(SWT.FILL, SWT.FILL, true, false);
		details1GD.verticalIndent = vertIndent;
		detailsLbl1.setLayoutData(details1GD);
		
		// Rendered at 300 pixels to match the label's width and height hints below; the SWT Image
		// is kept in qrCodeImg so close can dispose it.
		BufferedImage qrCodeBI = paintQRCode(300);
		ImageData qrCodeImageData  = ImageUtils.convertToSWT(qrCodeBI);
		qrCodeImg = new Image(UIUtils.getDisplay(), qrCodeImageData);
		Label qrCodeLbl = new Label(body, SWT.BORDER);
		GridData qrCodeGD = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		qrCodeGD.widthHint = 300;
		qrCodeGD.heightHint = 300;
		qrCodeGD.verticalIndent = vertIndent;
		qrCodeLbl.setLayoutData(qrCodeGD);
		qrCodeLbl.setImage(qrCodeImg);
		
		final Button button = new Button(body, SWT.NONE);
		button.setText(Messages.CommunityLoginQRCodeDialog_CopyToClipboard);
		GridData buttonGD = new GridData(SWT.CENTER, SWT.FILL, false, false);
		button.setLayoutData(buttonGD);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event evt) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				// Copies the login URL, not the code, as plain text.
				clipBoard.setContents(new Object[]{url}, new Transfer[]{textTransfer});
				button.setText(Messages.CommunityLoginQRCodeDialog_CopiedToClipboard);
				// A background thread waits two seconds and then posts the label reset to the UI
				// thread through asyncExec, because SWT widgets may only be changed on that
				// thread; the disposed check covers the dialog closing within those two seconds.
				Thread t = new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								if (button != null && !button.isDisposed()){
									button.setText(Messages.CommunityLoginQRCodeDialog_CopyToClipboard);
								}
							}
						});
					}
				}); 
				t.start();
			}

		});
		
		
		Label detailsLbl2 = new Label(body, SWT.NONE);
		GridData details2GD = new GridData(SWT.CENTER, SWT.FILL, true, false);
		details2GD.verticalIndent = vertIndent;
		details2GD.widthHint = 300;
		detailsLbl2.setText("Code"); //$NON-NLS-1$
		detailsLbl2.setLayoutData(details2GD);
		codeTxt = new Text(body, SWT.BORDER | SWT.CENTER);
		GridData codeGD = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		codeGD.widthHint = UIUtils.isWindows() ? 285 : 290;
		codeTxt.setLayoutData(codeGD);
		FontData[] fD = codeTxt.getFont().getFontData();
		// Enlarges the first font data entry by 8 points, so a 10-point default becomes 18 points.
		fD[0].setHeight(fD[0].getHeight()+8);
		// A Font built here is owned by the dialog and must be disposed; close does that.
		this.biggerFont = new Font(body.getDisplay(),fD[0]);
		codeTxt.setFont(biggerFont);
		codeTxt.setText(""); //$NON-NLS-1$
		// The listener is added after setText(""), so that call cannot run it while confirmButton
		// is still unassigned; the button bar is created after the dialog area.
		codeTxt.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						confirmButton.setEnabled(isConfirmButtonEnabled());
					}
				});

		return body;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, CANCEL_ID, "Cancel", false); //$NON-NLS-1$
		confirmButton = createButton(parent, VALIDATE_CODE_ID , Messages.CommunityLoginQRCodeDialog_ValidateCodeButtonTxt, true);
		// Starts disabled because the code field starts empty.
		confirmButton.setEnabled(false);
	}

	
	
	
	protected void buttonPressed(int buttonId) {
		if (CANCEL_ID == buttonId) {
			cancelPressed();
		} else if (VALIDATE_CODE_ID == buttonId) {
			String codeProvided = codeTxt.getText();
			// Keeps digits only, so "12-34 56" becomes "123456" and separators typed with the code
			// do not cause a mismatch.
			codeProvided = codeProvided.replaceAll("[^0-9]", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// On mismatch an error box is shown and the dialog stays open for another try.
			if (!codeProvided.equals(code) ) {
				MessageDialog.openError(getShell(),
						Messages.CommunityLoginQRCodeDialog_ErrorDialogTitle, Messages.CommunityLoginQRCodeDialog_ErrorCodeMsg);
				return;
			}
			// Sets OK as the return code, then okPressed closes the dialog.
			setReturnCode(Dialog.OK);
			okPressed();
		}

	}

	protected String getDialogTitle() {
		return Messages.CommunityLoginDialog_Title;
	}

	protected Point getInitialSize() {
		return super.getInitialSize();
	}

	protected boolean isResizable() {
		return false;
	}
	
	
	/**
	 * Encodes url with the lowest error correction level and no quiet-zone margin. The width is
	 * read back from the resulting matrix instead of using size. If encoding throws a
	 * WriterException, the error is logged and null is returned.
	 */
	protected BufferedImage paintQRCode(int size) {
		BufferedImage qrCodeImg = null;
		try {
			Hashtable<EncodeHintType, Object> hintMap = new Hashtable<EncodeHintType, Object>();
			hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			hintMap.put(EncodeHintType.MARGIN, 0);
			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix byteMatrix = qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, size, size, hintMap);
			int matrixWidth = byteMatrix.getWidth();
			// The image is square because encode was asked for size by size.
			qrCodeImg = new BufferedImage(matrixWidth, matrixWidth, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = qrCodeImg.createGraphics();
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, matrixWidth, matrixWidth);
			graphics.setColor(Color.BLACK);

			for (int i = 0; i < matrixWidth; i++) {
				for (int j = 0; j < matrixWidth; j++) {
					// Each set module becomes one black pixel on the white background, with i as x
					// and j as y.
					if (byteMatrix.get(i, j)) {
						graphics.fillRect(i, j, 1, 1);
					}
				}
			}
			return qrCodeImg;
		} catch (WriterException e) {
			JaspersoftStudioPlugin.getInstance().logError(e);
		}		
		return qrCodeImg;
	}
	
	/**
	 * True when the trimmed text is non-empty, so input made only of whitespace keeps the validate
	 * button disabled.
	 */
	private boolean isConfirmButtonEnabled() {
		if ( !StringUtils.isNullOrEmpty(codeTxt.getText().trim()) && !StringUtils.isNullOrEmpty(codeTxt.getText().trim()) ) {
			return true;
		}
		return false;
	}

	
	@Override
	public void create() {
		super.create();
		// Focus is requested after super.create because codeTxt exists only once the contents are
		// built.
		codeTxt.forceFocus();
	}
	
	
	@Override
	public boolean close() {
		// The null checks cover a close before the dialog area was built, when neither resource
		// exists yet.
		if (this.biggerFont != null){
			this.biggerFont.dispose();
		}
		if (qrCodeImg != null){
			qrCodeImg.dispose();
		}
		// No null check is needed because the constructor always creates the clipboard.
		clipBoard.dispose();
		return super.close();
	}

}
