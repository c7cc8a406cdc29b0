package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public interface PageLogic {
    /**
     * Returns null when no data container is found for the page.
     */
    DataSet getDataSetOfPage(JetRptPagePanel page);

    /**
     * 获取页对应的数据容器。
     * @param page 要获取数据容器的页。
     * @return 指定页对应的数据容器。
     */
    JetRptDataContainer getDataContainer(JetRptPagePanel page, boolean requireUses);

    /**
     * Report-level page panels take precedence. Only when there are none is the page of the first
     * section object in the report body used.
     */
    Vector getPagePanels(JetRptReport rpt);

    /**
     * Check whether this object is contained in a page, i.e. in a PageHeader/PageFooter
     * or after a PageStart.
     *
     * @param rptObject object in report design tree structure
     * @return true for PageHeader/PageFooter and objects contained in a page, otherwise false.
     */
    boolean isContainedInPage(JetRptObject rptObject);

    /**
     * Returns null for an object without a JetRptObject parent, or for one placed under an LCBody
     * or LCConfiguration.
     */
    JetRptPagePanel getPage(JetRptObject object);

    /**
     * 更新页结构，使页结构同srcPage一致。
     * 若srcPage下有Section，对应的页上也需要有；否则，删除多余的。
     * @param rpt 页所在的report,若为null，则将从dstPage的ancestor中取得
     * @param dstPage 要更新的页。
     * @param srcPage 源页
     */
    void updatePageStruct(JetRptReport rpt, JetRptPagePanel dstPage, Object srcPage);
}
