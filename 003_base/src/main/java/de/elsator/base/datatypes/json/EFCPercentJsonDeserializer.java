package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCPercent;

/**
 * Reads an EFCPercent from its plain JSON value; null gives an uninitialized one.
 */
public class EFCPercentJsonDeserializer extends EFCJsonDeserializer<EFCPercent> {

	private static final long serialVersionUID = 1L;

	public EFCPercentJsonDeserializer() {
		super(EFCPercent.class, EFCPercent::new);
	}
}
