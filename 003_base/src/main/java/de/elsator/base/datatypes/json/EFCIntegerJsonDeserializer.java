package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCInteger;

/**
 * Reads an EFCInteger from its plain JSON value; null gives an uninitialized one.
 */
public class EFCIntegerJsonDeserializer extends EFCJsonDeserializer<EFCInteger> {

	private static final long serialVersionUID = 1L;

	public EFCIntegerJsonDeserializer() {
		super(EFCInteger.class, EFCInteger::new);
	}
}
