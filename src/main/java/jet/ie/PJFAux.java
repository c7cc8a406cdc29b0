package jet.ie;

import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.datastream.ReportHeaderInfo;

/**
 * What the result files (PJF, RST) share: the tag that opens them and the width that a value of
 * a column takes in a record.
 */
public class PJFAux {
	/** "PJF", the tag a result file begins with. */
	public static final byte[] PJF_TAG = ReportHeaderInfo.HEADERTAG;

	/**
	 * The bytes a value of the column takes after its null flag, as WriterTool writes it; a null
	 * value is padded to this width. Texts and binaries count their length field and their
	 * precision.
	 */
	public static int getColLength(DbColDesc colDesc) {
		switch (colDesc.getSqlType()) {
			case Types.BIT:
			case Types.TINYINT:
				return 1;
			case Types.SMALLINT:
				return 2;
			case Types.INTEGER:
			case Types.REAL:
			case Types.FLOAT:
				return 4;
			case Types.BIGINT:
			case Types.DOUBLE:
			case Types.DATE:
			case Types.TIME:
				return 8;
			case Types.TIMESTAMP:
				// A timestamp takes 12 bytes.
				return 12;
			case Types.DECIMAL:
			case Types.NUMERIC:
				// A decimal takes 2 bytes more than decimalNeedBytes gives for the column.
				return 2 + DbBuffer.decimalNeedBytes(colDesc);
			case Types.VARBINARY:
				// A binary takes a 2-byte length and its precision.
				return 2 + colDesc.getPrecision();
			default:
				// Other types, texts among them, take a 4-byte length and their precision: a text
				// of precision 20 takes 24.
				return 4 + colDesc.getPrecision();
		}
	}
}
