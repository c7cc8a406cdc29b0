package guitools.swing.dialog;

import java.awt.Container;
import java.awt.FlowLayout;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JPanel;

import com.mirevo.util.JRLog;

import guistreamutil.JGUIReader;

/**
 * A panel whose components are read from a dialog file, in the form that JGUIReader reads: one
 * component a line, <code>name=class</code>.
 */
public class ParseSimpleContainer extends JPanel {
	/**
	 * Builds the panel from the dialog file and adds it to the parent.
	 */
	public ParseSimpleContainer(Container parent, URL dialog) {
		this(dialog);
		parent.add(this);
	}

	/**
	 * Builds the panel from the dialog file.
	 */
	public ParseSimpleContainer(URL dialog) {
		super(new FlowLayout(FlowLayout.LEFT));
		try {
			InputStream in = dialog.openStream();
			try {
				// The name is the last path segment: for /dlg/find.dlg it is find.dlg; a path
				// without a slash is taken whole.
				String name = dialog.getPath().substring(dialog.getPath().lastIndexOf('/') + 1);
				JGUIReader.Reader(in, new ByteArrayInputStream(new byte[0]), name, this);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A dialog that cannot be read leaves the panel empty; nothing is thrown to the
			// caller.
			if (JRLog.isError(2)) {
				JRLog.error(2, "Cannot read dialog " + dialog, e);
			}
		}
	}
}
