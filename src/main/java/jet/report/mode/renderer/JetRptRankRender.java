/*
 * Holds the settings of a ranked renderer as parallel lists: for each rank there is a minimum
 * value, a maximum value, an image, a name, a rotation and a title. Single default image, name,
 * rotation and title properties sit beside these lists. afterInit makes the lists agree in length.
 * setRenderValueByProperty replaces whole lists and fills gaps with placeholders, while AddItem
 * appends one rank at a time. getIndecialMap numbers this class's property names after the base
 * map's entries and caches the result in a static field that all instances share.
 */
package jet.report.mode.renderer;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;

public class JetRptRankRender extends JetRptRenderer{

	/**
	 * Lower bounds kept as strings; entry i lines up with entry i of maxValues, images and names.
	 */
	private JetVector minValues = new JetVector(this,PropertyNameConstant.getNameByID(1273));
	private JetVector maxValues = new JetVector(this,PropertyNameConstant.getNameByID(1263));
	private JetImgVector images = new JetImgVector(this,PropertyNameConstant.getNameByID(1061));
	private JetVector names = new JetVector(this,PropertyNameConstant.getNameByID(1278));
	private JetImgProperty defaultImagePath = new JetImgProperty(this,PropertyNameConstant.getNameByID(622));
	private JetString defaultName = new JetString(this,PropertyNameConstant.getNameByID(623),"");
	private JetNumber defaultRotate = new JetNumber(this,PropertyNameConstant.getNameByID(624),0);
	/**
	 * Rotations per rank as strings; afterInit pads the list with "0", and blank incoming entries
	 * also become "0".
	 */
	private JetVector rotateVector = new JetVector(this,PropertyNameConstant.getNameByID(1062));
	
	private JetString defaultTitle = new JetString(this,"DefaultTitle");
	/**
	 * Registered under a literal name rather than an ID, and matched by that same string in
	 * setRenderValueByProperty and getIndecialMap.
	 */
	private JetVector imageTitles = new JetVector(this,"ImageTitleVector");
	
	
	public JetRptRankRender() {
		// Passes the event type codes this renderer accepts; isSupportEventType in the base class
		// checks against exactly this list.
		super(13, 17, 18, 25, 38, 42, 44, 43, 48, 51, 53, 52, 54);
	}
	
	public void afterInit()
	{
		
		// Runs only once; without the flag, a second call would trim or pad the lists again.
		if(bAfterInited)
		{
			return;
		}
		super.afterInit();
		// The max-value count is taken as the rank count and checked against the image count,
		// since each rank index is read from both lists.
		int nRank = maxValues.get().size();
		int nImagesRank = images.getImageCount();
		boolean bError = false;
		if(nRank != nImagesRank){
			bError = true;
			JRLog.error(2,"(Rank Check)Error template, it may created by developing version; unmatched rank: rank = "+nRank+" data="+nImagesRank);
			// Keeps the smaller count; for example, 5 max values and 3 images give nRank = 3, and
			// the entries past index 2 are removed below.
			nRank = nRank > nImagesRank?nImagesRank:nRank;
		}
		int count =0;
		String val = null;
		
		if(bError){

			// Each pass removes one element, so count - nRank elements go in total; i only counts
			// the passes.
			count = maxValues.get().size();
			for(int i=nRank;i<count;i++){
				val = (String)maxValues.get().lastElement();		
				maxValues.remove(val);			

			}

			count = minValues.get().size();
			for(int i=nRank;i<count;i++){
				val = (String)minValues.get().lastElement();		
				minValues.remove(val);			

			}

		
			count = names.get().size();
			for(int i=nRank;i<count;i++){
				val =(String) names.get().lastElement();
				names.remove(val);
				
			}
			// Images are held either as a name list or as embedded objects with a parallel type
			// list; either form is trimmed and then written back through its setter.
			if(!images.isEmbed()){
				java.util.Vector imgList = images.getImgNameList();
				for(int i=nRank;i<nImagesRank;i++){
					imgList.remove(imgList.lastElement());
				}
				images.setImgNameList(imgList);
			}else{
				java.util.Vector imageVec = (java.util.Vector) images.getObject();
				java.util.Vector imageTypeVec = (java.util.Vector) images.getImageTypeVec();
				// The image and type vectors shrink together so that their indices stay paired.
				for(int i=nRank;i<nImagesRank;i++){
					imageVec.remove(imageVec.lastElement());
					imageTypeVec.remove(imageTypeVec.lastElement());
				}
				images.setObject(imageVec, imageTypeVec);
			}	
		}
		
		// Rotations are padded with "0" whenever the list is short, even with no mismatch, but are
		// trimmed only after a mismatch; for example, nRank 3 with 1 rotation adds two "0"
		// entries.
		count = rotateVector.get().size();
		if(count < nRank){
			for(int i=count;i<nRank;i++){
				rotateVector.add("0");
			}
		}else if(bError){
			for(int i=nRank;i<count;i++){
				val = (String)rotateVector.get().lastElement();		
				rotateVector.remove(val);			

			}
		}
		
			// Titles follow the same pad-or-trim rule and are padded with empty strings.
			count = imageTitles.get().size();
			if(count < nRank){
				for(int i=count;i<nRank;i++){
					imageTitles.add("");
				}
			}else if(bError){
				for(int i=nRank;i<count;i++){
					val = (String)imageTitles.get().lastElement();		
					imageTitles.remove(val);			

				}
			}
		
		
		bAfterInited = true;
	}
	
