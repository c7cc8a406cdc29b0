/*
 * Bundles data channels, column names and optional special formulas for a filter control.
 * Construction rejects a null channel array and any null column name. The getters return the
 * stored arrays as they are.
 */
package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

public class JFilterCtrlInfo {
	private JDataChannel[] channels;
	private String[] columnNames;
	SpecFormulaInfo[] specFormulas;

	/**
	 * columnNames itself must be non-null, because the for-each loop over it would throw
	 * NullPointerException before any DSException.
	 */
	public JFilterCtrlInfo(JDataChannel[] channels, String[] columnNames, SpecFormulaInfo[] specFormula) throws DSException {
		this.channels = channels;
		this.columnNames = columnNames;
		this.specFormulas = specFormula;
		if (this.channels == null) {
			// The DSException carries code 4259 with the null channel array as its argument.
			throw new DSException(4259, new Object[] { this.channels });
		}

		for (String col : columnNames) {
			if (col == null) {
				throw new DSException(4260, new Object[] { col });
			}
		}
	}

	public JDataChannel[] getDataChannel() {
		return channels;
	}

	public String[] getColumnName() {
		return columnNames;
	}

	public SpecFormulaInfo[] getSpecFmlInfo() {
		return specFormulas;
	}

	@Override
	public String toString() {
		StringBuffer rcVal = new StringBuffer();
		String endLine = "\n";
		rcVal.append("JFitlerCtrlInfo start: " + endLine);
		for (int i = 0; i < channels.length; i++)
			rcVal.append("DataChannel[" + i + "]: " + channels[i] + endLine);
		for (int i = 0; i < columnNames.length; i++)
			rcVal.append("Column name[ " + i + "]: " + columnNames[i] + endLine);
		// Only specFormulas may be null here; channels and every column name were checked in the
		// constructor.
		if (specFormulas != null) {
			for (int i = 0; i < specFormulas.length; i++)
				rcVal.append("SpecFormulaInfo[" + i + "]: " + specFormulas[i] + endLine);
		}
		rcVal.append("JFitlerCtrlInfo end: " + endLine);
		return rcVal.toString();
	}
}
