package jet.rptservice.pub;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.util.ReportTools;
import jet.util.TreeIterater;

/**
 * 报表内直接操作界面的信息
 *
 */
public class ReportDirectInfo {
	private RptSetDirectInfo rptSetInfo;
	private String rptName;
	private Vector childElements;
	
	ReportDirectInfo( ) {
	}
	
	public ReportDirectInfo(RptSetDirectInfo rptSetInfo, String rptName) {
		this.rptSetInfo = rptSetInfo;
		this.rptName = rptName;
	}
	private Hashtable addedElements = new Hashtable();

	private Hashtable mergedSubDcInstNames = new Hashtable();
	private DataConatinerStructureNode rootNode = null;	//DataContainer的结构树
	
	private Hashtable containerDirectInfos = new Hashtable();	//DataContainer到其详细信息的映射

	private Hashtable subRptParams = new Hashtable();
	private Vector subRptLinkParams = new Vector();	//子报表LinkParameterField
	private Vector subRptReturnValues = new Vector();
	private Hashtable subRptAvlGrp = new Hashtable();
	private Hashtable paramToSubRpt = new Hashtable();
	private Hashtable subRptImpParmVal = new Hashtable();
	private Hashtable subRptParmLAuto = new Hashtable();
	private Vector groupParams = new Vector();

	private Hashtable browsSortContainer = new Hashtable();
	private Hashtable browseFilter = new Hashtable();

	public String getRptName() {
		return rptName;
	}
	
	public ReportDirectInfo cloneIt(RptSetDirectInfo rptSetInfo) {
		ReportDirectInfo rsi = (ReportDirectInfo)clone(rptSetInfo);
		return rsi;		
	}

	public Object clone(RptSetDirectInfo rptSetInfo) {
		ReportDirectInfo rsi = new ReportDirectInfo();
		rsi.rptSetInfo = rptSetInfo;
		rsi.rptName = this.rptName;
		if (this.childElements != null) {
			rsi.childElements = (Vector)this.childElements.clone();
		}
		rsi.addedElements = (Hashtable)this.addedElements.clone();

		rsi.mergedSubDcInstNames = (Hashtable)this.mergedSubDcInstNames.clone();
		if (this.rootNode != null)
			rsi.rootNode = this.rootNode.cloneIt();

		rsi.containerDirectInfos = (Hashtable)this.containerDirectInfos.clone();

    	rsi.subRptParams = (Hashtable)this.subRptParams.clone();
    	rsi.subRptLinkParams = (Vector)this.subRptLinkParams.clone();
    	rsi.subRptReturnValues = (Vector)this.subRptReturnValues.clone();
    	rsi.subRptAvlGrp = (Hashtable)this.subRptAvlGrp.clone();
    	rsi.paramToSubRpt = (Hashtable)this.paramToSubRpt.clone();
    	rsi.subRptImpParmVal = (Hashtable)this.subRptImpParmVal.clone();
    	rsi.subRptParmLAuto = (Hashtable)this.subRptParmLAuto.clone();
    	rsi.groupParams = (Vector)this.groupParams.clone();
    	rsi.browsSortContainer = (Hashtable)this.browsSortContainer.clone();
    	rsi.browseFilter = (Hashtable)this.browseFilter.clone();

    	// 包含对象,拷贝时需要重新制造
    	JetRptReport report = rptSetInfo.getReportSet().getReport(rptName); 
    	
    	// FilterControl
    	if (this.allFilterControls != null) {
    		rsi.allFilterControls = new Vector();
    		for (Iterator iter = this.allFilterControls.iterator(); iter.hasNext();) {
    			JetRptFilterControl dc = (JetRptFilterControl) iter.next();
    			rsi.allFilterControls.add((JetRptFilterControl) report.nameToObject(dc.getInstName()));	
    		}
    	}

    	// allParameterCtrls
    	if (this.allParameterCtrls != null) {
    		rsi.allParameterCtrls = new Vector();
    		for (Iterator iter = this.allParameterCtrls.iterator(); iter.hasNext();) {
    			JetRptRefParameterField dc = (JetRptRefParameterField) iter.next();
    			rsi.allParameterCtrls.add((JetRptRefParameterField) report.nameToObject(dc.getInstName()));	
    		}
    	}
    	
    	// allParameterFields
    	if (this.allParameterFields != null) {
    		rsi.allParameterFields = new Vector();
    		for (Iterator iter = this.allParameterFields.iterator(); iter.hasNext();) {
    			JetRptParameterField dc = (JetRptParameterField) iter.next();
    			rsi.allParameterFields.add((JetRptParameterField) report.nameToObject(dc.getInstName()));	
    		}
    	}    	
    	
		return rsi;
	}
	
	
	public void setDCStructureRootNode(DataConatinerStructureNode rootNode) {
		this.rootNode =  rootNode;
	}
	
