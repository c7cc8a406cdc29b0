package jet.datastream;

import java.io.DataInput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The table of contents of a result: the tree of its nodes (groups, with the page and anchor of
 * each), read from the header of a result file, and the template it was made from.
 */
public class DSTOC extends JRObjectResult {
	private TOCNode root;

	/** The root node of the tree, or null when the result has no table of contents. */
	public TOCNode getTOCNode() {
		return root;
	}

	/** Sets the node tree, for a result whose table of contents is built, not read. */
	public void setTOCNode(TOCNode root) {
		this.root = root;
	}

	/** Reads the node tree. */
	public void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		TOCNodeBuilder builder = new TOCNodeBuilder();
		TOCNode node = builder.input(in);
		// A failed build leaves the root null, the same as a result without a table of contents.
		root = builder.isSuccess() ? node : null;
	}

	/** Reads the template, written as a template of the result file is: type, linkable, properties. */
	public void readTemplate(DataInput in) throws IOException {
		int type = in.readInt();
		// Only 1 means linkable; any other value reads as false.
		boolean linkable = in.readInt() == 1;
		DSTemplate t = DSTemplate.makeTemplate(type, linkable);
		// Read without a data stream, so there is no template lookup while the properties are
		// read.
		t.readProperties(in, null);
		template = t;
	}

	public Object clone() {
		DSTOC toc = (DSTOC) dup(new DSTOC());
		// The clone shares the node tree with this one.
		toc.root = root;
		return toc;
	}
}
