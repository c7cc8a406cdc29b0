package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;

/**
 * A formula of a catalog database: its expression text, and what the last parse of it found
 * (kept in the "formulainfo" property, so the catalog need not parse it again once read).
 * The database parses its formulas through {@link #createRptFormula()} and
 * {@link #HandleRptFormula()}.
 */
public class JetUFormula extends JetUResourceField implements JetUFormulaInterface, JetUCloneable {

	public JetString expression = new JetString(this, "Expression");

	public FormulaInfo formulainfo = new FormulaInfo(this, "formulainfo");

	public JetNumber sqlType = new JetNumber(this, "SQLType");

	public JetNumber precision = new JetNumber(this, "Precision");

	/** The run-time formula of the last parse, built by createRptFormula. */
	protected transient JetRptFormula rptFormula;

	public JetUFormula() {
		super();
	}

	public JetUFormula(String name, String desc, String expression) {
		super(name, desc);
		// A null expression is stored as "".
		this.expression.set(expression == null ? "" : expression);
	}

	public String getExpression() {
		String s = expression.get();
		return s == null ? "" : s;
	}

	/**
	 * Sets the expression text; the parse results of the old text no longer hold.
	 */
	public void setExpression(String expr) {
		expression.set(expr);
		// Once the run-time formula is dropped, the next getRptFormula builds one from the saved
		// info, which now says not parsed.
		formulainfo.parseOK = false;
		rptFormula = null;
	}

	public FormulaInfo getFormulaInfo() {
		return formulainfo;
	}

	/**
	 * A new run-time formula named and written as this one, held by the database that holds
	 * this formula, with the parse results known so far.
	 */
	public JetRptFormula createJetRptFormula() {
		JetRptFormula f = new JetRptFormula(getResourceName(), getExpression(), getDatabase());
		// A clone, so a parse of f writes into f's own info and not into this formula's property.
		f.setFormulaInfo((FormulaInfo) formulainfo.clone());
		return f;
	}

	/**
	 * The same as {@link #createJetRptFormula()}: a new run-time formula for one run.
	 */
	public JetRptFormula createNewJetRptFmlInstance() {
		return createJetRptFormula();
	}

	/**
	 * Builds the run-time formula that the database parses next; {@link #HandleRptFormula()}
	 * takes its results back once parsed.
	 */
	public JetRptFormula createRptFormula() {
		// No saved parse results go with it, so the parse starts fresh. It is kept so that
		// HandleRptFormula can read what the parse found.
		rptFormula = new JetRptFormula(getResourceName(), getExpression(), getDatabase());
		return rptFormula;
	}

	/**
	 * The run-time formula of the last parse, or one built from the saved parse results when
	 * the formula has not been parsed since it was read.
	 */
	public JetRptFormula getRptFormula() {
		if (rptFormula == null)
			rptFormula = createJetRptFormula();
		return rptFormula;
	}

	/**
	 * Takes what the parse of the run-time formula found into this formula's own property.
	 */
	public void HandleRptFormula() {
		// With no run-time formula or no results, the formula counts as not parsed.
		if (rptFormula == null || rptFormula.formulainfo == null) {
			formulainfo.parseOK = false;
			return;
		}
		// The results are copied through bytes only when the run-time formula holds a different
		// info object, so the property is never copied onto itself.
		if (rptFormula.formulainfo != formulainfo)
			formulainfo.setByteArray(rptFormula.formulainfo.toByteArray());
		formulainfo.parseOK = rptFormula.formulainfo.parseOK;
		// From here on the run-time formula shares this formula's info, so a second
		// HandleRptFormula skips the copy.
		rptFormula.setFormulaInfo(formulainfo);
		// Type and precision change only for a successful parse that found a type; otherwise the
		// previous values stay.
		if (formulainfo.parseOK && formulainfo.formulatype != null) {
			DbColDesc col = rptFormula.getColDesc();
			setSqlType(col.sqlType);
			setPrecision(col.precision);
		}
	}

	public boolean isParsedOK() {
		return formulainfo.parseOK;
	}

	public void setParsedOK(boolean parsedOK) {
		formulainfo.parseOK = parsedOK;
	}

	public Vector getRefDbFld() {
		return formulainfo.refDBfield;
	}

	public Vector getRefFormuFld() {
		return formulainfo.refFormula;
	}

	public Vector getRefParamFld() {
		return formulainfo.refParameter;
	}

	/**
	 * The database fields this formula refers to, directly or through the formulas it refers
	 * to, each named once.
	 */
	public Vector getRefAllDbFld() {
		Vector result = new Vector();
		collectDbFields(result, new Vector());
		return result;
	}

