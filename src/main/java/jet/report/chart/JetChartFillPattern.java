/*
 * Keeps one chart fill as a set of the owner's properties and converts it to and from the chart
 * library's fill classes. getChartFillPattern reads the type and builds a color, texture, gradient
 * or image pattern from the matching properties. setChartFillPattern picks the type from the
 * pattern's class and writes only the properties of that kind, leaving the others as they were.
 * Both methods turn stored percentages into fractions from 0 to 1. They also flip Y, since the
 * stored values count from the bottom and the library's points count from the top.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jet.controls.JetColor;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * Fill settings for a chart part. Every property name gets "Pattern" added after the caller's
 * prefix, except for the gauge ranges. The type picks the kind of fill: 0 none, 1 a solid color, 2 a texture, 3 a gradient,
 * 4 an image. Positions and sizes are kept as percentages of the filled area, Y counted from the
 * bottom.
 */
public class JetChartFillPattern extends JetChartElement
{
    /**
     * Selects which group of the properties below is used. Groups not selected keep their values,
     * so switching the type back brings them back.
     */
    public JetNumber type = null;
    public JetColor color = null;
    public JetNumber transparency = null;
    public JetNumber textureStyle = null;
    public JetColor textureForeColor = null;
    public JetColor textureBackColor = null;
    public JetNumber gradientStyle = null;
    public JetColor gradientStartColor = null;
    public JetColor gradientEndColor = null;
    public JetNumber gradientStartX = null;
    public JetNumber gradientStartY = null;
    public JetNumber gradientEndX = null;
    public JetNumber gradientEndY = null;
    public JetImgProperty imageFile = null;
    public JetNumber imageX = null;
    public JetNumber imageY = null;
    public JetNumber imageWidth = null;
    public JetNumber imageHeight = null;
    public JetNumber imageLayout = null;

    /**
     * The public constructor always appends "Pattern": prefix "ChartBackgroundFill" gives names
     * such as "ChartBackgroundFillPatternType".
     */
    public JetChartFillPattern(JetObject owner, String prefix, Color defColor)
    {
        this(owner, prefix, defColor, true);
    }

    /**
     * @param patternSuffix false for fills named straight from the prefix, as the gauge ranges
     * ("GaugeNormalType", "GaugeNormalColor") are
     */
    JetChartFillPattern(JetObject owner, String prefix, Color defColor, boolean patternSuffix)
    {
        super(owner, patternSuffix ? prefix + "Pattern" : prefix);
        String pf = this.prefix;
        // A null default color gives type 0, no fill. Any other color gives type 1, a solid fill
        // in that color.
        type = new JetNumber(owner, pf + "Type", defColor == null ? 0 : 1);
        color = new JetColor(owner, pf + "Color", defColor, true);
        transparency = new JetNumber(owner, pf + "Transparency", 0);
        textureStyle = new JetNumber(owner, pf + "TextureStyle", 0);
        textureForeColor = new JetColor(owner, pf + "TextureForeColor", Color.black);
        textureBackColor = new JetColor(owner, pf + "TextureBackColor", Color.white);
        gradientStyle = new JetNumber(owner, pf + "GradientStyle", 0);
        gradientStartColor = new JetColor(owner, pf + "GradientStartColor", Color.white);
        gradientEndColor = new JetColor(owner, pf + "GradientEndColor", Color.black);
        gradientStartX = new JetNumber(owner, pf + "GradientStartX", 0);
        // The default gradient runs from stored (0, 100), the top-left corner since Y counts from
        // the bottom, to (100, 0), the bottom-right corner.
        gradientStartY = new JetNumber(owner, pf + "GradientStartY", 100);
        gradientEndX = new JetNumber(owner, pf + "GradientEndX", 100);
        gradientEndY = new JetNumber(owner, pf + "GradientEndY", 0);
        imageFile = new JetImgProperty(owner, pf + "ImageFile");
        imageX = new JetNumber(owner, pf + "ImageX", 0);
        // An image Y of 100 with a height of 100 places the image at the top and lets it fill the
        // whole height.
        imageY = new JetNumber(owner, pf + "ImageY", 100);
        imageWidth = new JetNumber(owner, pf + "ImageWidth", 100);
        imageHeight = new JetNumber(owner, pf + "ImageHeight", 100);
        imageLayout = new JetNumber(owner, pf + "ImageLayout", 0);
    }

    public String getGroupName()
    {
        return "Fill";
    }

