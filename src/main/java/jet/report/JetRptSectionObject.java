/*
 * Defines the section container, which holds a page panel plus section headers, footers and column
 * info as children. It walks that tree to return panels, group panels and query components in
 * layout order. The constructor creates sorting, selection, style and border-joint properties with
 * their defaults, and setEditable then locks the height. The page panel is found lazily and kept
 * in page, and most traversals start from it, so a page panel child must exist. Property indices
 * and editor groups extend the superclass's and are cached statically for all instances.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.naming.ClassType;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptSectionObject extends JetRptDataContainer
{
	public JetString noRecordTip;
	public JetBoolean compressIfNoRecord;
	public JetBoolean showSubHeaderFooter;
	public JetBoolean horizontal;
	public JetBoolean cache;
	public JetBoolean suppressEmpty;
	public JetBLColumnVector blSortBy;
	public JetVector sortBy;
	public JetVector sortOrder;

	public JetVector branch;
	public JetEnumeration selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetBoolean autoSizeBand;
	public JetString styleFile;
	public JetBoolean styleInherit;
	public JetVector styleList;
	private JetBoolean canExpandData;//是否在扩展报表时，自动扩展数据
	
	/**
	 * Holds the result of getPage or the panel given to setPage; it is null until one of them
	 * runs.
	 */
	private	JetRptSectionPagePanel page = null;
	//边界样式属性
	private JetNumber borderJoint;
	private JetUnitNumber borderRoundJointRadius;
	
	public JetRptSectionObject(){
		initProperties();
		setObjectType(45);
	}
		
	/**
	 * 屏蔽一部分属性的编辑
	 */
	public void setEditable()
	{
		super.setEditable();
    	// Applied after the superclass editing setup.
    	lockHeight();
	}
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(getClass().getName());
	}

	public JetRptSectionPagePanel getPage() {
		// Searches children from the end, so the last page panel child wins. Once found it is
		// kept; if there is none, null is returned and the search runs again on the next call.
		if (page == null) {
			Vector children = getChildren();
			int i = children.size();
			while (i-- > 0) {
				if (children.elementAt(i) instanceof JetRptSectionPagePanel) {
					page = (JetRptSectionPagePanel)children.elementAt(i);
					break;
				}
			}
		}
		return page;
	}

	public void setPage(JetRptSectionPagePanel p){
		page=p;
		// The panel is also appended to the children so that child-based traversals see it.
		getChildren().addElement(p);
	}
	
	public Vector getSections()
	{
		// Orders bands as laid out: direct section headers first, then each page panel's flattened
		// content, then direct section footers. For example, children [footer, page, header] give
		// header, the page bands, footer.
		Vector vec = new Vector();
		Object obj = null;
		Vector children = getChildren();

		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptSectionHeader) {
				vec.add(obj);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptSectionPagePanel) {
				addPanels((JetRptBreakContainer) obj, vec);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptSectionFooter) {
				vec.add(obj);
			}
		}
		return vec;
	}

	private void addPanels(JetRptBreakContainer parent, Vector childrenvec){
		// Flattens one break container in three passes: its header panels, then its detail panels
		// and nested containers' content in child order, then its footer panels.
		Vector children = parent.getChildren();
		Object obj = null;
		int len = children.size();
		
		for (int i = 0; i < len; i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptHeaderPanel) {
				childrenvec.addElement(obj);
			}
		}
		for (int i = 0; i < len; i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptBreakContainer) {
				addPanels((JetRptBreakContainer) obj, childrenvec);
			} else if (obj instanceof JetRptDetailPanel) {
				childrenvec.addElement(obj);
			}
		}
		for (int i = 0; i < len; i++) {
			obj = children.elementAt(i);
			if (obj instanceof JetRptFooterPanel) {
				childrenvec.addElement(obj);
			}
		}
	}

	/**
	 * 逐层获取嵌套的组面板：找到组面板后转入其子对象继续查找
	 */
	public Vector getGroupPanels(){
		Vector vec = new Vector();
		Enumeration e = getPage().getChildren().elements();
		Object obj = null;
		while(e.hasMoreElements()){
			obj = e.nextElement();
			if(obj instanceof JetRptGroupPanel){
				vec.addElement((JetRptGroupPanel)obj);
				// Swapping the enumeration continues the search only inside the group just found,
				// so later siblings at that level are not visited and a single chain of nested
				// groups is returned.
				e = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return vec;
	}

	//嵌套的组面板中任一isSecurity()为true即返回true
	public boolean isSecurity() {
		// Covers every group panel at any depth, not only one nested chain, and stops at the first
		// one that reports security.
		Vector grps = getParallelGroupPanels();
		JetRptGroupPanel grpPanel;
		int size = grps.size();
		while (--size >= 0) {
			grpPanel = (JetRptGroupPanel) grps.elementAt(size);
			if (grpPanel.isSecurity()) {
				return true;
			}
		}
		return false;
	}

	//获得所有并行Group
	public Vector getParallelGroupPanels()
	{
		// Depth-first pre-order, with each group added before its nested groups; for example, page
		// children G1 containing G2, then G3, give G1, G2, G3.
		Vector vec = new Vector();
		Object obj = null;
		Vector children = getPage().getChildren();

		for (int i = 0; i < children.size(); i++)
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel)
			{
				vec.addElement((JetRptGroupPanel)obj);
				getParallelGroupPanels((JetRptGroupPanel)obj,vec);
			}
		}
		return vec;
	}
	public void getParallelGroupPanels(JetRptGroupPanel parent,Vector childrenvec)
	{
		// Appends the nested groups of parent into childrenvec, each one before its own nested
		// groups.
		Vector children = parent.getChildren();
		Object obj = null;
					
		for (int i = 0; i < children.size(); i++) 
		{
			obj = children.elementAt(i);
			if (obj instanceof JetRptGroupPanel) 
			{
				childrenvec.addElement((JetRptGroupPanel)obj);
				getParallelGroupPanels((JetRptGroupPanel)obj,childrenvec);
			}
		}
	}
	public Vector getGroupSecsVec()
	{
		// Keeps only the group header and footer panels from getSections, in that layout order.
		Vector vGroups = new Vector();		
		Vector v = getSections();
		int len = v.size();
		Object sec ;
        for(int i=0; i<len; i++){
            sec = v.elementAt(i);
            if(sec instanceof JetRptGroupFooterPanel ||
               sec instanceof JetRptGroupHeaderPanel){
                vGroups.addElement(sec);
            }
        }
		return vGroups;
	}

	//获得所有的QueryComponent
	public Vector getQueryCompnents()
	{
		Vector vec = new Vector();
		Vector tmpvec;
		Vector children = getSections();

		for (int i = 0; i < children.size(); i++)
		{
			// Every entry of getSections is cast to JetRptSection, so each band there must be one.
			// Query components are concatenated section by section.
			tmpvec = ((JetRptSection)children.elementAt(i)).getQueryCompoents();
			for(int j=0;j<tmpvec.size();j++)
				vec.addElement(tmpvec.elementAt(j));
		}
		return vec;
	}

	public JetRptSectionColumnInfo getSectionColumnInfo(){
		Vector vec = getChildren();
		Object obj;
		// Scans from the end, so the last column-info child is returned; null when there is none.
		for(int i=vec.size();i-->0;){
			obj = vec.get(i);
			if(obj instanceof JetRptSectionColumnInfo)
				return (JetRptSectionColumnInfo)obj;
		}
		return null;
	}
	
	/**
	 * 获取直接子对象中的Geometryobject
	 */
	public List getGeometryObjects(){
		// Only direct children are checked, so geometry objects inside bands are not included.
		List vec = new Vector();
		Vector childrenvec = getChildren();
		int size = childrenvec.size();
		for(int i=0; i<size; i++){			
			Object obj = childrenvec.get(i);
			if(obj instanceof JetRptGeometryObject){
				vec.add((JetRptGeometryObject)obj);
			}
		}
		return vec;
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		// Built once under the class lock. New names take indices in put order, starting at the
		// superclass map size; for example, a superclass size of 40 gives CompressIfNoRecord 40
		// and RoundJointRadius 59.
		if(indecialMapCache==null)
		{
	        synchronized(getClass())
			{
				if(indecialMapCache==null)
				{
					HashMap map2 = new HashMap();
					HashMap field2 = super.getIndecialMap();
					map2.putAll(field2);
					int iFields = field2.size();
	
						// 序号紧接超类映射的大小依次递增
						map2.put("CompressIfNoRecord",new Integer(iFields++));
						map2.put("SelectStartPosition",new Integer(iFields++));
						map2.put("StyleInherit",new Integer(iFields++));
						map2.put("NoRecordTip",new Integer(iFields++));
						map2.put("Branch",new Integer(iFields++));
						map2.put("Horizontal",new Integer(iFields++));
						map2.put("SortOrder",new Integer(iFields++));
						map2.put("StyleFile",new Integer(iFields++));
						map2.put("StyleList",new Integer(iFields++));
						map2.put("SuppressEmpty",new Integer(iFields++));
						map2.put("SelectType",new Integer(iFields++));
						map2.put("AutoSizeBand",new Integer(iFields++));
						map2.put("BLSortBy",new Integer(iFields++));
						map2.put("Cache",new Integer(iFields++));
						map2.put("ShowSubHeaderFooter",new Integer(iFields++));
						map2.put("SortBy",new Integer(iFields++));
	                    
                        map2.put("SelectN",new Integer(iFields++));
                        //是否可以扩展对象
                        map2.put("canExpandData",new Integer(iFields++));
                        map2.put("BorderJoint",new Integer(iFields++));
                        map2.put("RoundJointRadius",new Integer(iFields++));
						
						indecialMapCache = map2;
				}
			}
		}
		return indecialMapCache;
	}

	private void initProperties(){
		noRecordTip = new JetString(this, "NoRecordTip");
		compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
		showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
		horizontal = new JetBoolean(this, "Horizontal");
		// Cache, AutoSizeBand and StyleInherit default to true; SelectN starts at -1 and
		// SelectStartPosition at 1.
		cache = new JetBoolean(this, "Cache", true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		blSortBy = new JetBLColumnVector(this, "BLSortBy");
		sortBy = new JetColumnVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		branch = new JetVector(this, "Branch");

		selectType = new JetEnumeration(this, "SelectType", 87);
		selectN = new JetNumber(this, "SelectN", -1);
		selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
		autoSizeBand = new JetBoolean(this,"AutoSizeBand", true);
		styleList = new JetVector(this, "StyleList");
		styleFile = new JetString(this, "StyleFile");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
        
        // Height is locked here only when it exists; setEditable locks it again through
        // lockHeight.
        if(height!=null)
            height.setEditFlag(0);
        anchor.set(true);
        cache.setCanChangeByOthers(false);
        // SelectType is set to 0 after construction, and Cache and StyleFile are marked so other
        // objects cannot change them.
        selectType.set(new Integer(0));
        styleFile.setCanChangeByOthers(false);
        
        canExpandData = new JetBoolean(this,"canExpandData",false);
        
        // BorderJoint is edited with a combo offering only 0 and 1, defaults to 0, and has
        // setCanChangeByBL, ByOthers and ByFmtt all turned off.
        borderJoint = new JetNumber(this,"BorderJoint",0);
        borderJoint.setCanChangeByBL(false);
        borderJoint.setCanChangeByOthers(false);
        borderJoint.setCanChangeByFmtt(false);
        borderJoint.setEditorType(JetNumber.COMBO_EDITOR);
        Vector vChoice = new Vector(2);
        vChoice.add(Integer.valueOf(0));
        vChoice.add(Integer.valueOf(1));
        borderJoint.setPropertyChoice(vChoice);
        // RoundJointRadius defaults to 0.05 inch converted into report units.
        borderRoundJointRadius = new JetUnitNumber(this,"RoundJointRadius",ValueToUnit.convertInchToUnit(0.05));
	}
    
    /**
     * 把Section的高度锁定。
     */
    private void lockHeight(){
        height.setEditFlag(0);
    }

	//---- 缓存当前用户属性组信息.
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc()
	{
		if (!bEditable)
			return null; // do not support.

		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		// Built once into a static copy. The Others, Border and Accessibility groups are read from
		// the superclass groups and must be present, while TOC is added new.
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null)
		{
			propGrpsDescCache = new HashVector();
		}

		String strOthers = "Others";
		List vecOthers = (List) propGrpsDescCache.get(strOthers);

		vecOthers.add("Cache");
		vecOthers.add("SuppressEmpty");
		
		//添加 TOC属性组
		final String toc = "TOC";
		List vecTOC = new Vector();
		// The list is stored before it is filled. Because the same list object is stored, the
		// later adds still show in the cache.
		propGrpsDescCache.put(toc, vecTOC);
		vecTOC.add("TOCAnchor");
		vecTOC.add("AnchorDispValue");
		
		// 添加边界样式属性
		String border = "Border";
		List vecBorder = (List) propGrpsDescCache.get(border);
		vecBorder.add("BorderJoint");
		vecBorder.add("RoundJointRadius");
		
		// 添加"ExternalID、Lang"属性
		final String strAccessibility = "Accessibility";
		List vecAccessibility = (List) propGrpsDescCache.get(strAccessibility);
		vecAccessibility.add("ExternalID");
		vecAccessibility.add("Lang");

		// 重新把"access"属性组置于HashVector的末尾
		propGrpsDescCache.remove(strAccessibility); // 先移除
		propGrpsDescCache.put(strAccessibility, vecAccessibility); // 再添加
		return propGrpsDescCache;
	}

	public int getBorderJointType(){
	    // Returns the BorderJoint value, which is 0 unless changed.
	    return borderJoint.intValue();
	}
	public JetUnitNumber getBorderRoundJointRadiusProperty(){
	    return this.borderRoundJointRadius;
	}

}
