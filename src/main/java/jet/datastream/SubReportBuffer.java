/*
 * Buffers the sub-report pages of a data stream between a producer calling cachePage and readers
 * calling nextPage or getPage, with finish marking that no more pages will come. nextPage,
 * getPage, cachePage and finish are synchronized on the buffer and pass control between threads
 * with wait and notifyAll. Without a temp file, a full buffer blocks the producer until a reader
 * removes a page. With one, each full batch of cacheSize pages is written to a temp file, and
 * getPage later reloads windows of up to cacheSize pages from it using the recorded page lengths.
 * clearMem releases the page list and deletes the temp file.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.TempFile;

/**
 * used to cache ds pages of a sub report.
 * when a temp file is used, the cached pages are written to it once cacheSize is reached
 */
public class SubReportBuffer{

	protected int cacheSize = 100;
	private Vector pages;
	//bytes of cached pages
	private int bufferedBytes = 0;
	
	//lengthes of every pages
	protected Vector pageLengthes = new Vector();
	private TempFile tempFileFactory;
	private File tempFile;
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private DSDataStreamable dataStreamable;
	private FileBlockInputStream bufIn = null;
	private boolean useTempFile = false; 

	public SubReportBuffer(int cacheSize, DSDataStreamable dataStreamable, boolean useTempFile){
		// Only a positive cacheSize replaces the default of 100.
		if(cacheSize > 0)
			this.cacheSize = cacheSize;
		pages = new Vector(cacheSize);
		this.dataStreamable = dataStreamable;
		this.useTempFile = useTempFile;
	}

	public SubReportBuffer(){}

