package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

public class MultiObjsPropertyAction extends AtomicAction implements Editable,
		UndoRedoable {

	public static final int VALUE_CHGBYOTHER = 0;
	public static final int VALUE_CHGBYFMTT = 1;
	public static final int VALUE_CHGBYBL = 2;
	public static final int VALUE_NORMAL = -1;

	private static final int MODE_PROPERTY = 0;
	private static final int MODE_EDIT_FLAG = 1;
	private static final int MODE_CHANGE_BY = 2;

	// 保存记录与路径键中使用的分隔符
	private static final String SEPARATOR = "\u0007";

	private JetRptObject root;
	private List objects; // 对象类型为JerRptObject
	private Hashtable newValues; // 新的值
	private Hashtable changeTypes; // 新值的改变方式，可以为NORMAL,CHGBYFMTT或CHGBYBL
	private Hashtable editFlags; // key为属性名，值为属性的编辑标志
	private Hashtable savedProps; // key为对象的路径，值为列表，列表中的元素为属性的保存信息
									// （属性名，编辑标志，是否影响或者是否列头格式改变或者是否被条件改变，值（包括影响方式与条件或者被影响的单元格，或者正常值））
	private Hashtable levels; // key为对象的路径和属性名的组合，值为修改级别
								// 默认修改或者用户修改（此处没包含VALUE_CHGBYFMTT）
	private ViewLogic viewLogic;

	// 级别
	public static int PROPERTY_LEVEL_DEFAULT = 0;
	public static int PROPERTY_LEVEL_USER = 1;

	private int mode = MODE_PROPERTY;

	private boolean redoable;
	private boolean undoable;

	public MultiObjsPropertyAction() {
		super(-1);
		this.viewLogic = ObjectLogicFactory.getViewLogic();
	}

	private void init(JetRptObject root) {
		this.root = root;
		this.objects = new Vector();
		this.newValues = new Hashtable();
		this.changeTypes = new Hashtable();
		this.editFlags = new Hashtable();
		this.savedProps = new Hashtable();
		this.levels = new Hashtable();
	}

	private void collect(List objects) {
		JetRptObject obj;
		Hashtable compProps, props;
		String name;
		JetProperty prop;
		int[] path;
		JetRptReport report;
		Iterator iter = objects.listIterator();
		while (iter.hasNext()) {
			obj = (JetRptObject) iter.next();

			this.objects.add(obj);
			path = this.checkPos(obj);
			this.savedProps.put(this.pathKey(path), new Vector());

			report = JetRptReport.getReport(obj);
			if (report == null)
				continue;
			props = this.viewLogic.getViewCompProps(report, report
					.getCurViewName());
			if (!props.containsKey(obj))
				continue;
			compProps = (Hashtable) props.get(obj);
			for (Iterator miter = this.newValues.keySet().iterator(); miter
					.hasNext();) {
				name = (String) miter.next();
				prop = obj.nameToProperty(name);
				if (prop == null || !compProps.contains(prop.toUnitString()))
					continue;
				this.levels.put(this.key(path, name), new Integer(
						PROPERTY_LEVEL_USER));
			}
		}
	}

	public void prepareEditProperty(JetRptObject root, List objects,
			Hashtable newValues, Hashtable changeTypes, Hashtable editFlags) {
		this.init(root);
		this.newValues.putAll(newValues);
		this.changeTypes.putAll(changeTypes);
		this.editFlags.putAll(editFlags);
		this.collect(objects);
	}

	public void prepareEditProperty(JetRptObject root, List objects,
			String propName, String propValue, int changeType) {
		this.prepareEditProperty(root, objects, propName, propValue,
				changeType, MultiObjsPropertyAction.VALUE_NORMAL);
	}

	public void prepareEditProperty(JetRptObject root, List objects,
			String propName, String propValue, int changeType, int editFlag) {
		this.init(root);
		this.newValues.put(propName, propValue);
		if (changeType >= VALUE_CHGBYOTHER)
			this.changeTypes.put(propName, new Integer(changeType));
		if (editFlag > VALUE_CHGBYOTHER)
			this.editFlags.put(propName, new Integer(editFlag));
		this.collect(objects);
	}

	public void prepareEditEditFlag(JetRptObject root, List objects, List props,
			int editFlag) {
		this.init(root);
		this.mode = MODE_EDIT_FLAG;
		for (Iterator iter = props.iterator(); iter.hasNext();) {
			this.editFlags.put(iter.next(), new Integer(editFlag));
		}
		this.collect(objects);
	}

	public Object doAtomicAction() {
		this.edit();
		return this.objects;
	}

	public Object undo() {
		if (this.mode == MODE_EDIT_FLAG)
			this.undoEditFlags();
		else
			this.undoProperties();
		return this.objects;
	}

	private void undoProperties() {
		Object obj;
		JetProperty prop;
		List props;
		String[] propRecord;
		int[] path;
		Integer curLevel;
		Map.Entry entry;
		Iterator iter = this.savedProps.entrySet().iterator();
		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			path = this.parsePath((String) entry.getKey());
			obj = this.getObjAtPos(this.root, path);
			props = (List) entry.getValue();
			Iterator piter = props.listIterator();
			while (piter.hasNext()) {
				propRecord = this.splitRecord((String) piter.next());
				prop = ((JetRptObject) obj).nameToProperty(propRecord[0]);
				prop.setEditFlag(Integer.parseInt(propRecord[1]));
				if (Boolean.valueOf(propRecord[2]).booleanValue()) // 影响或者改变（被条件/列头格式）
					prop.loadFullChangeBy(propRecord[3]);
				else {
					if (prop.isChangeByOther())
						prop.setChangeByObject(null);
					if (prop.isChagneByFmtt())
						prop.setChangeByFmtt(null);
					if (prop.isChangeByBL())
						prop.setChangeByBL(null);
					prop.setUnitValue(propRecord[3]);
				}
				curLevel = (Integer) this.levels
						.get(this.key(path, propRecord[0]));
				// 只有对于默认级别的关系进行删除
				if (((curLevel == null) ? PROPERTY_LEVEL_DEFAULT : curLevel
						.intValue()) == PROPERTY_LEVEL_USER)
					this.viewLogic.setProperty((JetRptObject) obj, prop);
				else
					this.viewLogic.removeViewProperty((JetRptObject) obj, prop);
			}
		}
		this.undoable = false;
		this.redoable = true;
	}

	private void undoEditFlags() {
		Object obj;
		JetProperty prop;
		List props;
		String[] flagRecord;
		int[] path;
		Map.Entry entry;
		Iterator iter = this.savedProps.entrySet().iterator();
		while (iter.hasNext()) {
			entry = (Map.Entry) iter.next();
			path = this.parsePath((String) entry.getKey());
			obj = this.getObjAtPos(this.root, path);
			props = (List) entry.getValue();
			Iterator piter = props.listIterator();
			while (piter.hasNext()) {
				flagRecord = this.splitRecord((String) piter.next());
				prop = ((JetRptObject) obj).nameToProperty(flagRecord[0]);
				prop.setEditFlag(Integer.parseInt(flagRecord[1]));
			}
		}
		this.undoable = false;
		this.redoable = true;
	}

	private String saveProperty(JetProperty prop) {
		StringBuffer rst = new StringBuffer();
		rst.append(prop.getName()).append(SEPARATOR);
		rst.append(prop.getEditFlag()).append(SEPARATOR);
		if (prop.isChagneByFmtt() || prop.isChangeByBL() || prop.isChangeByOther()) {
			rst.append(Boolean.TRUE).append(SEPARATOR);
			rst.append(prop.saveFullChangeBy());
		} else {
			rst.append(Boolean.FALSE).append(SEPARATOR);
			rst.append(prop.toUnitString());
		}
		return rst.toString();
	}

	private String[] splitRecord(String record) {
		String name, editFlag, changed, saved;
		int pos;
		pos = record.indexOf(SEPARATOR);
		name = record.substring(0, pos);
		record = record.substring(pos + SEPARATOR.length());

		pos = record.indexOf(SEPARATOR);
		editFlag = record.substring(0, pos);
		record = record.substring(pos + SEPARATOR.length());

		pos = record.indexOf(SEPARATOR);
		changed = record.substring(0, pos);
		record = record.substring(pos + SEPARATOR.length());

		saved = record;

		return new String[] { name, editFlag, changed, saved };
	}

	protected int[] checkPos(JetRptObject obj) {
		// with root on top
		IntVector pos = new IntVector();
		JetRptObject parent = (JetRptObject) obj.getParent();
		while (parent != null) {
			if (obj instanceof JetRptTabularCell)
				pos.addElement(((JetRptTabularCell) obj).cellId.get());
			else
				pos.addElement(obj.getIndexInChildren());
			obj = parent;
			if (parent == this.root)
				break;
			parent = (JetRptObject) obj.getParent();
		}
		int[] path = new int[pos.size()];
		int i, j;
		for (i = 0, j = path.length - 1; i <= j; i++, j--) {
			path[i] = pos.elementAt(j);
			path[j] = pos.elementAt(i);
		}
		return path;
	}

	private String key(int[] path, String propName) {
		int i;
		StringBuffer key = new StringBuffer();
		for (i = 0; i < path.length; i++) {
			key.append(path[i]).append(",");
		}
		key.append(propName);
		return key.toString();
	}

	private String pathKey(int[] path) {
		StringBuffer key = new StringBuffer();
		key.append(path.length).append(SEPARATOR);
		int i;
		for (i = 0; i < path.length; i++) {
			key.append(path[i]);
			if (i < path.length - 1)
				key.append(",");
		}
		return key.toString();
	}

	private int[] parsePath(String key) {
		int pos = key.indexOf(SEPARATOR);
		int[] path = new int[Integer.parseInt(key.substring(0, pos))];
		key = key.substring(pos + SEPARATOR.length());

		StringTokenizer st = new StringTokenizer(key, ",");
		int i = 0;
		while (st.hasMoreTokens()) {
			path[i++] = Integer.parseInt(st.nextToken());
		}
		return path;
	}

	private void setProperty(JetProperty prop, String value, int changeType,
			int editFlag) {
		switch (changeType) {
		case VALUE_CHGBYOTHER:
			prop.setChangeByObject(value);
			break;
		case VALUE_CHGBYBL:
			prop.setChangeByBL(value);
			break;
		case VALUE_CHGBYFMTT:
			prop.setChangeByFmtt(value);
			break;
		default:
			prop.setChangeByObject(null);
			prop.setUnitValue(value);
		}
		if (editFlag != VALUE_NORMAL)
			prop.setEditFlag(editFlag);
	}

	public void edit() {
		if (this.mode == MODE_EDIT_FLAG)
			this.applyEditFlags();
		else
			this.applyProperties();
	}

	private void applyProperties() {
		JetRptObject obj;
		JetProperty prop;
		String name;
		List oldKeys;
		Map.Entry entry;
		Iterator iter = this.objects.listIterator();
		while (iter.hasNext()) {
			obj = (JetRptObject) iter.next();

			oldKeys = new Vector(this.editFlags.keySet());

			Iterator viter = this.newValues.entrySet().iterator();
			while (viter.hasNext()) {
				entry = (Map.Entry) viter.next();

				name = (String) entry.getKey();
				if (this.editFlags.containsKey(name))
					oldKeys.remove(name);
				prop = obj.nameToProperty(name);
				if (prop == null)
					continue;

				((List) this.savedProps.get(this.pathKey(this.checkPos(obj))))
						.add(this.saveProperty(prop));
				this.setProperty(prop, (String) entry.getValue(), this.changeTypes.containsKey(name)?
						((Integer)this.changeTypes.get(name)).intValue() : VALUE_NORMAL,
						this.editFlags.containsKey(name)?
						((Integer)this.editFlags.get(name)).intValue() : VALUE_NORMAL);
				this.viewLogic.setProperty(obj, prop);
			}

			Iterator kiter = oldKeys.listIterator();
			while (kiter.hasNext()) {
				name = (String) kiter.next();
				prop = obj.nameToProperty(name);
				if (prop == null)
					continue;
				((List) this.savedProps.get(this.pathKey(this.checkPos(obj))))
						.add(this.saveProperty(prop));
				prop.setEditFlag(((Integer) this.editFlags.get(name))
						.intValue());
			}
		}
		this.undoable = true;
		this.redoable = false;
	}

	private void applyEditFlags() {
		JetRptObject obj;
		JetProperty prop;
		Map.Entry entry;
		Iterator iter = this.objects.listIterator();
		while (iter.hasNext()) {
			obj = (JetRptObject) iter.next();
			Iterator fiter = this.editFlags.entrySet().iterator();
			while (fiter.hasNext()) {
				entry = (Map.Entry) fiter.next();
				prop = obj.nameToProperty((String) entry.getKey());
				if (prop == null)
					continue;
				((List) this.savedProps.get(this.pathKey(this.checkPos(obj))))
						.add(this.saveProperty(prop));
				prop.setEditFlag(((Integer) entry.getValue()));
			}
		}
		this.undoable = true;
		this.redoable = false;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isRedoable() {
		return this.redoable;
	}

	public boolean isUndoable() {
		return this.undoable;
	}

	public Object redo() {
		return this.doAtomicAction();
	}

}
