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

class ExportToRtfFlow extends BaseTool {
	private static final Toolkit				DEFAULT_TOOLKIT			= Toolkit.getDefaultToolkit();

	public static final String						EXP						= ".rtf";

	private Communicator[]							communicators;
	private boolean									mergeHead;
	private boolean									mergeRowHead;

	private BufferedOutputStream					output;

	private String									tempDirectory;
	private PrintWriter								tempWriter;
	private String									tempFileName;
	private String									encoding;

	private ImageEngine								imageEngine;

	private StringBuffer							rtfBody;
	private StringBuffer							fontTable;
	private StringBuffer							colorTable;

	private Hashtable								styleTable;
	private Hashtable								fontIndex;

	private Vector									shapes;

	private RtfCache								cache;

	private int										lastIndex;

	private int										deflang;
	private int										deflangfe;
	private int										pageFlags;
	private int										pageOffset;
	private int										unitScale;
	private int										pageWidth;
	private int										pageHeight;
	private int										waitMillis;
	private int										colorIndex;
	private int										indentLevel;
	private boolean									rowSpan;
	private int										defaultTab;
	private int										sectionFlag;
	private int										offsetX;
	private int										offsetY;
	private boolean									isTextBoxAsSection;

	private int					   marginTop;
	private int					   marginLeft;
	private int					   marginRight;
	private int					   marginBottom;
	private int					   headerHeight=0;

	private int bottomExtra=0;

