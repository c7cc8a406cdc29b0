package jet.dataservice.impl.adapter;

import java.util.List;

import jet.dataservice.api.adapter.DataFragment;

/**
 * The values of a column that a values adapter extracts, as wrapped values: those available, those
 * not available, and the offsets within the values of the available ones.
 */
public class ValuesDataModelImpl implements DataFragment {
	private List values;
	private List unAvailableValues;
	/**
	 * Offsets within values of the available entries; the list is kept as passed.
	 */
	private List<Integer> availableIndexs;

	public void setValues(List values) {
		this.values = values;
	}

	public void setUnAvailableValues(List unAvailableValues) {
		this.unAvailableValues = unAvailableValues;
	}

	public void setAvailableIndexs(List<Integer> availableIndexs) {
		this.availableIndexs = availableIndexs;
	}
}
