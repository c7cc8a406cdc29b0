/*
 * Values go into a list in the order addCell is called and are read back by zero-based index;
 * after clear, the next added cell is at index 0 again.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;

/**
 * A record of adapter values, read by cell index.
 */
public class WRecordImpl implements WRecord {
	private final List cells = new ArrayList();

	public void addCell(WDbValue value) {
		cells.add(value);
	}

	public WDbValue getCell(int index) {
		return (WDbValue) cells.get(index);
	}

	public int size() {
		return cells.size();
	}

	public void clear() {
		cells.clear();
	}
}
