package jet.report.gmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.util.HashVector;

/**
 * Marker in Google Map
 */
public class JetRptGMarker extends JetRptGroupPanel implements ConditionalFormatable{
	
	private JetBoolean invisible = new JetBoolean(this, "Invisible",false); // Not used in OD
	private JetBoolean suppressed = new JetBoolean(this, "Suppressed",false);  // Not used in OD
	private JetBoolean suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords",false);  // Not used in OD
	
	private JetString location ;
	private JetString markTip ;
	//********************** IMAGE PROPERTIES *******************************************	
	private JetBoolean defaultIcons ;
	private JetImgProperty image;
	private JetImgProperty shadow;
	private JetUnitNumber imageWidth;
	private JetUnitNumber imageHeight;
	private JetUnitNumber shadowWidth;
	private JetUnitNumber shadowHeight;
	private JetBoolean imageProportion;  //true as default, when change imageWidth property imageHeight will be changed accordingly and vice versa.
	private JetBoolean dataContainerLogic;
	
	//******* Conditional Format Property*****************
	private JetQualifyReference conditionalFormatList;

	private JetQualifyReference mode;
	
	public JetRptGMarker(){
		// Suppressed is transient, so it is not kept when the marker is saved.
		suppressed.setTransient(true);
		location = new JetString(this, "Location", "");
		markTip = new JetString(this, "MarkTip", "");
		defaultIcons = new JetBoolean(this, "DefaultIcons",true);
		defaultIcons.enableAllChangeBys(false); // Not used in OD
		image = new JetImgProperty(this, "Image");
		image.set("http://labs.google.com/ridefinder/images/mm_20_blue.png");
		image.enableAllChangeBys(false); // Not used in OD
		image.setCanChangeByFmtt(true);  // but condtional formatting for the following properties are available.
		shadow = new JetImgProperty(this, "Shadow");
		shadow.set("http://labs.google.com/ridefinder/images/mm_20_shadow.png");
		shadow.enableAllChangeBys(false); // Not used in OD
		shadow.setCanChangeByFmtt(true);
	     
		// Sizes are given in 1/60 units, so the default icon is 12 by 20 and its shadow is 22 by
		// 20.
		imageWidth = new JetUnitNumber(this, "ImageWidth", 12 * 60);
		imageHeight = new JetUnitNumber(this, "ImageHeight", 20 * 60);
		shadowWidth = new JetUnitNumber(this, "ShadowWidth", 22 * 60);
		shadowHeight = new JetUnitNumber(this, "ShadowHeight", 20 * 60);
		imageWidth.enableAllChangeBys(false); // Not used in OD
		imageWidth.setCanChangeByFmtt(true);
		imageHeight.enableAllChangeBys(false); // Not used in OD
		imageHeight.setCanChangeByFmtt(true);
		shadowWidth.enableAllChangeBys(false); // Not used in OD
		shadowWidth.setCanChangeByFmtt(true);
		shadowHeight.enableAllChangeBys(false); // Not used in OD
		shadowHeight.setCanChangeByFmtt(true);
		// The data container logic flag and the proportion flag are the same property object, so
		// changing one changes the other.
		dataContainerLogic = imageProportion = new JetBoolean(this, "ImageProportion", true);
		imageProportion.enableAllChangeBys(false); // Not used in OD
		
		//Conditional Format
		conditionalFormatList = new JetQualifyReference(this, "ConditionalFormatList");
		
		//RefMode
		mode = new JetQualifyReference(this, "refMode");
	}
	
	/**
	 * Get invisible property.
	 * @return Invisible Property
	 */
	public JetBoolean getInvisibleProperty(){
		return invisible;
	}
	
	/**
	 * Get Suppress Property, do not use it, just for valuation to GoogleMarker
	 * @return Suppressed Property
	 */
	public JetBoolean getSuppressedProperty(){
		return suppressed;
	}

	/**
	 * Get SuppressIfNoRecords Property, do not use it, just for valuation to GoogleMarker
	 * @return SuppressIfNoRecords Property
	 */
	public JetBoolean getSuppressedIfNoRecordsProperty(){
		return suppressedIfNoRecords;
	}
	
	/**
	 * Get Location Info 
	 * @return Location Info
	 */
	public JetString getLocationInfoProperty(){
		return location;
	}
	
	/**
	 * Get Mark Tip
	 * @return Mark Tip
	 */
	public JetString getMarkTipProperty(){
		return markTip;
	}
	
