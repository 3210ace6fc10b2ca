/*
 * Tests the map extension end to end through the example's read, write and describe. The checks
 * are reading the sample file, a write-then-read round trip compared by summary, and schema
 * validation rejecting an unknown attribute and an unknown element. The input path is relative to
 * the working directory.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps;

import static com.brirenex.jasperreports.legacy.xml.googlemaps.example.MapXmlExample.describe;
import static com.brirenex.jasperreports.legacy.xml.googlemaps.example.MapXmlExample.read;
import static com.brirenex.jasperreports.legacy.xml.googlemaps.example.MapXmlExample.write;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.jasperreports.components.map.MapComponent;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class MapXmlExtensionTest {

	private static final String INPUT = "examples/map.xml";

	private static MapComponent readString(String xml) throws Exception {
		return read(new ByteArrayInputStream(xml.getBytes(UTF_8)));
	}

	@Test
	void readsMapWithMarkers() throws Exception {
		MapComponent map = read(new FileInputStream(INPUT));
		assertEquals("48.137f", map.getLatitudeExpression().getText());
		assertEquals("\"de\"", map.getLanguageExpression().getText());
		// Only the end of the summary, the marker lines, is compared; on failure the message
		// prints the full summary.
		assertTrue(describe(map).endsWith("marker: latitude=48.1374 longitude=11.5755 title=\"Town hall\"\n"
				+ "marker: latitude=48.1402 longitude=11.5600 title=Central station\n"), describe(map));
	}

	@Test
	void writtenMapReadsBackTheSame() throws Exception {
		MapComponent map = read(new FileInputStream(INPUT));
		// Comparing summaries checks every field describe prints, so a field the writer leaves
		// out, or writes differently, shows up as a difference.
		assertEquals(describe(map), describe(readString(write(map))));
	}

	@Test
	void validationRefusesWhatMapXsdDoesNotAllow() throws Exception {
		String xml = Files.readString(Path.of(INPUT));
		// Each replacement inserts an attribute or an element that map.xsd does not allow; the
		// rethrowing error handler in read makes each one a SAXException.
		assertThrows(SAXException.class, () -> readString(xml.replace("mapType=", "colour=\"red\" mapType=")));
		assertThrows(SAXException.class, () -> readString(xml.replace("<c:markerData>", "<c:legendItem/><c:markerData>")));
	}
}
