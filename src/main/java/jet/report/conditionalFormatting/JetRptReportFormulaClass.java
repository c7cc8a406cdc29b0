/*
 * Stores a compiled formula class inside a report as a named property. The constructor compresses
 * the class bytes with JetRptFlyFormulaClass.compress and records their uncompressed length, and
 * getClassBytes reverses this with an Inflater. The stored length sizes the output buffer, so it
 * must come from the same bytes that were compressed. The class name and data source name travel
 * with the bytes; the data source name defaults to "Data Source 1".
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;

public class JetRptReportFormulaClass extends JetRptObject {
	/**
	 * Compression switch; it is a constant true, so the compressing and inflating branches always
	 * run.
	 */
	private final static boolean ENABLED = true;

	public String getInstancePrefix() {
		return "ReportFormulaClass";
	}

	private JetString className;

	private JetString dataSourceName;

	private JetBytes classBytes = new JetBytes(this, "FormulaClassBytes");

	/**
	 * Length before compression; it sizes the buffer in getClassBytes.
	 */
	private JetNumber originalClassBytesLength;
	
	public JetRptReportFormulaClass() {
        dataSourceName = new JetString(this, "DataSourceName", "Data Source 1");
		className = new JetString(this, "ClassName");
		originalClassBytesLength = new JetNumber(this,
				"OriginalClassBytesLength");
	}

	public JetRptReportFormulaClass(String className, String dataSourceName,
			byte[] classByteArray) {
		this();
		// The length is recorded before compression, so a 4096-byte class stores 4096 here
		// whatever its compressed size.
		originalClassBytesLength.set(classByteArray.length);
		byte[] comByteArray = new byte[classByteArray.length];
		if (ENABLED) {
			comByteArray = JetRptFlyFormulaClass.compress(classByteArray);
		}
		this.classBytes.set(comByteArray);
		this.className.set(className);
		this.dataSourceName.set(dataSourceName);
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Adds the four property names after the superclass entries, numbered from the superclass map
	 * size; the result is cached for the whole class.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					indecialMap.putAll(superIndecialMap);
					int i = superIndecialMap.size();
					indecialMap.put("FormulaClassBytes", new Integer(i++));
					indecialMap.put("DataSourceName", new Integer(i++));
					indecialMap.put("OriginalClassBytesLength", new Integer(i++));
				    indecialMap.put("ClassName", new Integer(i++));
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	public String getClassName() {
		return this.className.get();
	}

	public String getdataSourceName() {
		return this.dataSourceName.get();
	}

	/**
	 * Inflates in a single call into a buffer of exactly the recorded length. If fewer bytes come
	 * out, the error is logged instead of thrown, and the rest of the array stays zero. A
	 * DataFormatException from corrupt data propagates to the caller.
	 */
	public byte[] getClassBytes() throws DataFormatException {
		byte[] comArray = this.classBytes.get();
		Inflater inflater = null;
		byte[] decompressedArray = new byte[originalClassBytesLength.get()];
		if (ENABLED) {
			inflater = new java.util.zip.Inflater();
			inflater.setInput(comArray);
			int decompLength = inflater.inflate(decompressedArray);
			inflater.end();
			inflater = null;
			if (decompLength != originalClassBytesLength.get()
					&& JRLog.isError(2))
				JRLog.error(2,
						new Exception(
								"When decompress the class bytes , the length of the decompressed bytes not equals the original "));
		}
		return decompressedArray;
	}
}
