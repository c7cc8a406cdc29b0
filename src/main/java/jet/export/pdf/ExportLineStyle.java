package jet.export.pdf;

import java.awt.Color;

/**
 * One border line of a PDF rectangle: its width in points, the report's line style (0 draws no
 * line, 5 a double line) and its color.
 */
class ExportLineStyle {
    float width;
    /**
     * A style code, not a width: the width is kept apart, so a line of style 0 still has one.
     */
    int style;
    Color color;

    ExportLineStyle(float width, int style, Color color) {
        this.width = width;
        this.style = style;
        this.color = color;
    }
}
