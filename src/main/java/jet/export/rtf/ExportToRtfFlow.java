/*
 * Converts laid-out report pages from one or more Communicator sources into an RTF document.
 * buildRtf walks each communicator's pages, sets page size and margins in twips, and hands each
 * page to writePage. writePage emits section markup and sends every exportable object, in reading
 * order, through writeObject. writeObject routes each object by its type bits to an exporter that
 * writes shapes, text boxes, RTF tables or PNG pictures, and renderKind chooses how each piece is
 * placed. A stack of Offset values accumulates container origins, while the font and color tables
 * grow as entries are first used.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;
import java.awt.Image;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.render.Render;
import jet.export.util.CCUtil;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.datastream.DSTemplatible;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.datastream.DSBarcode;
import jet.datastream.DSTextBox;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontInfo;
import java.awt.font.FontRenderContext;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import com.mirevo.util.loader.DynamicClassManager;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.datastream.CTGridInfo;
import jet.datastream.DSTableCell;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;
import jet.datastream.DSColumn;
import jet.export.util.DSShapeRegion;
import java.awt.Container;
import java.awt.MediaTracker;
import java.io.RandomAccessFile;
import jet.util.Containable;
import jet.util.Propertiable;

/**
 * Nearly every field below is mutable export state that the methods share as side channels:
 * nesting depths, shape counters, clipping limits, anchoring mode and the offset stack. A
 * maintainer changing one writer must keep these counters balanced and must not reorder pushes and
 * pops, because later writers read whatever value the previous one left behind.
 */
class ExportToRtfFlow extends BaseTool {
    /**
     * Despite its name, this holds the default AWT Toolkit. getGraphics uses it for font metrics,
     * and exportDbPicture uses it to decode image bytes into an Image.
     */
    private static final Toolkit BORDERJOINT_ROUND = Toolkit.getDefaultToolkit();
	private static final Toolkit				DEFAULT_TOOLKIT			= Toolkit.getDefaultToolkit();

	public static final String						EXP						= ".rtf";

	/**
	 * The page sources, processed in array order by buildRtf. initialize reads element 0 for the
	 * text encoding, so the array must be non-empty and its first slot non-null even though null
	 * slots elsewhere are only logged.
	 */
	private Communicator[]							communicators;
	/**
	 * When false, buildRtf recomputes the four margins from every page's printable area. When
	 * true, the margin fields keep whatever values they already hold, which are zero for a fresh
	 * instance.
	 */
	private boolean									mergeHead;
	/**
	 * Recomputed for each communicator from its first data stream. When true, writePage makes one
	 * extra call after the page's shapes have been written.
	 */
	private boolean									mergeRowHead;

	private BufferedOutputStream					output;

	/**
	 * Directory for the temporary body file, fixed from Env.temporaryPath in the constructor. The
	 * temporaryDirectory argument of publish does not change it.
	 */
	private String									tempDirectory;
	/**
	 * Writer for the temporary file, opened by createTempFile in the export encoding. buildRtf
	 * writes section markup through it, closes it after the last page, and closes it again in its
	 * finally block.
	 */
	private PrintWriter								tempWriter;
	/**
	 * Full path of the temporary file, built in createTempFile. buildRtf's finally block uses it
	 * to delete the file on success and on failure.
	 */
	private String									tempFileName;
	/**
	 * Charset name taken from the first communicator, or Cp1252 when that communicator reports
	 * none. It sets the temporary writer's encoding and, through codePageFor, the \ansicpg code
	 * page declared in the header.
	 */
	private String									encoding;

	/**
	 * Created in initialize and set to null in buildRtf's finally block. writePictureObject asks
	 * it for picture images.
	 */
	private ImageEngine								imageEngine;

	/**
	 * Head of the document: writeRtfHeader starts it with the \rtf1 control words, and buildRtf
	 * then appends \deftab, the font table, the color table and the page style, in that order.
	 */
	private StringBuffer							rtfBody;
	/**
	 * Starts with Times New Roman as font 0. buildRtf appends the closing brace only after all
	 * pages are written.
	 */
	private StringBuffer							fontTable;
	/**
	 * Opens with \colortbl followed by an empty entry. That empty first entry is the RTF auto
	 * color at index 0.
	 */
	private StringBuffer							colorTable;

	private Hashtable								styleTable;
	/**
	 * Maps font names to table indexes. It is seeded with Times New Roman at 0 so that it agrees
	 * with entry f0 in fontTable.
	 */
	private Hashtable								fontIndex;

	/**
	 * ShapeInfo entries collected for a page. writePage encodes them from last to first after the
	 * page's other objects.
	 */
	private Vector									shapes;

	/**
	 * Created in initialize for this export. exportTableObject passes it to ExportLayoutFactory to
	 * look up table layouts.
	 */
	private RtfCache								cache;

	private int										lastIndex;

	private int										deflang;
	private int										deflangfe;
	private int										pageFlags;
	private int										pageOffset;
	private int										unitScale;
	/**
	 * Page width in twips, recomputed for every page. The value left over from the last page also
	 * sizes the closing \sectd that buildRtf writes after the loop.
	 */
	private int										pageWidth;
	/**
	 * Page height in twips. It is compared with pageWidth to decide when landscape control words
	 * are written.
	 */
	private int										pageHeight;
	private int										waitMillis;
	private int										colorIndex;
	private int										indentLevel;
	private boolean									rowSpan;
	/**
	 * A value of -1 means buildRtf writes no \deftab. Any other value is appended to the header as
	 * the default tab width.
	 */
	private int										defaultTab;
	private int										sectionFlag;
	private int										offsetX;
	private int										offsetY;
	private boolean									isTextBoxAsSection;

	/**
	 * Margins in twips. Every place that writes them adds headerHeight to the top margin and
	 * bottomExtra to the bottom margin.
	 */
	private int					   marginTop;
	private int					   marginLeft;
	private int					   marginRight;
	private int					   marginBottom;
	/**
	 * Height in twips of the last type-514 container that writePage found. It is never reset, so
	 * it enlarges the top margin of that page and of all later pages until another such container
	 * replaces it.
	 */
	private int					   headerHeight=0;

	/**
	 * Added to every bottom margin that is written. Nothing in this class changes it from 0.
	 */
	private int bottomExtra=0;

	private static final int[] UNIT_FACTORS={
		20, 1, 2, 3, 19, 202, 75, 24
	};

	/**
	 * Only stores the arguments and the temporary path. Buffers, tables and the temporary file are
	 * created later by initialize, which buildRtf calls first.
	 */
	public ExportToRtfFlow( Communicator[] comms, boolean mergeHead) {
		this.communicators = comms;
		this.tempDirectory = Env.temporaryPath;
		this.mergeHead = mergeHead;
	}

	/**
	 * @param output BufferedOutputStream
	 * @throws JRStopEngineException
	 * @throws IOException
	 * @throws ExpException
	 */
	public void publish ( BufferedOutputStream output, File temporaryDirectory) throws JRStopEngineException, IOException, ExpException {
		// Stores the stream for later use and then runs the whole export. The temporaryDirectory
		// argument is not consulted, because the temporary file location was fixed by the
		// constructor.
		this.output = output;
		buildRtf ( );
	}

