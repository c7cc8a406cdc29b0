/*
 * Exports the pages of one or more communicators as column-aligned text or CSV, written to a plain
 * file, to a single zip entry, or to a caller's stream. The constructor picks a delegate:
 * SimpleSDFText when the first communicator has predefined columns, otherwise this instance. Each
 * communicator is read twice. The first pass records only the x and width of every text element,
 * and addLineSeparator turns them into column slots. The second pass places positioned text blocks
 * into rows by y, and adjustString renders each page's rows as delimited lines. An offsets stack
 * carries accumulated container origins through the recursive writeObject dispatch, so every push
 * is paired with a pop.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;

/**
 * This class is used for exporting to arranged(standard) text or csv
 */
public class SDFText extends SDFTextBase{
	/**
	 * Maps each entry of positions to its column slot; filled by addLineSeparator after the first
	 * pass and read by adjustString in the second.
	 */
	private Hashtable lineIndexes;
	/**
	 * Stack of accumulated origins; the top is the origin of the innermost container being
	 * written, added to each child's x and y.
	 */
	private Stack offsets;
	/**
	 * Rows of the current page: each element is a Vector of TxtBlock sharing a vertical band, kept
	 * in top-to-bottom order by the y of each row's first block.
	 */
	protected Vector pageData;
	/**
	 * Object whose publish and free do the work; either a SimpleSDFText or this instance.
	 */
	private SDFTextBase delegate;
	
	/**
	 * When false, openOutput wraps the file in a zip stream with one entry.
	 */
	private boolean plainFile = true;
	
	/**
	 * Resolved path with extension, set by openOutput and returned by exportToFile.
	 */
	private String outputPath;
	
	/**
	 * commuList must have at least one element, since the first entry is read to choose the
	 * delegate; the delimiter is set on this instance in both branches.
	 */
	public SDFText(Communicator[] commuList,TextParameter parameter){
		// set delimiter
		if(parameter.isUseDelimiter()){
			setDelimiter(parameter.getDelimiter());
		}
		
		if(commuList[0] != null && ((Communicator)commuList[0]).isPreDefinedCol()){
			delegate = new SimpleSDFText(commuList,parameter);
		}else{
			JRLog.trace(4, "Exporting to CSV......");
			
			this._commuList = commuList;
			cache = new ExportCache(null,"normalCSV");
			getParameters(parameter);
			delegate = this;
		}
	}
	
	/**
	 * Resolves the final path and opens it; e.g. "out" with isCSV gives "out.csv", or in zip mode
	 * "out.zip" holding entry "out.csv".
	 */
	private OutputStream openOutput(String path) throws ExpException{
		FileOutputStream output = null;
		if(plainFile){
			if(!(path.endsWith(".txt") || path.endsWith(".csv"))){
				if(isCSV){
					outputPath = path + ".csv";
				}else{
					outputPath = path + ".txt";
				}
			}else{
				outputPath = path;
			}
		}else{
			outputPath = path.endsWith(".zip") ? path : path + ".zip";
		}
		
		try{
			output = new FileOutputStream(outputPath);
		}catch(FileNotFoundException e){
			treatIOException(e, outputPath, true);
		}
		
		if(plainFile){
			return output;
		}else{
			// Entry name is the output path without ".zip", given the text extension if it lacks
			// one.
			String entryPath = outputPath.substring(0,outputPath.lastIndexOf(".zip"));
			if(!(entryPath.endsWith(".txt") || entryPath.endsWith(".csv"))){
				if(isCSV){
					entryPath = entryPath + ".csv";
				}else{
					entryPath = entryPath + ".txt";
				}
			}
			ZipOutputStream zos = new ZipOutputStream(output);
			ZipEntry zipEntry = new ZipEntry(entryPath);
			try {
				zos.putNextEntry(zipEntry);
			} catch (IOException e) {
				treatIOException(e, outputPath, true);
			}
			return zos;
		}
	}
	
