package jet.ie;

import com.mirevo.util.JRLog;

/**
 * Makes the writer of result files (.rst) for a version of the writer; 1 is the current one,
 * which writes the format AbstractRSTExporter.PJF_VER_NO.
 */
public class RSTExporterFactory {
	/** the current version of the result file writer */
	public static final int CURRENT_VERSION = 1;

	/**
	 * @param version the version of the writer
	 * @param fileName the file to write; .rst is added when it has no result suffix
	 * @throws VersionException for a version no writer has
	 */
	public static RSTExporter createRSTExporter(int version, String fileName) throws VersionException {
		if (version == CURRENT_VERSION) {
			return new RSTSaveControler(fileName);
		}
		if (JRLog.isError(2))
			JRLog.error(2, 2407201);
		throw new VersionException(407201, new Object[] { new Integer(version) }, null);
	}
}
