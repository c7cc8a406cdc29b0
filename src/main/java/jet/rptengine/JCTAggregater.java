/*
 * Gathers distinct Aggregation objects for a crosstab and maps result slots back to them. addAggs
 * registers a group of aggregations, reusing any equal one already held and storing each new one's
 * position in its AggDesc.calIndex, then appends one slot (the group's first descriptor, or null)
 * to the shared descriptor list. aggregate runs every registered aggregation on each record, and
 * getResults reads one value per slot through calIndex. The descriptor holder is created lazily by
 * the first addAggs, so that call must precede getResults.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTAggregater;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.JRInterruptedException;

public class JCTAggregater implements CTAggregater {
	Vector aggregations;
	AggregaterDesc aggregaterDesc;

	public JCTAggregater() {
		this.aggregations = new Vector(10);
	}

	public JCTAggregater(int size) {
		this.aggregations = new Vector(size);
	}

	public void addAggs(Aggregation[] aggs) {
		if (aggs != null) {
			// Walking backwards makes aggs[0] the last one resolved; a duplicate is swapped in the
			// caller's array for the registered instance, so the descriptor appended below always
			// carries a valid calIndex. Example: with one held aggregation B, addAggs([A, B])
			// replaces B with the held B and adds A at index 1.
			for (int i = aggs.length - 1; i >= 0; i--) {
				int index = this.aggregations.indexOf(aggs[i]);
				if (index == -1) {
					this.aggregations.addElement(aggs[i]);
					aggs[i].getAggDesc().calIndex = this.aggregations.size() - 1;
				} else {
					aggs[i] = (Aggregation) this.aggregations.elementAt(index);
				}
			}
			try {
				this.aggregaterDesc.descs.addElement(aggs[0].getAggDesc());
			} catch(JRInterruptedException ji) {
		    	if (JRLog.isError(2)) {
					JRLog.error(2, "get JRInterruptedException ", ji);
		    	}
				throw ji;
			} catch (Exception ee) {
				// On the first call aggregaterDesc is still null, so the add fails and this branch
				// creates the holder and its list.
				this.aggregaterDesc = new AggregaterDesc();
				this.aggregaterDesc.descs = new Vector(10);
				this.aggregaterDesc.descs.addElement(aggs[0].getAggDesc());
			}
		} else {
			try {
				this.aggregaterDesc.descs.addElement(null);
			} catch(JRInterruptedException ji) {
		    	if (JRLog.isError(2)) {
					JRLog.error(2, "get JRInterruptedException ", ji);
		    	}
				throw ji;
			} catch (Exception ee) {
				this.aggregaterDesc = new AggregaterDesc();
				this.aggregaterDesc.descs = new Vector(10);
				this.aggregaterDesc.descs.addElement(null);
			}
		}
	}


	public void reset() {
		throw new RuntimeException("Not implemented!");
	}

	public void aggregate(DbRecordable record) {
		for (int i = 0, n = this.aggregations.size(); i < n; i++) {
			Aggregation agg = (Aggregation) this.aggregations.elementAt(i);
			agg.exec((JRecord) record);
		}
	}

	public void aggregate(DbValueable[] values) {
		throw new RuntimeException("Not implemented!");
	}

	public DbValueable[] getResults() {
		// Slots added by addAggs(null) yield null here.
		DbValueable[] results = new DbValue[this.aggregaterDesc.descs.size()];
		for (int i = 0, n = results.length; i < n; i++) {
			if (this.aggregaterDesc.descs.elementAt(i) == null) {
				results[i] = null;
			} else {
				AggDesc descs = (AggDesc) this.aggregaterDesc.descs.elementAt(i);
				Aggregation aggs = (Aggregation) this.aggregations.elementAt(descs.calIndex);
				results[i] = aggs.getValue();
			}
		}
		return results;
	}

	public Object clone() {
		int n = this.aggregations.size();
		JCTAggregater aggregater = new JCTAggregater(n);
		// The descriptor list is shared, not copied, so both aggregaters read the same slots.
		aggregater.aggregaterDesc = this.aggregaterDesc;
		for (int i = 0; i < n; i++) {
			Aggregation old = (Aggregation) this.aggregations.elementAt(i);
			Aggregation agg = (Aggregation) old.clone();
			aggregater.aggregations.addElement(agg);
			if (agg instanceof CompondAggregation) {
				Aggregation[] usedAggs = ((CompondAggregation) agg).getUsedAggs();
				// Used aggregations from index 1 onward are repointed to this copy's clones by
				// calIndex, which relies on them having been registered before the compound one.
				for (int j = 1; j < usedAggs.length; j++) {
					AggDesc desc = usedAggs[j].getAggDesc();
					usedAggs[j] = (Aggregation) aggregater.aggregations.elementAt(desc.calIndex);
				}
			}
		}
		return aggregater;
	}
}
