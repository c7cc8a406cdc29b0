/*
 * A parameter-form container that holds paragraphs, carries title, border and pattern styling
 * properties, and can name other reports as its targets. The no-argument constructor builds every
 * property with its starting value, and the list constructor also switches targeting on and copies
 * the report names in. getUsedRefParameterFields walks the direct paragraph children and their
 * replace elements to gather referenced parameter fields. getIndecialMap and getPropGrpsDesc
 * extend the superclass's property index and editing groups, and each keeps its result in a static
 * cache shared by all instances.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.util.HashVector;

public class JetRptParamForm extends JetRptTemplateContainer {
	/**
	 * Slot indices into the per-side borderColors and borderWidths arrays, in the order top,
	 * right, bottom, left that the constructor fills them.
	 */
	public static final int IDX_TOP=0;
	public static final int IDX_RIGHT=1;
	public static final int IDX_BOTTOM=2;
	public static final int IDX_LEFT=3;
	
	public JetRptParamForm(){
		setObjectType(262184);
		targetOthersProp=new JetBoolean(this,"IsTargetOthers");
		targetReportsProp=new JetVector(this,"TargetReports");
		isShowTitleProp=new JetBoolean(this,"IsShowTitle",false);
		titleTextProp=new JetString(this,"TitleText","Parameters");
		titleBold=new JetBoolean(this,"TitleBold",true);
		titleItalicProp=new JetBoolean(this,"TitleItalic");
		titleFontFaceProp=new JetFont(this,"TitleFontFace");
		titleFontSizeProp=new JetUnitNumber(this,"TitleFontSize");
		titleFontColorProp=new JetColor(this,"TitleForeground",Color.WHITE);
		titleBackgroundProp=new JetColor(this,"TitleBackground",Color.GRAY);
		titleUnderlineProp=new JetBoolean(this,"TitleUnderline");
		titleHorAlignmentProp=new JetEnumeration(this,"TitleHorizontalAlignment",2);
		// Border names come from PropertyNameConstant by ID, and the same six IDs reappear in
		// getIndecialMap and the Border group, so a change here must be repeated in both places.
		borderColor=new JetColor(this,PropertyNameConstant.getNameByID(522),Color.GRAY); 
		borderWidth=new JetRptLineWidth(this,PropertyNameConstant.getNameByID(525));
		borderStyleTop=new JetRptBorderStyle(this,PropertyNameConstant.getNameByID(1718));
		borderStyleRight=new JetRptBorderStyle(this,PropertyNameConstant.getNameByID(532));
		borderStyleBottom=new JetRptBorderStyle(this,PropertyNameConstant.getNameByID(1198));
		borderStyleLeft=new JetRptBorderStyle(this,PropertyNameConstant.getNameByID(1461));
		// The per-side colors and widths get their names indexed in getIndecialMap but are not
		// placed in any editing group, and the border getters below do not read them.
		borderColors[IDX_TOP]=new JetColor(this,"border-top-color",Color.GRAY);
		borderColors[IDX_RIGHT]=new JetColor(this,"border-right-color",Color.GRAY);
		borderColors[IDX_BOTTOM]=new JetColor(this,"border-bottom-color",Color.GRAY);
		borderColors[IDX_LEFT]=new JetColor(this,"border-left-color",Color.GRAY);
		borderWidths[IDX_TOP]=new JetRptLineWidth(this,"border-top-width");
		borderWidths[IDX_RIGHT]=new JetRptLineWidth(this,"border-right-width");
		borderWidths[IDX_BOTTOM]=new JetRptLineWidth(this,"border-bottom-width");
		borderWidths[IDX_LEFT]=new JetRptLineWidth(this,"border-left-width");
		patternStyleProp=new JetEnumeration(this,"PatternStyle",78);
		patternColorProp=new JetColor(this,"PatternColor",Color.BLACK,false);
		// Only the targeting and title-text properties are flagged with
		// setCanChangeByOthers(false); the styling properties keep whatever the control classes
		// default to.
		targetOthersProp.setCanChangeByOthers(false);
		targetReportsProp.setCanChangeByOthers(false);
		isShowTitleProp.setCanChangeByOthers(false);
		titleTextProp.setCanChangeByOthers(false);

		titleHorAlignmentProp.set(new Integer(0));
		patternStyleProp.set(new Integer(0));
		borderStyleTop.set(new Integer(1));
		borderStyleRight.set(new Integer(1));
		borderStyleBottom.set(new Integer(1));
		borderStyleLeft.set(new Integer(1));
		titleFontSizeProp.setUnitValue(DEFAULT_FONTSIZE);
	}
	/**
	 * targets must be non-null and hold only Strings, or the cast throws ClassCastException; an
	 * empty list still turns targeting on, so getTargetReports returns the empty vector rather
	 * than null.
	 */
	public JetRptParamForm(List targets){
		this();
		this.targetOthersProp.set(true);
		Iterator iter=targets.listIterator();
		while(iter.hasNext()){
			this.targetReportsProp.add((String)iter.next());
		}
	}
	/**
	 * Only direct children that are paragraphs are scanned, and other child kinds add nothing. The
	 * result is a new list, empty rather than null when nothing matches, and a field referenced by
	 * two replace elements appears twice.
	 */
	public List getUsedRefParameterFields(){
		Iterator iter=this.children.iterator();
		List fds=new Vector();
		while(iter.hasNext()){
			Object objCurrent=iter.next();
			if(objCurrent instanceof JetRptParagraph){
				List fdsChild=collectRefParameterFields((JetRptParagraph)objCurrent);
				fds.addAll(fdsChild);
			}
		}
		return fds;
	}
	/**
	 * Looks one level into the paragraph: only replace elements whose wrapped object is a
	 * JetRptRefParameterField are kept, and text and other wrapped objects are skipped.
	 */
	private List collectRefParameterFields(JetRptParagraph ph){
		Iterator iter=ph.getChildren().iterator();
		List fds=new Vector();
		while(iter.hasNext()){
			Object objCurrent=iter.next();
			if(objCurrent instanceof JetRptParaReplaceElement){
				JetRptParaReplaceElement elm=(JetRptParaReplaceElement)objCurrent;
				JetRptObject o1=elm.getObject();
				if(o1 instanceof JetRptRefParameterField){
					JetRptRefParameterField f=(JetRptRefParameterField)o1;
					fds.add(f);
				}
			}
		}
		return fds;
	}
	public boolean isTargetOthers(){
		return this.targetOthersProp.booleanValue();
	}
	/**
	 * Returns null whenever targeting is off, even if TargetReports still holds names.
	 */
	public List getTargetReports(){
		if(!isTargetOthers())
			return null;
		return (List)(this.targetReportsProp.get());
	}
	public JetBoolean getIsShowTitleProperty(){
		return this.isShowTitleProp;
	}
	public JetString getTitleTextProperty(){
		return this.titleTextProp;
	}
	public JetBoolean getTitleIsBoldProperty(){
		return this.titleBold;
	}
	public JetBoolean getTitleIsItalicProperty(){
		return this.titleItalicProp;
	}
	public JetBoolean getTitleIsUnderlineProperty(){
		return this.titleUnderlineProp;
	}
	public JetFont getTitleFontFaceProperty(){
		return this.titleFontFaceProp;
	}
	public JetUnitNumber getTitleFontSizeProperty(){
		return this.titleFontSizeProp;
	}
	public JetColor getTitleFontColorProperty(){
		return this.titleFontColorProp;
	}
	public JetColor getTitleBackgroundProperty(){
		return this.titleBackgroundProp;
	}
	public int getTitleHorAlignment(){
		return titleHorAlignmentProp.intValue();
	}
	/**
	 * The order here is top, left, right, bottom, not the IDX_* order, so index 1 of this array is
	 * the left style, not IDX_RIGHT.
	 */
	public JetRptBorderStyle[] getBorderStyleProperties(){
		return new JetRptBorderStyle[]{
			this.borderStyleTop,this.borderStyleLeft,this.borderStyleRight,this.borderStyleBottom
		};
	}
	/**
	 * All four entries are the one shared borderColor, so this getter always reports the same
	 * color for every side.
	 */
	public JetColor[] getBorderColorProperties(){
		return new JetColor[]{
			this.borderColor,this.borderColor,this.borderColor,this.borderColor
		};
	}
	/**
	 * Like the color getter, it repeats the single borderWidth four times, once for each side.
	 */
	public JetRptLineWidth[] getBorderWidthProperties(){
		return new JetRptLineWidth[]{
			this.borderWidth,this.borderWidth,this.borderWidth,this.borderWidth
		};
	}
	public JetColor getPatternColorProperty(){
		return this.patternColorProp;
	}
	public int getPatternStyle(){
		return this.patternStyleProp.intValue();
	}
	private JetBoolean targetOthersProp;
	private JetVector targetReportsProp;
	private JetBoolean isShowTitleProp;
	private JetString titleTextProp;
	private JetBoolean titleBold;
	private JetBoolean titleItalicProp;
	private JetBoolean titleUnderlineProp;
	private JetFont titleFontFaceProp;
	private JetUnitNumber titleFontSizeProp;
	private JetColor titleFontColorProp;
	private JetColor titleBackgroundProp;
	private JetEnumeration titleHorAlignmentProp;
	private JetRptBorderStyle borderStyleTop;
	private JetRptBorderStyle borderStyleRight;
	private JetRptBorderStyle borderStyleBottom;
	private JetRptBorderStyle borderStyleLeft;
	private JetColor borderColor;
	private JetRptLineWidth borderWidth;
	private JetColor[] borderColors=new JetColor[4];
	private JetRptLineWidth[] borderWidths=new JetRptLineWidth[4];
	private JetColor patternColorProp;
	private JetEnumeration patternStyleProp;
	public String getInstancePrefix(){
		return "ParamForm";
	}
	
	/**
	 * Static, so it is built once per class load and shared by every form instance.
	 */
	private static HashMap indecialMapCache=null;
	/**
	 * Copies the superclass name-to-index map, then numbers this class's 28 properties
	 * consecutively from the parent's size. For example, with 40 inherited entries, IsTargetOthers
	 * gets 40, TargetReports gets 41, and PatternColor gets 67. Inserting a name in the middle
	 * shifts every later index. The lock on the class object with a second null check keeps
	 * concurrent first calls from building the map twice.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache==null){
			synchronized(this.getClass()){
				if(indecialMapCache==null){
					HashMap map=new HashMap();
					HashMap map2=super.getIndecialMap();
					map.putAll(map2);
					// Starting at the parent's size keeps the new indices clear of the inherited
					// ones.
					int i=map2.size();
					map.put("IsTargetOthers",new Integer(i++));
					map.put("TargetReports",new Integer(i++));
					map.put("IsShowTitle",new Integer(i++));
					map.put("TitleText",new Integer(i++));
					map.put("TitleBold",new Integer(i++));
					map.put("TitleItalic",new Integer(i++));
					map.put("TitleFontFace",new Integer(i++));
					map.put("TitleFontSize",new Integer(i++));
					map.put("TitleForeground",new Integer(i++));
					map.put("TitleBackground",new Integer(i++));
					map.put("TitleUnderline",new Integer(i++));
					map.put("TitleHorizontalAlignment",new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(522),new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(525),new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(1718),new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(532),new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(1198),new Integer(i++));
					map.put(PropertyNameConstant.getNameByID(1461),new Integer(i++));
					map.put("border-top-width",new Integer(i++));
					map.put("border-bottom-width",new Integer(i++));
					map.put("border-left-width",new Integer(i++));
					map.put("border-right-width",new Integer(i++));
					map.put("border-top-color",new Integer(i++));
					map.put("border-bottom-color",new Integer(i++));
					map.put("border-left-color",new Integer(i++));
					map.put("border-right-color",new Integer(i++));
					map.put("PatternStyle",new Integer(i++));
					map.put("PatternColor",new Integer(i++));
					indecialMapCache=map;
				}

			}
		}
		return indecialMapCache;
	}
	private static HashVector propGrpsDescCache=null;
	/**
	 * Returns null for non-editable instances. Otherwise the result is computed on the first
	 * editable call and cached statically, so later calls return the same object whatever state
	 * the instance is in.
	 */
	public HashVector getPropGrpsDesc(){
		if(!this.bEditable)
			return null;
		if(propGrpsDescCache!=null)
			return propGrpsDescCache;
		propGrpsDescCache=duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if(propGrpsDescCache==null)
			propGrpsDescCache=new HashVector();
		String grpName=null;
		List grpInfo=null;
		grpName="CSS";
		// Adds id to the inherited CSS group; this lookup expects the parent description to
		// contain CSS, Others and Accessibility groups.
		List li=(List)propGrpsDescCache.get(grpName);
		li.add("id");

		grpName="Others";
		grpInfo=(List)propGrpsDescCache.get(grpName);
		// Drops suppression and record-location settings from the Others group.
		grpInfo.remove("Suppressed");
		grpInfo.remove("SuppressedIfNoRecords");
		grpInfo.remove("RecordLocation");

		grpName="Title";
		grpInfo=new Vector(10);
		grpInfo.add("IsShowTitle");
		grpInfo.add("TitleText");
		grpInfo.add("TitleBold");
		grpInfo.add("TitleItalic");
		grpInfo.add("TitleFontFace");
		grpInfo.add("TitleFontSize"); 
		grpInfo.add("TitleForeground");
		grpInfo.add("TitleUnderline");
		grpInfo.add("TitleHorizontalAlignment");
		grpInfo.add("TitleBackground");
		// putAt inserts Title at Excel's current position, so the Title group is listed just
		// before Excel.
		propGrpsDescCache.putAt(grpName,grpInfo,propGrpsDescCache.indexOf("Excel"));
		
		grpName="Border";
		grpInfo=new Vector(6);
		grpInfo.add(PropertyNameConstant.getNameByID(522));
		grpInfo.add(PropertyNameConstant.getNameByID(525));
		grpInfo.add(PropertyNameConstant.getNameByID(1718));
		grpInfo.add(PropertyNameConstant.getNameByID(532));
		grpInfo.add(PropertyNameConstant.getNameByID(1198));
		grpInfo.add(PropertyNameConstant.getNameByID(1461));
		propGrpsDescCache.put(grpName,grpInfo);
		grpName="Pattern";
		grpInfo=new Vector(2);
		grpInfo.add("PatternStyle");
		grpInfo.add("PatternColor");
		propGrpsDescCache.put(grpName,grpInfo);
		
		grpName="Accessibility";
		grpInfo=(List)propGrpsDescCache.get(grpName);
		// Removing and re-putting the Accessibility group, minus ExternalID, re-adds it after the
		// Border and Pattern groups put above.
		propGrpsDescCache.remove(grpName);
		grpInfo.remove("ExternalID");
		propGrpsDescCache.put(grpName,grpInfo);
		return propGrpsDescCache;
	}
}
