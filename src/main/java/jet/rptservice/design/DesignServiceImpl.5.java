package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportInfo;
import jet.bean.RtfParameter;
import jet.bean.XmlParameter;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService{
	
	private final int descType = 2;
	
	private Hashtable engines = new Hashtable();
	
	private Vector specialRptSetIds = new Vector();

	/**
	 * Runs every view of every report in the set. viewNames[i] holds the views of reportNames[i],
	 * so both arrays must stay in the same order.
	 */
	public ReportRst runReportForRsd(String rptSetId){

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptSetId);
		}
		
		JRptSetEngine rptSetEngine = ((JREngine) engines.get(rptSetId)).getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();

		String[] reportNames = rptSetEngine.getReportNames();
		
		Vector[] viewNames = new Vector[reportNames.length];
		
		for(int i = 0; i < reportNames.length; i++){
			
			JRSReportEngine reportEngine = rptSetEngine.getReportEngine(reportNames[i]);
			
			Vector names = new Vector();
			viewNames[i] = names;
			
			String[] viewNamesS = reportEngine.getViewNames();
			for(int j = 0; j < viewNamesS.length; j++){
				names.add(viewNamesS[j]);
			}
		}
		rptSetEngine.runReport(reportNames, viewNames);
		Tools.logTrace(6, "end of DesignService.runReportForRsd().");
		// The result points at the report and view that are current after the run, with status 0.
		return new ReportRst(rptSetId, reportSet.getCurReportId(), reportSet.getCurReport().getCurViewName(), 0, null, this);
	}
	
	/**
	 * 返回运行report或者report set需要参数值所包含的信息。
	 * @param params 运行参数。
	 * @return Vector 报表参数。
	 */
	public Vector getParameter(Hashtable params){
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "DesignService.getParameter()..., params = " + params);
		}
		
		String rptSetId = null;
		Vector params1 = null;
		
		rptSetId = (String) params.get("rpt_set_id");
		// With no rpt_set_id, a temporary engine is registered under a fresh id before
		// setEngineParams, which receives only the id. The finally block exits and unregisters it,
		// so it never stays in the table.
		if(rptSetId == null){
		
			rptSetId = RptSetIdGenerator.getRptSetId();
			JREngine jrEngine = new JREngine();
			engines.put(rptSetId, jrEngine);
			setEngineParams(rptSetId, params);
			
			try {
				params1 = jrEngine.getReportParams();
				
			} catch (Exception e) {
				// Any failure is only logged, and the method then returns null.
				JRLog.trace(5, e);
			}finally{
				jrEngine.exit();
				engines.remove(rptSetId);
			}
		}else{
			JREngine jrEngine = (JREngine) engines.get(rptSetId);

			try {
				params1 = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.trace(5, e);
			}
		}
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.getParameter(),return: " + params1);
		}
		return params1;
	}
	
	public JetRptReportSet getReportSetById(String rptSetId){

		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		
		if(jrEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "jrEngine is null.");
			}
			return null;
		}        
		
		return jrEngine.getReportSet();
	}
	
	public JetRptReportSet getReportSetByName(String rptSetName){
		
		return null;
	}
	
	public Vector getReportSheetNames(String rptSetId){
		
		
		return getReportSheetNames(rptSetId, 0);
	}
	
	public Vector getReportSheetNames(String rptSetId, int type){
		
		return null;
	}
	
	/**
	 * 将ReportSet中的report的设计期信息(Report ID/Diaplay Name/Status)写入到Hashtable。
	 * @param rptSetName ReportSet的存放路径。
	 * @return ReportSet中报表信息的Hashtable。Key是Report ID，Value是ReportInformation对象。
	 */
	public Hashtable getReportSheetInfo(String rptSetName) {
		Hashtable reportInfoTable = new Hashtable();
		JetRptReportSet rptSet = null;
		try{
			// Returns null when the report set cannot be read. Otherwise the set is freed once the
			// design-time information has been copied out.
			rptSet = ReportTools.loadReportSet(rptSetName, null, true, null);
		}catch(ReadFailureException ex){
			JRLog.error(1, "", ex);
			return null;
		}

		ReportLogic unv = ObjectLogicFactory.getReportLogic();

		String[] reportNames = rptSet.getAllReportsName();
		for(int i = 0; i < reportNames.length; i++) {

			JetRptReport rpt = rptSet.getReport(reportNames[i]);
			ReportInformation rptInfo = new ReportInformation(rpt.getInstName());
			rptInfo.setRptDisplayName(rpt.getDisplayName());
			rptInfo.setStatus(rpt.getStatus());
			rptInfo.setBurstingReport(unv.isBurstingReport(rpt));

			// The key is the name from getAllReportsName, the same one used to look the report up.
			reportInfoTable.put(reportNames[i], rptInfo);
		}
		rptSet.free();
		return reportInfoTable;
	}
	
	/**
	 * 获取报表运行期信息。
	 */
	public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId){
		
		// Returns null when the id has no engine or the engine has no report set engine. Otherwise
		// the array order follows getAllReportsName.
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		
		if(jrEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "jrEngine is null.");
			}
			return null;
		}
		
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		
		if(rptSetEngine == null){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " " + "rptSetEngine is null.");
			}
			return null;
		}
		
		JetRptReportSet rptSet = rptSetEngine.getReportSet();
		
		JetUUniverse universe = rptSetEngine.getUniverse();

		String[] reportNames = rptSet.getAllReportsName();
		
		ReportInfo[] infos = new ReportInfo[reportNames.length];

		for(int i = 0; i < reportNames.length; i++) {
			
			JetRptReport report = rptSet.getReport(reportNames[i]);
			ReportInfo reportInfo = JREngine.getReportInfo(report, universe);
			infos[i] = reportInfo;
		}
		return infos;
	}
	
	public Vector getDataContainers(String rptSetId, String reportName) {
		
		return null;
	}

	public Vector getAvailableMappingNames(String rptSetId, String reportName, String containerID) {
		
		return null;
	}
	
	public Vector getColNameOnDataContainer(String rptSetId, 
			String reportName, String containerID) {
		
		return null;
	}
	
	public Vector getFieldValues(String rptSetId, String reportName, String colId) {
		
		return null;
	}
	
	/**
	 * 将report导出。
	 * @param params 导出参数。
	 * @return ReportRst
	 */
	public ReportRst exportTo(Hashtable params){
		
		if(JRLog.isTrace(6)){
			// 只记录参数名，避免密码写入日志
			JRLog.trace(6, "DesignService.exportTo()..., params: " + params.keySet());
		}
		
		String rptSetId = (String)params.get("rpt_set_id");
		String rptName = (String)params.get("rpt_name");
		String viewName = (String)params.get("view_name");

		// check 导出参数
		try {
			this.checkExportParams(params);
		}
		catch (JRScheduleException exp) {
			// A failed check returns status -1 with the raw names from params, which may still be
			// null, and no service reference.
			return new ReportRst(rptSetId, rptName, viewName, -1, exp, null);
		}
		
		JREngine jrEngine = (JREngine) engines.get(rptSetId);
		JetRptReportSet rptSet = jrEngine.getReportSet();

		// A missing report name defaults to the set's current report, and a missing view name to
		// that report's current view. These defaults are resolved before the lock key is built.
		if(rptName == null){
			rptName = rptSet.getCurReportId();
		}

		if(viewName == null){
			viewName = rptSet.getReport(rptName).getCurViewName();
		}

		// 防止同一报表在生成时发生线程冲突
		ReportViewKey synObj = getReportViewKey(rptSetId, rptName, viewName);
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "reportName: " + rptName + " viewName: " + viewName);
			JRLog.trace(6, "viewKey: " + synObj + " hashCode: " + synObj.hashCode());
		}
		
		// The lock is held for the whole export, including the runtime swap and its restore, so
		// two exports of the same report view cannot interleave between changing the runtime info
		// and putting it back.
		synchronized(synObj){
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "start synchronize block...");
			}
			ExportInfo exportInfo = new ExportInfo();
			exportInfo.setReportName(rptName);
			exportInfo.setViewName(viewName);
			exportInfo.setFileName((String)params.get("export_file_name"));
			exportInfo.setStream((OutputStream)params.get("export_stream"));
			
			JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
			JReportEngine rptviewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
			JetRptReport rpt = rptviewEngine.getReport();
			RuntimeInfo exportRuninfo = (RuntimeInfo) params.get("runtime_info");
			RuntimeInfo runInfo = rptSetEngine.getRuntimeInfo(rptName,viewName);
			
			boolean sameRuntime = ReportTools.equals(exportRuninfo,runInfo,rpt);
			if(JRLog.isTrace(6)){
				JRLog.trace(6,"exportRuntimeInfo: " + exportRuninfo + "\noriRuntimeInfo: " + runInfo + "\nsameRuntimeInfo: " + sameRuntime);
			}
			/**
			 * 导出时导出RuntimeInfo和当前显示的RuntimeInfo相同时，撤销导出前保存的报表信息，
			 * 导出相同的Runtime不再会引起对当前报表对象寻行relayout等操作，减少导出的负担。
			 */
			
			String tempGroup = null;
			boolean isIgnoreExportStyle = jrEngine.isIgnoreExportStyle();
			int exportType = Integer.parseInt((String) params.get("export_type"));
			// When the requested runtime info differs, the view's in-memory cache is paused,
			// design-time styles are dropped and the export runtime is applied before the engine
			// restarts. Each of these steps is undone after the switch below.
			if(!sameRuntime){
				//暂停缓存inMemory的Report View内容
				rptviewEngine.getReportViewCenter().cacheReportView(true);
				// 将RuntimeInfo改变并且不使用设计期样式
				jrEngine.isIgnoreExportStyle(true); // 是否使用设计期样式
				
				jrEngine.setRuntimeInfo(rptName, exportRuninfo);
				ScheduleHelper.prepareReStartEngine(rptviewEngine);
			}
			boolean success = false;
			switch(exportType){
			
			case 4:
				
				RtfParameter rtf_para = createRtfParameter(params);
				success = jrEngine.exportToRtf(exportInfo, rtf_para);
				break;
				
			case 6:
				
				ExcelParameter excel_para = createExcelParameter(params);
				success = jrEngine.exportToXls(exportInfo, excel_para);
				break;
			case 0:
				
				HtmlParameter html_para = createHtmlParameter(params);
				success = jrEngine.exportToHtml(exportInfo, html_para);
				break;
			case 2:
				
				PDFParameter pdf_para = createPdfParameter(params);
				success = jrEngine.exportToPDF(exportInfo, pdf_para);
				break;
			case 5:
				
				TextParameter text_para = createTextParameter(params);
				success = jrEngine.exportToText(exportInfo, text_para);
				break;
			case 7:
				XmlParameter xml_para = createXmlParameter(params);
				
				try{
					success = jrEngine.exportToXML(exportInfo, xml_para);
				}catch(ClassNotFoundException e){
					JRLog.error(2, e);
				}
				break;
				
			case 3:

				PSParameter ps_para = createPsParameter(params);
				success = jrEngine.exportToPS(exportInfo, ps_para);
				break;
				
			// checkExportParams has already thrown for any type other than 0 and 2 to 7, so this
			// branch is not reached from a passed check.
			default:
				
				if(JRLog.isTrace(5)){
					JRLog.trace(5, "end of DesignService.exportTo(), invalid export type: " + exportType);
				}
				JRSInvalidParameterException e = new JRSInvalidParameterException(
						250013, new String[]{String.valueOf(exportType)}, null);
				
				return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
			}
			
			// This restore must run after the export and in this order: resume the cache, reset
			// the style group and the ignore-style flag, then relayout with the original runtime
			// info so the displayed report returns to its earlier state.
			if(!sameRuntime){
				//恢复缓存inMemory的Report View内容
				rptviewEngine.getReportViewCenter().resumeCacheReportView(true);
				jrEngine.getThreadError(); // 清空报表对象的thread error
				jrEngine.setStyleGroup(tempGroup);
				rptSetEngine.setStyleGroup(rptName, viewName, tempGroup);
				jrEngine.isIgnoreExportStyle(isIgnoreExportStyle);
				
				jrEngine.relayout(rptName, runInfo, false);
			}

			
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "end of DesignService.exportTo().");
			}
			if(!success){
				return new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);
			}
			else {
				return new ReportRst(rptSetId, rptName, viewName, 0, null, this);
			}
		}	
	}
	
	/**
	 * The call passes only when rpt_set_id is non-null, listed in specialRptSetIds and has a
	 * registered engine. export_type must be present and be 0 or 2 to 7, and either
	 * export_file_name or export_stream must be given. A non-numeric export_type throws
	 * NumberFormatException, which is not caught here.
	 */
	private void checkExportParams(Hashtable parms)
	throws JRScheduleException {
		String rptSetId = (String) parms.get("rpt_set_id");
		if ( rptSetId != null && this.specialRptSetIds.contains(rptSetId) ) {
			// 执行导出的参数是否正确，先要检查rpt set是否存在
			if ( !this.engines.containsKey(rptSetId) ) {
				throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			}
			
			if ( !parms.containsKey("export_type") ) {
				throw new JRSInvalidParameterException(250013, new String[]{null}, null);
			}
			
			int exportType = Integer.parseInt((String) parms.get("export_type"));
			switch ( exportType ) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// 检查stream或fileName是否设置
				if ( !parms.containsKey("export_file_name") && !parms.containsKey("export_stream") ) {
					throw new JRSInvalidParameterException(250014);
				}
				break;
			default:
				throw new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);
			}
		}
		else {
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
	}
	
	private HtmlParameter createHtmlParameter(Hashtable params){
		
		// A ready-made parameter object under export_parameter takes precedence, and every other
		// key is then ignored. The same rule holds in each create method below.
		HtmlParameter html_para = (HtmlParameter) params.get("export_parameter");
		if(html_para != null)
			return html_para;

		html_para = new HtmlParameter();

		boolean b_table = false;
		html_para.setDhtml(b_table);
		
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		html_para.setIsNoMargin(b_no_margin);
		
		boolean b_applet = Tools.parseBoolean((String)params.get("b_chart_applet"), false);
		html_para.setIsExportAppletChart(b_applet);
		
		// Multi-file, hyperlink, page number and absolute font size default to true. The other
		// flags default to false.
		boolean b_multi_file = Tools.parseBoolean((String)params.get("b_multi_file"), true);
		html_para.setIsExportToMultiFiles(b_multi_file);

		boolean b_using_table = Tools.parseBoolean((String)params.get("b_using_table"), false);
		html_para.setIsTableFormatHtml(b_using_table);
		
		boolean b_hyperlink = Tools.parseBoolean((String)params.get("b_hyperlink"), true);
		html_para.setHasHyperlink(b_hyperlink);
		
		boolean b_pageno = Tools.parseBoolean((String)params.get("b_pageno"), true);
		html_para.setHasPageNumber(b_pageno);
		
		boolean b_absolute = Tools.parseBoolean((String)params.get("b_absolute"), true);
		html_para.setIsAbsoluteFontSize(b_absolute);
		
		boolean b_inc_drill_down_file = Tools.parseBoolean((String)params.get("b_inc_drill_down_file"), false);
		html_para.setIsIncludeDrillDownFile(b_inc_drill_down_file);
		
		int browser = 0;
		String cbrowser = (String)params.get("browser");
		if(cbrowser != null)
			browser = Integer.parseInt(cbrowser);
		html_para.setBrowserType(browser);
		
		String title = (String)params.get("title");
		html_para.setTitle(title);
		
		// When a key is absent, resolution is -1, overflow type is 1, and browser and image type
		// are 0. A non-numeric value throws NumberFormatException.
		int res = -1;
		String s_res = (String)params.get("resolution");
		if(s_res != null)
			res = Integer.parseInt(s_res);
		html_para.setResolution(res);
		
		int overflow_type = 1;
		String s_overflow_type = (String)params.get("over_flow_type");
		if(s_overflow_type != null)
			overflow_type = Integer.parseInt(s_overflow_type);
		html_para.setOverflowType(overflow_type);
		
		boolean embededCSS = Tools.parseBoolean((String)params.get("embeded_css"), false);
		html_para.setEmbededCSS(embededCSS);
		
		int exportImageType = 0;
		String image_type = (String)params.get("image_type");
		if ( image_type != null ) {
			exportImageType = Integer.parseInt(image_type);
		}
		html_para.setExportImageType(exportImageType);
		
		// These two are set only for a valid boolean string, so otherwise the parameter keeps its
		// own default.
		String useHTMLTable = (String)params.get("use_html_table");
		if ( Tools.isValidBooleanStr(useHTMLTable) ) 
			html_para.setUseHtmlTable(Tools.parseBoolean(useHTMLTable, false));
		
		String useScopeStr = (String)params.get("use_scope");
		if ( Tools.isValidBooleanStr(useScopeStr) )
			html_para.setUseScope(Tools.parseBoolean(useScopeStr, false));
		
		Properties nlsProps = (Properties) params.get("nls_properties");
		if ( nlsProps != null ) {
			html_para.setNLSProperties(nlsProps);
		}
		
		int[][] exportPageNumberRange = (int[][]) params.get("page_number_range");
		if ( exportPageNumberRange != null ) {
			html_para.setExportPageNumberRange(exportPageNumberRange);
		}
		
		int[] exportPageNumberList = (int[]) params.get("page_number_list");
		if ( exportPageNumberList != null ) {
			html_para.setExportPageNumberList(exportPageNumberList);
		}
		
		return html_para;
		
	}

	private PDFParameter createPdfParameter(Hashtable params){
		
		PDFParameter pdf_para = (PDFParameter) params.get("export_parameter");
		if(pdf_para != null)
			return pdf_para;
		
		pdf_para = new PDFParameter();
		Object obj = null;

		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		pdf_para.setNoMargin(b_no_margin);
		
		boolean b_print_mode = Tools.parseBoolean((String)params.get("b_print_mode"), false);
		pdf_para.setIsSimPrintMode(b_print_mode);
		
		// The compression ratio is 20 when compress_image is absent.
		int image_ratio = 20;
		obj = params.get("compress_image");
		if(obj != null)
			image_ratio = Integer.parseInt((String)obj);
		pdf_para.setImageCompressRatio(image_ratio);
		
		boolean b_transparent = Tools.parseBoolean((String)params.get("b_transparent"), false);
		pdf_para.setTransparent(b_transparent);
		
		boolean b_toc = Tools.parseBoolean((String)params.get("b_toc"), false);
		pdf_para.setToc(b_toc);
		
		boolean b_drill = Tools.parseBoolean((String)params.get("b_drill"), false);
		pdf_para.setDrill(b_drill);
		
		// The key is read as "parssword".
		String password = (String)params.get("parssword");
		pdf_para.setPassword(password);
		
		// Unlike the HTML path, the page list and range are passed on even when null.
		int[] number_list = (int[])params.get("page_number_list");
		pdf_para.setExportPages(number_list);
		
		int[][] number_range = (int[][])params.get("page_number_range");
		pdf_para.setExportPageRange(number_range);
		
		boolean b_sign = Tools.parseBoolean((String)params.get("b_sign"), false);
		// With b_sign true, signature_method must be present and numeric, or parseInt throws.
		if(b_sign){
			String s_method = (String)params.get("signature_method");

			InputStream is_diginal = (InputStream)params.get("diginal_id_stream");
			String s_password = (String)params.get("diginal_password");
			pdf_para.setDigitalSignature(Integer.parseInt(s_method), is_diginal, s_password);
			pdf_para.setSigningReason((String)params.get("signature_reason"));
			pdf_para.setSigningLocation((String)params.get("location"));
			pdf_para.setSigningContact((String)params.get("contact_information"));
		}
		
		boolean b_encrypt = Tools.parseBoolean((String)params.get("b_encrypt"), false);
		if(b_encrypt){
			// 128-bit strength defaults to true when b_strength128bits is absent.
			boolean b_strength128bits = Tools.parseBoolean((String)params.get("b_strength128bits"), true);
			String user_password = (String)params.get("encrypt_user_password");
			String oowner_password = (String)params.get("encrypt_owner_password");
			
			int allow_permissions = 0;
			// Permission bits are collected only when an owner password is given, otherwise they
			// stay 0. The values are OR-ed, so encrypt_print_allow "4" together with copy allowed
			// gives 4 | 0x10 = 0x14.
			if(oowner_password != null){

				String allow_print = (String)params.get("encrypt_print_allow");
				if(allow_print != null){
					allow_permissions |= Integer.parseInt(allow_print);
				}

				String allow_change = (String)params.get("encrypt_change_allow");
				if(allow_change != null){
					allow_permissions |= Integer.parseInt(allow_change);
				}

				boolean allow_copy = Tools.parseBoolean((String)params.get("encrypt_allow_copy"), false);
				if(allow_copy){
					allow_permissions |= 0x10; // 允许复制
				}

				boolean allow_screen_reader = Tools.parseBoolean((String)params.get("encrypt_allow_screen_reader"), false);
				if(allow_screen_reader){
					allow_permissions |= 0x200; // 允许屏幕阅读器
				}
			}
			
			pdf_para.setEncryption(b_strength128bits, user_password, oowner_password, allow_permissions);
		}
		
		return pdf_para;
		
	}
	
	private ExcelParameter createExcelParameter(Hashtable params){
		
		ExcelParameter excel_para = (ExcelParameter) params.get("export_parameter");
		if(excel_para != null)
			return excel_para;
		
		excel_para = new ExcelParameter();
		
		int wordWrapType = 0;
		String b_word_wrap = (String)params.get("b_word_wrap");
		if(b_word_wrap != null)
			wordWrapType = Integer.parseInt(b_word_wrap);
		excel_para.setWordWrapType(wordWrapType);
		
		boolean isBiff8 = Tools.parseBoolean((String)params.get("b_biff8"), false);
		excel_para.setBiff8(isBiff8);
		
		// Header, footer, layout, shared label, param and grid line options are applied only when
		// b_biff8 is false.
		if(!isBiff8){
			excel_para.setPrintPageHeaderAndFooter(
					(String)params.get("page_header"), 
					(String)params.get("page_footer"));
			excel_para.setNewExcelLayout(
					Tools.parseBoolean((String)params.get("b_new_excel_layout"), false));
			excel_para.setShareLable(Tools.parseBoolean((String)params.get("b_share_label"), false));
			// param is parsed only when the key is present, and is 0 otherwise.
			excel_para.setParam(params.containsKey("param") 
						? Integer.parseInt((String)params.get("param")) : 0);
			
			excel_para.setPrintGridlinesAble(Tools.parseBoolean((String)params.get("b_print_grid_lines"), false));
		}
		
		String excelFileFormat = (String) params.get("excel_file_format");
		// An empty or absent format leaves the default unchanged. Only 0 and 1 are applied, and
		// any other number is logged and ignored.
		if ( excelFileFormat != null && !excelFileFormat.equals("") ) {
			if ( JRLog.isTrace(6) ) 
				JRLog.trace(6, "excel file format: " + excelFileFormat);
			int fileFormat = Integer.parseInt(excelFileFormat);
			switch ( fileFormat ) {
				case 0:
				case 1:
					excel_para.setFileFormat(fileFormat);
					break;
				default:
					JRLog.trace(5, "export to excel, invalid format type " + fileFormat + " , ignore it.");
			}
		}
		
		return excel_para;
	}
	
	private XmlParameter createXmlParameter(Hashtable params){
		
		XmlParameter xml_para = (XmlParameter)params.get("export_parameter");
		if(xml_para != null)
			return xml_para;
		
		xml_para = new XmlParameter();
		boolean xml_data_only = Tools.parseBoolean((String)params.get("b_only_data"), false);
		xml_para.setOnlyData(xml_data_only);
		xml_para.setSchemaFile((String)params.get("exist_schema_file"));
		return xml_para;
	}
	
	private PSParameter createPsParameter(Hashtable params){
		
		PSParameter ps_para = (PSParameter) params.get("export_parameter");
		if (ps_para != null)
			return ps_para;
		
		ps_para = new PSParameter();
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		ps_para.setNoMargin(b_no_margin);
		return ps_para;
	}
	
	private RtfParameter createRtfParameter(Hashtable params){
		
		RtfParameter rtf_para = (RtfParameter) params.get("export_parameter");
		if(rtf_para != null)
			return rtf_para;
		
		rtf_para = new RtfParameter();
		boolean b_no_margin = Tools.parseBoolean((String)params.get("b_no_margin"), false);
		rtf_para.setNoMargin(b_no_margin);
		return rtf_para;
	}
			
}
