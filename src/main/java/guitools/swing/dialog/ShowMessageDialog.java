package guitools.swing.dialog;

import java.awt.Container;

import javax.swing.JOptionPane;

/**
 * Shows a message to the user in a modal dialog over the given parent.
 */
public class ShowMessageDialog {
	public static void showMessageDialog(Container parent, String message) {
		showMessageDialog(parent, message, "Message");
	}

	public static void showMessageDialog(Container parent, String message, String title) {
		// Blocks the calling thread until the user closes the dialog; the icon is the information
		// one.
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
