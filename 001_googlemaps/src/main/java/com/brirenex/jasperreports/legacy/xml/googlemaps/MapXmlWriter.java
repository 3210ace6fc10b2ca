/*
 * Serialises a map component as the map element that MapXmlDigesterConfigurer reads. Attributes
 * carry the evaluation and display settings, and expression children carry the location, zoom and
 * language. Nested markerData, item and itemProperty elements carry the markers. Everything is
 * written through the report writer's XML helper, so it lands in whatever output that helper
 * writes to.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps;

import com.brirenex.jasperreports.legacy.xml.component.ComponentXmlWriter;

import java.io.IOException;

import net.sf.jasperreports.components.ComponentsExtensionsRegistryFactory;
import net.sf.jasperreports.components.items.Item;
import net.sf.jasperreports.components.items.ItemProperty;
import net.sf.jasperreports.components.map.MapComponent;
import net.sf.jasperreports.components.map.MapXmlFactory;
import net.sf.jasperreports.components.map.MarkerItemData;
import net.sf.jasperreports.engine.JRComponentElement;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.util.JRXmlWriteHelper;
import net.sf.jasperreports.engine.util.XmlNamespace;
import net.sf.jasperreports.engine.xml.JRXmlConstants;
import net.sf.jasperreports.engine.xml.JRXmlWriter;

/**
 * Writes a map component as the map element of map.xsd, which {@link MapXmlDigesterConfigurer} reads back.
 */
@SuppressWarnings({"deprecation"})
public class MapXmlWriter implements ComponentXmlWriter {

	/**
	 * The map is written the same way in every context.
	 */
	public MapXmlWriter(JasperReportsContext jasperReportsContext) {
	}

	@Override
	public boolean isToWrite(JRComponentElement componentElement, JRXmlWriter reportWriter) {
		// The check uses the component's runtime type, so any MapComponent implementation is
		// written and anything else is skipped.
		return componentElement.getComponent() instanceof MapComponent;
	}

	@Override
	public void writeToXml(JRComponentElement componentElement, JRXmlWriter reportWriter) throws IOException {
		MapComponent map = (MapComponent) componentElement.getComponent();
		JRXmlWriteHelper writer = reportWriter.getXmlWriteHelper();
		// The namespace prefix comes from the element's component key, so the output uses the same
		// prefix the key holds (the example uses c); the URI and schema location are fixed.
		XmlNamespace namespace = new XmlNamespace(ComponentsExtensionsRegistryFactory.NAMESPACE,
				componentElement.getComponentKey().getNamespacePrefix(), MapXmlExtensionsRegistryFactory.XSD_LOCATION);
		writer.startElement(MapXmlExtensionsRegistryFactory.MAP_COMPONENT_NAME, namespace);
		writer.addAttribute(JRXmlConstants.ATTRIBUTE_evaluationTime, map.getEvaluationTime());
		writer.addAttribute(JRXmlConstants.ATTRIBUTE_evaluationGroup, map.getEvaluationGroup());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_mapType, map.getMapType());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_mapScale, map.getMapScale());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_imageType, map.getImageType());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_onErrorType, map.getOnErrorType());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_markerClustering, map.getMarkerClustering());
		writer.addAttribute(MapXmlFactory.ATTRIBUTE_markerSpidering, map.getMarkerSpidering());
		// Reading the written XML back validates it against map.xsd, so this child order must stay
		// one the schema accepts; it matches the order of the digester rules.
		writer.writeExpression("latitudeExpression", map.getLatitudeExpression());
		writer.writeExpression("longitudeExpression", map.getLongitudeExpression());
		writer.writeExpression("addressExpression", map.getAddressExpression());
		writer.writeExpression("zoomExpression", map.getZoomExpression());
		writer.writeExpression("languageExpression", map.getLanguageExpression());
		// Each markerData, item and itemProperty element is opened before its children and closed
		// after them, so the nesting in the output mirrors the object tree. For example, one
		// marker data holding two items gives a single markerData element containing two item
		// elements.
		for (MarkerItemData markerData : map.getMarkerItemDataList()) {
			writer.startElement(MapXmlFactory.ELEMENT_markerData);
			for (Item item : markerData.getItems()) {
				writer.startElement(MapXmlFactory.ELEMENT_item);
				for (ItemProperty property : item.getProperties()) {
					writer.startElement(MapXmlFactory.ELEMENT_itemProperty);
					writer.addAttribute(JRXmlConstants.ATTRIBUTE_name, property.getName());
					// A property can carry a literal value attribute and a value expression child;
					// the example's describe shows the expression when one is present.
					writer.addAttribute(JRXmlConstants.ATTRIBUTE_value, property.getValue());
					writer.writeExpression(JRXmlConstants.ELEMENT_valueExpression, property.getValueExpression());
					writer.closeElement();
				}
				writer.closeElement();
			}
			writer.closeElement();
		}
		// Closes the map element itself; each startElement above is paired with exactly one
		// closeElement.
		writer.closeElement();
	}
}
