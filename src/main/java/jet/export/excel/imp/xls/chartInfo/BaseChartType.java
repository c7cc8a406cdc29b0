/*
 * Base for chart types that own series, with helpers that loop over every series through
 * getSeriesNum and getSeriesImp.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.chart.TypeInfo;
import jet.report.xls.Biff;

public abstract class BaseChartType implements TypeInfo
{
    boolean isSupport()
    {
        return true;
    }

    void updateSeriesNum(int total)
    {
        int seriesNum=getSeriesNum();
        for(int i=0;i<seriesNum;i++)
        {
            SeriesInfoImp seriesImp=getSeriesImp(i);
            // Each series first gets the overall total and then trims its values.
            seriesImp.updateSeriesNum(total);
            seriesImp.trimValues();
        }
    }

    public abstract SeriesInfoImp getSeriesImp(int i);

    public abstract boolean is3D();

    public short getColorFormat()
    {
        // With more than one series the result is 0; otherwise series 0 decides. getSeriesImp(0)
        // is still called when there are no series, so the result then depends on the subclass.
        if(getSeriesNum()>1) {
            return 0;
        }
        else {
            return getSeriesImp(0).getColorFormat();    // a single series decides the format
        }
    }

    public abstract Biff getChartType();

    List collectSeriesItems()
    {
        List list=new ArrayList();

        int nSeries=getSeriesNum();
        for(int i=0;i<nSeries;i++)
        {
            List s=getSeriesImp(i).getExtraRecords();
            // Series that have no extra records return null and are skipped.
            if(s!=null) {
                list.addAll(s);
            }
        }

        return list;
    }

    /**
     * Empty hook for subclasses to override.
     */
    void finishData()
    {
    }
}
