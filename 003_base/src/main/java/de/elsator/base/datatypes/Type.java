package de.elsator.base.datatypes;

/**
 * Common interface of the EFC value types: the held value and its metadata.
 */
public interface Type {

	/**
	 * @return the held value (null if there is none)
	 */
	Object optainValue();

	/**
	 * Takes the value of o, converting it to the held type.
	 *
	 * @param o	new value (null clears the value)
	 */
	void putValue(Object o);

	/**
	 * @return the metadata (initialized/modified flags, sizes) of this value
	 */
	Metadata getMetadata();
}
