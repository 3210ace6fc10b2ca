package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCFactor;

/**
 * Writes an EFCFactor as its plain JSON value, null if uninitialized.
 */
public class EFCFactorJsonSerializer extends EFCJsonSerializer<EFCFactor> {

	private static final long serialVersionUID = 1L;

	public EFCFactorJsonSerializer() {
		super(EFCFactor.class);
	}
}
