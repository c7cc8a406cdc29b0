/*
 * Keeps variable-length records in fixed-size pages, addressed by a long whose high bits hold a
 * page number and whose low pageShift bits hold an offset in that page. putBytes writes a 4-byte
 * length header and then the data into the current page, rotating to a new page when one fills, so
 * a record's data can run across pages. A ring of cacheSlots pages keeps pages in memory at page
 * number modulo cacheSlots. Once there are more pages than slots, pages go to an ICacheFiles at
 * page number times pageSize and getPage reads them back on demand. One lock guards the slots and
 * the current page; hibernate and active move the pages out to the file and back.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

/**
 * An in memory data cache
 */
class MemoryCache {

	static DSLog log = DSLog.getDSLog(MemoryCache.class.getName());

	/**
	 * pageSize is the configured page size in KB times 1024; pageShift is the bit count used for
	 * an offset below pageSize, and pageMask keeps those low bits.
	 */
	private final int pageSize;
	private final int pageShift;
	private final int pageMask;
	// cacheSlot == maxpageNumber
	private int cacheSlots = 0;
	private CacheAttributes attrs = null;
	private int pageCount = 0;
	private Page curPage = null;
	private ICacheFiles cacheFile = null;

	/**
	 * Page n is held at pages[n % cacheSlots] while it is in memory.
	 */
	private Page[] pages = null;
	
	private Object lock = new Object();
	/**
	 * Scratch buffers for length headers, kept separate per caller: buf for putBytes, b for
	 * getBytes and update_buf for updateBytes.
	 */
	private byte[] buf = new byte[4];
	private byte[] b = new byte[4];
	private byte[] update_buf = new byte[4];
	/**
     * Creates an in memory data cache
     */
	MemoryCache(CacheAttributes attrs) {
		this.attrs = attrs;
		cacheSlots = attrs.getCacheSlots();
		int pagesInMemory = attrs.getDataPageSize();
		pages = new Page[cacheSlots];
		pageSize = pagesInMemory * 1024;
		pageShift = pageShift(pageSize);
		pageMask = (1 << pageShift) - 1;
		curPage = new Page(pageCount, pageSize);
	}
	
	/**
	 * Smallest exponent of at least 10 whose power of two reaches pageSize; for example, a 3 KB
	 * page (3072) gives 12, because 4096 is the first power at or above it.
	 */
	private static int pageShift(int pageSize) {
		for (int ct = 10; ct < 32; ct++) {
			if ((1 << ct) >= pageSize) {
				return ct;
			}
		}
		return 31;
	}

	/*
	 * Writes a 4 byte length header followed by the bytes, continuing on
	 * following pages when the current page is full.
	 */
	public long putBytes(byte[] bytes, int off, int len) {
		// A header is never split across pages: with fewer than 4 bytes left, the page is rotated
		// first.
		if (curPage.remaining() < 4) {
			rotatePage();
			int capacity = pageSize;
		}
		int EndPos = off + len;
		int pos = off;
		int remaining = curPage.remaining();
		long ret = 0;
		// The address is the page number shifted by pageShift, OR'd with the write position; for
		// example, page 2, position 100 and pageShift 12 give 8192 + 100 = 8292.
		ret = ((long) curPage.index) << pageShift
				| ((long) curPage.getWritePosition());
		buf[ 0] = (byte) (len >> 24);
		buf[ 1] = (byte) (len >> 16);
		buf[ 2] = (byte) (len >> 8);
		buf[ 3] = (byte) len;
		curPage.write(buf, 0, 4);
		remaining = curPage.remaining();
		// Each pass fills what the current page has room for; when data is left over, a new page
		// follows with a full pageSize of room.
		while (true) {
			int write = (EndPos - pos) > remaining ? remaining : EndPos - pos;
			curPage.write(bytes, pos, write);
			pos += write;
			if (pos == EndPos) {
				break;
			}
			rotatePage();
			remaining = pageSize;
		}
		return ret;
	}

