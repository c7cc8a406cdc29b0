package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;
import jet.export.util.CCUtil;

class ExportToRtfFlow extends BaseTool
{
    // shape type ids written into the RTF shape properties
    private static final int[] C = new int[]{20, 1, 2, 3, 19, 202, 75, 24};

    /**
     * Indexed by the crosstab cell alignment after it is folded into 0..3 in getBorderJoint: 0
     * left, 1 center, 2 right, 3 justified.
     */
    private static final String[] ConvertProperties = new String[]{"\\ql", "\\qc", "\\qr", "\\qj"};

    private PrintWriter add;
    private int convertInchToPixel;
    private int convertPixelToUnit;
    private int currentTimeMillis;
    private int cyan;
    private int dispose;
    private int elementAt;
    private int equalsIgnoreCase = 0;
    private RtfCache fillPattern;
    private Stack get;
    private boolean _isMergeHead;
    private boolean _object;
    private static Integer[] getBackgroundColor;

    /**
     * Writes a crosstab as an RTF table wrapped in a shape: the shape header from getCellColor,
     * one RTF row per laid-out row, then the closing groups from getCells, all sent to the writer
     * in one write.
     */
    private void getBooleanProperty(DSCrossTab crossTab, int height2) throws IOException
    {
        Offset offset = (Offset) get.peek();
        // Position is relative to the offset on top of the stack, so a parent must have pushed its
        // offset before this runs; an empty stack throws here.
        int x = C(crossTab.getX() + offset.dx);
        int y = C(getY(crossTab, height2) + offset.dy);
        int width = C(crossTab.getWidth());
        int height = C(crossTab.getHeight());
        Color background = CCUtil.getColorPropertyByName(crossTab, "Background");
        int depth = getHeight(crossTab);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab, "Hasborder");
        Color borderColor = CCUtil.getColorPropertyByName(crossTab, "BorderColor");
        int hgap = C(crossTab.getHGap());
        int vgap = C(crossTab.getVGap());
        StringBuffer sb = new StringBuffer();

