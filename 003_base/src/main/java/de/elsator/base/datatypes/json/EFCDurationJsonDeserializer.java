package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCDuration;

/**
 * Reads an EFCDuration from its plain JSON value; null gives an uninitialized one.
 */
public class EFCDurationJsonDeserializer extends EFCJsonDeserializer<EFCDuration> {

	private static final long serialVersionUID = 1L;

	public EFCDurationJsonDeserializer() {
		super(EFCDuration.class, EFCDuration::new);
	}
}
