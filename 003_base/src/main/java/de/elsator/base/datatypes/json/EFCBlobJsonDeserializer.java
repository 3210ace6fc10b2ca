/*
 * Reads base64 JSON text into an EFCBlob, replacing only the value step of the shared
 * deserializer.
 */
package de.elsator.base.datatypes.json;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;

import de.elsator.base.datatypes.EFCBlob;

/**
 * Reads an EFCBlob from base64 text; null gives an uninitialized one.
 */
public class EFCBlobJsonDeserializer extends EFCJsonDeserializer<EFCBlob> {

	private static final long serialVersionUID = 1L;

	public EFCBlobJsonDeserializer() {
		super(EFCBlob.class, EFCBlob::new);
	}

	/**
	 * getBinaryValue decodes the text to a byte array, so putValue gets bytes instead of a String.
	 */
	@Override
	protected Object jsonValue(JsonParser p, DeserializationContext ctxt) throws IOException {
		return p.getBinaryValue();
	}
}
