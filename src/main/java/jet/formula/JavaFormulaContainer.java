/*
 * Groups several ExecutableJavaFormula objects behind one JavaFormula. Most environment,
 * parameter, record and system-variable setters are forwarded to every contained formula.
 * setCurrentExecutingFormula stores the formula being evaluated in the inherited cef field and
 * offers it to each contained formula until one binds it. schedule then checks cef, cef.ejf and
 * the parameters cef refers to, and only passes the call on through cef.ejf when all of those
 * checks pass. Callers therefore need to supply the environment and the current formula before
 * calling schedule.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

/**
 * 包含多个<code>ExecutableJavaFormula</code>的<code>JavaFormula</code>,
 * 将环境、参数和系统变量的设置转发给所包含的每个ExecutableJavaFormula,
 * 并由当前执行的Formula所绑定的ExecutableJavaFormula执行<code>schedule()</code>。
 *
 * @see JetRptFormula
 */

public class JavaFormulaContainer extends JavaFormula {
	private static JRLogger logger = JRLogger.getLogger(JavaFormulaContainer.class.getName());

	/**
	 * Always true for this class, so code such as copyTo can tell a container apart from a plain
	 * JavaFormula without a type check.
	 */
	public boolean isJavaFormulaContainer() {
		return true;
	}

	/**
	 * Holds the contained formulas in the order they were added; addJavaFormula keeps null out and
	 * keeps equal entries from repeating.
	 */
	protected Vector executableJavaFormulas = new Vector<>();

	/**
	 * Null is ignored, and contains() compares with equals, so adding the same formula twice
	 * leaves a single entry.
	 */
	public void addJavaFormula(ExecutableJavaFormula executableJavaFormula) {
		if (executableJavaFormula == null)
			return;
		if (!executableJavaFormulas.contains(executableJavaFormula))
			executableJavaFormulas.add(executableJavaFormula);
	}

