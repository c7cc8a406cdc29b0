package jet.cs.ui;

import javax.swing.JButton;

/**
 * The push button of the client's dialogs.
 */
public class JRButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a button with no text or icon, as JButton() does.
	 */
	public JRButton() {
		super();
	}
}
