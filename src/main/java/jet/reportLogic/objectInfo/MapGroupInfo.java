/*
 * Builds a GroupInfo with a null BL name. Each constructor picks a group type: 0 for a plain sort
 * order, 1 for a list of sort infos, 2 for a specified-value option. The summary fields are kept
 * as the display infos of a single footer.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

public class MapGroupInfo extends GroupInfo {

    public MapGroupInfo(String groupBy, int sortOrder) {
        super(null, groupBy, sortOrder);
        super.setGroupType(0);
    }

    /**
     * Passes sort type 0 to the parent constructor, which sets an AdvanceOption before the sort
     * infos are applied.
     */
    public MapGroupInfo(String groupBy, Vector sortInfos) {
        super(null, groupBy, 0);
        super.setSortInfos(sortInfos);
        super.setGroupType(1);
    }

    public MapGroupInfo(String groupBy, SpecifieldOption specOption) {
        super(null, groupBy, 0);
        super.setSpecOption(specOption);
        super.setGroupType(2);
    }

    public MapGroupInfo(String groupBy, int sortOrder, AdvanceOption advOption) {
        super(null, groupBy, sortOrder);
        super.setAdvOption(advOption);
        super.setGroupType(0);
    }

    public MapGroupInfo(String groupBy, Vector sortInfo, AdvanceOption advOption) {
        super(null, groupBy, 0);
        super.setSortInfos(sortInfo);
        super.setAdvOption(advOption);
        super.setGroupType(1);
    }

    public String getGroupBy() {
        return super.getGroupFieldName();
    }

    public int getGroupOrder() {
        return super.getSortType();
    }

    /**
     * Returns the first footer's live display list, so changes to it go into the footer. If there
     * is no footer yet, it creates an empty one and adds it, which means even a read changes the
     * group.
     */
    public Vector getSummaryInfos() {
        if (super.getFooterInfos().size() > 0) {
            return ((FooterInfo) super.getFooterInfo(0)).getDisplayInfos();
        }
        Vector vecSummary = new Vector();
        super.addFooterInfo(new FooterInfo(vecSummary));

        return vecSummary;
    }

    /**
     * Removes all existing footers and leaves exactly one, built on the given vector.
     */
    public void setSummaryInfos(Vector summaryInfos) {
        super.clearFooterInfos();
        super.addFooterInfo(new FooterInfo(summaryInfos));
    }
}
