package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.ReportFormat;

/**
 * Design-time services, such as getting the set of DisplayNames available in a
 * report component.
 * 
 * @see DisplayName
 * 
 */

public class DesignServiceImpl implements DesignService 
{
	

	/**
	 * Builds the DisplayName of one resource.
	 * 
	 * @param dataSet
	 * @param container
	 * @param mappingName
	 * @param fromBl
	 * @param cente
	 * @param nameType
	 * @param valuesList
	 * @return the DisplayName, or null if the resource cannot be used
	 * @throws JRScheduleException
	 */
	private DisplayName continueRunForFilterControl(DataSet dataSet, JetRptDataContainer container, String mappingName, boolean fromBl, ReportViewCenter cente, int nameType, Hashtable valuesList) throws JRScheduleException {
		// Builds one entry and returns null when the resource cannot be resolved, when its formula
		// did not parse, or when addOnTheFlyFormula reports true for it.
		DisplayName displayName = new DisplayName();
		createActiveExecutor(dataSet, displayName);
		displayName.setFromBl(fromBl);
		BLNode blNode = null;
		JetUResourceEntity resource = null;
		String refMappingName = "";
		if (fromBl) {
			displayName.setBlColumnName(mappingName);
			// Only DataElementInfo nodes yield a resource; any other node, or none, leaves
			// refMappingName empty, so the entry is logged and dropped at the null-resource check.
			blNode = displayName(cente.getReportView(), dataSet, mappingName);
			if (blNode != null && blNode instanceof DataElementInfo) {
				displayName.setBlDisplayName(((DataElementInfo) blNode).getDisplayName());
				refMappingName = ((DataElementInfo) blNode).getRefMappingName();
				// Element types other than 4, 5 and 7 leave the name type unset here.
				if (blNode instanceof JetRptFlyFormula)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_FORMULA);
				else if (blNode instanceof JetRptFlyMeasure)
					displayName.setNameType(DisplayName.NAME_TYPE_DYNAMIC_MEASURE);
				else if (((DataElementInfo) blNode).getElementType() == 4)
					displayName.setNameType(DisplayName.NAME_TYPE_DIMENSION);
				else if (((DataElementInfo) blNode).getElementType() == 5)
					displayName.setNameType(DisplayName.NAME_TYPE_MEASURE);
				else if (((DataElementInfo) blNode).getElementType() == 7)
					displayName.setNameType(DisplayName.NAME_TYPE_DETAILINFO);
				resource = copy(cente.getReportView(), dataSet, (DataElementInfo) blNode);

			}
			displayName.setNode(blNode);
		} else {
			refMappingName = mappingName;
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(refMappingName);
		}

