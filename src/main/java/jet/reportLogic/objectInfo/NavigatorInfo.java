/*
 * Keeps a navigation history of filter-control values as parallel per-level lists: the control's
 * instance name, the values it was set to, the values it had before, and a map of other controls'
 * earlier values changed alongside it. currentValues holds what each control shows now;
 * currentIndex marks the active level and moves with forward, backward or setCurrentIndex, which
 * copy level or saved values back into currentValues. Setting a value drops the levels after
 * currentIndex and pushes a new one, evicting the oldest once the index reaches stackSize.
 * currentValues starts null, so setCurrentValues or initialize must run before setValue or
 * getValue.
 */
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.report.JetRptFilterControl;

/**
 * 
 * 向导信息,用来维护filter的控件值
 * 
 */
public abstract class NavigatorInfo {
	private LinkedList instNames = new LinkedList();
	private LinkedList levelValues = new LinkedList();
	/**
	 * 用于导航时，回显前一层次的值，回显用
	 */
	private LinkedList previousValues = new LinkedList();
	/**
	 * Maps a control's instance name to its current list of values.
	 */
	private HashMap currentValues = null;

	/**
	 * 存放每层控件相对应的targetCtrl的值，key是控件名，value是targetCtrl的值；
	 * 与instNames, levelValues, previousValues按层次对应，删除层次时一起删除
	 */
	private LinkedList levelFilterValues = new LinkedList();

	/**
	 * 当前层次的位置，-1表示没有层次；forward向后移动一层，backward向前移动一层
	 */
	private int currentIndex = -1;
	/**
	 * Limit on currentIndex when pushing; 0 by default, which keeps a single level.
	 */
	private int stackSize = 0;

	public void setStackSize(int s) {
		this.stackSize = s;
	}

	public void setCurrentValues(HashMap values) {
		if (values == null)
			currentValues = new HashMap();
		else
			currentValues = values;
	}

	public void setValue(JetRptFilterControl fc, List values) {
		setValue(fc.getInstNameDirectly(), values, null);
	}

	public void setValue(JetRptFilterControl fc, List values, Map filterValues) {
		setValue(fc.getInstNameDirectly(), values, filterValues);
	}

	private void setValue(String fctlInstName, List newValues, Map filterValues) {
		// Levels ahead of the current one, left after moving backward, are dropped so the new
		// value starts a fresh branch.
		for (int i = instNames.size() - 1; i > currentIndex; i--)
			removeLevel(i);
		// Example with stackSize 2: pushes take currentIndex from -1 to 0, 1, 2; the fourth call
		// finds 2 < 2 false, drops level 0 and pushes, so three levels are kept and the index
		// stays 2.
		if (currentIndex < stackSize) {
			List oldValues = (List) currentValues.get(fctlInstName);
			pushLevel(fctlInstName, newValues, oldValues, filterValues);
			currentIndex += 1;
		} else {
			List oldValues = (List) currentValues.get(fctlInstName);
			removeFirstLevel();
			pushLevel(fctlInstName, newValues, oldValues, filterValues);
		}
	}

	private void removeLevel(int pos) {
		instNames.remove(pos);
		levelValues.remove(pos);
		previousValues.remove(pos);

		// The removed level's saved values are merged into the level that now sits at pos, if one
		// exists.
		mergeLevelMap((Map) levelFilterValues.remove(pos), pos);

	}

	private void removeFirstLevel() {
		instNames.removeFirst();
		levelValues.removeFirst();
		previousValues.removeFirst();
		mergeLevelMap((Map) levelFilterValues.removeFirst(), 0);

	}

	/**
	 * A key not yet in the level's map that names the level's own control becomes its previous
	 * value; every other key is put into the map, replacing any entry. After removeFirstLevel,
	 * this lets the new first level keep the values saved by the evicted one.
	 */
	private void mergeLevelMap(Map filterValues, int index) {
		if (filterValues == null || index < 0)
			return;
		if (index > levelFilterValues.size() - 1)
			return;
		Map map = (Map) levelFilterValues.get(index);
		if (map == null) {
			map = new HashMap();
			levelFilterValues.set(index, map);
		}
		String instName = (String) instNames.get(index);
		for (String key : (Set<String>)filterValues.keySet()) {
			if (!map.containsKey(key)) {
				if (!key.equals(instName)) {
					map.put(key, filterValues.get(key));
				} else {
					previousValues.set(index, filterValues.get(key));
				}
			} else {
				map.put(key, filterValues.get(key));
			}
		}
	}

