package jet.formula;

/**
 * A global variable: a symbol that also knows the formula that declares it (null for the system
 * variables).
 */
public class GSymbolInfo extends SymbolInfo {

	private String declareFormula;

	public GSymbolInfo(String declareFormula, String sym, String expr, int type, int ghost, int attr, int host,
			boolean isSum, int precise, int scale) {
		super(sym, expr, type, ghost, attr, host, isSum, precise, scale);
		this.declareFormula = declareFormula;
	}

	public String getDeclareFormula() {
		return declareFormula;
	}

	@Override
	public Object clone() {
		// Scope and the initiated flag are not constructor arguments, so they are set after
		// construction for the copy to match the source.
		GSymbolInfo s = new GSymbolInfo(declareFormula, name, expr, type, ghost, attr, host, isSum, precise, scale);
		s.setScope(getScope());
		s.setIsInitiated(isInitiated());
		return s;
	}
}
