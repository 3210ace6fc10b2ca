package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCMoney;

/**
 * Reads an EFCMoney from its plain JSON value; null gives an uninitialized one.
 */
public class EFCMoneyJsonDeserializer extends EFCJsonDeserializer<EFCMoney> {

	private static final long serialVersionUID = 1L;

	public EFCMoneyJsonDeserializer() {
		super(EFCMoney.class, EFCMoney::new);
	}
}
