package jet.export.rtf.imp;

import java.util.ArrayList;
import java.util.List;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;

/**
 * A table row: its height and the definitions and contents of its cells, taken when each cell is
 * added. The table writes it with its own row settings.
 */
public class RtfTableRow implements TableRow {

    private int height;

    /** the span of the row: the number of rows its cells stand for, 0 for a plain row */
    private int span;

    private List definitions = new ArrayList();

    private List contents = new ArrayList();

    public RtfTableRow(int rowHeight, int span, GlobalDoc globalDoc) {
        this.height = rowHeight;
        this.span = span;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    /** 添加单元格。 */
    @Override
    public void addCell(TableCell cell) {
        RtfTableCell c = (RtfTableCell) cell;
        // Definition and contents are read before clear() empties the cell. They stay at the same
        // index in both lists.
        definitions.add(c.getDefinition());
        contents.add(c.getContents());
        // The cell's content is taken, so the cell is free for the next one.
        c.clear();
    }

    /**
     * Writes the row: \trowd with the table settings, the row height (a negative \trrh is exact),
     * the cell definitions, the cells and \row.
     */
    void write(StringBuffer out, String tableSettings) {
        out.append("\\trowd").append(tableSettings);
        // A height of 0 or less writes no \trrh, so the row takes the height of its content. A
        // plain row of 300 gives \trrh-300.
        if (height > 0) {
            // A row that stands for several rows keeps at least its height; a plain row is exact.
            out.append("\\trrh").append(span > 0 ? height : -height);
        }
        // All cell definitions of the row must come before any cell content.
        for (int i = 0; i < definitions.size(); i++) {
            out.append((String) definitions.get(i));
        }
        out.append("\n");
        for (int i = 0; i < contents.size(); i++) {
            out.append((String) contents.get(i));
        }
        // The row ends in the table, outside the groups of its cells.
        out.append("\\pard\\intbl\\row\n");
    }
}
