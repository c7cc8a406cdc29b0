package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * This class is implementation of Excel Workbook
 */
public class Workbook implements DataConstants{
String name;
WorkbookHeader header;

/**
 * A fixed-size cache of in-memory sheets; sheetInfos keeps one entry per added sheet, and
 * sheetCount counts the filled cache slots.
 */
Worksheet[] sheets;

WorkbookFooter footer;
ArrayList sheetInfos;
GlobalWorksheet globalWorksheet;
int sheetCount;

RandomAccessStream tempStream;
String tempFileName;

 /**
 * 构造函数
 * @param name java.lang.String
 * @param sheetCount int
 */
public Workbook(String name,int sheetCount,String debugInfo){
 header = new WorkbookHeader();
 footer = new WorkbookFooter();
 sheetInfos = new ArrayList(4);
 tempStream = new RandomAccessStream();
 // A non-positive count falls back to a cache of 4 sheets.
 if(sheetCount <= 0)
	sheetCount = 4;
 sheets = new Worksheet[sheetCount];
 this.name = name;
 globalWorksheet = new GlobalWorksheet(name);
 globalWorksheet.setSheetInfos(sheetInfos);
 // debugInfo is the file name later passed to saveToTempFile.
 tempFileName = debugInfo;
}

 /**
 * 构造函数
 * @param name java.lang.String
 */ 
public Workbook(String name,String debugInfo){
  this(name,4,debugInfo);
}

/**
* Returns the global worksheet of the workbook
* @return jet.report.xls.GlobalWorksheet
*/
public GlobalWorksheet getGlobalWorksheet(){
 return globalWorksheet;
}

/**
* Format the workbook to byte stream
* @param out java.io.OutputStream
* @exception java.io.IOException 
*/
public void output(OutputStream out) throws IOException{
	int sheetCount = sheetInfos.size();
	// An empty workbook gets one blank sheet so at least one sheet is written.
	if(sheetCount == 0){
	   add(new Worksheet("UTF-8"));
	   sheetCount = 1;
	}
	globalWorksheet.prepare();
	// check fills in the header's sector layout, so it must run after prepare and before
	// header.writeTo.
	int start = footer.check(sheetInfos,globalWorksheet,header,name);
	header.writeTo(out);
	globalWorksheet.write(out,tempStream);
	for(int i = 0 ; i< sheetCount; i++){
		// Fetching by index may evict another cached sheet to load this one.
		Worksheet sheet = getWorksheet(i);
		sheet.writeTo(out,tempStream);
		//尝试还原tempStream读写指针
		//this recover the file location after recover from worksheet
		tempStream.seek(0);
	}
	// pad the workbook stream to at least 4096 bytes, or to a whole 512 byte sector
	if(start < 4096){
		// For example, a start of 3000 writes 1096 zero bytes.
		for(int i = 0; i< 4096 - start ; i++)
		   out.write(0);
	}
    else if(start >= 4096 && start % 512 != 0){
		// For example, a start of 5000 leaves 392 bytes in the last sector, so 120 bytes of 0xFF
		// follow.
		int num = 512 - start % 512;
		for(int i=0; i<num; i++){
		   out.write(255);
		}
	}
	footer.writeFooter(out);
}

public void free() throws IOException{
	tempStream.close();
	header = null;
	globalWorksheet.release();
	globalWorksheet = null;
	int n = sheetInfos.size();
	while( --n >= 0){
		((SheetInfo)sheetInfos.get(n)).free();
	}
	// Only filled cache slots are freed; the workbook cannot be used after free.
	n = sheetCount;

	while( --n >= 0){
		sheets[n].free();
		sheets[n] = null;
	}
	footer = null;
}

/**
* add the worksheet to the workbook, replacing the least recently used sheet in memory if sheets is full
* @param sheet jet.report.xls.Worksheet
* @exception java.io.IOException 
*/ 
public void add(Worksheet sheet) throws IOException{
	// The index is the sheet's position in sheetInfos, assigned before the entry is added.
	sheet.sheetIndex = sheetInfos.size();
	if(sheetCount < sheets.length){
	   sheets[sheetCount++] = sheet;
	   sheetInfos.add(new SheetInfo(sheet));
	} 
	else{
	   // When the cache is full, the least recently used slot is reused; findLeastRecentlyUsed
	   // saves or drops that sheet first.
	   int oldLruIndex = findLeastRecentlyUsed();
	   sheets[oldLruIndex] = sheet;
	   sheetInfos.add(new SheetInfo(sheet));
	}
}

/**
* get sheet object from the sheets by sheetIndex 
* @param i int
* @return jet.report.xls.Worksheet
* @exception java.io.IOException 
*/
public Worksheet getWorksheet( int i) throws IOException{
	// Indexes at or past the number of added sheets return null.
	if(i < sheetInfos.size()){
		//check if i-th sheet is in memory, if so, return that sheet.
		for (int j = sheetCount - 1; j >= 0; --j){
			if(sheets[j].sheetIndex == i)
				return sheets[j];
		}
		//if not, load i-th sheet to memory, release the least recently used sheet first.
		int oldLRUIndex = findLeastRecentlyUsed();
		return ((SheetInfo)sheetInfos.get(i)).restore(tempStream,sheets[oldLRUIndex],i);
	}
	else
		return null;
}

/**
* get sheet object from the sheets by sheet name 
* @param sheetName String
* @return jet.report.xls.Worksheet
* @exception java.io.IOException 
*/
public Worksheet getWorksheet( String sheetName) throws IOException{
	//check if a sheet(witch sheet name is "sheetName") is in memory, if so, return that sheet.
	for(int j = sheetCount - 1; j >= 0; --j){
		// Matches ignoring case on either the name or the alternate name.
		if(sheetName.equalsIgnoreCase(sheets[j].name) || sheetName.equalsIgnoreCase(sheets[j].title))
			return sheets[j];
	}
	//if not, load a sheet to memory(witch sheet name is "sheetName"), release the least recently used sheet first.
	for(int i = 0; i < sheetInfos.size(); ++i){
		SheetInfo sheetInfo = (SheetInfo) sheetInfos.get(i);
		if(sheetName.equalsIgnoreCase(sheetInfo.getSheetName()) || sheetName.equalsIgnoreCase(sheetInfo.getTitle())){
			int oldLRUIndex = findLeastRecentlyUsed();
			return ((SheetInfo)sheetInfos.get(i)).restore(tempStream,sheets[oldLRUIndex],i);
		}
	}
	return null;
}

/**
* This decide the last recently used sheet and saves it to the temp file
* if it was modified, otherwise releases it.
* @return int
* @exception java.io.IOException
 */
int findLeastRecentlyUsed() throws IOException{
	// The search starts at the last slot, so that slot is chosen when no sheet is older than the
	// current millisecond; on equal ages the higher slot wins.
	int oldLRUIndex = sheetCount - 1;
	long diff = 0;
	long currentTime = System.currentTimeMillis();
	for(int i = sheetCount - 1; i >= 0; --i){
		long sheetVal = currentTime - sheets[i].lastAccessTime;
		if(sheetVal > diff){
			diff = sheetVal;
			oldLRUIndex = i;
		}
	}
	Worksheet sheet = sheets[oldLRUIndex];
	// Modified sheets go to the temp file; unmodified ones are only detached from their SheetInfo.
	if(sheet.modified){
		((SheetInfo)sheetInfos.get(sheet.sheetIndex)).saveToTempFile(tempStream,tempFileName);
	}else
		((SheetInfo)sheetInfos.get(sheet.sheetIndex)).worksheet = null;
	return oldLRUIndex;
}

}