	protected String prepareText (String text) {
		char[] chars = text.toCharArray();
		int length = text.length();
		StringBuffer sb = new StringBuffer ( length );
		for ( int i=0;i<chars.length; i++) {
			char ch = chars[i];
			if (ch>255||ch<0) {
				sb.append("\\uc2\\u").append((int)ch).append("\\'").append(HEX_DIGITS[(ch>>12)&0xF])
				.append(HEX_DIGITS[(ch>>8)&0xF]).append("\\'").append(HEX_DIGITS[(ch>>4)&0xF]).append(HEX_DIGITS[ch&0xF]);
			} else if (ch>=128) {
				// Integer.toHexString yields exactly two digits for values from 128 to 255; for
				// example, 233 becomes \'e9.
				sb.append("\\'").append(Integer.toHexString(ch));
			} else if ( ch == '\r' || ch == '\n' ) {
				// A CR followed by LF is consumed as a pair, and i is advanced past the LF so only
				// one \par is written. A lone CR is copied through unchanged.
				if( ch == '\r' ) {
					if (i+1<chars.length&&chars[i+1]=='\n') {
						sb.append(" \\par ");
						i++;
					} else {
						sb.append( ch );
					}
				} else {
					sb.append(" \\par ");
				}
			} else if (ch<32) {
				// Other control characters below 32 become \' plus two hex digits (tab gives
				// \'09).
				sb.append("\\'").append(HEX_DIGITS[(ch>>4)&0xF]).append(HEX_DIGITS[ch&0xF]);
			} else if (ch=='\\'||ch=='{'||ch=='}') {
				// Backslash and braces are RTF syntax characters. Written in hex they become \'5c,
				// \'7b and \'7d, so they can no longer open groups or start control words.
				sb.append("\\'").append(Integer.toHexString(ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * @throws FileNotFoundException
	 */
	private void initialize ( ) throws FileNotFoundException, UnsupportedEncodingException {

		// Resets all per-export buffers and tables and opens the temporary body file. buildRtf
		// calls this once, before the header is written, so that nothing from an earlier run
		// carries over.
		cache = new RtfCache(null, "flow layout rtf");

		shapes = new Vector ( );

		styleTable = new Hashtable ( );

		fontIndex = new Hashtable ( );
		// Font 0 is Times New Roman both in this map and in the initial font table, and
		// writeRtfHeader writes \deff0. Text that names no registered font therefore falls back to
		// it.
		fontIndex.put ( "Times New Roman", new Integer ( 0 ) );

		rtfBody = new StringBuffer ( 256 );

		fontTable = new StringBuffer(
			"{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");

		colorTable = new StringBuffer ( "{\\colortbl;" );
		// A value of -1 keeps \deftab out of the header in buildRtf.
		defaultTab = -1;
		deflang = 1;
		deflangfe = 1;

		// page fixed (0x0400) | page view (0x0002)
		pageFlags = 1026;

		lastIndex = -1;

		sectionFlag = 0;

		rowSpan = false;

		// Reads element 0 directly, so the communicator array must be non-empty and its first
		// element non-null, or this line fails before any output is written.
		encoding= (communicators[0].getEncoding()!=null? communicators[0].getEncoding():"Cp1252");

		imageEngine = new ImageEngine();

		//creates temp file
		createTempFile();
	}

	/**
	 * Picks a name from the instance hash code and the current time, retrying while a file of that
	 * name already exists, then opens a PrintWriter in the export encoding. tempFileName is set
	 * before the file is opened, so buildRtf's finally block can still find the path if opening
	 * fails.
	 */
	private synchronized void createTempFile () throws FileNotFoundException, UnsupportedEncodingException {
		JRLog.indent ( "Create temp file" );
		File file ;
		do {
			// The hash code digits are followed directly by the milliseconds; for example, hash
			// 1234567 and time 99 give 123456799.tmp in the temporary directory.
			tempFileName = tempDirectory + File.separatorChar + hashCode ( ) + System.currentTimeMillis ( ) + ".tmp";
			file = new File ( tempFileName );
		} while ( file.exists ( ) );

		// Text written through this writer is encoded with encoding, the same charset whose code
		// page writeRtfHeader declares. This keeps the \'hh escapes consistent with the bytes in
		// the file.
		tempWriter = new PrintWriter ( new OutputStreamWriter ( new FileOutputStream ( file ),encoding ) );

		if ( JRLog.isTrace ( 5 ) ) {
			JRLog.trace ( 5, 5403001, tempFileName );
		}

		JRLog.deIndent ( "Create temp file" );
	}

	/**
	 * appends the header data of the RTF document to the body buffer
	 */
	private void writeRtfHeader ( ) {
		// codePageFor returns a suffix such as cpg936 for GBK, so str becomes \ansicpg936 and is
		// appended after the plain \ansi.
		String str="\\ansi"+codePageFor(encoding);
		rtfBody.append ( "{\\rtf1" ).append ( "\\ansi" );
		rtfBody.append (str);
		if(str.endsWith("cpg936")){//if charset is GBK
			rtfBody.append("\\uc2 ");
		}else{
			rtfBody.append("\\uc1 ");
		}
		// \deff0 makes font 0 (Times New Roman) the default. The language ids are written as the
		// literal 1033 whatever the deflang fields hold.
		rtfBody.append ( "\\deff0" )
				.append ( "\\deflang1033" )
				.append ( "\\deflangfe1033" )
				.append ( "\\jexpand" );
	}

	// pairs of {charset name, RTF code page}
	private static String[][] CHARSET_CODEPAGES;

	/**
	 * Linear, case-insensitive lookup of the charset name in CHARSET_CODEPAGES. An unknown name
	 * such as UTF-8, or a null name (which matches nothing), falls back to cpg1252.
	 */
	private String codePageFor(String ch){
		for(int i=0;i<CHARSET_CODEPAGES.length;i++)
			if(CHARSET_CODEPAGES[i][0].equalsIgnoreCase(ch))
				return CHARSET_CODEPAGES[i][1];
		return "cpg1252";
	}

	/**
	 * Converts a report-unit value to twips through Unit.convertUnitToPixel at 1440 per inch. Most
	 * positions and sizes written into shape markup pass through here or through the same call
	 * written inline.
	 */
	private int toTwips( int value ) {
		int valueTwips = Unit.convertUnitToPixel(value,1440);
		return valueTwips;
	}
	/**
	 * it is starting point for building object tree
	 * contain for loops for building pages
	 * @throws IOException
	 * @throws JRStopEngineException
	 * @throws ExpException
	 */
	private void buildRtf () throws IOException, JRStopEngineException, ExpException {
		// Drives the whole export: initialize, header, per-page writing into the temporary file,
		// the closing section, then assembly of the head and finishDocument. The finally block
		// closes and deletes the temporary file and drops the image engine whether or not an
		// exception escaped.
		JRLog.indent ( "build RTF file." );
		if ( JRLog.isTrace ( 4 ) ) {
			JRLog.trace ( 4, 4403002 );
		}

		// offsetStack and offsets refer to the same Stack. Methods that use either field name
		// therefore push onto and pop from one shared set of offsets.
		offsetStack = new Stack ( );
		offsets = offsetStack;

		try {
			initialize ( );

			//writes header into body of RTF document
			writeRtfHeader ( );

			// Counts pages across all communicators, starting at 1 for the first page exported.
			// writePage treats page 1 specially, writing the document's page style and background
			// only then.
			int pageId = 0;

			// Filled only by writePage for page 1, then appended to the head after the color
			// table.
			StringBuffer pageStyle = new StringBuffer(64);

			Color bgColor = null;

			//for each loader
			for ( int commIndex=0;commIndex<communicators.length;commIndex++ ) {
				Communicator comm = communicators[commIndex];

				// A null slot is only logged. The remaining communicators are still exported.
				if ( comm == null ) {
					logCommunicatorNullInfo ( commIndex );
				} else {

					// Blocks until the communicator has finished producing its pages, so the
					// enumeration below sees complete data.
					awaitCommunicator(comm);

					// This background only takes effect when the current page is the first page of
					// the whole document, because only page 1 writes the background shape.
					bgColor = comm.getHeaderInfo(0).background;

					// The resolution is saved here and restored with setResolution after the page
					// loop for this communicator.
					int soc = comm.getResolution();

					// Casts data stream 0 to DataStream. When its ie() result is 1, mergeRowHead
					// is turned on for every page of this communicator.
					mergeRowHead = ( ( DataStream )comm.getDataStream( 0 ) ).ie()==1;

					//defines enumeration object that provides enumeration of pages
					CommEnumeration pages = new CommEnumeration ( comm );
					while ( pages.hasMoreElements ( ) ) {
						// Called before every page, so a stop request takes effect between pages
						// rather than partway through one.
						ExportUtil.checkStop(comm);
						// Each page starts from a zero offset. Containers push relative offsets on
						// top of it, and the pop at the end of the page leaves the stack empty for
						// the next page.
						offsetStack.push(new Offset(0,0));

						//takes next page
						DSPage page = ( DSPage )pages.nextElement ( );
						pageId++;

						// Margins are derived as the gaps between the page area and the printable
						// area. A page with no page area is skipped but still counted in pageId.
						Rectangle bounds = page.getPageArea( );
						Rectangle printBounds = page.getPrintableArea ( );

						if ( bounds!=null ) {
							if(mergeHead==false){
								marginTop = toTwips((int) printBounds.getY());
								marginLeft= toTwips((int) printBounds.getX());
								// Right margin equals the page width minus the printable area's
								// right edge. For example, width 850 with a printable x of 50 and
								// width 750 leaves 50 units, which is then converted to twips.
								marginRight = toTwips(bounds.width - (int) (printBounds.getX() + printBounds.getWidth())); // in twips
								marginBottom = toTwips(bounds.height - (int) (printBounds.getY() + printBounds.getHeight()));
							}

							pageWidth = toTwips(bounds.width);
							pageHeight = toTwips(bounds.height);

							pageOffset = 0;
							writePage ( page, pageId, pageStyle,bgColor );
						}

						// Matches the push at the top of the loop, so the stack is balanced across
						// pages.
						offsetStack.pop ( );
					}
					comm.setResolution ( soc );
				}
			}

			// After the last page, a closing \sectd is written with the final page's size and
			// margins. \lndscpsxn is added when the page is wider than it is tall.
			StringBuffer pageEnd = new StringBuffer ( 128 );

			pageEnd.append ( "\\sectd" );

			if(pageWidth > pageHeight){
				pageEnd.append("\\lndscpsxn");
			}

			pageEnd.append("\\pgwsxn").append(pageWidth);
			pageEnd.append("\\pghsxn").append(pageHeight);
			pageEnd.append("\\marglsxn").append(marginLeft);
			pageEnd.append("\\margrsxn").append(marginRight);
			// headerHeight and bottomExtra are added exactly as writePage does, so the last
			// section's margins match the page sections.
			pageEnd.append("\\margtsxn").append(marginTop+headerHeight);
			pageEnd.append("\\margbsxn").append(marginBottom+bottomExtra);
			pageEnd.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");

			// The section properties and the brace closing the document go to the temporary file,
			// which is then closed so that its content is complete before the head is assembled.
			tempWriter.write ( pageEnd.toString() );
			tempWriter.write ( '}' );
			//close final rtf file
			tempWriter.close();

			if ( defaultTab != -1 ) {
				rtfBody.append ( "\\deftab" ).append ( defaultTab );
			}

			// Order matters in the head: \deftab, then the font table, the color table and the
			// page style. Each table buffer receives its closing brace only here, after all pages
			// have been written.
			rtfBody.append ( fontTable.append ( '}' ).toString ( ) )
			.append ( colorTable.append ( '}' ).toString ( ) )
			.append ( pageStyle.toString ( ) )
			.append ( '\n' );

			//writes a body and a footer of RTF document
			finishDocument ( );
		}
		finally {
			imageEngine = null;
			//close writer
			tempWriter.close();
			//delete temp file
			File file = new File ( tempFileName );
			// The temporary file is removed both on success and when an exception is propagating.
			if ( file.exists ( ) ) {
				file.delete ( );
			}
			if ( JRLog.isTrace ( 4 ) ) {
				JRLog.trace ( 4, 4403003 );
			}
			JRLog.deIndent ( "build RTF file." );
		}

		// Reached only on normal completion. The offset stack is then dropped so that it does not
		// outlive the export.
		JRLog.deIndent ( "RTF Exporter" );
		offsetStack = null;
	}

	/**
	 * Waits for the communicator to finish and, at trace level 4, logs the time spent waiting in
	 * milliseconds.
	 */
	private void awaitCommunicator (Communicator comm) throws ExpException {
		long start = System.currentTimeMillis();
		comm.waitFinished();
		long end = System.currentTimeMillis();
		if(JRLog.isTrace(4)){
			JRLog.trace(4, 4406005, new Long(end - start));
		}
	}

	/**
	 * Writes one page into the temporary file. It first sorts the page's exportable objects into
	 * objectsCollection and the two shape lists. It then writes either the first page's style and
	 * section or a \sect break with new section properties, exports the objects in reading order,
	 * and finally writes collected ShapeInfo entries and shapes.
	 */
	private void writePage ( DSPage page, int pageIndex, StringBuffer pageStyle,Color color ) throws IOException {
		//For each page gets iterator for all components added on that page
		int objects = page.size ();
		// An empty page returns before any section markup is written, so it adds no section break
		// to the document.
		if(objects==0)return;

		List objectsCollection = new ArrayList(objects);

		int bakezorder=-1;

		// shps and bgshps hold shapes that are written after every other object on the page.
		// bgshps is written last of all.
		Vector shps=new Vector();
		Vector bgshps=new Vector();

		for (int i=0;i<objects;i++) {

			//gets component
			JRObjectResult object = getRealObject(page.getObject(i));

			// Objects that isExport rejects are dropped here, before their type is even read.
			if (isExport(object)) {
				int type = object.getObjectType();
				// header region
				if(type==514){
					// A later type-514 object on the same page overwrites the height taken from an
					// earlier one.
					headerHeight=toTwips(((DSContainer)object).getHeight());
				}

				//includes component on list of objects to be exported
				if (type == 16)
				{
					if( type ==22)
						bgshps.add(object);
					else shps.add(object);
				}
				else
					objectsCollection.add(object);
			}
		}

		// Only the document's first page writes the stylesheet, paper size, margins and background
		// shape. Later pages begin with a \sect break instead.
		if(pageIndex==1){
			// \viewkind1 and \viewscale100 set the view kind and a 100 percent zoom. The paper
			// values reuse the twip fields computed for the current page.
			pageStyle.append("{\\stylesheet")
			.append("\\viewkind1\\viewscale100}")
			.append("\\paperw").append(pageWidth)
			.append("\\paperh").append(pageHeight)
			.append("\\margl").append(marginLeft)
			.append("\\margr").append(marginRight)
			.append("\\margt").append(marginTop+headerHeight)
			.append("\\margb").append(marginBottom+bottomExtra);
			if(pageWidth > pageHeight){
				pageStyle.append("\\landscape");
			}
			// \viewbksp1 makes the background shape show in the view. The background itself is a
			// single full-page shape, placed behind text, whose fill is the header background
			// color.
			pageStyle.append("\\viewbksp1{\\*\\background "+
			"{\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore"+
			"\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
			pageStyle.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");

			// toShapeColor turns a null color into white, so a page without a background still
			// gets a white fill rather than no fill.
			pageStyle.append("{\\sp{\\sn fillColor}{\\sv "+toShapeColor(color)+"}}");
			pageStyle.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}"+
			"{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

			// The first page also writes its own \sectd properties. Unlike later pages, it has no
			// \sect before them.
			StringBuffer pageEnd = new StringBuffer ( 128 );
			pageEnd.append ( "\\sectd" );
			if(pageWidth > pageHeight){
				pageEnd.append("\\lndscpsxn");
			}

			pageEnd.append("\\pgwsxn").append(pageWidth);
			pageEnd.append("\\pghsxn").append(pageHeight);
			pageEnd.append("\\marglsxn").append(marginLeft);
			pageEnd.append("\\margrsxn").append(marginRight);
			pageEnd.append("\\margtsxn").append(marginTop+headerHeight);
			pageEnd.append("\\margbsxn").append(marginBottom+bottomExtra);
			pageEnd.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
			tempWriter.write(pageEnd.toString());
		}else{

			StringBuffer pageEnd = new StringBuffer ( 128 );

			// {\fs2 \sect} closes the previous section inside a group with a one-point font, so
			// the break itself adds almost no height.
			pageEnd.append("{\\fs2 \\sect}\n");
			pageEnd.append("\\sectd");
			if(pageWidth > pageHeight){
				pageEnd.append("\\lndscpsxn");
			}

			pageEnd.append("\\pgwsxn").append(pageWidth);
			pageEnd.append("\\pghsxn").append(pageHeight);
			pageEnd.append("\\marglsxn").append(marginLeft);
			pageEnd.append("\\margrsxn").append(marginRight);
			pageEnd.append("\\margtsxn").append(marginTop+headerHeight);
			pageEnd.append("\\margbsxn").append(marginBottom+bottomExtra);
			pageEnd.append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");

			tempWriter.write(pageEnd.toString());
		}

		// Reading order: sortByPosition sorts objects top to bottom, then left to right.
		List objectsCollectionSorted = sortByPosition(objectsCollection);

		JRObjectResult object;
		for ( int objectIndex=0;objectIndex<objectsCollectionSorted.size();objectIndex++ ) {

			object = (JRObjectResult)objectsCollectionSorted.get(objectIndex);

			int objectType = object.getObjectType ( );

			// Per-object state is reset, so one top-level object's indentation or offsets cannot
			// leak into the next.
			indentLevel = 0;
			offsetY = 0;
			offsetX = 0;

			if (object instanceof DSSection ) {

				sectionFlag = 1;

				DSSection section = ( DSSection )object;

				sectionFlag = 0;
				writeObject(object, objectType, 0);
			} else {
				sectionFlag = 0;
				writeObject(object, objectType, 0);
			}
		}
		// ShapeInfo entries are written from last to first, and shps likewise. The bgshps entries
		// follow in their insertion order.
		int size = shapes.size ( );
		while (--size>=0) {
			tempWriter.write ( shapeEncoding ( ( ShapeInfo )shapes.elementAt ( size ) ) );
		}

		size = shps.size();
		while(--size>=0){
			writeShape((DSShape)shps.elementAt ( size ));
		}

		Enumeration bg=bgshps.elements();
		while(bg.hasMoreElements()){
			writeShape((DSShape)bg.nextElement());
		}

		if(mergeRowHead){
			writeDescent();
		}
	}

	// orders objects top to bottom, then left to right
	private List sortByPosition(List objects) {
		// Insertion sort into a Vector. Each object goes before the first entry that is lower, or
		// level with it and further right, so entries at identical positions keep their input
		// order. For example, y,x pairs (10,5), (0,9), (10,1) sort to (0,9), (10,1), (10,5). Lists
		// with zero or one element are returned as given, and every element must be a
		// JRVisiableResult.
		if(objects.size()<=1)return objects;

		int length= objects.size();
		Vector sorted = new Vector(length);
		for(int i=0;i<length;i++){
			JRVisiableResult object=(JRVisiableResult)objects.get(i);
			int j=0;
			for(;j<sorted.size();j++){
				JRVisiableResult compared =(JRVisiableResult) sorted.get(j);
				if(object.getY()<compared.getY()||(object.getY()==compared.getY()&&object.getX()<compared.getX())){
					break;
				}
			}
			sorted.insertElementAt(object,j);
		}
		return sorted;
	}

	/**
	 * Per-side property names in top, left, bottom, right order. getBorderWidths and
	 * getBorderColors index them in parallel with BORDER_LINE_PROPERTIES, and the mere presence of
	 * border-top-width selects this per-side scheme over BorderWidth and BorderColor.
	 */
	public static final String	NEWBORDERWIDTH[]		= {"border-top-width","border-left-width","border-bottom-width","border-right-width"};
	public static final String	NEWBORDERCOLOR[]		= {"border-top-color","border-left-color","border-bottom-color","border-right-color"};
	private static final String	BORDER_SIDES[]			= { "TopLine","LeftLine","BottomLine","RightLine" };

	/**
	 * Combined alignment codes. Values 0 to 8 are row-major, with the vertical band (top, center,
	 * bottom) as the row and left, center, right as the column; 9 to 11 are the justified variants
	 * of each band. The text box writers use code % 3 for the paragraph alignment and the code's
	 * range for the vertical spacing.
	 */
	public static final int		ALIGN_LEFTTOP			= 0;
	public static final int		ALIGN_CENTERTOP			= 1;
	public static final int		ALIGN_RIGHTTOP			= 2;
	public static final int		ALIGN_LEFTCENTER		= 3;
	public static final int		ALIGN_CENTERCENTER		= 4;
	public static final int		ALIGN_RIGHTCENTER		= 5;
	public static final int		ALIGN_LEFTBOTTOM		= 6;
	public static final int		ALIGN_CENTERBOTTOM		= 7;
	public static final int		ALIGN_RIGHTBOTTOM		= 8;
	public static final int		ALIGN_JUSTIFYTOP		= 9;
	public static final int		ALIGN_JUSTIFYCENTER		= 10;
	public static final int		ALIGN_JUSTIFYBOTTOM		= 11;


	private static final String	ALIGN_CODES[]			=
	{
		"\\ql",
		"\\qc",
		"\\qr",
		"\\qj",
	};

	public static final int CENTER_X = 2;
	public static final int CENTER_Y = 1;
	public static final int DELTA_X = 3;
	public static final int DELTA_Y = 2;

	public static final int TOP_LINE=20;

   	public static final int BOTTOM_LINE = 12;

	/**
	 * Text and fonts for the evaluation watermark drawn by getDescent.
	 */
	public static final String EVAL = "JReport Evaluation Copy";

    /**
     * The message lookups run once, when the class is loaded, so a later change to the resources
     * does not affect these strings.
     */
    public static final String CONTACT = "to purchase contact "
            + JResource.getMessage("Sale");
    public static final String PHONE = JResource
            .getMessage("SalePhone")
            + " / " + JResource.getMessage("homeURL");

	public static final String EVALFONT = "*ArialNarrow";

	/**
	 * The watermark uses the *ArialNarrow face name as FontSets resolves it, at sizes 20 for the
	 * title and 12 for the two body lines.
	 */
	public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
	public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);
    /**
     * Font metrics come from the default toolkit at class-load time, so the sizes derived below
     * are fixed for the life of the process.
     */
    public static final FontMetrics FMT = getGraphics(FT);
    public static final FontMetrics FMB = getGraphics(FB);

	/**
	 * Each pixel metric is multiplied by 20 to size the watermark boxes; for example, a 24-pixel
	 * line height gives TH 480.
	 */
	public static final int TH = FMT.getHeight() * 20;
	public static final int BH = FMB.getHeight() * 20;

	public static final int TW = FMT.stringWidth(EVAL) * 20;
	public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
	public static final int BW2 = FMB.stringWidth(PHONE) * 20;

    /**
     * Foreground color of every watermark text box.
     */
    public static final Color DEF_COLOR = Color.cyan;

	public static final int LINE_SPACEING=280;

	/**
	 * Lowercase hex digits used by prepareText. HEX_CHARS below holds the same digits for toHex.
	 */
	private static final char[]		HEX_DIGITS				= {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};


	private static final String[]	FONT_STYLES				= {
		"\\b", "\\i", "\\strike", "\\ul"
	};

	// one pixel in twips
	private static final int ONE_PIXEL = Unit.convertPixelToUnit(1,1440);

	private static final Hashtable		SECTION_CACHE	= new Hashtable();
	/**
	 * Stack of Offset values. buildRtf makes offsets refer to this same Stack.
	 */
	private Stack  offsetStack;
    // RTF shape type codes
    private static final int[] SHAPE_TYPES =
        {
            20,
            1,
            2,
            3,
            19,
            202,
            75,
            24
        };
    private static final char[] HEX_CHARS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * The index order (bold, italic, strike, underline) matches slots 0 to 3 of the style arrays
     * that the text writers build.
     */
    private static final String[] STYLE_CONTROLS = new String[] { "\\b", "\\i",
            "\\strike", "\\ul" };

    /**
     * One pixel expressed through convertPixelToUnit at 1440. exportTable and writeColumns pass it
     * as the width for their border lines.
     */
    private static final int PIXEL_TWIPS = Unit.convertPixelToUnit(1, 1440);
    /**
     * FONT_NAME_MAP maps Java and logical font names to names that word processors know; a name missing
     * from it is not in this table.
     */
    private static final Hashtable FONT_NAME_MAP = new Hashtable();
    /**
     * Path of the temporary file that finishDocument copies after the header and then deletes.
     */
    private String tempFilePath;
    /**
     * Charset that finishDocument uses to encode headerBuffer into bytes.
     */
    private String headerEncoding;
    private String _height;
    private Communicator[] _width;
    /**
     * Writer into which most exporters print their RTF markup.
     */
    private PrintWriter bodyWriter;
    /**
     * Maps a font name to its \f index. registerFont adds entries, and the text writers fall back
     * to \f0 for names not found here.
     */
    private Hashtable fontIds;
    private Vector checkStop;
    // bottom of the current line body, -1 outside of one
    private int lineBodyBottom;
    /**
     * Together with clipWidth, caps the size of crosstab and table-object shapes when clipToBounds
     * is set.
     */
    private int clipHeight;
    /**
     * Depth of nested section rows. openSectionRow and closeSectionRow write top-level row markup
     * at depth 1 or less and nested \itap markup above that.
     */
    private int rowNestingDepth;
    /**
     * Greater than 0 while a mode-1 container is exporting its children. renderKind then returns 1
     * for children that reach that check.
     */
    private int lineNestingDepth;
    /**
     * Added to the vertical positions of shapes anchored to the page (anchorMode 1).
     */
    private int pageShiftY;
    private int elements;
    /**
     * Destination stream that finishDocument writes the header and the copied body into.
     */
    private BufferedOutputStream outputStream;
    /**
     * Image source for field renders and pictures in most of the image writers.
     */
    private ImageEngine images;
    /**
     * Java charset names paired with the RTF \ansicpg code page used for each. Several Chinese
     * encodings share cpg936, and several Japanese ones share cpg932.
     */
    private static String[][] charsetCodePages = new String[][]{{"Big5", "cpg950"}, {"Cp037", "cpg37"}, {"Cp1006", "cpg1006"}, {"Cp1025", "cpg1025"}, {"Cp1026", "cpg1026"}, {"Cp1046", "cpg1046"}, {"Cp1097", "cpg1097"}, {"Cp1098", "cpg1098"}, {"Cp1112", "cpg1112"}, {"Cp1122", "cpg1122"}, {"Cp1123", "cpg1123"}, {"Cp1124", "cpg1124"}, {"Cp1250", "cpg1250"}, {"Cp1251", "cpg1251"}, {"Cp1252", "cpg1252"}, {"Cp1253", "cpg1253"}, {"Cp1254", "cpg1254"}, {"Cp1255", "cpg1255"}, {"Cp1256", "cpg1256"}, {"Cp1257", "cpg1257"}, {"Cp1258", "cpg1258"}, {"Cp1381", "cpg1381"}, {"Cp1383", "cpg1383"}, {"Cp273", "cpg273"}, {"Cp277", "cpg277"}, {"Cp278", "cpg278"}, {"Cp280", "cpg280"}, {"Cp284", "cpg284"}, {"Cp285", "cpg285"}, {"Cp297", "cpg297"}, {"Cp33722", "cpg33722"}, {"Cp420", "cpg420"}, {"Cp424", "cpg424"}, {"Cp437", "cpg437"}, {"Cp500", "cpg500"}, {"Cp737", "cpg737"}, {"Cp775", "cpg775"}, {"Cp838", "cpg838"}, {"Cp850", "cpg850"}, {"Cp852", "cpg852"}, {"Cp855", "cpg855"}, {"Cp857", "cpg857"}, {"Cp860", "cpg860"}, {"Cp861", "cpg861"}, {"Cp862", "cpg862"}, {"Cp863", "cpg863"}, {"Cp864", "cpg864"}, {"Cp865", "cpg865"}, {"Cp866", "cpg866"}, {"Cp868", "cpg868"}, {"Cp869", "cpg869"}, {"Cp870", "cpg870"}, {"Cp871", "cpg871"}, {"Cp874", "cpg874"}, {"Cp875", "cpg875"}, {"Cp918", "cpg918"}, {"Cp921", "cpg921"}, {"Cp922", "cpg922"}, {"Cp930", "cpg930"}, {"Cp933", "cpg933"}, {"Cp935", "cpg935"}, {"Cp937", "cpg937"}, {"Cp939", "cpg939"}, {"Cp942", "cpg942"}, {"Cp948", "cpg948"}, {"Cp949", "cpg949"}, {"Cp950", "cpg950"}, {"Cp964", "cpg964"}, {"Cp970", "cpg970"}, {"EUC_CN", "cpg936"}, {"EUC_JP", "cpg932"}, {"EUC_KR", "cpg933"}, {"EUC_TW", "cpg950"}, {"GBK", "cpg936"}, {"GB2312", "cpg936"}, {"ISO2022CN", "cpg936"}, {"ISO2022CN_CNS", "cpg950"}, {"ISO2022CN_GB", "cpg936"}, {"ISO2022JP", "cpg932"}, {"ISO2022KR", "cpg933"}, {"JIS0201", "cpg932"}, {"JIS0208", "cpg932"}, {"JIS0212", "cpg932"}, {"KOI8_R", "cpg933"}, {"MS874", "cpg874"}, {"SJIS", "cpg932"}};
    /**
     * Same Stack as offsetStack once buildRtf has run. Its top entry is the accumulated origin of
     * the container currently being exported.
     */
    private Stack offsets;

    /**
     * fontInfoCache and uncachedTemplates are created empty here and kept per instance.
     */
    private Hashtable fontInfoCache = new Hashtable();
    /**
     * Boxed values 0 to 20 that boxedIndex reuses as Hashtable keys. Integer keys match by equals,
     * so a freshly created Integer for a larger index still finds the same entry.
     */
    private static Integer[] smallIntegers = new Integer[]{
        new Integer(0), new Integer(1), new Integer(2), new Integer(3),
        new Integer(4), new Integer(5), new Integer(6), new Integer(7),
        new Integer(8), new Integer(9), new Integer(10), new Integer(11),
        new Integer(12), new Integer(13), new Integer(14), new Integer(15),
        new Integer(16), new Integer(17), new Integer(18), new Integer(19),
        new Integer(20)};

    // Routes an object to the writer for its object type.
    private void writeObject(JRObjectResult obj, int objType, int baseY) throws IOException {
        // Bit 0x20 marks container types, and inside that group the exact type code picks a
        // specialised exporter. The groups are tested in order, so a type with several group bits
        // set is handled by the first group that matches.
        if ((objType & 0x20) == 32) {

            switch (objType) {
                case 0x21:
                case 0x25:
                case 0x2d:
                    exportSubReport((DSSubReport) obj, baseY);
                    break;
                case 34:
                    exportCrossTab((DSCrossTab) obj, baseY);
                    break;
                case 0x24:
                case 0x40025:
                    exportBody((DSContainer) obj, baseY);
                    break;
                case 40:
                    exportMap((DSMap) obj, baseY);
                    break;
                case 0x2e:
                    exportTabular((DSTabular) obj, baseY);
                    break;
                case 0x2f:
                    writeTableCell((DSTabularCell) obj, baseY);
                    break;
                case 16385:
                    exportTable((DSTable) obj, baseY);
                    break;
                case 262178:
                    writeParagraphContent((DSParagraph) obj, baseY);
                    break;
                case 0x40023:
                    exportTableObject((DSTableObject) obj, baseY);
                    break;
                case 0x40027:
                    exportMultiValueContainer((DSMultiValueContainer) obj, baseY);
                    break;
                case 0x40028:
                    exportParameterForm((DSParameterForm) obj, baseY);
                    break;
                case 0x2000021:
                    exportGoogleMap((DSGMap) obj, baseY);
                    break;
                // A container type with no case of its own still has its children exported,
                // through exportContainer.
                default:
                    exportContainer((DSContainer) obj, baseY);
            }

        } else if ((objType & 0x100) == 256) { // DSField group
            // Field types carry bit 0x100. exportField also receives the exact type so that it can
            // treat type 264 as a barcode.
            exportField((DSField) obj, objType, baseY);
        } else if ((objType & 0x200) == 512) {
            // Types with bit 0x200 are exported as sections.
            exportSection((DSSection) obj, baseY);
        } else if ((objType & 0x80) == 128) { // picture group
            // Within the picture group only types 128 and 129 produce output. Any other value with
            // bit 0x80 set writes nothing.
            if (objType == 128) {
                writePictureRect((DSPicture) obj, baseY);
            } else if (objType == 129) {
                exportDbPicture((DSPicture) obj, baseY);
            }
        } else if (objType == 71) {
            exportChart((DSChartPlatform) obj, baseY);
        } else if (objType == 524291) {
            writeTextRun((DSParagraphText) obj, baseY);
        } else if (objType == 4096) {
            exportUdo((JRVisiableResult) obj, baseY);
        } else if (objType == 65541) {
            exportNavigateButton((DSNavigateButton) obj, baseY);
        } else if (objType == 65542) {
            exportSlider((DSSlider) obj, baseY);
        } else if (objType == 65540) {
            exportFilterControl((DSFilterControl) obj, baseY);
        } else if (obj instanceof DSShape) {
            writeShape((DSShape) obj);
        } else if (JRLog.isTrace(3)) {
            JRLog.trace(3, 3403001, obj);
        }
    }

    /**
     * The title, when shown, is written before the form's children, which go through exportContainer
     * afterwards.
     */
    private void exportParameterForm(DSParameterForm obj, int baseY) throws IOException {
        if (getNewBoolean(obj, "IsShowTitle")) {
            // The title position is the form's own offset added to the current stack top. The
            // title rectangle inside it is then converted to twips.
            Offset termOffset = new Offset((Offset) offsets.peek(), obj.getX(), getY(obj, baseY));

            Rectangle titleRec = obj.getTitleRec();

            int[] rect = new int[4];
            rect[0] = toTwips(titleRec.x + termOffset.dx);
            rect[1] = toTwips(titleRec.y + termOffset.dy);
            rect[2] = toTwips(titleRec.width);
            rect[3] = toTwips(titleRec.height);

            String titleText = getNewStringProperty(obj, "TitleText");

            // styleValues uses the shared layout: 0 bold, 1 italic, 2 strike, 3 underline, 4 font
            // size in half-points, and 5 and 6 the strike and underline styles.
            int[] styleValues = new int[7];
            String fontName = getStringProperty(obj, "TitleFontFace");

            boolean bold = getBooleanProperty(obj, "TitleBold");
            boolean italic = getBooleanProperty(obj, "TitleItalic");
            int styleLevel = Font.PLAIN;
            if (bold) styleLevel |= Font.BOLD;
            if (italic) styleLevel |= Font.ITALIC;
            int fontSize = getNewIntProperty(obj, "TitleFontSize");
            Font titleFont = FontSets.getFont(fontName, styleLevel, Unit.convertUnitToPixel(fontSize));

            // The requested style is replaced by the style the font really offers, so bold or
            // italic is only written when FontSets reports it for that face.
            styleLevel = FontSets.getTrueFontStyleForUser(fontName, styleLevel);
            fontName = titleFont.getFamily();

            bold = (styleLevel & Font.BOLD) == Font.BOLD;
            italic = (styleLevel & Font.ITALIC) == Font.ITALIC;

            if (bold) {
                styleValues[0] = 1;
            }
            if (italic) {
                styleValues[1] = 1;
            }
            if (getNewBoolean(obj, "TitleUnderline")) {
                styleValues[3] = 1;
            }

            // The size becomes points at 72 per inch and is doubled into RTF half-points; for
            // example, 12 points gives \fs24.
            int fontPoint = Unit.convertUnitToPixel(fontSize, 72);
            int fontTwips = 2 * fontPoint;
            styleValues[4] = fontTwips;
            Color[] colors = new Color[4];

            int borderMode = 0;
            int selectColors = 0;
            int bgColorId = 3;

            // styleFlag is set to 0 here, so only the first case runs. The title alignment code
            // becomes 3, 4, 5 or 10 for TitleHorizontalAlignment 0, 2, 1 or 3, all in the
            // vertically centred row of codes.
            int styleFlag = 0;
            int align = CCUtil.getIntPropertyByName(obj, "TitleHorizontalAlignment");
            int alignTag = 0;
            switch (styleFlag) {
                case 0:
                    if (align == 0) {
                        alignTag = 3;
                    } else if (align == 2) {
                        alignTag = 4;
                    } else if (align == 1) {
                        alignTag = 5;
                    } else if (align == 3) {
                        alignTag = 10;
                    }
                    break;
                case 1:
                    if (align == 0) {
                        alignTag = 0;
                    } else if (align == 2) {
                        alignTag = 1;
                    } else if (align == 1) {
                        alignTag = 2;
                    } else if (align == 3) {
                        alignTag = 9;
                    }
                    break;
                case 2:
                    if (align == 0) {
                        alignTag = 6;
                    } else if (align == 2) {
                        alignTag = 7;
                    } else if (align == 1) {
                        alignTag = 8;
                    } else if (align == 3) {
                        alignTag = 11;
                    }
                    break;
                default:
                    break;
            }
            Color backcolor = getNewColorProperty(obj, "TitleBackground");

            // borderMode 0 makes appendLineProperties write fLine 0, so the title box is written
            // without a frame.
            writeTextBox(false, rect, titleText, styleValues, colors, titleFont, borderMode, selectColors, alignTag, styleFlag, fontSize, bgColorId, fontName, getNewColorProperty(obj, "TitleForeground"), backcolor, null, false);
        }

        // The form's children are exported after the title, with the same baseY the form received.
        exportContainer(obj, baseY);
    }

    private void exportFilterControl(DSFilterControl filter, int baseY) throws IOException {
        // Filter controls, sliders and navigate buttons are all exported the same way: their
        // rendered image, followed by border lines drawn from their own line properties.
        writeRenderImage(filter.getRender(), filter, baseY);
        writeBorders(filter, baseY);
    }

    private void exportSlider(DSSlider slider, int baseY) throws IOException {
        writeRenderImage(slider.getRender(), slider, baseY);
        writeBorders(slider, baseY);
    }

    private void exportNavigateButton(DSNavigateButton button, int baseY) throws IOException {
        writeRenderImage(button.getRender(), button, baseY);
        writeBorders(button, baseY);
    }

    /**
     * Nothing is written when the render has no image. The position is the object's offset plus
     * the current stack top, and the size is passed both raw and converted through toTwips.
     */
    private void writeRenderImage(Render render, JRVisiableResult obj, int baseY) throws IOException {
        Offset termOffset = (Offset) offsets.peek();
        Image img = render.getImage();
        if (img == null) {
            return;
        }
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, baseY) + termOffset.dy;
        ox = toTwips(ox);
        oy = toTwips(oy);
        // Placement uses the twip left, top, right and bottom edges computed here. Width and
        // height stay in report units.
        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + toTwips(w);
        int maxY = oy + toTwips(h);

        // The horizontal alignment picks the paragraph alignment inside the picture shape, and the
        // background becomes that shape's fill.
        int hAlign = CCUtil.getIntPropertyByName(obj, "HorizontalAlignment");

        Color bCol = CCUtil.getColorPropertyByName(obj, "Background");
        writeImageAligned(img, false, ox, oy, w, h, maxX, maxY, hAlign, bCol);
    }

    /**
     * Draws the container's fill and borders, then pushes its offset and exports the children from
     * the last list entry to the first, the reverse of the order zOrder returns.
     */
    private void exportContainer(DSContainer conatiner, int baseY) throws IOException {
        List children = zOrder(conatiner.getChildren());
        writeFillAndBorder(conatiner, baseY);

        if (children.size() != 0) {
            Offset termOffset = (Offset) offsets.peek();
            // The child offset combines the container's x and its y from getY, relative to the
            // parent's top entry. It is popped once the loop ends.
            offsets.push(new Offset(termOffset, conatiner.getX(), getY(conatiner, baseY)));
            // Children receive the container's start y as their base, not the baseY passed to this
            // method.
            int ystart = conatiner.getStartYPos();
            for (int i = children.size() - 1; i >= 0; i--) {
                JRObjectResult obj = (JRObjectResult) children.get(i);
                if (isExport(obj)) {
                    writeObject(obj, obj.getObjectType(), ystart);
                }
            }
            offsets.pop();
        }
    }

    /**
     * Mode 1 or 2 places the image through writeImageAligned, with the flag being the only
     * difference between them. Mode 3 writes the image inline with no paragraph marks.
     */
    private void exportMap(DSMap obj, int baseY) throws IOException {
        JReportMap mapObj = new JReportMap();
        Image img = mapObj.getMapImage(obj);
        if (img == null) {
            return;
        }

        Offset termOffset = (Offset) offsets.peek();
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, baseY) + termOffset.dy;
        ox = toTwips(ox);
        oy = toTwips(oy);

        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + toTwips(w);
        int maxY = oy + toTwips(h);

        switch (renderKind(obj)) {
            case 1:
                writeImageAligned(img, false, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 2:
                writeImageAligned(img, true, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 3:
                writeImageData(img, w, h);
                return;

            // Any other render kind writes the image as a paragraph of its own, preceded by a \par
            // unless the map is its parent paragraph's first child.
            default:
                if ((JRVisiableResult) obj.getParent() instanceof DSParagraph
                        && !obj.equals(obj.getParent().getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }

                writeImageData(img, w, h);
                bodyWriter.write("{\\par}");
                break;
        }

    }


    /**
     * This follows the same placement rules as exportMap, using the map image for a DSGMap.
     */
    private void exportGoogleMap(DSGMap obj, int baseY) throws IOException {
        JReportGoogleMap mapObj = new JReportGoogleMap();
        Image img = mapObj.getMapImage(obj);
        if (img == null) {
            return;
        }

        Offset termOffset = (Offset) offsets.peek();
        int ox = obj.getX() + termOffset.dx;
        int oy = getY(obj, baseY) + termOffset.dy;
        ox = toTwips(ox);
        oy = toTwips(oy);

        int w = obj.getWidth();
        int h = obj.getHeight();
        int maxX = ox + toTwips(w);
        int maxY = oy + toTwips(h);

        switch (renderKind(obj)) {
            case 1:
                writeImageAligned(img, false, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 2:
                writeImageAligned(img, true, ox, oy, w, h, maxX, maxY, 0, null);
                return;

            case 3:
                writeImageData(img, w, h);
                return;

            default:
                if ((JRVisiableResult) obj.getParent() instanceof DSParagraph
                        && !obj.equals(obj.getParent().getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }

                writeImageData(img, w, h);
                bodyWriter.write("{\\par}");
                break;
        }

    }

    private void exportMultiValueContainer(DSMultiValueContainer container, int baseY) throws IOException {
        // Multi-value containers go through writeRendered, as fields do, and then receive borders.
        writeRendered(container.getRender(), container, baseY);
        writeBorders(container, baseY);
    }

    /**
     * In mode 1 the section is laid out with the lineNestingDepth counter raised around its children. In every
     * other mode it becomes a table row whose nesting depth is tracked by rowNestingDepth.
     */
    private void exportSection(DSSection obj, int baseY) throws IOException {
        Vector childs = obj.getChildren();
        int ystart = obj.getStartYPos();
        switch (renderKind(obj)) {
            case 1:
                lineNestingDepth++;
                writeFillAndBorder(obj, baseY);
                // writeBottomLine writes its line at once, before any of the children's output.
                writeBottomLine(obj, baseY);

                Offset termOffset = (Offset) offsets.peek();
                // Each branch pushes exactly one offset, which the single pop after the switch
                // removes.
                offsets.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    child = getRealObject(child);
                    if (isExport(child)) {
                        writeObject(child, child.getObjectType(), ystart);
                    }
                }
                // lineNestingDepth and rowNestingDepth are restored after the children, so sibling sections see the
                // depth they started with.
                lineNestingDepth--;
                break;
            default:
                rowNestingDepth++;
                // openSectionRow must run before the children and closeSectionRow after them, because the row markup wraps
                // the children's output.
                openSectionRow(obj);

                termOffset = (Offset) offsets.peek();
                offsets.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    child = getRealObject(child);
                    if (isExport(child)) {
                        writeObject(child, child.getObjectType(), ystart);
                    }
                }

                closeSectionRow(obj);
                rowNestingDepth--;
                break;
        }
        offsets.pop();
    }

    // Opens a table row for the section, or a nested cell paragraph when already nested.
    private void openSectionRow(DSContainer obj) {
        // At depth 1 or less this writes a one-cell row definition as wide as the section, with
        // table-style borders and the section background as cell shading. Deeper sections only
        // open a nested paragraph with \itap set to the depth. \trrh with a negative value fixes
        // the row at exactly the section height.
        StringBuffer sb = new StringBuffer(256);
        int w = Unit.convertUnitToPixel(obj.getWidth(), 1440);
        int h = Unit.convertUnitToPixel(obj.getHeight(), 1440);
        Color bg = CCUtil.getColorPropertyByName(obj, "Background");

        if (rowNestingDepth <= 1) {
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            // colorTableIndex registers the color on first use. A null background yields -1 here.
            sb.append("\\clcbpat").append(colorTableIndex(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            // \cellx places the right edge of the only cell at the section width, measured from
            // \trleft.
            sb.append("\\cellx").append(w).append("\n");
        } else {
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
            sb.append("\\itap").append(rowNestingDepth);
            sb.append("\n");
        }

        bodyWriter.write(sb.toString());
    }

    // Closes the row or nested row opened by openSectionRow.
    private void closeSectionRow(DSContainer obj) {
        // At top level this repeats the row definition, closes the cell with {\cell}, then writes
        // the row properties again inside a group ending with \row and resets to a plain
        // paragraph. Nested rows instead write \nestcell and then the row properties inside
        // \*\nesttableprops ending with \nestrow, each followed by a \nonesttables fallback
        // paragraph.
        StringBuffer sb = new StringBuffer(256);
        int w = Unit.convertUnitToPixel(obj.getWidth(), 1440);
        int h = Unit.convertUnitToPixel(obj.getHeight(), 1440);
        Color bg = CCUtil.getColorPropertyByName(obj, "Background");

        // Must use the same depth test as openSectionRow. The depth counter is unchanged between
        // the two calls, so both choose the same form of markup.
        if (rowNestingDepth <= 1) {
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(colorTableIndex(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w);
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto\\rin0\\lin0");
            sb.append("\\cgrid\\langnp1033\\langfenp2052 {\\cell}");
            sb.append("\n");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\nowrap\\aspalpha\\aspnum\\faauto\\rin0\\lin0 {");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(colorTableIndex(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w).append("\\row }");
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\n");
        } else {
            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\\rin0\\lin0");
            // \itap gives the current nesting level; a section two levels deep writes \itap2.
            sb.append("\\itap").append(rowNestingDepth).append("{\\nestcell{\\nonesttables\\par}}");
            sb.append("\n");

            sb.append("\\pard\\plain\\ql\\li0\\ri0\\widctlpar\\intbl");
            sb.append("\\aspalpha\\aspnum\\faauto");
            sb.append("\\rin0\\lin0");
            sb.append("\\itap").append(rowNestingDepth);
            sb.append("{{\\*\\nesttableprops");
            sb.append("\\trowd\\irow0\\irowband0\\lastrow");
            sb.append("\\trrh-").append(h);
            sb.append("\\trleft-5");
            sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1");
            sb.append("\\clvertalt");
            sb.append("\\clbrdrt\\brdrtbl");
            sb.append("\\clbrdrl\\brdrtbl");
            sb.append("\\clbrdrb\\brdrtbl");
            sb.append("\\clbrdrr\\brdrtbl");
            sb.append("\\clcbpat").append(colorTableIndex(bg));
            sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(w);
            sb.append("\\cellx").append(w).append("\\nestrow");
            sb.append("}{\\nonesttables\\par}}");
            sb.append("\n");
        }

        bodyWriter.write(sb.toString());
    }

    /**
     * In both modes lineNestingDepth is raised while the children are exported. In the default mode the
     * tabular's size is first passed to writePictureHeader, converted through toTwips.
     */
    private void exportTabular(DSTabular obj, int baseY) throws IOException {
        Vector childs = obj.getChildren();
        int ystart = obj.getStartYPos();
        switch (renderKind(obj)) {
            case 1:
                lineNestingDepth++;
                writeFillAndBorder(obj, baseY);

                Offset termOffset = (Offset) offsets.peek();
                offsets.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    if (isExport(child)) {
                        writeObject(child, child.getObjectType(), ystart);
                    }
                }
                lineNestingDepth--;
                break;
            default:
                lineNestingDepth++;
                // A placeholder picture group sized to the tabular is written before the fill and
                // the children.
                writePictureHeader(toTwips(obj.getWidth()), toTwips(obj.getHeight()));
                writeFillAndBorder(obj, baseY);

                termOffset = (Offset) offsets.peek();
                offsets.push(new Offset(termOffset, obj.getX(), getY(obj, baseY)));

                for (int i = 0; i < childs.size(); i++) {
                    JRObjectResult child = (JRObjectResult) childs.get(i);
                    if (isExport(child)) {
                        writeObject(child, child.getObjectType(), ystart);
                    }
                }

                lineNestingDepth--;
                break;
        }
        offsets.pop();
    }
  /**
   * Default tab stop. writeParagraphFormat re-reads it from the paragraph only while it is already
   * non-zero.
   */
  private int defaultStop;
  /**
   * True while writeTableCell is exporting a cell's children, and false again afterwards.
   */
  private boolean inObject;
  private String colSpan;
  private boolean rowSpanning;
  /**
   * Written as the \itap value in writeParagraphFormat.
   */
  private int tableDepth;
  private StringBuffer appendBuffer;
  private StringBuffer backgroundBuffer;
  private int containsCount;
  private int containsKeyCount;
  private Hashtable blackTable;
  private String cellHeightText;
  /**
   * Bottom y limit in report units for writePictureObject and appendTextRun. A positive value
   * clips content below it, as lineBodyBottom does for the other writers.
   */
  private int closeLimit;

  /**
   * Writes an empty picture group with shapeType 75 and fLayoutInCell properties, sized in twips
   * through \picwgoal and \pichgoal, with no picture data of its own.
   */
  private void writePictureHeader(int widthTwips, int heightTwips)
  {
    StringBuffer sb = new StringBuffer(256);
    sb.append("{" + "{" +"\\" + "pict" + "{" + "\\" + '*' + "\\" + "picprop" + "\\" + "defshp");
    sb.append("{\\sp{\\sn shapeType}{\\sv 75}}");
    sb.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
    sb.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
    sb.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
    sb.append("}");
    sb.append("\\" + "picscalex100" + "\\" + "picscaley100" + "\\" + "piccropl0" + "\\" + "piccropr0" + "\\" + "piccropt0" + "\\" + "piccropb0");
    sb.append("\\" + "picwgoal" + widthTwips + '\\' + "pichgoal" + heightTwips + '\\' + "wmetafile8");
    sb.append("}" +"}" + "\n");
    writer.write(sb.toString());
  } 

  /**
   * Draws the cell's fill and borders, records its twip size in cellWidth and cellHeight, then
   * exports the children relative to the cell's offset with inObject set. inObject is cleared and
   * the offset popped afterwards, but cellWidth and cellHeight keep the last cell's size.
   */
  private void writeTableCell(DSTabularCell dstabularcell, int baseY)
    throws IOException
  {
    Vector children = dstabularcell.getChildren();
    int startY = dstabularcell.getStartYPos();
    writeFillAndBorder(dstabularcell, baseY);
    int width = toTwips(dstabularcell.getWidth());
    int height = toTwips(dstabularcell.getHeight());
    offsetStack.push(new Offset((Offset)offsetStack.peek(), dstabularcell.getX(), getY(dstabularcell, baseY)));
    inObject = true;
    cellHeight = height;
    cellWidth = width;
    for(int childIndex = 0; childIndex < children.size(); childIndex++)
    {
      JRObjectResult child = (JRObjectResult)children.get(childIndex);
      if(isExport(child))
        writeObject(child, child.getObjectType(), startY);
    }
    
    inObject = false;
    offsetStack.pop();
  } 

  /**
   * Writes a paragraph into sb: the paragraph format, then the children. A field goes through
   * writeFieldObject once per template, text runs are appended inline, and pictures with
   * renderKind 2 are held back until after every other child. When isFlow is false a closing group
   * with the paragraph's font size and \par ends it; the caller in appendTableCell passes true.
   */
  private void writeParagraph(DSParagraph dsParagraph, int baseY, StringBuffer sb, boolean isFlow) throws IOException
  {
    Vector deferredPictures = new java.util.Vector();
    Vector children = dsParagraph.getChildren();
    int startY = dsParagraph.getStartYPos();
    writeParagraphFormat(dsParagraph, sb);
    offsetStack.push(new Offset((Offset)offsetStack.peek(), dsParagraph.getX(), getY(dsParagraph, baseY)));
    java.util.ArrayList paragraphFieldTemplateList =new java.util.ArrayList();
    for(int childIndex = 0;  childIndex < children.size(); childIndex++)
    {
      JRObjectResult child = (JRObjectResult)children.get(childIndex);
      int type = child.getObjectType();
      if((type & 0x100) == 256)
      {
          // each field template is written only once per paragraph
          DSField field = (DSField)child;
          DSTemplatible dstemplatible = field.getTemplate();
          // contains compares by equals, so two fields sharing one template object contribute only
          // the first field's text.
          if( paragraphFieldTemplateList.contains(dstemplatible)==false){
              writeFieldObject(field, startY, sb);
              paragraphFieldTemplateList.add(dstemplatible);
          }
      }else if((child instanceof DSParagraphText))
      {
        appendTextRun((DSParagraphText)child, startY, sb);
      }else if(type == 128)
      {
        if(renderKind((JRVisiableResult)child) == 2) {
          // Held back and written after the loop, after all text and fields of the paragraph.
          deferredPictures.add(child);
        } else {
          writePictureObject((DSPicture)child,startY,sb);
        }
      }else 
      if(JRLog.isAd())
        JRLog.print("Export to flow rtf, can not handle this object, its type is:(" + type + ")");
    }
    for(int pictureIndex = 0; pictureIndex < deferredPictures.size(); pictureIndex++)
      writePictureObject((DSPicture)deferredPictures.get(pictureIndex),startY,sb);
    int fontSize = fontHalfPoints(CCUtil.getIntPropertyByName(dsParagraph, "FontSize"));
    if(!isFlow)
      sb.append("{"+"\\fs" + fontSize + "\\par}\n");
    offsetStack.pop();
  } 

  /**
   * Positions the picture from the offset stack, clips it at closeLimit, and writes it according
   * to renderKind. Case 3 and the default case flush sb through writer, while cases 1 and 2 leave
   * the markup in sb for the caller to write.
   */
  private void writePictureObject(DSPicture dspicture, int baseY, StringBuffer sb) throws IOException
  { 
    Image image = imageEngine.getImage(true,false, dspicture).getImage();
    if(image==null)
        return;
    Offset offset = (Offset)this.offsetStack.peek();
    baseY = getY(dspicture,baseY) + offset.dy;
    int left = toTwips(dspicture.getX() + offset.dx);
    int topY = toTwips(baseY);
    int rawW = dspicture.getWidth();
    int rawH = dspicture.getHeight();
    int height = rawH;
    // clip the picture at the closing limit
    if(this.closeLimit > 0 && this.closeLimit < baseY + height)
      if(this.closeLimit < baseY) return;
      else height = this.closeLimit - baseY;
    
    // Example of the clipping above: closeLimit 500 with a picture at y 450 and height 100 leaves
    // a height of 50, while a picture starting at y 520 returns without output.
    int imgW = toTwips(rawW);
    int imgH = toTwips(height);
    int rightX = left + imgW;
    int bottomY = topY + imgH;
    
    switch (this.renderKind(dspicture))
    {
      case 1:
        this.writeImageAligned(image, false, left, topY, rawW, height, 
                          rightX, bottomY, 0, null, sb);
       break;

      case 2:
        this.writeImageAligned(image, true, left, topY, rawW, height, 
                          rightX, bottomY, 0, null, sb);
        
        break;

      case 3:
        this.writeImageData(image, rawW, height, sb);
        this.writer.write(sb.toString());
        sb.setLength(0);
        break;

      default:
        if(dspicture.getParent() instanceof DSParagraph)
            if(!dspicture.equals(dspicture.getParent().getChildren().get(0)))
                sb.append("{"+"\\par}");
        writeImageData(image, rawW, height, sb);
        sb.append("{"+"\\par}");
        this.writer.write(sb.toString());
        sb.setLength(0);
        
        break;
    }
    
  } 

  /**
   * Writes the field into sb with no indent and no space before.
   */
  private void writeFieldObject(DSField dsfield, int baseY, StringBuffer sb) throws IOException
  { 
    writeFieldColumn(dsfield, 0, 0, sb, baseY);
  } 

  /**
   * Builds \pard paragraph properties from the paragraph's properties: alignment (0 left, 1 right,
   * 2 center, 3 justified), first-line or hanging indent, left and right indents, space before and
   * after, tab stops and line spacing. Indents and spacing are converted to twips first.
   */
  private void writeParagraphFormat(DSParagraph dsparagraph, StringBuffer sb)
  {
    int lineIndent = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_line");
    int leftIndent = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_Left");
    int rightIndent = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_Right");
    float lineSpacing = CCUtil.getFloatPropertyByName(dsparagraph, "Spacing_line");
    lineSpacing = Unit.convertUnitToPixel(lineSpacing, 1440);
    boolean spacingType = CCUtil.getBooleanPropertyByName(dsparagraph, "Spacing_type");
    // Spacing_type true writes \slmult1, so \sl is read as a multiple of single spacing. False
    // writes \slmult0, leaving \sl an absolute value.
    int lineMultiple = spacingType ? 1 : 0;
    int align = CCUtil.getIntPropertyByName(dsparagraph, "HorizontalAlignment");
    int spaceBefore = CCUtil.getIntPropertyByName(dsparagraph, "Spacing_Before");
    int spaceAfter = CCUtil.getIntPropertyByName(dsparagraph, "Spacing_After");
    int hangIndent = CCUtil.getIntPropertyByName(dsparagraph, "Indentation_hang");
    // Starting from 0, defaultStop is never read from the paragraph, because it is refreshed only
    // while it is already non-zero.
    if(defaultStop != 0)
      defaultStop = CCUtil.getIntPropertyByName(dsparagraph, "TAB_defaultStop");
    int lineIndentTwips = Unit.convertUnitToPixel(lineIndent, 1440);
    int hangIndentTwips = Unit.convertUnitToPixel(hangIndent, 1440);
    int leftIndentTwips = Unit.convertUnitToPixel(leftIndent, 1440);
    int rightIndentTwips = Unit.convertUnitToPixel(rightIndent, 1440);
    int spaceBeforeTwips = Unit.convertUnitToPixel(spaceBefore, 1440);
    int spaceAfterTwips = Unit.convertUnitToPixel(spaceAfter, 1440);
    int stops[] = dsparagraph.getStops();
    int stopAlignments[] = dsparagraph.getAlignment();
    int stopLeaders[] = dsparagraph.getLeaders();
    sb.append("\\" + "pard" + "\\" + "plain");
    switch(align)
    {
    default:
      break;

    case 0:
      sb.append("\\" + "ql");
      break;

    case 1:
      sb.append("\\" + "qr");
      break;

    case 2:
      sb.append("\\" + "qc");
      break;

    case 3:
      sb.append("\\" + "qj");
      break;
    }
    // The first-line indent is used only when it is non-negative and there is no hanging indent;
    // otherwise the hanging indent is written negated. For example, a hanging indent of 360 twips
    // gives \fi-360.
    if( lineIndentTwips>= 0 && hangIndentTwips == 0)
      sb.append("\\" + "fi").append(lineIndentTwips);
    else
      sb.append("\\" + "fi").append(-hangIndentTwips);
    sb.append("\\" + "li").append(leftIndentTwips).append("\\" + "ri").append(rightIndentTwips);
    // While rowSpanning is set, the paragraph's own y in twips is added to the space before,
    // pushing its text down to where it sat in the layout.
    if(rowSpanning)
    {
      int paragraphY = dsparagraph.getY();
      paragraphY = Unit.convertUnitToPixel(paragraphY, 1440);
      spaceBeforeTwips += paragraphY;
    }
    if(spaceBeforeTwips > 0)
      sb.append("\\" + "sb").append(spaceBeforeTwips);
    sb.append("\\" + "sa").append(spaceAfterTwips).append("\\" + "widctlpar");
    // stops, stopAlignments and stopLeaders are read in parallel, so the other two arrays must be
    // at least as long as stops.
    if(stops != null)
    {
      for(int stopIndex = 0; stopIndex < stops.length; stopIndex++)
      {
        int stop = stops[stopIndex];
        int stopAlign = stopAlignments[stopIndex];
        int leader  = stopLeaders[stopIndex];
        // Alignment 2 is a right stop, 3 center and 4 decimal. Any other value gives a left stop.
        switch(stopAlign)
        {
        default:
          sb.append("\\" + "tql");
          break;

        case 2:
          sb.append("\\" + "tqr");
          break;

        case 3:
          sb.append("\\" + "tqc");
          break;

        case 4:
          sb.append("\\" + "tqdec");
          break;
        }
        // The stop position is written as given, without any conversion to twips.
        sb.append("\\" + "tx").append(stop);
        // Leader 1 writes nothing, 2 dots, 3 hyphens, 4 underline and 5 middle dots. Any other
        // value writes no leader.
        switch(leader)
        {

        case 1:
          sb.append("");
          break;

        case 2:
          sb.append("\\" + "tldot");
          break;

        case 3:
          sb.append("\\" + "tlhyph");
          break;

        case 4:
          sb.append("\\" + "tlul");
          break;

        case 5:
          sb.append("\\" + "tlmdot");
          break;
        }
      } 
    }
    // lineSpacing was converted to twips above. A Spacing_line of 0 writes \sl0, which RTF readers
    // treat as automatic spacing.
    sb.append("\\" + "sl").append((int)lineSpacing).append("\\" + "slmult").append(lineMultiple);
    sb.append("\\" + "nowidctlpar\\aspalpha\\aspnum").append("\\" + "faauto\\adjustright").append("\\" + "itap").append(tableDepth).append("\\" + "cgrig" + "\\" + "langnp1033" + "\\" + "langfeng2052" + " ");
  } 

  /**
   * renderKind 1 exports the paragraph as positioned pieces after its fill and border. Other kinds
   * write the paragraph into the flow: the paragraph format (only when there are no inline
   * container children), then the children, then pictures deferred for renderKind 2, then a
   * closing group with the font size and \par. In both branches the pushed offset is popped at the
   * end.
   */
  private void writeParagraphContent(DSParagraph dsparagraph, int baseY)
    throws IOException
  {
    Vector deferredPictures = new java.util.Vector();
    Vector children = dsparagraph.getChildren();
    int startY = dsparagraph.getStartYPos();
    switch(renderKind(dsparagraph))
    {
    case 1:
      writeFillAndBorder(dsparagraph, baseY);
      offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, baseY)));
      for(int childIndex = 0; childIndex < children.size(); childIndex++)
      {
        JRObjectResult child = (JRObjectResult)children.get(childIndex);
        if(isExport(child))
          writeObject(child, child.getObjectType(), startY);
      }

      break;

    default:
      // Without inline objects, the paragraph format is written straight to the writer before the
      // children. With inline objects, text runs go through writeTextRun instead of writeObject.
      if(!hasInlineObject(dsparagraph))
      {
        appendParagraphFormat(dsparagraph);
        offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, baseY)));
        for(int childIndex = 0; childIndex < children.size(); childIndex++)
        {
          JRObjectResult child = (JRObjectResult)children.elementAt(childIndex);
          if((child instanceof DSPicture)
              && renderKind((JRVisiableResult)child) == 2)
            deferredPictures.add(child);
          else
            writeObject(child, child.getObjectType(), startY);
        }

      }else {
        offsetStack.push(new Offset((Offset)offsetStack.peek(), dsparagraph.getX(), getY(dsparagraph, baseY)));
      for(int childIndex = 0; childIndex < children.size(); childIndex++)
      {
        JRObjectResult child = (JRObjectResult)children.elementAt(childIndex);
        if((child instanceof DSPicture)
              && renderKind((JRVisiableResult)child) == 2)
            deferredPictures.add(child);
        
        else
        if((child instanceof DSParagraphText))
          writeTextRun((DSParagraphText)child, startY);
        else
          writeObject(child, child.getObjectType(), startY);
        
        }}
      for(int pictureIndex = 0; pictureIndex < deferredPictures.size(); pictureIndex++)
      {
          DSPicture pic = (DSPicture)deferredPictures.get(pictureIndex); 
          writePictureRect(pic,startY);
      }

      int fontSize = fontHalfPoints(CCUtil.getIntPropertyByName(dsparagraph, "FontSize"));
      writer.write("{"+"\\fs" + fontSize + "\\par}\n");
      break;
    }
    offsetStack.pop();
  } 

  /**
   * True when any child carries the container bit 0x20, that is, a type writeObject routes into
   * its container group. An empty paragraph returns false.
   */
  private boolean hasInlineObject(DSParagraph dsparagraph)
  {
    Vector children = dsparagraph.getChildren();
    int count = children.size();
    for(int index = 0; index < count; index++)
    {
      JRObjectResult child = (JRObjectResult)children.get(index);
      if((child.getObjectType() & 0x20) == 32)
        return true;
    }

    return false;
  } 

  /**
   * Formats into a scratch buffer and writes it through writer.
   */
  private void appendParagraphFormat(DSParagraph dsparagraph)
  {
    StringBuffer sb = new StringBuffer(128);
    writeParagraphFormat(dsparagraph, sb);
    writer.write(sb.toString());
  } 

  /**
   * Writes fields that sit inside paragraphs, and text-box fields in renderKind 3. Font, strike
   * and underline are resolved into styles. A text render is then written with writeLineRun, a
   * list render with writeListRender, and any other render as an image; renderKind 1 uses
   * writeRendered instead.
   */
  private void writeFieldBody(DSField dsfield, int baseY)
    throws IOException
  {
    int styles[] = new int[7];
    int bounds[] = new int[4];
    Color lineColors[] = new Color[2];
    boolean bold = false;
    boolean italic = false;
    Offset offset = (Offset)offsetStack.peek();
    bounds[0] = toTwips(dsfield.getX() + offset.dx);
    bounds[1] = toTwips(getY(dsfield, baseY) + offset.dy);
    bounds[2] = toTwips(dsfield.getWidth());
    bounds[3] = toTwips(dsfield.getHeight());
    String text = "";
    Color background = CCUtil.getColorPropertyByName(dsfield, "Background");
    Color foreground = CCUtil.getColorPropertyByName(dsfield, "Foreground");
    boolean strikeOut = CCUtil.getBooleanPropertyByName(dsfield, "StrikeOut");
    boolean underline = CCUtil.getBooleanPropertyByName(dsfield, "Underline");
    String fontFace = CCUtil.getStringPropertyByName(dsfield, "FontFace");
    int fontSize = CCUtil.getIntPropertyByName(dsfield, "FontSize");
    boolean wantBold = CCUtil.getBooleanPropertyByName(dsfield, "Bold");
    boolean wantItalic = CCUtil.getBooleanPropertyByName(dsfield, "Italic");
    int fontStyle = 0;
    if(wantBold)
      fontStyle |= 1;
    if(wantItalic)
      fontStyle |= 2;
    Font font = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(fontSize));
    int trueStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
    fontFace = font.getFamily();
    bold = (trueStyle & 1) == 1;
    italic = (trueStyle & 2) == 2;
    String fontName = registerFont(fontFace);
    if(strikeOut)
    {
      styles[2] = 1;
      styles[5] = CCUtil.getIntPropertyByName(dsfield, "StrikeoutStyle");
      lineColors[0] = CCUtil.getColorPropertyByName(dsfield, "StrikeoutlineColor");
    }
    if(underline)
    {
      styles[3] = 1;
      styles[6] = CCUtil.getIntPropertyByName(dsfield, "UnderlineStyle");
      lineColors[1] = CCUtil.getColorPropertyByName(dsfield, "UnderlineColor");
    }
    styles[4] = fontHalfPoints(fontSize);
    Render render = dsfield.getRender();
    switch(renderKind(dsfield))
    {
    default:
      if((render instanceof RenderText))
      {
        // text ends up holding the last element of lines. With no lines it stays an empty string.
        Vector lines = ((RenderText)render).getVLines();
        if(lines != null && lines.size() != 0)
          for(int lineIndex = 0; lineIndex < lines.size(); lineIndex++)
            text = (String)lines.get(lineIndex);

        // Passes 1 as the script value, which writeWordsRun treats as normal text, neither
        // superscript nor subscript.
        writeLineRun(text, styles, 1, fontName, lineColors, foreground, background);
      } else
      if((render instanceof RenderList) || (render instanceof RenderDropDownList))
      {
        writeListRender(render, dsfield, baseY);
      } else
      {
        writeObjectResult(dsfield, baseY);
      }
      break;
    case 1:
      writeRendered(render, dsfield, baseY);
     
      break;
    }
    
  } 

