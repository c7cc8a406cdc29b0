package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.mode.common.RptRenderer;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **          下面是将 Detail Column 变成 GroupColumn 的方法
	 ** 
	 ** ======================================================================================*/
						
	  @Override
	  public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn colTobeConvert, int newGridType)
	  {
	  	// Non-studio conversion; the detail column's position is adjusted only when it lies left
	  	// of the last group column.
	  	return convertDCToGC(table, colTobeConvert, newGridType, false);
	  }

	  @Override
	  public JetRptNewTable convertDCToGC(JetRptNewTable table, JetRptTableDetailColumn colTobeConvert, int newGridType, boolean isStudio)
	  {
	    JetRptObject metaObject = table;
	    DataSet dataSet = this.getUsedDataSet(table);
	    TableRelatedData set = getParagraphLogic(table, dataSet, dataSet);
	    // 得到最后一层融合组
	    Vector groupCols = table.getTableGroupColumns();
	    // By default the new group attaches to the table. When group columns exist, it attaches to
	    // the group bound to the last one, so it nests below the innermost group.
	    if (groupCols.size() > 0)
	    {
	      JetRptTableGroupColumn gctmp = (JetRptTableGroupColumn) groupCols
	          .elementAt(groupCols.size() - 1);
	      metaObject = table.getTableGroup(gctmp
	          .getBindGroupLevel());
	    }
	    String mdName = "";
	    String dbName = "";
	    // Resource type 0 treats the bound name as an element name. Other types treat it as a db
	    // name. The unused name stays "".
	    if (dataSet.getDataResourceType() == 0)
	      mdName = colTobeConvert.getBindDataName();
	    else
	      dbName = colTobeConvert.getBindDataName();
	    JetRptTableGroup gc = getTableGroup(set, metaObject, mdName, dbName, true,
	        -1, true, newGridType, getDisplayName(dataSet, mdName, dbName), colTobeConvert, isStudio);
	    Vector groupCol = new Vector();
	    groupCol.add(gc);
	    getProperty(set, groupCol);
	    if (isStudio)
	    {
	    	processStudioTableGroup(table, gc);
	    }
	    // 设置表格操作方法
	    getOperands(table, true);
	    return table;
	  }
	  
	  private JetRptTableGroup getTableGrid(TableRelatedData set,
	      JetRptObject metaObject, String eleName, String dbName, boolean visible,
	      int colPos, boolean isY, int gridType, String dispName,
	      JetRptTableDetailColumn detailCol)
	  {
	      return getTableGroup(set, metaObject, eleName, dbName, visible,
	          colPos, isY, gridType, dispName, detailCol, false);
	  }

	  private JetRptTableGroup getTableGroup(TableRelatedData set,
	      JetRptObject metaObject, String eleName, String dbName, boolean visible,
	      int colPos, boolean isY, int gridType, String dispName,
	      JetRptTableDetailColumn detailCol, boolean isStudio)
	  {
	    JetRptNewTable table = set.table;
	    // 最后一个融合列的位置
	    int lastGroupColIndex = -1;
	    Vector groupCols = table.getTableGroupColumns();
	    if (groupCols.size() > 0)
	    {
	      // This is computed before any column is replaced; -1 means the table has no group
	      // columns yet.
	      lastGroupColIndex = table.getColumnIndex((JetRptObject) groupCols.elementAt(groupCols.size() - 1));
	    }
	    // This must be read before the detail column is removed below, because the later index
	    // comparison needs its original position.
	    int detailColIndex = table.getColumnIndex(detailCol);
	    getSpecialFunction(table, metaObject);
	    JetRptTableGroup grp = getComponentTitleInfo(set, metaObject, eleName, dbName, false, !visible);
	    // 用新的融合列替换原来的 detail 列
	    JetRptTableGroupColumn gc = new JetRptTableGroupColumn();
	    gc.setBindGroupLevel(grp.getGroupLevel());
	    gc.setBindDataName(detailCol.getBindDataName());
	    getTableEnv(gc, detailCol);
	    // The group column is inserted at the detail column's current index in the same parent
	    // before the detail column is removed, so it takes over that slot.
	    basicComponentLogic.add(detailCol.getParent(), gc, detailCol.getIndexInChildren());
	    basicComponentLogic.remove(detailCol);
	    if (isStudio)
	    {
	      Vector rows = getGroupNameLocation(table);
	      if (rows.size() > 0)
	      {
	        Vector children = getTableCell(table,
	            table.getRowIndex((JetRptTableRowObject) rows.elementAt(0)),
	            gc.getIndexInChildren()).getChildren();
	        // Children are walked from last to first, and so are the fields inside each paragraph,
	        // so addGridCell receives the fields of the cell in reverse order.
	        for (int i = children.size() - 1; i >= 0; i--)
	        {
	          Object obj = children.elementAt(i);
	          if (obj instanceof JetRptParagraph)
	          {
	            Vector paraObjs = getValue((JetRptParagraph) obj);
	            for (int j = paraObjs.size() - 1; j >= 0; j--)
	            {
	              if (paraObjs.elementAt(j) instanceof JetRptField)
	                addGridCell((JetObject) paraObjs.elementAt(j));
	            }
	          }
	          else if (obj instanceof JetRptField)
	          {
	            addGridCell((JetRptField) obj);
	          }
	        }
	      }
	    }
	    String localText = null;
	    // The two branches differ in the second argument to getFlags. With group columns ending at
	    // index 1, a detail column at index 4 reaches getFlags only in studio mode, with 2. A
	    // detail column at index 0 always reaches it, with 1.
	    if (detailColIndex > lastGroupColIndex)
	    {
	      if (isStudio)
	      {
	        int[] cols = new int[1];
	        cols[0] = table.getColumnIndex(gc);
	        getFlags(table, cols, lastGroupColIndex + 1);
	      }
	    }
	    else
	    {
	      int[] cols = new int[1];
	      cols[0] = table.getColumnIndex(gc);
	      getFlags(table, cols, lastGroupColIndex);
	    }
	    // The flag is the inverse of visible: "true" for a hidden column and "false" for a visible
	    // one.
	    String flag = "true";
	    if (visible)
	      flag = "false";
	    getId(gc, flag, false);
	    getColumnNum(set, grp, gc, gridType, localText, visible, null);
	    getStyleNameList(grp, false);
	    return grp;
	  }

	  private class DefaultTableStatus
	  {
	    /**
	     * All creation options default to true until a presentation status sets them.
	     */
	    private boolean createHeader = true;
	    private boolean createGroupColumn = true;
	    private boolean combineGroupHeader = true;
	    private boolean createGroupFooter = true;
	    private Vector details = new Vector();
	    private Vector detailColumns = new Vector();
	    private Vector groupColumns = new Vector();
	    private JetRptTableDetail detail = null;
	  }

	  private class TableRelatedData
	  {
	    private DataSet dataSet;
	    private DataSet usedDataSet;
	    private IReport awReport;
	    private JetRptNewTable table;
	    private boolean changed = false;
	  }
	  
	  private void applyStyle(JetRptNewTable table, Vector commonStyles)
	  {
	  	applyStyle(table, commonStyles, true);
	  }
	  
	  private void applyStyle(JetRptNewTable table, Vector commonStyles, boolean isWYSIWYG)
	  {
		  String cssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(table);
		  // An inheriting table applies its parent's style list. Otherwise styles are applied only
		  // when a CSS file is set, is not blank, and is not "None*.css"; in every other case
		  // nothing is applied.
		  if (ObjectLogicFactory.getViewLogic().isStyleInherit(table)){  // Style inherits from parent container
			  Vector styleList = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject) table.getParent());
			  for (int i=0;i<commonStyles.size();i++){
				  ObjectLogicFactory.getViewLogic().applyStyle(commonStyles.elementAt(i),styleList, isWYSIWYG);
			  }
		  } else {
			  if ( cssFile != null && cssFile.trim().length() != 0 && !cssFile.equals("None*.css")){ // Style does not inherit from parent container
				  for (int i=0;i<commonStyles.size();i++){
					  ObjectLogicFactory.getViewLogic().applyStyle(commonStyles.elementAt(i),table.styleList.get(), isWYSIWYG);
				  }
			  }
		  }
	  }
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **          将 Detail Column 变成  GroupColumn 的方法
	 ** 
	 ** ======================================================================================*/
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                            取得Advanced Group的宽度
	 ** 
	 ** ======================================================================================*/

	  @Override
	  public GroupInfo getGroupInfo(JetRptTableGroup group)
	  {
		  TableRelatedData tableData = new TableRelatedData();
		  JetRptNewTable table = getTable(group);
		  
		  tableData.dataSet = (table == null ? null : getUsedDataSet(table));
		  tableData.usedDataSet = tableData.dataSet;
		  tableData.awReport = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		  tableData.table = table;
	      return getWidth(tableData, group, null);
	  }

	private String getDisplayName(DataSet dataSet, String mdName, String dbName) {
		String displayName = "";

		// 给表格插入新的融合组，需要先看一下是直接来源于Universe 还是Query。

		if (dataSet == null) {
			return displayName;
		}
		// Type 0 looks the name up as a resource and reads its name. Other types use the
		// referenced data element, and the name stays "" when that is missing or is not a
		// DataElementInfo.
		if (dataSet.getDataResourceType() == 0) {
			displayName = ((JetUResourceEntity) dataSet.getResourceByName(mdName)).name.get();
		} else {
			BLNode field = dataSet.getRefDataElement(dbName);
			if (field != null && field instanceof DataElementInfo){
				displayName = ((DataElementInfo)field).getDisplayName();
			}
		}
		return displayName;
	}
	
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                          取得Advanced Group的宽度
	 ** 
	 ** ======================================================================================*/
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                            取得单个Field的文字和背景‘
	 ** 
	 ** ======================================================================================*/


	  @Override
	  public DisplayFieldInfo getFieldDisplayInfo(DataSet distinctSet, JetRptField field)
	  {
		  TableRelatedData tableData = new TableRelatedData();
		  JetRptNewTable table = getTable(field);
		  tableData.dataSet = (table == null ? null :
			  getUsedDataSet(table));
		  tableData.usedDataSet = tableData.dataSet;
		  tableData.awReport = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		  tableData.table = table;
	      return getTitleAttachingPlace(tableData, field);
	  }
	  
	  @Override
	  public JRObjectTemplate formatTitle(JRObjectTemplate obj, DisplayFieldInfo	info)
	  {
		 JetRptTitleTextField title = obj.getTitleObject();
		 // There are four cases: with neither title nor info, the object is returned untouched.
		 // With both, the title is updated. With info only, a title is created. With a title only,
		 // it is removed.
		 if (title == null && info == null)
		 {
			 // here need to quit quickly
			return obj;
		 }
		 if (title != null && info != null) // update title
		 {
			 bottomBorderWidth(title, info.getProperties(),
					info.getMarks(), info.getFlags(), true);
			 String text = info.getDisplayName();
			setProperty(title.text, text, true);
		 }
		 else if (title == null)  // create title
		 {
			 title = (JetRptTitleTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(info);
			 obj.setTitleObject(title);
			 title.setBelongTo(obj);
			 // The title is inserted at the object's current index, which places it before the
			 // object in the parent.
			 basicComponentLogic.add(obj.getParent(), title, obj.getIndexInChildren());
			 bottomBorderWidth(title, info.getProperties(),
						info.getMarks(), info.getFlags(), false);
		 }		 
		 else if (info == null)
		 {
			 // The link is cleared on both sides before the title leaves the parent.
			 obj.clearTitleObject();
			 title.setBelongTo(null);
			 basicComponentLogic.remove(title);
		 }
		 return obj;
	  }
		  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                            取得单个Field的文字和背景‘
	 ** 
	 ** ======================================================================================*/
	  
	/* ======================================================================================*
	 ** 
	 **                            ==========开始==========
	 **                             生成表格信息
	 ** 
	 ** ======================================================================================*/
	  
	@Override
	public TableInfo getTableInfo(JetRptNewTable table)
	{
		TableRelatedData tableData = new TableRelatedData();
	    DataSet dataSet = getUsedDataSet(table);			
	    tableData.dataSet = dataSet;
	    tableData.usedDataSet = tableData.dataSet;
		tableData.awReport = (IReport)ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
		tableData.table = table;
		Vector v = new Vector(); 
		IExpression expr = null;
		try {
			expr = getIExpression(table);
		} catch (ConditionException ce)
		{
			JRLog.error(3, ce);
		}
		TableInfo tmptableInfo = new TableInfo((JetRptDataSet)getUsedDataSet(table), expr, v, table.horizontal.get());
		tmptableInfo.setInheritDataSet(table.dataInherit.get());
		tmptableInfo.setWidth(table.width.getUnit());
		tmptableInfo.setHeight(table.height.getUnit());
		tmptableInfo.setAdvOption(getTableRow(table));
		tmptableInfo.setSortInfos(getTableRowObj(table));		
		Vector tempv = table.getChildren();
	    // Children are added in tree order. Footers are built by getTableHeaders, and children of
	    // any other type are ignored.
	    for (int i = 0; i < tempv.size(); i++)	    
	    {
	    	JetRptObject obj = (JetRptObject)tempv.elementAt(i);
		    if (obj instanceof JetRptTableHeader)
		    	tmptableInfo.addHeaderInfo(getTableHeader(tableData, (JetRptTableRowObject)obj));
		    else if (obj instanceof JetRptTableFooter)
		    	tmptableInfo.addFooterInfo(getTableHeaders(tableData, (JetRptTableRowObject)obj));
		    else if (obj instanceof JetRptTableGroup)
		    	tmptableInfo.addChild(getWidth(tableData,(JetRptTableGroup)obj, tmptableInfo));
		    else if (obj instanceof JetRptTableDetail)
		    	tmptableInfo.addChild(getTableInfo(tableData, (JetRptTableRowObject)obj));
		}
		tmptableInfo.setStyle(table.styleFile.get());  
		tmptableInfo.setStyleInherit(table.styleInherit.get());
		tmptableInfo.setColumnInfos(getXIndex(table));
		// This runs after the child loop so the group infos added there can be seen.
		getTableGroupColumns(tmptableInfo, table);	
		
		return tmptableInfo;
	}

	private void getTableGroupColumns(TableInfo tableInfo, JetRptNewTable table)
	{
		DefaultTableStatus s = null;
		Vector gis = tableInfo.getGroupInfos();
		for (int i = 0; i < gis.size(); ++i)
		{
			// The presentation status is fetched only once, and only when at least one group
			// exists. It is then copied to every group.
			if (s == null)
				s = getPresentationName(table);
			GroupInfo gi = (GroupInfo)gis.get(i);
			gi.setCreateGroupColumn(s.createGroupColumn);
			gi.setCombineGroupHeader(s.combineGroupHeader);
		}
	}
	
	private HeaderInfo getTableHeader(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector temfmlist = new Vector();
		HeaderInfo headerinfo = new HeaderInfo(temfmlist, obj.width.getUnit(), obj.height.getUnit());
		getTemplateInfo(temfmlist,obj, tableData);
		headerinfo.setDisplayInfos(temfmlist);
		getYIndex(headerinfo, obj);
		headerinfo.setVerticalToDetail(obj.isInline());
		return headerinfo;
	}

	private FooterInfo getTableHeaders(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector temfmlist = new Vector();
		FooterInfo footerinfo = new FooterInfo(temfmlist, obj.width.getUnit(), obj.height.getUnit());
		getTemplateInfo(temfmlist,obj, tableData);
		footerinfo.setDisplayInfos(temfmlist);
		getYIndex(footerinfo, obj);
		return footerinfo;    	
	}

	private DetailInfo getTableInfo(TableRelatedData tableData, JetRptTableRowObject obj)
	{
		Vector v = new Vector(); 
		DetailInfo detailInfo = new DetailInfo(v, obj.width.getUnit(), obj.height.getUnit(),false,false,false);
		getTemplateInfo(v,obj, tableData);      
		detailInfo.setDisplayInfos(v);
		getYIndex(detailInfo, obj);
		return detailInfo;
	}
	
	private AdvanceOption getTableRow(JetRptNewTable table)
	{
		AdvanceOption advOpt = new AdvanceOption(); 
		advOpt.setSelectType(table.selectType.getCurKey());
		advOpt.setSelectStartPosition(table.selectStartPosition.get());	
		// When selectN is bound to a parameter, only the parameter name is stored; otherwise only
		// the literal N is stored.
		String name = (String) table.selectN.getChangeByObject();
		if (name!=null)
			advOpt.setParameterNameForSelectN(name);
		else
			advOpt.setSelectN(table.selectN.get());
		return advOpt;
	}
	
	private Vector getTableRowObj(JetRptNewTable table)
	{
		Vector tem_sortcolumn = table.sortBy.get();
		Vector tem_order = table.sortOrder.get();
		Vector soi = new Vector();
		// sortBy and sortOrder are parallel lists. sortOrder must be at least as long as sortBy,
		// or get throws.
		for (int i = 0; i < tem_sortcolumn.size(); i++)  
		{
			soi.add(new SortInfo((String)tem_sortcolumn.get(i), GroupConstant.getOrderForString((String)tem_order.get(i))));
		}
		return soi;
	}

	private Vector getTableSummaryColumns(JetRptTableGroup table)
	{
		Vector tem_sortcolumn = table.sortBy.get();
		Vector tem_order = table.sortOrder.get();
		Vector soi = new Vector();
		for (int i = 0; i < tem_sortcolumn.size(); i++)  
		{
			soi.add(new SortInfo((String)tem_sortcolumn.get(i), GroupConstant.getOrderForString((String)tem_order.get(i))));
		}
		return soi;
	}
	
	private AdvanceOption getTabular(JetRptTableGroup table)
	{
		AdvanceOption tempinfo = new AdvanceOption();
		if (table.keepOthers.get()) 
		{
			tempinfo.setKeepOthers(true);
		} else 
			tempinfo.setKeepOthers(false);
		tempinfo.setOtherName(table.othersName.get());
		tempinfo.setSelectType(table.selectType.getCurKey());
		tempinfo.setSelectStartPosition(table.selectStartPosition.get());
		String name = (String) table.selectN.getChangeByObject();
		if (name!=null)
			tempinfo.setParameterNameForSelectN(name);
		else
			tempinfo.setSelectN(table.selectN.get());
		return tempinfo;
	}
	
	private SpecifieldOption getTabularCell(JetRptTableGroup table, TableInfo tableInfo)
	{
		String otherName = table.othersName.get();	    
		SpecifieldOption rangeinfo = new SpecifieldOption(otherName);
		if (table.keepOthers.get()) 
		{
			rangeinfo.setKeepOthers(true); // add it to parent table info
			// When a table info is given, its advance option must already be set; getTableInfo
			// sets it before walking children.
			if (tableInfo != null) tableInfo.getAdvOption().setKeepOthers(true);
		} else {
			rangeinfo.setKeepOthers(false); // add it to parent table info
			if (tableInfo != null) tableInfo.getAdvOption().setKeepOthers(false);
		}
		Vector cellv = new Vector();
		Vector specNames = table.specNames.get();
		Vector specOperators = table.specOperators.get();
		Vector specOpNum = table.specOpNum.get();
		Vector specOperands = table.specOprands.get();
		// specOprands is one flat list, and ind is the cursor into it. Each spec takes as many
		// operands as its specOpNum entry. For example, counts "1","2" with operands a,b,c give
		// [a] and [b,c]. A non-numeric count throws NumberFormatException, and too few operands
		// throw on get.
		int ind = 0;
		for (int i = 0; i <specNames.size(); i++)		
		{
		String specieldname = (String)specNames.elementAt(i);  
		String operator = (String)specOperators.elementAt(i);
		int operand = Integer.parseInt((String)specOpNum.get(i));
		Vector tem = new Vector();
		for (int j = 0 ; j < operand; j++)
		{
			tem.add(specOperands.get(ind));
			ind++;
		}              
		
		cellv.add(new SpecifieldDesc(specieldname, RangGroupBreaker.getOperatorByName(operator), tem));
		} 
		rangeinfo.setSpecifieldDescs(cellv);
		return rangeinfo;		
	}
	
	
	// 收集行中各单元格内域的 DisplayFieldInfo
	private void getTemplateInfo(Vector templatelist, JetRptTableRowObject rowTmp, TableRelatedData tableData)
	{		
		getUsedDataSet(getBindDataContainer(rowTmp));
		Vector objs = getTableCell(rowTmp);
		for (int i = 0; i < objs.size(); ++i)
		{
			JetRptTableCell cell = (JetRptTableCell)objs.elementAt(i);
			Vector v = cell.getChildren();
			for (int j = 0; j < v.size(); ++j)
			{
				Object obj = v.get(j);
				if (obj instanceof JetRptParagraph)
				{
					Vector paraObjs = getValue((JetRptParagraph)obj);
					for (int k = 0; k < paraObjs.size(); ++k)
					{
						getTitle(templatelist, tableData,  (JetRptObject)paraObjs.get(k));
					}
				}
				else if (obj instanceof JetRptObject)
				{
					getTitle(templatelist, tableData,  (JetRptObject)obj);
				}
			}
		}
	}
	
	// 获得title的DisplayInfo, 若返回为null, 则不显示当前域.
	private void getTitle(Vector templatelist, TableRelatedData tableData, JetRptObject obj)
	{	
		// Only fields produce an info, and fields whose object type is 4096 are skipped as well.
		if((!(obj instanceof JetRptField)) || ((obj instanceof JetRptField) && ((JetRptField)obj).getObjectType() == 4096) ) { 
			return ;
		}
		DisplayFieldInfo dspinfo = getTitleAttachingPlace(tableData, obj);
		// A null info leaves the field out of the list.
		if (dspinfo != null) templatelist.add(dspinfo);		  
		return;
	}
	
	private DisplayFieldInfo getTitleAttachingPlace(TableRelatedData tableData, JetRptObject obj)
	{
		DataSet dataSet = tableData.dataSet;
		if (obj == null) return null;
		DisplayFieldInfo info = null;
		// The title text field is a text field too, so it must be told apart inside this branch.
		// Objects of any type not listed here yield null.
		if (obj instanceof JetRptTextField){
			info = new DisplayFieldInfo(null, null, ((JetRptTextField)obj).text.get(), null);
			// store additional information if field is actually BL Title text field object
			if (obj instanceof JetRptTitleTextField)
				info.setFieldType(343);
			else
				info.setFieldType(9);
		}
		else if (obj instanceof JetRptDBField){
			info = new DisplayFieldInfo(((JetRptDBField)obj).blColumnName.get(), 
										((JetRptDBField)obj).columnName.getDispName(),
										((JetRptDBField)obj).getDisplayName(), null);
			// store additional information if field is actually BL database field object
			info.setFieldType(10);
			getUsedDataSet(info, (JetRptDBField)obj, tableData);
			// The SQL type is filled in only when the table has a data set.
			if (dataSet!=null)
			{
				info.setSqlType(getTopBorder(tableData, (JetRptDBField)obj));
			}
		}
		else if (obj instanceof JetRptParameterField){
			info = new DisplayFieldInfo(null, 
										((JetRptParameterField)obj).param.getDispName(),
										((JetRptParameterField)obj).getDisplayName(), null);
			// store additional information if field is actually BL bldrilldown field object
			info.setFieldType(45);
		}
		else if (obj instanceof JetRptSystemField)
		{
			 info = new DisplayFieldInfo(null, null,
	            ((JetRptSystemField)obj).getDisplayName(), null);
			 // store additional information if field is actually BL sysfield object
			info.setFieldType(37);
			info.setSystemFieldType(((JetRptSystemField)obj).getFieldType());
		}

		if (info != null){
			getValue(info, obj);
			info.setInstName(obj.getInstName());
			// This stays 0 when the object has no current renderer.
			int renderType = 0;
			RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
			if (renderer != null){
				renderType = renderer.getRenderType();
			}
			info.setRenderType(renderType);
			info.setActionStatus(0);
		}
		//Get the reference cell if applied
		JetRptTableCell reference = getTitleObject(obj);
		if (reference != null && info != null){
			info.setRefClmIndex(reference.getXIndex());
		}
		return info;
	}
	
	private JetRptTableCell getTitleObject(JetObject obj){
		// get the last parent
		JetObject last = (JetObject)obj.getParent();
		while (last != null){			
			if (last instanceof JetRptTableCell)
				return ((JetRptTableCell) last);
			last = (JetObject)last.getParent();
		}
		return null;
	}	
	  
	// 返回域的 SQL 类型
	private int getTopBorder(TableRelatedData tableData, JetRptField field)
	{
		DataSet dataSet = tableData.dataSet;
		
		// This value is returned unchanged when the data set or field is null or the field is
		// neither a DB nor a parameter field.
		int unit = -26803;
		if ((dataSet != null) && (field!=null))
		{
			Object res = null;    
			if (field instanceof JetRptDBField) {
				unit = getUnit(tableData, (JetRptDBField) field);
			}
			else if (field instanceof JetRptParameterField) {
				// The parameter's SQL type comes from the data set's query. If a resource of that
				// name is a summary, the type is then adjusted by the summary's function.
				unit = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),dataSet.getQueryName(), false, ((JetRptParameterField) field).param.get());
				res = dataSet.getResourceByName(((JetRptParameterField) field).param.get());
				if (res instanceof JetUSummary){
					JetUSummary sum = (JetUSummary)res;
					unit = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sum.getFunction(), unit);
				}
			}
		}
		return unit;
	}
	  	  
	/* ======================================================================================*
	 ** 
	 **                            ==========结束==========
	 **                             生成表格信息
	 ** 
	 ** ======================================================================================*/

}
