package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.util.JRInterruptedException;

/**
 * This class is for field which can be changed to multi lines and published among some pages.
 * @see jet.datastream.DSField
 */

public class JDSField extends DSField implements SplittableDSField {
	/**
	 * Shared with clones made by dup, so a clone continues the same line layout and page state as
	 * its source.
	 */
	JDSFieldSplitter splitter;

	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	private int firstPage = -1;
	private int endYOfLastPage = -1;
	private Vector<JRVisiableResult> pageComponents = null;

	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}

	/**
	 * Page numbers are absolute; the index into pageComponents is relativePageNo - firstPage. When
	 * no split is in progress (firstPage is -1) the field itself is the page component.
	 */
	public JRVisiableResult getSplittedComponentInPage(int relativePageNo) {
		try {
			return (firstPage == -1 ? (JRVisiableResult) this : (JRVisiableResult) pageComponents.elementAt(relativePageNo - firstPage));
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "get JRInterruptedException ", jie);
			}
			throw jie;
		} catch (Exception e) {
			return this;
		}
	}

	/**
	 * split field object to multi pages
	 *
	 * @param pageNo     page number of generating report
	 * @param avilHeight space which left in the target page
	 * @param preview    render preview or generating
	 * @return add up the height which is rendered with the height left after splitting
	 * @throws UserException
	 */
	public int split(int pageNo, int avilHeight, boolean preview) throws UserException {
		if (splitter == null) {
			splitter = JDSFieldSplitter.forField(this);
		}

		DSField result;
		// endYOfLastPage is -1 between rounds; otherwise it is the Y offset where the previous
		// page's part ended, and this page's part starts there.
		int startYOfFirstPage = endYOfLastPage;
		if (endYOfLastPage == -1) {
			firstPage = pageNo;
			startYOfFirstPage = 0;
			pageComponents = new Vector<JRVisiableResult>();
			result = splitter.split(startYOfFirstPage, avilHeight, preview);
			// Only the first page's part keeps the field's original Y position; later parts keep
			// whatever Y the splitter gives them.
			result.setY(getY());
		} else {
			result = splitter.split(startYOfFirstPage, avilHeight, preview);
		}

		int endYOfFirstPage = startYOfFirstPage + result.getHeight();

		// A preview pass must not advance the running position, so the same page can be laid out
		// again for real afterwards.
		if (!preview) {
			endYOfLastPage = endYOfFirstPage;
		}

		// If this page already has a part, from an earlier preview pass, it is replaced; otherwise
		// the part is appended. With firstPage 3 and pageNo 4, a size of 2 means index 1 is
		// overwritten.
		if (pageComponents.size() == pageNo - firstPage + 1) {
			pageComponents.setElementAt(result, pageNo - firstPage);
		} else {
			pageComponents.addElement(result);
		}

		// A zero end offset means the splitter produced an empty part at offset 0, so the
		// per-round state is cleared.
		if (endYOfFirstPage == 0) {
			//no content left to be processed, reset all the information for next round of report generation
			firstPage = -1;
			pageComponents = null;
			endYOfLastPage = -1;
		}
		return endYOfFirstPage;
	}

	public Object clone() {
		return dup(new JDSField());
	}

	public JDSField dup(JDSField cloned) {
		super.dup(cloned);

		cloned.splitter = splitter;
		cloned.firstPage = firstPage;
		cloned.endYOfLastPage = endYOfLastPage;
		// The vector is copied so the clone can add pages independently, though the page parts
		// inside are shared.
		cloned.pageComponents = pageComponents == null ? null : (Vector<JRVisiableResult>) pageComponents.clone();

		return cloned;
	}
}
