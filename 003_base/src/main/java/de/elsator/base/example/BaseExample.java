/*
 * Runs a fixed sequence of demonstrations that print their results to standard output. It covers
 * arithmetic and conversions on EFC value types, a blob round trip through a temporary file, a
 * list's deep copy and its JSON form, messages collected on a business object and wrapped in an
 * ApplicationException, SecUtils tokens, hashing and encryption, and attribute access by name. The
 * Article object is shared by the later sections, so its messages and renamed attribute carry
 * forward between them.
 */
package de.elsator.base.example;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
import de.elsator.base.efcbl.error.ApplicationException;
import de.elsator.base.efcbl.error.SystemException;
import de.elsator.base.efcbl.util.BaseDomainObject;
import de.elsator.base.msg.IMsg;
import de.elsator.base.security.SecUtils;
import de.elsator.base.util.ObjectUtil;
import de.elsator.base.util.ObjectUtil2;

/**
 * Short tour of the library: EFC value types, their deep copies and their JSON form; messages,
 * ApplicationException, SecUtils and reading attributes by name.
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
		// The blob is exported, imported into a fresh instance, and the file deleted only after
		// reading, so the printed equality compares content that went through the file.
		EFCBlob blob = new EFCBlob("plain text");
		File file = File.createTempFile("efcblob", ".txt");
		blob.exportToFile(file);
		EFCBlob read = new EFCBlob();
		read.importFromFile(file);
		file.delete();
		System.out.println("EFCBlob MIME type = " + blob.getMIMEType() + ", read back from file equal = " + read.equals(blob));
		EFCList<EFCMoney> prices = new EFCList<>(List.of(new EFCMoney(9.99d), new EFCMoney(1.5d)));
		// The print checks rather than assumes a deep copy: equal content but a different first
		// element object.
		EFCList<EFCMoney> copy = prices.clone();
		System.out.println("deep copy " + copy + " equal = " + copy.equals(prices) + ", own elements = "
				+ (copy.get(0) != prices.get(0)) + ", initialized = " + copy.isInitialized());

		// JSON form
		ObjectMapper mapper = new ObjectMapper();
		String json = mapper.writeValueAsString(prices);
		// Read back through the raw EFCList class, so no element type reaches the list
		// deserializer.
		System.out.println("JSON of the prices: " + json + ", read back: " + mapper.readValue(json, EFCList.class)
				+ ", EFCMoney from JSON: " + mapper.readValue("12.5", EFCMoney.class).getClass().getSimpleName());

		// messages of a business object, ApplicationException
		Article article = new Article();
		// Both messages are added before the exception is built from the article's list, so its
		// code, fatal flag and last message reflect them.
		article.addWarnMsg(ExampleMsg.STOCK_LOW);
		article.addErrMsg(ExampleMsg.PRICE_MISSING);
		ApplicationException ex = new ApplicationException(article.getMsgList());
		System.out.println("ApplicationException of the article's messages: code " + ex.getErrorCode() + ", fatal "
				+ ex.isFatal() + ", last message " + ex.getLastMsg() + ", message:\n" + ex.getMessage());

		// SecUtils
		String key = new String(SecUtils.generateKey(), StandardCharsets.UTF_8);
		String token = SecUtils.encodeUserAndCompany("anna", "ACME");
		String cipher = SecUtils.encrypt("Grüße", key);
		System.out.println("token " + token + " -> user " + SecUtils.getUsername(token) + ", company " + SecUtils.getCompany(token)
				+ "; SHA-256 of \"secret\" = " + SecUtils.encodePassword("secret") + "; AES \"Grüße\" -> " + cipher + " -> "
				+ SecUtils.decrypt(cipher, key));
		// Decrypting with a different key sits in a try, so a SystemException it throws is printed
		// through its code and message instead of ending main.
		try {
			SecUtils.decrypt(cipher, "c2hvcnQ=");
		} catch (SystemException e) {
			System.out.println("decrypt with a 5-byte key: SystemException " + e.getErrorCode() + " \"" + e.getMessage() + "\"");
		}

		// attributes by name and dotted path
		ObjectUtil2.setObjectAttrBySetter(article, "name", "Pencil");
		// MsgList.getMaxSeverity keeps the latest-declared MsgType, so for the WARN and ERROR
		// added above it is ERROR.
		System.out.println("ObjectUtil2: name = " + ObjectUtil2.getObjectAttributeByName(article, "name")
				+ ", msgList.maxSeverity = " + ObjectUtil2.getAttributeByDomainName("msgList.maxSeverity", article)
				+ "; ObjectUtil: name = " + ObjectUtil.getObjectAttributeByName(article, "name"));
	}

	/**
	 * Messages of the example.
	 */
	enum ExampleMsg implements IMsg {
		STOCK_LOW(4711, "stock is low"), PRICE_MISSING(4712, "price is missing");

		private final int number;
		private final String text;

		ExampleMsg(int number, String text) {
			this.number = number;
			this.text = text;
		}

		public int getMsgNumber() {
			return number;
		}

		public String getMsgText() {
			return text;
		}
	}

	/**
	 * A business object of the example.
	 */
	public static class Article extends BaseDomainObject {
		private static final long serialVersionUID = 1L;
		private String name = "Pen";

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * The key follows the current name: "ARTICLE-Pen" by default, "ARTICLE-Pencil" after the
		 * rename above.
		 */
		public String _getApplicationKey() {
			return "ARTICLE-" + name;
		}
	}
}
