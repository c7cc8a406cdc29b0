/*
 * Represents a report picture element: it holds the image source (a file name, a URL path or
 * embedded bytes), alt text and an auto-size flag, plus link, drill-down and DHTML attributes as
 * typed property objects. The constructor builds most property objects in initProperties, and
 * setEditable adds the picture name, alt and auto-size properties. toPrimitive copies those three
 * into plain sN, bN, bF and cF fields. The runtime getters and image loaders read those fields,
 * and when a cF field names a data field, the value comes from the JRObjectResult instead of the
 * static value. Image loading resolves a resource path or universe file from the owning report or
 * data source and passes it to ImageLoader, while an embedded image skips the path lookup.
 * writePrim writes the picture name and alt under index numbers shared through a HashVector.
 */
package jet.report;

import com.mirevo.util.JRLog;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.BitmapReader;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.ImageLoader;
import jet.util.JStringToolKit;
import jet.util.LinkPar;
import jet.util.TempFile;

/**
 *	Class description: Class of retrieving image resource.
 */
public class JetRptPicture extends JRObjectTemplate {

	public static final String[] JOINOP = {"=",">",">=","<","<=","<>"};
	public static final String[] LOGIC = {"AND", "OR", "END"};
	
	/**
	 * Scaling mode codes 0 to 4. Each _STRNAME constant below reads its display name from
	 * EnumerationConstant.SCALING_MODE_STRNAME at the same index, so that array needs at least
	 * five entries in this order.
	 */
	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_FITCUSTOM = 4;
	public static final String SCALINGMODE_ACTUALSIZE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_ACTUALSIZE];
	public static final String SCALINGMODE_FITIMAGE_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITIMAGE];
	public static final String SCALINGMODE_FITWIDTH_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITWIDTH];
	public static final String SCALINGMODE_FITHEIGHT_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITHEIGHT];
	public static final String SCALINGMODE_FITCUSTOM_STRNAME = EnumerationConstant.SCALING_MODE_STRNAME[SCALINGMODE_FITCUSTOM];

	//primitive properties
	public JetImgProperty pictureName; /*native primitive */
	public JetBoolean autosize; /* native prim */
	public JetString alt; /* native prim */
	private JetNumber logicColumn;
	/**
	 * Static picture name, filled by toPrimitive or setPrimUnit. It starts empty, so the indexOf
	 * check in getImage works before any value is loaded.
	 */
	public String sNPictureName = "" ;/* native prim*/
	public String sNalt = "" ;/* native prim*/
	public boolean bNAutoSize = false ;/* native prim*/
	/**
	 * A bF flag is true when its property is changed at runtime by a data field, and the cF field
	 * with the same suffix holds that field's name. The runtime getters read that field instead of
	 * the sN or bN value.
	 */
	public boolean bFPictureName = false;/* native prim*/
	public boolean bFAutoSize = false;/* native prim*/
	public boolean bFalt = false;/* native prim*/
	public String cFPictureName;
	public String cFAutoSize;
	public String cFalt;
	/**
	 * Guards the one-time build of primPropCache in getPrimProp for this instance.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primPropCache = new Hashtable();

	/**
	 * Maps primitive property names to their ids.
	 */
	private static Hashtable propIds = new Hashtable();
	static {
		// These ids must match the ones added in getPrimProp. toPrimitive, setInt, setPrimUnit and
		// setChangeBy switch on them, and keys missing here are handed to the superclass.
		propIds.put("PictureName", new Integer(71));
		propIds.put("AutoSize", new Integer(72));
		propIds.put("Alt", new Integer(145));	
	}

	public JetNumber columnNumber;
	public JetNumber rowNumber;
	public JetString detailRpt;
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetVector paraInDetail;
	public JetColumnVector masterCols;
	public JetColumnVector paraValInMaster;
	public JetBoolean sameEnc;
	/**
	 * Eight byte properties named Image0 to Image7, created at the end of initProperties.
	 */
	public JetBytes image[];
	public JetBoolean bEmbed;
	/**
	 * Type code of the embedded image; it stays -100 until setEmbedImage stores a type.
	 */
	public int embedType = -100;
	public JetImgProperty picNameOut;
	// all attribute for dhtml page
	public JetString id;
	public JetString name;
	public JetString value;
	public JetBoolean disabled;
	public JetString title;
	public JetNumber tabindex;
	public JetString onfocus;
	public JetString onblur;
	public JetString onclick;
	public JetString ondblclick;
	public JetString onmousedown;
	public JetString onmouseup;
	public JetString onmouseover;
	public JetString onmousemove;
	public JetString onmouseout;
	public JetString onkeypress;
	public JetString onkeydown;
	public JetString onkeyup;
	public JetDoubleNumber maxScalingRatio;
	public JetEnumeration scalingMode;
	
	public JetBLColumnName blDetailJoin;
	public JetBLColumnName blMasterJoin;
	public JetBLColumnVector blDetailCols;
	public JetBLColumnVector blMasterCols;
	protected JetVector linkTargetCompInst;//Hyperlink target
	public JetVector detailTargetCompInst;
	private JetEnumeration popupWindow;
	/**
	 * afterInit sets the edit flag of detailTargetFrame from this value.
	 */
	public JetBoolean gotoDetail;
	private JetStringList detailTargetFrame;
	protected JetLink link;
	public JetEnumeration linkURLTargetFrame;
	public JetString cusTargetFrame;
	public JetString linkCatalog;
	public JetBoolean transferStyle;

	// Linking to report relative units
	private JetMappingTable linkTargetCondition;
	private JetString defaultTargetCompInst;

	public JetEnumeration HAlignment; /*field attribute*/
	public JetEnumeration VAlignment; /*field attribute*/
	public JetNumber rotation;
	private JetString externalAccessKey;
	private JetString hrefLang;
	private JetString longDesc;

	/**
	 * Constructor: Class constructor.
	 */
	public JetRptPicture() 
	{
		super();
		this.initProperties();
		// Adds two to the superclass count, matching the two primitives (PictureName and Alt) that
		// writePrim writes after the superclass ones.
		this.primProSize += 2 ;
		// Default size is 30 units passed through convertSize; initPictureProperties later sets
		// the width and height properties the same way.
		this.iNWidth = this.convertSize(30);
		this.iNHeight = this.convertSize(30);
		this.setObjectType(128);
	}


	/**
	 * Builds the table on the first call by taking the superclass table and adding the three
	 * picture ids. Later calls return the same cached table.
	 */
	public Hashtable getPrimProp() 
	{
		if (!primPropsLoaded) 
		{
			primPropsLoaded = true;
			primPropCache = super.getPrimProp();	
			primPropCache.put("PictureName", new Integer(71));
			primPropCache.put("AutoSize", new Integer(72));
			primPropCache.put("Alt", new Integer(145));	
		}
		return primPropCache;
	}
	/**
	 * Creates autosize before calling initPictureProperties, which marks it transient. toPrimitive
	 * returns early until alt exists, so it does nothing on an instance that was never made
	 * editable.
	 */
	public void setEditable() {       
        super.setEditable();
        this.autosize = new JetBoolean(this, "AutoSize", false);
		this.initPictureProperties();
    }
	/**
	 * Converts the named property to its primitive fields.
	 */
	public void toPrimitive(String key) 
	{
		if ( this.alt == null)
			return ;

		String changeF = null;
		int ID = 0;
		// Keys without a picture id are handled only by the superclass.
		Integer idInt  =(Integer)propIds.get(key);
		if(idInt == null){
			super.toPrimitive(key);
			return;
		}else
			ID = idInt.intValue();

		switch (ID) 
		{
		// Copies the static value and the name of the field that changes it at runtime. A non-null
		// field name also registers the dependency below.
		case 71:
			sNPictureName = pictureName.get();
			cFPictureName = (String) pictureName.getRuntimeChangeBy();
			bFPictureName = cFPictureName != null;
			if ( bFPictureName )
				changeF = cFPictureName;
			break;

		case 72:
			bNAutoSize = autosize.get();
			cFAutoSize = (String) autosize.getRuntimeChangeBy();
			bFAutoSize = cFAutoSize != null;
			if ( bFAutoSize )
				changeF = cFAutoSize;
			break;
		case 145:
			sNalt = alt.get();
			cFalt = (String) alt.getRuntimeChangeBy();
			bFalt = cFalt != null;
			if ( bFalt )
				changeF = cFalt;
			break;
		}

		// Registers the property id under the changing field, the same way setChangeBy does when
		// properties are read back.
		if ( changeF != null)
			this.addPrimByF(changeF,ID) ;
	}
    
	/**
	 * Decodes the bytes with ImageLoader, whose result holds the Image at index 0 and its type
	 * code as an Integer at index 1. Arrays of eight bytes or fewer are only logged. The Embed
	 * flag is set to true in every case, including decode failure.
	 */
	public void setEmbedImage(byte[] is){
		if(is != null && is.length > 8){
			try {
				Object[] tmp = ImageLoader.loadImageFromBytes(is);
				this.pictureName.setEmbedImage((Image)tmp[0]);
				this.embedType = ((Integer)tmp[1]).intValue();
				this.pictureName.setEmbedImageType(embedType);
				if(tmp[0] == null){
					JRLog.error(3, "Unkown exception on set embed image to Pictue");
				}
			} catch (IOException e) {
				JRLog.error(3, "Unkown exception on set embed image to Pictue, IOException", e);
			}
		}else{
			JRLog.error(3, "Exception on set embed image to Pictue, this byte array incorrect.");
		}
		this.bEmbed.set(true);
	}
    
	/**
	 * Stores an already decoded image with its type code and marks the picture as embedded.
	 */
	public void setEmbedImage(Image image,int i){
		this.pictureName.setEmbedImage(image);
		embedType = i ;
		this.pictureName.setEmbedImageType(i);
		this.bEmbed.set(true);
	}
	/**
	 * Returns image data that associated with this picture object.
	 *
	 * @return  array of bytes.
	 */
	public byte[] getEmbedImageBytes(){
		// Returns null unless the Embed flag is set and the picture property really holds an
		// embedded image.
		if(bEmbed.booleanValue()){
			if(pictureName.isImageEmbed()){
				// Re-encodes the held Image in its stored type; null or empty output falls through
				// to the null return.
				byte[] imgBytes = JetImgProperty.imageToByte((Image)pictureName.getObject(),pictureName.getImageType());
				if(imgBytes != null && imgBytes.length != 0){
					return imgBytes;
				}
			}
		}
		return null;
	}
    
	public Image  getEmbedImage(){
		if(bEmbed.booleanValue()){
			if(pictureName.isImageEmbed()){
				return (Image)pictureName.getObject();
			}
		}
		return null;
	}
    
	/**
	 * Synchronized because it resets and fills the shared resourcePath and universeFileName fields
	 * before using them. Embedded images return at once. A name containing ':' skips the lookup
	 * and loads with an empty path. Other names take the base from the owning report, or from the
	 * data source, and return null when no resource path is found. When a universe file name is
	 * known, it is used as the ImageLoader base in place of the resource path.
	 */
	public synchronized Image getImage(){
		if(bEmbed.get()){
			return getEmbedImage();
		}
		// Reset so values from an earlier call do not carry into this one.
		resourcePath = "";
		universeFileName = null;
		if(sNPictureName.indexOf(":") == -1){
			JetRptReport report = JetRptReport.getReport(this);
			// The instanceof test is also false when getReport returns null, which sends the
			// lookup to the data source.
			if(report instanceof JetRptReport ){
				resourcePath = ((JetRptReport)report).getResourcePath();
				if(((JetRptReport)report).getUniverse() != null){
					universeFileName = ((JetRptReport)report).getUniverse().getFullFileName();
				}
			}else{
				JetRptDataSource source = this.getRptDataSource();
				if(source != null){
					resourcePath = source.getUniversePath();
					if(source.getUniverse()!=null){
						universeFileName = source.getUniverse().getFullFileName();
					}
				}
			}
			if(resourcePath == null || resourcePath.length() == 0)
				return null;
		}
		if(universeFileName == null){
			return (Image) (new ImageLoader(resourcePath, sNPictureName)).loadImage();
		}else{
			return (Image) (new ImageLoader(universeFileName, sNPictureName)).loadImage();
		}
	}
	/**
	 * Base locations shared by getImage, getImg and getPath. getPath refills them only while
	 * resourcePath is null or empty.
	 */
	private String universeFileName = null;
	private String resourcePath = null;
    
	/**
	 *	Canvas used as the observer when tracking image loading.
	 */
	static private Canvas mediaCanvas = new Canvas();

	/**
	 * Last path built by getRes, or the picture name copied in by getImg or writePrim. getGif
	 * returns null while it is unset.
	 */
	private String localPath;

    public String getLocPath()
    {
        return localPath;
    }

	/**
	 *	Loads the image file at the given path from disk.
	 */
	public Image  getRes(String path, String name)
	{
		// Path and name are joined with no separator, so path must end with one; for example,
		// "/img/" and "a.gif" give "/img/a.gif".
		localPath = path + name;
		File tstFile  = new File(localPath) ;
		Image img = null;
		if (tstFile.isFile () )
		{
			// Blocks until the toolkit has finished loading; an interrupt just ends the wait.
			MediaTracker mt = new MediaTracker(mediaCanvas);
			img = Toolkit.getDefaultToolkit().getImage(localPath);
			mt.addImage(img, 0);
			try{
				mt.waitForID(0);
			}catch (InterruptedException e){
			}
			int wid = img.getWidth(mediaCanvas);
			int ht = img.getHeight(mediaCanvas);
			// A width or height of -1 means the toolkit could not decode the file, so the file is
			// read again as a BMP through BitmapReader. If that yields nothing, the toolkit image
			// is returned as it is; a path that is not a file returns null.
			if (wid==-1 || ht==-1) // invalid image
			{
				try
				{
					DataInputStream dis = new DataInputStream(new FileInputStream(tstFile));
					BitmapReader bm = BitmapReader.loadFromBMP(dis);
					if (bm!=null)
					{
						img = Toolkit.getDefaultToolkit().createImage(bm.getMemImgSrc());
						mt.addImage(img, 0);
						mt.waitForID(0);
					}
				}
				catch (IOException e)
				{
				}catch (InterruptedException e){
				}
			}
		}
		return img ;
	}  

	/**
	 * Same load-then-BMP-fallback as getRes, but the source is a URL string; the fallback reopens
	 * the URL stream.
	 */
	public Image getURLRes(String path) {
		URL codeUrl = null;
		Image img = null;
		
		try
		{
			codeUrl = new URL(path);
		}
		catch (MalformedURLException mue)
		{
		}
		img = Toolkit.getDefaultToolkit().getImage(codeUrl);
		MediaTracker mt = new MediaTracker(mediaCanvas);
		mt.addImage(img, 0);
		try{
			mt.waitForID(0);
		}catch(Exception e){
		}
		int wid = img.getWidth(mediaCanvas);
		int ht = img.getHeight(mediaCanvas);
		if (wid==-1 || ht==-1) // invalid image
		{
			try
			{
				DataInputStream dis = null;
				dis = new DataInputStream(codeUrl.openStream());
				BitmapReader bm = BitmapReader.loadFromBMP(dis);
				if (bm!=null)
				{
					img = Toolkit.getDefaultToolkit().createImage(bm.getMemImgSrc());
					mt.addImage(img, 0);
					mt.waitForID(0);
				}
			}
			catch (IOException ae)
			{
			}catch(Exception e){
			}
		}
		return img ;
	}

	/**
	 * Returns the embedded image after a MediaTracker has waited for it to finish loading.
	 */
	public Image getEmbedImageSever() {
		MediaTracker mt = new MediaTracker(mediaCanvas);
		Image img = getEmbedImage();
		mt.addImage(img, 0);
		try{
			mt.waitForID(0);
		}catch (InterruptedException e){
		}
		return img;
	}

	public void setImg(String strFileName, Image img) {
	}
	
	/**
	 * Resolves the image for one runtime result. An embedded image comes first. Next, when the
	 * picture name is field-driven and that field's value is not null, the value is used as the
	 * file name. Otherwise the static picture name is used. getPath supplies the base location,
	 * and a set universe file name is used in place of it.
	 */
	public Image getImg(JRObjectResult result) {
	  	if(bEmbed.get()){
			return getEmbedImageSever();
		}
		if (bFPictureName) {
			DbValue dbv =  result.getDbValue(cFPictureName, null);
			if (dbv != null && !dbv.isNull()) {
				String fullfilename = dbv.toString();
				resourcePath = getPath();
				if(universeFileName == null){
					return (Image) (new ImageLoader(resourcePath, fullfilename)).loadImage();
				}else{
					return (Image) (new ImageLoader(universeFileName, fullfilename)).loadImage();
				}
			}
		}
		// Seeds localPath with the static name so that getGif and writePrim have a path to test;
		// the static name is what gets loaded here.
		if (localPath == null) {
			localPath = sNPictureName;
		}
		if(localPath == null){
			return null;
		}else{
			resourcePath = getPath();
			if(universeFileName == null){
				return (Image) (new ImageLoader(resourcePath, sNPictureName)).loadImage();
			}else{
				return (Image) (new ImageLoader(universeFileName, sNPictureName)).loadImage();
			}
		}
	}

  /**
   * getGif
   *
   * @return byte[]
   * @throws IOException
   */
  public byte[] getGif() throws IOException
  {
    // Returns the raw file bytes when localPath names an existing file. Otherwise it loads the
    // image through getImage, GIF-encodes it into a temporary file under ReportEnv.temporaryPath
    // named from localPath, reads the file back and deletes it. It returns null when no image is
    // found.
    if (localPath == null)
    {
      return null;
    }
    File file = new File(localPath);
    boolean isTemp = !file.exists();
    if (isTemp)
    {
      Image img = getImage();
      if (img == null)
      {
        return null;
      }
      // Flattens the whole path into one file name so the temporary file sits directly in the
      // temporary folder.
      String tempFileName = sanitizeFileName(localPath);
      TempFile tp = new TempFile(ReportEnv.temporaryPath, tempFileName);
      file = tp.createTempFile();
      GIF gf = new GIF(false);
      gf.setDimensions(img.getWidth(mediaCanvas), img.getHeight(mediaCanvas));
      gf.encode(img, new DataOutputStream(new FileOutputStream(file)));
    }
    FileInputStream fis = new FileInputStream(file);
    byte[] result = new byte[fis.available()];
    fis.read(result);
    fis.close();
    if(isTemp)
    {
      file.delete();
    }
    return result;
  }

  /**
   * Replaces separators and colons; for example, on Windows "C:\img\a.gif" first becomes
   * "C:_img_a.gif" and then "C__img_a.gif".
   */
  private String sanitizeFileName(String fileName)
  {
    return fileName.replace(File.separatorChar, '_').replace(':', '_');
  }

	/**
	 * Fixed, untranslated prefix, while getPrefix returns the localized message for the same key.
	 */
	public String getInstancePrefix() {
		return "Image";
	}

	public String getPrefix(){
		return JResource.getMessage("Image");
	}

	/**
	 * Superclass init and the paragraph-logic special handling run only once, guarded by
	 * bAfterInited. The detail target frame edit flag is recomputed on every call.
	 */
	public void afterInit() 
	{
		if (!bAfterInited) 
		{
			super.afterInit();
			ObjectLogicFactory.getParagraphLogic().handleSpecialProperty(this);
			bAfterInited = true;
		}
		// the detail target frame is only editable when going to detail
		if (!gotoDetail.isChangeByOther() &&
				!this.gotoDetail.booleanValue()) {
			// Flag 0 when gotoDetail is false and not changed by another property; flag 2
			// otherwise.
			detailTargetFrame.setEditFlag(0);
		} else {
			detailTargetFrame.setEditFlag(2);
		}
	}

	/**
	 * Returns the filename of the image of the picture object.
	 *
	 * @param runtime runtime result
	 * @return String name associated with this picture object.
	 */
	public String getPictureName(JRObjectResult runtime) {
		if (!bFPictureName)
			return sNPictureName;
		// When the name is field-driven, returns the runtime value of that field, with the static
		// name as the fallback.
		return runtime.getString(cFPictureName,sNPictureName);
	}
	/**
	 *	Returns the filename of the image of the picture object.
	 *
	 * @param runtime runtime result
	 * @param rcd record to read the value from
	 * @return String filename associated with this picture object.
	 */
	public String getPictureName(JRObjectResult runtime, Record rcd) {

	  if (!bFPictureName) return sNPictureName;
	  // Same as above, but reads the field from the given record.
	  return runtime.getString(cFPictureName, rcd, sNPictureName);
	}
	/**
	 * Returns the alternate text of the image of the picture object.
	 *
	 * @param runtime runtime result
	 * @return String alternate text associated with this picture object.
	 */
	public String getAlt(JRObjectResult runtime) {
		if (!bFalt)
			return sNalt;
		// When field-driven, returns the runtime field value, with the static alt text as the
		// fallback.
		return runtime.getString(cFalt,sNalt);
	}
	/**
	 *	Returns the alternate text of the image of the picture object.
	 *
	 * @param runtime runtime result
	 * @param rcd record to read the value from
	 * @return String alternate text associated with this picture object.
	 */
	public String getAlt(JRObjectResult runtime, Record rcd) {

	  if (!bFalt) return sNalt;
	  return runtime.getString(cFalt, rcd, sNalt);
	}
	/**
	 * Gets a boolean to denote auto-sized image.
	 *
	 * @param runtime runtime result
	 * @return true if auto-sized, false otherwise.
	 */
	public boolean getAutoSize(JRObjectResult runtime) {
		if (!bFAutoSize)
			return bNAutoSize;
		// When field-driven, reads the flag from the runtime field, with the static flag as the
		// fallback.
		return runtime.getBoolean(cFAutoSize,bNAutoSize);
	}
    
	/**
	 *	Gets a boolean to denote auto-sized image.
	 *
	 * @param runtime runtime result
	 * @param rcd record to read the value from
	 * @return true if auto-sized, false otherwise.
	 */
	public boolean getAutoSize(JRObjectResult runtime, Record rcd) {

	  if (!bFAutoSize) return bNAutoSize;
	  return runtime.getBoolean(cFAutoSize, rcd, bNAutoSize);
	}

	/**
	 * Sets an integer primitive property by name.
	 */
	public void setInt(String key,int val, int i)
	{
		// Only AutoSize (id 72) is stored here; any other key reaches the superclass.
		int ID = 0;
		boolean assignedD = false;
		Integer idInt  =(Integer)propIds.get(key);
		if(idInt!= null)
			ID = idInt.intValue();
		else{
			super.setInt(key,val, i);
		}
		switch (ID) 
		{				
			case 72:
				// Any non-zero value counts as true; for example, 2 gives true and 0 gives false.
				this.bNAutoSize = val!= 0;
				assignedD = true;
				break;
		}
		if (!assignedD)
			super.setInt(key,val, i);
	}
    
	/**
	 * Reads in the properties written by the writePrim method.
	 *
	 * @param key the primitive property name.
	 * @param val the primitive property value.
	 */
	public void setPrimUnit(String key, String val) 
	{
		// Stores the PictureName and Alt strings read back from written primitives. AutoSize and
		// unknown keys reach the superclass.
		int ID =0;
		boolean assignedD = false;
		Integer idInt  =(Integer)propIds.get(key);
		if(idInt!= null)
			ID = idInt.intValue();
		else{
			super.setPrimUnit(key,val);
		}
		switch (ID) 
		{
			case 71:
				this.sNPictureName = val;
				assignedD = true;
				break;

			case 145:
				this.sNalt = val;
				assignedD = true;
				break;
		}
		if (!assignedD)
			super.setPrimUnit(key,val) ;
	}

	/**
	 * Reads in the properties written by the writePrim method.
	 *
	 * @param key the primitive property name.
	 * @param daIdx the name of the field that changes the property.
	 */
	public void setChangeBy(String key, String daIdx) 
	{
		// Marks the property as field-driven and keeps the field name, then registers it with
		// addPrimByF, just as toPrimitive does.
		int ID = 0;
		boolean assignedD = false;
		Integer idInt  =(Integer)propIds.get(key);
		if(idInt!= null)
			ID = idInt.intValue();
		else{
			super.setChangeBy(key,daIdx);
		}
		switch (ID) 
		{
		case 71:
			this.bFPictureName = true;
			this.cFPictureName = daIdx;
			assignedD = true;
			break;

		case 72:
			this.bFAutoSize = true;
			this.cFAutoSize = daIdx;
			assignedD = true;
			break;

		case 145:
			this.bFalt = true;
			this.cFalt = daIdx;
			assignedD = true;
			break;
		}

		if (!assignedD)
			super.setChangeBy (key,daIdx) ;
		else
			this.addPrimByF(daIdx,ID) ;
	}

	/**
	 * Returns the same picture-name change flag as getPictureNameChBy.
	 */
	public boolean getItalicChBy(){return this.bFPictureName;}
	
	/**
	 *	Writes primitive properties of this object.
	 */
	public short writePrim(short pidx, HashVector h, DataOutput out)
	throws IOException{

		// Superclass primitives are written first and pidx continues from there. A property name
		// gets an index only the first time it appears in h, so later writes reuse the same
		// number. For example, with pidx 5 and an empty map, PictureName gets 5, Alt gets 6 and 7
		// is returned.
		pidx = super.writePrim(pidx,h,out);
		Short idx = (Short) h.get("PictureName");
		if (idx == null) {
			idx = new Short(pidx++);
			h.put("PictureName",idx);
		}
		if (localPath == null) {
			localPath = sNPictureName;
		}
		// The last WriterTool argument is true when localPath does not name an existing file.
		File file = new File(localPath);
		WriterTool.writePrimImage(idx,bFPictureName,sNPictureName,cFPictureName,out,this,!file.exists());

		idx = (Short) h.get("Alt");
		if (idx == null) {
			idx = new Short(pidx++);
			h.put("Alt",idx);
		}
		WriterTool.writePrimString(idx,bFalt,sNalt,cFalt,out);
		return pidx;
	}
    
	
	
	/**
	 * Looks up the base only while resourcePath is null or empty: the report first, the data
	 * source otherwise. It resets universeFileName to match whichever source it finds. It never
	 * returns null; an unresolved path gives an empty string.
	 */
	public String getPath() {
		if(resourcePath==null || resourcePath.length() == 0){
			JetRptReport report = JetRptReport.getReport(this);
			if(report instanceof JetRptReport){
				resourcePath = ((JetRptReport)report).getResourcePath();
                if(((JetRptReport)report).getUniverse() != null){
                    universeFileName = ((JetRptReport)report).getUniverse().getFullFileName();
                }else{
                	universeFileName = null;
                }
			}else{
				JetRptDataSource source = this.getRptDataSource();
				if(source != null){
					resourcePath = source.getUniversePath();
					if(source.getUniverse() != null){
						universeFileName = source.getUniverse().getFullFileName();
					}else{
						universeFileName = null;
					}
				}
			}
		}
		if(resourcePath == null)
			resourcePath = "";
		return resourcePath;
	}

	public boolean getPictureNameChBy(){
		return this.bFPictureName;
	}

	/**
	 * Linkable whenever the Link property is not empty.
	 */
	public boolean isLinkable() {
		return !link.isEmpty();
	}

	public JetLink getLinkProperty() {
		return link;
	}

	private static HashMap indexMap = null;
	private static HashVector propGroupsCache = null;

	/**
	 * Built once and kept in a static field, checked again inside a lock on the class. Superclass
	 * entries are copied, then each key here takes the next index after them. For example, with 40
	 * superclass entries, LinkCatalog gets 40 and LinkDefTargetCompInst, the 69th key, gets 108.
	 * The order fixes the indices, so inserting a key shifts every key after it.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int size = superMap.size();
					map.put("LinkCatalog", new Integer(size++));
					map.put("Disabled", new Integer(size++));
					map.put("Rotation", new Integer(size++));
					map.put("ColumnNumber", new Integer(size++));
					map.put("TabIndex", new Integer(size++));
					map.put("JoinOP", new Integer(size++));
					map.put("BLMasterJoin", new Integer(size++));
					map.put("TransferStyle", new Integer(size++));
					map.put("onmouseover", new Integer(size++));
					map.put("DetailTargetComponent", new Integer(size++));
					map.put("MasterJoin", new Integer(size++));
					map.put("DetailReport", new Integer(size++));
					map.put("Link", new Integer(size++));
					map.put("onkeyup", new Integer(size++));
					map.put("AutoSize", new Integer(size++));
					map.put("onmouseout", new Integer(size++));
					map.put("BLDetailJoin", new Integer(size++));
					map.put("DetailJoin", new Integer(size++));
					map.put("LongDesc", new Integer(size++));
					map.put("HrefLang", new Integer(size++));
					map.put("Embed", new Integer(size++));
					map.put("MasterCols", new Integer(size++));
					map.put("onmouseup", new Integer(size++));
					map.put("Title", new Integer(size++));
					map.put("onmousemove", new Integer(size++));
					map.put("LinkTargetComponent", new Integer(size++));
					map.put("GotoDetail", new Integer(size++));
					map.put("ExternalAccessKey", new Integer(size++));
					map.put("ID", new Integer(size++));
					map.put("LinkURLTargetFrame", new Integer(size++));
					map.put("SameEncode", new Integer(size++));
					map.put("PopUpNewWindow", new Integer(size++));
					map.put("ScalingMode", new Integer(size++));
					map.put("PictureNameOut", new Integer(size++));
					map.put("MaxScalingRatio", new Integer(size++));
					map.put("DetailCols", new Integer(size++));
					map.put("PictureName", new Integer(size++));
					map.put("onkeypress", new Integer(size++));
					map.put("ondblclick", new Integer(size++));
					map.put("Name", new Integer(size++));
					map.put("onblur", new Integer(size++));
					map.put("RowNumber", new Integer(size++));
					map.put("ParaValueInMaster", new Integer(size++));
					map.put("Operators", new Integer(size++));
					map.put("onclick", new Integer(size++));
					map.put("HorizontalAlignment", new Integer(size++));
					map.put("ParaInDetail", new Integer(size++));
					map.put("onkeydown", new Integer(size++));
					map.put("onmousedown", new Integer(size++));
					map.put("Value", new Integer(size++));
					map.put("VerticalAlignment", new Integer(size++));
					map.put("BLMasterCols", new Integer(size++));
					map.put("onfocus", new Integer(size++));
					map.put("Alt", new Integer(size++));
					map.put("BLDetailCols", new Integer(size++));
					map.put("Logics", new Integer(size++));
					map.put("Image0", new Integer(size++));
					map.put("Image1", new Integer(size++));
					map.put("Image2", new Integer(size++));
					map.put("Image3", new Integer(size++));
					map.put("Image4", new Integer(size++));
					map.put("Image5", new Integer(size++));
					map.put("Image6", new Integer(size++));
					map.put("Image7", new Integer(size++));
					map.put("CusTargetFrame", new Integer(size++));
					map.put("DetailTargetFrame", new Integer(size++));
					map.put("LogicColumn", new Integer(size++));
					map.put("LinkTargetCompCondition", new Integer(size++));
					map.put("LinkDefTargetCompInst", new Integer(size++));
					indexMap = map;
				}
			}
		}
		return indexMap;
	}
    
	/**
	 * Non-editable instances get null. The first editable call copies the superclass groups, adds
	 * this class's properties to Others, Excel, CSS and Accessibility, drops ExportToCSV and the
	 * Color group, and adds the PictureProperty, Event and TOC groups. The result is cached in a
	 * static field for every later editable call. The copied groups must already contain Others,
	 * Excel, CSS and Accessibility lists.
	 */
	public HashVector getPropGrpsDesc(){
		if(bEditable){
			if(propGroupsCache != null){
				return propGroupsCache;
			}
			propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGroupsCache == null){
				propGroupsCache = new HashVector();
			}
			
			/*adjust property groups*/
			
			//others group new add property.
			List othersList = (List)propGroupsCache.get("Others");
			othersList.add("GotoDetail");
			othersList.add("DetailTargetFrame");
			othersList.add("Link");
			othersList.add("TransferStyle");
			othersList.add("DetailReport");
			othersList.add("VerticalAlignment");
			othersList.add("HorizontalAlignment");
			othersList.remove("ExportToCSV");
			othersList.add("LogicColumn");
            
			List excelList = (List)propGroupsCache.get("Excel");
			excelList.add("ColumnNumber");
			excelList.add("RowNumber");
            
			List cssList = (List)propGroupsCache.get("CSS");
			cssList.add("ID");
            
			String pictureGg = "PictureProperty";
			List pictureproperty = new Vector();
			propGroupsCache.put(pictureGg,pictureproperty);
			pictureproperty.add("MaxScalingRatio");
			pictureproperty.add("ScalingMode");
			pictureproperty.add("Rotation");
			pictureproperty.add("PictureName");
			pictureproperty.add("Alt");
            
			pictureproperty.add("Name");
			pictureproperty.add("Value");
			pictureproperty.add("Disabled");
			pictureproperty.add("Title");
			pictureproperty.add("TabIndex");
            
			String eventGg = "Event";
			List event = new Vector(12);
			propGroupsCache.put(eventGg,event);
			event.add("onfocus");
			event.add("onblur");
			event.add("onclick");
			event.add("ondblclick");
			event.add("onmousedown");
			event.add("onmouseup");
			event.add("onmouseover");
			event.add("onmousemove");
			event.add("onmouseout");
			event.add("onkeypress");
			event.add("onkeydown");
			event.add("onkeyup");
            
			String tocGg = "TOC";
			List toc = new Vector(2); 
			propGroupsCache.put(tocGg, toc);
			toc.add("TOCAnchor");
			toc.add("AnchorDispValue");
			
			// Accessibility
			String accGg = "Accessibility";
			List acc = (List)propGroupsCache.get(accGg);
			acc.add("ExternalAccessKey");
			acc.add("HrefLang");
			acc.add("LongDesc");
			propGroupsCache.remove(accGg);
			propGroupsCache.put(accGg, acc);
			propGroupsCache.remove("Color"); 
            
			/*adjust property groups*/

			return propGroupsCache;
		}
		return null;
	}
	/**
	 * Creates the property objects this class owns, each registered with this object under its
	 * property name, then sets defaults, editor types and change permissions. The picture name,
	 * alt and auto-size properties are left to setEditable.
	 */
	private void initProperties() {
		this.columnNumber = new JetNumber(this, "ColumnNumber", 0);
		this.rowNumber = new JetNumber(this, "RowNumber", 0);
		this.detailRpt = new JetString(this, "DetailReport");
		this.detailJoin = new JetString(this, "DetailJoin"); // detail column name
		this.joinOp = new JetString(this, "JoinOP");
		this.masterJoin = new JetColumnName(this, "MasterJoin");
		this.detailCols = new JetVector(this, "DetailCols");
		this.ops = new JetVector(this, "Operators");
		this.masterCols = new JetColumnVector(this, "MasterCols");
		
		this.logics = new JetVector(this, "Logics");
		this.sameEnc = new JetBoolean(this, "SameEncode", true);
		this.paraInDetail = new JetVector(this, "ParaInDetail");
		this.paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");		
		// The slots stay empty until the loop near the end of this method fills them.
		this.image = new JetBytes[8];
		this.bEmbed = new JetBoolean(this, "Embed",false);
		this.picNameOut = new JetImgProperty(this, "PictureNameOut");
		
		this.id = new JetString(this, "ID");
		this.name = new JetString(this, "Name");
		this.value = new JetString(this, "Value");
		this.disabled = new JetBoolean(this, "Disabled");
		this.title = new JetString(this, "Title");
		this.tabindex = new JetNumber(this, "TabIndex");
		
		this.onfocus = new JetString(this, "onfocus");
		this.onblur = new JetString(this, "onblur");
		this.onclick = new JetString(this, "onclick");
		this.ondblclick = new JetString(this, "ondblclick");
		this.onmousedown = new JetString(this, "onmousedown");
		this.onmouseup = new JetString(this, "onmouseup");
		this.onmouseover = new JetString(this, "onmouseover");
		this.onmousemove = new JetString(this, "onmousemove");
		this.onmouseout = new JetString(this, "onmouseout");
		this.onkeypress = new JetString(this, "onkeypress");
		this.onkeydown = new JetString(this, "onkeydown");
		this.onkeyup = new JetString(this, "onkeyup");
		
		this.maxScalingRatio = new JetDoubleNumber(this, "MaxScalingRatio", -1);
		this.scalingMode = new JetEnumeration(this, "ScalingMode", 86);
		
		// multi-Master
		this.blDetailJoin = new JetBLColumnName(this, "BLDetailJoin");
		this.blMasterJoin = new JetBLColumnName(this, "BLMasterJoin");
		this.blDetailCols = new JetBLColumnVector(this, "BLDetailCols");
		this.blMasterCols = new JetBLColumnVector(this, "BLMasterCols");
		this.linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
        this.detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
        this.popupWindow = new JetEnumeration(this, "PopUpNewWindow", 79);
		this.gotoDetail = new JetBoolean(this, "GotoDetail", true);
		this.detailTargetFrame = new JetStringList(this,"DetailTargetFrame");
		this.link = new JetLink(this, "Link");
		this.linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
		this.cusTargetFrame = new JetString(this, "CusTargetFrame");
		this.linkCatalog=new JetString(this, "LinkCatalog");
		this.transferStyle=new JetBoolean(this, "TransferStyle");
		this.HAlignment = new JetEnumeration(this, "HorizontalAlignment", 3);
		this.VAlignment = new JetEnumeration(this, "VerticalAlignment", 6);
		this.rotation = new JetNumber(this, "Rotation", 0);
		this.externalAccessKey = new JetString(this, "ExternalAccessKey");
		this.hrefLang = new JetString(this, "HrefLang");
		this.longDesc = new JetString(this, "LongDesc");
        
		// Fills image[7] down to image[0], named Image7 down to Image0.
		int ni = image.length;
		while (--ni >= 0) {
			image[ni] = new JetBytes(this, "Image"+ni) ;
		}

		//multi-reptdetail
		style.setDefault(IMAGE_STL);
		if (style.getList() == null) { // "value edit mode"
			Vector v = new Vector();
			v.add(IMAGE_STL);
			style.setList(v);
		} else if (!style.getList().contains(IMAGE_STL)) { // "select edit mode"
			style.getList().insertElementAt(IMAGE_STL, 0);
		}
		
		//set defaultvalue for DHTML page
		this.linkURLTargetFrame.set(new Integer(0));
		this.popupWindow.set(EnumerationConstant.POPUP_WINDOW[0]);
		// Default scaling mode 4 is SCALINGMODE_FITCUSTOM.
		this.scalingMode.set(new Integer(4));
		this.HAlignment.set(new Integer(0));
		this.VAlignment.set(new Integer(1));
		//set default changebuz flag for BL
		this.columnNumber.setCanChangeByOthers(false);
		this.rowNumber.setCanChangeByOthers(false);
		this.detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
		this.onfocus.setEditorType(JetProperty.COMBO_EDITOR);
		this.onblur.setEditorType(JetProperty.COMBO_EDITOR);
		this.onclick.setEditorType(JetProperty.COMBO_EDITOR);
		this.ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
		this.onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
		this.onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
		this.onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
		this.onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
		this.onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
		this.onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
		this.onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
		this.onkeyup.setEditorType(JetProperty.COMBO_EDITOR);
		//constrain the custom target frame to fit the popup window
		Vector v = new Vector();
        v.add("");
        v.add("_self");
        v.add("_top");
        v.add("_blank");
        v.add("_parent");
		// Allowed frame values, with the empty entry first; "_self" is set as the value below, and
		// setCanChangeByOthers, setCanChangeByBL and setCanChangeByFmtt all turn off outside
		// changes.
		this.detailTargetFrame.setList(v);
		this.detailTargetFrame.setCanChangeByOthers(false);
		this.detailTargetFrame.setCanChangeByBL(false);
        this.detailTargetFrame.setCanChangeByFmtt(false);
		this.detailTargetFrame.set("_self");
        
		// LogicColumn defaults to 1 and offers only the choices 1 and 2; all three change-by
		// switches are turned off.
		this.logicColumn = new JetNumber(this, "LogicColumn", 1);
		this.logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector propChoice = new Vector();
		propChoice.add("1");
		propChoice.add("2");
		this.logicColumn.setPropertyChoice(propChoice);
		this.logicColumn.setCanChangeByBL(false);
		this.logicColumn.setCanChangeByFmtt(false);
		this.logicColumn.setCanChangeByOthers(false);
        
		this.linkTargetCondition = new JetMappingTable(this, "LinkTargetCompCondition");
		this.defaultTargetCompInst = new JetString(this, "LinkDefTargetCompInst");
	}
	/**
	 * Must run after autosize exists, since it marks autosize transient. It sets width and height
	 * to the same 30-unit default as the constructor and lets x, y, width and height be changed by
	 * other properties.
	 */
	private void initPictureProperties(){
		/*init name and Alt property*/
		this.pictureName = new JetImgProperty(this, "PictureName");
		this.alt = new JetString(this, "Alt");
        
		this.width.setUnitValue(this.convertSize(30)); 
		this.height.setUnitValue(this.convertSize(30));
		
		this.autosize.setTransient(true); 

		this.x.setCanChangeByOthers(true);
		this.y.setCanChangeByOthers(true);
		this.width.setCanChangeByOthers(true);
		this.height.setCanChangeByOthers(true);
    }
	public List getParameterLinks() {
		return link.getLink().links;
	}
	
	/**
	 * Builds one container for each entry in linkTargetCompInst. Entry i's semicolon-separated
	 * component names become the container's targets, and the mapping list stored under
	 * String.valueOf(i) supplies its sub-links. For example, entry 0 "a;b" with mapping "0" gives
	 * a container targeting a and b.
	 */
	public List getSubLinkContainers()
	{
		List targets = linkTargetCompInst.get();
		Map mappings = linkTargetCondition.getMappingHash();
		List containers = new Vector();
		for(int i = 0; i < targets.size(); i++)
		{
			JetRptSubLinkContainer container = new JetRptSubLinkContainer();
			container.setEditable();
			addTargetComponents(container, (String)targets.get(i));
			addSubLinks(container, (List)mappings.get(String.valueOf(i)));
			containers.add(container);
		}
		return containers;
	}

	private void addTargetComponents(JetRptSubLinkContainer container, String targets) 
	{
		String[] splitTargets = JStringToolKit.splitString(targets, String.valueOf(";"));
		for(int i = 0; i < splitTargets.length; i++)
			container.addTargetComponetInstName(splitTargets[i]);
	}

	/**
	 * A missing mapping list adds nothing, and blank strings are skipped. Each other string is
	 * parsed by LinkPar into column pairs plus an operator index, which selects the operator text
	 * from DbValueComparer.strOper.
	 */
	private void addSubLinks(JetRptSubLinkContainer container, List list) 
	{
		if(list == null)
			return;
		Iterator subLinks = list.listIterator();
		while(subLinks.hasNext())
		{
			String s = (String)subLinks.next();
			if(s == null || s.trim().length() == 0)
				continue;
			LinkPar lp = new LinkPar(s);
			JetRptSubLink srpm = new JetRptSubLink();
			srpm.setEditable();
			srpm.blMainColumn.set(lp.blLeft);
			srpm.blSubColumn.set(lp.blRight);
			srpm.mainColumn.set(lp.left);
			srpm.subColumn.set(lp.right);
			srpm.operator.set(DbValueComparer.strOper[lp.oper]);	
			container.add(srpm);
		}
	}
	public String getDefaultTargetCompInst()
	{
		return defaultTargetCompInst.get();
	}
	/**
	 * Clears the Link property only when its link type is 0, but always empties the target
	 * mapping, the target component list and the default target.
	 */
	public void clearLinkToReportRelative() {
		if(link.getLinkType()==0){
			link.set("");
		}
		linkTargetCondition.clearMapping();
		linkTargetCompInst.clear();
		defaultTargetCompInst.set("");	
	}
}
