package de.elsator.base.msg;

/**
 * A message of severity ERROR.
 */
public class ErrAppMsg extends Msg {

	private static final long serialVersionUID = 1L;

	public ErrAppMsg(final IMsg msg) {
		super(msg, MsgType.ERROR);
	}
}