	public DataConatinerStructureNode getDCStructureRootNode() {
		return this.rootNode;
	}
	
	/**
	 * 在数据容器结构树中parent结点之下,添加新的数据容器子结点,子结点的名字为dataContainerName
	 * @param parent 父结点名字,如果parent为null时,认为相当于需要首先创建一个根结点。
	 * @param dataContainerName
	 * @return the new child node, or null if a root was created or the parent was not found
	 */
	public DataConatinerStructureNode addDataContainerStruNode(String parent, String dataContainerName) {
		if (parent == null) {	// this mean one must make a root firstly.
			this.rootNode = new DataConatinerStructureNode(dataContainerName, null);
			return null;			
		}
		DataConatinerStructureNode parentNode = this.findNode(this.rootNode, parent);
		if (parentNode == null)
			return null;
		
		DataConatinerStructureNode currentNode = new DataConatinerStructureNode(dataContainerName, parentNode);
		parentNode.addChildren(currentNode);
		
		return currentNode;
	}
	
	private DataConatinerStructureNode findNode(DataConatinerStructureNode rootNode, String nodeName) {
		if (rootNode.getDataContainerInstName().equals(nodeName)) {
			return rootNode;
		} else {
			return rootNode.findNodeByName(nodeName);	
		}
	}

	public String[] getAllDataContainerName() {
		Vector nodes = new Vector();
		TreeIterator iter = new TreeIterator(rootNode, false);
		while (iter.hasNext()) {
			nodes.addElement(((DataConatinerStructureNode)iter.next()).getDataContainerInstName());
		}
		return (String[])nodes.toArray(new String[nodes.size()]);
	}
	/**
	 * 为dataContainerName指定的数据容器指定DataContainerDirectInfo值
	 * @param dataContainerName
	 * @param containerDirectInfo
	 */
	public void setContainerDirectInfo(String dataContainerName, DataContainerDirectInfo containerDirectInfo) {
		this.containerDirectInfos.put(dataContainerName, containerDirectInfo);
	}
	
	/**
	 * 取得dataContainerName指定的数据容器指的 DataContainerDirectInfo值
	 * @param dataContainerName
	 * @return 如果没有包含对应的值,则返回null
	 */
	public DataContainerDirectInfo getContainerDirectInfo(String dataContainerName) {
		return (DataContainerDirectInfo)this.containerDirectInfos.get(dataContainerName);
	}