	/**
	 * Judge the mark whether use default Icons.
	 * @return whether use default icons
	 */
	public boolean isUseDefaultIcons(){
		return defaultIcons.booleanValue();
	}
	
	/**
	 * Set whether the mark uses default icons.
	 */
	public void setUseDefaultIcons(boolean useDefaultIcon){
		defaultIcons.set(useDefaultIcon);
	}
	
	/**
	 * Get Image Property
	 * @return Image Property
	 */
	public JetImgProperty getImageProperty(){
		return image;
	}
	
	/**
	 * Get Shadow Property
	 * @return Shadow Property
	 */
	public JetImgProperty getShadowProperty(){
		return shadow;
	}

	/**
	 * Get Image Size in unit format
	 * @return Image size in unit format
	 */
	public int[] getImageSizeInUnit(){
		return new int[]{imageWidth.getUnit(), imageHeight.getUnit()};
	}
	
	/**
	 * set Image Size in unit format
	 * @param width width in unit
	 * @param height height in unit 
	 */
	public void setImageSizeInUnit(int width, int height){
		imageWidth.setUnitValue(width);
		imageHeight.setUnitValue(height);
	}
	
	/**
	 * Get Shadow Size in unit format
	 * @return Shadow size in unit format
	 */
	public int[] getShadowSizeInUnit(){
		return new int[]{shadowWidth.getUnit(), shadowHeight.getUnit()};
	}
	
	/**
	 * set Shadow Size in unit format
	 * @param width width in unit
	 * @param height height in unit 
	 */
	public void setShadowSizeInUnit(int width, int height){
		shadowWidth.setUnitValue(width);
		shadowHeight.setUnitValue(height);
	}
	
	/**
	 * Judge whether constrain image proportion
	 * @return whether constrain proportion
	 */
	public boolean isImageConstrainProportion(){
		return imageProportion.booleanValue();
	}
	
	/**
	 * Set the image to constrain proportion
	 * @param constrainProportion  Whether constraign proportion
	 */
	public void setImageConstrainProportion(boolean  constrainProportion){
		imageProportion.set(constrainProportion);
	}
	
	/**
	 * Get GroupMarker Child
	 */
	public JetRptGMarker getSubGroupMarker(){
		Vector vChildren = getChildren();
		for (int i = 0; i < vChildren.size(); i++) {
			Object obj = vChildren.elementAt(i);
			if (obj instanceof JetRptGMarker) return (JetRptGMarker)obj;
		}
		return null;
	}

	//***** CONDITIONAL FORMAT PROPERTY ******** START *********
	
	public HashMap getIndecialMapForCF(){
		// Maps the properties that conditional formatting may change to their positions in the
		// format list. Positions 0 to 5 follow insertion order, so reordering these lines changes
		// the meaning of stored formats.
		HashMap mp = new HashMap(11);
		int idenx = 0;
		mp.put("ImageWidth", new Integer(idenx++));
		mp.put("ImageHeight", new Integer(idenx++));
		mp.put("ShadowWidth", new Integer(idenx++));
		mp.put("ShadowHeight", new Integer(idenx++));
		mp.put("Image", new Integer(idenx++));
		mp.put("Shadow", new Integer(idenx++));
		return mp;
	}

