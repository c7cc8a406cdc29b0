/*
 * Keeps int values in one array whose first size slots are in use; add doubles the array when it
 * is full and addAll grows it to at least the needed length, while clear keeps the storage and
 * close drops it.
 */
package com.mirevo.dataservice.util;

import java.util.Arrays;

/**
 * An IntList kept in one int array that doubles when full.
 */
public class OneDimensionIntArrayList implements IntList {

	private int[] data;

	private int size;

	public OneDimensionIntArrayList() {
		this(16);
	}

	public OneDimensionIntArrayList(int capacity) {
		// A capacity below 1 becomes 1, so doubling in add always grows the array.
		data = new int[Math.max(capacity, 1)];
	}

	public void add(int value) {
		if (size == data.length) {
			data = Arrays.copyOf(data, data.length * 2);
		}
		data[size++] = value;
	}

	public void addAll(IntList values) {
		int n = values.size();
		if (size + n > data.length) {
			// Grows to the larger of double or exact need: 16 slots holding 10 values plus 20 more
			// grow to 32, plus 30 more grow to 40.
			data = Arrays.copyOf(data, Math.max(size + n, data.length * 2));
		}
		for (int i = 0; i < n; i++) {
			data[size++] = values.get(i);
		}
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		return data[index];
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public void clear() {
		size = 0;
	}

	public int[] getIntArray() {
		return Arrays.copyOf(data, size);
	}

	public void close() {
		data = new int[1];
		size = 0;
	}
}
