package jet.bean;

import java.io.IOException;
import java.io.InputStream;

/**
 * A fax server that the engine sends an exported report to: it is set up from a
 * JRFaxServerInfo, connected, sent one document per fax number and disconnected.
 */
public interface JRFaxServer {
	/**
	 * Called before connect, with the server, login and fax number to use.
	 */
	void setBasicParameters(JRFaxServerInfo serverInfo);

	/**
	 * Settings of the particular server, from a file.
	 */
	void setSpecParameters(String filePath);

	boolean connect(String host, int port, String username, String password) throws JRFaxServerException, IOException;

	/**
	 * Called between connect and disconnect, once for each fax number; dialString is the number
	 * the server dials.
	 */
	void send(String dialString, InputStream document) throws JRFaxServerException;

	void disconnect() throws JRFaxServerException;
}
