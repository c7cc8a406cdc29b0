/*
 * Keeps the box styling and settings of a configuration panel as named property objects, and
 * reports which child elements the panel holds. The constructor builds every property with its
 * default, keeping each four-sided group in arrays ordered top, right, bottom, left. The array
 * getters read those slots in that order, and the array setters cycle a shorter input over all
 * four sides. isEmpty relies on getAllElements, which flattens paragraph children into the objects
 * they wrap. Two static caches, the property group description and the name-to-index map, are
 * built on first use and shared by all instances.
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
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCConfiguration;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.util.HashVector;

public class JetLCConfiguration extends JetLCAbsContainer implements LCConfiguration{
	/**
	 * Each four-element array below is indexed 0 top, 1 right, 2 bottom, 3 left, matching the
	 * property names given in the constructor.
	 */
	private JetRptBorderStyle[] borderStyleProps = new JetRptBorderStyle[4];

	private JetColor[] borderColorProps = new JetColor[4];
	private JetRptLineWidth[] borderWidthProps = new JetRptLineWidth[4];
	private JetUnitNumber[] marginProps = new JetUnitNumber[4];
	private JetUnitNumber[] paddingProps = new JetUnitNumber[4];
	
	private JetColor backgroundProp;
	private JetString classProp;
	
	private JetBoolean defaultShowProp;
	
	private JetUnitNumber heightProp;
	private JetQualifyReference dataSetRef;

	public JetLCConfiguration()
	{
		int i;
		borderStyleProps[0] = new JetRptBorderStyle(this, "TopLine");
		borderStyleProps[1] = new JetRptBorderStyle(this, "RightLine");
		borderStyleProps[2] = new JetRptBorderStyle(this, "BottomLine");
		borderStyleProps[3] = new JetRptBorderStyle(this, "LeftLine");

		borderColorProps[0] = new JetColor(this,"border-top-color"    , new Color(0xEEEEEE));
		borderColorProps[1] = new JetColor(this,"border-right-color"  , new Color(0xEEEEEE));
		borderColorProps[2] = new JetColor(this,"border-bottom-color" , new Color(0xEEEEEE));
		borderColorProps[3] = new JetColor(this,"border-left-color"   , new Color(0xEEEEEE));
		borderWidthProps[0] = new JetRptLineWidth(this,"border-top-width",0);	
		// The top border width defaults to 0, while right, bottom and left get 0.01 inch converted
		// to internal units.
		borderWidthProps[1] = new JetRptLineWidth(this,"border-right-width",Unit.convertInchToUnit(0.01));	
		borderWidthProps[2] = new JetRptLineWidth(this,"border-bottom-width",Unit.convertInchToUnit(0.01));	
		borderWidthProps[3] = new JetRptLineWidth(this,"border-left-width",Unit.convertInchToUnit(0.01));					
	
		// Every border style starts at 1, whatever default the JetRptBorderStyle constructor
		// gives.
		borderStyleProps[0].set(new Integer(1));
		borderStyleProps[1].set(new Integer(1));
		borderStyleProps[2].set(new Integer(1));
		borderStyleProps[3].set(new Integer(1));

		marginProps[0] = new JetUnitNumber(this,"margin-top");
		marginProps[1] = new JetUnitNumber(this,"margin-right");
		marginProps[2] = new JetUnitNumber(this,"margin-bottom");
		marginProps[3] = new JetUnitNumber(this,"margin-left");
		
		paddingProps[0] = new JetUnitNumber(this,"padding-top",Unit.convertInchToUnit(0.1));
		paddingProps[1] = new JetUnitNumber(this,"padding-right",Unit.convertInchToUnit(0.1));
		paddingProps[2] = new JetUnitNumber(this,"padding-bottom",Unit.convertInchToUnit(0.1));
		paddingProps[3] = new JetUnitNumber(this,"padding-left",Unit.convertInchToUnit(0.1));
		
		// Style properties and dataSetRef are left out of this loop, so only colors, widths,
		// margins and paddings have their change-bys disabled here.
		for(i = 0; i < 4; i++)
		{
			borderColorProps[i].enableAllChangeBys(false);
			borderWidthProps[i].enableAllChangeBys(false);
			marginProps[i].enableAllChangeBys(false);
			paddingProps[i].enableAllChangeBys(false);
		}
		
		backgroundProp = new JetColor(this, "Background", new Color(0xEEEEEE), true);
		backgroundProp.enableAllChangeBys(false);
		
		// A JetContextList is stored in a JetString field, so the class value is handled through
		// the plain string get and set.
		classProp = new JetContextList(this, "class");
				
		classProp.set("config-panel");
		classProp.enableAllChangeBys(false);
		
		defaultShowProp = new JetBoolean(this, "DefaultShow", false);
		defaultShowProp.enableAllChangeBys(false);
		
		heightProp = new JetUnitNumber(this, "Height", Unit.convertInchToUnit(1.65));
		heightProp.enableAllChangeBys(false);
		
		dataSetRef = new JetQualifyReference(this, "DataSet");
	}

	public JetLCConfiguration deepDup()
	{
		return (JetLCConfiguration)super.deepDup();
	}
	public JetLCConfiguration deepDupWithName()
	{
		return (JetLCConfiguration)super.deepDupWithName();
	}
	/**
	 * Returns a new array on each call, in top, right, bottom, left order.
	 */
	public int[] getBorderStyles()
	{
		return new int[]{borderStyleProps[0].intValue(), 
				borderStyleProps[1].intValue(),
				borderStyleProps[2].intValue(),
				borderStyleProps[3].intValue()};
	}
	/**
	 * Values repeat over the four sides by index modulo length: {a} sets all four to a, {a, b}
	 * gives top a, right b, bottom a, left b, and entries past the fourth are ignored. An empty
	 * array throws IllegalAccessError, and the other three array setters follow the same rule.
	 */
	public void setBorderStyles(int[] values)
	{
		int length = values.length;
		if(length == 0)
			throw new IllegalAccessError();
		for(int i = 0; i < 4; i++)
		{
			borderStyleProps[i].set(Integer.valueOf(values[i % length]));
		}
	}
	/**
	 * Widths come back in internal units, not inches.
	 */
	public int[] getBorderWidthsInUnit()
	{
		return new int[]{borderWidthProps[0].getUnit(), 
						 borderWidthProps[1].getUnit(),
						 borderWidthProps[2].getUnit(),
						 borderWidthProps[3].getUnit()};
	}
	public void setBorderWidthInUnit(int[] unitValues)
	{
		int length = unitValues.length;
		if(length == 0)
			throw new IllegalAccessError();
		for(int i = 0; i < 4; i++)
		{
			borderWidthProps[i].setUnitValue(unitValues[i % length]);
		}
	}
	public Color[] getBorderColors()
	{
		return new Color[]{borderColorProps[0].get(),
						   borderColorProps[1].get(),
						   borderColorProps[2].get(),
						   borderColorProps[3].get()};
	}
	public void setBorderColors(Color[] colors)
	{
		int length = colors.length;
		if(length == 0)
			throw new IllegalAccessError();
		for(int i = 0; i < 4; i++)
		{
			borderColorProps[i].set(colors[i % length]);
		}		
	}
	public int[] getMarginsInUnit()
	{
		return new int[]{marginProps[0].getUnit(),
						 marginProps[1].getUnit(),
						 marginProps[2].getUnit(),
						 marginProps[3].getUnit()};					 
	}
	public void setMarginsInUnit(int[] unitValues)
	{
		int length = unitValues.length;
		if(length == 0)
			throw new IllegalAccessError();
		for(int i = 0; i < 4; i++)
		{
			marginProps[i].setUnitValue(unitValues[i % length]);
		}
	}
	public int[] getPaddingsInUnit()
	{
		return new int[]{paddingProps[0].getUnit(),
						 paddingProps[1].getUnit(),
						 paddingProps[2].getUnit(),
						 paddingProps[3].getUnit()};		 		 	
	}
	public void setPaddingsInUnit(int[] unitValues)
	{
		int length = unitValues.length;
		if(length == 0)
			throw new IllegalAccessError();
		for(int i = 0; i < 4; i++)
		{
			paddingProps[i].setUnitValue(unitValues[i % length]);
		}
	}
	public String getEleClass()
	{
		return classProp.get();
	}
	public void setEleClass(String newClass)
	{
		classProp.set(newClass);
	}
	public Color getBackground()
	{
		return backgroundProp.get();
	}
	public void setBackground(Color color)
	{
		backgroundProp.set(color);
	}
	public void setHeightInUnit(int unitValue)
	{
		heightProp.setUnitValue(unitValue);
	}
	public int getHeightInUnit()
	{
		return heightProp.getUnit();
	}
	public boolean isDefaultShowed()
	{
		return defaultShowProp.booleanValue();
	}
	public void setDefaultShowed(boolean isDefaultShowed)
	{
		defaultShowProp.set(isDefaultShowed);
	}
	
	// Counts as empty when it holds nothing, or exactly the two default buttons and the default check box.
	public boolean isEmpty()
	{
		List allElements = this.getAllElements();
		int size = allElements.size();
		// Any panel with more than three elements cannot be the default set, so the loop is
		// skipped.
		if(size > 3)
			return false;
		if(size == 0)
			return true;		
		int index;
		int hasFirstButton = 0;
		int hasSecondButton = 0;
		int hasCheckBox = 0;
		for(index = 0; index < size; index++)
		{
			JRObjectTemplate anyTmp = (JRObjectTemplate)allElements.get(index);
			if(!(anyTmp instanceof JetRptTextField))
				return false;
			RptRenderer currentUsedRenderer = ((JetRptTextField)anyTmp).getCurrentUsedRenderer();			
			int renderType = ((JetRptTextField)anyTmp).getCurrentUsedRenderer().getRenderType();
			// Render type 11 is handled as a button renderer and type 6 as a check box renderer,
			// which the casts below rely on. Any other type ends the check with false.
			if(renderType == 11)
			{									
				if(((JetRptButtonRender)currentUsedRenderer).specialId.intValue() == 1)
				{
					// A repeated specialId means the set is not the default one, so it returns
					// false immediately.
					if(hasFirstButton != 0)
						return false;
					hasFirstButton = 1;
				}
				else if(((JetRptButtonRender)currentUsedRenderer).specialId.intValue() == 2)
				{
					if(hasSecondButton != 0)
						return false;
					hasSecondButton = 1;
				}
				else
					return false;								
			}
			else if(renderType == 6)
			{
				if(((JetRptChkBoxRender)currentUsedRenderer).specialId.intValue() == 1)
				{
					if(hasCheckBox != 0)
						return false;
					hasCheckBox = 1;	
				}
				else
					return false;
			}
			else 
				return false;
			
		}
		// All three flags must be set, so for size 3 exactly the two buttons and one check box
		// pass.
		if(hasFirstButton != 0 && hasSecondButton != 0 && hasCheckBox != 0)
			return true;
		return false;
	}
	/**
	 * Flattens the children in order: a paragraph adds the objects held by its replace elements, a
	 * multi-value container is added as is, and any other child is skipped.
	 */
	public List getAllElements()
	{
		Iterator iterator = this.getChildren().iterator();
		List container = new Vector();
		while(iterator.hasNext())
		{
			Object object = iterator.next();
			if(object instanceof JetRptParagraph)
				container.addAll(paragraphElements((JetRptParagraph)object));
			else if(object instanceof JetRptMultiValueContainer)
				container.add((JetRptMultiValueContainer)object);
		}
		return container;
	}
	/**
	 * Only JetRptParaReplaceElement children contribute; the wrapped object is cast to
	 * JRObjectTemplate, which isEmpty depends on.
	 */
	private List paragraphElements(JetRptParagraph paragraph)
	{
		Iterator iterator = paragraph.getChildren().iterator();
		List container = new Vector();
		while(iterator.hasNext())
		{
			Object object = iterator.next();
			if(object instanceof JetRptParaReplaceElement)
				container.add((JRObjectTemplate)((JetRptParaReplaceElement)object).getObject());
		}
		return container;
	}
	public DataSet getUsedDataSet()
	{
		return (DataSet)(dataSetRef.getObject());
	}
	/**
	 * A null data set clears the reference by setting its name to null instead of storing a null
	 * object.
	 */
	public void setUsedDataSet(DataSet dataSet)
	{
		if(dataSet == null)
			dataSetRef.set((String)null);
		else
			dataSetRef.setObject(dataSet);
	}
	
	/**
	 * Shared by every instance once built, so all editable configurations return the same group
	 * object.
	 */
	private static HashVector propGroups = null;
	/**
	 * Non-editable instances get null. Editable ones see just three groups, each holding one
	 * property: Height under Geometry, class under CSS and DefaultShow under Others.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
		{
			if(propGroups == null)
			{	
				propGroups = new HashVector();
		    	
		    	String grpName = "Geometry";
		    	List props = new Vector(1);
		    	props.add("Height");
		    	propGroups.put(grpName, props);
		    	
		    	grpName = "CSS";
		    	props = new Vector(1);
		    	props.add("class");
		    	propGroups.put(grpName, props);
		    	
		    	grpName = "Others";
		    	props = new Vector(1);
		    	props.add("DefaultShow");
		    	propGroups.put(grpName, props);		    			    			    			    	
		    	
		    	return propGroups;
			}
			else
			{
				return propGroups;
			}
		}
		return null;
	}
	
	public String getInstancePrefix()
	{
		return "LCConfiguration";
	}
	
	/**
	 * Static, so the map built on the first call, including the base entries from super, serves
	 * every instance after that.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null)
		{
			// The null check is repeated inside the lock so that two threads racing past the outer
			// check build the map only once.
			synchronized(this.getClass())
			{
				if(indecialMapCache == null)
				{
					int index = 0;
					HashMap map = new HashMap();
					HashMap baseMap = super.getIndecialMap();			
					map.putAll(baseMap);
					// New indices continue after the base map's entries. With a base size of 10,
					// border-top-width gets 10 and the 25 entries run to DefaultShow at 34.
					index = baseMap.size();
					// The index order here differs from the array order in the constructor (left
					// before right, color left before top). Keys must match the property names
					// given there.
					map.put("border-top-width" , new Integer(index++));
					map.put("border-left-width" , new Integer(index++));
					map.put("border-right-width" , new Integer(index++));
					map.put("border-bottom-width" , new Integer(index++));
					map.put("border-left-color" , new Integer(index++));
					map.put("border-right-color" , new Integer(index++));
					map.put("border-top-color" , new Integer(index++));
					map.put("border-bottom-color" , new Integer(index++));
					map.put("TopLine" , new Integer(index++));
					map.put("LeftLine" , new Integer(index++));
					map.put("RightLine" , new Integer(index++));
					map.put("BottomLine" , new Integer(index++));
					map.put("margin-top" , new Integer(index++));
					map.put("margin-right" , new Integer(index++));
					map.put("margin-bottom" , new Integer(index++));
					map.put("margin-left" , new Integer(index++));
					map.put("padding-top" , new Integer(index++));
					map.put("padding-right" , new Integer(index++));
					map.put("padding-bottom" , new Integer(index++));
					map.put("padding-left" , new Integer(index++));
					map.put("class" , new Integer(index++));
					map.put("Background" , new Integer(index++));
					map.put("Height" , new Integer(index++));
					map.put("DataSet" , new Integer(index++));
					map.put("DefaultShow" , new Integer(index++));
					indecialMapCache = map;
				}
			}
			
		}
		return indecialMapCache;
	}
}
