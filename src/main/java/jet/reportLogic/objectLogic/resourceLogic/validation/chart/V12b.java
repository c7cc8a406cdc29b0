/*
 * Applies the rules for charts with more than one show value. classifyShowValues sorts the show
 * values into one of four cases: no summaries, summaries all grouped by none, summaries all
 * grouped by one field, or a conflicting mix. check then rejects, in turn, the series, the
 * category and series, a category that differs from the shared group field or carries a different
 * special-function key, or every item. Charts with one or no show value are left unchanged.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.util.RefObjectCollector;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class V12b extends ChartValidator {

	protected ValidationError check(ValidationContext context) {
		ChartValidationContext realContext = (ChartValidationContext) context;

		int itemCounts = realContext.showValuesCount;

		// 如果大于1
		if (itemCounts > 1) {
			// The universe database for the data set's source lets classifyShowValues resolve the
			// aggregates referenced by formula show values.
			JetRptDataSet dataset = realContext.getJetRptDataSet();
			int type = classifyShowValues(realContext.showValuesEntity,
					dataset.getCurrentUniverse().getDatabase(
							dataset.getDataSourceName()));

			// Type 1: no summary among the show values, so only the series is rejected.
			if (type == 1) {
				// The series can't exist
				if (realContext.hasSeries && realContext.seriesEffective) {
					realContext.seriesEffective = false;
					realContext.seriesValidator = this;
				}
			} else if (type == 2) {
				// Type 2: summaries exist but none has a group field, so neither category nor
				// series may be used.
				if (realContext.hasCategory && realContext.categoryEffective) {
					realContext.categoryEffective = false;
					realContext.categoryValidator = this;
				}
				if (realContext.hasSeries && realContext.seriesEffective) {
					realContext.seriesEffective = false;
					realContext.seriesValidator = this;
				}
			} else if (type == 3) {
				// Finds the first summary among the show values. Type 3 guarantees at least one
				// summary, so the loop ends.
				int i = 0;
				JetUSummary sub = null;
				while (!(realContext.showValuesEntity[i] instanceof JetUSummary))
					i++;
				sub = (JetUSummary) realContext.showValuesEntity[i++];

				// Only the first summary's group field is compared with the category;
				// classifyShowValues already required every other group field to match it,
				// ignoring case.
				String groupByField = sub.getGroupByFld();
				// A dynamic summary waives the field match, and so do a missing or already failed
				// category.
				if (realContext.hasCategory && realContext.categoryEffective 
						&&!realContext.category.trim().toUpperCase().equals(groupByField.trim().toUpperCase()) 
						&&!sub.getFormulaInfo().aggdesc.isDynamicSummary())
				{
					realContext.categoryEffective = false;
					realContext.categoryValidator = this;
				}
				// realContext.categorySpecFunc==null means no specialFunction in the categroy
				else if (realContext.categorySpecFunc != null)// cannot
				// determine only by this
				{
					// Reached whenever the field test above did not fail the category, but only if
					// the category has a special-function key; summaries with an empty key are
					// skipped.
					for (int j = 0; j < realContext.showValuesEntity.length; j++) {
						sub = realContext.showValuesEntity[j] instanceof JetUSummary ? (JetUSummary) realContext.showValuesEntity[j] : null;
						if (sub != null) {
							String noMoreSub = sub.getSpecFuncKey();
							// The first summary whose special-function key differs from the
							// category key fails the category and every show value; break stops
							// after that one mismatch. The test against "" compares contents.
							if (!"".equals(noMoreSub)
									&& !realContext.categorySpecFunc.trim().toUpperCase().equals(
											noMoreSub.trim().toUpperCase())) {
								if (realContext.hasCategory
										&& realContext.categoryEffective)
								{
									realContext.categoryEffective = false;
									realContext.categoryValidator = this;
								}
								// A key mismatch fails every still-effective show value, not only
								// the mismatching summary.
								for (int t = 0; t < realContext.showValuesCount; t++) {
									if (realContext.showValuesEffective[t]) {
										realContext.showValuesEffective[t] = false;
										realContext.showValuesValidator[t] = this;
									}
								}
								break;
							}
						}
					}
				}

			} else {
				// all items are not effective
				if (realContext.hasCategory && realContext.categoryEffective) {
					realContext.categoryEffective = false;
					realContext.categoryValidator = this;
				}
				if (realContext.hasSeries && realContext.seriesEffective) {
					realContext.seriesEffective = false;
					realContext.seriesValidator = this;
				}
				// Type -1 means the show values conflict, so every remaining item is failed.
				for (int i = 0; i < realContext.showValuesCount; i++) {
					if (realContext.showValuesEffective[i]) {
						realContext.showValuesEffective[i] = false;
						realContext.showValuesValidator[i] = this;
					}
				}
			}
		}

		return new ChartValidationError();
	}

	public String getDescription() {

		return "ShowValues Check: If contains more than one items(combo/bubble/stock chart), all items must "
				+ "i.\tIs non-summary ,then this chart can\u2019t contain series "
				+ "ii.All are summary and must broken by none , then chart can\u2019t contain category and series"
				+ "iii.All are summary and must broken by the same field, then the category must be this field";
	}

	// -1: problem exists; 1: no summary; 2: all summaries are broken by none;
	// 3: all summaries are broken by the same field
	private int classifyShowValues(Object[] showValuesEntity, JetUDatabase db) {
		// flag stays true while no summary is seen. flag1 stays true while no summary with a group
		// field and no plain item is seen. flag2 stays true while no summary without a group field
		// and no plain item is seen. Any conflicting combination returns -1 at once. Example:
		// summaries grouped by "Region" and "REGION " give 3, while one summary grouped by none
		// plus one grouped by Region gives -1.
		boolean flag = true;
		boolean flag1 = true;
		boolean flag2 = true;
		String groupby = null;
		for (int i = 0; i < showValuesEntity.length; i++) {
			// Each entity is cast to JetUResourceEntity; null entries are skipped and change no
			// flag.
			JetUResourceEntity sub = (JetUResourceEntity) showValuesEntity[i];
			if (sub == null)
				continue;
			if (sub instanceof JetUSummary) {
				flag = false;
				String group = ((JetUSummary) sub).getGroupByFld();
				if (group == null || group.equals("")) {
					flag2 = false;
					if(flag1==false)
						return -1;
				} else {
					flag1=false;
					if(flag2==false)
						return -1;
					if (groupby == null)
						groupby = group;
					if (!groupby.trim().toUpperCase().equals(
							group.trim().toUpperCase())) {
						if (JRLog.isTrace(6))
							JRLog.trace(
									6,
									"[Validation][V12b] At least two different group by in chart's showValues detected: "
											+ groupby + ";" + group);
						return -1;
					}
				}
			} else if (sub instanceof JetUFormula) {
				// Formulas never change the flags, but each group name of the aggregates they
				// reference must agree with groupby; without a database they are not inspected.
				if(db!=null)
				{
					Vector aggs=RefObjectCollector.getRefAggDesc(((JetUFormula)sub).getRptFormula(),db);
					for(int j=0;j<aggs.size();++j)
					{
						AggDesc agg=(AggDesc)aggs.get(j);
						if(agg!=null)
						{
							String group=agg.getFullGroupName();
							if(group!=null)
							{
								if(groupby==null)
									groupby=group;
								if(!groupby.trim().toUpperCase().equals(group.trim().toUpperCase()))
								{
									if(JRLog.isTrace(6))
										JRLog.trace(6, "[Validation][V12b] At least two different group by in chart's showValues detected: "+groupby+";"+group);
									return -1;
								}
							}	
						}
					}
				}	
			} else {
				// An entity that is neither a summary nor a formula clears flag1 and flag2; it
				// returns -1 when a summary came earlier, and a later summary hits the flag tests
				// above and returns -1 too.
				flag1 = false;
				flag2 = false;
				if(flag==false)
					return -1;
			}
		}
		// Order decides the result: with no summary the answer is 1 even if flag1 and flag2 also
		// hold, so a list of only formulas or nulls gives 1.
		if (flag)
			return 1;
		else if (flag1)
			return 2;
		else if (flag2)
			return 3;//group by one field
		return -1;
	}

}
