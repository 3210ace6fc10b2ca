package com.brirenex.jasperreports.legacy.xml.component;

/**
 * Writes a component of the legacy XML format; the engine's component XML writer contract.
 */
public interface ComponentXmlWriter extends net.sf.jasperreports.engine.component.ComponentXmlWriter {
}
