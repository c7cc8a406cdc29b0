package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

/**
 * Base for executors that read request parameters from props, resolve components by name in view
 * and apply changes to report through am and the services. The services are static, so every
 * executor shares the same instances.
 */
public abstract class AbstractActionExecutor
{
    /**
     * 用于创建对象的Service
     */
    private static CreateObjectService ALIGNMENT_VER_STR_NAMES;
    /**
     * 用于编辑对象的Service
     */
    protected static EditObjectService editService;
    /**
     * 用于插入对象Service
     */
    private static InsertObjectService FLOW_POSITION;
    /**
     * 用于删除对象的Service
     */
    private static RemoveObjectService HAlignment;
    /**
     * 用于编辑对象属性的Service
     */
    protected static EditObjectPropertyService editPropService;
    
    /**
     * 操作报表时使用的动作管理器
     */
    protected ActionManagerForService am = null;
    
    /**
     * 报表查看中心的引用
     */
    protected IReportViewCenter rptViewCenter = null;
    
    /**
     * 操作参数
     */
    protected java.util.Hashtable props = null;
    /**
     * 交给Service进行修改的报表
     */
    protected JetRptReport report = null;
    /**
     * 用于按名称查找对象的报表
     */
    protected JetRptReport view = null;

    /**
     *<p>在插入新的表格和图形的时候，需要设置的数据集信息</p>
     */
    private class  DataSetInfo
    {
        /**
         *  容器当前对应的数据集
         */
        DataSet dataSet;
        /**
         *  备份数据集
         */
        DataSet backupDataSet;
        
        /**
         * 数据集是否已改变
         */
        boolean changed;
    }

    /**
     * 插入位置信息
     * replace==false时，index表示待插入的对象在集合对象中的相对位置；
     * replace==true时，
     * sourceIndex表示新建对象在集合对象中的相对位置，
     * targetIndex表示被替换对像在集合对像中的相对位置
     */
    private class InsertingInfo
    {
        /**
         * replace defaults to false, so index is the position used unless replace is set.
         */
        boolean replace = false;
        int index;
        int sourceIndex;
        int targetIndex;
    }
    
 
    /**
     * 容器增大的信息
     */
    private class IncreasingContainerInfo
    {
        /**
         * 是否增大容器
         */
	boolean increaseContainer=true;
        
        /**
         * 是否增大列数
         */
        boolean increaseColumns=false;
    }
    
  
    /**
     * 创建数据字段
     * 根据物理名称或业务逻辑限定名取得数据类型，以决定数据字段的类型
     */
    private JetRptDBField genValidationContexts(DataSet dataSet,
                                                    String physicalName,
                                                    String BLQualifyName)
    {
        SimpleComponentLogic scLogic =  ObjectLogicFactory.getSimpleComponentLogic();
        JetRptDBField 		returnDBField 	= null;

        JetUResourceEntity 	rsrcEntity 	= null;
        int 			sqlType 	= 0;

         // A blank physical name means the field is resolved through the business-logic node named
         // by BLQualifyName; otherwise it is looked up by physical name in the data set.
         if(physicalName == null || physicalName.trim().length() == 0)
         {
            BLNode blNode = changeRptStyle(dataSet, BLQualifyName);

            if (blNode instanceof DataElementInfo)
            {
                getActionInfoCenterProvider(dataSet, (DataElementInfo)blNode);
                sqlType = get(dataSet, (DataElementInfo)blNode);
            }
        }
        else
        {
            rsrcEntity = (JetUResourceEntity)dataSet.getResourceByName(physicalName);
            if (rsrcEntity!=null)
            {
                sqlType = rsrcEntity.getColDesc().getSqlType();
            }
        }

        // 二进制大对象类型的数据字段使用类型3创建
        if (sqlType == Types.LONGVARBINARY || sqlType == Types.BLOB)
        {
            returnDBField =	scLogic.createDBField(physicalName,
                                                      BLQualifyName, 3);
        }
        else
        {
            // Every other type, including the 0 left when no resource was found, gets creation
            // type 0.
            returnDBField =	scLogic.createDBField(physicalName,
                                                      BLQualifyName, 0);
        }

        return returnDBField;
    }

