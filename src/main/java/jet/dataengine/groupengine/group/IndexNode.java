/*
 * Forms the inner levels of a binary search index whose leaves are SortBlocks. Each node holds up
 * to two children, either further IndexNodes or SortBlocks, and caches the last key of each child
 * as leftKey and rightKey. find descends by comparing against leftKey. The setters and update
 * methods keep the cached keys current, and they pass a change upward only when it touches a right
 * child, because a parent reads a child node's rightKey as that child's key. next links nodes into
 * a chain whose end last returns.
 */
package jet.dataengine.groupengine.group;

class IndexNode {
	boolean[] flags;
	Object leftChild;
	Object rightChild;
	IndexNode parent;
	IndexNode next;
	IndexNode prev;
	Key leftKey;
	Key rightKey;

	IndexNode(boolean[] flags) {
		this.flags = flags;
	}

	SortBlock find(Key key) {
		// With no rightKey only the left child is live; otherwise any key that compares greater
		// than leftKey goes right.
		if (rightKey != null && key.compare(leftKey, flags) > 0)
			if (rightChild instanceof IndexNode)
				return ((IndexNode) rightChild).find(key);
			else
				return (SortBlock) rightChild;

		else if (leftChild instanceof IndexNode)
			return ((IndexNode) leftChild).find(key);
		else
			return (SortBlock) leftChild;
	}

	SortBlock setLeftBlock(SortBlock block) {
		SortBlock old = (SortBlock) leftChild;
		leftChild = block;
		block.parent = this;
		// block must hold at least one key; with count 0 the index is -1 and the array access
		// throws.
		leftKey = block.keys[block.count - 1];
		return old;
	}

	SortBlock setRightBlock(SortBlock block) {
		SortBlock old = (SortBlock) rightChild;
		rightChild = block;
		block.parent = this;
		rightKey = block.keys[block.count - 1];
		if (parent != null)
			parent.update(this);

		return old;
	}

	void setLeftNode(IndexNode node) {
		leftChild = node;
		node.parent = this;
		leftKey = node.rightKey;
	}

	void setRightNode(IndexNode node) {
		rightChild = node;
		node.parent = this;
		rightKey = node.rightKey;
		if (parent != null)
			parent.update(this);

	}

	boolean isLeft(Object node) {
		return leftChild == node;
	} 
	boolean isRight(Object node)    {
		return rightChild == node;
	}
	IndexNode last()
	{
		IndexNode p;
		for(p=this;p.next !=null;p=p.next);
		return p;
	}
	void update(SortBlock block) {
		if (block == leftChild)
			leftKey = block.keys[block.count - 1];
		else if (block == rightChild) {
			rightKey = block.keys[block.count - 1];
			if (parent != null)
				parent.update(this);

		}
	}

	void update(IndexNode node) {
		if (node == leftChild)
			leftKey = node.rightKey;
		else if (node == rightChild) {
			rightKey = node.rightKey;
			if (parent != null)
				parent.update(this);

		}
	}
}
