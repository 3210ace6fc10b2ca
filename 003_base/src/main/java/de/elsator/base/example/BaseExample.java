package de.elsator.base.example;

import java.io.File;
import java.util.List;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.elsator.base.datatypes.EFCAlphaNumeric;
import de.elsator.base.datatypes.EFCBlob;
import de.elsator.base.datatypes.EFCBoolean;
import de.elsator.base.datatypes.EFCDateTime;
import de.elsator.base.datatypes.EFCFloat;
import de.elsator.base.datatypes.EFCInteger;
import de.elsator.base.datatypes.EFCList;
import de.elsator.base.datatypes.EFCLong;
import de.elsator.base.datatypes.EFCMoney;

/**
 * Short tour of the library: EFC value types, their deep copies and their JSON form.
 */
public class BaseExample {

	public static void main(String[] args) throws Exception {
		// value types
		EFCLong l = new EFCLong("42");
		EFCInteger i = new EFCInteger(5);
		EFCFloat f = new EFCFloat(2.5d);
		System.out.println("42 + 5 = " + l.plus(i) + ", 42 * 2.5 = " + l.multiply(f) + ", 42 mod 5 = " + l.mod(i)
				+ ", 2.5^2 = " + f.power(2) + ", 42 compareTo 5 = " + l.compareTo(i));
		System.out.println("EFCBoolean(\"TRUE\") = " + new EFCBoolean("TRUE") + ", EFCBoolean(0L) = " + new EFCBoolean(0L));
		EFCAlphaNumeric a = new EFCAlphaNumeric("abcabc");
		System.out.println("\"abcabc\" + \"xy\" = " + a.plus("xy") + ", count of \"bc\" = " + a.subStrCount("bc")
				+ ", sub(2,5) = " + a.subEFCString(2, 5));
		System.out.println("EFCDateTime(\"2024-03-05\") = " + new EFCDateTime("2024-03-05") + ", EFCDateTime(\"12:30\") = "
				+ new EFCDateTime("12:30"));
		EFCBlob blob = new EFCBlob("plain text");
		File file = File.createTempFile("efcblob", ".txt");
		blob.exportToFile(file);
		EFCBlob read = new EFCBlob();
		read.importFromFile(file);
		file.delete();
		System.out.println("EFCBlob MIME type = " + blob.getMIMEType() + ", read back from file equal = " + read.equals(blob));
		EFCList<EFCMoney> prices = new EFCList<>(List.of(new EFCMoney(9.99d), new EFCMoney(1.5d)));
		EFCList<EFCMoney> copy = prices.clone();
		System.out.println("deep copy " + copy + " equal = " + copy.equals(prices) + ", own elements = "
				+ (copy.get(0) != prices.get(0)) + ", initialized = " + copy.isInitialized());

		// JSON form
		ObjectMapper mapper = new ObjectMapper();
		String json = mapper.writeValueAsString(prices);
		System.out.println("JSON of the prices: " + json + ", read back: " + mapper.readValue(json, EFCList.class)
				+ ", EFCMoney from JSON: " + mapper.readValue("12.5", EFCMoney.class).getClass().getSimpleName());

		// messages, ApplicationException, SecUtils, ObjectUtil (added by the messages/utilities issue)
	}
}
