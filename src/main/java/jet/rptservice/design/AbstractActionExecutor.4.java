package jet.rptservice.design;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

public abstract class AbstractActionExecutor
{
	protected static EditObjectService editService;
	private static InsertObjectService FLOW_POSITION;
	protected static EditObjectPropertyService editPropService;
	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport report = null;
	protected JetRptReport view = null;

	private class DataSetInfo
	{
		DataSet dataSet;
		DataSet backupDataSet;
		boolean changed;
	}

	private class IncreasingContainerInfo
	{
		boolean increaseContainer = true, increaseColumns = false;
	}

	/**
	 * Sets the sort column and sort order on every crosstab header field whose column name matches
	 * an entry of field_name. field_name and sort_type are parallel arrays, and sort_type needs at
	 * least as many entries. A name matching no header adds nothing. A name matching several
	 * headers updates all of them.
	 */
	private Vector convertToCorsstable()
		throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String[] colNames = (String[])(String[])props.get("field_name");
		String[] sortTypes = (String[])(String[])props.get("sort_type");

		JetRptCTCrossTab crosstab = null;
		try
		{
			// A failed lookup or a component that is not a crosstab is reported as
			// JRSInvalidParameterException.
			crosstab = (JetRptCTCrossTab)view.nameToObject(cellId);
		}
		catch (Exception lEx)
		{
			throw new JRSInvalidParameterException(lEx);
		}
		Vector cellIds = new Vector();
		Vector HdColumnNames = new Vector();
		Vector Sorts = new Vector();
		Vector allFields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(crosstab,JetRptCTHdDBField.class,allFields);
		DataSet set  = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab);
		for(int i=0;i<colNames.length;i++)
		{
			String colName = colNames[i];
			String sortType = sortTypes[i];
			Vector tmp = convertUnitToPixel(set, colName,allFields);
			for(int j=0;j<tmp.size();j++)
			{
				cellIds.add((String)tmp.elementAt(j));
				HdColumnNames.add(colName);
				Sorts.add(sortType);
			}
		}

		// Resource type 0 works on physical column names and orderby. Any other type works on
		// business-layer names and blOrderBy. This choice must agree with the one in
		// convertUnitToPixel, or names found in one set would be written into the other.
		int columnMode = 1;//blcolumn
		if(set.getDataResourceType() == 0)
			columnMode = 0;//Column
		// This local props shadows the field and maps each header field to its own property table.
		// Every property written also gets an entry in the parallel propValueIsProp table.
		Hashtable props = new Hashtable();
		Hashtable propValueIsProp = new Hashtable();
		for(int i=0;i<cellIds.size();i++)
		{
			JetRptCTHdDBField field = null;
			field = (JetRptCTHdDBField)view.nameToObject((String)cellIds.get(i));
			Hashtable aProp = new Hashtable();
			Hashtable aPropValueIsProp = new Hashtable();
			if(columnMode == 0)
			{
				aProp.put(field.orderby.getName(),HdColumnNames.get(i));
				aPropValueIsProp.put(field.orderby.getName(),Boolean.FALSE);
			}
			else
			{
				aProp.put(field.blOrderBy.getName(),HdColumnNames.get(i));
				aPropValueIsProp.put(field.blOrderBy.getName(),Boolean.FALSE);
			}
			aProp.put(field.sortOrder.getName(),new Integer(GroupConstant.getOrderForString((String)Sorts.get(i))));
			aPropValueIsProp.put(field.sortOrder.getName(),Boolean.FALSE);
			props.put(field,aProp);
			propValueIsProp.put(field,aPropValueIsProp);
		}

		return editPropService.editObjectsProperties(am ,report, props, propValueIsProp, rptViewCenter);
	}

	/**
	 * Returns the instance names of the headers whose column name, chosen by the same mode rule,
	 * equals colName. Every header must carry a name in that mode, because cName is dereferenced.
	 */
	private Vector convertUnitToPixel(DataSet dataSet,String colName, Vector fields)
	{
		Vector colObjects = new Vector();
		int columnMode = 1;
		if(dataSet.getDataResourceType() == 0)
			columnMode = 0;
		for(int i=0;i<fields.size();i++)
		{
			JetRptCTHdDBField field = (JetRptCTHdDBField)fields.elementAt(i);
			String cName = null;
			if(columnMode == 1)
				cName = field.blColumnName.get();
			else
				cName = field.columnName.get();
			if(cName.equals(colName))
			{
				colObjects.add(field.getInstName());
			}
		}
		return colObjects;
	}

	/**
	 * Sets the current block index from "value" on a table detail, detail panel or group panel. A
	 * crosstab takes "value" as its row block index and "col_value" as its column block index. The
	 * strings are passed unparsed. Any other object type sends an empty property table. This edit
	 * runs against view, while the other edits run against report.
	 */
	private Vector createAccessController()
	{
		String compName = (String)props.get("comp_name");
		String gapIndex = (String)props.get("value");
		String rowIndex = (String)props.get("col_value");
		Hashtable property = new Hashtable();
		Hashtable isProp = new Hashtable();
		JetRptObject obj = (JetRptObject)view.nameToObject(compName);
		if(obj instanceof JetRptTableDetail)
		{
			JetRptTableDetail table = (JetRptTableDetail)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptDetailPanel)
		{

			JetRptDetailPanel table = (JetRptDetailPanel)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptGroupPanel)
		{

			JetRptGroupPanel table = (JetRptGroupPanel)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptCTCrossTab)
		{
			JetRptCTCrossTab crosstab = (JetRptCTCrossTab)obj;

			property.put(crosstab.currentRowBlockIndex.getName(),gapIndex);
			isProp.put(crosstab.currentRowBlockIndex.getName(),Boolean.FALSE);

			property.put(crosstab.currentColBlockIndex.getName(),rowIndex);
			isProp.put(crosstab.currentColBlockIndex.getName(),Boolean.FALSE);

		}

		return editPropService.editObjectProperties(am, view, obj, property, isProp, rptViewCenter);
	}

	/**
	 * Inserts one text-field column per field at column_index. Field infos come from field_ifno
	 * or, when that is absent, are built from field_names. If neither is given, empty column lists
	 * are passed to the insert.
	 */
	private Vector createBinaryConditionExp() throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		String isBefore = (String)props.get("is_before");
		String[] fieldNames = (String[])(String[])props.get("field_names");
		DisplayFieldInfo[] infos = (DisplayFieldInfo[])(DisplayFieldInfo[])props.get("field_ifno");
		String value_type = (String)props.get("column_type");
		// Defaults to 3 when column_type is absent. A non-numeric value becomes
		// JRSInvalidParameterException.
		int reportType = 3;
		if(value_type != null)
		{
			try
			{
				reportType = Integer.parseInt(value_type);
			}
			catch (Exception ex)
			{
				throw new JRSInvalidParameterException(ex);
			}
		}
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		DataSetInfo info = error(obj, false);
		DataSet dataSet = info.dataSet;
		DataSet backupDataSet = info.backupDataSet;
		DataSet originDataSet = backupDataSet;
		boolean changed = info.changed;
		boolean increaseTable = Tools.parseBoolean((String)props.get("is_increase_table"), true);
		String aggExp = null;
		JetUResourceEntity gMap = null;
		// When changed is set, the names are business-layer names and fieldName stays null.
		// Otherwise they are physical names and blName stays null. The loop variables live outside
		// the loop, so a null lookup keeps the previous iteration's display name, aggregate and
		// resource.
		if(infos == null && fieldNames != null)
		{
			infos = new DisplayFieldInfo[fieldNames.length];
			String fieldName = null;
			String blName = null;
			String showFieldName = null;
			for(int i=0;i<fieldNames.length;i++)
			{
				if(changed)
				{
					blName = fieldNames[i];
					DataElementInfo m = null;
					m = (DataElementInfo)changeRptStyle(dataSet, fieldNames[i]);
					if(m != null)
					{
						showFieldName = m.getDisplayName();
						if(m instanceof JetRptFlyMeasure)
							aggExp = ((JetRptFlyMeasure)m).getAggFunction();
						else if(m instanceof MeasureInfo)
							aggExp = ((MeasureInfo)m).getAggFunction();

						gMap = getActionInfoCenterProvider(dataSet, m);
					}
				}
				else
				{
					fieldName = fieldNames[i];
					showFieldName = fieldName;
					gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
				}
				infos[i] = new DisplayFieldInfo(blName,fieldName, showFieldName,null);
				infos[i].setFieldType(10);
				// gMap must be non-null here, since its properties are read.
				createBinaryConditionOp(infos[i], gMap,aggExp);
			}
		}
		else if(infos != null)
		{
			for(int j = 0;j<infos.length;j++)
			{
				if(changed)
				{
					DataElementInfo m = null;
					m = (DataElementInfo)changeRptStyle(dataSet, infos[j].getBLName());
					if(m != null)
					{
						if(m instanceof JetRptFlyMeasure)
							aggExp = ((JetRptFlyMeasure)m).getAggFunction();
						else if(m instanceof MeasureInfo)
							aggExp = ((MeasureInfo)m).getAggFunction();
						gMap = getActionInfoCenterProvider(dataSet, m);
						infos[j].setDisplayName(m.getDisplayName());
					}
				}
				else
					gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(infos[j].getFieldName());
				createBinaryConditionOp(infos[j], gMap, aggExp);
			}
		}
		// column_index must parse as an int. A NumberFormatException is not wrapped.
		int col = Integer.parseInt(columnIndex);
		int removeIndex = -1;
		int insertIndex;
		if (Tools.parseBoolean(isBefore, false))
		{
			insertIndex = 99;
		}
		else
		{
			insertIndex = 98;
		}
		Vector maps = new Vector();
		Vector bindData = new Vector();
		SimpleComponentLogic l = ObjectLogicFactory.getSimpleComponentLogic();
		for(int i =0;infos != null && i<infos.length;i++)
		{
			maps.add(getAllDatabaseNames(originDataSet, infos[i]));
			JetRptField aField = l.createTextField(infos[i].getDisplayName());
			// This is the same 6000 by 1037 default size that createGroupPanel writes for unit-0
			// Width and Height.
			aField.width.setUnitValue(6000);
			aField.height.setUnitValue(1037);
			String position = (String)infos[i].getProperty("position");
			aField.position.set(position);
			createGMap(aField, infos[i]);

			bindData.add(aField);
		}

		// The source container is taken before the column insert, and the target container is
		// looked up again by instance name afterwards rather than reused from obj. The flag
		// returned by build is handed on to buildAndExpression.
		JetRptDataContainer sourceContainer = this.createOLEObject((JetRptObject)obj.getParent());
		boolean isUseStyle = this.build(sourceContainer,backupDataSet,dataSet);

		IncreasingContainerInfo increaseInfo = this.fieldType();
		Vector temp = editService.insertTableColumnsWithData(am, report,obj,col,insertIndex,maps,bindData,reportType,increaseTable,increaseInfo.increaseContainer,increaseInfo.increaseColumns,rptViewCenter);
		DataSet parentDataSet = backupDataSet;
		JetRptDataContainer targetContainer = this.createOLEObject((JetRptObject)this.view.nameToObject(obj.getInstName()));
		this.buildAndExpression(targetContainer,parentDataSet,isUseStyle);

		return temp;
	}

	/**
	 * Copies each non-column property of the resource into info, unless info already holds it.
	 * Null unit strings are skipped. A blank format gets the default format for the resource and
	 * aggregate.
	 */
	private void createBinaryConditionOp(DisplayFieldInfo info, JetUResourceEntity resourceEntity,String aggExp)
	{
		String value = null;
		Hashtable props = resourceEntity.getProperties();
		Enumeration keyEnum = props.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable) && info.getProperty(key) == null)
			{
				value = prop.toUnitString();
				if(value != null)
					info.setProperty(key,value);
			}
		}
		if(createBinaryLogicOp((String)info.getProperty(PropertyNameConstant.getNameByID(800))))
			info.setProperty(PropertyNameConstant.getNameByID(800),ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggExp));
		else if(!createBinaryLogicOp((String)info.getProperty(PropertyNameConstant.getNameByID(1760))))
		{
			info.setProperty(PropertyNameConstant.getNameByID(1760),ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
		}
		else if(!createBinaryLogicOp((String)info.getProperty(PropertyNameConstant.getNameByID(979))))
		{
			info.setProperty(PropertyNameConstant.getNameByID(979),ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		}
	}

	/**
	 * Same copying rules as createBinaryConditionOp, applied to a Map.
	 */
	private void createBinaryLogicExp(Map map, JetUResourceEntity resourceEntity,String aggExp)
	{
		String value = null;
		Hashtable props = resourceEntity.getProperties();
		Enumeration keyEnum = props.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable) && map.get(key) == null)
			{
				value = prop.toUnitString();
				if(value != null)
					map.put(key,value);
			}
		}
		if(createBinaryLogicOp((String)map.get(PropertyNameConstant.getNameByID(800))))
			map.put(PropertyNameConstant.getNameByID(800),ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggExp));
		else if(!createBinaryLogicOp((String)map.get(PropertyNameConstant.getNameByID(1760))))
		{
			map.put(PropertyNameConstant.getNameByID(1760),ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
		}
		else if(!createBinaryLogicOp((String)map.get(PropertyNameConstant.getNameByID(979))))
		{
			map.put(PropertyNameConstant.getNameByID(979),ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		}
	}

	/**
	 * True for null or whitespace-only values.
	 */
	private boolean createBinaryLogicOp(String value)
	{
		if(value == null || value.trim().length() == 0)
			return true;
		return false;
	}

	/**
	 * The four style property names, in the order fontSize, fontName, VAlignment, HAlignment.
	 */
	private Vector createConstant(JetRptField field)
	{
		Vector tmp = new Vector();
		tmp.add(field.fontSize.getName());
		tmp.add(field.fontName.getName());
		tmp.add(field.VAlignment.getName());
		tmp.add(field.HAlignment.getName());
		return tmp;
	}

	/**
	 * Style properties from the resource are applied first. The two alignments are then
	 * overwritten with the resource defaults.
	 */
	private void createDBField(JetUResourceEntity resourceEntity,String aggExp,JetRptField field)
	{
		Vector colNames = createConstant(field);
		Hashtable styles = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(resourceEntity,colNames,false);
		ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(field, styles);
		field.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		field.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
	}

	/**
	 * Only String values are applied, through setUnitValue, and only for the four style names.
	 */
	private void createGMap(JetRptField field, DisplayFieldInfo info)
	{
		Vector colNames = createConstant(field);
		for(int i=0;i<colNames.size();i++)
		{
			String key = (String)colNames.elementAt(i);
			Object obj = info.getProperty(key);
			if(obj != null && obj instanceof String)
				field.nameToProperty(key).setUnitValue((String)obj);
		}
	}

	/**
	 * Returns an empty table when the resource is not found. Width and Height in unit 0 become
	 * 6000 and 1037. Format takes the default when an aggregate is given or the stored format is
	 * blank.
	 */
	private Hashtable createGroupPanel(DataSet dataSet,String fieldName,String aggExp)
	{
		Hashtable props = new Hashtable();
		JetUResourceEntity gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
		if(gMap == null)
			return props;
		Hashtable gMapProps = gMap.getProperties();
		Enumeration keyEnum = gMapProps.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)gMapProps.get(key);
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable))
			{
				String propName = prop.getName();
				if(propName.compareTo("Width") == 0 && ((JetUnitNumber)prop).getUnit() == 0)
					props.put(propName,String.valueOf(6000));
				else if(propName.compareTo("Height") == 0 && ((JetUnitNumber)prop).getUnit() == 0)
					props.put(propName,String.valueOf(1037));
				else if(propName.compareTo("Format") == 0)
				{
					String defaultValue = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet,fieldName,aggExp);
					String format = ((JetStringList)prop).get();
					if(aggExp != null || (format == null || format.trim().length()<=0))
						props.put(propName,defaultValue);
					else
						props.put(propName,prop.toUnitString());
				}
				else
					props.put(prop.getName(),prop.toUnitString());
			}
		}
		return props;
	}

	private JetRptDataContainer createOLEObject(JetRptObject sourceObject)
	{
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(sourceObject);
	}

	/**
	 * Returns null for null info. It reuses a data set found by createSystemField, otherwise
	 * builds a new one, sets its pre-expression, adds it to the report set and applies the filter.
	 * query stays null, so builder type 1 is used.
	 */
	private DataSet createRefParameterField(DataSet parentDataSet,
		IDataSourceInfo info,IExpressionInfo expressionInfo,int operation)
		throws JRSInvalidParameterException
	{
		if(info == null)
			return null;
		DataSet newDataSet = null;
		// never assigned, so the plain reference builder is always used
		JetUDemandQuery query = null;
		JetUUniverse universe = this.getUniverse();
		try
		{
			newDataSet = (JetRptDataSet)createSystemField(parentDataSet,info,expressionInfo, operation);
		}
		catch (ConditionException ex)
		{
			throw new JRSInvalidParameterException(ex);
		}
		if(newDataSet != null)
			return newDataSet;
		String[] datas = new String[5];
		datas[0] = universe.getFullFileName();
		datas[1] = info.getDataSourceName();
		datas[2] = info.getQueryName();
		datas[3] = info.getBLName();
		datas[4] = String.valueOf(info.getDataResourceType());
		CreateDataSetActionBuilder builder = null;
		if(query instanceof JetUDemandQuery)
			builder = new CreateDataSetActionBuilder(4,datas);
		else
			builder = new CreateDataSetActionBuilder(1,datas);
		// The new data set is the first element of the action result.
		newDataSet = (JetRptDataSet)builder.build().doAction().elementAt(0);
		try
		{
			newDataSet.setPreIExpression(expressionInfo);
		}
		catch (ConditionException ex1)
		{
			throw new JRSInvalidParameterException(ex1);
		}
		Vector newVector = new Vector();
		newVector.add(newDataSet);
		FLOW_POSITION.addDataSets(am, this.getActionInfoCenterProvider().getRptSetCenter().getRptSet(),newVector,rptViewCenter);
		if(newDataSet != null)
		{
			try
			{
				new SetDataSetFilterActionBuilder(newDataSet,
				expressionInfo,true).build().doAction();
				return newDataSet;
			}
			catch (ConditionException ex)
			{
				throw new JRSInvalidParameterException(ex);
			}
		}
		return newDataSet;
	}

	/**
	 * Looks for an existing data set to reuse. With operation 1, the parent is reused only when it
	 * matches and exactly one container uses it, and other sets qualify only when no container
	 * uses them. With any other operation, a matching parent is always reused. Other candidates
	 * must also have mapping list type 1 and no expression. Returns null when nothing fits.
	 */
	private DataSet createSystemField(DataSet parentDataSet, IDataSourceInfo info,IExpressionInfo expressionInfo, int operation)
		throws ConditionException
	{
		IExpression iExp = null;
		if(expressionInfo != null)
			iExp = expressionInfo.getIExp();
		JetRptReportSet reportSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
		String[] ids = reportSet.getDataSetIds();
		DataSet dataSet = null;
		if(operation == 1)
		{
			if(createSimplePicture(parentDataSet,info,iExp))
			{
				Vector usedContainer = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)parentDataSet);
				if(usedContainer.size() == 1)
					return parentDataSet;
			}
			for(int i=0;i<ids.length;i++)
			{
				dataSet = reportSet.getDataSet(ids[i]);
				if(dataSet != parentDataSet)
				{
					Vector usedContainer = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)dataSet);
					if((usedContainer == null || usedContainer.size() == 0) && createSimplePicture(dataSet,info,iExp))
					{
						if(dataSet.getMappingListType() == 1)
						{
							IExpression expression = dataSet.getIExpression(false);
							if(expression == null)
								return dataSet;
						}
					}

				}
			}
		}
		else
		{
			if(createSimplePicture(parentDataSet,info,iExp))
				return parentDataSet;
			for(int i=0;i<ids.length;i++)
			{
				dataSet = reportSet.getDataSet(ids[i]);
				if(dataSet != parentDataSet)
				{
					if(createSimplePicture(dataSet,info,iExp))
					{
						if(dataSet.getMappingListType() == 1)
						{
							IExpression expression = dataSet.getIExpression(false);
							if(expression == null)
								return dataSet;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A set matches when data source, query and BL name are equal (two nulls count as equal), the
	 * resource type is the same and the pre-expressions are equal.
	 */
	private boolean createSimplePicture(DataSet dataSet, IDataSourceInfo info,IExpression iExp)
		throws ConditionException
	{
		if(dataSet != null)
		{
			if(createReference(dataSet.getDataSourceName(),info.getDataSourceName()) &&
				createReference(dataSet.getQueryName(),info.getQueryName()) &&
				createReference(dataSet.getBlName(),info.getBLName()) &&
			dataSet.getDataResourceType() == info.getDataResourceType())
			{
				IExpression preIExp = dataSet.getPreIExpression(false);
				return createSimpleField(preIExp,iExp);
			}
		}
		return false;
	}

	private boolean createReference(String str1, String str2)
	{
		if(str1 == null && str2 == null)
			return true;
		else if(str1 != null && str2 != null)
		{
			return str1.equals(str2);
		}
		return false;
	}

	private boolean createSimpleField(IExpression preIExp, IExpression iExp)
	{
		if(preIExp == null && iExp == null)
			return true;
		else if(preIExp != null && iExp != null)
		{
			return preIExp.equals(iExp);
		}
		return false;
	}
	
	/**
	 * Removes the single column at column_index.
	 */
	private Vector createTable() throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		int col = Integer.parseInt(columnIndex);
		int ids[] = new int[]{col};
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		return editService.removeTableColumns(am, report, obj, ids, rptViewCenter);
	}

	/**
	 * Merges the listed cells. Each cell_ids entry must parse as an int. keep_other_cell_size
	 * defaults to false.
	 */
	private Vector createTabula()
	{
		String cellId = (String)props.get("comp_name");
		String[] columnIndex = (String[])(String[])props.get("cell_ids");
		String isProportion = (String)props.get("keep_other_cell_size");
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		IntVector cellIds = new IntVector();
		for(int i=0;i<columnIndex.length;i++)
		{
			cellIds.addElement(Integer.parseInt(columnIndex[i]));
		}
		boolean proportion = Tools.parseBoolean(isProportion,false);
		return editService.mergeTabulaCells(am, report, obj, cellIds, proportion,rptViewCenter);
	}
}
