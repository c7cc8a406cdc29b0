/*
 * Serves the record pages of one block on demand. refreshRecord fetches a page's bytes from the
 * communicator the first time one of its rows is needed. It stores them either in the temporary
 * buffer file at the page's offset or in a DbPage kept in memory, then lets the base DbBuffer
 * refresh the record. localPages holds page numbers already fetched, and contains marks rows whose
 * blob columns were already loaded, so fillBlobs fetches each row's blobs once.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.JRInterruptedException;

public class DSDbBuffer extends DbBuffer
{
  /**
   * Source of both record blocks and blobs for this buffer.
   */
  private Communicator communicator;

  /**
   * Page numbers already fetched; addElement scans it linearly.
   */
  protected Vector localPages = new Vector();

  /**
   * Sent with every block and blob request to the communicator.
   */
  int blockIndex = -1;

  /**
   * True until the first fetched page has been loaded into lastPage; later pages go to their file
   * offset or to new DbPage objects.
   */
  boolean addPending = true;

  /**
   * Example with recordPerPage 100, recordSize 40 and endOfRecordNum 250: pagenumber is 250 / 100
   * + 1 = 3, so the file pointer moves to 40 * 100 * 3 = 12000, the end of the space for pages 0
   * to 2.
   */
  public DSDbBuffer( Communicator communicator, JRecordModel rsFactory, int blockIndex, int recordPerPage,
      int recordSize, int endOfRecordNum, boolean cacheToFile ) throws IOException
    {
      this.cacheToFile = cacheToFile;

      initFile();
      bNeedWaitFetch = false;
      this.blockIndex = blockIndex;
      this.communicator = communicator;
      currentEnd = endOfRecordNum;
      if ( cacheToFile )
      {
        if ( bufFile == null )
          createTempFile();
        int pagenumber = endOfRecordNum / recordPerPage + 1;
        bufFile.seek( recordSize * recordPerPage * pagenumber );
      }
      if ( getBlobCount() != 0 )
      {
        // One flag per record, created only when blob columns exist; fillBlobs indexes it by row,
        // so rows must be below endOfRecordNum.
        contains = new boolean[endOfRecordNum];
      }
      finish();
    }

  public DSDbBuffer( Communicator communicator, JRecordModel rsFactory, int blockIndex, int recordPerPage,
      int recordSize, int endOfRecordNum ) throws IOException
    {
      this( communicator, rsFactory, blockIndex, recordPerPage, recordSize, endOfRecordNum, true );
    }

  /**
   * Copy buffer shared by every copyStream call; those calls only happen inside the synchronized
   * refreshRecord.
   */
  private byte[] cacheThePage = new byte[1024];

  private boolean[] contains;

  private void copyStream( InputStream ins, RandomAccessFile out ) throws IOException
    {
      int howMuch = -1;
      while ( ( howMuch = ins.read( cacheThePage ) ) != -1 )
      {
        out.write( cacheThePage, 0, howMuch );
      }
    }

  /**
   * If the row's page was fetched earlier, only the row's blobs are ensured before the base
   * refresh. Otherwise the page is streamed in, its blobs are filled, the base refresh is done,
   * and the page number is recorded. Because the number is added only after success, a failed
   * fetch is tried again on the next call.
   */
  public synchronized void refreshRecord( JRecord record, boolean latestOnly )
    {
      int pnum = getPageNumberByRowNumber( record.getRecordIndex() );
      int rowIndex = record.getRecordIndex();

      if ( addElement( pnum ) )
      {
        try
        {
          if ( this.cacheToFile )
          {
            fillBlobs( rowIndex, null );
          }
          else
          {
            // In memory mode the cached page is needed so blob bytes can be stored into its blob
            // columns.
            DbPage cachePage = getPageOfTheRow( rowIndex );
            fillBlobs( rowIndex, cachePage );
          }
        }
        catch ( IOException ioex )
        {
          if ( JRLog.isError( 2 ) )
            JRLog.error( 2, ioex );
        }
        super.refreshRecord( record, latestOnly );
      }
      else
      {
        try
        {
          InputStream ins = communicator.getRecordBlock( record.getRecordIndex(), blockIndex );
          if ( bufFile == null )
          {
            createTempFile();
          }
          if ( cacheToFile )
          {
            synchronized ( bufFile )
            {
              // Each page takes recordSize * recordPerPage bytes, so page 2 with 100 records of 40
              // bytes starts at 8000.
              long pos = getRecordSize() * recordPerPage * pnum;
              bufFile.seek( pos );
              copyStream( ins, bufFile );
              if ( addPending )
              {
                lastPage.readFromFile( bufFile );
                addPending = false;
              }
              fillBlobs( record.getRecordIndex(), null );
            }
          }
          else
          {
            DbPage curPage = null;
            if ( addPending && lastPage != null )
            {
              lastPage.read( new DataInputStream( ins ) );
              addPending = false;
              curPage = lastPage;
            }
            else
            {
              curPage = new DbPage( this, pnum );
              curPage.read( new DataInputStream( ins ) );
              cacheThePage( curPage );
            }
            fillBlobs( record.getRecordIndex(), curPage );
          }
          super.refreshRecord( record, latestOnly );
          this.localPages.addElement( new Integer( pnum ) );
        }
        catch ( JRInterruptedException e )
        {
          if ( JRLog.isError( 2 ) )
            JRLog.error( 2, "get JRInterruptedException ", e );
          throw e;
        }
        catch ( Exception ex )
        {
          if ( JRLog.isError( 2 ) )
            JRLog.error( 2, ex );
        }
      }
    }

  /**
   * Uses the row's blob offsets from getBlobEntrys. In file mode, each blob stream is copied into
   * its column's blob file at that offset. In memory mode, each stream holds a 4-byte length
   * followed by the bytes, which are set on the page's matching DbLongVariable column. The row is
   * marked before fetching, so a failure is not retried.
   */
  private void fillBlobs( int rowIndex, DbPage curPage ) throws IOException
    {
      Vector blob_files = getBlobFiles();
      if ( getBlobCount() != 0 )
      {
        if ( !contains[rowIndex] )
        {
          contains[rowIndex] = true;
          long[] blobPoints = getBlobEntrys( rowIndex );
          DbColumn[] dbFields = null;
          if ( curPage != null )
            dbFields = curPage.getBlobColumns();
          if ( blobPoints != null )
          {
            for ( int i = 0; i < blobPoints.length; i++ )
            {
              InputStream ins = communicator.getBlob( blockIndex, i, blobPoints[i] );
              if ( cacheToFile )
              {
                RandomAccessFile output = ( RandomAccessFile ) blob_files.elementAt( i );
                try
                {
                  output.seek( blobPoints[i] );
                  copyStream( ins, output );
                }
                catch ( IOException e )
                {
                  if ( JRLog.isError( 2 ) )
                    JRLog.error( 2, e );
                }
              }
              else
              {
                DataInputStream dins = new DataInputStream( ins );
                int length = dins.readInt();
                byte[] blobData = new byte[length];
                dins.readFully( blobData );

                ( ( DbLongVariable ) dbFields[i] ).setByteRow( blobData, rowIndex );
              }
            }
          }
        }
      }
    }

  /**
   * Tests, without adding anything, whether pnum is already in localPages.
   */
  private final boolean addElement( int pnum )
    {
      return this.localPages.contains( new Integer( pnum ) );
    }

}
