/*
 * Holds the drawing settings of a line node as plain fields: shape style and size, a border, and
 * three fill colors, each with a boolean flag. The setters store values without range checks. Each
 * boolean flag also has a Boolean overload that turns null into false, so values read from a
 * loosely typed source can be passed straight in. clone returns a shallow copy.
 */
package chart.properties;

import java.awt.Color;

/**
 * The properties of a line node: its shape and size, fill colors and border.
 */
public class ChartNodeProperties implements Cloneable
{
    private Color borderClr;
    /**
     * The border transparency is an int while nFillClrTrans is a float, so the two are set and
     * read in different types and neither setter clamps its value.
     */
    private int borderClrTrans;
    private int borderStyle;
    private int borderThickness;
    private boolean cusHFill;
    private boolean cusLFill;
    private boolean cusNFill;
    private Color hFillClr;
    private Color lFillClr;
    private Color nFillClr;
    private float nFillClrTrans;
    /**
     * Width and height are kept separately from shapeStyle; no setter ties them to each other or
     * requires them to be positive.
     */
    private int shapeHeight;
    private int shapeStyle;
    private int shapeWidth;

    public Color getBorderClr()
    {
        return borderClr;
    }

    public void setBorderClr(Color borderClr)
    {
        this.borderClr = borderClr;
    }

    public int getBorderClrTrans()
    {
        return borderClrTrans;
    }

    public void setBorderClrTrans(int borderClrTrans)
    {
        this.borderClrTrans = borderClrTrans;
    }

    public int getBorderStyle()
    {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle)
    {
        this.borderStyle = borderStyle;
    }

    public int getBorderThickness()
    {
        return borderThickness;
    }

    public void setBorderThickness(int borderThickness)
    {
        this.borderThickness = borderThickness;
    }

    public boolean isCusHFill()
    {
        return cusHFill;
    }

    public void setCusHFill(boolean cusHFill)
    {
        this.cusHFill = cusHFill;
    }

    /**
     * A null Boolean leaves the flag false instead of throwing on unboxing; for example,
     * setCusHFill((Boolean) null) gives isCusHFill() == false. A plain true or false literal picks
     * the primitive overload above.
     */
    public void setCusHFill(Boolean cusHFill)
    {
        this.cusHFill = cusHFill != null && cusHFill.booleanValue();
    }

    public boolean isCusLFill()
    {
        return cusLFill;
    }

    public void setCusLFill(boolean cusLFill)
    {
        this.cusLFill = cusLFill;
    }

    /**
     * Same null-to-false rule as setCusHFill(Boolean).
     */
    public void setCusLFill(Boolean cusLFill)
    {
        this.cusLFill = cusLFill != null && cusLFill.booleanValue();
    }

    public boolean isCusNFill()
    {
        return cusNFill;
    }

    public void setCusNFill(boolean cusNFill)
    {
        this.cusNFill = cusNFill;
    }

    /**
     * Same null-to-false rule as setCusHFill(Boolean).
     */
    public void setCusNFill(Boolean cusNFill)
    {
        this.cusNFill = cusNFill != null && cusNFill.booleanValue();
    }

    public Color getHFillClr()
    {
        return hFillClr;
    }

    public void setHFillClr(Color hFillClr)
    {
        this.hFillClr = hFillClr;
    }

    public Color getLFillClr()
    {
        return lFillClr;
    }

    public void setLFillClr(Color lFillClr)
    {
        this.lFillClr = lFillClr;
    }

    public Color getNFillClr()
    {
        return nFillClr;
    }

    public void setNFillClr(Color nFillClr)
    {
        this.nFillClr = nFillClr;
    }

    public float getNFillClrTrans()
    {
        return nFillClrTrans;
    }

    public void setNFillClrTrans(float nFillClrTrans)
    {
        this.nFillClrTrans = nFillClrTrans;
    }

    public int getShapeHeight()
    {
        return shapeHeight;
    }

    public void setShapeHeight(int shapeHeight)
    {
        this.shapeHeight = shapeHeight;
    }

    public int getShapeStyle()
    {
        return shapeStyle;
    }

    public void setShapeStyle(int shapeStyle)
    {
        this.shapeStyle = shapeStyle;
    }

    public int getShapeWidth()
    {
        return shapeWidth;
    }

    public void setShapeWidth(int shapeWidth)
    {
        this.shapeWidth = shapeWidth;
    }

    /**
     * Object.clone copies every field; the Color objects are shared with the original, which
     * java.awt.Color allows because it cannot be changed after construction.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch(CloneNotSupportedException e)
        {
            // The class implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            throw new InternalError(e.toString());
        }
    }
}
