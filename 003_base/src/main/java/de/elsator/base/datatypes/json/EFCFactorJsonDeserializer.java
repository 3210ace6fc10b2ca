package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCFactor;

/**
 * Reads an EFCFactor from its plain JSON value; null gives an uninitialized one.
 */
public class EFCFactorJsonDeserializer extends EFCJsonDeserializer<EFCFactor> {

	private static final long serialVersionUID = 1L;

	public EFCFactorJsonDeserializer() {
		super(EFCFactor.class, EFCFactor::new);
	}
}
