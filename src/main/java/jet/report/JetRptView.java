/*
 * Container for a report view that holds its open or closed status, page mode, CSS file name,
 * current page index and style list as named properties. Accessors wrap the get and set calls of
 * the property objects. The cached index map gives these five names positions after the inherited
 * ones.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;

public class JetRptView extends JetRptContainer {
    /**
     * Status values stored in the status property; a new view starts as OPEN.
     */
    public static final int OPEN = 0, CLOSE = 1;

    /**
     * Page modes are the first and second entries of EnumerationConstant.PAGEMODE; new views
     * default to the physical one.
     */
    public static final String LOGIC_PAGE = EnumerationConstant.PAGEMODE[0];
    public static final String PHYSICAL_PAGE = EnumerationConstant.PAGEMODE[1];

    //state
    private JetNumber status = new JetNumber(this, "status", JetRptView.OPEN);
    private JetString pageMode = new JetString(this, "pageMode",
                                               JetRptView.PHYSICAL_PAGE);
    private JetString cssFileName = new JetString(this, "CSSFileName");
    public JetNumber currentPageIndex = new JetNumber(this, "currentPageIndex");

    public JetVector styleList = new JetVector(this, "StyleList");

    private static HashMap indecialCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Built once with double-checked locking and shared by all instances; with n inherited
        // entries, StyleList gets n, CSSFileName n+1, currentPageIndex n+2, status n+3 and
        // pageMode n+4.
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
                    HashMap tmp = new HashMap();
                    HashMap supacket = super.getIndecialMap();
                    tmp.putAll(supacket);
                    int start = supacket.size();

                    tmp.put("StyleList", new Integer(start++));
                    tmp.put("CSSFileName", new Integer(start++));
                    tmp.put("currentPageIndex", new Integer(start++));
                    tmp.put("status", new Integer(start++));
                    tmp.put("pageMode", new Integer(start++));

                    indecialCache = tmp;
                }
            }
        }
        return indecialCache;
    }

    public int getStatus() {
        return status.get();
    }

    public void setStatus(int nStatus) {
        status.set(nStatus);
    }

    /**
     * Stores the given string as the CSS file name, which getCSSFileName returns.
     */
    public void setCSS(String title) {
        cssFileName.set(title);
    }

    public String getCSSFileName() {
        return cssFileName.get();
    }

    public String getPageMode() {
        return pageMode.get();
    }

    public void setPageMode(String str) {
        pageMode.set(str);
    }

    @Override
    public String getInstancePrefix() {
        return "View";
    }

}
