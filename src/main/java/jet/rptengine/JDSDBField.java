/*
 * Splits a database field's text over pages. Each split call asks a JDSFieldSplitter for the part
 * that fits, starting from where the previous page ended, and stores that part by its page offset
 * from the first page. getSplittedComponentInPage returns the stored part, and dup copies this
 * splitting state into a clone.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSDBField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * A database field whose text can run over a page end; it is split like JDSField.
 */
class JDSDBField extends DSDBField implements SplittableDSField {
    JDSDBField() {
        super();
    }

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

    public JRVisiableResult getSplittedComponentInPage(int relativePageNo) {
        // While no split is running (firstPage is -1), the field itself is the page's component.
        return (firstPage == -1 ? (JRVisiableResult) this : (JRVisiableResult) pageComponents.elementAt(relativePageNo - firstPage));
    }

    public int split(int pageNo, int avilHeight, boolean preview) throws UserException {
        if (splitter == null) {
            splitter = JDSFieldSplitter.forField(this);
        }

        DSField result;
        int startYOfFirstPage = endYOfLastPage;
        // The first call starts the text at y 0 and keeps the field's own y for the first part.
        if (endYOfLastPage == -1) {
            firstPage = pageNo;
            startYOfFirstPage = 0;
            pageComponents = new Vector<JRVisiableResult>();
            result = splitter.split(startYOfFirstPage, avilHeight, preview);
            result.setY(getY());
        } else {
            result = splitter.split(startYOfFirstPage, avilHeight, preview);
        }

        int endYOfFirstPage = startYOfFirstPage + result.getHeight();

        // A preview split leaves the offset unchanged, so the next call splits again from the same
        // place.
        if (!preview) {
            endYOfLastPage = endYOfFirstPage;
        }

        // When this page already has a part, for example after a preview, it is replaced: with
        // firstPage 3 and pageNo 4, a size of 2 replaces index 1.
        if (pageComponents.size() == pageNo - firstPage + 1) {
            pageComponents.setElementAt(result, pageNo - firstPage);
        } else {
            pageComponents.addElement(result);
        }

        if (endYOfFirstPage == 0) {
            //no content left to be processed, reset all the information for next round of report generation
            firstPage = -1;
            pageComponents = null;
            endYOfLastPage = -1;
        }
        return endYOfFirstPage;
    }

    public Object clone() {
        return dup(new JDSDBField());
    }

    public JDSDBField dup(JDSDBField cloned) {
        super.dup(cloned);

        cloned.splitter = splitter;
        cloned.firstPage = firstPage;
        cloned.endYOfLastPage = endYOfLastPage;
        // The copied Vector is a shallow clone, so parts the clone adds later don't enter the
        // original's list.
        cloned.pageComponents = pageComponents == null ? null : (Vector<JRVisiableResult>) pageComponents.clone();

        return cloned;
    }
}
