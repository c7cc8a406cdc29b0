/*
 * Builds one RTF shape group from geometry, a type index into WriteTool's ShapeType table, an
 * optional fill and an optional border. render writes the text once and caches it, and build adds
 * the closing braces. reset must precede the next shape because it empties the buffer and clears
 * the fill, the border and the flags. Geometry and type survive reset. The field and header
 * classes share one instance and reset it after each build.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;

/** RTF 图形块，可以带边框和填充。 */
class RtfShape extends WriteTool {

    private StringBuffer buffer;

    private static final String SHAPE_PREFIX = "{\\shp{\\*\\shpinst";

    private static final String SHAPE_SUFFIX = "}}";

    private GlobalDoc globalDoc;

    /**
     * unfilled stays true unless appendFill writes a fill, in which case render omits the explicit
     * fFilled 0 at the end.
     */
    private boolean unfilled, needsRender, inHeader;

    private int left;

    private int top;

    private int right;

    private int bottom;

    private int shapeType;

    private FillInfo fill;

    private LineInfo border;

    private boolean behindDocument;

    RtfShape(GlobalDoc globalDoc) {
        this.globalDoc = globalDoc;
        reset();
    }

    void reset() {
        // Geometry and shape type are not cleared here, so a caller must set them again when they
        // change.
        buffer = new StringBuffer(420);
        unfilled = true;
        needsRender = true;
        behindDocument = false;
        inHeader = false;
        fill = null;
        border = null;
    }

    /** 生成页眉固定的标签。 */
    private void appendInHeader() {
        if (inHeader) {
            buffer.append("\\shpfhdr1");
        } else {
            buffer.append("\\shpfhdr0");
        }
    }

    /** 是否在页眉页脚中。 */
    void setInHeader(boolean inHeader) {
        this.inHeader = inHeader;
    }

    /** 生成对象固定区域的标签值。 */
    private void appendShapeHeader() {
        // Coordinates are written after render's inset, and each shape takes the document's
        // z-order and a new shape id.
        buffer.append(SHAPE_PREFIX).append("\\shpleft").append(left).append("\\shptop").append(top).append(
                "\\shpbottom").append(bottom);
        buffer.append("\\shpright").append(right).append("\\shpfhdr").append(0).append(
                "\\shpbxmargin\\shpbymargin\\shpwr1\\shpfblwtxt0\\shpz").append(globalDoc.getZorder()).append(
                "\\shplid").append(globalDoc.getNewShapeId());
    }

    /** 设置对象的坐标。 */
    void setGeometry(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** 生成对象类型。 */
    private void appendShapeType() {
        buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[shapeType]).append("}}");
    }

    /** 设置对象类型。 */
    void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /** 生成填充内容。 */
    private void appendFill() throws IOException {
        // A FillInfo that reports itself unfilled is treated like no fill.
        if ((fill == null) || (!fill.isFilled())) {
            // 没有填充的对象
            return;
        }
        // 已填充
        unfilled = false;
        Color color = fill.getColor();
        // Only one fill kind is written: a colour takes precedence over an image, and an image
        // over a gradient.
        if (color != null) {
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(color)).append("}}")
                .append("{\\sp{\\sn fFilled}{\\sv 1}}");
        } else if (fill.getImage() != null) {
            ImageInfo img = fill.getImage();
            // The image bytes are appended as a String built with the platform default charset.
            buffer.append("{\\sp{\\sn fillType}{\\sv 3}}").append("{\\sp{\\sn fillBlip}{\\sv").append(
                    "{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append(
                    "\\picw" + img.getImageWidth()).append(
                    "\\pich" + img.getImageHeight()).append(
                    "\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}").append(
                    new String(img.getBytes())).append("}}}");
        } else if (fill.getGradient() != null) {
            GradientInfo gradient = fill.getGradient();
            Color endColor = gradient.getEndColor();
            Color startColor = gradient.getStartColor();
            // Transparency becomes opacity, so a transparency of 30 gives 70; that value goes
            // through getTradient for both colours. The end colour becomes fillColor and the start
            // colour fillBackColor.
            int transparency = 100 - gradient.getTransparency();
            buffer.append("{\\sp{\\sn fFlipH}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fFlipV}{\\sv ").append(0)
                    .append("}}").append("{\\sp{\\sn fillType}{\\sv ").append(7)
                    .append("}}");
            // 设置渐变色的颜色。
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(endColor)).append("}}")
                    .append("{\\sp{\\sn fillOpacity}{\\sv ").append(getTradient(transparency)).append("}}");
            // 设置背景色和透明度。
            buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(getColor(startColor)).append("}}").append(
                    "{\\sp{\\sn fillBackOpacity}{\\sv ").append(getTradient(transparency)).append("}}");
            // 设置渐变角度。
            buffer.append("{\\sp{\\sn fillAngle}{\\sv ").append("-5898240").append("}}");
        }
    }

    /** 设置填充。 */
    void setFill(FillInfo fill) {
        this.fill = fill;
    }

    /** 生成边框标签。 */
    private void appendBorderStyle() {
        setBorderStyle(buffer, border);
    }

    /** 设置边框 */
    void setBorder(LineInfo border) {
        this.border = border;
    }

    /** 生成对象。 */
    String build() throws IOException {
        // render returns its cached text, so calling build twice without reset yields the same
        // shape.
        StringBuffer result = new StringBuffer();
        result.append(render());
        // 结束处理
        result.append(SHAPE_SUFFIX);
        return result.toString();
    }

    /** 生成标签内容 */
    String render() throws IOException {
        if (needsRender) {
            // 非线条对象按边框线宽的一半向内收缩
            if ((border != null) && (shapeType != 0)) {
                // The inset keeps the stroke inside the given box; a border 40 wide on 0, 0, 1000,
                // 500 gives 20, 20, 980, 480. The shrunk values stay in the geometry fields after
                // rendering.
                int p1 = border.getTwipLineWidth() / 2;
                left += p1;
                top += p1;
                right -= p1;
                bottom -= p1;
            }
            appendShapeHeader();// 基础部分
            appendShapeType();// 形状
            appendFill();// 填充
            appendBorderStyle();// 边框
            appendBehindDocument();
            // An explicit fFilled 0 marks the shape as having no fill when no fill properties were
            // written.
            if (unfilled) {
                buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
            }
            needsRender = false;
        }
        return buffer.toString();
    }

    /** 生成和文字的层次关系。 */
    private void appendBehindDocument() {
        if (behindDocument) {
            buffer.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
        }
    }

    /**
     * When set, render adds fBehindDocument so the shape lies behind the text.
     */
    void setBehindDocument(boolean behind) {
        behindDocument = behind;
    }
}
