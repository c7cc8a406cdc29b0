package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

/**
 * Most lookups resolve the view through charAt and then checkOnTheFlyFormulaGrammar. DSException
 * and JRStopEngineException are wrapped in JRScheduleException, while other runtime exceptions
 * reach the caller as they are.
 */
public class DesignServiceImpl implements DesignService
{

	/// <summary>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move up to its father {@link jet.dataengine.api.Group Group}.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move up to its father {@link jet.dataengine.api.Group Group}.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		// The view center returned by checkOnTheFlyFormulaGrammar replaces the one from charAt,
		// and the engine below is taken from that replacement.
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		
		JetRptReport rpt = engine.getReport();
		// sectionName must name a JetRptDataContainer. This cast sits outside the try block, so a
		// ClassCastException is not turned into error 250016.
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
			Group parentGroup = null;
			//if the current group is the root node,
			//it can't move up to its father node.
            if ((parentGroup = curGroup.getParent()) == null) {
                return false;
            }
            GroupModel curGroupModel = groupTree.getGroupModel();
            // The parent can be moved to only if its model index is strictly greater than the
            // boundary model's index. Example: with boundary index 2, a parent at index 3 gives
            // true and a parent at index 2 gives false.
            GroupModel rootGroupModel = this.classfyFmlNames(curGroupModel, dataContainer);
			// A null boundary means the container is neither a section nor a new table, no model
			// matched its first group, or prevGroupModel gave null; the group then cannot go up.
			if (rootGroupModel == null)
				return false;
			if (parentGroup.getGroupModel().getGroupIndex() <= rootGroupModel.getGroupIndex())
				return false;
			else
				return true;
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			// Both engine exceptions become error 250016 with the same message, so the code alone
			// does not tell a bad path from a stopped engine.
			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	/// <summary>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move down to its children {@link jet.dataengine.api.Group Group}s.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if the {@link jet.dataengine.api.Group Group} is able to
	/// move down to its children {@link jet.dataengine.api.Group Group}s.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
            // The group is replaced by the result of checkOnTheFlyFormulaMeasureDisplayNameExists
            // before its children are tested; canGoUp tests the peeked group directly.
            curGroup = this.checkOnTheFlyFormulaMeasureDisplayNameExists(curGroup);
			// Moving down is allowed when the group, or any group in its sibling list, has
			// children. With a null sibling list, only the group's own children count.
			if (curGroup.getChildren() != null)
				return true;
			else
			{
				Vector bros = curGroup.getSiblings();
				if (bros == null)
					return false;
				else
				{
					// An empty sibling list skips the loop and returns false.
					int count = bros.size();
					Group temp;
					
					for (int i = 0; i < count; i++)
					{
						temp = (Group) bros.get(i);
						if (temp.getChildren() != null)
							return true;
					}
					return false;
				}
			}
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	/// <summary>
	/// Returns true if there are two or more {@link jet.dataengine.api.Group
	/// Group}s in the same branch.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns true if there are two or more {@link jet.dataengine.api.Group
	/// Group}s in the same branch.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword,
			String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		
		try
		{
			Group groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
			Group curGroup = groupTree.peek(groupNodeIndex, true);
			curGroup = this.checkOnTheFlyFormulaMeasureDisplayNameExists(curGroup);
			// Any non-null sibling list counts as a branch, even an empty one; only a null list
			// returns false.
			if (curGroup.getSiblings() != null)
				return true;
			else
				return false;
		}
		catch (DSException dse)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "parameter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
	}

	
	  // Returns the group model before the one created by the container's first group,
	  // or the given model when the container does not inherit data.
	  private GroupModel classfyFmlNames( GroupModel tree, JetRptDataContainer dataContainer)
	  {
	    Tools.logTrace(6, "DesignService.getRootGroupModel()...");
	    // When dataInherit is false, the given model itself is the boundary and no search is made.
	    if(!dataContainer.dataInherit.get()){
	      return tree;
	    }
	    GroupModel rootGroupModel = tree;
	    GroupModel rtn = null;
	    Object groupPanel = null;
	    if(dataContainer instanceof JetRptSectionObject){
	      JetRptSectionObject section = (JetRptSectionObject)dataContainer;
	      Vector groupPanels = section.getGroupPanels();
	      // Only the first group panel of the section, or the first entry of the table's groups,
	      // is looked for. A null or empty list leaves groupPanel null and the method returns
	      // null.
	      if((groupPanels != null) && (groupPanels.size() > 0))   groupPanel = groupPanels.firstElement();
	    }
	    else if((dataContainer instanceof JetRptNewTable)){
	      JetRptNewTable table = (JetRptNewTable)dataContainer;
	      Vector groups = table.getGroups();
	      if((groups != null) && (groups.size() > 0))   groupPanel = groups.firstElement();
	    }
	    else{
	      // Only sections and new tables are searched; any other container yields null, and
	      // canGoUp then answers false.
	      return null;
	    }
	    if(groupPanel != null)
	    {
	      do
	      {
	        Object groupObject = rootGroupModel.getModelCreater();
	        // The match is by identity: the model's creator must be that very JetRptGroupPanel
	        // object. For a table, the first entry of getGroups can match only if it is a
	        // JetRptGroupPanel.
	        if((groupObject != null) && ((groupObject instanceof JetRptGroupPanel)) && (groupObject == groupPanel))
	          return rootGroupModel.prevGroupModel();
	        rootGroupModel = rootGroupModel.nextToMe();
	      }
	      while(rootGroupModel != null);
	    }
	    // Reaching this line means no model in the nextToMe chain was created by the first group,
	    // and null is returned.
	    return rtn;
	  }

	/// <summary>
	/// Returns all {@link jet.dataengine.api.Group Group}'s name info in the
	/// specified group tree.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <returns>
	/// Returns all {@link jet.dataengine.api.Group Group}'s name info in the
	/// specified group tree.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException
	{
	  if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " sectionName: " + sectionName);
	  ReportViewCenter rptViewCenter = charAt(rptSetId, rptName);
	  rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
	  JReportEngine engine = rptViewCenter.getReportViewEngine();
	
	  JetRptReport rpt = engine.getReport();
	  JetRptDataContainer dataContainer = (JetRptDataContainer)rpt.nameToObject(sectionName);
	  // Group tree 0 is always read; other trees of the container are not listed.
	  int groupTreeIndex = 0;
	  Group groupTree = null;
	  try
	  {
	    groupTree = engine.getGroupTree(dataContainer, groupTreeIndex);
	  }
	  catch (JRStopEngineException jsee)
	  {
	    // Only JRStopEngineException is caught here, and it is wrapped without the 250016 code the
	    // browsing methods use.
	    if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + jsee);
	    throw new JRScheduleException(jsee);
	  }
	  // A missing tree gives null, while a tree whose group model is null gives an empty array.
	  if(groupTree == null){
	    Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
	    return null;
	  }
	  Vector bisvec = new Vector();
	  Vector namevec = new Vector();
	  GroupModel tempGroup = groupTree.getGroupModel();
	  BrowseInfo bi = null;
	  String name = null;
	  while (tempGroup != null)
	  {
	    name = tempGroup.getFullGroupByName();
	    // Names are deduplicated with equals on the full group-by name, and the first model with a
	    // name keeps its index. Example: names X, Y, X at indexes 0, 1, 2 give two entries, X with
	    // 0 and Y with 1. Each contains call scans the list, so n models cost up to n*n/2
	    // comparisons.
	    if(!namevec.contains(name)){
	      namevec.addElement(name);
	      bi = new BrowseInfo(tempGroup.getGroupIndex(), name);
	      bisvec.addElement(bi);
	    }
	    tempGroup = tempGroup.nextToMe();
	  }
	  BrowseInfo[] temp = (BrowseInfo[])(BrowseInfo[])bisvec.toArray(new BrowseInfo[0]);
	
	  if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + temp);
	  return temp;
	}

	/// <summary>
	/// It will return all readable {@link BrowseInfo BrowseInfo}s for the
	/// Group represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group you want to go, by the paths from root node to current node.
	/// </param>
	/// <param name="branchIndex">
	/// The specified branch index.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName,
										String engineKeyword, 
										String sectionName, 
										int groupTreeIndex,
										int[][] groupNodeIndex,
										int branchIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoToValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
							+ " branchIndex: " + branchIndex);
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// The engine keyword goes straight to DataHelper; checkOnTheFlyFormulaGrammar is not
			// called here. A new DataHelper is built for every request.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoToValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex,
											branchIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
		// Only the length of the result, or "null", is traced, not the values.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoToValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));
		return tmp;
	}

	/// <summary>
	/// It will return all sub branches for the Group
	/// represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName,
			                             String engineKeyword, 
												String sectionName,
												int groupTreeIndex, 
												int[][] groupNodeIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoDownBranches()..., " + "rptSetId: "
							+ rptSetId + " rptName: " + rptName
							+ " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// checkOnTheFlyFormulaGrammar.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoDownBranches(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}

		
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoToValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/// <summary>
	/// It will return all readable
	/// {@link BrowseInfo BrowseInfo}s for the Group represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group's name you want to go.
	/// </param>
	/// <param name="branchIndex">
	/// The specified branch index.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName,
			                               String engineKeyword,
												String sectionName,
												int groupTreeIndex,
												int[][] groupNodeIndex,
												int branchIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoDownValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex)
							+ " branchIndex: " + branchIndex);

		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// checkOnTheFlyFormulaGrammar.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoDownValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex, 
											branchIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoDownValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/// <summary>
	/// It will return the values to move up to for the Group
	/// represented by groupNodeIndex.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineKeyword">
	/// The table/crosstab/chart/map engine keyword name.
	/// </param>
	/// <param name="sectionName">
	/// The section name.
	/// </param>
	/// <param name="groupTreeIndex">
	/// The index of the group tree. Ignore it if there is only one
	/// group tree, or else the validate group tree index starts with zero.
	/// </param>
	/// <param name="groupNodeIndex">
	/// The {@link jet.dataengine.api.Group Group} node index/path. It is a
	/// int[2][] as [{@link jet.dataengine.api.Group#branchIdx Group branch
	/// index}][{@link jet.dataengine.api.Group#groupNum Group categories
	/// count}]. It represent the path from the root node to the target tree
	/// node, from the first value to the last value.
	/// Specifies which Group you want to go, by the paths from root node to current node.
	/// </param>
	/// <returns>
	/// Returns BrowseInfo[] if available, or else returns null.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName,
										String engineKeyword, 
											String sectionName,
											int groupTreeIndex, 
											int[][] groupNodeIndex)
			throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignServiceImpl.getGoUpValues()..., " + "rptSetId: " + rptSetId
							+ " rptName: " + rptName + " engineKeyword: " + engineKeyword
							+ " sectionName: " + sectionName
							+ " groupTreeIndex: " + groupTreeIndex
							+ " groupNodeIndex: " + Tools.toString(groupNodeIndex));

		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		DataHelper helper = null;
		BrowseInfo[] tmp = null;

		try
		{
			// As in getGoToValues, the keyword is passed to a fresh DataHelper without
			// checkOnTheFlyFormulaGrammar.
			helper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			tmp = helper.getGoUpValues(rptName, engineKeyword, sectionName,
											groupTreeIndex, groupNodeIndex);
		}
		catch (DSException dse)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, dse);
		}
		catch (JRStopEngineException jsee)
		{
			String errorStr = "pararmeter path error";

			throw new JRScheduleException(250016, new String[]{errorStr}, jsee);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignServiceImpl.getGoUpValues()..., return values: "
							+ ((tmp == null) ? "null" : ("" + tmp.length)));

		return tmp;
	}

	/**
	 * A group together with its node path from the root.
	 */
	private class GroupInfo
	{
		/**
		 * nodePath has two rows of equal length. Row 0 holds branch indexes and row 1 group
		 * numbers, one column per level from the root down to the group.
		 */
		private Group group;
		private int[][] nodePath;
	}
	// Stores the group and its node path: the parent path extended by the group's branch index and number.
	private void classfyResourceNames(Group currTree,
										GroupInfo remeberGroup,
										int[][] prepareInfo)
	{
		remeberGroup.group = currTree;

		// A null parent path gives a one-column path holding only this group. A non-null one must
		// have two rows, with row 1 at least as long as row 0.
		int tempSize = (prepareInfo == null) ? 0 : prepareInfo[0].length;
		remeberGroup.nodePath = new int[2][tempSize+1];
		for (int i = 0; i < tempSize; i++)
		{
			remeberGroup.nodePath[0][i] = prepareInfo[0][i];
			remeberGroup.nodePath[1][i] = prepareInfo[1][i];
		}
		// Example: parent path [[0,2],[1,3]] and a group with branch index 1 and group number 4
		// give [[0,2,1],[1,3,4]].
		remeberGroup.nodePath[0][tempSize] = currTree.getBranchIdx();
		remeberGroup.nodePath[1][tempSize] = currTree
				.groupNumber();
	}
	// Collects the available groups of the given group index, reached once the end node has been passed.
	private void clear(Group currTree,
						Group endNode,
						GroupInfo prepareInfo,
						ArrayList rtn,
						int groupIndex,
						boolean toMySelf)
	{
		// endFlag 0 marks the end node itself: its children are still walked, but its sibling list
		// is not.
		int endFlag = 1;

		if (currTree == endNode)
		{
			endFlag = 0;
			// toMySelf is a parameter, so setting it here reaches only the calls made from this
			// frame. Groups below the end node are collected, while groups walked before reaching
			// it are not, unless the caller passed true.
			toMySelf = true;
		}

		// Children Group
		Vector child = currTree.getChildren();
		if (child != null)
		{
			int childSize = child.size();
			Group childGroup;
			GroupInfo info;

			for (int i = 0; i < childSize; i++)
			{
				childGroup = (Group) child.get(i);
				info = new GroupInfo();
				// Each child gets the current group's path plus one column of its own. prepareInfo
				// must not be null, but its nodePath may be, which gives the child a one-column
				// path.
				classfyResourceNames(childGroup,
											info,
											prepareInfo.nodePath);
				
				// A child is added only when its group model index equals groupIndex, collecting
				// is on and isAvail is true. It is walked further whether it was added or not.
				if (childGroup.getGroupModel().getGroupIndex() == groupIndex 
						&& toMySelf && childGroup.isAvail())
					rtn.add(info);
				clear(childGroup, endNode, info, rtn, groupIndex, toMySelf);
			}
		}

		if (endFlag == 0)
			return;

		// Siblings Group
		int[][] endInfo = this.clearActionRst(prepareInfo.nodePath);
		Vector sibling = currTree.getSiblings();
		if (sibling != null)
		{
			int siblingSize = sibling.size();
			Group siblingGroup;
			GroupInfo info;

			for (int i = 0; i < siblingSize; i++)
			{
				siblingGroup = (Group) sibling.get(i);
				info = new GroupInfo();
				classfyResourceNames(siblingGroup, info, endInfo);
				if (siblingGroup.getGroupModel().getGroupIndex() == groupIndex
						&& toMySelf && siblingGroup.isAvail())
					rtn.add(info);
				clear(siblingGroup, endNode, info, rtn, groupIndex,
						toMySelf);
			}
		}
	}
	// Returns a copy of the node path without its last entry.
	private int[][] clearActionRst(int[][] oldState)
	{
		if (oldState == null)
			return null;

		// oldState must have at least one column, or oldSize - 1 is negative and the allocation
		// throws NegativeArraySizeException. Paths built by classfyResourceNames always have at
		// least one. Example: [[0,2,1],[1,3,4]] gives [[0,2],[1,3]].
		int oldSize = oldState[0].length;
		int[][] temp = new int[2][oldSize-1];

		for (int i = 0; i < oldSize - 1; i++)
		{
			temp[0][i] = oldState[0][i];
			temp[1][i] = oldState[1][i];
		}
		return temp;
	}

	/**
	 * Gets given number of top values for the specified measure or dimension in current section of the report's data set.
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param sectionName
	 * @param groupTreeIndex
	 * @param field
	 * @param topN
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public DbValue[] getTopNValues(String rptSetId, 
											String rptName,
											String engineKeyword, 
											String sectionName, 
											int groupTreeIndex,
											String field, 
											int topN)
			throws JRScheduleException
	{
		// The string array and its concatenation are built only when trace level 6 is on. The
		// labels "compName" and "colName" carry sectionName and field.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					clearBrowserIExpression(new String[]{"DesignService.getTopNValues()..., " 
							+ "rptSetId: "
							, rptSetId
							, " rptName: "
							, rptName
							, " engineKeyword: "
							, engineKeyword
							, " compName: "
							, sectionName
							, " groupTreeIndex: "
							, String.valueOf(groupTreeIndex)
							, " colName: "
							, field
							, " topN: "
							, String.valueOf(topN)
							}));

		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		// set the on the fly formulas, that is compiled
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		DbValue[] rtn = null;
		
		try
		{
			// groupTreeIndex selects a query id from the container's current ids, and each element
			// must be an Integer. An index outside the list throws IndexOutOfBoundsException,
			// which is not wrapped.
			List queryIds = engine.getCurQueryIds(dataContainer);
			rtn = GroupTool.getTopNValues(topN, field,
					engine.getDataService().getResult(((Integer)queryIds.get(groupTreeIndex)).intValue()));
		}
		catch (DSException dse)
		{
			// Failures here use code 250019 with no message arguments, unlike the 250016 path
			// errors.
			throw new JRScheduleException(250019, dse);
		}
		catch (JRStopEngineException jsee)
		{
			throw new JRScheduleException(250019, jsee);
		}

		Tools.logTrace(6, "End of DesignService.getTopNValues().");

		return rtn;
	}

	/**
	 * Gets given number of bottom values for the specified measure or dimension in current section of the report's data set.
	 * 
	 * @param rptSetId
	 * @param rptName
	 * @param engineKeyword
	 * @param sectionName
	 * @param groupTreeIndex
	 * @param field
	 * @param bottomN
	 * @return
	 * @throws JRScheduleException 
	 */
	@Override
	public DbValue[] getBottomNValues(String rptSetId, 
										String rptName,
										String engineKeyword, 
										String sectionName, 
										int groupTreeIndex,
										String field, int bottomN)
			throws JRScheduleException
	{
		// As in getTopNValues; the count is logged under the "topN" label.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					clearBrowserIExpression(new String[]{"DesignService.getBottomNValues()..., "
							+ "rptSetId: "
							, rptSetId
							, " rptName: "
							, rptName
							, " engineKeyword: "
							, engineKeyword
							, " compName: "
							, sectionName
							, " groupTreeIndex: "
							, String.valueOf(groupTreeIndex)
							, " colName: "
							, field
							, " topN: "
							, String.valueOf(bottomN)
							}));
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		// set the on the fly formulas, that is compiled
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptReport rpt = engine.getReport();
		JetRptDataContainer dataContainer = (JetRptDataContainer) rpt.nameToObject(sectionName);
		DbValue[] rtn = null;
		
		try
		{
			// As in getTopNValues, groupTreeIndex must lie within the query id list, or an
			// unwrapped IndexOutOfBoundsException is thrown.
			List queryIds = engine.getCurQueryIds(dataContainer);
			rtn = GroupTool.getBottomNValues(bottomN, field,
					engine.getDataService().getResult(((Integer)queryIds.get(groupTreeIndex)).intValue()));
		}
		catch (DSException dse)
		{
			throw new JRScheduleException(250019, dse);
		}
		catch (JRStopEngineException jsee)
		{
			throw new JRScheduleException(250019, jsee);
		}

		Tools.logTrace(6, "End of DesignService.getBottomNValues().");

		return rtn;
	}
	// Concatenates the given strings.
	private String clearBrowserIExpression(String[] exp)
	{
		// A null array gives null and an empty one gives "". A single element is returned as it
		// is, so [null] gives null; with two or more elements, each null is appended as "null".
		if(exp == null)
			return null;
		if(exp.length==0)
			return "";
		if(exp.length==1)
			return exp[0];
		StringBuffer buff = new StringBuffer();
		for(int i=0;i<exp.length;i++)
			buff.append(exp[i]);
		return buff.toString();
	}
	
	/// <summary>
	/// Gets the names of the sub components in the current view buffer object
	/// of the specified report object. The results contained in a string array.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <returns>
	/// The names of the sub report engines.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public String[] getSubEngineKeyword(String rptSetId, String rptName)
			throws JRScheduleException
	{
		// Here the engine comes from getJREngine and the view center from the report's current
		// view name; charAt and checkOnTheFlyFormulaGrammar are not used.
		JRptSetEngine rptSetEngine = this.getJREngine(rptSetId).getRptSetEngine();
		ReportViewCenter cent = rptSetEngine.getViewEngine(rptName, rptSetEngine
				.getReport(rptName).getCurViewName()).getReportViewCenter();
		JSubReportEngine[] subRptEngine = cent.getAllSubReportEngine();
		Vector tempVec = new Vector();

		// Keywords keep the order of getAllSubReportEngine, so a report without sub reports gives
		// an empty array.
		for (int i = 0; i < subRptEngine.length; i++)
		{
			tempVec.addElement(subRptEngine[i].getEngineKeyWord());
		}
		String[] tempString = (String[]) (String[]) tempVec.toArray(new String[0]);
		return tempString;
	}
	
	/// <summary>
	/// Gets the {@link jet.reportset.JetRptReport JetRptReport} of the specified
	/// report object that implements the report engine interface.
	/// </summary>
	/// <param name="rptSetId">
	/// The report set name.
	/// </param>
	/// <param name="rptName">
	/// The report name under the report set.
	/// </param>
	/// <param name="engineId">
	/// The engine ID of a report object(main report engine or sub report engine).
	/// </param>
	/// <returns>
	/// The {@link jet.reportset.JetRptReport JetRptReport}.
	/// </returns>
	/// <exception cref="jet.rptservice.api.exception.JRScheduleException">
	/// If the report set is not exists or the parameters is invalid.
	/// </exception>
	@Override
	public JetRptReport getReport(String rptSetId, String rptName, String engineId)
			throws JRScheduleException
	{
		//set on the flies formula
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		// engineId is passed where the other methods pass the engine keyword.
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineId);
		// get the user interface engine
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		
		return engine.getReport();
	}
	
	/** (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isAlphabeticOrder(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isAlphabeticOrder(String rptSetId,String rptName, String dataSetName,String engineId) throws JRScheduleException 
	{
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		rptViewCenter = this.checkOnTheFlyFormulaGrammar(rptViewCenter, engineId);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		DataSetCenter dsCenter = engine.getReportSetCenter().getDataSetCenter(dataSetName);
		// A missing data set center is reported as 250001 with the report set id, and a center
		// without a data set as 250009 with the data set name.
		if (dsCenter != null)
		{
			JetRptDataSet dataSet = dsCenter.getDataSet();
			if (dataSet != null)
				return dataSet.isAlphabeticOrder.get();
			else
			{		
				throw new JRSInvalidParameterException(250009
						, new String[]{dataSetName}
						, null);
			}
		}
		else
		{		
			throw new JRSInvalidParameterException(250001
					, new String[]{rptSetId}
					, null);
		}
	}
	/** (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getCSSFileName(java.lang.String, java.lang.String)
	 */
	@Override
	public String getCSSFileName(String rptSetID, String rptName) throws JRScheduleException
	{
		if(JRLog.isTrace(6)) JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetID + " rptName: " + rptName);
		ReportViewCenter reportViewCenter = this.charAt(rptSetID, rptName);
		// get the css file name of the current view object of the report
		String cssFile = reportViewCenter.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();
		if(JRLog.isTrace(6)) JRLog.trace(6,"End of DesignService.getCSSFileName(), return: " + cssFile);
		return cssFile;
	}
}
