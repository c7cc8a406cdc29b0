package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.export.excel.ExcelToolkit;

/*
 * editable grid layout manager
 */
public class EditableLayoutManager extends LayoutManager {

	private IntArrayList allPoints = new IntArrayList();

	@Override
	public void calculate() {
		// first we should notify grid manager all points are across zero
		// position
		IntHashtable freePoints = new IntHashtable();// point -> current point
		Hashtable pointGroups = new Hashtable();// Hashtable<Integer,IntArrayList>
		Hashtable points = new Hashtable();// Hashtable<Integer,IntArrayList>

		int ns = _spliteXY.size();
		_spliteXY.sort();
		for (int i = 0; i < ns; i++) {
			int point = _spliteXY.get(i);
			// current points
			allPoints.add(point);
			freePoints.put(point, point);
			addToGroup(points, point, point);
		}

		// find breaks, while need...
		IntArrayList breaks = new IntArrayList();
		for (int i = _maximalPriority; i >= 0; i--) {
			// Priorities are handled from _maximalPriority down to 0, so higher-priority
			// coordinates become breaks first and later passes merge around them.
			breaks = collectBreakpoints(freePoints, points, pointGroups, breaks, i, 1.);
		}

		// break points 0-breaks.size()-1, need add increments for breaks.size()-1
		// elements
		int alternationLimit = breaks.size() - 1;
		// don't allow negative array creation
		if (alternationLimit < 0) {
			alternationLimit = 0;
		}

		// Holds one gap per pair of adjacent breaks, so n breaks give n-1 entries; with no breaks
		// it is empty.
		_alternation = new int[alternationLimit];
		_template = new LongKeyHashtable();
		long keys[] = _pairHolder.getPairs();
		long key = 0;
		int k1 = 0, k2 = 0;
		long key1 = 0;
		int k11 = 0, k21 = 0;
		// this have keys zero increment and non zero increment
		Hashtable alternation = new Hashtable();

		// create template, fill 0 increments
		for (int iIter = 0, lIter = keys.length; iIter < lIter; iIter++) {
			key = keys[iIter];
			k1 = ExcelToolkit.getFactor1FromKey(key);
			// Maps each cell's start coordinate through freePoints to the break it now falls on,
			// then takes that break's index.
			k11 = breaks.indexOf(freePoints.get(k1));
			k2 = ExcelToolkit.getFactor2FromKey(key);

			// increment non zero
			key1 = ExcelToolkit.createKey(k11, (breaks.indexOf(freePoints.get(k1 + k2))
					- 1 - k11));
			// aggregate > 1 increments
			if (alternation.containsKey(new Long(key1))) {
				// sparse array, only not zero
				if (((Integer) alternation.get(new Long(key1))).intValue() < k2) {
					// flush
					alternation.remove(new Long(key1));
					// For a given (start break, span) pair only the largest requested size is
					// kept.
					alternation.put(new Long(key1), new Integer(k2));
				}
			} else {
				alternation.put(new Long(key1), new Integer(k2));
			}
		}

		// Spreads each requested size over the gaps it spans, then fills still-empty gaps from the
		// plain break distances.
		_alternation = fillAlternation(alternation, breaks, _alternation);

		// rebuild breaks
		IntArrayList newBreaks = new IntArrayList();
		breaks.sort();

		if (breaks.size() != 0) {
			newBreaks.add(breaks.get(0));
			Hashtable pending = new Hashtable();
			for (int i = 0, lIter = _alternation.length; i < lIter; i++) {
				// Rebuilds break positions cumulatively: breaks 0,10,25 with gaps 10,20 give
				// 0,10,30, and each old break is relinked to its new position.
				newBreaks.add(newBreaks.get(i) + _alternation[i]);
				Object group = pointGroups.remove(new Integer(breaks.get(i + 1)));
				if (group != null) {
					pending.put(new Integer(i + 1), group);
				}
			}
			for (int i = 1, lIter = newBreaks.size(); i < lIter; i++) {
				IntArrayList set = (IntArrayList) pending.get(new Integer(i));
				if (set != null) {
					relinkGroup(freePoints, pointGroups, set, newBreaks.get(i));
				}
			}

		}

		// now new breaks created
		breaks = newBreaks;

		// recreate alternation
		_alternation = null;// cleanup

		// recalc template increments
		IntArrayList increments = breaks;
		increments.sort();
		alternationLimit = increments.size() - 1;
		// don't allow negative array creation
		if (alternationLimit < 0) {
			alternationLimit = 0;
		}
		_alternation = new int[alternationLimit];
		keys = _pairHolder.getPairs();
		k1 = 0;
		k2 = 0;
		k11 = 0;
		key1 = 0;
		k21 = 0;
		// create template, fill 0 increments

		for (int iIter = 0, lIter = keys.length; iIter < lIter; iIter++) {
			key = keys[iIter];
			k1 = ExcelToolkit.getFactor1FromKey(key);
			k11 = increments.indexOf(freePoints.get(k1));
			k2 = ExcelToolkit.getFactor2FromKey(key);

			// increment non zero
			key1 = ExcelToolkit.createKey(k11, (increments.indexOf(freePoints.get(k1 + k2))
					- 1 - k11));
			// Maps the original pair key to a key of (start break index, span in breaks minus
			// one).
			_template.put(key, new Long(key1));
		}
		for (int i = 0, lIter = alternationLimit; i < lIter; i++) {
			// Final gap widths are the differences between consecutive rebuilt breaks.
			_alternation[i] = increments.get(i + 1)
					- increments.get(i);
		}
		points = null;
	}

