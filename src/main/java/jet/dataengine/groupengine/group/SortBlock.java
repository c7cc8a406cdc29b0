package jet.dataengine.groupengine.group;

/**
 * A leaf block of the sort index: its first count keys, kept in order, under an IndexNode.
 */
class SortBlock {
	/**
	 * Only keys[0] to keys[count - 1] hold keys; the rest is spare room.
	 */
	Key[] keys;
	int count;
	IndexNode parent;
}
