package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import jet.datastream.JRObjectResult;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.reportset.JetRptReportSet;
import jet.util.RandomInputable;

/**
 * Reads and writes the sections of a result set file (RSD) that AbstractRSDExporter and
 * AbstractRSDLoader place through the file's address table. Names and strings are written as
 * UTF, a count before each list or table; a report set as the length and bytes of its binary
 * template (JetCWriter), deflated when the file is zipped; a value (parameter, cell) as a type tag
 * then the value. A result set section holds its column names and SQL types, then each row's
 * values, a true flag before each row and false after the last.
 */
public class RSDTools {
	private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, BOOLEAN = 5,
			DECIMAL = 6, DATE = 7, TIME = 8, TIMESTAMP = 9, UDATE = 10, STRINGS = 11, VECTOR = 12,
			LONG_STRING = 13, BYTES = 14;

	/** The folder of the file, where sections kept in files of their own lie. */
	public String tempPath;
	private boolean isZip;
	private int bufferSize = 4096;

	public RSDTools(String tempPath) {
		this.tempPath = tempPath;
	}

	public void setCompression(boolean isZip, int bufferSize) {
		this.isZip = isZip;
		this.bufferSize = bufferSize;
	}

	/**
	 * The key of a data set of the report set at pos, so that equal names in different report
	 * sets stay apart.
	 */
	public String getKey(int pos, String name) {
		return pos + "_" + name;
	}

	public void writeReportNames(PJFDataOutput out, String[] names) throws IOException {
		writeStrings(out, names);
	}

	public String[] loadReportNames(RandomInputable in) throws IOException {
		return readStrings(in);
	}

	/** Report infos: for each report set index, the views (a Vector of names) of each report. */
	public void writeRptInfo(PJFDataOutput out, Hashtable rptInfos) throws IOException {
		out.writeInt(rptInfos.size());
		for (Enumeration e = rptInfos.keys(); e.hasMoreElements();) {
			Integer index = (Integer) e.nextElement();
			Map info = (Map) rptInfos.get(index);
			out.writeInt(index.intValue());
			out.writeInt(info.size());
			for (Iterator it = info.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				out.writeUTF((String) entry.getKey());
				writeVector(out, (Vector) entry.getValue());
			}
		}
	}

