package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Hands the engine the connection properties that the server keeps for a catalog connection.
 */
public interface ConnectionInfoProvider extends Remote {
	/**
	 * @param resourceName the resource name of a catalog connection
	 * @return the properties of that connection, or null when there are none
	 */
	public Properties getConnectionInfo(String resourceName) throws RemoteException;
}
