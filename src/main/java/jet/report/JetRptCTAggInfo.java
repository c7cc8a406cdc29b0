package jet.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;
import jet.formula.Aggregation;

/**
 * One aggregation of a crosstab: the function (Function) applied to a column (RelativeField, or
 * BLColumnName for a business view), its position among the aggregations (Index) and its label.
 * The JetRptCTAggField children of the crosstab with the same index show its values.
 */
public class JetRptCTAggInfo extends JetRptObject implements CTAggDef {
	public JetString aggFunc;
	public JetColumnName field;
	public JetBLColumnName blColumnName;
	public JetNumber index;
	public JetString label;

	/** the values of Function and RelativeField, kept in step with the properties */
	public String sNFunction = Aggregation.FUNC_NAME_SUMMARY;
	public String sNRelativeField = "";

	public JetRptCTAggInfo() {
		initFields();
	}

	/**
	 * @param fieldName the column aggregated
	 * @param function the aggregate function, such as Sum or Count
	 * @param index the position among the aggregations of the crosstab
	 */
	public JetRptCTAggInfo(String fieldName, String function, int index) {
		// this() builds the properties first, so the values below go into them and reach the
		// listeners.
		this();
		field.set(fieldName);
		aggFunc.set(function);
		this.index.set(index);
	}

	private void initFields() {
		aggFunc = new JetString(this, "Function", Aggregation.FUNC_NAME_SUMMARY);
		field = new JetColumnName(this, "RelativeField");
		blColumnName = new JetBLColumnName(this, "BLColumnName");
		index = new JetNumber(this, "Index", 0);
		label = new JetString(this, "Label");
		Vector funcs = new Vector();
		String[] names = { Aggregation.FUNC_NAME_SUMMARY, Aggregation.FUNC_NAME_COUNT,
				Aggregation.FUNC_NAME_DISTINCTCOUNT, Aggregation.FUNC_NAME_AVERAGE,
				Aggregation.FUNC_NAME_MAXIMUM, Aggregation.FUNC_NAME_MINIMUM, Aggregation.FUNC_NAME_STDDEV,
				Aggregation.FUNC_NAME_VARIANCE, Aggregation.FUNC_NAME_POPULATIONSTDDEV,
				Aggregation.FUNC_NAME_POPULATIONVARIANCE };
		for (int i = 0; i < names.length; i++)
			funcs.add(names[i]);
		// The editor offers these names, in this order.
		aggFunc.setPropertyChoice(funcs);
		aggFunc.addPropertyChangeListener(new PropertyChangeListener() {
			// Copies each new value, so sNFunction follows every change of Function.
			public void propertyChange(PropertyChangeEvent evt) {
				sNFunction = aggFunc.get();
			}
		});
		field.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				sNRelativeField = field.get();
			}
		});
	}

	public String getInstancePrefix() {
		return "CTAggInfo";
	}

	public String getPrefix() {
		return JResource.getMessage("CTAggInfo");
	}

	public int getIndex() {
		return index.get();
	}

	/** the column aggregated */
	public String getRelativeField() {
		return field.get();
	}

	public String getFunction() {
		return aggFunc.get();
	}
}
