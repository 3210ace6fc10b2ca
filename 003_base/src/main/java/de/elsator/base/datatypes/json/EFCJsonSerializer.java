package de.elsator.base.datatypes.json;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import de.elsator.base.datatypes.Type;

/**
 * Shared base of the value type serializers: an uninitialized value is written as null, any other
 * as its plain JSON value.
 */
public abstract class EFCJsonSerializer<T extends Type> extends StdSerializer<T> {

	private static final long serialVersionUID = 1L;

	protected EFCJsonSerializer(Class<T> type) {
		super(type);
	}

	@Override
	public void serialize(T value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		if (!value.getMetadata().isInit() || value.optainValue() == null)
			gen.writeNull();
		else
			gen.writeObject(jsonValue(value));
	}

	/**
	 * @return the value written for an initialized instance (number, string, boolean, bytes)
	 */
	protected Object jsonValue(T value) {
		return value.optainValue();
	}
}
