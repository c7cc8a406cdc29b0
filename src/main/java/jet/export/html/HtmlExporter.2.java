package jet.export.html;

import com.mirevo.util.JRLog;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.rptengine.JCommunicator;
import jet.util.JRInterruptedException;
import jet.util.TempFile;

/**
 * Exports one communicator, or up to three combined, to HTML pages with an optional TOC page,
 * collecting the written files in _rstFileList.
 */
public class HtmlExporter extends AbstractExporter {

	//height of the navigator bar
	int I = HtmlConstant.NavigatorBarHeight;
	protected final int ONE_PIXEL = 1;

	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();//file export
	protected String  _filename;
	protected String  _exportFileNameHeader;
	protected String _exportPath;

	//Div style table, <id, style>
	protected Map _idToStyleTable = new HashMap();

	/**used style table*/
	protected Map _styleTable = new HashMap();

	/** used page names*/
	protected Map _imgPool = new HashMap();

	//export parameter
	protected HtmlParameter _params;

	//export resolution
	protected int _resolution = -1;
	protected String _encoding = "UTF-8";
	protected int _currentProcessPageCount = 0;
	private int C = 0;

	protected CommEnumeration _ce;

	//exporter of the drill down pages
	HtmlDrillPageExporter CYAN = null;

	private OutputStream HTMLEncode;

	//temporary file and its writer
	File B;
	BufferedWriter D;

	ImageEngine F;
	ExportCache J;

	//navigator labels
	String LINKTAGET = JResource.getMessage("HTML_FIRST");
	String NavigatorBarHeight = JResource.getMessage("HTML_PREV");
	String RelativePosition = JResource.getMessage("HTML_NEXT");
	String WHITE = JResource.getMessage("HTML_LAST");
	private String background = ".html";

	protected boolean needChartJar=false;
	private Hashtable checkFilePathExist = new Hashtable();
	private Hashtable checkResultFileList = new Hashtable();
	private static boolean clear=false;

	//total page count of all communicators
	private int createMapLink = 0;

	/**
	 * Up to three communicators combined into one result by exportToFile(String).
	 */
	private Communicator[]  createTempFile = new JCommunicator[3] ;

	/**
	 * HTML Exporter:eclipse,copmmunicator,jrc
	 * eclipse:means save html result 
	 * one file for one communicator
	 * one file for all communicator
	 * communicator:means save html  for one communicator
	 */
	public static int _HtmlType=0;
	public static int Html_oneCommunicator=0;
	public String _commid = "";

