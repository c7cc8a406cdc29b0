package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColumn;
import jet.connect.DbLongVariable;
import jet.connect.DbPage;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.dataengine.util.DSLog;
import jet.util.RandomInputable;

/**
 * Pages are read on demand from the input; rows whose page was already loaded are found through
 * localPages, and blob values are read once per row.
 */
public class RSTDbBuffer extends DbBuffer{
	private static DSLog log = DSLog.getDSLog(RSTDbBuffer.class.getName());
    //when record is first access, the page record is local. sign the record is local in memory.
    protected Vector localPages = new Vector();//contain Integer(page number)
    int pageIndex = -1;
    //the last page may be unread to memory, make a flag to identify it
    boolean lastPageUnread = true;
    private int recordCount = 0;

    private RandomInputable input;
    //every blob column has one entry in the data stream
    private long[] blobOffsets;
    private int pageBytes;
	/**
	 * 
	 * Tip:<br> this method not extract the data of DbBuffer from input.<br>
	 * please call getRecord for the data.<br>
	 * please make sure the record count and blob information is read.<br>
	 * the parameter recordSize is determined by create DbRecordModel with
	 * DbColDesc array.<br>
	 * 
	 * Expected DESC:<br> the current file pointer is immediately before the
	 * start of the buffer.<br>
	 * 
	 * @param model
	 *            the record model which defines the row columns of this buffer
	 * @param recordPerPage
	 *            the records per DbPage
	 * @param recordSize
	 *            the size(read length) off one record
	 * @param currentEnd
	 *            the current Row count
	 * @param pageBytes
	 *            the size(read length) of one page
	 * @param cacheToFile
	 *            whether pages and blobs are cached in a temporary file
	 * @param blobOffsets
	 *            the start offset of the data of each blob column in the input
	 * @param input
	 *            the data input, positioned at the start of the buffer
	 */
    public RSTDbBuffer(DbRecordModel model, int recordPerPage, int recordSize, int currentEnd, int pageBytes, boolean cacheToFile, long[] blobOffsets, RandomInputable input) throws IOException{
        super(false, 	//since we will set cacheToFile here, so alaways note buffer is file.
                model, new Hashtable(3/*defaultRemoveRatio*/), 0 /*baseRow*/, 
                recordPerPage, 4);
        
        // cacheToFile is assigned before initFile() and the temp-file check below, so both see the
        // mode passed in rather than the super default.
        this.cacheToFile = cacheToFile;
        initFile();
        this.blobOffsets = blobOffsets;

        //all records has been read.
        bNeedWaitFetch = false;
        this.currentEnd = currentEnd;
        this.recordCount = currentEnd;
        //save the data position
        this.input = input;
        this.pageBytes = pageBytes;
        this.recordPerPage = recordPerPage;
        // Page n of the input starts at dataStart + pageBytes * n, so the input must be positioned
        // at the first page when the buffer is built.
        this.dataStart = input.getPosition();
        // A record size that differs from the model's would misplace every field of every page, so
        // construction stops here.
        if (recordSize != getRecordSize()){
            throw new RuntimeException("Error record size! Server is : " + recordSize + " , client is : "+getRecordSize());
        }
        if(cacheToFile){
        	if(bufFile == null ){
        		createTempFile();
        	}
        	// the next data is :blob entries, allocate the file buffer
        	bufFile.seek(recordSize * recordPerPage * (currentEnd / recordPerPage + 1));
        }
        //cache the blob finished flag
        if(getBlobCount() != 0){
        	// One flag per row. It stays null when there are no blob columns; readBlobs checks the
        	// blob count before touching it.
        	blobFinished = new boolean[currentEnd];
        }
        finish();
    }

    public int getRecordCount(){
        return this.recordCount;
    }
    
    public synchronized void refreshRecord(Record r, boolean bLock)
	{
		// Rows map to pages by plain division, as in getRecordStream.
		int pageNumber = getPageNumberByRowNumber(r.getRecordIndex());
		int recordIndex = r.getRecordIndex();
        if(isLocalPage(pageNumber)){//the page of the record is locate in memory.
        	try{
        		if(cacheToFile){
        			readBlobs(recordIndex,(DbPage)null);
        		}
        		else
        			readBlobs(recordIndex,getPageOfTheRow(recordIndex));
        	}catch(IOException e){
        		log.debug("when refresh record occur error:" + e.getMessage() + ". record index:" + recordIndex);
        	}
			// Blobs are filled before the base refresh, so the record sees them.
			super.refreshRecord(r, bLock);
        }
		else{//the page of the record is not local.read page content of the record.
			try{
				
				InputStream recordIS = getRecordStream(r.getRecordIndex());// position to the data
				if(bufFile == null){
					createTempFile();
				}
				//read record data from stream into file
				if(cacheToFile){
					synchronized(bufFile){
						// The temp file stores pages back to back at recordSize * recordPerPage
						// bytes each. Page 2 with 20-byte rows and 50 rows per page starts at
						// 2000.
						long recordByteIndex = getRecordSize() * recordPerPage * pageNumber;
						bufFile.seek(recordByteIndex);
						copyStream(recordIS, bufFile);

						// make the last page content in memory.
						if(lastPageUnread){
							lastPage.readFromFile(bufFile);
							lastPageUnread = false;
						}
						//read the on-demain blob 
						readBlobs(r.getRecordIndex(),(DbPage)null);
					}
				}
				else{// cache to memory
					DbPage currentPage;
					// In memory mode, page 0 is read into the existing lastPage once. Every other
					// page gets its own DbPage.
					if(pageNumber == 0 && lastPageUnread && lastPage!=null){
						lastPage.read(new DataInputStream(recordIS));
						lastPageUnread = false;
						currentPage = lastPage;
					}
					else{
						currentPage = new DbPage(this, pageNumber);
						currentPage.read(new DataInputStream(recordIS));
						cacheThePage(currentPage);// the page is fixed.
					}
					readBlobs(r.getRecordIndex(),currentPage);//the current page
				}
				super.refreshRecord(r, bLock);
				// A page is marked local only after its read succeeded. After an IOException it
				// stays non-local, so the next refresh reads it again.
				localPages.addElement(new Integer(pageNumber));//signal the page is local
			}catch(IOException e){
				log.debug("when refresh record occur error:" + e.getMessage() + ". record index:" + recordIndex);
			}
		}
	}

