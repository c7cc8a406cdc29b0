package jet.export.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import jet.JViewResource;

/**
 * Asks, before a job of the old printing API, which pages to print and at what resolution. It is
 * modal: when the constructor returns the user has chosen, and isOKClick tells whether to print.
 */
class PrintSwingSettingDialog extends JDialog implements ActionListener {
	/** The resolutions offered, in dots per inch; the first is the printer's own. */
	static final int[] RESOLUTIONS = {72, 96, 150, 300};

	private JRadioButton allButton = new JRadioButton("All pages", true);
	private JRadioButton rangeButton = new JRadioButton("Pages");
	private JSpinner fromSpinner;
	private JSpinner toSpinner;
	private JComboBox resolutionBox = new JComboBox();
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton(JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
	private boolean okClick = false;

	/**
	 * @param resolution the resolution chosen first, when it is one of RESOLUTIONS
	 * @param totalPages the pages of the report, or JReportSwingPrintViewer_JDK11.UNKNOWN_NUMBER_OF_PAGES
	 */
	PrintSwingSettingDialog(JFrame parent, int resolution, int totalPages) {
		super(parent, JViewResource.getMessage("TV_PRINT_TITLE"), true);
		// With an unknown or zero page count, 9999 is the highest page offered.
		int last = totalPages > 0 ? totalPages : 9999;
		// From starts at 1 and to at the last page, so the range picked first covers every page.
		fromSpinner = new JSpinner(new SpinnerNumberModel(1, 1, last, 1));
		toSpinner = new JSpinner(new SpinnerNumberModel(last, 1, last, 1));
		for (int i = 0; i < RESOLUTIONS.length; i++) {
			resolutionBox.addItem(new Integer(RESOLUTIONS[i]));
			// A resolution not in the list selects nothing here, so the combo box keeps its first
			// item, 72.
			if (RESOLUTIONS[i] == resolution)
				resolutionBox.setSelectedIndex(i);
		}
		ButtonGroup group = new ButtonGroup();
		group.add(allButton);
		group.add(rangeButton);

		// No layout manager; every control is placed by the bounds below.
		getContentPane().setLayout(null);
		allButton.setBounds(15, 10, 200, 22);
		rangeButton.setBounds(15, 35, 70, 22);
		fromSpinner.setBounds(90, 35, 60, 22);
		toSpinner.setBounds(160, 35, 60, 22);
		JLabel resolutionLabel = new JLabel("DPI");
		resolutionLabel.setBounds(20, 65, 60, 22);
		resolutionBox.setBounds(90, 65, 130, 22);
		okButton.setBounds(40, 100, 80, 23);
		cancelButton.setBounds(130, 100, 90, 23);
		getContentPane().add(allButton);
		getContentPane().add(rangeButton);
		getContentPane().add(fromSpinner);
		getContentPane().add(toSpinner);
		getContentPane().add(resolutionLabel);
		getContentPane().add(resolutionBox);
		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		setBounds(80, 80, 250, 170);
		// The dialog is modal, so this call blocks until actionPerformed disposes it.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Only the OK button sets it; closing the window any other way leaves it false.
		okClick = e.getSource() == okButton;
		dispose();
	}

	boolean isOKClick() {
		return okClick;
	}

	boolean isPrintAll() {
		return allButton.isSelected();
	}

	int getFromPage() {
		// The number model holds Integers; reading a Number keeps this independent of the exact
		// type.
		return ((Number) fromSpinner.getValue()).intValue();
	}

	int getToPage() {
		return ((Number) toSpinner.getValue()).intValue();
	}

	int getDPI() {
		// Every item added is an Integer, so the cast holds.
		return ((Integer) resolutionBox.getSelectedItem()).intValue();
	}
}
