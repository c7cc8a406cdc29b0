/*
 * Parses one report block of a stored report result and serves its pages, templates, data buffers,
 * group data, fonts and linked reports on demand. The constructor reads the root header, the
 * parallel info and the address table, then every sub-report header and table. It then loads page
 * offsets, templates, record declarations, group models, data buffers, export time info, embedded
 * fonts, link targets and, for newer versions, the image mapping. All reads go through one shared
 * random-access input: the code seeks blockInput and then parses with headerInput, which reads
 * from that same position. Because of this, public readers lock on blockInput.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RandomInputable;

public class RSTBlockReader
{
    /**
     * Format version of the block. Every version-dependent branch compares it against fixed
     * thresholds such as 262145 and 262176, and it is copied into each PJFDataInput created here.
     */
    private final int           version;
	//do or not do compression
    private final boolean       compressed;
    
    /**
     * Structured reader over blockInput via RAFInputStream, so it always continues from wherever
     * blockInput was last seeked; seek first, then parse.
     */
    private PJFDataInput         headerInput; 
    //RecordBuffer section fields
    private RandomInputable      blockInput;
    //headers info section fields
    private RSTBlockHeader []          headers;
    //address table section fields
    private RSTBlockAddressTable []    addressTables;
    
    /**
     * Read from the root block directly after the root header and before the root address table,
     * and kept for callers.
     */
    private ParallelInfo         parallelInfo;
    //templates section fields
    private PageDecl             pageDecl;
    /**
     * Absolute start offsets of the pages, one per page in pageDecl.pageCount. Page n (1-based)
     * runs from pageOffsets[n-1] to the next offset, or to the root datasetEntry for the last
     * page.
     */
    private long []              pageOffsets;
    //record desc and record section fields
    private RecordDecl []        recordDecls; 
    /**
     * One group reader per header index, or null for inline data. Reports whose data points at
     * another report share that report's reader object, and readers are filled in lazily by
     * readGroup.
     */
    private GroupReader [] 		 groupReaders;
    /**
     * Template tables per header index; several indices may refer to the same Hashtable when the
     * stream marks a template as shared.
     */
    private Hashtable []           templates;
    /**
     * One data buffer cursor per header index, built eagerly in readHeaders; inline data gets a
     * FakeDbBufferCursor over an empty FakeRecordModel.
     */
    private JDbBufferCursor []       bufferCursors;
    /**
     * Parser for the individual stream sections, reused for every header, template, declaration
     * and buffer read by this reader.
     */
    private final RSTReadTool    readTool;
    //attribution
    private Locale               locale; 
    /**
     * Always the JVM default time zone; it is not read from the stream, and it is applied to every
     * page read.
     */
    private TimeZone             timeZone; 
    /**
     * Fixed to UTF-8 and handed to TOCConverter for older versions.
     */
    private String               encoding;

    /**
     * Image mapping default, passed to ImageLoader and to every nested reader created for linked
     * reports.
     */
    private String 				 mappingDefault;
    private String []              linkedTargets; 
    /**
     * Added to link ancestor entries in getLinkKey; it stays 0 unless setBlockStartPoint is called
     * before that.
     */
    private long                blockStartPoint;
    /**
     * Holds the header count from readBlockHeaders (sub-report count plus one) and sizes the
     * per-report arrays. It is unrelated to the link report count that getLinkReortCount reads
     * from the address table.
     */
    private int                 linkReportCount;
    /**
     * Built only for versions below 262145, where the TOC is rebuilt from group data and from the
     * pages as they are read, instead of being taken from the root header.
     */
    private TOCConverter        tocConverter;
     
   private static JRLogger logger  = JRLogger.getLogger(RSTLoadControler.class.getName());

    /**
     * Stays null when the root address table marks export time info as absent with -1.
     */
    private ConditionalExportTimeInfo exportTimeInfo;

    /**
     * The input's current position must be the block's root header, because headerInput starts
     * parsing there. Any failure becomes a VersionException with a logged error. The exception is
     * a JRInterruptedException, which is rethrown unchanged so an interrupt is not disguised as a
     * format error.
     */
    public RSTBlockReader(RandomInputable input, int version, boolean compressed,
                          String mappingDefault) 
        throws VersionException
    {                     
           this.version     = version; 
           this.compressed  = compressed;
           this.mappingDefault = mappingDefault;
           
           readTool = new RSTReadTool();
           this.blockInput  = input;
    	   
    	   try
           {
           	   this.headerInput  = new PJFDataInput(new RAFInputStream(input));
           }
           catch (IOException e)
           {
           	   if(JRLog.isError(2))
           	   {
                  JRLog.error(2,
                             2407119,			 		   
                             e);
           	   }
                   
                  throw new VersionException(407119, e);
           }         
		   headerInput.setVersion(version);  
		   
		   // Time zone and encoding are set before readHeaders so that the TOC converter and the
		   // pages can use them.
		   timeZone = TimeZone.getDefault();
		   encoding = "UTF-8";
		   
		   try
           {
               readHeaders();   
               // TOCConverter needs the group model of report 0; getGroupTool(0) loads the group
               // data lazily at this point if it has not been read yet.
               if (this.version < 262145)
               {
                   DSLeafGroup[][] elements = getGroupTool(0).groupModel.leafGroups;
                   String label             = headers[0].rootLabel;
                   tocConverter =
                       new TOCConverter(elements, label, encoding);
               }
           }
           catch (JRInterruptedException e)
           {
        	   if(JRLog.isError(2))
        	   {
                   JRLog.error(2,
                               2407117,
                               e);
        	   }
               throw e;
           }
           catch (Exception e)
           {
        	   if(JRLog.isError(2))
        	   {
                   JRLog.error(2,
                               2407117,
                               e);
        	   }
               
        	   throw new VersionException(407117, e);
           }
    }
    /**
     * Base added to link ancestor entries; call before getLinkKey when the block does not start at
     * offset 0.
     */
    public void setBlockStartPoint(long start)
    {
        this.blockStartPoint = start;
    }
    
    public int getVersionNumber()
    {
        return version;
    }
    
    /**
     * Index 0 is the root report and 1..subReportCount are sub-reports, in the order their entries
     * appear in the root address table.
     */
    public RSTBlockHeader getRSTBlockHeader(int reportno) throws VersionException
    {
        if (headers == null)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                           2407109);
        	}
        	
        	throw new VersionException(407109);
        }
        return headers[reportno];
    }
         
    public PageDecl getPageDecl()
    {
        return pageDecl;
    }
    
    public Hashtable getTemplates(int reportno)
    {
        return templates[reportno];
    }
    
    public Locale getLocale()
    {
        return locale;
    }
    
    public String getEncoding()
    {
        return encoding;
    }
    
    public TimeZone getTimezone()
    {
        return timeZone;
    }

    public int getReportCount()
    {
        // Root plus sub-reports: a subReportCount of 2 gives 3, matching the number of headers
        // read.
        return addressTables[0].subReportCount + 1;
    }
    
    /**
     * Taken from the root address table and bounds the index given to getLinkCommunicator and
     * getLinkReportsEntry.
     */
    public int getLinkReortCount()
    {
        return addressTables[0].linkReportCount;
    }
    
    /**
     * Stored ancestor entries are relative to the block, so blockStartPoint shifts them into the
     * enclosing input; an entry of 200 with a start of 1000 gives 1200.
     */
    public long getLinkKey(int reportno)
    {
        return addressTables[0].linkAncestorsEntry[reportno] + blockStartPoint;
    }
    
    public long getLinkReportsEntry(int reportno)
    {
        return addressTables[0].linkReportsEntry[reportno];
    }
    
    public String[] getLinkedTargets()
    {
        return linkedTargets;
    }

    public ParallelInfo getParallelInfo()
    {
        return parallelInfo;
    }
        
    /**
     * Older versions return the TOC that tocConverter built from group data and the pages read so
     * far; newer versions return the TOC stored in the root header.
     */
    public DSTOC getDSTOC()
    {
        if (version < 262145)
        {
            return tocConverter.getTOC(); 
        }
        else
        {
            return headers[0].toc;  //TOC is in top header
        }
    }
    
    /**
     * Versions below 262176 have no such flag in the header and always report false.
     */
    public boolean isHighPrecision()
    {
        if (version < 262176)
        {
            return false;
        }
        else
        {
            return headers[0].isHighPrecision;
        }
    }
    
    /**
     * Returns -1 as a "not present" value for versions without encoding data in the root header.
     */
    public int getFromEncoding()
    {
        if (version < 262176)
        {
            return -1;
        }
        else
        {
            return headers[0].fromEncoding;
        }
    }
    
    public int getToEncoding()
    {
        if (version < 262176)
        {
            return -1;
        }
        else
        {
            return headers[0].toEncoding;
        }
    }
    
    //reportNo here is 0 based
    public JDbBufferCursor getDBBuffer(int reportNo)        
    {
        // No bounds mapping here, unlike getGroupTool; reportNo must be below the header count.
        return bufferCursors[reportNo];
    }
    
    /**
     * reportNo acts as a 1-based page number. With pageCount 3, offsets {100, 400, 900} and
     * datasetEntry 1500, page 2 reads 500 bytes from 400 and page 3 reads 600 bytes from 900, up
     * to the data section.
     */
    public DSPage readDSPage(DataStream ds, int reportNo) 
        throws VersionException, JRStopEngineException
    {
        DSPage page = null;
            
        try
        {
            // The seek and read share the input's cursor with every other reader method, so they
            // must not interleave with other threads.
            synchronized(blockInput)
            {//using lock.
                int length = 0;
                long size = 0;
                if (pageDecl.pageCount > reportNo)
                {
                    size = pageOffsets[reportNo] - pageOffsets[reportNo - 1];
                }
                else
                {
                    size = addressTables[0].datasetEntry - pageOffsets[reportNo - 1];
                }
                // The length must fit a byte array; a negative or oversized value from corrupt
                // offsets becomes an IOException and so a VersionException.
                if (size < 0 || size > Integer.MAX_VALUE)
                {
                    throw new IOException("Invalid page length: " + size);
                }
                length = (int)size;
                
                byte[] pageBytes = new byte[length];
                
                blockInput.seek(pageOffsets[reportNo - 1]);
                blockInput.read(pageBytes);
                
                // Compressed blocks store each page as a GZip byte run, which is inflated before
                // parsing.
                if (compressed)
                {
                    pageBytes = ZipToolkit.UnGZip(pageBytes);
                }
                
                ByteArrayInputStream bais = new ByteArrayInputStream(pageBytes);
                
                //read page
                PJFDataInput dataIn = new PJFDataInput(bais);
                 
                dataIn.setVersion(version);
                
                page = new DSPage(ds, reportNo);
                
                page.setLocale(locale);
                
                page.setTimeZone(timeZone);
                
                page.read(dataIn);
                
                // Older formats keep no stored TOC, so every page read is given the page
                // declaration and fed into the converter.
                if (version < 262145)
                {
                    page.setPageDescription(pageDecl);
                    tocConverter.addPage(page);
                }
            }
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407112,
          		                e);
        	}
            
            throw new VersionException(407112, e);             
        }
          
        return page;
    }
    
    /**
     * Builds a full nested reader for the linked report whose block starts at
     * linkReportsEntry[reportno]. Each call re-parses that block, so callers that loop, such as
     * getPhysicalTotalPageNum, pay for a full header read per link.
     */
    public PJFCommunicator getLinkCommunicator(int reportno) throws VersionException
    {
        long entry = addressTables[0].linkReportsEntry[reportno];
        PJFCommunicator comm = null;
        
        //using lock.
        synchronized(blockInput)
        {
            try
            {
                // Positions the shared input at the linked block so that the nested reader's
                // headerInput begins parsing its root header there.
                blockInput.seek(entry);
                
                RSTBlockReader blockReader = null;
                
                // Older versions store link offsets relative to the linked block, so the input is
                // wrapped to start at entry. Newer versions use absolute offsets on the same
                // input, which matches getBaseOffset returning 0 for them.
                if (version < 262176)
                {
                    BlockRAInput input = new BlockRAInput(blockInput, entry);
                    blockReader = new RSTBlockReader(input, version, compressed, mappingDefault);
                }
                else      
                {
                    blockReader = new RSTBlockReader(blockInput, version, compressed, mappingDefault);
                }
                
                comm = new PJFCommunicator(blockReader);
                
                // Field value NLS data exists only from version 262160; readNLSManager moves the
                // shared cursor, so it runs after the nested reader has finished its constructor.
                if ( version >= 262160)
                {
                    comm.setFieldNLSManager(readNLSManager(reportno));
                }
            }
            catch (IOException e)
            {
            	if(JRLog.isError(2))
            	{
                    JRLog.error(2,
                                2407108,
              		                    e);            		
            	}
                
                throw new VersionException(407108, e);                
            }
        }
        
        return comm;
    }
    
    //using lock.
    private JFieldValueNLSManager readNLSManager(int reportno) throws VersionException
    {
        // Relies on the caller holding the blockInput lock, because it seeks the shared cursor.
        // The section is a boolean presence flag, an int length and that many serialized bytes.
        long offset = addressTables[0].linkCommNLSEntry[reportno];
        
        JFieldValueNLSManager mgr = null;
        try
        {
        	blockInput.seek(offset);
        	// A false flag means the linked report carries no NLS manager, and the method returns
        	// null instead of failing.
        	boolean hasManager = blockInput.readBoolean();
            if (!hasManager)
            {
                return null;
            }
            
            // The length is checked before allocation; a negative value from a corrupt stream
            // becomes a VersionException instead of a NegativeArraySizeException.
            int len = blockInput.readInt();
            if (len < 0)
            {
                throw new IOException("Invalid NLS manager length: " + len);
            }
            
            byte[] bytes = new byte[len];
            blockInput.read(bytes);
            
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            
            // The manager comes back in a one-element array and only its first slot is used; class
            // loading failures during deserialization are wrapped the same way as I/O errors.
            JFieldValueNLSManager[] nlsMgrHolder = JFieldValueNLSManager.readFieldValueNLSManager(is);

            mgr = nlsMgrHolder[0];
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407107,
              		                e);
        	}
        	
            throw new VersionException(407107,e);            
        }
        catch(ClassNotFoundException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407107,
              		                e);
        	}
        		
            throw new VersionException(407107,e);
        }
        return mgr;        
    }

    public JFieldValueNLSManager readResourceManager() throws VersionException
    {
        return null;
    }
    
    public Hashtable getSubNameIndex()
    {
        return RSTReadTool.getSubNameIndex();
    }
    
    public void saveTo(String absoluteFilePath) throws VersionException
    {
        try
        {
            blockInput.saveTo(absoluteFilePath);
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407116,
          		                e);
        	}             
            throw new VersionException(407116, e);
        }
    }

    /**
     * Counts this block's pages plus, recursively, the pages of each linked report: 10 local pages
     * and links with 3 and 5 pages give 18.
     */
    public int getPhysicalTotalPageNum() throws VersionException
    {
        int total = pageDecl.pageCount;
        
        int linkCount = this.getLinkReortCount();
        if (linkCount != 0)
        {
            for (int i = 0; i < linkCount; ++i)
            {
                PJFCommunicator comm = this.getLinkCommunicator(i);

                total += comm.getPhysicalTotalPageNum();
            }
        }
        
        return total;
    }
    
    //read following stream section:
    //  headers,address table, templates, record
    private void readHeaders() throws VersionException,JRStopEngineException
    {       
        // Order matters: headers and address tables must exist before any section seek, record
        // declarations before data buffers, and headerInput must be positioned by the preceding
        // seek for each parse.
        try
        {

        	// Returns the header count (root plus sub-reports), which sizes templates,
        	// recordDecls, groupReaders and bufferCursors.
        	linkReportCount = readBlockHeaders();
         
            //decl section
          
            blockInput.seek(addressTables[0].declEntry);
         
            // Parsed from the root declaration entry seeked just before; the page count it holds
            // sizes pageOffsets.
            pageDecl = readTool.readPageDecl(headerInput);
            
            // Rejected when negative because it sizes an array; zero is allowed and leaves no
            // readable pages.
            int reportCount = pageDecl.pageCount;
            if (reportCount < 0)
            {
                throw new IOException("Invalid page count: " + reportCount);
            }
            
            pageOffsets = new long[reportCount];
            
            // The page set section is a plain run of longs, one absolute offset per page.
            blockInput.seek(addressTables[0].pagesetEntry);
            
                       
            for (int i = 0; i < reportCount; ++i)
            {
                pageOffsets[i] = blockInput.readLong();
            }
            
            //tmpl section
            templates = new Hashtable[linkReportCount];
            // readTemplates may already have filled a slot while reading a shared template for an
            // earlier index, so only empty slots trigger a read.
            for (int i = 0; i < linkReportCount; ++i)
            {   
                if (templates[i] == null)
                {
                   readTemplates(i);
                }
            }
            
            //dbd section
               
            recordDecls = new RecordDecl[linkReportCount];
            // Data declarations are located per report, relative to that report's base offset for
            // older versions.
            groupReaders = new GroupReader[linkReportCount];
           
            // Maps a report index to the index of the report whose group data it reuses, resolved
            // after the loop once every owning reader exists.
            Hashtable temp =  new Hashtable();
            
            for (int i = 0; i < linkReportCount; ++i)
            {       
               
                // Each sub-report's address table holds entries relative to its base, so the root
                // table supplies the base and the report's own table the entry.
                long  baseOffset =  getBaseOffset(addressTables[0], i);
                
                long  pos = baseOffset + addressTables[i].dataDeclEntry;
                    
                blockInput.seek(pos);
                
                boolean isInline  = false;
                
                // From version 262145 each data declaration starts with an inline flag; inline
                // reports get no record declaration and no group reader.
                if (version >= 262145)
                {
                    isInline = blockInput.readBoolean();
                }
                      
                if (!isInline)
                {
            	    // The record declaration is always read for non-inline reports, even when the
            	    // group data is shared, because createDbBuffer needs it per report.
            	    recordDecls[i] = readTool.readRecordDecl(headerInput);        
                        
                    int dataPos = -1;
                    // Versions from 131095, and version 0, store the index of a report whose group
                    // data is reused; older streams lack the int and keep -1.
                    if (version >= 131095 || version == 0)
                    {
                        dataPos     = blockInput.readInt();
                    }
                    // A shared report skips reading a group model of its own here.
                    if(dataPos > -1)
                    {
                        temp. put(new Integer(i), new Integer(dataPos));
                        continue;
                    }
                    
                    // Only the model is read now; group data is read lazily in readGroup when
                    // getGroupTool first asks for it.
                    GroupReader groupReader = new GroupReader();
                    groupReader.readModel(headerInput);
                
                    groupReaders[i] = groupReader;
                }
            }

            // reports whose group data is shared with another report reuse its reader
            for(Enumeration e = temp. keys(); e. hasMoreElements();)
            {
                // Example: an entry 3 -> 1 makes groupReaders[3] the very object held at index 1,
                // so loading one loads both.
                Integer key = (Integer)e. nextElement( );
                int i1 = key. intValue( );
                int i2 = ((Integer)temp. get(key)). intValue( );
                groupReaders[i1] = groupReaders[i2];
            }
            
            // Buffers are created eagerly for every report, after recordDecls is complete, since
            // each buffer is built over its report's record declaration.
            bufferCursors = new JDbBufferCursor[linkReportCount];

            for (int i = 0; i < linkReportCount; ++i)
            {        
                 bufferCursors[i] = this.createDbBuffer(i);
            }
            
            // The remaining sections use absolute root-table entries: export time info, fonts,
            // link targets and, from version 262176, the image mapping.
            this.readExportTimeInfo();
            //fonts
            readFonts(addressTables[0]); 
            //READ linked targets
            readLinkedTargets();
            
            //read image mapping
            if (version >= 262176 )
            {
                readChangeByFMLImgList();
            }
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407118,
                            e);
        	}         
            throw new VersionException(407118, e);
        }
        
    }
    
	/**
	 * The address -1 marks no export time info; otherwise it is parsed with the block version from
	 * that absolute position.
	 */
	private void readExportTimeInfo() throws IOException, JRStopEngineException
	{
		long exportTimeInfoPos = addressTables[0].exportTimeInfoAdd;
        // When absent, exportTimeInfo stays null and getExportTimeInfo returns null.
        if(exportTimeInfoPos != -1)
        {
        	blockInput.seek(exportTimeInfoPos);
        	exportTimeInfo = new ConditionalExportTimeInfo();
            exportTimeInfo.read(headerInput, version);
        }
	}
    
    /**
     * Reads the root header, the parallel info and the root address table in stream order, then
     * each sub-report's header and table from the entry the root table lists for it. Returns the
     * total header count.
     */
    private int readBlockHeaders() throws VersionException,JRStopEngineException
    {
        try
        {
            RSTBlockHeader rootHeader = readTool.readBlockHeader(headerInput);

            // The locale is built from the root header's reservedShort field converted to a
            // String.
            String localeStr = new  String(rootHeader. reservedShort);
            
            locale = new Locale(localeStr);
            
            // Parallel info lies directly after the root header, so it must be read before the
            // address table.
            parallelInfo = readTool.readParallelInfo(headerInput);

            RSTBlockAddressTableReader addReader = new RSTBlockAddressTableReader();
            
            addReader.read(headerInput);
            
            // Guards the +1 below: a count of Integer.MAX_VALUE would overflow to a negative array
            // size.
            if (addReader.subReportCount < 0 || addReader.subReportCount == Integer.MAX_VALUE)
            {
                throw new IOException("Invalid sub report count: " + addReader.subReportCount);
            }
            // Example: subReportCount 2 gives 3 headers, with sub-reports 1 and 2 read at
            // subReportsEntry[0] and subReportsEntry[1].
            int headerCount = addReader.subReportCount + 1;
            
            headers = new RSTBlockHeader[headerCount];
            headers[0] = rootHeader;
            
            addressTables = new RSTBlockAddressTable[headerCount];
            
            addressTables[0] = addReader;
             
            if (headerCount > 1)
            {                    
                for (int i = 1; i < headerCount; ++i)
                {                         
                    long offset = getBaseOffset(addReader, i);
                    
                    // Sub-report i's header and address table sit back to back at the root table's
                    // entry i-1.
                    blockInput.seek(addReader.subReportsEntry[i-1]);
                    
                    RSTBlockHeader subheader = readTool.readBlockHeader(headerInput);
                    headers[i] = subheader;
                        
                    RSTBlockAddressTableReader subReader = new RSTBlockAddressTableReader();
                    subReader.read(headerInput);
                    addressTables[i] = subReader;
                }
            }

            return headerCount;
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407109,
                            e);
        	}             
            throw new VersionException(407109,e);
        }        
    }
    
    /**
     * Reads the template table of one report and restores the input position it found. It is
     * public and is also called during readHeaders for every slot not yet filled.
     */
    public void readTemplates(int reportno) throws VersionException
    {        
        try
        {
            //save original position
            long cureentPos = blockInput.getPosition();
            // Stays -1 for header versions below 131081 (other than 0), whose streams carry no
            // shared-template index; such a report always gets its own template.
            int index = -1;   
            //using lock.
            synchronized(blockInput)
            {
                long offset = getBaseOffset(addressTables[0], reportno);
             
                blockInput.seek(offset + addressTables[reportno].tmplEntry);
       
                // The version comes from headerInput, which the constructor set to the block
                // version.
                int headerVersion = headerInput.getVersion();
                if (headerVersion >= 131081 || headerVersion == 0)
                {
                   index = headerInput.readInt(); 
                }
                     
                //if tmpl has already read.
                if(index > -1)
                {
                    // The shared template is parsed once, at the position of whichever report
                    // first references it, and is then stored at the owning index.
                    if(templates[index] == null)
                    {
                    	templates[index] = readTool.readTemplate(this, headerInput);
                    }
                    // Both indices then hold the same Hashtable, so the loop in readHeaders skips
                    // the owner later.
                    templates[reportno]  = templates[index]; 
                }
                else
                {
                    //if index == -1, means reporno occupy one template separately.
                	templates[reportno] = readTool.readTemplate(this, headerInput);
                }
            }            
            //recover original position.
            blockInput.seek(cureentPos);
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407114,
                            e);
        	}              
            throw new VersionException(407114,e);
        }
    }
    
    /**
     * Loads group data for one report from its dataset entry, which begins with an optional inline
     * flag, a group type short and a relative group position long. Data found at that position is
     * either a reuse index or the group data itself.
     */
    private GroupReader readGroup(int reportNo) throws VersionException
    {
        try
        {
            //using lock.
            synchronized(blockInput)
            {
               long offset = getBaseOffset(addressTables[0], reportNo);

                // The same dataset entry that createDbBuffer reads; only the first fields are used
                // here.
                long pos = offset + addressTables[reportNo].datasetEntry;
                    
                blockInput.seek(pos);
                
                boolean isInline  = false;
                
                if (version >= 262145)
                {
                    isInline     = blockInput.readBoolean();
                }
                
                if (!isInline)
                {
                    // The group type is read only to advance past it to the group position.
                    short groupType  = blockInput.readShort();
                    long groupPos   = blockInput.readLong();
                               
                    // The group position is relative to the report's base offset, like every other
                    // per-report entry.
                    blockInput.seek(offset + groupPos);
                    
                    int idx = -1;
                    // Versions from 131095, and version 0, write a reuse index before the data; -1
                    // means the data follows here.
                    if (version >= 131095 || version == 0 )
                    {
                        idx = blockInput.readInt();                    
                    }        
                    // Reuse goes through getGroupTool, so the other report's reader is itself
                    // loaded lazily if needed.
                    if(idx > -1)
                    {
                        groupReaders[reportNo] = getGroupTool(idx);
                    }
                    else
                    {
                        long crrPos = -1;
                        // With more than one ancestor, the reader gets the buffers of this report
                        // and the following reports in order. For example, 3 ancestors at report 1
                        // give the buffers of reports 1, 2 and 3, so those reports must exist.
                        int  ancestorCount = groupReaders[reportNo]. ancestors.size();
                        if (ancestorCount > 1)
                        {
                            crrPos = blockInput.getPosition();
                            JDbBufferCursor [] buffers = new JDbBufferCursor[ancestorCount];
                            for (int j = 0; j < ancestorCount; j++)
                            {
                            	buffers[j] = getDBBuffer(reportNo + j);
                            }
                            groupReaders[reportNo].setParallelBuffers(buffers);
                        }
                    
                        if (crrPos != -1)
                        {//offset original position.
                            blockInput.seek(crrPos);
                        }
                    
                        // Group data is read into this report's buffer cursor, which readHeaders
                        // created before any group data can be loaded.
                        groupReaders[reportNo].readData(headerInput, bufferCursors[reportNo]);
                    }
                }
                
                // Returns whatever the slot now holds, including a reused reader or the model-only
                // reader for inline data.
                return groupReaders[reportNo];                   
            }
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407113,
          		            e);
        	}            
            throw new VersionException(407113, e);
        }
    }
    
    
    //read following stream section:
    //  dbbuffer(may be virtual)
    private JDbBufferCursor createDbBuffer(int reportNo) throws VersionException
    {
        //get lock. because two method use same inputStream.
        synchronized(blockInput)
        {
            // Called only from readHeaders, after recordDecls is filled, because both the constant
            // values and the buffer are parsed against the report's record declaration.
            try
            {
                // For newer versions the base is 0 and all entries are absolute.
                long offset = getBaseOffset(addressTables[0], reportNo);
                     
                //READ GROUPID2GROUPDATA ENTRY 
                long entry = offset + addressTables[reportNo].datasetEntry;
                // Layout at this entry: inline flag (from version 262145), group type short, group
                // position long, buffer position long, ancestor count short, then one long per
                // ancestor.
                blockInput.seek(entry);
                
                boolean isInline  = false;
                
                if (version >= 262145)
                {
                    isInline     = blockInput.readBoolean();
                }
                
                // Inline reports have no stored buffer, so an empty fake cursor stands in and
                // nothing else is read.
                if (isInline)
                {
                    FakeRecordModel fakeModel = new FakeRecordModel();
                    return 
                        new FakeDbBufferCursor(fakeModel);
                }
                
                // Only the buffer position is used here; the group fields are read again by
                // readGroup.
                short groupType  = blockInput.readShort();
                long groupPos   = blockInput.readLong();
                long dbBufPos   = blockInput.readLong();
                
                // Zero ancestors leaves ancestorIds null for readDbBuffer.
                short ancestorCount = blockInput.readShort();
                long[] ancestorIds = null;
                if(ancestorCount > 0)
                {
                    // One extra slot holds this report's own id after its ancestors; 2 ancestors
                    // give {a0, a1, self}.
                    ancestorIds = new long[ancestorCount + 1];
                    
                    for(int i=0; i < ancestorCount; ++i)
                    {
                        ancestorIds[i] = offset + blockInput.readLong();
                    }
                    
                    //store self dbbufferid.
                    if(addressTables[reportNo].subReportsEntry != null)
                    {
                        // The own id is the report's first sub-report entry shifted by the base
                        // when the report has sub-reports, otherwise the base offset itself.
                        ancestorIds[ancestorCount] = offset + addressTables[reportNo].subReportsEntry[0];
                    }
                    else
                    {
                        ancestorIds[ancestorCount] = offset;
                    }
                }
                
                //read constant only in v7 version;
                DBBufferConstantValues consts = null;
                // Constant values are read only for versions below 262145, directly after the
                // ancestor list, through headerInput at the current cursor.
                if (version < 262145)
                {
                    consts = readTool.readDBBufferConstantValues(headerInput, recordDecls[reportNo]);
                }
                
                //READ DBBUFFER ENTRY 
                blockInput.seek(offset + dbBufPos);
                
                // The buffer is read from the input at its entry, with the header version and
                // compression flag deciding how its bytes are decoded.
                return readTool.readDbBuffer(recordDecls[reportNo], 
                                                         consts, 
                                                         ancestorIds,
                                                         blockInput,
                                                         headerInput.getVersion(),
                                                         compressed);
            }
            catch (JRInterruptedException e)
            {
            	if(JRLog.isError(2))
            	{
            		JRLog.error(2,
                                2407110,
                                e);
            	}             	
                throw e;
            }
            catch (Exception e)
            {       
            	if(JRLog.isError(2))
            	{
                    JRLog.error(2,
                                2407110,
                                e);
            	}
                throw new VersionException(407110, e);
            }
        }
            
    }
        
    /**
     * Versions below 262176 store each sub-report's entries relative to its block start. Report 0
     * has base 0 and report i has subReportsEntry[i-1]: with entries {5000, 9000}, report 2 with
     * tmplEntry 120 is read at 9120. Newer versions use absolute entries and base 0.
     */
    private long getBaseOffset(RSTBlockAddressTable addressReader, int reportno)
    {
        long offset = 0; 
        if (this.version < 262176)
        {
            // Report 0 never indexes the array, so a root without sub-reports works even if
            // subReportsEntry is null.
            offset = reportno == 0 ? 0 : addressReader.subReportsEntry[reportno - 1];
        }
        return offset;
    }
    
    /**
     * Embedded fonts form a chain: each entry holds a UTF name, the offset of the next entry (-1
     * for the last), then the font data.
     */
    private void readFonts(RSTBlockAddressTable addressEntries) 
        throws VersionException
    {           	  
        // -1 as the fonts entry means the block embeds no fonts.
        if (addressEntries.fontsEntry == -1)
        {
            return; //no embed font.
        }
         
        long offset = addressEntries.fontsEntry;
        
        try
        {
        	RandomInputable in;
        	boolean hasNext = true;
        	int fontVersion = 0;
        	// Each pass seeks the entry to read, so the loop follows the chain no matter where the
        	// previous font's data ended.
        	while(hasNext) 
        	{        		 
        		blockInput.seek(offset);
        		String fontName = blockInput.readUTF();
        		
        		// After this, offset points to the next entry, and the loop stops after the entry
        		// whose offset is -1.
        		offset = blockInput.readLong();
        		
        		long fontPos = blockInput.getPosition();
            
        		fontVersion = headerInput.getVersion();
                // Header versions below 131096 (other than 0) load fonts through JMFont from a
                // view starting at the font data. Newer ones create a TrueType font from the
                // shared input, given the next-entry offset.
                if(fontVersion < 131096
                		&& fontVersion != 0)
                {
                	in = new BlockRAInput(blockInput, fontPos);      
                	JMFont.loadFont(fontName, in);
                }
                else
                {
                	try
                	{
                		// A font whose name is already registered in FontSets is not created
                		// again.
                		if (!FontSets.exists(fontName))
                		{
                			FontSets.putFont(fontName, Font.createFont(Font.TRUETYPE_FONT, new FontInputStream(blockInput, (int)offset)));
                		}  
                	}
                	catch(FontFormatException e)
                	{
                		if(logger.isErrorEnabled())
                		{
                			logger.error("", e);
                		}
                		throw new VersionException(407115,e);
                	}
                }                    
                // Each font is also registered under its name minus the first character, so a name
                // of "Xabc" is also known as "abc".
                FontSets.addFont(fontName.substring(1), fontName);      
                
                //for next loop
                hasNext = offset != -1;                
            
        	}            
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
            	JRLog.error(2,
                            2407115,
                            e);
        	}             
            throw new VersionException(407115, e);
        }        
    }    

    /**
     * Report numbers at or past the header count fall back to report 0. Returns null for inline
     * data, and on first use triggers readGroup to load the data.
     */
    public GroupReader getGroupTool(int reportno) throws VersionException
    {
        int index = (reportno >= linkReportCount) ? 0 : reportno;
    	
    	if(groupReaders[index] == null)
    	{
    		return null;
    	}
    	
    	// Once loaded, the same reader is returned without touching the input again.
    	if(groupReaders[index]. hasRead())
    	{
    		return groupReaders[index];
    	}
    	else
    	{//lazy load
    	    return readGroup(index);
    	}
    }
    
    /**
     * Reads the root table's link target names, stored as consecutive UTF strings from
     * linkTargetsEntry, into linkedTargets in stream order.
     */
    public void readLinkedTargets() throws VersionException
    {
        try
        {
            // Checked because the count sizes an array; zero gives an empty array and no reads.
            int count = addressTables[0].linkTargetCount;
            if (count < 0)
            {
                throw new IOException("Invalid link target count: " + count);
            }
            linkedTargets       = new String[count];
            long offset         = addressTables[0].linkTargetsEntry;
            
            //using lock.
            synchronized(blockInput)
            {
                blockInput.seek(offset);
                
                for(int i=0; i < count; ++i)
                {
                    linkedTargets[i] = blockInput.readUTF();
                }
            }
        }
        catch (IOException e)
        {
        	if(JRLog.isError(2))
        	{
            	JRLog.error(2,
                            2407111,
                            e);
        	}             
            throw new VersionException(407111,e);
        }        
    }
    
    /**
     * This and the three following accessors return Hashtables from the root header only for
     * versions from 262176, and null for older ones.
     */
    public Hashtable getFldSummaryInfoTable()
    {
        if (version >= 262176)
        {
            return headers[0].attributes;
        }
        else
        {
            return null;
        }
    }
    
    public Hashtable getChartSummaryInfoTable()
    {
        if (version >= 262176)
        {
            return headers[0].properties;
        }
        else
        {
            return null;
        }
    }    
   
    public Hashtable getAntithesesTable()
    {
        if (version >= 262176)
        {
            return headers[0].labels;
        }
        else
        {
            return null;
        }
    }
  
    public Hashtable getParamsSting()
    {
        if (version >= 262176)
        {
            return headers[0].extras;
        }
        else
        {
            return null;
        }
    }

    //load image by mapping
    public void readChangeByFMLImgList()throws VersionException
    {    
        // The image mapping is read through headerInput at this entry; readHeaders calls this only
        // for versions from 262176.
        long offset = addressTables[0].changByFLMImgEntry;
        try
        {
            blockInput.seek(offset);
            ImageLoader.loadChgByMapping(headerInput, mappingDefault);
        }
        catch(IOException e)
        {       
        	if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407318,
                            e);
        	}          
            throw new VersionException(407318, e);
        }
    }
    //close inputStrams
    public void close()
    {
        try
        {
            // Failures on close are logged but not rethrown, so callers cannot tell whether the
            // input was released.
            blockInput.close();
        }
        catch (IOException e)
        {
            if(JRLog.isError(2))
        	{
                JRLog.error(2,
                            2407125,
                            e);
        	}        
        }
                
    }

    /**
     * Package-private; null unless the root table gave an export time info address other than -1.
     */
    ConditionalExportTimeInfo getExportTimeInfo()
    {
        return exportTimeInfo;
    }
}
