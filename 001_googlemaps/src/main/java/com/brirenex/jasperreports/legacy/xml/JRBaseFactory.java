package com.brirenex.jasperreports.legacy.xml;

/**
 * Base of the digester object-creation factories of the legacy XML format; the engine's factory base
 * does the work.
 */
public abstract class JRBaseFactory extends net.sf.jasperreports.engine.xml.JRBaseFactory {
}
