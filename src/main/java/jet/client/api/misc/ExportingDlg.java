package jet.client.api.misc;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import jet.JCliResource;
import jet.client.api.JRResponseException;

/**
 * The progress dialog of an export on the server: it downloads the exported files one by one
 * and lets the user cancel between files.
 */
public class ExportingDlg extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	/** Set when the export is cancelled, by the user or because it failed. */
	public boolean cancelId = false;

	private final JLabel fileLabel = new JLabel(" ");
	private final JProgressBar progress = new JProgressBar();

	public ExportingDlg(Frame owner, String title) {
		// The dialog is not modal, so showing it does not block the caller that goes on to run
		// download.
		super(owner, title, false);
		JButton cancel = new JButton(JCliResource.getDlgText("Public", "cancel"));
		cancel.addActionListener(this);
		getContentPane().add(fileLabel, BorderLayout.NORTH);
		getContentPane().add(progress, BorderLayout.CENTER);
		getContentPane().add(cancel, BorderLayout.SOUTH);
		setSize(360, 120);
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		// The flag is only set here; the download loop checks it before starting each file.
		cancelId = true;
	}

	/**
	 * Downloads each exported file of the list (target file, get URL, remove URL) until the list
	 * ends or the export is cancelled.
	 */
	public void download(Vector exportList) throws java.io.IOException, JRResponseException {
		if (exportList == null) {
			return;
		}
		// The maximum is the size of the list, so the bar is full after the last entry.
		progress.setMaximum(exportList.size());
		// Cancelling takes effect between files, and the file being downloaded is finished first.
		for (int i = 0; i < exportList.size() && !cancelId; i++) {
			// Entries that are not String[] are skipped, but they still move the bar on.
			if (exportList.elementAt(i) instanceof String[]) {
				String[] urlInfo = (String[]) exportList.elementAt(i);
				fileLabel.setText(String.valueOf(urlInfo[0]));
				// Only the target file and the get URL are used here; the remove URL at index 2 is
				// not read.
				JReportClientRunner.download(urlInfo[0], urlInfo[1]);
			}
			progress.setValue(i + 1);
		}
	}
}
