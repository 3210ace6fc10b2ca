package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCDuration;

/**
 * Writes an EFCDuration as its plain JSON value, null if uninitialized.
 */
public class EFCDurationJsonSerializer extends EFCJsonSerializer<EFCDuration> {

	private static final long serialVersionUID = 1L;

	public EFCDurationJsonSerializer() {
		super(EFCDuration.class);
	}
}
