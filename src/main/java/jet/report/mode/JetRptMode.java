/*
 * A report mode is a container whose children are renderers, one of which is selected by the index
 * kept in currentRenderNumber. Lookups by render type scan the children in order and return the
 * first match. equalAs compares two modes by renderer count, selected renderer type and a
 * type-matched comparison of each renderer. cloneThis deep-duplicates the mode and then gives each
 * event item of the copy a cloned action. getIndecialMap extends the parent's index map with one
 * entry for the selected renderer.
 */
package jet.report.mode;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

public class JetRptMode extends JetRptContainer implements RptMode {
	/**
	 * Index into getChildren() of the selected renderer, starting at 0; it is not range-checked
	 * when set, only when read by getCurrentRender.
	 */
	private JetNumber currentRenderNumber = new JetNumber(this, PropertyNameConstant.getNameByID(1899), 0);

	public JetRptMode() {
		super();
	}

	public String getDisplayName() {
		return (String) displayName.get();
	}

	public void setDispName(String s) {
		this.displayName.set(s);
	}

	/**
	 * Returns null for an index that is negative or past the end, e.g. index 3 with three
	 * children.
	 */
	public RptRenderer getCurrentRender() {
		int pos = currentRenderNumber.get();
		if (pos < 0 || pos >= getChildren().size())
			return null;
		return (RptRenderer) getChildren().get(pos);
	}

	public void setCurrentRendererAt(int pos) {
		currentRenderNumber.set(pos);
	}

	public int getCurrentRenderIndex() {
		return currentRenderNumber.intValue();
	}

	public boolean canBeBrowse() {
		return false;
	};

	public String getInstancePrefix() {
		return PropertyNameConstant.getNameByID(1274);
	}

	/**
	 * Matches by render type rather than identity, so it returns the index of the first child with
	 * gdr's type, or -1; children that are not RptRenderer are skipped.
	 */
	public int positionOfRenderer(RptRenderer gdr) {
		Vector children = getChildren();
		int size = children.size();
		int realType = gdr.getRenderType();
		Object temp;
		for (int i = 0; i < size; i++) {
			temp = children.get(i);
			if (temp instanceof RptRenderer) {
				if (realType == ((RptRenderer) temp).getRenderType()) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getRenderPositionByType(int type) {
		Vector children = getChildren();
		int size = children.size();
		Object temp;
		for (int i = 0; i < size; i++) {
			temp = children.get(i);
			if (temp instanceof RptRenderer) {
				if (type == ((RptRenderer) temp).getRenderType()) {
					return i;
				}
			}
		}
		return -1;
	}

	public int getRenderCount() {
		return getChildren().size();
	}

	public RptRenderer getRenderByType(int type) {
		Vector children = getChildren();
		int size = children.size();
		Object temp;
		for (int i = 0; i < size; i++) {
			temp = children.get(i);
			if (temp instanceof RptRenderer) {
				if (type == ((RptRenderer) temp).getRenderType()) {
					return (RptRenderer) temp;
				}
			}
		}
		return null;
	}

	/**
	 * Assumes at least one child; with none, Vector.get(0) throws ArrayIndexOutOfBoundsException.
	 */
	protected RptRenderer getDefaultRender() {
		return (RptRenderer) getChildren().get(0);
	}

	public boolean equalAs(RptMode mo) {
		int renderSize = getRenderCount();
		if (renderSize != mo.getRenderCount()) {
			return false;
		}
		if (getDefaultRender().getRenderType() != getDefaultRender().getRenderType()) {
			return false;
		}
		if (getCurrentRender().getRenderType() != mo.getCurrentRender().getRenderType()) {
			return false;
		}
		// Renderers are paired by type rather than position, so two modes holding the same
		// renderers in a different order can still compare equal.
		for (int i = 0; i < renderSize; i++) {
			RptRenderer gd = (RptRenderer) getChildren().get(i);
			RptRenderer otherGd = mo.getRenderByType(gd.getRenderType());
			if (otherGd == null)
				return false;
			if (!gd.equalAs(otherGd)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Pairs children and their event items by index, so deepDup must yield the same order and
	 * sizes as this mode, and every child must be an RptRenderer. Each event item of the copy then
	 * receives its own clone of the matching source item's action.
	 */
	public RptMode cloneThis() {
		JetRptMode mode = (JetRptMode) this.deepDup();
		Vector childrenT = getChildren();
		Vector childrenOther = mode.getChildren();
		int size = childrenOther.size();
		for (int i = 0; i < size; i++) {
			RptRenderer rendT = (RptRenderer) childrenT.get(i);
			RptRenderer rendOther = (RptRenderer) childrenOther.get(i);
			Vector itemsT = rendT.getSupportEvents();
			Vector itemsOther = rendOther.getSupportEvents();

			int itemsTSize = itemsT.size();
			for (int j = 0; j < itemsTSize; j++) {
				RptEventToActionItem e1 = (RptEventToActionItem) itemsT.get(j);
				RptEventToActionItem e2 = (RptEventToActionItem) itemsOther.get(j);
				e2.setRefAction(e1.getRefAction().cloneThis());
			}
		}
		return mode;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Built once under a lock on the runtime class and shared by all instances; currentRender
	 * takes the index equal to the parent map's size.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap maps = new HashMap();
					HashMap parentsMaps = super.getIndecialMap();
					maps.putAll(parentsMaps);
					int sequence = parentsMaps.size();
					maps.put("currentRender", new Integer(sequence++));
					indecialMapCache = maps;
				}
			}
		}
		return indecialMapCache;
	}

}
