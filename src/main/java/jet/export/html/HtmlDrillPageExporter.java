/*
 * Writes one drill-down page to its own HTML file, reusing HtmlExporter's page rendering with a
 * few overrides. exportDrillPage stores the target page and renders it into a temporary body file
 * through exportPage. It then writes the final HTML file under the export path and deletes the
 * temporary file. depth tracks object nesting so that getY can stack top-level sections one below
 * another through offsetY. drawPageNavigator writes a back link to the page the drill came from,
 * and canBeDrillDown returns false for every object.
 */
package jet.export.html;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.util.TempFile;

public class HtmlDrillPageExporter extends HtmlExporter {
	public HtmlDrillPageExporter(Communicator commu, HtmlParameter params,String fileName) throws ExpException {
		super(commu, params);
		_filename = fileName;
		init(false);
	}
	/**
	 * The running top for the next top-level section; exportDrillPage and a change of section mode
	 * both reset it to 0.
	 */
	int offsetY = 0;
	/**
	 * Set by exportDrillPage; drawPageNavigator reads its pageNumber and anchorName, so it must be
	 * set before the navigator is drawn.
	 */
	HtmlExporter.DrillDownPage drillPage = null;

	@Override
	protected void drawPageNavigator(int width, int unused,int top) throws IOException {

		int w = width;
		int h = navBarHeight;	
		writeHtml("<div style=\"position:absolute;width:" + w + "px;" +"top:"
				+ top + "px;" + "height:" + h + "px;" + "\">");
		if (_params.hasHyperlink()) {
			writeHtml("<div class=\""+HtmlConstant.hyperlinkID+" \" >");
			if( _params.isSect508Html() )
				writeHtml("<a href=\"#mainContent\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			writeHtml("<a href=\"");
			// The normal form links to the source page file and its anchor, and the other form
			// writes query parameters that carry the page number.
			if(!_params.getisPlsExporter()){
				writeDrillLink();
			}
			else{
				writeHtml("&op=4&phypg=" + drillPage.pageNumber);
			}
			writeHtml("\" title=\"" + backLinkLabel + "\"  accesskey=\"n\" >" + backLinkLabel + "</a>");
			
			// Closes the hyperlink div; the next closeDiv closes the outer navigator div.
			closeDiv();
		}
		
		closeDiv();
		
		
		if( _params.isSect508Html() )
			writeHtml("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>");
		
		
	}

	private void writeDrillLink() throws IOException {
		writeHtml(getPageFileName(drillPage.pageNumber) + "#" + drillPage.anchorName);
	}


	private void logPage(String fileName){
		writeMonitorLog("(DrillDown page) " + fileName);
	}

	// nesting depth of the objects currently being exported
	int depth = 0;

	@Override
	void exportContainer(DSContainer contain) throws IOException, JRStopEngineException{
		// Invisible objects are skipped, except paragraphs, which are exported even when
		// isInvisibleObj reports them invisible.
		if(!(contain instanceof DSParagraph) && isInvisibleObj(contain))return;
		// depth rises only after the visibility check, so the early return leaves it balanced; the
		// matching decrement is at the end.
		depth++;
		
		// In section mode (exportingSections), sections get a shadow here but their children are not exported.
		if ((!(contain instanceof DSSection)) || ((contain instanceof DSSection) && exportingSections))
			drawObjectShadow(contain);
		
		drawDSContainerHeader(contain);
		
		if( contain instanceof DSMultiValueContainer )
		{
			// Multi-value containers are drawn through their render at offset 0,0 instead of by
			// walking their children.
			exportRender( ((DSMultiValueContainer )contain).getRender(), contain, 0, 0 );
		}
		else if (contain instanceof DSSubReport)
			exportChildren(sortElements(contain.getChildren()));
		else if (contain instanceof DSSection) 
		{
			// In section mode, section children are not exported, which matches the shadow rule
			// above.
			if (!exportingSections)
				exportChildren(contain.getChildren());
		} 
		else	{
			exportChildren(contain.getChildren());
		}
		
		newLine();

		drawContainerFooter();
		depth--;
	}

	@Override
	void drawBackground(JRObjectResult result) throws IOException {
		// Background drawing counts as one level deeper, like a nested object, so any getY call
		// made inside it sees that depth.
		depth++;
		super.drawBackground(result);
		depth--;
	}
	
	int close = 0;
	/**
	 * Each call resets offsetY and drillPage, so one exporter can write several drill pages in
	 * turn. The return value is the final file's path, built from _exportPath and page.url.
	 */
	public String exportDrillPage(HtmlExporter.DrillDownPage page,int close) throws ExpException,
			IOException, JRStopEngineException {
		
		this.close = close;
		offsetY = 0;
		drillPage = page;

		bodyTempFile = new TempFile(ReportEnv.temporaryPath, (_exportFileNameHeader + "_htmld"))
				.createTempFile();
		currentWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(bodyTempFile),_encoding));
		
		
		
			// resno is exportPage's result for the page and is passed on to writeHtmlFile.
			int resno = exportPage(page.dsPage,0);
		
		String fullPathName = _exportPath + "/" + page.url;

		// page.url must contain a dot, otherwise substring(0, -1) throws. For example,
		// "detail_3.html" gives the title "detail_3".
		String strPageTitle = page.url.substring(0,page.url.lastIndexOf('.'));
		String cssFileName = null;
		// An external stylesheet is named after the export header unless CSS is embedded. The PLS
		// form always uses report.css, even with embedded CSS.
		if(!_params.isEmbededCSS())
			cssFileName= _exportFileNameHeader +".css";
		if(_params.getisPlsExporter())
			cssFileName = "report.css";
		
		// Multi-file export with external CSS passes no CSS buffer, and every other case passes
		// _cssBuffer along with the file name.
		if(_params.IsExportToMultiFiles() && !_params.isEmbededCSS()){
			writeHtmlFile(fullPathName,cssFileName,null,strPageTitle,resno);
		}else{
			writeHtmlFile(fullPathName,cssFileName,_cssBuffer,strPageTitle,resno);
		}
		logPage(fullPathName);
		

		// The body writer is closed and the temporary file deleted only after writeHtmlFile has
		// finished.
		currentWriter.close();
		bodyTempFile.delete();
		return fullPathName;
	}
	
	@Override
	protected boolean canBeDrillDown(JRObjectResult obj){
		return false;
	}
	
	/**
	 * The section mode seen at the last top-level getY call, kept to detect when the mode changes.
	 */
	private boolean previousExportingSections = false;
	@Override
	protected int getY(JRVisiableResult element) {
	// A change of section mode (exportingSections) restarts the stacking at 0.
	if(depth == 1 && exportingSections != previousExportingSections){
		previousExportingSections = exportingSections;
		offsetY = 0;
	
	}
	
	// Only top-level sections directly under a page or subreport are stacked, each getting the
	// current offsetY. Example: sections 40 px and 60 px high get y 0 and 40, and the next one
	// gets 100.
	if(depth == 1 && element instanceof DSSection){
		if(element.getParent() instanceof DSPage 
				|| element.getParent() instanceof DSSubReport){
	
			int ret = offsetY ;
			// An Underlay section gets the current offsetY but does not advance it, so the next
			// section starts at the same y.
			boolean upperLeak = CCUtil.getBooleanPropertyByName(element, "Underlay");
			if(!upperLeak)
				offsetY += (int)getPixelBounds(element).getHeight();
			return ret;
		}
	}
		// All other elements keep the position the parent class computes.
		return super.getY(element);
		
	}
}
