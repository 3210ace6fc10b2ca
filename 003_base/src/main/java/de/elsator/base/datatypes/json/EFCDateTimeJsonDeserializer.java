package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCDateTime;

/**
 * Reads an EFCDateTime from text in one of its patterns (or epoch milliseconds); null gives an
 * uninitialized one.
 */
public class EFCDateTimeJsonDeserializer extends EFCJsonDeserializer<EFCDateTime> {

	private static final long serialVersionUID = 1L;

	public EFCDateTimeJsonDeserializer() {
		super(EFCDateTime.class, EFCDateTime::new);
	}
}