    /**
     * 根据dataset和DataElementInfo来判断其sqlType
     */
    private int get(DataSet dataSet,
                  DataElementInfo dataElement)
    {
        int sqlType = 0;
        int returnSqlType = sqlType;
        // 从Universe取得相应的信息
        JetUResourceEntity rsrcEntity = getActionInfoCenterProvider(dataSet,
                dataElement);
        if (rsrcEntity == null)
        {
            // 0 is returned when no entity is found, and genValidationContexts then treats it as a
            // non-binary type.
            return returnSqlType;
        }
        sqlType = rsrcEntity.getColDesc().getSqlType();

        returnSqlType = sqlType;
        // Measure按聚集函数取得类型
        if (dataElement instanceof JetRptFlyMeasure)
        {
            String aggFunc = ((JetRptFlyMeasure)dataElement).getAggFunction();

            // For a measure, the column type is replaced by the type its aggregate function yields
            // over that column.
            returnSqlType = ObjectLogicFactory.getDataSetLogic().
                getFuncSqlType(aggFunc, sqlType);
        }


        return returnSqlType;
    }

    /**
     * 取得数据元素在数据集中对应的资源实体
     */
    private JetUResourceEntity getActionInfoCenterProvider(DataSet dataSet,
        DataElementInfo dataElement)
    {
        if (dataElement == null)
        {
            return null;
        }
        return getActionRscNames(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(),dataSet.getQueryName(),dataSet.getBlName(),
                dataSet.getDataResourceType(),dataElement);
    }
    /**
     * 取得数据元素对应的资源实体；Measure按其所基于的字段查找
     */
    private JetUResourceEntity getActionRscNames(JetUUniverse universe,String dataSourceName,String queryName, String BlName,int dataSetType,DataElementInfo param)
    {   
    	JetUResourceEntity rsrcEntity = null;
    	if(param==null)
    		return rsrcEntity;
    	if (param instanceof JetRptFlyFormula)
        {
    		// A formula carries its own resource entity.
    		rsrcEntity = ((JetRptFlyFormula)param).getJetUFormula();	
        }
    	else if(param instanceof JetRptFlyMeasure)
    	{
    		// A measure has no resource of its own. The field it is based on is resolved and
    		// looked up through this same method, so a measure based on another measure recurses
    		// again.
    		rsrcEntity = getActionRscNames(universe,dataSourceName,queryName,BlName,dataSetType,
    				(DataElementInfo)changeTabulaCellHeight(universe,dataSourceName,queryName,BlName,dataSetType,((JetRptFlyMeasure)param).getBasedFieldName()));
    	}
    	else
    	{
    		// Plain elements are looked up by their mapping name in the database of the data set's
    		// data source.
    		rsrcEntity = universe.getDatabase(dataSourceName).getResourceByName(param.getRefMappingName());
    	}
        return rsrcEntity;
    }
    /**
     * 根据显示字段信息创建系统字段，并设置其属性
     */
    private JetRptSystemField getAggFunction(DisplayFieldInfo displayFieldInfo)
    {
        int fieldType = displayFieldInfo.getSystemFieldType();
        int renderType = displayFieldInfo.getRenderType();

        SimpleComponentLogic scLogic =
            ObjectLogicFactory.getSimpleComponentLogic();
        JetRptSystemField returnField = scLogic.
            createSystemField(fieldType, renderType);

        Hashtable componentProvider = displayFieldInfo.
            getProperties();
        Hashtable marks = displayFieldInfo.getMarks();
        // The display info's properties and marks are applied to the new system field, so a caller
        // gets it fully configured.
        getAllPosterityComponentByClass(returnField,
                                        componentProvider, marks);
        return returnField;
    }
    
