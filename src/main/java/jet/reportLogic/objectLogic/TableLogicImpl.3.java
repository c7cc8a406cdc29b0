package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic

{

	/**
	 * Data to be processed
	 */
	private class TableRelatedData {
		private DataSet dataSet;
		private DataSet usedDataSet;
		private IReport report;
		private JetRptNewTable table; 
		private boolean changed = false;
	}
	
	/**
	 * Groups display information by its y position
	 * 
	 * @param infos	Contains DisplayFieldInfo objects
	 * @return	Returns the infos keyed by y position
	 */
	private IntKeyHashtable groupByY(Vector infos) {
		// Infos that share a y value end up in one row vector, kept in input order. An empty input
		// gives an empty table.
		IntKeyHashtable rows = new IntKeyHashtable();
		int size = infos.size();
		for(int i=0; i<size; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo)infos.elementAt(i);
			int y = info.getY();
			Vector row = (Vector)rows.get(y);
			if(row == null) {
				row = new Vector(0);
				rows.put(y, row);
			}
			row.add(info);
		}
		return rows;
	}
	
	/**
	 * Creates a system field and applies the display information to it
	 * 
	 * @param data	Processed data
	 * @param info	Initialization information
	 * @return		Returns the created field
	 */
	private JetRptSystemField add(TableRelatedData data, DisplayFieldInfo info) {
		JetRptSystemField field = addAll();
		// A null info yields a bare system field with no key or properties applied.
		if (info != null) {
			getCurKey(data, info.getBLName(), info.getFieldName(), info
					.getDisplayName(), field, info.getProperties(), info
					.getMarks(), info.getFlags());
		}
		return field;
	}

	/**
	 * Creates a system field
	 * 
	 * @return	Returns the created field
	 */
	private JetRptSystemField addAll() {
		JetRptSystemField field = simpleComponentLogic
				.createSystemField(9);
		// Every system field created here gets the same flow position.
		field.position
				.set(EnumerationConstant.FLOW_POSITION[2]);
		return field;
	}
	

	/**
	 * Creates a field according to initialization information
	 * 
	 * @param info	DisplayInfo object
	 * @return	Returns created field
	 */
	private JetRptField addChild(DisplayFieldInfo info) {
		String displayName = info.getDisplayName();
		String fieldName = info.getFieldName();
    	String param = "";
    	// For type 9 the display name is the creation parameter. Other types are created from the
    	// field name and get the display name set afterwards.
    	if(info.getFieldType() == 9) {
    		param = displayName;
    	} else {
    		param = fieldName;
    	}
    	JetRptField field = simpleComponentLogic.createSimpleField(param, info.getBLName(),
    			info.getFieldType(), info.getRenderType()); 
    	if(info.getFieldType() != 9) {
    		field.setDisplayName(info.getDisplayName());
    	}
    	
		setProperty(field.width, String.valueOf(info.getWidth()), false);
		setProperty(field.height, String.valueOf(info.getHeight()),false);
		setProperty(field.x, String.valueOf(info.getX()), false);
		setProperty(field.y, String.valueOf(info.getY()), false);
		
		bottomBorderWidth(field, info.getProperties(), info.getMarks(), info.getFlags(), false);
		
		// Summary fields with a non-blank break field name are linked to the detail.
		if(info.isSummary()) {
			if(info.getBreakFieldName() != null && info.getBreakFieldName().trim().length() != 0) {
				field.gotoDetail.set(true);
			}
		}
		return field;
	}
	

	/**
	 * Add display information to table,
	 * 
	 * @param data	Processed data
	 * @param object	Table detail row
	 * @param displayInfos	Contains DisplayInfo object
	 * @param displayType	Display type
	 * @param isInst	Template binding status
	 */
	private void addDisplayInfo(TableRelatedData data, JetRptTableRowObject object, 
			Vector displayInfos, int displayType, boolean isInst) {
		IReport report = data.report;
		JetRptNewTable table = data.table;
		
		Vector inlinePanels = new Vector();
		Vector columns = new Vector();
		int rowIndex = table.getRowIndex(object);
		int size = displayInfos.size();
		
		DataSet usedDataSet = getUsedDataSet(table);
		Hashtable markFields = booleanValue(object);
		Vector bottomMarkFields = bottom(displayInfos);
		Vector vector = borderWidth(object, bottomMarkFields);
		Vector appandFields = new Vector();
		int explicitIndex = -1;
		int xIndex;
		// Insertion starts at the title column of the first bottom-marked field. Without one, it
		// starts after the last column.
		if(vector.size() > 0) 
			xIndex = getTitleObject((JetObject)vector.elementAt(0)).getXIndex();
		else
			xIndex = table.getColumNum();
		
		for(int i=0;i<size; i++) {
			DisplayFieldInfo displayInfo = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(displayInfo.getFieldType() != 9
					&& displayInfo.getFieldType() != 37) {
				if(displayInfo.getActionStatus() == 1) {
					int headerIndex = append(displayInfos, i - 1, markFields);
					int fieldIndex = appandRow(displayInfos, i + 1, markFields);
					// The new column is inserted when no existing field follows, or when the next
					// existing field lies to the right of the previous one. When both neighbours
					// share one column, the field goes into that cell of this row instead. When
					// the next field lies to the left, nothing is added.
					if(fieldIndex == -1 
							|| fieldIndex > headerIndex) {
						
						String tempFieldName = displayInfo.getFieldName();
						// A non-zero data resource type binds the column by business logic name
						// rather than by database field name.
						if (usedDataSet.getDataResourceType() != 0) {
							tempFieldName = displayInfo.getBLName();
						}
						
						//add the real field
						addField(usedDataSet, report, displayInfo);
						JetRptField headerField = addChild(displayInfo);
						//If need add header.
						
						JetRptField titleField = null;
						// A title is built only when the title belongs somewhere other than the
						// info itself. It is placed only when that place is a HeaderInfo, so
						// titleField may stay null.
						if (displayInfo.getTitleAttachingPlace() != displayInfo) {
							DisplayFieldInfo titleInfo = new DisplayFieldInfo(
									null, null, displayInfo.getDisplayName(),
									null, displayInfo.getWidth(), displayInfo.getHeight(), 
									displayInfo.getX(), displayInfo.getY());   
								titleInfo.setFieldType(9);
								titleInfo.setProperties(this.isDynamicSummary(displayInfo));
							if (displayInfo.getTitleAttachingPlace() instanceof HeaderInfo) {
								titleField = addChild(titleInfo);
							}
						} 
						JetRptTableColumn headerColumn = getBindDataContainer(table, xIndex, 
								true, displayInfo.getWidth(), 1, tempFieldName, false, false);
						Vector panels = getInlinePanels(headerColumn);
						inlinePanels.addAll(panels);

						addHeaderInfo(table, xIndex, headerField, titleField);
		
						inlinePanels.add(headerField);
						inlinePanels.add(titleField);
						// The column is marked "true" only when every cell outside header, footer
						// and detail rows is empty. A non-empty cell stops the loop early, so j
						// stays below the size.
						if(isInst) {
							Vector items = getInstName(headerColumn);
							int j =0;
							for(;j<items.size();j++) {
								JetRptTableCell cell = (JetRptTableCell)items.elementAt(j);
								JetContainable cellParent = cell.getParent();
								if(cellParent instanceof JetRptTableHeader || cellParent instanceof JetRptTableFooter
										|| cellParent instanceof JetRptTableDetail) {
									continue;
								}
								Vector childs = cell.getChildren();
								if(childs.size() != 0) {
									break;
								}
							}
							if(j == items.size()) {
								getId(headerColumn, "true", false);
							}
						} else {
							getId(headerColumn, "false", false);
						}
						// Later inserted columns go to the right of this one, which keeps the
						// order of the infos.
						xIndex ++;
					} else if(fieldIndex == headerIndex) {
						JetRptField headerField = addChild(displayInfo);
						basicComponentLogic.add(getTableCell(table, rowIndex, headerIndex), headerField);
					} 
					
				} else if(displayInfo.getActionStatus() == 2) {
					JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());
					// Infos marked for update that have no template field are logged and skipped,
					// so they add no column.
					if(field == null) {
						// The template has no field for this info; log it.
						Exception exp = new Exception("GroupInfo operation is not to add, "
								+ displayInfo.toString()
								+ " .Template has no corresponding field.");
						JRLog.trace(6, exp);
						continue;
					}
					JetRptTableCell fieldParent = getTitleObject(field);
					if (fieldParent != null) {
						displayInfo.setRefClmIndex(fieldParent.getXIndex());
					}
					// Update the bound DB/parameter field
					if(field instanceof JetRptDBField || field instanceof JetRptParameterField) {
						// The format and alignments are overwritten only when the SQL type of the
						// bound field differs from the info. This differs from the
						// fill-only-if-missing step used for new columns.
						if (displayInfo.getSqlType() != getTopBorder(data, field)) {
							JetUResourceEntity resourceEntity = null;
							String aggFunction = "";
							if (usedDataSet.getDataResourceType() != 0) {
								String nodeName = displayInfo.getBLName();
								BLNode refObject = ObjectLogicFactory.getDataSetLogic()
										.getRefDataElementByBLQualifyName(
												usedDataSet.getCurrentUniverse(), report, 
												usedDataSet.getDataSourceName(), usedDataSet.getQueryName(),
												usedDataSet.getBlName(), usedDataSet.getDataResourceType(),
												nodeName);
								if (refObject != null && refObject instanceof DataElementInfo) {
									resourceEntity = ObjectLogicFactory.getDataSetLogic()
										.getResourceEntity(usedDataSet.getCurrentUniverse(), report,
												usedDataSet.getDataSourceName(), usedDataSet.getQueryName(),
												usedDataSet.getBlName(), usedDataSet.getDataResourceType(),
												(DataElementInfo)refObject);
								} 
								if (refObject instanceof MeasureInfo) {
									aggFunction = ((MeasureInfo)refObject).getAggFunction();
								}
							}  else {
								resourceEntity = usedDataSet.getCurrentUniverse().getDatabase(
										usedDataSet.getDataSourceName()).getResourceByName(
										displayInfo.getFieldName());
							}
							applyStyle(displayInfo, resourceEntity, aggFunction);
						}
						if(field instanceof JetRptDBField) {
							((JetRptDBField)field).columnName.set(displayInfo.getFieldName());
							((JetRptDBField)field).displayName.set(displayInfo.getDisplayName());
							((JetRptDBField)field).blColumnName.set(displayInfo.getBLName());
						} else {
							((JetRptParameterField)field).param.set(displayInfo.getFieldName());
							((JetRptParameterField)field).displayName.set(displayInfo.getDisplayName());
						}
						bottomBorderWidth(field, displayInfo.getProperties(), displayInfo.getMarks(), displayInfo.getFlags(), true);
						JetRptTableCell fieldTitle = getTitleObject(field);
						if (fieldTitle instanceof JetRptTableCell) {
							JetRptTableColumn tempColumn = table.getTableColumn(((JetRptTableCell)fieldTitle).getXIndex());
							if (tempColumn instanceof JetRptTableDetailColumn) {
								String tempFieldName = displayInfo.getFieldName();
								if (usedDataSet.getDataResourceType() != 0) {
									tempFieldName = displayInfo.getBLName();
								}
								((JetRptTableDetailColumn)tempColumn).setBindDataName(tempFieldName);
								colWidth(table, ((JetRptTableCell)fieldTitle).getXIndex(), displayInfo);
							}
						}
					}
					
					appandFields.add(field);
					// If the field comes later in the current bottom-row order than in the order
					// processed so far, its columns are moved to xIndex. For example, a cell at x
					// 5 spanning 2 columns with xIndex 3 gives indices {5, 6} and a difference of
					// 2.
					if(vector.indexOf(field) > appandFields.indexOf(field)) {
						JetRptTableCell cell = getTitleObject(field);
						int[] indices = new int[cell.getColNum()];
						for(int j=0; j<cell.getColNum(); j++) {
							indices[j] = cell.getXIndex() + j;
						}
						int difference = cell.getXIndex() - xIndex;
						moveColumns(table, indices, difference, true);
						
						// Moving columns changes the bottom-row order, so the list is rebuilt
						// before the next field is compared.
						vector = borderWidth(object, bottomMarkFields);
					}
					
					JetRptTableCell cell = addElement(displayInfo, markFields);
					if (cell != null) {
						xIndex = cell.getXIndex() + cell.getColNum();
					} else {
						JRLog.trace(6, new Exception(
							"Can not find table cell, check table structure."));
						// -1 is a placeholder until a later field supplies a real cell. Until
						// then, a column move computes its difference against -1.
						xIndex = -1;
					}
				} else {
					JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());	
					if (field != null) {
						if (!displayInfo.isDataMatch() &&
							displayInfo.getOldFieldName() == null) {
							// column has been deleted. 
							addGridCell(field);
						} else {
							field.setDisplayName(displayInfo.getDisplayName());
							//judge if exchanged.
							if (data.changed) {
								//set the width of both exchanged title cell.
								JetRptTableCell fieldTitle = getTitleObject(field); 
								// Each title cell gets its width once, even when several fields
								// share it. A repeat skips the rest of the processing for that
								// info.
								if (fieldTitle != null) {
									if (columns.contains(fieldTitle)) {
										continue;
									} else {
										columns.add(fieldTitle);
										if (table.getTableColumn(
												fieldTitle.getXIndex()) instanceof JetRptTableDetailColumn) {
											colWidth(table, fieldTitle.getXIndex(), displayInfo);
										}
									}
								}
							}
							
							appandFields.add(field);
							if(vector.indexOf(field) > appandFields.indexOf(field)) {
								JetRptTableCell cell = getTitleObject(field);
								int[] indices = new int[cell.getColNum()];
								for(int j=0; j<cell.getColNum(); j++) {
									indices[j] = cell.getXIndex() + j;
								}
								int difference = cell.getXIndex() - xIndex;
								moveColumns(table, indices, difference, true);
								
								vector = borderWidth(object, bottomMarkFields);
							}
							
							JetRptTableCell cell = addElement(displayInfo, markFields);
							if (cell != null) {
								xIndex = cell.getXIndex() + cell.getColNum();
							} else {
								JRLog.trace(6, new Exception(
									"Can not find table cell, check table structure."));
								xIndex = -1;
							}
						}
					}
				}
			}
		}
		
		//delete the fields that do not exist in template
		Enumeration enume = markFields.keys();
		Vector colVector = new Vector();
		while(enume.hasMoreElements()) {
			String key = (String)enume.nextElement();
			Object obj = markFields.get(key);
			if(obj instanceof JetRptDBField || obj instanceof JetRptParameterField) {
				if(bottomMarkFields.contains(key)) {
					continue;
				}
				//delete the outcast DB/parameter field on header cell.
				JetRptTableCell headerCellField = getTitleObject((JetRptField)obj);
				if(headerCellField instanceof JetRptTableCell) {
					JetRptTableColumn tableColumn = table.getTableColumn(((JetRptTableCell)headerCellField).getXIndex());
					if(tableColumn instanceof JetRptTableGroupColumn || tableColumn instanceof JetRptTableSummaryColumn) {
						addGridCell((JetRptField)obj);
					} else {
						int jj = ((JetRptTableCell)headerCellField).getXIndex();
						if (!colVector.contains(jj)) {
							colVector.add(jj);
						}
					}
				}
			}
		}
		Integer[] intColumns = (Integer[]) colVector.toArray(new Integer[0]);
		Arrays.sort(intColumns);
		// Columns are removed from the highest index down, so that removing one never shifts the
		// index of a column still waiting to be removed. For example, with {2, 5}, column 5 goes
		// first and then column 2.
		for (int i = intColumns.length - 1; i >= 0; i--) {
			int k = intColumns[i];
			removeColumn(table, k);
		}
		applyStyle(table, inlinePanels);
	}
	
	/**
	 * Finds the table cell holding the field marked for the given information
	 * 
	 * @param displayInfo	Initialization information
	 * @param markFields	Contains marking field
	 * @return	Returns table cell 
	 */
	private JetRptTableCell addElement(
			DisplayFieldInfo displayInfo, Hashtable markFields) {
		JetRptField field = (JetRptField)markFields.get(displayInfo.getInstName());
		// A missing template field is logged and yields null. Callers treat null as "no cell".
		if(field == null) {
			// The template has no field for this info; log it.
			Exception exp = new Exception("GroupInfo operation is not to add, "
					+ displayInfo.toString()
					+ " .Template has no corresponding field.");
			JRLog.trace(6, exp);
			return null;
		}
		return getTitleObject(field);
	}
	
	/**
	 * Fills in missing style properties according to information of data source
	 * 
	 * @param set	Data set in use
	 * @param report	Report
	 * @param info	Initialization information
	 */
	private void addField(DataSet set, IReport report, DisplayFieldInfo info) {
		info.getFieldName();
		JetUResourceEntity resourceEntity = null;
		String aggFunction = null;
		// A non-zero data resource type resolves the field through the business logic node.
		// Measures also supply their aggregate function. Otherwise the database resource is looked
		// up by field name.
		if (set.getDataResourceType() != 0) {
			String nodeName = info.getBLName();
			BLNode refObject = ObjectLogicFactory.getDataSetLogic()
					.getRefDataElementByBLQualifyName(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), nodeName);
			if (refObject != null && refObject instanceof DataElementInfo) {
				resourceEntity = ObjectLogicFactory.getDataSetLogic()
					.getResourceEntity(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), (DataElementInfo)refObject);
			}
			if (refObject instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo)refObject).getAggFunction();
			}
		} else {
			resourceEntity = set.getCurrentUniverse().getDatabase(
					set.getDataSourceName()).getResourceByName(info.getFieldName());
		}
		// Only properties that are still null get defaults, so values already set on the info are
		// kept.
		backColor(info, resourceEntity, aggFunction);
	}
	
	/**
	 * Applies the data source style to a field
	 * 
	 * @param set	Data set in use
	 * @param report	Report
	 * @param fieldName	Field name in the database
	 * @param blName	Business logic name of the field
	 * @param field	Field to style
	 */
	private void addFooterInfo(DataSet set, IReport report, String fieldName, String blName, JetRptField field) {
		String columnName = fieldName;
		JetUResourceEntity resourceEntity = null;
		String aggFunction = null;
		if (set.getDataResourceType() != 0) {
			BLNode refObject = ObjectLogicFactory.getDataSetLogic()
					.getRefDataElementByBLQualifyName(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), blName);
			if (refObject != null && refObject instanceof DataElementInfo) {
				resourceEntity = ObjectLogicFactory.getDataSetLogic()
					.getResourceEntity(set.getCurrentUniverse(), report,
							set.getDataSourceName(), set.getQueryName(), set.getBlName(),
							set.getDataResourceType(), (DataElementInfo)refObject);
			}
			if (refObject instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo)refObject).getAggFunction();
			}
		} else {
			resourceEntity = set.getCurrentUniverse().getDatabase(
					set.getDataSourceName()).getResourceByName(fieldName);
		}
		// The style is written straight onto the field rather than into display information.
		ObjectLogicFactory.getDataSetLogic().setFieldStyle(resourceEntity, aggFunction, field);
	}
	
	/**
	 * Removes an object, also from a paragraph it is replaced into
	 * 
	 * @param object	Object to remove
	 * @return	Returns the removed object
	 */
	private JetObject addGridCell(JetObject object) {
		JetContainable parent = object.getParent();
		// A field replaced into a paragraph is removed through its replace element, so the
		// paragraph stays consistent.
		if(parent instanceof JetRptParaReplaceElement) {
			return ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement(
					(JetRptParagraph)((JetObject)parent).getParent(),
					(JetRptParaReplaceElement)parent);
		}
		return basicComponentLogic.remove(object);
	}
	
	/**
	 * Puts the title into the last header row and the field into the first detail row
	 * 
	 * @param table	Table
	 * @param colIndex	Column index
	 * @param field	Field for the detail row
	 * @param titleField	Field for the header row
	 * @return	Returns the placed objects
	 */
	private Vector addHeaderInfo(JetRptNewTable table, int colIndex, JetObject field, JetObject titleField) {
		Vector placed = new Vector();
		int rowNum = table.getRowNum();
		int row = 0;
		int headerRow = -1;
		// Only rows before the first detail row are scanned. The last header row above it takes
		// the title, and the first detail row takes the field.
		int detailRow = -1;
		JetRptTableRowObject rowObject = table.getTableRowObj(row);
		while(row < rowNum) {
			if(rowObject instanceof JetRptTableHeader) {
				headerRow = row;
			} else if(rowObject instanceof JetRptTableDetail) {
				detailRow = row;
				break;
			}
			row++;
			rowObject = table.getTableRowObj(row);
		}
		// A missing header or detail row means that object is not placed. The returned vector
		// holds no duplicates.
		if(titleField != null && headerRow != -1) {
			JetObject added = appandColumn(table, headerRow, colIndex, titleField);
			if(added != null && !placed.contains(added)) {
				placed.add(added);
			}
		}
		if(field != null && detailRow != -1) {
			JetObject added = appandColumn(table, detailRow, colIndex, field);
			if(added != null && !placed.contains(added)) {
				placed.add(added);
			}
		}
		return placed;
	}
	
	/**
	 * Adds an object to a table cell and grows the row when needed
	 * 
	 * @param table	Table
	 * @param rowIndex	Row index
	 * @param colIndex	Column index
	 * @param object	Object to add
	 * @return	Returns the object
	 */
	private JetObject appandColumn(JetRptNewTable table, int rowIndex, int colIndex, JetObject object) {
		JetRptTableCell cell = getTableCell(table, rowIndex, colIndex);
		// Objects that are not templates are returned without being added to the cell.
		if(object instanceof JRObjectTemplate) {
			addField(cell, (JRObjectTemplate)object);
			int size = ((JRObjectTemplate)object).height.getUnit();
			// Rows only grow, never shrink. In horizontal tables the object's width is compared,
			// since rows run across.
			if(table.horizontal.get()) {
				size = ((JRObjectTemplate)object).width.getUnit();
			}
			if(size > cell.height.getUnit()) {
				setRowHeight(table, rowIndex, size, false);
			}
		}
		return object;
	}
	
	/**
	 * Searches forward for the column of the next existing field
	 * 
	 * @param displayInfos	Contains DisplayInfo object
	 * @param start	Index to start from
	 * @param markFields	Contains marking field
	 * @return	Returns the column index, or -1
	 */
	private int appandRow(Vector displayInfos, int start, Hashtable markFields) {
		// Only the first info that is not type 9 or 37 and has a status other than 1 counts. If
		// its cell is missing, the result is -1 and later infos are not tried.
		for(int i=start; i<displayInfos.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(info.getFieldType() != 9 && info.getFieldType() != 37 && info.getActionStatus() != 1) {
				JetRptTableCell cell = addElement(info, markFields);
				if(cell != null) {
					return cell.getXIndex();
				}
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Searches backward for the column of the previous existing field
	 * 
	 * @param displayInfos	Contains DisplayInfo object
	 * @param start	Index to start from
	 * @param markFields	Contains marking field
	 * @return	Returns the column index, or -1
	 */
	private int append(Vector displayInfos, int start, Hashtable markFields) {
		// This mirrors appandRow, walking backward. A start of -1 returns -1 at once.
		for(int i=start; i>=0; i--) {
			DisplayFieldInfo info = (DisplayFieldInfo)displayInfos.elementAt(i);
			if(info.getFieldType() != 9 && info.getFieldType() != 37 && info.getActionStatus() != 1) {
				JetRptTableCell cell = addElement(info, markFields);
				if(cell != null) {
					return cell.getXIndex();
				}
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Sets default format and alignment according to information of data source
	 * 
	 * @param info	Initialization information
	 * @param resourceEntity	Data source information
	 * @param aggFunction	Aggregation functions
	 */
	private void applyStyle(DisplayFieldInfo info,
			JetUResourceEntity resourceEntity, String aggFunction) {
		// These properties are always overwritten, unlike in backColor, which fills only missing
		// ones.
		info.setProperty(
				PropertyNameConstant.getNameByID(800),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity, aggFunction));
		info.setProperty(PropertyNameConstant
				.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,
						aggFunction));
		info.setProperty(PropertyNameConstant
				.getNameByID(1760),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,
						aggFunction));		
	}	
	
	/**
	 * Sets default format and alignment where they are not set yet
	 * 
	 * @param info	Initialization information
	 * @param resourceEntity	Data source information
	 * @param aggFunction	Aggregation functions
	 */
	private void backColor(DisplayFieldInfo info,
			JetUResourceEntity resourceEntity, String aggFunction) {
		if (info.getProperty(
				PropertyNameConstant.getNameByID(800))
			== null) {
			info.setProperty(
					PropertyNameConstant.getNameByID(800),
					ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity, aggFunction));
		}
		if (info.getProperty(PropertyNameConstant.getNameByID(
				979))== null) {
			info.setProperty(PropertyNameConstant
				.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,
					aggFunction));
		}
		if (info.getProperty(PropertyNameConstant.getNameByID(1760)) 
				== null) {
			info.setProperty(PropertyNameConstant
					.getNameByID(1760),
					ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,
							aggFunction));		
		}
	}
	
	/**
	 * Checks whether the first DB or parameter field among the children is the given field
	 * 
	 * @param containable	Container to look in
	 * @param field	Field to look for
	 * @return	Returns true if the field is found
	 */
	private boolean basicComponentLogic(JetContainable containable, JetRptField field) {
		Vector childs = null;
		if(containable instanceof JetRptTableCell) {
			// The children of a table cell are taken through getObjectTemplate rather than
			// getChildren.
			childs = getObjectTemplate((JetRptTableCell)containable);
		} else {
			childs = containable.getChildren();
		}
		
		JetRptField target = null;
		// Only the first DB or parameter child is compared. A match further down is not found.
		// Null children give false.
		for(int j=0;childs != null && j<childs.size(); j++) {
			Object obj = childs.get(j);
			if(obj instanceof JetRptParameterField || obj instanceof JetRptDBField) {
				if (obj.equals(field)) {
					target = field;
				}
				break;
			}
		}
		if(target != null) {
			return true;
		}
		return false;
	}
}
