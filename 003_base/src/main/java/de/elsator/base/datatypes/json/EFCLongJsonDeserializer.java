package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCLong;

/**
 * Reads an EFCLong from its plain JSON value; null gives an uninitialized one.
 */
public class EFCLongJsonDeserializer extends EFCJsonDeserializer<EFCLong> {

	private static final long serialVersionUID = 1L;

	public EFCLongJsonDeserializer() {
		super(EFCLong.class, EFCLong::new);
	}
}
