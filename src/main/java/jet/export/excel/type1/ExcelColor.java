/*
 * Looks up the four colors used when a report object is written to a workbook: font, background,
 * border and pattern, in slots 0 to 3 of one Color array. Every getter fills and returns that same
 * array held in a field, so each call overwrites the previous result, and a caller must copy or
 * use it before the next call. Field colors fall back to ancestor containers for the background,
 * and crosstab fields fall back to grid fill colors and then to the crosstab itself. registerColor
 * registers each non-null slot with the factory's workbook, and calculateColor turns a Color into
 * a 24-bit RGB int.
 */
package jet.export.excel.type1;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.ExcelFactory;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

public class ExcelColor {

    /**
     * Shared result array reused by every getter: index 0 font, 1 background, 2 border, 3 pattern.
     */
    private Color[] colors;
    private ExcelFactory bgRect;

    public ExcelColor(ExcelFactory bgRect) {
        this.bgRect = bgRect;
        colors = new Color[4];
    }

    public ExcelFactory getExcelFactory() {
        return bgRect;
    }

    /**
     * get field color
     *
     * @param node
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getFieldColor(DSField node) {
        Color fontColor = CCUtil.getColorPropertyByName(node, "Foreground");
        Color bgColor = CCUtil.getColorPropertyByName(node, "Background");
        Color borderColor = CCUtil.getColorPropertyByName(node, "BorderColor");
        // A missing foreground falls back to black. The background may still end up null when no
        // ancestor within the depth limit has one.
        if (fontColor == null)
            fontColor = Color.black;
        colors[0] = fontColor;
        //当背景颜色为空，并且不是交叉表字段时，取父容器颜色
        if (bgColor == null && !(node instanceof DSCTField))
            bgColor = findParentBackground(bgColor, node);

        colors[1] = bgColor;
        colors[2] = borderColor;
        // The pattern color is read as is, with no fallback.
        colors[3] = CCUtil.getColorPropertyByName(node, "PatternColor");
        return colors;
    }

    /**
     * Recursion counter for findParentBackground, kept in a field; it is reset to 0 whenever the
     * walk ends.
     */
    private int depth = 0;
    private final int maxDepth = 4;

    /**
     * Climbs through container parents until one has a Background, checking at most five
     * ancestors. Example: a field in container A with no background, inside container B with red,
     * gives depth 1 at A with null, then depth 2 at B with red, which resets depth and returns
     * red.
     */
    private Color findParentBackground(Color bgColor, JRVisiableResult node) {
        depth++;
        Containable parent = node.getParent();
        if (parent != null && parent instanceof DSContainer) {
            bgColor = CCUtil.getColorPropertyByName((DSContainer) parent, "Background");
            if (bgColor == null && depth <= maxDepth) {
                bgColor = findParentBackground(bgColor, (DSContainer) parent);
            } else depth = 0;
        } else depth = 0;
        return bgColor;
    }