		// The upper-cased name is what callers compare against the container's referenced names
		// and what the column attributes are matched with.
		String upperMappingName = refMappingName.toUpperCase();
		displayName.setMappingName(upperMappingName);
		Vector formatVector = ObjectLogicFactory.getDataSetLogic().getDataFormat(cente.getReportView(), dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
				dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), mappingName, fromBl);
		displayName.setDataFormat(formatVector);
		// Runs before the resource checks below, so attributes are applied even to entries that
		// end up discarded.
		createDefaultRuntimeInfo(dataSet, container, upperMappingName, displayName, cente, formatVector, valuesList);

		if (resource == null) {
			JRLog.error(3, 3215003, new CannotFindEntity(upperMappingName));
			return null;
		}
		if (resource instanceof JetUFormulaInterface) {
			FormulaInfo formulaInfo = ((JetUFormulaInterface) resource).getFormulaInfo();
			if (formulaInfo == null || !formulaInfo.parseOK)
				return null;
		}
		if (addOnTheFlyFormula(resource))
			return null;

		// Holds -1 when the resource is none of the three typed kinds, for example a summary.
		int baseSqlType = createDataContainerInfo(resource);
		displayName.putResourceProperties(resource.getProperties());
		displayName.setBaseSqlType(baseSqlType);
		// A measure's SQL type is the result type of its aggregate. The base type stays in
		// baseSqlType, so a count over a VARCHAR field keeps VARCHAR there while sqlType follows
		// the aggregate.
		if (fromBl && blNode instanceof MeasureInfo) {
			MeasureInfo info = (MeasureInfo) blNode;
			int aggType = info.getAggFunction();
			baseSqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(aggType, baseSqlType);
		}
		displayName.setSqlType(baseSqlType);

		// Business logic entries got their name type from the node above. Only plain resources are
		// typed by their class here.
		if (!fromBl) {
			if (resource instanceof JetUParameter) {
				displayName.setNameType(DisplayName.NAME_TYPE_PARAMETER);
			} else if (resource instanceof JetUDBField) {
				displayName.setNameType(DisplayName.NAME_TYPE_DBFIELD);
			} else if (resource instanceof JetUSummary) {
				displayName.setNameType(DisplayName.NAME_TYPE_SUMMARY);
			} else if (resource instanceof JetUFormula) {
				displayName.setNameType(DisplayName.NAME_TYPE_FORMULA);
			}
		}

		return displayName;

	}

	/**
	 * A fly measure is resolved through the field it is based on. This recurses until a fly
	 * formula or a plain element is reached, so a measure based on another measure is followed
	 * down the chain.
	 */
	private JetUResourceEntity copy(JetRptReport reportView, DataSet dataSet, DataElementInfo node) {
		if (node == null)
			return null;
		JetUResourceEntity resource = null;
		BLNode blNode = null;
		if (node instanceof JetRptFlyFormula) {
			resource = ((JetRptFlyFormula) node).getJetUFormula();
		} else if (node instanceof JetRptFlyMeasure) {
			blNode = doAction(reportView, dataSet, ((JetRptFlyMeasure) node).getBasedFieldName());
			resource = copy(reportView, dataSet, (DataElementInfo) blNode);
		} else {
			resource = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(node.getRefMappingName());
		}
		return resource;

	}

	/**
	 * Same resolution as copy, but the based field is looked up in the scope and the database
	 * comes from the scope's data source.
	 */
	private JetUResourceEntity createAccessController(JetRptReport reportView, Scope scope, DataElementInfo node) {
		if (node == null)
			return null;
		JetUResourceEntity resource = null;
		BLNode blNode = null;
		if (node instanceof JetRptFlyFormula) {
			resource = ((JetRptFlyFormula) node).getJetUFormula();
		} else if (node instanceof JetRptFlyMeasure) {
			blNode = scope.getBLNodeByQualifiedDisplayName(((JetRptFlyMeasure) node).getBasedFieldName());
			resource = createAccessController(reportView, scope, (DataElementInfo) blNode);
		} else {
			resource = reportView.getUniverse().getDatabase(scope.getDataSourceName()).getResourceByName(node.getRefMappingName());
		}
		return resource;
	}

	/**
	 * Copies the data source name, query name and business logic name of the
	 * data set into the display name.
	 * 
	 * @param dataSet
	 * @param displayName
	 */
	private void createActiveExecutor(DataSet dataSet, DisplayName displayName) {
		// A null data set leaves the source, query and business logic names unset.
		if (dataSet == null)
			return;
		displayName.setDatasourceName(dataSet.getDataSourceName());
		displayName.setQueryName(dataSet.getQueryName());
		JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		if (blLogic != null) {
			displayName.setBlName(blLogic.getName());
		}
	}

	private int createDataContainerInfo(JetUResourceEntity resource) {
		// resolve the base SQL type
		int baseSqlType = -1;

		if (resource instanceof JetUDBField) {
			baseSqlType = ((JetUDBField) resource).getSqlType();
		} else if (resource instanceof JetUParameter) {
			baseSqlType = ((JetUParameter) resource).getValue().getSqlType();
		} else if (resource instanceof JetUFormula) {
			baseSqlType = ((JetUFormula) resource).getSqlType();
		}
		return baseSqlType;
	}

	/**
	 * Applies the column attributes that the data container or data set holds
	 * for <code>mappingName</code> to the display name.
	 * 
	 * @param dataSet
	 * @param container
	 * @param mappingName
	 * @param runtimeInfo
	 */
	private void createDefaultRuntimeInfo(DataSet dataSet, JetRptDataContainer container, String mappingName, DisplayName runtimeInfo, ReportViewCenter cente, List formatVector, Hashtable valuesList)
			throws JRScheduleException {
		Tools.logTrace(6, "DesignServiTools.logTraceolAttributeInfo()...");
		Vector vectorAttr = null;
		// Attributes held by the container take precedence over those of the data set. If neither
		// has display names, nothing is applied.
		if (container != null && dataSet.hasDisplayName(container)) {
			vectorAttr = dataSet.getResourceAttrs(container);
		} else if (dataSet.hasDisplayName()) {
			vectorAttr = dataSet.getResourceAttrs();
		}

		boolean bMatch = false;
		JetRptColAttr attr = null;
		for (int i = 0; vectorAttr != null && i < vectorAttr.size(); i++) {
			attr = (JetRptColAttr) vectorAttr.elementAt(i);
			// Matching ignores case, and the first matching attribute wins.
			if (mappingName.compareToIgnoreCase(attr.resourceName.get()) == 0) {
				bMatch = true;
				break;
			}
		}

		if (bMatch) {
			int dataSqlType = 1;// set default value as varchar
			String dispName = null;
			if (attr.displayName.isChangeByOther()) {
				JRptSetEngine engine = cente.getReportViewEngine().getRptSetEngine();
				List valueList = null;
				if (valuesList != null) {
					// The table is keyed by the upper-cased name of the object that drives the
					// display name.
					valueList = (Vector) valuesList.get(attr.displayName.getChangeByObjectName().toUpperCase());
				}
				if (valueList != null && valueList.size() > 0) {
					// The last value in the list is the one used.
					DbValue value = (DbValue) valueList.get(valueList.size() - 1);
					String dispObj = null;
					Locale locale = engine.getLocale();
					Vector vector = ReportFormat.getMoreFormat(DbValue.CHAR_DESC);
					// Only character values are formatted. Any other SQL type leaves the display
					// name null.
					if (value.desc.getSqlType() == Types.CHAR || value.desc.getSqlType() == Types.VARCHAR || value.desc.getSqlType() == Types.LONGVARCHAR) {
						dispObj = (ReportFormat.getOneFormat(value.desc.getSqlType(), (String) vector.get(0), locale)).format(value);
					}
					dispName = dispObj;
				}

			} else {
				dispName = attr.displayName.get();
			}

			runtimeInfo.setDisplayName(dispName);
			runtimeInfo.setCanSort(attr.sort.get());
			runtimeInfo.setCanSearch(attr.search.get());
			runtimeInfo.setCanFilter(attr.filter.get());
			// Drill is never offered for data sets of type 3, whatever the attribute says.
			runtimeInfo.setCanGoto(attr.drill.get() && (dataSet.getDatasetType() != 3));
			if (JRLog.isTrace(6))
				JRLog.trace(6, "displayName: " + dispName + " setCanGoto: " + attr.drill.get() + " && " + (dataSet.getDatasetType() != 3));
		}

		Tools.logTrace(6, "End of DesignServiceImpl.setColAttributeInfo().");
	}

	/**
	 * Collects the DisplayNames available in a report component.
	 * 
	 */
	@Override
	public DisplayNameInformation getDisplayNameInfomationInComponent(String rptsetName, String rptName, String componentName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInComponent()..., rptSetId: " + rptsetName + " rptName: " + rptName + " compName: " + componentName + " engineKeyword: " + engineKeyword);

		ReportViewCenter viewCenter = charAt(rptsetName, rptName);
		viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, engineKeyword);
		JetRptReport rptView = viewCenter.getReportView();
		JetObject jetObject = rptView.nameToObject(componentName);
		JetRptDataContainer container = ReportTools.getDataContainer((JetRptObject) jetObject, true);

		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, true, true);

		DataSet dataSet = ReportTools.getDataSet((JetRptObject) (viewCenter.getReportView().nameToObject(componentName)));

		DisplayNameInformation displayNameInformation = new DisplayNameInformation();

		// With no data set the result is empty but not null.
		if (dataSet == null)
			return displayNameInformation;

		if (dataSet.hasDisplayName())
			displayNameInformation.setActionLimitedByDisplayName(true);
		else
			displayNameInformation.setActionLimitedByDisplayName(false);

		boolean order = (dataSet.isAlphabeticOrder());
		displayNameInformation.setAlphabeticOrder(order);

		boolean fromBl = true;
		// Only data resource type 0 reads plain database resources. Every other type goes through
		// business logic.
		if (dataSet.getDataResourceType() == 0) {
			fromBl = false;
		}

		// Key 0 holds database field names and key 1 holds formula names.
		Hashtable referencedMappingFields = createDetailReportEngine(viewCenter, info, new int[] { 0, 1 }, fromBl);
		Vector fields = (Vector) referencedMappingFields.get(new Integer(0));
		Vector names = (Vector) referencedMappingFields.get(new Integer(1));

		JRptSetEngine engine = viewCenter.getReportViewEngine().getRptSetEngine();
		Vector changeByObjectNames = currentTimeMillis(dataSet);
		Hashtable valuesList = null;
		try {
			// Evaluated once here so each continueRunForFilterControl call can look up the values
			// by object name.
			valuesList = GetValueTools.getFormulaValueList(engine, dataSet, (String[]) changeByObjectNames.toArray(new String[0]), 0, 1);
		} catch (DSException e2) {
			throw new JRScheduleException(e2);
		}

		Vector dynamicFormulas = (Vector) ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), fromBl, names).get(
				new Integer(104));
		DisplayName displayName;
		List dataContainerResourceNames = info.getDataContainerReferencedMappingFlds(true);
		if (fields != null) {
			for (int i = 0; i < fields.size(); i++) {
				displayName = continueRunForFilterControl(dataSet, container, (String) fields.elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_DBFIELD, valuesList);
				if (displayName != null) {
					displayNameInformation.addDisplayName(displayName);
					// List.contains uses equals, so a referenced name stored in another case does
					// not count as referenced.
					if (!dataContainerResourceNames.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
				}
			}
		}

		if (dynamicFormulas != null) {
			for (int i = 0; i < dynamicFormulas.size(); i++) {
				displayName = continueRunForFilterControl(dataSet, container, (String) dynamicFormulas.elementAt(i), fromBl, viewCenter, DisplayName.NAME_TYPE_FORMULA, valuesList);
				if (displayName != null) {
					if (!dataContainerResourceNames.contains(displayName.getMappingName()))
						displayName.setIsDataContainerResource(false);
					displayNameInformation.addDisplayName(displayName);
				}
			}
		}

		// add for onTheFlyFormula
		JetRptReport report = JetRptReport.getReport(container);
		Scope scope = new Scope(report, dataSet);
		Vector flyFormulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		for (int i = 0; i < flyFormulas.size(); i++) {
			JetRptFlyFormula flyFormula = (JetRptFlyFormula) flyFormulas.elementAt(i);
			// Only fly formulas accepted by getAggInfo for the report body, and whose formula type
			// is 104, are added.
			if (getAggInfo(viewCenter.getReportView().getRptBody(), flyFormula.getBLQualifyName(), true)) {

				JetUFormula formula = flyFormula.getJetUFormula();
				int formulaType = ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), formula);
				if (formulaType == 104) {
					displayName = continueRunForFilterControl(dataSet, container, flyFormula.getBLQualifyName(), fromBl, viewCenter, DisplayName.NAME_TYPE_DYNAMIC_FORMULA, valuesList);
					if (displayName != null)
						displayName.setDisplayName(flyFormula.getQualifiedDisplayName());
					displayNameInformation.addDisplayName(displayName);
				}
			}
		}

		// Report panels are also group panels, so they are excluded explicitly.
		if (jetObject instanceof JetRptGroupPanel && !(jetObject instanceof JetRptReportPanel)) {// add for list header
			Hashtable listenersTable = addScheduleListeners((JetRptDataSet) dataSet);
			String[] addedParamters = addParameters((JetRptGroupPanel) jetObject, listenersTable);
			for (int i = 0; i < addedParamters.length; i++) {
				displayNameInformation.addDisplayName(continueRunForFilterControl(dataSet, container, addedParamters[i], false, viewCenter, DisplayName.NAME_TYPE_SUMMARY, valuesList));
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End ofDesignServiceImpl.getDisplayNameInfomationInComponent(), return: " + displayNameInformation);
		return displayNameInformation;
	}

	/**
	 * @param viewCenter
	 * @param info
	 * @param types
	 * @param fromBl
	 * @return
	 */
	private Hashtable createDetailReportEngine(ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		Hashtable indexedResourceMappingFlds = createReportSet(viewCenter, info, types, fromBl);
		createLinkedReportEngine(indexedResourceMappingFlds, viewCenter, info, types, fromBl);
		return indexedResourceMappingFlds;
	}

	/**
	 * @param indexedResourceMappingFlds
	 * @param viewCenter
	 * @param info
	 * @param types
	 * @param fromBl
	 */
	private void createLinkedReportEngine(Hashtable indexedResourceMappingFlds, ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		// Containers already held by the view center are skipped, but their children are still
		// visited below.
		if (!viewCenter.containDataContainer(info.getDataContainer().getInstName())) {
			Hashtable sonIndexedResourceMappingFlds = createReportSet(viewCenter, info, types, fromBl);
			// Each int is autoboxed to an Integer key equal to the new Integer keys used by
			// createReportSet.
			for (int sort : types) {
				Vector fields = (Vector) indexedResourceMappingFlds.get(sort);
				Vector sonFields = (Vector) sonIndexedResourceMappingFlds.get(sort);
				// An empty or missing list is replaced by the child's vector itself, not a copy.
				if (fields == null || fields.size() == 0) {
					indexedResourceMappingFlds.put(sort, sonFields);
					continue;
				}
				// Appends child names not yet present, so existing order is kept and duplicates
				// are dropped.
				for (String itemn : (Vector<String>) sonFields) {
					if (!fields.contains(itemn)) {
						fields.add(itemn);
					}
				}

			}
		}
		Vector sonInfos = info.getChildren();
		for (int i = 0; i < sonInfos.size(); i++) {
			createLinkedReportEngine(indexedResourceMappingFlds, viewCenter, (DataContainerInfo) sonInfos.elementAt(i), types, fromBl);
		}
	}

	private Hashtable createReportSet(ReportViewCenter viewCenter, DataContainerInfo info, int[] types, boolean fromBl) {
		Hashtable values = new Hashtable();
		Hashtable blBasedMappingFields = new Hashtable();

		if (fromBl) {
			Vector blColumnNames = info.getBlColumnNames(false);
			for (int i = 0; i < blColumnNames.size(); i++) {
				BLNode node = displayName(viewCenter.getReportView(), info.getDataSet(), (String) blColumnNames.elementAt(i));
				if (node == null || !(node instanceof DataElementInfo)) {
					continue;
				}
				JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(info.getDataSet().getCurrentUniverse(), viewCenter.getReportView(),
						info.getDataSet().getDataSourceName(), info.getDataSet().getQueryName(), info.getDataSet().getBlName(), info.getDataSet().getDataResourceType(),
						(DataElementInfo) node);
				if (resource == null) {
					continue;
				}
				// Keyed by resource, so when two business logic columns resolve to the same
				// resource, only the first column name is kept.
				if (blBasedMappingFields.containsKey(resource))
					continue;
				blBasedMappingFields.put(resource, (String) blColumnNames.elementAt(i));
			}
		}
		if (current(types, 0)) {
			Vector fields = new Vector();
			if (fromBl) {
				// Hashtable enumeration order is unspecified, so these names do not follow the
				// column order.
				Enumeration resources = blBasedMappingFields.keys();
				while (resources.hasMoreElements()) {
					JetUResourceEntity resource = (JetUResourceEntity) resources.nextElement();
					if (resource instanceof JetUDBField) {
						fields.add(blBasedMappingFields.get(resource));
					}
				}
			} else {
				fields = info.getDbFields(false);
				fields.addAll(info.getDataSetDbFields(false));
			}
			values.put(new Integer(0), fields);
		}
		if (current(types, 1)) {
			Vector names = new Vector();
			if (fromBl) {
				Enumeration resources = blBasedMappingFields.keys();
				while (resources.hasMoreElements()) {
					JetUResourceEntity resource = (JetUResourceEntity) resources.nextElement();
					if (resource instanceof JetUFormulaInterface) {
						names.add(blBasedMappingFields.get(resource));
					}
				}
			} else {
				names = info.getFmlNames(false);
				names.addAll(info.getDataSetFmlNames(false));
			}
			values.put(new Integer(1), names);
		}
		return values;
	}

	/**
	 * Linear membership test. The arrays passed here hold at most a couple of entries.
	 */
	private boolean current(int[] types, int type) {
		for (int i : types) {
			if (i == type)
				return true;
		}
		return false;
	}

	/**
	 * Collects the names of the objects that change the display names of the
	 * data set's columns.
	 * 
	 * @param dataSet
	 * @return
	 */
	private Vector currentTimeMillis(DataSet dataSet) {
		// Distinct names in first-seen order. Only data set level attributes are read, not those
		// of a container.
		Vector objConditionNames = new Vector(0);
		Vector colAttrs = dataSet.getResourceAttrs();
		for (int i = 0; colAttrs != null && i < colAttrs.size(); i++) {
			JetRptColAttr attr = (JetRptColAttr) colAttrs.elementAt(i);
			if (attr.displayName.isChangeByOther()) {
				String name = (attr.displayName.getChangeByObjectName());
				if (!objConditionNames.contains(name))
					objConditionNames.add(name);
			}
		}
		return objConditionNames;
	}

	/**
	 * whether the data container of this object is of type 2?
	 * 
	 * @param object
	 * @return
	 */
	private boolean cvIExpresstion(JetRptObject object) {
		// True only when the container type is exactly 2.
		boolean dataType2DataContainer = false;
		JetRptDataContainer container = ReportTools.getDataContainer(object, true);
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		if (dataContainerType == 2)
			dataType2DataContainer = true;
		return dataType2DataContainer;
	}

}
