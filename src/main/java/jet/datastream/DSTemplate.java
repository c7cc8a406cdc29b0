/*
 * Builds report-object templates from a binary stream and answers property queries against them.
 * makeTemplate picks the template class from the type code and sets linkability. readProperties
 * then fills a name-keyed property table with typed values, converting older streams by stream
 * version and object type and adding defaults last. The loaded table is read back by name or
 * property id, as change-by bit flags, or through a result object's own properties for per-record
 * values.
 */
package jet.datastream;

import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.connect.Record;
import jet.controls.ChangedProperties;
import jet.util.BitmapReader;
import jet.util.ImageLoader;
import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSTemplate implements  DSEntry 
{
	/**
	 * Type code given at construction; it selects the legacy name mappings, post-read defaults and
	 * line-node split.
	 */
	private int objectType;
	/**
	 * Set only by makeTemplate, so a template built with the public constructor stays unlinkable.
	 */
	private boolean linkable = false;
	/**
	 * Stream version recorded by readProperties; addDefaultProperties reads it afterwards, so a
	 * stream that reports no version leaves it at its prior value, 0 for a new template.
	 */
	private int version = 0;

	public DSTemplate(int objectType)
	{
		this.objectType = objectType;
	}
	
	/**
	 * Property values keyed by current property name; a later put under the same name replaces the
	 * earlier one.
	 */
	Hashtable properties = new Hashtable();
	
	public int getObjectType(){
		return objectType;
	}

	/**
	 * Maps the short id to its name through PropertyMapTable, so a property is found only under
	 * the name the table gives for that id.
	 */
	public Propertiable getProperty(short propertyType) {
		String pname = PropertyMapTable.getPropertyName(propertyType);
		return getPropertyByName(pname);
	}

	public Propertiable getPropertyByName(String name) {
		return (Propertiable)properties.get(name);
	}
	
	/**
	 * The properties read for this template, by name with their ids; a name the property table
	 * does not know is left out.
	 */
	public Hashtable getPrimProp() {
		Hashtable prim = new Hashtable();
		for (Enumeration e = properties.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			try {
				prim.put(name, new Integer(PropertyMapTable.getPropertyIndex(name)));
			} catch (NullPointerException unknown) {
				// not in the property table
			}
		}
		return prim;
	}

	public void addProperty(String name,Propertiable prop){
		properties.put(name,prop);
	}
	
	public void addProperty(short propertyId,Propertiable prop){
		properties.put(PropertyMapTable.getPropertyName(propertyId),prop);
	}
	/**
	 * Uses a DSFieldTemplate when bit 0x100 of the type is set, e.g. 0x102 gives a field template
	 * and 0x02 a plain one.
	 */
	public static final DSTemplate makeTemplate(int type, boolean isLinkable) {
        DSTemplate template = (DSTemplate)null;

        if ((type & 0x100) == 256)
            template = new DSFieldTemplate(type);
        else
            template = new DSTemplate(type);

        template.linkable = isLinkable;
        return template;
    }
	/**
	 * Reads a short count of property records. Each record has a short type, a name, a changed-by
	 * flag, an empty flag and then a type-dependent value. Names come from the shared string table
	 * by short index when one is given, otherwise inline as UTF. The stream version, or -1 when
	 * the input does not report one, gates every legacy conversion below.
	 */
	public void readProperties(DataInput dataIn, String[] strings)   throws IOException{
		Object value = null;
		// from named shared string table
		String sName = null;
		String sContents = null;
		String sValue = null;
		int at = -1;
		
		if(dataIn instanceof VersionControlable) {
			at = (int)((VersionControlable)dataIn).getVersion();
			version = at;
		}
		
		short propertycount = dataIn.readShort();
		for (int i=0;i<propertycount;i++) {
			PropertyValue proper = null;
			// Property type
			short proptype = dataIn.readShort();
			// A zero type ends the record at once, before its name is read.
			if (proptype == 0){// not used
				continue;
			}
			
			if(strings != null)
				sName = strings[dataIn.readShort()];
			else
				sName = dataIn.readUTF();
			
			// older chart streams use legacy property names that map to current ones
			String[] sAltrefs = null;
			// Only streams below version 131091 with object type 71, 72, 70 or 69 get legacy
			// names. Each legacy name maps to an array of current names, and the value is stored
			// under every name in that array.
			if(at < 131091 && at !=-1)
			{
				if (objectType == 71) {
					sAltrefs = (String[]) ChangedProperties.htDSChartPlatform.get(sName);
				} else if (objectType == 72) {
					sAltrefs = (String[]) ChangedProperties.htDSChartCoordinatepaper.get(sName);
				} else if (objectType == 70) {
					sAltrefs = (String[]) ChangedProperties.htDSChartLegend.get(sName);
				} else if (objectType == 69) {
					sAltrefs = (String[]) ChangedProperties.htDSChartLabel.get(sName);
				}
			}
			
			boolean changeByOther= dataIn.readBoolean();
			boolean emptyObject= dataIn.readBoolean();
			proper = (PropertyValue)properties.get(sAltrefs==null?sName:sAltrefs);
			if(proper==null)
				proper= new PropertyValue(proptype);
			
			if (!emptyObject)
			{
				if (changeByOther) {
					// A legacy Bold or Italic that is changed by another object keeps no link: its
					// changed-by string is read and dropped, the value becomes 0 and an error is
					// logged.
					if (sAltrefs != null && (sName.equals("Bold") || sName.equals("Italic"))) {
						dataIn.readUTF();
						proper.setObject(new Integer(0));
						if (JRLog.isError(3))
							JRLog.error(3, 3300008);
					}else if(at >= 262656){
						applyChangeBy(proper, dataIn.readUTF());
					}else {
						proper.loadFullChangeBy(dataIn.readUTF());
					}
					
					// From version 262416 a length-prefixed serialized object follows; a zero
					// length clears the value instead of deserializing.
					if(at >= 262416){// changed-by object follows
						int length = dataIn.readInt();
						if(length==0){
							proper.setObject(null);
						} else {
							byte[] serialized_object = new byte[length];
							dataIn.readFully(serialized_object);			
							value= deserialize(serialized_object);
							proper.setObject(value);
						}
					}
				}
				else
				{
					switch (proptype) {

						case 6:
							sContents = dataIn.readUTF();
							Vector v = null;

							if (sAltrefs != null && ChangedProperties.vStringToVector.contains(sName)) {
								v = new Vector();
								if (sName.equals("GroupValueFormat")) {
									// GroupValueFormat gets a kind prefix, tested in this order:
									// XX, "..", or exactly "X" gives 3, date letters give 2, '#'
									// or '0' gives 1, anything else 3. So "yyyy-MM-dd" becomes
									// "2yyyy-MM-dd" and "#,##0.00" becomes "1#,##0.00". "mm:ss.0"
									// is a date because the date test runs before the numeric one.
									if (sContents.indexOf("XX") > -1 || sContents.indexOf("..") > -1 || sContents.equals("X"))// XX format
										v.addElement("3" + sContents);
									else if(sContents.indexOf("yy") >-1 || sContents.indexOf("MM") >-1
											|| sContents.indexOf("dd") >-1 ||  sContents.indexOf("hh") >-1 
											|| sContents.indexOf("mm") >-1 ||  sContents.indexOf("ss") >-1
											|| sContents.indexOf("SS") >-1 )// Date Format
										v.addElement("2" + sContents);
									else if(sContents.indexOf("#") >-1 || sContents.indexOf("0") >-1 )// Numeric Format
										v.addElement("1" + sContents);
									
									else//String Format
										v.addElement("3" + sContents);
								}
								else
									v.addElement(sContents);
							}

							if (v != null) {
								value = v;
								proper.setObject(value);
								proper.resetPropertyType(9);
							} else {
								value = sContents;
								proper.setObject(value);
							}
							
							break;

						case 1:
							
							boolean flag = dataIn.readBoolean();
							Integer iValue = null;
							
							// Legacy Bold and Italic booleans fold into one style integer: 0
							// plain, 1 bold, 2 italic, 3 both. It starts from the value already
							// held under sAltrefs[0]. Bold true read first stores 1, and a later
							// Italic true then turns 1 into 3. A false flag leaves the style
							// unchanged.
							if (sAltrefs != null && ChangedProperties.vBooleanToEnum.contains(sName)) {
								Propertiable fontStyleProp= (Propertiable)properties.get(sAltrefs[0]);
								int fontstyle= fontStyleProp==null?0:((Integer) fontStyleProp.getNormalObject()).intValue();
								if( fontstyle==0){
									if (sName.equals("Bold") && flag) 
										fontstyle= 1;
									else if (sName.equals("Italic") && flag) 
										fontstyle= 2;
								}else if( fontstyle==1 && sName.equals("Italic") && flag)
									fontstyle= 3;
								else if( fontstyle==2 && sName.equals("Bold") && flag)
									fontstyle= 3;
								
								iValue = new Integer(fontstyle);
							}
							
							if(iValue==null )
							{
								value = new Boolean(flag);
								proper.setObject(value);
								
							}
							else
							{
								value = iValue;
								proper.setObject(value);
								proper.resetPropertyType(3);
							}
							
							break;

						case 2:
							value = new Color(dataIn.readInt());
							proper.setObject(value);
							break;
							
						case 3:
						case 4:
						case 5:
							
							int iVal = dataIn.readInt();
							
							// Streams below version 5 convert the listed size properties from
							// pixels to units. The else branch means the 65535 rescale applies
							// only from version 5 on.
							if(at < 5 && at !=-1)
							{
								if (sName.equals("FontSize") || sName.equals("BorderSize") || sName.equals("LabelWidth") || sName.equals("LineWidth") || sName.equals("BorderWidth"))
									iVal = Unit.convertPixelToUnit(iVal);
							}
							else if(at < 131087 && at !=-1 && proptype == 4){
								// rescale values stored in the old 0..65535 range
								iVal= (int)Math.round(iVal*5760d/65535d);
							}
							
							// Legacy chart Type codes are replaced by entries of
							// ChartTypeInfo.BUILTINTYPES; codes not listed pass through unchanged.
							if (sAltrefs != null && sName.equals("Type")) {
								switch (iVal) {
									case 0x02: iVal = ChartTypeInfo.BUILTINTYPES[0][3]; break;
									case 0x10003: iVal = ChartTypeInfo.BUILTINTYPES[0][6]; break;
									case 0x20002: iVal = ChartTypeInfo.BUILTINTYPES[0][4]; break;
									case 0x30002: iVal = ChartTypeInfo.BUILTINTYPES[1][3]; break;
									case 0x40003: iVal = ChartTypeInfo.BUILTINTYPES[1][6]; break;
									case 0x50002: iVal = ChartTypeInfo.BUILTINTYPES[1][4]; break;
									case 0x60003: iVal = ChartTypeInfo.BUILTINTYPES[2][3]; break;
									case 0x70002: iVal = ChartTypeInfo.BUILTINTYPES[3][2]; break;
									case 0x80006: iVal = ChartTypeInfo.BUILTINTYPES[4][1]; break;
								}
							}

							value = new Integer(iVal);
							proper.setObject(value);
							
							break;

						case 7:
							// From version 262672 an int comes first, and only when it is positive
							// is a UTF string read into strValue before the image.
							if (at >= 262672 && dataIn.readInt() > 0)
								proper.strValue = dataIn.readUTF();
							Image picture = null;
							// A zero length means no image bytes follow and the value is null.
							int picLen = dataIn.readInt();
							if (picLen != 0) {
								byte[] picData = new byte[picLen];
								dataIn.readFully(picData);
								picture = loadImage(picData);
							}
							value = picture;
							proper.setObject(value);
							break;

						case 11:
							double dVal = dataIn.readDouble();
							value = new Double(dVal);
							proper.setObject(value);
							break;

						case 12:
							// Reads an image count, then one length-prefixed image per entry; a
							// zero-length entry adds null, so positions in the Vector match the
							// stream.
							int u = dataIn.readInt();
							Vector l_pic = new Vector(u);
							while (u-- > 0) {
								Image image = null;

								int pictureLen = dataIn.readInt();

								if (pictureLen != 0) {
									byte[] data = new byte[pictureLen];
									dataIn.readFully(data);
									image =loadImage(data);
								}

								l_pic.add(image);
							}
							value = l_pic;

							proper.setObject(value);
							break;

						case 13:
							
							// Bytes are decoded with the platform default charset; a zero length
							// leaves the value unset rather than null.
							int mfLen = dataIn.readInt();
							
							if (mfLen != 0) {
								byte[] data = new byte[mfLen];
								dataIn.readFully(data);
								value = new String(data);
								proper.setObject(value);
							}
							
							break;

						case 9:
							int count = dataIn.readInt();
							Vector obj = new Vector(count);

							for (int pos = 0; pos < count; pos++) {
								sValue = null;
								// Legacy GroupColorList entries are padded by expandHex and
								// wrapped as "c" + hex + "000", e.g. "0xFF" becomes
								// "c0x0000FF000".
								if(sAltrefs!=null && sName.indexOf("GroupColorList")>-1)
									sValue = "c"+expandHex(dataIn.readUTF())+"000";
								else
									sValue = dataIn.readUTF();
								obj.addElement(sValue);
							}
							proper.setObject(obj);
			
							break;

						case 8:
						case 14:
							// The payload is a Java serialization stream with a leading UTF string
							// that is discarded, then a null flag, then the object. An interrupt
							// is rethrown; any other failure is logged and leaves the value unset
							// while reading continues.
							int length = dataIn.readInt();
							if(length!=0){
								byte[] serialized_object = new byte[length];
								dataIn.readFully(serialized_object);
								try 
								{
									ByteArrayInputStream bais = new ByteArrayInputStream(serialized_object);
									ObjectInputStream in = new ObjectInputStream(bais);
									in.readUTF();
									if (!in.readBoolean())
										proper.setObject(in.readObject());
									in.close();
								}
								catch(JRInterruptedException e)
								{
									if(JRLog.isError(2))
										JRLog.error(2, "get JRInterruptedException ", e);
									throw e;
								}
								catch(Exception ex) 
								{
									if(JRLog.isError(2))
										JRLog.error(2, ex);
								}
							}
							break;
							
						case 15:
							// Reads the byte length, then exactly that many bytes, decoded with
							// the "Unicode" charset. Type codes not handled by this switch read no
							// value bytes.
							int length_encoding = dataIn.readInt();
							byte[] new_strings = new byte[length_encoding];

							dataIn.readFully(new_strings);
							value = new String(new_strings,"Unicode");
							proper.setObject(value);
							break;
					}
				}
			}
			
			if(sAltrefs!=null){
				// A legacy NumberofGroups( value is split in two. The count goes under
				// sAltrefs[1], and a new property under sAltrefs[0] holds -1 when the count is not
				// linked and is 0 or below, otherwise 0.
				if(sName.startsWith("NumberofGroups(")){
					int numValue= ((Integer)proper.getNormalObject()).intValue();
					if(!proper.isChangeByOther() && numValue>0)
						proper.setObject(new Integer(numValue));
					
					addProperty(sAltrefs[1],proper);
					PropertyValue autoProper = new PropertyValue(proper.getPropType());
					if(!proper.isChangeByOther() && numValue<=0)
						autoProper.setObject(new Integer(-1));
					else
						autoProper.setObject(new Integer(0));
					
					addProperty(sAltrefs[0],autoProper);
					
				}else{
					for(int aIdx=0;aIdx <sAltrefs.length;aIdx++){
						addProperty(sAltrefs[aIdx],proper);
					}	
				}
			}else
				addProperty(sName,proper);
		}
		
		// These legacy fill settings are added after the loop so that the Image and ShowLegend
		// values just read are visible. Type 71 gets FillPattern 4 when an image is present, else
		// 1, plus ImageLayout 2.
		if(at < 131091 && at !=-1){
			PropertyValue val ;
			if(objectType == 71){
				val= new PropertyValue(5);
				Propertiable imagePro= (Propertiable)properties.get("Image");
				if(imagePro!=null && imagePro.getObject()!=null)
					val.setObject(new Integer(4));// IMAGE In old version 
				else
					val.setObject(new Integer(1));
					
				addProperty("FillPattern", val);
				
				val= new PropertyValue(5);
				val.setObject(new Integer(2));
				addProperty("ImageLayout", val);
			}else if (objectType == 72 || objectType == 70
					|| objectType == 69 ) {

				val= new PropertyValue(5);
				val.setObject(new Integer(1));
				addProperty("FillPattern", val);
				
				if (objectType == 70){
					Propertiable showLenPropery= (Propertiable)properties.get("ShowLegend");
					// HideCategory and HideSeries share one PropertyValue instance, so changing
					// one through the table changes both.
					if(showLenPropery!=null && !((Boolean)showLenPropery.getNormalObject()).booleanValue()){
						val= new PropertyValue(1);
						val.setObject(new Boolean(true));
						addProperty("HideCategory", val);
						addProperty("HideSeries", val);
					}
				} 
			}
				
		}

		// Runs last, so its defaults replace any same-named property read from the stream.
		addDefaultProperties();
	}
	
	private void addDefaultProperties() 
	{
		// Only templates read with a version below 262656 get defaults, chosen by object type;
		// other types get none.
		if(version < 262656){
			PropertyValue val = null ;
			switch(objectType){
			case 514:
			case 515:
			case 517:
			case 518:
			case 519:
			case 2561:
			case 2562:
			case 2563:
			case 2564:
			case 262177:
			case 16777217:
			case 16777218:
			case 16777219:
			case 16777220:
			case 16777221:
					
				val = new PropertyValue(5);
				val.setObject(new Integer(0));
				addProperty("BackgroundType", val);
				
				break;
			case 72://Chart
				val = new PropertyValue(5);
				val.setObject(new Integer(0));
				addProperty("BarStyle", val);
				
				val = new PropertyValue(5);
				val.setObject(new Integer(0));
				addProperty("PieStyle", val);
				
				val = new PropertyValue(5);
				val.setObject(new Integer(1));
				addProperty("GaugeAlertType", val);
				
				val = new PropertyValue(5);
				val.setObject(new Integer(1));
				addProperty("GaugeNormalType", val);
				
				val = new PropertyValue(5);
				val.setObject(new Integer(1));
				addProperty("GaugeErrorType", val);
				
				val = new PropertyValue(5);
				val.setObject(new Integer(0));
				addProperty("LineNodeBorderPenStyle", val);
				break;
			case 45:
				val = new PropertyValue(5);
				val.setObject(new Integer(0));
				addProperty("BorderJoint",val);			
				break;

			default:
				break;
			}
		}
	}
	
	public DSTemplate chartFR56819LineNodePattern(int at){
		// Applies only to versions below 262672: the line-node properties move from this template
		// into a new unlinkable type-76 template. Fill color and fill color transparency are
		// renamed on the way. Because they are removed here, a second call returns a template
		// without them. Other object types throw, and newer versions return null.
		if(at < 262672){
			if(getObjectType()== 72 ||getObjectType()== 74 ){
				DSTemplate lineNodeTemplat = DSTemplate.makeTemplate(76,false);
				Propertiable property= (Propertiable)properties.remove("LineNodeStyle");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeStyle",property);
				
				property= (Propertiable)properties.remove("LineNodeWidth");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeWidth",property);
				
				property= (Propertiable)properties.remove("LineNodeHeight");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeHeight",property);
				
				property= (Propertiable)properties.remove("LineNodeFillColorTransparency");
				if(property!=null)
					lineNodeTemplat.addProperty("NormalFillColorTransparency",property);
				
				property= (Propertiable)properties.remove("LineNodeFillColor");
				if(property!=null)
					lineNodeTemplat.addProperty("NormalPointFillColor",property);
				
				property= (Propertiable)properties.remove("LineNodeBorderPenColor");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeBorderPenColor",property);
				
				property= (Propertiable)properties.remove("LineNodeBorderPenTransparency");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeBorderPenTransparency",property);
				
				property= (Propertiable)properties.remove("LineNodeBorderPenStyle");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeBorderPenStyle",property);
				
				property= (Propertiable)properties.remove("LineNodeBorderPenThickness");
				if(property!=null)
					lineNodeTemplat.addProperty("LineNodeBorderPenThickness",property);
				
				return lineNodeTemplat;
				
			}else{
				throw new IllegalAccessError("ONLY FOR CHART PAPAER, ERROR USAGE.");
			}
		}
		return null;
	}

	private String expandHex(String hex) {
		// Left-pads the digits after a two-character prefix to eight characters in total, e.g.
		// "0xFF" has length 4, so f = 4 and the result is "0x0000FF". A string of length 8 or more
		// is returned unchanged.
		int maxLen=8;
		int f= maxLen-hex.length();
		String zero= "";
		switch(f){
			case 1: zero= "0";break;
			case 2: zero= "00";break;
			case 3: zero= "000";break;
			case 4: zero= "0000";break;
			case 5: zero= "00000";break;
			case 6: zero= "000000";break;
		}
		
		return f<=0?hex:"0x"+zero+hex.substring(2);
	}

	public Hashtable getProperties() {
		// Returns the table itself, so changes made through it change this template.
		return properties;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public Vector getChildren() {
		
		return null;
	}

	public String getInstName() {
		// Reads the object of the "Name_" property as a String; null when there is no such
		// property.
		Propertiable Name= (Propertiable)properties.get("Name_");
		if(Name!=null){
			return (String)Name.getObject();
		}
		return null;
	}
	private Image loadImage(byte[] data) throws IOException	{
		Image image = null;		

		// The detected format code chooses the decoder; only codes 1 and 4 have their own
		// branches.
		int fmt = PictureFileFormatDetector.getPictureFileType(data);
        
        if(fmt==1)// BMP
        {
            BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
            if(bmpReader!=null)
            {
                image = Toolkit.getDefaultToolkit().createImage(bmpReader.getMemImgSrc());
                
                /*
                 * wait until this image data filled
                 */
                MediaTracker tracker = new MediaTracker(new Canvas());
                tracker.addImage(image,0);
                try
                {
                    tracker.waitForID(0);
                }catch (InterruptedException ex)
                {
                    if (JRLog.isError(2))
                        JRLog.error(2, ex);
                }
            }
        }
        else if (fmt == 4)
        {
            image = Toolkit.getDefaultToolkit().createImage(data);
            
            MediaTracker tracker = new MediaTracker(new Canvas());
            tracker.addImage(image,0);
            try
            {
                tracker.waitForID(0);
            }catch (InterruptedException ex)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, ex);
            }
        }
        else
        {
            // ImageIO.read returns null when no installed reader accepts the bytes, and the
            // property then holds null.
            image = ImageIO.read(new ByteArrayInputStream(data));
        }
        
        // The format code is recorded only for an image with positive width and height.
        if(image!=null && image.getWidth(null)>0 && image.getHeight(null)>0)
        	ImageLoader.backupImageType(image, new Integer(fmt));
        
		return image;
	}

	public short getTopLineChangeByType() {
		// Returns -1 when the property is absent, otherwise the changeFlags bits, 0 to 7; the
		// other per-property methods below work the same way.
		Propertiable topLine=getPropertyByName("TopLine");
		if(topLine==null)
			return -1;
		
		return changeFlags(topLine);
	}

	public short getBottomLineChangeByType() {
		Propertiable bottomLine=getPropertyByName("BottomLine");
		if(bottomLine==null)
			return -1;
		
		return changeFlags(bottomLine);
	}

	public short getLeftLineChangeByType() {
		Propertiable leftLine=getPropertyByName("LeftLine");
		if(leftLine==null)
			return -1;
		
		return changeFlags(leftLine);
	}

	public short getRightLineChangeByType() {
		Propertiable rightLine=getPropertyByName("RightLine");
		if(rightLine==null)
			return -1;
		
		return changeFlags(rightLine);
	}

	public short getFontFaceChangeByType() {
		Propertiable fontFace=getPropertyByName("FontFace");
		if(fontFace==null)
			return -1;
		
		return changeFlags(fontFace);
	}


	public short getFontSizeChangeByType() {
		Propertiable fontSize=getPropertyByName("FontSize");
		if(fontSize==null)
			return -1;
		
		return changeFlags(fontSize);
	}


	public short getBoldChangeByType() {
		Propertiable bold=getPropertyByName("Bold");
		if(bold==null)
			return -1;
		
		return changeFlags(bold);
	}


	public short getItalicChangeByType() {
		Propertiable italic=getPropertyByName("Italic");
		if(italic==null)
			return -1;
		
		return changeFlags(italic);
	}


	public short getUnderlineChangeByType() {
		Propertiable underline=getPropertyByName("Underline");
		if(underline==null)
			return -1;
		
		return changeFlags(underline);
	}


	public short getForegroundChangeByType() {
		Propertiable foreground=getPropertyByName("Foreground");
		if(foreground==null)
			return -1;
		
		return changeFlags(foreground);
	}


	public short getBackgroundByType() 
	{
		Propertiable background=getPropertyByName("Background");
		if(background==null)
			return -1;
		
		return changeFlags(background);
	}
	// bit 1: changed by other, bit 2: by formula, bit 4: by business logic
	private short changeFlags(Propertiable prop_){
		// For example, a property changed by another object and by business logic gives 1 | 4 = 5.
		short flag =0;
		if(prop_.isChangeByOther())
			flag|=1;
		if(prop_.isChagneByFmtt())
			flag|=2;
		if(prop_.isChangeByBL())
			flag|=4;
		
		return flag;
	}

	public DSTemplatible getBasedArea() {
		return null;
	}

	public DSTemplatible getBasedMapDBField() {
		return null;
	}

	public DSTemplatible getBasedMapTextField() {
		return null;
	}

	public Hashtable getDefaultProperties() {
		return null;
	}
	private Object deserialize(byte[] pobj){
		Object rst= null;
		try 
		{
			// The payload is a null flag followed by the object, with no header string, unlike the
			// type 8 and 14 values. An interrupt is rethrown; other failures are traced and give
			// null.
			ByteArrayInputStream bais = new ByteArrayInputStream(pobj);
			ObjectInputStream in = new ObjectInputStream(bais);
			boolean isNull = in.readBoolean();
			if (!isNull)
				rst = in.readObject();							
			in.close();
		}
		catch(JRInterruptedException e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", e);
			throw e;
		}
		catch(Exception ex) 
		{	
			JRLog.trace(6, 6200000, ex);
		}
		return rst;
	}
	private static void applyChangeBy(Propertiable proper,String changeBy){
		// A single part sets only the changed-by object. Otherwise the parts are object, business
		// logic, formula and runtime, in that order, and each is applied only when non-empty.
		String[] splits = JStringToolKit.splitString(changeBy,"\7");// 7: Separator char;
		
		if(splits.length==1)
			proper.setChangeByObject(splits[0]);
		else{
			if(splits[0].length()>0)
				proper.setChangeByObject(splits[0]);
			if(splits[1].length()>0)
				proper.setChangeByBL(splits[1]);
			if(splits[2].length()>0)
				proper.setChangeByFmtt(splits[2]);
			if(splits[3].length()>0)
				proper.setRuntimeChangeBy(splits[3]);
			 
		}
	}

	// A template read from a result file answers for a result through the result's own
	// properties, which take the values of the fields they are changed by.

	private static Object value(JRObjectResult result, String name, Record record) {
		// Looks the name up on the result, passing the record through, so values can follow the
		// fields the property is changed by; a missing property gives null.
		Propertiable p = result.getPropertyByName(name, record);
		return p == null ? null : p.getObject();
	}

	private static boolean flag(JRObjectResult result, String name, Record record) {
		// True only for a Boolean TRUE value; null or any other object gives false.
		return Boolean.TRUE.equals(value(result, name, record));
	}

	private static int number(JRObjectResult result, String name, int def) {
		// Always looks up without a record, and returns the default when the value is missing or
		// is not a Number.
		Object v = value(result, name, null);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	private static String text(JRObjectResult result, String name, Record record) {
		// Uses toString, so any non-null value type is returned as text.
		Object v = value(result, name, record);
		return v == null ? null : v.toString();
	}

	public boolean getInvisible(JRObjectResult result) {
		return flag(result, "Invisible", null);
	}

	public Color getBackground(JRObjectResult result) {
		// The value is cast to Color, so this property is expected to hold a Color.
		return (Color) value(result, "Background", null);
	}

	/** The group a group section belongs to; -1 for other objects. */
	public int getGroupNumber(JRObjectResult result) {
		return number(result, "GroupNumber", -1);
	}

	public boolean getShowBorder(JRObjectResult result) {
		return flag(result, "ShowBorder", null);
	}

	public boolean getUnderlay(JRObjectResult result) {
		return flag(result, "Underlay", null);
	}

	public String getFormat(JRObjectResult result) {
		// Delegates with no record, so the format is not resolved against a particular record.
		return getFormat(result, null);
	}

	public String getFormat(JRObjectResult result, Record record) {
		return text(result, "Format", record);
	}

	public String getDisplayNull(JRObjectResult result) {
		// Delegates with no record, like the one-argument getFormat.
		return getDisplayNull(result, null);
	}

	public String getDisplayNull(JRObjectResult result, Record record) {
		return text(result, "DisplayNull", record);
	}

	public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
		// One of the few lookups that takes a record, so the answer can differ from row to row.
		return flag(result, "SuppressedIfNull", record);
	}

	public String getText(JRObjectResult result) {
		return text(result, "Text", null);
	}

	public String getLabel(JRObjectResult result) {
		return text(result, "Label", null);
	}

	public int getFieldType(JRObjectResult result) {
		// Returns -1 when the result has no numeric FieldType.
		return number(result, "FieldType", -1);
	}

	public String getFontFace(JRObjectResult result) {
		return text(result, "FontFace", null);
	}

	public int getFontSize(JRObjectResult result) {
		// Returns 0 when no numeric font size is set.
		return number(result, "FontSize", 0);
	}

	public boolean getBold(JRObjectResult result) {
		return flag(result, "Bold", null);
	}

	public boolean getItalic(JRObjectResult result) {
		return flag(result, "Italic", null);
	}

	public boolean getShadow(JRObjectResult result) {
		return flag(result, "Shadow", null);
	}

	public int getBorderWidth(JRObjectResult result) {
		// The border width and the four line values below default to 0 when not numeric.
		return number(result, "BorderWidth", 0);
	}

	public int getTopLine(JRObjectResult result) {
		return number(result, "TopLine", 0);
	}

	public int getBottomLine(JRObjectResult result) {
		return number(result, "BottomLine", 0);
	}

	public int getLeftLine(JRObjectResult result) {
		return number(result, "LeftLine", 0);
	}

	public int getRightLine(JRObjectResult result) {
		return number(result, "RightLine", 0);
	}
}
