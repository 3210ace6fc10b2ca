/*
 * Runs the legacy map XML extension outside a report. It looks up the registered components
 * handler and builds a validating digester from the handler's parser settings to read a map
 * component. It then renders the component back to XML through the handler's writer and prints a
 * line-based summary. read, write and describe are also used by the tests to check that a written
 * map reads back with the same summary.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps.example;

import com.brirenex.jasperreports.legacy.xml.component.ComponentXmlWriter;
import com.brirenex.jasperreports.legacy.xml.component.ComponentsXmlHandler;
import com.brirenex.jasperreports.legacy.xml.googlemaps.MapXmlExtensionsRegistryFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.sf.jasperreports.components.items.Item;
import net.sf.jasperreports.components.items.ItemProperty;
import net.sf.jasperreports.components.map.MapComponent;
import net.sf.jasperreports.components.map.MarkerItemData;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.component.ComponentKey;
import net.sf.jasperreports.engine.component.ComponentsXmlParser;
import net.sf.jasperreports.engine.design.JRDesignComponentElement;
import net.sf.jasperreports.engine.util.JRXmlWriteHelper;
import net.sf.jasperreports.engine.xml.JRXmlDigester;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Does the part of the engine's XML loader for the legacy map XML extension: finds the handler through the
 * extension lookup, reads a map file validated against map.xsd, prints what it read, writes the map back
 * through the handler's writer and prints the written XML. Argument: the map XML file.
 */
public class MapXmlExample {

	public static void main(String[] args) throws Exception {
		MapComponent map;
		// args[0] is the map XML file; without an argument an ArrayIndexOutOfBoundsException is
		// thrown before anything is read.
		try (InputStream in = new FileInputStream(args[0])) {
			map = read(in);
		}
		System.out.print(describe(map));
		System.out.println("--- written:");
		System.out.print(write(map));
	}

	static ComponentsXmlHandler handler() {
		// Takes the first registered ComponentsXmlHandler. With none registered, get(0) throws;
		// with several, the list order decides which one is used.
		return DefaultJasperReportsContext.getInstance().getExtensions(ComponentsXmlHandler.class).get(0);
	}

	public static MapComponent read(InputStream in) throws Exception {
		ComponentsXmlParser parser = handler().getXmlParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// Validation combined with the schemaLanguage property makes the parser check the document
		// against W3C XML Schema rather than a DTD.
		factory.setValidating(true);
		SAXParser saxParser = factory.newSAXParser();
		saxParser.setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage", XMLConstants.W3C_XML_SCHEMA_NS_URI);
		JRXmlDigester digester = new JRXmlDigester(saxParser);
		// Ties the schema's public location to the internal resource, so the schema named in the
		// document is resolved from that resource.
		digester.addInternalEntityResource(parser.getPublicSchemaLocation(), parser.getInternalSchemaResource());
		// DefaultHandler ignores recoverable errors; rethrowing turns any schema violation, such
		// as an unknown attribute, into a SAXException thrown by parse.
		digester.setErrorHandler(new DefaultHandler() {
			@Override
			public void error(SAXParseException e) throws SAXException {
				throw e;
			}
		});
		// This must be set before configureDigester, because rules take the namespace in effect
		// when they are added; map elements in another namespace then match no rule.
		digester.setRuleNamespaceURI(parser.getNamespace());
		parser.getDigesterConfigurer().configureDigester(digester);
		// The map rule creates the first object, so the root the parse returns is the
		// MapComponent.
		return (MapComponent) digester.parse(in);
	}

	public static String write(MapComponent map) throws Exception {
		JasperReportsContext context = DefaultJasperReportsContext.getInstance();
		JRDesignComponentElement element = new JRDesignComponentElement();
		// The key names the parser's namespace, prefix c and the map element; the writer takes its
		// namespace prefix from here.
		element.setComponentKey(new ComponentKey(handler().getXmlParser().getNamespace(), "c", MapXmlExtensionsRegistryFactory.MAP_COMPONENT_NAME));
		element.setComponent(map);
		StringWriter out = new StringWriter();
		JRXmlWriteHelper helper = new JRXmlWriteHelper(out);
		// The initialiser block calls useWriter so that the report writer's helper is the one
		// writing into out.
		JRXmlWriter reportWriter = new JRXmlWriter(context) {
			{
				useWriter(helper, null);
			}
		};
		// The prolog has to come before the element, so it is written before the component writer
		// runs.
		helper.writeProlog("UTF-8");
		// The writer is chosen by the map's class and built for the default context. If isToWrite
		// refuses, the result holds only the prolog.
		ComponentXmlWriter writer = handler().getComponentXmlWriter(map, context);
		if (writer.isToWrite(element, reportWriter)) {
			writer.writeToXml(element, reportWriter);
		}
		return out.toString();
	}

	public static String describe(MapComponent map) {
		// The summary has a header with the map type, one line per expression text (null when
		// absent), then one marker line per item across all markerData blocks.
		StringBuilder text = new StringBuilder("map ").append(map.getMapType()).append('\n');
		text.append("latitude: ").append(text(map.getLatitudeExpression())).append('\n');
		text.append("longitude: ").append(text(map.getLongitudeExpression())).append('\n');
		text.append("address: ").append(text(map.getAddressExpression())).append('\n');
		text.append("zoom: ").append(text(map.getZoomExpression())).append('\n');
		text.append("language: ").append(text(map.getLanguageExpression())).append('\n');
		for (MarkerItemData markerData : map.getMarkerItemDataList()) {
			for (Item item : markerData.getItems()) {
				text.append("marker:");
				for (ItemProperty property : item.getProperties()) {
					// A property with an expression shows the expression text, otherwise its
					// literal value; for example, a value of Central station prints title=Central
					// station.
					text.append(' ').append(property.getName()).append('=')
							.append(property.getValueExpression() == null ? property.getValue() : text(property.getValueExpression()));
				}
				text.append('\n');
			}
		}
		return text.toString();
	}

	private static String text(JRExpression expression) {
		return expression == null ? null : expression.getText();
	}
}