        CTLayoutManager ctln = new CTLayoutManager(crossTab);
        ctln.manageLayout();
        Hashtable rows = ctln.getRows();
        // When _object is set, the shape is clipped to the currentTimeMillis by cyan bounds; the
        // cell content itself is not clipped.
        if (_object)
        {
            if (width > currentTimeMillis)
                width = currentTimeMillis;
            if (height > cyan)
                height = cyan;
        }
        getCellColor(x, y, width, height, depth, 0, 0, null, null, sb);
        for (int i = 0; i < rows.size(); i++)
        {
            // Rows and cells are keyed by boxed Integer, so a missing index returns null and the
            // following call throws.
            CrossTableRow row = (CrossTableRow) rows.get(getBooleanPropertyByName(i));
            Hashtable cells = row.getCells();
            int _rgaph = 0;
            for (int j = 0; j < cells.size(); j++)
            {
                CTCell cell = (CTCell) cells.get(getBooleanPropertyByName(j));
                // The row definition is written only once, before the first cell, and uses that
                // first cell's height for the whole row; the negative trrh value fixes the height
                // exactly.
                if (j == 0 && sb != null)
                {
                    sb.append("\\trowd\\trgaph5");
                    sb.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height, 1440));
                    sb.append("\\trleft0\\irow").append(i);
                    sb.append("\\irowband").append(i).append("\\ts15");
                    sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
                }
                // _rgaph carries the running right edge across the row, so cells must be visited
                // left to right in index order.
                _rgaph = getBorderJoint(cell, background, borderColor, _rgaph, hgap, vgap, hasBorder, sb);
            }
            sb.append("{\\row}\n");
        }
        getCells(width, height, depth, sb);
        add.write(sb.toString());
    }

    // small indexes reuse cached boxes
    private Object getBooleanPropertyByName(int j)
    {
        if (j < 21)
        {
            return getBackgroundColor[j];
        }
        return new Integer(j);
    }

    /**
     * Appends one crosstab cell definition and its content, and returns the new right edge: the
     * old right edge plus this cell's width in twips.
     */
    private int getBorderJoint(CTCell cell, Color background, Color borderColor, int _rgaph, int hgap, int vgap, boolean hasBorder, StringBuffer sb) throws IOException
    {
        int rowsPan = cell._rowSpan;
        int colsPan = cell._colSpan;
        int cellWidth = cell._width;
        CTGridInfo info = cell.getGridInfo();
        DSField field = cell._object;
        int cellX = Unit.convertUnitToPixel(cellWidth, 1440);
        // Merge flags are only written when the grid info has at most one child; a cell without a
        // span marker gets no merge control.
        if (info.getChildren().size() <= 1)
        {
            if (cell._isMergeHead && cell._rowSpan > 0)
            {
                sb.append("\\clvmgf");
            }
            else if (rowsPan > 0)
            {
                sb.append("\\clvmrg");
            }
            if (cell._isMergeRowHead && cell._colSpan > 0)
            {
                sb.append("\\clmgf");
            }
            else if (colsPan > 0)
            {
                sb.append("\\clmrg");
            }
        }
        // Without a field the cell is centred; 1 maps to \qc in ConvertProperties.
        int halign = 1;
        if (field != null)
        {
            halign = CCUtil.getIntPropertyByName(field, "Alignment");
        }

        sb.append("\\clvertalc");
        sb.append("\\clbrdrt");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(getGradientEndColor(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrl");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(getGradientEndColor(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrb");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(getGradientEndColor(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrr");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);

            sb.append("\\brdrcf").append(getGradientEndColor(borderColor));
        }
        else
            sb.append("tbl");

        // Values below 10 wrap modulo 3 into 0..2, and 10 or more map to justified. For example, 4
        // becomes 1 (centre) and 12 becomes 3 (justified). A negative value gives a negative index
        // and throws.
        halign = halign < 10 ? halign % 3 : 3;
        sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellX).append("\\clshdrawnil").append(ConvertProperties[halign]);
        // The cell's own fill overrides the crosstab background; with neither, no shading is
        // written.
        Color cellback = info.fillColor;
        if (cellback != null)
        {
            sb.append("\\clcbpat").append(getGradientEndColor(cellback));
        }
        else if (background != null)
        {
            sb.append("\\clcbpat").append(getGradientEndColor(background));
        }

        // The cell boundary sits 5 twips inside the running edge. For example, with _rgaph 1440
        // and cellX 720 this writes \cellx2155.
        sb.append("\\intbl\\cellx").append(_rgaph + cellX - 5).append(" ");
        sb.append("{");
        if (field != null)
        {
            getColNum(field, hgap, vgap, sb, 0);
        }
        sb.append("}\\cell").append("\n");

        return _rgaph + cellX;
    }

    /**
     * Writes a table object. It pushes its own offset so nested content is placed relative to the
     * table, and pops it at the end; an exception in between leaves the offset on the stack.
     */
    private void getBounds(DSTableObject tableObject, int height2) throws IOException
    {
        Offset offset = (Offset) get.peek();
        int dx = tableObject.getX();
        int dy = getY(tableObject, height2);
        get.push(new Offset(offset, dx, dy));
        int x = C(dx + offset.dx);
        int y = C(dy + offset.dy);
        int width = C(tableObject.getWidth());
        int height = C(tableObject.getHeight());
        Color color = getNewColorProperty(tableObject, "Background");
        int depth = getHeight(tableObject);
        if (_object)
        {
            if (width > currentTimeMillis)
                width = currentTimeMillis;
            if (height > cyan)
                height = cyan;
        }

        StringBuffer td = new StringBuffer();

        getCellColor(x, y, width, height, depth, 0, 0, null, null, td);
        add.write(td.toString());
        td = null;
        TableInfo info = ExportLayoutFactory.getInstance(fillPattern).getTableInfo(tableObject);
        int row = info.getRowNumber();

        for (int r = 0; r < row; r++)
        {
            StringBuffer sb = new StringBuffer();
            int col = info.getColNum(r);
            boolean first = true;
            // A negative left indent of 5 twips balances the 5 twips subtracted from each \cellx
            // in getCell.
            sb.append("\\trowd\\trgaph0\\trleft-5");
            for (int o = 0; o < col; o++)
            {
                ObjectRectInfo rect = info.getCell(r, o);
                // The row height and width settings are written once, before the first cell
                // definition of each row.
                if (first)
                {
                    sb.append("\\trrh-").append(C(info.getRowHeight(r)));
                    sb.append("\\trftsWidth1\\trftsWidthB3");
                    first = false;
                }

                // Covered cells, those marked dep, produce no cell, so the row holds only the
                // cells that take up their own area.
                if (!rect.isDep())
                {
                    getBytes(rect, sb, color);
                }
            }
            sb.append("{\\row}\n");
            add.write(sb.toString());
            sb = null;
        }
        td = new StringBuffer();
        getCells(width, height, depth, td);
        add.write(td.toString());
        td = null;
        get.pop();
    }

    private void getBytes(ObjectRectInfo nodeDepict, StringBuffer out, Color color) throws IOException
    {
        DSTableCell cell = nodeDepict.getTableCell();
        Color cellColor = nodeDepict.getCellColor();
        // A cell without its own colour falls back to the table background, which may also be
        // null.
        if (cellColor == null)
            cellColor = color;
        getCell(C(nodeDepict.getX()), C(nodeDepict.getWidth()), cell, cellColor, out, nodeDepict.isMergeRow(), nodeDepict.isFirstMergeRow());
    }

    private void getCell(int x, int width, DSTableCell cell, Color color, StringBuffer out, boolean isMergeCell, boolean isMergeRow) throws IOException
    {

        // A single field child takes its alignment from the field itself; any other content uses
        // the alignment stored on the cell.
        java.util.List children = cell.getChildren();
        int halign = 0;
        int valign = 0;
        boolean isOld = true;
        if (children.size() == 1)
        {
            JRObjectResult obj = (JRObjectResult) children.get(0);
            if (obj instanceof DSField)
            {
                DSField fld = (DSField) obj;
                halign = getHal(fld);
                valign = getVal(fld);
                isOld = false;
            }
        }
        if (isOld)
        {
            halign = getHalByOld(cell);
            valign = getValByOld(cell);
        }
        // valign: 0 top, 1 center, otherwise bottom
        if (valign == 0)
        {
            out.append("\\clvertalt");
        }
        else if (valign == 1)
        {
            out.append("\\clvertalc");
        }
        else
            out.append("\\clvertalb");
        // The first cell of a vertical merge gets \clvmgf and the cells that continue it get
        // \clvmrg; the argument names are swapped relative to the values they receive.
        if (isMergeCell)
        {
            if (isMergeRow)
            {
                out.append("\\clvmgf");
            }
            else
            {
                out.append("\\clvmrg");
            }
        }
        // A border side is written only when its line type is non-zero; its width is converted to
        // twips at 1440 per inch.
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0)
        {
            out.append("\\clbrdrt");
            out.append("\\brdr").append(getColorProperty(CCUtil.getIntPropertyByName(cell, "TopLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-top-color");
            out.append("\\brdrcf").append(getGradientEndColor(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0)
        {
            out.append("\\clbrdrl");
            out.append("\\brdr").append(getColorProperty(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-left-color");
            out.append("\\brdrcf").append(getGradientEndColor(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0)
        {
            out.append("\\clbrdrb");
            out.append("\\brdr").append(getColorProperty(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            out.append("\\brdrcf").append(getGradientEndColor(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0)
        {
            out.append("\\clbrdrr");
            out.append("\\brdr").append(getColorProperty(CCUtil.getIntPropertyByName(cell, "RightLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-right-color");
            out.append("\\brdrcf").append(getGradientEndColor(color1));
        }

        out.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil");
        // halign: 0 left, 2 center, 1 right, otherwise justified
        if (halign == 0)
        {
            out.append("\\ql");
        }
        else if (halign == 2)
        {
            out.append("\\qc");
        }
        else if (halign == 1)
        {
            out.append("\\qr");
        }
        else
        {
            out.append("\\qj");
        }
        if (color != null)
        {
            out.append("\\clcbpat").append(getGradientEndColor(color));
        }

        out.append("\\intbl\\cellx").append(x + width - 5).append(" ");
        out.append("{");

        // move children with a smaller x to the front
        for (int i = 0; children.size() > 1 && i < children.size(); i++)
        {
            JRVisiableResult tmp = (JRVisiableResult) children.get(i);
            for (int j = i + 1; j < children.size(); j++)
            {
                JRVisiableResult ntmp = (JRVisiableResult) children.get(j);
                if (ntmp.getX() < tmp.getX())
                {
                    children.remove(j);
                    children.add(i, ntmp);
                    tmp = ntmp;
                }
            }
        }
        // Every child is written relative to the cell's start y, so nested content lines up with
        // the top of the row.
        int startYPos = ((DSTableCell) cell).getStartYPos();

        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult tmp = (JRObjectResult) children.get(i);
            if (tmp instanceof DSField)
            {
                getColNum((DSField) tmp, 0, 0, out, startYPos);
            }
            else if (tmp instanceof DSChartPlatform)
            { //图数据层
                getChildren((DSChartPlatform) tmp, out, startYPos);
            }
            else if (tmp instanceof DSPicture)
            {
                fillPattern((DSPicture) tmp, startYPos, out);
            }
            else if (tmp instanceof DSParagraph)
            {
                DSParagraph p = (DSParagraph) tmp;
                // An empty paragraph writes nothing into the cell.
                if(p.getChildren().size()!=0)
                {
                    _isMergeHead(p, startYPos,out,true);
                }
            }
        }
        out.append("\\e2\\cell}");
    }

    /**
     * 设置组建背景颜色
     */
    private void getCellColor(int x, int y, int width, int height, int tableHeight, int shadeType, int distance, Color cellColor, Color shadeColor, StringBuffer out)
    {
        int fill = cellColor == null ? 0 : 1;
        // Converts the shade distance to EMU, at 360000 per centimetre. For example, 0.5 cm gives
        // 180000.
        int offset = (int) (Unit.convertUnitToCentimeter(distance) * 360000.0);
        if (tableHeight == 4)
        {
            out.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
            out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
            out.append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
            out.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            out.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
            out.append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            out.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
            out.append("{\\sp{\\sn fFilled}{\\sv ").append(fill).append("}}");
            out.append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(cellColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
            out.append("{\\sp{\\sn posrelh}{\\sv 3}}").append("{\\sp{\\sn posrelv}{\\sv 3}}");
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
            out.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
            getFamily(out, shadeType, offset, shadeColor);
            out.append("{\\shptxt").append("\n");
        }
        else
        {
            out.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");
            // When dispose is 1 the shape is anchored to the page and moved down by elementAt;
            // otherwise it is anchored to the margin and moved up by equalsIgnoreCase.
            if (dispose == 1)
            {
                out.append("\\shpleft").append(x).append("\\shptop").append(y + elementAt).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + elementAt);
                out.append("\\shpbxmargin\\shpbypage");
            }
            else
            {
                out.append("\\shpleft").append(x).append("\\shptop").append(y - equalsIgnoreCase).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - equalsIgnoreCase);
                out.append("\\shpbxmargin\\shpbymargin");
            }
            out.append("\\shpwr3\\shpwrk2");
            // The z-order and shape id counters both increase with every floating shape, so each
            // shape gets its own values within one export.
            out.append("\\shpfblwtxt0").append("\\shpz").append(convertPixelToUnit++).append("\\shplid").append(convertInchToPixel++);
            out.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}");
            out.append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
            out.append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
            out.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            out.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
            if (dispose == 1)
            {
                out.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
            }
            else
            {
                out.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 0}}");
            }

            out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            out.append("{\\sp{\\sn fFilled}{\\sv ").append(fill).append("}}");
            getFamily(out, shadeType, offset, shadeColor);
            out.append("{\\shptxt").append("\n");
        }
    }

    /**
     * Closes the groups opened by getCellColor; the count of closing braces has to match the
     * branch chosen by tableHeight, or the RTF nesting breaks.
     */
    private void getCells(int width, int height, int tableHeight, StringBuffer out)
    {
        if (tableHeight == 4)
        {
            out.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            out.append("}}}}");
            // The inline form also adds a picture fallback of the same width and height, then
            // starts a new section.
            out.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("}");
            out.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
            out.append("\\picwgoal").append(width).append("\\pichgoal").append(height).append("\\wmetafile8");
            out.append("}}}}").append("\n");
            out.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("{\\par}").append("\n");
        }
        else
        {
            out.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            out.append("}}}}").append("\n");
        }
    }
}
