/*
 * Holds the settings of a chart text and turns them into a java.awt.Font and into measured text
 * sizes. getFont builds a new font from the fields on each call, and every getDimension overload
 * goes through it, so a changed field shows in the next measurement with no cache to clear. The
 * pen and fill are only stored here and are copied through their own clone methods by clone.
 */
package chart.graphics;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * How a chart text is drawn: font, decoration, shearing, rotation (radians), pen and fill.
 */
public class ChartTextStyle implements Cloneable
{
    /**
     * Identity transform with antialiasing and fractional metrics on; used to measure text when no
     * Graphics2D is at hand.
     */
    private static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, true, true);

    private String fontName = "Dialog";
    private int fontSize = 12;
    private int fontStyle = Font.PLAIN;
    /**
     * Any nonzero value turns the decoration on, for underline and strikethrough alike; the number
     * is not read further.
     */
    private int underline;
    private int strikethrough;
    private float shearing;
    private double rotation;
    /**
     * Null until set; getFont and getDimension read neither the pen nor the fill.
     */
    private ChartPenStyle fontPen;
    private ChartFillPattern fontColor = new ChartColorPattern("Black");
    private boolean wordWrapper;
    private int scriptEffect;

    /**
     * Returns the font of this style, with its underline, strikethrough and shearing.
     */
    public Font getFont()
    {
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        if(underline != 0)
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if(strikethrough != 0)
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        // Only 1 gives superscript; every other nonzero value, not just 2, gives subscript.
        if(scriptEffect != 0)
            attributes.put(TextAttribute.SUPERSCRIPT, scriptEffect == 1 ? TextAttribute.SUPERSCRIPT_SUPER : TextAttribute.SUPERSCRIPT_SUB);
        Font font = new Font(fontName, fontStyle, fontSize).deriveFont(attributes);
        // A shear of -s moves a point h pixels above the baseline right by s*h, since y grows
        // downward: with 0.2, a glyph top 10 px up shifts 2 px right and the text leans like
        // italic.
        if(shearing != 0F)
            font = font.deriveFont(AffineTransform.getShearInstance(-shearing, 0D));
        return font;
    }

    /**
     * Returns the size of the text in this style, not rotated; several lines stand one below the
     * other.
     */
    public Rectangle2D getDimension(String text)
    {
        return getDimension(DEFAULT_FRC, text);
    }

    public Rectangle2D getDimension(Graphics2D g, String text)
    {
        // A null Graphics2D falls back to the default context instead of failing.
        return getDimension(g == null ? DEFAULT_FRC : g.getFontRenderContext(), text);
    }

    private Rectangle2D getDimension(FontRenderContext frc, String text)
    {
        Font font = getFont();
        float width = 0F;
        float height = 0F;
        // The -1 limit keeps trailing empty strings, so "a\nbc\n" gives the three lines "a", "bc"
        // and "", and its height counts all three; null is measured as one empty line.
        String lines[] = (text == null ? "" : text).split("\n", -1);
        for(int i = 0; i < lines.length; i++)
        {
            Rectangle2D r = font.getStringBounds(lines[i], frc);
            // Width is that of the widest line and height the sum of the line heights, as for
            // lines stacked with no extra spacing.
            width = Math.max(width, (float)r.getWidth());
            height += (float)r.getHeight();
        }
        return new Rectangle2D.Float(0F, 0F, width, height);
    }

    /**
     * @return 0 for normal text, 1 for superscript, 2 for subscript
     */
    public int getScriptEffect()
    {
        return scriptEffect;
    }

    public void setScriptEffect(int scriptEffect)
    {
        this.scriptEffect = scriptEffect;
    }

    public String getFontName()
    {
        return fontName;
    }

    public void setFontName(String fontName)
    {
        this.fontName = fontName;
    }

    public int getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
    }

    public int getFontStyle()
    {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle)
    {
        this.fontStyle = fontStyle;
    }

    public int getUnderline()
    {
        return underline;
    }

    public void setUnderline(int underline)
    {
        this.underline = underline;
    }

    public int getStrikethrough()
    {
        return strikethrough;
    }

    public void setStrikethrough(int strikethrough)
    {
        this.strikethrough = strikethrough;
    }

    public float getShearing()
    {
        return shearing;
    }

    public void setShearing(float shearing)
    {
        this.shearing = shearing;
    }

    public double getRotation()
    {
        return rotation;
    }

    public void setRotation(double rotation)
    {
        this.rotation = rotation;
    }

    public ChartPenStyle getFontPen()
    {
        return fontPen;
    }

    public void setFontPen(ChartPenStyle fontPen)
    {
        this.fontPen = fontPen;
    }

    public ChartFillPattern getFontColor()
    {
        return fontColor;
    }

    public void setFontColor(ChartFillPattern fontColor)
    {
        this.fontColor = fontColor;
    }

    public boolean getWordWrapper()
    {
        return wordWrapper;
    }

    public void setWordWrapper(boolean wordWrapper)
    {
        this.wordWrapper = wordWrapper;
    }

    public void setWordWrapper(Boolean wordWrapper)
    {
        this.wordWrapper = wordWrapper != null && wordWrapper.booleanValue();
    }

    @Override
    public Object clone()
    {
        try
        {
            ChartTextStyle s = (ChartTextStyle)super.clone();
            // Object.clone copies fields by reference, so the pen and fill are cloned in turn to
            // keep the copy from sharing them; the remaining fields are primitives or an immutable
            // String.
            if(fontPen != null)
                s.fontPen = (ChartPenStyle)fontPen.clone();
            if(fontColor != null)
                s.fontColor = (ChartFillPattern)fontColor.clone();
            return s;
        } catch(CloneNotSupportedException e)
        {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