	/**
	 * @return Returns the subRptParams.
	 */
	public Hashtable getSubRptParams() {
		return subRptParams;
	}
	/**
	 * @return Returns the subRptLinkParams.
	 */
	public Vector getSubRptLinkParams() {
		return subRptLinkParams;
	}
	/**
	 * @return Returns the subRptReturnValues.
	 */
	public Vector getSubRptReturnValues() {
		return subRptReturnValues;
	}
	/**
	 * @return Returns the subRptAvlGrp.
	 */
	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}
	/**
	 * @return Returns the paramToSubRpt.
	 */
	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}
	/**
	 * @return Returns the subRptImpParmVal.
	 */
	public Hashtable getSubRptImpParmVal() {
		return subRptImpParmVal;
	}
	/**
	 * @return Returns the subRptParmLAuto.
	 */
	public Hashtable getSubRptParmLAuto() {
		return subRptParmLAuto;
	}
	/**
	 * @return Returns the groupParams.
	 */
	public Vector getGroupParams() {
		return groupParams;
	}
	public Hashtable getBrowsSortContainer() {
		return browsSortContainer;
	}
	public Hashtable getBrowseFilter() {
		return browseFilter;
	}

	public static DataContainerNode getDataContainerNode(JetRptReport rptModel, ReportDirectInfo rptInfo) {
		DataConatinerStructureNode rootNode = (DataConatinerStructureNode)rptInfo.getDCStructureRootNode();
		DataContainerNode rtnNode = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
		rtnNode.createIndexTable();
		for (int i = 0; i < rootNode.getChildrenCount(); i++) {
			addNode(rtnNode, rptModel, (DataConatinerStructureNode)rootNode.getChildren()[i], 1);
		}
		return rtnNode;
	}

	private static void addNode(DataContainerNode parent, JetRptReport rptModel, DataConatinerStructureNode childNode, int level) {

		JetObject _dc = rptModel.nameToObject(childNode.getDataContainerInstName());
		if (isBoundDataContainer(_dc)) {
			String dcName = childNode.getDataContainerInstName();
			JetRptDataContainer dc = (JetRptDataContainer)rptModel.nameToObject(dcName);
			JetRptDataSet boundDataSet = (JetRptDataSet)ReportTools.getDataSet(dc);
			DataContainerNode node = new DataContainerNode(dcName);
			node.setDataSet(boundDataSet);
			node.setLevel(level);
			parent.addChildren(node);
			
			for (int i = 0; i < childNode.getChildrenCount(); i++) {
				addNode(node, rptModel, (DataConatinerStructureNode)childNode.getChildren()[i], level + 1);
			}			
		} else {
			parent.addMergedSubDcInstName(_dc.getInstName());
			for (int i = 0; i < childNode.getChildrenCount(); i++) {
				addNode(parent, rptModel, (DataConatinerStructureNode)childNode.getChildren()[i], level);
			}
		}
	}

	/**
	 * @param dc the report object to check
	 * @return true if dc is a data container bound to data
	 */
	private static boolean isBoundDataContainer(JetObject dc) {
		if (dc instanceof JetRptDataContainer) {
			if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer((JetRptDataContainer)dc)) {
				return true;
			}	
		}		
		return false;
	}

	/**
	 * 内部类：Tree遍历的类 
	 *
	 */
	private class TreeIterator {
		private int index = 0;
		private Vector elements = null;		
		TreeIterator(DataConatinerStructureNode node, boolean postOrder) {
			elements = new Vector();
			collect(node, postOrder);
		}
		void collect(DataConatinerStructureNode current, boolean postOrder) {
			if (current == null)
				return ;
		
			if (!postOrder)
				elements.addElement(current);
			DataConatinerStructureNode[] children = current.getChildren();
			if (children != null)
				for (int i = 0; i < children.length; i++)
					collect(children[i], postOrder);
			if (postOrder)
				elements.addElement(current);
		}
		
		boolean hasNext() {
			return index < elements.size();
		}
		
		DataConatinerStructureNode next() {
			return (DataConatinerStructureNode)elements.elementAt(index++);
		}
		
		void reset() {
			index = 0;
		}
	}	

	
    private Hashtable htDcToFilterControls = null;
    private List allFilterControls = null;
    private List allParameterCtrls = null;
    private List allParameterFields = null;
    
    //hash table  key:dataContainerName value:List of FilterControl that apply to the dataContainer
    public Hashtable getHtDcToFilterControls()
    {
    	if (htDcToFilterControls == null)
    	{
    		htDcToFilterControls = new Hashtable();
    	
	    	List filterCtrls = this.getAllFilterControl();
	    	for (Iterator ifc = filterCtrls.iterator(); ifc.hasNext(); )
	    	{
	    		JetRptFilterControl filterControl = (JetRptFilterControl)ifc.next();
	    		JetRptReport rptModel = rptSetInfo.getReportSet().getReport(this.rptName);
	    		List containers = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(filterControl, rptModel, true); 
	    		for (Iterator idc = containers.iterator(); idc.hasNext(); )
	    		{
	    			JetRptDataContainer container = (JetRptDataContainer)idc.next();
	    			String dcName = container.getInstName();
	    			List fcs = (List)htDcToFilterControls.get(dcName);
	    			if (fcs == null)
	    			{
	    				fcs = new Vector();
	    				htDcToFilterControls.put(dcName, fcs);
	    			}
	    			fcs.add(filterControl);
	    		}
	    	}
    	}
    	return htDcToFilterControls;
    }
	//get list of FilterControl that apply to the dataContainer
	public List getFilterControl(String dataContainerName)
	{
		return (List)this.getHtDcToFilterControls().get(dataContainerName);
	}
	
    private void collectItems()
    {
    	if (allFilterControls == null || allParameterCtrls == null || allParameterFields == null)
    	{
	        allFilterControls = new Vector(0);
        	allParameterCtrls = new Vector(0);
        	allParameterFields = new Vector(0);
	        JetRptReport rptModel = rptSetInfo.getReportSet().getReport(this.rptName);
	        TreeIterater iter = new TreeIterater(rptModel, false);
	        JetObject element;
	        while ((element = (JetObject)iter.next()) != null)
	        {
	        	if (element instanceof JetRptFilterControl)
	        	{
	        		allFilterControls.add((JetRptFilterControl)element);
	        	}
	        	else if (element instanceof JetRptParameterField)
	        	{
	        		allParameterFields.add((JetRptParameterField)element);	
	        	}
	        	else if (element instanceof JetRptRefParameterField)
	        	{
	        		allParameterCtrls.add((JetRptRefParameterField)element);
	        	}
	        }
    	}
    }
    
    public List getAllParameterCtrls()
    {
    	this.collectItems();
        return allParameterCtrls;
    }
    
    /**
     * 取得所有ParameterField
     * @return
     */
    public List getAllParameterFields()
    {
    	this.collectItems();
    	return allParameterFields;
    }
    
    public List getAllFilterControl()
    {
    	this.collectItems();
        return allFilterControls;
    }
    
	public List getAdditionalFieldIntrocudedByFilterControl(JetRptDataContainer container)
	{
		List filterControlls = this.getFilterControl(container.getInstName());
		if (filterControlls == null)
			return new Vector();
		
		List lstControls = new Vector();
		for (Iterator iter = filterControlls.iterator(); iter.hasNext(); )
		{
			lstControls.add((JetRptFilterControl)iter.next());
		}
		
		List lstFields = OnScreenFilterTool.getColumnNameForOnScreenFilter(lstControls, container);
		return lstFields;
	}
	
	private JetRptDataContainer lookupElement(String elementName)
	{
		return null;
	}

	/**
	 * return all of DataContainerDirectInfo. 
	 * 
	 * @return containerDirectInfos.values()
	 */
	public Collection getContainerDirectInfos() {
		return containerDirectInfos.values();
	}
	/**
	 * @param dcInstName name of the data container
	 * @return the DataContainerDirectInfo of its parent, or null if there is none
	 */
	public DataContainerDirectInfo getContainerParentDirectInfos(String dcInstName) {
		if (rootNode == null)
			return null;
		
		DataConatinerStructureNode dataContainerNode = rootNode.findNodeByName(dcInstName);
		DataConatinerStructureNode parent = null;
		if (dataContainerNode != null) {
			parent = (DataConatinerStructureNode)dataContainerNode.getParent();
			if (parent == null) //that dataContainername is rootNode
				return null;
			return this.getContainerDirectInfo(parent.getDataContainerInstName());
		} else {
			return null;	
		}
	}
}