	  /**
	   * Retires curPage into its slot and makes the page with the next number current. While
	   * pageCount is below cacheSlots the retired page is stored and a new buffer is made. Above
	   * cacheSlots, the slot's occupant is written back if dirty and its buffer becomes the new
	   * current page. Exactly at cacheSlots, the slots are first flushed to the cache file.
	   */
	  private void rotatePage() {
		synchronized(lock) {
		  if(pageCount < cacheSlots) {
			  curPage.setDirty(true);
			  pages[curPage.index % cacheSlots] = curPage;
			  curPage = new Page(0, pageSize); //不填充了
		  }
		  else if (pageCount > cacheSlots) {
		      Page p = pages[curPage.index % cacheSlots];
		      if (p == null) {
		    	  p = new Page(0, pageSize);
		      } else if (p.isDirty()) {
		    	  writeBack(p);
		      }
		      curPage.setDirty(true);
		      pages[curPage.index % cacheSlots] = curPage;
			  curPage = p;
		  } else { // 第一次rotate,将pages的内容刷到文件里
			  try {
				  // The first time, the cache file is created and every slot is written to it in
				  // array order; later, only dirty slots are written back to their positions.
				  if (cacheFile == null) {
					  cacheFile = CacheFilesFactory.createCacheFiles(attrs);
					  for(int i = 0; i< pages.length; ++i) {
						  cacheFile.sequenceWrite(pages[i].getData());
						  pages[i].setDirty(false);
					  }
				  } else {
					  for (int i = 0; i < pages.length; ++i) {
						  if (pages[i] != null && pages[i].isDirty()) {
							  writeBack(pages[i]);
							  pages[i].setDirty(false);
						  }
					  }
				  }
			  } catch (IOException ex) {
				  throw new RuntimeException(ex);
			  }
			  Page p = pages[curPage.index % cacheSlots];
			  if (p == null) {
				  p = new Page(0, pageSize);
			  }
			  curPage.setDirty(true);
			  pages[curPage.index % cacheSlots] = curPage;
			  curPage = p;
		  }
		  // The new current page takes the next number and writes from offset 0; its old buffer
		  // contents are not cleared.
		  pageCount++;
		  curPage.index = pageCount;
		  curPage.resetPosition();
		}
	  }
	
	/**
	 * Copies up to take bytes of the record at address, starting offset bytes into its data, into
	 * bytes at dataOffset, and returns how many were copied; take is cut to what is left of the
	 * record after offset.
	 */
	public int getBytes(long address, int offset, byte[] bytes,
			int dataOffset, int take) {
		int pageId = (int) (address >> pageShift);
		int off = (int) address & pageMask;
		
		Page p;
		int length;
		synchronized (lock) {
			p = getPage(pageId); // 在锁内读取长度
			p.read(off, b, 0, 4);
			length = b[0] << 24  // // 安全？session共享cache？
	        | (b[1] & 0xff) << 16
	        | (b[2] & 0xff) << 8
	        | (b[3] & 0xff);
		}
		// Skipping the header and offset can pass the end of the page, so the position moves onto
		// a following page; for example, pageSize 4096, off 4000 and offset 200 give 4204, which
		// is page + 1 at offset 108.
		off += (offset + 4);
		if(off > pageSize) {
			int pDelta = off / pageSize;
			pageId += pDelta;
			off -= pDelta * pageSize;
		}
		
		int EndPos = 0;
		int curPos = dataOffset;
		int pos = off;
		synchronized (lock) {	
			p = getPage(pageId);
			int remaining = pageSize - pos;
			
			if(take > length - offset) {
				take = length - offset;
			}
			EndPos = dataOffset + take;
			while (true) {
				int read = (EndPos - curPos) > remaining ? remaining : EndPos
						- curPos;
				p.read(pos, bytes, curPos, read);
				curPos += read;
				if (curPos == EndPos) {
					break;
				}
				pos = 0;
				remaining = pageSize;
				pageId++;
				p = getPage(pageId);
			}
		}
		return take;
	}