	//the page of the record not local, read page content from the input.
	//the page number and the row number is in the same relation
	private InputStream getRecordStream(int row){
		// Row 130 with 50 rows per page is page 2, read from dataStart + 2 * pageBytes.
		int pageNumber = row/recordPerPage;
		// Seek and read must not interleave with another reader of the shared input.
		synchronized(input){
			try{
			    input.seek(dataStart + pageBytes * pageNumber);
			    byte[] b = new byte[pageBytes];
			    input.read(b);
			    return new ByteArrayInputStream(b);
			}catch(IOException e){
				log.debug("when get record data stream occur error:" + e.getMessage() + ". record index:" + row);
				return null;
			}
		}
	}
	
	private boolean[] blobFinished;
	private void readBlobs(int row,DbPage currentPage) throws IOException{
		Vector v = this.getBlobFiles();
		int blobCount = this.getBlobCount();
		// The flag is set before reading, so a row's blobs are attempted at most once, even if the
		// read then throws.
		if(blobCount != 0 && !blobFinished[row]){//has blobs and the blobs are not finished read
			blobFinished[row] = true;
			long[] entries = getBlobEntrys(row);// the blob entry offsets of this row 
			DbColumn[] cs = null;
			if(currentPage !=null){//for cache memory
				cs = currentPage.getBlobColumns();
			}
			// A null entry array means this row has no blob data.
			if(entries !=null)//the current row has blobs
				for(int i = 0; i < entries.length; i ++){//all blobs
					// blobOffsets[i] is where blob column i starts in the input, and entries[i] is
					// this row's offset relative to it.
					InputStream blobIs = readBlobStream(blobOffsets[i],entries[i]);
					if(cacheToFile){
						RandomAccessFile raf = (RandomAccessFile)v.elementAt(i);
						try{
							// In file mode each blob column has its own file, and the blob is
							// written at the same relative offset.
							raf.seek(entries[i]);
							copyStream(blobIs,raf);
						}catch(IOException e){
							//if occur exception, the client program should stop.
							throw new RuntimeException("when get blob occur error:" + e.getMessage()); 
						}
					}
					else{// cache to memory
						// The stream begins with the 4-byte length written by readBlobStream's
						// source, followed by the bytes.
						DataInputStream dis = new DataInputStream(blobIs);
						int blobLength = dis.readInt();
						if(blobLength < 0 || blobLength > dis.available()){
							throw new IOException("Invalid blob length: " + blobLength);
						}
						byte[] b = new byte[blobLength];
						dis.readFully(b);
						//the blob ensure is DbLongVariable instance.
						((DbLongVariable)cs[i]).setByteRow(b, row);
					}
				}
		}
	}
	
	/**
	 * Returns the length prefix together with the data. A length of 10 yields a 14-byte stream.
	 */
	private InputStream readBlobStream(long blobStart, long entry) {
		try {
			long blobStreamStart = blobStart + entry;
			input.seek(blobStreamStart);
			int blobLength = input.readInt();
			// The upper bound keeps blobLength + 4 from overflowing int.
			if (blobLength < 0 || blobLength > Integer.MAX_VALUE - 4) {
				throw new IOException("Invalid blob length: " + blobLength);
			}
			byte[] b = new byte[blobLength + 4];
			// Seeks back so the copied bytes include the length prefix.
			input.seek(blobStreamStart);
			input.read(b);
			return new ByteArrayInputStream(b);
		} catch (IOException e) {
			// if occur exception, the client program should stop.
			throw new RuntimeException("when get blob occur error:" + e.getMessage());
		}
	}
	
	/**
	 * One shared copy buffer per instance. Its callers run inside the synchronized refreshRecord.
	 */
	private byte[] copyBuffer = new byte[1024];
	private void copyStream(InputStream is,RandomAccessFile raf) throws IOException{
		int bytes = -1;
		while((bytes = is.read(copyBuffer)) != -1){
			raf.write(copyBuffer,0,bytes);
		}		
	}
	private final boolean isLocalPage(int pageNumber){
        // Linear search over the pages loaded so far.
        return localPages.contains(new Integer(pageNumber));
    }
	//position of the page data in the input
	private final long dataStart;
}
