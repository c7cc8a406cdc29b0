package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	private class TableRelatedData {
		private IReport report;
		private DataSet dataSet;
		private DataSet usedDataSet;
		private JetRptNewTable table;
		private boolean changed = false;
	}

	private class TableContents{
		Vector groups = new Vector();
		Vector details = new Vector();
		Vector displays = new Vector();

		Vector headers = new Vector();
		Vector footers = new Vector();
		Vector footerCells = new Vector();

		int detailCount = 0;
		int columnIndex = 0;
		int borderWidth = 0;
		boolean alignVertically = false;
		boolean alignHorizontally = false;
	}

    /** 
	Scale the table down to fit the size given by the TableInfo.
     @param tableInfo TableInfo
     * @param table JetRptNewTable
     */
	private void scaleTableToInfo(TableInfo tableInfo, JetRptNewTable table){
		// Only non-horizontal tables that exceed a positive target size are scaled. The factor
		// leaves the borders out: a target of 500 with 5+5 borders and a width of 610 gives
		// (500-10)/(610-10) ≈ 0.817.
		if(table.getColumNum() > 0 && !(tableInfo.isHorizontal()) && tableInfo.getWidth() > 0){
			if(table.width.getUnit() > tableInfo.getWidth())
				elementAt(table, (float)(tableInfo.getWidth() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit())/(table.width.getUnit() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit()));
			}
		// Height uses the same rule, with the top and bottom borders left out of the factor.
		if(table.getRowNum() > 0 && !(tableInfo.isHorizontal()) && tableInfo.getHeight() > 0){
			if(table.height.getUnit()>tableInfo.getHeight())
				elements(table, (float)(tableInfo.getHeight() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())/(table.height.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
		}
		return;
	}

	/** 
	Merge a row of cells to make the row looked like grouped.
     @param table JetRptNewTable
     * @param cells Vector
     */
	private void mergeGroupRowCells(JetRptNewTable table, Vector cells){
		for(int i = 0;i<cells.size();i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			JetRptObject parent = (JetRptObject)cell.getParent();

			if(parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter){ //When GroupHeader or GroupFooter comes, merge the row.
				// The neighbours searched for are the cell ending at x1 and any cell starting at
				// x2.
				int x1 = cell.getXIndex(), x2 = x1 + cell.getRowNum();
				Vector cs = getCellChildren((JetRptTableRowObject)parent);
				Vector rs = new Vector();
				JetRptTableCell leftCell = null;

				for(int j=0;j<cs.size();j++){
					JetRptTableCell rc = (JetRptTableCell)cs.elementAt(j);
					if(rc == cell){
						rs.add(rc);
					}else if(rc.getXIndex()+rc.getColNum() == x1) {
						rs.add(rc);
						leftCell = rc;
					}else if(rc.getXIndex() == x2){
						rs.add(rc);
					}
				}

				Hashtable advOption = new Hashtable();
				// Nothing is merged unless a neighbour was found. The left neighbour's advanced
				// options win, and an empty table is used when there is none.
				if(rs.size()>1){
					if(leftCell != null)
						advOption = getAdvOption(leftCell);

					getResourceEntity(table.getTableCell(merge(rs)), advOption);
				}
			}
		}
	}

	/** 
	Merge a row of cells to make the row looked like inline.
     @param table JetRptNewTable
     * @param cells Vector
     */
	private void mergeInlineRowCells(JetRptNewTable table, Vector cells){
		for(int i = 0;i<cells.size();i++){
			JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
			JetRptObject parent = (JetRptObject)cell.getParent();

			if(parent instanceof JetRptTableRowObject && ((JetRptTableRowObject)parent).isInline()){ //When JetRptTableRowObject with inline coming, merge the row.
				int y1 = cell.getYIndex(), y2 = y1 + cell.getRowNum();
				Vector cs = getCellChildren((JetRptTableRowObject)parent);
				Vector rs = new Vector();
				boolean found = false;

				Hashtable advOption = new Hashtable();

				for(int j=0;j<cs.size();j++){
					JetRptTableCell rc = (JetRptTableCell)cs.elementAt(j);
					if(rc == cell){
						rs.add(rc);
					}else if(!found && rc.getYIndex()+rc.getRowNum() == y1) {
						rs.add(rc);
						found = true;
						advOption = getAdvOption(rc);
					}else if(!found && rc.getYIndex() == y2){
						rs.add(rc);
						found = true;
						advOption = getAdvOption(rc);
					}
				}

				// This runs even when no neighbour was found, so rs may hold only the cell itself.
				getResourceEntity(table.getTableCell(merge(rs)), advOption);
			}
		}
	}

    /** 
	Set the sort order according to the sortInfos.
     @param table JetRptNewTable
     * @param sortInfos Vector
     */
	private void setSortOrder(JetRptNewTable table, Vector sortInfos){
		// A null list leaves the existing sort untouched, while an empty list clears it.
		if(sortInfos == null)
			return;
		
		table.sortBy.clear();
		table.sortOrder.clear();

		if(sortInfos.size() > 0){
			for(int i=0; i<sortInfos.size(); i++){
				SortInfo si = (SortInfo)sortInfos.get(i);

				// sortBy and sortOrder are kept index-aligned: entry i of each describes the same
				// sort key.
				table.sortBy.add(si.getFieldName());
				String so = GroupConstant.getStringForOrder(si.getSortType());
				table.sortOrder.add(so);
			}
		}

		Vector sortSection = new Vector();
		sortSection.add(table.sortBy);
		sortSection.add(table.sortOrder);
		containsValue(sortSection);
	}

/** 
	Set table options according to the TableInfo.
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setTableOptions(JetRptNewTable table, TableInfo tableInfo){
		bottomBorderWidth(table, tableInfo.getProperties(), tableInfo.getMarks(), tableInfo.getFlags(), false);
		// addDisplayFields and bindDisplayFieldList read this flag, so it must be set before any
		// rows are built.
		setProperty(table.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
		return;
	}

	/** 
	Set reportset datas to table.
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setDataSetOptions(JetRptNewTable table, TableInfo tableInfo){
		table.dataSet.setObject(tableInfo.getDataSet());
		table.dataInherit.set(tableInfo.isInheritDataSet());
		return;
	}

	/** 
	Set filter to table according to TableInfo
     @param table JetRptNewTable
     * @param tableInfo TableInfo
     */
	private void setFilter(JetRptNewTable table, TableInfo tableInfo){
		IExpression filter = tableInfo.getFilter();
		// A null filter keeps whatever filter the table already has.
		if(filter != null)
			setIExpression(table, filter);
		return;
	}

    /** 
	Add all the header rows to the table.
     @param tableRelatedData TableRelatedData
     * @param table JetRptNewTable
     * @param tableInfo TableInfo
     * @param tableContents TableContents
     */
	private void addHeaderRows(TableRelatedData tableRelatedData, JetRptNewTable table, TableInfo tableInfo, TableContents tableContents){
		Vector headers = tableInfo.getHeaderInfos();
		for(int i=0;i<headers.size();i++){
			HeaderInfo header = (HeaderInfo)headers.elementAt(i);
			createHeaderRow(tableRelatedData, table, header, tableContents, false);
		}

		return;
	}

	/** 
	Add all the footer rows to the table.
     @param tableRelatedData TableRelatedData
     * @param table JetRptNewTable
     * @param tableInfo TableInfo
     * @param tableContents TableContents
     */
	private void addFooterRows(TableRelatedData tableRelatedData, JetRptNewTable table, TableInfo tableInfo, TableContents tableContents){
		Vector footers = tableInfo.getFooterInfos();
		for(int i=0;i<footers.size();i++){
			FooterInfo footer = (FooterInfo)footers.elementAt(i);
			createFooterRow(tableRelatedData, table, footer, tableContents, false);
		}

		return;
	}

/** 
	Build a header row and display fields in it.
     @param tableRelatedData TableRelatedData
     * @param dc JetRptObject
     * @param header HeaderInfo
     * @param tableContents TableContents
     * @param isGroup boolean
     * @return JetRptTableRowObject
     */
    private JetRptTableRowObject createHeaderRow(TableRelatedData tableRelatedData, JetRptObject dc, HeaderInfo header, TableContents tableContents, boolean isGroup){
        JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject headerRow = null;
		//Create a header row.
		if(dc instanceof JetRptNewTable){
                       // Header rows use kind 0 for the table and 3 for a group. Footers use 1 and
                       // 4, and detail rows use 2.
                       headerRow = getColumWidth(dc, 0, getChangeByFmtt(null, 0), table.getDefaultRowHeight());
		}
		else if(dc instanceof JetRptTableGroup){
                       headerRow = getColumWidth(dc, 3, getChangeByFmtt(dc, 3), table.getDefaultRowHeight());
		}

		bottomBorderWidth(headerRow, header.getProperties(), header.getMarks(), header.getFlags(), false);
		// The row's position in the getHeaders list selects which row height is set.
		int index = getHeaders(table).indexOf(headerRow);
		getIndentSize(table, index, header.getHeight());

		addDisplayFields(tableRelatedData, headerRow, header.getDisplayInfos(), tableContents, isGroup);

		return headerRow;
	}

    /** 
	Get all the sub cells of a JetRptTableRowObject.
     @param row JetRptTableRowObject
     * @return Vector
     */
    private Vector getCellChildren(JetRptTableRowObject row){
		Vector cells = new Vector();
		Vector children = row.getChildren();

		// Non-cell children are skipped, and cell order is kept.
		for(int i=0;i<children.size();i++){
			if(children.elementAt(i) instanceof JetRptTableCell){
				cells.addElement((JetRptTableCell)children.elementAt(i));
			}
		}

		return cells;
    }

    /** 
	Get all the sub cells of the jetRptObject.
     @param jetRptObject JetRptObject
     * @return Vector
     */
    @Override
    public Vector getTableCells(JetRptObject jetRptObject){
        if(jetRptObject instanceof JetRptTableColumn){
            return getInlinePanels((JetRptTableColumn)jetRptObject);
        }
        else if(jetRptObject instanceof JetRptTableRowObject){
            return getCellChildren((JetRptTableRowObject)jetRptObject);
        }
        else if(jetRptObject instanceof JetRptNewTable){
            return ((JetRptNewTable)jetRptObject).getTableCells().elements();
        }

        // Unknown object types yield an empty Vector, never null.
        return new Vector();
    }
	
	/** 
	
     Build a footer row of the table.
     @param tableRelatedData TableRelatedData
     * @param obj JetRptObject
     * @param footer FooterInfo
     * @param tableContents TableContents
     * @param isGroup boolean
     * @return JetRptTableRowObject
     */
    private JetRptTableRowObject createFooterRow(TableRelatedData tableRelatedData, JetRptObject obj, FooterInfo footer, TableContents tableContents, boolean isGroup){
		JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject footerRow = null;
		 //Create a footer row.
		if(obj instanceof JetRptNewTable){
                       footerRow = getColumWidth(obj, 1,getChangeByFmtt(null,1), table.getDefaultRowHeight());
		}
		else if(obj instanceof JetRptTableGroup){
			footerRow = getColumWidth(obj, 4, getChangeByFmtt(obj, 4), table.getDefaultRowHeight());
		}

		bottomBorderWidth(footerRow, footer.getProperties(), footer.getMarks(), footer.getFlags(), false);
		int index = getHeaders(table).indexOf(footerRow);
		getIndentSize(table, index, footer.getHeight());

		addDisplayFields(tableRelatedData, footerRow, footer.getDisplayInfos(), tableContents, isGroup);

		return footerRow;
	}

	/** 
	Build a detail row of the table.
     @param tableRelatedData TableRelatedData
     * @param dc JetRptObject
     * @param detail DetailInfo
     * @param tableContents TableContents
     */
	private void createDetailRow(TableRelatedData tableRelatedData, JetRptObject dc, DetailInfo detail, TableContents tableContents){
		JetRptNewTable table = tableRelatedData.table;
		JetRptTableRowObject detailRow = null;
		//Create a detail row.
		detailRow = getColumWidth(dc, 2, getChangeByFmtt(null, 2), table.getDefaultRowHeight());

		bottomBorderWidth(detailRow, detail.getProperties(), detail.getMarks(), detail.getFlags(), false);

		int index = getHeaders(table).indexOf(detailRow);
		getIndentSize(table, index, detail.getHeight());
		addDisplayFields(tableRelatedData, detailRow, detail.getDisplayInfos(), tableContents, false);

		return;
	}

	//Horizontal tables place the display fields by row, the others by column.
	private void addDisplayFields(TableRelatedData tableRelatedData, JetRptTableRowObject row, Vector displayInfos, TableContents tableContents, boolean isGroup){
        JetRptNewTable table = tableRelatedData.table;
		if(table.horizontal.get())
			addDisplayFieldsInRow(tableRelatedData, row, displayInfos, tableContents, isGroup);
		else
			addDisplayFieldsInColumn(tableRelatedData, row, displayInfos, tableContents, isGroup);

		return;
	}       

/** 
	When the table is horizontal, add the display fields to the cells of the row.
     @param tableRelatedData TableRelatedData
     * @param jetRptTableRowObject JetRptTableRowObject
     * @param vector Vector
     * @param tableContents TableContents
     * @param isGroup boolean
     */
    private void addDisplayFieldsInRow(TableRelatedData tableRelatedData, JetRptTableRowObject jetRptTableRowObject, Vector vector, TableContents tableContents, boolean isGroup){
        int len = vector.size(); 
        // Binding runs first so that any columns it creates exist before the cells are read and
        // the column kinds are counted below.
        bindDisplayFieldList(tableRelatedData.table, vector, tableContents);//bind data to specific data field 
        Vector children = getCellChildren(jetRptTableRowObject);
        int off = 0;
        boolean merge = false;
        // In a group header or footer row, all cells are merged into one and every field goes into
        // the first cell.
        if(isGroup && ((jetRptTableRowObject instanceof JetRptTableGroupHeader) || (jetRptTableRowObject instanceof JetRptTableGroupFooter))){
            if(children.size() > 1)
                merge(children);
            merge = true;
        }
        else{
            off = 1;
        }
        int a = tableContents.groups.size();
        int b = tableContents.detailCount;
        int c = tableContents.columnIndex;
        int d = a + b + c;
        int col[] = countColumnKinds(tableRelatedData.table);
        int ds = 0, ac = 0;
		if(!merge) {
			ds = col[1] + col[3];
			ac = col[0];
		}
       
        int end = children.size() - 1;
        
        for(int i = 0; i < len; i++){
            JetRptField jetRptField = null;
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)(vector.elementAt(i));   
            // Type 37 fields are built with add(), all others with addChild().
            if(displayFieldInfo.getFieldType() == 37){
                jetRptField = add(tableRelatedData, displayFieldInfo);
            }
            else{
                jetRptField = addChild(displayFieldInfo);
            }
            
            if(merge)
                addField((JetRptTableCell)children.elementAt(0), jetRptField);
            else if(displayFieldInfo.getRefClmIndex() < a){
                if(displayFieldInfo.getFieldType() == 37){
                    addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
                }
                else{
                    addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
                }
            }
            else if(displayFieldInfo.getShowSummaryColumn() == 0){
                // The index is shifted from column numbering to cell numbering. With a=1, b=2,
                // c=0, ac=1 and ds=2, a reference of 3 gives 3-1-2-0+1+2 = 3.
                int index = displayFieldInfo.getRefClmIndex() - a - b - c + ac + ds;
                setProperty(jetRptField.y, String.valueOf(0), false);
                addField((JetRptTableCell)children.elementAt(index), jetRptField);
            }
            else{
                if(off !=0)
                setProperty(jetRptField.y, String.valueOf(0), false);
                // The index is clamped to last = d-1, which is floored at 0. With a=2, b=1, c=0
                // and ac=2, last is 2, and any reference that maps past it goes into cell 2.
                int index = displayFieldInfo.getRefClmIndex() - a + ac;
                int last = d - 1;
                if(last < 0) last = 0;
                if(index > last)
                    addField((JetRptTableCell)children.elementAt(last), jetRptField);
                else
                    addField((JetRptTableCell)children.elementAt(index), jetRptField);
            }
        }
    }

    /** 
	When the table is not horizontal, create display fields in the cells of the row.
     @param tableRelatedData TableRelatedData
     * @param jetRptTableRowObject JetRptTableRowObject
     * @param vector Vector
     * @param tableContents TableContents
     * @param isGroup boolean
     */
    private void addDisplayFieldsInColumn(TableRelatedData tableRelatedData, JetRptTableRowObject jetRptTableRowObject, Vector vector, TableContents tableContents, boolean isGroup){
        //create display controls in a cell
		IntKeyHashtable table = groupDisplayInfos(vector);
		// Fields are bound one key group at a time, using the grouping from groupDisplayInfos.
		bindDisplayFieldGroups(tableRelatedData.table, table, tableContents);

		Vector children = getCellChildren(jetRptTableRowObject);

		int off = 0;
		boolean merge = false;

        //determine whether needs to merge cell
		if(isGroup && ((jetRptTableRowObject instanceof JetRptTableGroupHeader) || (jetRptTableRowObject instanceof JetRptTableGroupFooter))){
            		//merge cell
			if(children.size() > 1)
				merge(children);
			merge = true;
		}
		else{
			off = 1;
		}

		int end = children.size() - 1;

         //used to compute index
		int a = tableContents.groups.size();
		int b = tableContents.detailCount;
		int c = tableContents.columnIndex;
		int d = a + b + c;
		int col[] = countColumnKinds(tableRelatedData.table);
		// In a merged group row these counts go unused, since every field lands in the first cell.
		int ds = col[1], ac = col[0];

		if(!merge) {
			ds = col[1] + col[3];
			ac = col[0];
		}

		IntVector keys = table.keys();
		for(int i=0; keys != null && i < keys.size(); i++){
			Vector vector3 = (Vector)table.get(keys.elementAt(i));
			int len = vector3.size();
			// The mapping starts empty for each key group, so side-by-side placement only
			// considers fields of the same group.
			Hashtable mapping = new Hashtable();

			for(int j = 0; j < len; j++){
                JetRptField jetRptField = null;
                DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)(vector3.elementAt(j));

				if(displayFieldInfo.getFieldType() == 37){
					jetRptField = add(tableRelatedData, displayFieldInfo);
				}
				else{
					jetRptField = addChild(displayFieldInfo);
				}

                          //merged cell
				if(merge)
					addField((JetRptTableCell)children.elementAt(0), jetRptField);
				else if(displayFieldInfo.getRefClmIndex() < a){ 
					if(displayFieldInfo.getFieldType() == 37){
						addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
					}
					else{
						addField((JetRptTableCell)children.elementAt(displayFieldInfo.getRefClmIndex()), jetRptField);
					}
				}
				else if(displayFieldInfo.getShowSummaryColumn() == 0){
					int index = displayFieldInfo.getRefClmIndex() - a - b - c + ac + ds;
					setProperty(jetRptField.x, String.valueOf(0), false);
					addField((JetRptTableCell)children.elementAt(index), jetRptField);
				}
				else{
					// Unlike the row variant, the raw reference index is used here, clamped to
					// last.
					int index = displayFieldInfo.getRefClmIndex();
					int last = d - 1;
					if(last < 0)
						last = 0;
					// Past the last cell, fields pile into that cell left to right. Each new field
					// starts at the largest x+width recorded so far; fields at x=0 w=50 and x=60
					// w=30 put the next one at x=90.
					if(index > last){
						JetRptTableCell cell = (JetRptTableCell)children.elementAt(last);
						int x2 = 0, width = 0;

						Vector controls = (Vector)mapping.get(cell);

						for(int k=0; controls != null && k<controls.size(); k++){
							Object vctItem = controls.get(k);
							if((vctItem instanceof JRObjectTemplate)){
								width = ((JRObjectTemplate)vctItem).x.getUnit() + ((JRObjectTemplate)vctItem).width.getUnit();
								if(x2 < width)
									x2 = width;
							}
						}

						setProperty(jetRptField.x, String.valueOf(x2), false);
						addField(cell, jetRptField);

						if(controls == null){
							controls = new Vector(0);
							mapping.put(cell, controls);
						}

						controls.add(jetRptField);
					}
					else{
                        JetRptTableCell cell = (JetRptTableCell)children.elementAt(index);
						Vector controls = (Vector)mapping.get(cell);

						// Only rows that were not merged offset the field horizontally after the
						// fields already recorded for the cell.
						if(off != 0){
							if(len <= last && displayFieldInfo.isSummary() && displayFieldInfo.getRefClmIndex() != -1 && displayFieldInfo.getRefClmIndex() <= last){
								index = displayFieldInfo.getRefClmIndex();
							}
							cell = (JetRptTableCell)children.elementAt(index);
							controls = (Vector)mapping.get(cell);

							int x2 = 0, width = 0;
							for(int k=0; controls != null && k<controls.size(); k++){
								Object vctItem = controls.get(k);
								if((vctItem instanceof JRObjectTemplate)){
									width = ((JRObjectTemplate)vctItem).x.getUnit() + ((JRObjectTemplate)vctItem).width.getUnit();
									if(x2 < width)
										x2 = width;
								}
							}

							setProperty(jetRptField.x, String.valueOf(x2), false);
						}
						addField((JetRptTableCell)children.elementAt(index), jetRptField);
						// After placement the cell's list holds only this field, so the next field
						// in the same cell starts at this field's right edge.
						if(controls != null){
							controls.clear();
						}
						else{
							controls = new Vector(0);
							mapping.put(cell, controls);
						}
						controls.add(jetRptField);
					}
				}
			}
		}
    }

    //bind display fields' datasource
    private void bindDisplayFieldGroups(JetRptNewTable table, IntKeyHashtable table1, TableContents tableContents){
        IntVector keys = table1.keys();
        for(int i=0; keys != null && i < keys.size(); i++){
            bindDisplayFieldList(table, (Vector)table1.get(keys.elementAt(i)), tableContents);
        }
        return;
    }

    //display fields list bind datasource
    private void bindDisplayFieldList(JetRptNewTable table, Vector infos, TableContents tableContents){
        //columns: group columns; detail columns; summary columns
        int a = tableContents.groups.size();
        int b = tableContents.detailCount;
        int c = tableContents.columnIndex;
        // Column positions run group columns first in [0, a), then the detail area in [a, d), then
        // summary columns from d on. For example, with a=2, b=3 and c=0, positions 0-1 are group
        // columns, 2-4 are detail columns and 5 onward are summary columns.
        int d = a + b + c;
        int col[] = countColumnKinds(table);
    	// Of these counters only ad is read back. The others are only incremented.
    	int sa = col[2];
    	int ds = col[1];
    	int ac = col[0];
    	int ad = col[3];

        // start is the table's current column count. A reference at or past it means the column
        // does not exist yet, so it is created along with every missing column before it.
        int start = table.getColumNum();

        boolean created = true;
        boolean aligned = !tableContents.alignHorizontally; 
        String name = null;
        for(int i = 0; i < infos.size(); i++){
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo)infos.elementAt(i);
            name = displayFieldInfo.getFieldName();
            // A non-blank BL name replaces the field name as the bind name.
            if(displayFieldInfo.getBLName()!= null && displayFieldInfo.getBLName().trim().length()!=0){
                name = displayFieldInfo.getBLName();
            }
            int width = displayFieldInfo.getWidth();
            
		// In horizontal tables the field's height, not its width, sizes the column.
		if(table.horizontal.get())
			width = displayFieldInfo.getHeight();

		// A negative reference is rewritten on the DisplayFieldInfo itself to a, the first
		// position after the group columns, so the placement code later sees the same index.
		if(displayFieldInfo.getRefClmIndex() < 0)
             displayFieldInfo.setRefClmIndex(a);
        
        if(displayFieldInfo.getRefClmIndex() >= start) {
		    for(int j = start; j < displayFieldInfo.getRefClmIndex(); j++){
		        if( j < a){
		        	getBindDataName(table, -1, created, width, name, j, aligned ,!(((GroupInfo)tableContents.groups.elementAt(j)).isCreateGroupColumn()));
		        	ac++;
		        }
		        else if(j < d){
		        	// With no detail columns but a non-zero c, at most one kind-3 column is added.
		        	// ad starts at the existing kind-3 count, so none is added if the table
		        	// already has one.
		        	if(b == 0 && c != 0){
		        		if(ad < 1){
		        			getBindDataContainer(table, -1, created, table.getDefaultColumnWidth(), 3, null, aligned, false);
		        			ad++;
		        		}
		        	} else {
		        		getBindDataContainer(table, -1, created, table.getDefaultColumnWidth(), 1, null, aligned, false);
		        		ds++;
		        	}
		        }
		        else{
		        	// A gap position in the summary range gets a column only when this field is
		        	// shown in a summary column. Otherwise the position is skipped, but start
		        	// still advances.
		        	if(displayFieldInfo.getShowSummaryColumn() == 0){
		        		getBindDataContainer(table, -1, created, table.getDefaultColumnWidth(), 2, null, aligned, false);
		        		sa++;
		        	}
		        }
		        start++;
		    }
		    
		    if(displayFieldInfo.getRefClmIndex() < a){
                        // Group columns created for fields other than type 37 get no bind name.
                        if(displayFieldInfo.getFieldType() != 37){
                            name = null;
                       }
		        getBindDataName(table, displayFieldInfo.getRefClmIndex(), created, width, name, displayFieldInfo.getRefClmIndex(), aligned ,!((GroupInfo)tableContents.groups.elementAt(displayFieldInfo.getRefClmIndex())).isCreateGroupColumn());
		        ac++;
		    }
		    else if(displayFieldInfo.getShowSummaryColumn() == 0){
		    	getBindDataContainer(table, displayFieldInfo.getRefClmIndex(), created, width, 2, name, aligned, false);
		    	sa++;
		    }
		    else if(displayFieldInfo.getRefClmIndex() < d){
		        if(b == 0 && c != 0){
		        	if(ad < 1){
		        		getBindDataContainer(table, -1, created, table.getDefaultColumnWidth(), 3, null, aligned, false);
		        		ad++;
		        	}
		        } else {
		        	getBindDataContainer(table, displayFieldInfo.getRefClmIndex(), created, width, 1, name, aligned, false);
		        	ds++;
		        }
		    }
		    
		    // start moves past the referenced column so the next info in the list continues from
		    // there.
		    start++;
        } else {
            // The column already exists. Its bind name is filled in only when blank and is never
            // overwritten.
            if(displayFieldInfo.getRefClmIndex() < a){
               if( (displayFieldInfo.getFieldType() == 37)) {//a column is created already
                      JetRptTableGroupColumn groupColumn = (JetRptTableGroupColumn)table.getTableColumn(displayFieldInfo.getRefClmIndex());
                      if(groupColumn.getBindDataName()==null || groupColumn.getBindDataName().trim().length()==0)
                     groupColumn.setBindDataName(name);
                }               
            } else if(displayFieldInfo.getShowSummaryColumn() == 0){
            	JetRptTableSummaryColumn summaryColumn = (JetRptTableSummaryColumn)table.getColumn(displayFieldInfo.getRefClmIndex());
            	if(summaryColumn.getBindDataName()==null || summaryColumn.getBindDataName().trim().length()==0)
                    summaryColumn.setBindDataName(name);
            	// A summary column only grows to fit a field and never shrinks.
            	if(summaryColumn.colWidth.getUnit() < width)setColumnWidth(table, displayFieldInfo.getRefClmIndex(), width, false);
            } else {
                JetRptTableColumn jetRptTableColumn = (JetRptTableColumn)table.getColumn(displayFieldInfo.getRefClmIndex());
				Object detailInfo = null;

                if(tableContents.details.size() > 0)
                    detailInfo = tableContents.details.elementAt(0);
                
                // A detail column takes its bind name only from a field whose parent is the first
                // detail info.
                if(detailInfo != null && jetRptTableColumn instanceof JetRptTableDetailColumn && displayFieldInfo.getParent() != null && displayFieldInfo.getParent().equals(detailInfo)){
                    if(jetRptTableColumn.getBindDataName()==null || jetRptTableColumn.getBindDataName().trim().length()==0){
                    	jetRptTableColumn.setBindDataName(name);
                    }
                }
            }
        }
      }
        
        return ;
    }

    //count type number of table columns and return the result
    private int [] countColumnKinds(JetRptNewTable table) {
    	// Slot order is 0 group, 1 detail, 2 summary, 3 any other column kind. Every caller reads
    	// the result by these positions.
    	int [] col = new int[4];
    	
    	Vector cols = table.getTableColumns();
    	for(int i = 0; i < cols.size(); i++) {
    		JetRptTableColumn clm = (JetRptTableColumn)cols.elementAt(i);
    		if(clm instanceof JetRptTableGroupColumn ) {
    			col[0] ++;
    		}
    		else if(clm instanceof JetRptTableDetailColumn){
    			col[1] ++;
    		}
    		else if(clm instanceof JetRptTableSummaryColumn){
    			col[2] ++;
    		} else {
    			col[3] ++;
    		}
    	}
    	
    	return col;
    }
}
