/*
 * Builds a parameter environment from two supplied parameter lists. Set-engine parameters take
 * precedence, and report-engine parameters fill in only names not yet defined; all are keyed by
 * upper-cased name in paramsByName and kept in order in paramList. After merging, prompts are
 * localized when the runtime environment carries an NLS parameter, and the names are sorted into
 * sortedNames. Values may then be pulled from an importer class named by the report set, and
 * paramList is resolved and sorted. Everything runs once from the constructor, and a build failure
 * is logged rather than thrown.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ImportParamValues;

/**
 * ParameterEnv built from the parameters of the set engine and the report engine.
 * 
 */
public class ParameterFormCurEngineEnvImpl extends ParameterFormEnvImpl {

	private Vector catParams;

	private Vector reportParams;

	/**
	 * Parameters from the set engine; these win over same-named entries in reportParams.
	 */
	private Vector formParams;

	public ParameterFormCurEngineEnvImpl(JetUUniverse unv, JetRptReportSet rptset,
			RuntimeEnv runenv, Vector catParams, Vector reportParams, Vector formParams,
			JDataService ds, CatalogKey catalogKey) {
		// Every input, including the inherited unv, rptset and runenv, must be set before init
		// reads it. runenv must be non-null because initParamBuff calls getNLSParam on it.
		this.unv = unv;
		this.rptset = rptset;
		this.runenv = runenv;
		this.catParams = catParams;
		this.reportParams = reportParams;
		this.formParams = formParams;
		this.catalogKey = catalogKey;
        this.ds = ds;
		init();
	}

	void init() {
		// get database names.
		if (unv != null) {
			// Without a universe, dataSourceNames keeps its prior value.
			this.dataSourceNames = unv.getAllDatabaseNames();
		}
		// sortParameters clears sortedNames, so it is created with or without a universe.
		sortedNames = new Vector();

		// init param
		try {
			// A JRScheduleException here is only logged, so the constructor succeeds with whatever
			// parameter state was built before the failure.
			initParamBuff();
		} catch (JRScheduleException e) {
			if (JRLog.isError(1)) {
				JRLog.error(1, e);
			}
		}
	}

