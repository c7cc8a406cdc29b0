/*
 * A table field whose value comes from a named column of the record behind its parent cell and is
 * turned into display text. The value is looked up once and cached, so later calls, clones and
 * getText all reuse it until setValue replaces it. Text formatting follows the same steps whether
 * the record is passed in or taken from the cell.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class DSTableField extends DSDBField {

	public DSTableField() {
	}

	private DbValue cachedValue;
	public JRecord getRecord() {
		return ((DSTableCell)getParent()).getRecord();
	}
	public DbValue getValue() {
		// The column name comes from the RuntimeColumnName property; once cached, the value is not
		// refreshed when the cell's record changes.
		if (cachedValue == null) {
			cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String)getPropertyByName("RuntimeColumnName").getObject());
		}
		return cachedValue;
	}
	public DbValue getValue(JRecord dbr) {
		if (cachedValue == null) {
			cachedValue = dbr.getCell((String)getPropertyByName("RuntimeColumnName", dbr).getObject());
		} else if (cachedValue == null) {
			cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String)getPropertyByName("RuntimeColumnName", dbr).getObject());
		}
		return cachedValue;
	}
	public void setValue(DbValue dbv) {
		cachedValue = dbv;
	}

	/**
	 * @param dbr the DSRecord of ResultSet
	 * @return the FormattedString truly displayed
	 */
	public String getText(JRecord dbr) {

		String text = null;

		// Resolution order: a missing or SQL null value shows DisplayNull or the literal NULL,
		// binary values show the fixed word DbBinary, and other values are formatted.
		DbValue dbv = getValue(dbr);

		if (dbv == null || dbv.isNull()) {/* when value is null */
			text = (String) getPropertyByName("DisplayNull", dbr).getObject();
			if (text == null)
				text = "NULL"; //$NON-NLS-1$
		} else {
			if (dbv instanceof DbBinary) {
				return "DbBinary"; //$NON-NLS-1$
			}

			String fmt = (String) getPropertyByName("Format", dbr).getObject(); //$NON-NLS-1$

            // An empty format falls back to the SQL type's default format; if that is also empty
            // or null, or the format is the word null, plain toString is used.
            if ("".equals(fmt)) //$NON-NLS-1$
                fmt = DataTypeUtils.getDefaultFormat(dbv.getSqlType());
			if (fmt == null || fmt.equals("") || fmt.equalsIgnoreCase("null")) //$NON-NLS-1$ //$NON-NLS-2$
				text = dbv.toString();
			else {

				DbValueFormat formatter =
					ReportFormat.getOneFormat(dbv.getSqlType(), fmt, locale, timezone);
				// Array values are formatted with the ValueDelimiter property after UpdLFString
				// processing; a null formatter also falls back to toString.
				if (dbv instanceof DbArray) {
					String Delimiteredit = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter", dbr).getObject());
					text =
						(formatter != null)
							? formatter.format(dbv, Delimiteredit)
							: dbv.toString();
				} else {
					text =
						(formatter != null)
							? formatter.format(dbv)
							: dbv.toString();
				}

			}

		}
		return text;
		
	}

	/**
	 * @return the FormattedString truly displayed
	 */
	public String getText() {

		String text = null;

		DbValue dbv = getValue();

		if (dbv == null || dbv.isNull()) {/* when value is null */
			text = (String) getPropertyByName("DisplayNull").getObject();	 //$NON-NLS-1$
			if (text == null)
				text = "NULL";//$NON-NLS-1$
		} else {
			if (dbv instanceof DbBinary) {
				return "DbBinary"; //$NON-NLS-1$
			}

			String fmt = (String) getPropertyByName("Format").getObject(); //$NON-NLS-1$

            if ("".equals(fmt)) //$NON-NLS-1$
                fmt = DataTypeUtils.getDefaultFormat(dbv.getSqlType());
			if (fmt == null || fmt.equals("") || fmt.equalsIgnoreCase("null")) //$NON-NLS-1$ //$NON-NLS-2$
				text = dbv.toString();
			else {

				DbValueFormat formatter =
					ReportFormat.getOneFormat(dbv.getSqlType(), fmt, locale, timezone);
				if (dbv instanceof DbArray) {
					String Delimiteredit = UpdLFString.getUpdString((String)getPropertyByName("ValueDelimiter").getObject());
					text =
						(formatter != null)
							? formatter.format(dbv, Delimiteredit)
							: dbv.toString();
				} else {
					text =
						(formatter != null)
							? formatter.format(dbv)
							: dbv.toString();
				}

			}

		}
		return text;
		
	}


	public Object clone() {
		return dup(new DSTableField());
	}

	public DSTableField dup(DSTableField c) {

		super.dup(c);
		// The clone shares the cached value, so it shows the same value without looking it up
		// again.
		c.cachedValue = cachedValue;		
		return c;
	}

	


}
