package jet.export.rtf.imp;

import java.awt.Color;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.ParagraphTextWriter;

/**
 * A text run written as one group: "{\f1\fs24\cf2\b ... text}". Fonts and colors go into the
 * tables of the shared GlobalDoc. The run is free again after clear().
 */
public class RtfParagraphText extends WriteTool implements ParagraphTextWriter {

    /** the RTF underline control word of each report underline style, from 0 */
    private static final String[] UNDERLINES = { "\\ul", "\\ul", "\\uldb", "\\ulth", "\\uld", "\\uldash",
            "\\uldashd", "\\uldashdd", "\\ulw", "\\ulwave" };

    private GlobalDoc globalDoc;

    private String value;

    private FontInfo font;

    private Color foreColor;

    private Color backColor;

    private BorderInfo border;

    /**
     * Only setValue sets this false; the other setters leave the run free.
     */
    private boolean clear;

    public RtfParagraphText(GlobalDoc globalDoc) {
        this.globalDoc = globalDoc;
        init();
    }

    /**
     * Resets every field; used by the constructor, clear and canBeReuse.
     */
    private void init() {
        value = null;
        font = null;
        foreColor = null;
        backColor = null;
        border = null;
        clear = true;
    }

    /** 设置文字。 */
    @Override
    public void setValue(String value) {
        clear = false;
        this.value = value;
    }

    /** 设置字体。 */
    @Override
    public void setFont(FontInfo font) {
        this.font = font;
    }

    /** 设置前景色。 */
    @Override
    public void setForeColor(Color color) {
        foreColor = color;
    }

    /** 设置背景色。 */
    @Override
    public void setBackColor(Color color) {
        backColor = color;
    }

    /** 设置边框。 */
    @Override
    public void setBoder(BorderInfo border) {
        this.border = border;
    }

    /** 获取构造后的内容。 */
    @Override
    public String getContents() {
        StringBuffer buf = new StringBuffer(64);
        // One group for the whole run, so its formatting ends at the closing brace.
        buf.append("{");
        if (font != null) {
            if (font.getFontName() != null) {
                // The first request for a face adds it to the shared font table.
                buf.append("\\f").append(globalDoc.getFontId(font.getFontName()));
            }
            // FontInfo sizes are points, \fs takes half-points.
            if (font.getFontSize() > 0) {
                buf.append("\\fs").append(font.getFontSize() * 2);
            }
            if (font.isBold()) {
                buf.append("\\b");
            }
            if (font.isItalic()) {
                buf.append("\\i");
            }
            if (font.isUnderline()) {
                int style = font.getUnderlineStyle();
                buf.append(style >= 0 && style < UNDERLINES.length ? UNDERLINES[style] : "\\ul");
                if (font.getUnderlineColor() != null) {
                    // The first use of a color adds it to the shared color table.
                    buf.append("\\ulc").append(globalDoc.getColorIndex(font.getUnderlineColor()));
                }
            }
            FontEffectInfo effect = font.getEffect();
            if (effect != null) {
                if (effect.isStrike()) {
                    buf.append("\\strike");
                }
                // Superscript wins when both are set, so at most one of \super and \sub is
                // written.
                if (effect.isSupScript()) {
                    buf.append("\\super");
                } else if (effect.isSubScript()) {
                    buf.append("\\sub");
                }
            }
        }
        if (foreColor != null) {
            buf.append("\\cf").append(globalDoc.getColorIndex(foreColor));
        }
        if (backColor != null) {
            // \chcbpat shades the run's background with a color-table index.
            buf.append("\\chcbpat").append(globalDoc.getColorIndex(backColor));
        }
        if (border != null && border.getLineStyle() != 0) {
            // Style 2 writes a double border, any other nonzero style a single one; 12700 EMUs
            // give \brdrw20, and anything under 6350 still gives 10.
            buf.append("\\chbrdr").append(border.getLineStyle() == 2 ? "\\brdrdb" : "\\brdrs");
            // BorderInfo widths are EMUs, as LineInfo.getLineWidth gives them.
            buf.append("\\brdrw").append(Math.max(border.getLineWidth() / 635, 10));
            if (border.getColor() != null) {
                buf.append("\\brdrcf").append(globalDoc.getColorIndex(border.getColor()));
            }
        }
        // The space ends the last control word; a run without any starts its text at once.
        if (buf.length() > 1) {
            buf.append(" ");
        }
        if (value != null) {
            // A null value still writes the group with its controls, just no text.
            buf.append(prepareText(value));
        }
        buf.append("}");
        return buf.toString();
    }

    /** 判断是否可以重用。 */
    @Override
    public synchronized boolean canBeReuse() {
        // Like RtfParagraph: true only when nothing was set since init() or clear().
        boolean reuse = clear;
        if (clear) {
            init();
        }
        return reuse;
    }

    /** 释放资源。 */
    @Override
    public synchronized void clear() {
        // Drops the value and all formatting, so the run is free again.
        init();
    }
}
