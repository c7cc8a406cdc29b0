/*
 * Writes the contents of database buffers as HTML tables for debugging. Every entry point ends in
 * `printTable`, which writes a header row describing each column and then one row per record.
 * Failures to open output files are swallowed.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDisplayer {
	/**
	 * <p>
	 * Display a parallel db buffer
	 * 
	 * @param parallelDbBuffer
	 * @param fileName
	 *            prefix of the output file of each sub buffer
	 */
	public static void layoutDbBuffer(JParallelDbBuffer parallelDbBuffer, String fileName) {
		PrintStream writer;
		try {
			JDbBufferCursor[] subBuffers = parallelDbBuffer.getBuffers();
			for (int i = 0, count = subBuffers.length; i < count; i++) {
				// One file per sub buffer, named from the prefix, the word `branch` and the buffer
				// index; for prefix `out`, sub buffer 2 goes to `out_branch_2_.html`.
				writer = new PrintStream(new FileOutputStream(fileName + "_branch_" + i + "_.html"));
				writer.println("<p><b>Sub buffer: " + i);
				layoutDbBuffer(subBuffers[i], writer);
				writer.close();
			}
		} catch (FileNotFoundException e) {
			// do nothing for debug method
		} catch (DSException e) {
			// do nothing for debug method
		}
	}

	public static void layoutDbBuffer(JDbBufferCursor dbBuffer, String fileName) throws DSException {
		PrintStream writer;
		try {
			writer = new PrintStream(new FileOutputStream(fileName));
			layoutDbBuffer(dbBuffer, writer);
		} catch (FileNotFoundException e) {
			// do nothing for debug method
		}
	}

	public static void layoutDbBuffer(JDbBufferCursor dbBuffer, PrintStream writer) throws DSException {
		writer.println("<html>");
		writer.println("<body>");
		printTable(dbBuffer, writer);
		writer.println("</body>");
		writer.println("</html>");
	}

	static void printTable(JDbBufferCursor dbbuffer, PrintStream writer) throws DSException {
		JRecordModel dbmodel = dbbuffer.getRecordModel();
		int colNum = dbmodel.countColumns();
		writer.println("<table border='1'>");
		writer.println("<tr>");

		StringBuffer strBuf;
		for (int i = 0; i < colNum; i++) {
			strBuf = new StringBuffer();
			strBuf.append(dbmodel.getColDesc(i).getColName());
			strBuf.append("\n");
			// Shows the raw SQL type code together with the name of the data type it maps to.
			strBuf.append(" sqlType: " + dbmodel.getColDesc(i).getSqlType() + ":" + Types.getDataTypeName(Types.sqlTypeToType(dbmodel.getColDesc(i).getSqlType())));
			strBuf.append("\n");
			strBuf.append("precision:" + dbmodel.getColDesc(i).getPrecision());
			strBuf.append("\n");
			strBuf.append("Scale:" + dbmodel.getColDesc(i).getScale());
			strBuf.append("\n");
			int nulls = dbmodel.getColDesc(i).getNullable();
			String s = "";
			// The codes 0, 1 and 2 follow the JDBC `ResultSetMetaData` nullability constants: no
			// nulls, nullable, unknown.
			switch (nulls) {
			case 0:
				s = "NULL_NOTNULL";
				break;
			case 1:
				s = "NULL_NULLABLE";
				break;
			case 2:
				s = "NULL_UNKNOWN";
				break;
			default:
				s = nulls + "is not correct";
			}
			strBuf.append(s);
			strBuf.append("\n");
			strBuf.append("bCurrency:" + dbmodel.getColDesc(i).isCurrency());
			// The `\n` separators inside the cell are plain whitespace in HTML, so a browser shows
			// the header details on one wrapped line.
			writer.println("<td>" + strBuf.toString() + "</td>");
		}

		writer.println("</tr>");

		// Rewinds the buffer, then reuses one record object for every row, pointing it at the
		// cursor position and refreshing it before reading cells.
		dbbuffer.beforeFirst();
		JRecord record = dbbuffer.createRecord();
		while (dbbuffer.next()) {
			record.setPosition(dbbuffer.getPosition());
			record.refresh();
			writer.println("<tr>");
			for (int i = 0; i < colNum; i++) {
				writer.println("<td>" + record.getCell(i) + "</td>");
			}
			writer.println("</tr>");
		}
		writer.println("</table>");
	}
}
