/*
 * Builds, once at class load, an extensions registry that lets the legacy XML layer read and write
 * map components. A single components XML handler gets a parser bound to the components namespace
 * and the map schema, with MapXmlDigesterConfigurer setting up its digester rules, plus a writer
 * factory keyed by MapComponent. The static block completes before createRegistry can run, so
 * every call returns the same fully built registry.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps;

import com.brirenex.jasperreports.legacy.xml.component.ComponentXmlWriter;
import com.brirenex.jasperreports.legacy.xml.component.ComponentsXmlHandler;
import com.brirenex.jasperreports.legacy.xml.component.DefaultComponentXmlParser;
import com.brirenex.jasperreports.legacy.xml.component.DefaultComponentsXmlHandler;

import java.util.HashMap;
import java.util.function.Function;

import net.sf.jasperreports.components.ComponentsExtensionsRegistryFactory;
import net.sf.jasperreports.components.map.MapComponent;
import net.sf.jasperreports.engine.JRPropertiesMap;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.component.Component;
import net.sf.jasperreports.extensions.ExtensionsRegistry;
import net.sf.jasperreports.extensions.ExtensionsRegistryFactory;
import net.sf.jasperreports.extensions.ListExtensionsRegistry;

@SuppressWarnings({"deprecation"})
public class MapXmlExtensionsRegistryFactory implements ExtensionsRegistryFactory{

	public static final String XSD_LOCATION = "http://jasperreports.sourceforge.net/xsd/map.xsd";
	public static final String XSD_RESOURCE = "com/brirenex/jasperreports/legacy/xml/googlemaps/map.xsd";
	public static final String MAP_COMPONENT_NAME = "map";

	// Shared by all factory instances and never rebuilt; it holds one entry, registered under
	// ComponentsXmlHandler.
	private static final ExtensionsRegistry REGISTRY;
	
	static
	{
		DefaultComponentsXmlHandler componentsXmlHandler = new DefaultComponentsXmlHandler();
		
		DefaultComponentXmlParser parser = new DefaultComponentXmlParser();
		parser.setNamespace(ComponentsExtensionsRegistryFactory.NAMESPACE);
		parser.setPublicSchemaLocation(XSD_LOCATION);
		parser.setInternalSchemaResource(XSD_RESOURCE);
		parser.setDigesterConfigurer(new MapXmlDigesterConfigurer());
		componentsXmlHandler.setXmlParser(parser);
		
		HashMap<Class<? extends Component>, Function<JasperReportsContext, ComponentXmlWriter>> componentXmlWriters = new HashMap<>();
		// The function turns a JasperReportsContext into a new MapXmlWriter, so a writer is
		// created for each context passed in rather than shared.
		componentXmlWriters.put(MapComponent.class, MapXmlWriter::new);
		componentsXmlHandler.setComponentXmlWriters(componentXmlWriters);

		ListExtensionsRegistry registry = new ListExtensionsRegistry();
		registry.add(ComponentsXmlHandler.class, componentsXmlHandler);
		REGISTRY = registry;
	}

	@Override
	public ExtensionsRegistry createRegistry(String registryId, JRPropertiesMap properties) {
		// registryId and properties are ignored.
		return REGISTRY;
	}

}
