package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TextFieldWriter;

/**
 * Text field: the paragraph sits in a text-box shape at the field bounds, filled with the
 * background and, when all four sides are alike, outlined by them; other borders and the shadow
 * are separate shapes before it in fieldBuf.
 */
public class RtfTextField extends RtfField implements TextFieldWriter {

    /**
     * The RTF of the field's paragraph, null until setValue. Without it the text box is written
     * empty.
     */
    private String paragraph;

    /**
     * True until getContents has built the field once; reset() sets it again.
     */
    private boolean pendingContents;

    private Color background;

    private LineInfo boxBorder;

    /**
     * -1, as set by reset(), means no alignment was given, so the paragraph keeps its own.
     */
    private byte horAlignment;

    private byte verAlignment;

    /**
     * The text height is compared with the field height to pick the anchor.
     */
    private float textHeight;

    private boolean wordWrap;

    /** 生成文本框场头。 */
    private static final String PARAGRAPH_PREFIX = "\\pard\\plain \\dntblnsbdb"
            + "\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ";

    public RtfTextField(int x, int y, int w, int h, GlobalDoc globalDoc) {
        super(globalDoc);
        reset();
        setBounds(x, y, w, h);
    }

    /** 获取域类型。 */
    @Override
    public byte getFieldType() {
        return 0;
    }

    /** 画边框。 */
    @Override
    protected void drawBoxBorder(LineInfo border) throws IOException {
        // The text box itself carries the shared line.
        boxBorder = border;
    }

    /** 设置段落。 */
    @Override
    public void setValue(Paragraph p) {
        ParagraphWriter writer = (ParagraphWriter) p;
        // A field alignment, when given, also goes to the paragraph: links are added to it
        // without one.
        if (horAlignment >= 0) {
            writer.setAlignment(horAlignment);
        }
        paragraph = writer.getContents();
        // The content is copied, so the paragraph is free for the next field.
        writer.clear();
    }

    @Override
    public void setHorAlignment(byte alignment) {
        horAlignment = alignment;
    }

    @Override
    public void setVerAlignment(byte alignment) {
        verAlignment = alignment;
    }

    @Override
    public void setAsAndDescent(float height) {
        textHeight = height;
    }

    @Override
    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    @Override
    public void setBackGround(Color bk) {
        background = bk;
    }

    /** 获取生成的域内容。 */
    @Override
    public String getContents() throws IOException {
        // Built once; later calls return the cached fieldBuf until reset().
        if (pendingContents) {
            // Borders and shadow go to fieldBuf first, so they stand before the text box.
            drawingBorder();
            pendingContents = false;
            // Text taller than the field starts at its top, so that its beginning stays visible.
            int anchor = verAlignment;
            // A vertical alignment outside 0 to 2 also falls back to the top.
            if (anchor < 0 || anchor > 2 || textHeight > h) {
                anchor = 0;
            }
            StringBuffer buf = new StringBuffer(512);
            // Bounds are corners, not sizes: x 100 and w 500 give \shpleft100 and \shpright600.
            buf.append(PARAGRAPH_PREFIX).append("{\\shp{\\*\\shpinst").append("\\shpleft").append(x)
                    .append("\\shptop").append(y).append("\\shpright").append(x + w).append("\\shpbottom")
                    .append(y + h);
            buf.append("\\shpfhdr0\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3")
                    .append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(globalDoc.getZorder())
                    .append("\\shplid").append(globalDoc.getNewShapeId())
                    .append("{\\sp{\\sn shapeType}{\\sv 202}}");
            // Text insets are 0, so the text fills the whole field. WrapText 0 wraps at the box
            // and 2 does not wrap.
            buf.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}")
                    .append("{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
                    .append("{\\sp{\\sn anchorText}{\\sv ").append(anchor).append("}}")
                    .append("{\\sp{\\sn WrapText}{\\sv ").append(wordWrap ? 0 : 2).append("}}")
                    .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
            if (background != null) {
                buf.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(background)).append("}}")
                        .append("{\\sp{\\sn fFilled}{\\sv 1}}");
            } else {
                buf.append("{\\sp{\\sn fFilled}{\\sv 0}}");
            }
            // boxBorder stays null unless drawBoxBorder ran for four alike sides.
            setBorderStyle(buf, boxBorder);
            buf.append("{\\shptxt ");
            if (paragraph != null) {
                buf.append(paragraph);
            }
            buf.append("}}}");
            fieldBuf.append(buf.toString());
        }
        return fieldBuf.toString();
    }

    /** 重置域内容。 */
    @Override
    public void reset() {
        super.reset();
        pendingContents = true;
        paragraph = null;
        boxBorder = null;
        horAlignment = -1;
        verAlignment = 0;
        textHeight = 0;
        wordWrap = true;
    }
}
