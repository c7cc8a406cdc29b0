/*
 * Fill with no bytes beyond the shared property block; 29 entries give dataSize 29*6+6 = 180 and
 * length 188.
 */
package jet.export.excel.imp.xls.chart;

import util.RandomAccessStream;

public class GradientDescribe extends GelFrame{

    public GradientDescribe(int[] data) {
        fillData = data;
        dataSize = data.length * 6 + 6;
        length = dataSize + 8;
    }

    @Override
    int _output(RandomAccessStream mem) throws java.io.IOException {
        return 0;
    }

    @Override
    void _input(RandomAccessStream mem) throws java.io.IOException {}

}
