/*
 * A series for bubble charts that keeps per-point bubble options in the inherited properties map.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class BubbleSeries extends Series3V implements BubbleTypeSeriesInfo
{

    BubbleSeries(String v,GlobalWorksheet gws)
    {
        super(v,gws);

    }

    public void setIs3DBubble(int index,boolean is)
    {
        // After the index adjustment, this fetches the point's PropertyStore or creates one, then
        // sets the flag. The put is what registers a newly created store. Both setters edit the
        // same store.
        index=modifyIndex(index);
        Integer integer=new Integer(index);
        PropertyStore ps=(PropertyStore)properties.get(integer);
        if(ps==null) {
            ps=new PropertyStore(index);
        }
        ps.bubble3D=is;
        properties.put(integer,ps);
    }

    public void setIsShowBubbleSize(int index,boolean is)
    {
        index=modifyIndex(index);
        Integer integer=new Integer(index);
        PropertyStore ps=(PropertyStore)properties.get(integer);
        if(ps==null) {
            ps=new PropertyStore(index);
        }
        ps.showBubbleSize=is;
        properties.put(integer,ps);
    }
}
