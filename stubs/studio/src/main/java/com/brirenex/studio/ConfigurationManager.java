// Stand-in for Studio's ConfigurationManager: the installation's UUID (one per run here).
package com.brirenex.studio;

import java.util.UUID;

public class ConfigurationManager {

	private static final String INSTALLATION_UUID = UUID.randomUUID().toString();

	public static String getInstallationUUID() {
		return INSTALLATION_UUID;
	}
}
