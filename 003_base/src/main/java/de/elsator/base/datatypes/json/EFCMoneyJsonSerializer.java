package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCMoney;

/**
 * Writes an EFCMoney as its plain JSON value, null if uninitialized.
 */
public class EFCMoneyJsonSerializer extends EFCJsonSerializer<EFCMoney> {

	private static final long serialVersionUID = 1L;

	public EFCMoneyJsonSerializer() {
		super(EFCMoney.class);
	}
}