	public Hashtable loadRptInfo(RandomInputable in) throws IOException {
		Hashtable rptInfos = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			Integer index = Integer.valueOf(in.readInt());
			Map info = new HashMap();
			for (int n = in.readInt(); n > 0; n--) {
				String name = in.readUTF();
				info.put(name, readVector(in));
			}
			rptInfos.put(index, info);
		}
		return rptInfos;
	}

	/** Data set infos: for each report set index, the names of its data sets. */
	public void writeDataSetInfo(PJFDataOutput out, Hashtable dataSetInfos) throws IOException {
		out.writeInt(dataSetInfos.size());
		for (Enumeration e = dataSetInfos.keys(); e.hasMoreElements();) {
			Integer index = (Integer) e.nextElement();
			out.writeInt(index.intValue());
			writeVector(out, (Vector) dataSetInfos.get(index));
		}
	}

	public Hashtable loadDataSetInfo(RandomInputable in) throws IOException {
		Hashtable dataSetInfos = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			Integer index = Integer.valueOf(in.readInt());
			dataSetInfos.put(index, readVector(in));
		}
		return dataSetInfos;
	}

	/** Bind infos: the slots of each data set (keyed by getKey), a table of strings. */
	public void writeBindInfo(PJFDataOutput out, Hashtable bindInfo) throws IOException {
		out.writeInt(bindInfo.size());
		for (Enumeration e = bindInfo.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String[][] slots = (String[][]) bindInfo.get(key);
			out.writeUTF(key);
			out.writeBoolean(slots == null);
			if (slots != null) {
				out.writeInt(slots.length);
				for (int i = 0; i < slots.length; i++) {
					writeStrings(out, slots[i]);
				}
			}
		}
	}

	public Hashtable loadBindInfo(RandomInputable in) throws IOException {
		Hashtable bindInfo = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			if (in.readBoolean()) {
				continue;
			}
			String[][] slots = new String[in.readInt()][];
			for (int i = 0; i < slots.length; i++) {
				slots[i] = readStrings(in);
			}
			bindInfo.put(key, slots);
		}
		return bindInfo;
	}

	/** The parameters of the run: each name with its value. */
	public void writeParameter(PJFDataOutput out, Map parameter) throws IOException {
		out.writeInt(parameter.size());
		for (Iterator it = parameter.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			writeValue(out, entry.getKey());
			writeValue(out, entry.getValue());
		}
	}

	public Map loadparameter(RandomInputable in, int version) throws IOException {
		Map parameter = new HashMap();
		for (int count = in.readInt(); count > 0; count--) {
			Object name = readValue(in);
			parameter.put(name, readValue(in));
		}
		return parameter;
	}

	/** Precisions: for each key of report and field, whether it is high precision. */
	public void writePrecision(PJFDataOutput out, Hashtable precisions) throws IOException {
		out.writeInt(precisions.size());
		for (Enumeration e = precisions.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			out.writeUTF(key);
			out.writeBoolean(((Boolean) precisions.get(key)).booleanValue());
		}
	}

	public Hashtable readPrecision(RandomInputable in) throws IOException {
		Hashtable precisions = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			precisions.put(key, Boolean.valueOf(in.readBoolean()));
		}
		return precisions;
	}

	/** A table of names to lists of strings (parameter form values and names). */
	public void saveMapInfoForStrings(PJFDataOutput out, Map map) throws IOException {
		out.writeInt(map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			out.writeUTF((String) entry.getKey());
			writeStrings(out, (String[]) entry.getValue());
		}
	}

	public Map loadMapInfoForStrings(RandomInputable in) throws IOException {
		Map map = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			String[] values = readStrings(in);
			if (values != null) {
				map.put(key, values);
			}
		}
		return map;
	}

	/** The indexes of parent data (RSDRptInfo): a count, then each one's fields. */
	public void writeIdxInfo(PJFDataOutput out, Vector infos) throws IOException {
		out.writeInt(infos == null ? -1 : infos.size());
		for (int i = 0; infos != null && i < infos.size(); i++) {
			RSDRptInfo info = (RSDRptInfo) infos.elementAt(i);
			out.writeInt(info.getParentIndex());
			writeValue(out, info.getRptSetName());
			writeValue(out, info.getDataSetName());
			writeValue(out, info.getColumnName());
			out.writeInt(info.getIndex());
		}
	}

	public Vector loadIdxInfoForVrctor(RandomInputable in) throws IOException {
		int count = in.readInt();
		if (count < 0) {
			return null;
		}
		Vector infos = new Vector(count);
		for (int i = 0; i < count; i++) {
			int parent = in.readInt();
			String rptSetName = (String) readValue(in);
			String dataSetName = (String) readValue(in);
			String columnName = (String) readValue(in);
			infos.addElement(new RSDRptInfo(parent, rptSetName, dataSetName, columnName, in.readInt()));
		}
		return infos;
	}

	/**
	 * Report sets of files before version 131073 were kept as panels, a layout no file of this
	 * program writes or describes; such files are refused.
	 */
	public Vector loadSelfContainPanelToReportSet(PJFDataInput in) throws IOException {
		throw new IOException("Report panels of result files before version 131073 cannot be read");
	}

	/** As loadSelfContainPanelToReportSet, for a panel that refers to the main one. */
	public JetRptReportSet loadPanelToReportSet(PJFDataInput in) throws IOException {
		throw new IOException("Report panels of result files before version 131073 cannot be read");
	}

	/** A table of names to names (the data set mapping, result set files, NLS resources). */
	public void saveMapInfoForString(PJFDataOutput out, Map map) throws IOException {
		out.writeInt(map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			out.writeUTF((String) entry.getKey());
			out.writeUTF((String) entry.getValue());
		}
	}

	public Map loadMapInfoForString(RandomInputable in) throws IOException {
		Map map = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			map.put(key, in.readUTF());
		}
		return map;
	}

	/** A table of names to numbers (the states of the data sets). */
	public void saveMapInfoForInteger(PJFDataOutput out, Map map) throws IOException {
		out.writeInt(map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			out.writeUTF((String) entry.getKey());
			out.writeInt(((Integer) entry.getValue()).intValue());
		}
	}

	public Map loadMapInfoForInteger(RandomInputable in) throws IOException {
		Map map = new Hashtable();
		for (int count = in.readInt(); count > 0; count--) {
			String key = in.readUTF();
			map.put(key, Integer.valueOf(in.readInt()));
		}
		return map;
	}

	/** The report set as the bytes of its binary template, deflated when the file is zipped. */
	public void writeReportSet(PJFDataOutput out, JetRptReportSet rptSet) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (isZip) {
			DeflaterOutputStream zip = new DeflaterOutputStream(bytes);
			new JetCWriter().write(rptSet, zip, rptSet.getInstName());
			zip.finish();
		} else {
			new JetCWriter().write(rptSet, bytes, rptSet.getInstName());
		}
		out.writeInt(bytes.size());
		bytes.writeTo(out);
	}

	public JetRptReportSet loadRptReportSet(PJFDataInput in) throws Exception {
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		if (isZip) {
			return (JetRptReportSet) new JetCReader().read(new InflaterInputStream(new ByteArrayInputStream(bytes), new java.util.zip.Inflater(), bufferSize));
		}
		return (JetRptReportSet) new JetCReader().read(new ByteArrayInputStream(bytes));
	}

	/**
	 * A result set: its column names and SQL types, then its rows, a true flag before each and
	 * false after the last.
	 */
	public void writeResultSet(java.io.DataOutput out, ResultSet rs) throws IOException, SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		out.writeInt(columns);
		for (int i = 1; i <= columns; i++) {
			out.writeUTF(meta.getColumnName(i));
			out.writeInt(meta.getColumnType(i));
		}
		while (rs.next()) {
			out.writeBoolean(true);
			for (int i = 1; i <= columns; i++) {
				Object value = rs.getObject(i);
				// a large object is kept as its bytes or its text, read while its row is current
				if (value instanceof java.sql.Blob) {
					value = ((java.sql.Blob) value).getBytes(1, (int) ((java.sql.Blob) value).length());
				} else if (value instanceof java.sql.Clob) {
					value = ((java.sql.Clob) value).getSubString(1, (int) ((java.sql.Clob) value).length());
				}
				writeValue(out, value);
			}
		}
		out.writeBoolean(false);
	}

	/**
	 * Reads back a result set writeResultSet wrote, into a result set held in memory (the rows
	 * are read through at once).
	 */
	public ResultSet loadResultSet(java.io.DataInput in, int version, String flag) throws IOException, SQLException {
		int columns = in.readInt();
		javax.sql.rowset.RowSetMetaDataImpl meta = new javax.sql.rowset.RowSetMetaDataImpl();
		meta.setColumnCount(columns);
		for (int i = 1; i <= columns; i++) {
			String name = in.readUTF();
			meta.setColumnName(i, name);
			meta.setColumnLabel(i, name);
			meta.setColumnType(i, in.readInt());
		}
		javax.sql.rowset.CachedRowSet rows = javax.sql.rowset.RowSetProvider.newFactory().createCachedRowSet();
		rows.setMetaData(meta);
		while (in.readBoolean()) {
			// a row goes in after the current one, so the cursor stays on the last
			rows.last();
			rows.moveToInsertRow();
			for (int i = 1; i <= columns; i++) {
				rows.updateObject(i, readValue(in));
			}
			rows.insertRow();
			rows.moveToCurrentRow();
		}
		rows.beforeFirst();
		return rows;
	}

	public void writeStrings(java.io.DataOutput out, String[] strings) throws IOException {
		out.writeInt(strings == null ? -1 : strings.length);
		for (int i = 0; strings != null && i < strings.length; i++) {
			writeValue(out, strings[i]);
		}
	}

	public String[] readStrings(java.io.DataInput in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		String[] strings = new String[length];
		for (int i = 0; i < length; i++) {
			strings[i] = (String) readValue(in);
		}
		return strings;
	}

	private void writeVector(java.io.DataOutput out, Vector vector) throws IOException {
		out.writeInt(vector == null ? -1 : vector.size());
		for (int i = 0; vector != null && i < vector.size(); i++) {
			writeValue(out, vector.elementAt(i));
		}
	}

	private Vector readVector(java.io.DataInput in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		Vector vector = new Vector(size);
		for (int i = 0; i < size; i++) {
			vector.addElement(readValue(in));
		}
		return vector;
	}

	/** A value as its type tag and then the value; a type not named here is kept as its text. */
	public void writeValue(java.io.DataOutput out, Object value) throws IOException {
		if (value == null) {
			out.writeByte(NULL);
		} else if (value instanceof String && ((String) value).length() > 21845 && JRObjectResult.UTFLength((String) value) > 65535) {
			byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
			out.writeByte(LONG_STRING);
			out.writeInt(bytes.length);
			out.write(bytes);
		} else if (value instanceof String) {
			out.writeByte(STRING);
			out.writeUTF((String) value);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			out.writeByte(INT);
			out.writeInt(((Number) value).intValue());
		} else if (value instanceof Long) {
			out.writeByte(LONG);
			out.writeLong(((Long) value).longValue());
		} else if (value instanceof Double || value instanceof Float) {
			out.writeByte(DOUBLE);
			out.writeDouble(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean(((Boolean) value).booleanValue());
		} else if (value instanceof BigDecimal) {
			out.writeByte(DECIMAL);
			out.writeUTF(value.toString());
		} else if (value instanceof java.util.Date) {
			out.writeByte(value instanceof java.sql.Date ? DATE : value instanceof java.sql.Time ? TIME
					: value instanceof java.sql.Timestamp ? TIMESTAMP : UDATE);
			out.writeLong(((java.util.Date) value).getTime());
		} else if (value instanceof String[]) {
			out.writeByte(STRINGS);
			writeStrings(out, (String[]) value);
		} else if (value instanceof Vector) {
			out.writeByte(VECTOR);
			writeVector(out, (Vector) value);
		} else if (value instanceof byte[]) {
			out.writeByte(BYTES);
			out.writeInt(((byte[]) value).length);
			out.write((byte[]) value);
		} else {
			out.writeByte(STRING);
			out.writeUTF(value.toString());
		}
	}

	public Object readValue(java.io.DataInput in) throws IOException {
		int type = in.readByte();
		switch (type) {
			case NULL:
				return null;
			case STRING:
				return in.readUTF();
			case INT:
				return Integer.valueOf(in.readInt());
			case LONG:
				return Long.valueOf(in.readLong());
			case DOUBLE:
				return Double.valueOf(in.readDouble());
			case BOOLEAN:
				return Boolean.valueOf(in.readBoolean());
			case DECIMAL:
				return new BigDecimal(in.readUTF());
			case DATE:
				return new java.sql.Date(in.readLong());
			case TIME:
				return new java.sql.Time(in.readLong());
			case TIMESTAMP:
				return new java.sql.Timestamp(in.readLong());
			case UDATE:
				return new java.util.Date(in.readLong());
			case STRINGS:
				return readStrings(in);
			case VECTOR:
				return readVector(in);
			case LONG_STRING:
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				return new String(bytes, StandardCharsets.UTF_8);
			case BYTES:
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				return data;
			default:
				throw new IOException("Unknown value type " + type);
		}
	}
}
