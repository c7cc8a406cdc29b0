/*
 * Finds the page panel that governs a report object, that page's data container and dataset, and
 * copies one page's layout onto another. An object counts as being on a page by walking up the
 * design tree and scanning each level's earlier siblings backwards: the nearest PageStart or
 * PageEnd marker decides. Page panels placed directly on the report take priority over the page of
 * the first section object in the body. updatePageStruct copies page properties, then pairs
 * headers and footers by position through syncSections and copySectionContent.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public class PageLogicImpl implements PageLogic {

    /**
     * Get dataset used by page.
     *
     * @param page page to get
     */
    public DataSet getDataSetOfPage(JetRptPagePanel page) {
        // Stays null when the page has no data container, so callers must handle a null dataset.
        DataSet dataSet = null;
        JetRptDataContainer dataContainer = getDataContainer(page, true);
        if (dataContainer != null) {
            DataContainerLogic dcl = ObjectLogicFactory.getDataContainerLogic();
            dataSet = dcl.getUsedDataSet(dataContainer);
        }
        return dataSet;

    }

    public JetRptDataContainer getDataContainer(JetRptPagePanel page, boolean requireUses) {
        // Section pages get their container directly; any other page uses the container of the
        // first PageStart or PageEnd among the objects that refer to it.
        if (page instanceof JetRptSectionPagePanel) {
            return ObjectLogicFactory.getDataContainerLogic().getDataContainer(page, requireUses);
        } else {
            Vector refObjs = page.getRefObjects();
            if (null == refObjs) {
                return null;
            }
            JetRptDataContainer dataContainer = null;
            // The search stops at the first PageStart or PageEnd; if neither appears, null is
            // returned.
            for (int i = 0, count = refObjs.size(); i < count; ++i) {
                Object refObject = refObjs.get(i);
                if (refObject instanceof JetRptPageStart || refObject instanceof JetRptPageEnd) {
                    dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) refObject, requireUses);
                    break;
                }
            }
            return dataContainer;
        }
    }

    public Vector getPagePanels(JetRptReport rpt) {
        Vector pages = new Vector();
        Vector cs = rpt.getChildren();
        JetRptReportBody body = null;
        JetRptPagePanel pagePanel = null;
        for (int i = 0; i < cs.size(); i++) {
            Object obj = cs.elementAt(i);
            if (obj instanceof JetRptPagePanel) {
                // If page definition defined on report level, use report level pages.
                pages.add((JetRptPagePanel) obj);
            }
            if (obj instanceof JetRptReportBody) {
                body = (JetRptReportBody) obj;
            }
        }
        // The body is searched only when the report has no page panel children, and then only the
        // first section object's page is used, so the fallback adds at most one entry.
        if (pages.size() == 0) {
            // use section defined page panel.
            cs = body.getChildren();
            JetRptSectionObject sectionObject = null;
            for (int i = 0; i < cs.size(); i++) {
                if (cs.elementAt(i) instanceof JetRptSectionObject) {
                    sectionObject = (JetRptSectionObject) cs.elementAt(i);
                    break;
                }
            }
            if (sectionObject != null) {
                pagePanel = sectionObject.getPage();
                pages.add(pagePanel);
            }
            return pages;
        }
        return pages;
    }

    /**
     * Check whether this object is contained in a page, i.e. in a PageHeader/PageFooter
     * or after a PageStart.
     *
     * @param rptObject object in report design tree structure
     * @return true for PageHeader/PageFooter and objects contained in a page, otherwise false.
     */
    public boolean isContainedInPage(JetRptObject rptObject) {
        // Header and footer panels count as being on a page themselves.
        if ((rptObject instanceof JetRptPageHeaderPanel) || (rptObject instanceof JetRptPageFooterPanel)) {
            return true;
        }

        // go through the object tree upper to find whether there is pagestart first
        // before find pageend.
        JetRptObject parent = (JetRptObject) rptObject.getParent();
        // The climb ends at the report body; it also ends when the current node is a section
        // object, so a section object passed in directly returns false.
        while (parent != null &&
                !(parent instanceof JetRptReportBody) &&
                !(rptObject instanceof JetRptSectionObject)) {
            if (parent instanceof JetRptPageHeaderPanel ||
                    parent instanceof JetRptPageFooterPanel) {
                return true;
            }
            Vector allObjs = parent.getChildren();
            // Earlier siblings are scanned from nearest to farthest, and the first marker found
            // decides. Example: with children [PageStart, A, PageEnd, B], B meets PageEnd first
            // and gets false, while A meets PageStart and gets true.
            for (int j = rptObject.getIndexInChildren() - 1; j >= 0; --j) {
                JetRptObject o = (JetRptObject) allObjs.get(j);
                // Markers are matched by runtime class name rather than instanceof, so subclasses
                // with other names are not treated as markers.
                String simpleNameOfClass = o.getClass().getName();
                if (simpleNameOfClass.endsWith(JetRptPageEnd.class.getName())) {
                    return false;
                } else if (simpleNameOfClass.endsWith(JetRptPageStart.class.getName())) {
                    return true;
                }
            }
            // No marker at this level, so the parent's own earlier siblings are scanned next.
            rptObject = parent;
            parent = (JetRptObject) parent.getParent();
        }
        return false;
    }

    public JetRptPagePanel getPage(JetRptObject obj) {
        // A node whose parent is not a report object has no page.
        if (!(obj.getParent() instanceof JetRptObject)) {
            return null;
        }
        JetRptObject givenNode = obj;
        JetRptPagePanel pagePanel = null;

        // For a report body, the first child that is either a section object or a PageStart
        // decides which page is returned.
        if (obj instanceof JetRptReportBody) {
            Vector cs = ((JetRptReportBody) obj).getChildren();
            for (int i = 0; i < cs.size(); i++) {
                if (cs.elementAt(i) instanceof JetRptSectionObject) {
                    pagePanel = ((JetRptSectionObject) cs.elementAt(i)).getPage();
                    return pagePanel;
                } else if (cs.elementAt(i) instanceof JetRptPageStart) {
                    return ((JetRptPageStart) cs.elementAt(i)).getPagePanel();
                }
            }
        } else {
            while (true) {
                JetObject parent = (JetObject) obj.getParent();
                // Objects under LCBody or LCConfiguration never belong to a page.
                if (parent instanceof LCBody || parent instanceof LCConfiguration) {
                    return null;
                }
                // If the top of the tree or a report node is reached without a decision, the
                // result is whatever pagePanel holds, usually null.
                if (parent == null || obj instanceof JetRptReport)
                    break;
                Vector cs = parent.getChildren();
                JetRptPageStart pageStart;
                boolean brk = false;
                // Uses the same backward scan as isContainedInPage; the nearest PageStart returns
                // its panel at once.
                for (int j = obj.getIndexInChildren() - 1; j >= 0; j--) {
                    JetRptObject o = (JetRptObject) cs.get(j);
                    if (o.getClass().getName().endsWith(JetRptPageEnd.class.getName())) {
                        brk = true;
                        break;
                    } else if (o.getClass().getName().endsWith(JetRptPageStart.class.getName())) {
                        pageStart = (JetRptPageStart) o;
                        pagePanel = pageStart.getPagePanel();
                        return pagePanel;
                    }

                }
                // When a PageEnd is nearer than any PageStart, the object is outside that page
                // range, and the result falls back to the page of the section object recorded in
                // givenNode, if there is one.
                if (brk) {
                    if (givenNode instanceof JetRptSectionObject)
                        pagePanel = ((JetRptSectionObject) givenNode).getPage();
                    break;

                }
                if (parent instanceof JetRptReportBody) {
                    if (givenNode instanceof JetRptSectionObject)
                        pagePanel = ((JetRptSectionObject) givenNode).getPage();
                    break;
                }
                // givenNode is set to each section-object ancestor passed on the way up, so it
                // ends as the last one reached.
                if (parent instanceof JetRptSectionObject)
                    givenNode = (JetRptObject) parent;
                obj = (JetRptObject) parent;
                if (obj == null) {
                    break;//Parent undef
                }
            }
        }
        return pagePanel;
    }

    public void updatePageStruct(JetRptReport rpt, JetRptPagePanel dstPage, Object obj) {
        // A null target, or a source that is not a JetRptPagePanel, raises
        // IllegalArgumentException.
        if (dstPage == null || obj == null || !(obj instanceof JetRptPagePanel)) {
            throw new IllegalArgumentException();
        }
        if (rpt == null) {
            // When no report is given, it is taken from dstPage's ancestors.
            rpt = JetRptReport.getReport(dstPage);
        }
        ViewLogic vl = ObjectLogicFactory.getViewLogic();
        // The target page's view component is removed before its structure is rewritten.
        vl.removeViewComponent(rpt, dstPage, true);

        // synchronize page property values.
        JetRptPagePanel srcPage = (JetRptPagePanel) obj;
        // Type and orientation are copied as new Integer values; margins and size are then copied
        // through their unit values.
        dstPage.pageType.set(Integer.valueOf(srcPage.pageType.intValue()));
        dstPage.pageOrient.set(Integer.valueOf(srcPage.pageOrient.intValue()));

        dstPage.leftmargin.setUnitValue(srcPage.leftmargin.getUnit());
        dstPage.rightmargin.setUnitValue(srcPage.rightmargin.getUnit());
        dstPage.topmargin.setUnitValue(srcPage.topmargin.getUnit());
        dstPage.bottommargin.setUnitValue(srcPage.bottommargin.getUnit());

        dstPage.width.setUnitValue(srcPage.width.getUnit());
        dstPage.height.setUnitValue(srcPage.height.getUnit());


        List myHeaders = new Vector();
        List otherHeaders = new Vector();
        List myFooters = new Vector();
        List otherFooters = new Vector();

        // Headers and footers are collected in child order, because syncSections pairs them by
        // index.
        ListIterator iter = dstPage.getChildren().listIterator();
        JetObject object = null;
        while (iter.hasNext()) {
            object = (JetObject) iter.next();
            if (object instanceof JetRptPageHeaderPanel) {
                myHeaders.add((JetRptPageHeaderPanel) object);
            } else if (object instanceof JetRptPageFooterPanel) {
                myFooters.add((JetRptPageFooterPanel) object);
            }
        }

        iter = srcPage.getChildren().listIterator();
        while (iter.hasNext()) {
            object = (JetObject) iter.next();
            if (object instanceof JetRptPageHeaderPanel) {
                otherHeaders.add((JetRptPageHeaderPanel) object);
            } else if (object instanceof JetRptPageFooterPanel) {
                otherFooters.add((JetRptPageFooterPanel) object);
            }
        }

        // Headers are matched only with headers and footers only with footers.
        syncSections(dstPage, myHeaders, otherHeaders);
        syncSections(dstPage, myFooters, otherFooters);
    }


    /**
     * Pairs sections by index and copies content into each pair; the longer side then decides what
     * happens. Example: target has 3 headers and source has 1, so header 0 is overwritten and
     * headers 1–2 are removed. Target 1 and source 3 means header 0 is overwritten and deep
     * duplicates of source headers 1–2 are added.
     */
    private void syncSections(JetRptPagePanel dstPage, List mySections, List otherSections) {
        final int mySize = mySections.size();
        final int otherSize = otherSections.size();

        final int minSize = Math.min(mySize, otherSize);

        for (int i = 0; i < minSize; ++i) {
            copySectionContent(dstPage, (JetRptSection) mySections.get(i), (JetRptSection) otherSections.get(i));
        }
        // With equal sizes this branch runs and its loop adds nothing.
        if (minSize == mySize) {
            BasicComponentLogic rol = ObjectLogicFactory.getBasicComponentLogic();
            for (int i = minSize; i < otherSize; ++i) {
                rol.add(dstPage, ((JetRptSection) otherSections.get(i)).deepDup());
            }
        } else {
            BasicComponentLogic rol = ObjectLogicFactory.getBasicComponentLogic();
            for (int i = minSize; i < mySize; ++i) {
                rol.remove((JetObject) mySections.get(i));
            }
        }
    }

    private void copySectionContent(JetRptPagePanel p, JetRptSection sectionA, JetRptSection sectionB) {
        List myChildren = sectionA.getChildren();
        final int mySize = myChildren.size();
        BasicComponentLogic rol = ObjectLogicFactory.getBasicComponentLogic();
        // Walking backwards keeps index i pointing at a child that has not yet been removed, even
        // if each removal shrinks this list.
        for (int i = mySize - 1; i >= 0; --i) {
            rol.remove((JetObject) myChildren.get(i));
        }

        List otherChildren = sectionB.getChildren();
        final int otherSize = otherChildren.size();

        for (int i = 0; i < otherSize; ++i) {
            // Source children are added as deepDup results in source order, so their positions in
            // sectionA match sectionB.
            rol.add(sectionA, (((JetObject) otherChildren.get(i)).deepDup()));
        }

        // Section width and height are copied after the content has been replaced.
        sectionA.width.setUnitValue(sectionB.width.getUnit());
        sectionA.height.setUnitValue(sectionB.height.getUnit());
    }

}
