package de.elsator.base.datatypes;

/**
 * Metadata of an EFC value: initialized and modified flags and the size bounds.
 */
public interface Metadata {

	boolean isInit();

	void putInit(boolean isInit);

	boolean isModified();

	void putModified(boolean isModified);

	long getMaxsize();

	void putMaxsize(long maxsize);

	long getMinsize();

	void putMinsize(long minsize);
}
