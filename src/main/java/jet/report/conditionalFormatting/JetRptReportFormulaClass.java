package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A compiled formula class stored with its bytes deflated, plus the original length needed to
 * inflate them.
 */
public class JetRptReportFormulaClass extends JetRptObject {
	private final static boolean ENABLED = true;

	public String getInstancePrefix() {
		return "ReportFormulaClass";
	}

	private JetString className;

	private JetString dataSourceName;

	private JetBytes classBytes = new JetBytes(this, "FormulaClassBytes");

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
		originalClassBytesLength.set(classByteArray.length);
		// The output buffer starts as long as the input and grows until deflate finishes.
		byte[] comByteArray = new byte[classByteArray.length];
		Deflater compressor = null;
		if (ENABLED) {
			compressor = new Deflater(Deflater.BEST_COMPRESSION);
			compressor.setInput(classByteArray);
			compressor.finish();
			int comLength = compressor.deflate(comByteArray);
			while (!compressor.finished()) {
				byte[] grown = new byte[comByteArray.length * 2 + 1];
				System.arraycopy(comByteArray, 0, grown, 0, comLength);
				comByteArray = grown;
				comLength += compressor.deflate(comByteArray, comLength, comByteArray.length - comLength);
			}
			byte[] newCompressedData = new byte[comLength];
			// Copies just the comLength bytes produced, e.g. 100 input bytes giving 60 compressed
			// keeps 60.
			for (int i = 0; i < newCompressedData.length; i++) {
				newCompressedData[i] = comByteArray[i];
			}
			compressor = null;
			comByteArray = null;
			comByteArray = newCompressedData;
		}
		this.classBytes.set(comByteArray);
		this.className.set(className);
		this.dataSourceName.set(dataSourceName);
	}

	/**
	 * Shared by all instances; indices follow the parent's, so reordering these names changes
	 * them.
	 */
	private static HashMap indecialMapCache = null;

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

	public byte[] getClassBytes() throws DataFormatException {
		byte[] comArray = this.classBytes.get();
		Inflater inflater = null;
		// Sized from the stored original length; a shorter result is logged and the buffer still
		// returned with zeros at its end.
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
