package jet.jetc;

/**
 * A ReportLoader that always reads the file from disk, for templates that may change between
 * loads.
 */
public class LoaderNoCache extends ReportLoader {
	public LoaderNoCache(String fileName) {
		super(fileName);
	}

	public LoaderNoCache(String path, String name) {
		super(path, name);
	}

	/**
	 * Never reads from the shared cache nor stores into it.
	 */
	protected byte[] readBytes() throws ReadFailureException {
		return readFile(file);
	}
}
