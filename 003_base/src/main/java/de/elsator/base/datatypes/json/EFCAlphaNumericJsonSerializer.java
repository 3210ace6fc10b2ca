package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCAlphaNumeric;

/**
 * Writes an EFCAlphaNumeric as its plain JSON value, null if uninitialized.
 */
public class EFCAlphaNumericJsonSerializer extends EFCJsonSerializer<EFCAlphaNumeric> {

	private static final long serialVersionUID = 1L;

	public EFCAlphaNumericJsonSerializer() {
		super(EFCAlphaNumeric.class);
	}
}
