/*
 * A DbBuffer whose data is loaded from an existing file instead of fetched live. The constructor
 * opens the file read-write and creates a single page. Read fills that page and takes the record
 * total from URecordModel, and close releases the file and every blob file.
 */
package jet.universe.resultfile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbBufSQLException;
import jet.connect.DbBuffer;
import jet.connect.DbPage;
import jet.util.RAFile;

public class UDbBuffer extends DbBuffer
{
	public UDbBuffer(URecordModel record, File ufile, Hashtable descToBlobFiles) throws IOException
	{
		super(record, descToBlobFiles);		
		file = ufile;
		bufFile = new RAFile(file, "rw");	
		
		lastPage = new DbPage(this,0);
	}
	
	/**
	 * The record total comes from URecordModel, so its count must be set before this call, for
	 * example through URecordModel.read.
	 */
	public void Read() throws IOException
	{
		lastPage.readFromFile(bufFile);
		currentEnd = ((URecordModel)recordModel).getRecordCount(); 
		
		finish();
		setNeedWaitFetch(false);
	}
	
	public void close() throws SQLException
	{
		try
		{
			bufFile.close();		
			for(Enumeration em=descToBlobFiles.elements();em.hasMoreElements();)
			{
				RAFile f=(RAFile)em.nextElement();
				f.close();
			}					
		}
		catch(IOException e)
		{
			throw new DbBufSQLException(e.getMessage());
		}
	}
	
	// replaces the inherited finalizer with one that does nothing
	protected void finalize()
	{
	}	
}
