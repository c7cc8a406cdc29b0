/*
 * Holds the drawing attributes of one rectangle for PDF export: its box, a line style for each
 * side, background color, shadow flags with their color and width, fill pattern, and the border
 * joint with its round radius. Fields are filled by the constructors and setters and read directly
 * within the package.
 */
package jet.export.pdf;

import java.awt.Color;

import jet.export.util.BorderProperties;
import jet.export.util.FillPatternProperties;

class ExportRectangle {
    Box box;
    ExportLineStyle leftBorder = null;
    ExportLineStyle rightBorder = null;
    ExportLineStyle topBorder = null;
    ExportLineStyle bottomBorder = null;
    Color backgroundColor;
    boolean shadowLeft = false;
    boolean shadowTop = false;
    boolean shadowRight = false;
    boolean shadowBottom = false;
    Color shadowColor;
    int shadowWidth;
    FillPatternProperties fillPatternProperties = null;
    /**
     * Borders meet with a miter joint unless setBorderJoint changes it, and roundJointRadius
     * starts at 0.
     */
    int borderJoint = BorderProperties.BORDERJOINT_MITER;
    float roundJointRadius = 0.0f;

    /**
     * Copies every field, but object fields such as box, the border styles and the fill pattern
     * are shared with the source rather than duplicated, so changing one of those objects affects
     * both rectangles.
     */
    ExportRectangle(ExportRectangle exportRectangle) {
        this.box = exportRectangle.box;
        this.leftBorder = exportRectangle.leftBorder;
        this.rightBorder = exportRectangle.rightBorder;
        this.topBorder = exportRectangle.topBorder;
        this.bottomBorder = exportRectangle.bottomBorder;
        this.backgroundColor = exportRectangle.backgroundColor;
        this.shadowLeft = exportRectangle.shadowLeft;
        this.shadowTop = exportRectangle.shadowTop;
        this.shadowRight = exportRectangle.shadowRight;
        this.shadowBottom = exportRectangle.shadowBottom;
        this.shadowColor = exportRectangle.shadowColor;
        this.shadowWidth = exportRectangle.shadowWidth;
        this.fillPatternProperties = exportRectangle.fillPatternProperties;
        borderJoint = exportRectangle.borderJoint;
        roundJointRadius = exportRectangle.roundJointRadius;
    }

    /**
     * All borders and the fill pattern stay null, every shadow side is off with width 0, and the
     * joint keeps its default.
     */
    ExportRectangle(Box box, Color backcolor) {
        this.box = box;
        this.backgroundColor = backcolor;
    }

    /**
     * All four sides share the one style object passed in.
     */
    public void setExpRectLine(ExportLineStyle line) {
        this.bottomBorder = line;
        this.topBorder = line;
        this.rightBorder = line;
        this.leftBorder = line;
    }

    /**
     * Parameters run left, top, right, bottom, unlike the TOP, LEFT, BOTTOM, RIGHT side indices in
     * PDFConstants.
     */
    public void setExpRectBorder(ExportLineStyle leftLine,
                                 ExportLineStyle topLine, ExportLineStyle rightLine,
                                 ExportLineStyle bottomLine) {
        this.leftBorder = leftLine;
        this.topBorder = topLine;
        this.rightBorder = rightLine;
        this.bottomBorder = bottomLine;
    }

    public void setLeftBorder(ExportLineStyle style) {
        this.leftBorder = style;
    }

    public void setTopBorder(ExportLineStyle style) {
        this.topBorder = style;
    }

    public void setRightBorder(ExportLineStyle style) {
        this.rightBorder = style;
    }

    public void setBottomBorder(ExportLineStyle style) {
        this.bottomBorder = style;
    }

    public void setExpRectBackground(Color backcolor) {
        this.backgroundColor = backcolor;
    }

    public void setFillPatternProperties(FillPatternProperties value) {
        this.fillPatternProperties = value;
    }

    public void setBorderJoint(int value) {
        this.borderJoint = value;
    }

    public void setRoundJointRadius(float value) {
        this.roundJointRadius = value;
    }

    /**
     * Sets the four side flags together with the single color and width that all shadowed sides
     * use.
     */
    public void setShadow(boolean leftShow, boolean topShow,
                          boolean rightShow, boolean bottomShow, Color shadowColor,
                          int shadowWidth) {
        this.shadowLeft = leftShow;
        this.shadowTop = topShow;
        this.shadowRight = rightShow;
        this.shadowBottom = bottomShow;
        this.shadowWidth = shadowWidth;
        this.shadowColor = shadowColor;
    }
}
