package jet.reportLogic.objectInfo;

import jet.report.JetRptPagePanel;

/**
 * This class just store some information of page
 */
public class PageInfo
{
    /**
     * page type name
     */
    private String ivPageTypeName;

    /**
     * page orientation
     */
    private String ivOrientation;

    /**
     * page width
     */
    private int ivWidth;

    /**
     * page height
     */
    private int ivHeight;

    /**
     * top margin
     */
    private int ivTopMargin;

    /**
     * left margin
     */
    private int ivLeftMargin;

    /**
     * bottom margin
     */
    private int ivBottomMargin;

    /**
     * right margin
     */
    private int ivRightMargin;

    /**
     * default constructor
     */
    public PageInfo()
    {
    }

    /**
     * constructor
     * 
     * @param aPageTypeName
     *            the page type
     * @param aOrientation
     *            the page orientation
     * @param aWidth
     *            the page width
     * @param aHeight
     *            the page height
     * @param aTopMargin
     *            the page's top margin
     * @param aBottomMargin
     *            the page's bottom margin
     * @param aLeftMargin
     *            the page's left margin
     * @param aRightMargin
     *            the page's right margin
     */
    public PageInfo(String aPageTypeName, String aOrientation,
            int aWidth, int aHeight,
            int aTopMargin, int aBottomMargin,
            int aLeftMargin, int aRightMargin)
    {
        // The parameter order is top, bottom, left, right. The field assignments use a different
        // order, so check which argument is which when calling.
        ivPageTypeName = aPageTypeName;
        ivOrientation = aOrientation;
        ivWidth = aWidth;
        ivHeight = aHeight;
        ivTopMargin = aTopMargin;
        ivLeftMargin = aLeftMargin;
        ivBottomMargin = aBottomMargin;
        ivRightMargin = aRightMargin;
    }

    /**
     * get the page's bottom margin
     * 
     * @return the page's bottom margin
     */
    public int getBottomMargin()
    {
        return ivBottomMargin;
    }

    /**
     * set the page's bottom margin
     * 
     * @param aBottomMargin
     *            the page's bottom margin
     */
    public void setBottomMargin(int aBottomMargin)
    {
        ivBottomMargin = aBottomMargin;
    }

    /**
     * get the page's height
     * 
     * @return the page's height
     */
    public int getHeight()
    {
        return ivHeight;
    }

    /**
     * set the page's height
     * 
     * @param aHeight
     *            the page's height
     */
    public void setHeight(int aHeight)
    {
        this.ivHeight = aHeight;
    }

    /**
     * get the page's left margin
     * 
     * @return the page's left margin
     */
    public int getLeftMargin()
    {
        return ivLeftMargin;
    }

    /**
     * set the page's left margin
     * 
     * @param aLeftMargin
     *            the page's left margin
     */
    public void setLeftMargin(int aLeftMargin)
    {
        ivLeftMargin = aLeftMargin;
    }

    /**
     * get the page's orientation
     * 
     * @return the page's orientation
     */
    public String getOrientation()
    {
        return ivOrientation;
    }

    /**
     * set the page's orientation
     * 
     * @param aOrientation
     *            the page's orientation
     */
    public void setOrientation(String aOrientation)
    {
        ivOrientation = aOrientation;
    }

    /**
     * get the page's type name
     * 
     * @return the page's type name
     */
    public String getPageType()
    {
        return ivPageTypeName;
    }

    /**
     * set the page's type name
     * 
     * @param aPageTypeName
     *            the page's type name
     */
    public void setPageType(String aPageTypeName)
    {
        ivPageTypeName = aPageTypeName;
    }

    /**
     * get the page's right margin
     * 
     * @return the page's right margin
     */
    public int getRightMargin()
    {
        return ivRightMargin;
    }

    /**
     * set the page's right margin
     * 
     * @param aRightMargin
     *            the page's right margin
     */
    public void setRightMargin(int aRightMargin)
    {
        ivRightMargin = aRightMargin;
    }

    /**
     * get the page's top margin
     * 
     * @return the page's top margin
     */
    public int getTopMargin()
    {
        return ivTopMargin;
    }

    /**
     * set the page's top margin
     * 
     * @param aTopMargin
     *            the page's top margin
     */
    public void setTopMargin(int aTopMargin)
    {
        ivTopMargin = aTopMargin;
    }

    /**
     * get the page's width
     * 
     * @return the page's width
     */
    public int getWidth()
    {
        return ivWidth;
    }

    /**
     * set the page's width
     * 
     * @param aWidth
     *            the page's width
     */
    public void setWidth(int aWidth)
    {
        this.ivWidth = aWidth;
    }

