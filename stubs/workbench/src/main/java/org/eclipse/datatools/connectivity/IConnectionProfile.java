/* Stand-in for Eclipse DTP's org.eclipse.datatools.connectivity.IConnectionProfile (only the members this code calls). */
package org.eclipse.datatools.connectivity;

public interface IConnectionProfile {
	int CONNECTED_STATE = 1;

	int getConnectionState();

	/**
	 * Returns the profile's connection of the given type (a class name), or null.
	 */
	IManagedConnection getManagedConnection(String type);
}
