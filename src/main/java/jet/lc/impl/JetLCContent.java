/*
 * Holds the layout and styling settings of a content panel and finds its print-page, data-source
 * and body children. Each setting is a property object created with this panel as owner and a
 * name. The getters and setters only read or write those objects, and the four-sided settings are
 * kept in arrays. afterInit must run once the children are attached, and both duplication methods
 * run it on the copy. Property groups and the name-to-index map are built once and cached in
 * static fields shared by every instance.
 */
package jet.lc.impl;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCContent;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;

public class JetLCContent extends JetLCAbsContainer implements LCContent{

	private JetUnitNumber width ;
	private JetUnitNumber height;
	private JetUnitNumber minWidth;
	private JetUnitNumber minHeight;
	
	private JetBoolean verticalAutoFit ;
	private JetBoolean horizontalAutoFit ;
	private JetBoolean scrollBar ;
	
	private JetString eleClass;

	/**
	 * Each four-element array is indexed 0 top, 1 right, 2 bottom, 3 left, matching the names
	 * given in the constructor; the array setters below always fill all four slots.
	 */
	private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];
	private JetColor[] borderColors = new JetColor[4];
	private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];

	private JetUnitNumber[] margins = new JetUnitNumber[4];
	private JetUnitNumber[] paddings = new JetUnitNumber[4];
	/**
	 * These three references are not set by the constructor; they stay null until afterInit finds
	 * matching children.
	 */
	private JetLCPrintPage printPage;
	private JetLCDataSource dataSource ;
	private JetLCBody body ;	
		
	public JetLCPrintPage getPrintPageSetting() {	
		return printPage;
	}

	public JetLCDataSource getDataSource() {
		return dataSource;
	}

	public JetLCBody getBody() {
		return body;
	}

	
	public JetLCContent() {
		super();
		
		//DefaultValue	
		width = new JetUnitNumber(this,"Width",Unit.convertInchToUnit(5.5));
		// Sizes are held as unit values, with inch defaults converted by Unit.convertInchToUnit:
		// width 5.5 in, height 4 in and both minimums 1 in. The names passed here are the keys
		// used by getIndecialMap and getPropGrpsDesc, so they must stay in step.
		height = new JetUnitNumber(this,"Height",Unit.convertInchToUnit(4.0));
		minWidth = new JetUnitNumber(this,"MinWidth",Unit.convertInchToUnit(1.0));
		minHeight = new JetUnitNumber(this,"MinHeight",Unit.convertInchToUnit(1.0));
		this.width.enableAllChangeBys(false);
		this.height.enableAllChangeBys(false);
		this.minWidth.enableAllChangeBys(false);
		this.minHeight.enableAllChangeBys(false);
		verticalAutoFit = new JetBoolean(this,"VerticalAutoFit",true);
		horizontalAutoFit = new JetBoolean(this,"HorizontalAutoFit",true);
		// This is the property that isForbiddenScrollbar returns and forbiddenScrollbar sets.
		scrollBar = new JetBoolean(this,"ScrollBar");
		this.verticalAutoFit.enableAllChangeBys(false);
		this.horizontalAutoFit.enableAllChangeBys(false);
		this.scrollBar.enableAllChangeBys(false);
		
		// The CSS class is a JetContextList held through the JetString field, with contents-panel
		// as its default value.
		eleClass = new JetContextList(this,"class");
		eleClass.set("contents-panel");
		this.eleClass.enableAllChangeBys(false);
		this.eleClass.setEditFlag(0);
				
		borderStyles[0] = new JetRptBorderStyle(this,"TopLine");
		borderStyles[1] = new JetRptBorderStyle(this,"RightLine");
		borderStyles[2] = new JetRptBorderStyle(this,"BottomLine");
		borderStyles[3] = new JetRptBorderStyle(this,"LeftLine");
		

		// All four sides get the same default color; the top width defaults to 0 while the other
		// three sides default to 0.01 inch.
		borderColors[0] = new JetColor(this,"border-top-color", new Color(0x00EEEEEE));
		borderColors[1] = new JetColor(this,"border-right-color", new Color(0x00EEEEEE) );
		borderColors[2] = new JetColor(this,"border-bottom-color" , new Color(0x00EEEEEE) );
		borderColors[3] = new JetColor(this,"border-left-color"	, new Color(0x00EEEEEE));
									
		borderWidths[0] = new JetRptLineWidth(this,"border-top-width", 0);		 
		borderWidths[1] = new JetRptLineWidth(this,"border-right-width", Unit.convertInchToUnit(0.01));
		borderWidths[2] = new JetRptLineWidth(this,"border-bottom-width", Unit.convertInchToUnit(0.01));
		borderWidths[3] = new JetRptLineWidth(this,"border-left-width", Unit.convertInchToUnit(0.01));
		
		// Styles are stored as boxed Integer values, the same form setBorderStyles writes.
		borderStyles[0].set(new Integer(1)) ;
		borderStyles[1].set(new Integer(1)) ;
		borderStyles[2].set(new Integer(1)) ;
		borderStyles[3].set(new Integer(1)) ;
		
		margins[0] = new JetUnitNumber(this,"margin-top");
		margins[1] = new JetUnitNumber(this,"margin-right");
		margins[2] = new JetUnitNumber(this,"margin-bottom");
		margins[3] = new JetUnitNumber(this,"margin-left");
		
		paddings[0] = new JetUnitNumber(this,"padding-top");
		paddings[1] = new JetUnitNumber(this,"padding-right");
		paddings[2] = new JetUnitNumber(this,"padding-bottom");
		paddings[3] = new JetUnitNumber(this,"padding-left");

		// Applies the same enableAllChangeBys(false) call to the colors, widths, margins and
		// paddings of every side.
		for( int i = 0 ; i < 4 ; i ++)
		{
			borderColors[i].enableAllChangeBys(false);
			borderWidths[i].enableAllChangeBys(false);
			margins[i].enableAllChangeBys(false);
			paddings[i].enableAllChangeBys(false);
		}		
	}
	
	/**
	 * Caches the print page, data source and body by scanning the direct children by type. A child
	 * of any other type is ignored. If two children share a type, the later one in iteration order
	 * wins. A type with no matching child leaves its field unchanged, which is null on a fresh
	 * object.
	 */
	public void afterInit()
	{	
		Iterator ite = getChildren().iterator();
		while(ite.hasNext())
		{
			JetObject o = (JetObject)ite.next();
			if( o instanceof JetLCPrintPage )
				this.printPage = (JetLCPrintPage)o;
			else if( o instanceof JetLCDataSource)
				this.dataSource = (JetLCDataSource)o;		
			else if( o instanceof JetLCBody )
				this.body = (JetLCBody)o;
		}
	}
	
	public JetLCContent deepDup()
	{
		// Running afterInit on the copy rebuilds its cached references from the copy's own
		// children.
		JetLCContent content = (JetLCContent)super.deepDup();
		content.afterInit();
		return content;
	}
	
	public JetLCContent deepDupWithName(){
		JetLCContent content = (JetLCContent)super.deepDupWithName();
		content.afterInit();
		return content;
	}
	
	public int getWidthInUnit()
	{
		return width.getUnit();
	}
	
	public int getHeightInUnit()
	{
		return height.getUnit();
	}
	
	public int getMinHeightInUnit(){
		return this.minHeight.getUnit();
	}
	
	public int getMinWidthInUnit(){
		return this.minWidth.getUnit();
	}
	
	public void setWidthInUnit(int width)
	{
		this.width.setUnitValue(width);
	}
	
	public void setHeightInUnit(int height)
	{
		this.height.setUnitValue(height);
	}
	
	public void setMinHeightInUnit(int minHeight)
	{
		this.minHeight.setUnitValue(minHeight);
	}
	
	public void setMinWidthInUnit(int minWidth){
		this.minWidth.setUnitValue(minWidth);
	}
	
	public boolean isVerticalAutoFit()
	{
		return verticalAutoFit.booleanValue();
	}
	
	public boolean isHorizontalAutoFit()
	{
		return this.horizontalAutoFit.booleanValue();
	}
	
	public boolean isForbiddenScrollbar()
	{
		return this.scrollBar.booleanValue();
	}
	
	public void setVerticalAutoFit(boolean auto)
	{
		this.verticalAutoFit.set(auto);
	}
	
	public void setHorizontalAutoFit(boolean auto)
	{
		this.horizontalAutoFit.set(auto);
	}
	
	public void forbiddenScrollbar(boolean forb)
	{
		this.scrollBar.set(forb);
	}
	
	public String getEleClass()
	{
		return this.eleClass.get();
	}
	
	public void setEleClass(String str)
	{
		this.eleClass.set(str);
	}

	/**
	 * Returns a new array in top, right, bottom, left order, so changing it does not alter the
	 * stored styles.
	 */
	public int[] getBorderStyles() {

		return new int[] { ((Integer)borderStyles[0].intValue()).intValue(),
				((Integer)borderStyles[1].intValue()).intValue(),
				((Integer)borderStyles[2].intValue()).intValue(),
				((Integer)borderStyles[3].intValue()).intValue() };
	}

	/**
	 * Fills all four sides by cycling through the argument with index i % length. For example, {a,
	 * b} sets top a, right b, bottom a, left b, and {a, b, c} sets top a, right b, bottom c, left
	 * a. Entries after the fourth are ignored. An empty array throws IllegalAccessError before any
	 * side changes, and a null array throws NullPointerException.
	 */
	public void setBorderStyles(int[] styles) {

		int l = styles.length;
		if (l == 0 ) throw new IllegalAccessError();

		for (int i = 0; i < 4; i ++ )
			borderStyles [i] .set(Integer.valueOf(styles[ i % l]));
	}

	public int[] getBorderWidthsInUnit() {
		return new int[] { borderWidths[0].getUnit(),
				borderWidths[1].getUnit(), borderWidths[2].getUnit(),
				borderWidths[3].getUnit() };
	}

	/**
	 * Uses the same i % length cycling and empty-array check as setBorderStyles, so a one-element
	 * array gives every side the same width.
	 */
	public void setBorderWidthInUnit(int[] widths) {
		
		int l = widths.length;
		if( l == 0 ) throw new IllegalAccessError();		
		for (int i = 0; i < 4; i ++ )
			borderWidths[ i].setUnitValue(widths[ i % l]);
	}

	public Color[] getBorderColors() {
		
		return new Color[] { borderColors[0].get(),
				borderColors[1].get(), borderColors[2].get(),
				borderColors[3].get() };
	}

	/**
	 * With a one-element array, all four sides take that color; with two, top and bottom take
	 * colors[0] and right and left take colors[1].
	 */
	public void setBorderColors(Color[] colors) {
		int l = colors.length;
		if(l == 0 ) throw new IllegalAccessError();
		for(int i =0 ; i < 4 ;i++)
			borderColors[i].set(colors[i%l]);
	}

	public int[] getMarginsInUnit() {
		return new int[] {margins[0].getUnit(),margins[1].getUnit(),margins[2].getUnit(),margins[3].getUnit()};
	}

	/**
	 * The parameter shadows the field, so the stored array is reached through this.margins. For
	 * example, {0, 10} gives top and bottom 0 and right and left 10.
	 */
	public void setMarginsInUnit(int[] margins) {

		int l = margins.length;
		if( l == 0 ) throw new IllegalAccessError();
		for(int i =0 ; i < 4;i ++)
			this.margins[i].setUnitValue(margins[i%l]);
	}

	public int[] getPaddingsInUnit() {
		return new int[] {paddings[0].getUnit(),paddings[1].getUnit(),paddings[2].getUnit(),paddings[3].getUnit()};
	}

	/**
	 * Same cycling and empty-array rule as the other four-sided setters.
	 */
	public void setPaddingsInUnit(int[] paddings) {
		int l = paddings.length;
		if( l == 0 ) throw new IllegalAccessError();
		for(int i =0 ; i < 4;i ++)
			this.paddings[i].setUnitValue(paddings[i%l]);
	}
	
	
	/**
	 * Built on the first call and then returned as the same object to every instance, so editing
	 * the returned HashVector affects all panels.
	 */
	private static HashVector propGroups = null;
	public HashVector getPropGrpsDesc() {
		if (propGroups != null) {
			return propGroups;
		}
		propGroups = new HashVector();
		String groupName = "CSS";
		List propNames = new Vector(1);
		propNames.add("class");
		propGroups.put(groupName, propNames);
		
		
		//general
		groupName = "General";
		propNames = new Vector(8);
		propNames.add("Width");
		propNames.add("Height");
		propNames.add("MinWidth");
		propNames.add("MinHeight");
		propNames.add("HorizontalAutoFit");
		propNames.add("VerticalAutoFit");
		propNames.add("ScrollBar");
		
		// General is added with putAt at position 0 after CSS was added with put; margins,
		// paddings and border settings are listed in neither group.
		propGroups.putAt(groupName, propNames, 0);
		return propGroups;
	}
	
	public String getInstancePrefix() {
		return "LCContent";
	}

	private static HashMap indecialMapCache = null;
	/**
	 * Builds the name-to-index map once, double-checked under a lock on getClass(). The superclass
	 * entries are copied first, and this class's 28 names are then numbered on from the superclass
	 * size. With 10 inherited entries, Width is 10, class is 17, TopLine is 18 and padding-left is
	 * 37. The order of these puts fixes each index, so inserting a name shifts every later one.
	 * The cache is assigned only after the map is filled.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap indecialMap = new HashMap();
					HashMap sc = super.getIndecialMap();
					indecialMap.putAll(sc);
					int i = sc.size();
					indecialMap.put("Width",i++);
					indecialMap.put("Height",i++);
					indecialMap.put("MinWidth",i++);
					indecialMap.put("MinHeight",i++);
					indecialMap.put("VerticalAutoFit",i++);
					indecialMap.put("HorizontalAutoFit",i++);
					indecialMap.put("ScrollBar",i++);
					indecialMap.put("class",i++);

					indecialMap.put("TopLine",i++);
					indecialMap.put("RightLine",i++);
					indecialMap.put("BottomLine",i++);
					indecialMap.put("LeftLine",i++);

					indecialMap.put("border-top-color",i++);
					indecialMap.put("border-right-color",i++);
					indecialMap.put("border-bottom-color",i++);
					indecialMap.put("border-left-color",i++);

					indecialMap.put("border-top-width",i++);
					indecialMap.put("border-right-width",i++);
					indecialMap.put("border-bottom-width",i++);
					indecialMap.put("border-left-width",i++);

					indecialMap.put("margin-top",i++);
					indecialMap.put("margin-right",i++);
					indecialMap.put("margin-bottom",i++);
					indecialMap.put("margin-left",i++);

					indecialMap.put("padding-top",i++);
					indecialMap.put("padding-right",i++);
					indecialMap.put("padding-bottom",i++);
					indecialMap.put("padding-left",i++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

}