    /**
     * check if this page is the same as <code>aPpanel</code>. if their attibutes of
     * page type, width, height, top margin, left margin, bottom margin and
     * right margin are the same, return true. Else return false.
     * 
     * @param aPpanel
     *            the object who will be compared with this object
     * @return if the two page are the same, return true. Else return false
     */
    public boolean equals(Object aPpanel)
    {
        // The same instance is always equal to itself, whatever its fields hold.
        if (this == aPpanel)
        {
            return true;
        }
        if (aPpanel instanceof PageInfo)
        {
            PageInfo pi = (PageInfo) aPpanel;

            // Page type names are compared with == rather than equals, so two equal names in
            // different String objects make the pages unequal. Orientation is not compared at all,
            // so pages differing only in orientation are equal.
            if ((pi.ivPageTypeName == this.ivPageTypeName) && (pi.ivWidth == this.ivWidth) && (pi.ivHeight == this.ivHeight) && (pi.ivTopMargin == this.ivTopMargin) && (pi.ivLeftMargin == this.ivLeftMargin)
                    && (pi.ivBottomMargin == this.ivBottomMargin) && (pi.ivRightMargin == this.ivRightMargin))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        // Null and objects of any other class are never equal to a PageInfo.
        return false;
    }

    /**
     * Create a copy of this object with the same data.
     */
    public Object clone()
    {
        // The copy is built field by field instead of through Object.clone. The String fields are
        // shared, which is harmless because strings cannot change.
        PageInfo pi = new PageInfo();

        pi.ivPageTypeName = this.ivPageTypeName;
        pi.ivOrientation = this.ivOrientation;

        pi.ivWidth = this.ivWidth;
        pi.ivHeight = this.ivHeight;

        pi.ivTopMargin = this.ivTopMargin;
        pi.ivLeftMargin = this.ivLeftMargin;
        pi.ivBottomMargin = this.ivBottomMargin;
        pi.ivRightMargin = this.ivRightMargin;

        return pi;
    }

    /**
     * Set all data of this object be the same as <code>aInfo</code>
     * 
     * @param aInfo
     *            the object of <code>PageInfo</code> whose data will be
     *            set to this object
     */
    public void set(PageInfo aInfo)
    {
        // Every field is overwritten, orientation included, so afterwards this object matches
        // aInfo. A null aInfo throws NullPointerException before any field changes.
        ivPageTypeName = aInfo.ivPageTypeName;
        ivOrientation = aInfo.ivOrientation;

        ivWidth = aInfo.ivWidth;
        ivHeight = aInfo.ivHeight;

        ivTopMargin = aInfo.ivTopMargin;
        ivLeftMargin = aInfo.ivLeftMargin;
        ivBottomMargin = aInfo.ivBottomMargin;
        ivRightMargin = aInfo.ivRightMargin;
    }

    /**
     * get the <code>PageInfo</code> object of a <code>JetRptPagePanel</code>
     * 
     * @param aPanel
     *            the <code>JetRptPagePanel</code> object
     * @return a <code>PageInfo</code> object that represent the specified
     *         <code>JetRptPagePanel</code> object
     */
    public static PageInfo getPageInfo(JetRptPagePanel aPanel)
    {
        PageInfo pi = new PageInfo();

        // The panel's current page type and orientation keys become the names. Every size and
        // margin comes from getUnit on the matching panel control.
        pi.ivPageTypeName = aPanel.pageType.getCurKey();
        pi.ivOrientation = aPanel.pageOrient.getCurKey();
        pi.ivWidth = aPanel.width.getUnit();
        pi.ivHeight = aPanel.height.getUnit();
        pi.ivTopMargin = aPanel.topmargin.getUnit();
        pi.ivBottomMargin = aPanel.bottommargin.getUnit();
        pi.ivLeftMargin = aPanel.leftmargin.getUnit();
        pi.ivRightMargin = aPanel.rightmargin.getUnit();

        return pi;
    }

    /**
     * Set the data of this object from a <code>JetRptPagePanel</code> object.
     * 
     * @param aPanel
     *            A <code>JetRptPagePanel</code> object
     * @see #getPageInfo(JetRptPagePanel)
     */
    public void set(JetRptPagePanel aPanel)
    {
        // This assigns the same fields as getPageInfo but fills this object in place, so existing
        // references to it see the new values.
        ivPageTypeName = aPanel.pageType.getCurKey();
        ivOrientation = aPanel.pageOrient.getCurKey();
        ivWidth = aPanel.width.getUnit();
        ivHeight = aPanel.height.getUnit();

        ivLeftMargin = aPanel.leftmargin.getUnit();
        ivTopMargin = aPanel.topmargin.getUnit();
        ivRightMargin = aPanel.rightmargin.getUnit();
        ivBottomMargin = aPanel.bottommargin.getUnit();
    }
}
