/*
 * Sends a report to a fax server through a provider class loaded by name. exportToFaxServer
 * creates the provider, checks that it is a JRFaxServer and configures it from JRFaxServerInfo. It
 * then connects, renders the report through ExportReportToStream and sends it, retrying on
 * failure, and finally disconnects and deletes the temporary file. Loading and connection problems
 * surface as JRFaxServerException, while JRInterruptedException is logged and rethrown unchanged.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.datastream.Communicator;
import jet.util.JRInterruptedException;

public class JRExportToFax {

	public static void exportToFaxServer(
		Communicator comm,
		String faxProviderClassName,
		JRFaxServerInfo faxServerInfo,
		JRCoverInfo coverInfo 
	) throws JRFaxServerException{
		// if we export to hylafax server we should have jdk version 1.5.0 and later
		if(!isJdkAtLeast15() && faxProviderClassName.equalsIgnoreCase("jet.report.fax.HylaFax.JRHylaFaxServer")){
			throw new JRFaxServerException("JDK version less than 1.5.0");
		}
		Object faxServer=null;
		try{
			// the HylaFax client library has to be available
			try{
				// The HylaFax client class must be loadable whatever provider name is passed, and
				// its absence is reported before the provider itself is loaded.
				Class.forName("gnu.hylafax.ClientProtocol");					
			}catch (ClassNotFoundException e){
			    throw new JRFaxServerException("can't find class gnu.hylafax.ClientProtocol");
			}
			Class cl = Class.forName(faxProviderClassName);
			faxServer=cl.newInstance();
		}catch(ClassNotFoundException e){
		    throw new JRFaxServerException("can't find class "+faxProviderClassName);
		}catch(IllegalAccessException e){
		    throw new JRFaxServerException("Illegal access");
		}catch(InstantiationException e){
		    throw new JRFaxServerException("can't instance class "+faxProviderClassName);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"Fax JRExportToFax JRInterruptedException",e);
			throw e;
		}catch(Exception e){		    
			throw new JRFaxServerException(e.getMessage());
		}
		if(faxServer instanceof JRFaxServer){			
			((JRFaxServer)faxServer).setBasicParameters(faxServerInfo);
			((JRFaxServer)faxServer).setSpecParameters(faxServerInfo.specPars);
			try{
				boolean connectFlag=((JRFaxServer)faxServer).connect(faxServerInfo.host,faxServerInfo.port,faxServerInfo.userid,faxServerInfo.password);
				// A false result from connect ends the export silently, with nothing sent and no
				// exception.
				if(!connectFlag){
		    		return;
		   		}					
		   		ExportReportToStream exportStream=new ExportReportToStream(comm,faxServerInfo.faxnumber,coverInfo);					
		   		
		   		int count = 0;
		   		if(faxServerInfo.retry<0)
		   			faxServerInfo.retry = 0;
		   		// retry counts extra attempts: retry 2 allows counts 0, 1 and 2, so three sends in
		   		// all, and a negative retry is clamped to 0, giving a single attempt. Each attempt
		   		// calls create again.
		   		while(count<=faxServerInfo.retry){
		   			try{
		   				((JRFaxServer)faxServer).send(faxServerInfo.faxnumber,exportStream.create());
		   				// On success, count is pushed past retry so the loop ends.
		   				count = faxServerInfo.retry+1;
		   			}catch(JRInterruptedException e){
		   				if(JRLog.isError(2))
		   					JRLog.error(2,"JRInterruptedException",e);
		   				throw e;
		   			}catch(Exception e){
		   				// Only the last failed attempt disconnects and throws; earlier failures
		   				// just advance count.
		   				if(count == faxServerInfo.retry){
		   					((JRFaxServer)faxServer).disconnect();
		   					throw new JRFaxServerException(e.getMessage());
		   				}else
		   					count++;
		   			}
		   		}
		   		
		   		((JRFaxServer)faxServer).disconnect();
		   		exportStream.deleteTempfile();			   		
			}catch(IOException e){
				throw new JRFaxServerException("Connection failed,please check your server or settings");
			}
		}else{
			throw new JRFaxServerException ("Class is not a JRFaxServer");
		}
	}
	
	private static boolean isJdkAtLeast15(){
		String jdkVersion=System.getProperty("java.version");
		int j5Index=jdkVersion.indexOf("version");
		if(j5Index!=-1)
			jdkVersion=jdkVersion.substring(j5Index);
		// The strings compare character by character, so "1.4.2" gives false and "1.6.0_20" gives
		// true.
		return jdkVersion.compareTo("1.5.0")>=0;
	}
}
