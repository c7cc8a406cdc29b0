/*
 * Turns report-editing requests into Action objects and hands them to the inherited doAction or
 * doActionWithRstInfo runners, returning whatever Vector those produce. Each public method builds
 * its actions through builders from jet.reportLogic.builder. Most single-action methods return
 * null when building fails, while the multi-action methods wrap any failure in an ActionException.
 * The property-editing methods share one routing scheme: each property name, together with the
 * object's class tag, is looked up in the static propertyActionType table. Properties whose op
 * code is 11 stay in one bulk EditPropertyAction per object, and every other property is split off
 * and built by buildPropertyActions.
 */
package jet.reportLogic.service;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.ApplyCSSStyleActionBuilder;
import jet.reportLogic.builder.ChangeRendererTypeBuilder;
import jet.reportLogic.builder.ChangeTableRowStatusBuilder;
import jet.reportLogic.builder.EditOLEExtraPropertyActionBuilder;
import jet.reportLogic.builder.EditObjectsPropertiesActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.builder.EditRenderersPropertiesBuilder;
import jet.reportLogic.builder.SetCSSORStyleGroupBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;

import org.w3c.dom.css.CSSStyleSheet;

public class EditObjectPropertyService extends AbstractObjectService {
	/**
	 * Shared by every instance; maps a property name and class tag to the op code that decides how
	 * that property's edit action is built.
	 */
	private static ActionTypeForObjectProperty propertyActionType;

	static {
		// Read once from ServiceFactory during class initialization, so every later lookup uses
		// the same table.
		propertyActionType = ServiceFactory.getPropertyActionType();
	}

	public EditObjectPropertyService() {
	}

	/**
	 * Builds two actions in order: first attach the style sheet and rule to Container, then apply
	 * the rule with Container as the only target. Both run through one doAction call, and a
	 * builder failure becomes an ActionException rather than a null return.
	 */
	public Vector setCSSAndApply(ActionManagerForService manager, Object Container, Object CSSStyleSheet, String ruleName, boolean bChangeStdProps, IReportViewCenter vc) throws ActionException {
		//构造适用对象
		Vector applyToList = new Vector(1);
		applyToList.add(Container);

		//构造Action集合
		Vector actionlist = new Vector(2);
		try {
			actionlist.add(new SetCSSORStyleGroupBuilder(Container, CSSStyleSheet, ruleName).build());
			actionlist.add(new ApplyCSSStyleActionBuilder(Container, applyToList, ruleName, bChangeStdProps).build());
		} catch (Exception e) {
			throw new ActionException(e);
		}

		return doAction(manager, actionlist, vc);
	}

	/**
	 * 设定并应用样式表，并妥善处理RST信息。
	 */
	public Vector setCSSAndApply(ActionManagerForService manager, Object Container, Object CSSStyleSheet, Object[] applyToArray, String ruleName, boolean bExtend, boolean bDensiveToObj, boolean bAutoAdjust, IReportViewCenter vc) throws ActionException {
		Vector actionlist;

		//构造适用对象
		Vector applyToList = new Vector(1);
		actionlist = new Vector(applyToArray.length + 1);

		try {
			// Each element of applyToArray gets its own apply action built from a one-element
			// target list. A report element is also used as that action's container, and any other
			// element uses Container; for example, [report, text] yields one action rooted at the
			// report and one rooted at Container.
			for (int i = 0; i < applyToArray.length; i++) {
				applyToList.add(applyToArray[i]);
				// 报表本身也可能成为应用样式表适用的对象
				if (applyToArray[i] instanceof JetRptReport) {
					actionlist.add(new ApplyCSSStyleActionBuilder(applyToArray[i], applyToList, ruleName, bExtend, bDensiveToObj, bAutoAdjust).build());
				} else {
					actionlist.add(new ApplyCSSStyleActionBuilder(Container, applyToList, ruleName, bExtend, bDensiveToObj, bAutoAdjust).build());
				}
				// Emptied so the next iteration again starts from a single target.
				applyToList.clear();
			}
		} catch (Exception e) {
			throw new ActionException(e);
		}

		// Runs through the RST-aware runner together with the inherited actionGroup.
		return doActionWithRstInfo(manager, actionlist, vc, actionGroup);
	}

