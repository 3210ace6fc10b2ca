package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCLong;

/**
 * Writes an EFCLong as its plain JSON value, null if uninitialized.
 */
public class EFCLongJsonSerializer extends EFCJsonSerializer<EFCLong> {

	private static final long serialVersionUID = 1L;

	public EFCLongJsonSerializer() {
		super(EFCLong.class);
	}
}