	//suffixes of the communicators, by communicator index
	private static String[] createUserLink = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};

	String drawContainerFooter="c";

	//store the exported geometry container, used for link;
	HashMap drawDSContainerHeader=new HashMap();

	HashMap exportDrillPages = new HashMap();

	int exportElement = 0;

	//resolution of the communicator before export, restored by clear()
	private int exportExpandableTableElements;

	/**
	 * export all communicators into one result
	 * @param fileName
	 * @return
	 * @throws ExpException
	 */
	@Override
	public List exportToFile(String fileName) throws ExpException {
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4, "Begin to export: ");
			JRLog.trace(4, "filename : "+fileName);
		}
		_filename = fileName;
		// Sums the physical page count of every communicator, giving the total used for links
		// across the whole result.
		for(int k=0;k<this.createTempFile.length;k++)
			{
			if(this.createTempFile[k] != null)
			{
			_commu = this.createTempFile[k];	
			this.createMapLink+=this._commu.getPhysicalTotalPageNum();
			}
			else{
			k++;
			}
			}
		// Takes resolution, encoding and file naming from createTempFile[0] for the whole export,
		// so that slot must hold a communicator.
		Html_oneCommunicator(true);
		if (_params.isDhtml())
			try {
				LINKTAGET();
			} catch (IOException e) {
				throw new ExpException(e);
			}
		//export to tempFile
		try {
			// An IOException here is only logged, so the result list is still returned.
			ONE_PIXEL();
		} catch (IOException e) {
			JRLog.error(2, e);
		}
		//check if need to contain chart.jar		
		checkResultFileList();
		if(JRLog.isTrace(4))
		{
			JRLog.trace(4, "End of export: ");
			JRLog.trace(4, "_rstFileList : "+_rstFileList.size());
		}
		return _rstFileList;
	}

	/**
	 * init the export parameters with the current communicator
	 * @param canStop
	 * @throws ExpException
	 */
	protected void init(boolean canStop) throws ExpException{
		JRLog.indent("Init parameters");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400101);
		
		if (canStop)
			waitCommunicator();
		
		if (_params == null) {
			if(JRLog.isError(2)) JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		
		// how much page created link
		if(_HtmlType==Html_oneCommunicator)
		createMapLink = this._commu.getPhysicalTotalPageNum();
		
		if (JRLog.isTrace(5))
			JRLog.trace(5, "get totalpagenumber " + createMapLink);
		
		if (HTMLEncode == null) 
		{
			checkFilePathExist(_filename);			
			File file = new File(_filename);
			_exportPath = file.getParent();
			// Without a '.' the whole name is compared. "report.HTM" gives ".HTM", which matches
			// case-insensitively, so pages use ".htm"; otherwise ".html" stays.
			int lastPointPos=_filename.lastIndexOf('.')==-1?0:_filename.lastIndexOf('.');
			String lastSuffix=_filename.substring(lastPointPos,_filename.length());
			if(lastSuffix.equalsIgnoreCase(".htm"))
				background = ".htm";
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}
		
		// Saved so clear() can put back the communicator's own resolution after export changes it.
		exportExpandableTableElements = _commu.getResolution();
		_resolution = _params.getResolution();
		// A resolution of zero or less means "use the communicator's own".
		if (_resolution <= 0) {
			_resolution = _commu.getResolution();
		}
		_commu.setResolution(_resolution);

		_encoding = _commu.getEncoding();
		// Normalizes the spelling "utf8", since the encoding is later passed to
		// OutputStreamWriter.
		if (_encoding.equalsIgnoreCase("utf8")) {
			_encoding = "UTF-8";
		}

		_cssBuffer = getBounds();

		// change the resource bundle with nls properties
		Properties nlsProperties=_params.getNLSProperties();
		if(nlsProperties!=null)
			_commu(nlsProperties);

		// With neither hyperlinks nor page numbers there is no navigator bar, so its height
		// shrinks to one pixel.
		if (!_params.hasHyperlink() && !_params.hasPageNumber())
				I = ONE_PIXEL;

		JRLog.indent("Parameters list");
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(_resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, _encoding);
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties="+nlsProperties);				
			JRLog.trace(5, 5400030,"isSect508Html="+_params.isSect508Html());	
		}

		JRLog.deIndent("Parameters list");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400102);
		JRLog.deIndent("Init parameters");

		// Created after the resolution is known, because the image engine is built for it.
		J = new ExportCache(null,"html");
		F = new ImageEngine();
		F.setResolusion(_resolution);
		
	}

	/**
	 * init the export parameters with the first communicator, when all communicators build one result
	 * @param canStop
	 * @throws ExpException
	 */
	private void Html_oneCommunicator(boolean canStop) throws ExpException{
		JRLog.indent("Init parameters");
	
		if (canStop)
			waitCommunicator();
		
		if (_params == null) {
			if(JRLog.isError(2)) JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		
			if (HTMLEncode == null) 
			{
				checkFilePathExist(_filename);			
				File file = new File(_filename);
				_exportPath = file.getParent();
				int lastPointPos=_filename.lastIndexOf('.')==-1?0:_filename.lastIndexOf('.');
				String lastSuffix=_filename.substring(lastPointPos,_filename.length());
				if(lastSuffix.equalsIgnoreCase(".htm"))
					background = ".htm";
				_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
			}
			
			// Saved so clear() can restore it. Only the first communicator's resolution is changed
			// here.
			exportExpandableTableElements = this.createTempFile[0].getResolution();
			_resolution = _params.getResolution();
			if (_resolution <= 0) {
				_resolution = this.createTempFile[0].getResolution();
			}
			this.createTempFile[0].setResolution(_resolution);

			_encoding = this.createTempFile[0].getEncoding();
			if (_encoding.equalsIgnoreCase("utf8")) {
				_encoding = "UTF-8";
			}

			// change the resource bundle with nls properties
			Properties nlsProperties=_params.getNLSProperties();
			if(nlsProperties!=null)
				_commu(nlsProperties);

			if (!_params.hasHyperlink() && !_params.hasPageNumber())
				I = ONE_PIXEL;

			JRLog.indent("Parameters list");
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, 5400001, _commu);
				JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
				JRLog.trace(5, 5400026, new Integer(_resolution));
				JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
				JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
				JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
				JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
				JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
				JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
				JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
				JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
				JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
				JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
				JRLog.trace(5, 5400019, _encoding);
				JRLog.trace(5, 5400014, _filename);
				JRLog.trace(5, 5400015, _exportPath);
				JRLog.trace(5, 5400016, _exportFileNameHeader);
				JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));
				JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
				JRLog.trace(5, 5400021, _params.getURI());
				JRLog.trace(5, 5400022, _params.getUrl());
				JRLog.trace(5, 5400023, _params.getLastPageURL());
				JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
				JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
				JRLog.trace(5, 5400027, _params.getTitle());
				JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
				JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
				JRLog.trace(5, 5400030, "nls properties="+nlsProperties);				
				JRLog.trace(5, 5400030,"isSect508Html="+_params.isSect508Html());	
			}
	}
		

	private int currentThread = 0;

	//write the TOC tree page
	private void LINKTAGET() throws IOException, ExpException {
		getAnchor();
		Writer writer = this.getBrowserType(getAppletProperties());
		// Marks that the TOC page has been written.
		exportElement = 1;
		DSTOC toc = this.createTempFile[0].getDSTOC();

		//text style of the toc nodes
		String[] divStyle = getTextStyle(toc);
		
		writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		writer.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		writer.write(getAlt());

		//write style sheet into html file
		writer.write("\n<style type=\"text/css\">");
		writer.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
		writer.write("\n\t.tocNode{" + divStyle[0] + "}\n");
		writer.write("</style>");
		
		//add a javascript to fold expand
		if(!_params.isSect508Html())
		{
			writer.write("\n<script type=\"text/javascript\">");
			writer.write("\n\tfunction fold(obj){");
			writer.write("\n\t\t if(obj.style.display==\"none\"){");
			writer.write("\n\t\t obj.style.display=\"block\";");
			writer.write("\n\t\t }else {");
			writer.write("\n\t\t obj.style.display=\"none\"");
			writer.write("\n\t\t }");
			writer.write("\n\t }");
			writer.write("\n</script>");
		}
		
		writer.write("\n<title>" + "JReport " + _exportFileNameHeader + " TOC tree</title>");
		writer.write("\n</head>");	
		writer.write("\n<body style=\"margin:0;\" ");
		//set body background
		String bgColorStyle = null;
		if (toc != null) {
			bgColorStyle = HtmlUtil.getColorString(C(toc, "Background"));
		}
		if(bgColorStyle != null)
			 writer.write("bgcolor=\"#" + bgColorStyle + "\"");
		writer.write(">");
		//1.process toc navigator
		String[] styles = {"a", "b"};
			//write outer div
		writer.write("\n\t<div style=\"" + styles[0] + "\">");

		String linkLabel = HtmlUtil.HTMLEncode("ReportSet");
		int offsetX = convertUnitToPixel(0);
		int offsetY = convertUnitToPixel(0);
		int foldZero = 1;

		//put down link
		int keyHash = 1;
	
		// The root "ReportSet" node is built from key 1 at offset (0,0).
		String ref = this._idToStyleTable(keyHash, offsetX, offsetY);

		writer.write("\n\t<div class=\"tocNode\" " );
		writer.write("style=\"font-size:" + "12px" + "\"");
		writer.write(">");

		//add [+]
		String folderImgSrc = _filename(4);
		// The root node uses "t0", and each communicator's tree gets "t" + (index + 1), so fold
		// targets never collide.
		String folder="t"+0;
		writer.write("<img src=\"" + folderImgSrc + "\"");
		// The click handler is written only when the fold() script was written, since that script
		// exists only outside Section 508 output.
		if (foldZero > 0 && !_params.isSect508Html())
		{
			writer.write(" onclick=\"fold(" + folder + ");return false;\"");
		}
		writer.write(" alt="+"\""+linkLabel+"\""+" />");
		writer.write("<a href=\"" + ref + "\" target=\"content\" title=\"" + linkLabel + "\">" + linkLabel + "</a>");
		
		// write the toc of each communicator
		for(int i=0;i<this.createTempFile.length;i++)
		{
			_commu = this.createTempFile[i];

			try {
				_HtmlType(writer,i+1);
				// Running total of pages of the communicators already written, starting from 0.
				this.currentThread = _commu.getPhysicalTotalPageNum() + currentThread;
			} catch (IOException e) {
				JRLog.error(2, e);
			}
		}
		writer.write("\n</div>");//div class="tocNode"
		
		writer.write("\n\t</div>");//outer div
		writer.write("\n</body>\n</html>");
		writer.close();
	}

	/**
	 * export to tempFile
	 * @throws ExpException
	 * @throws IOException
	 */
	private void ONE_PIXEL() throws ExpException, IOException
	{
		// The temp file lives under ReportEnv.temporaryPath and is deleted in the finally block
		// whatever the outcome.
		String fileName = _exportFileNameHeader+"_html";
		TempFile tempFile2 = new TempFile(ReportEnv.temporaryPath, fileName);
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "temp file created,fileName = : "+fileName);
			JRLog.trace(6, "ReportEnv.temporaryPath = : "+ReportEnv.temporaryPath);

		}
		B = tempFile2.createTempFile();
		if(JRLog.isTrace(6))
			JRLog.trace(6, "tempFile = : "+B.getPath());
		_cssBuffer = getBounds();		
		D = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(B),_encoding));
		
		// Reset before the loop. It holds the page total of the communicators exported so far.
		this.delete = 0;
		for(int i=0;i<this.createTempFile.length;i++)
		{
			_commu = this.createTempFile[i];
			// Resets the per-communicator state before export: suffix letter, "_index" id, a fresh
			// cache, image engine and style tables. This keeps ids and styles of one communicator
			// from mixing with another's.
			NavigatorBarHeight(true,i);
			try {
				// deIndent carries the page index from one communicator to the next, so page
				// numbering runs on across all communicators instead of restarting at each one.
				deIndent = RelativePosition();
			} catch (FileNotFoundException e) {
				throw new ExpException(e);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				// Caught before the generic Exception so it propagates unwrapped. Anything else is
				// wrapped in ExpException.
				throw e;
			} catch (Exception e) {
				throw new ExpException(e);
			}
			this.delete += this._commu.getPhysicalTotalPageNum();
		}
		try
		{
			//one file for all report
			if (!_params.IsExportToMultiFiles()) {
				writeHtmlFile (
						false,
						_currentProcessPageCount,
						deIndent);
			}
			if(_params.IsExportToMultiFiles()&&!_params.isEmbededCSS())
			{
				getCategoryNames();
			}

			// The writer is closed before the finally block deletes the temp file it writes to.
			D.close();
		}
		catch(IOException e){
			throw new ExpException(e);
		}
		finally{
			if(JRLog.isTrace(4))
				JRLog.trace(4, B + "is deleted");
			B.delete();
		}
	}
	
	//prepare the export of the communicator with the given index
	private void NavigatorBarHeight(boolean canStop,int index) throws ExpException{

			if (canStop)
				waitCommunicator();
			
			// The index is at most 2 because createTempFile has three slots, well within the 29
			// suffixes.
			this.drawContainerFooter = createUserLink[index];
			_commid = "_"+index;
			J = new ExportCache(null,"html");
			F = new ImageEngine();
			F.setResolusion(_resolution);
			int fileCount = 0;
			drawDSContainerHeader = new HashMap();
			//Div style table, <id, style>
			_idToStyleTable = new HashMap();//multi communicator for one id has many style
			_styleTable = new HashMap();
		  
	}
	
	//page index reached by the exported communicators
	private int deIndent=0;
	
	/**
	 * export the pages of the current communicator
	 * @return the page index after export
	 * @throws ExpException
	 * @throws FileNotFoundException
	 */
	private int RelativePosition()
	throws ExpException ,Exception,FileNotFoundException{

			JRLog.indent("build html with multi-comunicator file.");
			JRLog.indent("building status:");
			// initialize the drill page exporter
			if (_params.isIncludeDrillDownFile())
				_ce();

			try {
				// Only a successful run updates deIndent. Other exceptions are logged and
				// swallowed, so deIndent keeps its value from before this communicator.
				deIndent = WHITE();
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(1))
					JRLog.error(1, "HTML export fault:", e);
			} finally {
				// clear() runs after every communicator, restoring the resolution saved in init
				// and dropping the image engine, so both must be set up again before the next
				// export.
				clear();
			}
			return deIndent;
	}
	
	//total page count of the exported communicators
	private int delete = 0;
	private int WHITE() throws ExpException, JRStopEngineException, IOException {
		// Starts from the index reached by the communicators already exported.
		int pageIndex=deIndent;
			try{
			_ce=new CommEnumeration(_commu);

			while(_ce.hasMoreElements())
			{
				DSPage page=(DSPage)_ce.nextElement();

				// Counted before the null check, so skipped pages also advance the count. It is
				// never reset between communicators.
				_currentProcessPageCount++;
				if (page == null) {
					if(JRLog.isTrace(4))
					JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount) );
					continue;
				}
				// Checked before each page. A stop closes the writer, deletes the temp file and
				// rethrows.
				ExportUtil.checkStop(_commu);
				pageIndex=exportPage(page,pageIndex);
				
				// export one page immediately
				if (_params.IsExportToMultiFiles()) {
					writeHtmlFile (true,_currentProcessPageCount, pageIndex);
				}
				exportDrillPages();
			}
			}catch (IOException e) {
				treatIOException(e, _filename, true);
			} catch (JRStopEngineException stopex) {
				D.close();
				B.delete();
				throw stopex;
			}
		return pageIndex;
 	}

	private void _HtmlType(Writer writer,int keyHash) throws IOException {
		
		DSTOC dt = _commu.getDSTOC();

		if (dt != null) {
			_exportPath(dt.getTOCNode(), writer,"t"+keyHash,dt);

		}
	}

	protected void clear(){
		// Requires J to be set, by init or NavigatorBarHeight.
		_commu.setResolution(exportExpandableTableElements);
		F = null;
		J.clear();
		
	}

	/**
	 * export the current communicator to files
	 * @return
	 * @throws ExpException
	 */
	public List exportToFile(String filename,int current) throws ExpException{
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400001, "Export to files");
		this._filename=filename;
		init(true);
		if (_params.isIncludeDrillDownFile())
			_ce();
		JRLog.indent("build html file.");
			if(JRLog.isTrace(4))
				JRLog.trace(4, 4400011);
			JRLog.indent("building status:");
		try {
			_cssBuffer();//build one file
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2,"html JRInterruptedException",e);
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(1))
				JRLog.error(1, "HTML export fault:", e);
		} finally {
			clear();
		}
		JRLog.deIndent("building status:");
		if(JRLog.isTrace(4))
			JRLog.trace(4, 4400012);
		JRLog.deIndent("build html file.");
		if(JRLog.isTrace(4)) {
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		checkResultFileList();
		return _rstFileList;
	}
	
	//if a chart.jar is needed, add it to the result files
	protected void checkResultFileList()
	{
		// chart.jar is needed if this exporter or its drill exporter asked for it. It is listed in
		// the export directory.
		if(this.CYAN != null && this.CYAN._commid())
			needChartJar=true;
		if(needChartJar)
		{
			_rstFileList.add(_exportPath+File.separatorChar+"chart.jar");
		}
	}
	
	boolean _commid()
	{
	  return this.needChartJar;	
	}

	//create the drill page exporter sharing the state of this exporter
	private void _ce() throws ExpException {
		// The list and maps are handed over by reference, so files and styles the drill exporter
		// adds land in this exporter's result and tables.
		CYAN = new HtmlDrillPageExporter(_commu, _params, _filename);
		CYAN._rstFileList = _rstFileList;
		CYAN._imgPool = _imgPool;
		CYAN._cssBuffer = _cssBuffer;
		CYAN._styleTable = _styleTable;
		CYAN.drawDSContainerHeader = drawDSContainerHeader;
		CYAN._idToStyleTable = _idToStyleTable;
	}

}
