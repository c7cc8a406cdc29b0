package jet.export.rtf.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.writer.TableWriter;

/**
 * A table placed at x, y of the page (twips from the margins) and as wide as given (the height
 * comes from its rows), its rows written one after the other with the table's gaps, background
 * and border.
 */
public class RtfTable implements TableWriter {

    private GlobalDoc globalDoc;

    private int x, y, width;

    private Color background;

    private int hgap, vgap;

    private LineInfo border;

    /**
     * Holds TableRow objects; getContents casts each to RtfTableRow.
     */
    private List rows = new ArrayList();

    /**
     * height is not kept; the rows give the table its height.
     */
    public RtfTable(int x, int y, int width, int height, GlobalDoc globalDoc) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.globalDoc = globalDoc;
    }

    @Override
    public void setBackGround(Color color) {
        background = color;
    }

    @Override
    public void setHgap(int gap) {
        hgap = gap;
    }

    @Override
    public void setVgap(int gap) {
        vgap = gap;
    }

    @Override
    public void setBorderInfo(LineInfo border) {
        this.border = border;
    }

    @Override
    public void addRow(TableRow row) {
        rows.add(row);
    }

    /** 获取表格内容。 */
    @Override
    public String getContents() {
        StringBuffer settings = new StringBuffer(128);
        // \trgaph is half the space between cell texts, the padding on each side of a cell.
        settings.append("\\trgaph").append(hgap).append("\\trleft0");
        // The ft3 words mark the top and bottom paddings as twips; without them the paddings are
        // ignored.
        settings.append("\\trpaddt").append(vgap).append("\\trpaddft3").append("\\trpaddb").append(vgap)
                .append("\\trpaddfb3");
        // The table stands at its place of the page, measured from the margins, and is as wide as
        // given.
        settings.append("\\tphmrg\\tpvmrg\\tposx").append(x).append("\\tposy").append(y);
        // \trftsWidth3 makes \trwWidth a width in twips.
        settings.append("\\trftsWidth3\\trwWidth").append(width);
        if (border != null) {
            // At least 10 twips; e.g. a 0-twip border still writes \brdrw10.
            String line = "\\brdrs\\brdrw" + Math.max(border.getTwipLineWidth(), 10);
            if (border.getLineColor() != null) {
                line += "\\brdrcf" + globalDoc.getColorIndex(border.getLineColor());
            }
            // The same line goes on the four outer edges and the inner horizontal and vertical
            // lines.
            settings.append("\\trbrdrt").append(line).append("\\trbrdrl").append(line).append("\\trbrdrb")
                    .append(line).append("\\trbrdrr").append(line).append("\\trbrdrh").append(line)
                    .append("\\trbrdrv").append(line);
        }
        if (background != null) {
            settings.append("\\trcbpat").append(globalDoc.getColorIndex(background));
        }
        StringBuffer out = new StringBuffer(1024);
        out.append("{");
        // Every row gets the same settings; a row that is not an RtfTableRow fails the cast.
        for (int i = 0; i < rows.size(); i++) {
            ((RtfTableRow) rows.get(i)).write(out, settings.toString());
        }
        // The text after the table starts a new paragraph of its own.
        out.append("\\pard\\plain \\fs2\\par}");
        return out.toString();
    }
}
