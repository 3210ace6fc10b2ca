package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCBoolean;

/**
 * Reads an EFCBoolean from its plain JSON value; null gives an uninitialized one.
 */
public class EFCBooleanJsonDeserializer extends EFCJsonDeserializer<EFCBoolean> {

	private static final long serialVersionUID = 1L;

	public EFCBooleanJsonDeserializer() {
		super(EFCBoolean.class, EFCBoolean::new);
	}
}
