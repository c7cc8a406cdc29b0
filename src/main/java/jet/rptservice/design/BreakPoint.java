/*
 * Records a point in report-set navigation. It holds the data set names with the index of the
 * current one, the report names with their view-name vectors, and the current report and view.
 * Depending on the constructor it also holds either an action result map or an action to run: a
 * flag, a parameter table and an op code. The report-set id, link record info, link report info
 * and the original report-set status are set later through setters, and free drops the link
 * references.
 */
package jet.rptservice.design;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.pub.LinkInfo;

public class BreakPoint {
	private String rptSetId;
	private int currentDataSetNameIndx;
	private String[] dataSetNames;
	private String reportName;
	private String viewName;
	private String[] rptNames;
	private Vector[] viewNames;
	/**
	 * Only the second constructor sets this; the other two leave it null.
	 */
	private Map actionRst = null; 
	private boolean doAction = false;
	private Hashtable htParams = null;
	/**
	 * doAction, htParams and opCode are set only by the third constructor; otherwise they stay
	 * false, null and 0.
	 */
	private int opCode;

	private LinkRecordInfo linkRecordInfo;
	private LinkReportInfo linkReportInfo;

	private RptSetStatus oriRptSetStatus;

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
	}

	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName, Map actionRst) {
		this(dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName);
		this.actionRst = actionRst;
	}

	/**
	 * Assigns the shared fields directly instead of chaining to the first constructor. No
	 * constructor sets rptSetId.
	 */
	public BreakPoint(String[] dataSetNames, int currentDataSetNameIndx, String[] rptNames, Vector[] viewNames, String reportName, String viewName, boolean doAction, Hashtable htParams,
			int opCode) {
		this.dataSetNames = dataSetNames;
		this.currentDataSetNameIndx = currentDataSetNameIndx;
		this.rptNames = rptNames;
		this.viewNames = viewNames;
		this.reportName = reportName;
		this.viewName = viewName;
		this.doAction = doAction;
		this.htParams = htParams;
		this.opCode = opCode;
	}

	public String getRptSetId() {
		return this.rptSetId;
	}

	public void setRptSetId(String rptSetId) {
		this.rptSetId = rptSetId;
	}

	public int getCurrentDataSetNameIndx() {
		return currentDataSetNameIndx;
	}

	public String[] getDataSetNames() {
		return dataSetNames;
	}

	public String getReportName() {
		return reportName;
	}

	public String getViewName() {
		return viewName;
	}

	public String[] getRptNames() {
		return rptNames;
	}

	public Vector[] getViewNames() {
		return viewNames;
	}

	public Map getActionRst() {
		return actionRst;
	}

	public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
		this.linkRecordInfo = linkRecordInfo;
	}

	public LinkRecordInfo getLinkRecordInfo() {
		return this.linkRecordInfo;
	}

	/**
	 * Returns null until setLinkReportInfo has been called, and again after free.
	 */
	public ActionWithValueInfo getLinkValueInfo() {
		return linkReportInfo == null ? null : this.linkReportInfo.linkValueInfo;
	}

	public LinkInfo getLinkInfo() {
		return linkReportInfo == null ? null : this.linkReportInfo.linkInfo;
	}

	/**
	 * Replaces any earlier link pair with a new holder, so link info and value info are always set
	 * together.
	 */
	public void setLinkReportInfo(LinkInfo linkInfo, ActionWithValueInfo linkValueInfo) {
		this.linkReportInfo = new LinkReportInfo(linkInfo, linkValueInfo);
	}

	public boolean isDoAction() {
		return doAction;
	}

	public Hashtable getHtParams() {
		return htParams;
	}

	public int getOpCode() {
		return opCode;
	}

	public void setOriRptSetStatus(RptSetStatus oriRptSetStatus) {
		this.oriRptSetStatus = oriRptSetStatus;
	}

	public RptSetStatus getOriRptSetStatus() {
		return oriRptSetStatus;
	}

	/**
	 * Clears the holder's fields before dropping the holder. The names, flags, rptSetId and
	 * original status stay as they are.
	 */
	public void free() {
		this.linkRecordInfo = null;
		if (this.linkReportInfo != null) {
			this.linkReportInfo.linkInfo = null;
			this.linkReportInfo.linkValueInfo = null;
			this.linkReportInfo = null;
		}
	}

	/**
	 * Pairs a link with its value info so that both are stored and freed as one unit.
	 */
	private class LinkReportInfo {
		private LinkInfo linkInfo;
		private ActionWithValueInfo linkValueInfo;

		private LinkReportInfo(LinkInfo linkInfo2, ActionWithValueInfo linkValueInfo2) {
			this.linkInfo = linkInfo2;
			this.linkValueInfo = linkValueInfo2;
		}

	}
}