  /**
   * Buffer form of writeTextRun, used by writeParagraph. It applies the same clipping against
   * closeLimit, the same font resolution and the same per-word boxes, but appends to sb instead of
   * writing.
   */
  private void appendTextRun(DSParagraphText dsparagraphtext, int baseY, StringBuffer sb)
  {
    int styles[] = new int[7];
    int bounds[] = new int[4];
    Color lineColors[] = new Color[2];
    boolean isTab = dsparagraphtext.getIsTab();
    boolean bold = false;
    boolean italic = false;
    Offset offset = (Offset)offsetStack.peek();
    int top = getY(dsparagraphtext,baseY) + offset.dy;
    int height = dsparagraphtext.getHeight();
    // clip the text at the closing limit
    if(this.closeLimit > 0 && this.closeLimit < top + height)
        if(this.closeLimit < top) return;
        else height = this.closeLimit - top;
   
    bounds[0] = toTwips(dsparagraphtext.getX() + offset.dx);
    bounds[1] = toTwips(top);
    bounds[2] = toTwips(dsparagraphtext.getWidth());
    bounds[3] = toTwips(height);
    String text = dsparagraphtext.getText();
    Color background = CCUtil.getColorPropertyByName(dsparagraphtext, "Background");
    Color foreground = CCUtil.getColorPropertyByName(dsparagraphtext, "Foreground");
    boolean strikeOut = CCUtil.getBooleanPropertyByName(dsparagraphtext, "StrikeOut");
    boolean underline = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Underline");
    String fontFace = CCUtil.getStringPropertyByName(dsparagraphtext, "FontFace");
    int fontSize = CCUtil.getIntPropertyByName(dsparagraphtext, "FontSize");
    boolean wantBold = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Bold");
    boolean wantItalic = CCUtil.getBooleanPropertyByName(dsparagraphtext, "Italic");
    int fontStyle = 0;
    if(wantBold)
      fontStyle |= 1;
    if(wantItalic)
      fontStyle |= 2;
    Font font = FontSets.getFont(fontFace, fontStyle, Unit.convertUnitToPixel(fontSize));
    int trueStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
    fontFace = font.getFamily();
    bold = (trueStyle & 1) == 1;
    italic = (trueStyle & 2) == 2;
    String fontName = registerFont(fontFace);
    if(strikeOut)
    {
      styles[2] = 1;
      styles[5] = CCUtil.getIntPropertyByName(dsparagraphtext, "StrikeoutStyle");
      lineColors[0] = CCUtil.getColorPropertyByName(dsparagraphtext, "StrikeoutlineColor");
    }
    if(underline)
    {
      styles[3] = 1;
      styles[6] = CCUtil.getIntPropertyByName(dsparagraphtext, "UnderlineStyle");
      lineColors[1] = CCUtil.getColorPropertyByName(dsparagraphtext, "UnderlineColor");
    }
    if(bold)
      styles[0] = 1;
    if(italic)
      styles[1] = 1;
    styles[4] = fontHalfPoints(fontSize);
    int script = CCUtil.getIntPropertyByName(dsparagraphtext, "SupersubScript");
    // A tab piece becomes a {\tab} group unless renderKind is 1, in which case it goes on to the
    // positioned output.
    if(isTab && (renderKind(dsparagraphtext) != 1))
    {
      sb.append("{\\tab}");
      return;
    }
    switch(this.renderKind(dsparagraphtext))
    {
    case 1:
      // Super- or subscript text (SupersubScript above 0) shrinks to two thirds of the size; for
      // example, 12 becomes 8 with integer division.
      if(script > 0)
        fontSize = fontSize * 2 / 3;
      styles[4] = fontHalfPoints(fontSize);
      Vector words = dsparagraphtext.getWords();
      int wordPositions[] = dsparagraphtext.getWordsPosition();
      int runLeft = bounds[0];
      int runWidth = bounds[2];
      bounds[3] = Unit.convertUnitToPixel(dsparagraphtext.getTextHeight(), 1440);
      if(words.size() != 0)
      {
        int wordIndex = 0;
        for(; wordIndex < words.size(); wordIndex++)
        {
          bounds[0] = runLeft;
          bounds[2] = runWidth;
          String word = (String)words.get(wordIndex);
          int wordOffset = wordPositions[wordIndex];
          int wordOffsetTwips = Unit.convertUnitToPixel(wordOffset, 1440);
          bounds[0] += wordOffsetTwips;
          bounds[2] -= wordOffsetTwips;
          // Each word becomes its own text box, shifted right by its offset and narrowed by the
          // same amount. bounds is restored from runLeft and runWidth before every word, so the
          // shifts do not accumulate.
          writeTextBox(false, bounds, word, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foreground, background, null, false, sb);
        }

      } else
      {
        writeTextBox(false, bounds, text, styles, lineColors, font, 0, 0, 1, 1, fontSize, 1, fontName, foreground, background, null, false, sb);
      }
      break;
    default:
      // In flow mode the run is written inline, with \super for script 2 and \sub for script 3.
      writeWordsRun(text, styles, script, fontName, lineColors, foreground, background, sb);
      break;
    }
  } 
  
