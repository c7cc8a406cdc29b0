package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import jet.util.VersionControlable;

import util.RandomAccessStream;

/**
 * builds a TOCNode tree from a DataInput
 */
public class TOCNodeBuilder {
	boolean success;
	protected Stack stack = new Stack();

	/**
	 * is building node success or not
	 * @return boolean
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * read node tree from the DataInput
	 * @param dataInput where to read data from
	 * @return TOCNode root of node tree
	 * @throws IOException
	 */
	public TOCNode input(DataInput dataInput) throws IOException {
		// Each record header is three ints: type, child count and body size.
		int HEADSIZE = 3 * 4;
		int type;
		int depth;
		int bodySize;
		boolean completed = false;
		RandomAccessStream s = new RandomAccessStream(255);
		TOCNode root = null;

		// init object members
		stack.clear();
		success = true;

		int version = ((VersionControlable) dataInput).getVersion();
		
		// Stops once the root is complete, even if the input holds more data.
		while (!completed
				&& (s.read(HEADSIZE, dataInput) == HEADSIZE)) {
			type = s.readInt();
			depth = s.readInt();
			bodySize = s.readInt();

			// read node object's properties
			s.seek(0);
			if (s.read(bodySize, dataInput) != bodySize) {
				success = false;
				break;
			}

			// create node object by code and inlet properties
			if (version < 131102 && version != 0) {
				createObject(type, depth, s);
			} else {
				createObject(type, depth, s, version);
			}
			// prepare for next turn read
			s.seek(0);

			if (!stack.empty()) {
				TOCNodeInfo top = (TOCNodeInfo) stack.peek();
				// A node with no children still to adopt is complete: it is popped and handed to
				// its parent. The last node popped from an empty stack is the root.
				while (top.depth <= 0) {
					TOCNodeInfo temp = top;
					stack.pop();
					if (stack.empty()) {
						root = temp.node;
						break;
					}
					top = (TOCNodeInfo) stack.peek();
					top.adopt(temp);
				}
			}
			if (stack.empty()) {
				completed = true;
			}
		}

		// Fails when the input ends before the root is complete.
		if (success && (root == null || !stack.empty())) {
			success = false;
		}
		return root;
	}
	
	/**
	 * create node object by code and inlet properties
	 * @param type int node's type
	 * @param depth int node's level in node tree
	 * @param rafs RandomAccessStream where node's properties in
	 * @param version version of the data being read
	 * @return boolean true if the caller create the node object indeed;
	 *         otherwise return false
	 * @throws IOException
	 */	
	protected boolean createObject(int type, int depth, RandomAccessStream rafs, int version)
			throws IOException {
		if (type == 43) {
			TOCNode node = new TOCNode();
			
			// Before 262176 the record also holds the image and anchor strings.
			if (version < 262176 && version != 0) {
				node.setImg(rafs.readString());
				node.setValue(rafs.readString());
				node.setAnchor(rafs.readString());
				node.setName(rafs.readString());
				node.setPage(rafs.readInt());
			} else {
				node.setValue(rafs.readString());
				node.setName(rafs.readString());
				node.setPage(rafs.readInt());
			}
			
			if (version >= 131102 || version == 0) {
				node.setNodeDisplayValue(rafs.readString());
				node.setX(rafs.readInt());
				node.setY(rafs.readInt());
				node.setObjType(rafs.readInt());
			}

			stack.push(new TOCNodeInfo(node, depth));
			return true;
		}
		return false;
	}

	protected boolean createObject(int type, int depth, RandomAccessStream rafs)
			throws IOException {
		if (type == 43) {
			TOCNode node = new TOCNode();
			node.setImg(rafs.readString());
			node.setValue(rafs.readString());
			node.setAnchor(rafs.readString());
			node.setName(rafs.readString());
			node.setPage(rafs.readInt());

			stack.push(new TOCNodeInfo(node, depth));
			return true;
		}
		return false;
	}
}
