/*
 * Holds a report's generated pages in a bounded in-memory cache backed by a temporary file, and
 * hands out cursor records over the stream's data buffer. cachePage evicts the least recently used
 * page when the cache is full, serializes it (gzipped if caching is zipped) to the end of the
 * file, and records its offset and byte length. In fast-pass mode pages go straight from writer to
 * reader instead: addFastPassPage blocks while the cache is full, and getFastPassPage removes each
 * page it returns.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;

public class JDataStream extends DataStream {
	private JRecord synRecord;
	int streamId;
	/**
	 * Takes back the sections of evicted pages when the communicator's getCacheSection is set;
	 * clearMem releases them.
	 */
	DSObjectRecycler recycler = new DSObjectRecycler();
	JCommunicator jCommunicator;
	private JRecord synRecord2;
	private DSPage cachePage;
	public JDataStream() {
		super();
	}

	public JDataStream(Communicator c, int idx, int fetchSize) {		
		super(c, fetchSize);
		streamId = idx;
		jCommunicator = (JCommunicator) c;
        JReportEngine jRE = jCommunicator.getReportEngine(0);
		// Bound to report engine 0; the second record is built lazily in getSynRecord2 against the
		// engine at subIdx.
		synRecord = new SynRecord(dbBuffer, jRE);
	}

	public void close() {
		
	}

	public void clearMem() {
		super.clearMem();
		if (recycler != null)
			recycler.releaseSections();
	}

	/**
	 * The same record object is repositioned, refreshed and returned on every call, so a record
	 * obtained earlier now points at the new position.
	 */
	public JRecord getSynRecord(int indexof) {		
		synRecord.setPosition(indexof);	
		synRecord.refresh(false);
		return synRecord;
	}
	
	public JRecord getSynRecord2(int indexof) {
		if (synRecord2 == null) {
	        JReportEngine jRE = jCommunicator.getReportEngine(subIdx);
			synRecord2 = new SynRecord(dbBuffer, jRE);
		}
		synRecord2.setPosition(indexof);
		synRecord2.refresh(false);
		return synRecord2;
	}

	public DSObjectRecycler getRecycler() {
		return recycler;
	}

	public void setID(int streamId) {
		this.streamId = streamId;
	}

	public String toString() {
		return super.toString() + '@' + streamId;
	}

	public void addPage(DSPage page) {
        try {
        	// An IOException from spilling a page is logged at level 2 and swallowed; the page is
        	// then not added.
        	cachePage(page);
        } catch (IOException ioex) {
            if(JRLog.isError(2))
    		JRLog.error(2, ioex);
        }
	}

	protected void cachePage(DSPage page) throws IOException{
		DSPage cp;
        if (cachedPages.size() >= cacheSize) {
    	    // LRU keeps the newest page number at index 0, so the last element is the oldest page.
    	    int removedPage = LRU.removeLastElement();			
			cp = (DSPage) cachedPages.remove(removedPage);
    	    Object entry = getPageEntry(removedPage);
    	    // A page that already has a file entry is dropped from memory without being written
    	    // again; a later read finds it through its stored offset.
    	    if (entry == null) { //page is new page, need to put into memory file.
        		if(bufFile == null) createTempFile();        		
        		// The offset is taken before writing, so the stored length is the bytes appended
        		// by this write, which is the compressed size when zipping is on.
        		long ptr = bufFile.length();
                bufFile.seek(ptr);
        		out.seek(bufFile.length());
        		RandomByteArrayOutputStream rbaos = new RandomByteArrayOutputStream(cp.length());
        		PJFDataOutput pjfOut = new PJFDataOutput(rbaos);
        		pjfOut.setOutStatus(PJFDataOutput.LAYOUTSWAP);
        		cp.write(pjfOut);
        		byte[] buf = rbaos.toByteArray();
        		if(isCacheZip()) buf = ZipToolkit.GZip(buf);
                out.write(buf);
                rbaos.close();
            	pageEntries.put(removedPage, new Long(ptr));
            	pageLengthes.put(removedPage, new Integer((int) (bufFile.length() - ptr)));
            	if(jCommunicator.getCacheSection()){
                	recycler.recycleSections(cp);
            	}    	    			
    	    }    	    
		}
        int pn = page.getPageNum();
		cachedPages.put(pn, page);
		LRU.insertElementAt(pn, 0);		
	}
	
	public DSPage getFastPassPage (int pageNum){
		DSPage page = null;
		Communicator com = getCommunicator();
		// Outside fast-pass mode this returns null and leaves the cache unchanged; the returned
		// page, null included, is also kept in cachePage.
		if (com instanceof JCommunicator && ((JCommunicator)com).isFastPass()) {
	        page = (DSPage)cachedPages.get(pageNum);
	        if (page != null) {
	        	cachedPages.remove(pageNum);
	        }
		}
		cachePage = page;
		return page;
	}
	
	/**
	 * In fast-pass mode this blocks while the cache is full. It waits on the communicator, whose
	 * monitor the caller (breakPage) holds: the wait lets the reader into
	 * JCommunicator.getFastPassPage, which takes a page and notifies the communicator. Other modes
	 * add the page without evicting.
	 */
	public synchronized void addFastPassPage(DSPage page) {
		if (cachedPages.size() >= cacheSize) {
			Communicator com = getCommunicator();
			if (com instanceof JCommunicator && ((JCommunicator)com).isFastPass()) {	
				while (cachedPages.size() >= cacheSize) {		
					try {
						com.wait();
					} catch (JRInterruptedException e) {
						if(JRLog.isError(2))
							JRLog.error(2, "get JRInterruptedException ", e);
						// An interrupt is logged and rethrown so the wait stops; a thread interrupt
						// also stops the wait; other exceptions are logged and the wait goes on.
						throw e;
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						if(JRLog.isError(2))
							JRLog.error(2, "get InterruptedException ", e);
						throw new JRInterruptedException();
					} catch (Exception e) {
						if(JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		}
        // Unlike cachePage, this does not record the page in LRU.
        int pn = page.getPageNum();
		cachedPages.put(pn, page);	
	}
}
