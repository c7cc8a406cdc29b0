/*
 * Collects conditional format lists under string keys and turns each list into formulas, one per
 * conditionally controlled property of the formatted object. It compiles each key's formulas into
 * one generated class and stores the class bytes and formula records in the report. Adding or
 * removing a unit, or a relevant property change, marks the state dirty; compileCfFormula does
 * nothing until it is dirty, then rebuilds the whole class set. During compilation the compiler
 * reports syntax errors back through translateComplete, which sets the flags compileCfFormula
 * checks after each key. The add, remove and compile methods hold both the instance monitor and
 * the lock object.
 */
package jet.report.conditionalFormatting;

import com.mirevo.common.UUID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.JetRptFormula;
import jet.formula.VarsTable;
import jet.ireport.IReport;
import jet.report.JetRptContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.exception.GenerateFormulasCodeException;

public final class ConditionalFormattingManager implements FormulaCompilerListener {

    /**
     * Starts true so the first compile runs; it is cleared only after a pass in which every key
     * compiled without error.
     */
    private boolean recompileNeeded = true;

    private final static boolean DEBUG = false;

    private FormulaCompiler formulaCompiler;

    private IReport report;

    private Object lock = new Object();

    /**
     * Maps each key to a Vector of format lists. The key also names the report's formula set and
     * is stored in the generated class record.
     */
    private Hashtable formatsByKey = new Hashtable();

    public ConditionalFormattingManager(IReport report) {
        this.report = report;
        this.formulaCompiler = new FormulaCompiler(this);
    }

    /**
     * Appends without checking for duplicates, so a list added twice under one key has its
     * formulas built twice.
     */
    public synchronized void addCompileUnit(ConditionalFormatable jrobject, String udsName, JetRptConditionalFormatList conditionFormat) {
        synchronized (lock) {
            if (this.formatsByKey.containsKey(udsName)) {
                Vector list = (Vector) this.formatsByKey.get(udsName);
                list.add(conditionFormat);
            } else {
                Vector list = new Vector();
                list.add(conditionFormat);
                this.formatsByKey.put(udsName, list);
            }
            this.recompileNeeded = true;
        }
    }

    /**
     * Removes one occurrence only; a key whose Vector becomes empty stays in the map. The state is
     * marked dirty even when the key is absent.
     */
    public synchronized void removeCompileUnit(String udsName, JetRptConditionalFormatList conditionFormat) {
        synchronized (lock) {
            if (this.formatsByKey.containsKey(udsName)) {
                Vector list = (Vector) this.formatsByKey.get(udsName);
                list.remove(conditionFormat);
            }
            this.recompileNeeded = true;
        }
    }

    private boolean hasError = false;

    public boolean hasErrorDuringCompile() {
        return this.hasError;
    }

    /**
     * Filled by translateComplete and emptied at the start of each compileCfFormula call.
     */
    private Vector compileErrors = new Vector();

    public Vector getCompileError() {
        return this.compileErrors;
    }

    /**
     * True when the compile for the current key failed; it is reset before each key's compile.
     */
    private boolean compileFormulas = false;

    /**
     * Called back by the FormulaCompiler. Any warning at all counts as an error and marks the key
     * being compiled as failed.
     */
    public void translateComplete(Vector warnings) {
        if (warnings.size() > 0) {
            this.hasError = true;
            this.compileFormulas = true;
        }
        for (int w = 0; w < warnings.size(); w++) {
            FormulaSyntaxErrorException warning = (FormulaSyntaxErrorException) warnings.get(w);
            this.compileErrors.add(warning);
            JRLog.trace(6, "[ConditionalFormatting] Compile Error:" + warning.getErrorStr());
        }
    }

