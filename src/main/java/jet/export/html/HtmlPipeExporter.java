/*
 * Exports a report to HTML on a background thread while the report's pages are still being
 * produced. The caller gets a Filenames object at once, and it fills in as each page file and its
 * drill-down files are written. start() launches run(), which walks the pages with one page of
 * lookahead, exports each page, then re-exports every page marked dirty. Navigation links point at
 * file indexes rather than page numbers: pageNumToPipeIndexMap holds, for each page number, the
 * file index of its page file and its drill-down page count, and the link URLs are computed from
 * those two values. stop(), fault() and refresh() only set stopMode or record dirty pages, and the
 * export loop reads these.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.StopExportListener;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.JRInterruptedException;
import jet.util.TempFile;

public class HtmlPipeExporter extends HtmlExporter implements Runnable, StopExportListener, EngineRefreshListener
{
	/**
	 * Holds 0 while exporting; any other value ends the page loop after the current page. A value
	 * of 1 makes exit() call stopReport() on the finish listeners, and fault() sets 2.
	 */
	int stopMode;

	/**
	 * Created by start() and handed to the caller; page and drill files are appended in order, so
	 * a name's position is the file index used in navigation URLs.
	 */
	Filenames filenames;

	public HtmlPipeExporter(Communicator commu, HtmlParameter p)
	{
		super(commu, p);
	}

	boolean running = false;
	/**
	 * Set when the lookahead finds no next page or a stop was requested; it suppresses the Next
	 * and Last links.
	 */
	boolean lastPageReached = false;
	/**
	 * True only while exporting a page that reported itself dirty; it adds a refresh link to the
	 * page's own file.
	 */
	boolean currentPageDirty = false;

	private Vector finishListeners = new Vector();

	/**
	 * Returns before any page is written; the caller reads names from the returned object as run()
	 * adds them, and its stop requests arrive through stop().
	 */
	public Filenames start()
	{
		filenames = new Filenames();
		filenames.addStopListener(this);
		filenames.setRstFiles(_rstFileList);
		
		new Thread(this).start();
		return filenames;
	}

	@Override
	void exportChartPlatform(DSChartPlatform chart) throws IOException,
			JRStopEngineException
	{
		// Without drill-down files, each chart marks the page being processed dirty so
		// refreshAll() writes it again; a chart still dirty for this page is skipped for now.
		if (running && !_params.isIncludeDrillDownFile())
		{
			refresh(_currentProcessPageCount);
		}
		if (chart.isDirty(_pageNum) && !_params.isIncludeDrillDownFile())
		{
			return;
		}
		super.exportChartPlatform(chart);
	}

	@Override
	protected void exportDrillPage(int n) throws ExpException, IOException,
			JRStopEngineException
	{
		super.exportDrillPage(n);
		// Drill file names go into filenames right after their page's file, which is the layout
		// the index arithmetic in the navigation methods relies on.
		if (running)
		{
			filenames.add(((HtmlExporter.DrillDownPage) _drillDownPagesOfCurrentPage
					.get(n)).url);
		}
	}

	protected void getBackUrl() throws IOException
	{
		writeHtml(_params.getUrl() + currentPageFileIndex());
	}

	/**
	 * The file index of the current page, from its entry in pageNumToPipeIndexMap.
	 */
	private int currentPageFileIndex()
	{
		return ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum)))[0];
	}

	@Override
	protected String getDrillDetailUrl(DrillDownPage drillDownPage)
	{
		int index1;
		index1 = 0;
		// Page 1 starts at file 0; any other page starts right after the previous page's file and
		// its drill files. Example: a previous entry of {3, 2} gives index1 = 6, and with one
		// drill page already listed the URL ends in 8.
		if (_pageNum != 1)
		{
			int[] index = (int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum - 1));
			index1 = index[0] + index[1] + 1;
		}
		int index2 = index1 + _drillDownPagesOfCurrentPage.size() + 1;
		return _params.getUrl() + index2;
	}

	/**
	 * File index of the final page, set by run() once the last physical page is written; while
	 * refreshing it decides which pages still get a Next link.
	 */
	int lastPageFileIndex = 0;

	@Override
	protected void drawNavigatorButton(int pageNum, String tag)
			throws IOException
	{
		// Records this page's index entry first, so the lookups for _pageNum below find it.
		recordPipeIndex();
		if (_params.isSect508Html())
		{
			writeHtml("<a href=\"#mainContentID\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		if (pageNum > 1)
		{
			drawFirstButton();
			writeHtml(tag);
			drawPriorButton(pageNum);
			writeHtml(tag);
		}
		if (currentPageDirty)
		{
			writeHtml("<a href=\"" + _params.getUrl()
					+ currentPageFileIndex() + "\" title=\""
					+ refreshLinkLabel + "\">" + refreshLinkLabel + "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			writeHtml(tag);
		}
		// While refreshing, lastPageReached is already true. Next is still drawn for pages whose
		// file index is before the last page's file index, so refreshed pages keep their forward link.
		if (!lastPageReached || (refreshingDirtyPages
				&& currentPageFileIndex() < lastPageFileIndex))
		{
			drawNextButton(pageNum);
			writeHtml(tag);
			// The Last link is drawn only when the parameters carry a last-page URL.
			if (_params.getLastPageURL() != null)
			{
				drawLastButton();
			}
		}
		if (_params.isSect508Html())
		{
			writeHtml("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>");
		}
	}

	@Override
	protected void drawPriorButton(int pageNum) throws IOException
	{
		// Uses the entry for _pageNum - 1, not the pageNum argument; its first element is the
		// previous page's file index.
		int index1 = ((int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum - 1)))[0];
		drawNavigationHrefTag(prevLinkLabel, _params.getUrl() + index1, false);
	}

	@Override
	protected void drawLastButton() throws IOException
	{
		drawNavigationHrefTag(lastLinkLabel, _params.getLastPageURL(), false);
	}

	@Override
	protected void drawNextButton(int pageNum) throws IOException
	{
		int[] index = (int[]) pageNumToPipeIndexMap.get(new Integer(_pageNum));
		// The next page's file follows this page's file and its recorded drill files: an entry of
		// {4, 2} links to file 7.
		int index1 = index[0] + index[1] + 1;
		boolean isFirst = false;
		if (pageNum == 1)
		{
			isFirst = true;
		}
		drawNavigationHrefTag(nextLinkLabel, _params.getUrl() + index1, isFirst);
	}

	@Override
	protected void drawFirstButton() throws IOException
	{
		// The first page is always file 0.
		drawNavigationHrefTag(firstLinkLabel, _params.getUrl() + 0, true);
	}

	/**
	 * Replaces the communicator, parameters and file name given to the constructor, then starts
	 * the thread.
	 */
	public Filenames start(JCommunicator commu, HtmlParameter p, String filename)
	{
		_commu = commu;
		_params = p;
		_filename = filename;
		return start();
	}

	@Override
	protected int exportPage(DSPage page, int pageIndex) throws IOException,
			JRStopEngineException
	{
		_pageNum = page.getPageNum();
		super.exportPage(page, pageIndex);
		// Always returns 0, so run() passes 0 as the page index for every page after the first.
		return 0;
	}

	boolean refreshingDirtyPages = false;// true while dirty pages are being re-exported

	private void recordPipeIndex()
	{
		// During refreshAll() the entries from the first pass are kept, because filenames.size()
		// then counts every file rather than this page's position.
		if (refreshingDirtyPages)
		{
			return;
		}
		// filenames.size() is the number of files listed so far, which the navigation methods take
		// as this page's file index.
		pageNumToPipeIndexMap.put(new Integer(_pageNum), new int[] {
				filenames.size(), _drillDownPagesOfCurrentPage.size() });
	}

	@Override
	protected void drawPageNumber(int totalPageNum, int paperWidth)
			throws IOException
	{
		// Only the total page number is written, in an absolutely positioned div at the top that
		// is as wide as the paper.
		writeHtml("<div class=\"pagenum\" style=\"position:absolute;top:0;width:"
				+ paperWidth + "px;\"> ");
		writeHtml("&nbsp;" + totalPageNum);
		closeDiv();
	}

	@Override
	public void run()
	{
		JRLog.indent("HTML PipeLine Exporter");

		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400001, "Pipeline mode");

		running = true;

		// Pipeline output always uses hyperlinks, page numbers, one file per page and embedded
		// CSS, whatever the caller set.
		_params.setHasHyperlink(true);
		_params.setHasPageNumber(true);
		_params.setIsExportToMultiFiles(true);
		_params.setEmbededCSS(true);

		try
		{
			if (_params.isIncludeDrillDownFile())
			{
				// The drill exporter shares the result list, image pool and index map, so its
				// files and links line up with this exporter's.
				drillPageExporter = new HtmlDrillPageExporter(_commu, _params,
						_filename);
				drillPageExporter._rstFileList = _rstFileList;
				drillPageExporter._imgPool = _imgPool;
				drillPageExporter.pageNumToPipeIndexMap = pageNumToPipeIndexMap;
			}
			init(false);
		}
		catch (JRInterruptedException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2,
						"htmlpipeLine JRInterruptedException", ex);
			// Filenames and the finish listeners are told the export ended before the interruption
			// propagates.
			exit();
			throw ex;
		}
		catch (Exception ex)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131087, ex);
			if (listeners != null)
			{
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), ex, 1, "");
			}
			exit();
			return;
		}

		int pageIndex = 1;

		JRLog.indent("build html file.");

		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400011);

		try
		{
			bodyTempFile = new TempFile(ReportEnv.temporaryPath,
					_exportFileNameHeader + "_htmlp").createTempFile();
			currentWriter = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(bodyTempFile), _encoding));

			int exportIndex = 0;
			// One page of lookahead: fetching the next page first is how the loop learns whether
			// this page is the last.
			DSPage page = _commu.getPage(pageIndex);
			DSPage nextPage;
			while (page != null)
			{
				nextPage = _commu.getPage(pageIndex + 1);
				ExportUtil.checkStop(_commu);
				_currentProcessPageCount++;

				// check the end page even if the page is the only one
				if (nextPage == null || stopMode != 0)
				{
					lastPageReached = true;
				}
				// A page reporting itself dirty is queued through refresh() for re-export after
				// the main pass and gets a refresh link now.
				currentPageDirty = page.beDirty();

				if (currentPageDirty)
					refresh(pageIndex);

				exportIndex = exportPage(page, exportIndex);
				// The page file's name is added before its drill files, matching the index layout.
				filenames.add(writeHtmlFile(true, _currentProcessPageCount,
						exportIndex));
				exportDrillPages();
				// Drill pages belong to one page; clearing them starts the next page's drill count
				// and URLs at zero.
				_drillDownPagesOfCurrentPage.clear();
				currentPageDirty = false;
				if (stopMode != 0)
				{
					break;
				}

				// Reached only when no stop was requested; the page must also be the engine's last
				// physical page before filenames learns its file index.
				if (lastPageReached
						&& _commu.getPhysicalTotalPageNum() == page.getPageNum())
				{
					lastPageFileIndex = ((int[]) pageNumToPipeIndexMap
							.get(new Integer(page.getPageNum())))[0];
					filenames.setLastPage(lastPageFileIndex);
					if (JRLog.isTrace(4))
						JRLog.trace(4, 4400104, new Object[] {
								new Integer(lastPageFileIndex),
								filenames.getFilename(lastPageFileIndex) });
				}
				page = nextPage;
				pageIndex++;
			} // end of while (page != null)

			if (JRLog.isTrace(4))
				for (int i = 0; i < filenames.size(); i++)
				{
					JRLog.trace(4, 4400105, new Object[] { new Integer(i),
							filenames.getFilename(i) });
				}
			// Dirty pages are rewritten only after every page has a file index, so their links can
			// point forward.
			refreshAll();
			currentWriter.close();
			addChartJarIfNeeded();

		}
		catch (JRInterruptedException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2,
						"htmlpipeLine JRInterruptedException", ex);
			throw ex;
		}
		catch (JRStopEngineException ex)
		{
			try
			{
				currentWriter.close();
			}
			catch (IOException ex1)
			{
				JRLog.error(2, "pipe line tempWriter", ex1);
			}
			// A stopped export discards the partly written body file.
			bodyTempFile.delete();
		}
		catch (Exception ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2400002, ex);
			if (listeners != null)
			{
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), ex, 1, "");
			}
		}
		finally
		{
			// Runs on every path, so filenames is finished and the listeners are notified after a
			// normal end, an error or a stop alike.
			bodyTempFile.delete();
			exit();
		}

		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400012);

		JRLog.deIndent("build html file.");

		if (JRLog.isTrace(4))
		{
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
		}

		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400004);

		JRLog.deIndent("HTML PipeLine Exporter");
	}

	public void refreshAll()
	{
		// HashSet order is unspecified, so dirty pages are rewritten in no particular order.
		Iterator itor = dirtyPages.iterator();
		if (dirtyPages.size() > 0)
		{
			// The flag keeps recordPipeIndex() and getOutputStream() from registering indexes and
			// file names again during the rewrite.
			refreshingDirtyPages = true;
		}
		while (itor.hasNext())
		{
			int pageIndex = ((Integer) itor.next()).intValue();

			filenames.update(pageIndex);
			try
			{
				DSPage page = _commu.getPage(pageIndex);
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, 4400106, new Integer(pageIndex));
				}

				// Points the page count at the dirty page so the export and writeHtmlFile() work
				// on that page rather than on the last one.
				_currentProcessPageCount = pageIndex;

				int pNo = exportPage(page, 0);
				_drillDownPagesOfCurrentPage.clear();
				writeHtmlFile(true, _currentProcessPageCount, pNo);
			}
			catch (JRInterruptedException ex)
			{
				if (JRLog.isError(2))
					JRLog.error(2,
							"htmlpipeLine JRInterruptedException", ex);
				throw ex;
			}
			catch (Exception ex)
			{
				// A failure on one page is reported to the listeners and the loop moves on to the
				// next dirty page.
				if (JRLog.isError(2))
					JRLog.error(2, 2400002, ex);
				if (listeners != null)
				{
					for (int i = 0; i < listeners.length; i++)
						listeners[i].noteError(Thread.currentThread(), ex, 1,
								"");
				}
			}

			filenames.refresh();
		}
		refreshingDirtyPages = false;
		dirtyPages.clear();

	}

	@Override
	public void stop(int mode)
	{
		// Only records the mode; the export loop checks it after finishing the current page.
		stopMode = mode;

	}

	Set dirtyPages = new HashSet();

	boolean olap;

	@Override
	public synchronized void refresh(int pageIndex)
	{
		// Only pages already processed are queued; later pages are exported for the first time
		// anyway. The method is synchronized, so callers never add to the HashSet at the same
		// time.
		if (pageIndex <= _currentProcessPageCount)
		{
			dirtyPages.add(new Integer(pageIndex));
		}
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, 5400501, new Integer(pageIndex));
		}
	}

	public void exit()
	{
		// Stop mode 1 keeps the listeners registered and asks them to stop the report; any other
		// mode tells them the export exited and drops them.
		filenames.finish(2);
		if (stopMode == 1)
		{
			for (int i = 0; i < finishListeners.size(); i++)
			{
				((ExportFinishListener) finishListeners.elementAt(i))
						.stopReport();
			}
		}
		else
		{
			for (int i = 0; i < finishListeners.size(); i++)
			{
				((ExportFinishListener) finishListeners.elementAt(i)).exit();
			}
			finishListeners.removeAllElements();
		}
	}

	public void addListener(ExportFinishListener listener)
	{
		// Adding the same listener twice has no effect.
		if (!finishListeners.contains(listener))
			finishListeners.addElement(listener);
	}

	public void removeListener(ExportFinishListener listener)
	{
		if (finishListeners.contains(listener))
			finishListeners.removeElement(listener);
	}

	@Override
	public void fault(Throwable ex)
	{
		// A fault ends the page loop like a stop, but mode 2 makes exit() call exit() on the
		// listeners rather than stopReport(). filenames is still null if start() has not run.
		stopMode = 2;
		if (filenames != null)
			filenames.fault(ex);
	}

	public void setOlap(boolean is)
	{
		olap = is;
	}

	public boolean isOlap()
	{
		return olap;
	}
	
	@Override
	protected BufferedOutputStream getOutputStream(String newFileName) throws IOException
	{
		// add to file list
		if (!refreshingDirtyPages)
		{
			_rstFileList.add(newFileName);
		}
		return new BufferedOutputStream(new FileOutputStream(newFileName));
	}
}
