package de.elsator.base.msg;

/**
 * A message of severity INFO.
 */
public class InfoAppMsg extends Msg {

	private static final long serialVersionUID = 1L;

	public InfoAppMsg(final IMsg msg) {
		super(msg, MsgType.INFO);
	}
}
