package jet.export.excel;

import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.v7x.xlsAffix.Cell;

/**
 * ExcelFormular, turns the summaries of a report result into Excel formulas while the result
 * is exported: it registers the summaries of each page, and tells the writer which cells are
 * summaries and what formula cell takes their place.
 */
public interface ExcelFormular {

    /** returns the formulas found, by sheet number */
    public Hashtable getFormulars();

    /** sets whether the result is exported as columns (one table for all pages) */
    public void setIsColumned(boolean isColumned);

    /** sets the number of the page now exported */
    public void setCurrentPageNumber(int pageNumber);

    /** registers the summaries of a page */
    public void registerFormular(DSPage page);

    /** collects the summaries of a result written to the given sheet */
    public void getSummary(JRObjectResult result, int index) throws IOException;

    /** writes the formula of a sub summary, returns whether the result was one */
    public boolean treatSubSummary(JRObjectResult result, int row, int col, int index, String sheetName)
            throws JRStopEngineException;

    /** returns the formula cell that stands for a summary field, or the cell itself */
    public ExcelCell treadSummary(DSDBField field, ExcelCell cell, int row, int col, int index, String sheetName);

    /** writes the formula of a cell in a result that is not columned, returns whether it had one */
    public boolean treatNotColumnedFormular(Cell cell, int row, int col, int index, String sheetName)
            throws JRStopEngineException;

    /** adds a summary field */
    public void addSummary(DSDBField field, boolean isSubReport, Cell cell);

    /** collects the sub summaries of a result that is not columned */
    public void getNotColumnedSubSum(JRObjectResult result);

    /** collects the sub summaries of a result */
    public void getSubRSum(JRObjectResult result);

    /** releases what was collected */
    public void free();

    /** returns whether any summary was registered */
    public boolean hasSummary();

    /** returns whether the result holds a sub summary */
    public boolean hasSubSummary(JRObjectResult result);

    /** sets the communicator whose pages are exported next */
    public void resetCommunicator(Communicator communicator);

    /** takes back the state stored for a page */
    public void resumeInfo(int index);

    /** stores the state of a page */
    public void storeInfo(int index);

}
