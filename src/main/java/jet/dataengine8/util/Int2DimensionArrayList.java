/*
 * Keeps values in blocks of 1024 ints, addressed by position / 1024 and position % 1024. Only the
 * small array of block references grows, by doubling. A block is allocated when it is first
 * written. clear keeps the blocks for reuse, while close drops them all.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

/**
 * A growable list of int values kept in blocks of equal size, so that growing it never copies
 * the values already added.
 */
public class Int2DimensionArrayList implements IntList {

	private static final int BLOCK_SIZE = 1024;

	private int[][] blocks = new int[4][];

	private int size = 0;

	public Int2DimensionArrayList() {
	}

	public void add(int value) {
		int block = size / BLOCK_SIZE;
		// Only the outer array of references is copied. For example, when size is 4096 the next
		// value goes to block 4, which grows the outer array from 4 slots to 8.
		if (block == blocks.length) {
			int[][] grown = new int[blocks.length * 2][];
			System.arraycopy(blocks, 0, grown, 0, blocks.length);
			blocks = grown;
		}
		if (blocks[block] == null) {
			blocks[block] = new int[BLOCK_SIZE];
		}
		blocks[block][size % BLOCK_SIZE] = value;
		size++;
	}

	public void addAll(IntList values) {
		for (int i = 0; i < values.size(); i++) {
			add(values.get(i));
		}
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return blocks[index / BLOCK_SIZE][index % BLOCK_SIZE];
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (blocks[i / BLOCK_SIZE][i % BLOCK_SIZE] == value) {
				return i;
			}
		}
		return -1;
	}

	public void clear() {
		// The blocks stay allocated, so later adds overwrite them without allocating again.
		size = 0;
	}

	public int[] getIntArray() {
		int[] values = new int[size];
		// Copies each full block and then the partial last one. For example, a size of 1500 copies
		// 1024 values from block 0 and 476 from block 1.
		for (int b = 0; b * BLOCK_SIZE < size; b++) {
			System.arraycopy(blocks[b], 0, values, b * BLOCK_SIZE, Math.min(BLOCK_SIZE, size - b * BLOCK_SIZE));
		}
		return values;
	}

	public void close() {
		blocks = new int[4][];
		size = 0;
	}
}