    private JetRptField getAllDatabaseNames(DataSet dataSet,
                                                        DisplayFieldInfo displayFieldInfo)
       {
    		int renderType = displayFieldInfo.getRenderType();
    		int fieldType = displayFieldInfo.getFieldType();
    		String blName = displayFieldInfo.getFieldName();
    		String mappingName = displayFieldInfo.getBLName();
    		
    		// Fields without an explicit position default to FLOW_POSITION[2]. This is written
    		// into displayFieldInfo itself, so the caller's object is changed.
    		if (displayFieldInfo.getProperty("position")==null)
    		{
    			displayFieldInfo.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
    		}
    		    int type = displayFieldInfo.getFieldType();
    		JetRptField returnField = null;

    		switch (type)
    		{
    		//简单字段
    		case 9:
    			String simpleName = displayFieldInfo.getDisplayName();
    			returnField = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField(simpleName,
    					mappingName, fieldType, 
    					renderType);
    			break;
    		//数据字段。
    		case 10:
    			returnField =
    			genValidationContexts(dataSet, blName,mappingName);
    			break;
    		//系统字段，属性已在创建时设置，所以在此直接返回。
    		case 37:
    			// Returning here also skips the displayName assignment below.
    			returnField = getAggFunction( displayFieldInfo);
    			return returnField;
    		//参数字段
    		case 344:
    			returnField = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(displayFieldInfo.getFieldName(),displayFieldInfo.getDataSourceName());
    			ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction((JetRptRefParameterField)returnField);
    			break;
    		// Unknown field types yield null, so callers must handle a null field.
    		default :
    			return null;
    		}
    		Hashtable componentProvider = displayFieldInfo.
    		getProperties();
    		Hashtable marks = displayFieldInfo.getMarks();
    		getAllPosterityComponentByClass(returnField,
    				componentProvider, marks);
    		returnField.displayName.set(displayFieldInfo.getDisplayName());
    		return returnField;
    	 }
    
    /**
     * 把属性表中的值设置到对象的同名属性上，
     * marks中标记为true的属性按对象值设置，其余按字符串设置
     */
    private void getAllPosterityComponentByClass(JetRptObject baseComponent,
                                                                        Hashtable componentProvider,
                                                                        Hashtable marks)
      {
    	 if (baseComponent == null || componentProvider == null)
           {
    	return;
           }

    	    Hashtable attributes =baseComponent.getProperties();
    	
	      
    	    Enumeration e = componentProvider.keys();
    	    while (e.hasMoreElements())
    	    {
    	      String propName = (String)e.nextElement();
    	      JetProperty attribute = (JetProperty)attributes.get(propName);
    	
    	      // Properties the object does not have, and column-, reference- and BL-column-bound
    	      // ones, are left untouched even when a value is supplied for them.
    	      if (attribute == null
    	              || attribute instanceof JetColumnable
    	              || attribute instanceof JetReference
    	              || attribute instanceof JetBLColumnable)
    	      {
    	          continue;
    	      }
    	      if(marks != null)
    	      {
    	          Boolean booleanObj = (Boolean)marks.get(propName);
    	          boolean bb = (booleanObj != null) && (booleanObj.booleanValue());
    	          
    	          if (bb)
    	          {
    	              attribute.setChangeByObject(componentProvider.
    	                                          get(propName));
    	          }
    	          else
    	          {
    	              // Without a true mark the value is cast to String, so any non-string value
    	              // in componentProvider must be marked true or this cast fails.
    	              attribute.setUnitValue( (String)
    	                  componentProvider.get(propName));
    	          }
    	      }
    	      else
    	      {
    	          attribute.setUnitValue( (String)
    	                                 componentProvider.get(propName));
    	      }
    	  }

 	}
    
