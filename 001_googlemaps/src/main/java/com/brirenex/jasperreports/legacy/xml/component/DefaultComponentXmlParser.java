package com.brirenex.jasperreports.legacy.xml.component;

/**
 * Parser settings of a legacy component XML element: namespace, public schema location, internal schema
 * resource and digester configurer, as held by the engine's parser.
 */
public class DefaultComponentXmlParser extends net.sf.jasperreports.engine.component.DefaultComponentXmlParser {
}
