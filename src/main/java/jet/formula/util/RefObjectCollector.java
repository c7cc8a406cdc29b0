/*
 * Gathers what a formula depends on, directly or through the formulas it references: aggregation
 * descriptors, referenced formula names or objects, and database field names. Each public method
 * creates an empty Vector, fills it through a private recursive helper or through FormulaTravler,
 * and returns it. An entry is added only if the Vector does not already contain it, so results
 * hold no equal duplicates. Referenced names are resolved either in a JetUDatabase or in a
 * Hashtable the caller supplies.
 */
package jet.formula.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;

public class RefObjectCollector {
	/**
	 * Adds the formula's own aggregation descriptors first. It then recurses into each referenced
	 * name that resolves to a JetUFormula, so nested descriptors follow the outer ones. A formula
	 * that did not parse adds nothing.
	 */
	private static void collectRefAggDescs(
		JetRptFormula formula,
		JetUDatabase universe,
		Vector aggDescs) {

		if (!formula.isparsedOK()) {
			return;
		}
		FormulaInfo formulainfo = formula.formulainfo;
		int refCount = formulainfo.refAggregation.size();
		if (refCount > 0) {
			for (int i = 0; i < refCount; i++) {
				Aggregation aggregation = (Aggregation) formulainfo.refAggregation.elementAt(i);
				AggDesc aggDesc = aggregation.getAggDesc();
				if (!aggDescs.contains(aggDesc)) {
					aggDescs.add(aggDesc);
				}
			}
		}

		refCount = formulainfo.refFormula.size();
		if (refCount > 0) {
			for (int i = 0; i < refCount; i++) {
				String formulaName = (String) formulainfo.refFormula.elementAt(i);
				JetUResourceEntity res = universe.getResourceByName(formulaName);
				if (res instanceof JetUFormula) {
					JetUFormula usedFormula = (JetUFormula) res;
					JetRptFormula rptFormula = usedFormula.getRptFormula();
					collectRefAggDescs(rptFormula, universe, aggDescs);
				}
			}
		}
	}

	public static Vector getRefAggDesc(JetRptFormula formula, JetUDatabase universe) {
		Vector viredundantAggDesc = new Vector();
		collectRefAggDescs(formula, universe, viredundantAggDesc);
		return viredundantAggDesc;
	}

	/**
	 * Returns true at the first collected descriptor that is not a dynamic summary. A formula with
	 * no aggregations, or one that did not parse, yields an empty Vector and so false.
	 */
	public static boolean hasStaticSum(JetRptFormula formula, JetUDatabase universe) {
		Vector aggDescs = getRefAggDesc(formula,universe);
		for (int i=0;i<aggDescs.size();i++){
			AggDesc desc = (AggDesc)aggDescs.elementAt(i);
			if (!desc.isDynamicSummary()) return true;
		}
		return false;
	}

	
	/**
	 * Recurses before adding the name, so a formula's dependencies come before it. With A
	 * referencing B and B referencing C, collecting from A gives C, B. A name that resolves to a
	 * resource that is not a formula is still added; only unresolved names are dropped.
	 */
	private static void collectRefFormulaNames(
		FormulaInfo formulainfo,
		JetUDatabase universe,
		Vector formulaList) {
		if (!formulainfo.parseOK)
			return;
		int refCount = formulainfo.refFormula.size();
		if (refCount > 0) {
			for (int i = 0; i < refCount; i++) {
				String formulaName = (String) formulainfo.refFormula.elementAt(i);
				JetUResourceEntity res = universe.getResourceByName(formulaName);
				if (null == res)
					continue;
				if (res instanceof JetUFormula) {
					JetUFormula usedFormula = (JetUFormula) res;
					collectRefFormulaNames(usedFormula.formulainfo, universe, formulaList);
				}
				if (!formulaList.contains(formulaName))
					formulaList.add(formulaName);
			}
		}
	}

	/**
	 * Follows the same dependency-first order as collectRefFormulaNames, but looks names up in
	 * ht_Formulas and stores the objects found there. Names absent from the table are dropped, and
	 * each found value is cast to JetUFormula when it is added.
	 */
	private static void add(
		FormulaInfo formulainfo,
		Hashtable ht_Formulas,
		Vector formulaList) {
		if (!formulainfo.parseOK)
			return;
		int refCount = formulainfo.refFormula.size();
		if (refCount > 0) {
			for (int i = 0; i < refCount; i++) {
				String formulaName = (String) formulainfo.refFormula.elementAt(i);
				Object obj = ht_Formulas.get(formulaName);
				if (null == obj)
					continue;
				if (obj instanceof JetUFormula) {
					JetUFormula usedFormula = (JetUFormula) obj;
					add(usedFormula.formulainfo, ht_Formulas, formulaList);
				}
				if (!formulaList.contains(obj))
					formulaList.add((JetUFormula) obj);
			}
		}
	}

	public static Vector getRefFormulas(FormulaInfo formulainfo, Hashtable ht_usedFormula) {
		Vector formulaList = new Vector();
		add(formulainfo, ht_usedFormula, formulaList);
		return formulaList;
	}
	
	public static Vector getRefFormulas(FormulaInfo formulainfo, JetUDatabase universe) {
		Vector formulaList = new Vector();
		collectRefFormulaNames(formulainfo, universe, formulaList);
		return formulaList;
	}		

	public static Vector getRefDbFields(JetRptFormula formula, JetUDatabase universe) {
		final Vector ret = new Vector();
		// The anonymous listener merges each reported formula's field names into ret. It keeps
		// first-seen order and ignores formulas whose field list is null or empty.
		new FormulaTravler().travle(formula.formulainfo, universe, new FormulaTravlerListener() {
			public void metFormula(JetUFormula formula) {
				Vector fields = formula.getRefDbFld();
				if (null == fields)
					return;
				if (fields.size() == 0)
					return;
				for (int i = 0; i < fields.size(); i++) {
					String fieldName = (String) fields.elementAt(i);
					if (!ret.contains(fieldName))
						ret.add(fieldName);
				}
			}
		});
		return ret;
	}        
}