	/**
	 * Returns a one-element list with the resolved path; closing here also finishes the zip entry
	 * when zip mode is used.
	 */
	public java.util.List exportToFile(String filePath) throws ExpException, JRStopEngineException {
		checkFilePathExist(filePath);
		OutputStream output = openOutput(filePath);
		exportToStream(output);
		try {
			output.close();
		} catch (IOException e) {
			treatIOException(e, outputPath, true);
		}
		ArrayList filePathList = new ArrayList(1);
		filePathList.add(outputPath);
		return filePathList;
	}
	
	/**
	 * Buffers the caller's stream and flushes it but does not close it; free runs after publish so
	 * per-export state is released even for stream exports.
	 */
	public void exportToStream(OutputStream output) throws ExpException, JRStopEngineException{
		checkOutputStream(output);
		BufferedOutputStream outputStream = new BufferedOutputStream(output);
		try{
			delegate.publish(outputStream);
			delegate.free();
			outputStream.flush();
		}catch(IOException e){
			treatIOException(e, null, false);
		}
	}
	/**
	 * Time spent fetching pages, subtracted from elapsed time in the trace so only export work is
	 * reported.
	 */
	private long fetchTime = 0;
	/**
	 * After the base publish, communicators are written in array order; null entries are logged
	 * and skipped.
	 */
	protected void publish(BufferedOutputStream out) throws IOException,
			JRStopEngineException, ExpException {
		long startTime = System.currentTimeMillis();
		boolean isTrace = JRLog.isTrace(4);
		if(isTrace){
			JRLog.indent("Export to sdf text");
			JRLog.trace(4,4402101,new Timestamp(startTime));
		}
		
		super.publish(out);
		
		// write the body
		for(int i=0; i < _commuList.length; i++){
			Communicator commu = _commuList[i];
			if(commu == null){
				logCommunicatorNullInfo(i);
			}else{
				writeCommunicator(commu);
			}
		}
		
		if(isTrace){
			long endTime = System.currentTimeMillis();
			JRLog.trace(4,4402102,new Timestamp(endTime));
			JRLog.trace(4,4402103,new Long(endTime - startTime - fetchTime));
			JRLog.trace(4,"Export getData times("+appendTime+")");
			JRLog.trace(4,"Get render and to String times("+renderTime+")");
			JRLog.deIndent("Export to sdf text");
		}
		if(JRLog.isAd()){
			JRLog.print("Successed produce the sdf text");
		}
	}
	
	/**
	 * Resets per-communicator row, offset and column-slot state before reading the communicator's
	 * pages.
	 */
	private void writeCommunicator(Communicator commu) throws JRStopEngineException, ExpException {
		pageData = new Vector();
		offsets = new Stack();
		lineIndexes = new Hashtable();
		_commu = commu;
		waitCommunicator();
		// First pass: safetyTest true, so addElement only records x and width into positions and
		// pageData stays empty.
		CommEnumeration e = new CommEnumeration(commu);
		while (e.hasMoreElements()) {
			// check whether need stop this export thread
			ExportUtil.checkStop(commu);
			
			long s1 = System.currentTimeMillis();
			DSPage page = (DSPage)e.nextElement();
			long s2 = System.currentTimeMillis();
			fetchTime += (s2-s1);
			writePage(page, true);
		}
		int lineCount = addLineSeparator();			// get the last column index
		
		// Second pass over the same pages fills pageData with positioned blocks; pageData is
		// cleared after each page so rows never carry into the next page.
		CommEnumeration e1 = new CommEnumeration(commu);
		while (e1.hasMoreElements()){
			// check whether need stop this export thread
			ExportUtil.checkStop(commu);
			
			long s1 = System.currentTimeMillis();
			DSPage page = (DSPage)e1.nextElement();
			long s2 = System.currentTimeMillis();
			fetchTime += (s2-s1);
			writePage(page, false);
			String data = adjustString(lineCount); 			// adjust the output format
			
			textwriter.print(data);
			
			pageData.removeAllElements();
		}
		
		textwriter.flush();
	}
	
	protected void writeBody(DSBody body,int pageHeight, boolean safetyTest) {
		writeContainer(body, pageHeight, safetyTest);
	}
	
	protected void writeSection(DSSection section,int pageHeight,boolean safetyTest){
		writeContainer(section,pageHeight,safetyTest);
	}
	