	/**
	 * Handles whole-vector assignment of this class's list properties; calls driven by another
	 * property, or with a value that is not a Vector, go to the base implementation.
	 */
	public boolean setRenderValueByProperty(String name,Object obj,boolean bByOtherProperty,int changeType)
	{
		if(bByOtherProperty || !( obj instanceof java.util.Vector )){
			return super.setRenderValueByProperty(name,obj,bByOtherProperty,changeType);
		}
		
		Vector vecObj = (Vector)obj;
		int count = vecObj.size();
		Object tmp=null;
		Vector tmpvec = new Vector(count);
				
		if(name.equals(PropertyNameConstant.getNameByID(1263))){
			
			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	// A null value, the text "null" or an empty string is stored as the text of
			 	// Double.MAX_VALUE, so the list keeps one numeric string per rank.
			 	if(tmp == null || tmp.equals("null") || tmp.equals("")){
			 		tmpvec.add(""+Double.MAX_VALUE);
			 	}else{
			 		tmpvec.add((String)tmp);
			 	}
			}
 			maxValues.set(tmpvec);
 			return true;
		}
		else if(name.equals(PropertyNameConstant.getNameByID(1273))){
			
			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	// Blank lower bounds are stored as the text of Double.MIN_VALUE, in the same way
			 	// as the upper bounds above.
			 	if(tmp == null || tmp.equals("null") || tmp.equals("")){
			 		tmpvec.add(""+Double.MIN_VALUE);
			 	}else{
			 		tmpvec.add((String)tmp);
			 	}
			 	
			}
 			minValues.set(tmpvec);
 			return true;
		}
		else if(name.equals(PropertyNameConstant.getNameByID(1061))){
				
			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	if(tmp == null ){
			 		// A null image name becomes a tab string, so the list length still matches the
			 		// other rank lists.
			 		tmpvec.add("\t");
			 	}else{
			 		tmpvec.add(tmp);
			 	}
			}
 			
 			// Assigning names always switches the images to non-embedded mode before the list is
 			// stored.
 			images.setEmbed(false);
 			images.setImgNameList(tmpvec);
 			return true;
		}else if(name.equals(PropertyNameConstant.getNameByID(1278))){
			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	// A null or empty name becomes a single space.
			 	if(tmp == null || ((String)tmp).length() == 0){
			 		tmpvec.add(" ");
			 	}else{
			 		tmpvec.add(tmp);
			 	}
			 	
			}
			names.set(tmpvec);
			return true;
		}else if(name.equals("ImageRotateVector")){

			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	if(tmp == null || tmp.equals("null") || tmp.equals("")){
			 		tmpvec.add("0");
			 	}else{
			 		// Non-blank rotations are turned into strings, so numeric input is stored as
			 		// text.
			 		tmpvec.add(""+tmp);
			 	}
			}
 			rotateVector.set(tmpvec);
 			return true;
			
		}
		if(name.equals("ImageTitleVector")){

			
			for(int i=0;i<count;i++){
				
			 	tmp = vecObj.get(i) ;
			 	if(tmp == null ){
			 		tmpvec.add("");
			 	}else{
			 		tmpvec.add(""+tmp);
			 	}
			}
 			imageTitles.set(tmpvec);
 			return true;
			
		}
		// Any name not matched above returns false without consulting the base class.
		return false;
	}
	/**
	 * Appends one rank to the min, max, image and name lists together; null bounds get the same
	 * substitutes as in setRenderValueByProperty, while the image path and name are added as
	 * given, and the rotation and title lists are not extended here.
	 */
	public void AddItem(String minValue,String maxValue,String imagepath,String s){
		if(minValue == null){
			minValues.add(""+Double.MIN_VALUE);
		}else{
			minValues.add(minValue);
		}

		if(maxValue == null){
			maxValues.add(""+Double.MAX_VALUE);
			
		}else{
			maxValues.add(maxValue);
		}
		images.addImgName(imagepath);
		names.add(s);
	}
	public void setDefaultImagePath(String path){
		defaultImagePath.set(path);
	}
	
	public void setDefaultName(String name){
		defaultName.set(name);
	}		
	public String[] getMinValVectorList(){
		return minValues.toStringArray();
	}
	
	public String[] getMaxValVectorList(){

		return maxValues.toStringArray();
	}
	
	public String[] getImagePathVectorList(){
		java.util.Vector imgList = images.getImgNameList();
		// A null name list yields an empty array instead of failing.
		int sz = imgList == null?0:imgList.size();
		String[] ret = new String[sz];
		for(int i=0;i<sz;i++){
			ret[i] = (String)imgList.get(i);
		}		
		return ret;
	}
	
	public String[] getNameVectorList(){

		return names.toStringArray();
	}
	public String getDefaultImagepath()
	{
		return defaultImagePath.get();	
	}
	public String getDefaultName(){
		return defaultName.get();	
	}

	public Number getDefRotateDegree()
	{
		// Returns the stored object cast to Number; the property starts at 0.
		return (Number)defaultRotate.getObject();
	}
	public int getRenderType()
	{
		// The render type code that equalAs compares before anything else.
		return 1;		
	}	

    /**
     * Switches images to embedded mode; when the default image property holds an object, it is
     * stored as an embedded AWT image along with its image type. Always returns true.
     */
    public boolean makeRankResourceEmbed()
    {
    	images.setEmbed(true);
        Object obj = defaultImagePath.getObject();        
        if( obj != null )
        {
        	java.awt.Image img = (java.awt.Image) obj;
            defaultImagePath.setEmbedImage(img);
        	defaultImagePath.setEmbedImageType(defaultImagePath.getImageType());
        }
        return true;
    }

	public String getInstancePrefix()
	{
		return "RenderRank";
	}
	/**
	 * Built once by getIndecialMap and shared by every instance of this class.
	 */
	private static java.util.HashMap indecialMapCache = null;
	public java.util.HashMap getIndecialMap()
	{
		if(indecialMapCache == null){
			// Checked a second time under the class lock, so that concurrent first calls do not
			// each build a map.
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					
					java.util.HashMap map = new java.util.HashMap();
					java.util.HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// Numbering continues after the base entries; with the base class's empty map,
					// ImageTitleVector gets 0 and DefaultImagePath gets 9.
					int indecial = superMap.size();	// first property indecial
					
					map.put("ImageTitleVector",new Integer(indecial++));
					map.put("ImagePathVector",new Integer(indecial++));
					map.put("DefaultName",new Integer(indecial++));
					map.put("MaxValueVector",new Integer(indecial++));
					map.put("DefaultRotate",new Integer(indecial++));
					map.put("MinValueVector",new Integer(indecial++));
					map.put("DefaultTitle",new Integer(indecial++));
					map.put("ImageRotateVector",new Integer(indecial++));
					map.put("NameVector",new Integer(indecial++));
					map.put("DefaultImagePath",new Integer(indecial++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}	
}
