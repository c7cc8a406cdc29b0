package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetEnumeration;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements
		TableLogic {

	

	private void isCompareAble(Object p, DisplayFieldInfo dfi) {
		// Infos that are not header, footer or detail infos are ignored, as is null.
		if (p == null)
			return;
		if (p instanceof HeaderInfo) {
			((HeaderInfo)p).removeDisplayInfo(dfi);
		} else if (p instanceof FooterInfo) {
			((FooterInfo)p).removeDisplayInfo(dfi);
		} else if (p instanceof DetailInfo) {
			((DetailInfo)p).removeDisplayInfo(dfi);
		}
	}

	private Hashtable isCreateGroupColumn(Vector stack,
			Hashtable hReferenceVec, Vector vSequence, int from, int gBegin) {
		Hashtable hReferenceInfo = new Hashtable();
		Enumeration es = hReferenceVec.keys();
		while (es.hasMoreElements()) {
			String name = (String) es.nextElement();
			Vector vReferenceInfo = (Vector) hReferenceVec.get(name);
			if (vReferenceInfo.size() <= 0){
				continue;
			}
			// Slots for this reference list start at from + gBegin. For example, from 2 and gBegin
			// 1 place the third match (x 2) at stack index 5.
			int tobePlaced = from + gBegin;
			int x = 0;
			for (int i = gBegin; i < vSequence.size(); i++) {
				DisplayFieldInfo o = (DisplayFieldInfo) vSequence.get(i);
				int idx = intValue(vReferenceInfo,o,name);
				if (idx >= 0) {
					DisplayFieldInfo referenced = (DisplayFieldInfo) vReferenceInfo.get(idx);
					// Location and column index are copied only when the reference list fits in
					// the sequence entries from gBegin onward; the stack is reordered either way.
					if (vReferenceInfo.size() <= (vSequence.size() - gBegin)) {
						referenced.setX(o.getLocationX());
						referenced.setY(o.getLocationY());
						referenced.setRefClmIndex(from + i);
					}
					int dest = tobePlaced + x;
					int source = stack.indexOf(referenced);
					if (x > vReferenceInfo.size() - 1) {
						stack.add(tobePlaced + vReferenceInfo.size(), referenced);
						stack.remove(source);
					} else if (x > vReferenceInfo.indexOf(referenced)) {
						stack.add(tobePlaced + x + 1, referenced);
						stack.remove(source);
					} else if (x < vReferenceInfo.indexOf(referenced)) {
						stack.add(dest, referenced);
						// Removing at source + 1 assumes the insertion at dest landed before the
						// old entry and shifted it one place; when x equals the entry's own index,
						// the stack is left as it is.
						stack.remove(source + 1);
					}
					// The result maps each referenced info to the sequence entry it matched; a
					// list that matched nothing adds no entries.
					hReferenceInfo.put(referenced, o);
					x++;
				}
			}
		}
		return hReferenceInfo;
	}

	private void isDataMatch(Vector vFlatDefinition) {
		Vector hExistSummary = new Vector(0);
		for (int i = 0; i < vFlatDefinition.size(); i++) {
			DisplayFieldInfo currentInfo = ((DisplayFieldInfo) vFlatDefinition.get(i));
			// Summaries with a show-summary-column value of 0 keep their title where it is.
			if (!currentInfo.isSummary() || currentInfo.getShowSummaryColumn() != 0) {
				DisplayFieldInfo title = currentInfo.getTitle();
				if (title != null && !hExistSummary.contains(title)) {
					// A title that is not in the list and attaches somewhere other than the parent
					// is left where it is, but it is still marked as handled.
					if (!vFlatDefinition.contains(title) && currentInfo.getTitleAttachingPlace() != null && (currentInfo.getTitleAttachingPlace() != currentInfo.getParent())) {
					} else {
						vFlatDefinition.remove(title);
						// After remove, indexOf finds current's new position, so the title lands
						// directly before it. If the title was absent or came later, current
						// shifts to i + 1 and is visited again, but hExistSummary stops a second
						// move.
						vFlatDefinition.add(vFlatDefinition.indexOf(currentInfo),title);
						if (title.getParent() == null) {
							title.setParent(currentInfo.getParent());
						}
					}
					hExistSummary.add(title);
				}
			}
		}
	}

	private boolean isDataRelative(Hashtable hReferenceVec, Object current) {
		for (Enumeration e = hReferenceVec.keys(); e.hasMoreElements();) {
			if (((Vector) hReferenceVec.get(e.nextElement())).contains(current)) {
				return true;
			}
		}
		return false;
	}

	private Hashtable isDynamicSummary(DisplayFieldInfo sd) {
		Hashtable hSummaryProp = new Hashtable();
		// Only properties that are set are copied, so the map may be empty.
		if (sd.getProperty("FontFace") != null)
			hSummaryProp.put("FontFace",
					sd.getProperty("FontFace"));
		if (sd.getProperty("FontSize") != null)
			hSummaryProp.put("FontSize",
					sd.getProperty("FontSize"));
		if (sd.getProperty("HorizontalAlignment") != null)
			hSummaryProp.put("HorizontalAlignment",
					sd.getProperty("HorizontalAlignment"));
		if (sd.getProperty("VerticalAlignment") != null)
			hSummaryProp.put("VerticalAlignment",
					sd.getProperty("VerticalAlignment"));
		return hSummaryProp;
	}

	private Hashtable isFromBl(JetRptField jrf) {
		Hashtable hFormatBl = new Hashtable();
		if (jrf.getProperty("FontFace") != null)
			hFormatBl.put("FontFace", jrf.getProperty(
					"FontFace").toUnitString());
		if (jrf.getProperty("FontSize") != null)
			hFormatBl.put("FontSize", jrf.getProperty(
					"FontSize").toUnitString());
		if (jrf.getProperty("HorizontalAlignment") != null)
			hFormatBl.put("HorizontalAlignment", jrf.getProperty(
					"HorizontalAlignment").toUnitString());
		if (jrf.getProperty("VerticalAlignment") != null)
			hFormatBl.put("VerticalAlignment", jrf.getProperty(
					"VerticalAlignment").toUnitString());
		return hFormatBl;
	}

	/*
	 * collects the detail infos and the header and footer infos of all groups
	 */
	private void isHorizontal(Vector v, Vector alGroup) {
		for (int i = 0; i < alGroup.size(); i++) {
			Object o = alGroup.get(i);
			if (o instanceof DetailInfo) {
				v.add(o);
			} else {
				GroupInfo dInfo = (GroupInfo) o;
				isIndentGroupName(v, dInfo.getHeaderInfos());
				isIndentGroupName(v, dInfo.getFooterInfos());
				// Group infos themselves are not added; only their header and footer infos and,
				// recursively, their children are.
				isHorizontal(v, dInfo.getChildren());
			}
		}
	}

	private void isIndentGroupName(Vector v, Vector headerInfos) {
		// A null or empty vector adds nothing.
		if (headerInfos == null || headerInfos.size() == 0) {
			return;
		}
		for (int i = 0; i < headerInfos.size(); i++) {
			v.add(headerInfos.get(i));
		}
	}

	private void isInheritDataSet(TableInfo table, Vector childrens, int width,
			int currentX, int currentY) {
		JetRptDataSet dataSet = table.getDataSet();
		for (int i = 0; i < childrens.size(); i++) {
			Object o = childrens.get(i);
			if (o instanceof GroupInfo) {
				DisplayFieldInfo groupField = ((GroupInfo) o)
						.getGroupFieldInfo();
				if (dataSet != null) {
					JetUResourceEntity entity = dataSet.getCurrentUniverse()
							.getResourceByName(
									groupField.getFieldName() == null ? dataSet
											.getRefMappingName(groupField
													.getBLName()) : groupField
											.getFieldName());
					if (entity instanceof JetUResourceEntity) {
						Enumeration enumeration = entity.getProperties()
								.keys();
						while (enumeration.hasMoreElements()) {
							String name = (String) enumeration.nextElement();
							String propertyName = ((JetUResourceEntity) entity)
									.nameToProperty(name).toUnitString();
							// Properties already set on the group field are kept; only missing
							// ones are filled from the resource entity, as unit strings.
							if (groupField.getProperty(name) == null) {
								groupField.setProperty(name, propertyName);
							}
						}
					}
				}
				int newWidth = groupField.getWidth();
				int newHeight = groupField.getHeight();
				// The group field is clamped so it fits inside the table but not left of or above
				// 0. For example, width 5000, currentX 4000 and field width 2000 give currentX
				// 3000.
				if (table.isHorizontal()) {
					if (table.getHeight() > 0
							&& currentY + newHeight > table.getHeight()) {
						currentY = table.getHeight() - newHeight;
						if (currentY < 0) {
							currentY = 0;
						}
					}
				} else {
					if (currentX + newWidth > width) {
						currentX = width - newWidth;
						if (currentX < 0) {
							currentX = 0;
						}
					}
				}
				// set groupField Info.
				isMergable(groupField, currentX, currentY, newWidth, newHeight);
				// IndentX holds the y offset in horizontal tables and the x offset otherwise.
				if (table.isHorizontal()) {
					((GroupInfo) o).setProperty("IndentX", String
							.valueOf(currentY));
				} else {
					((GroupInfo) o).setProperty("IndentX", String
							.valueOf(currentX));
				}
				groupField.setProperty("Bold",
						"true");
				groupField
						.setProperty(
								"HorizontalAlignment",
								EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
				if (table.isHorizontal()) {
					isInline(table, (GroupInfo) o, currentX, currentY
							+ newHeight);
				} else {
					isInline(table, (GroupInfo) o, currentX + newWidth,
							currentY);
				}
				// Children start after the group field, or after the indent size when the group
				// name is indented, along the table's layout direction.
				if (table.isHorizontal()) {
					if (((GroupInfo) o).isIndentGroupName()) {
						newHeight = ((GroupInfo) o).getIndentSize();
					}
					isInheritDataSet(table, ((GroupInfo) o).getChildren(),
							width, currentX, currentY + newHeight);

				} else {
					if (((GroupInfo) o).isIndentGroupName()) {
						newWidth = ((GroupInfo) o).getIndentSize();
					}
					isInheritDataSet(table, ((GroupInfo) o).getChildren(),
							width, currentX + newWidth, currentY);
				}
			}
		}
	}

	private void isInline(TableInfo table, GroupInfo groupInfo, int currentX,
			int currentY) {
		Vector v = new Vector();
		isIndentGroupName(v, groupInfo.getHeaderInfos());
		isIndentGroupName(v, groupInfo.getFooterInfos());
		for (int j = 0; j < v.size(); j++) {
			Object p = v.get(j);
			if (p instanceof HeaderInfo) {
				// Only the header that is the group's name container gets laid out.
				if (groupInfo.getGroupNameContainer() != null
						&& groupInfo.getGroupNameContainer() == p) {
					if (table.isHorizontal()) {
						isInstance(table, groupInfo, currentX, currentY,
								height(((HeaderInfo) p).getDisplayInfos()));
					} else {
						isInstance(table, groupInfo, currentX, currentY,
								height(((HeaderInfo) p).getDisplayInfos()));
					}
				}
			}
		}
	}

	private void isInstance(TableInfo table, GroupInfo groupInfo,
			int currentX, int currentY, Vector alInfo) {
		float fScaleFactor = 1;
		if (alInfo == null || alInfo.size() == 0)
			return;
		if (table.isHorizontal()) {
			int iTotalHeight = isKeepOthers(alInfo, groupInfo
					.getGroupFieldInfo());
			// Heights are scaled so the fields fit below currentY. For example, a table height of
			// 4000, currentY 1000 and total 6000 give a factor of 0.5.
			if (table.getHeight() > 0
					&& currentY + iTotalHeight > table.getHeight()) {
				fScaleFactor = (float) (table.getHeight() - currentY)
						/ iTotalHeight;
			}
		} else {
			int iTotalWidth = isInvisible(alInfo, groupInfo
					.getGroupFieldInfo());
			if (table.getWidth() > 0
					&& currentX + iTotalWidth > table.getWidth()) {
				fScaleFactor = (float) (table.getWidth() - currentX)
						/ iTotalWidth;
			}
		}
		if (table.isHorizontal()) {
			for (int iFieldSequence = 0; iFieldSequence < alInfo.size(); iFieldSequence++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) alInfo
						.get(iFieldSequence);
				int w = fInfo.getWidth();
				int h = fInfo.getHeight();
				int x = fInfo.getX();
				int y = fInfo.getY() + currentY;
				if (fScaleFactor != 1)
					h = (int) (fInfo.getHeight() * fScaleFactor);
				isMergable(fInfo, x, y, w, h);
			}
		} else {
			for (int i = 0; i < alInfo.size(); i++) {
				// In vertical tables the fields are only moved down by the group field's height;
				// their sizes stay the same.
				DisplayFieldInfo fInfo = (DisplayFieldInfo) alInfo.get(i);
				fInfo.setY(fInfo.getY()
						+ groupInfo.getGroupFieldInfo().getHeight());
			}
		}
	}

	private int isInvisible(Vector dInfo, DisplayFieldInfo current) {
		int iTotalWidth = 0;
		for (int i = 0; i < dInfo.size(); i++) {
			DisplayFieldInfo currentInfo = (DisplayFieldInfo) dInfo.get(i);
			// The group field itself is excluded, and a null group field yields 0. A non-positive
			// width counts as 6000.
			if (current != null && currentInfo != current) {
				iTotalWidth += currentInfo.getWidth() > 0 ? currentInfo
						.getWidth() : 6000;
			}
		}
		return iTotalWidth;
	}

	private int isKeepOthers(Vector dInfo, DisplayFieldInfo current) {
		int iTotalHeight = 0;
		for (int i = 0; i < dInfo.size(); i++) {
			DisplayFieldInfo currentInfo = (DisplayFieldInfo) dInfo.get(i);
			// A non-positive height counts as 1037; the group field and a null group field are
			// handled as in isInvisible.
			if (current != null && currentInfo != current) {
				iTotalHeight += currentInfo.getHeight() > 0 ? currentInfo.getHeight() : 1037;
			}
		}
		return iTotalHeight;
	}

	private void isMergable(DisplayFieldInfo fInfo, int x, int y, int w, int h) {
		fInfo.setX(x);
		fInfo.setY(y);
		fInfo.setWidth(w);
		fInfo.setHeight(h);
	}

	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankClmInx = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			JetRptTableColumn tableColumn = table.getTableColumn(i);
			Vector cells = getInlinePanels(tableColumn);
			int j = 0;
			for (; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.get(j);
				if (cell.getChildren().size() > 0)
					break;
			}
			// A column counts as blank when none of its cells has children; a column with no cells
			// is also blank.
			if (j == cells.size())
				blankClmInx.addElement(i);
		}
		return blankClmInx;

	}

	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector blankRowInx = new IntVector();
		for (int i = 0; i < table.getRowNum(); i++) {
			JetRptTableRowObject tableRow = getTableRow(table, i);
			Vector cells = _access$202(tableRow);
			int j = 0;
			for (; j < cells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) cells.get(j);
				if (cell.getChildren().size() > 0)
					break;
			}
			// A row counts as blank when none of its cells has children; a row with no cells is
			// also blank.
			if (j == cells.size())
				blankRowInx.addElement(i);
		}
		return blankRowInx;
	}
	
	public List getAvailableRscListForConditionFM(JetRptField field, boolean withFolders) {
		JetRptDataContainer dataContainer = getBindDataContainer(field);
		// Returns null, not an empty list, when the field is not bound to a new-style table.
		if (!(dataContainer instanceof JetRptNewTable))
			return null;
		
		List list = new Vector();
		DataSet dset = getUsedDataSet(dataContainer);
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(field);
		JetRptTableRowObject row = isNot(field);
		String groupName = null;
		JetRptTableGroup group = getGroupPanelBelongsto(field);
		if (group != null) {
			groupName = group.groupBy.get();
			// A blank groupBy falls back to the mapping name of the group's BL column.
			if (groupName == null || groupName.trim().length() == 0)
				groupName = dset.getRefMappingName(group.blColumnName.get());
			
		}
		
		Vector allRscList = dset.getCurrentUniverse().getAvailableResourceEntitys(dset.getDataSourceName(), dset.getQueryName());
		if (!withFolders) {
			// not with folders
			for (int i = 0; i < allRscList.size(); i ++) {
				JetUResourceEntity rsc = (JetUResourceEntity)allRscList.get(i);
				if (!isValid(dset, rsc, row, groupName))
					continue;
				// Without folders the list holds upper-case resource names; with folders it holds
				// BL qualified names.
				list.add(rsc.getResourceNameInUpperCase());
			}
		}
		else {
			// with folders
			JBusinessLogic rt = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dset);
			TreeIterater tvi = new TreeIterater(rt, false);
			Object obj;
			while ((obj = tvi.next()) != null) {
				if (!(obj instanceof BLNode))
					continue;
				BLNode node = (BLNode)obj;
				// Only nodes of element types 4 and 7 are considered. They must also map to a
				// resource that is available for this data source and query.
				if (node.getElementType() != 4 &&
					node.getElementType() != 7)
					continue;
				String qName = ((DataElementInfo)node).getBLQualifyName();
				JetUResourceEntity rsc = (JetUResourceEntity)dset.getResourceByName(((DataElementInfo)node).getRefMappingName());
				if (rsc == null || !allRscList.contains(rsc))
					continue;
				if (!isValid(dset, rsc, row, groupName))
					continue;
				list.add(qName);
			}
			
			// on the fly formulas
			Scope scope = new Scope(report, dset);
			OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			Vector jreList = onTheFlyFormulaMeasureLogic.getJetRptFlyFormulaList(scope);
			for (int i = 0; i < jreList.size(); i ++) {
				JetRptFlyFormula formula = (JetRptFlyFormula)jreList.elementAt(i);
				JetUResourceEntity res = ObjectLogicFactory.getDataSetLogic().
					getResourceEntity(dset.getCurrentUniverse(), report, dset.getDataSourceName(), dset.getQueryName(), dset.getBlName(), dset.getDataResourceType(), formula);
				if (!isValid(dset, res, row, groupName))
					continue;
				list.add(formula.getBLQualifyName());
			}
			// on the fly measures
			Vector jrmList = onTheFlyFormulaMeasureLogic.getJetRptFlyMeasureList(scope);
			// On-the-fly measures are added without the validity check used for formulas.
			for (int i = 0; i < jrmList.size(); i ++) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure)jrmList.elementAt(i);
				list.add(measure.getBLQualifyName());
			}
		}
		
		return list;
	}

	private boolean isValid(DataSet dset, JetUResourceEntity rsc, JetRptTableRowObject row, String groupName) {
		// Only resources with a comparable SQL type pass; after that, DB fields are always
		// accepted and parameters never are.
		if (!DataTypeUtils.isCompareAble(rsc.getColDesc().getSqlType()))
			return false;
		if (rsc instanceof JetUDBField)
			return true;
		else if (rsc instanceof JetUParameter)
			return false;
		else if (rsc instanceof JetUSummary) {		//Summary
			if (isValid((JetUSummary)rsc, row, groupName))
				return true;
		}
		else if (rsc instanceof JetUFormula) {		//Formula
			if (isValid(dset, (JetUFormula)rsc, row, groupName))
				return true;
		}
		return false;
	}
	
	private boolean isValid(JetUSummary summary, JetRptTableRowObject row, String groupName) {
		// Summaries are never offered inside detail rows.
		if (row instanceof JetRptTableDetail)
			return false;
		String refGroup = summary.getGroupByFld();
		// For a dynamic summary, refGroup must hold an integer; Integer.parseInt throws on
		// anything else. 0 accepts any non-detail row. A negative value -n accepts a row inside a
		// group with level + 1 >= n, so "-2" passes at level 1. Positive values are rejected.
		if (isDynamicSummary(summary)) {
			int n = Integer.parseInt(refGroup);
			if (n == 0) 
				return true;
			else if (n < 0) {
				n = -n;
				JetRptObject p = (JetRptObject)row.getParent();
				if (p instanceof JetRptTableGroup) {
					int level = ((JetRptTableGroup)p).getGroupLevel();
					if (level + 1 >= n)
						return true;
					else
						return false;
				}
				else
					return false;
			}
			else
				return false;
		}
		else if (groupName != null && refGroup != null && refGroup.equalsIgnoreCase(groupName))
			return true;
		else if (groupName == null && (refGroup == null || refGroup.trim().length() == 0))
			return true;
		return false;
	}
	
	private boolean isValid(DataSet dset, JetUFormula resource, JetRptTableRowObject row, String groupName) {
		FormulaInfo fminfo = resource.getFormulaInfo();
		if (fminfo.parseOK) {
			Vector s = fminfo.refFormula;
			// Every referenced name must resolve to a DB field, an acceptable summary, or a
			// formula of type 100. An unresolved name gives null, which falls through to
			// rejection.
			for (int i = 0; s != null && i < s.size();i++){
				JetUResourceEntity o = (JetUResourceEntity) dset.getResourceByName((String)s.elementAt(i));
				if (o instanceof JetUDBField)
					continue;
				else if(o instanceof JetUSummary){
					if (isValid((JetUSummary)o, row, groupName))
						continue;
					return false;
				}
				else if (o instanceof JetUFormula) {	//	Formula
					int formulaType = ReportTools.getFormulaType(
							dset.getCurrentUniverse(),
							dset.getDataSourceName(),
							(JetUFormula) o);
					if (formulaType != 100)
						return false;
					continue;
				}
				return false;
			}
			return true;
		}
		// A formula that failed to parse is never offered.
		return false;
	}

	private JetRptTableRowObject isNot(JetRptObject rf) {
		if (rf == null)
			return null;
		// The search starts at the parent, so the object itself is never returned. It yields null
		// when no row lies above.
		JetRptObject rt = (JetRptObject)rf.getParent();
		if (rt instanceof JetRptTableRowObject)
			return (JetRptTableRowObject)rt;
		return isNot(rt);
	}

	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject field){
		if (field instanceof JetRptSystemField)
			return isStyleInherit((JetRptSystemField) field);
		return isSpecialLayout(field);
	}
	
	private JetRptTableGroup isSpecialLayout(JetRptObject field) {
		if (field == null)
			return null;
		// The search starts at the parent and yields null at the top of the chain.
		JetRptObject parent = (JetRptObject) field.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return isSpecialLayout(parent);
	}

	/*
	 * a group column title evaluated before the data belongs to the group bound to its column
	 */
	
	private JetRptTableGroup isStyleInherit(JetRptSystemField field) {
		// Only system fields of type 9 use the column lookup; all others use the parent chain.
		if (((Integer) field.fieldType.get()).intValue() != 9)
			return isSpecialLayout(field);
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell cell = getTitleObject(field);
		JetEnumeration je = (JetEnumeration) field.nameToProperty("DataEvaluationSetting");
		// With evaluation setting 0 the group comes from the column's bound group level. A
		// non-group column then gives null rather than the enclosing group.
		if (je.intValue() == 0) {
			int clmx = cell.getXIndex();
			JetRptTableColumn column = (JetRptTableColumn) table.getTableColumn(clmx);
			if (column instanceof JetRptTableGroupColumn) {
				return table.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());
			}
			return null;
		}
		return isSpecialLayout(field);
	}

	public int getTableBorderWidth(JetRptNewTable table, int direction) {
		int position = 0;
		int width = 0;
		switch (direction) {
		case 0:
			position = table.top.intValue();
			width = table.topBorderWidth.getUnit();
			break;
		case 1:
			position = table.bottom.intValue();
			width = table.bottomBorderWidth.getUnit();
			break;
		case 2:
			position = table.left.intValue();
			width = table.leftBorderWidth.getUnit();
			break;
		case 3:
			position = table.right.intValue();
			width = table.rightBorderWidth.getUnit();
			break;
		}
		// The border counts only when the table's coordinate on that side is non-zero. A direction
		// outside 0 to 3 leaves position at 0 and so returns 0.
		if (position == 0) {
			return 0;
		}
		return width;
	}
	
}