    /**
     * Returns true and marks the state dirty only when the object has a conditional format and the
     * changed control name is one of its conditional format keys.
     */
    public boolean notifyObjectPropertyChanged(JetObject o, String cfControlName) {
        if (o instanceof ConditionalFormatable) {
            ConditionalFormatable cfObject = (ConditionalFormatable) o;
            if (cfObject.hasConditionalFormat() && (cfObject.getIndecialMapForCF().containsKey(cfControlName))) {
                this.forceRecompile(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Passing false clears the dirty mark without compiling.
     */
    public void forceRecompile(boolean recompileNeeded) {
        this.recompileNeeded = recompileNeeded;
    }

    public synchronized void compileCfFormula() throws IOException {
        synchronized (lock) {
            // Errors are cleared before the early returns, so a call that compiles nothing leaves
            // hasErrorDuringCompile false.
            this.hasError = false;
            this.compileErrors.clear();

            if (recompileNeeded == false) {
                return;
            }

            if (formatsByKey.size() == 0){
                return;
            }

            // Every previously generated class is removed through the component logic, and the
            // children vector is then emptied, so the set is rebuilt from nothing.
            JetRptReportFormulaClassSet container = this.report.getConditionalFormatClassSet();
            clearChildren(container);

            container.getChildren().clear();

            boolean flag = true;
            int count = 0;
            Iterator iterator = formatsByKey.entrySet().iterator();
            Map.Entry entry = null;
            while (iterator.hasNext()) {
                Vector formulas = new Vector();
                entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                Vector aggFunc_condition = (Vector) entry.getValue();
                boolean hasNoValidUniverse = false;
                for (int i = 0; i < aggFunc_condition.size(); i++) {
                    JetRptConditionalFormatList conditionalFormatList = (JetRptConditionalFormatList) aggFunc_condition.get(i);
                    // The formatted object is the first referenced object of each list.
                    ConditionalFormatable aggFunction = (ConditionalFormatable) conditionalFormatList.getRefObjects().get(0);
                    // If any list's data set has no current universe, the key is skipped: no
                    // further lists are built, nothing is compiled, and flag stays false so the
                    // next call tries again.
                    if (aggFunction.getDataSet().getCurrentUniverse() == null) {
                        hasNoValidUniverse = true;
                        flag = false;
                        break;
                    }
                    Vector formula = buildFormulas(conditionalFormatList, aggFunction, new ConditionalFormattingFormulaContainer(aggFunction,
                            conditionalFormatList.getDataSet()));
                    formulas.addAll(formula);
                }
                count = count + 1;

                // Uses a fresh name on every compile: "C_" plus a random UUID with '-' replaced by
                // '_', so the name contains only letters, digits and underscores.
                String className = getClassName();

                this.compileFormulas = false;

                String destFileName = null;
                VarsTable varsTable = new VarsTable();
                varsTable.clear();
                if (hasNoValidUniverse == false) {
                    try {
                        // Returns the path of the compiled class file whose bytes are read below.
                        destFileName = this.formulaCompiler.compileFormulas(formulas, className, varsTable);
                    } catch (GenerateFormulasCodeException e) {
                        this.hasError = true;
                        this.compileFormulas = true;
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "[ConditionalFormatting] Compile Error ... get GenerateFormulasCodeException.", e);
                        }
                    }
                }
                // On success, the class bytes are stored, and the key's formula set is emptied and
                // refilled with one record per formula. Each record copies the formula's name,
                // expression, compiled info, SQL type and precision.
                if (this.compileFormulas == false && !hasNoValidUniverse) {
                    byte[] temp = readFileBytes(destFileName);
                    JetRptReportFormulaClass klass = new JetRptReportFormulaClass(className, (String) entry.getKey(), temp);

                    Vector algs = null;
                    JetRptReportUFormulaSet uFormulaSet = report.getUFormulaSet(key);
                    clearChildren(uFormulaSet);
                    for (int i = 0; i < formulas.size(); i++) {
                        JetRptFormula formula = (JetRptFormula) formulas.get(i);
                        JetRptUFormula ufml = new JetRptUFormula(formula.getName(), "", formula.getExpression(), key);
                        ufml.formulainfo.setByteArray(formula.formulainfo.toByteArray());
                        ufml.sqlType.set(formula.getColDesc().sqlType);
                        ufml.precision.set(formula.getColDesc().precision);
                        ObjectLogicFactory.getBasicComponentLogic().add(uFormulaSet, ufml);
                    }
                    ObjectLogicFactory.getBasicComponentLogic().add(container, klass);
                } else {
                    // On failure, or when the universe is missing, each object's stored formula
                    // names are cleared, so the next build generates new ones.
                    for (int i = 0; i < aggFunc_condition.size(); i++) {
                        JetRptConditionalFormatList conditionalFormatList = (JetRptConditionalFormatList) aggFunc_condition.get(i);
                        ConditionalFormatable aggFunction = (ConditionalFormatable) conditionalFormatList.getRefObjects().get(0);
                        clearChangeByFmtt(aggFunction);
                    }
                }
            }
            // recompileNeeded stays true if any key lacked a universe or any error occurred, so
            // the next call retries.
            if (count == formatsByKey.size() && flag && !this.hasError) {
                recompileNeeded = false;
            }
        }
    }

    /**
     * The loop always removes element 0 and relies on remove taking that child out of this same
     * vector to make progress.
     */
    private void clearChildren(JetRptContainer container) {
        Vector list = container.getChildren();
        while (list.size() > 0) {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) list.get(0));
        }
    }

    /**
     * The buffer is sized from the file length and filled with one read call.
     */
    private byte[] readFileBytes(String path) throws IOException {
        FileInputStream fis;
        byte[] temp = null;
        File jjf = new File(path);
        temp = new byte[(int) jjf.length()];
        fis = new FileInputStream(path);
        fis.read(temp);
        fis.close();
        return temp;
    }

    private String getClassName() {
        return "C_" + UUID.randomUUID().toString().replace('-', '_');
    }

