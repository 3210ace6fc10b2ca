package de.elsator.base.datatypes.json;

import java.text.SimpleDateFormat;

import de.elsator.base.datatypes.EFCDateTime;

/**
 * Writes an EFCDateTime as text in its DATETIME_PATTERN, null if uninitialized.
 */
public class EFCDateTimeJsonSerializer extends EFCJsonSerializer<EFCDateTime> {

	private static final long serialVersionUID = 1L;

	public EFCDateTimeJsonSerializer() {
		super(EFCDateTime.class);
	}

	@Override
	protected Object jsonValue(EFCDateTime value) {
		return new SimpleDateFormat(EFCDateTime.DATETIME_PATTERN).format(value.getDate());
	}
}
