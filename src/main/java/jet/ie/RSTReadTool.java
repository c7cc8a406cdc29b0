/*
 * Decodes a versioned binary report stream into header, parallel-layout, page, template,
 * record-declaration and record-buffer objects. Each reader pulls fields in a fixed order, and
 * many fields appear only when the stream version reaches a set threshold, so one wrong gate
 * shifts every later read. The static sub-report name table links two readers: readParallelInfo
 * fills it, and readTemplate later looks up sub-report indexes in it for newer versions, so it
 * must be read first. readDbBuffer picks a paged or a column-based buffer cursor from the version.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.DSTemplate;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.rptengine.LayoutRunTimeInfo;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class RSTReadTool {

    /**
     * Reads a block header field by field in stream order, adding optional sections as the version
     * crosses each threshold; for example, version 0x40001 reads the TOC properties and template
     * but not the precision and encoding fields, which need a version above 0x40001.
     */
    public static RSTBlockHeader readBlockHeader(PJFDataInput input) throws IOException, JRStopEngineException {
        int version = input.getVersion();
        RSTBlockHeader header = new RSTBlockHeader();
        header.tag = new byte[3];
        input.read(header.tag);           // read version
        header.version = input.readInt();     // nSubQueryID
        header.magic = input.readLong();    // reportStart
        header.blockId = input.readInt();     // reportLength
        header.creationTime = input.readUTC();     // cal begin
        header.modificationTime = input.readUTC();     // cal finish
        header.dirty = input.readBoolean(); // bFromJET
        // Each gated block below must match the writer's gates exactly, since an extra or missing
        // field misaligns every later read.
        if (version >= 0x00C) {
            header.transparent = (input.readByte() != 0);
            header.background = input.readInt();
        }
        if (version > 0x20005) {
            input.read(header.reservedShort);   // forms reserved
            input.read(header.reservedPad);   // forms reserved
            input.read(header.guid);   // forms reserved
        }
        if (version > 0x20006) {
            input.read(header.reservedBytes);
        }

        if (version > 0x20011) {
            header.excelBufSize = input.readInt();
            header.rootLabel = input.readUTF();
        }

        if (version >= 0x20014) {
            header.toc.readProperties(input,null);
           	if(version >= 0x40001){
           		header.toc.readTemplate(input);
           	}
            header.rowsPerSheet = input.readInt();
            header.bPreDefineCo = input.readBoolean();
        }

        if (version >= 0x20015) {
            header.embFonts = input.readUTF();
            header.colWidthList = input.readUTF();
        }

        //check high preceison mode
        if (version > 0x40001) {
            header.isHighPrecision = input.readBoolean();
            header.fromEncoding = input.readInt();
            header.toEncoding = input.readInt();
        }

        if (version >= 0x40020) {
            header.attributes = readNameTable(input);
            header.properties = readTemplateGroups(input);
            header.labels = readShortPairs(input);
            header.extras = readStringPairs(input);
        }

        // The sheet name is present only when the preceding boolean is true, so a false flag
        // consumes one byte and leaves the name unset.
        if (version >= 0x40110) {
            boolean hasExcelSheetName = input.readBoolean();
            if (hasExcelSheetName)
                header.excelSheetName = input.readUTF();
        }
        
        if (version >= 0x40210) {
            boolean hasLayoutInfo = input.readBoolean();
            if (hasLayoutInfo) {
            	LayoutRunTimeInfo lrt = new LayoutRunTimeInfo();
            	lrt.read(input, version);
            	header.layoutInfo = lrt;
            }
        }

        return header;
    }
    
    
    /**
     * Reads the parallel positions and the sub-report name index table.
     * @return parallel Info 
     */
    public static ParallelInfo readParallelInfo(PJFDataInput input) throws IOException {
    	int version = input.getVersion();
    	int subNameCount = 0;
    	ParallelInfo info = new ParallelInfo();
    	if (version >= 0x20017) {
            short paraSize = input.readShort();
            info.setParaSize(paraSize);
            if (paraSize > 0) {
                for (int i = 0; i < paraSize; i++) {
                    info.paraPos[i] = input.readShort();
                    info.paraLen[i] = input.readShort();
                }
            }
        }

        if (version >= 0x20005) {
            // Every name is written into both the returned info and the shared static table, so
            // entries from earlier calls stay and a repeated name is overwritten with the newer
            // index.
            subNameCount = input.readShort();
            for (int l = 0; l < subNameCount; l++) {
                String subName = input.readUTF();
                short nameIndex = input.readShort();
                info.nameIndex.put(subName, new Integer(nameIndex));
                subNameIndex.put(subName, new Integer(nameIndex));
            }
        }    	
        return info;
    }
    
    /**
     * Page formatting information
     */
    public static PageDecl readPageDecl(PJFDataInput input) throws IOException {
    	PageDecl decl = new PageDecl();
    	
        decl.width = input.readInt();         // width of page
        decl.height = input.readInt();        // height of page
        decl.pageOrient = input.readInt();    // page orientation
        decl.leftmargin = input.readInt();    // left margin of page
        decl.rightmargin = input.readInt();   // right margin of page
        decl.topmargin = input.readInt();     // top margin of page
        decl.bottommargin = input.readInt();  // bottom margin of page
        decl.pageCount = input.readInt();     // pages within this block
    	return decl;
    }

    /**
     * Shared by all callers and never cleared here; readTemplate relies on it to resolve
     * sub-report indexes.
     */
    private static Hashtable subNameIndex = new Hashtable(10);

    /**
     * Returns the live table, so changes made by a caller are seen by later template reads.
     */
    public static Hashtable getSubNameIndex() {
        return subNameIndex;
    }

    /**
     * Reads templateSize templates, keyed by their Short position, and for each visible sub-report
     * template asks the reader to load that sub-report's templates before going on.
     */
    public static Hashtable readTemplate(RSTBlockReader reader, PJFDataInput input) throws IOException, VersionException {
        int subIndex = 1;
        Hashtable hash = new Hashtable();
        int templateSize = input.readInt();
        String nameTable[] = null;
        // The database field name table exists only from version 0x04 and is handed to each
        // template's property reader; older streams pass null.
        if (input.getVersion() >= 0x04) {
            short dbfieldLength = input.readShort();
            nameTable = new String[dbfieldLength];
            for (int i = 0; i < dbfieldLength; i++)
                nameTable[i] = input.readUTF();
        }
        int version = input.getVersion();
        for (int t = 0; t < templateSize; t++) {
            int templateType = 0;
            boolean selfContained = false;
            // Version 0 is treated like the newest format, so it reads an int type; only non-zero
            // versions below 0x20019 use a short.
            if (version < 0x20019 && version != 0)
                templateType = input.readShort();
            else
                templateType = input.readInt();

            selfContained = (input.readInt()) == 1;
            // a text object inside a table is read as a plain text object
            if ((templateType & 0x1000) == 0x1000 &&
                    (templateType & 0x100) == 0x100) {
                templateType = 0x1000;
                input.readBoolean();
            }
            DSTemplate template = DSTemplate.makeTemplate(templateType, selfContained);
            // Text-field templates take the next boolean as their flag; type 129 has the same
            // boolean but it is only skipped.
            if(template instanceof TextobjFieldable) {
            	((TextobjFieldable)template).setTextobjFieldable(input.readBoolean());
            }else if (templateType == 129) {
            	input.readBoolean();
            }
            template.readProperties(input, nameTable);
            hash.put(new Short((short) t), template);
            // sub-report templates
            if (templateType == 33 || templateType == 37 || templateType == 45 ||
                templateType == 262179) {
            	String key = null;
            	// Newer streams key sub-reports by the runtime instance name and older ones by the
            	// report name; the key is lowercased so lookups ignore case.
            	if(input.getVersion() >= 0x40001){
            		key = (String) template.getPropertyByName("RunTimeInstName").getObject();//runtime instance name, make sure unique.
            	}
            	else
            		key = (String) template.getPropertyByName("Report").getObject();
            	key = key.toLowerCase();
                boolean suppressed;
                // A missing or non-Boolean Suppressed property counts as not suppressed.
                try {
                    suppressed = ((Boolean)template.getPropertyByName("Suppressed").getObject()).booleanValue();
                } catch (ClassCastException ex) {
                    suppressed = false;
                } catch (NullPointerException ex){
                	suppressed = false;
                }
                Vector subVector = new Vector(3);
                if (!subVector.contains(key) && !suppressed) {
                    subVector.addElement(key);
					// Old streams number sub-reports in the order met, starting at 1: the first
					// gets 1 and triggers readTemplates(1), the second gets 2.
					if(input.getVersion() < 0x20005){
						subNameIndex.put(key, new Integer(subIndex++));
						reader.readTemplates(subIndex - 1); //subIndex has increased.
					} else {
						// Newer streams take the index stored by readParallelInfo; a key not in
						// the table loads no nested templates.
						Integer ind = ((Integer)subNameIndex.get(key));
						if( ind != null){
							int index=ind.intValue();
							subIndex = index +1;
							reader.readTemplates(subIndex - 1); //subIndex has increased.
						}
					}
                }
            }
        }
        return hash;
    }

    /**
     * Reads column descriptors, then the block layout; the record size is read only when the input
     * reports a version.
     */
    public static RecordDecl readRecordDecl(DataInput input) throws IOException {
        RecordDecl decl = new RecordDecl();
        
        short colSize = input.readShort();
        if (input instanceof VersionControlable){
        	int version = ((VersionControlable)input).getVersion();
        
		        // Non-zero versions below 11 store the record size as a short; version 0 and newer
		        // use an int.
		        if(version < 11 && version != 0)
		        	decl.recSize = (int)input.readShort();
		        else
		        	decl.recSize = input.readInt();
        }
        decl.colDescs = new DbColDesc[colSize];
        
        short colType;
        String colName= null;
        int colLen= 0;
        short colDigit= 0;
        short colScale= 0;
        int colFlag;
        String colCharset= null;
        for (int i = 0; i < colSize; i++) {
            colType = input.readShort();
            colName = input.readUTF();
            int version = ((VersionControlable)input).getVersion();
            
            // Column length is a short only for non-zero versions below 0x20019, the same rule the
            // template type width uses.
            if(version < 0x20019 && version != 0)
           		colLen = (int)input.readShort();
            else
               	colLen = input.readInt();
            
            colDigit = input.readShort();
            colScale = input.readShort();
            input.readShort(); // nulls, not used
            colFlag = input.readInt();
            colCharset = input.readUTF();
            input.readBoolean(); // not used
            
            decl.colDescs[i] = new DbColDesc(colName, colType, colLen, colDigit, colScale);
            decl.colDescs[i].setFlag(colFlag);
            decl.colDescs[i].setEncodingName(colCharset);
        }

        // Records per block, block size and record count follow the last column and feed
        // readPagedDbBuffer.
        decl.recordsPerBlock = input.readShort();
        decl.blockSize = input.readInt();
        decl.recCount = input.readInt();
        
        return decl;
    }
    
    /**
     * Only columns flagged constant consume a value from the stream, in column order; other
     * columns' values are not read here.
     */
    public static DBBufferConstantValues readDBBufferConstantValues(PJFDataInput input,RecordDecl decl) 
    throws IOException {
    	DbColDesc[] colDescs = decl.colDescs;
    	DBBufferConstantValues obj = new DBBufferConstantValues(colDescs);
    	for (int i = 0; i < colDescs.length; i++) {
        	if (colDescs[i].isConstant()) {
        		DbValue dbValue = obj.values[i];
        		RecordDataTool.readDbValue(dbValue, input, input.getVersion());
        	}
        }
    	return obj;
    }

    /**
     * Streams from version 0x40001 use the column layout, streams up to 0x2001E the paged layout,
     * and versions in between, such as 0x20020, yield null.
     */
    public static JDbBufferCursor readDbBuffer(RecordDecl decl,DBBufferConstantValues constantValues,long[] blobsEntrys,RandomInputable input,int version,boolean cacheFile) throws IOException, DSException{
    	// The column form reads its own declaration from input, so decl, constantValues and
    	// blobsEntrys are unused on this path.
    	if(version >= 0x40001)
    		return readColumnDbBuffer(input, version, cacheFile);
    	else if (version <= 0x2001E)
    		return readPagedDbBuffer(decl,constantValues,blobsEntrys,input);
    	else
    		return null;
    }
    
    /**
     * Builds a record model from the declared columns and wraps an in-memory paged buffer in a
     * cursor.
     */
    private static JDbBufferCursor readPagedDbBuffer(RecordDecl decl,DBBufferConstantValues constantValues,long[] blobsEntrys,RandomInputable input) throws IOException, DSException{
    	DbColDesc[] descs = decl.colDescs;
    	int _recordsPerPage = decl.recordsPerBlock;
    	int recordSize = decl.recSize;
    	int rowCount = decl.recCount;
    	int blockSize = decl.blockSize;
    	DbRecordModel recordModel = new DbRecordModel(descs,(Groupable)null);
    	
    	// The block size becomes the page byte length; RSTDbBuffer throws if recSize differs from
    	// the model's record size and takes the input's current position as the start of page
    	// data, so the input must already sit there.
    	RSTDbBuffer recordBuffer= new RSTDbBuffer(recordModel, _recordsPerPage, recordSize, rowCount, blockSize,false,blobsEntrys, input);
    	JDbBufferCursor ret = new RSTDbBufferCursor(recordBuffer, constantValues);
    	
    	return ret;
    }
    
    
    /**
     * Reads a column count, row count and empty flag, then each column descriptor, then hands the
     * input to a cursor that reads rows itself.
     */
    private static JDbBufferCursor readColumnDbBuffer(RandomInputable input, int version,
			boolean cacheToFile) throws IOException, DSException {
		HashMap constantMap = new HashMap();
    	
		short count = input.readShort();
		int rowCount = input.readInt();
		boolean empty = input.readBoolean();

		DbColDesc[] descs = new DbColDesc[count];
		for (int i = 0; i < count; i++) {
			int colFlag;
			int colType = input.readInt();
			String colName = input.readUTF();
			int colSize = input.readInt();
			short colDigits = input.readShort();
			short colScale = input.readShort();
			input.readShort(); // not used
			colFlag = input.readInt();
			input.readUTF(); // colCharset
			boolean colNullable = input.readBoolean();
			
			boolean constant = false;
			// The constant flag exists only from version 0x40010, so older columns are never
			// constant.
			if(version >= 0x40010){
				constant = input.readBoolean();
			}
			descs[i] = new DbColDesc(colName, colType, colSize, colDigits, colScale, colNullable);
			descs[i].setFlag(colFlag);
			descs[i].setConstant(constant);
			// A constant's value follows right after its own descriptor, so descriptors and values
			// interleave in the stream; the map is keyed by the descriptor object.
			if(constant){//read constant value and save it
				DbValue dbValue = DbValue.makeDbValue(descs[i]);
				RecordDataTool.readDbValue(dbValue, input, version);
				constantMap.put(descs[i], dbValue);
			}
		}

		RecordModelInfo recordModel = new RecordModelInfo(descs);
		RSTDbBufferCursor cursor = new RSTDbBufferCursor(recordModel, input, rowCount, constantMap, cacheToFile);
		cursor.setVersionNum(version);
		cursor.setNoRecord(empty);
		return cursor;
    }

	/**
	 * Reads count named groups, each with its own int-to-string table; a repeated name replaces
	 * the earlier group.
	 */
	private static Hashtable readNameTable(PJFDataInput input) throws IOException{
    	Hashtable nameTable = new Hashtable();//String -> Hashtable(int -- > string)
    	Hashtable nameIDTable = null;
    	String name = null;
    	String value = null;
    	int num = 0;
    	int count = input.readInt();    //name table length
    	for(int k=0; k<count; ++k)
    	{
    		name = input.readUTF(); //name
    		num = input.readInt();  //TID table length
    		nameIDTable = new Hashtable();
    		for(int i=0; i <num; ++i)
    		{
    			int key = input.readInt();  //TID
				value = input.readUTF();    //TName
				nameIDTable.put(new Integer(key),value);
    		}
    		nameTable.put(name,nameIDTable);
    	}
    	
    	return nameTable;
    }
    
    /**
     * Reads four nested levels, each preceded by its int count: groups, piece IDs, template map
     * lists, and ID-to-string entries.
     */
    private static Hashtable readTemplateGroups(PJFDataInput input) throws IOException{
    	Hashtable templateGroupList = new Hashtable();//group name -->(Hashtable)whatpiece --> (Vector) templatelist --> (Hashtable)templateID --> (String)
    	Hashtable whatpieceIDMap = null;// whatpiece ID --> (Vector) template maps
    	Vector templateIDList = null;
    	Hashtable templateIDMap = null; // templateID --> (String)
    	String name = null;
    	int templateID;
    	int whatpieceID;
    	int num1 = 0; //whatepiece length
    	int num2 = 0; //template length
    	int num3 = 0; //entry number of one template map
    	int groupNum = input.readInt();
    	for (int k=0; k < groupNum; k++) {
    		name = input.readUTF(); //group name
    		num1 = input.readInt();
    		whatpieceIDMap = new Hashtable();
    		for (int m = 0; m < num1; m++) {
    			whatpieceID = input.readInt();
    			num2 = input.readInt();
    			templateIDList = new Vector();
    			for(int i = 0; i < num2; i ++){
    				num3 = input.readInt();
    				templateIDMap = new Hashtable();
    				for(int j = 0; j < num3; j++){
    					templateID = input.readInt();
    					templateIDMap.put (new Integer(templateID), input.readUTF());
    				}
    				templateIDList.add(templateIDMap);
    			}
    			whatpieceIDMap.put(new Integer(whatpieceID),templateIDList);
    		}
    		templateGroupList.put(name,whatpieceIDMap);
    	} 
    	return templateGroupList;
    }
    
    
    /**
     * Reads an int count then that many short key/value pairs; a zero or negative count yields an
     * empty table, and a repeated key keeps its last value.
     */
    private static Hashtable readShortPairs(PJFDataInput input) throws IOException {
    	Hashtable shortMap = new Hashtable(); // (short, short)
    	int shortPairCount;
    	short key;
    	short value;
		shortPairCount = input.readInt();
		for(int i=0; i<shortPairCount; ++i) {
			key = input.readShort();
			value = input.readShort();
			shortMap.put(new Short(key),new Short(value));
		}
		return shortMap;
    }
    
    /**
     * Same layout as readShortPairs but with UTF strings; later duplicate keys replace earlier
     * ones.
     */
    private static Hashtable readStringPairs(PJFDataInput input) throws IOException {
    	Hashtable stringMap = new Hashtable(); // (string, string)
    	int stringPairCount;
    	String key;
    	String value;
		stringPairCount = input.readInt();
		for(int k=0; k<stringPairCount; ++k) {
			key = input.readUTF();
			value = input.readUTF();
			stringMap.put(key,value);
		}
		return stringMap;
    }
}
