package jet.export.excel.imp.xls;

import jet.export.excel.api.HyperLink;

/**
 * Holds the link string, tooltip and type of a hyperlink.
 */
public class HyperLinkInfo implements HyperLink {
    private String linkString;
    private String toolTip;
    /**
     * Starts non-reusable, so a new object keeps its data until marked.
     */
    private boolean canBeReused = false;
    private int type;  // type of link info

    HyperLinkInfo(String lnk, String tip, int type){
        setLinkString(lnk);
        this.toolTip = tip;
        this.type = type;
    }

    /**
     * Sets the url
     */
    void setLinkString(String v){
        this.linkString = v;
    }

    /**
     * Gets the url
     */
    @Override
    public String getLinkString(){
        return linkString;
    }

    /**
     * Sets the type of the hyperlink.
     */
    void setType(int type){
        this.type = type;
    }

    /**
     * Gets the type of the excel hyperlink.
     */
    @Override
    public int getType(){
        return type;
    }

    /**
     * Sets the tip to show when the cursor over the cell.
     */
    void setToolTip(String tip){
        this.toolTip = tip;
    }

    /**
     * Gets the tip to show when the cursor over the cell.
     */
    @Override
    public String getToolTip(){
        return toolTip;
    }

    /**
     * Marks whether this object can be reused; clears its data when it can.
     */
    public void setCanBeReuse(boolean flag){
        // Marking reusable clears the link string and tip but keeps the type; passing false keeps
        // all data.
        canBeReused = flag;
        if(isReusable()){
            clear();
        }
    }

    private void clear(){
        linkString = null;
        toolTip = null;
    }

    boolean isReusable(){
        return canBeReused;
    }

    /**
     * The copy carries link, tip and type but not the reusable flag, which starts false.
     */
    HyperLinkInfo copy(){
        return new HyperLinkInfo(linkString, toolTip, type);
    }
}
