/*
 * Lays out a system field across pages. Each split call asks a JDSFieldSplitter for the piece that
 * fits in the remaining space, starting at the y offset where the last committed piece ended. The
 * piece is stored per page so getSplittedComponentInPage can return it. A pretend split returns
 * the end offset without moving that offset.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField{
	
	JDSFieldSplitter splitter;
	
	JDSSystemField(){
		super();
	}

	JDSSystemField(DbValue dbvalue) {
		super(dbvalue);
	}
	
	public void setSplitter(JDSFieldSplitter splitter){
		this.splitter = splitter;
	}

	private int startPage = -1, endOfLastPage = -1;
	private Vector components = null;

	public int getEndYOfLastPage() {
		return endOfLastPage;
	}

	public JRVisiableResult getSplittedComponentInPage(int page) {
		// Falls back to the whole field when it was never split or the page is past the stored
		// pieces; e.g. startPage 3 with two pieces: page 4 gives index 1, page 5 gives 2 >= 2 and
		// returns this.
		return startPage == -1 || page - startPage >= components.size()?this:(JRVisiableResult) components.elementAt(page - startPage);
	}

	public int split(int page, int restSpace, boolean pretend)
			throws UserException {
		if(splitter == null)
			splitter = JDSFieldSplitter.forField(this);
		// -1 means no committed split yet. A pretend-only first split leaves it at -1, so the next
		// call restarts at offset 0 and resets startPage and the pieces.
		int offset = endOfLastPage;
		DSField result;
		if (offset == -1) {
			startPage = page;
			offset = 0;
			components = new Vector();
			result = splitter.split(offset, restSpace, pretend);
		} else
			result = splitter.split(offset, restSpace, pretend);
		int endOfPage = offset + result.getHeight();
		if (!pretend) 
			endOfLastPage = endOfPage;
		// a repeated split of the same page replaces its component
		if (components.size() == page - startPage + 1)
			components.setElementAt(result, page - startPage);
		else
			components.addElement(result);
		return endOfPage;
	}

	public Object clone() {
		return dup(new JDSSystemField());
	}

	public JDSSystemField dup(JDSSystemField copy) {
		super.dup(copy);
		copy.splitter = splitter;
		copy.startPage = startPage;
		copy.endOfLastPage = endOfLastPage;
		// Vector.clone is shallow, so copy and original share the piece objects but not the list.
		copy.components = components == null ? null : (Vector) components.clone();
		return copy;
	}
}
