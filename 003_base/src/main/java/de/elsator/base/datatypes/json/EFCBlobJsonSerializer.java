package de.elsator.base.datatypes.json;

import de.elsator.base.datatypes.EFCBlob;

/**
 * Writes an EFCBlob as base64 of its bytes, null if uninitialized.
 */
public class EFCBlobJsonSerializer extends EFCJsonSerializer<EFCBlob> {

	private static final long serialVersionUID = 1L;

	public EFCBlobJsonSerializer() {
		super(EFCBlob.class);
	}
}