	/**
	 * Pushes the container's origin on top of the parent's, writes children in reverse z-order,
	 * then pops; children get the container's start y as their pageHeight, which positionY
	 * subtracts.
	 */
	private void writeContainer(DSContainer container,int pageHeight,boolean safetyTest){
		int startLine = container.getStartYPos();
		List children = container.getChildren();
		children = zOrder(children);
		int size = children.size();
		// section has position of containing text field which is not in the same tree of page
		Offset anOffset = offsets.isEmpty() ? new Offset(container.getX(),positionY(container,pageHeight)) :
			new Offset((Offset)offsets.peek(),container.getX(),positionY(container,pageHeight));
		
		offsets.push(anOffset);
		
		// Walks from the last child to the first.
		for(int i=size; --i >= 0;){
			writeObject(getFactOject((JRObjectResult)children.get(i)),startLine,safetyTest);
		}
		offsets.pop();
	}
	
	private long renderTime = 0;
	/**
	 * Non-text fields are ignored; in the measuring pass only x and width are recorded.
	 */
	private void writeField(DSField aField,int pageHeight,boolean safetyTest){
		if(!isTextField(aField)){
			return;
		}
		Offset offset = (Offset)offsets.peek();
		int x = aField.getX() + offset.dx;
		int width = aField.getWidth();
		if(safetyTest){
			addElement(x, 0, width, 0, null, safetyTest);
		}else{
			String data = aField.toString();
			int posY = positionY(aField, pageHeight) + offset.dy;
			// A "Height" property of 0 falls back to the field's own height.
			int height = getIntProperty(aField,"Height");
			if(height == 0)
				height = aField.getHeight();

			int[][] posArray = aField.getLineBreakPos();
			if(posArray != null){
				data = Painter.adjustString(data);
				// For this type, a start line outside posArray drops the field, and a negative end
				// line keeps the whole text.
				if(aField.getObjectType() == 257){
					int startLine = aField.getStartLine();
					if(startLine < 0 || startLine >= posArray.length)
						return;
					int endLine = aField.getEndLine();

					if(endLine >= 0){
						int lastLine = Math.min(posArray.length - 1,endLine);
						lastLine = lastLine < 0 ? 0 : lastLine;
						data = data.substring(posArray[startLine][0],posArray[lastLine][0] + posArray[lastLine][1]);
					}
				}else{
					// Texts over 50 characters need a non-negative end line or are logged and
					// dropped; shorter texts are kept whole and emitted only for the part whose
					// start line is not positive, so they appear once.
					if(data.length() > 50){
						// 长字符串
						int startLine = aField.getStartLine();
						int endLine = aField.getEndLine();
						if(endLine < 0){
							// can not treat
							JRLog.error(2,2405109, new Object[]{
									new Integer(data.length()),new Integer(endLine)
							});
							return;
						}
						int lastLine = Math.min(posArray.length - 1,endLine);
						lastLine = lastLine < 0 ? 0 : lastLine;
						data = data.substring(posArray[startLine][0],posArray[lastLine][0] + posArray[lastLine][1]);
					}else{
						// 短字符串
						if(aField.getStartLine() > 0){
							return;
						}
					}
				}
			}
			addElement(x,posY,width,height,data,safetyTest);
		}
	}
	
