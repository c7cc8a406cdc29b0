package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.JDataAdapter;

/**
 * Creates the data adapter that extracts what an adapter information asks for: the values of
 * its column.
 */
public class AdapterFactory {

	/**
	 * Every adapter information gets a values adapter; none of its properties are read here.
	 */
	public static JDataAdapter createAdapter(AdapterInfo adapterInfo) {
		return new ValuesAdapter();
	}
}
