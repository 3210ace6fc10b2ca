/*
 * Holds a message definition, its severity and an optional source, and renders them as one line of
 * text.
 */
package de.elsator.base.msg;

import java.io.Serializable;

/**
 * A message with its severity and the source it refers to.
 */
public class Msg implements Serializable {

	private static final long serialVersionUID = 1L;

	private final IMsg msg;
	private final MsgType msgType;
	private String detailSource;

	public Msg(final IMsg msg, final MsgType msgType) {
		this.msg = msg;
		this.msgType = msgType;
	}

	public IMsg getMsg() {
		return msg;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public String getDetailSource() {
		return detailSource;
	}

	public void setDetailSource(final String detailSource) {
		this.detailSource = detailSource;
	}

	@Override
	public String toString() {
		// E.g. ERROR, number 7 and text "x" give "ERROR 7: x"; a detail source "qty" appends "
		// (qty)".
		return msgType + " " + msg.getMsgNumber() + ": " + msg.getMsgText() + (detailSource == null ? "" : " (" + detailSource + ")");
	}
}
