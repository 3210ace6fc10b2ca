/*
 * Builds an EFCMap from a JSON object. createContextual captures the declared map type, and
 * deserialize takes the key and value types from it, converting each field name with a key
 * deserializer and reading each value.
 */
package de.elsator.base.datatypes.json;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.util.AccessPattern;

import de.elsator.base.datatypes.EFCMap;

/**
 * Reads an EFCMap from a JSON object, keys and values as the declared types; null gives an
 * uninitialized empty map.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EFCMapJsonDeserializer extends StdDeserializer<EFCMap> implements ContextualDeserializer {

	private static final long serialVersionUID = 1L;
	// The full declared type such as EFCMap<Integer, EFCLong>, not just its parameters; null when
	// none is known.
	private final JavaType mapType;

	public EFCMapJsonDeserializer() {
		this(null);
	}

	protected EFCMapJsonDeserializer(JavaType mapType) {
		super(EFCMap.class);
		this.mapType = mapType;
	}

	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		return new EFCMapJsonDeserializer((property != null) ? property.getType() : ctxt.getContextualType());
	}

	@Override
	public EFCMap deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		// Without a declared type, keys stay String and values plain Object; a raw EFCMap gives
		// unknown types from containedTypeOrUnknown.
		JavaType keyType = (mapType != null) ? mapType.containedTypeOrUnknown(0) : ctxt.constructType(String.class);
		JavaType valueType = (mapType != null) ? mapType.containedTypeOrUnknown(1) : ctxt.constructType(Object.class);
		// Turns field name text into the key type, e.g. "7" becomes Integer 7 when keys are
		// declared Integer.
		KeyDeserializer keys = ctxt.findKeyDeserializer(keyType, null);
		EFCMap result = new EFCMap();
		// nextFieldName returns null at the closing brace, which ends the loop; it expects the
		// parser on the object's start.
		for (String name = p.nextFieldName(); name != null; name = p.nextFieldName()) {
			// Moves from the name onto the value, where readValue must start.
			p.nextToken();
			result.put(keys.deserializeKey(name, ctxt), ctxt.readValue(p, valueType));
		}
		// Initialized even for {}; JSON null instead gives the uninitialized map of getNullValue.
		result.setInitialized();
		return result;
	}

	@Override
	public EFCMap getNullValue(DeserializationContext ctxt) {
		return new EFCMap();
	}

	@Override
	public AccessPattern getNullAccessPattern() {
		return AccessPattern.DYNAMIC;
	}
}