    /**
      * 插入表格对象
      * @throws ActionException
      * @return Vector
      */
     private Vector getArtificialDataType()
     throws ActionException, JRScheduleException
     {
 	       //取得属性
 	       String container = (String)props.get("parent_container");
 	       
 	       String x = (String)props.get("x");
 	       String y = (String)props.get("y");
 	       TableInfo tableInfomation = (TableInfo)props.get("table_infomation");
 	       
 	       String columns = (String)props.get("col_num");
 	       String styleName = (String)props.get("style_name");
 	      // A missing or unparsable style_inherit is read with true as the default.
 	      boolean styleInherit = Tools.parseBoolean((String)props.get("style_inherit"), true);
 	       DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
 	      String secuName = (String)props.get("security_name");

                JetRptObject parentObject = (JetRptObject)view.nameToObject(container);

                 // The parent must be a container. An unknown name, which gives null here, or a
                 // non-container is rejected with 250004 before anything is changed.
                 if (! (parentObject instanceof JetContainable))
                 {
                     throw new JRSInvalidParameterException(250004,
                         new String[]
                         {container}, null);
                 }
                 //获得容器的数据集：
                 DataSetInfo dataSetInfo = error(parentObject, true);
                 DataSet dataSet = dataSetInfo.dataSet;
                 DataSet backupDataSet = dataSetInfo.backupDataSet;
                 InsertingInfo insertingInfo = expressionType(parentObject);

                 // 设置父容器的数据集
                 boolean handled = build(createOLEObject(parentObject),
                                                 backupDataSet, dataSet);

                
                 // x and y are pixel values and must parse as integers; they are converted to
                 // report units only when the table is inserted.
                 int x2 = Integer.parseInt(x);
                 int y2 = Integer.parseInt(y);
                 
                 Vector result = null;
                 JetRptNewTable newTable = null;
                
                 // A supplied TableInfo takes precedence over col_num; with neither, the request
                 // is rejected.
                 if (tableInfomation != null)
                 {
                     // 设置表格的数据集
                     if (handled)
                     {
                         tableInfomation.setDataSet( (JetRptDataSet) backupDataSet);
                         tableInfomation.setInheritDataSet(false);
                         ( (JetRptDataSet) backupDataSet).secuName.set(secuName);
                     }
                     else
                     {
                         //使用父容器数据集
                         tableInfomation.setDataSet( (JetRptDataSet) dataSet);
                     }

                     //新建表格
                     newTable = (JetRptNewTable)
                                    ALIGNMENT_VER_STR_NAMES.createTable(tableInfomation,
                                    		componentTitleInfo);

                                   }
                 else if (columns != null)
                 {
                	 int validateColumnNum = Integer.parseInt(columns);
                     // A column count below 1 is rejected; a non-numeric value throws
                     // NumberFormatException instead.
                     if (validateColumnNum < 1)
                     {
                         throw new JRSInvalidParameterException(250004, new String[]
                             {columns}, null);
                     }
                     newTable = (JetRptNewTable)
                                     ALIGNMENT_VER_STR_NAMES.createTable(validateColumnNum, null,
                                    		 componentTitleInfo);

                   //非继承表格
                     if (!styleInherit){

                   	  Vector rptObjects = new Vector();
                   	  
                   	  rptObjects.add(newTable);
                   	// A blank style name falls back to the CSS file of the parent object.
                   	if (styleName == null
                  	          || styleName.trim().length() == 0 || styleName.toLowerCase().endsWith("None*.css"))
                  	      {
                   			styleName = ObjectLogicFactory.getViewLogic().getCSSFileName(parentObject);
                  	      }
                   	newTable.styleFile.set(styleName);
          					newTable.styleInherit.set(false);

          					/**
          					 * 插入表格后，初始化表格的数据集
          					 */
          					buildAndExpression(newTable,backupDataSet, handled);	

                   }
                 }
                 
                 else
                 {
                     throw new JRSInvalidParameterException(250004, new String[]
                         {"info: " + tableInfomation + "   colNum: " + columns}, null);
                 }
                 IncreasingContainerInfo increase = fieldType();
                 // Without replacement, the table is inserted at insertingInfo.index in the
                 // parent. With replacement, the parent is passed as the old object together with
                 // the source and target indexes, one entry each.
                 if (!insertingInfo.replace)
                 {
                     result = FLOW_POSITION.insertTable(am, report, parentObject, newTable, insertingInfo.index,
                                        Unit.convertPixelToUnit
                         (x2), Unit.
                         convertPixelToUnit(y2), increase.increaseContainer,
                         rptViewCenter);
                 }
                 else
                 {
                     Vector oldObjs = new Vector();
                     oldObjs.add(parentObject);
                     Vector newObjs = new Vector();
                     newObjs.add(newTable);
                     Vector sourceIndexs = new Vector();
                     Vector targetIndexs = new Vector();
                     sourceIndexs.add(new Integer(insertingInfo.sourceIndex));
                     targetIndexs.add(new Integer(insertingInfo.targetIndex));
                     result = FLOW_POSITION.replaceObjectsInDifferentParents(
                         am, report, oldObjs, newObjs,
                         sourceIndexs, targetIndexs, false,increase.increaseContainer,
                         rptViewCenter);

                 }
                 return result;
     }
    /**
     * 按映射名称设置表格的浏览排序
     * @return Vector
     */
    private Vector getBLName() throws ActionException, JRScheduleException
    {
    	//取得参数
        String comp_names = (String)props.get("comp_name");
        String mappingName = (String)props.get("mapping_name");
        String isAsc = (String)props.get("is_asc");//Boolean

        //得到目标对象
        JetObject targetObject = view.nameToObject(comp_names);

        // The parent is found by looking up the target's instance name in view.
        JetRptObject parent = (JetRptObject)view.nameToObject(targetObject.
                                                      getInstName());

        JetRptDataContainer rptDataContainer = ReportTools.
                                          getDataContainer(parent,true);

        // Sorting is only allowed when the nearest data container is a section or a new table.
        if (rptDataContainer instanceof JetRptSectionObject ||
            rptDataContainer instanceof JetRptNewTable)
        {
            ;
        }
        else
        {
            throw new JRSInvalidParameterException();
        }

        // 0：升序，1：降序，3：不排序
        int sortOrder = -1;
        if (Tools.isValidBooleanStr(isAsc))
        {
            boolean asc = Tools.parseBoolean(isAsc, true);
            sortOrder = asc ? 0 : 1;
            
        }
        else
        {
            // Any is_asc that is not a valid boolean string clears the sort with code 3.
            sortOrder = 3;
        }
        return editService.setBrowserSortByOther(am,
                                    report, targetObject, rptViewCenter,
                                    mappingName,
                                   sortOrder);
    }
  