	/**
	 * creates the temp file which backs the buffer
	 */
	void openTempBuffer(){
		// Failures other than an interrupt are only logged, leaving bufFile and out null.
		try{
			File f = new File(ReportEnv.temporaryPath);
			if(!f.isDirectory()){
				f.mkdirs();
			}
			tempFileFactory = new TempFile(ReportEnv.temporaryPath, "subDatastream");
			tempFile = tempFileFactory.createTempFile();
			bufFile = new RAFile(tempFile, "rw");
			out = new FileBlockOutputStream(bufFile);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(JRLog.L_2))
				JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
			throw e;
		} catch(Exception e){
		    if (JRLog.isError(JRLog.L_2))
				JRLog.error(JRLog.L_2, e);
		}

	}

	/**
	 * return next page in the buffer. return null if meets the end
	 */
	public synchronized DSSubReport nextPage(){
		DSSubReport report = null;
		// Takes the oldest page. When none is held it waits until cachePage or finish notifies. It
		// returns null only after finish has been called and the list is empty; an
		// InterruptedException is logged and the loop waits again.
		do{
			if(pages.size() > 0)
				report = (DSSubReport)pages.elementAt(0);
			if(report == null)
				if(finished){
					break;
				}else{
					try{
						wait();
					}catch(InterruptedException e){
						if (JRLog.isError(JRLog.L_2))
							JRLog.error(JRLog.L_2, e);
					}
				}
			else{
				pages.removeElementAt(0);
			}
		}while(report == null);
		// Wakes a producer that cachePage left waiting for room.
		notifyAll();
		return report;
	}
	
	/**
	 * get page by index
	 */
	public synchronized DSSubReport getPage(int index) throws JRStopEngineException{
		DSSubReport report = null;
		int cachedPageNum = pages.size();
		int minIndex = 0;
		int maxIndex = 0;
		if(cachedPageNum > 0){
			// Assumes the held pages are consecutive and end at the last one's page number. Three
			// pages ending at 12 cover 10 to 12, so index 11 is element 1.
			maxIndex = ((DSSubReport)pages.elementAt(cachedPageNum - 1)).getPageNum();
			minIndex = maxIndex - cachedPageNum + 1;
		}

		if ((index >= minIndex) && (index <= maxIndex)){
			report = (DSSubReport)pages.elementAt(index - minIndex);
		}
		else
		{
			if (!useTempFile)
			{
				// Without a temp file, pages are never reloaded, so this waits until the requested
				// page is cached or finish is called. In the second case it returns null if the
				// page never arrived.
				do{
					report = findCachedPage(index);
					if(report == null){
						if(finished){
							break;
						}else{
							try{
								wait();
							}catch(InterruptedException e){
								if (JRLog.isError(JRLog.L_2))
									JRLog.error(JRLog.L_2, e);
							}
						}	
					}
				}while(report == null);
				notifyAll();
			}
			else
			{
				// A request for page 1 first writes the pages still in memory to the temp file, so
				// the file holds every page, then rewinds it for reading.
				if(index == 1)
				{
					try
					{
						RandomByteArrayOutputStream bufOut0 = new RandomByteArrayOutputStream(bufferedBytes);
						PJFDataOutput subBufOut = new PJFDataOutput(bufOut0);
						for(int i = 0; i < pages.size(); i++)
						{
							((DSSubReport)pages.elementAt(i)).write(subBufOut);
						}
						out.write(bufOut0.toByteArray());
						bufOut0.close();
						pages.removeAllElements();
						bufFile.seek(0);
					} catch (IOException e) {
						if (JRLog.isError(JRLog.L_2))
							JRLog.error(JRLog.L_2, e);
					}
				}
				
				pages.removeAllElements();
				bufferedBytes = 0;
				// Sums the lengths of the existing pages from index to index + cacheSize - 1, with
				// page numbers counted from 1 against pageLengthes. With cacheSize 2, lengths {40,
				// 50, 60} and index 3, only 60 bytes are counted.
				for (int i = 0; i < cacheSize; i++)
				{
					if(index + i <= pageLengthes.size())
					{
						bufferedBytes = bufferedBytes + ((Integer)pageLengthes.elementAt(index - 1 + i)).intValue();
					}
				}
				try
				{
					if(bufIn == null){
						bufIn = new FileBlockInputStream(bufFile);
					}
					bufIn.reset(bufferedBytes);
					byte bufByte[] = new byte[bufferedBytes];
					bufIn.read(bufByte);
					RandomByteArrayInputStream bufIn0 = new RandomByteArrayInputStream(bufByte);
					PJFDataInput subBufIn = new PJFDataInput(bufIn0);
						
					for (int i = 0; i < cacheSize; i ++)
					{
						if(index + i <= pageLengthes.size())
						{
							// Reads and discards one int ahead of each page record before
							// DSSubReport.read parses it.
							subBufIn.readInt();
							report = new DSSubReport();
							report.read(subBufIn, dataStreamable);
							pages.addElement(report);
						}
					}
					bufIn0.close();
					// The window now starts at the requested page, so its first element is
					// returned.
					report = (DSSubReport)pages.elementAt(0);
									
				} catch (IOException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
			}
		}
		return report;
	}

	private DSSubReport findCachedPage(int index){
		for(int i = 0; i < pages.size(); i++){
			DSSubReport page = (DSSubReport)pages.elementAt(i);
			if(page.getPageNum() == index)
				return page;
		}
		return null;
	}

	public boolean hasTemp(){
		return bufFile != null;
	}

	/**
	 * Read only inside synchronized methods, and set by finish under the same lock.
	 */
	boolean finished = false;
	public synchronized void finish(){
		finished = true;
		notifyAll();
	}

	/**
	 * Updated only when a page arrives while the in-memory buffer is full; size reports it in that
	 * mode.
	 */
	int lastPageNum = 0;
	/**
	 * put a dataStream page into the buffer. Blocked if the buffer is full.
	 * move data to Temp file if the temp file is being used.
	 * @param report 
	 */
	public synchronized void cachePage(DSSubReport report){
		// In temp-file mode the file is opened on the first spill. The first cacheSize pages are
		// serialized into one byte array and written in a single call. pageLengthes is never
		// cleared, so it keeps one length per page for getPage to size its windows.
		if (pages.size() >= cacheSize){				
			if(useTempFile){
				if(bufFile == null){
					openTempBuffer();
				}
				try
				{
					RandomByteArrayOutputStream byteout = new RandomByteArrayOutputStream(bufferedBytes);
					PJFDataOutput subBufOut = new PJFDataOutput(byteout);
					for(int i = 0; i < cacheSize; i++){
						((DSSubReport)pages.elementAt(i)).write(subBufOut);
					}
					
					out.write(byteout.toByteArray());
					byteout.close();
					pages.removeAllElements();
					bufferedBytes = 0;
				} catch (IOException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
				
			}else{
				lastPageNum = report.getPageNum();
				// Waits until nextPage removes a page; the loop rechecks because notifyAll also
				// wakes threads waiting for other reasons.
				while (pages.size() >= cacheSize){
					try{
						wait();
					} catch (JRInterruptedException e) {
						if (JRLog.isError(JRLog.L_2))
							JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
						throw e;
					} catch(Exception e){
					    if (JRLog.isError(JRLog.L_2))
							JRLog.error(JRLog.L_2, e);
					}
				}
			}
		}
		// Notifies readers waiting in nextPage or getPage; the page's length is recorded after it
		// is added.
		pages.addElement(report);
        notifyAll();
		int length = report.length();
		bufferedBytes += length;
		pageLengthes.addElement(new Integer(length));
	}
	
	/**
	 * With a temp file this counts every page ever cached. Otherwise it is lastPageNum, which
	 * stays 0 if the buffer never filled.
	 */
	public int size(){
		if(useTempFile)
			return pageLengthes.size();
		else
			return lastPageNum;
	}

	/**
	 * Leaves pages null, so any later call that touches the page list fails. The file is closed
	 * and deleted only when a temp file was created.
	 */
	public void clearMem(){
		//clean vector
		if (pages != null)
			pages.clear();
		pages = null;
		if (tempFile != null){
			try{
				if(out != null)
					out.close();
				bufFile.close();
				tempFile.delete();
			} catch(IOException e){
				if (JRLog.isError(JRLog.L_2))
					JRLog.error(JRLog.L_2, e);
			}
		}
	}


}
