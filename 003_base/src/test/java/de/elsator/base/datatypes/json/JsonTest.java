/*
 * Round-trips a bean holding one of each EFC value type through Jackson and checks its JSON form.
 * Values become plain numbers, strings and arrays, and uninitialized values become null. Reading
 * back restores the same classes and values. A last test checks the JSON form of an
 * ApplicationException.
 */
package de.elsator.base.datatypes.json;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.elsator.base.datatypes.*;
import de.elsator.base.efcbl.error.ApplicationException;
import de.elsator.base.msg.FatalAppMsg;
import de.elsator.base.msg.IMsg;

class JsonTest {

	public static class Bean {
		public EFCInteger i = new EFCInteger(7);
		/**
		 * 1L << 40 is 1099511627776, beyond int range, so the JSON must carry it as a full long.
		 */
		public EFCLong l = new EFCLong(1L << 40);
		public EFCFloat f = new EFCFloat(1.5d);
		public EFCFactor fa = new EFCFactor(2);
		public EFCDuration du = new EFCDuration("3.25");
		public EFCPercent pe = new EFCPercent(19L);
		public EFCMoney mo = new EFCMoney(9.99d);
		public EFCQuantity qu = new EFCQuantity(4);
		public EFCBoolean bo = new EFCBoolean(true);
		public EFCAlphaNumeric an = new EFCAlphaNumeric("text");
		public EFCDateTime dt = new EFCDateTime("2024-03-05 13:14:15");
		public EFCBlob bl = new EFCBlob(new byte[] { 1, 2, 3 });
		public EFCList<EFCMoney> list = new EFCList<>(List.of(new EFCMoney(1.25d), new EFCMoney(2d)));
		public EFCMap<String, EFCDateTime> map = new EFCMap<>(Map.of("k", new EFCDateTime("2001-02-03")));
	}

	private final ObjectMapper mapper = new ObjectMapper();

	@Test
	void beanRoundTrip() throws Exception {
		Bean bean = new Bean();
		String json = mapper.writeValueAsString(bean);
		// The date-time is written in its text form and the money list as bare numbers; the blob
		// becomes a string.
		assertTrue(json.contains("\"l\":1099511627776") && json.contains("\"bl\":\"AQID\"")
				&& json.contains("\"dt\":\"2024-03-05 13:14:15\"") && json.contains("\"list\":[1.25,2.0]"), json);
		Bean back = mapper.readValue(json, Bean.class);
		for (Field field : Bean.class.getFields()) {
			assertEquals(field.get(bean), field.get(back), field.getName());
			// Same class, not only an equal value: EFCMoney and EFCFloat can compare equal, so
			// equality alone would not catch a wrong type.
			assertSame(field.get(bean).getClass(), field.get(back).getClass(), field.getName());
		}
		// Element and value types inside the generic list and map are restored too, despite
		// erasure.
		assertSame(EFCMoney.class, back.list.get(1).getClass());
		assertSame(EFCDateTime.class, back.map.get("k").getClass());
		// Writing the read-back bean gives the identical text.
		assertEquals(json, mapper.writeValueAsString(back));
	}

	@Test
	void uninitializedIsNull() throws Exception {
		Bean bean = new Bean();
		bean.mo = new EFCMoney();
		bean.dt.putValue(null);
		bean.bl = new EFCBlob();
		String json = mapper.writeValueAsString(bean);
		// The trailing comma pins each value to exactly null.
		assertTrue(json.contains("\"mo\":null,") && json.contains("\"dt\":null,") && json.contains("\"bl\":null,"), json);
		Bean back = mapper.readValue(json, Bean.class);
		assertFalse(back.mo.isInitialized() || back.dt.isInitialized() || back.bl.isInitialized());
		assertSame(EFCMoney.class, back.mo.getClass());
		assertTrue(back.i.isInitialized());
	}

	@Test
	void applicationExceptionToJson() throws Exception {
		IMsg msg = new IMsg() {
			public int getMsgNumber() { return 4711; }
			public String getMsgText() { return "disk full"; }
		};
		String json = mapper.writeValueAsString(new ApplicationException(new FatalAppMsg(msg)));
		// The error code is a string, fatal comes last, and the stack trace is left out.
		assertTrue(json.startsWith("{\"errorCode\":\"4711\",\"message\":\"") && json.contains("disk full")
				&& json.endsWith("\"fatal\":true}") && !json.contains("stackTrace"), json);
	}
}
