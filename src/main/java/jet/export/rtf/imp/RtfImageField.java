/*
 * Writes an image as a positioned RTF field: a rectangle for the field box carrying background and
 * border, followed by a text-box shape at the image's own rectangle whose text holds the picture.
 * getContents builds everything once. drawingBorder may prepare the shared shape through
 * drawBoxBorder; otherwise a borderless rectangle with the background is prepared. The image shape
 * is then appended. setImage must be called before getContents because it supplies both the
 * ImageInfo and its draw area, and reset clears the image and re-arms the build.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.writer.ImageFieldWriter;

public class RtfImageField extends RtfField implements ImageFieldWriter {

    private ImageInfo image;

    /**
     * True until getContents has built the text; later calls return the cached buffer.
     */
    private boolean pendingContents;

    /**
     * True until the shared box shape has been given geometry, fill and border for the current
     * contents.
     */
    private boolean needsShape;

    private FillInfo background;

    /**
     * Draw area from setImage, kept apart from the field box set through setBounds.
     */
    private Rectangle bounds;

    /** 生成图文场头。 */
    private static final String PARAGRAPH_PREFIX = "\\pard\\plain \\dntblnsbdb"
            + "\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ";

    public RtfImageField(int x, int y, int w, int h, GlobalDoc globalDoc) {
        super(globalDoc);
        reset();
        setBounds(x, y, w, h);
    }

    /** 画边框。 */
    @Override
    protected void drawBoxBorder(LineInfo border) throws IOException {
        // This prepares the shared shape with fill and border; getContents writes it. Clearing
        // needsShape stops getContents from replacing the border with none.
        if (needsShape) {
            if (shape == null) {
                shape = new RtfShape(globalDoc);
            }
            shape.setGeometry(x, y, x + w, y + h);
            shape.setFill(background);
            shape.setBorder(border);
            needsShape = false;
        }
    }

    /** 获取域类型。 */
    @Override
    public byte getFieldType() {
        return 1;
    }

    /** 获取生成的域内容。 */
    @Override
    public String getContents() throws IOException {
        if (pendingContents) {
            // With matching sides this ends in drawBoxBorder and clears needsShape; with mixed
            // sides the separate lines are appended to fieldBuf ahead of the box and needsShape
            // stays true.
            drawingBorder();
            if (needsShape) {
                if (shape == null) {
                    shape = new RtfShape(globalDoc);
                }
                shape.setGeometry(x, y, x + w, y + h);
                shape.setFill(background);
                shape.setBorder((LineInfo) null);
            }
            // The prepared box carries the background and a border whose sides are alike.
            shape.setShapeType(1);
            fieldBuf.append(shape.build());
            pendingContents = false;
            StringBuffer buf = new StringBuffer(512);
            // The image shape uses the setImage rectangle as given; setImage(200, 300, 1000, 800)
            // yields left 200, top 300, right 1200, bottom 1100.
            int left = bounds.x;
            int top = bounds.y;
            int right = bounds.x + bounds.width;
            int bottom = bounds.y + bounds.height;
            buf.append(PARAGRAPH_PREFIX).append("{\\shp{\\*\\shpinst")
                    .append("\\shpleft").append(left).append("\\shptop").append(top);
            buf.append("\\shpright").append(right).append("\\shpbottom").append(bottom);
            // Each image shape takes the document's z-order and a new shape id from the shared
            // GlobalDoc.
            buf.append("\\shpfhdr").append(0).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
                    .append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(globalDoc.getZorder()).append("\\shplid")
                    .append(globalDoc.getNewShapeId())
                    .append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5]).append("}}");
            buf.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}")
                    .append("{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}")
                    .append("{\\sp{\\sn lTxid}{\\sv 65536}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
                    .append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
            // The text box is written with no line and no fill, so only the picture shows and the
            // background comes from the box shape before it.
            buf.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt ");
            // 设置按设定的显示区域显示图片。
            image.setShowArea(bounds.width, bounds.height);
            buf.append(new RtfImageObj(false, image, globalDoc).getContents());
            buf.append("}}}");
            fieldBuf.append(buf.toString());
            buf = null;
        }
        return fieldBuf.toString();
    }

    /** 重置域内容。 */
    @Override
    public void reset() {
        super.reset();
        pendingContents = true;
        image = null;
        needsShape = true;
    }

    /** 设置背景。 */
    @Override
    public void setBackGround(Color bk) {
        if (bk != null) {
            // An existing FillInfo is kept only while canBeReuse allows it; a null colour leaves
            // the current background unchanged.
            if (background == null || !background.canBeReuse()) {
                background = new FillInfo();
            }
            background.setFillColor(bk);
            setBackGround(background);
        }
    }

    /** 设置背景。 */
    @Override
    public void setBackGround(FillInfo bk) {
        background = bk;
    }

    /** 设置图片。 */
    @Override
    public void setImage(int x, int y, int drawWidth, int drawHeight, ImageInfo image) {
        this.image = image;
        bounds = new Rectangle(x, y, drawWidth, drawHeight);
    }
}