	public Vector setCSSORStyleGroup(ActionManagerForService manager, Object container, Object cssStyleSheet, String ruleName, boolean bChangeStdProps, IReportViewCenter vc) {
		Action action = null;

		try {
			// Only attaches the style sheet and rule to container without applying them; a builder
			// failure returns null.
			action = new SetCSSORStyleGroupBuilder(container, cssStyleSheet, ruleName).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 应用现有适用样式表（带入属性的选定状态）。
	 */
	public Vector applyCSS(ActionManagerForService manager, Object Container, Vector applyToList, String ruleName, boolean bChangeStdProps, IReportViewCenter vc) {
		Action action = null;

		try {
			// A builder failure yields null instead of an exception, so callers must check the
			// result.
			action = new ApplyCSSStyleActionBuilder(Container, applyToList, ruleName, bChangeStdProps).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 应用现有适用样式表。
	 */
	public Vector applyCSS(ActionManagerForService manager, Object Container, Vector applyToList, CSSStyleSheet styleSheet, IReportViewCenter vc) {
		Action action = null;

		try {
			// Applies the given style sheet object to the targets instead of naming a rule.
			action = new ApplyCSSStyleActionBuilder(Container, applyToList, styleSheet).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 先依次改变各对象的渲染类型，再编辑其属性。
	 *	 属性分为：标准控件属性（由JetProperty 构造）和
	 *	 渲染属性及其标记值的两个Hashtable（由对应 Renderer.getProperties 构造）
	 */
	public Vector changeObjectsRenderTypeAndProperties(ActionManagerForService manager, Object Container, // 容器对象
	Vector objects, int iRenderType, Hashtable properties, // 标准控件属性
			Hashtable marks, Hashtable changeByFlags, Hashtable renderProperties, // 渲染属性
			Hashtable renderMarks, Hashtable renderChangeByFlags, boolean bIsCanContinue, //	渲染属性标记位
			IReportViewCenter vc) throws ActionException {
		Vector actionlist = new Vector();

		try {
			// 首先依次改变渲染类型
			int iRenderClosingCount = objects.size();
			for (int i = 0; i < iRenderClosingCount; i++) {
				// One renderer-type action per object, all added before any property edit action;
				// each receives the same renderProperties, renderMarks and renderChangeByFlags
				// tables.
				actionlist.add(new ChangeRendererTypeBuilder(Container, objects.get(i), iRenderType, renderProperties, renderMarks, renderChangeByFlags).build());
			}
			// 接着编辑属性, 其中一部分属性可能有其特殊性行为
			Object object = null;
			int objCount = objects.size();
			for (int i = 0; i < objCount; i++) {
				// Fresh clones per object: routed properties are removed from the clones only, so
				// the caller's tables stay whole and each object starts from the full set.
				Hashtable htProperties = (Hashtable) properties.clone();
				Hashtable htMarks = (Hashtable) marks.clone();
				Hashtable htChangeByFlags = (Hashtable) changeByFlags.clone();
				object = objects.get(i); // 适用对象
				// The original table is enumerated, so removals from the clones below do not
				// change which names are visited.
				Enumeration enu = properties.keys();
				while (enu.hasMoreElements()) {
					String propertyName = (String) enu.nextElement();
					String tag = null;
					// 先确定构造动作的方式分几种情况
					if (object instanceof JetRptObject) {
						// Objects that are not JetRptObject keep a null tag, which is passed to
						// the lookup unchanged.
						tag = ClassType.getClassTagByClassName(object.getClass().getName());
					}
					int opType = propertyActionType.getPropertyActionOp(propertyName, tag);

					// A missing mark defaults to false and a missing change-by flag to 0; present
					// values must be Boolean and Integer, or the cast throws and is wrapped as an
					// ActionException.
					boolean isMark = (marks.get(propertyName) == null) ? false : ((Boolean) marks.get(propertyName)).booleanValue();
					int iChangeBy = (changeByFlags.get(propertyName) == null) ? 0 : ((Integer) changeByFlags.get(propertyName)).intValue();

					if (opType == 11) {
						continue;// 类型11的属性留给下面的整体编辑动作处理
					}
					else {
						// Example: with properties {a, b}, where a maps to op 11 and b to op 108,
						// b is built here and dropped from the clones, so the bulk action below
						// carries only a.
						actionlist.addAll(buildPropertyActions(Container, object, propertyName, properties.get(propertyName), isMark, iChangeBy, opType, bIsCanContinue));
						htProperties.remove(propertyName);
						htMarks.remove(propertyName);
						htChangeByFlags.remove(propertyName);
					}

				}

				// The bulk edit carries the leftover op-11 properties and is built even when none
				// are left.
				actionlist.add(new EditPropertyActionBuilder(Container, object, htProperties, htMarks, htChangeByFlags, bIsCanContinue).build());
			}

		} catch (Exception e) {
			throw new ActionException(e);
		}

		return doActionWithRstInfo(manager, actionlist, vc, actionGroup);
	}

	/**
	 * Builds the action list for one non-bulk property of obj, skipping any builder that returns
	 * null. Ops 108, 109 and the default cast obj to JetRptObject, op 110 needs a table row and op
	 * 111 needs a cross-tab aggregate field.
	 */
	private Vector buildPropertyActions(
		Object Container, // 容器对象
		Object obj, String propertyName,
		// 编辑属性
		Object value, boolean isMark, int iChangeBy, int opType,
		// 是否继续下一个编辑的标志
		boolean bIsCanContinue) throws ActionException {
		Vector actionlist = new Vector();
		JetProperty property = null;
		switch (opType) {
			case 108 :
			case 109 : {
				// These two ops use the builder overload without bIsCanContinue, unlike the
				// default branch.
				property = ((JetRptObject) obj).nameToProperty(propertyName);
				Action action = new EditPropertyActionBuilder(Container, obj, property, isMark, iChangeBy, value).build();
				if (action != null)
					actionlist.add(action);
				// 容器内所有后代段落也一并编辑该属性
				if (obj instanceof JetContainable) {
					Vector posterityParasList = new Vector();
					// Collects every JetRptParagraph under obj into posterityParasList.
					ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
						(JetRptObject) obj,
						JetRptParagraph.class,
						posterityParasList);
					for (int j = 0; j < posterityParasList.size(); j++) {
						JetRptObject para = (JetRptParagraph) posterityParasList.elementAt(j);
						JetProperty paraProperty = para.nameToProperty(propertyName);
						// Paragraphs that do not have the property are skipped.
						if (paraProperty != null) {
							Action paraAction = new EditPropertyActionBuilder(Container, para, paraProperty, isMark, iChangeBy, value).build();
							if (paraAction != null)
								actionlist.add(paraAction);
						}
					}
				}
				break;
			}
			case 110 : {
				// Anything that is not a table row bound to a JetRptNewTable is rejected with
				// ActionException 250004.
				if (!(obj instanceof JetRptTableRowObject))
					throw new ActionException(250004);
				JetRptDataContainer container = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetRptObject) obj);
				if (!(container instanceof JetRptNewTable))
					throw new ActionException(250004);
				JetRptTableRowObject[] rowObjects = new JetRptTableRowObject[]{
					(JetRptTableRowObject) obj
				};
				// The row status change is built from the table and the one-element row array
				// alone.
				Action rowChange = new ChangeTableRowStatusBuilder(Container, (JetRptNewTable) container, rowObjects).build();
				if (rowChange != null) {
					actionlist.add(rowChange);
				}
				break;
			}
			case 111 : {
				JetRptCTAggField aggField = (JetRptCTAggField) obj;
				// Walks every child of the parent cross-tab, so the edit reaches each aggregate
				// field sharing obj's index, obj included.
				Vector list = ((JetRptCTCrossTab) aggField.getParent()).getChildren();
				Object temp = null;
				Action fieldAction = null;
				for (int i = 0; i < list.size(); i++) {
					temp = list.get(i);
					if (temp instanceof JetRptCTAggField) {
						if (((JetRptCTAggField) temp).index.get() == aggField.index.get()) {
							// The property descriptor is taken from obj and reused for each
							// matching field. Example: if obj has index 2 and the cross-tab holds
							// fields with indexes 1, 2 and 2, two edit actions are added.
							fieldAction = new EditPropertyActionBuilder(Container, (JetRptCTAggField) temp, ((JetRptObject) obj).nameToProperty(propertyName), isMark, iChangeBy, value).build();
							if (fieldAction != null)
								actionlist.add(fieldAction);
						}
					}
				}
				break;
			}
			default : {
				// Ops without a special case pass bIsCanContinue through to the builder.
				property = ((JetRptObject) obj).nameToProperty(propertyName);
				Action action = new EditPropertyActionBuilder(Container, obj, property, isMark, iChangeBy, value, bIsCanContinue).build();
				if (action != null)
					actionlist.add(action);
			}
		}
		return actionlist;
	}

	/**
	 * 一次性完成多个对象的渲染类型改变和属性编辑。
	 */
	public Vector changeObjectsRenderTypesAndProperties(ActionManagerForService manager, Object Container, // 容器对象
	Hashtable renderTypes, Hashtable objectProperties, Hashtable objectMarks, Hashtable renderProperties, // 渲染属性
			Hashtable renderMarks, //	渲染属性标记位
			IReportViewCenter vc) throws ActionException {
		Vector actionlist = new Vector();

		try {
			// 首先依次改变渲染类型
			Enumeration enumRt = renderTypes.keys();
			Object obj;
			while (enumRt.hasMoreElements()) {
				// Keys of renderTypes are the objects themselves; each needs an Integer value
				// there and its own entries in renderProperties and renderMarks.
				obj = enumRt.nextElement();
				// 这里应该保证类型，否则就会有异常
				actionlist.add(
					new ChangeRendererTypeBuilder(
						Container,
						obj,
						((Integer) renderTypes.get(obj)).intValue(),
						(Hashtable) renderProperties.get(obj),
						(Hashtable) renderMarks.get(obj)).build());
			}
			// A single bulk action edits objectProperties for all objects, placed after all
			// renderer changes.
			actionlist.add(new EditObjectsPropertiesActionBuilder(Container, objectProperties, objectMarks).build());
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(manager, actionlist, vc, actionGroup);
	}

	/**
	 * 编辑属性
	 */
	public Vector editProperty(ActionManagerForService manager, Object Container, Object object, Hashtable proerties, Hashtable markers, IReportViewCenter vc) {
		Action action = null;

		try {
			// A builder failure returns null rather than throwing.
			action = new EditPropertyActionBuilder(Container, object, proerties, markers).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 编辑单个属性
	 */
	public Vector editProperty(ActionManagerForService manager, Object Container, Object object, Object property, boolean isMark, Object value, IReportViewCenter vc) {
		Action action = null;

		try {
			// Edits a single property with its mark flag; a builder failure returns null.
			action = new EditPropertyActionBuilder(Container, object, property, isMark, value).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 编辑一批Jet Report Objects属性
	 */
	public Vector editObjectsProperties(ActionManagerForService manager, Object Container, Hashtable objects, Hashtable markers, IReportViewCenter vc) {
		Action action = null;

		try {
			action = new EditObjectsPropertiesActionBuilder(Container, objects, markers).build();
		} catch (Exception e) {
			return null;
		}

		// Unlike the Vector-based overload, this one runs through the RST-aware runner with
		// actionGroup.
		return doActionWithRstInfo(manager, action, vc, actionGroup);
	}

	/**
	 * 编辑一批Jet Report Objects属性
	 */
	public Vector editObjectsProperties(ActionManagerForService manager, Object Container, Vector objects, Hashtable proerties, Hashtable markers, IReportViewCenter vc) {
		Action action = null;

		try {
			// Takes one list of objects with one properties table and one markers table; a builder
			// failure returns null.
			action = new EditObjectsPropertiesActionBuilder(Container, objects, proerties, markers).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 编辑一批Jet Renderers的渲染属性
	 */
	public Vector editRenderersProperties(ActionManagerForService manager, Object Container, Hashtable renderProperties, Hashtable renderMarkers, IReportViewCenter vc) {
		Action action = null;

		try {
			// Render properties and markers are keyed tables handed whole to the builder; a
			// builder failure returns null.
			action = new EditRenderersPropertiesBuilder(Container, renderProperties, renderMarkers).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	/**
	 * 编辑一批Jet Renderers的渲染属性
	 */
	public Vector editRenderersProperties(ActionManagerForService manager, Object Container, Vector objects, Hashtable renderProperties, Hashtable renderMarkers, IReportViewCenter vc) {
		Action action = null;

		try {
			action = new EditRenderersPropertiesBuilder(Container, objects, renderProperties, renderMarkers).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);
	}

	public Vector editObjectsPropertiesAndRenderProperties(
		ActionManagerForService manager,
		Object Container,
		Vector objects,
		Hashtable properties, // 属性
	Hashtable marks, Hashtable changeByFlags, Hashtable renderProperties, // 渲染属性
			Hashtable renderMarks, Hashtable renderChangeByFlags, //	渲染属性标记位
			boolean bIsCanContinue, IReportViewCenter vc) throws ActionException {
		Vector actionlist = new Vector(2);

		try {
			// 编辑属性, 其中一部分属性可能有其特殊性行为
			Object object = null;
			int objCount = objects.size();
			for (int i = 0; i < objCount; i++) {
				// Same per-object routing as changeObjectsRenderTypeAndProperties, without the
				// renderer-type step.
				Hashtable htProperties = (Hashtable) properties.clone();
				Hashtable htMarks = (Hashtable) marks.clone();
				Hashtable htChangeByFlags = (Hashtable) changeByFlags.clone();
				object = objects.get(i); // 适用对象
				Enumeration enu = properties.keys();
				while (enu.hasMoreElements()) {
					String propertyName = (String) enu.nextElement();
					String tag = null;
					// 先确定构造动作的方式分几种情况
					if (object instanceof JetRptObject) {
						tag = ClassType.getClassTagByClassName(object.getClass().getName());
					}
					int opType = propertyActionType.getPropertyActionOp(propertyName, tag);

					boolean isMark = (marks.get(propertyName) == null) ? false : ((Boolean) marks.get(propertyName)).booleanValue();
					int iChangeBy = (changeByFlags.get(propertyName) == null) ? 0 : ((Integer) changeByFlags.get(propertyName)).intValue();

					if (opType == 11) {
						continue;// 类型11的属性留给下面的整体编辑动作处理
					}
					else {
						actionlist.addAll(buildPropertyActions(Container, object, propertyName, properties.get(propertyName), isMark, iChangeBy, opType, bIsCanContinue));
						htProperties.remove(propertyName);
						htMarks.remove(propertyName);
						htChangeByFlags.remove(propertyName);
					}

				}

				actionlist.add(new EditPropertyActionBuilder(Container, object, htProperties, htMarks, htChangeByFlags, bIsCanContinue).build());

			}

			// One renderer-property action covers all objects and is added after every per-object
			// property edit.
			actionlist.add(new EditRenderersPropertiesBuilder(Container, objects, renderProperties, renderMarks, renderChangeByFlags).build());
		} catch (Exception e) {
			throw new ActionException(e);
		}
		return doActionWithRstInfo(manager, actionlist, vc, actionGroup);
	}

	/**
	 *  按组件名称查找对象，批量编辑其属性和渲染属性。
	 */
	public Vector editObjectsPropertiesAndRenderProperties(
		ActionManagerForService manager,
		JetRptReport Container,
		JetRptReport toolBox,
		MultiCompPropsParamInfo[] propsInfoArray,
		boolean isEditForConstructing,
		IReportViewCenter vc) throws ActionException {
		Vector actionlist = new Vector(2);

		for (int n = 0; n < propsInfoArray.length; n++) {
			MultiCompPropsParamInfo info = propsInfoArray[n];
			// Targets are found by component name in toolBox, while actions are built against
			// Container; an unknown name throws an ActionException before anything runs.
			JetRptObject aTargetObject = (JetRptObject) toolBox.nameToObject(info.getCompName());
			if (aTargetObject == null)
				throw new ActionException(null);

			// Clones keep the info object's tables untouched while routed names are removed.
			Hashtable properties = (Hashtable) info.getProperties().clone();
			Hashtable marks = (Hashtable) info.getMarks().clone();
			Hashtable changeByFlags = (Hashtable) info.getChangeByFlags().clone();

			try {
				Enumeration enu = properties.keys();
				while (enu.hasMoreElements()) {
					String propertyName = (String) enu.nextElement();
					String tag = null;
					// 先确定构造动作的方式分几种情况
					if (aTargetObject instanceof JetRptObject) {
						tag = ClassType.getClassTagByClassName(aTargetObject.getClass().getName());
					}
					int opType = propertyActionType.getPropertyActionOp(propertyName, tag);

					if (opType == 11) {
						continue;// 类型11的属性留给下面的整体编辑动作处理
					}
					else {
						// Marks here are strings: "true" in any letter case gives true, and any
						// other text gives false.
						boolean isMark = (marks.get(propertyName) == null) ? false : Boolean.valueOf((String) marks.get(propertyName)).booleanValue();
						int iChangeBy = (changeByFlags.get(propertyName) == null) ? 0 : ((Integer) changeByFlags.get(propertyName)).intValue();

						// isEditForConstructing is passed where the other methods pass
						// bIsCanContinue.
						actionlist.addAll(buildPropertyActions(Container, aTargetObject, propertyName, properties.get(propertyName), isMark, iChangeBy, opType, isEditForConstructing));
						properties.remove(propertyName);
						marks.remove(propertyName);
						changeByFlags.remove(propertyName);
					}

				}

				actionlist.add(new EditPropertyActionBuilder(Container, aTargetObject, properties, marks, changeByFlags, isEditForConstructing).build());

				Hashtable renderProperies = info.getRenderProperies();
				Hashtable renderMarks = info.getRenderMarks();
				Hashtable renderChangeByFlags = info.getRenderChangeByFlags();
				// Renderer actions are built only for Renderable targets. A negative render type
				// edits renderer properties in place, and any other value changes the renderer
				// type using those properties.
				if (aTargetObject instanceof Renderable) {
					if (info.getRenderType() < 0) {
						Vector renderObjects = new Vector();
						renderObjects.add(aTargetObject);
						actionlist.add(new EditRenderersPropertiesBuilder(Container, renderObjects, renderProperies, renderMarks, renderChangeByFlags).build());
					} else {
						actionlist.add(new ChangeRendererTypeBuilder(Container, aTargetObject, info.getRenderType(), renderProperies, renderMarks, renderChangeByFlags).build());
					}
				}

			} catch (Exception e) {
				throw new ActionException(e);
			}
		}
		return doActionWithRstInfo(manager, actionlist, vc, actionGroup);
	}

	public Vector editOLEExtraProperty(ActionManagerForService manager, Object Container, Object object, Hashtable properties, Hashtable markers, IReportViewCenter vc) {
		Action action = null;

		try {
			// OLE extra properties go through their own builder; a builder failure returns null.
			action = new EditOLEExtraPropertyActionBuilder(Container, object, properties, markers).build();
		} catch (Exception e) {
			return null;
		}

		return doAction(manager, action, vc);

	}

	// 总是认为要改变
	public Vector editObjectProperties(ActionManagerForService manager, Object Container, Object object, Hashtable renderProperties, Hashtable renderMarks, IReportViewCenter vc) {
		// Delegates with bIsCanContinue set to true.
		return editObjectProperties(manager, Container, object, renderProperties, renderMarks, true, vc);
	}

	public Vector editObjectProperties(
		ActionManagerForService manager,
		Object Container,
		Object object,
		Hashtable proerties,
		Hashtable markers,
		boolean bIsCanContinue,
		IReportViewCenter vc) {
		// Passes an empty change-by table and builds outside any try block, so a builder exception
		// propagates instead of yielding null.
		return doActionWithRstInfo(manager, new EditPropertyActionBuilder(Container, object, proerties, markers, new Hashtable(), bIsCanContinue).build(), vc, actionGroup);
	}

}
