/*
 * Creates a new, empty StandardMarkerItemData for each element it is asked for, ignoring every XML
 * attribute passed in.
 */
package com.brirenex.jasperreports.legacy.xml.googlemaps;

import com.brirenex.jasperreports.legacy.xml.JRBaseFactory;

import net.sf.jasperreports.components.map.StandardMarkerItemData;

import org.xml.sax.Attributes;

public class MarkerItemDataXmlFactory extends JRBaseFactory {
	
	public Object createObject(Attributes attributes) throws Exception {
		return new StandardMarkerItemData();
	}
}
