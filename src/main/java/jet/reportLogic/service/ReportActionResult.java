package jet.reportLogic.service;

import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;

/**
 * The results of an action on one report view: a result per data container it touched, the view
 * center of the view, the report as it stood before the action and the root of its data
 * containers then.
 */
public class ReportActionResult {
	private DataContainerActionResult[] dataContainerActionResults;
	private IReportViewCenter viewCenter;
	/**
	 * Both of these stay null until their setters are called; the constructor does not set them.
	 */
	private JetRptReport oriView;
	private DataContainerNode oriDCRootNode;

	public ReportActionResult(DataContainerActionResult[] dataContainerActionResults,
			IReportViewCenter viewCenter) {
		// The array is stored as given. Null is allowed and makes isEmpty true.
		this.dataContainerActionResults = dataContainerActionResults;
		this.viewCenter = viewCenter;
	}

	public DataContainerActionResult[] getDataContainerActionResults() {
		return dataContainerActionResults;
	}

	public IReportViewCenter getReportViewCenter() {
		return viewCenter;
	}

	public String getReportName() {
		// The names are read from the view center on each call; ReportSetActionResult finds a view
		// by them.
		return viewCenter.getRptName();
	}

	public String getViewName() {
		return viewCenter.getViewName();
	}

	public JetRptReport getOriView() {
		return oriView;
	}

	public void setOriView(JetRptReport oriView) {
		this.oriView = oriView;
	}

	public DataContainerNode getOriDCRootNode() {
		return oriDCRootNode;
	}

	public void setOriDCRootNode(DataContainerNode oriDCRootNode) {
		this.oriDCRootNode = oriDCRootNode;
	}

	/**
	 * @return true when the action touched no data container of the view
	 */
	public boolean isEmpty() {
		return dataContainerActionResults == null || dataContainerActionResults.length == 0;
	}

	/**
	 * @param operation 1 add, 2 delete, 3 modify, 4 keep
	 * @return the names of the data containers the action did that to
	 */
	public String[] getActionDataContainerNamesWithOp(int operation) {
		Vector names = new Vector();
		// The isEmpty test in the loop condition lets a null array give an empty result.
		for (int i = 0; !isEmpty() && i < dataContainerActionResults.length; i++) {
			if (dataContainerActionResults[i].getOperation() == operation) {
				names.add(dataContainerActionResults[i].getObjectName());
			}
		}
		// The result is never null; it is empty when nothing matches.
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * @return the names of the data containers whose data the action changed at that level, an
	 * added or deleted container counting as whole data
	 */
	public String[] getActionDataContainerNamesWithDataLevel(int dataLevel) {
		Vector names = new Vector();
		for (int i = 0; !isEmpty() && i < dataContainerActionResults.length; i++) {
			// Levels must match exactly, so asking for 3 does not list a container whose actual
			// level is 7.
			if (dataContainerActionResults[i].getActualDataLevel() == dataLevel) {
				names.add(dataContainerActionResults[i].getObjectName());
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * @return the results of the data containers the action modified or kept
	 */
	public DataContainerActionResult[] getModifyKeepDataContainerActionResults() {
		Vector results = new Vector();
		for (int i = 0; !isEmpty() && i < dataContainerActionResults.length; i++) {
			int operation = dataContainerActionResults[i].getOperation();
			// Only modify (3) and keep (4) count here; add and delete are left out.
			if (operation == 3 || operation == 4) {
				results.add(dataContainerActionResults[i]);
			}
		}
		return (DataContainerActionResult[]) results.toArray(
				new DataContainerActionResult[results.size()]);
	}
}
