package de.elsator.base.efcbl.error;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * Writes an ApplicationException as its error code, its message text (from the message list) and
 * whether it is fatal; the Throwable internals stay out.
 */
public class ApplicationExceptionJsonSerializer extends StdSerializer<ApplicationException> {

	private static final long serialVersionUID = 1L;

	public ApplicationExceptionJsonSerializer() {
		super(ApplicationException.class);
	}

	@Override
	public void serialize(ApplicationException value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeStartObject();
		gen.writeStringField("errorCode", value.getErrorCode());
		gen.writeStringField("message", value.getMessage());
		gen.writeBooleanField("fatal", value.isFatal());
		gen.writeEndObject();
	}
}