	/**
	 * Does nothing when the target is not a container and returns it unchanged. Otherwise it adds
	 * clones of this container's formulas to the target. Entries already in the target are kept,
	 * and a clone that is equal to one of them is skipped by addJavaFormula.
	 */
	public JavaFormula copyTo(JavaFormula newJavaFormula) {
		if (!newJavaFormula.isJavaFormulaContainer())
			return newJavaFormula;
		JavaFormulaContainer jfc = (JavaFormulaContainer) newJavaFormula;
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			jfc.addJavaFormula((ExecutableJavaFormula) ((ExecutableJavaFormula) executableJavaFormulas.elementAt(i)).clone());
		}
		return newJavaFormula;
	}

	/**
	 * Only the formula list is filled in here: each contained formula is cloned into a fresh
	 * container. No other field of this container, such as cef, rec or params, is copied by this
	 * method.
	 */
	public Object clone() {
		JavaFormulaContainer jfc = new JavaFormulaContainer();
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			jfc.addJavaFormula((ExecutableJavaFormula) ((ExecutableJavaFormula) executableJavaFormulas.elementAt(i)).clone());
		}
		return jfc;
	}

	/**
	 * Offers the formula to each contained formula in insertion order and stops at the first one
	 * that accepts it. If two formulas could bind it, the one added earlier wins. Returns false
	 * for an empty list or when no formula accepts.
	 */
	protected boolean bindJetRptFormula(JetRptFormula currentExecutingFormula) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			if (((ExecutableJavaFormula) executableJavaFormulas.elementAt(i)).bindJetRptFormula(currentExecutingFormula))
				return true;
		}
		return false;
	}

	/**
	 * Runs three checks before delegating: cef must be set, cef.ejf must be set, and every name
	 * from cef.getRefParamFld() must appear among the keys of cef.ejf.getParameters(). Each
	 * failure is logged, and the method returns null instead of executing.
	 */
	public DbValue schedule(int intMetodIndex) {
		DbValue o = null;
		// 执行校验,输出提示
		boolean bValidateFail = false;
		if (null == cef) {
			logger.error("Unable to execute formula: currentExecutingFormula=null!");
			bValidateFail = true;
		} else if (null == cef.ejf) {
			String formulaName = cef.getName();
			StringBuffer sbDetail = new StringBuffer();
			sbDetail.append("Unable to execute formula '" + formulaName + "': Executable JavaFormula=null! \n"
					+ "Detail: ");
			sbDetail.append("Current Executing Formula: ").append(cef.getName()).append("; class=")
					.append(cef.getClass().getName()).append("\nExecutable JavaFormulas:");
			for (int i = 0; i < executableJavaFormulas.size(); i++) {
				ExecutableJavaFormula ejf = (ExecutableJavaFormula) executableJavaFormulas.elementAt(i);
				sbDetail.append("\n").append(ejf.getClass().getName()).append("\nRegistered formulas: ")
						.append(ejf.getRegisteredFormulaNames());
			}
			logger.error(sbDetail.toString());
			bValidateFail = true;
		} else {
			// Parameters are only checked when the formula refers to some; with no referenced
			// names, a null parameter table is never looked at.
			Vector<String> vRefParamFld = cef.getRefParamFld();
			if (vRefParamFld.size() > 0) {
				Hashtable paramSettings = cef.ejf.getParameters();
				if (null == paramSettings) {
					String formulaName = cef.getName();
					logger.error("Unable to execute formula '" + formulaName + "': Hashtable params=null!");
					bValidateFail = true;
				} else {
					// Keys are upper-cased into a list so the lookup below ignores case. For
					// example, a referenced "region" matches a key "Region", because both become
					// "REGION".
					Enumeration userParams = paramSettings.keys();
					Vector<String> vUserParams = new Vector<String>();
					while (userParams.hasMoreElements()) {
						vUserParams.add(userParams.nextElement().toString().toUpperCase());
					}
					// The loop does not stop at the first missing name, so each missing parameter
					// gets its own log line before execution is refused.
					for (String pn : vRefParamFld) {
						if (!vUserParams.contains(pn.toUpperCase())) { // 在用户参数中不存在 
							String formulaName = cef.getName();
							logger.error("Unable to execute formula '" + formulaName + "': parameter '" + pn
									+ "' is not set to JavaFormula!");
							bValidateFail = true;
						}
					}
				}
			}
		}
		// 错误提示结束
		if (!bValidateFail)
			o = cef.ejf.schedule(intMetodIndex);
		// Still null here whenever any check above failed.
		return o;
	}

	/**
	 * Synchronized, and it keeps the record on the container before forwarding it. setRecord does
	 * the same work without synchronization and forwards first.
	 */
	public synchronized void setEnvironment(Record rec) {
		this.rec = rec;
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setEnvironment(rec);
		}
	}

	/**
	 * Only forwarded; the container keeps no copy of the report name itself.
	 */
	public void REPORT_NAME(String reportName) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).REPORT_NAME(reportName);
		}
	}

	/**
	 * Only forwarded, like the report name.
	 */
	public void LOCAL_LANGUAGE(String lang) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).LOCAL_LANGUAGE(lang);
		}
	}

	public void __sys__USERNAME(DbChar __sys__USERNAME) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__USERNAME(__sys__USERNAME);
		}
	}

	/**
	 * The matching setter forwards its argument but never stores it on the container. This getter
	 * therefore returns the container's own inherited field, and first pushes that value to every
	 * contained formula, overwriting whatever the setter sent them.
	 */
	public DbChar __sys__USERNAME() {
		__sys__USERNAME(__sys__USERNAME);
		return __sys__USERNAME;
	}

	public void __sys__PRINTDATE(DbDate __sys__PRINTDATE) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__PRINTDATE(__sys__PRINTDATE);
		}
	}

	/**
	 * Same pattern as the user-name getter: the container's own print date is re-sent to all
	 * contained formulas before being returned.
	 */
	public DbDate __sys__PRINTDATE() {
		__sys__PRINTDATE(__sys__PRINTDATE);
		return __sys__PRINTDATE;
	}

	public void __sys__PRINTTIME(DbTime __sys__PRINTTIME) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__PRINTTIME(__sys__PRINTTIME);
		}
	}

	/**
	 * As with the other getters, reading the value also re-syncs it into every contained formula.
	 */
	public DbTime __sys__PRINTTIME() {
		__sys__PRINTTIME(__sys__PRINTTIME);
		return __sys__PRINTTIME;
	}

	public void __sys__FETCHDATE(DbDate __sys__FETCHDATE) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__FETCHDATE(__sys__FETCHDATE);
		}
	}

	public DbDate __sys__FETCHDATE() {
		__sys__FETCHDATE(__sys__FETCHDATE);
		return __sys__FETCHDATE;
	}

	public void __sys__FETCHTIME(DbTime __sys__FETCHTIME) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__FETCHTIME(__sys__FETCHTIME);
		}
	}

	public DbTime __sys__FETCHTIME() {
		__sys__FETCHTIME(__sys__FETCHTIME);
		return __sys__FETCHTIME;
	}

	public void __sys__MODIFIEDDATE(DbDate __sys__MODIFIEDDATE) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
		}
	}

	public DbDate __sys__MODIFIEDDATE() {
		__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
		return __sys__MODIFIEDDATE;
	}

	public void __sys__MODIFIEDTIME(DbTime __sys__MODIFIEDTIME) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
		}
	}

	public DbTime __sys__MODIFIEDTIME() {
		__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
		return __sys__MODIFIEDTIME;
	}

	public void __sys__RECORDNUMBER(DbBigInt __sys__RECORDNUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__RECORDNUMBER(__sys__RECORDNUMBER);
		}
	}

	/**
	 * The record number follows the same rule: the container's own field, not the last value
	 * passed to the setter, is pushed down and returned.
	 */
	public DbBigInt __sys__RECORDNUMBER() {
		__sys__RECORDNUMBER(__sys__RECORDNUMBER);
		return __sys__RECORDNUMBER;
	}

	public void __sys__GROUPNAME(DbChar __sys__GROUPNAME) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__GROUPNAME(__sys__GROUPNAME);
		}
	}

	public DbChar __sys__GROUPNAME() {
		__sys__GROUPNAME(__sys__GROUPNAME);
		return __sys__GROUPNAME;
	}

	public void __sys__GROUPNUMBER(DbBigInt __sys__GROUPNUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__GROUPNUMBER(__sys__GROUPNUMBER);
		}
	}

	/**
	 * Same push-then-return pattern as the other system-variable getters.
	 */
	public DbBigInt __sys__GROUPNUMBER() {
		__sys__GROUPNUMBER(__sys__GROUPNUMBER);
		return __sys__GROUPNUMBER;
	}

	public void __sys__TOTALGROUPNUMBER(DbBigInt __sys__TOTALGROUPNUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);
		}
	}

	public DbBigInt __sys__TOTALGROUPNUMBER() {
		__sys__TOTALGROUPNUMBER(__sys__TOTALGROUPNUMBER);
		return __sys__TOTALGROUPNUMBER;
	}

	public void __sys__PAGENUMBER(DbBigInt __sys__PAGENUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__PAGENUMBER(__sys__PAGENUMBER);
		}
	}

	public DbBigInt __sys__PAGENUMBER() {
		__sys__PAGENUMBER(__sys__PAGENUMBER);
		return __sys__PAGENUMBER;
	}

	public void __sys__TOTALPAGENUMBER(DbBigInt __sys__TOTALPAGENUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);
		}
	}

	public DbBigInt __sys__TOTALPAGENUMBER() {
		__sys__TOTALPAGENUMBER(__sys__TOTALPAGENUMBER);
		return __sys__TOTALPAGENUMBER;
	}

	public void __sys__SQLSTATEMENT(DbChar __sys__SQLSTATEMENT) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__SQLSTATEMENT(__sys__SQLSTATEMENT);
		}
	}

	/**
	 * The SQL statement is re-sent to every contained formula on each read.
	 */
	public DbChar __sys__SQLSTATEMENT() {
		__sys__SQLSTATEMENT(__sys__SQLSTATEMENT);
		return __sys__SQLSTATEMENT;
	}

	public void __sys__GLOBALPAGENUMBER(DbBigInt __sys__GLOBALPAGENUMBER) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);
		}
	}

	public DbBigInt __sys__GLOBALPAGENUMBER() {
		__sys__GLOBALPAGENUMBER(__sys__GLOBALPAGENUMBER);
		return __sys__GLOBALPAGENUMBER;
	}

	public void __sys__TOTALRECORDS(DbBigInt __sys__TOTALRECORDS) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__TOTALRECORDS(__sys__TOTALRECORDS);
		}
	}

	public DbBigInt __sys__TOTALRECORDS() {
		__sys__TOTALRECORDS(__sys__TOTALRECORDS);
		return __sys__TOTALRECORDS;
	}

	public void __sys__TOTALFETCHEDRECORDS(DbBigInt __sys__TOTALFETCHEDRECORDS) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).__sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);
		}
	}

	/**
	 * Same pattern again: the container's own total-fetched count is what contained formulas end
	 * up holding after a read.
	 */
	public DbBigInt __sys__TOTALFETCHEDRECORDS() {
		__sys__TOTALFETCHEDRECORDS(__sys__TOTALFETCHEDRECORDS);
		return __sys__TOTALFETCHEDRECORDS;
	}

	/**
	 * Forwards to the contained formulas and also stores the context through the superclass, so
	 * the container and its formulas share it.
	 */
	public void setSecurityContext(DbSecurityContext sc) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setSecurityContext(sc);
		}
		super.setSecurityContext(sc);
	}

	/**
	 * The flag goes to every contained formula and to the container's superclass state.
	 */
	public void setIsRunningBursting(boolean b) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setIsRunningBursting(b);
		}
		super.setIsRunningBursting(b);
	}

	public void setCurrentBurstingSchema(String currentBurstingSchema) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setCurrentBurstingSchema(currentBurstingSchema);
		}
		super.setCurrentBurstingSchema(currentBurstingSchema);
	}

	/**
	 * Forwards first, then keeps the record on the container as well.
	 */
	public void setRecord(Record rec) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setRecord(rec);
		}
		this.rec = rec;
	}

	/**
	 * The container keeps the same aggregate object it forwards.
	 */
	public void setAggObject(AggObject agg) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setAggObject(agg);
		}
		this.agg = agg;
	}

	/**
	 * The same table goes to every contained formula and to the container. schedule later checks
	 * parameters against the table of the bound ExecutableJavaFormula.
	 */
	public void setParameters(Hashtable params) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setParameters(params);
		}
		this.params = params;
	}

	/**
	 * Forwarded and also stored on the container.
	 */
	public void setNoRecord(boolean bNoRecord) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setNoRecord(bNoRecord);
		}
		this.bNoRecord = bNoRecord;
	}

	public JetRptFormula getCurrentExecutingFormula() {
		return this.cef;
	}

	/**
	 * cef is stored even when no contained formula binds it; schedule then reports the failure.
	 * Only after a successful bind is the formula also handed to the ExecutableJavaFormula reached
	 * through cef.ejf.
	 */
	public void setCurrentExecutingFormula(JetRptFormula cef) {
		this.cef = cef;
		if (bindJetRptFormula(cef))
			cef.ejf.setCurrentExecutingFormula(cef);
	}

	/**
	 * Scope is set on every contained formula and then on the container through the superclass.
	 */
	public void setScope(int scope, IGlobalVariableScope reportScope) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setScope(scope, reportScope);
		}
		super.setScope(scope, reportScope);
	}

	/**
	 * Only forwarded; the container keeps no copy of the mapping.
	 */
	public void setNameMapping(Hashtable nameMapping) {
		for (int i = 0; i < executableJavaFormulas.size(); i++) {
			((JavaFormula) executableJavaFormulas.elementAt(i)).setNameMapping(nameMapping);
		}
	}

}