	/**
	 * Looks in the current page first, then in the slot. On a miss it writes back the slot's dirty
	 * occupant, reads the page from the cache file at pageId * pageSize and stores it clean in
	 * that slot.
	 */
	private Page getPage(int pageId) {
		// Could do some read ahead trickery in here.
		synchronized(lock) {
			if(curPage.index == pageId) {
				return curPage;
			}
			Page p = pages[pageId % cacheSlots];
			if (p == null) {
				p = new Page(pageId, pageSize);
				try {
					cacheFile.seek((long) pageId * pageSize);
					cacheFile.RandomRead(p.getData());
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
				p.setDirty(false);
				pages[pageId % cacheSlots] = p;
				return p;
			}
			if (p.index == pageId) {
				return p;
			} 
			if (p.isDirty()) {
				writeBack(p);
			} 
			try {
				cacheFile.seek((long) pageId * pageSize);
				cacheFile.RandomRead(p.getData());
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			p.index = pageId;
			p.setDirty(false);
			pages[pageId % cacheSlots] = p;
			
			return p;
		}
	}

	public void close() {
		if (log.isDebugEnabled())
			log.externalDebug(6207, new Object[]{"this cache use page number:" + pageCount});
		pages = null;
		if (cacheFile != null) {
			cacheFile.close();
		}
	}

	/**
	 * Overwrites the record in place only when the new data is no longer than the stored length.
	 * The header takes the new length and the data is copied from bytes at offset, across pages as
	 * in getBytes. Returns false without any change when the data would not fit.
	 */
	public boolean updateBytes(long address, byte[] bytes, int offset,
			int take) {

		int pageId = (int) (address >> pageShift);
		int off = (int) address & pageMask;
		
		synchronized(lock) {
		   Page p = getPage(pageId);
		   p.read(off, update_buf, 0, 4);
		   int length = update_buf[0] << 24  // // 安全？session共享cache？
           | (update_buf[1] & 0xff) << 16
           | (update_buf[2] & 0xff) << 8
           | (update_buf[3] & 0xff);
		   if (length < take) {
			  return false;
		   }  else {
			   update_buf[0] = (byte) (take >> 24);
			   update_buf[1] = (byte) (take >> 16);
			   update_buf[2] = (byte) (take >> 8);
			   update_buf[3] = (byte) take;
			   p.update(off, update_buf, 0, 4);
		   }
		}
		
		off += 4;
		if(off > pageSize) {
			int pDelta = off / pageSize;
			pageId += pDelta;
			off -= pDelta * pageSize;
		}
		
		int EndPos = 0;
		int curPos = offset;
		int pos = off;
		synchronized (lock) {	
			Page p = getPage(pageId);
			int remaining = pageSize - pos;
			EndPos = offset + take;
			int updated = 0;
			while (true) {
				int u = (EndPos - curPos) > remaining ? remaining : EndPos
						- curPos;
				p.update(pos, bytes, curPos, u);
				curPos += u;
				updated += u;
				if (curPos == EndPos) {
					break;
				}
				pos = 0;
				remaining = pageSize;
				pageId++;
				p = getPage(pageId);
			}
			return updated == take;
		}
	}

	public DataCacheInfo getDataCacheInfo() {
		DataCacheInfo dci = new DataCacheInfo();
		// Counts the slots in use, at most cacheSlots, plus the current page, each pageSize bytes;
		// for example, 10 pages, 8 slots and 4096-byte pages give 9 * 4096 = 36864.
		dci.setUsedMemory(Math.min(pageCount, cacheSlots) * pageSize +  pageSize);
		return dci;
	}

	/**
	 * Makes a fresh, empty slot array and reloads only the current page from the cache file; other
	 * pages come back later through getPage.
	 */
	public void active() {
		pages = new Page[cacheSlots];
		byte[] data = new byte[pageSize];
		try {
			cacheFile.seek((long) curPage.index * pageSize);
			cacheFile.RandomRead(data);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		curPage.setData(data);
	}

	/**
	 * Writes every dirty slot and the current page to the cache file, creating one if none exists
	 * yet. It then drops the slot array and the current page's buffer, so only the file holds the
	 * data until active is called.
	 */
	public void hibernate() {
		if (cacheFile == null) {
			try {
				cacheFile = new CacheFiles(attrs);
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		int l = pages.length;
		for (int i = 0; i < l; i++) {
			Page p = pages[i];
			if (p != null && p.isDirty()) {
				writeBack(p);
			}
		}
		pages = null;
		writeBack(curPage);
		curPage.setData(null);
	}

	/**
	 * Writes the page to its place in the file, its index times pageSize.
	 */
	private void writeBack(Page p) {
		try {
			cacheFile.seek((long) p.index * pageSize);
			cacheFile.randomWrite(p.getData());
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

}
