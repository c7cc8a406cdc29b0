/*
 * Declares operations on a component's modes, its renderers selected by an int render type, and
 * the event-to-action items of a renderer. Only signatures are given here, so the behaviour comes
 * entirely from the implementing class.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;

/**
 * Logic of the modes and renderers of a component and the event actions of a renderer.
 */
public interface ModeRendererLogic {
	RptMode createMode(int renderType);

	RptRenderer createRender(int renderType);

	boolean addModeToContainer(JetObject component);

	boolean removeMode(JetObject component);

	boolean removeMode(RptMode mode);

	RptMode renameModeDispName(JetObject component, String modeName);

	RptRenderer changeRenderer(JetObject component, int renderType);

	boolean removeRenderer(JetObject component, int renderType);

	Hashtable getRenderProperties(JetObject component);

	boolean setRenderProperty(JetObject component, String name, Object value, boolean isFieldProperty);

	/**
	 * Takes the same arguments as the overload above plus an extra int setField.
	 */
	boolean setRenderProperty(JetObject component, String name, Object value, boolean isFieldProperty,int setField);

	/**
	 * Most event-action operations come in pairs: one form takes a component and acts on its
	 * current renderer, the other takes a renderer directly.
	 */
	boolean addEventActionToCurrentRenderer(JetObject component,int eventType,int[] conditions,RptAction action);

	boolean addEventActionToRenderer(RptRenderer render,RptEventToActionItem item);

	/**
	 * An item is identified by its event type, its condition codes and its action, as when it is
	 * added.
	 */
	boolean removeEventActionFromCurrentRenderer(JetObject component,int eventType,int[] conditions,RptAction action);

	boolean removeEventActionFormRenderer(RptRenderer render,RptEventToActionItem item);

	Vector removeAllEventActionInCurrentRenderer(JetObject component);

	Vector removeAllEventActionInRenderer(RptRenderer render);

	/**
	 * Adding a list carries a boolean isReset and returns a Vector.
	 */
	Vector addEventActionListToCurrentRender(JetObject component,Vector items,boolean isReset);

	Vector addEventActionListToRender(RptRenderer render,Vector items,boolean isReset);

	void resetEventActionListOfCurrentRender(JetObject component,Vector items);

	void resetEventActionListOfRender(RptRenderer render,Vector itemsNew);

	/**
	 * The item named by event type, conditions and action is paired with newAction, while the
	 * renderer form takes the old and new items whole.
	 */
	boolean resetEventActionOfCurrentRender(JetObject component,int eventType,int[] conditions, RptAction action,RptAction newAction);

	boolean resetEventActionOfRender(RptRenderer render,RptEventToActionItem oldItem,RptEventToActionItem newItem);

	void regroupModeContainer(JetRptModeContainer container);

	RptRenderer getComponentCurrentRenderer(JetObject component);

	void hookOfComponentWithRender(JetObject component);
}