    /**
     * @return the fill, or null for type 0, another unknown type, or an image fill without image
     */
    public ChartFillPattern getChartFillPattern()
    {
        // Transparency is stored in percent and handed on as a fraction for every kind of fill, so
        // 30 becomes 0.3.
        float alpha = transparency.intValue() / 100F;
        switch(type.intValue())
        {
            case 1:
            {
                ChartColorPattern p = new ChartColorPattern(color.get());
                p.setAlpha(alpha);
                return p;
            }
            case 2:
            {
                ChartTexturePattern p = new ChartTexturePattern(textureStyle.intValue(),
                    new ChartColorPattern(textureForeColor.get()), new ChartColorPattern(textureBackColor.get()));
                p.setAlpha(alpha);
                return p;
            }
            case 3:
            {
                ChartGradientPattern p = new ChartGradientPattern(gradientStyle.intValue());
                p.setStartColor(new ChartColorPattern(gradientStartColor.get()));
                p.setEndColor(new ChartColorPattern(gradientEndColor.get()));
                // Y flips here: a stored start Y of 100 becomes 1 - 1 = 0 on the library side, and
                // 25 becomes 0.75.
                p.setStartPoint(new Point2D.Float(gradientStartX.intValue() / 100F, 1 - gradientStartY.intValue() / 100F));
                p.setEndPoint(new Point2D.Float(gradientEndX.intValue() / 100F, 1 - gradientEndY.intValue() / 100F));
                p.setAlpha(alpha);
                return p;
            }
            case 4:
            {
                Image image = (Image)imageFile.getObject();
                if(image == null)
                    return null;
                float x = imageX.intValue() / 100F;
                float y = 1 - imageY.intValue() / 100F;
                // The rectangle is clipped to the filled area. With imageX 20, imageY 100, width
                // 100 and height 100, this gives x = 0.2, y = 0, w = min(1, 0.8) = 0.8 and h =
                // min(1, 1) = 1.
                float w = Math.min(imageWidth.intValue() / 100F, 1 - x);
                float h = Math.min(imageHeight.intValue() / 100F, 1 - y);
                return new ChartCustomizedPattern(image, new Rectangle2D.Float(x, y, w, h), imageLayout.intValue(), alpha);
            }
            default:
                return null;
        }
    }

    /**
     * Stores the fill; null stores type 0 (no fill). An image fill keeps the image file already
     * set, since the pattern holds the image only.
     */
    public void setChartFillPattern(ChartFillPattern pattern)
    {
        if(pattern == null)
        {
            type.set(0);
            return;
        }
        // Transparency is written before the class is checked. A pattern of any other class
        // therefore changes only the transparency and leaves the type as it was.
        transparency.set(Math.round(pattern.getAlpha() * 100F));
        if(pattern instanceof ChartColorPattern)
        {
            ChartColorPattern p = (ChartColorPattern)pattern;
            // A color pattern marked as no color stores type 0 but still stores the color it
            // carries. A later switch to type 1 shows that color.
            type.set(p.isNoColor() ? 0 : 1);
            color.set(p.getColor());
        }
        else if(pattern instanceof ChartTexturePattern)
        {
            ChartTexturePattern p = (ChartTexturePattern)pattern;
            type.set(2);
            textureStyle.set(p.getPattern());
            textureForeColor.set(p.getForeground().getColor());
            textureBackColor.set(p.getBackground().getColor());
        }
        else if(pattern instanceof ChartGradientPattern)
        {
            ChartGradientPattern p = (ChartGradientPattern)pattern;
            type.set(3);
            gradientStyle.set(p.getPattern());
            gradientStartColor.set(p.getStartColor().getColor());
            gradientEndColor.set(p.getEndColor().getColor());
            gradientStartX.set(Math.round(p.getStartPoint().x * 100));
            // The library point counts Y from the top, so storing 1 - y turns y = 0.25 into 75.
            gradientStartY.set(Math.round((1 - p.getStartPoint().y) * 100));
            gradientEndX.set(Math.round(p.getEndPoint().x * 100));
            gradientEndY.set(Math.round((1 - p.getEndPoint().y) * 100));
        }
        else if(pattern instanceof ChartCustomizedPattern)
        {
            ChartCustomizedPattern p = (ChartCustomizedPattern)pattern;
            type.set(4);
            Rectangle2D.Float r = p.getRect();
            imageX.set(Math.round(r.x * 100));
            // The image gets the same flip: r.y of 0 stores 100. Width and height are stored as
            // they come, not clipped the way getChartFillPattern clips them.
            imageY.set(Math.round((1 - r.y) * 100));
            imageWidth.set(Math.round(r.width * 100));
            imageHeight.set(Math.round(r.height * 100));
            imageLayout.set(p.getFillStyle());
        }
    }
}
