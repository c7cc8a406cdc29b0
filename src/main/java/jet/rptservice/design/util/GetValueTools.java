package jet.rptservice.design.util;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.valuelist.ValueListLoader;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.reportset.DataSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.dsdriver.UDSDriverFormatException;

/**
 * Reads values of a data set's formulas and fields for the design service, as a property that
 * another object changes (a display name a formula gives) needs them.
 */
public class GetValueTools {

	/**
	 * The values of the named formulas or fields of the data set, read from its data source and
	 * query with the report set's parameters: name to a Vector of count values from the from-th
	 * record on. A report set that runs no view yet reads none.
	 */
	public static Hashtable getFormulaValueList(JRptSetEngine rptSetEngine, DataSet dataSet, String[] names, int from,
			int count) throws DSException {
		Hashtable values = new Hashtable();
		Vector engines = rptSetEngine.getAllReportViewEngines();
		// With nothing to read, or no view engine to load through, an empty table is returned,
		// never null.
		if (names == null || names.length == 0 || engines.isEmpty())
			return values;
		DataHelper helper = new DataHelper(rptSetEngine);
		// The first view engine is the one the values are loaded through.
		JReportEngine engine = (JReportEngine) engines.elementAt(0);
		for (int i = 0; i < names.length; i++) {
			ValueListLoader loader = helper.getValueListLoader(engine, dataSet.getDataSourceName(), dataSet.getQueryName(),
					names[i], false, from + count);
			DbBufferDataAdapterRelation relation;
			try {
				relation = loader.loadValueList();
			} catch (JRStopEngineException e) {
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			} catch (SQLException e) {
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			} catch (UDSDriverFormatException e) {
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			}
			// A null relation or value list still gives the name an empty Vector, so every asked
			// name is a key of the result.
			List all = relation == null ? null : helper.getValueList(relation, names[i]);
			Vector v = new Vector();
			for (int j = from; all != null && j < all.size() && j < from + count; j++)
				v.addElement(all.get(j));
			values.put(names[i], v);
		}
		return values;
	}
}
