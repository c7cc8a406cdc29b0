/*
 * Lays out report pages as plain text on a character grid and writes them to a stream. publish
 * picks the encoding from the first non-null communicator, then exportCommunicator walks each
 * communicator's pages. addPage, addContainer and adjustObject descend through sections, tables,
 * paragraphs, fields and user-defined objects, while offsetStack builds up the enclosing positions
 * in pixels. addBlock and addLine turn leaf text into TextBlocks on the current page's stack and
 * track the narrowest average character width and lowest text height seen. flushBlocks then
 * divides pixel positions by those minima to get rows and columns, overlays the text into line
 * buffers and prints them.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * Each instance supports one export: exportToStream ends by calling free, which nulls the caches
 * that later layout would need.
 */
public class ExportToText extends AbstractExporter {
	/**
	 * Appended by exportToFile when the given name does not already end with it.
	 */
	public static final String EXP = ".txt";

	/**
	 * Used by appendLineBreak only when no TextParameter was given, since applyParameter is what
	 * turns on lineBreakEnabled.
	 */
	private static String lineSeparator =
			System.getProperty("line.separator");

	private boolean windowsLineBreak;

	/**
	 * Set to true by setLineBreakStyle whenever a parameter object exists; windowsLineBreak then
	 * chooses CRLF over LF.
	 */
	private boolean lineBreakEnabled;

	/**
	 * When set, flushBlocks gives empty rows no line break and skips the padding that fills each
	 * page out to its height.
	 */
	private boolean compress;

	private boolean hasHeadFoot = true; //default has headFoot

	private boolean errorLogging; //is trace error information?

	/**
	 * Smallest text height and average character width, in pixels, for the current communicator.
	 * resetState starts them at Integer.MAX_VALUE, addBlock and addLine lower them, toRow and
	 * toColumn may raise them to the fixed sizes, and flushBlocks divides positions by them.
	 */
	private int minRowHeight;

	private int minColWidth; // unit is pixel

	/**
	 * Stays -1 until setResolution gets a positive value or applyCommunicator copies the
	 * communicator's value; toPixels passes it to Unit.convertUnitToPixel.
	 */
	private int resolution = -1;

	/**
	 * Fixed character cell sizes from setCharSize; toRow and toColumn use them only as lower
	 * bounds on the measured minima.
	 */
	private int fixedRowHeight;

	private int fixedColWidth; // unit is pixel

	private String encoding;

	/**
	 * Entries are pixel heights stored as decimal strings, one per laid-out page in page order,
	 * and flushBlocks reads them back by index.
	 */
	private ArrayList pageHeights; // a list of page heights

	private Stack offsetStack; // offsets of the enclosing containers

	/**
	 * Holds one Stack of TextBlocks per laid-out page. Each new page is inserted at index 0, so
	 * elementAt(0) is the page being laid out and pop() in flushBlocks returns the earliest page
	 * first.
	 */
	private Stack blockStacks;

	private PrintWriter writer;

	/**
	 * Keyed by field template; fieldFont stores a font here only when fontChangeCache says
	 * formulas do not alter it.
	 */
	private Map fontCache = new HashMap(); // font cache (template, font)

	private Map fontChangeCache = new HashMap(); // is font changed cache (template, boolean)

	private boolean highPrecision = false;

	private boolean forMail = false;
	
	/**
	 * Shared with VisibleRowTable, and consulted by layoutParagraph to decide whether a
	 * paragraph's children are laid out one by one.
	 */
	private ExportCache cache = new ExportCache(null,"txt");
	/**
	 * Clears the caches after an export and leaves them null, so a second export on the same
	 * instance cannot reuse them.
	 */
	private void free()
	{
		fontChangeCache.clear();
		fontChangeCache=null;
		fontCache.clear();
		fontCache=null;
		pageHeights.clear();
		pageHeights=null;
		fontHeights.clear();
		fontHeights=null;
	}

	/**
	 * Error tracing is decided once here. applyParameter then sets line breaks, head/foot
	 * handling, resolution, character size, compression and mail mode.
	 */
	public ExportToText(Communicator[] communicators,
						TextParameter parameter) {
		_commuList = communicators;
		errorLogging = JRLog.isError(2);
		applyParameter(parameter);
	}

