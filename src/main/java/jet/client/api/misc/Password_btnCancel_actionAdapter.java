package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hands the Cancel button's action to the Password dialog.
 */
class Password_btnCancel_actionAdapter implements ActionListener {
	/**
	 * Holds the dialog it serves, fixed at construction.
	 */
	private final Password adaptee;

	Password_btnCancel_actionAdapter(Password adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		// Passes the event on unchanged to the dialog's cancel handler.
		adaptee.onCancel(e);
	}
}
