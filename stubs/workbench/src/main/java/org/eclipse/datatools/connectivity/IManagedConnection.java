/* Stand-in for Eclipse DTP's org.eclipse.datatools.connectivity.IManagedConnection (only the members this code calls). */
package org.eclipse.datatools.connectivity;

public interface IManagedConnection {

	IConnection getConnection();
}