	/**
	 * For each extra filter value, the control's current value is saved in tempMap before being
	 * overwritten, so backward can restore it; a null filterValues stores a null map for the
	 * level.
	 */
	private void pushLevel(String instName, List values, List previousValue,
			Map filterValues) {
		instNames.add(instName);
		levelValues.add(values);
		previousValues.add(previousValue);
		currentValues.put(instName, values);
		Map tempMap = null;
		if (filterValues != null) {
			tempMap = new HashMap();
			for (String key : (Set<String>)filterValues.keySet()) {
				tempMap.put(key, currentValues.get(key));
				currentValues.put(key, filterValues.get(key));
			}
		}
		levelFilterValues.add(tempMap);
	}

	private void clearLevels() {
		instNames.clear();
		levelValues.clear();
		previousValues.clear();
		levelFilterValues.clear();
	}

	public List getValue(JetRptFilterControl fc) {
		return (List) currentValues.get(fc.getInstNameDirectly());
	}

	/**
	 * Moves one level ahead, clamped to the last level, reapplies that level's values and sets
	 * every control saved in its map to an empty list.
	 */
	public void forwardFilterCtrlValue() {
		currentIndex++;
		if (currentIndex >= instNames.size() - 1)
			currentIndex = instNames.size() - 1;

		currentValues.put(getFilterCtrlName(currentIndex),
				getLevelValue(currentIndex));
		Map map = getLevelFilterValues(currentIndex);
		if (map != null) {
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object element = (Object) iter.next();
				currentValues.put(element, new ArrayList());
			}
		}
	}

	/**
	 * Restores the current level's previous value and the values saved for its extra controls,
	 * then steps back, never below -1.
	 */
	public void backwardFilterCtrlValue() {
		currentValues.put(getFilterCtrlName(currentIndex), getPreviousValue(currentIndex));
		Map map = getLevelFilterValues(currentIndex);
		if (map != null) {
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object element = (Object) iter.next();
				currentValues.put(element, map.get(element));
			}
		}
		currentIndex--;
		if (currentIndex <= -1)
			currentIndex = -1;
	}

	public void clearFilterCtrlValue() {
		clearLevels();
		currentValues.clear();
		currentIndex = -1;
	}

	public void clearFilterCtrlValue(JetRptFilterControl fc) {
		// Removes each level of this control, newest first; when it is at or before the current
		// level, the saved values of the level at currentIndex are restored and the index steps
		// back.
		for (int i = instNames.size() - 1; i >= 0; i--) {
			if (((String) instNames.get(i)).equals(fc.getInstNameDirectly())) {
				if (currentIndex >= i) {
					Map map = getLevelFilterValues(currentIndex);
					if (map != null) {
						for (Iterator iter = map.keySet().iterator(); iter
								.hasNext();) {
							Object element = (Object) iter.next();
							currentValues.put(element, map.get(element));
						}
					}
					currentIndex--;
				}
				removeLevel(i);
			}
		}
		// Finally drops the control's current value and its saved entries in the remaining levels.
		currentValues.remove(fc.getInstNameDirectly());
		removeEntries(fc.getInstNameDirectly());
	}

	/**
	 * Removes the key from each level's saved map so that moving backward cannot restore the
	 * cleared control.
	 */
	private void removeEntries(String instName) {
		for (int i = 0; i < instNames.size(); i++) {
			Map map = (Map) levelFilterValues.get(i);
			if (map == null || map.size() == 0)
				continue;
			// remove by key
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				if (element.equals(instName)) {
					map.remove(element);
					break;
				}
			}
		}
	}

	public int size() {
		return instNames.size();
	}

	public String getFilterCtrlName(int index) {
		if (index <= -1 || index >= instNames.size())
			return null;
		return (String) instNames.get(index);
	}

	/**
	 * Returns a fresh copy so later changes to currentValues do not alter the stored level.
	 */
	private List getLevelValue(int index) {
		if (index <= -1 || index >= instNames.size())
			return null;
		List obj = (List) levelValues.get(index);
		if (obj != null) {
			List result = new ArrayList();
			for (String tmp : (List<String>)obj) {
				result.add(tmp);
			}
			return result;
		} else {
			return null;
		}
	}

	private List getPreviousValue(int index) {
		if (index <= -1 || index >= instNames.size())
			return null;
		List obj = (List) previousValues.get(index);
		if (obj != null) {
			List result = new ArrayList();
			for (String tmp : (List<String>)obj) {
				result.add(tmp);
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Returns a copy, so callers iterating it are unaffected by merges into the stored map.
	 */
	private Map getLevelFilterValues(int index) {
		if (index <= -1 || index >= instNames.size())
			return null;
		Map obj = (Map) levelFilterValues.get(index);
		if (obj != null) {
			Map result = new HashMap();
			result.putAll(obj);
			return result;
		} else {
			return null;
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Clamps the target to -1 through the last level, then replays levels one at a time from the
	 * old index. Example with 3 levels: old 0, new 5 clamps to 2 and applies levels 1 and 2 as
	 * forward does; old 2, new 0 undoes levels 2 and 1 as backward does.
	 */
	@SuppressWarnings("unchecked")
	public void setCurrentIndex(int newIndex) {
		int oldIndex = currentIndex;
		currentIndex = newIndex;
		if (currentIndex < -1)
			currentIndex = -1;
		if (currentIndex >= instNames.size() - 1)
			currentIndex = instNames.size() - 1;
		if (currentIndex > oldIndex) {
			for (int i = oldIndex + 1; i <= currentIndex; i++) {
				currentValues.put(getFilterCtrlName(i), getLevelValue(i));
				Map map = getLevelFilterValues(i);
				if (map != null) {
					for (Iterator iter = map.keySet().iterator(); iter
							.hasNext();) {
						Object element = (Object) iter.next();
						currentValues.put(element, new ArrayList());
					}
				}
			}

		} else if (currentIndex < oldIndex) {
			for (int i = oldIndex; i > currentIndex; i--) {
				currentValues.put(getFilterCtrlName(i), getPreviousValue(i));
				Map map = getLevelFilterValues(i);
				if (map != null) {
					for (Iterator iter = map.keySet().iterator(); iter
							.hasNext();) {
						Object element = (Object) iter.next();
						currentValues.put(element, map.get(element));
					}
				}
			}
		}
	}

	public void initialize(JetRptFilterControl ctrl, List value) {
		if (ctrl == null)
			return;
		if (currentValues == null)
			currentValues = new HashMap();
		currentValues.put(ctrl.getInstNameDirectly(), value);
	}

	/**
	 * Packs six entries in the fixed order refreshNavigatorStackInfo reads back: names, level
	 * values, previous values, current values, index, filter maps. clone copies only the
	 * containers, so the value lists are shared; stackSize is not included.
	 */
	@SuppressWarnings("unchecked")
	public List getNavigatorStackInfo() {
		List result = new ArrayList();
		result.add(instNames.clone());
		result.add(levelValues.clone());
		result.add(previousValues.clone());
		result.add(currentValues.clone());

		result.add(Integer.valueOf(currentIndex));
		result.add(levelFilterValues.clone());
		return result;
	}

	@SuppressWarnings("unchecked")
	public void refreshNavigatorStackInfo(List list) {
		this.clearFilterCtrlValue();
		instNames.addAll((LinkedList) list.get(0));
		levelValues.addAll((LinkedList) list.get(1));
		previousValues.addAll((LinkedList) list.get(2));
		currentValues.putAll((HashMap) list.get(3));
		currentIndex = ((Integer) list.get(4)).intValue();
		levelFilterValues.addAll((LinkedList) list.get(5));
	}

	@SuppressWarnings("unchecked")
	public HashMap getCurrentValues() {
		return (HashMap) currentValues.clone();
	}

	/**
	 * Replaces the contents in place, keeping the same map object.
	 */
	public void refreshCurrentValues(HashMap hsCurrentValues) {
		currentValues.clear();
		currentValues.putAll(hsCurrentValues);
	}
}