  private static final int UNIT_CODES[] = {
    20, 1, 2, 3, 19, 202, 75, 24
  };
  private int unitPixels;
  private StringBuffer buffer;
  private PrintWriter writer;
  private int elementsCount;
  /**
   * Twip width of the tabular cell most recently entered by writeTableCell.
   */
  private int cellWidth;
  private int cellHeight;
  private Hashtable ascentTable = new Hashtable();
  private int dxValue;
  private int dyValue;
  private Communicator widthComms[];
  private static String fillRectCodes[][];
    /**
     * Font table entries that registerFont adds, one for each newly mapped name.
     */
    private StringBuffer fontTableBuffer;
    /**
     * Maps a Color to its color table index. Color equality compares RGBA values, so equal colors
     * share one entry.
     */
    private Hashtable colorIds;
    private int nextFontId;
    private int nextColorId;
    // next shape id (\shplid)
    private int nextShapeId;
    // page extent used for the evaluation watermark
    private int convertUnitToPixel;
    /**
     * Greater than 0 inside non-line bodies written by exportBody. renderKind then returns 3 for
     * children that are not standalone, and the image writers turn renderKind 2 output into inline
     * data.
     */
    private int cellNestingDepth;

    /**
     * Writes a paragraph text piece as one positioned text box, using font properties gathered
     * through PropertyInfo. A float value of 2 is turned into 3 and passed as the horizontal
     * position, and alignment code 3 is used.
     */
    private void writeParagraphTextBox(DSParagraphText pText, int offsetY) {
        int[] bounds = new int[4];
        Offset offset = (Offset) this.offsets.peek();
        bounds[0] = this.toTwips(pText.getX() + offset.dx);
        bounds[1] = this.toTwips(this.getY(pText, offsetY) + offset.dy);
        bounds[2] = this.toTwips(pText.getWidth());
        bounds[3] = this.toTwips(pText.getHeight());

        int dhal = this.floatProperty(pText);
        if (dhal == 2) {
            dhal = 3;
        }

        int indentFirst = 0;

        Color backgroundColor = CCUtil.getColorPropertyByName(pText, "Background");

        int[] properties = new int[7];

        pText.getTemplate();
        String fontFace = this.getStringProperty(pText, "FontFace");
        boolean bold = this.getBooleanProperty(pText, "Bold");
        boolean italic = this.getBooleanProperty(pText, "Italic");
        boolean underline = this.getBooleanProperty(pText, "Underline");
        PropertyInfo pInfo = new PropertyInfo(fontFace, this.fontPoints(pText), bold, italic,
                this.getBooleanProperty(pText, "StrikeOut"));
        pInfo.underlined = underline;
        FontInfo fi = pInfo.getFontInfo();
        String fontName = fi.getFontName();
        String content = pText.getText();

        fontName = this.registerFont(fontName);
        if (fi.isBold()) {
            properties[0] |= 1;
        }

        if (fi.isItalic()) {
            properties[1] |= 1;
        }

        if (pInfo.struckOut) {
            properties[2] |= 1;
        }

        if (pInfo.underlined) {
            properties[3] |= 1;
        }

        int fontSize = CCUtil.getIntPropertyByName(pText, "FontSize");
        properties[4] = fontHalfPoints(fontSize);
        Font awtFont = pInfo.getFont();
        this.getHal(pText);
        Color foreColor = CCUtil.getColorPropertyByName(pText, "Foreground");
        writeTextBox(false, bounds, content, properties, new Color[4], awtFont, indentFirst, 0, 3, 0, fontSize, dhal, fontName,
                foreColor, backgroundColor, null, false);
    }

    /**
     * Writes one piece of paragraph text to bodyWriter. Its height is clipped at lineBodyBottom
     * when that limit is set. A tab becomes {\tab}; renderKind 1 writes one positioned box per
     * word, or one box for the whole text when there are no words; otherwise the text goes inline
     * through writeLineRun.
     */
    private void writeTextRun(DSParagraphText pText, int offsetY) {
        int[] properties = new int[7];
        int[] bounds = new int[4];

        Color[] styles = new Color[2];
        boolean isTab = pText.getIsTab();
        Offset offset = (Offset) this.offsets.peek();
        int y = this.getY(pText, offsetY) + offset.dy;
        int height = pText.getHeight();
        // Example: lineBodyBottom 300 with y 280 and height 40 leaves a height of 20, while a
        // piece at y 310 is skipped.
        if (this.lineBodyBottom > 0 && this.lineBodyBottom < y + height) {
            if (this.lineBodyBottom < y) {
                return;
            }

            height = this.lineBodyBottom - y;
        }

        bounds[0] = this.toTwips(pText.getX() + offset.dx);
        bounds[1] = this.toTwips(y);
        bounds[2] = this.toTwips(pText.getWidth());
        bounds[3] = this.toTwips(height);
        String str = pText.getText();

        Color bg = CCUtil.getColorPropertyByName(pText, "Background");
        Color fg = CCUtil.getColorPropertyByName(pText, "Foreground");
        boolean isStrikeOut = CCUtil.getBooleanPropertyByName(pText, "StrikeOut");
        boolean isUnderline = CCUtil.getBooleanPropertyByName(pText, "Underline");

        String fontName = CCUtil.getStringPropertyByName(pText, "FontFace");
        int iSize = CCUtil.getIntPropertyByName(pText, "FontSize");
        boolean isBold = CCUtil.getBooleanPropertyByName(pText, "Bold");
        boolean isItalic = CCUtil.getBooleanPropertyByName(pText, "Italic");
        int style = 0;
        if(isBold) style |= Font.BOLD;
        if(isItalic) style |= Font.ITALIC;

        // FontSets may substitute a family, and getTrueFontStyleForUser reports which of bold and
        // italic the chosen font really supplies.
        Font font = FontSets.getFont(fontName, style,  Unit.convertUnitToPixel(iSize));

        int trueStyle = FontSets.getTrueFontStyleForUser(fontName, style);

        fontName = font.getFamily();
        isBold = (trueStyle & Font.BOLD) == Font.BOLD;
        isItalic = (trueStyle & Font.ITALIC) == Font.ITALIC;

        fontName = this.registerFont(fontName);

        if (isStrikeOut) {
            properties[2] |= 1;
            properties[5] = CCUtil.getIntPropertyByName(pText, "StrikeoutStyle");
            styles[0] = CCUtil.getColorPropertyByName(pText, "StrikeoutlineColor");
        }

        if (isUnderline) {
            properties[3] |= 1;

            properties[6] = CCUtil.getIntPropertyByName(pText, "UnderlineStyle");
            styles[1] = CCUtil.getColorPropertyByName(pText, "UnderlineColor");
        }

        if (isBold) {
            properties[0] |= 1;
        }

        if (isItalic) {
            properties[1] |= 1;
        }
        properties[4] = this.fontHalfPoints(iSize);
        int linePt = CCUtil.getIntPropertyByName(pText, "SupersubScript");
        // A tab piece writes only an RTF tab group, except when renderKind returns 1; then it falls
        // through to the per-word output below.
        if (isTab && this.renderKind(pText) != 1) {
            this.bodyWriter.write("{\\tab}");
        } else {
            switch (this.renderKind(pText)) {
                case 1:
                    // super/subscript text is written at two thirds of the font size
                    if (linePt > 0) {
                        iSize = iSize * 2 / 3;
                    }

                    properties[4] = this.fontHalfPoints(iSize);
                    Vector words = pText.getWords();
                    int[] positions = pText.getWordsPosition();
                    boolean fromImage = false;

                    int ori_x = bounds[0];
                    int ori_width = bounds[2];
                    // The box height is the text height, not the clipped piece height.
                    bounds[3] = Unit.convertUnitToPixel(pText.getTextHeight(), 1440);
                    int len = words.size();
                    if(len == 0) {
                        this.writeTextBox(false, bounds, str, properties, styles, font, 0, 0, 1, 1, iSize, 1, fontName, fg, bg, null, fromImage);
                    } else {
                        for(int i = 0; i < len; i++) {
                            bounds[0] = ori_x;
                            bounds[2] = ori_width;
                            String word = (String)words.get(i);
                            int shift = Unit.convertUnitToPixel(positions[i], 1440);
                            bounds[0] += shift;
                            bounds[2] -= shift;
                            this.writeTextBox(false, bounds, word, properties, styles, font, 0, 0, 1, 1, iSize, 1, fontName, fg, bg, null, fromImage);
                        }
                    }

                    break;
                default:
                    this.writeLineRun(str, properties, linePt, fontName, styles, fg, bg);
            }
        }

    }

    /**
     * Barcodes (type 264) are drawn as images, with any failure logged rather than thrown. A field
     * outside a paragraph goes through writeRendered unless it sits in a text box with renderKind
     * 3; those fields, and fields inside paragraphs, go through writeFieldBody.
     */
    private void exportField(DSField field, int tagID, int offsetY)
            throws IOException {
        if (tagID == 264) {
            try {
                this.exportBarcode((DSBarcode) field, offsetY);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2403002, e);
                }
            }
        } else if (!(field.getParent() instanceof DSParagraph) && (!(field.getParent() instanceof DSTextBox) || this.renderKind(field) != 3)) {
            this.writeRendered(field.getRender(), field, offsetY);
        } else {
            this.writeFieldBody(field, offsetY);
        }

    }

    /**
     * Dispatches on the render class. Text renders go to writeTextRender, list and drop-down
     * renders to writeListRender, and anything else to writeObjectResult, which casts the result
     * to DSField.
     */
    private void writeRendered(Render render, JRVisiableResult result, int offsetY) throws IOException {
        if (render instanceof RenderText) {
            this.writeTextRender((RenderText) render, result, offsetY);
        } else if (!(render instanceof RenderList) && !(render instanceof RenderDropDownList)) {
            this.writeObjectResult(result, offsetY);
        } else {
            this.writeListRender(render, result, offsetY);
        }

    }

    /**
     * Writes the image of a list or drop-down render, placed according to the result's renderKind.
     */
    private void writeListRender(Render render, JRVisiableResult result, int offsetY) throws IOException {
        Offset offset = (Offset) this.offsets.peek();
        int x = this.toTwips(result.getX() + offset.dx);
        int y = this.toTwips(this.getY(result, offsetY) + offset.dy);
        int width = result.getWidth();
        int height = result.getHeight();
        int right = x + this.toTwips(width);
        int bottom = y + this.toTwips(height);
        int dhal = this.floatProperty(result);
        if (dhal == 2) {
            dhal = 3;
        }

        Image image = render.getImage();
        // Case 1 places the image at absolute bounds, case 2 does so only while cellNestingDepth is 0, case 3
        // writes it inline, and any other value writes it inline as a paragraph of its own.
        switch (this.renderKind(result)) {
            case 1:
                this.writeImageAligned(image, false, x, y, width, height, right, bottom, 0, null);
                break;
            case 2:
                if (this.cellNestingDepth == 0) {
                    this.writeImageAligned(image, true, x, y, width, height, right, bottom, 0, null);
                } else {
                    this.writeImageData(image, width, height);
                }
                break;
            case 3:
                this.writeImageData(image, width, height);
                break;
            default:
                JRVisiableResult parent = (JRVisiableResult) result.getParent();
                if (parent instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
                    this.bodyWriter.write("{\\par}");
                }

                this.writeImageData(image, width, height);
                this.bodyWriter.write("{\\par}");
        }

    }

    /**
     * Writes a field whose render is not text as an image. Without an image, a background color
     * still produces a filled shape in renderKind 1, or an empty filled inline box otherwise. With
     * an image, the renderKind switch matches writeListRender, but the horizontal alignment and
     * background are passed on to the positioned shapes.
     */
    private void writeObjectResult(JRObjectResult result, int offsetY) throws IOException {
        DSField dsResult = (DSField) result;
        Offset offset = (Offset) this.offsets.peek();
        int x = this.toTwips(dsResult.getX() + offset.dx);
        int y = this.toTwips(this.getY(dsResult, offsetY) + offset.dy);
        int width = dsResult.getWidth();
        int height = dsResult.getHeight();
        int right = x + this.toTwips(width);
        int bottom = y + this.toTwips(height);
        int dhal = this.floatProperty(dsResult);
        if (dhal == 2) {
            dhal = 3;
        }

        int hal = CCUtil.getIntPropertyByName(dsResult, "HorizontalAlignment");
        Color bgColor = CCUtil.getColorPropertyByName(dsResult, "Background");
        FillInfo fillInfo = new FillInfo();
        fillInfo.setFillColor(bgColor);
        Render render = dsResult.getRender();
        Image image = this.images.getImage(true, false, render).getImage();
        if (image == null) {
            if (bgColor != null && this.renderKind(dsResult) == 1) {
                int fillWidth = Unit.convertUnitToPixel(width, 1440);
                int fillHeight = Unit.convertUnitToPixel(height, 1440);
                this.writeFillShape(x, y, fillWidth, fillHeight, fillInfo, false);
            }

            if (bgColor != null && this.renderKind(dsResult) != 1) {
                this.writeEmptyBox(Unit.convertUnitToPixel(width, 1440), Unit.convertUnitToPixel(height, 1440), bgColor);
            }
        } else {
            switch (this.renderKind(dsResult)) {
                case 1:
                    this.writeImageAligned(image, false, x, y, width, height, right, bottom, hal, bgColor);
                    break;
                case 2:
                    if (this.cellNestingDepth == 0) {
                        this.writeImageAligned(image, true, x, y, width, height, right, bottom, hal, bgColor);
                    } else {
                        this.writeImageData(image, width, height);
                    }
                    break;
                case 3:
                    this.writeImageData(image, width, height);
                    break;
                default:
                    if (dsResult.getParent() instanceof DSParagraph && !dsResult.equals(dsResult.getParent().getChildren().get(0))) {
                        this.bodyWriter.write("{\\par}");
                    }

                    this.writeImageData(image, width, height);
                    this.bodyWriter.write("{\\par}");
            }

        }
    }
    private Hashtable uncachedTemplates = new Hashtable<>();
