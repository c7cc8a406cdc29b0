package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * The pen a chart line or outline is drawn with: width, dash pattern, end caps, line joints and
 * color. Dash pattern 0 is a solid line. End caps and line joints use the BasicStroke codes.
 */
public class ChartPenStyle implements Cloneable
{
    /**
     * The index in this table is the dash pattern code, and DASHES must keep the same order. The
     * String constructor looks names up here.
     */
    private static final String PATTERN_NAMES[] = {
        "Solid Line", "Dash Line", "Dot Line", "Dash Dot Line", "Dash Dot Dot Line"
    };
    /** Dash lengths of each pattern, in pen widths. */
    private static final float DASHES[][] = {
        null, {4F, 2F}, {1F, 2F}, {4F, 2F, 1F, 2F}, {4F, 2F, 1F, 2F, 1F, 2F}
    };

    /**
     * A new pen is solid, one pixel wide, with square caps and miter joints.
     */
    private float penWidth = 1F;
    private int dashPattern;
    private int endCaps = BasicStroke.CAP_SQUARE;
    private int lineJoints = BasicStroke.JOIN_MITER;
    private boolean outlined;
    private boolean variabledDash;
    private ChartColorPattern penColor;
    private int jointRadiusUnit;
    private int jointRadiusPixel;
    private boolean changedPenColorByFml;
    private String penColorFml;
    private boolean changedTransparencyByFml;
    private String transparencyFml;

    public ChartPenStyle()
    {
        // The color pattern is built from the name "Black".
        this(0, new ChartColorPattern("Black"));
    }

    public ChartPenStyle(ChartColorPattern penColor)
    {
        this(0, penColor);
    }

    public ChartPenStyle(int dashPattern, ChartColorPattern penColor)
    {
        this.dashPattern = dashPattern;
        this.penColor = penColor;
    }

    /**
     * A black pen of the named dash pattern ("Solid Line"...); an unknown name gives a solid line.
     */
    public ChartPenStyle(String pattern)
    {
        this();
        // There is no break, so every name is compared. A name that matches none keeps the solid
        // pattern set by this().
        for(int i = 0; i < PATTERN_NAMES.length; i++)
            if(PATTERN_NAMES[i].equals(pattern))
                dashPattern = i;
    }

    /**
     * Returns the stroke of this pen; a pattern code out of the table draws solid.
     */
    public Stroke createStroke()
    {
        // Code 0, negative codes and codes past the table all give a null dash, which BasicStroke
        // draws solid.
        float dash[] = dashPattern > 0 && dashPattern < DASHES.length ? DASHES[dashPattern] : null;
        if(dash != null)
        {
            // With variabledDash the dashes grow with the pen width, at least 1; otherwise they
            // keep one size. Every length is then doubled. Example: {4, 2} at width 3 gives {24,
            // 12} variable, {8, 4} fixed.
            float unit = variabledDash ? Math.max(1F, penWidth) : 1F;
            float scaled[] = new float[dash.length];
            for(int i = 0; i < dash.length; i++)
                scaled[i] = dash[i] * unit * 2F;
            dash = scaled;
        }
        // The miter limit is 10 and the dash phase is 0, so each dash starts at the path's
        // beginning.
        return new BasicStroke(penWidth, endCaps, lineJoints, 10F, dash, 0F);
    }

