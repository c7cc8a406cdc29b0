/*
 * Writes relation metadata as an HTML table for debugging. There is one table column per relation
 * column, and the metadata is laid out in six rows: name, SQL type, precision, scale, nullability
 * and currency flag. A leading "position" cell spans all six rows. File and metadata errors are
 * rethrown wrapped in `RuntimeException`.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;

public class Displayer {

	public static void layoutJRelationMetaData(JRelationMetaData metaData, String fileName) {

		PrintStream writer;
		try {
			writer = new PrintStream(new FileOutputStream(fileName));

			writer.println("<html>");
			writer.println("<body>");

			int colNum = metaData.getColumnCount();
			// Sized `colNum + 1` because metadata columns are numbered from 1, as in JDBC; index 0
			// stays unused.
			String[] names = new String[colNum + 1];
			int[] types = new int[colNum + 1];

			writer.println("<table border='1'>");
			writer.println("<tr>");
			writer.println("<td rowspan='6'>position</td>");

			for (int i = 1; i <= colNum; i++) {
				types[i] = metaData.getColumnType(i);
				names[i] = metaData.getColumnName(i);
				writer.println("<td>" + metaData.getColumnName(i) + "</td>");
			}
			writer.println("</tr>");

			writer.println("<tr>");

			for (int i = 1; i <= colNum; i++) {
				// Pairs the converted SQL type code with the type name that the metadata itself
				// reports.
				String sqlType = Types.typeToSQLType(metaData.getColumnType(i)) + ":" + metaData.getColumnTypeName(i);
				writer.println("<td>SqlType  " + sqlType + "</td>");
			}
			writer.println("</tr>");

			writer.println("<tr>");
			for (int i = 1; i <= colNum; i++) {
				int precision = metaData.getPrecision(i);
				writer.println("<td>precision:  " + precision + "</td>");
			}
			writer.println("</tr>");
			writer.println("<tr>");
			for (int i = 1; i <= colNum; i++) {
				int scale = metaData.getScale(i);

				writer.println("<td>Scale:  " + scale + "</td>");
			}
			writer.println("</tr>");
			writer.println("<tr>");

			for (int i = 1; i <= colNum; i++) {
				int nulls = metaData.isNullable(i);

				String s = "";
				// The codes 0, 1 and 2 follow the JDBC nullability constants; any other value is
				// printed in brackets as not correct.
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
					s = "[" + nulls + "] is not correct";
				}

				writer.println("<td>" + s + "</td>");
			}
			writer.println("</tr>");

			writer.println("<tr>");
			for (int i = 1; i <= colNum; i++) {
				boolean bCurrency = metaData.isCurrency(i);

				writer.println("<td>bCurrency:  " + bCurrency + "</td>");
			}
			writer.println("</tr>");

			writer.println("</body>");
			writer.println("</html>");

			writer.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (DSException e) {
			throw new RuntimeException(e);
		}

	}
}
