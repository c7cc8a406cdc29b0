package jet.bean;

/**
 * Where and how a report is faxed: the fax server and its login, the number to dial, who sends,
 * how long the server may try and how often a failed send is tried again.
 */
public class JRFaxServerInfo {
	/**
	 * Has no default, unlike port, userName and timeout.
	 */
	public String host;
	/** The port of the server; 4559 is the one HylaFAX listens on. */
	public int port = 4559;
	public String userid;
	public String password;
	public String faxnumber;
	/** The file of settings particular to the server, if any. */
	public String specPars;
	/** The sender named on the job. */
	public String userName = "jrfax";
	/** How long the server keeps trying before it gives the fax up (its kill time). */
	public int timeout = 59;
	/**
	 * How often a failed send is tried again; at the default of 0 it is tried once only.
	 */
	public int retry;
}
