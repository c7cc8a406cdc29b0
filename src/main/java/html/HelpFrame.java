package html;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window that shows the pages of the help, for when no browser can be started. Links in a
 * page open their page in the same window.
 */
public class HelpFrame extends JFrame {
	private final JEditorPane pane = new JEditorPane();
	private URL home;

	public HelpFrame() {
		super("Help");
		pane.setEditable(false);
		pane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only a click (ACTIVATED) follows a link; moving over it does nothing.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						setLocation(e.getURL());
					} catch (IOException ex) {
						// A page that cannot be loaded shows its error message in place of the
						// page.
						pane.setText(ex.getMessage());
					}
				}
			}
		});
		getContentPane().add(new JScrollPane(pane));
		setSize(640, 480);
	}

	/**
	 * Shows the page.
	 */
	public void setLocation(URL url) throws IOException {
		pane.setPage(url);
		setVisible(true);
	}

	/**
	 * Sets the page that the window shows first.
	 */
	public void setHome(URL url) throws IOException {
		home = url;
		// The home page is shown only while no page is shown, so it never replaces the page in
		// view.
		if (pane.getPage() == null) {
			setLocation(url);
		}
	}
}
