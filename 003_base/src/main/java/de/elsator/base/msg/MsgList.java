package de.elsator.base.msg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of messages.
 */
public class MsgList implements Serializable, Iterable<Msg> {

	private static final long serialVersionUID = 1L;

	private final List<Msg> msgList = new ArrayList<Msg>();

	public void addMsg(final Msg msg) {
		msgList.add(msg);
	}

	public boolean removeMsg(final Msg msg) {
		return msgList.remove(msg);
	}

	public void clear() {
		msgList.clear();
	}

	@Override
	public Iterator<Msg> iterator() {
		return msgList.iterator();
	}

	/**
	 * @return the highest severity in the list, null for an empty list
	 */
	public MsgType getMaxSeverity() {
		MsgType max = null;
		for (Msg msg : msgList) {
			if (max == null || msg.getMsgType().compareTo(max) > 0) {
				max = msg.getMsgType();
			}
		}
		return max;
	}

	public List<Msg> getMsgList() {
		return msgList;
	}

	/**
	 * @return the messages, one per line
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Msg msg : msgList) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			sb.append(msg);
		}
		return sb.toString();
	}
}
