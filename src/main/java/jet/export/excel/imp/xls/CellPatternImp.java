package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.CellPattern;

/**
 * The pattern fill of a cell: the fill pattern (1 solid) and the palette indexes of its
 * foreground and background colors, -1 where the cell keeps its own. The factory hands one
 * instance out again once an XF has taken its values.
 */
class CellPatternImp implements CellPattern {
    private short pattern;
    private int foreground = -1;
    private int background = -1;
    private boolean reusable;

    /**
     * A solid fill of the color.
     */
    void setFill(GlobalWorksheet gws, Color foreground) {
        // No background color is passed, so the background index stays -1.
        setFill(gws, (short) 1, foreground, null);
    }

    /**
     * A fill of the pattern in the two colors; a null color leaves the cell's own.
     */
    void setFill(GlobalWorksheet gws, short pattern, Color foreground, Color background) {
        this.pattern = pattern;
        // -1 marks a side with no color of its own; otherwise the palette index of the color.
        this.foreground = foreground == null ? -1 : gws.getColorIndex(foreground);
        // Pattern and both indexes are overwritten together, so a reused instance keeps nothing of
        // its last fill.
        this.background = background == null ? -1 : gws.getColorIndex(background);
    }

    short getPattern() {
        return pattern;
    }

    int getForegroundColorIndex() {
        return foreground;
    }

    int getBackgroundColorIndex() {
        return background;
    }

    boolean canBeReuse() {
        return reusable;
    }

    void setCanBeReuse(boolean reusable) {
        this.reusable = reusable;
    }
}