	/**
	 * visited stops formulas that refer to each other (A to B and B to A) from looping forever;
	 * each formula is walked once.
	 */
	private void collectDbFields(Vector result, Vector visited) {
		if (visited.contains(this))
			return;
		visited.addElement(this);
		Vector fields = getRefDbFld();
		for (int i = 0; i < fields.size(); i++) {
			// Fields are kept in first-seen order, each once.
			if (!result.contains(fields.elementAt(i)))
				result.addElement(fields.elementAt(i));
		}
		JetUDatabase db = getDatabase();
		// Without a database, referred formulas cannot be found, so only this formula's direct
		// fields are collected.
		if (db == null)
			return;
		Vector formulas = getRefFormuFld();
		for (int i = 0; i < formulas.size(); i++) {
			// Names that are not found, or that name something other than a formula, are skipped.
			JetUResourceEntity ent = db.getResourceByName((String) formulas.elementAt(i));
			if (ent instanceof JetUFormula)
				((JetUFormula) ent).collectDbFields(result, visited);
		}
	}

	public Vector getGroupByVector() {
		return formulainfo.GroupbyNames;
	}

	public boolean isGroupBy(String fldname) {
		// fldname is compared in upper case, so only upper-case entries can match; fldname must
		// not be null.
		return formulainfo.GroupbyNames.contains(fldname.toUpperCase());
	}

	/**
	 * A constant formula refers to no field and has a value known before any record is read.
	 */
	public boolean isConstant() {
		return formulainfo.formulatype != null && formulainfo.formulatype.getAttr() == 9;
	}

	/**
	 * Whether the formula's value can be summarized by a report: a global formula, or one that
	 * uses a summary already, cannot.
	 */
	public boolean canSummary() {
		// All three must hold; a formula that groups by a field cannot be summarized either.
		return !formulainfo.isGlobal && formulainfo.refAggregation.isEmpty()
				&& formulainfo.GroupbyNames.isEmpty();
	}

	/**
	 * The SQL type of the formula's value, as its last parse found it.
	 */
	public int getSqlType() {
		return sqlType.intValue();
	}

	public void setSqlType(int type) {
		sqlType.set(type);
	}

	public void setPrecision(int p) {
		precision.set(p);
	}

	/**
	 * The column this formula yields, typed by its last parse; null when it has not parsed.
	 */
	public DbColDesc getColDesc() {
		if (formulainfo.formulatype == null)
			return null;
		// getRptFormula may build a run-time formula from the saved info and keep it.
		return getRptFormula().getColDesc();
	}

	public JetUDBTreeNode copy() {
		JetUFormula f = new JetUFormula(getResourceName(), getDesc(), getExpression());
		// The copy carries the parse results without parsing again, and it keeps this formula's
		// name.
		f.formulainfo.setByteArray(formulainfo.toByteArray());
		return f;
	}

	public boolean isSimilarExceptName(JetUResourceEntity u) {
		// u must be a JetUFormula or the cast fails; expressions are compared with case.
		return super.isSimilarExceptName(u) && getExpression().equals(((JetUFormula) u).getExpression());
	}

	/** the display properties of a formula, each a text (S), number (N), flag (B) or color (C) */
	private static final String[][] DISPLAY_PROPERTIES = { { "FontFace", "S" }, { "FontSize", "N" },
			{ "Bold", "B" }, { "Italic", "B" }, { "StrikeOut", "B" }, { "Underline", "B" }, { "Format", "S" },
			{ "AutoFit", "B" }, { "WordWrap", "B" }, { "VerticalAlignment", "N" }, { "HorizontalAlignment", "N" },
			{ "Alignment", "N" }, { "padding-top", "N" }, { "padding-bottom", "N" }, { "padding-left", "N" },
			{ "padding-right", "N" }, { "Width", "N" }, { "Height", "N" }, { "TopLine", "N" }, { "BottomLine", "N" },
			{ "LeftLine", "N" }, { "RightLine", "N" }, { "BorderWidth", "N" }, { "BorderColor", "C" },
			{ "Foreground", "C" }, { "Background", "C" }, { "Shadow", "B" }, { "ShadowColor", "C" },
			{ "PatternStyle", "N" }, { "PatternColor", "C" }, { "DisplayWidth", "N" }, { "GUIField", "S" },
			{ "Length", "N" }, { "Scale", "N" }, { "Radix", "N" } };

	/**
	 * Gives the formula the display properties a report field of it takes (font, format,
	 * alignment, padding, size, borders and colors), those it does not have yet, unset.
	 */
	public void createProperties() {
		for (int i = 0; i < DISPLAY_PROPERTIES.length; i++) {
			String name = DISPLAY_PROPERTIES[i][0];
			// Existing properties are left as they are, so calling this again adds nothing.
			if (nameToProperty(name) != null)
				continue;
			char kind = DISPLAY_PROPERTIES[i][1].charAt(0);
			// The new property is not stored anywhere: passing this is what adds it to the
			// formula. Any kind other than S, B or C becomes a number.
			if (kind == 'S')
				new JetString(this, name);
			else if (kind == 'B')
				new JetBoolean(this, name);
			else if (kind == 'C')
				new JetColor(this, name);
			else
				new JetNumber(this, name);
		}
	}

	public String getInstancePrefix() {
		return "Formula";
	}
}
