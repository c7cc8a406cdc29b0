/*
 * Models the body of a layout content as a container. Each side has a border style, color and
 * width, a margin and a padding, and the body also has a background color and a CSS class, each
 * held as a named property object. Side arrays are indexed top, right, bottom, left, and the
 * setters expand shorter inputs by cycling through them. getPropGrpsDesc and getIndecialMap
 * describe the same property names for grouping and for indexing, and both cache their result in
 * static fields shared by all instances. getUsedDataSet walks the subtree and lists the data sets
 * its data containers use directly.
 */
package jet.lc.impl;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.lc.LCBody;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetLCBody extends JetLCAbsContainer implements LCBody
{
    /**
     * Each of these arrays holds one property per side, in the order top, right, bottom, left, as
     * set up by the constructor.
     */
    private JetRptBorderStyle[] borderStyles = new JetRptBorderStyle[4];
    private JetColor[] borderColors = new JetColor[4];
    private JetRptLineWidth[] borderWidths = new JetRptLineWidth[4];
    private JetUnitNumber[] margins = new JetUnitNumber[4];
    private JetUnitNumber[] paddings = new JetUnitNumber[4];
    private JetColor background;
    private JetString cssClass;

    public JetLCBody()
    {
        borderStyles[0] = new JetRptBorderStyle(this, "TopLine");
        borderStyles[1] = new JetRptBorderStyle(this, "RightLine");
        borderStyles[2] = new JetRptBorderStyle(this, "BottomLine");
        borderStyles[3] = new JetRptBorderStyle(this, "LeftLine");
        borderColors[0] = new JetColor(this, "border-top-color");
        borderColors[1] = new JetColor(this, "border-right-color");
        borderColors[2] = new JetColor(this, "border-bottom-color");
        borderColors[3] = new JetColor(this, "border-left-color");
        borderWidths[0] = new JetRptLineWidth(this,"border-top-width",0);
        borderWidths[1] = new JetRptLineWidth(this,"border-right-width",0);
        borderWidths[2] = new JetRptLineWidth(this,"border-bottom-width",0);
        borderWidths[3] = new JetRptLineWidth(this,"border-left-width",0);
        margins[0] = new JetUnitNumber(this, "margin-top");
        margins[1] = new JetUnitNumber(this, "margin-right");
        margins[2] = new JetUnitNumber(this, "margin-bottom");
        margins[3] = new JetUnitNumber(this, "margin-left");
        paddings[0] = new JetUnitNumber(this, "padding-top");
        paddings[1] = new JetUnitNumber(this, "padding-right");
        paddings[2] = new JetUnitNumber(this, "padding-bottom");
        paddings[3] = new JetUnitNumber(this, "padding-left");
        // Borders start black, with style value 1 and width 0. Border colors and widths get change
        // tracking off and edit flag 0; styles get only the edit flag; margins and paddings only
        // have change tracking turned off.
        for(int i=0;i<=3;i++)
        {
            borderColors[i].set(new Color(0));
            borderColors[i].enableAllChangeBys(false);
            borderColors[i].setEditFlag(0);
            borderWidths[i].enableAllChangeBys(false);
            borderWidths[i].setEditFlag(0);
            borderStyles[i].set(new Integer(1));
            borderStyles[i].setEditFlag(0);
            margins[i].enableAllChangeBys(false);
            paddings[i].enableAllChangeBys(false);
        }
        // The background defaults to white and has change tracking turned off.
        background = new JetColor(this, "Background",Color.white, true);
        background.enableAllChangeBys(false);
        // The class property is a JetContextList, read and written through its JetString
        // interface.
        cssClass = new JetContextList(this, "class");
        cssClass.enableAllChangeBys(false);
    }

	public JetLCBody deepDup()
	{
		return (JetLCBody)super.deepDup();
	}

	public JetLCBody deepDupWithName()
	{
		return (JetLCBody)super.deepDupWithName();
	}
	public int[] getBorderStyles()
    {
        // Returns a new array each time, so changing it does not affect the stored styles.
        return new int[]{this.borderStyles[0].intValue(), this.borderStyles[1].intValue(),
          this.borderStyles[2].intValue(), this.borderStyles[3].intValue()};
    }

    /**
     * An empty array throws IllegalAccessError. Otherwise values are reused cyclically by i%len.
     * Example: {a,b} gives top=a, right=b, bottom=a, left=b; {a,b,c} gives top=a, right=b,
     * bottom=c, left=a; a single value sets all four sides.
     */
    public void setBorderStyles(int[] borderStyles)
    {
        int len = borderStyles.length;
        if(len == 0)
        {
            throw new IllegalAccessError();
        }
        for(int i=0;i<4;i++)
        {
            this.borderStyles[i].set(new Integer(borderStyles[i%len]));
        }
    }

    public int[] getBorderWidthsInUnit()
    {
        return new int[]{this.borderWidths[0].getUnit(), this.borderWidths[1].getUnit(),
                this.borderWidths[2].getUnit(), this.borderWidths[3].getUnit()};
    }

    /**
     * Uses the same cycling rule as setBorderStyles. Example: {2,0} gives top and bottom width 2,
     * right and left 0.
     */
    public void setBorderWidthInUnit(int[] borderWidths)
    {
        int len = borderWidths.length;
        if(len == 0)
        {
            throw new IllegalAccessError();
        }
        for(int i=0;i<4;i++)
        {
            this.borderWidths[i].setUnitValue(borderWidths[i%len]);
        }
    }

    public Color[] getBorderColors()
    {
        return new Color[]{this.borderColors[0].get(),this.borderColors[1].get(),
                this.borderColors[2].get(), this.borderColors[3].get()};
    }

    /**
     * Uses the same cycling rule; one color paints all four sides.
     */
    public void setBorderColors(Color[] borderColors)
    {
        int len = borderColors.length;
        if(len == 0)
        {
            throw new IllegalAccessError();
        }
        for(int i=0;i<4;i++)
        {
            this.borderColors[i].set(borderColors[i%len]);
        }
    }

    public int[] getMarginsInUnit()
    {
        return new int[]{this.margins[0].getUnit(), this.margins[1].getUnit(),
                this.margins[2].getUnit(), this.margins[3].getUnit()};
    }

    /**
     * Uses the same cycling rule. Example: {10} sets every margin to 10 units.
     */
    public void setMarginsInUnit(int[] margins)
    {
        int len = margins.length;
        if(len == 0)
        {
            throw new IllegalAccessError();
        }
        for(int i=0;i<4;i++)
        {
            this.margins[i].setUnitValue(margins[i%len]);
        }
    }

    public int[] getPaddingsInUnit()
    {
        return new int[]{this.paddings[0].getUnit(),this.paddings[1].getUnit(),
                this.paddings[2].getUnit(),this.paddings[3].getUnit()};
    }

    /**
     * Uses the same cycling rule for paddings; an empty array throws as in the other setters.
     */
    public void setPaddingsInUnit(int[] paddings)
    {
        int len = paddings.length;
        if(len == 0)
        {
            throw new IllegalAccessError();
        }
        for(int i=0;i<4;i++)
        {
            this.paddings[i].setUnitValue(paddings[i%len]);
        }
    }

    public String getEleClass()
    {
        return this.cssClass.get();
    }

    public void setEleClass(String eleClass){
        this.cssClass.set(eleClass);
    }

    public Color getBackground()
    {
        return background.get();
    }

    public void setBackground(Color color)
    {
        background.set(color);
    }
	
    private static HashVector propGroupsDesc = null;
	public HashVector getPropGrpsDesc(){
		// The groups are built only when the body is editable and are then kept in a static field
		// shared by every instance. A non-editable body gets null.
		if(bEditable)
		{
            if(propGroupsDesc != null)
                return propGroupsDesc;
            propGroupsDesc = new HashVector();
            // The five groups together list each property name created in the constructor exactly
            // once: 12 border, 1 background, 1 class, 4 padding and 4 margin.
            String borderGrpKey = "Border";
            List borderProps = new Vector(12);
            borderProps.add("border-top-width");
            borderProps.add("border-right-width");
            borderProps.add("border-bottom-width");
            borderProps.add("border-left-width");
            borderProps.add("border-top-color");
            borderProps.add("border-right-color");
            borderProps.add("border-bottom-color");
            borderProps.add("border-left-color");
            borderProps.add("TopLine");
            borderProps.add("RightLine");
            borderProps.add("BottomLine");
            borderProps.add("LeftLine");
            propGroupsDesc.put(borderGrpKey, borderProps);
            String colorGrpKey = "Color";
            List colorProps = new Vector(1);
            colorProps.add("Background");
            propGroupsDesc.put(colorGrpKey, colorProps);
            String cssGrpKey = "CSS";
            List cssProps = new Vector(1);
            cssProps.add("class");
            propGroupsDesc.put(cssGrpKey, cssProps);
            String paddingGrpKey = "Padding";
            List paddingProps = new Vector(4);
            paddingProps.add("padding-top");
            paddingProps.add("padding-right");
            paddingProps.add("padding-bottom");
            paddingProps.add("padding-left");
            propGroupsDesc.put(paddingGrpKey, paddingProps);
            String marginGrpKey = "Margin";
            List marginProps = new Vector(4);
            marginProps.add("margin-top");
            marginProps.add("margin-right");
            marginProps.add("margin-bottom");
            marginProps.add("margin-left");
            propGroupsDesc.put(marginGrpKey, marginProps);
            return propGroupsDesc;
        }
		return null;
	}

    /** 得到body下面所有的数据容器对象使用的数据集对象列表 */
    public List getUsedDataSet()
    {
        List usedDss = new Vector();
        // Walks the tree under this body. Each data container that does not inherit data and has a
        // data set contributes that set once, in the order first met. Example: two containers
        // sharing set A and one using B give [A, B].
        TreeIterater iter = new TreeIterater(this, false);
        JetObject object;
        while( (object = (JetObject)iter.next()) != null )
        {
            if(object instanceof JetRptDataContainer)
            {
                JetRptDataContainer dataCont = (JetRptDataContainer)object;
                Object ds = dataCont.dataSet.getObject();
                if(!dataCont.dataInherit.get() && ds!=null && !usedDss.contains(ds) )
                    usedDss.add((DataSet)ds);
            }
        }
        return usedDss;
    }

    public String getInstancePrefix(){
        return "LCBody";
    }

	private static HashMap indecialMapCache = null ;
	public HashMap getIndecialMap(){
		// Double-checked against the static cache with the class object as the lock, so the map is
		// built once and shared.
		if(indecialMapCache != null) return indecialMapCache;
		synchronized(getClass()){
			if(indecialMapCache != null) return indecialMapCache;
			HashMap map = new HashMap();
			HashMap supMap = super.getIndecialMap();
			map.putAll( supMap );
			// New indices continue after the parent map's entries, in this listing order. Example:
			// with 10 parent entries, border-top-width gets 10 and Background gets 31, 22 new keys
			// in all.
			int i = supMap.size();
            map.put( "border-top-width", new Integer(i++));
            map.put( "border-left-width", new Integer(i++));
            map.put( "border-right-width", new Integer(i++));
            map.put( "border-bottom-width", new Integer(i++));
            map.put( "border-left-color", new Integer(i++));
            map.put( "border-right-color", new Integer(i++));
            map.put( "border-top-color", new Integer(i++));
            map.put( "border-bottom-color", new Integer(i++));
            map.put( "TopLine",new Integer(i++));
            map.put( "LeftLine",new Integer(i++));
            map.put( "RightLine",new Integer(i++ ));
            map.put( "BottomLine",new Integer(i++ ));
            map.put( "margin-top", new Integer(i++));
            map.put( "margin-right",  new Integer(i++));
            map.put( "margin-bottom",new Integer(i++));
            map.put( "margin-left",new Integer(i++));
            map.put( "padding-top",new Integer(i++));
            map.put( "padding-right",new Integer(i++));
            map.put( "padding-bottom",new Integer(i++));
            map.put( "padding-left", new Integer(i++));
            map.put( "class", new Integer(i++));
            map.put( "Background", new Integer(i++));
			indecialMapCache = map;
		}
		return indecialMapCache;
	}
}
