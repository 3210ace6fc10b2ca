/* Stand-in for Eclipse DTP's org.eclipse.datatools.connectivity.IConnection: the connection a managed connection gives. */
package org.eclipse.datatools.connectivity;

public interface IConnection {

	/**
	 * Returns the underlying connection object (for JDBC profiles a java.sql.Connection).
	 */
	Object getRawConnection();
}
