package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCAlphaNumeric;

/**
 * Reads an EFCAlphaNumeric from its plain JSON value; null gives an uninitialized one.
 */
public class EFCAlphaNumericJsonDeserializer extends EFCJsonDeserializer<EFCAlphaNumeric> {

	private static final long serialVersionUID = 1L;

	public EFCAlphaNumericJsonDeserializer() {
		super(EFCAlphaNumeric.class, EFCAlphaNumeric::new);
	}
}
