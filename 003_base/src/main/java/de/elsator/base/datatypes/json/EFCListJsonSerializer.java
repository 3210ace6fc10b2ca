/*
 * Writes an EFCList as a JSON array whether or not it is initialized, so an uninitialized list
 * gives [] rather than null.
 */
package de.elsator.base.datatypes.json;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.elsator.base.datatypes.EFCList;

/**
 * Writes an EFCList as a JSON array of its elements.
 */
@SuppressWarnings("rawtypes")
public class EFCListJsonSerializer extends StdSerializer<EFCList> {

	private static final long serialVersionUID = 1L;

	public EFCListJsonSerializer() {
		super(EFCList.class);
	}

	@Override
	public void serialize(EFCList value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeStartArray();
		// Each element goes through the serializer for its runtime class; a null element is
		// written as JSON null.
		for (Object item : value)
			provider.defaultSerializeValue(item, gen);
		gen.writeEndArray();
	}
}
