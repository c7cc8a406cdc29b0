/*
 * Holds one rendered page of a data stream: an ordered list of result objects plus the page and
 * printable rectangles and two tables of level values keyed by flag. read and write serialize
 * these in one fixed order (two rectangles, two counted value tables, child count, then each
 * child), and length predicts the byte count of write. createJRObjectResult maps a numeric type id
 * to a result class for read, with readUDO handling ids that carry the 0x1000 bit. paint first
 * lays out attached shapes through setGeoProperties, which depends on the clip bounds paint has
 * just stored, then draws tables, shape fills, containers and shape outlines in that order.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbValue;
import jet.ie.PageDecl;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.VersionControlable;

/** Page Object of DataStream.
 */

public class DSPage implements DSContainable, Printable
{
    private static final int DPI = 72;	
	/**
	 * Stays -1 until a page number is passed to the second constructor or setPageNumber.
	 */
	int pageNumber = -1;

	/** inner inch represent resolution
	 */
	int resolution = Unit.getResolution();	
	DataStream dataStream;
	
	/** all DSObj list
	 */
	Vector children = new Vector();
    /**
     * Locale and time zone handed to every object read creates, so they must be set before read is
     * called.
     */
    Locale locale;
    TimeZone timeZone;	
	// record the page change
	boolean dirty, ignore;
	
	// whether this is the last page
	boolean lastPage = false; 
	
	/**
	 * Both tables are created lazily and may be null; the getters return null in that case.
	 */
	Hashtable hLevelValues;
	Hashtable fLevelValues;
	
	// clip bounds of the graphics last painted on
	Rectangle clipBounds;
	
	/** Creating a DSPage */
	public DSPage(DataStream ds) { dataStream = ds; }
	
	/**
	 * pageNum is stored as given, with no range check.
	 */
	public DSPage(DataStream ds, int pageNum) 
	{ 
		dataStream = ds; 
		pageNumber = pageNum;
	}
	
	public DSDataStreamable getDataStream() { return dataStream; }
	
	/**
	 * The object is appended, so it is painted and serialized after every existing child, and its
	 * parent becomes this page.
	 */
	public void add(JRObjectResult obj) { 
		children.addElement(obj); 
		obj.setParent(this);
	}
	
	
	/**
	 * Keeps the first value seen for a flag, so later calls with the same flag are ignored.
	 * Hashtable rejects null keys and values, so a null flag or value throws NullPointerException.
	 */
	public void addHLevelValue(String flag, DbValue fieldValue){
		if(hLevelValues == null)
			hLevelValues = new Hashtable();
		if(hLevelValues.get(flag) == null)
			hLevelValues.put(flag, fieldValue);
	}

	/**
	 * Unlike addHLevelValue, this overwrites, so the last value added for a flag wins.
	 */
	public void addFLevelValue(String flag, DbValue fieldValue){
		if(fLevelValues == null)
			fLevelValues = new Hashtable();
		fLevelValues.put(flag, fieldValue);
	}

	public Object getHLevelValue(String flag){
		if(hLevelValues == null)
			return null;
		return hLevelValues.get(flag);	
	}

	public Object getFLevelValue(String flag){
		if(fLevelValues == null)
			return null;
		return fLevelValues.get(flag);	
	}



	
	
	/**
	 * Only the first occurrence is removed; an object not in the list leaves the page unchanged.
	 */
	public void remove(JRObjectResult obj) { 
		int idx = -1;
		if( (idx = children.indexOf(obj)) >= 0) {
			children.removeElementAt(idx);
			obj.setParent(this);
		}
	}
	
	/**
	 * Walks from the end so removing an element never shifts the indexes still to visit; each
	 * removed child has its parent cleared.
	 */
	public void removeAll() {
		for(int idx = children.size() - 1; idx >= 0; idx--) {
			JRObjectResult obj = (JRObjectResult) children.elementAt(idx);
			children.removeElementAt(idx);
			obj.setParent(null);
		}
	}	
	
	public void setPageNumber(int pageNum) { pageNumber = pageNum; }
	
	public int getPageNum() { return pageNumber; }
	
	
	public int size() { return children.size(); }
	
	public JRObjectResult getObject(int index) { return (JRObjectResult) children.elementAt(index); }
	
	public Vector getChildren(){
		return children;
	}	
	
	/** Reading DSPage Object	
	 */
	