    /**
     * Sets the formula name to null on every property in the object's conditional format map.
     */
    private void clearChangeByFmtt(ConditionalFormatable ro) {
        Iterator iterator = ro.getIndecialMapForCF().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            JetProperty prt = ro.getPropertyByCFControlName((String) entry.getKey());
            prt.setChangeByFmtt((String) null);
        }
    }

    /**
     * 为条件格式控制的每个属性生成一个算法
     * @return 每个属性对应一个算法
     */
    private Vector buildFormulas(JetRptConditionalFormatList fmtt, ConditionalFormatable ro, ConditionalFormattingFormulaContainer container) {
        Vector formulas = new Vector();
        // 要将此对象的所有相关属性进行赋值
        Iterator iterator = ro.getIndecialMapForCF().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            JetProperty prt = ro.getPropertyByCFControlName((String) entry.getKey());
            // Every property in the map must support being changed by a format; one that does not
            // throws and aborts the whole compile.
            if (prt.canChangeByFmtt() == false) {
                throw new UnsupportedOperationException("" + prt + " does not support change by conditional format");
            }
            JetRptFormula formula = null;
            String attName = null;
            boolean needUnregister = false;// 新生成的算法名需要设置到属性上
            // An existing formula name is reused, so a property keeps its name across recompiles.
            // A new name is written back only after its formula has been built.
            if (prt.isChagneByFmtt()) {
                attName = (String) prt.getChangeByFmtt();

            } else {
                attName = generateFormulaName();

                needUnregister = true;
            }
            String expression = buildExpression(fmtt, ro, prt);
            JRLog.trace(6, "[ConditionalFormatting] The expression of formula " + attName + " : " + expression);
            formula = new JetRptFormula(attName, expression, container);
            formulas.add(formula);
            if (needUnregister) {
                prt.setChangeByFmtt(attName);
            }
        }
        return formulas;
    }

    /**
     * 生成属性的条件格式算法表达式
     */
    private String buildExpression(JetRptConditionalFormatList jcf, ConditionalFormatable ro, JetProperty prt) {
        StringBuffer buf = new StringBuffer();
        Vector temps = jcf.getChildren();
        boolean isPageNumer = false;
        for (int j = 0; j < temps.size(); j++) {
            JetRptConditionalFormat fmt = (JetRptConditionalFormat) temps.get(j);
            if (j == 0) {
                buf.append("if (");
            } else {
                buf.append("\r\n" + "else if (");
            }
            String exp = fmt.getConditionExpression(ro);// 生成条件算法
            // A condition containing "][" after its first character makes the whole expression
            // start with "pagenumber;" on its own line.
            if (exp.indexOf("][") > 0) isPageNumer = true;
            buf.append(exp);
            buf.append(")\r\n");
            buf.append(" return ");
            JetProperty conditionalProperty = fmt.nameToProperty(prt.getName());
            String value = toFormulaValue(conditionalProperty);
            buf.append(value);
        }
        // The fallback is chosen in order: a business-layer on-the-fly formula referenced by its
        // mapping name, then another object referenced by name, then the property's own current
        // value.
        if (prt.isChangeByBL()) {
            buf.append("\r\nelse return ");
            String bl = "" + prt.getChangeByBL();
            JetRptReport rpt = ro.getRptReport();
            Scope scope = new Scope(rpt, ro.getDataSet());
            JetRptFlyFormula jrff = (JetRptFlyFormula) scope.getBLNodeByBLQualifyName(bl);
            buf.append("@\"" + jrff.getMappingName() + "\"");
        } else if (prt.isChangeByOther()) {
            buf.append("\r\nelse return ");
            buf.append("@\"" + prt.getChangeByObject().toString() + "\"");// 引用其他对象的值
        } else {
            buf.append("\r\nelse return ");
            String value = toFormulaValue(prt);
            buf.append(value);
        }
        String temp = buf.toString();
        if (isPageNumer) {
            temp = "pagenumber;\r\n" + temp;
        }
        return temp;
    }

    /**
     * The first matching type decides the form. Strings, string lists and colors become quoted
     * unit strings, enumerations their Integer value, and plain and unit numbers their int.
     * Doubles and all other types use the unit string unquoted.
     */
    private String toFormulaValue(JetProperty property) {
        if (property instanceof JetString || property instanceof JetStringList || property instanceof JetColor) {
            return "\"" + property.toUnitString() + "\"";
        }
        if (property instanceof JetEnumeration) {
            Integer value = (Integer) ((JetEnumeration) property).getValue();
            return value.toString();
        }
        if (property instanceof JetNumber) {
            return "" + ((JetNumber) property).getInt();
        }
        if (property instanceof JetUnitNumber) {
            return "" + ((JetUnitNumber) property).getInt();
        }
        if (property instanceof JetDoubleNumber) {
            return property.toUnitString();
        }
        return property.toUnitString();
    }

    /**
     * The "CF_" prefix keeps formula names apart from the "C_" class names; the UUID dashes become
     * underscores.
     */
    private String generateFormulaName() {
        return "CF_" + UUID.randomUUID().toString().replace('-', '_');
    }

}
