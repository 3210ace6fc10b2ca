package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCInteger;

/**
 * Writes an EFCInteger as its plain JSON value, null if uninitialized.
 */
public class EFCIntegerJsonSerializer extends EFCJsonSerializer<EFCInteger> {

	private static final long serialVersionUID = 1L;

	public EFCIntegerJsonSerializer() {
		super(EFCInteger.class);
	}
}
