/*
 * Holds one data set's rows, either as a DataInputStream supplied by the caller or as a temporary
 * file written from a ResultSet. The file is opened into a stream only when needed. getStream
 * hands that stream to the caller and forgets it, while createResultSet loads the data once into
 * an IRelationData that later calls reuse. close releases the stream, deletes the file and closes
 * the cached data. Separate lock objects guard closing, stream state and relation state.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.universe.resultfile.ResultSetTool;
import jet.util.TempFile;

/**
 * Holds the data of a data set, either as a stream or stored in a temporary file.<br>
 * 
 */
public class DataBlock
{
	/**
	 * Creates a empty DataBlock without dataInputStream and insistFileName<br>
	 */
	public DataBlock()
	{}

	/**
	 * No file path is kept here, so once this stream has been handed out or consumed it cannot be
	 * reopened.
	 */
	public DataBlock( DataInputStream dis, String dataSetName )
	{
		inputStream = dis;
		this.dataSetName = dataSetName;
	}
	
	/**
	 * Creates a DataBlock based on a ResultSet.<br>
	 * 
	 * @param rset
	 *           the ResultSet whose data is stored
	 * @throws DSException
	 */
	public DataBlock( ResultSet rset, String dataSetName ) throws DSException
	{
		this( rset, dataSetName, null );
	}
	
	/**
	 * Creates a DataBlock based on a ResultSet, stored in the specified file.<br>
	 * 
	 * @param rset
	 *  the ResultSet whose data is stored
	 * @param tempFile
	 *  the file to store data, will auto-created if null
	 * @throws DSException
	 */
	public DataBlock( ResultSet rset, String dataSetName, File tempFile ) throws DSException
	{
		String fileName = null;
		DataOutputStream dos = null;
		try
		{
			if( tempFile == null )
			{
			    // The default file goes in the environment's temporary path with prefix Share and
			    // extension dat. It is also deleted at JVM exit if close is never called.
			    String tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
			    TempFile tempFileUtil = new TempFile( tempPath, filePrefix, fileExtension );
			    tempFile = tempFileUtil.createTempFile();
			    tempFile.deleteOnExit();
			}
			fileName = tempFile.getAbsolutePath();
			dos = new DataOutputStream( new BufferedOutputStream( new FileOutputStream( tempFile ) ) );
			// The whole result set is written before the constructor returns.
			ResultSetTool.writeResultSet( dos, rset );
			// Closing flushes the buffered output, so later reads see the complete file.
			dos.close();
		}
		catch ( IOException ioe )
		{
			// IO and SQL failures are both wrapped as DSException code 0, carrying the original
			// message.
			throw new DSException( 0, new Object[]{ioe.getMessage()}, ioe );
		}
		catch ( SQLException se )
		{
			throw new DSException( 0, new Object[]{se.getMessage()}, se );
		}

		// The path is recorded only after a successful write.
		tempFilePath = fileName;
		log.debug( "Create temp file for DataBlock fileName = ["+tempFilePath+"]");
		
		this.dataSetName = dataSetName;
	}

	public void close()
	{
		synchronized ( closeLock )
		{
			// Errors while closing are ignored, so the file and relation data are still released.
			if ( this.inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch ( IOException ioe )
				{
				}
				inputStream = null;
			}
			if( this.tempFilePath != null )
			{
			    File tempFile = new File( this.tempFilePath );
				log.debug( "delete temp file fileName = ["+this.tempFilePath+"]" );
				// The result of the delete is not checked.
				tempFile.delete();
			}
			if(relationData != null)
			{
				try 
				{
					relationData.close();
				}
				catch ( DSException e )
				{
				}
				relationData = null;
			}
		}
	}

	/**
	 * Ownership of the stream passes to the caller, who must close it. For a file-backed block,
	 * the next call opens the file again from the start.
	 */
	public InputStream getStream() throws IOException
	{
	    synchronized ( streamLock )
	    {
	        openStream();
	       DataInputStream stream = inputStream;
	        inputStream = null;
	        return stream;
	    }
	}

	/**
	 * 
	 * @return a new ResultSet over the data of this block<br>
	 * @throws DSException
	 */
	public ResultSet createResultSet() throws DSException
	{
	    // The first call reads all the data. Later calls wrap the same cached data in a new
	    // adapter.
	    loadRelationData();
		
		return new ResultSetAdapterRelationData( relationData );
	}

	private void loadRelationData() throws DSException
	{
        synchronized ( relationLock )
        {
            if(relationData != null)return;
            
            try
            {
                openStream();
                relationData = ResultSetTool.loadIRelationData( inputStream );
                
                // After loading, the stream is closed and cleared, so a later getStream reopens
                // the file.
                inputStream.close();
                inputStream = null;
            }
            catch ( IOException ioe )
            {
                throw new DSException( 0, new Object[]{ioe.getMessage()}, ioe );
            }
        }
	}
	private void openStream() throws FileNotFoundException
	{
	    synchronized ( streamLock )
	    {
	        // An already open stream is reused as it is.
	        if ( inputStream != null )
	            return;
	        if ( inputStream == null && tempFilePath != null )
	        {
	        	inputStream = new DataInputStream( new BufferedInputStream( new FileInputStream( tempFilePath ) ) );
	        }
	        else
	        {
	            // Having neither a stream nor a file fails only when assertions are enabled.
	            assert false : "the inputStream is null and the insistFileName also null";
	        }
	    }
	}


	public String getDataSetName()
	{
		return this.dataSetName;
	}

	/**
	 * Set only by the ResultSet constructors. A block built from a stream has no file to reopen or
	 * delete.
	 */
	private String tempFilePath;
	private IRelationData relationData;
	private DataInputStream inputStream;
	private String dataSetName;
	
	private Object closeLock = new Object();
	private Object relationLock = new Object();
	private Object streamLock = new Object();
	
	DSLog log = DSLog.getDSLog( DataBlockSet.class.getName() );
	
	private static String fileExtension = "dat";
	private static String filePrefix = "Share";
}
