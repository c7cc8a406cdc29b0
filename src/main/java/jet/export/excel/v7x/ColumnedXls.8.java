package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSlider;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.LocInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;

/**
 * The ColumnedXls extend from ExportToXls1,
 * Which transform the expanded structure DSContainer into the 
 * Xls file.
 */
class ColumnedXls extends ExportToXls1
{			
	/**
	 * the calculated row.
	 */
	private int rowOffset;
	   
	/**
	 * One entry per written column, holding the widest width requested. It stays null until the
	 * first row is added.
	 */
	private short[] columnWidths;
	
	class PargarphValue
	{
		public PargarphValue(int line_idx,int paragraph_idx,int width,int height,String value,Object field)
		{
			set(line_idx,paragraph_idx,width,height);
			this.text = new StringBuffer(value);
			this.owner = field;	
		}
		
		/**
		 * Object-only entry: text stays null, so getValue returns null and addValue must not be
		 * called.
		 */
		public PargarphValue(int line_idx,int paragraph_idx,int width,int height,Object field)
		{
			set(line_idx,paragraph_idx,width,height);
			this.hasObjectOnly = true;
			this.owner = field;
		}
		
		private void set(int line_idx,int paragraph_idx,int width,int height)
		{
			this.x = line_idx;
			this.y = paragraph_idx;
			this.w = width;
			this.h = height;
		}
		
		public void addWidth(int dx){};
		public void addValue(String string){this.text.append(string);}
		public String getValue()
		{
			if(text!=null)
				return text.toString();
			else
				return null;
		}
		
		public void add(int val)
		{
			// Only add grows w.
			w+=val;
		}
		
		int x;//the start position of line.
		int y;//the start position of paragraph.
		int w;//the width of the paragraph 
		int h;//the height pf the paragraph
		StringBuffer text;
		boolean hasObjectOnly;
		Object owner;//may be text(paragraph)/picture(paragraph)/chart;
	}
				
	private Hashtable lookupTable;		
	private void setColumnWidth(int colIndex, int width){
		// Width in units is turned into inches and scaled by 3898.8, so 1 inch gives 3898. A zero,
		// negative or overflowing result becomes Short.MAX_VALUE (32767), the widest value, not
		// the narrowest.
		int widthinPoints = (int)(Unit.convertUnitToInch(width)*3898.8);
		if ((widthinPoints > Short.MAX_VALUE) || (widthinPoints <= 0))
			widthinPoints = Short.MAX_VALUE;
		keepMaxColumnWidth(colIndex, (short) widthinPoints);
	}

	private void keepMaxColumnWidth(int colIndex, short widthinPoints){
		if (columnWidths != null) {
			// Widths only grow: each column keeps the largest width asked for by any cell so far.
			if (columnWidths[colIndex] < widthinPoints)
				columnWidths[colIndex] = widthinPoints;
		}
	}
	
