package de.elsator.base.efcbl.error;

/**
 * Exception for technical failures (no message list): it keeps its code and message itself.
 */
public class SystemException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	private final String code;
	private final String message;

	public SystemException(final String i_sCode, final String i_sMessage) {
		super(i_sCode, i_sMessage);
		code = i_sCode;
		message = i_sMessage;
	}

	@Override
	public String getErrorCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
