/*
 * Answers report-viewer browse requests over a data container's group tree and builds value-list
 * loaders for data sets. Each public browse method gets the report view engine for a document and
 * session, finds the named data container and fetches one group tree. When the container has
 * security on, values come from PLSProcessor over a PLS view of the tree, filtered by the engine's
 * user name and security data. Otherwise the tree's children, siblings and ancestors are walked
 * directly, and the results become BrowseInfo arrays. The loader methods fill a
 * ValueListLoaderOptionImpl from the inherited mainRptSetEngine, the data set's formulas and any
 * dynamic connection override.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.dataengine.valuelist.ValueListLoader;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ValueListLoaderOptionImpl;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;

public class DataHelper extends AbstractHelper{
	
	/**
	 * Pairs a group with its location path: row 0 of branchIndices holds branch indices and row 1
	 * holds group numbers, with one column per tree level from the root, as fillInfo builds them.
	 */
	private class GroupInfo {
		private Group group;
		private int[][] branchIndices;
	}
	
	/**
	 * Data driver name that checkDataDriver skips without parsing.
	 */
	private static final String CATALOG_QUERY = "CatalogQuery";
	
	/**
	 * Selectors for toBrowseInfos; each picks the BrowseInfo constructor and the location data it
	 * gets, and any other value gives an empty array.
	 */
	public static final int BROWSE_TYPE_GO_TO = 0;
	public static final int BROWSE_TYPE_GO_DOWN = 1;
	public static final int BROWSE_TYPE_GO_UP = 2;
	
	/**
	 * The stored engine supplies the user name, security data, universe, data service, catalog key
	 * and parameter buffer that later calls read.
	 */
	public DataHelper(JRptSetEngine mainRptSetEngine) {
		this.mainRptSetEngine = mainRptSetEngine;
	}
	
	/**
	 * Returns one group tree per current query id, fetched by position 0..n-1 rather than by the
	 * id values; returns null when the object has no query data container or no current query ids.
	 */
	public static Group[] getGroupTrees(JReportEngine reportEngine, JetRptObject rptObject) throws JRStopEngineException, JRScheduleException {
    	ReportViewCenter rptViewCenter = reportEngine.getReportViewCenter();
    	JetRptDataContainer qryDataContainer = rptViewCenter.getQueryDataContainer(rptObject);
    	if (qryDataContainer == null) {
    		return null;
    	}
    	List curQueryIds = reportEngine.getCurQueryIds(qryDataContainer);
    	if (curQueryIds == null || curQueryIds.isEmpty()) {
    		return null;
    	}
    	Group[] gs = new Group[curQueryIds.size()];
    	for (int i = 0; i < gs.length; i++) {
    		gs[i] = reportEngine.getGroupTree(qryDataContainer, i);
    	}
    	return asGroups(gs);
    }
    
	/**
	 * Returns the same array it receives, unchanged.
	 */
	private static Group[] asGroups(Group[] gs) {
		return gs;
	}

	/**
	 * When the data set's mapping list source equals 3, the buffer is looked up by the branch
	 * index of the section that encloses the object; otherwise it is looked up by the query data
	 * container itself.
	 */
	static JDbBufferCursor getDbBufferByName(JReportEngine reportEngine, String rptObjName) throws JRScheduleException {
    	JetRptObject object = (JetRptObject) reportEngine.getReport().nameToObject(rptObjName);
    	ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();
    	JetRptDataContainer qryDataContainer = reportViewCenter.getQueryDataContainer(object);
    	DataSet ds = ReportTools.getDataSet(qryDataContainer);
    	JCommunicator communicator = (JCommunicator) reportEngine.getCommunicator();
    	JDbBufferCursor hashTable = null;
    	if (ds.getMappingListSrc() == 3) {
    		hashTable = communicator.getDbBuffer(getBranchIdxOf(object, qryDataContainer), reportEngine);
    	} else {
    		hashTable = communicator.getDbBuffer(qryDataContainer);
    	}      	
    	return hashTable;
	}
    
    /**
     * The object's own instance name is passed along so that any error names the object the search
     * started from.
     */
    private static final int getBranchIdxOf(JetRptObject o, JetRptDataContainer section) throws JRScheduleException{
		return findBranchIdx(o, section, o.getInstName());
	}
	
	/**
	 * Climbs the parent chain from o until it reaches a JetRptSection and returns that section's
	 * branch index. The o == section test runs before the type test, so reaching the container
	 * throws error 220071 even when the container is itself a section; running out of parents
	 * (null) throws the same error.
	 */
	private static final int findBranchIdx(JetRptObject o, JetRptDataContainer section, String sectionName) throws JRScheduleException{
		if (o == null || o == section) {
			throw new JRScheduleException(220071,
				new String[]{sectionName, 
				section.getInstName()}, null);
		}
		if ((o instanceof JetRptSection) == false) {
			return findBranchIdx((JetRptObject) o.getParent(), section, sectionName);
		} else {
			return ((JetRptSection)o).getBranchIdx();
		}
	}
	
	/**
	 * In parallel branches, the other branches hang as siblings of one child of the parent; this
	 * returns that child when g is in its sibling list. It returns g itself when g has no parent
	 * or when no child lists g, for example when g is that child.
	 */
	private Group ownerOf(Group g) {
		Group parent = g.getParent();
		if (parent == null) {
			return g;
		}
		Vector children = parent.getChildren();
		for (int i = 0, count = children.size(); i < count; i++ ) {
			Group child = (Group) children.get(i);
			Vector siblings = child.getSiblings();
			if (siblings != null) {
				if (siblings.contains(g)) {
					return child;
				}
			}
		}
		return g;
	}
	
	/**
	 * Returns null rather than an empty array when no model in the chain has security on.
	 */
	private PLSInfo[] collectPlsInfos(Group g) throws DSException {
		ArrayList plsInfos = new ArrayList();
		collectPlsInfos(g.getGroupModel(), plsInfos);
		PLSInfo[] plsInfoArray = null;
		if (!plsInfos.isEmpty()) {
			plsInfoArray = (PLSInfo[]) plsInfos.toArray(new PLSInfo[plsInfos.size()]);
		}
		return plsInfoArray;
	}

	/**
	 * Recurses once per model along the nextGroupModel chain, adding entries in chain order, so a
	 * long chain means an equally deep recursion.
	 */
	private void collectPlsInfos(GroupModel groupModel, ArrayList plsInfos) throws DSException {
		PLSInfo plsInfo = createPlsInfo(groupModel);
		if (plsInfo != null) {
			plsInfos.add(plsInfo);
		}
		if (groupModel.nextGroupModel() != null) {
			collectPlsInfos(groupModel.nextGroupModel(), plsInfos);
		}
	}

	/**
	 * Only a model created by a JetRptGroupPanel with security on gives a PLSInfo. Its grant,
	 * group and role may each be null when their pattern is empty, but the cascade is never null.
	 */
	private PLSInfo createPlsInfo(GroupModel groupModel) throws DSException {
		Object modelCreater = groupModel.getModelCreater();
		if (modelCreater != null && modelCreater instanceof JetRptGroupPanel) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) modelCreater;
			if (!groupPanel.isSecurity()) {
				return null;
			}
			PLSGrant grant = createGrant(groupPanel);
			PLSGroup group = createGroup(groupPanel);
			PLSRole role = createRole(groupPanel);
			PLSCascade cascade = createCascade(groupPanel);
			return new PLSInfo(groupModel.getGroupIndex(), grant, group, role, cascade);
		}
		return null;
	}

	/**
	 * With bFGrant set, the pattern is cFGrant in upper case and is used only when non-empty;
	 * otherwise sNGrant is used as it is. A null pattern means no grant object at all.
	 */
	private PLSGrant createGrant(JetRptGroupPanel groupPanel) {
		String patt = null;
		boolean bFGrant = groupPanel.bFGrant;
		if (bFGrant) {
			if (groupPanel.cFGrant != null && groupPanel.cFGrant.length() > 0) {
				patt = groupPanel.cFGrant.toUpperCase();
			}
		} else {
			patt = groupPanel.sNGrant;
		}
		return patt == null ? null : new PLSGrant(bFGrant, patt);
	}
	
	/**
	 * With bFCascade set the value is the cFCascade string; otherwise it is the string form of
	 * bNCascade, such as "true".
	 */
	private PLSCascade createCascade(JetRptGroupPanel groupPanel) {
		String bCascadeValue = null;
		boolean bFCascade = groupPanel.bFCascade;
		if (bFCascade) {
			bCascadeValue = groupPanel.cFCascade;
		} else {
			bCascadeValue = String.valueOf(groupPanel.bNCascade);
		}		
		return new PLSCascade(bFCascade, bCascadeValue);
	}
	
	/**
	 * When the "Groups" property is changed by another object, that object's value must be a
	 * String and is upper-cased. Otherwise a non-empty stored value is used as it is, and a null
	 * or empty value gives no PLSGroup.
	 */
	private PLSGroup createGroup(JetRptGroupPanel groupPanel) {
		JetString jetString = (JetString) groupPanel.getPropertyByName("Groups");
		boolean iscbo = jetString.isChangeByOther();
		String patt = null;
		if (iscbo) {
			patt = ((String) jetString.getChangeByObject()).toUpperCase();
		} else if (!jetString.isNull() && jetString.get().length() > 0) {
			patt = jetString.get();
		}
		return patt == null ? null : new PLSGroup(iscbo, patt);
	}
	  
	/**
	 * Follows the same rules as createGroup, but reads the "Roles" property.
	 */
	private PLSRole createRole(JetRptGroupPanel groupPanel) {
		JetString jetString = (JetString) groupPanel.getPropertyByName("Roles");
		boolean iscbo = jetString.isChangeByOther();
		String patt = null;
		if (iscbo) {
			patt = ((String) jetString.getChangeByObject()).toUpperCase();
		} else if (!jetString.isNull() && jetString.get().length() > 0) {
			patt = jetString.get();
		}
		return patt == null ? null : new PLSRole(iscbo, patt);
	}
	
	/**
	 * Never returns null: a null or empty list gives an empty array. Each element must be a Group
	 * whose model creator is a JetRptGroupPanel or null, and a null creator leaves the name null.
	 */
	private BrowseInfo[] toBrowseInfos(List listGroups, int browseType) {
		BrowseInfo[] values = null;
		if (listGroups != null && !listGroups.isEmpty()) {
			switch (browseType) {
			// Go To entries carry the node index path and the model's group index, so the client
			// can address the node directly.
			case BROWSE_TYPE_GO_TO:
				values = new BrowseInfo[listGroups.size()];
				for (int i = 0; i < listGroups.size(); i++) {
					Group group = (Group) listGroups.get(i);
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
					String goToName =  null;
					if  (groupPanel != null) {
						goToName = groupPanel.getInstName();
					}
					int[][] groupNodeIndex = DataTools.getGroupNodeIndex(group, true);
					values[i] =  new BrowseInfo(
							group.getGroupValue(),
							groupNodeIndex,
							goToName, group.getGroupModel().getGroupIndex());
				}
				break;
			// Go Down entries carry the group number within its level instead of a full path.
			case BROWSE_TYPE_GO_DOWN:
				values = new BrowseInfo[listGroups.size()];
				for (int i = 0; i < listGroups.size(); i++) {
					Group group = (Group) listGroups.get(i);
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
					String goToName = null;
					if (groupPanel != null) {
						goToName = groupPanel.getInstName();
					}
					values[i] =  new BrowseInfo(group.groupNumber(), group.getGroupValue(), goToName);
				}
				break;
			// Go Up entries carry the path from getGroupPath(true) instead of a node index.
			case BROWSE_TYPE_GO_UP:
				values = new BrowseInfo[listGroups.size()];
				for (int i = 0; i < listGroups.size(); i++) {
					Group group = (Group) listGroups.get(i);
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
					String goToName = null;
					if (groupPanel != null) {
						goToName = groupPanel.getInstName();
					}
					values[i] =  new BrowseInfo(
							group.getGroupValue(),
							group.getGroupPath(true),
							goToName);
				}
				break;
			default:
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "invalid browse type: " + browseType);
				}
				values = new BrowseInfo[0];
			}
		} else {
			values = new BrowseInfo[0];
		}		
		return values;
	}
	
	/**
	 * Finds the model just above the container's own groups. If the container does not inherit
	 * data, the root model is returned. Otherwise the first group panel of the section or table is
	 * taken, models are walked from the root with nextToMe until one created by that panel is
	 * found, and its previous model is returned. The result is null for other container types, for
	 * no panels, or when no model matches.
	 */
	private GroupModel findPrevGroupModel(GroupModel rootGroupModel, JetRptDataContainer qryDataContainer) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");
		if (qryDataContainer.dataInherit.get() == false) {
			return rootGroupModel;
		}
		GroupModel ret = null;
		GroupModel groupModel = rootGroupModel;
		// get the first panel of the section 
		Object firstPanel = null;
		if (qryDataContainer instanceof JetRptSectionObject) {
		    JetRptSectionObject sectionObject = (JetRptSectionObject) qryDataContainer;
		    Vector groupPanels = sectionObject.getGroupPanels();
		    if (groupPanels != null && groupPanels.size() > 0) {
		    	firstPanel = groupPanels.firstElement();
		    }
		} else if (qryDataContainer instanceof JetRptNewTable) {
			JetRptNewTable newTable = (JetRptNewTable) qryDataContainer;
			Vector groups = newTable.getGroups();
	    	if (groups != null && groups.size() > 0) {
	    		firstPanel = groups.firstElement();
	    	}
		} else {
			return null;
		}
		
		if (firstPanel != null) {
			GroupModel tempGroupModel = null;	    
			// The loop ends either on the matching panel or when nextToMe runs out; in the second
			// case ret stays null.
			while (true) {
		    	tempGroupModel = groupModel;
		    	Object modelCreater = groupModel.getModelCreater();
		    	if (modelCreater != null && modelCreater instanceof JetRptGroupPanel) {
		    		if (modelCreater == firstPanel) {
		    			tempGroupModel = groupModel.prevGroupModel();
		    			ret = tempGroupModel;
		    			break;
		    		}
		    	}
		    	groupModel = groupModel.nextToMe();
		    	if (groupModel == null) {
		    		break;
		    	}
		    }
		}
		return ret;
	}
	
	/**
	 * For a parallel model with bFGroup set, returns its own index followed by each sibling's
	 * index; for example, index 2 with siblings at 3 and 4 gives {2, 3, 4}. Every other case gives
	 * a one-element array.
	 */
	private int[] groupIndexes(GroupModel groupModel, boolean bFGroup) {
		int gIndex = groupModel.getGroupIndex();
		if (bFGroup && groupModel instanceof ParaGroupModel) {
			Vector siblings = ((ParaGroupModel)groupModel).getSiblings();
			int size = siblings == null ? 0 : siblings.size();
			int[] ret = new int[size + 1];
			ret[0] = gIndex;
			for (int i = 0; i < size; i++) {
				ret[i+1] = ((GroupModel)siblings.elementAt(i)).getGroupIndex();
			}
			return ret;
		}
		return new int[]{gIndex};
	}

	/**
	 * Tests the group itself first, then each parent in turn, returning the first whose model
	 * index is in gIndexes. It returns null when none matches, which is always the case for an
	 * empty array.
	 */
	private Group findAncestorByIndex(Group group, int[] gIndexes) {
		Group ft = group;
		while (ft != null) {
			boolean found = false;
			for (int i = 0; i < gIndexes.length; i++) {
				if (ft.getGroupModel().getGroupIndex() == gIndexes[i]) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
			ft = ft.getParent();
		}
		return ft;
	}

	/**
	 * Builds a new path from the parent's path plus one column for this group; for example, parent
	 * {{0,1},{2,5}} and a group with branch 0 and number 3 give {{0,1,0},{2,5,3}}. A null parent
	 * path gives one column, and the parent's arrays are not changed.
	 */
	private void fillInfo(Group group, GroupInfo parentGroupInfo, int[][] parentBIndices) {
		parentGroupInfo.group = group;
		int columns = (parentBIndices == null) ? 0 : parentBIndices[0].length;
		parentGroupInfo.branchIndices = new int[2][columns + 1];
		for (int i = 0; i < columns; i++) {
			parentGroupInfo.branchIndices[0][i] = parentBIndices[0][i];
			parentGroupInfo.branchIndices[1][i] = parentBIndices[1][i];
		}
		parentGroupInfo.branchIndices[0][columns] = group.getBranchIdx();
		parentGroupInfo.branchIndices[1][columns] = group.groupNumber();
	}

	/**
	 * Walks the tree depth first through children and siblings, building each visited group's path
	 * as it goes. startNode turns true on reaching ft and is passed by value, so only calls below
	 * ft collect. Those calls add the available groups whose model index is gIndex.
	 */
	private void collectInfos(Group g,
			Group ft, GroupInfo groupInfo, ArrayList nodes, int gIndex, boolean startNode) {
		boolean reachedTarget = false;
		if (g == ft) {
			startNode = true;
			reachedTarget = true;
		}
		Vector children = g.getChildren();
		if (children != null) {
			for (int i = 0, size = children.size(); i < size; i++) {
				Group child = (Group) children.get(i);
				GroupInfo childInfo = new GroupInfo();
				// A child sits one level deeper, so its path extends the current group's path by
				// one column.
				fillInfo(child, childInfo, groupInfo.branchIndices);
				if (child.getGroupModel().getGroupIndex() == gIndex && startNode) {
					if (child.isAvail()) {
						nodes.add(childInfo);
					}
				}
				collectInfos(child, ft, childInfo, nodes, gIndex, startNode);
			}
		}
		// siblings of the target node itself are not walked
		if (reachedTarget) {
			return;
		}
		Vector siblings = g.getSiblings();
		if (siblings != null) {
			for (int i = 0, size = siblings.size(); i < size; i++) {
				Group sibling = (Group) siblings.get(i);
				GroupInfo siblingInfo = new GroupInfo();
				// A sibling sits at the same level as g, so its path replaces g's last column
				// rather than adding one.
				fillInfo(sibling, siblingInfo, dropLastColumn(groupInfo.branchIndices));
				if (sibling.getGroupModel().getGroupIndex() == gIndex && startNode) {
					if (sibling.isAvail()) {
						nodes.add(siblingInfo);
					}
				}
				collectInfos(sibling, ft, siblingInfo, nodes, gIndex, startNode);
			}
		}
	}

	/**
	 * Removes the last column; for example, {{0,1,0},{2,5,3}} becomes {{0,1},{2,5}}. Null gives
	 * null. Paths from fillInfo always have at least one column, so the new size is never negative
	 * here.
	 */
	private int[][] dropLastColumn(int[][] branchIndices) {
		if (branchIndices == null) {
			return null;
		}
		int columns = branchIndices[0].length;
		int[][] ret = new int[2][columns - 1];
		for (int i = 0; i < columns - 1; i++) {
			ret[0][i] = branchIndices[0][i];
			ret[1][i] = branchIndices[1][i];
		}
		return ret;
	}

	/**
	 * Only section objects and new tables can report security; any other container counts as not
	 * secured.
	 */
	private boolean hasSecurity(JetRptDataContainer qryDataContainer) {
		boolean security = false;
    	if (qryDataContainer instanceof JetRptSectionObject) {
    		security = ((JetRptSectionObject)qryDataContainer).isSecurity();
    	} else if (qryDataContainer instanceof JetRptNewTable) {
    		security = ((JetRptNewTable)qryDataContainer).isSecurity();
    	}
    	return security;
	}
	
    /**
     * Returns null when the group has no children vector. A non-null children vector is expected
     * to hold at least one group, because get(0) is called without a size check.
     */
    private Group firstChild(Group group) {
    	Vector children = group.getChildren();
    	if (children == null) {
    		return null;
    	}
    	return (Group) children.get(0);
    }
    
    /**
     * A plain model simply moves to its next model. For a parallel model, the branch (the model
     * itself or one of its siblings) whose branch index equals branchIdx supplies the next model,
     * and the result is null when no branch matches.
     */
    private GroupModel nextModelFor(GroupModel groupModel, int branchIdx) {
    	if (groupModel instanceof ParaGroupModel == false) {
    		return groupModel.nextGroupModel();
    	}
    	ParaGroupModel paraGroupModel =(ParaGroupModel )groupModel;
    	if (paraGroupModel.getBranchIdx() == branchIdx) {
    		return paraGroupModel.nextGroupModel();
    	}
    	Vector siblings = paraGroupModel.getSiblings();
    	if (siblings == null || siblings.size() <= 0) {
    		return null;
    	}
    	for (int i = 0; i < siblings.size(); i++) {
    		ParaGroupModel sib = (ParaGroupModel) siblings.get(i);
    		if (sib.getBranchIdx() == branchIdx) {
    			return sib.nextGroupModel();
    		}
    	}
    	return null;
    }
    
    /**
     * Secured Go To: builds a PLS view over the whole tree, then goes from the addressed node to
     * its branch owner and then to the model below the chosen branch. PLSProcessor returns the
     * values at that model's index, and the branch index is -1 when that model is not parallel.
     */
    private List getGroupByValues(Group j2dGroup, int[][] groupNodeIndex, int branchIdx) throws DSException{
		PLSInfo[] plsInfos = collectPlsInfos(j2dGroup);
		JGroupTreePLS groupTreePls = new JGroupTreePLS(j2dGroup, plsInfos); 
		Group peekGroup = j2dGroup.peek(groupNodeIndex, true);
		Group ownerOf = ownerOf(peekGroup);
		GroupModel nextGroupModel = ownerOf.getGroupModel();
		GroupModel groupModel = nextModelFor(nextGroupModel, branchIdx);
		int gIndex = groupModel.getGroupIndex();
		int branchIdx1 = (groupModel instanceof ParaGroupModel) ? ((ParaGroupModel) groupModel).getBranchIdx() : -1;
		return PLSProcessor.getGroupByValueList(groupTreePls, branchIdx1, gIndex, mainRptSetEngine.getUserName(), mainRptSetEngine.getSecurityData());
	}
    
    /**
     * Unsecured Go To: returns the children of whichever branch, the owner or one of its siblings,
     * has the requested branch index. It returns null when no branch matches, which toBrowseInfos
     * turns into an empty array.
     */
    private List findBranchChildren(Group j2dGroup, int[][] groupNodeIndex, int branchIdx) throws DSException {
    	Group g = j2dGroup.peek(groupNodeIndex, true);
    	Group ownerOf = ownerOf(g);
    	if (ownerOf.getBranchIdx() == branchIdx) {
    		return ownerOf.getChildren();
    	}
    	Vector siblings = ownerOf.getSiblings();
    	if (siblings == null) {
    		return null;
    	}
    	for (int i = 0, size = siblings.size(); i < size; i++) {
    		Group sibling = (Group) siblings.get(i);
    		if (sibling.getBranchIdx() == branchIdx) {
    			return sibling.getChildren();
    		}
    	}
    	return null;
    }
    
    /**
     * Unsecured Go Up. The target level is the model index of the node's parent, and ft is the
     * node's nearest ancestor at the model just above the container's groups. The whole tree is
     * then walked from its root, and the available groups at the target level below ft are
     * collected. If no such ancestor exists, ft is null, nothing is collected and the result is
     * empty.
     */
    private BrowseInfo[] collectAncestorInfos(Group j2dGroup,
			int[][] groupNodeIndex, JetRptDataContainer qryDataContainer) throws DSException {
		boolean startNode = false;
		Group peekGroup = j2dGroup.peek(groupNodeIndex, true);
		Group parent = peekGroup.getParent();
		GroupModel prevGroupModel = findPrevGroupModel(j2dGroup.getGroupModel(), qryDataContainer);
		// A null previous model gives an empty index array, so findAncestorByIndex then returns
		// null.
		int[] gIndexes = prevGroupModel == null ? new int[0] : groupIndexes(prevGroupModel, true);
		Group ft = findAncestorByIndex(peekGroup, gIndexes);
		ArrayList nodes = new ArrayList();
		int gIndex = parent.getGroupModel().getGroupIndex();
		GroupInfo groupInfo = new GroupInfo();
		fillInfo(j2dGroup, groupInfo, null);
		if (j2dGroup.getGroupModel().getGroupIndex() == gIndex && startNode) {
			nodes.add(groupInfo);
		}
		collectInfos(j2dGroup, ft, groupInfo, nodes, gIndex, startNode);
		int size = nodes.size();
		BrowseInfo[] ret = new BrowseInfo[size];
		for (int i = 0; i < size; i++) {
			groupInfo = (GroupInfo) nodes.get(i);
			Group group = groupInfo.group;
			int[][] branchIndices = groupInfo.branchIndices;
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
			String instName = null;
			if (groupPanel != null) {
				instName = groupPanel.getInstName();
			}
			// Here the location is the branch/number path built during the walk, not getGroupPath
			// as in the secured Go Up path.
			ret[i] = new BrowseInfo(groupInfo.group.getGroupValue(), branchIndices, instName);
		}
		return ret;
	}
    
    /**
     * Secured Go Up: asks PLSProcessor for the values at the parent node's model index and branch,
     * filtered for the current user.
     */
    private List getParentGroupValues(Group j2dGroup, int[][] groupNodeIndex, JetRptDataContainer qryDataContainer) throws DSException {
    	Group peekGroup = j2dGroup.peek(groupNodeIndex, true);
		Group parent = peekGroup.getParent();
		int gIndex = parent.getGroupModel().getGroupIndex();
		int branchIdx = parent.getBranchIdx();
    	PLSInfo[] plsInfos = collectPlsInfos(j2dGroup);
    	JGroupTreePLS groupTreePls = new JGroupTreePLS(j2dGroup, plsInfos);
    	return PLSProcessor.getGroupByValueList(groupTreePls, branchIdx, gIndex, mainRptSetEngine.getUserName(), mainRptSetEngine.getSecurityData());
    }
    
    /**
     * Returns the children of the owner or of the sibling whose branch index matches, or null when
     * none matches or there are no siblings.
     */
    private List findBranchChildrenByIndex(Group j2dGroup, int[][] groupNodeIndex, int branchIdx) throws DSException {
    	Group g = j2dGroup.peek(groupNodeIndex, true);
    	Group ownerOf = ownerOf(g);
    	if (ownerOf.getBranchIdx() == branchIdx) {
    		return ownerOf.getChildren();
    	}
    	Vector siblings = ownerOf.getSiblings();
    	if (siblings == null) {
    		return null;
    	}
    	for (int i = 0, size = siblings.size(); i < size; i++) {
    		Group sibling = (Group) siblings.get(i);
    		if (sibling.getBranchIdx() == branchIdx) {
    			return sibling.getChildren();
    		}
    	}
    	return null;
    }
    
    /**
     * Differs from getGroupByValues in building the PLS view from the addressed node instead of
     * the tree root; the target model is still chosen through the owner and nextModelFor.
     */
    private List getBranchValues(Group j2dGroup, int[][] groupNodeIndex, int branchIdx) throws DSException {
		PLSInfo[] plsInfos = collectPlsInfos(j2dGroup);
		Group peekGroup = j2dGroup.peek(groupNodeIndex, true);
		JGroupTreePLS groupTreePls = new JGroupTreePLS(peekGroup, plsInfos); 		
		GroupModel nextGroupModel = ownerOf(peekGroup).getGroupModel();
		GroupModel groupModel = nextModelFor(nextGroupModel, branchIdx);
		int gIndex = groupModel.getGroupIndex();
		int branchIdx1 = (groupModel instanceof ParaGroupModel) ? ((ParaGroupModel) groupModel).getBranchIdx() : -1;
		return PLSProcessor.getGroupByValueList(groupTreePls, branchIdx1, gIndex, mainRptSetEngine.getUserName(), mainRptSetEngine.getSecurityData());
	}
    
    /**
     * Lists the values a user can jump to in the branch below the addressed node. The secured path
     * filters them through PLS, and the unsecured path reads the tree's children directly.
     */
    public BrowseInfo[] getGoToValues(String docId,
			String sessionId, String rptObjName, int divGroupIdx,
			int[][] groupNodeIndex, int branchIdx) throws DSException,
			JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoToValues()..., rptName: " + docId
					+ " engineKeyword: " + sessionId + " sectionName: "
					+ rptObjName + " groupTreeIndex: " + divGroupIdx
					+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
					+ " branchIndex: " + branchIdx);
		}
		JReportEngine reportViewEngine = getRptViewCenter(getRptViewCenter(docId), sessionId).getReportViewEngine();
		
		JetRptDataContainer qryDataContainer = (JetRptDataContainer) reportViewEngine
				.getReport().nameToObject(rptObjName);
		
		// searching for page level formulas for security function
		boolean security = hasSecurity(qryDataContainer);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + security);
		}
		
		Group j2dGroup = reportViewEngine.getGroupTree(qryDataContainer,
				divGroupIdx); 
		List groupByValues = null;
		if (security) {
			groupByValues = getGroupByValues(j2dGroup, groupNodeIndex, branchIdx);
		} else {
			groupByValues = findBranchChildren(j2dGroup, groupNodeIndex, branchIdx);
		}
		
		BrowseInfo[] ret = toBrowseInfos(groupByValues, BROWSE_TYPE_GO_TO);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoToValues(), return values: " + (ret == null ? "null" : String.valueOf(ret.length)));
		}
		return ret;
	}	
    
    /**
     * Lists the values one level up from the addressed node. The secured path asks PLS for the
     * parent level's values, and the unsecured path collects that level's groups from the tree.
     */
    public BrowseInfo[] getGoUpValues(String docId,
			String sessionId, String rptObjName, int divGroupIdx,
			final int[][] groupNodeIndex) throws DSException,
			JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoUpValues()..., rptName: " + docId
					+ " engineKeyword: " + sessionId + " sectionName: "
					+ rptObjName + " groupTreeIndex: " + divGroupIdx
					+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}
		JReportEngine reportViewEngine = getRptViewCenter(getRptViewCenter(docId), sessionId).getReportViewEngine();
		JetRptDataContainer qryDataContainer = (JetRptDataContainer) reportViewEngine
				.getReport().nameToObject(rptObjName);
		
		// searching for page level formulas for security function
		boolean security = hasSecurity(qryDataContainer);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + security);
		}
		
		Group j2dGroup = reportViewEngine.getGroupTree(qryDataContainer, divGroupIdx);
		BrowseInfo[] ret = null;
		if (security) {
			List parentGroupValues = getParentGroupValues(j2dGroup, groupNodeIndex, qryDataContainer);
			ret = toBrowseInfos(parentGroupValues, BROWSE_TYPE_GO_UP);
		} else {
			ret = collectAncestorInfos(j2dGroup, groupNodeIndex, qryDataContainer);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoUpValues(), return values: " + (ret == null ? "null" : String.valueOf(ret.length)));
		}
		return ret;		
	}
	
	/**
	 * Lists one entry per parallel branch below the addressed node, each made of a first child's
	 * group-by name and branch index. The owner's branch comes first and then each sibling's, and
	 * a branch with no children is left out. With no siblings there is at most one entry, and the
	 * result is never null.
	 */
	public BrowseInfo[] getGoDownBranches(String docId,
			String sessionId, String rptObjName, int divGroupIdx,
			final int[][] groupNodeIndex) throws DSException,
			JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getGoDownBranches()..., rptName: " + docId
							+ " engineKeyword: " + sessionId + " sectionName: "
							+ rptObjName + " groupTreeIndex: " + divGroupIdx
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		}
		JReportEngine reportViewEngine = getRptViewCenter(getRptViewCenter(docId), sessionId).getReportViewEngine();
		JetRptDataContainer qryDataContainer = (JetRptDataContainer) reportViewEngine.getReport().nameToObject(rptObjName);
		BrowseInfo[] ret = new BrowseInfo[0];
		Group j2dGroup = reportViewEngine.getGroupTree(qryDataContainer, divGroupIdx);
		Group peekGroup = j2dGroup.peek(groupNodeIndex, true);
		Group cloneOf = ownerOf(peekGroup);
		Vector siblings = cloneOf.getSiblings();
		// A non-null sibling vector means the node sits in parallel branches, so every branch is
		// reported; an empty vector still reports the owner's branch.
		if (siblings != null) {
			Group child = firstChild(cloneOf);
			ArrayList branches = new ArrayList();
			if (child != null) {
				branches.add(new BrowseInfo(child.getGroupByName(), child.getBranchIdx()));
			}
			for (int i = 0, size = siblings.size(); i < size; i++) {
				Group sibling = (Group) siblings.get(i);
				child = firstChild(sibling);
				if (child != null) {
					branches.add(new BrowseInfo(child.getGroupByName(), child.getBranchIdx()));
				}
			}
			ret = new BrowseInfo[branches.size()];
			for (int i = 0, count = branches.size(); i < count; i++) {
				ret[i] = (BrowseInfo) branches.get(i);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(ret));
			}
			return ret;
		}
		
		Group child = firstChild(cloneOf);
		if (child != null) {
			ret = new BrowseInfo[1];
			ret[0] = new BrowseInfo(child.getGroupByName(), child.getBranchIdx());
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(ret));
			}
			return ret;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(ret));
		}
		return ret;
	}
	
	/**
	 * Lists the values in the chosen branch below the addressed node, through PLS when the
	 * container is secured and from the tree's children otherwise.
	 */
	public BrowseInfo[] getGoDownValues(String docId,
			String sessionId, String rptObjName, int divGroupIdx,
			int[][] groupNodeIndex, int branchIdx) throws DSException,
			JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataHelper.getGoDownValues()..., rptName: " + docId
					+ " engineKeyword: " + sessionId + " sectionName: "
					+ rptObjName + " groupTreeIndex: " + divGroupIdx
					+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
					+ " branchIndex: " + branchIdx);
		}
		JReportEngine reportViewEngine = getRptViewCenter(getRptViewCenter(docId), sessionId).getReportViewEngine();
		JetRptDataContainer qryDataContainer = (JetRptDataContainer) reportViewEngine.getReport().nameToObject(rptObjName);
		
		// searching for page level formulas for security function
		boolean security = hasSecurity(qryDataContainer);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Has page level formula: " + security);
		}
		
		List values = null;
		Group j2dGroup = reportViewEngine.getGroupTree(qryDataContainer, divGroupIdx);
		if (security) {
			values = getBranchValues(j2dGroup, groupNodeIndex, branchIdx);
		} else {
			values = findBranchChildrenByIndex(j2dGroup,groupNodeIndex, branchIdx);
		}
		
		BrowseInfo[] ret = toBrowseInfos(values, BROWSE_TYPE_GO_DOWN);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataHelper.getGoDownValues(), return values: " + (ret == null ? "null" : String.valueOf(ret.length)));
		}
		return ret;
	}
	
	/**
	 * Reads the records for the addressed node and branch values into a ResultSet first, and only
	 * then runs GoProcessor with the GoToInfo stored for the object. When nothing is stored, an
	 * empty GoToInfo is used.
	 */
	public ResultSet getGoToActionResultSet(String rptName, String engineKeyword, String rptObjName, int divGroupIdx, int[] groupNodeIndex, DbValue[] branchValues, boolean bFCascade)
			throws DSException, JRScheduleException, JRStopEngineException {
		JReportEngine reportViewEngine = mainRptSetEngine.getReportViewEngine(rptName, engineKeyword);
		Group j2dGroup = reportViewEngine.getGroupTree(
				(JetRptDataContainer) reportViewEngine.getReport().nameToObject(rptObjName),
				divGroupIdx);
		ResultSet goToRecord = GroupTool.getDataFromGroup(j2dGroup, new GoToInfo(groupNodeIndex, branchValues, bFCascade));
		GoToInfo goToInfo = reportViewEngine.getReportViewCenter().getGotoInfo(rptObjName);
		if (goToInfo == null) {
        	goToInfo = new GoToInfo();
        }
		new GoProcessor().doProcess(goToInfo, j2dGroup, null, false);
        return goToRecord;
	}
    
	/**
	 * The option's Java formula container is registered with the report set center before the
	 * loader is made from the option.
	 */
	public ValueListLoader getValueListLoader(JReportEngine reportEngine, String dsName, String qryName, String fieldName, boolean distinct, int maxRecordCount) {
    	ReportSetCenter reportSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
		ValueListLoaderOptionImpl option = createLoaderOption(reportEngine, dsName, qryName, fieldName, distinct, maxRecordCount);
        reportSetCenter.prepareJavaFormula(option.getJavaFormula());
        return new ValueListLoader(option);
    }
	
    /**
     * Builds the loader from a data set name. It resolves the data source and query through the
     * data set and then adds catalog and Java formulas tied to that data set.
     */
    public ValueListLoader getValueListLoader(JReportEngine reportEngine, String dataSetName, String fieldName,
    		boolean distinct, int maxRecord,
            boolean withDynFml) {
    	ReportSetCenter rptSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
    	ValueListLoaderOptionImpl option = buildLoaderOption(reportEngine, dataSetName, fieldName, distinct, maxRecord, withDynFml);
        rptSetCenter.prepareJavaFormula(option.getJavaFormula());
        return new ValueListLoader(option);
    }
    
    private ValueListLoaderOptionImpl buildLoaderOption(JReportEngine reportEngine, String dataSetName, String fieldName,
                boolean distinct, int maxRecord,
                boolean withDynFml) {
    	JetRptDataSet jrDS = reportEngine.getRptSetEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
    	String dataSource = jrDS.getDataSourceName();
    	String query = jrDS.getQueryName();
    	ValueListLoaderOptionImpl option = createLoaderOption(
                reportEngine, dataSource, query, fieldName, distinct, maxRecord);
    	// Catalog formulas are set on the option only when at least one was found.
    	Hashtable catalogKey = getCatalogKey(reportEngine, dataSource, query);
    	if (catalogKey != null && !catalogKey.isEmpty()) {
    		option.setRptFormulas(catalogKey);
    	}
    	ArrayList lst = collectJavaFormulas(reportEngine, dataSetName);
    	if (lst != null && !lst.isEmpty()) {
    		// The container set in createLoaderOption is cast back so that the data set's Java
    		// formulas are added after the data source's one.
    		JavaFormulaContainer jfc = (JavaFormulaContainer) option.getJavaFormula();
    		Iterator it = lst.iterator();
    		while (it.hasNext()) {
    			ExecutableJavaFormula ejf = (ExecutableJavaFormula) it.next();
    			jfc.addJavaFormula(ejf);
    		}
    	}
    	// Parsing the data driver only traces a format error at level 5; it never stops the option
    	// being returned.
    	if (withDynFml) {
    		checkDataDriver(reportEngine, dataSetName);
    	}
    	return option;
    }

    /**
     * Builds the shared part of every loader option: a one-field column list, the distinct flag,
     * the row limit, the universe and, when any exist, the buffered parameters. It also adds the
     * universe formulas valid for the query and a new Java formula container holding the data
     * source's formula. Connection overrides are applied last, and the data source name is passed
     * to applyConnection, which uses it both as the provider key and as the universe database
     * name.
     */
    private ValueListLoaderOptionImpl createLoaderOption(JReportEngine reportEngine, String dataSource, String query,
    		String fieldName, boolean distinct, int maxRecord) {
    	ValueListLoaderOptionImpl option = new ValueListLoaderOptionImpl(
                mainRptSetEngine.getDataService(),
                mainRptSetEngine.getCatalogKey(),
                dataSource,
                query,
                new String[] { fieldName },
                mainRptSetEngine.getUserName());
        option.setDistinct(distinct);
        option.setMaxRecordCount(maxRecord);
        option.setUniverse(mainRptSetEngine.getUniverse());
        Hashtable paramBuffer = mainRptSetEngine.getParamsBuffer();
        if (paramBuffer != null && !paramBuffer.isEmpty()) {
        	option.setParameters(new Vector(paramBuffer.values()));
        }
    	JetRptFormula[] formulas = getFormulas(dataSource, query);
    	if (formulas != null) {
    		option.setFormulas(formulas);
    	}
    	JavaFormula jf = findJavaFormula(reportEngine, dataSource);
    	JavaFormulaContainer container = new JavaFormulaContainer();
    	container.addJavaFormula((ExecutableJavaFormula) jf);
    	option.setJavaFormula(container);
        applyConnection(option, dataSource);
        return option;
	}
    
    /**
     * Returns null rather than an empty array when the universe has no such database or no
     * formulas valid for the query.
     */
    private JetRptFormula[] getFormulas(String dataSource, String query) {
    	Vector formulas = null;
    	JetUUniverse universe = mainRptSetEngine.getUniverse();
    	JetUDatabase db = universe.getDatabase(dataSource);
    	if (db != null) {
    		formulas = db.getAllFomulasValidToQuery(query);
    		if (formulas != null && !formulas.isEmpty()) {
    			JetRptFormula[] ret = new JetRptFormula[formulas.size()];
    			for (int i = 0; i < ret.length; i++) {
    				JetUFormula f = (JetUFormula) formulas.get(i);
    				ret[i] = f.getRptFormula();
    			}
    			return ret;
    		}
    	}
    	return null;
    }
    
    /**
     * Merges the CF formulas and then the fly formulas of every data set with the same data source
     * and query. Because putAll overwrites, a fly formula replaces a CF formula under the same
     * key, and later data sets override earlier ones. The result is never null but may be empty.
     */
    private Hashtable getCatalogKey(JReportEngine reportEngine, String dataSource, String query) {
    	ReportViewCenter rptViewCenter = reportEngine.getReportViewCenter();
    	ReportSetCenter reportSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
    	String[] dataSetNames = reportSetCenter.getDataSetNames();
    	Hashtable ret = new Hashtable();
    	for (int i = 0; i < dataSetNames.length; i++) {
    		JetRptDataSet jrDS = reportSetCenter.getDataSetCenter(dataSetNames[i]).getDataSet();
    		String dsName = jrDS.getDataSourceName();
        	String query2 = jrDS.getQueryName();
        	if (dataSource.equals(dsName) && query.equals(query2)) {
        		String dsetName = jrDS.getName();
        		Hashtable cFFormulas = rptViewCenter.getCFFormulas(dsetName);
        		if (cFFormulas != null && !cFFormulas.isEmpty()) {
        			ret.putAll(cFFormulas);
        		}
        		Hashtable flyFormulas = rptViewCenter.getFlyFormulas(dsetName);
        		if (flyFormulas != null && !flyFormulas.isEmpty()) {
        			ret.putAll(flyFormulas);
        		}
        	}
    	}
    	return ret;
    }

	private JavaFormula findJavaFormula(JReportEngine reportEngine, String dataSource) {
		ReportSetCenter reportSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();
		return reportSetCenter.getJavaFormula(dataSource);
	}
	
    /**
     * Collects the data source's CF Java formula, plus the fly Java formula for the source, query
     * and blName when blName is non-empty; absent formulas are skipped.
     */
    private ArrayList collectJavaFormulas(JReportEngine reportEngine, String dataSetName) {
    	JetRptDataSet jrDS = reportEngine.getRptSetEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
    	String dataSource = jrDS.getDataSourceName();
    	String query = jrDS.getQueryName();
    	String blName = jrDS.getBlName();
    	ArrayList lst = new ArrayList();
    	JavaFormula jf = reportEngine.getCFJavaFormula(dataSource);
    	if (jf != null) {
    		lst.add(jf);
    	}
    	if (blName != null && !blName.equals("")) {
    		jf = reportEngine.getFlyJavaFormula(dataSource, query, blName);
    		if (jf != null) {
    			lst.add(jf);
    		}
    	}
    	return lst;
    }
	
    /**
     * Takes the driver string from the report set center and falls back to the data set's
     * dataDriver property when that is null. Empty strings and the catalog query driver are not
     * parsed.
     */
    private void checkDataDriver(JReportEngine reportEngine, String dataSetName) {
    	ReportSetCenter reportSetCenter = reportEngine.getRptSetEngine().getReportSetCenter();    	
    	String dataDriver = reportSetCenter.getDataDriver(dataSetName);
    	if (dataDriver == null) {
    		dataDriver = reportSetCenter.getDataSetCenter(dataSetName).getDataSet().dataDriver.get();
    	}
    	if (dataDriver != null && dataDriver.length() > 0) {
    		if (!dataDriver.equals(CATALOG_QUERY)) {
    			try {
    				getLastDriverParam(dataDriver);
    			} catch (UDSDriverFormatException e) {
    				JRLog.trace(5, e);
    				return;
    			}
    			
    		}
    	}
    }
	
    /**
     * Parses the driver string and returns its last parameter; a format error passes straight to
     * the caller. A driver with no parameters would make the index -1.
     */
    private String getLastDriverParam(String dataDriver) throws UDSDriverFormatException {
    	UDSDriver dsDriver = null;
		try {
			dsDriver = new UDSDriver(dataDriver);
		} catch (UDSDriverFormatException e) {
			throw e;
		}
    	String[] params = dsDriver.getParams();
    	return params[params.length -1];
    }
	
	/**
	 * Applies the dynamic query info provided by the EngineEnv, if any,
	 * to the connection settings of the value list loader option.
	 */
	private void applyConnection(ValueListLoaderOptionImpl option, String dataSetName) {
		IDynamicQueryInfo dynamicQueryInfo = null;
		EngineEnv engineEnv = mainRptSetEngine.getEngineEnv();
		if (engineEnv != null) {
			IDynamicQueryInfoProvider dynamicQueryInfoProvider = engineEnv
					.getDynamicQueryInfoProvider();
			if (dynamicQueryInfoProvider != null) {
				dynamicQueryInfo = dynamicQueryInfoProvider.getDynamicQueryInfo(dataSetName);
			}
		}

		// With no engine environment, no provider, no info or query type -1, the option keeps the
		// connection set up earlier.
		if (dynamicQueryInfo == null
				|| dynamicQueryInfo.getQueryType() == -1) return;
		JetUUniverse universe = mainRptSetEngine.getUniverse();

		switch (dynamicQueryInfo.getQueryType()) {
		// Query type 5 asks the provider for connection info keyed by the resource name of the
		// universe database's connection. A RemoteException is traced and leaves the option
		// without that info.
		case 5:
			ConnectionInfoProvider connectionInfoProvider = dynamicQueryInfo.getConnectionInfoProvider();
			String resourceName = mainRptSetEngine.getUniverse().getDatabase(dataSetName).getConnection().getResourceName();
			try {
				option.setConnectionInfo(connectionInfoProvider.getConnectionInfo(resourceName));
			} catch (RemoteException e) {
				JRLog.trace(5, e);
			}
			break;
		// Type 3 hands over the provider's connection object directly.
		case 3:
			option.setConnection(dynamicQueryInfo.getConnection());
			break;
		// Type 4 takes the JDBC driver and URL from the dynamic info. Any missing piece comes from
		// the universe database's connection, which must then be a JetUJDBCConnection.
		case 4:
			String jdbcDriver = dynamicQueryInfo.getJdbcDriver();
			String urlStr = dynamicQueryInfo.getUrl();
			JetUJDBCConnection jetUConn = null;
			if (jdbcDriver == null || urlStr == null) {
				jetUConn = (JetUJDBCConnection)universe.getDatabase(dataSetName).getConnection();
			}
			if (jdbcDriver == null) {
				jdbcDriver = jetUConn.getJdbcDriver();
			}
			if (urlStr == null) {
				urlStr = jetUConn.getURL();
			}
			option.setJdbcDriverUrl(urlStr, dynamicQueryInfo.getUserId(),
					dynamicQueryInfo.getPassword(), jdbcDriver);
			break;
		// Type 1 supplies a ready result set; any other type leaves the option unchanged.
		case 1:
			option.setResultSet(dynamicQueryInfo.getResultSet());			
			break;
		default:
			break;
		}
	}
	
    /**
     * Reads one column from every row of the relation's cursor into a list of DbValue. A single
     * record is repositioned and refreshed for each row, and each cell is cloned before it is
     * stored. A DSException is traced at level 5 and makes the method return null instead of a
     * partial list.
     */
    public List getValueList(DbBufferDataAdapterRelation dsRelation, String colName) {
    	List ret = new ArrayList();
    	try {
			JDbBufferCursor cursor = dsRelation.createCursor();
			JRecord record = cursor.createRecord();
			int colIdx = dsRelation.getRecordModel().indexOfCell(colName);
			while (cursor.next()) {
				record.setPosition(cursor.getPosition());
				record.refresh();
				DbValue v = (DbValue) record.getCell(colIdx).clone();
				ret.add(v);
			}
			return ret;
		} catch (DSException e) {
			JRLog.trace(5, e);
		}
    	return null;
    }
    
}