	private static final int[] UNIT_FACTORS={
		20, 1, 2, 3, 19, 202, 75, 24
	};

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
		this.output = output;
		buildRtf ( );
	}

	/**
	 * Escapes plain text for an RTF body. Throws on a null text; an empty text returns an empty
	 * string.
	 */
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
				// Characters 128..255 become \' plus two hex digits. Example: 0xE9 gives \'e9.
				sb.append("\\'").append(Integer.toHexString(ch));
			} else if ( ch == '\r' || ch == '\n' ) {
				if( ch == '\r' ) {
					// A CR immediately followed by LF is one line break: emit a single \par and
					// skip the LF so it is not turned into a second paragraph.
					if (i+1<chars.length&&chars[i+1]=='\n') {
						sb.append(" \\par ");
						i++;
					} else {
						// A lone CR is passed through unchanged, unlike a lone LF which becomes
						// \par.
						sb.append( ch );
					}
				} else {
					sb.append(" \\par ");
				}
			} else if (ch<32) {
				// Other control characters below 32 become \' plus toHexString, which yields a
				// single digit for values under 16 (tab gives \'9).
				sb.append("\\'").append(Integer.toHexString(ch));
			} else if (ch=='\\'||ch=='{'||ch=='}') {
				// Backslash and braces are RTF syntax characters, so they are escaped as hex
				// (\'5c, \'7b, \'7d) to keep the group structure intact.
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

		// All per-export state is rebuilt here, so each publish call starts with empty tables and
		// a fresh temp file.
		cache = new RtfCache(null, "flow layout rtf");

		shapes = new Vector ( );

		styleTable = new Hashtable ( );

		fontIndex = new Hashtable ( );
		// Font 0 is preset to Times New Roman and must stay in step with the \f0 entry written
		// into fontTable and the \deff0 in the header.
		fontIndex.put ( "Times New Roman", new Integer ( 0 ) );

		rtfBody = new StringBuffer ( 256 );

		fontTable = new StringBuffer(
			"{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");

		// The color table opens with an empty entry, so real colors start at index 1.
		colorTable = new StringBuffer ( "{\\colortbl;" );
		defaultTab = -1;
		deflang = 1;
		deflangfe = 1;

		// page fixed (0x0400) | page view (0x0002)
		pageFlags = 1026;

		lastIndex = -1;

		sectionFlag = 0;

		rowSpan = false;

		// The first communicator's encoding decides the temp file encoding and the \ansicpg code
		// page for the whole document; Cp1252 is used when it gives none.
		encoding= (communicators[0].getEncoding()!=null? communicators[0].getEncoding():"Cp1252");

		imageEngine = new ImageEngine();

		//creates temp file
		createTempFile();
	}

	private synchronized void createTempFile () throws FileNotFoundException, UnsupportedEncodingException {
		JRLog.indent ( "Create temp file" );
		File file ;
		// Names are built from the identity hash and the clock and retried until no file of that
		// name exists, so parallel exports in the same directory do not share a temp file.
		do {
			tempFileName = tempDirectory + File.separatorChar + hashCode ( ) + System.currentTimeMillis ( ) + ".tmp";
			file = new File ( tempFileName );
		} while ( file.exists ( ) );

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
		String str="\\ansi"+codePageFor(encoding);
		rtfBody.append ( "{\\rtf1" ).append ( "\\ansi" );
		rtfBody.append (str);
		if(str.endsWith("cpg936")){//if charset is GBK
			rtfBody.append("\\uc2 ");
		}else{
			rtfBody.append("\\uc1 ");
		}
		rtfBody.append ( "\\deff0" )
				.append ( "\\deflang1033" )
				.append ( "\\deflangfe1033" )
				.append ( "\\jexpand" );
	}

	// pairs of {charset name, RTF code page}
	private static String[][] CHARSET_CODEPAGES;

	/**
	 * Case-insensitive lookup of the charset name; an unknown name falls back to cpg1252.
	 */
	private String codePageFor(String ch){
		for(int i=0;i<CHARSET_CODEPAGES.length;i++)
			if(CHARSET_CODEPAGES[i][0].equalsIgnoreCase(ch))
				return CHARSET_CODEPAGES[i][1];
		return "cpg1252";
	}

	/**
	 * Converts a size in pixels to twips (1440 per inch) through Unit.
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
		JRLog.indent ( "build RTF file." );
		if ( JRLog.isTrace ( 4 ) ) {
			JRLog.trace ( 4, 4403002 );
		}

		offsetStack = new Stack ( );

		try {
			initialize ( );

			//writes header into body of RTF document
			writeRtfHeader ( );

			int pageId = 0;

			StringBuffer pageStyle = new StringBuffer(64);

			Color bgColor = null;

			//for each loader
			for ( int commIndex=0;commIndex<communicators.length;commIndex++ ) {
				Communicator comm = communicators[commIndex];

				if ( comm == null ) {
					logCommunicatorNullInfo ( commIndex );
				} else {

					// Blocks until the communicator has produced all pages, then logs the wait
					// time at trace level 4.
					awaitCommunicator(comm);

					bgColor = comm.getHeaderInfo(0).background;

					// The resolution is saved here and put back after the pages are read.
					int soc = comm.getResolution();

					mergeRowHead = ( ( DataStream )comm.getDataStream( 0 ) ).ie()==1;

					//defines enumeration object that provides enumeration of pages
					CommEnumeration pages = new CommEnumeration ( comm );
					while ( pages.hasMoreElements ( ) ) {
						ExportUtil.checkStop(comm);
						// One offset frame is pushed per page and popped after it, so the stack is
						// balanced even when a page has no bounds.
						offsetStack.push(new Offset(0,0));

						//takes next page
						DSPage page = ( DSPage )pages.nextElement ( );
						pageId++;

						Rectangle bounds = page.getPageArea( );
						Rectangle printBounds = page.getPrintableArea ( );

						if ( bounds!=null ) {
							// When headers are merged the margins keep their earlier values
							// instead of being read from each page's printable area.
							if(mergeHead==false){
								marginTop = toTwips((int) printBounds.getY());
								marginLeft= toTwips((int) printBounds.getX());
								// Right and bottom margins are the gap between the printable
								// area's far edge and the page edge. Example: width 816, printable
								// x 48 and width 720 gives a right margin of 48 pixels.
								marginRight = toTwips(bounds.width - (int) (printBounds.getX() + printBounds.getWidth())); // in twips
								marginBottom = toTwips(bounds.height - (int) (printBounds.getY() + printBounds.getHeight()));
							}

							pageWidth = toTwips(bounds.width);
							pageHeight = toTwips(bounds.height);

							pageOffset = 0;
							writePage ( page, pageId, pageStyle,bgColor );
						}

						offsetStack.pop ( );
					}
					comm.setResolution ( soc );
				}
			}

			StringBuffer pageEnd = new StringBuffer ( 128 );

			pageEnd.append ( "\\sectd" );

			// The closing section repeats the last page's size and margins; a wider than tall page
			// is marked landscape.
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

			tempWriter.write ( pageEnd.toString() );
			// This brace closes the group opened by {\rtf1 in the header.
			tempWriter.write ( '}' );
			//close final rtf file
			tempWriter.close();

			if ( defaultTab != -1 ) {
				rtfBody.append ( "\\deftab" ).append ( defaultTab );
			}

			// The header, font table, color table and page style are only complete after every
			// page has been written, which is why the body goes to a temp file first and these
			// tables are appended now.
			rtfBody.append ( fontTable.append ( '}' ).toString ( ) )
			.append ( colorTable.append ( '}' ).toString ( ) )
			.append ( pageStyle.toString ( ) )
			.append ( '\n' );

			//writes a body and a footer of RTF document
			finishDocument ( );
		}
		finally {
			// The temp file is deleted on every path, including failures, and the writer is closed
			// again here in case an exception came before the normal close.
			imageEngine = null;
			//close writer
			tempWriter.close();
			//delete temp file
			File file = new File ( tempFileName );
			if ( file.exists ( ) ) {
				file.delete ( );
			}
			if ( JRLog.isTrace ( 4 ) ) {
				JRLog.trace ( 4, 4403003 );
			}
			JRLog.deIndent ( "build RTF file." );
		}

		JRLog.deIndent ( "RTF Exporter" );
		offsetStack = null;
	}

	private void awaitCommunicator (Communicator comm) throws ExpException {
		long start = System.currentTimeMillis();
		comm.waitFinished();
		long end = System.currentTimeMillis();
		if(JRLog.isTrace(4)){
			JRLog.trace(4, 4406005, new Long(end - start));
		}
	}

	private void writePage ( DSPage page, int pageIndex, StringBuffer pageStyle,Color color ) throws IOException {
		//For each page gets iterator for all components added on that page
		int objects = page.size ();
		// An empty page writes nothing, not even a section break.
		if(objects==0)return;

		List objectsCollection = new ArrayList(objects);

		int bakezorder=-1;

		Vector shps=new Vector();
		Vector bgshps=new Vector();

		for (int i=0;i<objects;i++) {

			//gets component
			JRObjectResult object = getRealObject(page.getObject(i));

			if (isExport(object)) {
				int type = object.getObjectType();
				// header region
				if(type==514){
					// Type 514 objects set headerHeight, which is added to the top margin of this
					// and later sections.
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

		// The first page emits the document-wide paper size, margins and background shape into
		// pageStyle; later pages start with a \sect break instead.
		if(pageIndex==1){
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
			pageStyle.append("\\viewbksp1{\\*\\background "+
			"{\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore"+
			"\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
			pageStyle.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");

			pageStyle.append("{\\sp{\\sn fillColor}{\\sv "+gradientStartColor(color)+"}}");
			pageStyle.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}"+
			"{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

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

			// The break is wrapped in a tiny font group so the paragraph that carries it takes up
			// almost no height.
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

		// Objects are written in reading order, not the page's stored order.
		List objectsCollectionSorted = sortByPosition(objectsCollection);

		JRObjectResult object;
		for ( int objectIndex=0;objectIndex<objectsCollectionSorted.size();objectIndex++ ) {

			object = (JRObjectResult)objectsCollectionSorted.get(objectIndex);

			int objectType = object.getObjectType ( );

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
		int size = shapes.size ( );
		// Shapes are written in reverse order of collection.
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
		// Insertion sort: ties on both y and x keep their input order, since an equal element is
		// inserted after those already placed.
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

	public static final String	NEWBORDERWIDTH[]		= {"border-top-width","border-left-width","border-bottom-width","border-right-width"};
	public static final String	NEWBORDERCOLOR[]		= {"border-top-color","border-left-color","border-bottom-color","border-right-color"};
	private static final String	BORDER_SIDES[]			= { "TopLine","LeftLine","BottomLine","RightLine" };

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

	public static final String EVAL = "JReport Evaluation Copy";
	public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
	public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");

	public static final String EVALFONT = "*ArialNarrow";

	public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20);
	public static final Font FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);
	public static final FontMetrics FMT = fontMetrics(FT);
	public static final FontMetrics FMB = fontMetrics(FB);

	public static final int TH = FMT.getHeight() * 20;
	public static final int BH = FMB.getHeight() * 20;

	public static final int TW = FMT.stringWidth(EVAL) * 20;
	public static final int BW1 = FMB.stringWidth(CONTACT) * 20;
	public static final int BW2 = FMB.stringWidth(PHONE) * 20;

	public static final Color DEF_COLOR=Color.cyan;

	public static final int LINE_SPACEING=280;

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
	private Stack  offsetStack;

}
