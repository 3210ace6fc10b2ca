package de.elsator.efc_report_plugin.efcql.adapter;

import net.sf.jasperreports.data.AbstractClasspathAwareDataAdapter;

/**
 * Data adapter for the EFC report plugin.
 * 
 */
public class EfcDataAdapterImpl extends AbstractClasspathAwareDataAdapter implements EfcDataAdapter {

}