    /**
     * 一个辅助方法，取得表格行中第一个单元格的行标识
     */
    private int getBLNodeByBLQualifyName(JetRptTableRowObject tr)
    {

        Vector tds = tr.getChildren();
        // Returns the Y index of the first cell in the row, skipping children that are not cells.
        // It returns -1 when the row has no children or no cell.
        for (int i = 0; tds != null && i < tds.size(); i++)
        {
            JetObject obj = (JetObject) tds.elementAt(i);
            if (obj instanceof JetRptTableCell)
            {
                return ( (JetRptTableCell) obj).getYIndex();
            }
        }
        return -1;
    }
    /**
     * 在表格的指定列上根据字段名称插入或替换数据字段
     */
    private Vector getBLNodeByQualifiedDisplayName()
    throws ActionException, JRScheduleException
    {
  	//取得参数
        String comp_names = (String)props.get("comp_name");
        String columnIndexStr = (String)props.get("column_index");
        String displayName = (String)props.get("field_name");

        JetRptObject table = (JetRptObject)view.nameToObject(
        comp_names);
        // 取得数据集
        DataSetInfo dataSetInfo = error(table, false);
        DataSet dataSet = dataSetInfo.dataSet;
        String physicalName_New = "";
        String physicalName = "";
        // Exactly one of the two names receives the field name. When the data set changed, it is
        // passed on as the business-logic qualified name; otherwise it is passed as the physical
        // name. genValidationContexts resolves through the business-logic node only when the
        // physical name is blank.
        if (dataSetInfo.changed)
        {
            physicalName = displayName;
        }
        else
        {
            physicalName_New = displayName;
        }
        DataSet backupDataSet = dataSetInfo.backupDataSet;

       JetRptTableDetail tr = (JetRptTableDetail) compareTo((JetRptNewTable)table);
       JetRptObject header = getHeader((JetRptNewTable)table);

       int columnIndex = Integer.parseInt(columnIndexStr);
       
       // A missing detail row, or one without cells, gives -1 and aborts with
       // JRSCanNotInsertDataException before anything is changed.
       int gridIndex = (tr == null ? -1 : getBLNodeByBLQualifyName(tr));
       
       if(gridIndex<0)
       {
    	   throw new JRSCanNotInsertDataException();
       }
       JetRptTableCell tableCell = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)table,
    		   gridIndex,columnIndex);
       Vector databases = new Vector();
       ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tableCell,JetRptDBField.class,databases);
       // 取得标题行中对应的单元格
       gridIndex = -1;
       JetRptTableCell textCellTable = null;
       Vector textFields = new Vector();
       gridIndex = getBLNodeByBLQualifyName((JetRptTableRowObject)header);
       // The header cell is looked up only when the header row has a cell; otherwise textCellTable
       // stays null and textFields stays empty.
       if(gridIndex >= 0 )
       { //得到对应的标题单元格
           textCellTable = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)table,
           		gridIndex,columnIndex);           
           ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(textCellTable,JetRptTextField.class,textFields);
       }
       boolean renderChanged = false;
       int newRenderType = 4;

       DataElementInfo blNode = (DataElementInfo)changeRptStyle(backupDataSet,
               displayName);
       String aggFunction = null;
       // Element type 5 is read as a measure, and its aggregate function drives the format and
       // alignment chosen below.
       if(blNode.getElementType() == 5)
       {
    	   aggFunction = ((MeasureInfo)blNode).getAggFunction();
       }

       Vector result = null;
       // 如果dbField不为空，则只需要修改对应对象的属性
       if (databases != null && databases.size() > 0)
       {
           Hashtable pathBaseProps = new Hashtable();
           Hashtable pathbaseMarks = new Hashtable();
           Hashtable pathBaseRenderTypes = new Hashtable();

           // Only the first data field and the first text field found in the cells are edited.
           JetRptDBField db1 = (JetRptDBField) databases.elementAt(0);
           if (db1 != null)
           {
               // 获得DBField对应的属性对和标识对
               Hashtable props = new Hashtable();
               Hashtable marks = new Hashtable();
               // blColumnName
               props.put(db1.blColumnName.getName(),
                         physicalName);
               marks.put(db1.blColumnName.getName(),
                         Boolean.valueOf(false));
               // 获得双方的dataType

               int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), true, db1.blColumnName.get());
               
               int getSqlType = get(backupDataSet,
                                         blNode);
               // 二进制大对象需要改变渲染类型
               if (getSqlType == Types.LONGVARBINARY ||
                   getSqlType == Types.BLOB)
               {
                   newRenderType = 3;
                   // Render type 3 is requested for binary data, but the render path is switched
                   // only when the field's current render type differs. Otherwise newRenderType
                   // stays 4 for both objects.
                   if (newRenderType !=
                       db1.
                       getJetRptMode().getCurrentRender().
                       getRenderType())
                   {
                       renderChanged = true;
                   }
               }
               //数据类型不同时，重新设置格式和对齐方式
               if(sqlType != getSqlType)
               {
            	   Vector format = ObjectLogicFactory.getDataSetLogic().getDataFormat(getActionInfoCenterProvider(backupDataSet,blNode),aggFunction);
            	   props.put(db1.format.getName(),
                            format);
                   marks.put(db1.format.getName(), Boolean.valueOf(false));
                   // The whole format list is stored first and replaced by its first entry when it
                   // has one, so an empty list is passed on as is.
                   if(format.size()>0)
                   {
                	   props.put(db1.format.getName(),
                               format.get(0));//默认填充第一个值
                	   marks.put(db1.format.getName(), Boolean.valueOf(false));
                   }
                   
                   String temp = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(getActionInfoCenterProvider(backupDataSet,blNode),aggFunction);
                   props.put(db1.HAlignment.getName(), temp); 
                   marks.put(db1.HAlignment.getName(), Boolean.valueOf(false));
                   temp = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(getActionInfoCenterProvider(backupDataSet,blNode),aggFunction);
                   props.put(db1.VAlignment.getName(), temp); 
                   marks.put(db1.VAlignment.getName(), Boolean.valueOf(false));
               }
               pathBaseProps.put(db1,
                                 props);
               pathbaseMarks.put(db1,
                                 marks);
               pathBaseRenderTypes.put(db1,
                                       new Integer(newRenderType));

           }
           if (textFields != null && textFields.size() > 0)
           {
               JetRptTextField textField = (JetRptTextField) textFields.
                                           elementAt(0);

               // 获得textField对应的属性对和标识对
               Hashtable props = new Hashtable();
               Hashtable marks = new Hashtable();
               // 如果DBField存在，则按DBField设置其对齐方式
                   String displayResult = ( (DataElementInfo) changeRptStyle(
            		   backupDataSet,
                       displayName)).getDisplayName();

                   // The text field copies alignments only when the data field's alignments were
                   // reset above, that is, when the two SQL types differed.
                   if (db1 != null && (Hashtable)pathBaseProps.get(db1) != null)
                   {
                       Object horzDesignAlign =
                           ( (Hashtable) pathBaseProps.
                                           get(db1)).
                           get(db1.HAlignment.getName());
                       if (horzDesignAlign != null)
                       {
                           props.put(textField.HAlignment.getName(),
                                                       horzDesignAlign);
                           marks.put(textField.HAlignment.getName(),
                                     Boolean.valueOf(false));
                       }
                   }

                   if (db1 != null && (Hashtable)pathBaseProps.get(db1) != null)
                   {
                       Object vertDesignAlign =
                           ( (Hashtable) pathBaseProps.
                                 get(db1)).get(db1.
                               VAlignment.getName());
                       if (vertDesignAlign != null)
                       {
                           props.put(textField.VAlignment.getName(),
                               vertDesignAlign);
                           marks.put(textField.VAlignment.getName(),
                                     Boolean.valueOf(false));
                       }
                   }

                   // 设置textField的text
                   props.put(textField.text.getName(),
                                               displayResult);
                   marks.put(textField.text.getName(),
                                                 Boolean.valueOf(false));

               pathBaseProps.put(textField,
                                 props);
               pathbaseMarks.put(textField,
                                 marks);
               pathBaseRenderTypes.put(textField,
                                       new Integer(newRenderType));
           }

           // 根据是否修改渲染类型，来确定用哪个Service方法完成修改
           Hashtable pathBaseControls = new Hashtable();
           Hashtable pathBaseControlMarks = new Hashtable();
           // A render change needs the combined service call, whose ActionException is wrapped in
           // JRScheduleException.
           if (renderChanged)
           {
               try
               {
                   result = editPropService.
                            changeObjectsRenderTypesAndProperties(
                           am, report,
                           pathBaseRenderTypes, pathBaseProps, pathbaseMarks,
                           pathBaseControls, pathBaseControlMarks,
                           rptViewCenter);
               }
               catch (ActionException ex)
               {
                   throw new JRScheduleException(ex);
               }
           }
           else
           {
               result = editPropService.editObjectsProperties(
                   am, report,
                   pathBaseProps,
                   pathbaseMarks, rptViewCenter);
           }
       }
       else
       {
           // 否则，新建数据字段和标题文本字段并插入表格

        	SimpleComponentLogic scLogic = ObjectLogicFactory.getSimpleComponentLogic();
               
           JetRptDBField dbField = genValidationContexts(
               backupDataSet, physicalName_New, physicalName);	
           		fontSize(backupDataSet,blNode, dbField);
               
        	   int newGridIndex = 2;
           		// New fields use the same FLOW_POSITION[2] default as getAllDatabaseNames.
           		dbField.position.set(EnumerationConstant.FLOW_POSITION[newGridIndex]);
               JetRptField textField = scLogic.createTextField(blNode.getDisplayName());
               // Caption size in report units: 6000 wide and 1037 high.
               textField.width.setUnitValue(6000);
               textField.height.setUnitValue(1037);
               textField.position.set(EnumerationConstant.FLOW_POSITION[newGridIndex]);
	               
               if(blNode != null && blNode instanceof MeasureInfo)
               {
            	   aggFunction = ((MeasureInfo)blNode).getAggFunction();
               }
       		 
       		createDBField(getActionInfoCenterProvider(backupDataSet,blNode),aggFunction,textField);
       		
           // The order must match newObjects: the caption goes into the header cell and the data
           // field into the detail cell.
           Vector oldObjects = new Vector();
           oldObjects.add(textCellTable);
           oldObjects.add(tableCell);

           Vector newObjects = new Vector();
           newObjects.add(textField);
           newObjects.add(dbField);
           // 各对象对应组的父容器的位置标识
           IntVector index1 = new IntVector();
           // The index and flag lists hold one entry per object, in the same order as the object
           // lists, and must stay the same length.
           index1.addElement( -1);
           index1.addElement( -1);
           // 各对象在对应组的父对象中的相对位置标识
           IntVector index3 = new IntVector();
           index3.addElement(0);
           index3.addElement(0);
           // 新插入对象的Flag
           IntVector flag = new IntVector();
           flag.addElement(0); //0 代表无扩大
           flag.addElement(0);
           
           // The parent's data set is set before insertion, and the table's data set is set
           // afterwards using the table looked up again by name in view.
           boolean handled = build(createOLEObject((JetRptObject)table.getParent()),
           						backupDataSet, dataSet);
           result = FLOW_POSITION.insertObjectsInDifferentParents(
               am, report, oldObjects,
               newObjects, index1, index3, flag, true, rptViewCenter);


           JetObject columnObject = view.nameToObject(table.
        		   getInstName());
           //处理表格的数据集
           buildAndExpression(createOLEObject((JetRptObject)columnObject),backupDataSet, handled);
       }

       return result;
    }
    
    /**
     * 删除指定的对象
     * @return Vector
     */
    private Vector getBackupDataSetInfo()
        throws JRScheduleException
    {
    	String compName = (String)props.get("comp_name");
        JetObject curObject = view.nameToObject(compName);
        // Unknown component names are rejected with 250004; an existing object is removed as a
        // single-element list.
        if(curObject == null){
            throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
    	Vector v = new Vector();
    	v.add(curObject);
        return HAlignment.removeObjects(am, report, v, rptViewCenter);
    }

    /**
     * 隐藏表格的指定列
     * @return Vector
     */
    private Vector getBasedFieldName()
        throws JRScheduleException
    {
    	//取得参数
        String comp_name = (String)props.get("comp_name");
        String[] column_indexs = (String[])props.get("column_index");
        // column_index must be a String[] here, unlike the single string read when inserting a
        // field, and each entry must parse as an integer.
        int[] column_indexs_Array = new int[column_indexs.length];
        for(int i=0;i<column_indexs.length;i++)
        {
        	column_indexs_Array[i] =  Integer.parseInt(column_indexs[i]);
        }
        
    	//处理属性
        JetRptObject table = (JetRptObject)view.nameToObject(
                comp_name);
        return editService.hideTableColumn(am,report,table,column_indexs_Array,rptViewCenter);       
    }
    
    /**
     * 显示表格的指定列
     * @return Vector
     */
    private Vector getBasicComponentLogic() throws JRScheduleException
    {
    	//取得参数
        String comp_name = (String)props.get("comp_name");
        String[] column_indexs = (String[])props.get("column_index");
        // column_index must be a String[] whose entries all parse as integers; a bad entry throws
        // NumberFormatException before any column is shown.
        int[] column_indexs_Array = new int[column_indexs.length];
        for(int i=0;i<column_indexs.length;i++)
        {
        	column_indexs_Array[i] =  Integer.parseInt(column_indexs[i]);
        }
        
    	//处理属性
        JetRptObject table = (JetRptObject)view.nameToObject(
                comp_name);
        return editService.showTableColumn(am,report,table,column_indexs_Array,rptViewCenter);
    }
}
