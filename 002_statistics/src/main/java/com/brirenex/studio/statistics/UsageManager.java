package com.brirenex.studio.statistics;

import java.util.Properties;

import com.brirenex.studio.JaspersoftStudioPlugin;

/**
 * Keeps the details of this installation.
 */
public class UsageManager {

	/**
	 * Returns the installation's details: product version, operating system and Java version. Every
	 * call gives a fresh copy, so callers may add their own keys to it.
	 */
	public Properties getInstallationProperties() {
		Properties props = new Properties();
		props.setProperty("product_version", JaspersoftStudioPlugin.getInstance().getVersion()); //$NON-NLS-1$
		props.setProperty("os", System.getProperty("os.name") + " " + System.getProperty("os.arch")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		props.setProperty("java_version", System.getProperty("java.version")); //$NON-NLS-1$ //$NON-NLS-2$
		return props;
	}
}
