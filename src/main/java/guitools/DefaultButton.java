package guitools;

import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A push button with a text label whose place in the button is given as one of nine alignments:
 * 0 left top, 1 centre top, 2 right top, 3 left centre, 4 centre, 5 right centre, 6 left bottom,
 * 7 centre bottom, 8 right bottom. The label takes the whole button, which may be small.
 */
public class DefaultButton extends JButton {
	private static final long serialVersionUID = 1L;

	private static final int[] HORIZONTAL = {SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT};
	private static final int[] VERTICAL = {SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM};

	public DefaultButton(String label) {
		super(label);
		// Zero margins let the label use the whole button, so small buttons still show their text.
		setMargin(new Insets(0, 0, 0, 0));
	}

	/**
	 * @param alignment 0 to 8, as the class describes
	 */
	public void setLabelAlignment(int alignment) {
		// alignment % 3 picks the column and / 3 the row: 5 gives column 2, row 1, right centre.
		// Values outside 0 to 8 throw ArrayIndexOutOfBoundsException.
		setHorizontalAlignment(HORIZONTAL[alignment % 3]);
		setVerticalAlignment(VERTICAL[alignment / 3]);
	}
}
