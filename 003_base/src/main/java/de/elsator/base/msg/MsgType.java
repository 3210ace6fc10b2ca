package de.elsator.base.msg;

/**
 * Severities of messages, from the lowest to the highest.
 */
public enum MsgType {
	INFO, WARN, ERROR, FATAL
}
