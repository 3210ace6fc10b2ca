/*
 * Registers digester rules that turn a map element into a map component. The element itself is
 * built by a factory, and its five expression children become expressions passed to setters.
 * Nested markerData, item and itemProperty elements are built and attached to their parent through
 * add methods. The rules work on the digester's object stack, so each child object is handed to
 * the object directly beneath it.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps;

import net.sf.jasperreports.components.items.Item;
import net.sf.jasperreports.components.items.ItemProperty;
import net.sf.jasperreports.components.items.ItemPropertyXmlFactory;
import net.sf.jasperreports.components.items.ItemXmlFactory;
import net.sf.jasperreports.components.map.MapXmlFactory;
import net.sf.jasperreports.components.map.MarkerItemData;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.component.XmlDigesterConfigurer;
import net.sf.jasperreports.engine.xml.JRExpressionFactory;
import net.sf.jasperreports.engine.xml.JRXmlConstants;

import org.apache.commons.digester.Digester;

/**
 * Digester rules of the map element as declared by map.xsd; the caller sets the rule namespace to the
 * parser's namespace first.
 */
public class MapXmlDigesterConfigurer implements XmlDigesterConfigurer {

	@Override
	public void configureDigester(Digester digester) {
		String mapPattern = "*/" + MapXmlExtensionsRegistryFactory.MAP_COMPONENT_NAME;
		digester.addFactoryCreate(mapPattern, MapXmlFactory.class);
		addExpressionRules(digester, mapPattern + "/latitudeExpression", "setLatitudeExpression");
		addExpressionRules(digester, mapPattern + "/longitudeExpression", "setLongitudeExpression");
		addExpressionRules(digester, mapPattern + "/addressExpression", "setAddressExpression");
		addExpressionRules(digester, mapPattern + "/zoomExpression", "setZoomExpression");
		addExpressionRules(digester, mapPattern + "/languageExpression", "setLanguageExpression");

		String markerDataPattern = mapPattern + "/" + MapXmlFactory.ELEMENT_markerData;
		digester.addFactoryCreate(markerDataPattern, MarkerItemDataXmlFactory.class);
		// The set-next rule runs when the element ends and passes the finished marker data to the
		// map beneath it on the stack through addMarkerItemData.
		digester.addSetNext(markerDataPattern, "addMarkerItemData", MarkerItemData.class.getName());
		String itemPattern = markerDataPattern + "/" + MapXmlFactory.ELEMENT_item;
		digester.addFactoryCreate(itemPattern, ItemXmlFactory.class);
		digester.addSetNext(itemPattern, "addItem", Item.class.getName());
		String itemPropertyPattern = itemPattern + "/" + MapXmlFactory.ELEMENT_itemProperty;
		digester.addFactoryCreate(itemPropertyPattern, ItemPropertyXmlFactory.class);
		digester.addSetNext(itemPropertyPattern, "addItemProperty", ItemProperty.class.getName());
		// Only itemProperty has a valueExpression child; that expression goes to the property
		// through setValueExpression.
		addExpressionRules(digester, itemPropertyPattern + "/" + JRXmlConstants.ELEMENT_valueExpression, "setValueExpression");
	}

	/**
	 * Adds three rules per expression element: create the expression, fill its text from the
	 * element body (a zero-parameter call method takes the body text), then hand it to the parent
	 * with the given setter when the element ends.
	 */
	private void addExpressionRules(Digester digester, String pattern, String setterName) {
		digester.addFactoryCreate(pattern, JRExpressionFactory.class);
		digester.addCallMethod(pattern, "setText", 0);
		digester.addSetNext(pattern, setterName, JRExpression.class.getName());
	}
}
