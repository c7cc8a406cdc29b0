package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.SqlSupportInfo;

/**
 * What the source of a catalog connection supports in the SQL written for it: how names are
 * quoted and qualified, which characters they may hold, and its own keywords. It is kept as a
 * child of the connection, so the catalog file holds it.
 */
public abstract class JetUSupportInfo extends JetObject implements SqlSupportInfo {

	/**
	 * Defaults: "." between qualifier parts, a double quote around names, no extra name characters
	 * or keywords, and no catalogs or schemas in procedure calls.
	 */
	public JetString qualifierSeparator = new JetString(this, "QualifierSeparator", ".");
	public JetString extraNameChar = new JetString(this, "ExtraNameChar", "");
	public JetString extraKeywords = new JetString(this, "ExtraKeywords", "");
	public JetString quoteChar = new JetString(this, "QuoteChar", "\"");
	public JetBoolean catalogsInProcedureCalls = new JetBoolean(this, "CatalogsInProcedureCalls", false);
	public JetBoolean schemasInProcedureCalls = new JetBoolean(this, "SchemasInProcedureCalls", false);

	public String getQualifierSeparator() {
		return qualifierSeparator.get();
	}

	public String getExtraNameChar() {
		return extraNameChar.get();
	}

	public void setExtraNameChar(String chars) {
		extraNameChar.set(chars);
	}

	public String getExtraKeywords() {
		return extraKeywords.get();
	}

	public String getQuoteChar() {
		return quoteChar.get();
	}

	public void setQuoteChar(String quote) {
		quoteChar.set(quote);
	}

	public boolean supportsCatalogsInProcedureCalls() {
		return catalogsInProcedureCalls.get();
	}

	public boolean supportsSchemasInProcedureCalls() {
		return schemasInProcedureCalls.get();
	}

	/**
	 * A support info of the same kind with the same values, for a copy of the connection.
	 */
	public JetUSupportInfo createNew() {
		JetUSupportInfo copy;
		try {
			// Each subclass needs a no-argument constructor that can be reached from here. Without
			// one, the copy fails with an unchecked IllegalStateException.
			copy = (JetUSupportInfo) getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass().getName() + " cannot be created", e);
		}
		// The properties are copied after construction, so they replace the new object's defaults.
		JetObject.copyProperties(copy, this);
		return copy;
	}
}