static {
    // Static initializer that loads FONT_NAME_MAP and publishes charsetCodePages through
    // CHARSET_CODEPAGES. It runs after the static field initializers above it in source order, so
    // charsetCodePages is already set when it is copied.
    FONT_NAME_MAP.put("Default", "Arial");
    FONT_NAME_MAP.put("Dialog", "Arial");
    FONT_NAME_MAP.put("ArialMT", "Arial");
    FONT_NAME_MAP.put("ArialNarrow", "Arial Narrow");
    FONT_NAME_MAP.put("Helvetica", "Microsoft Sans Serif");
    FONT_NAME_MAP.put("SansSerif", "Microsoft Sans Serif");
    FONT_NAME_MAP.put("Serif", "Times New Roman");
    FONT_NAME_MAP.put("Monospaced", "Courier New");
    FONT_NAME_MAP.put("TimesRoman", "Times New Roman");
    FONT_NAME_MAP.put("DialogInput", "Courier New");
    FONT_NAME_MAP.put("ZapfDingbats", "WingDings");
    FONT_NAME_MAP.put("ComicSansMS", "Comic Sans MS");
    // codePageFor reads CHARSET_CODEPAGES, which is set here during class initialization, before
    // any instance exists.
    CHARSET_CODEPAGES = charsetCodePages;
}

    /**
     * Indexed by the crosstab cell alignment after it is folded into 0..3 in appendCrossTabCell: 0
     * left, 1 center, 2 right, 3 justified.
     */
    private static final String[] PAR_ALIGN_CODES = new String[]{"\\ql", "\\qc", "\\qr", "\\qj"};
    // next shape z-order (\shpz)
    private int nextShapeZ;
    // shape header flag (\shpfhdr)
    private int shapeInHeader;
    /**
     * createImage is the vertical limit, paired with convertUnitToPixel, that ends getDescent's
     * watermark loop.
     */
    private int createImage;
    private int equals;
    /**
     * Subtracted from the vertical positions of shapes anchored to the margin.
     */
    private int marginShiftY = 0;
    private int error = 0;

    /**
     * Main writer for text fields. It computes the twip box, picks one border style from the first
     * side that has one, resolves font data through a per-template cache, folds vertical and
     * horizontal alignment into one code, and trims unwrapped text to the render width. It then
     * shrinks the box by half of each drawn border and writes a positioned box, an in-cell box or
     * an inline shape, depending on renderKind.
     */
    private void writeTextRender(RenderText render, JRObjectResult result, int flowY) {
        DSField field = (DSField)result;
        // A render with no width writes nothing.
        if (render.getWidth() <= 0) {
            return;
        }
        int[] coord = new int[4];
        guitools.toolkit.Offset offset = (Offset) offsets.peek();
        coord[0] = toTwips(field.getX() + offset.dx);         //left
        coord[1] = toTwips(getY(field, flowY) + offset.dy);   //top
        // Slots 2 and 3 hold width and height; writeTextBox adds them to slots 0 and 1 to get the
        // right and bottom edges.
        coord[2] = toTwips(field.getWidth());                 //right
        coord[3] = toTwips(field.getHeight());                //bottom
        int hgap = floatProperty(field);
        hgap = (hgap == 2 ? 3 : hgap);

        int borderType = 0;
        int left = CCUtil.getIntPropertyByName(field, "LeftLine");
        int right = CCUtil.getIntPropertyByName(field, "RightLine");
        int top = CCUtil.getIntPropertyByName(field, "TopLine");
        int bottom = CCUtil.getIntPropertyByName(field, "BottomLine");
        // Only one border style is kept, chosen in the order left, top, right, bottom; for
        // example, left 0 and top 2 gives 2.
        if (left != 0) {
            borderType = left;
        } else if (top != 0) {
            borderType = top;
        } else if (right != 0) {
            borderType = right;
        } else if (bottom != 0) {
            borderType = bottom;
        }
        int borderWidth = CCUtil.getIntPropertyByName(field, "BorderWidth");
        Color background = CCUtil.getColorPropertyByName(field, "Background");
        Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");

        int alignment = 1;
        int[] fontAttrs = new int[7];

        String text = null;
        PropertyInfo info = null;
        // font info is cached per template unless a formula may change its font properties
        DSTemplatible tb = field.getTemplate();
        boolean mayChange = false;
        // A cached PropertyInfo ignores this field's own values, which is why templates whose font
        // may change through a formula are kept out of the cache.
        if (fontInfoCache.containsKey(tb)) {
            info = (PropertyInfo) fontInfoCache.get(tb);
        } else {
            String familyName = getStringProperty(field, "FontFace");
            int wordSpace = 0;
            int charSpace = 0;
            boolean bold = getBooleanProperty(field, "Bold");
            boolean italic = getBooleanProperty(field, "Italic");
            boolean underline = getBooleanProperty(field, "Underline");
            boolean strike = getBooleanProperty(field, "StrikeOut");
            info = new PropertyInfo(familyName, fieldFontPoints(field),
                    bold, italic, strike);
            info.underlined=underline;
            // Once a template is in uncachedTemplates it is never cached in fontInfoCache, so each later
            // field builds a fresh PropertyInfo.
            if (!uncachedTemplates.containsKey(tb)) {
                mayChange = mayChangeByFormula(field, "Bold") ||
                        mayChangeByFormula(field, "Italic") ||
                        mayChangeByFormula(field, "FontFace") ||
                        mayChangeByFormula(field, "FontSize") ||
                        mayChangeByFormula(field, "StrikeOut") ||
                        mayChangeByFormula(field, "Underline");
                if (mayChange) {
                    uncachedTemplates.put(tb, Boolean.FALSE);
                } else {
                    fontInfoCache.put(tb, info);
                }
            }
        }
        FontInfo fontInfo = info.getFontInfo();
        String fontName = fontInfo.getFontName();
        // The text starts as the field's string value. Inside a paragraph, the render's first line
        // replaces it below.
        text = field.toString();

        String mappedFontName = registerFont(fontName);
        if (fontInfo.isBold()) {
            fontAttrs[0] = 1;
        }

        if (fontInfo.isItalic()) {
            fontAttrs[1] = 1;
        }

        if (info.struckOut) {
            fontAttrs[2] = 1;
        }

        if (info.underlined) {
            fontAttrs[3] = 1;
        }
        int size = CCUtil.getIntPropertyByName(field, "FontSize");

        fontAttrs[4] = fontHalfPoints(size);

        Font font = info.getFont();

        // hal decides which end of the text trimToWidth removes characters from.
        byte hal = getHal(field);

        // Paragraph children not at position 2 ignore their own alignment and get alignment code 3.
        if ((field.getParent() instanceof DSParagraph) && CCUtil.getIntPropertyByName(field, "position") != 2) {
            alignment = 3;
        } else {
            int vA = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
            int hA = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");

            // The chosen alignment drives both the \q alignment and the vertical spacing in
            // writeInlineTextBox, so the two codes must stay consistent. An alignment pair not listed
            // leaves alignment at 1.
            switch (vA) {
                case 0:
                    if (hA == 0) {
                        alignment = 3;
                    } else if (hA == 2) {
                        alignment = 4;
                    } else if (hA == 1) {
                        alignment = 5;
                    } else if (hA == 3) {
                        alignment = 10;
                    }
                    break;
                case 1:
                    if (hA == 0) {
                        alignment = 0;
                    } else if (hA == 2) {
                        alignment = 1;
                    } else if (hA == 1) {
                        alignment = 2;
                    } else if (hA == 3) {
                        alignment = 9;
                    }
                    break;
                case 2:
                    if (hA == 0) {
                        alignment = 6;
                    } else if (hA == 2) {
                        alignment = 7;
                    } else if (hA == 1) {
                        alignment = 8;
                    } else if (hA == 3) {
                        alignment = 11;
                    }
                    break;
            }
        }

        Vector lines = render.getVLines();
        int lineCount = (lines == null) ? 0 : lines.size();
        if (lineCount > 0) {
            if (field.getParent() instanceof DSParagraph) {
                text = (String) lines.get(0);
            }
        }

        Color fontColor = CCUtil.getColorPropertyByName(field, "Foreground");
        boolean wordWrap = CCUtil.getBooleanPropertyByName(field, "WordWrap");

        FontRenderContext context = info.getFontRender();
        // Without word wrap the text is passed through trimToWidth with the field's render width
        // converted at 72.
        if (!wordWrap) {
            // Example: with alignment byte 1, characters are dropped from the start until the text
            // fits. Bytes 0 and 3 trim from the end, and 2 alternates between the two ends.
            text = trimToWidth(text, font, context, hal, renderWidthPoints(field));
        }

        // fillBits holds the four side styles in top, left, bottom, right order.
        int[] fillBits = getBorderSides(field);

        boolean enableWidth = false;
        // When border-top-width is present, widths and colors come from the per-side properties;
        // otherwise BorderWidth and BorderColor apply to every side.
        if (field.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
            enableWidth = true;
        }

        int[] borderWidths = getBorderWidths(field, enableWidth);
        Color[] colors = getBorderColors(field, enableWidth);
        // shrink the shape by half of each drawn border width
        if (fillBits[0] != 0) {
            if (borderWidths[0] != 0) {
                // Example: a top border of 20 twips moves the top down by 10 and reduces the
                // height by 10.
                int d = Unit.convertUnitToPixel(borderWidths[0], 1440) / 2;
                coord[1] += d;
                coord[3] -= d;
            }
        }

        if (fillBits[2] != 0) {
            if (borderWidths[2] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[2], 1440) / 2;
                coord[3] -= d;
            }
        }

        if (fillBits[1] != 0) {
            if (borderWidths[1] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[1], 1440) / 2;
                coord[0] += d;
                coord[2] -= d;
            }
        }

        if (fillBits[3] != 0) {
            if (borderWidths[3] != 0) {
                int d = Unit.convertUnitToPixel(borderWidths[3], 1440) / 2;
                coord[2] -= d;
            }
        }
        // Cases 1 and 2 go to writeTextBox with false and true. Every other value emits a free shape
        // framed by paragraph marks.
        switch (renderKind(field)) {
            case 1:
                writeTextBox(false, coord, text, fontAttrs, colors, font, borderType, borderWidth, alignment, lineCount, size, hgap, mappedFontName, fontColor,
                        background, borderColor, wordWrap);
                break;
            case 2:
                writeTextBox(true, coord, text, fontAttrs, colors, font, borderType, borderWidth, alignment, lineCount, size, hgap, mappedFontName, fontColor,
                        background, borderColor, wordWrap);
                break;
            case 3:
                writeInlineTextBox(coord, text, fontAttrs, colors, borderType, borderWidth, alignment, mappedFontName, font, size, lineCount, fontColor,
                        background, borderColor, wordWrap);
                break;
            default:
                if (field.getParent() instanceof DSParagraph
                        && !field.equals(((DSParagraph) field.getParent()).getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }
                writeInlineTextBox(coord, text, fontAttrs, colors, borderType, borderWidth, alignment, mappedFontName, font, size, lineCount, fontColor,
                        background, borderColor, wordWrap);
                bodyWriter.write("{\\par}");
                break;
        }
    }

    private boolean mayChangeByFormula(JRObjectResult jrObjectResult, String propName) {
        return CCUtil.isChangeByFormularProperty(jrObjectResult, propName);
    }

    /**
     * Render width in points at 72 per inch, the unit that trimToWidth compares text widths
     * against.
     */
    private int renderWidthPoints(DSField field) {
        return guitools.toolkit.Unit.convertUnitToPixel(field.getRender().getWidth(), 72);
    }

    /**
     * Writes an inline SHAPE field whose result holds an unfilled, unlined shape of the given twip
     * size placed behind the text. A picture fallback filled with backGroudColor and a \sectd
     * reset follow it.
     */
    private void writeEmptyBox(int width, int height, Color backGroudColor) {
        StringBuffer m = new StringBuffer(256);
        m.append("{\\field\\fldedit\\fldlock{\\*\\fldinst");
        m.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}");
        m.append("{\\fldrslt");                                                             //rectangle
        m.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        m.append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
        m.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        m.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}"); //nolines
        m.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        m.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        m.append("{\\shptxt\\pard\\plain");
        m.append("\\li0\\ri0\\widctlpar");
        m.append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        m.append("{\\fs").append(24);
        m.append(' ').append("\\par");
        m.append("}}}}}");
        m.append("{{\\pict{\\*\\picprop\\defshp");
        m.append("{\\sp{\\sn shapeType}{\\sv 75}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        m.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(backGroudColor)).append("}}");
        m.append("{\\sp{\\sn fFilled}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        m.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        m.append("\\picwgoal").append(width).append("\\pichgoal").append(height);
        m.append("\\wmetafile8");
        m.append("}}}}").append("\n");
        m.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        bodyWriter.write(m.toString());
    }

    /**
     * Writes an inline text shape as a SHAPE field. The field result holds the shape, with its
     * fill, border and zero text margins, and the shape holds the text paragraph; a picture of the
     * same size follows as a fallback. Vertical placement is done through \sb spacing computed
     * from the box height, font size, line count and font metrics.
     */
    private void writeInlineTextBox(int[] coord, String text, int[] fontAttrs, Color[] borderColors,
                             int borderType, int borderWidth, int alignment, String fontName, Font font, int size, int lineCount, Color fontColor, Color background, Color borderColor, boolean wordWrap) {
        StringBuffer m = new StringBuffer(256);
        // alignment packs both alignments. For 0..8 the row comes from VerticalAlignment and the column
        // from HorizontalAlignment, so alignment % 3 picks \ql, \qc or \qr (e.g. alignment 7 gives 1, \qc).
        // 9, 10 and 11 all map to index 3, \qj.
        int align = (alignment < 10) ? alignment % 3 : 3;
        int isFill = (background == null) ? 0 : 1;
        // Border width in EMU: centimeters times 360000, as in the other shape writers.
        int winBw = (int) (Unit.convertUnitToCentimeter(borderWidth) * 360000.0);
        //rectangle
        m.append("{\\field\\fldedit\\fldlock{\\*\\fldinst");
        m.append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}");
        m.append("{\\fldrslt");
        m.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        m.append("\\shpleft0\\shptop0\\shpright").append(coord[2]).append("\\shpbottom").append(coord[3]);
        m.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        m.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(background)).append("}}");
        m.append("{\\sp{\\sn fFilled}{\\sv ").append(isFill).append("}}");
        appendLineProperties(m, borderType, winBw, borderColor);
        m.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
        m.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");      	//wrapdistRight
        m.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}");
        if (!wordWrap) {
            m.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        }
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
        m.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        m.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        m.append("{\\shptxt\\pard\\plain").append(PAR_ALIGN_CODES[align]);
        FontMetrics fontDesc = getGraphics(font);
        // realHeight is the box height minus size times lineCount, worked out in report units and
        // converted back to twips.
        int realHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(coord[3], 1440) - size * lineCount, 1440);
        // space before the paragraph to place the text in the vertical middle or bottom
        int spaceBefore = -1;
        // Example: realHeight 600 with ascent 12 and descent 3 gives \sb285 for a middle alignment
        // and \sb585 for a bottom one. Top alignments write no \sb.
        if (alignment > 2 && alignment <= 5 || alignment == 10) {
            spaceBefore = realHeight / 2 - fontDesc.getAscent() - fontDesc.getDescent();
        } else if (alignment > 5 && alignment <= 8 || alignment == 11) {
            spaceBefore = realHeight - fontDesc.getAscent() - fontDesc.getDescent();
        }
        if (spaceBefore > 0) {
            m.append("\\sb").append(spaceBefore).append("\\sl240\\slmult1");
        }

        m.append("\\li0\\ri0\\widctlpar");
        m.append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        m.append("{\\fs").append(fontAttrs[4]);
        if (fontColor != null) {
            m.append("\\cf").append(colorTableIndex(fontColor));
        }

        if (fontName != null) {
            // A font missing from fontIds falls back to \f0.
            Integer tmpId = (Integer) fontIds.get(fontName);
            int fontIndex = (tmpId == null) ? 0 : tmpId.intValue();
            m.append("\\f").append(fontIndex);
        }
        // fontAttrs 0..3 are on or off flags for bold, italic, strike and underline, in STYLE_CONTROLS
        // order. Index 4 holds the \fs size.
        m.append((fontAttrs[0] == 1) ? STYLE_CONTROLS[0] : "").append((fontAttrs[1] == 1) ? STYLE_CONTROLS[1] : "").append((fontAttrs[2] == 1) ? STYLE_CONTROLS[2] : "").append((fontAttrs[3] == 1) ? STYLE_CONTROLS[3] : "");
        String textStr = prepareText(text);
        m.append(' ').append(textStr);
        m.append("\\par");
        m.append("}}}}}");
        //picture
        m.append("{{\\pict{\\*\\picprop\\defshp");
        m.append("{\\sp{\\sn shapeType}{\\sv 75}}");
        m.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        m.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        m.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        m.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
        m.append("\\picwgoal").append(coord[2]).append("\\pichgoal").append(coord[3]);
        m.append("\\wmetafile8");
        m.append("}}}}").append("\n");

        m.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        bodyWriter.write(m.toString());
    }
    /**
     * Width cap used with clipHeight when clipToBounds is set.
     */
    private int clipWidth;
    private int delete;
    // 1 when shapes are positioned relative to the page
    private int anchorMode;
    private int endsWith;

    /**
     * Appends a text shape and its text paragraph to buffer. inCell anchors it at 0,0 to the
     * paragraph; otherwise it is positioned from bounds (left, top, width, height). The text is
     * aligned by alignment % 3 (3 for codes 10 and 11), pushed down with \sb for middle or bottom
     * codes, and styled from fontStyles, colors and the font table.
     */
    private void writeTextBox(boolean inCell, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle,
                             int lineWidth, int alignment, int lineSpacing, int lineCount, int horizontalPos, String fontName, Color foreground,
                             Color background, Color borderColor, boolean wrap, StringBuffer buffer) {
        // Example: alignment 5 gives index 2 (\qr), 9 gives 0 (\ql), and 10 or 11 give 3 (\qj).
        int alignIndex = alignment < 10 ? alignment % 3 : 3;
        int filled = background == null ? 0 : 1;

        int lineWidthEmu = (int) (Unit.convertUnitToCentimeter(lineWidth) * 360000); //设置线宽，将原来的厘米转成EMU单位

        buffer
                .append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        if (inCell) {
            buffer.append("\\shpleft").append(0).append("\\shptop").append(0).append("\\shpright").append(bounds[2])
                    .append("\\shpbottom").append(bounds[3]);

            buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
            buffer.append("\\shpwr2\\shpwrk0");

        } else {
            // When anchorMode is 1 the shape is placed relative to the page and shifted down by
            // pageShiftY. Otherwise it is placed relative to the margin and shifted up by
            // marginShiftY. For example, bounds[1]=1000 with marginShiftY=400 gives shptop
            // 600.
            if (anchorMode == 1) {
                buffer.append("\\shpleft").append(bounds[0]).append("\\shptop")
                        .append(bounds[1] + pageShiftY).append("\\shpright").append(bounds[0] + bounds[2])
                        .append("\\shpbottom").append(bounds[1] + bounds[3] + pageShiftY);
                buffer.append("\\shpbxmargin\\shpbypage");
            } else {
                buffer.append("\\shpleft").append(bounds[0]).append("\\shptop")
                        .append(bounds[1] - marginShiftY).append("\\shpright").append(bounds[0] + bounds[2])
                        .append("\\shpbottom").append(bounds[1] + bounds[3] - marginShiftY);

                buffer.append("\\shpbxmargin\\shpbymargin");
            }
            buffer.append("\\shpwr3\\shpwrk2");
        }

        // Both counters are post-incremented, so every shape gets its own z-order and shape id.
        // nextShapeId is also consumed by the pictures written in appendRenderImage, so shapes and
        // pictures share one id sequence.
        buffer.append("\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++)
                .append("\\shplid").append(nextShapeId++);
        buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}")
                .append("{\\sp{\\sn dxTextLeft}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dyTextTop}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dxTextRight}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn dyTextBottom}{\\sv ").append(0).append("}}")
                .append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}")
                .append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}")
                .append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        // Without a background only fFilled 0 is written, so the box stays transparent.
        if (background != null) {
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(background)).append("}}")
                    .append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
        } else {
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(filled).append("}}");
        }

        appendLineProperties(buffer, lineStyle, lineWidthEmu, borderColor);

        if (inCell) {
            // posh receives horizontalPos only for in-cell boxes.
            buffer.append("{\\sp{\\sn posh}{\\sv ").append(horizontalPos).append("}}");
            buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        }

        // posrelv has to agree with the \shpbypage or \shpbymargin choice made above for the same
        // anchorMode value.
        if (anchorMode == 1) {
            buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }

        if (inCell && !wrap) {
            buffer.append("{\\sp{\\sn WrapText}{\\sv 2}}");
        }

        if (inCell) {
            buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        }
        buffer.append("{\\shptxt\\pard\\plain").append(PAR_ALIGN_CODES[alignIndex]);

        // 按垂直对齐方式计算段前间距
        FontMetrics metrics = getGraphics(font);
        // textHeight subtracts lineCount times lineSpacing, in report units, from the box height
        // before converting back to twips. spaceBefore then follows the same middle and bottom
        // rule as writeInlineTextBox.
        int textHeight = Unit.convertUnitToPixel(Unit.convertPixelToUnit(bounds[3], 1440) - lineCount * lineSpacing, 1440);
        int spaceBefore = -1;
        if (alignment > 2 && alignment <= 5 || alignment == 10) {
            spaceBefore = textHeight / 2 - metrics.getAscent() - metrics.getDescent();
        } else if (alignment > 5 && alignment <= 8 || alignment == 11) {
            spaceBefore = textHeight - metrics.getAscent() - metrics.getDescent();
        }

        if (spaceBefore > 0) {
            buffer.append("\\sb").append(spaceBefore).append("\\sl240\\slmult1");
        }
        buffer.append("\\li0\\ri0\\widctlpar");

        buffer.append("\\aspalpha\\aspnum\\faauto\\adjustright\\langnp1033\\langfenp2052");
        // \fs takes fontStyles[4], which callers have already converted to half-points.
        buffer.append("\\dntblnsbdb").append("\\fs").append(fontStyles[4]);

        // Underline is written through appendUnderlineStyle using the style in fontStyles[6]. Only bold,
        // italic and strike come from STYLE_CONTROLS below.
        if (fontStyles[3] == 1) {
            appendUnderlineStyle(buffer, fontStyles[6]);
        }
        if (colors[1] != null) {
            buffer.append("\\ulc").append(colorTableIndex(colors[1]));
        }

        if (foreground != null) {
            buffer.append("\\cf").append(colorTableIndex(foreground));
        }

        if (fontName != null) {
            Integer fontIndex = (Integer) fontIds.get(fontName);
            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(fontStyles[0] == 1 ? STYLE_CONTROLS[0] : "")
                .append(fontStyles[1] == 1 ? STYLE_CONTROLS[1] : "")
                .append(fontStyles[2] == 1 ? STYLE_CONTROLS[2] : "");

        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("\\par");
        // The four braces close the shape text, the shape instruction, the shape group and the
        // outer language group.
        buffer.append("}}}}").append("\n");
    }

    /**
     * Builds the markup in a fresh buffer and writes it to bodyWriter in one call.
     */
    private void writeTextBox(boolean inCell, int[] bounds, String text, int[] fontStyles, Color[] colors, Font font, int lineStyle,
                            int lineWidth, int alignment, int lineSpacing, int lineCount, int horizontalPos, String fontName, Color foreground,
                            Color background, Color borderColor, boolean wrap) {
        StringBuffer buffer = new StringBuffer(256);
        writeTextBox(inCell, bounds, text, fontStyles, colors, font, lineStyle, lineWidth, alignment, lineSpacing, lineCount, horizontalPos, fontName, foreground, background, borderColor,
                wrap, buffer);
        bodyWriter.write(buffer.toString());
        buffer = null;
    }

    /**
     * Paints the barcode onto a white image the size of its bounds, then writes that image by
     * renderKind as the other image exporters do.
     */
    private void exportBarcode(DSBarcode barcode, int startY) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(barcode.getX() + offset.dx);
        int top = toTwips(getY(barcode, startY) + offset.dy);
        int width = barcode.getWidth();
        int height = barcode.getHeight();
        int right = left + toTwips(width);
        int bottom = top + toTwips(height);
        int hGap = floatProperty(barcode);
        int gap = hGap == 2 ? 3 : hGap;
        Rectangle bounds = barcode.getBounds();
        JReportBarcode painter = new JReportBarcode();
        painter.setBounds(bounds);
        painter.setProperty(barcode);
        // Image type 1 is BufferedImage.TYPE_INT_RGB, so the painted barcode has no transparency.
        Image image = new BufferedImage(bounds.width, bounds.height, 1);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        painter.paint(graphics);
        switch (renderKind(barcode)) {
            case 1:
                writeImageAligned(image, false, left, top, width, height, right, bottom, 0, null);
                break;
            case 2:
                writeImageAligned(image, true, left, top, width, height, right, bottom, 0, null);
                break;
            case 3:
                writeImageData(image, width, height);
                break;
            default:
                //避免在段落的第一个条形码前生成\par。
                if ((JRVisiableResult) barcode.getParent() instanceof DSParagraph && !barcode.equals(barcode.getParent().getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }
                writeImageData(image, width, height);
                bodyWriter.write("{\\par}");
        }
    }

    /**
     * Appends the field's render image as an inline PNG \pict, using the next shape id from the
     * sequence that shapes also draw on. Nothing is appended when the engine returns no image.
     */
    private void appendRenderImage(DSField field, Render render, StringBuffer buffer, int startY) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(field.getX() + offset.dx);
        int top = toTwips(getY(field, startY) + offset.dy);
        int width = render.getWidth();
        int height = render.getHeight();
        int right = toTwips(left + width - 1);
        int bottom = toTwips(top + height - 1);
        Image image = images.getImage(true, false, render).getImage();
        if (image == null) {
            return;
        }
        buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++)
                .append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}")
                .append("{\\sp{\\sn pibFlags}{\\sv 2}}").append("{\\sp{\\sn fLine}{\\sv 0}}")
                .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
                .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
                .append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                .append("\\picw").append(image.getWidth(null) + 216)
                .append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
        // toHex writes two lowercase hex digits per byte, the textual form that \pngblip data
        // takes.
        buffer.append(toHex(new ImageEncoder().renderImageToPNG(image)));
        buffer.append("}}}").append("\n");
    }

    /**
     * Appends the field's string value as a formatted character group: the indent on both sides,
     * space before, size, color, font, style toggles, and character shading from the background.
     */
    private void appendFieldText(DSField field, int indent, int spaceBefore, StringBuffer buffer) {
        int[] styles = new int[7];

        String text = field.toString();
        String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
        Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");

        styles[4] = fontHalfPoints(CCUtil.getIntPropertyByName(field, "FontSize"));
        boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
        boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");

        int fontStyle = bold ? Font.BOLD : Font.PLAIN;
        fontStyle = italic ? fontStyle | Font.ITALIC : fontStyle;

        // The Font is requested at size 10. Only its family and its true style matter here, since
        // the size comes from styles[4].
        Font font = FontSets.getFont(fontFace, fontStyle, 10);
        int trueStyle = FontSets.getTrueFontStyleForUser(fontFace, fontStyle);
        String family = font.getFamily();
        boolean isBold = (trueStyle & Font.BOLD) == Font.BOLD ? true : false;
        boolean isItalic = (trueStyle & Font.ITALIC) == Font.ITALIC ? true : false;
        family = registerFont(family);

        if (isBold) {
            styles[0] = 1;
        }

        if (isItalic) {
            styles[1] = 1;
        }

        if (CCUtil.getBooleanPropertyByName(field, "StrikeOut")) {
            styles[2] = 1;
        }


        if (CCUtil.getBooleanPropertyByName(field, "Underline")) {
            styles[3] = 1;
        }

        // The group ends with a closing brace and no \par, so it does not add a paragraph break.
        buffer.append("{\\li").append(indent).append("\\ri").append(indent)
                .append("\\sb").append(spaceBefore);
        buffer.append("\\fs").append(styles[4]);

        if (foreground != null) {
            // This call is made for its effect of registering the color in colorIds. The color index
            // is then read from that table.
            colorTableIndex(foreground);
            buffer.append("\\cf").append(colorIds.get(foreground));
        }

        if (family != null) {
            Integer fontIndex = (Integer) fontIds.get(family);

            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(styles[0] == 1 ? STYLE_CONTROLS[0] : "")
                .append(styles[1] == 1 ? STYLE_CONTROLS[1] : "")
                .append(styles[2] == 1 ? STYLE_CONTROLS[2] : "")
                .append(styles[3] == 1 ? STYLE_CONTROLS[3] : "");

        Color background = CCUtil.getColorPropertyByName(field, "Background");
        if (background != null) {
            colorTableIndex(background);
            buffer.append("\\chshdng0").append("\\chcbpat").append(colorIds.get(background));
        }

        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("}");
    }

    /**
     * Appends a character group for text in the flow: size, superscript (2) or subscript (3),
     * underline style and color, text color, font, bold, italic and strike toggles, shading, then
     * the escaped text.
     */
    private void writeWordsRun(String text, int[] styles, int script, String fontName, Color[] colors, Color foreground,
                            Color background, StringBuffer buffer) {
        buffer.append("{\\fs").append(styles[4]);

        switch (script) {
            case 2:
                buffer.append("\\super");
                break;
            case 3:
                buffer.append("\\sub");
                break;
            default:
                break;
        }

        if (styles[3] == 1) {
            appendUnderlineStyle(buffer, styles[6]);
        }
        if (colors[1] != null) {
            buffer.append("\\ulc").append(colorTableIndex(colors[1]));
        }

        if (foreground != null) {
            buffer.append("\\cf").append(colorTableIndex(foreground));
        }
        if (fontName != null) {
            Integer fontIndex = (Integer) fontIds.get(fontName);
            buffer.append("\\f").append(fontIndex == null ? 0 : fontIndex.intValue());
        }

        buffer.append(styles[0] == 1 ? STYLE_CONTROLS[0] : "")
                .append(styles[1] == 1 ? STYLE_CONTROLS[1] : "")
                .append(styles[2] == 1 ? STYLE_CONTROLS[2] : "");


        if (background != null) {
            buffer.append("\\chshdng0").append("\\chcbpat").append(colorTableIndex(background));
        }

        String prepared = prepareText(text);
        buffer.append(' ').append(prepared);
        buffer.append("}").append("\n");
    }

    /**
     * Writes the output of writeWordsRun straight to bodyWriter.
     */
    private void writeLineRun(String text, int[] styles, int script, String fontName, Color[] colors, Color foreground, Color background) {
        StringBuffer buffer = new StringBuffer(256);
        writeWordsRun(text, styles, script, fontName, colors, foreground, background, buffer);
        bodyWriter.write(buffer.toString());
        buffer = null;
    }

    private void exportSubReport(DSSubReport report, int startY) throws IOException {
        // Shape children are collected and written only after all other children have been
        // exported and the offset has been popped.
        Vector shapes = new Vector();
        Vector frames = new Vector();
        Vector children = report.getChildren();

        int startYPos = report.getStartYPos();
        // Case 1 draws the container's fill and border through writeFillAndBorder; other cases go through openSectionRow
        // and closeSectionRow around the children. Both branches push one offset, which the single pop below
        // removes.
        switch (renderKind(report)) {
            case 1:
                lineNestingDepth++;
                writeFillAndBorder(report, startY);
                offsets.push(new Offset((Offset) offsets.peek(), report.getX(), getY(report, startY)));

                List tables = new ArrayList();
                List others = new ArrayList();
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    child = getRealObject(child);
                    if (!isExport(child)) {
                        continue;
                    }
                    int type = child.getObjectType();
                    if (child instanceof DSTable) {
                        tables.add(child);
                    } else if (type == 16) {
                        if (type == 22) {
                            frames.add(child);
                        } else {
                            shapes.add(child);
                        }
                    } else {
                        others.add(child);
                    }
                }
                // Tables are exported before every other child, whatever their position in the
                // child list.
                for (int i = 0; i < tables.size(); i++) {
                    JRObjectResult child = (JRObjectResult) tables.get(i);
                    writeObject(child, child.getObjectType(), startYPos);
                }
                for (int i = 0; i < others.size(); i++) {
                    JRObjectResult child = (JRObjectResult) others.get(i);
                    writeObject(child, child.getObjectType(), startYPos);
                }

                // lineNestingDepth and rowNestingDepth track the nesting depth and must be restored on each path.
                lineNestingDepth--;
                break;
            default:
                rowNestingDepth++;
                openSectionRow(report);
                offsets.push(new Offset((Offset) offsets.peek(), report.getX(), getY(report, startY)));

                tables = new ArrayList();
                others = new ArrayList();
                for (int i = 0; i < children.size(); i++) {
                    JRObjectResult child = (JRObjectResult) children.get(i);
                    child = getRealObject(child);
                    if (!isExport(child)) {
                        continue;
                    }
                    int type = child.getObjectType();
                    if (child instanceof DSTable) {
                        tables.add(child);
                    } else if (type == 16) {
                        if (type == 22) {
                            frames.add(child);
                        } else {
                            shapes.add(child);
                        }
                    } else {
                        others.add(child);
                    }
                }
                for (int i = 0; i < tables.size(); i++) {
                    JRObjectResult child = (JRObjectResult) tables.get(i);
                    writeObject(child, child.getObjectType(), startYPos);
                }
                for (int i = 0; i < others.size(); i++) {
                    JRObjectResult child = (JRObjectResult) others.get(i);
                    writeObject(child, child.getObjectType(), startYPos);
                }

                closeSectionRow(report);
                rowNestingDepth--;
                break;
        }

        offsets.pop();

        for (int i = 0; i < shapes.size(); i++) {
            DSShape shape = (DSShape) shapes.get(i);
            writeShape(shape);
        }
        for (int i = 0; i < frames.size(); i++) {
            DSShape frame = (DSShape) frames.get(i);
            writeShape(frame);
        }

    }

    /**
     * True when the border properties, converted at 72, report a round joint.
     */
    protected boolean BorderIsRound(JRVisiableResult result) {
        boolean round = false;
        BorderProperties properties = DrawBorderAdapter.ConvertBorderProperties(result, 72);
        int joint = properties.getBorderJoint();
        if (joint == BorderProperties.BORDERJOINT_ROUND) { //如果四个角属性选中为圆形
            round = true;
        }
        return round;
    }

    /**
     * Returns the border joint code from the properties converted at 72.
     */
    protected int getBorderFigureStyle(JRVisiableResult result) {
        BorderProperties properties = DrawBorderAdapter.ConvertBorderProperties(result, 72);
        return properties.getBorderJoint();
    }

    /**
     * Writes the container's fill as a rectangle shape, then its border lines. The fill is skipped
     * for type 262178 and whenever getFillProperty returns null.
     */
    private void writeFillAndBorder(DSContainer container, int startY) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(container.getX() + offset.dx);
        int top = toTwips(getY(container, startY) + offset.dy);
        int width = toTwips(container.getWidth());
        int height = toTwips(container.getHeight());
        FillInfo info = null;
        if (container.getObjectType() == 262178) {
            info = null;
        } else {
            info = getFillProperty(container);
        }

        if (info != null) {
            writeFillShape(left, top, width, height, info, false);
        }

        drawBorderLines(left, top, width, height, container);
    }

    /**
     * Translates fill-pattern properties into a FillInfo holding a plain color, an image with its
     * size, or otherwise a gradient with start color, end color and transparency. A plain-color
     * fill with no color returns null, which callers treat as no fill.
     */
    protected FillInfo getFillProperty(JRObjectResult result) throws IOException {
        FillPatternProperties properties = FillPatternAdapter.ConvertProperties(result);

        FillInfo info = new FillInfo();

        int patternType = properties.getFillPatternType();
        if ((patternType == FillPatternProperties.FILL_COLOR) && (properties.getBackgroundColor() == null)) {
            return null;
        }
        if (patternType == FillPatternProperties.FILL_COLOR) {
            Color backgroundColor = properties.getBackgroundColor();
            info.setFillColor(backgroundColor);
        } else if (patternType == FillPatternProperties.FILL_IMAGE) {
            Image image = properties.getImage();
            int imageWidth = properties.getImageWidth();
            int imageHeight = properties.getImageHeight();

            info.setImage(new ImageInfo(image, imageWidth, imageHeight));
        } else {
            Color startColor = properties.getGradientStartColor();

            Color endColor = properties.getGradientEndColor();

            int transparency = properties.getTransparency();
            info.setGradient(new GradientInfo(startColor, endColor, transparency));
        }
        return info;
    }
    /**
     * Side property names in top, left, bottom, right order, the order used by the four-slot
     * border arrays.
     */
    private static final String[] BORDER_LINE_PROPERTIES =
        {
            "TopLine", "LeftLine", "BottomLine", "RightLine"
        };
    private RtfCache fillPattern;

    /**
     * Renders the element's fill pattern into an opaque RGB image the size of its bounds. The
     * result carries the pixel image plus its size in RTF units, converted through Unit and then
     * toTwips.
     */
    protected ImageInfo getGroundImage(JRVisiableResult table) throws IOException {
        Rectangle bounds = table.getBounds();
        Image image = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        final FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(table);
        fillPatternAdapter.fillPattern(g, bounds);
        g.dispose();
        int width = Unit.convertPixelToUnit(image.getWidth(null));
        int height = Unit.convertPixelToUnit(image.getHeight(null));
        int result_width = toTwips(width);
        int result_height = toTwips(height);
        return new ImageInfo(image, result_width, result_height);
    }

    /**
     * This draws the lines, or boxes for borders from the element
     *
     * @param el JRVisiableResult of which border to draw
     */
    private void drawBorderLines(int left, int top, int w, int h, JRVisiableResult el) {
        int[] props = getBorderSides(el);
        boolean newBorder = false;
        newBorder = (el.getPropertyByName(NEWBORDERWIDTH[0]) != null) ? true : false;
        int[] lWidth = getBorderWidths(el, newBorder);
        Color[] lColor = getBorderColors(el, newBorder);
        StringBuffer buffer = new StringBuffer(256);
        // A side is drawn only when it has both a style and a width. The line is moved half its
        // width inward so the stroke stays inside the box; for example, a 40-twip top line sits at
        // top + 20.
        if (props[0] != 0 && lWidth[0]!=0) {
            int vOfset = toTwips(lWidth[0]) / 2;
            buffer.append(lineShape(left, top + vOfset, left + w, top + vOfset, lColor[0],lWidth[0], props[0]));
        }
        if (props[1] != 0 && lWidth[1]!=0) {
            int hOfset = toTwips(lWidth[1]) / 2;
            buffer.append(lineShape(left + hOfset, top, left + hOfset, top + h, lColor[1],lWidth[1], props[1]));
        }
        if (props[2] != 0 && lWidth[2]!=0) {
            int vOfset = toTwips(lWidth[2]) / 2;
            buffer.append(lineShape(left, top + h - vOfset, left + w, top + h - vOfset, lColor[2],lWidth[2], props[2]));
        }
        if (props[3] != 0 && lWidth[3]!=0) {
            int hOfset = toTwips(lWidth[3]) / 2;
            buffer.append(lineShape(left + w - hOfset, top, left + w - hOfset, top + h, lColor[3],lWidth[3], props[3]));
        }
        buffer.append("\n");
        bodyWriter.write(buffer.toString());
    }

    /**
     * Reads the four side styles with getIntProperty, in BORDER_LINE_PROPERTIES order.
     */
    private int[] getBorderSides(JRVisiableResult item) {
        int[] props = new int[4];
        for (int i = 0; i < 4; i++) {
            props[i] = getIntProperty(item, BORDER_LINE_PROPERTIES[i]);
        }
        return props;
    }

    /**
     * Widths come from the border-*-width properties when newBorder is set; otherwise BorderWidth
     * is copied to all four sides.
     */
    private int[] getBorderWidths(JRVisiableResult item, boolean newBorder) {
        int lWidth[] = new int[4];
        if (newBorder) {
            for (int i = 0; i < 4; i++) {
                lWidth[i] = getNewIntProperty(item, NEWBORDERWIDTH[i]);
            }
        } else {
            int tWidth = getIntProperty(item, "BorderWidth");
            for (int i = 0; i < 4; i++) {
               lWidth[i] = tWidth;
            }
        }
        return lWidth;
    }

    /**
     * Colors come from the border-*-color properties when newBorder is set; otherwise BorderColor
     * is copied to all four sides.
     */
    private Color[] getBorderColors(JRVisiableResult item, boolean newBorder) {
        Color[] lColor = new Color[4];
        if (newBorder) {
            for (int i = 0; i < 4; i++) {
                lColor[i] = getNewColorProperty(item, NEWBORDERCOLOR[i]);
            }
        } else {
            Color tColor = getColorProperty(item, "BorderColor");
            for (int i = 0; i < 4; i++) {
               lColor[i] = tColor;
            }
        }
        return lColor;
    }


    /**
     * Instantiates the user-defined render class named by UDORenderName, lets it paint itself at
     * the object's bounds into an ARGB image, and writes the image by renderKind. A failure to
     * find, create or access the class is logged and produces no output.
     */
    private void exportUdo(JRVisiableResult desc, int firstTop) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(desc.getX() + offset.dx);
        int top = toTwips(getY(desc, firstTop) + offset.dy);
        int w = toTwips(desc.getWidth());
        int h = toTwips(desc.getHeight());
        int right = left + w;
        int bottom = top + h;

        int align = floatProperty(desc);
        if (align == 2) {
            align = 3;
        }
        
        BufferedImage image = null;
        // The render class must also be a Component, because it is cast to one to set its bounds
        // and paint.
        try {
            JRObjectRender udoObject = (JRObjectRender) DynamicClassManager.getInstance().
                getClass((String)desc.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (udoObject != null) {
                udoObject.setProperty(desc);
                Rectangle bounds = desc.getBounds();
                ((Component)udoObject).setBounds(bounds);
                image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics g = image.getGraphics();
                try {
                    g.setClip(0, 0, bounds.width, bounds.height);
                    ((Component)udoObject).paint(g);
                } finally {
                    g.dispose();
                }
                switch (renderKind(desc)) {
                    case 1:
                        writeImageAligned(image, false, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 2:
                        writeImageAligned(image, true, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 3:
                        writeImageData(image,w,h);
                        break;
                    default:
                        // start a new paragraph unless this is the first child of a paragraph
                        if (desc.getParent() instanceof DSParagraph
                                && !desc.equals(desc.getParent().getChildren().get(0))) {
                            bodyWriter.write("{\\par}");
                        }
                        writeImageData(image,w,h);
                        bodyWriter.write("{\\par}");
                        break;
                }
            }
        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403003, e);
            }
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403004, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403005, e);
            }
        }
    }



    /**
     * Reads image bytes from the record cell named by ColumnName. For MediaType 2 the type is
     * detected from the bytes; types 0 and 4 are decoded by the toolkit, type 1 through
     * BitmapReader, and other types give no image. A null cell or empty bytes write nothing.
     */
    private void exportDbPicture(DSPicture picture, int firstTop) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(picture.getX() + offset.dx);
        int top = toTwips(getY(picture, firstTop) + offset.dy);
        int w =  picture.getWidth();
        int h = picture.getHeight();
        int right = left + toTwips(w);
        int bottom = top + toTwips(h);
        int align = floatProperty(picture);
        if (align == 2) {
            align = 3;
        }
        // The cell must hold a DbBinary, since it is cast to one.
        DbBinary bin = (DbBinary) picture.getRecord().getCell(
                CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        if (!bin.isNull()) {
            byte[] bytes = bin.get();
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if ((bytes != null) && (bytes.length > 0)) {
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                if ((mediaType == 4) || (mediaType == 0)) {
                    image = BORDERJOINT_ROUND.createImage(bytes);
                } else if (mediaType == 1) {
                    BitmapReader reader = BitmapReader.loadFromBMP(
                            new DataInputStream(new ByteArrayInputStream(bytes)));
                    image = BORDERJOINT_ROUND.createImage(reader.getMemImgSrc());
                }
            }
            if (image != null) {
                switch (renderKind(picture)) {
                    case 1:
                        writeImageAligned(image, false, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 2:
                        writeImageAligned(image, true, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 3:
                        writeImageData(image,w,h);
                         break;
                    default:
                        // start a new paragraph unless this is the first child of a paragraph
                        if (picture.getParent() instanceof DSParagraph
                                && !picture.equals(picture.getParent().getChildren().get(0))) {
                            bodyWriter.write("{\\par}");
                        }
                        writeImageData(image,w,h);
                        bodyWriter.write("{\\par}");
                        break;
                }
            }
        }
    }

    /**
     * Appends the picture's image as inline PNG data into out, sized from the picture. Without an
     * image nothing is appended.
     */
    private void appendPicture(DSPicture picture, int firstTop, StringBuffer out) throws IOException {
        Image image = images.getImage(true, false, picture).getImage();
        if (image != null) {
            writeImageData(image, picture.getWidth(), picture.getHeight(), out);
        }
    }


    /**
     * Positions the picture from the stack top, clips its height at lineBodyBottom as writeTextRun
     * does, and writes it through a scratch buffer according to renderKind.
     */
    private void writePictureRect(DSPicture picture, int firstTop) throws IOException {
        Image image = images.getImage(true, false, picture).getImage();

        if (image != null) {
            Offset offset = (Offset) offsets.peek();
            int y = getY(picture, firstTop) + offset.dy;
            int left = toTwips(picture.getX() + offset.dx);
            int top = toTwips(y);
            int w =  picture.getWidth();
            int h = picture.getHeight();
            // clip the picture at the bottom limit
            if (lineBodyBottom > 0 && lineBodyBottom < y + h) {
                if(lineBodyBottom < y)
                    return;
                h = lineBodyBottom - y;
            }
            int right = left + toTwips(w);
            int bottom = top + toTwips(h);

            StringBuffer buffer;
            switch (renderKind(picture)) {
                case 1:
                    buffer = new StringBuffer();
                    writeImageAligned(image, false, left, top, w, h, right, bottom, 0, null, buffer);
                    bodyWriter.write(buffer.toString());
                    buffer = null;
                    break;
                case 2:
                    buffer = new StringBuffer();
                    writeImageAligned(image, true, left, top, w, h, right, bottom, 0, null, buffer);
                    bodyWriter.write(buffer.toString());
                    buffer = null;
                    break;
                case 3:
                    buffer = new StringBuffer();
                    writeImageData(image, w, h, buffer);
                    bodyWriter.write(buffer.toString());
                    buffer = null;
                    break;
                default:
                    // start a new paragraph unless this is the first child of a paragraph
                    if (picture.getParent() instanceof DSParagraph
                            && !picture.equals(picture.getParent().getChildren().get(0))) {
                        bodyWriter.write("{\\par}");
                    }
                    buffer = new StringBuffer();
                    writeImageData(image, w, h, buffer);
                    bodyWriter.write(buffer.toString());
                    buffer = null;
                    bodyWriter.write("{\\par}");
                break;
            }
        }
    }

    /**
     * Appends an inline \shppict PNG picture: a picture-property header with the next shape id,
     * the image's pixel size padded by 216 and 48 in \picw and \pich, then the PNG bytes in hex.
     */
    private void writeImageData(Image image, int w, int h, StringBuffer out) throws IOException {
        int width = toTwips(w);
        int height = toTwips(h);

        out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
            .append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ")
            .append(SHAPE_TYPES[6]).append("}}")
            .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
            .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
            .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
            .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0" +
                "\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(image.getWidth(null) + 216)
            .append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
        // The PNG bytes are passed through toHex before being placed after pngblip.
        out.append((toHex(new ImageEncoder().renderImageToPNG(image))));
        out.append("}}}").append("\n");
    }


    /**
     * A null image writes nothing.
     */
    private void writeImageData(Image image, int w, int h) throws IOException {
        if (image != null) {
            StringBuffer buffer = new StringBuffer();
            writeImageData(image, w, h, buffer);
            bodyWriter.write(buffer.toString());
            buffer = null;
        }
    }

    /**
     * Writes a shape that holds the picture in its text box. inLine anchors it at 0,0 relative to
     * the paragraph. Otherwise anchorMode==1 places it relative to the page, shifted down by
     * pageShiftY, and any other value places it relative to the margin, shifted up by
     * marginShiftY.
     */
    private void writeImageAligned(Image image, boolean inLine, int left, int top, int w, int h,
                                int right, int bottom, int align, Color fillColor, StringBuffer out) throws IOException {
        out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        if (inLine) {
            out.append("\\shpleft").append(0);
            out.append("\\shptop").append(0);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom);
            out.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
            out.append("\\shpwr2\\shpwrk0");
        } else if (anchorMode == 1) {
            out.append("\\shpleft").append(left);
            out.append("\\shptop").append(top + pageShiftY);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom + pageShiftY);
            out.append("\\shpbxmargin\\shpbypage");
            out.append("\\shpwr3\\shpwrk2");
        } else {
            out.append("\\shpleft").append(left);
            out.append("\\shptop").append(top - marginShiftY);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom - marginShiftY);
            out.append("\\shpbxmargin\\shpbymargin");
            out.append("\\shpwr3\\shpwrk2");
        }
        out.append("\\shpfblwtxt0");
        // Each call uses two ids from the sequence, one for the frame shape and one for the
        // picture embedded in it.
        out.append("\\shpz" + (nextShapeZ++));
        out.append("\\shplid" + (nextShapeId++));

        out.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}");

        out.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
        out.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
        out.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
        out.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        out.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        out.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
        out.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        if (fillColor == null) {
            out.append("{\\sp{\\sn fFilled}{\\sv " + 0 + "}}");
        } else {
            out.append("{\\sp{\\sn fillColor}{\\sv " + toShapeColor(fillColor) + "}}");
            out.append("{\\sp{\\sn fFilled}{\\sv " + 1 + "}}");
        }
        appendLineProperties(out,0,0,null);

        if (inLine) {
            out.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
            out.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
        }
        if (anchorMode == 1) {
            out.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            out.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }
        if (inLine) {
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        }
        out.append("{\\shptxt\\pard\\plain");

        // Align 0 gives \ql, 1 \qr and 2 \qc. Any other value leaves the paragraph alignment
        // unset.
        switch (align) {
            case 0: out.append("\\ql"); break;
            case 1: out.append("\\qr"); break;
            case 2: out.append("\\qc"); break;
        }
        // the picture itself, embedded as PNG inside the shape text
        out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
            .append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ")
            .append(SHAPE_TYPES[6]).append("}}")
            .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
            .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
            .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
            .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0" +
                "\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(image.getWidth(null) + 216)
            .append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
        out.append((toHex(new ImageEncoder().renderImageToPNG(image))));
        out.append("}}}");
        // Three braces close the picture groups, and the next four close the shape text, shape
        // instruction, shape group and language group.
        out.append("}}}}").append("\n");
    }

    /**
     * Wraps writeImageAligned and writes the result straight to the output; a null image writes nothing.
     */
    private void writeImageAligned(Image image, boolean before, int left, int top, int w, int h, int right, int bottom,
                           int align, Color fillColor) throws IOException {
        if (image != null) {
            StringBuffer buffer = new StringBuffer();
            writeImageAligned(image, before, left, top, w, h, right, bottom, align, fillColor, buffer);
            bodyWriter.write(buffer.toString());
            buffer = null;
        }
    }




    /**
     * Paints the chart onto a white RGB image the size of its bounds, then writes it by
     * renderKind.
     */
    private void exportChart(DSChartPlatform cp, int firstTop) throws IOException {
        Offset offset = (Offset) offsets.peek();
        int left = toTwips(cp.getX() + offset.dx);
        int top = toTwips(getY(cp, firstTop) + offset.dy);
        int w =  cp.getWidth();
        int h = cp.getHeight();
        int right = left+toTwips(w);
        int bottom = top+toTwips(h);
        int align = floatProperty(cp);
        if(align == 2) {
            align = 3;
        }
        Rectangle bounds = cp.getBounds();
        BufferedImage myImage = new BufferedImage(bounds.width,
                bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = myImage.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0,0,bounds.width,bounds.height);
        cp.paint(g);
        Image image = myImage;

        switch (renderKind(cp)) {
            case 1:
                writeImageAligned(image, false, left, top, w, h, right, bottom, 0, null);
                break;
            case 2:
                writeImageAligned(image, true, left, top, w, h, right, bottom, 0, null);
                break;
            case 3:
                writeImageData(image, w, h);
                 break;
            default:
                // start a new paragraph unless this is the first child of a paragraph
                if (cp.getParent() instanceof DSParagraph
                        && !cp.equals(cp.getParent().getChildren().get(0))) {
                    bodyWriter.write("{\\par}");
                }

                writeImageData(image, w, h);
                bodyWriter.write("{\\par}");
                break;
        }
    }
    private boolean _isMergeHead;
    /**
     * When true, crosstab and table-object shapes are capped at clipWidth by clipHeight.
     */
    private boolean clipToBounds;

    /**
     * Writes a crosstab as an RTF table wrapped in a shape: the shape header from openBoxShape,
     * one RTF row per laid-out row, then the closing groups from closeBoxShape, all sent to the writer
     * in one write.
     */
    private void exportCrossTab(DSCrossTab crossTab, int baseY) throws IOException
    {
        Offset offset = (Offset) offsets.peek();
        int x = toTwips(crossTab.getX() + offset.dx);
        int y = toTwips(getY(crossTab, baseY) + offset.dy);
        int width = toTwips(crossTab.getWidth());
        int height = toTwips(crossTab.getHeight());
        Color background = CCUtil.getColorPropertyByName(crossTab, "Background");
        int depth = renderKind(crossTab);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(crossTab, "Hasborder");
        Color borderColor = CCUtil.getColorPropertyByName(crossTab, "BorderColor");
        int hgap = toTwips(crossTab.getHGap());
        int vgap = toTwips(crossTab.getVGap());
        StringBuffer sb = new StringBuffer();

        // CTLayoutManager lays the crosstab out into rows keyed by boxed Integer indexes starting
        // at 0.
        CTLayoutManager ctln = new CTLayoutManager(crossTab);
        ctln.manageLayout();
        Hashtable rows = ctln.getRows();
        // When clipToBounds is set, the shape is clipped to the clipWidth by clipHeight bounds; the
        // cell content itself is not clipped.
        if (clipToBounds)
        {
            if (width > clipWidth)
                width = clipWidth;
            if (height > clipHeight)
                height = clipHeight;
        }
        openBoxShape(x, y, width, height, depth, 0, 0, null, null, sb);
        // Rows and cells are fetched by index from 0 to size - 1, so the keys must run without
        // gaps from 0.
        for (int i = 0; i < rows.size(); i++)
        {
            CrossTableRow row = (CrossTableRow) rows.get(boxedIndex(i));
            Hashtable cells = row.getCells();
            int rightEdge = 0;
            for (int j = 0; j < cells.size(); j++)
            {
                CTCell cell = (CTCell) cells.get(boxedIndex(j));
                // The row header is written once, before the first cell, using that cell's height
                // as the exact row height.
                if (j == 0 && sb != null)
                {
                    sb.append("\\trowd\\trgaph5");
                    sb.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height, 1440));
                    // \irow and \irowband both carry the row index i.
                    sb.append("\\trleft0\\irow").append(i);
                    sb.append("\\irowband").append(i).append("\\ts15");
                    sb.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
                }
                // rightEdge carries the running right edge across the row, so cells must be visited
                // left to right in index order.
                rightEdge = appendCrossTabCell(cell, background, borderColor, rightEdge, hgap, vgap, hasBorder, sb);
            }
            sb.append("{\\row}\n");
        }
        closeBoxShape(width, height, depth, sb);
        bodyWriter.write(sb.toString());
    }

    // small indexes reuse cached boxes
    private Object boxedIndex(int j)
    {
        // Indexes below 21 return the shared smallIntegers entries. Larger ones become new Integer
        // objects, which still match Hashtable keys by equals.
        if (j < 21)
        {
            return smallIntegers[j];
        }
        return new Integer(j);
    }

    /**
     * Appends one crosstab cell definition and its content: merge flags, vertical centering, four
     * borders (single, 1 twip, in the border color when hasBorder is set, otherwise table-style
     * none), width, alignment, shading and \cellx, then the field text. Returns the new running
     * right edge.
     */
    private int appendCrossTabCell(CTCell cell, Color background, Color borderColor, int rightEdge, int hgap, int vgap, boolean hasBorder, StringBuffer sb) throws IOException
    {
        int rowsPan = cell._rowSpan;
        int colsPan = cell._colSpan;
        int cellWidth = cell._width;
        CTGridInfo info = cell.getGridInfo();
        DSField field = cell._object;
        int cellX = Unit.convertUnitToPixel(cellWidth, 1440);
        // Merge flags are written only for grid entries with at most one child. A merge head opens
        // a vertical (\clvmgf) or horizontal (\clmgf) run, and any other spanning cell continues
        // it.
        if (info.getChildren().size() <= 1)
        {
            if (cell._isMergeHead && cell._rowSpan > 0)
            {
                sb.append("\\clvmgf");
            }
            else if (rowsPan > 0)
            {
                sb.append("\\clvmrg");
            }
            if (cell._isMergeRowHead && cell._colSpan > 0)
            {
                sb.append("\\clmgf");
            }
            else if (colsPan > 0)
            {
                sb.append("\\clmrg");
            }
        }
        // Without a field the cell is centred; 1 maps to \qc in PAR_ALIGN_CODES.
        int halign = 1;
        if (field != null)
        {
            halign = CCUtil.getIntPropertyByName(field, "Alignment");
        }

        sb.append("\\clvertalc");
        sb.append("\\clbrdrt");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(colorTableIndex(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrl");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(colorTableIndex(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrb");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);
            sb.append("\\brdrcf").append(colorTableIndex(borderColor));
        }
        else
            sb.append("tbl");
        sb.append("\\clbrdrr");
        sb.append("\\brdr");
        if (hasBorder)
        {
            sb.append("s");
            sb.append("\\brdrw").append(1);

            sb.append("\\brdrcf").append(colorTableIndex(borderColor));
        }
        else
            sb.append("tbl");

        // Example: alignment 4 gives index 1 (\qc), and 10 or 11 give \qj.
        halign = halign < 10 ? halign % 3 : 3;
        sb.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(cellX).append("\\clshdrawnil").append(PAR_ALIGN_CODES[halign]);
        // The grid's own fill takes precedence over the crosstab background.
        Color cellback = info.fillColor;
        if (cellback != null)
        {
            sb.append("\\clcbpat").append(colorTableIndex(cellback));
        }
        else if (background != null)
        {
            sb.append("\\clcbpat").append(colorTableIndex(background));
        }

        // The cell boundary sits 5 twips inside the running edge. For example, with rightEdge 1440
        // and cellX 720 this writes \cellx2155.
        sb.append("\\intbl\\cellx").append(rightEdge + cellX - 5).append(" ");
        sb.append("{");
        if (field != null)
        {
            writeFieldColumn(field, hgap, vgap, sb, 0);
        }
        sb.append("}\\cell").append("\n");

        return rightEdge + cellX;
    }

    /**
     * Writes a table object as an RTF table inside a box shape. It opens the shape, writes for
     * each laid-out row a \trowd with the row height and every cell not flagged dependent, then
     * closes the shape. The table's offset stays pushed for the whole method, so cell children see
     * it.
     */
    private void exportTableObject(DSTableObject tableObject, int baseY) throws IOException
    {
        Offset offset = (Offset) offsets.peek();
        int dx = tableObject.getX();
        int dy = getY(tableObject, baseY);
        offsets.push(new Offset(offset, dx, dy));
        int x = toTwips(dx + offset.dx);
        int y = toTwips(dy + offset.dy);
        int width = toTwips(tableObject.getWidth());
        int height = toTwips(tableObject.getHeight());
        Color color = getNewColorProperty(tableObject, "Background");
        int depth = renderKind(tableObject);
        if (clipToBounds)
        {
            if (width > clipWidth)
                width = clipWidth;
            if (height > clipHeight)
                height = clipHeight;
        }

        StringBuffer td = new StringBuffer();

        openBoxShape(x, y, width, height, depth, 0, 0, null, null, td);
        bodyWriter.write(td.toString());
        td = null;
        // The layout comes from ExportLayoutFactory, keyed by this export's cache.
        TableInfo info = ExportLayoutFactory.getInstance(cache).getTableInfo(tableObject);
        int row = info.getRowNumber();

        for (int r = 0; r < row; r++)
        {
            StringBuffer sb = new StringBuffer();
            int col = info.getColNum(r);
            boolean first = true;
            // A negative left indent of 5 twips balances the 5 twips subtracted from each \cellx
            // in appendTableCell.
            sb.append("\\trowd\\trgaph0\\trleft-5");
            for (int o = 0; o < col; o++)
            {
                ObjectRectInfo rect = info.getCell(r, o);
                if (first)
                {
                    sb.append("\\trrh-").append(toTwips(info.getRowHeight(r)));
                    sb.append("\\trftsWidth1\\trftsWidthB3");
                    first = false;
                }

                // Cells flagged by isDep are skipped and get no cell definition.
                if (!rect.isDep())
                {
                    appendTableCellRect(rect, sb, color);
                }
            }
            sb.append("{\\row}\n");
            bodyWriter.write(sb.toString());
            sb = null;
        }
        td = new StringBuffer();
        closeBoxShape(width, height, depth, td);
        bodyWriter.write(td.toString());
        td = null;
        offsets.pop();
    }

    /**
     * Falls back to the table background when the cell has no color of its own, then writes the
     * cell with its x and width in twips.
     */
    private void appendTableCellRect(ObjectRectInfo nodeDepict, StringBuffer out, Color color) throws IOException
    {
        DSTableCell cell = nodeDepict.getTableCell();
        Color cellColor = nodeDepict.getCellColor();
        if (cellColor == null)
            cellColor = color;
        // isMergeRow is passed as the merge flag, and isFirstMergeRow chooses \clvmgf over
        // \clvmrg.
        appendTableCell(toTwips(nodeDepict.getX()), toTwips(nodeDepict.getWidth()), cell, cellColor, out, nodeDepict.isMergeRow(), nodeDepict.isFirstMergeRow());
    }

    /**
     * Appends one table cell: vertical alignment, merge flags, per-side borders, width, horizontal
     * alignment, shading and \cellx, then the children in x order. Alignment comes from the single
     * field child when the cell has exactly one; otherwise it comes from the cell itself.
     */
    private void appendTableCell(int x, int width, DSTableCell cell, Color color, StringBuffer out, boolean isMergeCell, boolean isMergeRow) throws IOException
    {

        java.util.List children = cell.getChildren();
        int halign = 0;
        int valign = 0;
        boolean isOld = true;
        if (children.size() == 1)
        {
            JRObjectResult obj = (JRObjectResult) children.get(0);
            if (obj instanceof DSField)
            {
                DSField fld = (DSField) obj;
                halign = getHal(fld);
                valign = getVal(fld);
                isOld = false;
            }
        }
        if (isOld)
        {
            halign = getHalByOld(cell);
            valign = getValByOld(cell);
        }
        // valign: 0 top, 1 center, otherwise bottom
        if (valign == 0)
        {
            out.append("\\clvertalt");
        }
        else if (valign == 1)
        {
            out.append("\\clvertalc");
        }
        else
            out.append("\\clvertalb");
        if (isMergeCell)
        {
            if (isMergeRow)
            {
                out.append("\\clvmgf");
            }
            else
            {
                out.append("\\clvmrg");
            }
        }
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0)
        {
            out.append("\\clbrdrt");
            out.append("\\brdr").append(borderKeyword(CCUtil.getIntPropertyByName(cell, "TopLine")));
            // The border width is converted to twips for \brdrw.
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-top-color");
            out.append("\\brdrcf").append(colorTableIndex(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0)
        {
            out.append("\\clbrdrl");
            out.append("\\brdr").append(borderKeyword(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-left-color");
            out.append("\\brdrcf").append(colorTableIndex(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0)
        {
            out.append("\\clbrdrb");
            out.append("\\brdr").append(borderKeyword(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            out.append("\\brdrcf").append(colorTableIndex(color1));
        }
        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0)
        {
            out.append("\\clbrdrr");
            out.append("\\brdr").append(borderKeyword(CCUtil.getIntPropertyByName(cell, "RightLine")));
            out.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color color1 = CCUtil.getColorPropertyByName(cell, "border-right-color");
            out.append("\\brdrcf").append(colorTableIndex(color1));
        }

        out.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil");
        // halign: 0 left, 2 center, 1 right, otherwise justified
        if (halign == 0)
        {
            out.append("\\ql");
        }
        else if (halign == 2)
        {
            out.append("\\qc");
        }
        else if (halign == 1)
        {
            out.append("\\qr");
        }
        else
        {
            out.append("\\qj");
        }
        if (color != null)
        {
            out.append("\\clcbpat").append(colorTableIndex(color));
        }

        // The cell boundary sits 5 twips inside the cell's right edge, offset by the row's
        // \trleft-5; for example, x 0 with width 1440 gives \cellx1435.
        out.append("\\intbl\\cellx").append(x + width - 5).append(" ");
        out.append("{");

        // move children with a smaller x to the front
        for (int i = 0; children.size() > 1 && i < children.size(); i++)
        {
            // Reorders the list from getChildren with remove and add. After pass i, position i
            // holds the smallest x found from i to the end.
            JRVisiableResult tmp = (JRVisiableResult) children.get(i);
            for (int j = i + 1; j < children.size(); j++)
            {
                JRVisiableResult ntmp = (JRVisiableResult) children.get(j);
                if (ntmp.getX() < tmp.getX())
                {
                    children.remove(j);
                    children.add(i, ntmp);
                    tmp = ntmp;
                }
            }
        }
        int startYPos = ((DSTableCell) cell).getStartYPos();

        // Fields, charts, pictures and non-empty paragraphs are written into the cell. Other child
        // types are ignored.
        for (int i = 0; i < children.size(); i++)
        {
            JRObjectResult tmp = (JRObjectResult) children.get(i);
            if (tmp instanceof DSField)
            {
                writeFieldColumn((DSField) tmp, 0, 0, out, startYPos);
            }
            else if (tmp instanceof DSChartPlatform)
            { //图数据层
                appendChart((DSChartPlatform) tmp, out, startYPos);
            }
            else if (tmp instanceof DSPicture)
            {
                appendPicture((DSPicture) tmp, startYPos, out);
            }
            else if (tmp instanceof DSParagraph)
            {
                DSParagraph p = (DSParagraph) tmp;
                if(p.getChildren().size()!=0)
                {
                    writeParagraph(p, startYPos,out,true);
                }
            }
        }
        out.append("\\e2\\cell}");
    }

    /**
     * 设置组建背景颜色
     */
    private void openBoxShape(int x, int y, int width, int height, int tableHeight, int shadeType, int distance, Color cellColor, Color shadeColor, StringBuffer out)
    {
        // Opens a box shape and leaves its {\shptxt group open for content, so closeBoxShape must
        // follow with the same tableHeight value. A value of 4 builds a SHAPE field anchored in
        // the paragraph; any other value writes a shape positioned against the page or the margin.
        int fill = cellColor == null ? 0 : 1;
        // distance is converted to EMU (centimeters times 360000) and used as the shape's line
        // width.
        int offset = (int) (Unit.convertUnitToCentimeter(distance) * 360000.0);
        if (tableHeight == 4)
        {
            out.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
            out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
            out.append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
            out.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            out.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
            out.append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            out.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
            out.append("{\\sp{\\sn fFilled}{\\sv ").append(fill).append("}}");
            out.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(cellColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
            out.append("{\\sp{\\sn posrelh}{\\sv 3}}").append("{\\sp{\\sn posrelv}{\\sv 3}}");
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fAllowOverlap}{\\sv 1}}");
            out.append("{\\sp{\\sn fBehindDocument}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
            appendLineProperties(out, shadeType, offset, shadeColor);
            out.append("{\\shptxt").append("\n");
        }
        else
        {
            out.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst");
            // When anchorMode is 1 the shape is anchored to the page and moved down by pageShiftY;
            // otherwise it is anchored to the margin and moved up by marginShiftY.
            if (anchorMode == 1)
            {
                out.append("\\shpleft").append(x).append("\\shptop").append(y + pageShiftY).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + pageShiftY);
                out.append("\\shpbxmargin\\shpbypage");
            }
            else
            {
                out.append("\\shpleft").append(x).append("\\shptop").append(y - marginShiftY).append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - marginShiftY);
                out.append("\\shpbxmargin\\shpbymargin");
            }
            out.append("\\shpwr3\\shpwrk2");
            out.append("\\shpfblwtxt0").append("\\shpz").append(nextShapeZ++).append("\\shplid").append(nextShapeId++);
            out.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}");
            out.append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
            out.append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
            out.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            out.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
            if (anchorMode == 1)
            {
                out.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 1}}");
            }
            else
            {
                out.append("{\\sp{\\sn posrelh}{\\sv 0}}").append("{\\sp{\\sn posrelv}{\\sv 0}}");
            }

            out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            out.append("{\\sp{\\sn fFilled}{\\sv ").append(fill).append("}}");
            appendLineProperties(out, shadeType, offset, shadeColor);
            out.append("{\\shptxt").append("\n");
        }
    }

    /**
     * Closes the groups opened by openBoxShape; the count of closing braces has to match the
     * branch chosen by tableHeight, or the RTF nesting breaks.
     */
    private void closeBoxShape(int width, int height, int tableHeight, StringBuffer out)
    {
        if (tableHeight == 4)
        {
            out.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            out.append("}}}}");
            out.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("}");
            out.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0");
            out.append("\\picwgoal").append(width).append("\\pichgoal").append(height).append("\\wmetafile8");
            out.append("}}}}").append("\n");
            out.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("{\\par}").append("\n");
        }
        else
        {
            out.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            out.append("}}}}").append("\n");
        }
    }
    private boolean _rowSpan;

    /**
     * Paints the chart onto a white RGB image the size of its bounds and passes it to
     * writeScaledImage.
     */
    private void appendChart(DSChartPlatform dsChart, StringBuffer buffer,
            int sy) throws IOException {
        Offset off = (Offset) offsets.peek();
        int offx = toTwips(dsChart.getX() + off.dx);
        int offy = toTwips(getY(dsChart, sy) + off.dy);
        int w = dsChart.getWidth();
        int h = dsChart.getHeight();
        toTwips(offx + w - 1);
        toTwips(offy + h - 1);

        Rectangle r = dsChart.getBounds();
        Image image = new BufferedImage(r.width, r.height,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, r.width, r.height);
        dsChart.paint(g);
        writeScaledImage(w, h, image, buffer);
    }

    /**
     * Scales the image to the object's size at 96 dots per inch when its pixel size differs, then
     * waits for it with a MediaTracker. It retries up to 200 more waits while a non-zero target
     * still reports zero size, then writes the image as inline picture data.
     */
    private void writeScaledImage(int w, int h, Image image, StringBuffer buffer)
            throws IOException {
        if (image == null)
            return;
        int imageWidth = Unit.convertUnitToPixel(w, 96);
        int imageHeight = Unit.convertUnitToPixel(h, 96);
        if (image.getWidth(null) != imageWidth
                || image.getHeight(null) != imageHeight) {
            image = image.getScaledInstance(imageWidth, imageHeight,
                    Image.SCALE_SMOOTH);
        }
        waitForImage(image);
        // the scaled image may not be ready yet, retry a bounded number of times
        if (imageWidth != 0 && imageHeight != 0 && image.getWidth(null) == 0
                && image.getHeight(null) == 0) {
            for (int i = 0; i < 200 && image.getWidth(null) == 0
                    && image.getHeight(null) == 0; i++)
                waitForImage(image);
        }
        writeImageData(image, imageWidth, imageHeight);
    }

    /**
     * Barcode fields are exported as images, with failures logged. Other fields append their text
     * for a text render, or their render image otherwise, into buffer.
     */
    private void writeFieldColumn(DSField field, int indent, int spaceBefore, StringBuffer buffer,
            int baseY) throws IOException {
        Render render = field.getRender();
        // 264 is the barcode object type
        if (field.getObjectType() == 264) {
            try {
                exportBarcode((DSBarcode) field, baseY);
            } catch (Exception ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2403002, ex);
            }
        }
        if (field.getObjectType() != 264) {
            if (render instanceof RenderText)
                appendFieldText(field, indent, spaceBefore, buffer);
            else
                appendRenderImage(field, render, buffer, baseY);
        }
    }

    /**
     * Exports a body container, taking its border style from the first side that has one (left,
     * top, right, bottom). renderKind 1 writes the background fill and the children with
     * lineBodyBottom clipping, then the borders. Other kinds wrap the children in a box shape
     * opened by openBoxShape and closed by closeBoxShape. The offset is pushed once and popped in
     * each branch.
     */
    private void exportBody(DSContainer body, int sy) throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        Offset off = (Offset) offsets.peek();
        int offy = getY(body, sy) + off.dy;
        int x = toTwips(body.getX() + off.dx);
        int y = toTwips(offy);
        int w = toTwips(body.getWidth());
        int h = toTwips(body.getHeight());
        Color back = getColorProperty(body, "Background");
        int type = renderKind(body);
        int style = 0;
        int left = getIntProperty(body, "LeftLine");
        int right = getIntProperty(body, "RightLine");
        int top = getIntProperty(body, "TopLine");
        int bottom = getIntProperty(body, "BottomLine");
        offsets.push(new Offset((Offset) offsets.peek(), body.getX(),
                getY(body, sy)));
        int bwidth = getIntProperty(body, "BorderWidth");
        Color bcolor1 = getColorProperty(body, "BorderColor");
        if (left != 0) {
            style = left;
            bwidth = CCUtil.getIntPropertyByName(body, "border-left-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (top != 0) {
            style = top;
            bwidth = CCUtil.getIntPropertyByName(body, "border-top-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (right != 0) {
            style = right;
            bwidth = CCUtil.getIntPropertyByName(body, "border-right-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        } else if (bottom != 0) {
            style = bottom;
            bwidth = CCUtil.getIntPropertyByName(body, "border-bottom-width");
            bcolor1 = CCUtil.getColorPropertyByName(body, "border-top-color");
        }
        Vector children = body.getChildren();
        int pageOffset = body.getStartYPos();
        switch (renderKind(body)) {
        // Type 1 is a line body. lineBodyBottom marks its bottom while the children are written, and is
        // reset to -1 once they are done. The lineNestingDepth counter tracks nesting depth and must be
        // balanced.
        case 1:
            lineNestingDepth++;
            // lineBodyBottom is in report units, the same units as the y values that writeTextRun
            // and writePictureRect compare against it.
            lineBodyBottom = offy + body.getHeight();
            if (back != null) {
                FillInfo fillInfo = new FillInfo();
                fillInfo.setFillColor(back);
                writeFillShape(x, y, w, h, fillInfo, false);
            }
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult child = (JRObjectResult) children.elementAt(i);
                if (isExport(child))
                    writeObject(child, child.getObjectType(), pageOffset);
            }
            // The offset is popped before writeBorders so the trailing part is positioned in the
            // parent's coordinates.
            offsets.pop();
            writeBorders(body, sy);
            lineBodyBottom = -1;
            lineNestingDepth--;
            break;
        default:
            // The cellNestingDepth counter tracks nesting of non-line bodies; the increment and decrement must
            // stay paired around the cell output.
            cellNestingDepth++;
            openBoxShape(x, y, w, h, type, style, bwidth, back, bcolor1, buffer);
            bodyWriter.write(buffer.toString());
            int value = CCUtil.getIntPropertyByName(body, "VerticalAlignment");
            for (int i = 0; i < children.size(); i++) {
                // _rowSpan is true only for the first child, and only when VerticalAlignment is
                // not 1.
                if (i == 0 && value != 1)
                    _rowSpan = true;
                else
                    _rowSpan = false;
                JRObjectResult child = (JRObjectResult) children.get(i);
                if (isExport(child))
                    writeObject(child, child.getObjectType(), pageOffset);
            }
            StringBuffer stringbuffer1 = new StringBuffer(256);
            closeBoxShape(w, h, type, stringbuffer1);
            bodyWriter.write(stringbuffer1.toString());
            cellNestingDepth--;
            offsets.pop();
            break;
        }
    }

    /**
     * Unknown styles fall back to s (single), so any style outside 0 to 5 still draws a plain
     * line.
     */
    private String borderKeyword(int style) {
        switch (style) {
        case 0:
            return "tbl";
        case 1:
            return "s";
        case 2:
            return "dash";
        case 3:
            return "dot";
        case 4:
            return "dashd";
        case 5:
            return "db";
        default:
            return "s";
        }
    }

    private void exportTable(DSTable table, int sy)
            throws IOException {
        Offset off = (Offset) offsets.peek();
        int x = toTwips(table.getX() + off.dx);
        // y first holds getY for the pushed offset and is then reused for the twip top, which is
        // computed from table.getY.
        int y = getY(table, sy);
        offsets.push(new Offset((Offset) offsets.peek(), table.getX(), y));
        y = toTwips(table.getY() + off.dy);
        int w = toTwips(table.getWidth());
        int h = toTwips(table.getHeight());
        FillInfo fr = getFillProperty(table);
        Rectangle region = new Rectangle(x, y, w, h);
        if (fr != null)
            writeFillShape(x, y, w, h, fr, false);
        Vector children = table.getChildren();
        if (children != null)
            writeColumns(children, region);

        if (CCUtil.getBooleanPropertyByName(table, "ShowBorder")) {
            ShapeInfo sh = new ShapeInfo(x, y, w, h, java.awt.Color.black,
                    null, 1, PIXEL_TWIPS, 1);
            shapeEncoding(sh);
        }

        offsets.pop();
    }

    /**
     * Each column's x is its own x plus the stack offset in twips, plus region.x. Fills are inset
     * by one twip on the left, right and top.
     */
    private void writeColumns(Vector column, Rectangle region)
            throws IOException {
        StringBuffer buffer = new StringBuffer(256);
        FillInfo fi;
        int y = region.y;
        int h = region.height;
        Offset off = (Offset) offsets.peek();
        for (int i = 0; i < column.size(); i++) {
            DSColumn set = (DSColumn) column.elementAt(i);
            int x = toTwips(set.getX() + off.dx) + region.x;
            int w = toTwips(set.getWidth());
            CCUtil.getColorPropertyByName(set, "Background");
            fi = getFillProperty(set);
            if (fi != null)
                writeFillShape(x + 1, y + 1, w - 2, h - 1, fi, false);
            if (CCUtil.getBooleanPropertyByName(set, "ShowBorder")) {
                // x moves to one twip inside the column's right edge.
                x += w - 1;
                // only the right edge line of the column is drawn
                buffer.append(
                        lineShape(x, y, x, y + h, Color.black, PIXEL_TWIPS, 1));
            }
        }
        bodyWriter.write(buffer.toString());
    }

    /**
     * Draws a DSShape from its region in twips. Type 22 becomes a line built from LineColor,
     * LineWidth and LineStyle. Other types get a fill and a border, are inset by half the border
     * width, and are skipped when they have neither a drawable border nor a fill. Only types 19,
     * 20 and 23 map to shape types 3, 2 and 1.
     */
    private void writeShape(DSShape dsShape) throws IOException {
        int i = dsShape.getObjectType();
        int line = 0, fs = 0;
        Color fore = null;
        if (i != 18) {
            Rectangle r = new DSShapeRegion(dsShape, false).getShapeRegion();
            if (r == null)
                return;
            FillInfo fi = new FillInfo();
            int type = 0;
            int x = Unit.convertUnitToPixel(r.x, 1440);
            int y = Unit.convertUnitToPixel(r.y, 1440);
            int w = Unit.convertUnitToPixel(r.width, 1440);
            int h = Unit.convertUnitToPixel(r.height, 1440);
            // 22 is a line, everything else has a border and a fill
            if (i != 22) {
                fi
                        .setFillColor(CCUtil.getColorPropertyByName(dsShape,
                                "Background"));
                fore = CCUtil.getColorPropertyByName(dsShape, "BorderColor");
                fs = CCUtil.getIntPropertyByName(dsShape, "BorderStyle");
                line = CCUtil.getIntPropertyByName(dsShape, "BorderWidth");
                if (line > 0) {
                    // Example: a border width of 4 moves x and y by 2 and shrinks w and h by 4,
                    // keeping the stroke inside the region.
                    x += line >> 1;
                    y += line >> 1;
                    w -= line;
                    h -= line;
                } else
                    fs = 0;
                if (fore == null)
                    fs = 0;
                if (fs == 0 && fi.getColor() == null)
                    return;
            } else {
                fore = CCUtil.getColorPropertyByName(dsShape, "LineColor");
                line = CCUtil.getIntPropertyByName(dsShape, "LineWidth");
                fs = CCUtil.getIntPropertyByName(dsShape, "LineStyle");
            }
            switch (i) {
            case 19:
                type = 3;
                break;
            case 20:
                type = 2;
                break;
            case 22:
                bodyWriter
                        .print(lineShape(x, y, x + w, y + h, fore,
                                line, fs));
                break;
            case 23:
                type = 1;
                break;
            default:
                break;
            }
            if (type != 0) {
                bodyWriter.print(shapeRtf(x, y, w, h, fore, fi, fs, line, type));
            }
        }
    }

    /**
     * Tiles the evaluation watermark: three text boxes (title, contact and phone) repeated along a
     * diagonal. Tiling starts 2 inches in and 1 inch down, then steps 3 inches right and 2 down
     * while the point stays inside the convertUnitToPixel by createImage extent.
     */
    private void getDescent() {
        StringBuffer stringbuffer = new StringBuffer(512);
        int w = Unit.convertInchToPixel(2.0, 1440);
        int h = Unit.convertInchToPixel(1.0, 1440);
        int wd = Unit.convertInchToPixel(3.0, 1440);
        int hd = Unit.convertInchToPixel(2.0, 1440);
        int s[] = new int[7];
        registerFont("Arial Narrow");
        while (w < convertUnitToPixel && h < createImage) {
            int x1 = w - TW / 2;
            int x2 = w - BW1 / 2;
            int x3 = w - BW2 / 2;
            // Lines are centred on the tile point, with the title above it by half the body height
            // plus 280 twips and the phone line below it by the same amount.
            int y1 = h - BH / 2 - 280;
            int y2 = h;
            int y3 = h + BH / 2 + 280;
            s[0] = FT.isBold() ? 1 : 0;
            s[4] = FT.getSize() * 2;
            writeTextBox(false, new int[] { x1, y1, TW, TH }, "JReport Evaluation Copy",
                    s, new Color[2], FT, 0, 0, 1, 1, 20, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            s[0] = FB.isBold() ? 1 : 0;
            s[4] = FB.getSize() * 2;
            writeTextBox(false, new int[] { x2, y2, BW1, BH }, CONTACT, s,
                    new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            writeTextBox(false, new int[] { x3, y3, BW2, BH }, PHONE, s,
                    new Color[2], FB, 0, 0, 1, 1, 12, 0,
                    "Arial Narrow", DEF_COLOR, null, null, false);
            w += wd;
            h += hd;
        }
        bodyWriter.write(stringbuffer.toString());
    }

    /**
     * Encodes a ShapeInfo through shapeRtf.
     */
    private String shapeEncoding(ShapeInfo shapeinfo) throws IOException {
        return shapeRtf(shapeinfo.x, shapeinfo.y, shapeinfo.I,
                shapeinfo.Z, shapeinfo.F, shapeinfo.J, shapeinfo.C,
                shapeinfo.B, shapeinfo.D);
    }

    /**
     * Builds a rectangle-family shape: anchor and geometry, the shape type from SHAPE_TYPES[type],
     * a fill (color, JPEG image or gradient), positioning properties and line properties. Type 0
     * is handed to lineShape instead, with w and h used as the line's end point.
     */
    private String shapeRtf(int x, int y, int w, int h, Color color,
                               FillInfo fillInfo, int fs, int lw, int type)
            throws IOException {
        if (type == 0)
            return lineShape(x, y, w, h, color,
                    lw, fs);
        StringBuffer stringbuffer = new StringBuffer(128);
        stringbuffer.append("{\\lang1024\\langfe1024\\noproof");
        stringbuffer.append("{\\shp{\\*\\shpinst");
        stringbuffer.append("\\shpfhdr" + shapeInHeader);
        // Page-relative shapes shift down by pageShiftY and anchor to the page; otherwise they
        // shift up by marginShiftY and anchor to the margin. The posrelv value further down
        // must agree with this choice.
        if (anchorMode == 1)
            stringbuffer.append(
                    "\\shpleft" + x + "\\shptop" + (y + pageShiftY)
                            + "\\shpbottom" + (y + h + pageShiftY) + "\\shpright"
                            + (x + w))
                    .append("\\shpbxmargin\\shpbypage");
        else
            stringbuffer.append(
                    "\\shpleft" + x + "\\shptop" + (y - marginShiftY) + "\\shpright"
                            + (x + w) + "\\shpbottom"
                            + (y + h - marginShiftY))
                    .append("\\shpbxmargin\\shpbymargin");
        stringbuffer.append("\\shpwr3\\shpwrk2");
        stringbuffer.append("\\shpfblwtxt0");
        stringbuffer.append("\\shpz" + nextShapeZ++)
                .append("\\shplid" + nextShapeId++);
        // The type indexes SHAPE_TYPES directly, so it must stay within 0..7; type 0 never reaches here
        // because it returns early as a plain line.
        stringbuffer.append("{\\sp{\\sn shapeType}{\\sv " + SHAPE_TYPES[type] + "}}");
        if (fillInfo != null)
            if (fillInfo.getColor() != null) {
                Color back = null;
                back = fillInfo.getColor();
                stringbuffer
                        .append("{\\sp{\\sn fillColor}{\\sv " + toShapeColor(back) + "}}")
                        .append("{\\sp{\\sn fFilled}{\\sv " + (back != null ? 1 : 0) + "}}")
                        .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else if (fillInfo.getImage() != null) {
                ImageInfo ii = fillInfo.getImage();
                stringbuffer
                        .append("{\\sp{\\sn fillType}{\\sv 3}}")
                        .append("{\\sp{\\sn fillBlip}{\\sv")
                        .append(
                                "{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0")
                        .append("\\picw" + ii.getImageWidth())
                        .append("\\pich" + ii.getImageHeight())
                        .append("\\jpegblip\\bliptag1189660870")
                        .append(
                                "{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}")
                        .append(new String(ii.getBytes())).append("}}}")
                        .append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else if (fillInfo.getGradient() != null) {
                GradientInfo gi = fillInfo.getGradient();
                Color endColor = gi.getEndColor();
                Color startColor = gi.getStartColor();
                // Transparency in percent becomes opacity, then 16.16 fixed point through
                // toFixedFraction; for example, transparency 25 gives 75 times 655.36, which is
                // 49152.
                int opacity = 100 - gi.getTransparency();
                stringbuffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append(
                        "{\\sp{\\sn fFlipV}{\\sv 0}}").append(
                        "{\\sp{\\sn fillType}{\\sv 7}}").append(
                        "{\\sp{\\sn fillColor}{\\sv "
                                + toShapeColor(endColor) + "}}").append(
                        "{\\sp{\\sn fillOpacity}{\\sv " + toFixedFraction(opacity)
                                + "}}");
                stringbuffer.append("{\\sp{\\sn fillBackColor}{\\sv "
                        + toShapeColor(startColor) + "}}").append(
                        "{\\sp{\\sn fillBackOpacity}{\\sv " + toFixedFraction(opacity)
                                + "}}");
                stringbuffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}")
                        .append("{\\sp{\\sn fFilled}{\\sv 1}}").append(
                        "{\\sp{\\sn fBehindDocument}{\\sv 1}}");
            } else
                stringbuffer.append("{\\sp{\\sn fFilled}{\\sv 0}}");
        if (anchorMode == 1)
            stringbuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}") // MARGIN
                    .append("{\\sp{\\sn posrelv}{\\sv 1}}"); // PAGE
        else
            stringbuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}") // MARGIN
                    .append("{\\sp{\\sn posrelv}{\\sv 0}}"); // MARGIN
        appendLineProperties(stringbuffer, fs, (int) (Unit
                .convertUnitToCentimeter(lw) * 360000D), color);
        stringbuffer.append("}}}");
        return stringbuffer.toString();
    }

    /**
     * Converts a percentage to 16.16 fixed point, so 100 gives 65536.
     */
    protected int toFixedFraction(int i) {
        return (int) (i * 655.36D);
    }
   /**
    * Header text that finishDocument writes before the body.
    */
   private StringBuffer headerBuffer;
   private StringBuffer colorTableBuffer;

   /**
    * A line is drawn only when color, style and width are all non-zero or non-null; otherwise
    * fLine 0 is written. Styles 2, 3 and 4 add dashing, and style 5 sets lineStyle 1 and doubles
    * the width; for example, style 5 with width 12700 writes lineWidth 25400.
    */
   private void appendLineProperties(StringBuffer buffer, int style, int width, Color color) {
      if (color != null && style != 0 && width != 0) {
         buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(toShapeColor(color)).append("}}").append("{\\sp{\\sn fLine}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
      }

      switch(style) {
      case 2:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
         break;
      case 3:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
         break;
      case 4:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
         break;
      case 5:
         buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
      }

      if (style != 5) {
         buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width).append("}}");
      } else {
         buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width << 1).append("}}");
      }

   }

   /**
    * Builds a straight line shape (SHAPE_TYPES[0]) between the given twip points, anchored like
    * the other shapes, with the width converted to EMU.
    */
   private String lineShape(int left, int top, int right, int bottom, Color color, int lineWidth, int lineStyle) {
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
      // Shape anchored to the page (anchorMode 1) is shifted down by pageShiftY; otherwise it is
      // anchored to the margin and shifted up by marginShiftY.
      buffer.append("\\shpfhdr").append(this.shapeInHeader);
      if (this.anchorMode == 1) {
         buffer.append("\\shpleft").append(left).append("\\shptop").append(top + this.pageShiftY).append("\\shpright").append(right).append("\\shpbottom").append(bottom + this.pageShiftY);
         buffer.append("\\shpbxmargin\\shpbypage");
      } else {
         buffer.append("\\shpleft").append(left).append("\\shptop").append(top - this.marginShiftY).append("\\shpright").append(right).append("\\shpbottom").append(bottom - this.marginShiftY);
         buffer.append("\\shpbxmargin\\shpbymargin");
      }

      buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(this.nextShapeZ++).append("\\shplid").append(this.nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[0]).append("}}");
      if (this.anchorMode == 1) {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      // line width in EMU (360000 per centimeter)
      int emuWidth = (int)(Unit.convertUnitToCentimeter(lineWidth) * 360000.0D);
      this.appendLineProperties(buffer, lineStyle, emuWidth, color);
      buffer.append("}}}");
      return buffer.toString();
   }

   /**
    * Writes a filled rectangle placed behind the text; rounded switches it to SHAPE_TYPES[2].
    * Right and bottom are inclusive, so a 100-twip width ends at x + 99. An info holding no color,
    * image or gradient adds no fill properties.
    */
   private void writeFillShape(int x, int y, int width, int height, FillInfo info, boolean rounded) throws IOException {
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
      buffer.append("\\shpfhdr").append(this.shapeInHeader);
      if (this.anchorMode == 1) {
         buffer.append("\\shpleft").append(x).append("\\shptop").append(y + this.pageShiftY).append("\\shpbottom").append(y + height - 1 + this.pageShiftY).append("\\shpright").append(x + width - 1);
         buffer.append("\\shpbxmargin\\shpbypage");
      } else {
         buffer.append("\\shpleft").append(x).append("\\shptop").append(y - this.marginShiftY).append("\\shpbottom").append(y + height - 1 - this.marginShiftY).append("\\shpright").append(x + width - 1);
         buffer.append("\\shpbxmargin\\shpbymargin");
      }

      buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(this.nextShapeZ++).append("\\shplid").append(this.nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ");
      if (rounded) {
         buffer.append(SHAPE_TYPES[2]).append("}}");
      } else {
         buffer.append(SHAPE_TYPES[1]).append("}}");
      }

      if (info != null) {
         Color color = info.getColor();
         ImageInfo image = info.getImage();
         GradientInfo gradient = info.getGradient();
         if (color != null) {
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(color)).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         } else if (image != null) {
            buffer.append("{\\sp{\\sn fillType}{\\sv 3}}").append("{\\sp{\\sn fillBlip}{\\sv").append("{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw" + image.getImageWidth()).append("\\pich" + image.getImageHeight()).append("\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}").append(new String(image.getBytes())).append("}}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         } else if (gradient != null) {
            Color endColor = gradient.getEndColor();
            Color startColor = gradient.getStartColor();
            int opacity = 100 - gradient.getTransparency();
            buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fillType}{\\sv 7}}").append("{\\sp{\\sn fillColor}{\\sv ").append(toShapeColor(endColor)).append("}}").append("{\\sp{\\sn fillOpacity}{\\sv ").append(this.toFixedFraction(opacity)).append("}}");
            buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(toShapeColor(startColor)).append("}}").append("{\\sp{\\sn fillBackOpacity}{\\sv ").append(this.toFixedFraction(opacity)).append("}}");
            buffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}").append("{\\sp{\\sn fFilled}{\\sv 1}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         }
      }

      if (this.anchorMode == 1) {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      buffer.append("}}}").append("\n");
      this.bodyWriter.write(buffer.toString());
   }

   /**
    * Draws a black line along the bottom edge and writes it at once, so it reaches the output
    * before the borders that writeBorders collects in its buffer.
    */
   private void writeBottomLine(JRVisiableResult result, int index) {
      if (!this.getBooleanProperty(result, "ShowBottomLine")) {
         return;
      }

      Offset offset = (Offset)this.offsets.peek();
      int x = toTwips(result.getX() + offset.dx);
      int y = toTwips(this.getY(result, index) + offset.dy);
      int width = toTwips(result.getWidth());
      int height = toTwips(result.getHeight());
      this.bodyWriter.write(this.lineShape(x, y + height, x + width, y + height, Color.black, 98, 1));
   }

   /**
    * Reads each side's style together with BorderWidth and BorderColor; a NullPointerException
    * during that read switches to the per-side properties. Every side with both a style and a
    * width draws a half-width-inset line. For a section with ShowBottomLine, the bottom side is
    * the writeBottomLine line instead, written ahead of the buffered sides.
    */
   private void writeBorders(JRVisiableResult result, int index) {
      Offset offset = (Offset)this.offsets.peek();
      int x = toTwips(result.getX() + offset.dx);
      int y = toTwips(this.getY(result, index) + offset.dy);
      int width = toTwips(result.getWidth());
      int height = toTwips(result.getHeight());
      int[] styles = new int[4];
      int[] widths = new int[4];
      Color[] colors = new Color[4];

      try {
         int side = 4;

         // Sides are filled from index 3 down to 0.
         while(true) {
            --side;
            if (side < 0) {
               break;
            }

            styles[side] = CCUtil.getIntPropertyByName(result, BORDER_LINE_PROPERTIES[side]);
            widths[side] = CCUtil.getIntPropertyByName(result, "BorderWidth");
            colors[side] = CCUtil.getColorPropertyByName(result, "BorderColor");
         }
      } catch (NullPointerException e) {
         // On a NullPointerException the borders are read again from the per-side width and colour
         // properties, with the style passed through validBorderStyle.
         int side = 4;

         while(true) {
            --side;
            if (side < 0) {
               break;
            }

            styles[side] = this.validBorderStyle(CCUtil.getIntPropertyByName(result, BORDER_LINE_PROPERTIES[side]));
            widths[side] = CCUtil.getIntPropertyByName(result, NEWBORDERWIDTH[side]);
            colors[side] = CCUtil.getColorPropertyByName(result, NEWBORDERCOLOR[side]);
         }
      }

      StringBuffer buffer = new StringBuffer(256);
      if (styles[0] != 0 && widths[0] != 0) {
         int half = Unit.convertUnitToPixel(widths[0], 1440) / 2;
         buffer.append(this.lineShape(x, y + half, x + width, y + half, colors[0], widths[0], styles[0]));
      }

      if (styles[1] != 0 && widths[1] != 0) {
         int half = Unit.convertUnitToPixel(widths[1], 1440) / 2;
         buffer.append(this.lineShape(x + half, y, x + half, y + height, colors[1], widths[1], styles[1]));
      }

      if (result instanceof DSSection && CCUtil.getBooleanPropertyByName(result, "ShowBottomLine")) {
         this.writeBottomLine(result, index);
      } else if (styles[2] != 0 && widths[2] != 0) {
         int half = Unit.convertUnitToPixel(widths[2], 1440) / 2;
         buffer.append(this.lineShape(x, y + height - half, x + width, y + height - half, colors[2], widths[2], styles[2]));
      }

      if (styles[3] != 0 && widths[3] != 0) {
         int half = Unit.convertUnitToPixel(widths[3], 1440) / 2;
         buffer.append(this.lineShape(x + width - half, y, x + width - half, y + height, colors[3], widths[3], styles[3]));
      }

      buffer.append("\n");
      this.bodyWriter.write(buffer.toString());
   }

   /**
    * Keeps styles 0 to 5 as they are and maps any other value to 0, which draws no line.
    */
   private int validBorderStyle(int style) {
      switch(style) {
      case 0:
         return 0;
      case 1:
         return 1;
      case 2:
         return 2;
      case 3:
         return 3;
      case 4:
         return 4;
      case 5:
         return 5;
      default:
         return 0;
      }
   }

   /**
    * Converts report units to points at 72 per inch and doubles the result into RTF half-points;
    * 12 points gives 24.
    */
   private int fontHalfPoints(int size) {
      return Unit.convertUnitToPixel(size, 72) * 2;
   }

   private int fieldFontPoints(DSField field) {
      return Unit.convertUnitToPixel(this.getIntProperty(field, "FontSize"), 72);
   }

   private int fontPoints(JRVisiableResult result) {
      return Unit.convertUnitToPixel(this.getIntProperty(result, "FontSize"), 72);
   }

   /**
    * Maps a Java or logical name through FONT_NAME_MAP, keeping unmapped names as given, and adds
    * a font table entry the first time a mapped name appears. Returns the mapped name, which
    * callers use as the key into fontIds. For example, Serif and TimesRoman both become Times New
    * Roman and share one entry.
    */
   private String registerFont(String name) {
      String mapped = (String)FONT_NAME_MAP.get(name);
      if (mapped == null || mapped.length() == 0) {
         mapped = name;
      }

      if (this.fontIds.get(mapped) == null) {
         this.fontIds.put(mapped, new Integer(this.nextFontId));
         this.fontTableBuffer.append("{\\f").append(this.nextFontId++).append("\\froman").append("\\charset0").append("\\fprq1 ").append(mapped).append(";}");
      }

      return mapped;
   }

   /**
    * Returns a color's table index, appending a \red\green\blue entry the first time the color is
    * seen. A null color gives -1.
    */
   private int colorTableIndex(Color color) {
      if (color == null) {
         return -1;
      } else {
         if (this.colorIds.get(color) == null) {
            this.colorIds.put(color, new Integer(this.nextColorId));
            this.colorTableBuffer.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
            ++this.nextColorId;
         }

         return (Integer)this.colorIds.get(color);
      }
   }

   // packs the colour as blue, green, red for RTF shape properties
   private String toShapeColor(Color color) {
      if (color == null) {
         color = Color.white;
      }

      // Example: pure red (255,0,0) gives 255 and pure blue gives 16711680. A null color is
      // treated as white, 16777215.
      int red = color.getRed();
      int green = color.getGreen();
      int blue = color.getBlue();
      return Integer.toString((blue << 16) + (green << 8) + red);
   }

   /**
    * Returns font metrics from the default toolkit rather than a Graphics object.
    */
   private static FontMetrics getGraphics(Font font) {
      return BORDERJOINT_ROUND.getFontMetrics(font);
   }

   /**
    * Blocks until the image has finished loading, using a MediaTracker on a throwaway Container.
    * An interruption is logged and ends the wait.
    */
   private void waitForImage(Image image) {
      Container container = new Container();
      MediaTracker tracker = new MediaTracker(container);
      if (image != null) {
         tracker.addImage(image, 0);

         try {
            tracker.waitForID(0);
         } catch (InterruptedException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, 2403006, e);
            }
         }
      }

   }

   /**
    * The display, float and position readers each read a numeric property and default to 0, 0 and
    * 2 respectively when it is absent.
    */
   private int displayProperty(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("display");
      return property != null ? ((Number)property.getObject()).intValue() : 0;
   }

   private int floatProperty(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("float");
      return property != null ? ((Number)property.getObject()).intValue() : 0;
   }

   /**
    * Position defaults to 2, which renderKind treats as kind 1.
    */
   private int positionProperty(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("position");
      return property != null ? ((Number)property.getObject()).intValue() : 2;
   }

   /**
    * The checks are ordered by precedence: section types first, then a standalone result, then cellNestingDepth,
    * then lineNestingDepth, then the position, float and display properties.
    */
   private int renderKind(JRVisiableResult result) {
      int type = result.getObjectType();
      if (result instanceof DSSection) {
         // Sections of type 514 or 517, and type 2562 with ToBottom set, return kind 1 before any
         // other test.
         if (type == 514 || type == 517) {
            return 1;
         }

         if (type == 2562 && this.getBooleanProperty(result, "ToBottom")) {
            return 1;
         }
      }

      boolean standalone = false;
      // A field (bit 0x100) whose parent is not a paragraph, table cell or tabular cell is
      // standalone and gets kind 1.
      if ((type & 256) == 256) {
         Containable parent = result.getParent();
         if (!(parent instanceof DSParagraph) && !(parent instanceof DSTableCell) && !(parent instanceof DSTabularCell)) {
            standalone = true;
         }
      }

      if (standalone) {
         return 1;
      } else if (this.cellNestingDepth > 0) {
         return 3;
      } else if (this.lineNestingDepth > 0) {
         return 1;
      } else {
         // Example: position 1, float 2 and display 1 give 3; float 0 gives 2; float 2 with
         // display 0 gives 0.
         int position = this.positionProperty(result);
         int floatValue = this.floatProperty(result);
         int display = this.displayProperty(result);
         if (position == 2) {
            return 1;
         } else if (floatValue != 2) {
            return 2;
         } else if (display == 1) {
            return 3;
         } else if (display == 0) {
            return 0;
         } else {
            return 1;
         }
      }
   }

   private void appendUnderlineStyle(StringBuffer buffer, int style) {
      String control;
      switch(style) {
      case 1:
      default:
         control = "\\ul";
         break;
      case 2:
         control = "\\uldb";
         break;
      case 3:
         control = "\\ulth";
         break;
      case 4:
         control = "\\uld";
         break;
      case 5:
         control = "\\ulthd";
         break;
      case 6:
         control = "\\uldash";
         break;
      case 7:
         control = "\\ulthdash";
         break;
      case 8:
         control = "\\ulldash";
         break;
      case 9:
         control = "\\ulthldash";
         break;
      case 10:
         control = "\\uldashd";
         break;
      case 11:
         control = "\\ulthdashd";
         break;
      case 12:
         control = "\\uldashdd";
         break;
      case 13:
         control = "\\ulthdashdd";
         break;
      case 14:
         control = "\\ulwave";
         break;
      case 15:
         control = "\\ulhwave";
         break;
      case 16:
         control = "\\ululdbwave";
      }

      buffer.append(control);
   }

   /**
    * Writes two lowercase hex digits per byte, high nibble first. Masking with 15 after the shift
    * handles negative bytes, so -1 gives ff, and a null array gives an empty string.
    */
   private String toHex(byte[] bytes) {
      StringBuffer buffer = new StringBuffer();
      if (bytes != null) {
         for(int i = 0; i < bytes.length; ++i) {
            buffer.append(HEX_CHARS[bytes[i] >> 4 & 15]).append(HEX_CHARS[bytes[i] & 15]);
         }
      }

      return buffer.toString();
   }

   /**
    * When the text is wider than maxWidth, removes one character at a time and subtracts that
    * character's width: from the end for alignment 0 or 3, alternating end and start for 2, and
    * from the start otherwise. Trimming from the start stops at one character. Width is tracked by
    * subtraction, so kerning between characters is not measured again.
    */
   private String trimToWidth(String text, Font font, FontRenderContext context, byte align, int maxWidth) {
      int width = this.textWidth(font, context, text);
      if (width > maxWidth) {
         boolean trimEnd = false;
         boolean alternate = false;
         boolean endTurn = true;
         if (align != 0 && align != 3) {
            if (align == 2) {
               alternate = true;
            }
         } else {
            trimEnd = true;
         }

         // drop characters from the start, the end, or both sides in turn until the text fits
         while(width > maxWidth) {
            if (!trimEnd && (!alternate || !endTurn)) {
               if (text.length() == 1) {
                  return text;
               }

               width -= this.textWidth(font, context, String.valueOf(text.charAt(0)));
               text = text.substring(1);
            } else {
               int last = text.length() - 1;
               if (text.length() == 0) {
                  return text;
               }

               width -= this.textWidth(font, context, String.valueOf(text.charAt(last)));
               text = text.substring(0, last);
            }

            // Flipping endTurn matters only in the alternating mode, where the first removal takes
            // the last character.
            endTurn = !endTurn;
         }
      }

      return text;
   }

   /**
    * Returns the rounded width from Font.getStringBounds in the given render context.
    */
   private int textWidth(Font font, FontRenderContext context, String text) {
      return (int)Math.round(font.getStringBounds(text, context).getWidth());
   }

   /**
    * Writes the header buffer first, encoded with the charset in headerEncoding, then copies the
    * temporary file after it in 5120-byte chunks and deletes the file; the order keeps the header
    * ahead of the body.
    */
   private void finishDocument() throws IOException {
      File file = new File(this.tempFilePath);
      RandomAccessFile input = new RandomAccessFile(file, "r");
      this.outputStream.write(this.headerBuffer.toString().getBytes(this.headerEncoding));
      // Chunks of 5120 bytes are copied until read returns -1, so a body of any length is streamed
      // without being held in memory.
      byte[] chunk = new byte[5120];

      int read;
      while((read = input.read(chunk)) != -1) {
         this.outputStream.write(chunk, 0, read);
      }

      input.close();
      file.delete();
   }

}