	private IntArrayList collectBreakpoints(IntHashtable freePoints, Hashtable points,
			Hashtable pointGroups, IntArrayList breaks, int priority,
			double multiplier) {
		boolean needRepeat = false;
		for (int i = 0; i < _spliteXY.size(); i++) {
			// find by priority
			int coordinate = _spliteXY.get(i);
			if (_prioritys.get(coordinate) == priority) {
				breaks.add(coordinate);
				_prioritys.remove(coordinate);
				_spliteXY.removeElement(coordinate);
				// move coordinatesGroup, not change keys, only list of keys
				moveGroup(freePoints, pointGroups, points, coordinate);
				// Stepping back compensates for the element removed at i, so the next coordinate
				// is not skipped.
				i--;
				needRepeat = true;
			}
		}
		// sort by coordinate
		breaks.sort();
		// while need recalculate
		while (needRepeat || multiplier >= 1.) {
			needRepeat = false;

			// now collect
			// find key with minimal increment; del is the minimal gap and
			// the shift applied to the following points
			int key = 0, size = 0, kk = -1, del = Integer.MAX_VALUE;
			for (int it = 0; it < breaks.size() - 1; it++) {
				key = breaks.get(it);
				size = breaks.get(it + 1) - key;
				// Gaps already wide enough are never merged.
				if (size >= _minimalAlternation * multiplier) {
					continue;
				}
				if (size < del) {
					del = size;
					kk = key;
					needRepeat = true;
				}
			}
			// need stop
			if (!needRepeat) {
				break;
			}

			// need relink selected breaks
			key = kk;
			// next break after the selected one
			size = breaks.get((breaks.indexOf(kk)) + 1);

			// truly needRepeat and remove this point
			relink(freePoints, pointGroups, key, size);

			// now need increate all components between breaks.indexOf(Integer(key))
			// and breaks.size()
			// absolute increase components

			for (int j = breaks.indexOf(key) + 2, iIter = breaks.size() - 1; iIter >= j; iIter--) {
				int coordinate = breaks.get(iIter);
				breaks.set(iIter, coordinate + del);
				relink(freePoints, pointGroups, coordinate, coordinate + del);
			}
			// increment points, remove sub points
			for (int j = 0, lIter = _spliteXY.size() - 1; lIter >= j; lIter--) {
				int coordinate = _spliteXY.get(lIter);
				// Points inside the merged gap collapse onto the next break; points beyond it
				// shift by del together with their priority.
				if (coordinate > key && coordinate <= size) {
					_spliteXY.remove(lIter);
					// create link to last point
					relink(freePoints, points, coordinate, size);
					// move
					moveGroup(freePoints, pointGroups, points, size);
					_prioritys.remove(coordinate);
				}
				if (coordinate > size) {
					_spliteXY.set(lIter, coordinate + del);
					relink(freePoints, points, coordinate, coordinate + del);
					moveKey(_prioritys, coordinate, coordinate + del);
				}
			}
			// release
			breaks.removeElement(kk);
		}

		return breaks;
	}

