package jet.export.rtf;

import java.io.File;

import jet.export.util.ExportCache;

/**
 * The cache of an RTF export: the renders of the fields and the temporary files of the pictures,
 * which the RTF exporters and their table layout (RtfLayout) share.
 */
public class RtfCache extends ExportCache {

	/**
	 * Hands path and prefix to ExportCache unchanged; nothing is added here.
	 */
	public RtfCache(File path, String prefix) {
		super(path, prefix);
	}
}