	public void read(DataInput in) throws IOException ,JRStopEngineException{
		// Version 0 is treated as the newest format in each check below. A stream that is not
		// VersionControlable skips both rectangles and both value tables, so the page keeps its
		// current areas.
		if(in instanceof VersionControlable){
			int version = ((VersionControlable)in).getVersion();
			// Both rectangles are read as four ints each in x, y, width, height order, matching
			// write.
			if(version >= 262145 || version == 0){
				int x, y, width, height;
				x = in.readInt();
				y = in.readInt();
				width = in.readInt();
				height = in.readInt();
				pageArea = new Rectangle(x, y, width, height);
				x = in.readInt();
				y = in.readInt();
				width = in.readInt();
				height = in.readInt();
				printableArea = new Rectangle(x, y, width, height);
			}
			if(version >= 131082 || version == 0){
				// Each table is a short count followed by that many pairs of a UTF key and a value
				// read by DSOtherField; a count of zero or less creates no table.
				short length = in.readShort();
				if(length > 0){
					if(hLevelValues == null)
						hLevelValues = new Hashtable();
					for(short i=0; i < length ; i++){
						String flag = in.readUTF();
						DbValue fieldValue = DSOtherField.readValue(in);
						hLevelValues.put(flag, fieldValue);
					}
				}	
				length = in.readShort();
				if(length > 0){
					if(fLevelValues == null)
						fLevelValues = new Hashtable();
					for(short i=0; i < length ; i++){
						String flag = in.readUTF();
						DbValue fieldValue = DSOtherField.readValue(in);
						fLevelValues.put(flag, fieldValue);
					}
				}	
			}		
		}
		int num;
		// Streams at version 131100 or later, or 0, store the child count as an int; older ones
		// store a short.
		if(in instanceof VersionControlable){
			int version = ((VersionControlable)in).getVersion();
			if(version >= 131100 || version == 0){ 
				num = in.readInt();
			}
			else
				num = (int)in.readShort();
		}else
			num = (int)in.readShort();
		JRObjectResult obj = null;
		int typeId;
		// A stream without VersionControlable is read in the older format, as the count above is.
		int version = (in instanceof VersionControlable) ? ((VersionControlable)in).getVersion() : -1;
		// Each child starts with a type id, an int from version 131097 or 0 on and a short before
		// that; the -1 version of a plain stream selects the short.
		for(int i = 0; i < num; i++) {
			if(version >= 131097 || version == 0)
				typeId = in.readInt();
			else
				typeId = in.readShort();
			// Ids without the 0x1000 bit go through the type table and read their own body; ids
			// with it are user-defined objects read by readUDO, which ignores the id value itself.
			if((typeId & 0x1000) == 0){
				obj = createJRObjectResult(typeId, locale, timeZone);
				obj.read(in,dataStream);
			}
			else
				obj = readUDO(in, dataStream);
			// Children are appended in stream order, so the list order on disk becomes the paint
			// and search order.
			obj.setParent(this);
			children.addElement(obj);
		}
	}
	
	/** Writing a DSPage's contents */
	
	public void write(DataOutput out) throws IOException
	{
		// write rect pageArea
		out.writeInt( pageArea.x );
		out.writeInt( pageArea.y );
		out.writeInt( pageArea.width );
		out.writeInt( pageArea.height );
		out.writeInt( printableArea.x );
		out.writeInt( printableArea.y );
		out.writeInt( printableArea.width );
		out.writeInt( printableArea.height );
		// Sizes are cast to short, matching the readShort in read; the 36 leading bytes are the
		// eight rectangle ints and these two counts.
		out.writeShort(hLevelValues == null ? 0 : (short)hLevelValues.size());
		if(hLevelValues != null){
			// Hashtable enumeration order is unspecified, so pairs may be written in any order;
			// read rebuilds the table by key, so order does not matter.
			Enumeration e = hLevelValues.keys();
			while(e.hasMoreElements()){
				String flag = (String)e.nextElement();
				DbValue fieldValue = (DbValue)hLevelValues.get(flag);
				out.writeUTF(flag);
				DSOtherField.writeValue(out,fieldValue);
			}
		}
		out.writeShort(fLevelValues == null ? 0 : (short)fLevelValues.size()); 			
		if(fLevelValues != null){
			Enumeration e = fLevelValues.keys();
			while(e.hasMoreElements()){
				String flag = (String)e.nextElement();
				DbValue fieldValue = (DbValue)fLevelValues.get(flag);
				out.writeUTF(flag);
				DSOtherField.writeValue(out,fieldValue);
			}
		}

		// The count is always written as an int, which read accepts only for version 131100 or
		// later, or 0.
		int count = children.size();
		out.writeInt(count);
		for(int i = 0; i < count; i++)
			((JRObjectResult) children.elementAt(i))
			    .write(out);
	}
	
	/** Computing the size of a DSPage's contents */
	
