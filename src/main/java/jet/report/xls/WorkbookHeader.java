/*
 * Builds a fixed 512-byte header block once, in the constructor, and copies it to a stream with
 * writeTo. The constructor moves a running offset through the buffer and stores each field
 * little-endian with writeLong and writeValue. It then fills the tail with 0xFF. free drops the
 * buffer, so it belongs after the last writeTo.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;

class WorkbookHeader implements DataConstants{
	public static final int HEADERLENGTH=512;
	public static final long SIGNATURE=-2226271756974174256l;
	private static final int INT_SIZE=0x4;
	private static final int CLSID_VALUE=0x0;
	private static final int MINOR_VERSION=0x3e;
	private static final int MAJOR_VERSION=0x3;
	private static final int BYTE_ORDER=0xfffe;
	private static final int SECTOR_SHIFT=0x9;
	private static final int MINI_SECTOR_SHIFT=0x6;
	private static final int RESERVED_VALUE=0x0;
	private static final int TRANSACTION_VALUE=0x0;
	public static final int BATCOUNTOFFSET=0x2c;
	public static final int PROPERTYSTARTOFFSET=0x30;
	public static final int SBATSTARTOFFSET=0x3c;
	public static final int XBATSTARTOFFSET=0x44;
	public static final int XBATCOUNTOFFSET=0x48;
	public static final int BATARRAYOFFSET=0x4c;
	public static final int MAXBATSINHEADER=109;
	private byte []buffer=new byte[HEADERLENGTH];
	
	WorkbookHeader(){
		int offset=0;
		offset += writeLong(offset, SIGNATURE);
		for(int i=0;i< 4;i++){
			offset += writeValue(offset, 0, INT_SIZE);
		}
		offset += writeValue(offset, MINOR_VERSION, 2);
		offset += writeValue(offset, MAJOR_VERSION, 2);
		offset += writeValue(offset, BYTE_ORDER, 2);
		offset += writeValue(offset, SECTOR_SHIFT, 2);
		offset += writeValue(offset, MINI_SECTOR_SHIFT, INT_SIZE);
		offset += writeValue(offset, RESERVED_VALUE, INT_SIZE);
		offset += writeValue(offset, 0, INT_SIZE);
		// Fields from here are written at named offsets, and each one (0x2c, 0x30, 0x3c, 0x48)
		// equals the running offset at that point, so adding the returned size keeps offset in
		// step.
		offset += writeValue(BATCOUNTOFFSET, 0, INT_SIZE);
		offset += writeValue(PROPERTYSTARTOFFSET, -2, INT_SIZE);
		offset += writeValue(offset, 0, INT_SIZE);
		//offset=0x38
		offset += writeValue(offset, 4096, INT_SIZE);
		offset += writeValue(SBATSTARTOFFSET, -2, INT_SIZE);
		offset += writeValue(offset, 0, INT_SIZE);
		//now,offset=0x44
		offset += writeValue(offset, -2, INT_SIZE);
		offset += writeValue(XBATCOUNTOFFSET, 0, INT_SIZE);
		//now,offset=0x4C,the 109 BATs,each is 4 Bytes
		for(;offset< HEADERLENGTH;offset++){
			buffer[offset] = (byte)0xFF;
		}
	}
	void writeTo(OutputStream os)throws IOException{
		os.write(buffer);
	}
	
	int writeLong(int offset, long value){
		for(int i=offset;i< offset+8;i++){
			buffer[i] = (byte)(value&0xFF);
			value = value>>8;
		}
		return 8;
	}
	/**
	 * Stores the least significant byte first; the arithmetic shift sign-fills negatives, so -2 in
	 * four bytes becomes FE FF FF FF.
	 */
	int writeValue(int offset, int value, int bytes){
		for(int i=offset;i< offset+bytes;i++){
			buffer[i] = (byte)((long)value&0xFF);
			value = value>>8;
		}
		return bytes;
	}
	
	private long readLong(int i){
		return readUnsigned(i, 8);
	}
	private int readInt(int i){
		return (int)readUnsigned(i, 4);
	}
	private short readShort(int i){
		return (short)readUnsigned(i, 2);
	}
	private byte readByte(int i){
		return (byte)readUnsigned(i,1);
	}
	// reads a little-endian value of len bytes
	private long readUnsigned(int offset, int len){
		long result=0;
		byte[]temp=new byte[len];
		// Reversing puts the most significant byte first, so bytes FE FF read with len 2 give
		// 0xFFFE.
		for(int i=0,j=offset+len;i< len;i++){
			temp[i] = buffer[--j];
		}
		result = ((long)temp[0])&0xff;
		for(int i=1;i< len;i++) {
			result = (result<<8)+(((long)temp[i])&0xff);
		}
		return result;
	}
	
	/**
	 * Later writeTo or write calls hit the null buffer.
	 */
	void free(){
		this.buffer=null;
	}
}
