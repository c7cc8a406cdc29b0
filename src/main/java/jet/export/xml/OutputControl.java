package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.datastream.Communicator;

/**
 * The output of an XML export: where the files go (folder and name), the result that is
 * exported, the schema the XML follows (a new one, written beside the XML, or an existing file),
 * the report writer, and the files written.
 */
public abstract class OutputControl {

	/** the extension of a schema file */
	protected static final String xsFileExt = ".xsd";

	protected Communicator communicator;

	/** the name of the root of the output */
	protected String rootName;

	/** the folder the files go to */
	protected String outputDir = ".";

	/** the name of the output file, without its extension */
	protected String fileName;

	protected String fileExt;

	/** the address the written pictures are referred to by */
	protected String baseUrl = "";

	protected String encoding = "UTF-8";

	/** the paths of the files written, the pictures among them */
	protected Stack outFiles = new Stack();

	/** where the report writer puts the paths of the pictures it writes: beside the XML */
	protected Stack tempFiles = outFiles;

	protected XSSerializer serializer = new XSSerializer();

	protected OutputReport outputReport;

	/**
	 * Uses the schema file, or a new schema when there is none (or it cannot be read). A report
	 * writer made before takes the schema too.
	 */
	public void setExistXSFile(String schemaFile, boolean onlyData) {
		// The new schema is set first, so a failed read leaves a new schema rather than the one
		// set before.
		serializer = new XSSerializer();
		if (schemaFile != null && schemaFile.length() > 0) {
			try {
				serializer = new XSSerializer(new File(schemaFile).getAbsolutePath());
			} catch (IOException e) {
				// A schema that cannot be read is logged, not thrown, and the export goes on with
				// the new schema.
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		if (outputReport != null) {
			outputReport.schema = serializer;
		}
	}

	/**
	 * Makes the report writer, writing only the data of the objects or their properties too.
	 */
	protected void initOutput(boolean onlyData) {
		outputReport = new OutputReport(this);
		outputReport.schema = serializer;
		// onlyData is only passed on when there is a communicator; otherwise the report writer
		// keeps its own setting.
		if (communicator != null) {
			outputReport.setOnlyData(onlyData);
		}
	}

	/**
	 * Sets the folder and name of the output from its path; the extension of the path is left
	 * out of the name.
	 */
	protected void setOutputFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path).getAbsoluteFile();
		outputDir = file.getParent();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that only starts with a dot whole. For example "report.xml" gives
		// "report", "a.b.xml" gives "a.b", and ".out" stays ".out".
		fileName = dot > 0 ? name.substring(0, dot) : name;
		if (outputReport != null) {
			outputReport.outputDir = outputDir;
		}
	}

	/**
	 * Writes the new schema beside the output.
	 * 
	 * @return the path of the schema file
	 */
	protected String writeXSFile() throws IOException {
		// fileName must have been set (setOutputFile) before this, since the schema is named after
		// the output.
		File file = new File(outputDir, fileName + xsFileExt);
		serializer.write(file);
		return file.getPath();
	}
}
