/*
 * Builds the row layout for one page exported to an Excel sheet. makeTemplate walks the page's
 * containers, tables and controls and turns each exported object into a printable entry. Each
 * entry holds a (y, height) key, an (x, width) key and a kind, and a stack of offsets turns nested
 * relative positions into page positions. Split containers leave a placeholder and a region below
 * it that collapses; adjustYPositions moves entries up past those regions and feeds row boundaries
 * to the Spliter and count tables, and splitDSShapes adds shapes last. calculate must follow
 * makeTemplate and hands the collected rows to ExcelLayoutManager.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;
import jet.util.Containable;

public class ExcelRowTemplateMaker {
	/**
	 * Stack of cumulative Offsets; the top translates the current object's relative coordinates to
	 * page coordinates, so every push must be matched by a pop.
	 */
	private java.util.Stack      offsetStack;
	private Spliter 			 spliter;
	/**
	 * Null until calculate runs with at least one printable object; clear() sets it back to null.
	 */
	private LongKeyHashtable     rowTemplate;
	private LongKeyHashtable     rowImageTemplate;
	/**
	 * Long (y, height) keys for KEY and REPEAT entries and shapes, kept without duplicates.
	 */
	private ArrayList   		 rowKeys;
	private int 		 		 rowHeights[] = new int[0];
	/**
	 * Distinct y boundaries (row tops and bottoms) produced by addRows; rowCounts holds a weight
	 * for each.
	 */
	private IntArrayList      	 rowPairs;
	/**
	 * Lowered by addRows to the smallest height it receives; clear() does not reset it.
	 */
	private int 				 minYPosition = Integer.MAX_VALUE;
	private IntHashtable   		 rowCounts;
	private int 				 maxCount;
	private float 				 factor; 
	/**
	 * Each element is Object[]{object, long[]{yKey, xKey}, Integer kind}.
	 */
	private ArrayList printableObjects;
	private ArrayList usedKeys;
	/**
	 * Long (startY, endY) regions that collapse; keepRealShrinkRegions leaves them sorted and
	 * non-overlapping.
	 */
	private Vector shrinkKeys;
	private Hashtable shapeBounds;
	private int baseIndex;
	private ImageEngine imageEngine = new ImageEngine();
	private ExcelCache excelCache;

	/**
	 * FIXED entries add weighted row boundaries and a Spliter pair, REPEAT entries are sliced into
	 * replaceable-height rows and then also kept as keys, and KEY entries only go into rowKeys.
	 */
	private static final int KIND_FIXED = 1;
	private static final int KIND_KEY = 2;
	private static final int KIND_REPEAT = 3;


	public ExcelRowTemplateMaker(float factor,ExcelCache cache) {
		excelCache = cache;
		offsetStack = new java.util.Stack();
		offsetStack.push(new Offset(0,0));
		rowPairs = new IntArrayList();
		rowCounts = new IntHashtable();
		printableObjects = new ArrayList();
		usedKeys = new ArrayList();
		shrinkKeys = new Vector();
		shapeBounds = new Hashtable();
		rowKeys = new ArrayList();
		baseIndex = 0;
		this.factor = factor;
	}
	public LongKeyHashtable getRowTemplate() {return rowTemplate;}
	public int[] getRowHeights() {return rowHeights;}
	public ArrayList getPrintableObjects() {return printableObjects;}
	public LongKeyHashtable getRowImageTemplate() {return rowImageTemplate;}
	/**
	 * Discards any earlier page state, collects entries in one pass over the page, then shifts and
	 * registers them in a second pass.
	 */
	public void makeTemplate(DSPage page){
		
		/*
		 * 两次遍历完成打印列表的制作
		 * */

		clear();
	
		Rectangle pageArea = page.getPageArea();
	
		for (int i = 0; i < page.size(); i++){			
			JRObjectResult obj = (JRObjectResult)ExportUtil.getRealObject(page.getObject(i));			
			if( excelCache.isExport(obj)){
				if (obj instanceof DSContainer){
					// Top-level containers start with yBase 0 while the offset stack holds only
					// the origin.
					SearchContainer((DSContainer)obj,0,pageArea, 0);
				}
				else if (obj instanceof DSShape){
					Rectangle bound = DSShapeLocater.getShapeBound((DSShape)obj,pageArea);
					if (bound != null){
						shapeBounds.put(obj, bound);
					}
				}
			}
		}
		
		// Must run before splitDSShapes, which reads the final shrinkKeys and shifts shape bounds
		// itself rather than through this loop.
		adjustYPositions();
		splitDSShapes();
	}
	
	public void adjustYPositions(){
		
		// The shift loop below stops at the first region ending past y, so the regions must first
		// be sorted and merged.
		keepRealShrinkRegions();

		for (int i = 0; i < printableObjects.size(); i ++){
			Object[] objs = (Object[])printableObjects.get(i);
			long keys[] = (long[])objs[1];
			int kind = ((Integer)objs[2]).intValue();
			long key = keys[0];
			long widthKey = keys[1];
			int y = ExcelToolkit.getFactor1FromKey(key);
			int hei = ExcelToolkit.getFactor2FromKey(key);
			int offset = 0;
			// Sums the lengths of every region ending at or above y; with regions [100,150] and
			// [300,320], y=310 gets offset -50 and becomes 260.
			for (int iShrik = 0; iShrik < shrinkKeys.size(); iShrik ++){
				long shrinkKey = ((Long)shrinkKeys.get(iShrik)).longValue();
				int startKey = ExcelToolkit.getFactor1FromKey(shrinkKey);
				int endKey = ExcelToolkit.getFactor2FromKey(shrinkKey);
				if (y < endKey){
					break;
				}
				offset -= endKey - startKey;
			}
			if (offset != 0){
				y = y + offset;
				// The shifted key is written back into the entry so the layout manager sees the
				// moved position.
				key = ExcelToolkit.createKey(y, hei);
				objs[1] = new long[]{key,widthKey};
			}
			switch(kind){
				case KIND_FIXED:
					addRows(y,hei,false);
					spliter.addPair(key);
					break;
				case KIND_REPEAT:
	    			int wh[] = ExcelToolkit.getReplacableWH();
	                // Integer division: hei=45 with a replaceable height of 20 gives two slices at
	                // y and y+20.
	                int iCount = hei/wh[1];
	                for (int k = 0 ; k < iCount; k ++){
	        			long repeatKey = ExcelToolkit.createKey(y + k * wh[1],wh[1]);
	    				addRows(y + (wh[1] * k),wh[1],true);
	                    spliter.addPair(repeatKey);
	                }
					// repeated objects are registered as keys too
				case KIND_KEY:
					Long longKey = new Long(key);
					if (!rowKeys.contains(longKey)){
						rowKeys.add(longKey);
					}
					break;
			}
			
		}
	}
	
	/**
	 * Narrows each recorded region to the part below the lowest object bottom inside it. For
	 * example, region [100,200] with object bottoms at 130 and 160 becomes [160,200]. A region
	 * crossed by an object extending past its end is dropped.
	 */
	public void keepRealShrinkRegions(){
		Vector vec1 = (Vector)shrinkKeys.clone();
		shrinkKeys.clear();
		for (int i = 0; i < vec1.size(); i++){
			long key = ((Long)vec1.get(i)).longValue();
			int y1 = ExcelToolkit.getFactor1FromKey(key);
			int y2 = ExcelToolkit.getFactor2FromKey(key);
			// Empty or inverted regions are skipped.
			if (y1 >= y2){
				continue;
			}
			int yRecord = y1;			
			for (int k = 0; k < printableObjects.size(); k ++){
				long kys[] = (long[])((Object[])printableObjects.get(k))[1];
				int gridY = ExcelToolkit.getFactor1FromKey(kys[0]);
				int gridY2 = gridY + ExcelToolkit.getFactor2FromKey(kys[0]);
				if (gridY2 >= y1 && gridY2 <= y2){
					if (yRecord < gridY2){
						yRecord = gridY2;
					}
				}
				else if (gridY2 > y2 && gridY < y2){
					yRecord = y2;
				}
				if (yRecord >= y2){
					break;
				}
			}
			if (yRecord < y2){
				insertShrinkRegion(shrinkKeys, yRecord, y2);
			}
		}
	}


	/**
	 * Inserts [y1,y2] into the sorted list and merges it with every region it touches. For
	 * example, with [10,20],[30,40],[60,70], inserting [15,35] absorbs the first two and leaves
	 * [10,40],[60,70]. When no region ends at or after y1, the new region is appended.
	 */
	private void insertShrinkRegion(Vector followKeys, int y1, int y2){
		// insert the region, merging it with the regions it overlaps
		int iInsert = 0;
		int newY1 = y1;
		int newY2 = y2;
		for ( ; iInsert < followKeys.size(); iInsert++){
			long keyOfSK = ((Long)followKeys.get(iInsert)).longValue();
			int o1 = ExcelToolkit.getFactor1FromKey(keyOfSK);
			int o2 = ExcelToolkit.getFactor2FromKey(keyOfSK);
			if (y1 > o2){
				continue;
			}
			int remove = 0;
			// Only an overlap with the first candidate counts it for removal; otherwise the new
			// region is inserted before it unchanged.
			if (y2 >= o1){
				remove++;
				newY2 = o2;
			}
			if (y1 >= o1){
				newY1 = o1;
			}
			int iRemove = iInsert + 1;
			// Keeps absorbing following regions while the new end passes the current end, stopping
			// at a region starting after y2.
			while (y2 > o2){
				if (iRemove >= followKeys.size()){
					newY2 = y2;
					break;
				}
				long keyOfFK = ((Long)followKeys.get(iRemove)).longValue();
				int f1 = ExcelToolkit.getFactor1FromKey(keyOfFK);
				o2 = ExcelToolkit.getFactor2FromKey(keyOfFK);
				if (y2 < f1){
					newY2 = y2;
					break;
				}
				remove++;
				newY2 = o2;
				iRemove++;
			}
			for (; remove > 0; remove --){
				followKeys.remove(iInsert);
			}
			break;
		}
		Long newKey = new Long(ExcelToolkit.createKey(newY1,newY2));
		followKeys.insertElementAt(newKey, iInsert);

	}
	
	/**
	 * Call after makeTemplate. Returns the row count, which is zero with an empty rowHeights array
	 * when nothing was collected; the templates are then left as they were.
	 */
	public int calculate(){
		if (printableObjects.size() != 0) {
			ExcelLayoutManager layoutMan = ExcelLayoutManager.getInstance(1, false);
			// The limit passed is the smallest collected height scaled by the clamped factor.
			layoutMan.setParameter(rowPairs, rowKeys, spliter, rowCounts, maxCount, scaledLimit(factor));
			layoutMan.calculate();
			rowTemplate = layoutMan.getTemplate();
			rowImageTemplate = layoutMan.getImageTemplate();
			rowHeights = layoutMan.getAlternation();
		}
		else {
			rowHeights = new int[0];
		}
		return rowHeights.length;
	}
	
	/**
	 * Records entries for the container's exported children and recurses into nested containers.
	 * Split containers leave a placeholder and a shrink region instead. The container's offset is
	 * pushed on entry and popped on each exit path.
	 */
	public void SearchContainer(DSContainer container,int yBase,Rectangle pageArea, int subReportRow) {
		offsetStack.push(new Offset((Offset)offsetStack.peek(),container.getX(),ExcelToolkit.getY(container,yBase)));
		/*
		 * 为MULTI_VALUE容器单独处理
		 * */
		
		if (container instanceof DSMultiValueContainer){
			// Multi-value containers contribute only their render, and their children are not
			// visited.
			DSMultiValueContainer mContainer = (DSMultiValueContainer)container;
			Render render = mContainer.getRender();
			addRender(render);
			offsetStack.pop();
			return;
		}
	
		/*
		 * parameter form title
		 * */
		
		if (container instanceof DSParameterForm) {
			DSParameterForm hole = (DSParameterForm)container;
			// The title rectangle is relative to the form, so the form's offset is added.
			if (CCUtil.getBooleanPropertyByName(hole,"IsShowTitle")) {
				Offset offset = (Offset)offsetStack.peek();
				Rectangle recTitle = hole.getTitleRec();
				int iPosTitleY = recTitle.y + offset.dy ;
				int iPosTitleX = recTitle.x + offset.dx;
				int dutyY = (int)recTitle.getHeight() ;
				int dutyX = (int)recTitle.getWidth();
				long key = ExcelToolkit.createKey(iPosTitleY,dutyY);
				long key1 = ExcelToolkit.createKey(iPosTitleX,dutyX);
				printableObjects.add(new Object[]{hole,new long[]{key,key1},new Integer(KIND_FIXED)});
			}
		}
		// Passed as yBase to every child below.
		int XPosContainer = container.getStartYPos();
		Vector list = container.getChildren();
		int repeatStartKey = -1;
		int repeatCount = 0;
		for (int i = 0; i < list.size(); i++) {
			int key = 0;
			int size = 0;
			JRObjectResult result = (JRObjectResult)list.elementAt(i);
			result = ExportUtil.getRealObject(result);
			int iResultType = result.getObjectType();
			if (!excelCache.isExport(result)){
				continue;
			}
			// Of the objects with this bit, only the one cast to DSChartPlatform is recorded; the
			// rest are skipped.
			if((iResultType&0x40) == 64){
				if (iResultType == 71){
					DSChartPlatform chartContainer = (DSChartPlatform)result;
					addVisibleResult(chartContainer,XPosContainer, baseIndex + subReportRow);
				}
				continue;
			}
			if((iResultType&0x80) == 128 || result instanceof DSMap || result instanceof DSGMap){
				addVisibleResult((JRVisiableResult)result,XPosContainer, baseIndex);
			}else if (result instanceof DSParagraphText){
				addParagraphText((DSParagraphText)result,XPosContainer);
			}
			else if ((iResultType&0x100) == 256){
				DSField field = (DSField)result;
				// Fields with both bits set are always added; others need a start line other than
				// -1.
				if ((iResultType&0x101) == 257){
					addField((DSField)result,XPosContainer,baseIndex + subReportRow);
				}
				else if (field.getStartLine() != -1){
					addField((DSField)result,XPosContainer,baseIndex + subReportRow);
				}
			}
			else if (iResultType == 65541)
			{
				DSNavigateButton naviImage = (DSNavigateButton)result;
				int y = ExcelToolkit.getY(naviImage, yBase);
				// The control's own position is pushed so its render coordinates are translated
				// relative to it.
				offsetStack.add(new Offset((Offset)offsetStack.peek(), naviImage.getX(), y));
				addRender(naviImage.getRender());
				offsetStack.pop();
			}
			else if (iResultType == 65540)
			{
				DSFilterControl  filter = (DSFilterControl)result;
				int y = ExcelToolkit.getY(filter, yBase);
				offsetStack.add(new Offset((Offset)offsetStack.peek(), filter.getX(), y));
				addRender(filter.getRender());
				offsetStack.pop();
			}
			else if (iResultType == 65542)
			{
				DSSlider slider = (DSSlider)result;
				int y = ExcelToolkit.getY(slider, yBase);
				offsetStack.add(new Offset((Offset)offsetStack.peek(), slider.getX(), y));
				addRender(slider.getRender());
				offsetStack.pop();
			}
			else if (iResultType == 4096){
				addResult((JRVisiableResult)result,XPosContainer,baseIndex);
			}
			else if (result instanceof DSShape){
				addShape((DSShape)result,pageArea);
			}
			else if (result instanceof DSTableObject){
				searchTable((DSTableObject)result,XPosContainer,subReportRow);
			}
			else if (result instanceof DSContainer){
				if (excelCache.isSplit((DSContainer)result))
				{
					// A split container gets a single placeholder row. The space from the
					// placeholder's bottom to the container's bottom, clamped to this container's
					// bottom, becomes a shrink region. For example, a placeholder ending at 140 in
					// a container ending at 200, inside a parent ending at 150, gives [140,150].
					int bottomRow = searchSplitContainer((DSContainer)result,XPosContainer,baseIndex);
					Offset offset = (Offset)offsetStack.peek();
					int bottom = offset.dy + ExcelToolkit.getY((DSSubReport)result, XPosContainer) + ((DSSubReport)result).getHeight();
					int bsOffset = offset.dy + container.getHeight();
					if (bottom > bsOffset)
					{
						bottom = bsOffset;
					}
					long shrinkKey = ExcelToolkit.createKey(bottomRow,bottom);

					shrinkKeys.add(new Long(shrinkKey));
				}else{
					SearchContainer((DSContainer)result,XPosContainer,pageArea, subReportRow);
				}
			}
		}
		offsetStack.pop();
	}
	
	/**
	 * Walks the table's visible rows and cells, pushing row and cell offsets, and records cell
	 * children like SearchContainer does. It has no export check and no handling for shapes,
	 * controls or nested tables. Nested containers are searched with a null page area.
	 */
	private void searchTable(DSTableObject table,int yBase,int subReportRow){
		VisibleRowTable visibleTable = VisibleRowTable.getInstance(table, excelCache, (byte) 1);
		offsetStack.push(new Offset((Offset)offsetStack.peek(),table.getX(),ExcelToolkit.getY(table,yBase)));
		while (visibleTable.hasMoreChild()){
			LogicObj child = (LogicObj)visibleTable.nextChild();
			if (child.getType() == 0){
				LogicRow row = (LogicRow)child;
				offsetStack.push(new Offset((Offset)offsetStack.peek(),row.getX(), row.getY()));
				while (row.hasMoreChild()){
					TableCellWrap cellWrap = (TableCellWrap)row.nextChild();
					offsetStack.push(new Offset((Offset)offsetStack.peek(),cellWrap.getX(),cellWrap.getY()));
					List children = cellWrap.getChildren();
					int size = children.size();
					for (int i = 0; i < size; i++)
					{
						JRObjectResult result = (JRObjectResult)children.get(i);
						result = ExportUtil.getRealObject(result);
						int iResultType = result.getObjectType();
						if((iResultType&0x40) == 64){
							if (iResultType == 71){
								DSChartPlatform chartContainer = (DSChartPlatform)result;
								addVisibleResult(chartContainer,yBase,baseIndex + subReportRow);
							}
						}
						else if((iResultType&0x80) == 128 || result instanceof DSMap || result instanceof DSGMap){
							addVisibleResult((JRVisiableResult)result, yBase, baseIndex);
						}else if (result instanceof DSParagraphText){
							addParagraphText((DSParagraphText)result, yBase);
						}
						else if ((iResultType&0x100) == 256){
							DSField field = (DSField)result;
							if ((iResultType&0x101) == 257){
								addField((DSField)result,yBase, baseIndex + subReportRow);
							}
							else if (field.getStartLine() != -1){
								addField((DSField)result,yBase, baseIndex + subReportRow);
							}
						}
						else if (iResultType == 4096){
							addResult((JRVisiableResult)result,yBase, baseIndex);
						}
						else if (result instanceof DSContainer){
							SearchContainer((DSContainer)result, yBase, null, subReportRow);
						}
					}					
					offsetStack.pop();
				}
				offsetStack.pop();
			}
			else if (child.getType() == 1)
			{
				((LogicGroup)child).getGroup();
			}
		}
		offsetStack.pop();
	}
	
	/**
	 * Returns the list unchanged unless some element is a split object. In that case objects that
	 * are not visible results come first, followed by the visible results ordered by ascending Y;
	 * equal Y values end up in reverse of their input order.
	 */
	private Vector sort(Vector objects){
		boolean isSubReport = false;
		for (int i= 0; i < objects.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)objects.elementAt(i);
			isSubReport = excelCache.isSplit(result);
			if (isSubReport)
			{
				break;
			}
		}
		if (isSubReport)
		{
			Vector underSubResults = new Vector();
			Vector subReports = new Vector();
			int index;
			for (int i = 0; i < objects.size(); i++)
			{
				Object obj = objects.elementAt(i);
				if (obj instanceof JRVisiableResult)
				{
					JRVisiableResult sub = (JRVisiableResult)obj;
					for (index = subReports.size() - 1; index >= 0; index--)
					{
						JRVisiableResult pSub = (JRVisiableResult)subReports.get(index);
						if (sub.getY() > pSub.getY())
						{
							break;
						}
					}
					subReports.insertElementAt(sub, index + 1);
				}
				else
				{
					underSubResults.add(obj);
				}
			}
			underSubResults.addAll(subReports);
			return underSubResults;
		}
		return objects;
	}
	
	/**
	 * Registers a placeholder of the replaceable width and height at the container's page
	 * position. Returns the placeholder bottom, capped at the parent container's bottom. For
	 * example, dy=50, yPos=120, height 20 and parent height 100 give min(140,150)=140.
	 */
	private int searchSplitContainer(DSContainer subReport,int yBase,int subReportRow){
		
		
		/*
		 * 1.得到Key值
		 * 2.计算高度
		 * */
		
		Offset offset = (Offset)offsetStack.peek();
		
		int xPos = CCUtil.getIntPropertyByName(subReport,"X") + offset.dx;
		int yPos = ExcelToolkit.getY(subReport, yBase)+ offset.dy;		
		
		int replaceArray[] = ExcelToolkit.getReplacableWH();
		int iWidth = replaceArray[0];
		int iHeight = replaceArray[1];

		long key = ExcelToolkit.createKey(yPos,iHeight);
		long widthKey = ExcelToolkit.createKey(xPos,iWidth);
		 
		printableObjects.add(new Object[]{subReport,new long[]{key,widthKey},new Integer(KIND_FIXED)});
		

		int yPosOfParent = ((DSContainer)subReport.getParent()).getHeight();
		return Math.min(yPos + iHeight,offset.dy + yPosOfParent);
	}
	
	private void addVisibleResult(JRVisiableResult result,int yBase,int  subReportRow){
		Offset offset = (Offset)offsetStack.peek();
		int startYPos = ExcelToolkit.getY(result,yBase) + offset.dy;
		int startXPos = result.getX()+ offset.dx;
		
		int iKind = KIND_KEY;
		int height = 0;
		int width = 0;
		// Pictures take their size from the image engine and become KEY entries, and a zero
		// dimension drops them. Other results keep their own size and are sliced as REPEAT.
		if (result instanceof DSPicture) {
			ImageInfo info = imageEngine.getImage(true, false, (DSPicture)result);
        	width = info.getWidth();
        	height = info.getHeight();
        	if (width == 0 || height == 0){
        		return;
        	}					
		}
		else{				
			height = result.getHeight();
			width = result.getWidth();
			iKind = KIND_REPEAT;
		}
		
		long key = ExcelToolkit.createKey(startYPos,height);
		long widthKey = ExcelToolkit.createKey(startXPos,width);
		printableObjects.add(new Object[]{result,new long[]{key,widthKey},new Integer(iKind)});
	}

	private void addRender(Render render)
	{
		Offset offset = (Offset)offsetStack.peek();
		int startYPos = render.getY()+ offset.dy;
		int startXPos = render.getX()+ offset.dx;
		int width = render.getWidth();
		int height = render.getHeight();
		long key = ExcelToolkit.createKey(startYPos, height);
		long widthKey = ExcelToolkit.createKey(startXPos,width);
		int kind = KIND_FIXED;
		// Image buttons are KEY entries; every other render is FIXED.
		if (render instanceof RenderImageButton)
		{
			kind = KIND_KEY;
		}
		printableObjects.add(new Object[]{render,new long[]{key,widthKey},new Integer(kind)});
	}

	/**
	 * Stores the shape's bounds translated by the current offset. Rows for shapes are only made
	 * later in splitDSShapes.
	 */
	private void addShape(DSShape shape,Rectangle pageArea){
		Offset offset = (Offset)offsetStack.peek();
		Rectangle bounds = DSShapeLocater.getShapeBound(shape,pageArea);
		if (bounds != null){
			int top  = (int)bounds.getY() + offset.dy;
			int bottom = (int)bounds.getHeight() + top;
			int left = (int)bounds.getX() + offset.dx;
			int right = (int)bounds.getWidth() + left;
			Rectangle r = new Rectangle(left,top,right - left, bottom - top);
			shapeBounds.put(shape,r);
		}
	}

	private void addParagraphText(DSParagraphText field,int yBase)
	{
		Offset offset = (Offset)offsetStack.peek();
		int xBase = field.getX()+ offset.dx;
		int startYPos = ExcelToolkit.getY(field,yBase) + offset.dy;
		int height = field.getHeight();
		// Width comes from the cache rather than from the paragraph text's own width.
		int width = excelCache.getParagraphTextWidth(field);
		long k1 = 0;
		long k2 = 0;
		long key = ExcelToolkit.createKey(startYPos,height);
		long widthKey = ExcelToolkit.createKey(xBase,width);
		printableObjects.add(new Object[]{field,new long[]{key,widthKey},new Integer(KIND_FIXED)});
	}

	private void addField(DSField field,int yBase, int subReportRow){

		Offset offset = (Offset)offsetStack.peek();
		int xBase = field.getX()+ offset.dx;
		int startYPos = ExcelToolkit.getY(field,yBase) + offset.dy;
		int height = field.getHeight();
		int width = field.getWidth();

		// Height is clipped at the parent container's bottom. For example, a field at y=80 with
		// height 40 in a container 100 tall keeps height 20.
		Containable parent = field.getParent();
		if (parent instanceof DSContainer){
			DSContainer container = (DSContainer)parent;
			if (field.getY() + field.getHeight() > container.getHeight()){
				height = container.getHeight() - field.getY();
			}
		}
		if (parent instanceof DSParagraph)
		{
			width += ExcelToolkit.PARAGRAPH_WIDTH_EXP;
			height += ExcelToolkit.PARAGRAPH_HEIGHT_EXP;
		}			

		// Fields clipped or sized to nothing are not recorded, and neither is their render.
		if (height <= 0){
			return;
		}
		if (width <= 0){
			return;
		}
		long key = ExcelToolkit.createKey(startYPos,height);
		long widthKey = ExcelToolkit.createKey(xBase,width);
		printableObjects.add(new Object[]{field,new long[]{key,widthKey},new Integer(KIND_FIXED)});
		if (excelCache.isTextField(field))
		{
			return;
		}
		// An absolute offset at the field's page position, not one relative to the stack top,
		// because render coordinates are relative to the field.
		offsetStack.add(new Offset(xBase, startYPos));
		addRenderRegion(field.getRender());
		offsetStack.pop();
	}

	/**
	 * Adds the non-text field's render as a KEY entry, clipped like the field to its container's
	 * bottom. The render's parent must be a DSField.
	 */
	private void addRenderRegion(Render render){
		Offset offset = (Offset)offsetStack.peek();
		int xToAdd = offset.dx;
		int yToAdd = offset.dy;
		int width = render.getWidth() ;
		int height = render.getHeight();

		DSField field = (DSField)render.getParent();
		Containable parent = field.getParent();
		if (parent instanceof DSContainer){
			DSContainer container = (DSContainer)parent;
			if (render.getY() + render.getHeight() > container.getHeight()){
				height = container.getHeight() - render.getY();
			}			
		}
	
		if (width <= 0){
			return;
		}
		if (height <= 0){
			return;
		}
		
		int xPos = xToAdd + render.getX();
		long key = ExcelToolkit.createKey(yToAdd + render.getY(),height);
		long widthKey = ExcelToolkit.createKey(xPos,width);

		printableObjects.add(new Object[]{render,new long[]{key,widthKey},new Integer(KIND_KEY)});
	}
	
	private void addResult(JRVisiableResult result,int yBase, int subReportRow){
		Offset offset = (Offset)offsetStack.peek();
		int xBase = result.getX()+ offset.dx;
		int startYPos = ExcelToolkit.getY(result,yBase) + offset.dy;
		int height = result.getHeight();
		int width = result.getWidth();
		long key = ExcelToolkit.createKey(startYPos,height);
		long widthKey = ExcelToolkit.createKey(xBase,width);
		printableObjects.add(new Object[]{result,new long[]{key,widthKey},new Integer(KIND_FIXED)});
	}
	
	/**
	 * Shifts each shape's top and bottom up by the collapsed space above them. An edge inside a
	 * region moves to that region's start. For example, with region [100,150], a shape from 120 to
	 * 200 becomes 100 to 150. Shapes come from a Hashtable, so their order in printableObjects is
	 * not fixed.
	 */
	public void splitDSShapes(){
		Enumeration enumShapes = shapeBounds.keys();
		while (enumShapes.hasMoreElements()){
			DSShape shape = (DSShape)enumShapes.nextElement();
			Rectangle rect = (Rectangle)shapeBounds.get(shape);
			int top = (int)rect.getY();
			int bottom = (int)rect.getHeight() + top;
			int left = (int)rect.getX();
			int right = (int)rect.getWidth() + left;
			int subTop = 0;
			int subBottom = 0;
			for (int i = 0, size = shrinkKeys.size(); i < size; i ++){
				long splits = ((Long)shrinkKeys.get(i)).longValue();
				int splitTop = ExcelToolkit.getFactor1FromKey(splits);
				int splitBottom = ExcelToolkit.getFactor2FromKey(splits);
				if ((top > splitTop) && (top < splitBottom)){
					subTop -= top - splitTop;
				}
				else if (top >= splitBottom){
					subTop -= splitBottom - splitTop;
				}
				if ((bottom > splitTop) && (bottom < splitBottom)){
					subBottom -= bottom - splitTop;
				}
				else if (bottom >= splitBottom){
					subBottom -= splitBottom - splitTop;
				}
			}
			top += subTop;
			bottom += subBottom;
			long key = ExcelToolkit.createKey(top,bottom - top);
			Long longKey = new Long(key);
			Long longKey1 = new Long(ExcelToolkit.createKey(left,right - left));
			if (!rowKeys.contains(longKey)){
				rowKeys.add(longKey);
			}
			printableObjects.add(new Object[]{shape,new long[]{longKey.longValue(), longKey1.longValue()},new Integer(KIND_KEY)});
		}
	}
	

	/**
	 * Records the boundaries y and y+height in rowPairs. A new boundary gets weight 2 if fixed or
	 * 1 if repeated, and a fixed entry on an existing boundary raises its weight by one. Two fixed
	 * calls at (100,20) leave 100 and 120 at weight 3.
	 */
	private void addRows(int raw1, int raw2, boolean isRepeat){
	
		if (minYPosition > raw2){
			minYPosition = raw2;
		}
		int key;
		int iStartY = raw1;
		if (!rowPairs.contains(iStartY)){
			rowPairs.add(iStartY);
			if (isRepeat){
				key = 1;
			}
			else {
				key = 2;
			}
		}else{
			key = rowCounts.get(iStartY);
			if (!isRepeat){
				key++;
			}			
		}
		rowCounts.put(iStartY, key);
		if (maxCount < key){
			maxCount = key;
		}

		int iEndY = raw1 + raw2;
		if (!rowPairs.contains(iEndY)){
			rowPairs.add(iEndY);
			if (isRepeat){
				key = 1;
			}else{
				key = 2;
			}
		}
		else{
			key = rowCounts.get(iEndY);
			if (!isRepeat){
				key++;
			}
		}
		rowCounts.put(iEndY, key);
		if (maxCount < key){
			maxCount = key;
		}
	}	

	/**
	 * Clamps factor to [0,1]; for example, a smallest height of 20 with factor 0.5 gives 10.
	 */
	private int scaledLimit(float factor){
		if (factor > 1) {
			factor = 1;
		}
		if (factor < 0) {
			factor = 0;
		}
		return (int)(minYPosition * factor);
	}


	/**
	 * Resets page state before a new page, with a fresh Spliter and an offset stack holding only
	 * the origin; minYPosition and rowHeights are kept.
	 */
	public void clear(){
	shrinkKeys.clear();
	usedKeys.clear();
	shapeBounds.clear();
	spliter = new Spliter();
	rowPairs.clear();
	rowCounts.clear();
	rowKeys.clear();
	printableObjects.clear();
	maxCount = 0;
	rowTemplate = null;
	rowImageTemplate = null;
	offsetStack.clear();
	offsetStack.push(new Offset(0,0));	
	baseIndex = 0;
	}
}
