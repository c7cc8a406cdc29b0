/*
 * Holds one chart data-link record: the link kind, where its data comes from, number-format flags
 * and index, and an optional reference formula kept as raw bytes. The full constructor parses a
 * reference string for writing. input reads the fields back in the order output writes them: two
 * bytes, three shorts, then the reference bytes.
 */
package jet.export.excel.imp.xls.chart;

import com.mirevo.util.JRLog;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ChartRefParse;

import util.RandomAccessStream;

/*************************************************
**********Specify DataLinkItem item************
**************************************************/
public class Ai extends Biff
{
	public final static byte LINKTEXT = 0;
	public final static byte LINKVALUE = 1;
	public final static byte LINKCAT = 2;
	public final static byte DEFAULTCAT = 0;
	public final static byte TEXTVALUE = 1;
	public final static byte WORKSHEET = 2;
	public final static byte NOUSED = 3;
	public final static byte ERRORREPORT = 4;
	public final static short CUSTOMFORMAT = 1;
	byte linkType;			//data type
	byte sourceType;
	/**
	 * Bit 0 marks a custom number format, and isCustom tests only that bit.
	 */
	short numberFormat;	//we can think of it 'flags'
	short formatIndex;
	short dataLength;
	byte [] chartRef;
	
	public Ai()
	{
		length = 8;
	}

	public Ai(byte linkType, byte sourceType, short numberFormat, short formatIndex, String chartRefString) throws IOException
	{
		this.linkType = linkType;
		this.sourceType = sourceType;
		this.numberFormat = numberFormat;
		this.formatIndex = formatIndex;
		// A null or empty string leaves chartRef null. So does a parse failure, which is only
		// logged. In both cases dataLength is 0 and the payload is the fixed 8 bytes.
		if (chartRefString != null && chartRefString.length() > 0)
		{
			ChartRefParse chartRefparse = new ChartRefParse();
			try {
				this.chartRef = chartRefparse.parse(chartRefString);

			} catch (Exception e) {
				JRLog.error(2, e);
			}
		}
		dataLength = (short) (chartRef == null ? 0 : chartRef.length);
		// The 8 covers linkType, sourceType and the three shorts, so a 7-byte reference gives a
		// length of 15.
		length = 8 + dataLength;
	}

	public final int opcode()
	{
		return 0x1051;
	}

	public int output(RandomAccessStream rs) throws IOException
	{
		super.output(rs);

		rs.writeByte(this.linkType);
		rs.writeByte(this.sourceType);
		writeShort(rs,numberFormat);
		writeShort(rs,formatIndex);
		writeShort(rs,dataLength);
		rs.writeByteArray(this.chartRef);
		return (int)(length+4);
	}

	public void input(RandomAccessStream rs) throws IOException
	{
		this.linkType = rs.readByte();
		this.sourceType = rs.readByte();
		this.numberFormat =  readShort(rs);
		this.formatIndex = readShort(rs);
		this.dataLength = readShort(rs);
		this.chartRef = rs.readByteArray(dataLength);
	}

	public boolean isCustom()
	{
		return (numberFormat & 1) == 1;
	}

}
