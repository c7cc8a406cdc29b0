/*
 * Sends faxes through a HylaFAX server with the gnu.hylafax client. connect opens a shared
 * HylaFAXClient and logs in under a lock. send uploads the document as a temporary file and
 * submits a job that names it, and disconnect quits the session; both need a successful connect
 * first. The sender name and kill time used by send come from fields set by setBasicParameters or
 * the setters, and send records the dial string for each call.
 */
package jet.report.fax.HylaFax;

import com.mirevo.util.JRLog;

import gnu.hylafax.HylaFAXClient;
import gnu.hylafax.Job;
import gnu.inet.ftp.ConnectionEvent;
import gnu.inet.ftp.ConnectionListener;
import gnu.inet.ftp.ServerResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.util.JRInterruptedException;

/*
 * The server class HylaFax
 *
 */
public class JRHylaFaxServer
implements JRFaxServer {
    
	/**
	 * Created by the first connect and reused by later ones; send and disconnect use it without a
	 * null check, so connect must have succeeded first.
	 */
	private HylaFAXClient client;
    private ConnectionHandler connectionHandler = new ConnectionHandler();
    /**
     * Guards creation and login of client in connect only; send and disconnect do not take it.
     */
    private Object lock = new Object();

    /*  The following five variables are set by the setBasicParameters/setSpecParameters, they are used when send a fax,
     *  The userName indicated who send this fax         	default is "jrfax"
     *  The dialString is the FaxNo which given by you
     *  The timeout indicated when Hylarfax will stop send this fax
     *  The retry indicated how many times the server will send this fax if the previous send is failed
     *  and the attempts indicated how many times it has been retried
     */
    private String        userName = "jrfax";
    private String        dialString; 
    private int           timeout = 0x003b;
    private int           retry = 0;     
    private int           attempts = 0;    
    
    /**
     * Copies sender name, timeout and retry from the server info; the dial string is set for each
     * call in send instead.
     */
    public void setBasicParameters(JRFaxServerInfo serverInfo) {
        this.userName = serverInfo.userName;
        this.timeout  = serverInfo.timeout;
        this.retry    = serverInfo.retry;
    }
    
    /* setSpecParameters is used to set the server's spec paramenter,
     * now it doesn't support user specification's configuration parametre,
     * and it's place-occupied
     */
    public void setSpecParameters(String filePath) {
    }

    /**
     * Uploads the stream, then builds and submits a job that names the uploaded file. The stream
     * is closed here whether or not the upload works, so the caller must not reuse it.
     */
    public void send(String dialString, InputStream document) throws JRFaxServerException {
        if( checkJavaVersion() == false ) {
            throw new JRFaxServerException("JDK version less than 1.5.0");
        }

        this.dialString = dialString;

        try {
            // Mode and type are set on the connection before putTemporary sends the data.
            client.mode('S');
        	client.type( '\u0049');

        	String uid; 
        	try {	
        	    uid =  client.putTemporary(document);                                  		
        	}		
        	finally {
        	    document.close();		
        	}
        	//the uid returned by putTemporary is the position of uploaded file in server.
        	
        	Job job = client.createJob();
        	
        	job.setFromUser(userName);
        	job.setDialstring(this.dialString);
        	// The kill time must fit in six digits, so a timeout over 999999 fails here before
        	// anything is submitted.
        	job.setKilltime (formatTimeout(timeout));
        	job.addDocument(uid);
            client.submit(job);
        }
        
        catch (JRInterruptedException e){
            if( JRLog.isError(2) )
                JRLog.error( 2, "JRHylarFax JRInterruptedException", e);
            throw e;
        }
        catch (Exception e) {
            throw new JRFaxServerException(e.getMessage());
        }
     
    }
	    
    /**
     * Left-pads the decimal timeout with zeros to six characters: the default 59 gives "000059",
     * and 123456 is returned as is. Seven or more characters, such as 1234567, throw.
     */
    String formatTimeout(int timeout) throws JRFaxServerException {
    	String str = Integer.toString(timeout);
    	if (str.length() > 6) {
    		throw new JRFaxServerException("The digits of timeout can not be over 6");
    	} 
        if (str.length()<6) { 
    	    String newStr = new String();
    	    for (int i=0;i < 6-str.length();i++) {
    	        newStr = newStr.concat("0");
    	    }
            return newStr.concat(str);
    	}
    	return str;        		
    }
    
    /**
     * Compares the java.version property with "1.5.0" as strings, first trimming it to start at
     * "version" if that word appears. send and connect refuse to run when this returns false.
     */
    private boolean checkJavaVersion(){
        String strJavaVersion = System.getProperty("java.version");
        int    idx           = strJavaVersion.indexOf("version");

        if (idx != -1) {
            strJavaVersion = strJavaVersion.substring(idx);
        }

        if (strJavaVersion.compareTo("1.5.0") >= 0) {
            return true;
        }
    
        return false;
    }
    
    
    /**
     * Opens the connection, logs in and sets the session time zone, turning each stage's server
     * error into its own JRFaxServerException message. I/O errors from open propagate as
     * IOException.
     */
    public boolean connect(String host, int	port, String username, String password) throws JRFaxServerException, IOException {
        if (checkJavaVersion() == false) {
            throw new JRFaxServerException("JDK version less than 1.5.0");
        }

        synchronized (lock) {
            if (client == null) {
                client = new HylaFAXClient();
                client.setPassive(false);
            }

            try {
                client.open(host, port);
            }
            catch (UnknownHostException e) {
            	throw new JRFaxServerException("Unknown host");
            }
    		catch (ServerResponseException e) {
    		    throw new JRFaxServerException("Server response error");
            }

            try {
                // A true result from user means the server asks for a password, so a null or empty
                // one is rejected before pass is tried.
                if (client.user(username)) {
                    if (password == null || password.length() == 0) {
                		throw new JRFaxServerException("Need password");
            		}

    		        try {
    		            client.pass(password);
    		        }
    		        catch (ServerResponseException e) {
    		            throw new JRFaxServerException("Password error");
    		        }
                }
            }
            catch (ServerResponseException e) {
            	throw new JRFaxServerException("Connection failed,maybe userid doesn't exist");
    	    }

            try {
                client.noop();
                client.tzone("LOCAL");
            }
            catch (ServerResponseException e) {
            	throw new JRFaxServerException("Connect failed");
            }
        }
    		
        if (client == null) {
            return false;
    	}
    		
        return true;
    }

    /**
     * Ends the session with quit, using the same exception handling as send.
     */
    public void disconnect() throws JRFaxServerException  {
        try {
            client.quit ();
        }
        catch (JRInterruptedException e){
            if( JRLog.isError(2) )
                JRLog.error( 2, "JRHylarFax JRInterruptedException", e);
            throw e;
        }
        catch (Exception e) {
            throw new JRFaxServerException(e.getMessage());
        }
    }

    public void setTimeOut(int timeOut){
	    this.timeout = timeOut;
    }    
    
    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

	/**
	 * On close or failure the handler unregisters itself and drops client, so a later connect
	 * builds a fresh HylaFAXClient.
	 */
	private class ConnectionHandler implements ConnectionListener{
        public void connectionOpened (ConnectionEvent event){
        }
        public void connectionClosed (ConnectionEvent event){
            client.removeConnectionListener(this);
            client = null;
        }
        public void connectionFailed (Exception e){
            client.removeConnectionListener(this);
            client = null;
        }
    }

}
