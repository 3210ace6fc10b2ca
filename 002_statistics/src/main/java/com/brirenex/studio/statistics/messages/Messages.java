/*
 * Holds the localized texts of the login dialogs and usage manager as public static String fields.
 * Eclipse NLS fills them once when the class loads, from the messages bundle in this package. Each
 * field name is used as a key in that bundle, so renaming a field needs the same rename in the
 * properties file.
 */
package com.brirenex.studio.statistics.messages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * This resolves to "com.brirenex.studio.statistics.messages.messages", i.e. a messages
	 * properties bundle inside this package.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}

	public static String CommunityLoginDialog_CredentialsEmptyError;
	public static String CommunityLoginDialog_CredentialsInvalidError;
	public static String CommunityLoginDialog_EmailLblTxt;
	public static String CommunityLoginDialog_ErrorDialogTitle;
	public static String CommunityLoginDialog_ForgotPasswordTxt;
	public static String CommunityLoginDialog_GenericErrorMsg;
	public static String CommunityLoginDialog_JoinCommunityButtonTxt;
	public static String CommunityLoginDialog_LoginButtonTxt;
	public static String CommunityLoginDialog_LoginInstructionsMsg;
	public static String CommunityLoginDialog_NotCommunityMemberInfoMsg;
	public static String CommunityLoginDialog_NotInternetInfoMsg;
	public static String CommunityLoginDialog_PasswordLblTxt;
	public static String CommunityLoginDialog_QuitStudioButtonTxt;
	public static String CommunityLoginDialog_AlternativeLoginMethodButtonTxt;
	/**
	 * Read by the QR code dialog as its window title.
	 */
	public static String CommunityLoginDialog_Title;
	public static String CommunityLoginDialog_WelcomeMsg;
	
	public static String UsageManager_checkVersionJobName;
	public static String UsageManager_errorGetTime;
	public static String UsageManager_errorReadInfoProperties;
	public static String UsageManager_errorReadStatProperties;
	public static String UsageManager_errorSepratorReserved;
	public static String UsageManager_errorStatUpload;
	public static String UsageManager_errorUpdateCheck;
	public static String UsageManager_errorWriteInfoProperties;
	public static String UsageManager_errorWriteStatProperties;
	public static String UsageManager_HiddenFileCreationError;
	public static String UsageManager_uploadJobName;
	public static String UsageManager_writeJobName;
	public static String UsageManager_errorPathFile;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	/**
	 * Although declared after the static block, these fields have no initializers. They are still
	 * filled by the reflective initializeMessages call, and nothing resets them afterwards.
	 */
	public static String CommunityLoginQRCodeDialog_InfoMsg;
	public static String CommunityLoginQRCodeDialog_ErrorDialogTitle;
	public static String CommunityLoginQRCodeDialog_ErrorCodeMsg;
	public static String CommunityLoginQRCodeDialog_CopyToClipboard;
	public static String CommunityLoginQRCodeDialog_CopiedToClipboard;
	public static String CommunityLoginQRCodeDialog_ValidateCodeButtonTxt;
}