	protected void initParamBuff() throws JRScheduleException {
		ParamDesc param = null;

		// An existing table is emptied so that each call starts from no parameters.
		if (paramsByName != null) {
            paramsByName.clear();
		} else {
			paramsByName = new Hashtable();
		}

		if (catParams == null) {
			catParams = new Vector();
		}
		if (reportParams == null) {
			reportParams = new Vector();
		}
		if (formParams == null) {
			formParams = new Vector();
		}

		this.paramList = new Vector();

		// set engine parameters first
		for (int i = 0; i < this.formParams.size(); i++) {
			// Every set-engine entry is listed. Two entries with the same upper-cased name both
			// enter paramList, but only the later one stays in paramsByName.
			param = (ParamDesc) formParams.get(i);
			paramsByName.put(param.getName().toUpperCase(), param);
			paramList.add(param);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "ParameterFormEnv.initPramBuff(), get param form setEngine: " + param);
			}
		}

		// report engine parameters not already defined by the set engine
		for (int i = 0; i < this.reportParams.size(); i++) {
			param = (ParamDesc) reportParams.get(i);
			// The name test ignores case because the keys are upper-cased; for example, a report
			// parameter named region is skipped when the set engine already has REGION.
			if (paramsByName.get(param.getName().toUpperCase()) == null) {
				paramList.add(param);
				paramsByName.put(param.getName().toUpperCase(), param);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "ParameterFormEnv.initPramBuff(), get param form reportEngine: " + param);
				}
			}
		}

		if (runenv.getNLSParam() != null) {
			// Localization works on paramsByName and runs before value import and sorting.
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(runenv.getNLSParam(),
							paramsByName, new Hashtable());
		}

		Vector catParamsName = new Vector();
		// Sorting of names and value import happen here, before nested resolution and the final
		// sort of paramList.
		importParamValues(catParamsName);

		this.paramList = resolveNestedParams(paramList, null, null);
		this.paramList = sortParams(paramList);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramsByName + ", curParams="
                    + paramList);
        }
	}

	private boolean importParamValues(Vector catParamsName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnv.importParamValues()..., catParams: " + catParamsName);
        }

		String[] paramNames = new String[catParamsName.size()];
		catParamsName.copyInto(paramNames);

		// sortedNames is rebuilt before any value import, from all names currently in
		// paramsByName.
		sortParameters();

		// Values come from the importer only when the report set's automatic parameter-list flag
		// is off.
		if (!this.rptset.paraListAuto.get()) {
			if (JRLog.isTrace(6)) {
                JRLog.trace(6, "import values from user interface importParamValues.");
            }
			try {
				importValues(rptset.importParamValues.get(), paramNames);
			} catch (InvalidParameterException e) {
				// All four failures are wrapped with the same error code, and the cause is kept.
				throw new JRScheduleException(220014, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(220014, e);
			}
		}

		initParamValues(catParamsName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.importParamValues(), all param: " + paramsByName);
        }
		// Always returns true; failures surface only as exceptions.
		return true;
	}

	private void initParamValues(Vector catParams) {
		ParamDesc param = null;
		for (int i = 0; i < catParams.size(); i++) {
			// A name must match a paramsByName key, which is upper-cased; names with no match are
			// skipped.
			param = (ParamDesc) paramsByName.get(catParams.elementAt(i));
			if (param != null) {
				if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "for parameter + " + param.getName());
                }
				if (param.getBeColumn() == 4) {
                    JRLog.trace(6, "PSEUDO");
                    initParamRuntime(param);
				}
			}
		}
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.initParamValue().");
        }
	}

	private void importValues(String importClazz, String[] paramNames)
			throws InvalidParameterException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnv.importValues()..., clazz: " + importClazz + " paramName: "
                    + Tools.toString(paramNames));
        }
		// Nothing is prompted unless a non-empty class name and at least one parameter name are
		// given.
		if (importClazz != null && importClazz.length() != 0 && (paramNames != null)
				&& paramNames.length > 0) {
			// The class needs an accessible no-argument constructor and must implement
			// ImportParamValues; otherwise a reflective exception or a ClassCastException is
			// raised.
			ImportParamValues importer = (ImportParamValues) Class.forName(importClazz).newInstance();

			Hashtable values = importer.promptValues(paramNames);
			if (JRLog.isTrace(6)) {
                JRLog.trace(6, "get values: " + values);
            }
			if (values != null) {
				Enumeration names = values.keys();
				while (names.hasMoreElements()) {
					String paramName = (String) names.nextElement();
					Vector paramValues = (Vector) values.get(paramName);
					// The returned key is used as it is, so it must equal the upper-cased name
					// used as the paramsByName key.
					ParamDesc param = (ParamDesc) paramsByName.get(paramName);
					// Parameters with beColumn 5, or set to use the current date, keep their
					// existing values.
					if (param.getBeColumn() != 5
							&& !param.isUseCurrentDate() && !param.isUseCurrentDateWhenBlank()) {

						boolean pmvempty = paramValues.isEmpty();
						boolean needReSet = param.isColumn();
						// Equivalent to !isColumn() or non-empty values: a column parameter is
						// never overwritten with an empty list, but any other parameter is.
						if (!needReSet
								|| (needReSet && !pmvempty)) {
							// Here paramValues holds vectors: element 0 is the selected indices
							// and the optional element 1 is the display values. For example, [[0,
							// 2], [East, West]] gives values [0, 2] shown as East, West. Display
							// values of a different length are ignored, and the indices are shown
							// instead.
							if (param.getBeColumn() == 4
									&& !pmvempty) {
								try {
									Vector showValues = null;
									Vector indices = null;
									indices = (Vector) paramValues.elementAt(0);
									if (paramValues.size() > 1) {
										showValues = (Vector) paramValues.elementAt(1);
									}
									param.setValues(indices, null);
									param.setShowValues(showValues != null
											&& indices.size() == showValues.size() ? showValues
											: indices);
								} catch (ClassCastException e) {
									// A malformed entry is logged and the loop goes on, though
									// setValues may already have run for it.
									if (JRLog.isError(2)) {
                                        JRLog.error(2, e);
                                    }
								}
							} else {
								param.setValues(paramValues, null);
								if (param.getBeColumn() == 1) {
									// A parameter with beColumn 1 that receives imported values is
									// switched to 3.
									param.setBeColumn(3);
								}
							}

						}
						if (!pmvempty) {
							// The selection resets to the first index only when values were
							// imported.
							this.applyDefaultIndex(param, 0);
						}
					}
				}
			}
		}
		if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.importValues().");
        }
	}

	private void applyDefaultIndex(ParamDesc param, int index) {
		// Reduces to skipping only multi-valued parameters with every value selected, so their
		// all-selected state is not replaced by a single index.
		if (!param.isMultipleValue() || (param.isMultipleValue() && !param.isAllSelected())) {
            param.setDefaultIndex(index);
        }
	}

	/**
	 * Upper-cased parameter names in the order ParameterSortor returns, rebuilt by each
	 * sortParameters call.
	 */
	Vector sortedNames;

	private void sortParameters() {
		this.sortedNames.clear();
		if (this.paramsByName == null || this.paramsByName.isEmpty()) {
            return;
        }
		// The keys are copied into an array because ParameterSortor takes the names together with
		// the table used to look them up.
		String names[] = new String[this.paramsByName.size()];
		Iterator itr = this.paramsByName.keySet().iterator();
		int ind = 0;
		while (itr.hasNext()) {
            names[ind++] = (String) itr.next();
        }
		ParameterSortor sor = new ParameterSortor(names, this.paramsByName);
		String[] temp = sor.sort();
		for (int i = 0; i < temp.length; i++) {
            // Results are appended after the clear above, so no earlier result remains.
            this.sortedNames.addElement(temp[i]);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnv.sortParameters(), result: " + Tools.toString(this.sortedNames));
        }
	}

}
