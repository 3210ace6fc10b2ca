package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCFloat;

/**
 * Reads an EFCFloat from its plain JSON value; null gives an uninitialized one.
 */
public class EFCFloatJsonDeserializer extends EFCJsonDeserializer<EFCFloat> {

	private static final long serialVersionUID = 1L;

	public EFCFloatJsonDeserializer() {
		super(EFCFloat.class, EFCFloat::new);
	}
}