	public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector conditionalFormatInfoVector){
		//no instance variable
	}

	public Vector getTempSaveConditionalFormatInfoVectorForCrosstab(){
		return null;
	}
	
	/**
	 * Judge whether JetRptGMarker has conditional format list
	 * @return whether JetRptGMarker has conditional format list
	 */
	public boolean hasConditionalFormat() {
		return conditionalFormatList.getValue() != null;
	}

	/**
	 * Get conditionalFormatList in JetRptGMarker
	 * @return conditionalFormatList
	 */
	public JetRptConditionalFormatList getConditionalFormatList(){
		return (JetRptConditionalFormatList)conditionalFormatList.getValue();
	}

	/**
	 * Set conditionalFormatList in JetRptGMarker
	 * @param conditionalFormatList
	 */
	public void setConditionalFormatList(JetRptConditionalFormatList conditionalFormatList){
		// First clears every format-driven value so that no value from the old list stays in
		// effect.
		Iterator it = getIndecialMapForCF().keySet().iterator();
		while(it.hasNext()){
			String propName = (String)it.next();
			getPropertyByCFControlName(propName).setChangeByFmtt((String)null);
		}
		// Passing null removes the reference. Otherwise the new list's back references are cleared
		// before this marker is linked to it.
		if(conditionalFormatList == null) 
			this.conditionalFormatList.set((String)null);
		else{
			Vector v = conditionalFormatList.getRefObjects();
			if(v != null) v.clear();
			this.conditionalFormatList.setReference(conditionalFormatList);
		}
	}
	
	/**
	 * Judge whether JetRptGMarker does conditional formatting
	 * @return whether JetRptGMarker does conditional formatting
	 */
	public boolean canDoConditionalFormatting() {
		return true;
	}

	/**
	 * Get JetRptReport
	 * @return JetRptReport
	 */
	public JetRptReport getRptReport(){
		JetRptReport report = JetRptReport.getReport(this);
		return report;
	}
	/**
	 * Get JetRptDataSet
	 * @return JetRptDataSet
	 */
	public JetRptDataSet getDataSet(){
		JetRptDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
		return (JetRptDataSet)ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
	}

	public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list){
		//no instance variable
	}
	
	public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList(){
		//no instance variable
		return null;
	}
	
	public JetProperty getPropertyByCFControlName(String controlName) {
		JetProperty property = (JetProperty)nameToProperty(controlName);
		// Every name in the conditional format map must resolve to a property; otherwise an Error,
		// not an exception, is thrown.
		if(property == null)
			throw new Error(getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + controlName + "'");
		return property;
	}
	//***** CONDITIONAL FORMAT PROPERTY ******** END ***********
	
	//****** Mode Property Operations**********
	public JetQualifyReference getModeProperty() {
		return mode;
	}

	public List getEventToActionItemList(){
		List result = new Vector();
		// Requires the mode reference to be set to an RptMode with a current render; otherwise a
		// NullPointerException or ClassCastException is thrown.
		Iterator iter = ((RptMode)mode.getObject()).getCurrentRender().getSupportEvents().iterator();
		while(iter.hasNext()){
			result.add((RptEventToActionItem)iter.next());
		}
		return result;
	}

	public int getObjectType(){
		return 33554466;
	}
	
	public boolean canBeBrowse() {
		return true;
	}
	
	public String getInstancePrefix() {
		return "GMarker";
	}
	
	private static HashVector propGrpsDescCache = null;
	/**
	 * Built once and cached in a static field shared by all markers; "Others" is reduced to the
	 * three visibility flags.
	 */
	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			if (propGrpsDescCache != null)
				return propGrpsDescCache;
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null) {
				propGrpsDescCache = new HashVector();
			}

			List vTemp = (List) propGrpsDescCache.get("Others");
			vTemp.clear();
			vTemp.add("Invisible");
			vTemp.add("Suppressed");
			vTemp.add("SuppressedIfNoRecords");

			propGrpsDescCache.remove("GroupLayout");
			propGrpsDescCache.remove("TOC");
			propGrpsDescCache.remove("Security");
			
			return propGrpsDescCache;
		} else {
			return null;
		}
	}
	
	static private HashMap indecialMapCache = null;
	/**
	 * Indexes continue after the base map in the order shown. Stored indexes depend on this order,
	 * so new entries must go at the end.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache != null) return indecialMapCache;
		synchronized(getClass()){
			if(indecialMapCache == null){
				HashMap mp = new HashMap();
				HashMap mpBase = super.getIndecialMap();
				mp.putAll(mpBase);
				int iBaseMapSize = mpBase.size();
				mp.put("Location", iBaseMapSize++);
				mp.put("MarkTip", iBaseMapSize++);
				mp.put("Suppressed", iBaseMapSize++);
				mp.put("SuppressedIfNoRecords", iBaseMapSize++);
				mp.put("Invisible", iBaseMapSize++);
				mp.put("DefaultIcons", iBaseMapSize++);
				mp.put("Image", iBaseMapSize++);
				mp.put("ImageHeight", iBaseMapSize++);
				mp.put("ImageWidth", iBaseMapSize++);
				mp.put("Shadow", iBaseMapSize++);
				mp.put("ShadowHeight", iBaseMapSize++);
				mp.put("ShadowWidth", iBaseMapSize++);
				mp.put("ImageProportion", iBaseMapSize++);
				mp.put("ConditionalFormatList", iBaseMapSize++);
				
				//RefMode
				mp.put("refMode", iBaseMapSize++);
				
				indecialMapCache = mp;
			}
		}
		return indecialMapCache;
	}
}
