package jet.ie;

import java.util.Hashtable;

/**
 * How the pages of a result file run side by side: for each parallel part its first page and its
 * page count, and the index of each sub-report by its name.
 */
public class ParallelInfo {
	public int[] paraPos;
	public int[] paraLen;
	public Hashtable nameIndex = new Hashtable();

	/**
	 * Makes room for the given number of parallel parts.
	 */
	public void setParaSize(int size) {
		// Replaces both arrays with zero-filled ones of the same length, so earlier positions and
		// counts are lost.
		paraPos = new int[size];
		paraLen = new int[size];
	}
}