	/**
	 * Turns a render into display text; text and barcode renders need a DSField to read from and
	 * return null otherwise.
	 */
	private String getRenderText(Render render,Object aField){
		if(render instanceof RenderText){
			if(aField != null && aField instanceof DSField){
				return ((DSField)aField).toString();
			}else{
				return null;
			}
		}
		// Selected entries are kept only if present in the list; e.g. texts [A,B,C] with selection
		// [B,X] give "B", while selection [X] or none gives "A\nB\nC".
		if(render instanceof RenderList){
			RenderList renderList = (RenderList)render;
			List showIndex = renderList.getSelectedText();
			List list = renderList.getTexts();
			
			List result = null;
			
			if(showIndex == null || showIndex.size() == 0){
				result = list;
			}else{
				result = new ArrayList(showIndex.size());
				
				boolean ignoreSelect = true;
				for(int i=0; i < showIndex.size(); i++){
					if(list.contains(showIndex.get(i))){
						ignoreSelect = false;
						result.add(showIndex.get(i));
					}
				}
				if(ignoreSelect){
					// prevent that showIndex is wrong but list is right
					result = list;
				}
			}
			
			String displayText = null;
			if(result != null && result.size() != 0){
				displayText = (String)result.get(0);
				for(int i=1; i < result.size(); i++){
					displayText += "\n" + result.get(i);
				}
			}
			
			return displayText;
		}
		// Shows the selected text if the list contains it, otherwise the first list item; null
		// when nothing is selected or the list is empty.
		if(render instanceof RenderDropDownList){
			RenderDropDownList rdl = (RenderDropDownList)render;
			String content = rdl.getSelectedTexts();
			List list = rdl.getTexts();
			String result = null;
			if(content != null && list != null && list.size() != 0){
				if(list.contains(content)){
					result = content;
				}else{
					result = (String)list.get(0);
				}
			}
			return result;
		}
		if(render instanceof RenderBarCode){
			return aField instanceof DSField ? ((DSField)aField).toString() : null;
		}
		
		return null;
	}
	
	/**
	 * Text comes from toText or a hyperlink's displayValue; objects of other kinds, or a null
	 * result, add nothing.
	 */
	private void writeTextResult(JRVisiableResult aResult,int pageHeight,boolean safetyTest){
		String data = null;
		if(aResult instanceof TextGeneratable){
			data = ((TextGeneratable)aResult).toText();
		}else if(aResult instanceof JHyperLinkRslt){
			data = (String)aResult.getPropertyByName("displayValue").getObject();
		}
		
		if(data != null){
			Offset offset = (Offset) offsets.peek();
			addElement(aResult.getX() + offset.dx,positionY(aResult, pageHeight) + offset.dy,aResult.getWidth(),aResult.getHeight(),data,safetyTest);
		}
	}
	