    /**
     * Draws the outline of the shape with this pen; a pen without color or width draws nothing.
     */
    public void draw(Graphics2D g, Shape shape)
    {
        // When it returns early, nothing on g is changed.
        if(penColor == null || penColor.isNoColor() || penWidth <= 0F)
            return;
        // Stroke and composite are put back at the end, but the color set below is left on g.
        Stroke oldStroke = g.getStroke();
        Composite oldComposite = g.getComposite();
        // Below full alpha the pen blends over what is drawn already. A negative alpha is raised
        // to 0, because AlphaComposite takes only 0 to 1.
        if(penColor.getAlpha() < 1F)
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0F, penColor.getAlpha())));
        g.setColor(penColor.getColor());
        // Widths of 2 or less ignore outlined and draw the plain stroke.
        if(outlined && penWidth > 2F)
        {
            // an outlined pen draws the edges of the wide line only
            g.setStroke(new BasicStroke(1F));
            // The full-width dashed stroke is turned into a shape, and its edges are traced with a
            // 1-pixel pen, so dashes and caps show hollow.
            g.draw(createStroke().createStrokedShape(shape));
        } else
        {
            g.setStroke(createStroke());
            g.draw(shape);
        }
        g.setStroke(oldStroke);
        g.setComposite(oldComposite);
    }

    public float getPenWidth()
    {
        return penWidth;
    }

    public void setPenWidth(float penWidth)
    {
        this.penWidth = penWidth;
    }

    public int getDashPattern()
    {
        return dashPattern;
    }

    public void setDashPattern(int dashPattern)
    {
        this.dashPattern = dashPattern;
    }

    public int getEndCaps()
    {
        return endCaps;
    }

    public void setEndCaps(int endCaps)
    {
        this.endCaps = endCaps;
    }

    public int getLineJoints()
    {
        return lineJoints;
    }

    public void setLineJoints(int lineJoints)
    {
        this.lineJoints = lineJoints;
    }

    public boolean isOutlined()
    {
        return outlined;
    }

    public void setOutlined(boolean outlined)
    {
        this.outlined = outlined;
    }

    /**
     * A null Boolean counts as false; the other Boolean setters follow the same rule.
     */
    public void setOutlined(Boolean outlined)
    {
        this.outlined = outlined != null && outlined.booleanValue();
    }

    public boolean isVariabledDash()
    {
        return variabledDash;
    }

    public void setVariabledDash(boolean variabledDash)
    {
        this.variabledDash = variabledDash;
    }

    public void setVariabledDash(Boolean variabledDash)
    {
        this.variabledDash = variabledDash != null && variabledDash.booleanValue();
    }

    public ChartColorPattern getPenColor()
    {
        return penColor;
    }

    public void setPenColor(ChartColorPattern penColor)
    {
        this.penColor = penColor;
    }

    /**
     * Sets the alpha of the pen's color: 0 is clear, 1 opaque.
     */
    public void setTransparency(float alpha)
    {
        // penColor is used unchecked, so this throws NullPointerException on a pen without color.
        penColor.setAlpha(alpha);
    }

    /**
     * Sets the alpha of the pen's color in percent: 40 gives an alpha of 0.4.
     */
    public void setTransparency(int percent)
    {
        // Divides by 100F, because integer division would turn every percent below 100 into 0.
        penColor.setAlpha(percent / 100F);
    }

    public int getJointRadiusUnit()
    {
        return jointRadiusUnit;
    }

    public void setJointRadiusUnit(int jointRadiusUnit)
    {
        this.jointRadiusUnit = jointRadiusUnit;
    }

    public int getJointRadiusPixel()
    {
        return jointRadiusPixel;
    }

    public void setJointRadiusPixel(int jointRadiusPixel)
    {
        this.jointRadiusPixel = jointRadiusPixel;
    }

    public boolean getIsChangedPenColorByFml()
    {
        return changedPenColorByFml;
    }

    public void setIsChangedPenColorByFml(boolean changed)
    {
        this.changedPenColorByFml = changed;
    }

    public String getPenColorFml()
    {
        return penColorFml;
    }

    public void setPenColorFml(String penColorFml)
    {
        this.penColorFml = penColorFml;
    }

    public boolean getIsChangedTransparencyByFml()
    {
        return changedTransparencyByFml;
    }

    public void setIsChangedTransparencyByFml(boolean changed)
    {
        this.changedTransparencyByFml = changed;
    }

    public String getTransparencyFml()
    {
        return transparencyFml;
    }

    public void setTransparencyFml(String transparencyFml)
    {
        this.transparencyFml = transparencyFml;
    }

    @Override
    public Object clone()
    {
        try
        {
            // The color pattern is cloned, so changing the clone's transparency does not reach
            // this pen's color. The formula strings are immutable and stay shared.
            ChartPenStyle p = (ChartPenStyle)super.clone();
            if(penColor != null)
                p.penColor = (ChartColorPattern)penColor.clone();
            return p;
        } catch(CloneNotSupportedException e)
        {
            // Cannot happen, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
