package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.BorderInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.writer.ParagraphWriter;

/**
 * A table cell: its definition (merge, borders, margins, shading, vertical alignment, right edge)
 * and its content (paragraphs and pictures in the table). A row takes both with
 * getDefinition/getContents and then clears the cell, which is free again.
 */
public class RtfTableCell implements TableCell {

    private GlobalDoc globalDoc;

    private StringBuffer definition;

    private StringBuffer content;

    private int x, width;

    private byte horAlignment, verAlignment;

    private boolean clear;

    public RtfTableCell(GlobalDoc globalDoc) {
        this.globalDoc = globalDoc;
        init();
    }

    /**
     * Back to a fresh cell: empty definition and content, no place and no alignment. clear is set,
     * so canBeReuse hands the cell out again.
     */
    private void init() {
        definition = new StringBuffer(64);
        content = new StringBuffer(64);
        x = 0;
        width = 0;
        horAlignment = 0;
        verAlignment = 0;
        clear = true;
    }

    /** 设置单元格的位置和宽度。 */
    @Override
    public void setCellWidth(int x, int width) {
        // Placing the cell marks it as in use, and canBeReuse returns false until clear() runs.
        clear = false;
        this.x = x;
        this.width = width;
    }

    @Override
    public void mergeToNextRow() {
        definition.append("\\clvmgf");
    }

    @Override
    public void mergeToPreceRow() {
        definition.append("\\clvmrg");
    }

    @Override
    public void mergeToNextColumn() {
        definition.append("\\clmgf");
    }

    @Override
    public void mergeToPreceColumn() {
        definition.append("\\clmrg");
    }

    /** 设置边框；为 null 的边不画。 */
    @Override
    public void setBorder(BorderInfo left, BorderInfo top, BorderInfo right, BorderInfo bottom) {
        appendBorder("\\clbrdrl", left);
        appendBorder("\\clbrdrt", top);
        appendBorder("\\clbrdrr", right);
        appendBorder("\\clbrdrb", bottom);
    }

    private void appendBorder(String side, BorderInfo border) {
        if (border == null || border.getLineStyle() == 0) {
            return;
        }
        // Line style 2 draws a double line and any other non-zero style a single one. Widths go to
        // twips at 635 EMUs each: 12700 gives 20, and anything under 6350 gets the floor of 10.
        definition.append(side).append(border.getLineStyle() == 2 ? "\\brdrdb" : "\\brdrs");
        // BorderInfo widths are EMUs, as LineInfo.getLineWidth gives them; no width is a thin line.
        definition.append("\\brdrw").append(Math.max(border.getLineWidth() / 635, 10));
        if (border.getColor() != null) {
            definition.append("\\brdrcf").append(globalDoc.getColorIndex(border.getColor()));
        }
    }

    /** 设置单元格边距。 */
    @Override
    public void setMargin(int left, int top, int right, int bottom) {
        // Each \clpadf...3 marks its padding as twips. Without it RTF readers ignore the padding
        // value.
        definition.append("\\clpadl").append(left).append("\\clpadfl3").append("\\clpadt").append(top)
                .append("\\clpadft3").append("\\clpadr").append(right).append("\\clpadfr3")
                .append("\\clpadb").append(bottom).append("\\clpadfb3");
    }

    /** 设置底纹。 */
    @Override
    public void setShading(ShadeInfo shade) {
        if (shade != null && shade.getFilledColor() != null) {
            definition.append("\\clcbpat").append(globalDoc.getColorIndex(shade.getFilledColor()));
        }
    }

    @Override
    public void setHorAlignment(byte alignment) {
        horAlignment = alignment;
    }

    @Override
    public void setVerAlignment(byte alignment) {
        verAlignment = alignment;
    }

    /** 添加段落。 */
    @Override
    public void addPargraph(Paragraph paragraph) {
        // Only a ParagraphWriter can be added. It is marked as in a table before its content is
        // taken.
        ParagraphWriter writer = (ParagraphWriter) paragraph;
        writer.setIsInTable(true);
        if (content.length() != 0) {
            // An earlier paragraph of the cell is closed before the next one starts.
            content.append("\\par}");
        }
        content.append(writer.getNoEndContents());
        // The paragraph is cleared after the copy, so the same object can build the next
        // paragraph.
        writer.clear();
    }

    /** 设置图片。 */
    @Override
    public void setImage(ImageInfo image) throws IOException {
        // Like a paragraph, a picture first closes what the cell already holds.
        if (content.length() != 0) {
            content.append("\\par}");
        }
        content.append(new RtfImageObj(true, image, globalDoc).getContents());
    }

    /** The cell definition, ending with its right edge from the left of the row. */
    String getDefinition() {
        StringBuffer buf = new StringBuffer(definition.length() + 32);
        buf.append(definition);
        // Vertical alignment 1 is center and 2 is bottom; 0 and any other value give top.
        switch (verAlignment) {
            case 1:
                buf.append("\\clvertalc");
                break;
            case 2:
                buf.append("\\clvertalb");
                break;
            default:
                buf.append("\\clvertalt");
                break;
        }
        // \cellx is the right edge, not the width: x 1440 and width 2880 give \cellx4320.
        buf.append("\\cellx").append(x + width);
        return buf.toString();
    }

    /** The content of the cell, closed with \cell. */
    String getContents() {
        if (content.length() == 0) {
            // An empty cell still needs a paragraph, aligned as the cell.
            RtfParagraph p = new RtfParagraph(globalDoc);
            p.setAlignment(horAlignment);
            p.setIsInTable(true);
            content.append(p.getNoEndContents());
        }
        // The closing brace ends the group of the last paragraph, as \par} does for earlier ones.
        // By now an empty cell has taken its default paragraph into content.
        return content.toString() + "\\cell}";
    }

    @Override
    public synchronized boolean canBeReuse() {
        // Checks and claims under the same lock as clear(). A free cell is reset and handed out; a
        // placed one is refused.
        boolean reuse = clear;
        if (clear) {
            init();
        }
        return reuse;
    }

    /** 释放资源。 */
    synchronized void clear() {
        init();
    }
}
