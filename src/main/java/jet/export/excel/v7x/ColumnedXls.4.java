package jet.export.excel.v7x;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {


    private boolean mergePending;
    private boolean[][] cellFlags;

    private int position;
    private short[] shortValues;
    private Object[][] repeatedCells;
    private Object[][] mergedCells;

    private Stack cellStack;

    private Stack shapeStack;

    private Vector repeatedShapes = new Vector(2);

    private int limit = Integer.MAX_VALUE;

    private ExcelTable excelTable;

    private Object currentObject;
    private Hashtable lookup;

    private boolean popPending = true;

    private long longValue;

    /**
     * Exports the sections of a subreport into one cell grid and returns it, or null when it has
     * no children. Shapes are placed on the sheet after all sections are written.
     */
    private Object[][] exportSubReport(DSSubReport dataSection, int width, int length, int column, boolean row, boolean child) throws JRStopEngineException, DocumentException {
	Object[][] cells = null;
	JRObjectResult[] children = this.toResults(dataSection.getChildren());
	if (children == null)
	    return null;
	int count = children.length;

	Hashtable shapesByIndex = new Hashtable();
	Hashtable pendingShapes = new Hashtable();
	Vector shapes = new Vector();
	if (exportShapes) {
	    // collect the shapes, grouping those attached to a single section by its index
	    for (int shapeIndex = 0; shapeIndex < count; ++shapeIndex) {
		JRObjectResult candidate = children[shapeIndex];
		int candidateType = candidate.getObjectType();
		// Bit 16 marks a shape.
		if ((candidateType & 16) == 16) {
		    DSShape shape = (DSShape)candidate;
		    int topAttachIndex = shape.getTopAttachIndex();
		    // Only shapes whose top and bottom attach to the same section are grouped by index,
		    // but every shape goes into the full list.
		    if (topAttachIndex == shape.getBottomAttachIndex()) {
			String key = "" + topAttachIndex;
			if (shapesByIndex.containsKey(key)) {
			    ((Vector)shapesByIndex.get(key)).add(shape);
			} else {
			    Vector group = new Vector(2);
			    group.add(shape);
			    shapesByIndex.put(key, group);
			}
		    }

		    shapes.add(shape);
		}
	    }
	}

	boolean origin = false;
	if (sectionStack == null)
	    sectionStack = new Stack();
	int rowMark = 0;
	int columnMark = 0;
	Vector sectionVector = new Vector();
	sectionStack.push(sectionVector);
	Hashtable positions = new Hashtable();
	if (child) {
	    origin = excelFormular.hasSubSummary(dataSection);
	}
	boolean groupPending = false;
	boolean detailPending = false;
	int mark = 0;
	int currentRow = column + width;
	int currentColumn = length;
	for (int index = 0; index < count; ++index) {
	    prepareSubReport(dataSection);
	    excelFormular.hasSubSummary(dataSection);
	    JRObjectResult item = children[index];
	    int objectType = item.getObjectType();
	    boolean repeated = false;
	    boolean handled = false;
	    // Each scope starts as a copy of the enclosing scope, so merging into it never changes the
	    // outer scope. Only the row arrays and the vector are new; the cell objects and shapes are
	    // shared.
	    if (this.startsScope(objectType, item)) {
		// open a new scope holding copies of the current cells and shapes
		Object[][] topCells = (Object[][])this.cellStack.peek();
		int rows = topCells.length;
		Object[][] copiedCells = new Object[rows][];
		for (int rowIndex = 0; rowIndex < rows; ++rowIndex) {
		    copiedCells[rowIndex] = new Object[topCells[rowIndex].length];
		    System.arraycopy(topCells[rowIndex], 0, copiedCells[rowIndex], 0, topCells[rowIndex].length);
		}
		this.cellStack.push(copiedCells);
		Vector topShapes = (Vector)this.shapeStack.peek();
		Vector copiedShapes = new Vector();
		for (int shapeIndex = 0; shapeIndex < topShapes.size(); ++shapeIndex) {
		    copiedShapes.add(topShapes.get(shapeIndex));
		}
		this.shapeStack.push(copiedShapes);
		handled = true;
	    }
	    // The cell and shape stacks are always popped together, so they stay the same depth.
	    if (this.endsScope(objectType, item)) {
		if (this.popPending)
		    this.popStacks();
		this.popPending = true;
		handled = true;
	    }

	    if (handled && origin)
		this.handleSubSummary(item);
	    // Bit 512 marks a section; items that opened or closed a scope are not exported here.
	    if (!handled && (objectType & 512) == 512) {
		// The next section goes right after the cells already written. With column 2, width 3 and
		// 5 written rows, the next row is 10. The column case reads cells[0], so it relies on at
		// least one row.
		if (cells != null) {
		    if (row) {
			currentColumn = cells[0].length + length;

		    } else {
			currentRow = cells.length + column + width;
		    }
		}
		// The start cell is recorded before export so shapes attached to this section can later be
		// shifted by it, as {row, column} under the index string.
		positions.put(index + "", new int[]{currentRow, currentColumn});

		if (isExport(item)) {
		    Propertiable property = item.getPropertyByName("RepeatInDetailPanel");
		    boolean repeat;
		    // A missing property counts as false; a present one must hold a Boolean.
		    if (property==null) {
		    	repeat = false;
		    } else{
		    	repeat = ((Boolean)property.getObject()).booleanValue();	
		    }
		    Object[][] sectionCells = null;
		    // A repeated section is exported at row 0 because its cells are only merged into other
		    // sections and not placed on their own.
		    if (repeat)
			sectionCells = this.exportSection((DSSection)item, 0, false, true);
		    else {
			sectionCells = this.exportSection((DSSection)item, currentRow, true, true);
		    }
		    prepareSubReport(dataSection);
		    // A 518 section closes its scope here, right after export; clearing popPending stops
		    // the next scope-ending item from popping a second time, and that item sets it back to
		    // true.
		    if (objectType == 518 && this.popPending) {
			this.popStacks();
			this.popPending = false;
		    }
		    if (sectionCells != null) {

			property = item.getPropertyByName("MergeToNextPanel");
			boolean mergeNext;
			if (property==null) {
				mergeNext = false;
		    } else{
		    	mergeNext = ((Boolean)property.getObject()).booleanValue();	
		    }

			boolean removeBlankRow = false;
			property = item.getPropertyByName("RemoveBlankRow");
			if (property!=null) {
				removeBlankRow = ((Boolean)property.getObject()).booleanValue();
		    }

			// A 519 section gets the repeated cells, and the repeated shapes are queued under its
			// index so they follow its position.
			if (item.getObjectType() == 519) {
			    sectionCells = this.mergeCells(sectionCells, this.repeatedCells, true);
				Vector pending;
				if (pendingShapes.containsKey(index + "")) {
				    pending = (Vector)pendingShapes.get(index + "");
				} else {
				    pending = new Vector(this.repeatedShapes.size());
				}
				pending = this.appendAll(pending, this.repeatedShapes);
				pendingShapes.put(index + "", pending);
			}
			// A repeating 2563 section feeds the repeated cells that later 519 sections receive,
			// rather than the current scope.
			if (repeat && item.getObjectType() == 2563) {
			    repeat = false;
			    repeated = true;
			}
			if (repeated) {
			    this.repeatedCells = this.mergeCells(this.repeatedCells, sectionCells, false);
				if (shapesByIndex.containsKey(index + "")) {
					this.repeatedShapes = this.appendAll(this.repeatedShapes, (Vector)shapesByIndex.get(index + ""));
				}
			}
			// Other repeating sections are merged into the current scope, so every later section
			// that uses this scope gets their cells.
			if (repeat) {
			    Object[][] scopeCells = (Object[][])this.cellStack.pop();
			    scopeCells = this.mergeCells(scopeCells, sectionCells, false);
			    this.cellStack.push(scopeCells);
			    Vector scopeShapes = (Vector)this.shapeStack.pop();
			    if (shapesByIndex.containsKey(index + "")) {
				scopeShapes = this.appendAll(scopeShapes, (Vector)shapesByIndex.get(index + ""));
			    }
			    this.shapeStack.push(scopeShapes);
			}
			if (mergePending) {

			    if (item.getObjectType() == 518) {
				if (mergeNext) {

				    this.mergedCells = this.mergeCells(this.mergedCells, sectionCells, false);

				    this.appendMergedCells(currentRow, currentColumn, this.mergedCells, removeBlankRow, origin, row, dataSection);

				    this.mergePending = true;
				} else {

				    cells = this.writeCells(currentRow, currentColumn, cells, this.mergeCells(this.mergedCells, sectionCells, false), removeBlankRow, origin, row, dataSection);

				    this.mergedCells = (Object[][])null;
				    this.mergePending = false;
				}
				groupPending = false;
			    } else {

				// Any other type first writes the held merged cells as they stand, then decides
				// whether its own cells are held or written.
				cells = this.writeCells(currentRow, currentColumn, cells, this.mergedCells, removeBlankRow, false, row, dataSection);

				this.mergedCells = (Object[][])null;
				this.mergePending = false;
				if (mergeNext) {

				    if (item.getObjectType() == 518) {

				    this.mergePending = true;
				    }

				    this.mergedCells = sectionCells;
				    if (item.getObjectType() == 2561) {
					groupPending = true;
				    } else {

					this.appendMergedCells(currentRow, currentColumn, sectionCells, removeBlankRow, origin, row, dataSection);

					groupPending = false;
				    }
				} else {

				    if (item.getObjectType() == 2563) {

					cells = this.writeCells(currentRow, currentColumn, cells, sectionCells, removeBlankRow, false, row, dataSection);
				    } else {
						if (((sectionCells != null) && (sectionCells.length != 0))) {
							Object[][] scopeCells = null;
							int itemType = item.getObjectType();
							// Types 2564, 2563 and 518 are written without scope cells. Any other
							// type is merged with the current scope, and that scope's shapes are
							// queued under this section's index.
							switch(itemType){
								case 2564:
								case 2563:
								case 518:
									break;
								default: {
									scopeCells = (Object[][])this.cellStack.peek();
										Vector pending;
										if(pendingShapes.containsKey(index+"")) {
											pending = (Vector)pendingShapes.get(index+"");
										}
										else {
											pending = new Vector(3);
										}
										pending = appendAll(pending, (Vector)shapeStack.peek());
										pendingShapes.put(index+"",pending);
									}
							}

							cells = this.writeCells(currentRow, currentColumn, cells, this.mergeCells(sectionCells, scopeCells, false), removeBlankRow, origin, row, dataSection);
						}

						this.cellFlags = (boolean[][])null;
					}
					groupPending = false;
				}
			    }
			} else if (mergeNext) {
				if (item.getObjectType() == 518) {
					this.mergePending = true;
				}
				if (this.mergedCells != null) {
					// A repeated section keeps its own cells first when merging.
					if (repeated)
						sectionCells = this.mergeCells(sectionCells, this.mergedCells, false);
					else
						sectionCells = this.mergeCells(this.mergedCells, sectionCells, false);
				}
			    this.mergedCells = sectionCells;
				if (item.getObjectType() == 2561) {
				    groupPending = true;
					detailPending = false;
				} else if (item.getObjectType() == 2563) {
				    groupPending = false;
					detailPending = true;
			    } else {
					this.appendMergedCells(currentRow, currentColumn, this.mergedCells, removeBlankRow, origin, row, dataSection);
					groupPending = false;
					detailPending = false;
				}
			} else if (item.getObjectType() == 2563) {
				if (this.mergedCells != null) {
					if (detailPending || groupPending) {
						if (repeated)
							sectionCells = this.mergeCells(sectionCells, this.mergedCells, true);
						else
							sectionCells = this.mergeCells(this.mergedCells, sectionCells, true);
						this.mergedCells = (Object[][])null;
					}
				}
			    cells = this.writeCells(currentRow, currentColumn, cells, sectionCells, removeBlankRow, origin, row, dataSection);
			} else if (item.getObjectType() == 2562) {
				cells = this.writeCells(currentRow, currentColumn, cells, sectionCells, removeBlankRow, origin, row, dataSection);
			} else {
				if (this.mergedCells != null) {
				    sectionCells = this.mergeCells(this.mergedCells, sectionCells, true);
				}
			    this.mergedCells = (Object[][])null;
				if (sectionCells != null && sectionCells.length != 0) {
				    Object[][] scopeCells = null;
				    switch(item.getObjectType()){
					case 2564:
					case 2563:
					case 518:
					    break;
					default:{
					    scopeCells = (Object[][])this.cellStack.peek();
						Vector pending;
						if(pendingShapes.containsKey(index+"")) {
							pending = (Vector)pendingShapes.get(index+"");
						}
						else {
							pending = new Vector(3);
						}
						pending = appendAll(pending, (Vector)shapeStack.peek());
						pendingShapes.put(index+"",pending);
					}
				    }

				    cells = this.writeCells(currentRow, currentColumn, cells, this.mergeCells(sectionCells, scopeCells, true), removeBlankRow, origin, row, dataSection);
				}

			    this.cellFlags = (boolean[][])null;
			}


		    }
		} else {

		    // the section is not exported, so its shapes are dropped
		    if (shapesByIndex.containsKey(index + "")) {
			Vector sectionShapes = (Vector)shapesByIndex.get(index + "");
			for (int shapeIndex = 0; shapeIndex < sectionShapes.size(); ++shapeIndex) {
			    shapes.remove(sectionShapes.get(shapeIndex));
			}
		    }

		    if (item.getObjectType() == 2563 && this.visible(item)) {
		    	Propertiable repeatProperty = item.getPropertyByName("RepeatInDetailPanel");
		    	boolean repeat;

		    	if (repeatProperty==null) {
		    		repeat = false;
		    	} else{
		    		repeat = ((Boolean)repeatProperty.getObject()).booleanValue();
		    	}
			if (repeat) {

			    Object[][] sectionCells = this.exportRepeatedSection((DSSection)item, 0, false, true);
			    this.repeatedCells = this.mergeCells(this.repeatedCells, sectionCells, false);
				if (shapesByIndex.containsKey(index + "")) {
					this.repeatedShapes = this.appendAll(this.repeatedShapes, (Vector)shapesByIndex.get(index + ""));
				}
			}
		    }
		}
	    }

	}
    	// Shapes are placed only after every section has a recorded position; queued shapes go to
    	// the section index they were stored under.
    	this.addShapes(shapes, positions, -1);

    	Enumeration keys = pendingShapes.keys();

    	while(keys.hasMoreElements()) {
    		Object key = keys.nextElement();
    		// Keys are index strings, so they parse back to the section index.
    		int i = Integer.parseInt((String)key);
    		this.addShapes((Vector)pendingShapes.get(key), positions,i);
    	}

	return cells;
    }

    private void popStacks() {
	this.cellStack.pop();
	this.shapeStack.pop();
    }

    /**
     * Adds to target itself and returns it, so callers may keep either reference.
     */
    private Vector appendAll(Vector target, Vector source) {

	int size = source.size();
	for (int index = 0; index < size; ++index) {
	    target.add(source.get(index));
	}
	return target;
    }

    private void addShapes(Vector shapes, Hashtable positions,int i) throws DocumentException {

	Vector located = this.locateShapes(shapes, positions,i);
	if (located == null)
	    return;

	// the located vector holds pairs of location and shape
	int pairs = located.size()/2;
	for (int next=0, pair = 0; pair < pairs; ++pair) {
	    LocInfo info = (LocInfo)located.get(next++);
	    DSShape shape = (DSShape)located.get(next++);
	    ExcelShapeInfo shapeProp = this.getShapeProp(shape, info);
	    this.sheet.addShape(shapeProp, info);
	}
    }

    private Vector locateShapes(Vector shapes, Hashtable positions,int i) {

	int size = shapes.size();

	Vector located = new Vector(size);

	for (int index = 0; index < size; ++index) {
	    DSShape shape = (DSShape)shapes.get(index);
		int topCol, topRow, bottomCol, bottomRow;

		try {
	    	topCol = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
	    	// Attach properties are 1-based; subtracting 1 turns a stored 3 into row 2, and a
	    	// section at {10, 4} then moves it to row 12.
	    	topRow = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
	    	bottomCol = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
			bottomRow = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
		}catch(ArrayIndexOutOfBoundsException e) {
			topCol = topRow = bottomCol = bottomRow = 0;
		}

	    // A stored attach value of 0 or less gives a negative cell, and that shape is not placed.
	    if (topCol >= 0  && bottomCol >= 0 && topRow >= 0 && bottomRow>=0) {
		int topAttachIndex;
		int bottomAttachIndex;
	
		// An index of -1 means each end uses the shape's own attach index; otherwise both ends are
		// anchored to the section that queued the shape.
		if(i==-1) {
		    topAttachIndex = shape.getTopAttachIndex();
		    bottomAttachIndex = shape.getBottomAttachIndex();
		}
		else 
		    topAttachIndex=bottomAttachIndex=i;
		

		// shift the attach cells by the position of the section they belong to
		int topOffset[] = ((topAttachIndex==-1))?null:(int[])positions.get(topAttachIndex + "");
		int bottomOffset[] = ((bottomAttachIndex==-1))?null:(int[])positions.get(bottomAttachIndex + "");
		if (topOffset != null) {
		    topCol += topOffset[1];
		    topRow += topOffset[0];
		}

		if (bottomOffset != null) {
		    bottomCol += bottomOffset[1];
		    bottomRow += bottomOffset[0];
		}

		LocInfo info = this.factory.createLocInfo(topCol, topRow, bottomCol, bottomRow);

		located.add(info);
		located.add(shape);
	    }
	}

	return located;
    }

    private Object[][] exportRepeatedSection(DSSection dataSection, int width, boolean length, boolean column) throws JRStopEngineException, DocumentException {

	return this.exportSection(dataSection, width, length, column);
    }

}
