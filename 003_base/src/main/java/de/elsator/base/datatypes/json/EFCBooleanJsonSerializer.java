package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCBoolean;

/**
 * Writes an EFCBoolean as its plain JSON value, null if uninitialized.
 */
public class EFCBooleanJsonSerializer extends EFCJsonSerializer<EFCBoolean> {

	private static final long serialVersionUID = 1L;

	public EFCBooleanJsonSerializer() {
		super(EFCBoolean.class);
	}
}
