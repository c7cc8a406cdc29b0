package jet.datasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the data of a stream data source (such as an XML instance) as a new input stream
 * each time it is read.
 */
public interface InputStreamFactory
{
	/**
	 * Each call returns a new stream, so the data can be read again.
	 */
	InputStream createInputStream() throws IOException;
}
