/*
 * Writes an EFCMap as a JSON object of its entries, regardless of the initialized flag, so an
 * empty or uninitialized map gives {}.
 */
package de.elsator.base.datatypes.json;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.elsator.base.datatypes.EFCMap;

/**
 * Writes an EFCMap as a JSON object of its entries.
 */
@SuppressWarnings("rawtypes")
public class EFCMapJsonSerializer extends StdSerializer<EFCMap> {

	private static final long serialVersionUID = 1L;

	public EFCMapJsonSerializer() {
		super(EFCMap.class);
	}

	@Override
	public void serialize(EFCMap value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeStartObject();
		for (Object o : value.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			// The key serializer for the key's runtime class writes the field name, e.g. Integer 7
			// becomes "7".
			provider.findKeySerializer(e.getKey().getClass(), null).serialize(e.getKey(), gen, provider);
			// Values use the serializer of their runtime class; null values are written as null.
			provider.defaultSerializeValue(e.getValue(), gen);
		}
		gen.writeEndObject();
	}
}
