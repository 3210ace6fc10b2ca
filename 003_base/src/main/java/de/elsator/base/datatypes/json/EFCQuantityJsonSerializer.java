package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCQuantity;

/**
 * Writes an EFCQuantity as its plain JSON value, null if uninitialized.
 */
public class EFCQuantityJsonSerializer extends EFCJsonSerializer<EFCQuantity> {

	private static final long serialVersionUID = 1L;

	public EFCQuantityJsonSerializer() {
		super(EFCQuantity.class);
	}
}
