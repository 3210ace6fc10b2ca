/*
 * Checks the EFC value types by observable behavior: building from many inputs, arithmetic and
 * comparison across types, equality and hashing that ignore the flags, blob content typing and
 * file round trips, and deep copies. Each test builds its own values.
 */
package de.elsator.base.datatypes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatatypesTest {

	@Test
	void numbersFromManyInputsAndArithmetic() {
		EFCLong l = new EFCLong("42");
		EFCInteger i = new EFCInteger(new EFCString("5"));
		EFCFloat f = new EFCFloat(2.5d);
		assertTrue(l.isInitialized() && l.isModified());
		// Worked with l=42, i=5 and f=2.5: 42+5=47, 42-5=37, 42*2.5=105.0, 42/5 truncates to 8,
		// and 42 mod 5 is 2.
		assertEquals(47L, ((EFCLong) l.plus(i)).getData());
		assertEquals(37L, l.minus(i).getLongValue());
		assertEquals(105.0, l.multiply(f).getDoubleValue());
		assertEquals(8L, l.div(i).getLongValue());
		assertEquals(2L, l.mod(i).getLongValue());
		assertEquals(6.25, f.power(2).getDoubleValue());
		assertEquals(new EFCLong(i), new EFCLong(5L));
		assertTrue(new EFCMoney(f).equals(new EFCFloat("2.5")));
		assertTrue(l.compareTo(i) > 0 && new EFCLong().compareTo(l) < 0);
		assertFalse(new EFCLong("").isInitialized());
		// faults: a fractional factor truncated first; a decimal compared at the integer's width
		assertEquals(2, new EFCInteger(5).multiply(0.5d).getIntValue());
		EFCFloat half = new EFCFloat(2.5d);
		EFCInteger two = new EFCInteger(2);
		// Both directions must agree: 2.5 ranks above 2 whichever value's compareTo is called.
		assertTrue(half.compareTo(two) > 0 && two.compareTo(half) < 0);
		assertEquals(List.of(two, half), new ArrayList<>(new java.util.TreeSet<NumberType>(List.of(half, two))));
	}

	@Test
	void booleanFromManyInputs() {
		assertTrue(new EFCBoolean(new EFCString("TRUE")).getData());
		assertTrue(new EFCBoolean(1L).getData());
		assertFalse(new EFCBoolean("0").getData());
		EFCBoolean b = new EFCBoolean();
		b.putValue("yes");
		assertEquals("true", b.toString());
		assertEquals(0, new EFCBoolean(new EFCBoolean(false)).toInteger());
		// faults: int narrowing, compareTo on empty/null, null String initialized
		assertFalse(new EFCBoolean(new EFCLong(4294967297L)).getData());
		EFCBoolean empty = new EFCBoolean((Boolean) null);
		// An empty value sorts below an initialized one, and an initialized one sorts above null.
		assertEquals(-1, empty.compareTo(b));
		assertEquals(1, b.compareTo(empty));
		assertEquals(1, b.compareTo(null));
		assertFalse(new EFCBoolean((String) null).isInitialized());
		b.putValue("False");
		assertFalse(b.getData());
	}

	@Test
	void alphaNumericText() {
		EFCAlphaNumeric a = new EFCAlphaNumeric("abcabc");
		assertEquals("abcabcxy", a.plus("xy").getData());
		assertEquals(2, a.subStrCount("bc"));
		assertEquals(4, a.lastIndexOf("bc"));
		assertTrue(a.contains(new EFCString("ca")));
		assertEquals("cab", a.subEFCString(2, 5).getData());
		assertEquals(0, a.compareTo(new EFCAlphaNumeric("ABCABC")));
		assertTrue(a.equals(a.toEFCString()));
		// faults: an empty pattern never ended the count; an empty value added "null"
		assertEquals(7, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> a.subStrCount("")));
		assertEquals("xy", new EFCAlphaNumeric().plus("xy").getData());
	}

	@Test
	void dateTimeParsingAndFormatting() {
		// Fractional seconds are dropped, a bare date means midnight, and a bare time, with or
		// without a colon, falls on 1970-01-01.
		assertEquals("2024-03-05 13:14:15", new EFCDateTime("2024-03-05 13:14:15.678").toString());
		assertEquals("2024-03-05 00:00:00", new EFCDateTime("2024-03-05").toString());
		assertEquals("1970-01-01 07:05:00", new EFCDateTime("0705").toString());
		assertEquals("1970-01-01 12:30:00", new EFCDateTime("12:30").toString());
		EFCDate d = new EFCDate();
		d.putValue(new EFCDateTime("2020-01-02 03:04:05").getDate());
		EFCDateTime dt = new EFCDateTime(d);
		assertEquals(d.getData(), dt.getData());
		assertEquals(0, dt.compareTo(d));
		assertThrows(IllegalArgumentException.class, () -> new EFCDateTime("not a date"));
	}

	@Test
	void dateTimesParsedAndPrintedInParallelStayRight() throws Exception {
		// Four threads parse and print 4000 date-times at once; any interference between parallel
		// parses shows up as a mismatched pair.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<>();
		for (int i = 0; i < 4000; i++) {
			// Every text is a valid date-time: i=13 gives "2013-02-14 13:36:04", and days stay
			// within 1..28 so every month fits.
			String text = String.format("20%02d-%02d-%02d 1%d:3%d:0%d", i % 100, i % 12 + 1, i % 28 + 1, i % 10, i % 7, i % 9);
			results.add(pool.submit(() -> text + " " + new EFCDateTime(text)));
		}
		pool.shutdown();
		for (Future<String> result : results) {
			// Input and output each hold a date and a time, so there are four parts.
			String[] parts = result.get().split(" ");
			assertEquals(parts[0] + " " + parts[1], parts[2] + " " + parts[3]);
		}
	}

	@Test
	void equalValuesHashAlikeWhateverTheirFlags() {
		EFCLong l = new EFCLong(19L);
		EFCInteger i = new EFCInteger(20);
		EFCBoolean b = new EFCBoolean(true);
		EFCAlphaNumeric a = new EFCAlphaNumeric("x");
		EFCDateTime d = new EFCDateTime(1000L);
		EFCList<String> list = new EFCList<>(List.of("x"));
		// Flags are cleared on these values only, so equality and hashing must ignore them to
		// match the fresh values.
		for (BaseType t : List.of(l, i, b, a, d)) {
			t.putModified(false);
		}
		list.putModified(false);
		// Set.of throws on duplicate elements, so all six values differ; the sets are equal only
		// if each element is found by its hash.
		assertEquals(Set.of(new EFCLong(19L), new EFCInteger(20), new EFCBoolean(true), new EFCAlphaNumeric("x"),
				new EFCDateTime(1000L), new EFCList<>(List.of("x"))), Set.of(l, i, b, a, d, list));
		assertEquals(List.of("x").hashCode(), list.hashCode());
		// a set equals any set with its elements, and no list
		EFCSet<Integer> set = new EFCSet<>(Set.of(2, 17));
		assertEquals(set, new HashSet<>(List.of(17, 2)));
		assertEquals(new HashSet<>(List.of(17, 2)), set);
		assertNotEquals(set, List.of(2, 17));
	}

	@Test
	void blobFromBytesStringAndFile(@TempDir Path dir) throws Exception {
		EFCBlob s = new EFCBlob("plain text");
		assertTrue(s.isInitialized());
		assertEquals("text/plain", s.getMIMEType());
		// The MIME type comes from the content: these bytes give image/png, while the text above
		// gives text/plain.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0 };
		EFCBlob p = new EFCBlob(png);
		assertEquals("image/png", p.getMIMEType());
		File file = dir.resolve("b.png").toFile();
		p.exportToFile(file);
		assertArrayEquals(png, Files.readAllBytes(file.toPath()));
		EFCBlob f = new EFCBlob();
		f.importFromFile(file);
		assertTrue(f.isInitialized());
		assertEquals(p, f);
		assertEquals(p.hashCode(), f.hashCode());
		assertEquals("image", f.getMediaType());
	}

	@Test
	void deepCopiesKeepFlags() {
		EFCList<EFCLong> list = new EFCList<>(List.of(new EFCLong(1L)));
		list.putModified(false);
		EFCList<EFCLong> lc = list.clone();
		assertEquals(list, lc);
		// The clone copies the elements, not just the references, and keeps the list's initialized
		// but unmodified state.
		assertNotSame(list.get(0), lc.get(0));
		assertTrue(lc.isInitialized() && !lc.isModified());
		assertTrue(lc.get(0).isInitialized());
		EFCMap<String, EFCLong> map = new EFCMap<>(Map.of("a", new EFCLong(2L)));
		map.putModified(false);
		EFCMap<String, EFCLong> mc = new EFCMap<>(map);
		assertEquals(map, mc);
		assertNotSame(map.get("a"), mc.get("a"));
		assertTrue(mc.isInitialized() && !mc.isModified());
		EFCSet<String> set = new EFCSet<>(Set.of("x", "y"));
		set.putInit(false);
		EFCSet<String> sc = set.clone();
		assertEquals(set, sc);
		assertTrue(!sc.isInitialized() && sc.isModified());
	}
}
