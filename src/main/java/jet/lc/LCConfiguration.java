package jet.lc;

import java.util.List;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

/**
 * The configuration part of a library component: its parameter controls, their height and the
 * data set they apply to.
 */
public interface LCConfiguration extends LCElement, JetContainable {
	public List getAllElements();

	public int getHeightInUnit();

	/**
	 * This is the height of the parameter control area, in the same unit that getHeightInUnit
	 * returns.
	 */
	public void setHeightInUnit(int unitValue);

	public DataSet getUsedDataSet();

	public void setUsedDataSet(DataSet dataSet);
}