	private void addResult(JRObjectResult result, int _r, int _c)
		throws IOException, JRStopEngineException, DocumentException
	{
		int type = result.getObjectType();
		// Type 4096 is matched exactly, but the next branches test bits, so any type with bit 256
		// set is handled as a field before the 64 (chart) and 128 (picture) checks are reached.
		if(type==4096){
			// Three slots, but only foreground and background are filled, and only for a hyperlink
			// without a display image. Otherwise all stay null.
			Color[] colors = new Color[3]; // foreColor, backColor
			if(result instanceof JHyperLinkRslt && getImagePropertyByName(result, "displayImage") == null){
				Color foreColor = getColorPropertyByName(result, "foreground");		
				Color backColor = getColorPropertyByName(result, "background");
				colors[0] = foreColor;
				colors[1] = backColor;
			}			
			Column column = new Column(_c, result.toString(), colors, result, _locale,
					imageEngine, isColumned, excelCache);
			// The cell gets the absolute row, but addLinkOrCell receives the grid row and adds
			// rowOffset itself for image links.
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, result, _r, _c);	
		}else if((type & 256)== 256){
				addFieldCell((DSField)result,_r+rowOffset,_c);
				
		}else if (type == 262183){
			addMultiValue((DSMultiValueContainer)result ,_r+rowOffset,_c);
		}else if((type & 64)== 64){
			String chartName = getChartInfoKey((DSChartPlatform)result);
			int firstRow = _r+rowOffset;
			int lastRow = firstRow + getBottomAttachIndex(result);
			int firstCol = _c;
			int lastCol = firstCol + getCell(result);
			LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
			Image image = (Image)chartImages.get(chartName);
			// A pre-rendered chart image is taken out of chartImages, so it is drawn only once.
			// Otherwise the stored chart info is consumed. If neither exists, nothing is written
			// for the chart.
			if(image!=null){
				if(drawings==null)drawings = new Stack<Object>();
				drawings.push(new ImageCell(loc,(Image)chartImages.remove(chartName)));
			}else {
				ChartInfoStore cis = (ChartInfoStore)chartInfos.remove(chartName);
				if(cis!=null){
					this.chartIndex = cis.index;
					this.sheet.addChart(chartIndex, loc);	
				}
			}
		}else if((type & 128) == 128){
				int firstRow = _r+rowOffset;	  
				short recordSize = (short)(getCell(result));
				int firstCol = _c ;		
				// With no column span the picture takes one column, widened to the picture width:
				// 1 inch gives 72*256/5 = 3686.
				if(recordSize <= 0){
					recordSize = 1;
					if(columnWidths!=null){
						int colWidth = (int)(Unit.convertUnitToInch(((DSPicture)result).getWidth())*72D*256D/5D);
						if(colWidth>Short.MAX_VALUE)colWidth = Short.MAX_VALUE;
						if(columnWidths[firstCol]<colWidth)columnWidths[firstCol] = (short)colWidth;
					}
				}
				int lastCol = firstCol + recordSize;
				
				int height = getBottomAttachIndex(result);
				// With no row span the row height is set from the picture: 1 inch gives 72*20 =
				// 1440.
				if(height<=0){
					height = 1;
					int rowHeight = (int)(Unit.convertUnitToInch(((DSPicture)result).getHeight())*72D*20D);
					if(rowHeight>Short.MAX_VALUE)rowHeight = Short.MAX_VALUE;
					setRowHeight(firstRow,(short)rowHeight);				
				}
				int lastRow = firstRow + height;
				LocInfo location = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);				
				if(drawings==null)drawings = new Stack<Object>();
				// Built at row 0 only to obtain the PictureInfo. Its real location is set just
				// below.
				PictureInfo picInfor = (PictureInfo)new Column(0, "", null, result, curBaseComm, commuFlag, imageEngine, isColumned, excelCache)
				.getField(0,factory);
				picInfor.setLoc(location);
				drawings.push(picInfor);
		}else if (result instanceof DSTextObj){
				String objectValue = "";
				DSField lastField = null;
				Vector childResults = ((DSTextObj)result).getChildren();

				for (int i = 0; i < childResults.size(); ++i) {
					JRObjectResult rslt = (JRObjectResult)childResults.elementAt(i);
					int rsltType = rslt.getObjectType();
					if(!isExport(result))continue;
					if((rsltType & 128)==128){
						int firstRow = _r+rowOffset;
						int firstCol = _c ;
						int lastRow = firstRow + getBottomAttachIndex(rslt);
						int lastCol = firstCol + getCell(rslt);
						LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
						if(drawings==null)drawings = new Stack<Object>();
						ImageCell tmp = new ImageCell(loc,(DSPicture)rslt);
						drawings.push(tmp);
					}else if ((rsltType & 256) == 256) {
						// lastField keeps the first child field that is not a DSDBField, and stays
						// null if every child is one. All field texts are joined into one cell.
						objectValue += rslt.toString();
						if ((lastField == null) &&
						(!(rslt instanceof DSDBField)))
							lastField = (DSField)rslt;
					}
				}
				registerColumnText(_c, objectValue, result);
				addTextCell(lastField, objectValue,_r+rowOffset,_c,false);
		}
		else if (type == 262178){
			DSParagraph field = (DSParagraph)result;
			String value = getParagraphValue(field);
			registerColumnText(_c, value, field);
			addParagraph(field, value, _r+rowOffset, _c);
		}
		else if(type==40){						
			int firstRow = _r + rowOffset;
			int lastRow = firstRow + 1;
			int firstCol = _c;
			int lastCol = firstCol + 1;
			
			LocInfo location = factory.createLocInfo(firstCol, firstRow, lastCol, lastRow);
			if (drawings == null) drawings = new Stack<Object>();
			
			DSMap map = (DSMap) result;
			JReportMap chartGenerator = new JReportMap();
			Image image = chartGenerator.getMapImage(map);
			if(image!=null){
				int imageWidth = getIntPropertyByName(map, "Width");
				
				int imageHeight = getIntPropertyByName(map, "Height");
				// For 1 inch, height is 72*100/5 = 1440 and width is 72*256/5 = 3686, then
				// 3686/1.42 = 2595. Both are capped at 32767 before the casts.
				int xlsImageHeight = (int)(Unit.convertUnitToInch(imageHeight)*72*100/5);
				int xlsImageWidth = (int)(Unit.convertUnitToInch(imageWidth)*72*256/5);
				xlsImageWidth = (int)(xlsImageWidth/1.42);
				if(xlsImageWidth>Short.MAX_VALUE)xlsImageWidth = Short.MAX_VALUE;
				if(xlsImageHeight>Short.MAX_VALUE)xlsImageHeight = Short.MAX_VALUE;
				
				short extraWidth = (short)xlsImageWidth;
				if(columnWidths!=null &&columnWidths[firstCol]<extraWidth)columnWidths[firstCol] = extraWidth;
				
				setRowHeight(firstRow,(short)xlsImageHeight);
				
				// A map is drawn in a single cell after its column is widened and its row height
				// set. A null image adds nothing.
				drawings.push(new ImageCell(location, image));
			} 
		}
		else if(type == 33554465){						
			int firstRow = _r + rowOffset;
			int lastRow = firstRow + 1;
			int firstCol = _c;
			int lastCol = firstCol + 1;
			
			LocInfo location = factory.createLocInfo(firstCol, firstRow, lastCol, lastRow);
			if (drawings == null) drawings = new Stack<Object>();
			
			DSGMap map = (DSGMap) result;
			JReportGoogleMap chartGenerator = new JReportGoogleMap();
			Image image = chartGenerator.getMapImage(map);
			if(image!=null){
				int imageWidth = getIntPropertyByName(map, "Width");
				
				int imageHeight = getIntPropertyByName(map, "Height");
				int xlsImageHeight = (int)(Unit.convertUnitToInch(imageHeight)*72*100/5);
				int xlsImageWidth = (int)(Unit.convertUnitToInch(imageWidth)*72*256/5);
				xlsImageWidth = (int)(xlsImageWidth/1.42);
				if(xlsImageWidth>Short.MAX_VALUE)xlsImageWidth = Short.MAX_VALUE;
				if(xlsImageHeight>Short.MAX_VALUE)xlsImageHeight = Short.MAX_VALUE;
				
				short extraWidth = (short)xlsImageWidth;
				if(columnWidths!=null &&columnWidths[firstCol]<extraWidth)columnWidths[firstCol] = extraWidth;
				
				setRowHeight(firstRow,(short)xlsImageHeight);
				
				drawings.push(new ImageCell(location, image));
			} 
		}
		else if (type == 65540) {
			DSFilterControl filterControl = (DSFilterControl) result;
			Render render = filterControl.getRender();
			// Filter controls, navigation buttons and sliders are exported through their Render,
			// with no text and no colors.
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, filterControl, _r, _c);	
		}else if (type == 65541){
			DSNavigateButton navButton = (DSNavigateButton) result;
			Render render = navButton.getRender();
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, navButton, _r, _c);	
		}else if (type == 65542){
			DSSlider slider = (DSSlider) result;
			Render render = slider.getRender();
			Column column = new Column(_c, null, null,
					render, _locale, imageEngine, isColumned, excelCache);
			Object fld = column.getField(_r + rowOffset, factory);
			addLinkOrCell(fld, slider, _r, _c);	
		}	
		else if (JRLog.isAd()) {/* new result add here*/
			JRLog.print(
					"now can not treat this object : " + result + " when exporting line 1730 ");
		}	
	}

	private void addLinkOrCell(Object fld, JRObjectResult result, int _r, int _c)
	throws DocumentException {
		if (fld instanceof ImageLink) {
			int firstRow = _r + rowOffset;
			int lastRow = firstRow;
			int firstCol = _c;
			int lastCol = firstCol;
			if (result.getPropertyByName("ColumnNumber") != null
					&& result.getPropertyByName("RowNumber") != null) {
				int endCol = getCell(result);
				int endRow = getBottomAttachIndex(result);
				// Without a positive span from the properties, the link covers two columns or two
				// rows.
				if (endCol < 1) {
					endCol = 2;
				}
				if (getBottomAttachIndex(result) < 1) {
					endRow = 2;
				}
				lastCol = firstCol + endCol;
				lastRow = firstRow + endRow;
			} else {
				int width = ((ImageLink) fld).width;
				int height = ((ImageLink) fld).height;
				setColumnWidth(_c, width);
				lastCol = _c + 1;
				lastRow = firstRow + 1;
			}
			LocInfo location = factory.createLocInfo(_c, _r, lastCol, lastRow);
			((ImageLink) fld).setLoc(location);
			if (drawings == null)
				drawings = new Stack<Object>();

			drawings.push(fld);
		} else if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell) fld);
		}
	}

	private void addParagraph(DSParagraph ds, String text, int _r,
			int _c) throws JRStopEngineException,DocumentException
	{
		Color[] colors = getParagraphColor(ds);
		Object fld = new Column(_c,text,colors,ds,curBaseComm,commuFlag,true,imageEngine,isColumned,excelCache)
		.getField(_r,factory);
		if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell)fld);
		}
		else if (JRLog.isAd())
			JRLog.print("Produce the multivalue container value error");
	}
	
	private void addMultiValue(DSMultiValueContainer result, int _r, int _c)
	throws JRStopEngineException, DocumentException{
		Color[] colors = new Color[3];
		Render render = result.getRender();
		String str = getRenderValue(render,null);
		// A render that yields no string writes nothing.
		if(str!=null){
			registerColumnText(_c, str, result);
			Color color = getColorPropertyByName(result, "Background");
			// Foreground is always black. Background comes from the result's Background property.
			colors[0] = Color.black;
			colors[1] = color;
			Column column = null;
			boolean written1 = render instanceof RenderList;
			// List renders pass true to Column, other renders false.
			if (written1)
				column = new Column(_c, str, colors, result, curBaseComm, commuFlag, true, imageEngine, isColumned, excelCache);
			else
				column = new Column(_c, str, colors, result, curBaseComm, commuFlag, false, imageEngine, isColumned, excelCache);				
			Object xlsField = column.getField(_r, factory);
			if (xlsField instanceof ExcelCell) {
				this.sheet.addCell((ExcelCell)xlsField);
			}
			else if (JRLog.isAd()) {
				JRLog.print("Produce the multivalue container value error");
			}
		}
	}

	/**
	 * put the section line in one sheet.
	 * @param section
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void addSection(DSSection section) throws IOException, JRStopEngineException,DocumentException{
		// The section is laid out as a grid of rows and columns before writing.
		Object[][] tmpResult = _commu(section);
		addRows(tmpResult);
	}
	
	/**
	 * Writes the given rows of results to the sheet.
	 * @param tmpResult
	 * @throws IOException
	 * @throws JRStopEngineException
	 * @throws DocumentException
	 */
	private void addRows(Object[][] tmpResult)
	throws IOException, JRStopEngineException,DocumentException{
		int totalRow = tmpResult.length;
		int totalCol = 0;
		for (int i = 0; i < totalRow; i++) {
			totalCol = tmpResult[i].length;	
			// Cells beyond maxCols in a row are never written.
			totalCol = (totalCol > maxCols)?maxCols:totalCol;			
			// columnWidths grows to the widest row seen and keeps earlier widths. It never
			// shrinks.
			if(columnWidths==null){
				columnWidths = new short[totalCol];
			}else if(columnWidths.length<totalCol){
				short[] eleWidth = new short[totalCol];
				for(int __=0; __<columnWidths.length; __++){
					eleWidth[__] = columnWidths[__];
				}
				columnWidths = eleWidth;
			}
			for (int j = 0; j < totalCol; j++) {
				if (tmpResult[i][j] == null) continue;
				if (tmpResult[i][j] instanceof JRObjectResult) {
					addResult((JRObjectResult)tmpResult[i][j], i, j);
				}else if (tmpResult[i][j] instanceof FieldContainer){
					addMergedField((FieldContainer)tmpResult[i][j],i,j);
				}
				else if (tmpResult[i][j] instanceof Vector) {
					Vector temp =  (Vector) tmpResult[i][j];
					for (int z = 0; z < temp.size(); z++) {
						JRObjectResult temp_ = (JRObjectResult) temp.get(z);
						addResult(temp_, i, j);
					}
				}
				else if (tmpResult[i][j] instanceof PargarphValue)
					addPargarph((PargarphValue)tmpResult[i][j],i,j);
				else if (tmpResult[i][j] instanceof ReadyTextCell)
					addReadyText((ReadyTextCell)tmpResult[i][j],i,j);
			}
		}
		//put the picture back
		if(drawings!=null){
			int __ = drawings.size();			
			// Drawings are written only after every cell of these rows, in reverse order of
			// pushing. The count is fixed before the loop, so the stack is empty afterwards and
			// the next section starts clean.
			while(--__>=0){ 
				Object obj = drawings.pop();
				if(obj instanceof ImageCell){					
					ImageCell imgCell = (ImageCell)obj;
					LocInfo loc = imgCell.picLoc;
					if(imgCell.isImage)
						writeImage(imgCell.image, loc);
					else {
						DSPicture pic = imgCell.cell;						
						int type = pic.getObjectType();
						// Only types 128 (picture) and 129 (media field) are written. Other
						// picture types are dropped.
						if (type == 128)
							writePicture(pic, loc);
						else if (type == 129)
							writeMediaField(pic, loc);
					}
				}else if(obj instanceof PictureInfo){
					PictureInfo pictureInfo = (PictureInfo)obj;				
					DSPicture pic = pictureInfo.getPicture();
					LocInfo loc = pictureInfo.getLoc();				
					int type = pic.getObjectType();
					if (type == 128)
						writePicture(pic, loc,pictureInfo.getLink());
					else if (type == 129)
						writeMediaField(pic, loc);
				}else if (obj instanceof ImageLink) {
					ImageLink temp0 = (ImageLink) obj;
					LocInfo loc = temp0.getLoc();
					Image img = temp0.img; 
					// The background style is drawn before the image so the image lies on top.
					if (temp0.getStyle()!=null) {
						writeImageLinkBackgroud(loc, this.sheet, temp0.getStyle());	
					}
					writeImageToSheet(img, loc,temp0.getLink());
				}
			}
		}
		// The next call's rows start below these, so every absolute row is a grid index plus the
		// rows already written.
		rowOffset += totalRow;
	}


	private void addReadyText(ReadyTextCell textCell, int _r,int _c)
	throws JRStopEngineException,DocumentException
	{
			Object fld = new Column(_c, 0,textCell,_locale,-1,imageEngine,isColumned,excelCache)
			.getField(_r, factory);			
			if (fld instanceof ExcelCell) {
				this.sheet.addCell((ExcelCell)fld);
			}

	}
	
	private void addPargarph(PargarphValue pValue, int _r,int _c) 
		throws JRStopEngineException,IOException,DocumentException
	{	
		// Object-only entries carry no text. Text entries are written as one cell.
		if(pValue.hasObjectOnly)
		{
			if(pValue.owner instanceof DSPicture)
			{
				int firstRow = _r;
				int lastRow = firstRow + 1;
				int firstCol = _c;
				int lastCol = firstCol+1;
				LocInfo loc = factory.createLocInfo(firstCol,firstRow,lastCol,lastRow);
				PictureInfo fld = (PictureInfo)new Column(0, "", null, pValue.owner, curBaseComm, commuFlag, imageEngine, isColumned, excelCache)
				.getField(0,factory);
				fld.setLoc(loc);
				// The picture column is widened and the row height set from the entry's own w and
				// h, in the same units as the picture branch of addResult.
				if(columnWidths!=null){
					int colWidth = (int)(Unit.convertUnitToInch(pValue.w)*72D*256D/5D);
					if(colWidth>Short.MAX_VALUE)colWidth = Short.MAX_VALUE;
					if(columnWidths[firstCol]<colWidth)columnWidths[firstCol] = (short)colWidth;
				}
				int rowHeight = (int)(Unit.convertUnitToInch(pValue.h)*72D*20D);
				if(rowHeight>Short.MAX_VALUE)rowHeight = Short.MAX_VALUE;
				setRowHeight(firstRow,(short)rowHeight);
				if(drawings==null)drawings = new Stack<Object>();
				drawings.push(fld);
			}
			else if(pValue.owner instanceof DSField)
			{
				addFieldCell((DSField)pValue.owner,_r,_c);
			}
			else if(pValue.owner instanceof DSChartPlatform)
			{
				DSChartPlatform chartPlatform = (DSChartPlatform)pValue.owner;
				String chartName = getChartInfoKey(chartPlatform);
				int lastCol = _c + getCell(chartPlatform);
				int lastRow = _r + getBottomAttachIndex(chartPlatform);
				LocInfo loc = factory.createLocInfo(_c,_r,lastCol,lastRow);
				Image image = (Image)chartImages.get(chartName);
				if(image!=null){
					if(drawings==null)drawings = new Stack<Object>();
					drawings.push(new ImageCell(loc,(Image)chartImages.remove(chartName)));
				}else
				{
					ChartInfoStore cis = (ChartInfoStore)chartInfos.remove(chartName);
					chartIndex = cis.index;
					this.sheet.addChart(chartIndex, loc);	
				}
			}
			
			//another branch - with text	
		}else {
		  Color[] colors = new Color[3];
		  Object fld = new Column(_c, pValue.getValue(),colors,pValue.owner,curBaseComm,commuFlag,true,imageEngine,isColumned,excelCache)
				.getField(_r,factory);
		  if (fld instanceof ExcelCell) {
			this.sheet.addCell((ExcelCell)fld);
		  }
		}
	}
	
	private void addMergedField(FieldContainer mfc,int _r,int _c) throws JRStopEngineException,DocumentException
	{
		MergeFieldInfor mf = mfc.getMergeInfor();
		// The text is registered with the merged width and font size before its cell is added.
		registerMergedText(_c,mfc.getString(),mf.getWidth(),getIntPropertyByName(mf.getField(), "FontSize"));
		Color[] colors = excelCache.getFieldColor(mf.getField());
		ExcelCell fld = (ExcelCell)new Column(_c,mfc.getString(),colors,mf, curBaseComm, commuFlag, imageEngine,isColumned,excelCache)
		.getField(_r+rowOffset,factory);
		this.sheet.addCell(fld);
	}
	
	private int getBottomAttachIndex(JRObjectResult result){
		// RowNumber must be present. Its Number is narrowed to short, so values above 32767 wrap.
		return ((Number)result.getPropertyByName("RowNumber").getObject()).shortValue();
	}
	
	private int getCell(JRObjectResult result){
		// ColumnNumber must be present. Its Number is narrowed to short, so values above 32767
		// wrap.
		return ((Number)result.getPropertyByName("ColumnNumber").getObject()).shortValue();
	}
	
	private long stateValue = 0;
	private boolean stateFlag = false;
	private Hashtable entryTable;
}
