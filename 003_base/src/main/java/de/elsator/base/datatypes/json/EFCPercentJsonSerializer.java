package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCPercent;

/**
 * Writes an EFCPercent as its plain JSON value, null if uninitialized.
 */
public class EFCPercentJsonSerializer extends EFCJsonSerializer<EFCPercent> {

	private static final long serialVersionUID = 1L;

	public EFCPercentJsonSerializer() {
		super(EFCPercent.class);
	}
}
