/*
 * Holds one parser setting, whether global formulas are supported, which defaults to true.
 */
package jet.formula;

public class ParserOption {
	private boolean supportGlobal;
	public ParserOption() {
		supportGlobal = true;
	}
	
	public void setSupportGlobal(boolean value) {
		this.supportGlobal = value;
	}
	
	public boolean isSupportGlobal() {
		return this.supportGlobal;
	}
}
