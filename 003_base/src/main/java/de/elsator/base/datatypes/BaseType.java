package de.elsator.base.datatypes;

import java.io.Serializable;

/**
 * Base of the EFC value types. Holds the initialized and modified flags; the value itself is its
 * own metadata.
 */
public abstract class BaseType implements Type, Metadata, Serializable {

	private static final long serialVersionUID = 6374051286917393118L;

	private boolean initialized = false;
	private boolean modified = false;

	/**
	 * Data has been set (modified or initialized for the first time).
	 */
	public void setInitialized() {
		initialized = true;
		modified = true;
	}

	/**
	 * There is no data (any longer).
	 */
	public void setUnInitialized() {
		initialized = false;
	}

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public boolean isInit() {
		return initialized;
	}

	@Override
	public void putInit(boolean isInit) {
		initialized = isInit;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public void putModified(boolean isModified) {
		modified = isModified;
	}

	@Override
	public Metadata getMetadata() {
		return this;
	}

	/**
	 * Sets the data to null and marks the value uninitialized.
	 */
	protected abstract void nullData();

	/**
	 * Sets the default value of the type.
	 */
	public abstract void defaults();
}
