package de.elsator.base.msg;

/**
 * A message of severity WARN.
 */
public class WarnAppMsg extends Msg {

	private static final long serialVersionUID = 1L;

	public WarnAppMsg(final IMsg msg) {
		super(msg, MsgType.WARN);
	}
}
