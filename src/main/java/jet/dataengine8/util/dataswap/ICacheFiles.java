package jet.dataengine8.util.dataswap;

import java.io.IOException;

/**
 * Temporary files that hold the pages a memory cache has no room for. A page is addressed by
 * its byte position, page index times page size.
 */
interface ICacheFiles {

	/**
	 * Appends a page after the pages written so far.
	 */
	void sequenceWrite(byte[] bytes) throws IOException;

	/**
	 * Sets the position of the next randomWrite or RandomRead.
	 */
	void seek(long pos);

	/**
	 * Overwrites the page at the position set by seek; that position is page index times page
	 * size.
	 */
	void randomWrite(byte[] bytes) throws IOException;

	/**
	 * Fills bytes with the page at the position set by seek.
	 */
	void RandomRead(byte[] bytes) throws IOException;

	/**
	 * Closes and deletes the files.
	 */
	void close();
}
