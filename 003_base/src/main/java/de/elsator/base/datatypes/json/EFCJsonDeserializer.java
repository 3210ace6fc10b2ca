package de.elsator.base.datatypes.json;

import java.io.IOException;
import java.util.function.Supplier;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.util.AccessPattern;

import de.elsator.base.datatypes.Type;

/**
 * Shared base of the value type deserializers: a new instance of the annotated class takes the
 * plain JSON value through putValue; JSON null gives an uninitialized instance.
 */
public abstract class EFCJsonDeserializer<T extends Type> extends StdDeserializer<T> {

	private static final long serialVersionUID = 1L;
	private final transient Supplier<T> factory;

	protected EFCJsonDeserializer(Class<T> type, Supplier<T> factory) {
		super(type);
		this.factory = factory;
	}

	@Override
	public T deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		T result = factory.get();
		result.putValue(p.currentToken() == JsonToken.VALUE_NULL ? null : jsonValue(p, ctxt));
		return result;
	}

	/**
	 * @return the plain JSON value at the parser (Integer, Long, Double, Boolean or String)
	 */
	protected Object jsonValue(JsonParser p, DeserializationContext ctxt) throws IOException {
		return ctxt.readValue(p, Object.class);
	}

	@Override
	public T getNullValue(DeserializationContext ctxt) {
		return factory.get();
	}

	@Override
	public AccessPattern getNullAccessPattern() {
		return AccessPattern.DYNAMIC;
	}
}
