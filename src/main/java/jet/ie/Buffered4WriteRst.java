/*
 * Packs ints and raw bytes into a 30720-byte buffer and writes it out as blocks. Each block is an
 * int length followed by the bytes, GZip-compressed when zipped is set. Every putInt records its
 * in-block offset. Before each block is written, writeIndex seeks back to the index area at base
 * and writes one 12-byte entry (block offset as a long, in-block offset as an int) per pending
 * record, then returns. finish must be called last to write the final block, and it releases the
 * buffer.
 */
package jet.ie;

import java.io.IOException;
import java.util.ArrayList;

import jet.dataengine.util.DSLog;
import jet.ie.io.PJFDataOutput;

public class Buffered4WriteRst {
	public static final int MAXPOSITION = 30720;
	public static final int ONERECORDINFOSIZE = 12;
	/**
	 * In-block offsets of the ints added since the last block was written.
	 */
	private ArrayList pending = new ArrayList();
	private int bufferPos = -1;
	private byte[] buffer = new byte[MAXPOSITION];
	private PJFDataOutput out;
	private long base = 0;
	private long recordPos = 0;
	private int recordCount =0;
	private boolean zipped = true;	
	private int flushedCount = 0;
	private static DSLog log;
	
	public Buffered4WriteRst(PJFDataOutput out,long base,boolean zipped) {
		log = DSLog.getDSLog( "DSCN_CA: " + getClass().getName() );
		this.out = out;
		bufferPos = 0;
		this.base = base;
		flushedCount = 0;
		this.zipped = zipped;		
	}

	public void putInt(int data)throws IOException{		
		// The check before each byte lets an int straddle two blocks. Only the first byte's offset
		// is indexed, and the reader follows on into the next block.
		flushIfFull( bufferPos );
		recordCount++;
		pending.add(new Integer(bufferPos));
		buffer[bufferPos++] = (byte) (data >> 24);
		flushIfFull( bufferPos );
		buffer[bufferPos++] = (byte) (data >> 16);
		flushIfFull( bufferPos );
		buffer[bufferPos++] = (byte) (data >> 8);
		flushIfFull( bufferPos );
		buffer[bufferPos++] = (byte) (data >> 0);
	}
	
	private void flush() throws IOException{		
		writeIndex();		
		if (zipped) {
			// The whole buffer is written regardless of bufferPos, so every uncompressed block is
			// exactly 30720 bytes.
			byte[] compressData = ZipToolkit.GZip(buffer);
			final int compressLength = compressData.length;
			out.writeInt(compressLength);
			out.write(compressData);
			compressData = null;
		}
		else{
			final int bufferLength = buffer.length;
			out.writeInt( bufferLength );
			out.write( buffer );				
		}		
		bufferPos = 0;
	}
	
	private void flushIfFull(int pos )throws IOException{
		if (pos == MAXPOSITION){
			flush();
		}		
	}
	
	public void putBytes(byte[] src,int srcCount) throws IOException{
		for( int i  = 0; i < srcCount; i++ )
		{
			flushIfFull( bufferPos );			
			buffer[bufferPos++] = src[i];
		}
		// Flushes at once when the last byte exactly fills the buffer.
		flushIfFull( bufferPos );	
	}
	
	public void finish() throws IOException{
		log.debug("[Write buffcursor] record size:"+recordCount);
		flush();
		buffer = null;
	}
	
	//index format:blockPosition(long) valuePosition(int) 
	private void writeIndex()throws IOException{
		// With no new records, the index needs no seek.
		if(flushedCount == recordCount)
			return;
		// The offset, relative to base, of the block about to be written. Entry i goes to base +
		// 12*i: after 3 records have been indexed, the next entry starts at base+36.
		recordPos = out.getPosition() - base;
		out.seek(base + Buffered4WriteRst.ONERECORDINFOSIZE * flushedCount);
		flushedCount = recordCount;
		for(int i = 0;i < pending.size();i++){
			out.writeLong(recordPos);
			out.writeInt(((Integer)pending.get(i)).intValue());
		}
		pending.clear();
		// Seeks back to the data end so the block follows the previous ones.
		out.seek(recordPos + base);
	}

}
