/*
 * Stand-in for Studio's report configuration (the JasperReportsContext that Studio keeps per open report);
 * here a plain context on top of the engine's default one.
 */
package com.brirenex.studio.utils.jasper;

import net.sf.jasperreports.engine.SimpleJasperReportsContext;

public class JasperReportsConfiguration extends SimpleJasperReportsContext {
}
