/*
 * Builds an EFCList from a JSON array, reading each element as the element type taken from the
 * declared property type. createContextual makes one instance per property, and the no-argument
 * one serves untyped use.
 */
package de.elsator.base.datatypes.json;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.util.AccessPattern;

import de.elsator.base.datatypes.EFCList;

/**
 * Reads an EFCList from a JSON array, each element as the declared element type; null gives an
 * uninitialized empty list.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class EFCListJsonDeserializer extends StdDeserializer<EFCList> implements ContextualDeserializer {

	private static final long serialVersionUID = 1L;
	// Null means no declared element type, and deserialize then reads each element as a plain
	// Object.
	private final JavaType elementType;

	public EFCListJsonDeserializer() {
		this(null);
	}

	protected EFCListJsonDeserializer(JavaType elementType) {
		super(EFCList.class);
		this.elementType = elementType;
	}

	// For a property declared EFCList<EFCMoney>, containedTypeOrUnknown(0) gives EFCMoney; a raw
	// EFCList gives the unknown type.
	@Override
	public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) {
		JavaType type = (property != null) ? property.getType() : ctxt.getContextualType();
		return new EFCListJsonDeserializer(type == null ? null : type.containedTypeOrUnknown(0));
	}

	@Override
	public EFCList deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		EFCList result = new EFCList();
		JavaType type = (elementType != null) ? elementType : ctxt.constructType(Object.class);
		// nextToken steps onto each element's first token and readValue consumes the whole
		// element, so a nested array's own end never stops this loop.
		while (p.nextToken() != JsonToken.END_ARRAY)
			result.add(ctxt.readValue(p, type));
		// Marked initialized even for [], unlike JSON null, which yields the uninitialized list of
		// getNullValue.
		result.setInitialized();
		return result;
	}

	@Override
	public EFCList getNullValue(DeserializationContext ctxt) {
		return new EFCList();
	}

	@Override
	public AccessPattern getNullAccessPattern() {
		return AccessPattern.DYNAMIC;
	}
}
