/*
 * Stand-in for Eclipse DTP's org.eclipse.datatools.connectivity.ProfileManager: the connection profiles of the
 * data source explorer. The profiles come from the system property "datatools.profiles", a comma-separated list
 * of JDBC URLs; a profile is connected when its URL opens.
 */
package org.eclipse.datatools.connectivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
	/** The setting listing the JDBC URLs of the profiles. */
	public static final String PROFILES_PROPERTY = "datatools.profiles";
	private static final ProfileManager INSTANCE = new ProfileManager();
	private final Map<String, JdbcProfile> profiles = new LinkedHashMap<>();

	public static ProfileManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns a profile for each URL listed in the setting; a URL keeps its profile (and open connection).
	 */
	public synchronized IConnectionProfile[] getProfiles() {
		return Arrays.stream(System.getProperty(PROFILES_PROPERTY, "").split(","))
				.map(String::trim).filter(url -> !url.isEmpty())
				.map(url -> profiles.computeIfAbsent(url, JdbcProfile::new)).toArray(IConnectionProfile[]::new);
	}

	/**
	 * A profile on one JDBC URL; its managed "java.sql.Connection" gives the JDBC connection.
	 */
	private static final class JdbcProfile implements IConnectionProfile, IManagedConnection, IConnection {
		private static final int DISCONNECTED_STATE = 0;
		private final String url;
		private Connection connection;

		JdbcProfile(String url) {
			this.url = url;
		}

		@Override
		public int getConnectionState() {
			try {
				if (connection == null || connection.isClosed()) {
					connection = DriverManager.getConnection(url);
				}
				return CONNECTED_STATE;
			} catch (SQLException e) {
				connection = null;
				return DISCONNECTED_STATE;
			}
		}

		@Override
		public IManagedConnection getManagedConnection(String type) {
			return Connection.class.getName().equals(type) ? this : null;
		}

		@Override
		public IConnection getConnection() {
			return this;
		}

		@Override
		public Object getRawConnection() {
			return connection;
		}
	}
}