    /**
     * get Shape color
     *
     * @param shape
     * @param type
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getShapeColor(DSShape shape, int type) {
        Color borderColor;
        Color fontColor;
        colors[0] = null;
        // Type 22 shapes take LineColor as the border and leave the background null. All other
        // shapes take BorderColor and put Background in slot 1.
        if (type != 22) {
            borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
            fontColor = CCUtil.getColorPropertyByName(shape, "Background");
        } else {
            borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
            fontColor = null;
        }
        colors[1] = fontColor;
        colors[2] = borderColor;
        colors[3] = null;
        return colors;
    }

    /**
     * get paragraph text color
     *
     * @param node
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getParaTextColor(DSParagraphText node) {
        // The border slot is cleared; the font and background slots are copied straight from the
        // node's Foreground and Background properties.
        colors[2] = null;
        if (node instanceof DSParagraphText) {
            DSParagraphText paraNode = node;
            Color fontColor = (Color) paraNode.getPropertyByName("Foreground").getObject();
            Color bgColor = (Color) paraNode.getPropertyByName("Background").getObject();
            colors[0] = fontColor;
            colors[1] = bgColor;
        } else {
            colors[0] = null;
            colors[1] = Color.blue;
        }
        colors[3] = null;
        return colors;
    }

    /**
     * get UDO color
     *
     * @param udo
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getUDOColor(JRVisiableResult udo) {
        colors[2] = null;
        // Only hyperlink results without a display image take their own foreground and background.
        // Any other object gets no font color and a blue background.
        if (udo instanceof JHyperLinkRslt &&
                (((Image) udo.getPropertyByName("displayImage").getObject()) == null)) {
            Color fontColor = (Color) udo.getPropertyByName("foreground").getObject();
            Color bgColor = (Color) udo.getPropertyByName("background").getObject();
            colors[0] = fontColor;
            colors[1] = bgColor;
        } else {
            colors[0] = null;
            colors[1] = Color.blue;
            colors[3] = null;
        }
        return colors;
    }

    /**
     * get picture color
     *
     * @param node
     * @param type
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getPictureColor(DSPicture node, int type) {
        colors[0] = colors[1] = colors[2] = null;
        // Only type 129 pictures get a border color; font and background are always null for
        // pictures.
        if (type == 129) {
            Color borderColor = CCUtil.getColorPropertyByName(node, "BorderColor");
            if (borderColor != null)
                colors[2] = borderColor;
        }
        colors[3] = null;
        return colors;
    }

    /**
     * get crosstab field color
     *
     * @param node
     * @return Color[] 0:font color, 1:background color
     *         2:border color, 3:pattern color
     */
    public Color[] getCrosstabFieldColor(DSCTField node) {
        // getFieldColor skips the parent lookup for crosstab fields, so an empty background here
        // still goes through the grid and parent steps below.
        colors = getFieldColor(node);
        DSCrossTab table = (DSCrossTab) node.getParent();
        // The field's own border color wins; otherwise the crosstab's BorderColor is used, and if
        // both are null, slot 2 keeps what getFieldColor put there.
        Color borderColor = CCUtil.getColorPropertyByName(node, "BorderColor");
        if (borderColor != null)
            colors[2] = borderColor;
        else {
            Color tableColor = CCUtil.getColorPropertyByName(table, "BorderColor");
            if (tableColor != null)
                colors[2] = tableColor;
        }

        //NOTE 如果数据字段所在单元格的颜色改变了，直接用grid的背景色覆盖，而不表达格式
        if (colors[1] == null) {
            // Searches each grid row for a cell with a fill color whose bgRect contains the
            // field's x,y position.
            Vector ctGrids = table.getGridInfos();
            for (int i = 0, size = ctGrids.size(); i < size; i++) {
                Vector rowVector = (Vector) ctGrids.elementAt(i);
                int rowSize = rowVector.size();
                for (int j = 0; j < rowSize; j++) {
                    CTGridInfo grid = (CTGridInfo) rowVector.get(j);
                    if (grid.fillColor != null && grid.bgRect.contains(node.getX(), node.getY())) {
                        colors[1] = grid.fillColor;
                        break;
                    }
                }
            }
        }

        //当背景颜色为空时，取父容器颜色
        if (colors[1] == null && node.getParent() != null) {
            Containable parent = node.getParent();
            if (parent instanceof DSContainer) {
                Color tableColor = CCUtil.getColorPropertyByName((DSContainer) parent, "Background");
                if (tableColor != null)
                    colors[1] = tableColor;
            }
        }
        return colors;
    }

    /**
     * 注册颜色
     *
     * @param colors
     */
    public void registerColor(Color[] colors) {
        // Reads exactly four slots, the length every getter here returns; null slots are skipped.
        for (int i = 0; i < 4; i++) {
            if (colors[i] != null)
                bgRect.getWorkBook().registerColor(colors[i]);
        }
    }

    public static int calculateColor(Color col) {
        // Drops the alpha byte: Color(255, 0, 0, 128) has getRGB 0x80FF0000 and yields 0xFF0000.
        return col.getRGB() & 0x00FFFFFF;
    }

}
