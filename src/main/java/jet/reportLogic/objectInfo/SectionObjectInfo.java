/*
 * Holds the layout model of one report section: a data set and filter, four lists of headers and
 * footers, and an ordered tree of GroupInfo and DetailInfo children, plus size, orientation, style
 * and sort settings. Every constructor delegates to the eight-argument one. That constructor
 * stores each list and makes this object the parent of each header, footer, group and detail it
 * receives. Headers and footers also get a type tag, 0 for the page lists and 2 for the section
 * lists. The header, footer and child setters and add methods repeat that tagging, and getRowInfo
 * and getGroupInfos walk the tree recursively to flatten it.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

public class SectionObjectInfo {
	/**
	 * Static, so it is shared by every instance; changing it alters the total that
	 * getAllSeparatorWidth returns for all sections at once.
	 */
	public static int separatorWidth = 240;
	/**
	 * When true, getAllSeparatorWidth counts invisible sections too, so their invisible flag has
	 * no effect on the total.
	 */
	public static boolean countInvisibleSection = true;
	private int height;
	private int width;
	private boolean horizontal;
	private IExpression filter;
	private boolean inheritDataSet;
	private JetRptDataSet dataSet;
	private PageInfo pageInfo;

	// backs getPageHeaderInfos()
	private Vector footerInfos;
	// backs getPageFooterInfos()
	private Vector headerInfos;
	// backs getHeaderInfos()
	private Vector pageFooterInfos;
	// backs getFooterInfos()
	private Vector pageHeaderInfos;

	
	/**
	 * Ordered GroupInfo and DetailInfo entries; a GroupInfo may hold further children, which
	 * getRowInfo and getGroupInfos recurse into.
	 */
	private Vector children;
	private AdvanceOption advOption;
	/**
	 * Starts null and no constructor creates it, so setSortInfos must supply a Vector before any
	 * add, get, remove or clear call on sort infos.
	 */
	private Vector sortInfos;
	private String style;
	private boolean styleInherit = true;
	private boolean clearCurStyle = false;
	private boolean alignSummaryVertically = false;
	private Object parent;
	private boolean initialInfo = true;


	/**
	 * Starts with no data set or filter, five empty lists and horizontal set to false.
	 */
	public SectionObjectInfo() {
		this(null, null, new Vector(),new Vector(),new Vector(),new Vector(),new Vector(),
				false);
	}

	public SectionObjectInfo(JetRptDataSet dataSet) {
		this(dataSet, null, new Vector(),new Vector(),new Vector(),new Vector(),new Vector(),
				false);
	}

	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter) {
		this(dataSet, filter, new Vector(),new Vector(),new Vector(),new Vector(),new Vector(),
				false);
	}

	/**
	 * Only the child list is supplied; the four header and footer lists start empty.
	 */
	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter,
			Vector children, boolean horizontal) {
		this(dataSet, filter, new Vector(),new Vector(),new Vector(),new Vector(),children,
				horizontal);
	}

	/**
	 * The given header and footer lists become the section-level lists; the page-level lists start
	 * empty.
	 */
	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter,
			Vector headerInfos, Vector footerInfos, Vector children, boolean horizontal) {
		this(dataSet, filter, headerInfos,footerInfos,new Vector(),new Vector(),children,
				horizontal);
	}
	
	
	/**
	 * Stores the passed Vectors themselves rather than copies, so later changes by the caller show
	 * through. The header and footer lists may be null, but children must not be, because its loop
	 * has no null check. Header lists must hold only HeaderInfo and footer lists only FooterInfo,
	 * or the cast throws ClassCastException.
	 */
	public SectionObjectInfo(JetRptDataSet dataSet, IExpression filter, Vector headerInfos,
			Vector footerInfos, Vector pageHeaderInfos, Vector pageFooterInfos, Vector children, boolean horizontal) {
		// Set to true whether or not a data set was passed.
		inheritDataSet = true;
		this.dataSet = dataSet;
		this.filter = filter;
		//pageHeader
		this.footerInfos = pageHeaderInfos;
		// Tag 0 marks page-level entries; the section-level loops below use tag 2.
		for (int i = 0; pageHeaderInfos != null && i < pageHeaderInfos.size(); i++) {
			HeaderInfo info = (HeaderInfo) pageHeaderInfos.get(i);
			info.setParent(this);
			info.setHeaderType(0);
		}		
		//pageFooter
		this.headerInfos = pageFooterInfos;
		for (int i = 0; pageFooterInfos != null && i < pageFooterInfos.size(); i++) {
			FooterInfo info = (FooterInfo) pageFooterInfos.get(i);
			info.setParent(this);
			info.setFooterType(0);
		}
		//Header
		this.pageFooterInfos = headerInfos;
		for (int i = 0; headerInfos != null && i < headerInfos.size(); i++) {
			HeaderInfo info = (HeaderInfo) headerInfos.get(i);
			info.setParent(this);
			info.setHeaderType(2);
		}
		//Footer
		this.pageHeaderInfos = footerInfos;
		for (int i = 0; footerInfos != null && i < footerInfos.size(); i++) {
			FooterInfo info = (FooterInfo) footerInfos.get(i);
			info.setParent(this);
			info.setFooterType(2);
			
		}
		
		// Only GroupInfo and DetailInfo children get their parent set; any other object is stored
		// untouched.
		this.children = children;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);

			if (o instanceof GroupInfo) {
				((GroupInfo) o).setParent(this);
			} else if (o instanceof DetailInfo) {
				((DetailInfo) o).setParent(this);
			}

		}
		this.horizontal = horizontal;
		// Each instance gets its own AdvanceOption, so options are shared only if setAdvOption
		// passes the same object to several sections.
		advOption = new AdvanceOption();
	}

	/**
	 * Builds nothing itself: the result comes entirely from the section logic that
	 * ObjectLogicFactory returns.
	 */
	public static SectionObjectInfo getSectionObjectInfo(JetRptSectionObject object) {
		return ObjectLogicFactory.getSectionObjectLogic()
				.getSectionObjectInfo(object);
	}

	/**
	 * Adds separatorWidth once per section and skips invisible sections only when
	 * countInvisibleSection is false. With 3 sections, one of them invisible, and the default
	 * width 240, the total is 720 when invisible sections count and 480 when they do not.
	 */
	public static int getAllSeparatorWidth(JetRptSectionObject object) {
		int total = 0;
		Vector sections = object.getSections();
		int size = sections.size();
		for (int index = 0; index < size; ++index) {
			// The invisible flag is unboxed before the || check, so each section needs a non-null
			// invisible value.
			if (!((JetRptSection) sections.get(index)).invisible.booleanValue()
					|| countInvisibleSection) {
				total += separatorWidth;
			}
		}
		return total;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(JetRptDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public AdvanceOption getAdvOption() {
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption) {
		this.advOption = advOption;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public Vector getSortInfos() {
		return sortInfos;
	}

	public void setSortInfos(Vector sortInfos) {
		this.sortInfos = sortInfos;
	}

	public void addSortInfo(int index, SortInfo info) {
		sortInfos.add(index, info);
	}

	public boolean addSortInfo(SortInfo info) {
		return sortInfos.add(info);
	}

	public void clearSortInfos() {
		sortInfos.clear();
	}

	public SortInfo getSortInfo(int index) {
		return (SortInfo) sortInfos.get(index);
	}

	public SortInfo removeSortInfo(int index) {
		return (SortInfo) sortInfos.remove(index);
	}

	public boolean removeSortInfo(SortInfo info) {
		return sortInfos.remove(info);
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * children type: 1,GroupInfo 2,DetailInfo
	 * 
	 * @param children
	 */
	public void setChildren(Vector children) {
		this.children = children;
		// Unlike the constructor, this accepts a null list and stores it.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof GroupInfo) {
				((GroupInfo) o).setParent(this);
			} else if (o instanceof DetailInfo) {
				((DetailInfo) o).setParent(this);
			}
		}
	}

	/**
	 * The parent is set before inserting, so if the index is out of range the add throws but the
	 * child still points at this object.
	 */
	public void addChild(int index, Object child) {
		if (child instanceof GroupInfo) {
			((GroupInfo) child).setParent(this);
		} else if (child instanceof DetailInfo) {
			((DetailInfo) child).setParent(this);
		}
		children.add(index, child);
	}

	public boolean addChild(Object child) {
		if (child instanceof GroupInfo) {
			((GroupInfo) child).setParent(this);
		} else if (child instanceof DetailInfo) {
			((DetailInfo) child).setParent(this);
		}
		return children.add(child);
	}

	public void clearChildren() {
		children.clear();
	}

	public Object getChild(int index) {
		return children.get(index);
	}

	/**
	 * Removing a child does not clear its parent reference.
	 */
	public Object removeChild(int index) {
		return children.remove(index);
	}

	public boolean removeChild(Object child) {
		return children.remove(child);
	}

	
	/**
	 * Returns the section-level footers, tagged 2.
	 */
	public Vector getFooterInfos() {
		return pageHeaderInfos;
	}

	/**
	 * There is no null check here, so null throws NullPointerException, unlike setHeaderInfos.
	 * Each entry must be a FooterInfo.
	 */
	public void setFooterInfos(Vector pageHeaderInfos) {
		for(int i=0;i<pageHeaderInfos.size();i++){
			FooterInfo info = (FooterInfo) pageHeaderInfos.get(i);
			info.setParent(this);
			info.setFooterType(2);
		}
		// Assigned after the loop. If an element fails the cast, the old list stays in place, but
		// the elements before it have already been re-tagged.
		this.pageHeaderInfos  = pageHeaderInfos;
	}

	/**
	 * Section footers are tagged 2, the same as in the constructor and setFooterInfos.
	 */
	public void addFooterInfo(int index, FooterInfo info) {
		info.setParent(this);
		info.setFooterType(2);
		pageHeaderInfos.add(index, info);
	}

	public boolean addFooterInfo(FooterInfo info) {
		info.setParent(this);
		info.setFooterType(2);
		return pageHeaderInfos.add(info);
	}

	public void clearFooterInfos() {
		pageHeaderInfos.clear();
	}

	public FooterInfo getFooterInfo(int index) {
		return (FooterInfo) pageHeaderInfos.get(index);
	}

	public FooterInfo removeFooterInfo(int index) {
		return (FooterInfo) pageHeaderInfos.remove(index);
	}

	public boolean removeFooterInfo(FooterInfo info) {
		return pageHeaderInfos.remove(info);
	}

	
	
	/**
	 * Returns the section-level headers, tagged 2.
	 */
	public Vector getHeaderInfos() {
		return pageFooterInfos;
	}

	/**
	 * Null is accepted and stored here; later add, get, clear or getRowInfo calls would then
	 * throw.
	 */
	public void setHeaderInfos(Vector pageFooterInfos) {
		for(int i=0;pageFooterInfos!=null && i<pageFooterInfos.size();i++){
			HeaderInfo info = (HeaderInfo) pageFooterInfos.get(i);
			info.setParent(this);
			info.setHeaderType(2);	
		}
		this.pageFooterInfos = pageFooterInfos;
	}

	public void addHeaderInfo(int index, HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(2);
		pageFooterInfos.add(index, info);
	}

	public boolean addHeaderInfo(HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(2);
		return pageFooterInfos.add(info);
	}

	public void clearHeaderInfos() {
		pageFooterInfos.clear();
	}

	public HeaderInfo getHeaderInfo(int index) {
		return (HeaderInfo) pageFooterInfos.get(index);
	}

	public HeaderInfo removeHeaderInfo(int index) {
		return (HeaderInfo) pageFooterInfos.remove(index);
	}

	public boolean removeHeaderInfo(HeaderInfo info) {
		return pageFooterInfos.remove(info);
	}

	
	
	//Page Header/Footer
	
	public Vector getPageFooterInfos() {
		return headerInfos;
	}

	/**
	 * There is no null check, as in setFooterInfos; entries are tagged 0 as page footers.
	 */
	public void setPageFooterInfos(Vector headerInfos) {
		for(int i=0;i<headerInfos.size();i++){
			FooterInfo info = (FooterInfo) headerInfos.get(i);
			info.setParent(this);
			info.setFooterType(0);
		}
		this.headerInfos  = headerInfos;
	}

	public void addPageFooterInfo(int index, FooterInfo info) {
		info.setParent(this);
		info.setFooterType(0);
		headerInfos.add(index, info);
	}

	public boolean addPageFooterInfo(FooterInfo info) {
		info.setParent(this);
		info.setFooterType(0);
		return headerInfos.add(info);
	}

	public void clearPageFooterInfos() {
		headerInfos.clear();
	}

	public FooterInfo getPageFooterInfo(int index) {
		return (FooterInfo) headerInfos.get(index);
	}

	public FooterInfo removePageFooterInfo(int index) {
		return (FooterInfo) headerInfos.remove(index);
	}

	public boolean removePageFooterInfo(FooterInfo info) {
		return headerInfos.remove(info);
	}

	
	
	/**
	 * Returns the page headers, tagged 0.
	 */
	public Vector getPageHeaderInfos() {
		return footerInfos;
	}

	public void setPageHeaderInfos(Vector footerInfos) {
		// Each header gets this object as its parent and is tagged as a page header.
		for(int i=0;footerInfos!=null && i<footerInfos.size();i++){
			HeaderInfo info = (HeaderInfo) footerInfos.get(i);;
			info.setParent(this);
			info.setHeaderType(0);
		}
		this.footerInfos =footerInfos;
	}

	public void addPageHeaderInfo(int index, HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(0);
		footerInfos.add(index, info);
	}

	public boolean addPageHeaderInfo(HeaderInfo info) {
		info.setParent(this);
		info.setHeaderType(0);
		return footerInfos.add(info);
	}

	public void clearPageHeaderInfos() {
		footerInfos.clear();
	}

	public HeaderInfo getPageHeaderInfo(int index) {
		return (HeaderInfo) footerInfos.get(index);
	}

	public HeaderInfo removePageHeaderInfo(int index) {
		return (HeaderInfo) footerInfos.remove(index);
	}

	public boolean removePageHeaderInfo(HeaderInfo info) {
		return footerInfos.remove(info);
	}
	
	
	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean clearCurStyle) {
		this.clearCurStyle = clearCurStyle;
	}

	public boolean isAlignSummaryVertically() {
		return alignSummaryVertically;
	}

	public void setAlignSummaryVertically(boolean alignSummaryVertically) {
		this.alignSummaryVertically = alignSummaryVertically;
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * Flattens the whole section into display order: section headers, page headers, the child tree
	 * depth-first, page footers, then section footers. With header H, page header PH, children [G
	 * with headers GH, children [D], footers GF] and footer F, the result is H, PH, GH, D, GF, F.
	 */
	public Vector getRowInfo() {
		// If any of the four header and footer lists is null, addAll throws, so all four must be
		// set.
		final Vector rowInfos = new Vector(0);

		rowInfos.addAll(getHeaderInfos());
		rowInfos.addAll(getPageHeaderInfos());

		collectRowInfos(rowInfos, getChildren());

		rowInfos.addAll(getPageFooterInfos());
		rowInfos.addAll(getFooterInfos());

		return rowInfos;
	}

	/**
	 * Appends to the given Vector in place. A group contributes its own headers, then its children
	 * recursively, then its footers. HeaderInfo and FooterInfo entries in a child list keep their
	 * position, and objects of any other type are dropped.
	 */
	private void collectRowInfos(Vector rowInfos, Vector children) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof HeaderInfo) {
				rowInfos.add(o);
			} else if (o instanceof FooterInfo) {
				rowInfos.add(o);
			} else if (o instanceof DetailInfo) {
				rowInfos.add(o);
			} else if (o instanceof GroupInfo) {
				rowInfos.addAll(((GroupInfo) o).getHeaderInfos());
				collectRowInfos(rowInfos, ((GroupInfo) o).getChildren());
				rowInfos.addAll(((GroupInfo) o).getFooterInfos());
			}
		}
	}

	/**
	 * Returns every GroupInfo at any depth in pre-order, leaving out DetailInfo entries. For
	 * children [G1, G3], where G1 holds [G2, D], the result is G1, G2, G3.
	 */
	public Vector getGroupInfos() {
		return collectGroupInfos(getChildren());
	}

	/**
	 * Builds a new Vector at each level and merges it into the caller's, so the result never
	 * aliases a child list of the tree.
	 */
	private Vector collectGroupInfos(Vector children) {
		final Vector groupInfos = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.get(i);
			if (o instanceof GroupInfo) {
				groupInfos.add(o);
				groupInfos.addAll(collectGroupInfos(((GroupInfo) o)
						.getChildren()));
			}
		}
		return groupInfos;
	}

	public boolean isInitialInfo() {
		return initialInfo;
	}

	public void setInitialInfo(boolean initialInfo) {
		this.initialInfo = initialInfo;
	}
}
