package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCFloat;

/**
 * Writes an EFCFloat as its plain JSON value, null if uninitialized.
 */
public class EFCFloatJsonSerializer extends EFCJsonSerializer<EFCFloat> {

	private static final long serialVersionUID = 1L;

	public EFCFloatJsonSerializer() {
		super(EFCFloat.class);
	}
}