	// positionY is defferent from arranged text which has its offset
	// offset is related to the begin of the section where following this component
	private int positionY(JRVisiableResult vr,int pageHeight){
		// Direct children of a page and tables use their own y unchanged.
		if(vr.getParent() instanceof DSPage){
			return vr.getY();
		}
		if(vr instanceof DSTable){
			return vr.getY();
		}
		
		int startLine = vr.getStartYPos();
		
		// With a zero start position, y is made relative to the caller's pageHeight, which is the
		// enclosing container's start y.
		if(startLine == 0){
			// only the containers, such as bodytable(GroupHeader,MasterBody...)
			// normal objects' startLine is 0,because their height not 1
			return vr.getY() - pageHeight;
		}else{
			// A section under a parent of the checked types is offset by its y minus the parent's
			// start y, clamped at 0; e.g. y 120 with start 100 gives 20. Other sections and other
			// objects give 0.
			if(vr instanceof DSSection){
				int offsetY = 0;
				int sectionY = 0;
				if(startLine != 0){
					int sectionOffset = 0;
					if(vr instanceof DSSection){
						JRObjectResult aNode = (JRObjectResult)((DSSection)vr).getParent();
						if(aNode.getObjectType() == 45 ||
								(aNode.getObjectType() == 33 
										&& CCUtil.getBooleanPropertyByName(vr, "Embedded"))){
							// section cell has special handle
							sectionOffset = Math.max(0, ((DSSection)vr).getY() - ((DSSubReport)aNode).getStartYPos());
						}
					}
					sectionY = sectionOffset;
					if(sectionY > 0){
						offsetY = sectionY;
					}else{
						offsetY = 0;
					}
				}
				return offsetY;
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * One placed piece of text with its position and size; addElement groups these into rows and
	 * adjustString maps x and width to a column slot.
	 */
	private class TxtBlock{
		int x,y,width,height;
		
		String text;
		
		TxtBlock(int x,int y,int width,int height,String txt){
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			
			this.text = txt;
		}
		
		public String toString(){
			return text + ", y=" + y + ",heigth=" + height;
		}
	}
	
	/**
	 * With isWidth true, records x and width into positions; otherwise places the block in
	 * pageData, scanning rows from bottom to top against each row's first block.
	 */
	private void addElement(int x,int y,int width,int height,String text,boolean isWidth){
		if(isWidth){
			positions.put(x, width);
		}else{
			if(!pageData.isEmpty()){
				boolean flag = true;
				for(int j=pageData.size() - 1; j>=0; j--){
					Vector line = (Vector)pageData.elementAt(j);
					
					/**
					 *  line's height may be different from longest text's height
					 *  so line may cantain different height components
					 *  consider the threshold for that
					 */
					TxtBlock tb = (TxtBlock)line.elementAt(0);
					// A block joins a row when y matches exactly or lies within half its own
					// height of the row's y while the row still extends below y; e.g. row y 100
					// height 20, block y 105 height 20 joins, since 90 <= 105 < 110 and 120 > 105.
					if(y == tb.y){
						line.addElement(new TxtBlock(x,y,width,height,text));
						flag = false;
						break;
					}else{
						if(y >= (tb.y - height/2) && y < (tb.y + height/2) && (tb.y + tb.height) > y){
							line.addElement(new TxtBlock(x,y,width,height,text));
							flag = false;
							break;
						}else{
							Vector aLine = new Vector();
							aLine.addElement(new TxtBlock(x,y,width,height,text));
							
							// Otherwise a new row goes before the first row, after the last row,
							// or into the gap between this row and the one above, whichever band y
							// falls in.
							if(j == 0 && (y <= tb.y - height/2)){
								pageData.insertElementAt(aLine, 0);
								flag = false;
								break;
							}
							if(j == pageData.size() - 1 && (y >= tb.y + height/2 || y >= tb.y + tb.height)){
								pageData.addElement(aLine);
								flag = false;
								break;
							}
							if(j > 0){
								Vector above = (Vector)pageData.elementAt(j -1);
								TxtBlock aboveTb = (TxtBlock)above.elementAt(0);
								if(y > (aboveTb.y + height/2) && y <= (tb.y - height/2)){
									pageData.insertElementAt(aLine, j);
									flag = false;
									break;
								}
							}
						}
					}
				}
				// If no band matched, the block starts a new row before the first row whose first
				// block lies lower.
				if(flag){
					for(int j=0; j < pageData.size(); j++){
						Vector line = (Vector)pageData.elementAt(j);
						TxtBlock tb = (TxtBlock)line.elementAt(0);
						
						if(tb.y > y){
							Vector newLine = new Vector();
							newLine.addElement(new TxtBlock(x,y,width,height,text));
							pageData.insertElementAt(newLine, j);
							break;
						}
					}
				}
			}else{
				Vector newLine = new Vector();
				newLine.addElement(new TxtBlock(x,y,width,height,text));
				pageData.addElement(newLine);
			}
		}
	}
	
	/**
	 * Column positions gathered in the measuring pass, keyed by x and width.
	 */
	private PDTable positions = new PDTable(256);
	/**
	 * Sorts positions by getPoint, then getDimension, by insertion, then assigns slot indexes and
	 * returns the highest one (0 when empty).
	 */
	private int addLineSeparator(){
		int lineIndex = 0;
		int position = 0;
		int size = positions.size();
		
		if(size == 0)
			return 0;
			
		PD[] line = new PD[size];
		for(int i=0; i < size; i++){
			PD pd = positions.get(i);
			
			int j=0;
			while(j < position){
				if(pd.getPoint() < line[j].getPoint() || (pd.getPoint() == line[j].getPoint()
						&& pd.getDimension() < line[j].getDimension())){
					break;
				}
				j++;
			}
			System.arraycopy(line, j, line, j+1, position - j);
			line[j] = pd;
			position ++;
		}
		
		// Entries whose point falls before the current bound, first entry's point plus half its
		// dimension, share a slot; a narrower entry tightens the bound. E.g.
		// (0,40),(10,20),(30,10),(50,10) get slots 0,0,1,2 and 2 is returned.
		int currentBottom = line[0].getPoint() + line[0].getDimension()/2;
		int currentHeight = line[0].getDimension();
		
		lineIndexes.put(line[0], new Integer(lineIndex));
		for(int i=0; i < position; i++){
			if(line[i].getPoint() < currentBottom){
				lineIndexes.put(line[i], new Integer(lineIndex));
				if(line[i].getDimension() < currentHeight){
					currentBottom = line[i].getPoint() + line[i].getDimension()/2;
					currentHeight = line[i].getDimension();
				}
			}else{
				lineIndex ++;
				lineIndexes.put(line[i], new Integer(lineIndex));
				currentBottom = line[i].getPoint() + line[i].getDimension()/2;
				currentHeight = line[i].getDimension();
			}
		}
		
		return lineIndex;
	}
	/**
	 * Time spent in adjustString, reported in the trace.
	 */
	private long appendTime = 0;
	/**
	 * Renders pageData row by row: each block's trimmed text goes into its column slot, then the
	 * slots are joined with delimiters and quote marks.
	 */
	private String adjustString(int lineCount){
		long start = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		boolean isEmptyLine = true;
		
		String[] data = new String[lineCount+1];
		String[] lastNotNull = new String[lineCount+1];
		
		if(!pageData.isEmpty()){
			for(int i=0; i < pageData.size(); i++){
				Vector line = (Vector)pageData.elementAt(i);
				if(!line.isEmpty()){
					for(int j=0; j < line.size(); j++){
						TxtBlock tb = (TxtBlock)line.elementAt(j);
						int x = tb.x;
						String text = tb.text.trim();
						
						if(isEmptyLine && text.length() != 0)
							isEmptyLine = false;
							
						// The slot comes from the positions entry for the block's x and width; the
						// same x and width must have been recorded in the measuring pass.
						int index = ((Integer)lineIndexes.get(positions.getPD(x, tb.width))).intValue();
						// An occupied slot means two blocks share a column on one row; the array
						// grows by one and the new text is placed right after that slot, shifting
						// later slots for the rest of the page and resetting lastNotNull.
						if(data[index] != null){
							//line-breaking is possible,add here the column to new row which at the same line 
							int len = data.length;
							String[] newData = new String[len+1];
							
							int k=-1;
							for(int t=0; t < len; t++){
								k ++;
								newData[k] = data[t];
								
								if(t == index){
									k ++;
									newData[k] = text;
								}
							}
							data = newData;
							lastNotNull = new String[data.length+1];
						}else{
							data[index] = text;
						}
					}

					// A row is skipped only when compression is on and all its texts are empty.
					if(!isCompress || !isEmptyLine){
						boolean hasDelimited = false;
						for(int j=0; j < data.length; j++){
							// delimit each valid column
							if(hasDelimited && useDelimiter)
								sb.append(delimiter);
							
							if(useQuoteMark)
								sb.append(quoteMark);
								
							String txt = data[j];
							// An empty slot repeats the last non-empty value of that slot when
							// isRepeat is set; e.g. slots a, empty, c after an earlier "b" in slot
							// 1 give "a,b,c" instead of "a,,c".
							if(txt == null || txt.length() == 0){
								String last = lastNotNull[j];
								if(isRepeat && last != null && last.length() != 0){
									if(useQuoteMark || isCSV){
										last = prepareText(last);
									}
									sb.append(last);
								}
							}else{
								if(useQuoteMark || isCSV){
									txt = prepareText(txt);
								}
								sb.append(txt);
								lastNotNull[j] = data[j];
							}
							if(useQuoteMark)
								sb.append(quoteMark);
							
							hasDelimited = true;
							// Clearing each slot after writing lets the same array serve the next
							// row.
							data[j] = null;
						}
						addLineSeparator(sb);
					}
					isEmptyLine = true;
				}
			}
		}
		long end = System.currentTimeMillis();
		appendTime += end - start;
		return sb.toString();
	}
	
	/**
	 * Places a paragraph text run at its offset position; null text adds nothing.
	 */
	private void writeText(DSParagraphText aPT,int pageHeight,boolean safetyTest){
		String aStr = aPT.getText();
		if(aStr != null){
			Offset offset = (Offset)offsets.peek();
			addElement(aPT.getX() + offset.dx,positionY(aPT,pageHeight) + offset.dy,aPT.getWidth(),aPT.getHeight(),aStr,safetyTest);
		}
	}
	
	/**
	 * A paragraph the cache does not hold as a container is flattened: exportable text children
	 * and text fields are concatenated into one block at the paragraph's position, each field
	 * template counted once.
	 */
	private void writeParagraph(DSParagraph aPara,int pageHeight, boolean safetyTest){
		if(!cache.hasContainer(aPara)){
			List children = aPara.getChildren();
			int size = children.size();
			if(size > 0){
				JRObjectResult aResult = null;
				JRObjectResult text = null;
				int objType = -1;
				
				aResult = null;
				String txtStr = "";
				ArrayList temp = new ArrayList();
				
				for(int i=0; i < size; i++){
					text = (JRObjectResult)children.get(i);
					text = getFactOject(text);
					objType = text.getObjectType();
					
					if(canExportToCSV(text)){
						if(objType == 524291){
							String dsStr = ((DSParagraphText)text).getText();
							if(dsStr != null){
								txtStr += dsStr;
							}
						}else if((objType & 0x100) == 0x100){
							aResult = (DSField)text;
							DSTemplatible template = ((DSField)aResult).getTemplate();
							// temp holds templates already used, so repeated fields of the same
							// template contribute their text only once.
							if(!temp.contains(template)){
								if(isTextField((DSField)aResult)){
									String dsStr = ((DSField)aResult).toString();
									if(dsStr != null){
										txtStr += dsStr;
									}
								}
								temp.add(template);
							}
						}
					}
				}
				temp.clear();
				aResult = null;
				if(txtStr.length() != 0){
					Offset offset = (Offset)offsets.peek();
					addElement(aPara.getX() + offset.dx,positionY(aPara,pageHeight) + offset.dy,aPara.getWidth(),aPara.getHeight(),txtStr,safetyTest);
				}
			}
		}else{
			writeContainer(aPara,pageHeight,safetyTest);
		}
	}
	
	/**
	 * Pushes three nested offsets (table, row, cell) and pops each after its children, so the
	 * stack depth is unchanged on return; logic objects of type 1 are skipped.
	 */
	private void writeTable(DSTableObject aTable,int pageHeight, boolean safetyTest){
        Offset anOffset = offsets.isEmpty() ? new Offset(aTable.getX(),positionY(aTable,pageHeight)) :
				new Offset((Offset)offsets.peek(),aTable.getX(),positionY(aTable,pageHeight));
        offsets.push(anOffset);
        VisibleRowTable tableBean = VisibleRowTable.getInstance(aTable, this.cache, (byte) 3);
        while(tableBean.hasMoreChild()){
			LogicObj logicObj = tableBean.nextChild();
			if(logicObj.getType() != 1){
				LogicRow logicRow = (LogicRow) logicObj;
				anOffset = new Offset((Offset)offsets.peek(), logicRow.getX(), logicRow.getY());
				offsets.push(anOffset);
				while (logicRow.hasMoreChild()) {
					TableCellWrap logicCell = logicRow.nextChild();
					List lst = logicCell.getChildren();
					int size = lst.size();
					if (size > 0) {
						anOffset = new Offset((Offset)offsets.peek(), logicCell.getX(), logicCell.getY()); 
						offsets.push(anOffset);

						for (int i = 0; i < lst.size(); i++){
							// Cell children get pageHeight 0, since their position is already
							// carried by the row and cell offsets.
							writeObject((JRObjectResult)lst.get(i),0,safetyTest);
						}
						offsets.pop();
					}
				}
				offsets.pop();
			}
		}
        offsets.pop();
	}
	
	
	/**
	 * Dispatches by type after the canExportToCSV check; objects whose type has bit 0x20 go
	 * through the switch and never reach the instanceof branches below.
	 */
	private void writeObject(JRObjectResult jro,int pageHeight,boolean safetyTest){
		int type = jro.getObjectType();
		if(canExportToCSV(jro)){
			if((type & 0x20) == 0x20){
				switch(type){
				case 45 :
					writeGroup((DSContainer)jro,pageHeight, safetyTest);
					break;
				case 262179 :
					writeTable((DSTableObject)jro,pageHeight, safetyTest);
					break;
				case 34:
					writeCrossTab((DSCrossTab)jro,pageHeight, safetyTest);
					break;
				case 262178:
					writeParagraph((DSParagraph)jro,pageHeight, safetyTest);										
					break;
				case 262183:
					writeMultiValue((DSMultiValueContainer)jro,pageHeight, safetyTest);
					break;
				default:
					writeContainer((DSContainer)jro,pageHeight, safetyTest);
				}
			}else if((type & 0x100) == 0x100 && ((DSField)jro).getStartLine() != -1){
				writeField((DSField)jro,pageHeight, safetyTest);
			}else if(type == 4096){
				writeTextResult((JRVisiableResult)jro,pageHeight,safetyTest);
			}else if(jro instanceof DSSection){
				//DSSection also in table
				writeSection((DSSection)jro,pageHeight, safetyTest);
			}else if(jro instanceof DSParagraphText){
				writeText((DSParagraphText)jro,pageHeight, safetyTest);
			}else if(jro instanceof DSContainer){
				writeContainer((DSContainer)jro,pageHeight, safetyTest);
			}else{
				// Unhandled objects are only reported in the log and add no text.
				if(JRLog.isAd()){
					JRLog.print("Now, when export to text(CSV) can not treat this object : " + jro
								+ " type is : " + jro.getObjectType());
				}
			}
		}
	}
	
	/**
	 * Passes no field, so only list and drop-down renders produce text here.
	 */
	private void writeMultiValue(DSMultiValueContainer aMultiValue,int pageHeight,boolean safetyTest){
		Render render = aMultiValue.getRender();
		String dispText = getRenderText(render,null);
		
		if(dispText != null){
			Offset offset = (Offset)offsets.peek();
			addElement(aMultiValue.getX() + offset.dx,positionY(aMultiValue, pageHeight) + offset.dy , aMultiValue.getWidth(), aMultiValue.getHeight(), dispText,safetyTest);
		}
	}
	
	/**
	 * Same origin handling as writeContainer, but children are written in forward z-order.
	 */
	private void writeGroup(DSContainer aGroup,int pageHeight, boolean safetyTest){
		int startLine = aGroup.getStartYPos();
		List children = aGroup.getChildren();
		children = zOrder(children);
		int size = children.size();
		
		Offset anOffset = offsets.isEmpty() ? new Offset(aGroup.getX(),positionY(aGroup,pageHeight)) :
			new Offset((Offset)offsets.peek(), aGroup.getX(),positionY(aGroup,pageHeight));
		
		offsets.push(anOffset);
		for(int i=0; i < size; i++){
			writeObject(getFactOject((JRObjectResult)children.get(i)),startLine,safetyTest);
		}
		offsets.pop();
	}
	
	/**
	 * Same pattern as writeGroup: origin pushed, children in forward z-order, origin popped.
	 */
	private void writeCrossTab(DSCrossTab aCT,int pageHeight, boolean safetyTest){
		int startLine = aCT.getStartYPos();
		List children = aCT.getChildren();
		children = zOrder(children);
		int size = children.size();
		
		Offset anOffset = offsets.isEmpty() ? new Offset(aCT.getX(),positionY(aCT,pageHeight)) :
			new Offset((Offset)offsets.peek(),aCT.getX(), positionY(aCT,pageHeight));
		offsets.push(anOffset);
		for(int i=0; i < size; i++){
			writeObject(getFactOject((JRObjectResult)children.get(i)),startLine,safetyTest);
		}
		offsets.pop();
	}
	
	private int getIntProperty(JRObjectResult aResult,String name){
		return CCUtil.getIntPropertyByName(aResult,name);
	}
	
	/**
	 * After the base cleanup, drops the row and slot maps; offsets and positions are left as they
	 * are.
	 */
	protected void free(){
		super.free();
		if(this.lineIndexes != null){
			lineIndexes.clear();
			lineIndexes = null;
		}
		if(pageData != null){
			pageData.clear();
			pageData = null;
		}
	}
}
