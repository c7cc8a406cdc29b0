/*
 * Groups the data blocks produced for one bursting key with its recipients and schema name. Sets
 * are linked into a chain that a consumer walks with getNext. getNext blocks until a producer
 * calls setNext, so the hand-off between threads goes through this object's monitor.
 */
package jet.dataengine.api;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;

public class DataBlockSet
{
	public DataBlockSet getNext() throws DSException
	{
        synchronized ( this )
        {
        	// The loop re-checks after every wakeup. A null next is never returned, so
        	// setNext(null) leaves waiters blocked.
        	while( next == null )
			{
				try
				{
					wait();
				}
				catch ( InterruptedException e )
				{
					// Interruption is reported as DSException code 0.
					throw new DSException( 0 );
				}
			}
        }
		return next;
	}

	public void setNext( DataBlockSet next )
	{
		synchronized ( this )
		{
			this.next = next;
			// Wakes every thread blocked in getNext on this set.
			notifyAll();
		}
	}

	private final int id;
	private final DataBlock[] dataBlocks;
	private final JRecord key;
	private final Recipient[] recipients;
	/**
	 * Volatile, so the value read after the synchronized block is the one that was published.
	 */
	private volatile DataBlockSet next;

	private String burstingSchemaName;
	DSLog log = DSLog.getDSLog( DataBlockSet.class.getName() );

	/**
	 * Construct the instance of this class.<br>
	 * <p>
	 * 
	 * @param id
	 *           the id of dataBlocks
	 * @param key
	 *           key for these dataBlocks
	 * @param recipients
	 *           Recipient for this key
	 * @param dataBlocks
	 *           the dataBlocks of this set
	 * @param burstingSchemaName
	 *           the name of the bursting schema
	 */
	public DataBlockSet( int id, JRecord key, Recipient[] recipients, DataBlock[] dataBlocks, String burstingSchemaName )
	{
		this.id = id;
		this.key = key;
		this.recipients = recipients;
		this.dataBlocks = dataBlocks;
		this.burstingSchemaName = burstingSchemaName;
	}

	public DataBlock[] getDataBlocks()
	{
		return dataBlocks;
	}

	public int getId()
	{
		return id;
	}

	public JRecord getKey()
	{
		return key;
	}

	public String getKeyStr()
	{
		// Key values are joined with underscores. For example, the values 7 and East give 7_East,
		// and a single value has no separator.
		StringBuffer result = new StringBuffer();
		DbValue[] values = key.getValueArray();

		for ( int i = 0; i < values.length; i++ )
		{
			result.append( values[i].toString() );
			if ( i < values.length - 1 )
			{
				result.append( '_' );
			}
		}

		return result.toString();
	}

	public Recipient[] getRecipients()
	{
		return recipients;
	}

	
	public void close()
	{
	    log.debug( "realease DataBlockSet id = ["+ id +"]");
		// Closes every block, which deletes any temporary files and releases any loaded data.
		for ( int i = 0; i < dataBlocks.length; i++ )
		{
		    dataBlocks[i].close();
		}
	}
	
	public String getBurstingSchemaName()
	{
		return this.burstingSchemaName;
	}

}
