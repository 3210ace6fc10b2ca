package de.elsator.base.msg;

import java.io.Serializable;

/**
 * A message definition: its number and the text shown for it.
 */
public interface IMsg extends Serializable {

	int getMsgNumber();

	String getMsgText();
}
