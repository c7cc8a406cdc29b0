package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Writes the directory and the block allocation tables that follow the workbook stream.
 */
public class WorkbookFooter implements DataConstants{
/**
 * 128 four-byte entries fill one 512-byte sector.
 */
public static int BLOCKSPERBAT = 128;
/**
 * An XBAT sector holds one entry fewer, because its last 4 bytes link to the next XBAT sector.
 */
public static int BLOCKSPERXBAT = BLOCKSPERBAT - 1;
/**
 * 127 * 4 = 508, the offset of that link.
 */
public static int XBATCHAINOFFSET = BLOCKSPERXBAT * 4;

int workbookSectors;
int directorySectors;
int batCount;
int xbatCount;
int dirStart;
int xbatStart;
int pos = 0;
/**
 * pos carries over between block chains, so the chains are packed into shared sectors.
 */
byte[] buffer = new byte[512];//the buffer for sector BAT
DirectoryProperty directory=  new RootProperty();

/**
* Writes the directory, the block chains and the extended BAT sectors.
* @param fileStream the output stream
*/
void writeFooter(OutputStream fileStream) throws IOException{
directory.writeTo(fileStream);
// Four properties fit in a sector; for example, 6 properties take 2 sectors and need 2 empty
// fillers.
int zeroLengthPropertyCount = directorySectors * 4 - directory.count();
if(zeroLengthPropertyCount != 0){
	Property zeroLengthProperty = new Property();
	for(int i = 0; i < zeroLengthPropertyCount; ++i){
		zeroLengthProperty.writeTo(fileStream);
	}
}
// The chains come in order: workbook sectors, directory sectors, then the sectors from dirStart
// that the header lists as BAT sectors.
writeBlockChain(fileStream,0,workbookSectors - 1);
//put an extra -2, even on blockChains with no SATs!
writeBlockChain(fileStream,workbookSectors,dirStart - 1);
writeBlockChain(fileStream,dirStart,xbatStart -1);
if(xbatCount > 0){
	writeBlockChain(fileStream, xbatStart, xbatStart + xbatCount -1);
}
//write the first SAT
if(pos < 512){
	for(int i = pos; i < 512; i += 4){
		pos += putValue(pos,-1,4);
	}
	fileStream.write(buffer);
}
if(xbatCount > 0){
	pos = 0;
	int sectorRelativeNumber = 1;//b/c we've already finished the first sector
	//sectors 0 to 108 are the START sat
	for(int i = dirStart + 109; i < dirStart + batCount; ++i){
		pos += putValue(pos,i,4);
		if(pos >= XBATCHAINOFFSET && i < dirStart + batCount - 1){
			putValue(
					XBATCHAINOFFSET,
					xbatStart + sectorRelativeNumber++,4);
			fileStream.write(buffer);
			pos = 0;
		}
	}
	//fill out the rest of the Xbat sector with FFFF FFFF
	for(int i = pos; i < 508; i += 4){
		pos += putValue(pos,-1,4);
	}
	//the last Xbat sector
	putValue(XBATCHAINOFFSET,-2,4);
	fileStream.write(buffer);
}
}

/**
* Writes a linear block chain from loValue to hiValue.
* @param fileStream the output stream
* @param loValue the first block of the chain
* @param hiValue the last block of the chain
*/
void writeBlockChain(OutputStream fileStream, int loValue, int hiValue) throws IOException{
//in the linear fashion this writer uses, we automatically know then next block value
//so we can write it out on the fly
for(int i = loValue; i < hiValue; ++i){
	pos += putValue(pos,i + 1,4);
	if(pos >= 512){
		fileStream.write(buffer);
		pos = 0;
	}
}
//the last block in a chain is always 0xFFFFFFFE
pos += putValue(pos,-2,4);
if(pos >= 512){
 fileStream.write(buffer);
 pos = 0;
}
}

/**
* put integer to byte buffer from the pos.
* @param pos the begin byte position
* @param value the value to write, little endian
* @param bytes the number of bytes to write
* @return the number of bytes written
*/
int putValue(int pos, int value, int bytes){
// Little endian: putValue(0, -2, 4) stores FE FF FF FF.
int end = bytes + pos;
long tempL = value;
for(int i = pos; i < end; ++i){
	buffer[i] = (byte)(tempL&0xFF);
	tempL >>= 8;
}
return bytes;
}

/**
* Computes the sector layout and writes it into the header.
* @param sheetInfos the sheet infos
* @param globalWorksheet the global worksheet
* @param header the workbook header
* @param name the workbook name
* @return the size of the workbook stream
*/
int check(ArrayList sheetInfos, GlobalWorksheet globalWorksheet,WorkbookHeader header,String name){
int prevBatCount = 0;
int prevXbatCount = 0;

int workbookSize = globalWorksheet.setSheets(sheetInfos,name);
// The workbook stream is never sized below 4096 bytes, matching the padding in Workbook.output.
directory.add(new DocumentProperty("Workbook", workbookSize < 4096 ? 4096 : workbookSize));
directory.sort();

// For example, 10000 bytes round up to 20 sectors of 512.
workbookSectors = ((workbookSize < 4096 ? 4096: workbookSize) + 512 - 1) / 512;
directorySectors = (directory.count() + 4 - 1) / 4;
// Two passes make the BAT sectors also cover themselves; 20 workbook sectors and 1 directory
// sector give 1 BAT sector.
batCount = (workbookSectors + directorySectors)/ BLOCKSPERBAT + 1;//does not consider # of XBAT sectors
batCount = (workbookSectors + directorySectors + batCount)/ BLOCKSPERBAT + 1;//accounts for # of XBAT sectors
dirStart = workbookSectors + directorySectors;
// first directory sector
header.writeValue(
		48,
		workbookSectors,
		4);
// At most 109 entries from offset 76 reach byte 76 + 436 = 512.
int bbdBlockCount = batCount < 109 ? batCount : 109;
int bbdListCurrentOffset = 76;
for(int i = 0; i < bbdBlockCount; ++i){
	bbdListCurrentOffset += header.writeValue( bbdListCurrentOffset, dirStart + i, 4);
}
if(batCount > 109){
	xbatCount = ((batCount - 109) + BLOCKSPERXBAT -1 )/ BLOCKSPERXBAT;
	// Repeats until the counts settle, since XBAT sectors need BAT entries too.
	while( batCount != prevBatCount || xbatCount != prevXbatCount){
		prevBatCount = batCount;
		prevXbatCount = xbatCount;
		batCount = (workbookSectors + directorySectors + xbatCount + batCount) / BLOCKSPERBAT + 1;
		xbatCount = ((batCount - 109) + BLOCKSPERXBAT - 1) / BLOCKSPERXBAT;
	}
	xbatStart = dirStart + batCount;
	// number of Xbat sectors
	header.writeValue(
			72,
			xbatCount,
			4);
	// first Xbat sector
	header.writeValue(
			68,
			xbatStart,
			4);
}
else
	xbatStart = dirStart + batCount;
// number of BAT sectors
header.writeValue(
		44,
		batCount,
		4);
return workbookSize;
}
}
