package jet.rptservice.engine.infocenter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

/**
 * What the report set center keeps of one data set between runs: the names (upper case) of the
 * parameters it uses, read from the data set on first use and kept up to date by the actions that
 * change it.
 */
public class DataSetInfo {

	private ReportSetCenter rptSetCenter;
	private String dataSetName;
	/**
	 * null means the names are not read yet; getUsedParameter fills it.
	 */
	private Vector usedParameter;

	public DataSetInfo(ReportSetCenter rptSetCenter, String dataSetName) {
		this.rptSetCenter = rptSetCenter;
		this.dataSetName = dataSetName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	/**
	 * The names of the parameters the data set uses; read from the data set the first time, and
	 * again after resetInitUsedParameter. Empty when the set holds no such data set.
	 */
	public synchronized Vector getUsedParameter() {
		if (usedParameter == null) {
			// The vector is set before reading, so a missing data set leaves an empty list. That
			// list is kept until resetInitUsedParameter.
			usedParameter = new Vector();
			JetRptDataSet dataSet = rptSetCenter.getRptSet().getDataSet(dataSetName);
			if (dataSet != null) {
				Hashtable params = ObjectLogicFactory.getDataSetLogic().getParametersInDataset(dataSet, false);
				if (params != null) {
					for (Enumeration e = params.keys(); e.hasMoreElements();)
						addUsedParameter(((String) e.nextElement()).toUpperCase());
				}
			}
		}
		return usedParameter;
	}

	public synchronized boolean containsUsedParameter(String paramName) {
		// The comparison is exact and case-sensitive.
		return getUsedParameter().contains(paramName);
	}

	public synchronized void addUsedParameter(String paramName) {
		if (!getUsedParameter().contains(paramName))
			usedParameter.addElement(paramName);
	}

	/** Forgets the names read, so the next use reads them from the data set again. */
	public synchronized void resetInitUsedParameter() {
		usedParameter = null;
	}
}
