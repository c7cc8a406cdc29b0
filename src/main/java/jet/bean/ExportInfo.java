/*
 * Plain holder of report, view and RST names, a file name, an output stream, page numbers and a
 * two-dimensional page range, each set and read with no checks.
 */
package jet.bean;

import java.io.OutputStream;

public class ExportInfo
{
    private String reportName;
    private String viewName;
    private String rstName;
    private String fileName;
    private int[] pageNums;
    private int[][] pageRange;
    private OutputStream stream;

    public void setPageNums(int[] pageNums)
    {
        // The array is kept by reference, so the caller's later changes show through getPageNums;
        // setPageRange does the same.
        this.pageNums = pageNums;
    }

    public int[] getPageNums()
    {
        return pageNums;
    }

    public void setReportName(String reportName)
    {
        this.reportName = reportName;
    }

    public String getReportName()
    {
        return reportName;
    }

    public void setViewName(String viewName)
    {
        this.viewName = viewName;
    }

    public String getViewName()
    {
        return viewName;
    }

    public void setRstName(String rstName)
    {
        this.rstName = rstName;
    }

    public String getRstName()
    {
        return rstName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setStream(OutputStream stream)
    {
        // The stream is only stored; nothing here opens, flushes or closes it.
        this.stream = stream;
    }

    public OutputStream getStream()
    {
        return stream;
    }

    public void setPageRange(int[][] range)
    {
        this.pageRange = range;
    }

    public int[][] getPageRange()
    {
        return pageRange;
    }
}
