package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSubReport;

/**
 * ExportColumnedTool, sets the row and column index of the report objects of a
 * result before it is exported to a columned format such as XLS or CSV. The
 * exporters load the implementation by name.
 */
public interface ExportColumnedTool {

    /** sets the row and column index of the objects of a sub report result */
    public void setSubCor(DSSubReport report);

    /** sets the row and column index of the objects linked from a page result */
    public void setLinkRpCor(DSPage page);

}
