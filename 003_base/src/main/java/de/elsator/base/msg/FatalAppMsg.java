package de.elsator.base.msg;

/**
 * A message of severity FATAL.
 */
public class FatalAppMsg extends Msg {

	private static final long serialVersionUID = 1L;

	public FatalAppMsg(final IMsg msg) {
		super(msg, MsgType.FATAL);
	}
}
