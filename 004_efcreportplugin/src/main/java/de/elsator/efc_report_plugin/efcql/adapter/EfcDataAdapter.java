package de.elsator.efc_report_plugin.efcql.adapter;

import net.sf.jasperreports.data.ClasspathAwareDataAdapter;

/**
 * Data adapter for the EFC report plugin.
 * 
 */
public interface EfcDataAdapter extends ClasspathAwareDataAdapter {

}