	@Override
	public List exportToFile(String fname) throws ExpException,
			JRStopEngineException {
		checkFilePathExist(fname);
		// A name such as "report" becomes "report.txt"; a name already ending in .txt is kept
		// unchanged.
		fname = fname.endsWith(EXP) ? fname : fname + EXP;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fname);
		} catch (FileNotFoundException e) {
			treatIOException(e, fname, true);
		}
		exportToStream(out);
		try {
			out.close();
		} catch (IOException e) {
			treatIOException(e, fname, true);
		}
		// The returned list holds just the final file name, including any added extension.
		ArrayList list = new ArrayList(1);
		list.add(fname);
		return list;
	}

	@Override
	public void exportToStream(OutputStream out) throws ExpException,
			JRStopEngineException {
		checkOutputStream(out);
		// All output goes through this buffer. publish wraps it in a PrintWriter with the chosen
		// encoding, and the flush here pushes the buffered bytes to out.
		BufferedOutputStream bufOut = new BufferedOutputStream(out);
		try {
			publish(bufOut);
			bufOut.flush();
		} catch (IOException e) {
			treatIOException(e, null, false);
		}
		// Runs after the write has either completed or been handled. It nulls the caches, so this
		// is the last use of the instance's layout state.
		free();
	}

	/**
	 * Pages are numbered from 1; with these defaults every page is laid out.
	 */
	private int startPage=-1;
	private int endPage=Integer.MAX_VALUE;
	/**
	 * Writes the pages of all communicators to the stream as plain text.
	 *
	 * @exception IOException
	 */
	private void publish(BufferedOutputStream bufOut) throws IOException ,ExpException,JRStopEngineException{
		// The first non-null communicator sets resolution and encoding for the whole output,
		// since the writer is created only once.
		_commu = null;
		for (int i = 0; i < _commuList.length && _commu == null; i++) {
			_commu = _commuList[i];
		}
		if (_commu != null) {
			waitCommunicator();
			applyCommunicator(_commu); //To set resolution and encoding
		}

		//start to log
		long timeStart = System.currentTimeMillis();
		boolean isTrace = JRLog.isTrace(5);

		if (isTrace) {
			JRLog.indent("Export to normal text");
			JRLog
					.trace(5, 4402001,
						   new Timestamp(timeStart));
		}
		//to trace error information
		if (errorLogging) {
			JRLog.indent("Export to normal text error element");
		}

		// Mail output forces UTF-8 even when the communicator named another encoding.
		if (forMail) {
			this.encoding = "UTF-8";
		}
		writer = new PrintWriter(new OutputStreamWriter(bufOut,
				this.encoding));
		// Every communicator writes into the same writer in array order; null entries are logged
		// and skipped.
		for (int i = 0; i < _commuList.length; i++) {
			_commu = _commuList[i];
			if (_commu == null) {
				logCommunicatorNullInfo(i);
				continue;
			}
			waitCommunicator();
			exportCommunicator(_commu);
		}
		//end to log
		if (isTrace) {
			long timeEnd = System.currentTimeMillis();
			JRLog.trace(5, 4402002,
						new Timestamp(timeEnd));
			// The reported elapsed time excludes pageTime, the time spent fetching pages from the
			// enumeration.
			JRLog.trace(5, 4402003,
						new Long(timeEnd - timeStart-pageTime));
			JRLog.trace(5, "To String times("+fieldTime+")");
			JRLog.trace(5, "Get font and get string width and height times("+layoutTime+")");
			JRLog.deIndent("Export to normal text");
		}

		if (JRLog.isAd()) {
			JRLog.print("Successed produce the normal text file");
		}
	}

	private long pageTime=0;
	private void exportCommunicator(Communicator commu) throws JRStopEngineException {
		// Per-communicator state: the minima return to Integer.MAX_VALUE and the stacks start
		// empty, so column and row sizes are measured separately for each communicator.
		resetState();
		CommEnumeration enu = new CommEnumeration(commu);
		pageHeights = new ArrayList();
		int pageNum=0;
		while (enu.hasMoreElements()) {
			pageNum++;
			// Skipped pages are still consumed from the enumeration but get no block stack and no
			// pageHeights entry, which keeps the two lists the same length for flushBlocks.
			if (pageNum<startPage) {
				enu.nextElement();
				continue;
			}
			ExportUtil.checkStop(commu);
			// The new page stack goes at index 0, so addBlock and addLine, which write to
			// elementAt(0), target this page.
			blockStacks.insertElementAt(new Stack(), 0);
			long pStart = System.currentTimeMillis();
			DSPage page = (DSPage) enu.nextElement();
			long pEnd = System.currentTimeMillis();
			pageTime+=pEnd-pStart;
			addPage(page);
			// Stops after the page numbered endPage; with the default Integer.MAX_VALUE the
			// enumeration runs out first.
			if (pageNum == endPage) {
				break;
			}
		}

		// Text is written only now, once all pages have set the final minColWidth and minRowHeight
		// used as the grid cell size.
		flushBlocks();
		writer.flush();
		// to trace error information
		if (errorLogging) {
			JRLog.deIndent("Export to normal text error element");
		}
	}

	private void applyCommunicator(Communicator commu) {
		highPrecision = commu.isHighPrecision();
		// A resolution taken from the parameter wins; the communicator's value is used only when
		// none was set.
		if (resolution <= 0) {
			resolution = commu.getResolution();
		}
		this.encoding = commu.getEncoding();
		if (this.encoding == null) {
			this.encoding = "UTF-8";
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5402006);
			}
		}
	}

	private void resetState() {
		minColWidth = Integer.MAX_VALUE;
		minRowHeight = Integer.MAX_VALUE;
		offsetStack = new Stack();
		blockStacks = new Stack();
	}

	/**
	 * Turns the stored pixel blocks into text lines, one page at a time. For each page it takes
	 * the block stack and the page height, shifts each block inside its own box by alignment, and
	 * maps left and top to a column and a row. It then writes the text into that row's buffer,
	 * overwriting characters already there.
	 */
	private void flushBlocks() {
		int rowH = 0;
		int page = 0;
		while (!blockStacks.empty()) {
			Vector blockVs = new Vector();
			Stack blocks = (Stack) blockStacks.pop();
			String pageHeight = (String) pageHeights.get(page++);
			// Page height in rows; for example, 1100 pixels with a minRowHeight of 11 gives 100
			// rows.
			rowH = toRow(Integer.parseInt(pageHeight));
			while (!blocks.empty()) {
				// Blocks were inserted at index 0, so pop returns them in the order they were
				// added, and later blocks overwrite earlier ones where they overlap.
				TextBlock block = (TextBlock) blocks.pop();
				// This is the width the text takes on the grid, while block.width holds the
				// measured pixel width. Example: measured 24 pixels, 3 characters at minColWidth 6
				// gives 18, so a centered block moves right by 3 pixels.
				int bwidth = minColWidth * block.text.length();
				// For the paragraph alignment -1, (-1 - 1) % 3 is -2 in Java, which matches no
				// case and keeps the block left aligned.
				int aIndex = block.alignment < 10 ? (block.alignment - 1) % 3 : 3;
				switch (aIndex) {
					case 1:
						block.left += (block.width - bwidth) / 2;
						break;
					case 2:
						block.left += block.width - bwidth;
						break;
				}
				// The vertical shift compares block.height, the text height, with minRowHeight, so
				// only blocks taller than the smallest row move.
				switch (block.alignment) {
					case 4:
					case 5:
					case 6:
					case 11:
						block.top += (block.height - minRowHeight) / 2;
						break;
					case 7:
					case 8:
					case 9:
					case 12:
						block.top += block.height - minRowHeight;
						break;

				}

				// is valid position?
				block.left = block.left < 0 ? 0 : block.left;
				// Clamping keeps the alignment shifts from producing negative row or column
				// indices.
				block.top = block.top < 0 ? 0 : block.top;

				int xloc = toColumn(block.left);
				int yloc = toRow(block.top);

				// Adds buffers until index yloc exists; with 2 buffers and yloc 4 it adds 3.
				for (int i = yloc - blockVs.size(); i >= 0; i--)
					blockVs.addElement((new StringBuffer()));

				StringBuffer buff = (StringBuffer) blockVs.elementAt(yloc);

				// Pads with spaces up to the block's column.
				for (int i = xloc - buff.length(); i > 0; i--) {
					buff.append(' ');
				}
				// Overwrites characters already in the buffer; the next loop appends the part of
				// the text that lies beyond the buffer's end.
				for (int i = xloc; i < buff.length() && i < xloc + block.text.length(); i++) {
					buff.setCharAt(i, block.text.charAt(i - xloc));
				}

				int bl = buff.length();
				for (int i = bl; i < xloc + block.text.length(); i++) {
					buff.append(block.text.charAt(i - xloc));
				}

			}
			for (int i = 0; i < blockVs.size(); i++) {
				StringBuffer buff = (StringBuffer) blockVs.elementAt(i);

				// With compress, empty rows get no line break and vanish from the output; without
				// it every row ends with a break.
				if (compress && buff.length() > 0 || !compress) {
					appendLineBreak(buff);

				}
                writer.print(buff.toString());
			}

			// Pads the page with rowH - lines + 1 breaks; for example, rowH 60 with 40 written
			// lines adds 21 breaks.
			if (!compress) {
				StringBuffer buff = new StringBuffer();

				for (int i = rowH - blockVs.size(); i >= 0; i--) {
					appendLineBreak(buff);
				}
                writer.print(buff.toString());
			}
		}
	}



	/**
	 * Lays out one page under a zero root offset. Only top-level children whose type has bit 0x200
	 * (handled as sections) or equals 262177 (handled as a body) are descended into; all other
	 * page-level objects are skipped.
	 */
	private void addPage(DSPage page) {
		offsetStack.push(new Offset(0, 0));
		// The height is recorded before layout, so flushBlocks can size the page even when no text
		// lands on it.
		pageHeights.add(String.valueOf(toPixels(page.getPageArea().height)));
		int size = page.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult child = resolveReference(page.getObject(i));
			int type = child.getObjectType();
			if (!shouldExport(child))
				continue;

			if ((type & 0x200) == 512) {
				addContainer((DSSection) child, 0);
			}else
			if (type == 262177) {
				addContainer((DSBody) child, 0);
			}
		}
		offsetStack.pop();
	}

	/**
	 * Pushes an offset for the container's x and its local y (see getLocalY), lays out each child
	 * after resolving references, then pops the offset. Children use the container's start Y
	 * position as their reference in getLocalY.
	 */
	private void addContainer(DSContainer cons, int localY) {
		int containerYStart = cons.getStartYPos();
		List list = null;
		list = cons.getChildren();
		int len = list.size();
		offsetStack.push(new Offset((Offset) offsetStack.peek(),
									toPixels(cons.getX()), toPixels(getLocalY(cons,
									localY))));

		for (int i = 0; i < len; i++) {
			adjustObject(resolveReference((JRObjectResult) list.get(i)), containerYStart);
		}
		offsetStack.pop();
	}

	/**
	 * Dispatches one object by its type code, and the order of the tests matters. Bit 0x20 is
	 * tested first, so tables, paragraphs and other containers carrying it never reach the later
	 * branches. A field (bit 0x100) whose start line is -1 falls through to the remaining tests
	 * and is only logged unless one of them matches.
	 */
	private void adjustObject(JRObjectResult o, int localY) {
		if (!shouldExport(o))
			return;
		int type = o.getObjectType();
		if ((type & 0x20) == 32) {
			if (type == 262179) {
				layoutTable(((DSTableObject) o), localY);
			} else if (type == 262178) {
				layoutParagraph(((DSParagraph) o), localY);
			} else{
				addContainer((DSContainer) o, localY);
			}
		} else if ((type & 0x100) == 256 &&
				((DSField)o).getStartLine()!=-1
				) {
			layoutField((DSField) o, localY);
		} else if (type == 4096) {
			layoutVisibleResult((JRVisiableResult) o, localY);
		} else if ((type & 0x200) == 512) {
			addContainer((DSSection) o, localY);
		} else if (o instanceof DSContainer) {
			addContainer((DSContainer) o, localY);
		} else if (type == 524291) {
			layoutText((DSParagraphText) o, localY);
		} else {
			if (JRLog.isAd()) {
				JRLog.print("now, can not treat this type! Type : " + type
						+ " object is : " + o + " the parent : " + o.getParent());
			}
		}
	}

	/**
	 * Flattens a paragraph into one text block per visual row. addToRows groups paragraph text and
	 * inline fields into rows; each row is sorted by left edge, concatenated and placed at its
	 * first block. Fields whose "position" property is 3 are held back and laid out individually
	 * afterwards.
	 */
	private void layoutParagraph(DSParagraph paragraph, int localY) {
		List list = null;
		list = paragraph.getChildren();
		ArrayList textFields = new ArrayList(2);
		int len = list.size();
		offsetStack.push(new Offset((Offset) offsetStack.peek(),
									toPixels(paragraph.getX()), toPixels(getLocalY(paragraph,
									localY))));
									
		Vector vec = null;
		int startYPos = paragraph.getStartYPos();
		// When the cache holds this paragraph, its children are laid out one by one with
		// adjustObject instead of being merged into rows.
		if(cache.hasContainer(paragraph)){
			Object[] children = list.toArray();
			if (children != null) {
				for (int k = 0; k < children.length; k++) {
					JRObjectResult value = (JRObjectResult) children[k];
					int type = value.getObjectType();
					adjustObject(value, startYPos);
				}
			}
			offsetStack.pop();
			return;
		}

		vec = new Vector();

		for (int i = 0; i < len; i++) {
			JRObjectResult child = (JRObjectResult) list.get(i);
			int type = child.getObjectType();
			if (type == 524291) {
				DSParagraphText text = (DSParagraphText) child;
				// y and height go into addToRows as pixels, while x stays in report units; the
				// first-block conversion below relies on that.
				int ly = toPixels(getLocalY(text, startYPos));
				int tHeight = toPixels(text.getHeight());
				addToRows(text.getX(), ly, tHeight, text.getText(), vec);
			} else if ((type & 0x100) == 256) {
				DSField field = (DSField) child;
				if (field.getStartLine() != 0 || (!hasText(field)))
					continue;

				// fields with position 3 are laid out after the paragraph text
				if(CCUtil.getIntPropertyByName(field,"position") == 3){
					textFields.add(field);
				}else{
					int ly = toPixels(getLocalY(field,startYPos));
					int tHeight = toPixels(field.getHeight());
					addToRows(field.getX(), ly, tHeight,field.toString(), vec);
				}
			}
		}

		Offset off = (Offset) offsetStack.peek();
		int x = 0; //start pixs to write
		int y = 0; //start pixs to write
		int width = toPixels(paragraph.getWidth());
		int height = 0;

		for (int i = 0; i < vec.size(); i++) {
			Vector v = (Vector) vec.get(i);
			Vector v1 = new Vector(v.size());

			for (int j = 0; j < v.size(); j++) {
				TextBlock block = (TextBlock) v.get(j);
				// Insertion sort by left edge. A block whose left equals an existing one goes
				// after it, so equal positions keep their arrival order.
				if (v1.isEmpty()) {
					v1.add(block);
				} else {
					int k = 0;
					for (; k < v1.size(); k++) {
						if (block.left < ((TextBlock) v1.get(k)).left) {
							break;
						}
					}

					if (k < v1.size()) {
						v1.insertElementAt(block, k);
					} else {
						v1.add(block);
					}
				}
			}
			String txt = "";
			for (int j = 0; j < v1.size(); j++) {
				if (j == 0) {
					TextBlock b = (TextBlock) v1.get(j);
					// Only the first block's x passes through toPixels here. Its y and height are
					// already pixels, as given to addToRows.
					x = toPixels(b.left);
					y = b.top;
					height = b.height;
				}
				txt += ((TextBlock) v1.get(j)).text;
			}
			x += off.dx;
			y += off.dy;
            if(txt.length()==0)
                continue;
			// The paragraph width is passed as both box width and text width, so addBlock applies
			// no horizontal shift, and alignment -1 leaves y unchanged. minColWidth may drop to
			// width divided by row length; for example, 300 pixels over 50 characters gives 6.
			addBlock(x, y, width, height, txt, width, height, -1);
		}

		//process text
		for (int i = 0; i < textFields.size(); i++) {
			// Deferred fields are placed from their own coordinates and are skipped when their
			// start line is -1.
			DSField field=(DSField)textFields.get(i);
			if(field.getStartLine() != -1)
				layoutField(field, startYPos);
		}

		offsetStack.pop();
	}

	/**
	 * Adds a piece of text to vec, a list of rows kept in order of each row's first top. A piece
	 * joins a row when its top equals the row's, or lies within half its own height of it while
	 * still above the row's bottom; otherwise it starts a new row at the front, at the end, or
	 * between two rows. Example with height 10 and a first row at top 100: y 97 joins that row,
	 * while y 90 starts a new row before it.
	 */
	private void addToRows(int x, int y, int height, String txt, Vector vec) {
		boolean exists = false;
		Vector block = new Vector();
		Vector newBlock = new Vector();
		Vector oBlock = new Vector();

		if (vec.isEmpty()) {
			block = new Vector();
			block.addElement(new TextBlock(x, y, height, txt));
			vec.addElement(block);
			return;
		} else {
			// exists stays true only while the piece has not been placed.
			exists = true;

			for (int i = 0; i < vec.size(); i++) {
				block = (Vector) vec.get(i);
				TextBlock tb = (TextBlock) block.get(0);
				if (y == tb.top) {
					block.addElement(new TextBlock(x, y, height, txt));
					exists = false;
					break;
				}

				if (y >= tb.top - height / 2
						&& y < tb.top + height / 2) {
					if (tb.top + tb.height > y) {
						block.addElement(new TextBlock(x, y, height, txt));
						exists = false;
						break;
					}
				}

				newBlock = new Vector();
				newBlock.addElement(new TextBlock(x, y, height, txt));
				if (i == 0 && y <= tb.top - height / 2) { //first and (y < tb.top)
					vec.insertElementAt(newBlock, 0);
					exists = false;
					break;
				}
				if(i == vec.size()-1
				   && (y > tb.top + height / 2 ||
					   y >= tb.top+tb.height)
				   ){ //last > bottom
					vec.addElement(newBlock);
					exists = false;
					break;
				}

				if (i > 0 && y > ((TextBlock)((Vector)vec.elementAt(i-1)).elementAt(0)).top+height/2 && y <= tb.top - height / 2) { //> last row and < first row
					vec.insertElementAt(newBlock, i);
					exists = false;
					break;
				}
			}

			// Fallback: the piece becomes a new row before the first row whose top is greater than
			// y.
			if(exists){
				for(int j=0;j<vec.size();j++){
					if(((TextBlock)((Vector)vec.elementAt(j)).elementAt(0)).top>y){
						newBlock = new Vector();
						newBlock.addElement(new TextBlock(x, y, height, txt));
						vec.insertElementAt(newBlock,j);
						break;
					}
				}
			}
		}
	}

	/**
	 * Walks the table through VisibleRowTable, pushing nested offsets for the table, each row and
	 * each cell before laying out the cell's children. Only LogicRow children (type 0) produce
	 * output; other child kinds are passed over. Cell children get the table's localY and are not
	 * passed through resolveReference.
	 */
	private void layoutTable(DSTableObject obj, int localY) {
		VisibleRowTable table = VisibleRowTable.getInstance(obj,cache,(byte) 2);
		offsetStack.push(new Offset((Offset) offsetStack.peek(),
									toPixels(obj.getX()),
									toPixels(getLocalY(obj, localY))));

		while (table.hasMoreChild()) {
			LogicObj child = table.nextChild();
			if(child.getType()==0){
				LogicRow row = (LogicRow) child;
				offsetStack.push(new Offset((Offset) offsetStack.peek(),
											toPixels(row.getX()),toPixels(row.getY())));
				while(row.hasMoreChild()){
					TableCellWrap cell = (TableCellWrap)row.nextChild();
					offsetStack.push(new Offset((Offset) offsetStack.peek(),
												toPixels(cell.getX()),toPixels(cell.getY())));
					List list = cell.getChildren();
					int len = list.size();
					for (int i = 0; i < len; i++) {
						adjustObject((JRObjectResult) list.get(i), localY);
					}
					offsetStack.pop();
				}
				offsetStack.pop();
			}else if(child.getType()==1){
			}
		}

		offsetStack.pop();
	}

	/**
	 * Lays out a row's children under an offset for the row, with the row's start Y position as
	 * their reference.
	 */
	private void layoutRow(DSTableRow row, int localY) {
		offsetStack.push(new Offset((Offset) offsetStack.peek(), toPixels(row.getX()),
								  toPixels(getLocalY(row, localY))));
		List list = row.getChildren();
		int len = list.size();
		int startYPos = row.getStartYPos();
		for (int i = 0; i < len; i++) {
			adjustObject((JRObjectResult) list.get(i), startYPos);
		}
		offsetStack.pop();
	}

	/**
	 * Places standalone paragraph text at its position plus its own text offset, with alignment
	 * -1, so addBlock keeps it at the top left of its box. The measured width and height come from
	 * a font built from the text's FontFace, Bold, Italic and FontSize properties.
	 */
	private void layoutText(DSParagraphText text, int localY) {
		Offset off = (Offset) offsetStack.peek();
		int x = toPixels(text.getX() + text.getTextX()) + off.dx;
		int y = toPixels(text.getTextY() + text.getY()) + off.dy;
		int width = toPixels(text.getWidth());
		int height = toPixels(text.getHeight());
		String str = text.getText();
		Font font;
		String family = getTrimmedString(text, "FontFace");
		int fStyle = 0;
		if (getBoolFlag(text, "Bold"))
			fStyle |= Font.BOLD;
		if (getBoolFlag(text, "Italic"))
			fStyle |= Font.ITALIC;
		int fSize = getNumberProp(text, "FontSize");
		fSize = toPixels(fSize);
		font = FontSets.getFont(family, fStyle, fSize);
		int chw = TextBreaker.charsWidth(str, font, highPrecision);
		int chh = (int) (TextBreaker.charsHeight(str, font, highPrecision) + 0.5);
		addBlock(x, y, width, height, str, chw, chh, -1);
	}

	/**
	 * Returns the renderType property as an int, or 0 when the field has none.
	 */
	protected int getRenderType(DSField field) {
		Propertiable p = field.getPropertyByName("renderType");
		if(p != null)
			return ((Integer)p.getObject()).intValue();
		else
			return 0;
	}

	/**
	 * To see whether the field have text
	 * @param field DSField
	 * @return boolean
	 */
	private boolean hasText(DSField field) {
		if(field.toString()!=null){
			return true;
		}
		else{
			return false;
		}
	}

	private long fieldTime=0;
	private long layoutTime=0;
	/**
	 * Turns a field into one or more text blocks, choosing one of four paths after measuring the
	 * font. A text-object field is clipped into one block. A field with line break positions emits
	 * its own line range through addLine, justifying lines where required. A field of type 260
	 * whose FieldType is 14 emits one block per comma-ended part, and anything else becomes a
	 * single block.
	 */
	private void layoutField(DSField field, int localY) {
		long timeStart = System.currentTimeMillis();
		String str = field.toString();
		long timeEnd = System.currentTimeMillis();
		fieldTime+=timeEnd-timeStart;
		if (str.length() == 0) {
			return;
		}

		Offset off = (Offset) offsetStack.peek();

		// **** start to get font
		long timeStart1 = System.currentTimeMillis();
		Font font = fieldFont(field);
		int x = toPixels(field.getX()) + off.dx;
		int y = toPixels(getLocalY(field, localY)) + off.dy;
		int width = toPixels(field.getWidth());
		int height = toPixels(field.getHeight());
		int alignment = alignmentCode(field);
		// **** end to get font
		// **** start to getChh

		int chh;
		// Text height is cached per Font from the first string measured with it, so later fields
		// with that font reuse that height without measuring their own text.
		Integer cHeight = (Integer)fontHeights.get(font);
		if(cHeight==null){
			chh = (int) (TextBreaker.charsHeight(str, font, highPrecision) + 0.5);
			cHeight = new Integer(chh);
			fontHeights.put(font,cHeight);
		}else{
			chh = cHeight.intValue();
		}
		long timeEnd1 = System.currentTimeMillis();
		layoutTime+=timeEnd1-timeStart1;
		// **** end to getChh

		if (chh <= 0)
			return;

		int hAlign=0;
		int w=0;

		int aIndex = alignIndex(alignment);

		// Example: a 6-pixel box with 14-pixel text becomes 14 high; otherwise addBlock would drop
		// it because 6 - 14/2 is not positive.
		if (height < chh)
			height = chh; // make room for at least one line

		//get HorizontalAlignment
		hAlign = fieldAlignment(field);

			if (field.isTextobjFieldable()) {
				str = TextBreaker.clipString(str, font, aIndex,
						width, highPrecision);
				if(hAlign==0)
					w = width;
				else
					w = TextBreaker.charsWidth(str, font, highPrecision);
				addBlock(x, y, width, height, str, w, chh, alignment);

			} else {
				int[][] lineBreakPos = field.getLineBreakPos();

				if (lineBreakPos != null) { // output only the lines of this field part
					str = Painter.adjustString(str);

					int start = field.getStartLine();
					int end = field.getEndLine();
					int endLoc = Math.min(lineBreakPos.length - 1, end);
					endLoc = endLoc < 0 ? 0 : endLoc; // check validity of endLoc
					if (start < 0 && end < 0) { // no line range defined
						endLoc = 1;
					}
					start = start < 0 ? 0 : start; // check validity of start
					int totalline = endLoc - start + 1;

					for (int i = start; i <= endLoc; i++) {
						String lineStr ="";
						try{
							if (str != null && str.length() != 0) {
								// Each entry holds a start offset and a length; a line reaching
								// past the text is cut at the text's end.
								if (lineBreakPos[i][1] + lineBreakPos[i][0] < str.length()) {
									lineStr = str.substring(lineBreakPos[i][0],
									                          lineBreakPos[i][0] + lineBreakPos[i][1]);
								} else {
									lineStr = str.substring(lineBreakPos[i][0], str.length());
								}
							}
						}catch(Exception e){ // the line breaking positions may be wrong
							// Any failure while taking the substring skips just this line, after
							// tracing it and notifying each listener.
							if(JRLog.isTrace(5)){
								JRLog.trace(5,e);
							}
							if(listeners!=null){
								for(int m=0;m<listeners.length;m++)
									listeners[m].noteError(Thread.currentThread(),e,0,"");
							}
							continue;
						}


						// cflag is 1 only when the raw start and end lines are equal, which
						// disables justification for one-line parts.
						int cflag = start == end ? 1 : 0; //only one line

						w = TextBreaker.charsWidth(lineStr, font, highPrecision);
						// Justify alignments are 10 to 12. A line is stretched only if it has
						// non-space content and is not the last line of the range. Trailing and
						// then leading spaces are removed; if a space remains inside,
						// adjustJustifyString is called with the number of blank widths still
						// missing until the line comes within one blank of the box width.
						if(cflag == 0 && alignment>9)												 {
							int strLen = lineStr.length();
							boolean blankFlag = true;
							char[] lineChars = lineStr.toCharArray();
							for (int k = 0; blankFlag && k < lineChars.length; k++) {
								blankFlag = lineChars[k] == ' '
										|| lineChars[k] == '\n';
							}

							if(i==endLoc){ // last line
								blankFlag = true; // last line is not justified
							}
							if (!blankFlag) {
								while((strLen = lineStr.length()) > 0 && lineStr.charAt(strLen-1)==' '){
                                    lineStr = lineStr.substring(0,lineStr.length()-1);
								}
								while(strLen > 0 && lineStr.charAt(0)==' '){
									lineStr = lineStr.substring(1);
									strLen = lineStr.length();
								}
								int numSpace = lineStr.indexOf(' ');
								if(numSpace > 0 && numSpace<lineStr.length()-1){
									int wBlank =
												 TextBreaker.charsWidth(" ", font, highPrecision);
									int lineWidth;
									while((lineWidth=TextBreaker.charsWidth(lineStr, font, highPrecision)) < width - wBlank){
										lineStr = Painter.adjustJustifyString(lineStr, (width - lineWidth) / wBlank);
									}
								}
								// The block width is re-measured after stretching.
								w = TextBreaker.charsWidth(lineStr, font, highPrecision);
							}
						}
						addLine(x, y, width, height, lineStr, w, chh, alignment,totalline, i - start);
					}
				}else
				if (field.getObjectType()==260 &&
					getIntProp(field, "FieldType") ==
					14) {
					// one line per comma separated part
					int preIndex = 1;
					int loc = -1;
					// Each part keeps its trailing comma. y advances one chh after each part and
					// one more before every part but the first, so for "a,b,c" with chh 10 the
					// parts "a,", "b," and "c" land at offsets 0, 20 and 40.
					while ((loc = str.indexOf(44)) != -1) {

						if (preIndex == 0)
							y += chh;
						else
							preIndex = 0;
						String part = TextBreaker.clipString(str.substring(0, ++loc), font, aIndex,
								width, highPrecision);
						w = TextBreaker.charsWidth(part, font, highPrecision);
						addBlock(x, y, width, chh, part, w, chh, alignment);
						str = str.substring(loc);
						y += chh;
					}
					if (str.length() > 0) {
						if (preIndex == 0)
							y += chh;
						str = TextBreaker.clipString(str, font, aIndex,
								width, highPrecision);
						if(hAlign==0)
							w = width;
						else
							w = TextBreaker.charsWidth(str, font, highPrecision);
						// With no comma, preIndex is still 1 and the single block gets the full
						// field height; after commas, the last part gets one line of height.
						addBlock(x, y, width, preIndex == 1
								 ? height : chh, str, w, chh, alignment);
					}
				} else {
					// Only type 257 is clipped here. With a non-zero horizontal alignment, text
					// wider than the box widens the box to the text instead.
					if(field.getObjectType() == 257)
						str = TextBreaker.clipString(str, font, aIndex, width, highPrecision);
					if(hAlign==0)
						w = width;
					else{
						w = TextBreaker.charsWidth(str, font, highPrecision);
						if(w > width) width=w; // widen to fit the text
					}
					addBlock(x, y, width, height, str, w, chh, alignment);

				}
			}

	}
	/**
	 * Obtain the text horizontal align style.
	 * @param field DSField
	 * @return int
	 */
	private int fieldAlignment(DSField field) {
		return CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
	}

	// horizontal index: 0 left, 1 center, 2 right, 3 justify
	private int alignIndex(int alignment) {
		return alignment < 10 ? (alignment - 1) % 3 : 3;
	}

	private void addLine(int x, int y, int width, int height,
						 String str, int w, int chh, int alignment,int totalline,int line) {
		if (str.length() <= 0) {
			return;
		}
		int currH = chh - height;
		if (currH > 0 && currH < height / 2) {
			chh = height;
		} else {
			int yShift = 0;
			switch (alignment) {
				case 4: // middle left
				case 5: // middle center
				case 6: // middle right
				case 11:
					yShift = (height - chh*totalline) / 2;
					break;
				case 7: // bottom left
				case 8: // bottom center
				case 9: // bottom right
				case 12:
					yShift = height - chh*totalline;

			}
			y += yShift+chh*line;
		}

		int aIndex = alignment < 10 ? (alignment - 1) % 3 : 3;
		switch (aIndex) {
			case 1:
				x += (width - w) / 2;
				break;
			case 2:
				x += width - w;

		}
		int bwidth = w;
		int bheight = chh;

		// Average character width of this line; for example, 40 pixels over 5 characters lowers
		// minColWidth to 8 if it was larger.
		int avgChw = bwidth / str.length();
		minColWidth = avgChw < minColWidth ? avgChw : minColWidth;
		minRowHeight = chh < minRowHeight ? chh : minRowHeight;

		((Stack) blockStacks.elementAt(0)).insertElementAt(new TextBlock(x, y, bwidth,
				bheight, alignment, str, remainingHeight), 0);
	}

	/**
	 * Builds a field's font from FontFace, Bold, Italic and FontSize (converted to pixels) and
	 * caches it by template. Whether a template's font may be cached is decided once and kept in
	 * fontChangeCache. It is false when a formula can change FontFace, Bold or Italic, in which
	 * case the font is rebuilt for every field.
	 */
	private Font fieldFont(DSField field) {
		DSTemplatible field_template = field.getTemplate();

		Font font = (Font) fontCache.get(field_template);
		if (font == null) { // if not exists in cache
			boolean cacheable = true; // false if the font is changed by formulas

			String family = getStringProp(field, "FontFace");
			int fStyle = 0;
			if (getBoolProp(field, "Bold"))
				fStyle |= Font.BOLD;
			if (getBoolProp(field, "Italic"))
				fStyle |= Font.ITALIC;
			int fSize = getIntProp(field, "FontSize");
			//pixels
			fSize = toPixels(fSize);

			font = FontSets.getFont(family, fStyle, fSize);

			if (fontChangeCache.containsKey(field_template))
				cacheable = ( (Boolean) fontChangeCache.get(field_template)).
							booleanValue();
			else {
				if (CCUtil.isChangeByFormularProperty(field, "FontFace") ||
					CCUtil.isChangeByFormularProperty(field, "Bold") ||
					CCUtil.isChangeByFormularProperty(field, "Italic"))
					cacheable = false; // can't cache.
				fontChangeCache.put(field_template, new Boolean(cacheable));
			}
			if (cacheable)
				fontCache.put(field_template, font);
		}

		return font;
	}

	/**
	 * Places a single block inside its box and stores it on the current page. chh is first clamped
	 * to height when it overshoots by less than half. Blocks with empty text, or whose box is not
	 * taller than half the text height, are dropped: for example, height 6 with chh 14 gives 6 - 7
	 * = -1, so nothing is added.
	 */
	private void addBlock(int x, int y, int width, int height,
						  String str, int w, int chh, int alignment) {
		int currH = chh - height;
		if (currH > 0 && currH < height / 2) {
			chh = height;
		}

		if (str.length() > 0 && height - chh / 2 > 0) { //neglect the error value.
			int aIndex = alignment < 10 ? (alignment - 1) % 3 : 3;
			switch (aIndex) {
				case 1:
					x += (width - w) / 2;
					break;
				case 2:
					x += width - w;

			}
			int bwidth = w;
			int bheight = chh;
			switch (alignment) {
				case 4: // middle left
				case 5: // middle center
				case 6: // middle right
				case 11:
					y += (height - chh) / 2;
					break;
				case 7: // bottom left
				case 8: // bottom center
				case 9: // bottom right
				case 12:
					y += height - chh;
			}
			// Lowers the column and row minima that flushBlocks later uses as the grid cell size.
			int avgChw = bwidth / str.length();
			minColWidth = avgChw < minColWidth ? avgChw : minColWidth;
			minRowHeight = chh < minRowHeight ? chh : minRowHeight;

			((Stack) blockStacks.elementAt(0)).insertElementAt(new TextBlock(x, y,
					bwidth, bheight, alignment, str, remainingHeight), 0);
		}
	}
	/**
	 * Text height per Font, filled by layoutField.
	 */
	private Hashtable fontHeights = new Hashtable();
	/**
	 * Handles user-defined objects. A renderer class named by the UDORenderName property is loaded
	 * and instantiated; if that fails, nothing is output. TextGeneratable objects become one
	 * clipped block built from their FontFace, Bold, Italic, FontSize and Alignment properties.
	 * Hyperlink results place each of several lines with addLine, or clip a single line into one
	 * block.
	 */
	private void layoutVisibleResult(JRVisiableResult labelResult, int parentYPos) {
		JRObjectRender design = null;
		boolean UDOisGeneratable = labelResult instanceof TextGeneratable;

		try {
			design = (JRObjectRender)
					 DynamicClassManager .getInstance().
					 getClass( (String) labelResult.
							  getPropertyByName("UDORenderName").getObject()).
					 newInstance();
		} catch (Exception ez) {
			design = null;
		}

		if (design != null) {
			design.setProperty(labelResult);
			if(UDOisGeneratable) {
				String str = ((TextGeneratable) labelResult).toText();
				if (str == null || str.length() == 0) {
					return;
				}
				Offset off = (Offset) offsetStack.peek();
				int x = toPixels(labelResult.getX()) + off.dx;
				int y = toPixels(getLocalY(labelResult, parentYPos)) + off.dy;
				int width = toPixels(labelResult.getWidth());
				int height = toPixels(labelResult.getHeight());
				Font font;
				String family = (String) labelResult.getPropertyByName("FontFace").
						getObject();
				int fStyle = 0;
				if (((Boolean) labelResult.getPropertyByName("Bold").getObject()).
					booleanValue())
					fStyle |= Font.BOLD;
				if (((Boolean) labelResult.getPropertyByName("Italic").getObject()).
					booleanValue())
					fStyle |= Font.ITALIC;
				int fSize = ( (Integer) labelResult.getPropertyByName("FontSize").
							 getObject()).intValue();
				//pixels
				fSize = toPixels(fSize);

				int alignment = ( (Integer) labelResult.getPropertyByName(
						"Alignment").getObject()).intValue();

				font = FontSets.getFont(family, fStyle, fSize);
				boolean textFont = font instanceof JFont;
				int chw = TextBreaker.charsWidth(str, font, highPrecision);
				int chh = (int) (TextBreaker.charsHeight(str, font, highPrecision) + 0.5);
				// Clipped to the box width using the horizontal index from alignIndex, then
				// re-measured so the block width matches the clipped text.
				str = TextBreaker.clipString(str, font, alignIndex(alignment), width, highPrecision);
				chw = TextBreaker.charsWidth(str, font, highPrecision);
				addBlock(x, y, width, height, str, chw, chh, alignment);

			}
			else if (labelResult instanceof JHyperLinkRslt) {
				java.util.List lines = ((JHyperLinkRslt) labelResult).getLines();
				Offset off = (Offset) offsetStack.peek();
				int x = toPixels(labelResult.getX()) + off.dx;
				int y = toPixels(getLocalY(labelResult, parentYPos)) + off.dy;
				int width = toPixels(labelResult.getWidth());
				int height = toPixels(labelResult.getHeight());
				if (lines == null || lines.size() == 0) { // skip an empty hyperlink
					return;
				}

				Font font;
				// Hyperlink results are read with lower-case property names, unlike the branch
				// above.
				String family = (String) labelResult.getPropertyByName("fontFace").
						getObject();
				int fStyle = 0;
				if (((Boolean) labelResult.getPropertyByName("fontBold").getObject()).
					booleanValue()) {
					fStyle |= Font.BOLD;
				}
				if (((Boolean) labelResult.getPropertyByName("fontItalic").getObject()).
					booleanValue()) {
					fStyle |= Font.ITALIC;
				}
				int fSize = ( (Integer) labelResult.getPropertyByName("fontSize").
							 getObject()).intValue();
				//pixels
				fSize = toPixels(fSize);

				int alignment = alignmentCode(labelResult);

				font = FontSets.getFont(family, fStyle, fSize);
				int totalLines = lines.size();
				int aIndex = alignIndex(alignment);
				// When there are several lines they are not clipped; a single line is clipped to
				// the width.
				if(totalLines>1)
					for(int i=0;i<totalLines;i++){
						String str = ((JHyperlinkLineInfo)lines.get(i)).getLine();
						int chw = TextBreaker.charsWidth(str, font, highPrecision);
						int chh = (int) (TextBreaker.charsHeight(str, font, highPrecision) +
									 0.5);
						addLine(x, y, width, height, str, chw, chh, alignment,totalLines,i);
					}
				else {
					String str = TextBreaker.clipString( ( (JHyperlinkLineInfo)lines.get(0)).getLine(),font,aIndex,width,highPrecision);
					int chw = TextBreaker.charsWidth(str, font, highPrecision);
					int chh = (int) (TextBreaker.charsHeight(str, font, highPrecision) +
									 0.5);
					addBlock(x, y, width, height, str, chw, chh, alignment);
				}
			}
		}
	}

	/**
	 * Combines the horizontal property (0 left, 1 right, 2 center, any other justify) and the
	 * vertical one (1 top, 0 middle, any other bottom) into one code. Codes 1-3 are top, 4-6
	 * middle and 7-9 bottom, each ordered left, center, right, and 10-12 are justified top, middle
	 * and bottom. Example: horizontal 1 and vertical 2 give 9.
	 */
	private int alignmentCode(JRVisiableResult o) {
		int hAlignment = CCUtil.getIntPropertyByName(o, "HorizontalAlignment");
		int vAlignment = CCUtil.getIntPropertyByName(o, "VerticalAlignment");
		int alignment = 5;
		switch (hAlignment) {
			case 0: //left
				if (vAlignment == 1) {
					alignment = 1; //top left
				} else if (vAlignment == 0) {
					alignment = 4; // middle left
				} else {
					alignment = 7; //bottom left
				}
				break;
			case 1: //right
				if (vAlignment == 1) {
					alignment = 3; //top right
				} else if (vAlignment == 0) {
					alignment = 6; //middle right
				} else {
					alignment = 9; //bottom right
				}
				break;
			case 2: //center
				if (vAlignment == 1) {
					alignment = 2; //top center
				} else if (vAlignment == 0) {
					alignment = 5; //middle center
				} else {
					alignment = 8; //bottom center
				}
				break;
			default: //justify
				if (vAlignment == 1) {
					alignment = 10; //top justify
				} else if (vAlignment == 0) {
					alignment = 11; //middle justify
				} else {
					alignment = 12; //bottom justify
				}
				break;

		}
		return alignment;
	}

	/**
	 * Returns an object's y relative to its parent's start. Page children and tables keep their
	 * own y, and objects with start Y position 0 are offset by yloc. A continuing section
	 * (non-zero start Y) inside a parent of type 45, or of type 33 with Embedded set, gets its y
	 * minus the subreport's start Y, not below 0; every other continuing object gets 0.
	 */
	private int getLocalY(JRVisiableResult obj, int yloc) {
		int localY=0;
		if (obj.getParent() instanceof DSPage) {
			return obj.getY();
		} else{
			if(obj instanceof DSTable){
				localY=obj.getY();
			}else if (obj.getStartYPos() == 0) {
				localY = obj.getY() - yloc;
			} else if (obj instanceof DSSection) {
    			int yOff = 0;
        		if (obj.getStartYPos() != 0) {
        		    int ref = 0;
        		    if(obj instanceof DSSection){
        		        DSSection sect = (DSSection)obj;
        		        JRObjectResult parent = (JRObjectResult)sect.getParent();
        		        if(parent.getObjectType() == 45 ||
        		           (parent.getObjectType() == 33 &&
        		            CCUtil.getBooleanPropertyByName(obj,"Embedded"))){
        		            DSSubReport sub = (DSSubReport)parent;
        		            ref = Math.max(0,sect.getY() - sub.getStartYPos());
        		        }
        		    }
        			if (ref > 0) {
        				yOff = ref;
        			}
        		}
        		localY = yOff;
            }
		}
		return localY;
	}

	/**
	 * An object is not visible when its Invisible property is set. Objects of type 262178 count as
	 * visible whatever their size; any other object with zero or negative width or height is
	 * hidden, and at error level 3 its type and size are traced.
	 */
	private boolean isVisible(JRObjectResult obj) {
		boolean isVisible = !getBoolProp(obj, "Invisible");
		if (isVisible) {
            if(obj.getObjectType()==262178){
                isVisible = true;
            }else if (((JRVisiableResult) obj).getWidth() <= 0 || ((JRVisiableResult) obj).getHeight() <= 0) {
				if (JRLog.isError(3)) {
					JRLog.trace(3, 2402104
								, String.valueOf( ( (JRVisiableResult) obj).getObjectType()));
					JRLog.trace(3, 2402105, ( (JRVisiableResult) obj).getWidth()
								+ "*" + ( (JRVisiableResult) obj).getHeight());
				}
				isVisible = false;
			}
		}
		return isVisible;
	}

	/**
	 * Follows reference objects (type 8192) through getRefData until it reaches a non-reference
	 * result.
	 */
	private JRObjectResult resolveReference(JRObjectResult object) {
		JRObjectResult result = object;
		int type = result.getObjectType();
		while (type == 8192) {
			result = ( (DSReference) result).getRefData();
			type = result.getObjectType();
		}
		return result;
	}

	/**
	 * With a parameter present the break is CRLF or LF as chosen; without one the platform line
	 * separator is used.
	 */
	private void appendLineBreak(StringBuffer buff) {
		if (lineBreakEnabled) {
			if (windowsLineBreak) {
                buff.append("\r\n");
			} else {
                buff.append("\n");
			}
		}else
		    buff.append(lineSeparator);
	}

	/**
	 * Decides whether an object is laid out. Only JRVisiableResult objects qualify; a fixed list
	 * of types is always excluded, then visibility is checked. Subreport types 33, 37 and 45 are
	 * excluded when in error, and types 264 and 262183 always. The two groups of section types
	 * below export only when hasHeadFoot is on; when it is off, the first group also subtracts its
	 * pixel height from remainingHeight.
	 */
	private boolean shouldExport(JRObjectResult object) {
		int type;
		boolean shouldExport = object instanceof JRVisiableResult;
		if (shouldExport) {
			type = object.getObjectType(); //filtered types
			if (type == 40 ||
				type == 128 ||
				type == 71 ||
				type == 65540 ||
				type == 65541 ||
				type == 33554465 ||
				type == 65542) {
				return false;
			}
			shouldExport = isVisible(object);

			if (shouldExport) {
				switch (type) {
					case 33:
					case 37:
					case 45:
						return !((DSSubReport) object).isError();
					case 264:
						return false;
					case 513:
					case 514:
					case 515:
					case 2561:
					case 2563:
						if (!hasHeadFoot) {
							DSContainer cont = (DSContainer) object;
							remainingHeight -= toPixels(cont.getHeight());
						}
						break;
					case 516:
					case 517:
					case 518:
					case 2562:
					case 2564:
						break;
					case 262183:
						return false;
					default:
						return shouldExport;
				}
				// these sections follow the head/foot setting
				shouldExport = hasHeadFoot;
			}
		}
		return shouldExport;
	}

	/**
	 * Converts a vertical pixel position to a row index.
	 * @param dy int
	 * @return int
	 */

	private int toRow(int dy) {
        // With a fixed character height, minRowHeight is raised to it, which also changes later
        // vertical alignment in flushBlocks. Example: dy 95 with minRowHeight 12 gives round(7.92)
        // = 8.
        if(fixedCharSize){ //if have set character height
		  if (fixedRowHeight > minRowHeight) {	minRowHeight=fixedRowHeight; }
        }
		return Math.round( (float) dy / minRowHeight);
	}
	/**
	 * Converts a horizontal pixel position to a column index.
	 * @param dx int
	 * @return int
	 */
	private int toColumn(int dx) {
        // In mail mode the column width is raised to the fixed width if that is larger. When
        // minColWidth is below 1 (an average width rounded down to 0), pixels are used directly as
        // columns. Example: dx 100 with minColWidth 7 gives round(14.29) = 14.
        if(mailMode) {
            if (fixedColWidth > minColWidth) { minColWidth = fixedColWidth; }
        }
		if (minColWidth < 1) {
			return dx;
		}
		return Math.round( (float) dx / minColWidth);
	}

	/**
	 * Without a parameter object, line breaks, resolution and character sizes keep their defaults,
	 * so appendLineBreak falls back to the platform separator.
	 */
	private void applyParameter(TextParameter param) {
		if (param != null) {
			setLineBreakStyle(param.isForWinExport());
			hasHeadFoot = param.isHasHeadFoot();
			setResolution(param.getResolution());
			setCharSize(param.getUDCHWidth(), param.getUDCHHeight());
			compress = param.isCompress();
			this.forMail = param.IsForMail();
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters");
				JRLog.trace(5, 5402001, param.isHasHeadFoot() + "");
				JRLog.trace(5, 5402002, param.isForWinExport() + "");
				JRLog.trace(5, 5402003, param.getResolution() + "");
				JRLog.trace(5, 5402004, param.getUDCHWidth() + "" +
							"*" + param.getUDCHHeight() + "");
				JRLog.trace(5, 5402005, param.isCompress() + "");
				JRLog.deIndent("normal text parameters");
			}
		} else if (JRLog.isTrace(5)) {
			JRLog.indent("normal text parameters, it use default parameter");
			JRLog.deIndent("normal text parameters, it use default parameter");
		}
	}

	private void setLineBreakStyle(boolean windows) { // windows / MAC or UNIX
		windowsLineBreak = windows;
		lineBreakEnabled = true;
	}

	private static final int ADD_FLAG = 1;
	private static final int ADD_ELEMENT_FLAG = 2;

	/**
	 * Three combinations are accepted. A negative width with a positive height fixes the row
	 * height, and a positive width with a negative height fixes the column width and turns on mail
	 * mode. Both positive with a width below 11 fix both; any other combination, including zeros,
	 * changes nothing.
	 */
	private void setCharSize(int chWidth, int chHeight) {
		if (chWidth < 0 && chHeight > 0) {
			fixedRowHeight = chHeight;
			fixedCharSize = true;
		}
		if (chWidth > 0 && chHeight < 0) {
			fixedColWidth = chWidth;
			mailMode = true;
		}
		if (chWidth > 0 && chHeight > 0 && chWidth < 11) {
			fixedColWidth = chWidth;
			fixedRowHeight = chHeight;
			mailMode = true;
			fixedCharSize = true;
		}
	}

	/**
	 * These flags are static, so once any instance sets them they stay set for every later
	 * exporter in the same class loader; nothing here resets them.
	 */
	private static boolean mailMode = false;
	private static boolean fixedCharSize=false;
	/**
	 * @param resolution int
	 */
	private void setResolution(int resolution) {
		// Zero or negative values are ignored, which leaves the resolution for applyCommunicator
		// to fill.
		if (resolution > 0)
			this.resolution = resolution;
	}

	private String getStringProp(JRObjectResult o, String propName) {
		return CCUtil.getStringPropertyByName(o, propName);
	}

	/**
	 * Unlike getStringProp, this reads the property object directly and trims it.
	 */
	private String getTrimmedString(JRObjectResult o, String propName) {
		return ( (String) o.getPropertyByName(propName).getObject()).trim();
	}

	private int getIntProp(JRObjectResult o, String propName) {
		return CCUtil.getIntPropertyByName(o,propName);
	}

	private int getNumberProp(JRObjectResult o, String propName) {
		return ( (Number) o.getPropertyByName(propName).getObject()).intValue();
	}

	private boolean getBoolProp(JRObjectResult o, String propName) {
		return CCUtil.getBooleanPropertyByName(o, propName);
	}

	private boolean getBoolFlag(JRObjectResult o, String propName) {
		Object bObj = o.getPropertyByName(propName).getObject();
		return ( ( (Boolean) bObj).booleanValue());
	}

	private int toPixels(int n) {
		return Unit.convertUnitToPixel(n, resolution);
	}
	/**
	 * Reduced by shouldExport when head and foot sections are excluded, and passed to each
	 * TextBlock as it is created.
	 */
	private int remainingHeight = 0;
	/**
	 * A positioned piece of text. addBlock and addLine fill every field in pixels for flushBlocks.
	 * The four-argument form is used by addToRows, where height is the text height and left is
	 * still in report units.
	 */
	private class TextBlock {
		int left;
		int top;
		int width;
		int height;
		int alignment;
		String text;

		TextBlock(int left, int top, int width, int height,
				  int alignment, String text, int cursorY) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			this.alignment = alignment;
			this.text = text;
		}
		TextBlock(int left, int top, int height, String text) {
			this.left = left;
			this.top = top;
			this.height = height;
			this.text = text;
		}

	}
}
