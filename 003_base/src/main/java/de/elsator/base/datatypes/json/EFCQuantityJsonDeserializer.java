package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCQuantity;

/**
 * Reads an EFCQuantity from its plain JSON value; null gives an uninitialized one.
 */
public class EFCQuantityJsonDeserializer extends EFCJsonDeserializer<EFCQuantity> {

	private static final long serialVersionUID = 1L;

	public EFCQuantityJsonDeserializer() {
		super(EFCQuantity.class, EFCQuantity::new);
	}
}
