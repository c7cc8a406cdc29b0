/*
 * Builds a STYLE record (opcode 659) for either a built-in style or a named one, chosen by bit 15
 * of xfIndex; length is only assigned in getLength, so output's return value relies on getLength
 * having been called first.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class is the biff STYLE record implementation.<br>
 * 自定义风格
 */
public class Style extends Biff {

short xfIndex;
byte builtinId;
byte level;
byte[] nameBytes;
byte nameLength;

public Style(short xfIndex,byte builtinId,byte level){
	this.xfIndex = xfIndex;
	this.builtinId = builtinId;
	this.level = level;
}

public Style(String name, String debugInfo){
	nameBytes = encodeTruncatedBytes(name,debugInfo);
	nameLength = (byte)nameBytes.length;
}

public final int opcode(){
	return 659;
}

public int output(RandomAccessStream stream) throws IOException{
	super.output(stream);
	writeShort(stream,xfIndex);
	if(getType() == 1){
		stream.writeByte(builtinId);
		stream.writeByte(level);
	}
	if(getType() == 0){
		stream.writeByte(nameLength);
		stream.writeByteArray(this.nameBytes);
	}
    return length + 4;
}

 public int getLength(){
	// Built-in body is xfIndex, builtinId and level, 4 bytes; named body is 2 + 1 + name bytes,
	// e.g. a 6-byte name gives 9.
	length = (getType() == 1) ? 4 : (this.nameBytes == null ? 3 : 3 + nameBytes.length);
	return length + 4;
}

protected short getType(){
     // The name-only constructor leaves xfIndex 0, so type is 0; e.g. 0x8010 yields 1.
     return (short)((xfIndex & 0x8000) >> 15);
}
 
}
