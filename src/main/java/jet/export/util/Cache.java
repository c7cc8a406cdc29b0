package jet.export.util;

import java.io.File;
import java.io.IOException;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.render.Render;

/**
 * Cache, what an exporter keeps across the objects of one export: the renders of the fields, the
 * temporary files it writes, and what it has learnt about paragraphs and text fields.
 */
public interface Cache {

	/** the folder of the temporary files of the export, or null when there is none */
	public File getTemporaryPath();

	/** a new temporary file of the export, deleted by clear() */
	public File getNextTemporaryFile() throws IOException;

	/** frees what the cache holds, temporary files included */
	public void clear();

	/** the initialized render of the field */
	public Render getRender(DSField field);

	/** whether the paragraph holds a container */
	public boolean hasContainer(DSParagraph paragraph);

	/** whether the field shows text */
	public boolean isTextField(DSField field);
}