	/**
	 * Every point in the group at key is redirected to value, and the group is merged into any
	 * existing group at value.
	 */
	private void relink(IntHashtable freePointers, Hashtable points, int key, int value) {
		Integer k = new Integer(key);
		IntArrayList set = (IntArrayList) points.get(k);
		if (set != null) {
			points.remove(k);
			relinkGroup(freePointers, points, set, value);
		}
	}

	/**
	 * Every point in set is redirected to value, and set is merged into any existing group at
	 * value.
	 */
	private void relinkGroup(IntHashtable freePointers, Hashtable points, IntArrayList set, int value) {
		for (int i = set.size() - 1, l = value; i >= 0; i--) {
			int keyOf = set.get(i);
			if (freePointers.containsKey(keyOf)) {
				freePointers.put(keyOf, l);
			}
		}
		putGroup(points, new Integer(value), set);
	}

	/**
	 * Moves the group at key from pointsTgt into pointsSrc, merging it if pointsSrc already has
	 * one; nothing happens when pointsTgt lacks key.
	 */
	private void moveGroup(IntHashtable freePointers, Hashtable pointsSrc,
			Hashtable pointsTgt, int key) {

		Integer k = new Integer(key);
		if (pointsTgt.containsKey(k)) {
			IntArrayList set = (IntArrayList) pointsTgt.get(k);
			pointsTgt.remove(k);
			putGroup(pointsSrc, k, set);
		}
	}

	private void moveKey(IntHashtable freePoints, int src, int rect) {
		if (freePoints.containsKey(src)) {
			int value = freePoints.get(src);
			freePoints.remove(src);
			freePoints.put(rect, value);
		}
	}

	private int[] fillAlternation(Hashtable alternation, IntArrayList breaks, int[] array) {
		int recursionIndex = 0, k1 = 0, k2 = 0, value = 0;
		while (_minimalAlternation > 0 && !alternation.isEmpty()) {
			for (Enumeration iIter = alternation.keys(); iIter.hasMoreElements();) {
				long keyEntry = ((Long) iIter.nextElement()).longValue();
				k2 = ExcelToolkit.getFactor2FromKey(keyEntry);
				// Entries are handled in order of increasing span, so narrower cells fix their
				// gaps before wider cells share out what remains.
				if (Math.abs(k2) != recursionIndex) {
					continue;
				}

				value = ((Integer) alternation.get(new Long(keyEntry))).intValue();
				k1 = ExcelToolkit.getFactor1FromKey(keyEntry);
				int subValue = value;
				int subSize = k2;
				for (int i = 0; i <= k2; i++) {
					int v = array[k1 + i];
					if (v != 0) {
						subSize--;
						subValue -= v;
					}
				}
				// Whatever size is left after already-set gaps is split evenly over the gaps still
				// zero; 30 over two empty gaps gives 15 each.
				if (subValue > 0 && subSize >= 0) {
					subValue /= subSize+1;
					for (int i = 0; i <= k2; i++) {
						int v = array[k1 + i];
						if (v == 0) {
							array[k1 + i] = subValue;
						}
					}
				}
				// empty now
				alternation.remove(new Long(keyEntry));
			}

			recursionIndex++;
		}
		// correct breaks
		for (int i = 0, lIter = array.length; i < lIter; i++) {
			// Gaps no cell asked for keep their original break distance.
			if (array[i] == 0) {
				array[i] = breaks.get(i + 1) - breaks.get(i);
			}
		}
		return array;
	}

	/**
         *@param holder target Hashtable, key-Integer, value-IntArrayList.
         *@param key key int.
         *@param value value int.
         */
	private void addToGroup(Hashtable holder, int key, int value) {
		// create sets of index->index
		Integer k = new Integer(key);
		if (holder.containsKey(k)) {
			IntArrayList set = (IntArrayList) holder.get(k);
			set.add(value);
			holder.put(k, set);
		} else {
			IntArrayList set = new IntArrayList();
			set.add(value);
			holder.put(k, set);
		}
	}

	/**
         *@param holder target Hashtable, key-Integer, value-IntArrayList.
         *@param key key Integer.
         *@param set value IntArrayList.
         */
	private void putGroup(Hashtable holder, Integer key, IntArrayList set) {
		if (holder.containsKey(key)) {
			IntArrayList v = (IntArrayList) holder.get(key);
			v.addAll(set);
			holder.put(key, v);
		} else {
			holder.put(key, set);
		}
	}
}
