package jet.jetc;

import jet.controls.JetReference;

/**
 * A reference property whose target was not parsed yet; it is bound by instance name once the
 * whole template is read. row and col give the place of the property for the error message.
 */
class SetReferenceStatement {
	JetReference ref;
	/**
	 * This is the instance name of the target, looked up only after the whole template is parsed.
	 */
	String value;
	int row;
	int col;

	SetReferenceStatement(JetReference ref, String value, int row, int col) {
		this.ref = ref;
		this.value = value;
		this.row = row;
		this.col = col;
	}
}