	public int length()
	{
		// pageArea and printableArea rects, value counts
		int l = 4 + 32;
		
		// Each pair adds 2 plus the UTFLength of the key and the valueLength of the value, and
		// must follow the same rules as write to stay equal to its byte count.
		if(hLevelValues != null){
			Enumeration e = hLevelValues.keys();
			while(e.hasMoreElements()){
				String flag = (String)e.nextElement();
				DbValue fieldValue = (DbValue)hLevelValues.get(flag);
				l += 2 + JRObjectResult.UTFLength(flag) + DSOtherField.valueLength(fieldValue);
				}	
		}
		if(fLevelValues != null){
			Enumeration e = fLevelValues.keys();
			while(e.hasMoreElements()){
				String flag = (String)e.nextElement();
				DbValue fieldValue = (DbValue)fLevelValues.get(flag);
				l += 2 + JRObjectResult.UTFLength(flag) + DSOtherField.valueLength(fieldValue);
				}
		}
		// Adds the int child count. A page with no values and no children totals 36 + 4 = 40, the
		// same as the 32 + 4 + 4 bytes write produces.
		l += 4;
		Enumeration e = children.elements();
		while(e.hasMoreElements()) {
			l += ((JRObjectResult) e.nextElement()).length();
		}
		return l;
	}
    /**
     * Tests run in a fixed order, and several ids match more than one mask, so the first match
     * wins. For example 44 (0x2C) has the 0x20 bit but hits the DSGroup test first, while 46 falls
     * into the 0x20 branch and becomes DSTabular. 258 (0x102) skips every earlier test and reaches
     * the 0x100 branch as DSDBField. Unknown ids in the 0x20 and 0x100 branches throw
     * RuntimeException; elsewhere they yield a plain JRObjectResult.
     */
    public static JRObjectResult createJRObjectResult(int typeId, Locale locale, TimeZone timeZone){
        JRObjectResult obj = null;
        // The 0x2000 bit is checked before anything else, so any id carrying it becomes a
        // DSReference whatever its other bits.
        if((typeId & 0x2000) == 0x2000)
            obj = new DSReference();
		else if(typeId == 1048577)
			obj = new DSForm();
		else if(typeId == 1048578)
			obj = new DSOLEObj();
		else if((typeId & 0x200) == 0x200)
			obj = new DSSection();
		else if(typeId == 44)
			obj = new DSGroup();
		else if((typeId & 0x20) == 0x20){
			// Inside this branch only the listed exact ids are accepted; some set locale and time
			// zone here, and the check after the chain sets them again for any DSContainer.
			if(typeId == 46)
				obj = new DSTabular();
			else if(typeId == 47)
				obj = new DSTabularCell();
			else if(typeId == 262179)
				obj = new DSTableObject();	
			else if(typeId == 262180)
				obj = new DSTableCell();	
			else if(typeId == 33554465)
				obj = new DSGMap();	
			else if(typeId == 33554466)
				obj = new DSMarker();
			else if(typeId == 262181)
				obj = new DSTextBox();
			else if(typeId == 262183)
				obj = new DSMultiValueContainer();
			else if(typeId == 262184)
				obj = new DSParameterForm();
			else if(typeId == 262185)
				obj = new DSNavigateControl();
            else if ( typeId == 33
            		   || typeId == 37
            		   || typeId == 45 )
            {
                obj = new DSSubReport();
                ((DSContainer)obj).setLocale(locale);
                ((DSContainer)obj).setTimeZone(timeZone);
            }
            else if(typeId == 262177)
                obj = new DSBody();
            else if(typeId == 262182)
                obj = new DSSubBody();				
            else if(typeId == 262178)
                obj = new DSParagraph();
            else if(typeId == 34){
                obj = new DSCrossTab();
                ((DSContainer)obj).setLocale(locale);
                ((DSContainer)obj).setTimeZone(timeZone);
            }
            else if ( typeId == 36 ){
                obj = new DSTextObj();
                ((DSContainer)obj).setLocale(locale);
                ((DSContainer)obj).setTimeZone(timeZone);
		    }else if(typeId == 393514)
            	{
        		obj = new DSAreaDBField();
        		((DSAreaDBField)obj).setLocale(locale);
        		((DSAreaDBField)obj).setTimeZone(timeZone);
            	}
            else if ( typeId == 393513 )
		    {
                obj = new DSAreaLabel();
                ((DSAreaLabel)obj).setLocale(locale);
                ((DSAreaLabel)obj).setTimeZone(timeZone);
                }                                
			else if(typeId == 40){
				obj = new DSMap();
				((DSContainer)obj).setLocale(locale);
				((DSContainer)obj).setTimeZone(timeZone);
			}
			else if(typeId == 41){
				obj = new DSArea();
				((DSContainer)obj).setLocale(locale);
				((DSContainer)obj).setTimeZone(timeZone);
			}
			else
				throw new RuntimeException("unKnow object:"+typeId);
        }else if((typeId & 0x100) == 0x100){
			// Each field type gets the locale and time zone right after creation; an id with the
			// 0x100 bit that is not listed throws.
			switch(typeId){
				case 258: 			obj = new DSDBField(); 		break ; 
				case 266: 			obj = new DSOtherField();	break ; 
				case 265: 			obj = new DSLabel(); 		break ; 
				case 263:			obj = new DSCTField();		break ; 
				case 264:			obj = new DSBarcode();		break ; 
				case 260:			obj = new DSSystemField(); 	break ; 
				case 261:			obj = new DSParameterField(); break ; 
				case 267:			obj = new DSTableField();	break ; 
				case 393473:		obj = new DSMapTextField();	break ; 
				case 257:			obj = new DSField(); 		break ;
				default:			throw new RuntimeException("Error Object Type:"+typeId);
			}
			((DSField)obj).setLocale(locale);
			((DSField)obj).setTimeZone(timeZone);
		}else if ((typeId & 0x40) == 0x40){
			if(typeId == 71)
				obj = new DSChartPlatform();
			else if(typeId == 72)
				obj = new DSChartCoordinatepaper();	
			else if(typeId == 76)
				obj = new DSChartCoordinatePaperChild();
			else
				obj = new DSChartPlatformChild();
		}else if ((typeId == 128) || (typeId == 129)){ 
			obj = new DSPicture();
		}else if (typeId == 393238){
			obj = new DSPolyLine(); 
		}else if((typeId & 0x10) == 0x10){ 
			obj = new DSShape();
		}else if((typeId & 0x4001) == 0x4001){
			// Both this test and the DSColumn test below need every bit of their mask set, so
			// 0x4001 matches only when bits 0x4000 and 0x1 are both present.
			obj = new DSTable();
		}else if((typeId & 0x4002) == 0x4002){
			obj = new DSColumn();
		}else if((typeId & 0x10000) == 0x10000){ 
			switch(typeId){
				case 65537:
					obj = new DSInputControlObject();
					break;
				case 65538:
					obj = new DSSelectControlObject();
					break;
				case 65539:
					obj = new DSGroupControlImg();
					break;
				case 65540:
					obj = new DSFilterControl();
					break;
				case 65541:
					obj = new DSNavigateButton();
					break;
				case 65542:
					obj = new DSSlider();
					break;
				default:
					obj =new JRObjectResult();
					break;
			}		
		}else if(typeId == 524291)
		    obj = new DSParagraphText();
		else if(typeId == 524294)
		    obj = new DSControlSymbol();

		else if((typeId & 0x1000000) == 0x1000000)
			obj = new DSTableRow();
		else if(typeId == 524294)
			obj = new DSControlSymbol();
		else{
			obj = new JRObjectResult();
		}
           
        // Applies locale and time zone to every container, including ones created in branches that
        // did not set them.
        if(obj instanceof DSContainer){
        	((DSContainer)obj).setLocale(locale);
        	((DSContainer)obj).setTimeZone(timeZone);
        }
        return obj;
    }	
	/**
	 * Reads a short template index, a flag byte, an int length and that many property bytes. It
	 * instantiates the class named by the template's UDOResultName property and lets it parse the
	 * properties from an in-memory copy. JRInterruptedException is logged and rethrown; any other
	 * failure is logged and replaced by a plain JRObjectResult.
	 */
	public static final JRObjectResult readUDO(DataInput in, DSDataStreamable ds){
		JRObjectResult udo = null;
		try{
			short templateId;
			DSTemplatible templatible; 
			
			templateId = in.readShort();
			templatible = ds.getTemplate(templateId);
			byte flag = in.readByte();
			// Instantiating by name requires the class to be on the classpath, be a JRObjectResult
			// and have a public no-argument constructor; otherwise the catch below supplies the
			// fallback object.
			udo = (JRObjectResult)Class.forName((String)(templatible.getPropertyByName("UDOResultName").getObject())).newInstance();
			udo.setTemplateIndex(templateId);
			udo.setTemplate(templatible);
			udo.flag = flag;
			int length = in.readInt();
			// Reading the block in full first confines the property parser to exactly length
			// bytes.
			byte[] properties  = readBlock(in, length);
			udo.readProperties(new DataInputStream(new ByteArrayInputStream(properties)),ds);
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"get JRInterruptedException ", e);
			throw e;
		}
		catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2, e);
			udo = new JRObjectResult();
		}
		return udo;
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so the buffer grows with the data
	 * actually read. For example, 20000 bytes are read as 8192, 8192 and 3616. A length of 0
	 * returns an empty array, a negative one throws IOException, and a short stream makes
	 * readFully throw EOFException.
	 */
	private static byte[] readBlock(DataInput in, int length) throws IOException {
		if(length < 0)
			throw new IOException("Invalid block length: " + length);
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while(remaining > 0){
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}
	
    public void setLocale(Locale locale){
        this.locale = locale;
    }
    public Locale getLocale(){
        return locale;
    }
	public void setTimeZone(TimeZone timeZone){
		this.timeZone = timeZone;
	}
	public TimeZone getTimeZone(){
		return timeZone;
	}	
	public void setIgnore(boolean b)
	{
		ignore = b;
	}
	
	public boolean isIgnore()
	{
		return ignore;
	}
	
	public boolean beDirty() { return dirty; }

	public void setBeDirty(boolean flag) { dirty = flag; }
	
	/**
	 * Reports only whether any child is dirty, stopping at the first; the page's own dirty flag
	 * read by beDirty is not consulted.
	 */
	public boolean isDirty() { 
		boolean flag = false;
		Enumeration e = children.elements();
		while(e.hasMoreElements()){
			flag = ((JRObjectResult)e.nextElement()).isDirty();
			if(flag) return true;
		}
		return false;
	}	
	
	/**
	 * Paints into a copy of the graphics moved to the imageable origin and sized to the full page
	 * width and height, and returns PAGE_EXISTS for any pageIndex.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) 
		throws PrinterException {
			
		g = g.create((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY(), 
					 (int)pageFormat.getWidth(), (int)pageFormat.getHeight());
		paint(g);
		
		return PAGE_EXISTS;
	}
	
	/**
	 * Order matters: the clip bounds must be stored before setGeoProperties, which uses their
	 * height.
	 */
	public void paint(Graphics g)
	{
		Vector comps = null;	
		comps = getChildren();
		DSSection dsSection = null;
		// Only the first DSSection found sets the resolution; without one the previous value
		// stays.
		for(int i = 0; i < comps.size(); i ++)
			if(comps.elementAt(i) instanceof DSSection){
				dsSection = (DSSection)comps.elementAt(i);
				break;
			}
		if(dsSection != null)			
			resolution = dsSection.getResolution();			
			
		// Cloned so the stored rectangle does not change if the graphics clip does later.
		clipBounds = (Rectangle)g.getClipBounds().clone();
		Communicator communicator = dataStream.getCommunicator();
		try{
			// A missing header entry raises ArrayIndexOutOfBoundsException, which is logged and
			// leaves the page unfilled. The fill stops one pixel short of the clip width and
			// height.
			if(communicator.getHeaderInfo(0).background != null)
			{
				g.setColor(communicator.getHeaderInfo(0).background);
				g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width - 1 , clipBounds.height - 1);
			}
		}catch(ArrayIndexOutOfBoundsException e){
			if(JRLog.isError(2))
				JRLog.error(2,e);
		}
		setGeoProperties();
		Color bgColor;
		JRObjectResult object;
		try{
			int size = comps.size(); //all objects on the page
			Vector lines = new Vector(); // temporary JRObjectResult line (non table shape)
			Vector areas = new Vector(); 
			DSTable table = null;
			Rectangle area;
			int leftX = -1;
			// Walks children from last to first, filling backgrounds and sorting objects into a
			// table, containers to paint later and shapes that are not JRVisiableResult; invisible
			// objects are skipped.
			for(int i = size; --i >= 0;)
			{
				object = (JRObjectResult)comps.elementAt(i);
				if(object instanceof JRVisiableResult){
					JRVisiableResult jrvOR = (JRVisiableResult)object;
					area = (Rectangle)jrvOR.getBounds().clone();
					if(!jrvOR.getTemplate().getInvisible(jrvOR)){
						bgColor = jrvOR.getTemplate().getBackground(jrvOR);
						// Later-indexed tables are overwritten, so the lowest-indexed visible
						// table is the one painted, and its width is passed to sections met after
						// it in this backward walk.
						if((object instanceof DSTable)){
							leftX = area.width;
							table = (DSTable)object;
							if(bgColor != null){
								g.setColor((Color)bgColor);
								g.fillRect(area.x, area.y,
										area.width, area.height);
							}
							continue;
						}
						
						if(jrvOR instanceof DSContainer){		
							if(leftX != -1){											
								if(object instanceof DSSection)
									((DSSection)jrvOR).setTableWidth(leftX);
							}
							areas.addElement(jrvOR);					
							if(bgColor != null){
								g.setColor((Color)bgColor);
								g.fillRect(area.x, area.y,area.width, area.height);
							}	
						}
					}	
				}else if(object instanceof DSShape)
					lines.addElement((DSShape)object); 

				// the size of array lines records the shape which is on the top of stream  
			}
			// The table is painted first, so containers and shapes draw over it.
			if(table != null){
				area = table.getBounds();				
				Graphics child = g.create(area.x, area.y, area.width, area.height);
				try{
					table.paint(child);
				}finally{
					child.dispose();
				}
			}
			size = lines.size();
			int areaSize = areas.size();
			JRVisiableResult jrvOR = null;
			
			// Only shapes with a background and with getInv set have their interiors filled, and
			// this happens before containers so container content covers the fills.
			for(int i = 0; i < size; i++)
			{
				object = (JRObjectResult) lines.elementAt(i);
				if(((DSShape)object).getTemplate().getBackground(object) != null)
				{
					if(((DSShape)object).getInv()){
						area = ((DSShape) object).getBounds();
						Graphics child = g.create(area.x, area.y, area.width, area.height);
						try{
							((DSShape)object).paintInterior(child);
						}finally{
							child.dispose();
						}
					}					
				}
			}
			// Containers paint in the reverse of their list order, each in its own graphics copy
			// clipped to its bounds and disposed in finally.
			for(int i = 0; i < areaSize; i++)
			{
				jrvOR = (JRVisiableResult) areas.elementAt(i);
				area = ((JRVisiableResult) jrvOR).getBounds();
				Graphics child = g.create(area.x, area.y, area.width, area.height);
				try{
					jrvOR.paint(child);
				}finally{
					child.dispose();
				}
			}	
			// Outlines are drawn last, so shape lines stay above container content.
			for(int i = 0; i < size; i++)
			{
				object =(JRObjectResult) lines.elementAt(i);
				if(((DSShape)object).getInv()){
					area = ((DSShape) object).getBounds();
					Graphics child = g.create(area.x, area.y, area.width, area.height);
					try{
						((DSShape)object).paintShape(child);
					}finally{
						child.dispose();
					}
				}	
			}				
		}catch(JRInterruptedException e){
			if(JRLog.isError(2))
				JRLog.error(2,"get JRInterruptedException ", e);
			throw e;
		}
		catch(Exception e){
			if(JRLog.isError(2))
				JRLog.error(2, e);
		}
		// Runs even when painting above failed with a logged exception.
		paintEvaluation(g);
	}

	/**
	 * Draws the evaluation notice over the page when the result comes from an engine without a
	 * licence.
	 */
	public void paintEvaluation(Graphics g)
	{
		if(dataStream != null && dataStream.ie() == 1){
			int abx = Unit.convertInchToPixel(2.0);
			int aby = Unit.convertInchToPixel(1.0);
			// A do-while draws at least one copy even when the clip ends above the first line.
			do{
				g.setColor(java.awt.Color.cyan);
				Font f = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
				g.setFont(f);
				String msg = "JReport Evaluation Copy";
				int strLength = Toolkit.getDefaultToolkit().getFontMetrics(f).stringWidth(msg); 
				Painter.drawText(g,msg, abx - strLength / 2, aby);

				Font f2 = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
				msg = "To purchase contact "+JResource.getMessage("Sale");
				g.setFont(f2);
				int strLength2 = Toolkit.getDefaultToolkit().getFontMetrics(f2).stringWidth(msg);
				Painter.drawText(g,msg, abx - strLength2 / 2, aby + 14 );

				Font f3 = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
				msg = JResource.getMessage("SalePhone")+" / "+JResource.getMessage("homeURL");
				g.setFont(f3);
				int strLength3 = Toolkit.getDefaultToolkit().getFontMetrics(f3).stringWidth(msg);
				Painter.drawText(g,msg, (abx - strLength3 / 2), aby + 28 );

				// Each further copy moves three inches right and two inches down, so copies run
				// diagonally until aby passes the clip bottom.
				aby += Unit.convertInchToPixel(2.0);
				abx += Unit.convertInchToPixel(3.0);
			}while(aby < g.getClipBounds().y + g.getClipBounds().height);
		}
	}
	
	/**
	 * Marks whether this is the last page.
	 **/
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}	
	
	/**
	 * Sets the position of attached line and box shapes from the sections they attach to, and
	 * hides shapes whose attach target is not usable. bottom is the lowest bottom edge of visible
	 * non-underlay sections of type 514. top is the highest top of type-517 sections, starting
	 * from the clip height minus 1. Sections are recorded in list order, so a shape can attach
	 * only to a visible section that comes before it in the children list.
	 */
	protected void setGeoProperties()
	{
		int bottom = 0;
		int top = clipBounds.height - 1;
		DSShape shape;
		Rectangle rectTemp;
		JRObjectResult object;
		int objectType;

		
		Vector sec = new Vector();
		int size = children.size();

		for(int i = 0; i < size; i++) {
			object = (JRObjectResult)children.elementAt(i);
			objectType = object.getObjectType();				
			// Any object with the 0x200 bit is treated as a section, and the cast fails if it is
			// not a DSSection.
			if( (objectType & 0x200) == 0x200){
				DSSection section = (DSSection) object;
				if(!section.getTemplate().getInvisible(section)){
					rectTemp = section.getBounds();
					if (!section.getTemplate().getUnderlay(section) && objectType == 514)
						bottom = Math.max(bottom,
								rectTemp.y + rectTemp.height );
					if ( objectType == 517)
						top = Math.min(top, rectTemp.y);

					sec.addElement(section);
				}    	
			}
			else{
				try{
					// Only visible objects of types 18, 19, 20, 22 and 23 are laid out. If this
					// check throws anything but JRInterruptedException, it is logged and the
					// object is still laid out as a shape.
					if ( !(   objectType == 18
							||objectType == 23
							||objectType == 22
							||objectType == 19
							||objectType == 20) ||
						 object.getTemplate().getInvisible(object)
					){
						continue;
					}
				}catch(JRInterruptedException e){
					if(JRLog.isError(2))
						JRLog.error(2,"get JRInterruptedException ", e);
					throw e;
				}catch(Exception e){
					if(JRLog.isError(2))
						JRLog.error(2, e);
				}
				shape = (DSShape)object;
				DSTemplatible template = shape.getTemplate();
				boolean hasTopAttachPosY = true, hasBottomAttachPosY = true;
				int bottomAttachPosY, topAttachPosY;
				int leftX = 0, rightX = 0;
				int topY, bottomY;
				topY = bottomY  = 0;
				int topAttachObjIndex = shape.getTopAttachIndex();
				int bottomAttachObjIndex = shape.getBottomAttachIndex();
				// An index of -1 anchors the top to the lowest section bottom found so far and the
				// bottom to top, as computed above.
				if(topAttachObjIndex == -1)
					topY = bottom;
				else{
					JRObjectResult topObject = getObject(topAttachObjIndex);
					// The attach target must be a container already recorded in sec; any other
					// object clears the matching flag so the shape is hidden below.
					if( topObject instanceof DSContainer
					    && sec.contains((DSContainer)topObject)){
						DSContainer attachcont = (DSContainer)topObject;
					    Rectangle secRect = attachcont.getBounds();
						leftX = secRect.x;
						topAttachPosY = template.getTopAttachPosY(shape) - attachcont.getStartYPos();
						// The offset from the container's start position is converted to pixels
						// and clamped to the section height minus 1, so topY stays inside the
						// section.
						topY = secRect.y + Math.min(Unit.convertUnitToPixel(topAttachPosY, resolution), secRect.height - 1);
				    }else hasTopAttachPosY = false;
				}
				if(bottomAttachObjIndex == -1)
				{
					bottomY = top;
				}else{
					JRObjectResult bottomObject = getObject(bottomAttachObjIndex);
						if(bottomObject instanceof DSContainer
					    && sec.contains((DSContainer)bottomObject)){
						DSContainer attachcont = (DSContainer)bottomObject;
						Rectangle secRect = attachcont.getBounds();
						rightX = secRect.x;
						bottomAttachPosY = template.getBottomAttachPosY(shape);
						bottomY = bottomAttachPosY - attachcont.getStartYPos();
						bottomY = secRect.y + Math.min(Unit.convertUnitToPixel(bottomY, resolution), secRect.height - 1);
						// With a bottom attach offset of exactly 0 and a nonzero height, bottomY
						// moves up one pixel.
						if(bottomAttachPosY == 0 && topY != bottomY) bottomY--;
					}else hasBottomAttachPosY = false;
				}
				int lineWidth = 0, Height = 0;
				// Horizontal positions add the attach x offsets to the left edges of the sections.
				// For example, leftX 10, rightX 50, topY 20 and bottomY 80 give bounds (10, 20,
				// 41, 61), both ends inclusive.
				if(hasTopAttachPosY && hasBottomAttachPosY){
					leftX += Unit.convertUnitToPixel(template.getTopAttachPosX(shape),resolution);
					rightX += Unit.convertUnitToPixel(template.getBottomAttachPosX(shape),resolution);
					// Type 22 stores the two end points directly; the other types get a bounding
					// rectangle.
					if(objectType == 22)
						shape.setCoordinates(leftX, topY, rightX, bottomY);
					else shape.setBounds(leftX, topY, rightX - leftX + 1, bottomY - topY + 1);
				}else shape.setInv(false);
			}
		}
	}
	/**
	 * Returns the record index of the first DSSection minus 1, or -1 when the page has no section.
	 */
	public int getFirstRIdx() { 
		int firstRIdx = -1;
		for(int i = 0; i < children.size(); i++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(i);
			if(obj instanceof DSSection){
				firstRIdx = ((DSSection)obj).getRecordIndex() - 1;
				break;
			}
		}
		return  firstRIdx;
	}	

	private Rectangle pageArea = new Rectangle(0, 0, 0, 0);
	private Rectangle printableArea = new Rectangle(0, 0, 0, 0);
	private transient int availableWidth = 0;
	private transient int availableHeight = 0;
	public Rectangle getPageArea() {
		return pageArea;
	}
	public Rectangle getPrintableArea() {
		return printableArea;
	}
	public void setPageArea(Rectangle pageArea) {
		this.pageArea = pageArea;
	}
	public void setPrintableArea(Rectangle printableArea) {
		this.printableArea = printableArea;
	}
	/**
	 * Changes the existing rectangles in place, so callers holding them from the getters see the
	 * new values. A 612-wide page with 36 left and right margins gives x 36 and width 540.
	 */
	public void setPageDescription(PageDecl p){
		pageArea.x = 0;
		pageArea.y = 0;
		pageArea.width = p.width;
		pageArea.height = p.height;
		printableArea.x = p.leftmargin;
		printableArea.y = p.topmargin;
		printableArea.width = (p.width - p.rightmargin) - p.leftmargin;
		printableArea.height = (p.height - p.topmargin) - p.bottommargin;
		
	}
	
	/**
	 * Walks top-level children from last to first, testing each object before its contents. At
	 * this level any object with a matching template index is cast and returned. Inside containers
	 * the search also requires object type 45.
	 */
	public DSSubReport searchLastSubReport(short id){
		Vector vec = getChildren();
        int length = vec.size();
        for (int i = length - 1; i >= 0; i--) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if (obj.getTemplateIndex() == id)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findLastSubReportByType((DSContainer)obj, id);
        		if (result != null) return result;
        	}
        }        
        return null;
	}
	/**
	 * Recurses depth-first, last child first, returning the first hit so the rest of the tree is
	 * not scanned.
	 */
	private DSSubReport findLastSubReportByType(DSContainer cont, short id) {
    	Vector vec = cont.getChildren();
        int length = vec.size();
        for (int i = length - 1; i >= 0; i--) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if ( obj.getObjectType() == 45 && obj.getTemplateIndex() == id)
        			return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findLastSubReportByType((DSContainer)obj, id);
        		if (result != null) return result;
        	}
        }
        return null;
    }	
	
	
	/**
	 * Needs a DSSubReport whose template index and getSubIdx both match at every depth; returns
	 * null when none does.
	 */
	public DSSubReport searchLastSubReport(short id, int runTimeIdx){
		Vector vec = getChildren();
        int length = vec.size();
        for (int i = length - 1; i >= 0; i--) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if (obj instanceof DSSubReport && obj.getTemplateIndex() == id && ((DSSubReport)obj).getSubIdx() == runTimeIdx)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findLastSubReportByIndex((DSContainer)obj, id, runTimeIdx);
        		if (result != null) return result;
        	}
        }        
        return null;
	}
	private DSSubReport findLastSubReportByIndex(DSContainer cont, short id, int runTimeIdx) {
    	Vector vec = cont.getChildren();
        int length = vec.size();
        for (int i = length - 1; i >= 0; i--) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if (obj instanceof DSSubReport && obj.getTemplateIndex() == id && ((DSSubReport)obj).getSubIdx() == runTimeIdx) 
        			return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findLastSubReportByIndex((DSContainer)obj, id, runTimeIdx);
        		if (result != null) return result;
        	}
        }
        return null;
    }

	/**
	 * Same tests as searchLastSubReport with runTimeIdx but walks first to last. At the top level
	 * any object whose template index matches is cast to DSSubReport before getSubIdx is read.
	 */
	public DSSubReport searchFirstSubReport(short id, int runTimeIdx){
		Vector vec = getChildren();
        int length = vec.size();
        for (int i = 0; i < length; i++) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if (obj.getTemplateIndex() == id && ((DSSubReport)obj).getSubIdx() == runTimeIdx)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findFirstSubReportByIndex((DSContainer)obj, id, runTimeIdx );
        		if (result != null) return result;
        	}
        }        
        return null;
	}
	/**
	 * Walks children first to last and returns the first object whose template index matches,
	 * searching inside containers before moving on.
	 */
	public DSSubReport searchFirstSubReport(short id){
		Vector vec = getChildren();
        int length = vec.size();
        for (int i = 0; i < length; i++) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if (obj.getTemplateIndex() == id)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findFirstSubReportByType((DSContainer)obj, id);
        		if (result != null) return result;
        	}
        }        
        return null;
	}
	/**
	 * Recursion requires object type 45 plus matching template index and runtime index.
	 */
	private DSSubReport findFirstSubReportByIndex(DSContainer cont, short id, int runTimeIdx) {
    	Vector vec = cont.getChildren();
        int length = vec.size();
        for (int i = 0; i < length; i++) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if ( obj.getObjectType() == 45 && obj.getTemplateIndex() == id && ((DSSubReport)obj).getSubIdx() == runTimeIdx)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findFirstSubReportByIndex((DSContainer)obj, id, runTimeIdx);
        		if (result != null) return result;
        	}
        }
        return null;
    }	
	/**
	 * Recursion requires object type 45 and a matching template index; the first hit in child
	 * order ends the search.
	 */
	private DSSubReport findFirstSubReportByType(DSContainer cont, short id) {
    	Vector vec = cont.getChildren();
        int length = vec.size();
        for (int i = 0; i < length; i++) {
        	JRObjectResult obj = (JRObjectResult) vec.elementAt(i);
        	if ( obj.getObjectType() == 45 && obj.getTemplateIndex() == id)
        		return (DSSubReport)obj;
        	else if (obj instanceof DSContainer) {
        		DSSubReport result = findFirstSubReportByType((DSContainer)obj, id);
        		if (result != null) return result;
        	}
        }
        return null;
    }	

	public int getAvailableHeight() {
		return availableHeight;
	}
	public void setAvailableHeight(int availableHeight) {
		this.availableHeight = availableHeight;
	}
	public int getAvailableWidth() {
		return availableWidth;
	}
	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

}
