package jet.reportLogic.objectLogic;

import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.controls.JetBLColumnable;
import jet.controls.JetColor;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;
import jet.css.CSSLibraryTool;
import jet.css.CSSStyleManager;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.export.style.StyleLoader;
import jet.ireport.IReport;
import jet.naming.ClassType;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.report.JetRptViewComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUStyleGroup;
import jet.util.JStringToolKit;
import jet.util.TreeIterater;
import jet.util.nls.NLSApplyParam;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * 仅仅只是关于View的逻辑（包括style applyNLS):
 * 1.提供view的逻辑
 * 2.提供object的view相关逻辑
 * 3.style相关 applyNLS
 */
class ViewLogicImpl extends ContainerLogicImpl implements ViewLogic {
	
	/**
	 * 设置属性，只修改view中已存在的属性记录
	 * 
	 * @param property
	 *                  属性项
	 * @param obj
	 *                  对应对象
	 */
	public JetProperty setProperty(JetRptObject obj, JetProperty property) {
		return setProperty(obj, property, false, true);
	}

	/**
	 * 设置属性，只修改view中已存在的属性记录
	 * 
	 * @param property
	 *                  属性项
	 * @param obj
	 *                  对应对象
	 * @param flag
	 *                  未使用
	 */
	public JetProperty setProperty(JetRptObject obj, JetProperty property, boolean flag) {
		return setProperty(obj, property, false, true);
	}
	
    private JetProperty setProperty(JetRptObject obj, JetProperty property, boolean create, boolean delete) {
		// 视图组件
		IReport parent = basicComponentLogic.getIReportOf(obj);
		// 不需要记录到view上的属性项，不用处理，直接return掉
		if (!canSetProperty(parent, obj, property)) {
			return property;
		}
		JetRptReport report = (JetRptReport) parent;
		JetRptObject object = obj;
		// 当前绑定的view
		JetRptView view = report.getCurrentViewObject();
		// 当前object关联在当前view上的JetRptViewComponent
		JetRptViewComponent viewComp = findViewComponent(view, object);
		if (viewComp == null) {
			if (create) {
				// 创建一个新的JetRptViewComponent
				JetRptViewComponent newViewComp = new JetRptViewComponent(object);
				newViewComp.setEditable();
				newViewComp.addPropertyMappingValue(property.getName(), property.toUnitString());
				basicComponentLogic.add(view, newViewComp);
			}
		} else {
			if (delete) {
				if (viewComp.deletePropertyMapping(property.getName())) {
					// 如果此JetRptViewComponent中属性的个数为0，则要把此组件删除
					if (viewComp.isPropertyMappingEmpty()) {
						basicComponentLogic.remove(viewComp);
					}
				} else {
					viewComp.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
				}
			} else {
				viewComp.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
			}
		}
		return property;

	}

    /**
     * 设置属性及附加值, 只修改view中已存在的属性记录
     *
     * @param property
     *                  属性项
     * @param obj
     *                  对应对象
     * @param addValue
     *                  附加值
     */
    public JetProperty setProperty(JetRptObject obj, JetProperty property, String addValue) {
        return setProperty(obj, property, addValue, false, true);
    }

    /**
     * 设置属性及附加值, 根据create判断view中不存在这个属性记录时是否自动新创建
     *
     * @param property
     *                  属性项
     * @param obj
     *                  对应对象
     * @param addValue
     *                  附加值
     */
    private JetProperty setProperty(JetRptObject obj, JetProperty property, String addValue, boolean create, boolean delete) {
        // 视图组件
        IReport parent = basicComponentLogic.getIReportOf(obj);
        // 不需要记录到view上的属性项，不用处理，直接return掉
        if (!canSetProperty(parent, obj, property)) {
            return property;
        }
        JetRptReport report = (JetRptReport) parent;
        JetRptObject object = obj;
        // 当前绑定的view
        JetRptView view = report.getCurrentViewObject();
        // 当前object关联在当前view上的JetRptViewComponent
        JetRptViewComponent viewComp = findViewComponent(view, object);
        if (viewComp == null) {
            if (create) {
                // 不存在的话自动创建新的JetRptViewComponent
                JetRptViewComponent newViewComp = new JetRptViewComponent((JetRptObject) object);
                newViewComp.setEditable();
                newViewComp.addPropertyMappingValue(property.getName(), property.toUnitString());
                newViewComp.addPropertyMappingValue(property.getName(), addValue);
                basicComponentLogic.add(view, newViewComp);
            }
        } else {
            if (delete) {
                if (viewComp.deletePropertyMapping(property.getName())) {
                    // 如果此JetRptViewComponent中属性的个数为0，则要把此组件删除
                    if (viewComp.isPropertyMappingEmpty()) {
                        basicComponentLogic.remove(viewComp);
                    }
                } else {
                    // 存在的话修改JetRptViewComponent中的属性
                    viewComp.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
                    viewComp.setPropertyMappingValue(property.getName(), addValue, 1);
                }
            } else {
                viewComp.setPropertyMappingValue(property.getName(), property.toUnitString(), 0);
                viewComp.setPropertyMappingValue(property.getName(), addValue, 1);
            }
        }
        return property;
    }

    /**
     * 是否需要把对应的instance和property记录到view上
     * @param parent
     * @param instance
     * @param property
     * @return
     */
    private boolean canSetProperty(IReport parent, JetRptObject instance, JetProperty property) {
    	if (parent == null || !(parent instanceof JetRptReport)) {
            return false;
        }
        JetRptReport report = (JetRptReport) parent;
        JetRptObject object = instance;
		if (object instanceof JRObjectTemplate) {
			RptMode mode = (RptMode) ((JRObjectTemplate) object).refMode.getObject();
			if (mode != null) {
				if (property.getName().equals("renderType")) {
					ObjectLogicFactory.getModeRendererLogic().changeRenderer(object, (Integer) property.getValue());
					return false;
				}
				RptRenderer currentRender = mode.getCurrentRender();
				if (currentRender != null && currentRender.getRenderPropertyByName(property.getName()) != null) {
					currentRender.setRenderValueByProperty(property.getName(), property.getValue(), property.isChangeByOther(), 0);
					return false;
				}
			}
		}
		
        if (isDataRelative(property)) {
            ((JetProperty) object.getProperties().get(property.getName())).setObject(property.getValue());
            return false;
		}

        JetRptView view = ((JetRptReport)parent).getCurrentViewObject();
        if (property.getName().equals(((JetRptReport) report).pageMode.getName())) {
            view.setPageMode(((JetEnumeration) property).getCurKey());
            return false;
		}

        return true;
    }

	/**
	 * 判断该property是否与数据绑定有关
	 * 
	 * @param property
	 * @return
	 */
	public boolean isDataRelative(JetProperty property) {
		if (property instanceof JetColumnable || property instanceof JetBLColumnable
				|| property.isChangeByOther() || property instanceof JetReference
				|| property.getName().equals(PropertyNameConstant.getNameByID(1901))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1902))
				|| property.getName().equals("dsName")
				|| property.getName().equals("queryName")
				|| property.getName().equals("DataResourceType")
				|| property.getName().equals(PropertyNameConstant.getNameByID(1565))
				|| property.getName().equals(PropertyNameConstant.getNameByID(901))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1876))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1474))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1475))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1473))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1476))
				|| property.getName().equals(PropertyNameConstant.getNameByID(1477))
				|| property.getName().equals(PropertyNameConstant.getNameByID(630))
				|| property.getName().equals(PropertyNameConstant.getNameByID(629))
				|| property.getName().equals(PropertyNameConstant.getNameByID(899))
				|| property.getName().equals(PropertyNameConstant.getNameByID(894))) {
			return true;
		} else if (isFieldProperty(property)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断是否是交叉表Field的属性
	 * @param property
	 * @return
	 */
	private boolean isFieldProperty(JetProperty property){
		JetObject parent = property.getParent();
		String propName = property.getName();
		
		if (parent instanceof JetRptCTAggField) {
			if (propName.equals(PropertyNameConstant.getNameByID(1827))
					|| propName.equals(PropertyNameConstant.getNameByID(1850))
					|| propName.equals(PropertyNameConstant.getNameByID(1078))) {
				return true;
			}
		} 
		
		if (parent instanceof JetRptCTHdDBField
				|| parent instanceof JetRptCTHdTextField
				|| parent instanceof JetRptCTHdLabelField) {
			if (propName.equals(PropertyNameConstant.getNameByID(628))
					|| propName.equals(PropertyNameConstant.getNameByID(1098))
					|| propName.equals(PropertyNameConstant.getNameByID(1565))) {
				return true;
			}
		} 
		
		if (parent instanceof JetRptCTAggSpecialField) {
			if (propName.equals(PropertyNameConstant.getNameByID(814))
					|| propName.equals(PropertyNameConstant.getNameByID(542))
					|| propName.equals(PropertyNameConstant.getNameByID(1439))
					|| propName.equals(PropertyNameConstant.getNameByID(1440))) {
				return true;
			}
		} 
		
		return false;
	}

	/**
	 * 根据obj找到其代表的当前视图上的JetRptViewComponent，
	 * 同时删除引用对象已不存在的组件
	 * 
	 * @param object
	 *            当前操作的对象
	 * @return 返回代表它的JetRptViewComponent
	 */
	private JetRptViewComponent findViewComponent(JetRptView view, JetRptObject object) {
		Vector comps = view.getChildren();
		for (int i = comps.size() - 1; i >= 0; i--) {
			JetRptViewComponent comp = (JetRptViewComponent) comps.elementAt(i);
			JetObject obj = comp.getReferToObject();
			if (obj != null && obj == object) {
				return comp;
			} else if (obj == null || ((JetRptObject) obj).getParent() == null) {
				basicComponentLogic.remove(comp);
			}// if is blank item
		}
		return null;
	}

	/**
	 * 把当前设成缺省值
	 * 
	 * @param property
	 *            属性项
	 */
	public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject object, JetProperty property) {
		return setPropertyToDefault(view, object, property, false, true);
	}

	/**
	 * 把当前设成缺省值，create为true时，view中不存在这个属性记录则自动新创建
	 * 
	 * @param property
	 *                  属性项
	 * @param create
	 *                  为true，view中不存在这个属性记录，自动新创建
	 */
	private JetProperty setPropertyToDefault(JetRptView view, JetRptObject object, JetProperty property, boolean create, boolean delete) {
		String nameOfProperty = property.getName();
		// 获取当前view上的组件
		String compID = object.getViewComponentName();
		// 找出存储在report中的original Object
		JetRptObject obj = ((JetRptObject) ((JetObject) basicComponentLogic.getIReportOf(view)).nameToObject(object.getInstName()));

		// 在JetRptReport中查找到原object的属性存一份副本
		Object tmp = obj.getProperties().get(nameOfProperty);
		if (tmp == null) {
			return null;
		}
		String originalValue = ((JetProperty) tmp).toUnitString();

		// 如果可以找到与它对应的JetRptViewComponent，就把该属性删除
		// 如果遍历后发现该记录中已经没有任何mapping，就把这条记录也删除。
		if (compID != null && !compID.trim().equals("")) {
			JetRptViewComponent viewComp = (JetRptViewComponent) view.nameToObject(compID);
			if (delete) {
				if (viewComp.deletePropertyMapping(property.getName())) {
					// 如果此JetRptViewComponent中属性的个数为0，则要把此组件删除
					if (viewComp.isPropertyMappingEmpty()) {
						basicComponentLogic.remove(viewComp);
					}
				} else {
					viewComp.setPropertyMappingValue(property.getName(), originalValue, 0);
				}
			} else {
				viewComp.setPropertyMappingValue(property.getName(), originalValue, 0);
			}

		} else {
			if (create) {
				JetRptViewComponent newViewComp = new JetRptViewComponent(obj);
				newViewComp.setEditable();
				newViewComp.addPropertyMappingValue(nameOfProperty, originalValue);
				basicComponentLogic.add(view, newViewComp);
			} else {
				return property;
			}
		}
		return property;
	}

	/**
	 * 用于view的jcss方面的
	 */
	public JetRptView changeStyle(JetRptView view, String fileName) {
		view.setCSS(fileName);
		return view;
	}

	/**
	 * 获得应用CSS样式的对象
	 */
	public JetRptObject getApplyStyleObject(JetObject obj) {
		JetObject object = obj;
		while (true) {
			if (object instanceof JetRptObject) {
				if (isApplyStyleObject(object)) {
					return (JetRptObject) object;
				}
				object = (JetObject) object.getParent();
				if (object == null) {
					break;
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * if(recursive) get all childs who can apply style regardless style inherit property
	 * 
	 * @param obj
	 * @param recursive
	 * @return
	 */
	public Vector getApplyStyleObject(JetRptObject obj, boolean recursive) {
		Vector applyStyleObjs = new Vector();
		if (recursive) {
			TreeIterater treeIterater = new TreeIterater(obj, false);
			Object next = null;
			while ((next = treeIterater.next()) != null) {
				if (next instanceof JetRptObject && isApplyStyleObject((JetRptObject) next)) {
					applyStyleObjs.add((JetRptObject) next);
				}
			}
		} else {
			if (isApplyStyleObject(obj)) {
				applyStyleObjs.add(obj);
			}
		}

		return applyStyleObjs;
	}

	/**
	 * 判断是否是具有应用样式的类
	 * 
	 * @return
	 */
	public boolean isApplyStyleObject(JetObject obj) {
		if (obj instanceof JetRptReport || obj instanceof JetRptCTCrossTab
				|| obj instanceof JetRptNewTable || obj instanceof JetRptSectionObject
				|| obj instanceof JetRptChartPlatform) {
			return true;
		}
		return false;
	}

	/**
	 * 获取这个对象在当前view上对应的original Object
	 * 
	 * @param view
	 *            在Report中
	 */
	public JetRptObject getOriginalObject(JetRptView view, JetRptObject obj) {
		return ((JetRptObject) view.nameToObject(obj.getInstName()));
	}

	/**
	 * 刷新对象
	 * 
	 * @param obj
	 * @param result
	 */
	public void refreshObject(JetRptObject obj, JetRptObject result) {
		// 不能把不同名称的对象进行交换
		if (!obj.getInstName().equals(result.getInstName())) {
			return;
		}

		// 首先把已经在view上有的属性设置到result上
		afterInit(obj, result);

		// 用克隆的对象的子对象逐个替换原来对象的子对象
		Vector children = obj.getChildren();
		Vector children2 = result.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject child = (JetRptObject) children.elementAt(i);
			// 克隆子对象
			JetRptObject newChild = (JetRptObject) child.deepDupWithName();
			// 在原结果中找到相应的名字
			JetRptObject oldChild = (JetRptObject) result.nameToObject(child.getInstName());

			if (oldChild == null) { // 不存在原对象
				basicComponentLogic.add((JetContainable) result, newChild);
			} else {
				// 在原来的位置上进行交换
				int childIndex = children2.indexOf(oldChild);
				basicComponentLogic.add((JetContainable) result, newChild, childIndex);
				// 删除该对象
				basicComponentLogic.remove(oldChild);
			}
		}
	}

	/**
	 * 把view上有的属性值填入到obj中
	 */
	private void afterInit(JetRptObject novo, JetRptObject obj) {
		// 获取到当前viewobject下的所有property
		JetRptView viewObj = ((JetRptReportSet) JetObject.getRoot(novo)).getCurReport().getCurrentViewObject();
		Vector children = viewObj.getChildren();
		// 记录所有View中使用的obj
		Hashtable viewHash = new Hashtable();
		for (int i = 0; i < children.size(); i++) {
			JetRptViewComponent viewComp = (JetRptViewComponent) children.elementAt(i);
			JetRptObject compObj = (JetRptObject) viewComp.getReferToObject();
			if (compObj == null || !compObj.equals(novo)) {
				continue;
			}
			// 属性列表
			Map propMapping = viewComp.getPropertyMappingHash();
			// 在本对象中的属性列表
			Hashtable properties = compObj.getProperties();
			// 循环设置
			for (Iterator iterator = propMapping.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String propName = (String) entry.getKey();
				if (propName.equals("id") || propName.equals("class")) {//$NON-NLS-1$//$NON-NLS-2$
					// id和class直接设置到novo本身
					if (properties.containsKey(propName)) {
						((JetProperty) properties.get(propName)).setUnitValue((String) ((List) entry.getValue()).get(0));
					}
					continue;
				}
				viewHash.put(propName, entry);
			}
			break;
		}

		Hashtable properties = obj.getProperties();
		for (Enumeration em = viewHash.keys(); em.hasMoreElements();) {
			String propName = (String) em.nextElement();
			JetProperty property = (JetProperty) properties.get(propName);
			Map.Entry entry = (Map.Entry) viewHash.get(propName);
			if (property != null) {
				property.setUnitValue((String) ((List) entry.getValue()).get(0));
			}
		}
	}

	CssStyleSheetManager styleSheetManager = CSSStyleManager.getCSSStyleManager().getCSSStyleSheetManager();

	/**
	 * 获取应用样式造成的当前对象的属性及属性值的改变
	 * 
	 * @param rptObj
	 *            属性作用对象
	 * @param fileOrURL
	 *            CSS样式文件的文件路径或URL
	 * @param isURL
	 *            fileOrURL是否为URL字符串
	 * @param includeSubObjs
	 *            当前对象的child是否也应用同一样式
	 * @return 以JetProperty为key、样式值为value的Hashtable
	 * @throws JCSSException
	 *             样式文件解析错误
	 */
	public Hashtable getModifingProperty(JetRptObject rptObj, String fileOrURL, boolean isURL,
			boolean includeSubObjs) throws JCSSException {

		if (fileOrURL == null || fileOrURL.trim().length() == 0 || fileOrURL.endsWith("None*.css")) {
			return new Hashtable();
		}
		if (!isURL) {
			if (fileOrURL == null) {
				throw new JCSSException(210501, new String[] { fileOrURL }, null);
			}

			File cssFile = new File(fileOrURL);
			JCSSStyleSheet cssStyleSheet = styleSheetManager.getCanUsedStyleSheet(cssFile);

			Hashtable styleTable = new Hashtable();
			collectStyleProperties(styleTable, cssStyleSheet, rptObj, includeSubObjs, rptObj instanceof JetRptReport,
					isApplyStyleObject(rptObj));

			return styleTable;

		} else {
			URL url = null;
			try {
				url = new URL(fileOrURL);
			} catch (MalformedURLException e) {
				throw new JCSSException(210504, new String[] { fileOrURL }, null);
			}
			Reader utf8reader = null;
			try {
				utf8reader = new InputStreamReader(url.openStream());
			} catch (IOException e1) {
				throw new JCSSException(210503, new String[] { fileOrURL }, null);
			}
			try {

				// get Hashtable
				Hashtable ht = new Hashtable();
				collectStyleProperties(ht, utf8reader, rptObj, includeSubObjs, rptObj instanceof JetRptReport,
						isApplyStyleObject(rptObj));
				return ht;
			} finally {
				if (utf8reader != null) {
					try {
						utf8reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private void collectStyleProperties(Hashtable mainHashtable, Object PParame, JetRptObject rptObj,
			boolean includeSubObjs, boolean parentIsReport, boolean isApply) throws JCSSException {

		Hashtable hashtab = new Hashtable();
		if (PParame instanceof Reader) {
			PParame = styleSheetManager.getCanUsedStyleSheet((Reader) PParame);
			hashtab = styleSheetManager.getModifiedProperties((JCSSStyleSheet) PParame, rptObj, isApply);
		} else if (PParame instanceof JCSSStyleSheet) {
			hashtab = styleSheetManager.getModifiedProperties((JCSSStyleSheet) PParame, rptObj, isApply);
		}

		Enumeration comKeys = hashtab.keys();
		while (comKeys.hasMoreElements()) {
			Object key = comKeys.nextElement();
			mainHashtable.put(key, hashtab.get(key));
		}
		if (!(includeSubObjs && (rptObj instanceof JetContainable)))
			return;

		JetContainable container2 = (JetContainable) rptObj;

		Vector subRptObjs = container2.getChildren();
		for (int i = 0; i < subRptObjs.size(); i++) {
			JetObject j = (JetObject) subRptObjs.get(i);
			if (j instanceof JetRptObject) {
				// 不继承样式的子样式对象：根为report时仍应用样式，否则跳过
				if (isApplyStyleObject((JetRptObject) j) && !(j instanceof JetRptReport)) {
					if (!isStyleInherit(j))
						if (parentIsReport)
							isApply = true;
						else
							continue;
					else
						isApply = true;
				}
				collectStyleProperties(mainHashtable, PParame, (JetRptObject) j, true, parentIsReport, isApply);
			}
		}
	}

	/**
	 * 获取应用样式(reader)造成的属性及属性值的改变
	 * 
	 * @param utf8reader
	 * @param rptObj
	 *            属性作用对象
	 * @param includeSubObjs
	 *            当前对象的child是否也应用同一样式
	 * @return
	 * @throws JCSSException
	 */
	public Hashtable getModifingProperty(JetRptObject rptObj, Reader utf8reader, boolean includeSubObjs)
			throws JCSSException {
		Hashtable ht = new Hashtable();
		collectStyleProperties(ht, utf8reader, rptObj, includeSubObjs, rptObj instanceof JetRptReport,
				isApplyStyleObject(rptObj));
		return ht;

	}

	public Hashtable getModifingProperty(JetRptObject rptObj, CSSStyleSheet cssStyleSheet,
			boolean includeSubObjs) {

		Hashtable styleTable = new Hashtable(0);

		if (cssStyleSheet == null) {
			return styleTable;
		}

		try {
			collectStyleProperties(styleTable, cssStyleSheet, rptObj, includeSubObjs, rptObj instanceof JetRptReport,
					isApplyStyleObject(rptObj));
		} catch (JCSSException e) {
			styleTable.clear();
		}

		return styleTable;

	}

	/**
	 * 把对象所用样式中的id、class条件填入对象
	 * 
	 * @param rptObjs
	 *            root rptOjbect
	 */
	public void fillCssIdClassConditionList(JRObjectTemplate rptObjs) {

		String stlFile = getCSSFileName(rptObjs);

		if (stlFile == null)
			return;

		JCSSStyleSheet jcssStyleSheet = null;

		if (stlFile.indexOf("://") >= 0) {//$NON-NLS-1$
			URL userStyle = null;

			try {
				userStyle = new URL(stlFile);
			} catch (MalformedURLException e1) {
				return;
			}

			Reader utf8reader = null;
			try {
				utf8reader = new InputStreamReader(userStyle.openStream());

				jcssStyleSheet = styleSheetManager.getCanUsedStyleSheet(utf8reader);
			} catch (IOException e) {
			} catch (JCSSException e) {
			} finally {
				if (utf8reader != null) {
					try {
						utf8reader.close();
					} catch (IOException e) {
					}
				}
			}

		} else {

			stlFile = getFullFileName(stlFile);

			if (stlFile != null) {
				File cssFile = null;
				cssFile = new File(stlFile);

				try {
					jcssStyleSheet = styleSheetManager.getCanUsedStyleSheet(cssFile);
				} catch (JCSSException e) {
				}
			}
		}

		if (jcssStyleSheet != null)
			styleSheetManager.fillIdClassCondition(jcssStyleSheet, rptObjs);
	}

	/**
	 * apply a style(reader) to rptobject
	 * 
	 * @param utf8reader
	 * @param rptObj
	 *            the root rptObject of target object
	 */
	public void applyStyle(Reader utf8reader, JetRptObject rptObj, boolean includeSubObjs) {
		JRLog.trace(6, "applyStyle, reader:" + utf8reader + " rptObje:" + rptObj);
		if (utf8reader == null || rptObj == null)
			return;

		Hashtable ht;
		try {
			ht = this.getModifingProperty(rptObj, utf8reader, includeSubObjs);
		} catch (JCSSException e) {
			return;
		}

		// apply css to designer object
		this.setProperties(rptObj, ht, false);

	}

	/**
	 * 获得stl文件名
	 */
	public String getCSSFileName(JetObject obj) {
		if (obj == null) {
			return null;
		}
		JetRptObject styleObj = getApplyStyleObject(obj);

		if (styleObj instanceof JetRptReport) {
			return ((JetRptReport) styleObj).getCurrentViewObject().getCSSFileName();
		} else if (styleObj instanceof JetRptCTCrossTab) {
			if (((JetRptCTCrossTab) styleObj).styleInherit.get()) {
				return getCSSFileName((JetObject) styleObj.getParent());
			} else {
				return ((JetRptCTCrossTab) styleObj).styleFile.get();
			}
		} else if (styleObj instanceof JetRptNewTable) {
			if (((JetRptNewTable) styleObj).styleInherit.get()) {
				return getCSSFileName((JetObject) styleObj.getParent());
			} else {
				return ((JetRptNewTable) styleObj).styleFile.get();
			}
		} else if (styleObj instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) styleObj).styleInherit.get()) {
				return getCSSFileName((JetObject) styleObj.getParent());
			} else {
				return ((JetRptSectionObject) styleObj).styleFile.get();
			}
		} else if (styleObj instanceof JetRptChartPlatform) {
			if (((JetRptChartPlatform) styleObj).styleInherit.get()) {
				return getCSSFileName((JetObject) styleObj.getParent());
			} else {
				return ((JetRptChartPlatform) styleObj).styleName.get();
			}
		}
		return null;
	}

	/**
	 * get complete styleName(CSS,Stl) list of appling for the rptObj
	 * 
	 * @param obj
	 * @return
	 */
	public Vector getStyleNameList(JetObject obj) {
		JetRptObject rptObj = getApplyStyleObject(obj);
		if (rptObj == null) {
			return new Vector();
		}
		if (rptObj instanceof JetRptReport) {
			return ((JetRptReport) rptObj).getCurrentViewObject().styleList.get();
		} else if (rptObj instanceof JetRptCTCrossTab) {
			if (((JetRptCTCrossTab) rptObj).styleInherit.get()) {
				return getStyleNameList((JetRptObject) rptObj.getParent());
			} else {
				return ((JetRptCTCrossTab) rptObj).styleList.get();
			}
		} else if (rptObj instanceof JetRptNewTable) {
			if (((JetRptNewTable) rptObj).styleInherit.get()) {
				return getStyleNameList((JetRptObject) rptObj.getParent());
			} else {
				return ((JetRptNewTable) rptObj).styleList.get();
			}
		} else if (rptObj instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) rptObj).styleInherit.get()) {
				return getStyleNameList((JetRptObject) rptObj.getParent());
			} else {
				return ((JetRptSectionObject) rptObj).styleList.get();
			}
		} else if (rptObj instanceof JetRptChartPlatform) {
			if (((JetRptChartPlatform) rptObj).styleInherit.get()) {
				return getStyleNameList((JetRptObject) rptObj.getParent());
			} else {
				return ((JetRptChartPlatform) rptObj).styleList.get();
			}
		}
		return getStyleNameList((JetRptObject) rptObj.getParent());
	}

	/**
	 * 设置CSS style文件名
	 * 
	 * @param rptObj
	 * @param cssName
	 */
	public void setCSSFileName(JetRptObject rptObj, String cssName) {
		if (rptObj instanceof JetRptReport) {
			((JetRptReport) rptObj).getCurrentViewObject().setCSS(cssName);
		} else if (rptObj instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObj).styleFile.set(cssName);
		} else if (rptObj instanceof JetRptNewTable) {
			((JetRptNewTable) rptObj).styleFile.set(cssName);
		} else if (rptObj instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObj).styleFile.set(cssName);
		} else if (rptObj instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObj).styleName.set(cssName);
		}
	}

	/**
	 * inner used styleName
	 * 
	 * @param rptObj
	 * @param styleName
	 */
	private void addStyleName(JetRptObject rptObj, String styleName) {
		if (rptObj instanceof JetRptReport) {
			((JetRptReport) rptObj).getCurrentViewObject().styleList.add(styleName);
		} else if (rptObj instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObj).styleList.add(styleName);
		} else if (rptObj instanceof JetRptNewTable) {
			((JetRptNewTable) rptObj).styleList.add(styleName);
		} else if (rptObj instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObj).styleList.add(styleName);
		} else if (rptObj instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObj).styleList.add(styleName);
		}
	}

	/**
	 * inner used for restore rptObject's styleNameList
	 * 
	 * @param rptObj
	 * @param styleNameList
	 */
	public void setStyleList(JetRptObject rptObj, Vector styleNameList) {
		if (rptObj == null || styleNameList == null)
			return;
		if (rptObj instanceof JetRptReport) {
			((JetRptReport) rptObj).getCurrentViewObject().styleList.set(styleNameList);
		} else if (rptObj instanceof JetRptCTCrossTab) {
			((JetRptCTCrossTab) rptObj).styleList.set(styleNameList);
		} else if (rptObj instanceof JetRptNewTable) {
			((JetRptNewTable) rptObj).styleList.set(styleNameList);
		} else if (rptObj instanceof JetRptSectionObject) {
			((JetRptSectionObject) rptObj).styleList.set(styleNameList);
		} else if (rptObj instanceof JetRptChartPlatform) {
			((JetRptChartPlatform) rptObj).styleList.set(styleNameList);
		}
	}

	public boolean isStyleInherit(JetObject obj) {
		if (obj instanceof JetRptReport) {
			return false;
		} else if (obj instanceof JetRptCTCrossTab) {
			return ((JetRptCTCrossTab) obj).styleInherit.get();
		} else if (obj instanceof JetRptNewTable) {
			return ((JetRptNewTable) obj).styleInherit.get();
		} else if (obj instanceof JetRptSectionObject) {
			return ((JetRptSectionObject) obj).styleInherit.get();
		} else if (obj instanceof JetRptChartPlatform) {
			return ((JetRptChartPlatform) obj).styleInherit.get();
		}
		return true;
	}

	/**
	 * Regarding if report could be enabled of National Language Support.
	 */
	public boolean isNationalLanguageSupport(JetRptReport rptView) {
		return rptView.nationalLanguageSupport.get();
	}

	/**
	 * may duplicate a copy of rptView according the conditions of internationalization and style
	 * file。
	 * 
	 * @param rptView
	 *            the target rptView
	 * @param styleName
	 *            style name to apply
	 * @param nlsParameter
	 *            NLSParamter, condition of internationalization
	 * @param duplicate
	 *            whether to clone rptView
	 * @return
	 */
	public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport rptView, String styleName, NLSApplyParam nlsParameter, boolean duplicate) {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... report" + rptView + " styleName: " + styleName + " nlsParameter:" + nlsParameter + " duplicate:" + duplicate);
		}

		if (!(rptView instanceof JetRptReport)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... Not RptReport, returned.");
			}
			return rptView;
		}
		JetRptReport rptViewTemp = rptView;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... begin");
		}

		boolean result = false;
		JetRptReportSet rptSet = (JetRptReportSet) rptViewTemp.getReportset();

		boolean needToApplyNLS = false;
		NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
		
		if (nlsParameter.getBundInfo() != null) { // NLS
			rptViewTemp = duplicate ? duplicateStyledReport(rptSet, rptViewTemp) : rptViewTemp;
			
			//apply css first
			result = applyReportStyle(rptViewTemp, styleName);
			needToApplyNLS = nlsLogic.doProcessNLS(rptViewTemp, nlsParameter);
		} else {
			boolean NLSEmpty = nlsLogic.isReportNLSEmpty(rptViewTemp, nlsParameter);
			
			//dynamic style
			boolean dynCanApply = canApplyStyleName(rptViewTemp, styleName);
			
			if (!NLSEmpty || dynCanApply) {
				rptViewTemp = duplicate ? duplicateStyledReport(rptSet, rptViewTemp) : rptViewTemp;
				
				//apply style
				result = applyReportStyle(rptViewTemp, styleName);
				
				if (!NLSEmpty) { 
					//apply nls
					needToApplyNLS = nlsLogic.doProcessNLS(rptViewTemp, nlsParameter);
				}
			} else {
				//apply report render property
				mergeRenderProperty(rptViewTemp);
				
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Don't clone report.");
				}
				return rptViewTemp;
			}
		}

		if (duplicate && !result && !needToApplyNLS) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Don't clone report.");
			}
			rptViewTemp.clearReport();// release memory

			rptViewTemp = rptView;
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Use clone report." + "Style name: " + styleName + ";  ");
			}
		}

		//apply report render property
		mergeRenderProperty(rptViewTemp);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getReportViewForNLSOrDynamicStyle... end.");
		}
		return rptViewTemp;
	}

	private JetRptReport duplicateStyledReport(JetRptReportSet rptSet, JetRptReport report) {
		JetRptReport ret = (JetRptReport) report.deepDupWithName();
		ret.createNamingSystem();//must 
		resetObjectTree(ret);
		
		//apply report render property
		mergeRenderProperty(ret);
		return ret;
	}

	/**
	 * apply a dynamic style to rptView, may duplicate a copy of rptView first
	 * 
	 * @param rptView
	 * @param styleName
	 *            style name to apply
	 * @param duplicate
	 *            whether to clone rptView
	 * @return
	 */
	public JetRptReport applyDynamicStyle(JetRptReport rptView, String styleName, boolean duplicate) {
		if (styleName == null || styleName.trim().length() == 0 || styleName.equals("None")
			|| !(rptView instanceof JetRptReport)) {
			return rptView;
		}
		JetRptReport rptViewTemp = rptView;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyDynamicStyle... duplicate(clone report) = " + duplicate);
		}

		if (duplicate) {
			JetRptReportSet jp = (JetRptReportSet) rptView.getReportset();
			rptViewTemp = duplicateStyledReport(jp, rptViewTemp);
		}
		applyReportStyle(rptViewTemp, styleName);
		return rptViewTemp;
	}

	/**
	 * apply style file name to the style objects who are not style inheriting
	 * 
	 * @param viewsObj
	 * @param styleName
	 *            may be cascade or Stl style file name
	 */
	private void applyStyleNameToViews(JetRptObject viewsObj, String styleName) {
		TreeIterater treeIterater = new TreeIterater(viewsObj, false);
		Object next = null;
		while ((next = treeIterater.next()) != null) {
			if (next instanceof JetRptObject && isApplyStyleObject((JetRptObject) next)) {
				if (isStyleInherit((JetRptObject) next))
					continue;

				setCSSFileName((JetRptObject) next, styleName);
				addStyleName((JetRptObject) next, styleName);
			}
		}
	}

	/**
	 * apply NLS to rptView, cloning it when the report has NLS content
	 * 
	 * @param rptView
	 * @param nlsParameter
	 * @return
	 */
	public JetRptReport applyNLSNeedCheck(JetRptReport rptView, NLSApplyParam nlsParameter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... report" + rptView + " nlsParameter: " + nlsParameter);
		}
		if (!(rptView instanceof JetRptReport)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "applyNLSNeedCheck... Not RptReport, return");
			}
			return rptView;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... begin");
		}

		int needCheck = 0;
		switch (nlsParameter.getNLSModel()) {
		case 2: {
			needCheck = 0;
		}
		case 1: {
			needCheck = 1;
			break;
		}
		default:
			break;
		}

		boolean result = canApplyNLS(rptView, nlsParameter);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... canApplyNLS(clone report) = " + result);
		}

		JetRptReport rptViewTemp = applyNLS(rptView, nlsParameter, result);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLSNeedCheck... end.");
		}

		return rptViewTemp;

	}

	/**
	 * apply NLS to rptView; if duplicate is true, a clone is processed and rptView is not changed
	 * 
	 * @param rptView
	 * @param nlsParameter
	 * @param duplicate
	 *            whether to clone rptView
	 * @return
	 */
	public JetRptReport applyNLS(JetRptReport rptView, NLSApplyParam nlsParameter, boolean duplicate) {
		if (!(rptView instanceof JetRptReport)) {
			return rptView;
		}
		JetRptReport rptViewTemp = rptView;

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "applyNLS... duplicate(clone report) = " + duplicate);
		}

		// duplicate a copy of report
		if (duplicate) {
			JetRptReportSet jp = (JetRptReportSet) rptViewTemp.getReportset();
			rptViewTemp = duplicateStyledReport(jp, rptView);
		}

		// apply nls
		NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();
		nlsLogic.doProcessNLS(rptViewTemp, nlsParameter);
		
		//apply report render property
		mergeRenderProperty(rptViewTemp);
		
		return rptViewTemp;
	}

	/**
	 * apply view properties and STL or user style to the report
	 * 
	 * @param rptView
	 * @param styleName
	 */
	private boolean applyReportStyle(JetRptReport rptView, String styleName) {
		applyViewCompProps(getViewCompProps(rptView, rptView.getCurViewName()));
		return applyStyle(rptView, styleName, false, true);

	}

	/**
	 * 收集视图中各组件记录的属性，以JetRptObject为key，value为属性名到mapping entry的Hashtable
	 */
	public Hashtable getViewCompProps(JetRptReport rptView, String viewName) {
		if (!(rptView instanceof JetRptReport)) {
			return null;
		}
		// 那个视图呢
		JetRptView viewObj = (JetRptView) rptView.getViewObject(viewName);

		if (viewObj == null) {
			return null;
		}

		// 找到所有的Component的值
		Vector myVector = viewObj.getChildren();
		// 返回的属性以JetRptObject为最外层的key且value是个hashtable
		// 并在JetRptObject上设置了View中元素的名字
		Hashtable propsHashtable = new Hashtable();
		Hashtable namePropsHash = null;
		for (int i = 0; i < myVector.size(); i++) {
			JetRptViewComponent myBasicFormComp = (JetRptViewComponent) myVector.elementAt(i);
			JetRptObject tmp = (JetRptObject) myBasicFormComp.getReferToObject();
			// 找到了对应的Component
			if (tmp != null) {
				tmp.setViewComponentName(myBasicFormComp.getInstName());
				Map propertyHashtable = myBasicFormComp.getPropertyMappingHash();
				Hashtable nowdefProperties = tmp.getProperties();
				// 依次取出每个mapping
				for (Iterator iterator = propertyHashtable.entrySet().iterator(); iterator.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					String propName = (String) entry.getKey();
					// id和class直接设置到对象上
					if (propName.equals("id") || propName.equals("class")) {//$NON-NLS-1$//$NON-NLS-2$
						if (nowdefProperties.containsKey(propName)) {
							((JetProperty) nowdefProperties.get(propName)).setUnitValue(
									(String) ((List) entry.getValue()).get(0));
						}
					} else {
						namePropsHash = (Hashtable) propsHashtable.get(tmp);
						if (namePropsHash == null) {
							namePropsHash = new Hashtable();
							
							propsHashtable.put(tmp, namePropsHash);
						}
						namePropsHash.put(propName, entry);
					}
				}
			}
		}

		return propsHashtable;

	}

	/**
	 * 把getViewCompProps收集的view属性值设置到对应对象上
	 */
	public void applyViewCompProps(Hashtable propsHashtable) {

		Enumeration elemh = propsHashtable.keys();
		JetRptObject obj;
		Hashtable nowdefProperties;
		Hashtable nameHash;
		Enumeration namePropElem = null;
		String pName;
		JetProperty pValue;
		JetObject root = null;
		while (elemh.hasMoreElements()) {
			obj = (JetRptObject) elemh.nextElement();
			if (root == null)
				root = JetRptObject.getRoot(obj);

			nowdefProperties = obj.getProperties();
			nameHash = (Hashtable) propsHashtable.get(obj);
			namePropElem = nameHash.keys();
			while (namePropElem.hasMoreElements()) {
				pName = (String) namePropElem.nextElement();
				pValue = (JetProperty) nowdefProperties.get(pName);
				// 不修改与数据绑定有关的属性
				if (pValue == null || isDataRelative(pValue))
					continue;

				String val = (String) ((List) ((Map.Entry) nameHash.get(pName)).getValue()).get(0);

				if (pValue instanceof JetReference) {
					// 只在引用的对象存在时才设置
					if (root != null && root.nameToObject(val) != null) {
						pValue.setUnitValue(val);
						((JetReference) pValue).getObject();
					}
				} else
					pValue.setUnitValue(val);

			}
		}

	}

	/**
	 * 是否针对该报表可以使用国际化功能
	 * 
	 * @param rptView
	 * @param nlsParameter
	 * @return
	 */
	public boolean canApplyNLS(JetRptReport rptView, NLSApplyParam nlsParameter) {
		return (rptView instanceof JetRptReport) && !ObjectLogicFactory.getNLSLogic().isReportNLSEmpty(rptView, nlsParameter);
	}

	/**
	 * 是否针对该报表可以使用CSS功能
	 * 
	 * @param rptView
	 * @param styleName
	 * @return
	 */
	public boolean isCanApplyDynamicStyle(JetRptReport rptView, String styleName) {
		return (rptView instanceof JetRptReport) && canApplyStyleName(rptView, styleName);
	}

	/**
	 * 该样式名是否可以应用到报表
	 * 
	 * @param styleName
	 * @return
	 */
	private boolean canApplyStyleName(JetRptReport rptView, String styleName) {
		if (!canUseThisStyle(rptView, styleName)) {
			return false;
		}

		String fLowerStyleName = styleName.toLowerCase();
		if (!fLowerStyleName.endsWith("<CSS>".toLowerCase())
			&& !fLowerStyleName.endsWith("*".toLowerCase())) {

			JetUStyleGroup stylegroup = findStyleGroup(rptView, styleName, true);

			if (stylegroup != null) {
				return styleSheetManager.canUseThisStyle(stylegroup);

			} else {
				return false;
			}

		} else if (fLowerStyleName.endsWith("<CSS>".toLowerCase())) {

			// maybe it is not a existing file
			String fingal = null;
			fingal = CssStyleSheetManager.getSuportStyleFullPath(styleName);

			if (fingal != null) {
				return styleSheetManager.canUseThisStyle(new File(fingal));
			}

		} else {
			// maybe it is not a existing file
			String fingal = null;
			// apply StlStyle
			JetUStyleGroup stylegroup = findStyleGroup(rptView, styleName.substring(0, styleName.length()
					- "*".length()), false);

			if (stylegroup != null) {
				return styleSheetManager.canUseThisStyle(stylegroup);
			}
			fingal = CssStyleSheetManager.getSuportStyleFullPath(styleName);

			if (fingal != null) {
				return styleSheetManager.canUseThisStyle(new File(fingal));
			}
		}

		return false;
	}

	/**
	 * 取得样式的完整文件名
	 * 
	 * @param styleName
	 * @return
	 */
	public String getFullFileName(String styleName) {

		if (styleName == null || styleName.trim().length() == 0 || styleName.equals("None")) {

			return null;
		}

		String fingal = styleName;

		String fLowerStyleName = styleName.toLowerCase();
		if (!fLowerStyleName.endsWith("<CSS>".toLowerCase())
			&& !fLowerStyleName.endsWith("*".toLowerCase())) {

			File f = new File(styleName);
			if (!f.isAbsolute()) {
				fingal = Env.stylePath + f.getName();
			}

		} else if (fLowerStyleName.endsWith("<CSS>".toLowerCase())) {

			fingal = CssStyleSheetManager.getSuportStyleFullPath(styleName);

		} else {
			// maybe it is not a existing file
			fingal = CssStyleSheetManager.getSuportStyleFullPath(styleName);
		}

		if (fingal == null) {
			return null;
		}

		if (fingal.endsWith("*.css")) {
			return null;

		} else if (!(fingal.endsWith(".css") || fingal.endsWith("_stl.xsd"))) {
			// stl style:
			fingal = fingal + "_stl.xsd";

		}

		JRLog.trace(6, "Get full style name: " + fingal);

		return fingal;

	}

	/**
	 * 是否可以使用该样式
	 * 
	 * @param styleName
	 * @return
	 */
	private boolean canUseThisStyle(JetRptReport rptView, String styleName) {
		if (styleName != null && styleName.trim().length() != 0 && !styleName.equals("None")) {
			return true;
		}
		return false;
	}

	/**
	 * return the JetUStyleGroup(*.stl)
	 * 
	 * @param report
	 * @param groupString
	 * @param load
	 *            找不到时是否通过StyleLoader加载
	 * @return
	 */
	private JetUStyleGroup findStyleGroup(JetRptReport report, String groupString, boolean load) {
		JetUStyleGroup group = report.getUniverse().root;

		if (group != null)
			group = group.getGroupByName(groupString);

		if (group == null && load) {

			group = StyleLoader.getStyleGroupByName(groupString);
		}
		return group;
	}

	/**
	 * 对整棵对象树调用afterInit
	 */
	private void resetObjectTree(JetObject obj) {
		obj.afterInit();
		Vector v = obj.getChildren();
		if (v == null) {
			return; // leaf
		}
		for (int i = 0; i < v.size(); i++) {
			resetObjectTree((JetObject) v.elementAt(i));
		}
	}

	/**
	 * 将report中的render property 放置到proparray中
	 */
	public void mergeRenderProperty(JetObject obj) {
		if (obj instanceof JRObjectTemplate) {
			RptMode mode = (RptMode) ((JRObjectTemplate) obj).refMode.getObject();
			if (mode != null) {
				RptRenderer currentRender = mode.getCurrentRender();
				if (currentRender != null) {
					// 保存renderType
					JetNumber jetNum = new JetNumber(null, "renderType", currentRender.getRenderType());
					obj.addProperty(jetNum);
					
					Hashtable renderProps = currentRender.getRenderProperties();
					Enumeration keys = renderProps.keys();
					while (keys.hasMoreElements()) {
						JetProperty prop = (JetProperty) renderProps.get(keys.nextElement());
						
						obj.addProperty(prop);
					}
				}
			}
		}
		// 合并OLEObject的属性
		if (obj instanceof JetRptOLEObject) {
			Hashtable oleObjectProperties = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters((JetRptOLEObject)obj);
			Enumeration keys = oleObjectProperties.keys();
			while (keys.hasMoreElements()) {
				JetProperty prop = (JetProperty) oleObjectProperties.get(keys.nextElement());
				
				obj.addProperty(prop);
			}
		}
		Vector v = obj.getChildren();
		if (v == null) {
			return; // leaf
		}
		
		for (int i = 0; i < v.size(); i++) {
			mergeRenderProperty((JetObject) v.elementAt(i));
		}
	}

	/**
	 * remove the viewcomponent from view
	 */
	public Vector removeViewComponent(JetRptReport report, JetRptObject node, boolean recur) {
		Vector viewComp = new Vector();
		if (node == null || !(report instanceof JetRptReport)) {
			return viewComp;
		}

		TreeIterater treeIterater = null;
		if (recur) {
			treeIterater = new TreeIterater(node, true);
		} else {
			treeIterater = new TreeIterater(node, false);
		}

		Object tmpObject = treeIterater.next();
		while (!(tmpObject instanceof JetRptViewComponent)) {
			Vector refObjects = ((JetRptObject) tmpObject).getRefObjects();

			if (refObjects != null) {
				int i = 0;
				while (i < refObjects.size()) {
					Object tmpViewComp = refObjects.elementAt(i);

					if (tmpViewComp instanceof JetRptViewComponent
						&& ((JetRptViewComponent) tmpViewComp).refObject.getObject().equals(tmpObject)) {

						// keep the view so when append , we can know which view the component belongs to.
						JetObject view = (JetObject) ((JetRptViewComponent) tmpViewComp).getParent();
						if (view != null) {
							((JetRptViewComponent) tmpViewComp).viewName = view.getInstName();
						}

						((JetRptViewComponent) tmpViewComp).refObject.set((String) null); // remove ref from JetRptViewComponent to JetRptObject

						JetRptViewComponent accompanyingRemovelComp = (JetRptViewComponent) basicComponentLogic
								.remove((JetRptViewComponent) tmpViewComp); // remove node from view

						viewComp.add(accompanyingRemovelComp);

						// 不递增索引，继续检查当前位置
						continue;
					}
					i++;
				}
			}
			if (!recur || (tmpObject = treeIterater.next()) == null) {
				break;
			}
		}
		return viewComp;

	}

	/**
	 * remove mapping of the corresponding viewcomponent of obj
	 */
	public void removeViewProperty(JetRptObject obj, JetProperty prop) {
		// 视图组件
		IReport report = basicComponentLogic.getIReportOf(obj);
		JetRptView view = null;
		JetRptObject object = obj;

		if (!(report instanceof JetRptReport)) {
			return;
		} else {
			view = ((JetRptReport) report).getCurrentViewObject();
		}
		// 当前object关联在当前view上的JetRptViewComponent
		JetRptViewComponent viewComp = findViewComponent(view, object);
		if (viewComp == null) {
			return;
		} else {
			viewComp.deletePropertyMapping(prop.getName());

			if (viewComp.isPropertyMappingEmpty()) {
				basicComponentLogic.remove(viewComp);
			}
		}
	}

	/**
	 * add the viewCompVector into its' corresponding view
	 */
	public Vector addViewComponent(JetRptReport report, JetRptObject node) {
		JetRptView view = null;
		JetRptReport reportTarget = null;
		if (!(report instanceof JetRptReport))
			return null;
		else {
			reportTarget = (JetRptReport) report;
		}
		Vector viewCompVector = new Vector();
		if (node instanceof JetRptViewComponent) {
			return viewCompVector;
		}

		Vector refObjects = node.getRefObjects();
		if (refObjects == null) {
			return viewCompVector;
		}
		Object tmpObject = null;

		Vector tmp = collectInstNames(node);

		for (int i = 0; i < refObjects.size(); i++) {
			tmpObject = (Object) refObjects.elementAt(i);
			if (tmpObject instanceof JetRptViewComponent) {
				if (((JetRptViewComponent) tmpObject).viewName == null) {
					return viewCompVector;
				}
				// get target view obj
				view = (JetRptView) reportTarget.nameToObject(((JetRptViewComponent) tmpObject).viewName);

				// 只加回引用node子树中对象的组件
				if (tmp.contains(((JetRptViewComponent) tmpObject).refObject.getRefName()) ) {
					viewCompVector.add((JetRptViewComponent) basicComponentLogic.add(view, (JetRptViewComponent) tmpObject));
				}
			}
		}
		return viewCompVector;
	}

	private Vector collectInstNames(JetRptObject node) {
		Vector v = new Vector();
		TreeIterater iterater = new TreeIterater(node, false);
		
		Object obj;
		while ((obj = iterater.next()) != null) {
			if (obj instanceof JetRptObject) {
				v.add(((JetRptObject) obj).getInstNameDirectly());
			}
		}

		return v;
	}

	public boolean applyStyle(Object rptOrsection, String fileOrURL, boolean isURL, boolean includeSubObjs) {

		JRLog.trace(6, "Apply style name: " + fileOrURL);
		if (fileOrURL == null || fileOrURL.trim().length() == 0)
			return false;

		// get Hashtable
		String fullFileName = isURL ? fileOrURL : this.getFullFileName(fileOrURL);
		if (fullFileName == null) {

			return false;
		}
		Hashtable ht;
		try {
			ht = this.getModifingProperty((JetRptObject) rptOrsection, fullFileName, isURL, true);
		} catch (JCSSException e) {
			return false;// do nothing
		}

		this.setProperties(rptOrsection, ht, includeSubObjs);

		String fileName = isURL ? fileOrURL : this.getRelativeStyleName(fileOrURL);

		JRLog.trace(6, "Apply relative style name: " + fileName);

		// set css file name
		if (rptOrsection instanceof JetRptObject)
			this.applyStyleNameToViews((JetRptObject) rptOrsection, fileName);

		if (ht.size() > 0)
			return true;
		else
			return false;
	}

	public String getRelativeStyleName(String fullFileName) {
		// get relative path name
		if (fullFileName == null)
			return null;

		if (fullFileName.startsWith(Env.stylePath)) {
			return fullFileName.substring(Env.stylePath.length());
		}
		return new File(fullFileName).getName();

	}

	private void setPropertyValue(JetProperty jetProperty, String originValue, String theValue, boolean includeSubObjs) {
		if (jetProperty == null || originValue == null) {
			return;
		}

		JetObject parent = (JetObject) jetProperty.getParent();
		// do not change column value
		if (jetProperty instanceof JetColumnable || jetProperty instanceof JetBLColumnable
			|| jetProperty.isChangeByOther() || jetProperty instanceof JetReference
			|| (parent instanceof JetRptDataContainer && (jetProperty.getName().equals(((JetRptDataContainer) parent).dataInherit.getName()) || jetProperty
					.getName().equals(((JetRptDataContainer) parent).dataSet.getName())))) {
			return;
		}

		jetProperty.setChangeByObject(null);
		jetProperty.setUnitValue(originValue);

		if (includeSubObjs && jetProperty != null && originValue != null) {
			setProperty((JetRptObject) jetProperty.getParent(), jetProperty, theValue);
		}
	}

	/**
	 * merge the different case of prop
	 */
	public boolean applyStyle(Object rptOrsection, Vector fileNames, boolean includeSubObjs) {

		JRLog.trace(6, "Apply style name: " + fileNames);
		if (fileNames == null || fileNames.size() == 0)
			return false;
		Hashtable htMix = new Hashtable();
		for (int i = 0; i < fileNames.size(); i++) {
			Hashtable ht = new Hashtable();

			try {
				boolean isurl = false;
				String file = (String) fileNames.get(i);
				if (file.indexOf("//") != -1) {
					isurl = true;
				}
				String fullFileName = isurl ? file : ObjectLogicFactory.getViewLogic().getFullFileName(file);
				ht = this.getModifingProperty((JetRptObject) rptOrsection, fullFileName, isurl, true);

			} catch (JCSSException ex) {
				continue;// do nothing
			}

			Enumeration jps = ht.keys();
			while (jps.hasMoreElements()) {
				JetProperty jp = (JetProperty) jps.nextElement();
				htMix.put(jp, ht.get(jp));
			}
		}

		this.setProperties(rptOrsection, htMix, includeSubObjs);

		JRLog.trace(6, "Apply relative style name: " + fileNames);

		if (htMix.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * @param rptOrsection
	 * @param htMix
	 *            JetRptProperty:String value
	 * @param includeSubObjs
	 */
	public void setProperties(Object rptOrsection, Hashtable htMix, boolean includeSubObjs) {
		Enumeration jps = htMix.keys();
		while (jps.hasMoreElements()) {

			JetProperty jetProperty = (JetProperty) jps.nextElement();
			String name = jetProperty.getName();
			if (this.isObjectValueName(name) && !(htMix.get(jetProperty) instanceof String)) {
				setPropertyObject(jetProperty, htMix.get(jetProperty));
			} else {
				String value = (String) htMix.get(jetProperty);

				// escape "'"
				if (jetProperty instanceof JetVector && value.length() > 1) {
					String valueTemp = value.substring(value.indexOf('\'', 1) + 1);
					value = JStringToolKit.replaceAll(valueTemp, "'", String.valueOf('\u0007'));
				}
				// convert '#' to "0x"
				if (jetProperty instanceof JetColor && value.startsWith("#")) {
					String valueTemp = value.substring("#".length());
					value = "0x" + valueTemp;
				}

				// fetch from object
				if (value.length() > 2 && value.startsWith("@") && value.endsWith("@")) {
					String temp = value.substring(1, value.length() - 1);
					JetProperty JP = (JetProperty) (((JetObject) jetProperty.getParent()).nameToProperty(name));
					JP.setChangeByObject(temp);
					continue;
				}

				// 矩形的边框同时设置相关的各段边框
				if (jetProperty.getParent() instanceof JetRptRectangle) {
					if (name.equals(PropertyNameConstant.getNameByID(525))) {
						JetRptObject tarObj = (JetRptObject) jetProperty.getParent();
						JetProperty prop = (JetProperty) tarObj.nameToProperty(name);
						String oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1885));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1878));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1881));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1883));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						continue;
					} else if (name.equals(PropertyNameConstant.getNameByID(522))) {
						JetRptObject tarObj = (JetRptObject) jetProperty.getParent();

						JetProperty prop = (JetProperty) tarObj.nameToProperty(name);
						String oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1884));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1877));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1880));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						prop = (JetProperty) tarObj.nameToProperty(PropertyNameConstant.getNameByID(1882));
						oldValue = null;
						if (prop != null && !(prop instanceof JetReference)) {
							oldValue = prop.toUnitString();
						}
						setPropertyValue(prop, value, oldValue, includeSubObjs);
						continue;
					} else {
						String oldToString = jetProperty.getParent().nameToProperty(name).toUnitString();
						setPropertyValue(jetProperty.getParent().nameToProperty(name), value, oldToString, includeSubObjs);
						continue;
					}
				}

				// set value and if change control, class and id
				JetProperty jetProp2 = (jetProperty.getParent().nameToProperty(name));
				String oldValue = null;
				if (jetProp2 != null && !(jetProp2 instanceof JetReference)) {
					oldValue = jetProp2.toUnitString();
				}
				setPropertyValue(jetProperty.getParent().nameToProperty(name), value, oldValue, includeSubObjs);
			}
		}
	}

	private boolean isObjectValueName(String name) {
		if (name.equals(PropertyNameConstant.getNameByID(1923))
			|| name.equals(PropertyNameConstant.getNameByID(1888))) {
			return true;
		}
		return false;
	}

	private void setPropertyObject(JetProperty property, Object value) {
		property.setObject(value);
	}

	public boolean applyNoStyle(JetRptObject obj) {

		IReport parent = basicComponentLogic.getIReportOf(obj);

		if (parent instanceof JetRptReport) {
			JetRptReport report = (JetRptReport) parent;
			Hashtable propsHashtable = getViewCompProps(report, report.getCurViewName());

			applyViewProperties(obj, propsHashtable);

			return true;
		}
		return false;

	}

	/**
	 * 把view中记录的原始值（mapping的第二个值）设置回对象，不继承样式的对象不再深入其子对象
	 */
	private void applyViewProperties(JetRptObject rptObject, Hashtable propsHashtable) {

		Vector vnowObject = new Vector();

		TreeIterater treeIterater = new TreeIterater(rptObject, false);

		Object tmpObject = null;
		while ((tmpObject = treeIterater.next()) != null) {

			if (tmpObject instanceof JetRptObject) {

				if (tmpObject != rptObject && !isStyleInherit((JetRptObject) tmpObject)) {
					treeIterater.skipBranch();
				}

				vnowObject.add((JetRptObject) tmpObject);

			}

		}

		JetRptObject obj;
		Hashtable nowdefProperties;
		Hashtable nameHash;
		Enumeration namePropElem = null;
		String pName;
		JetProperty pValue;
		Map.Entry nentry;
		JetObject root = null;

		for (int i = 0; i < vnowObject.size(); i++) {

			obj = (JetRptObject) vnowObject.get(i);
			if (root == null)
				root = JetRptObject.getRoot(obj);
			nowdefProperties = obj.getProperties();
			// get the props with no style
			nameHash = (Hashtable) propsHashtable.get(obj);

			if (nameHash != null) {
				namePropElem = nameHash.keys();
				while (namePropElem.hasMoreElements()) {
					pName = (String) namePropElem.nextElement();
					pValue = (JetProperty) nowdefProperties.get(pName);

					nentry = (Map.Entry) nameHash.get(pName);

					if (pValue != null && ((List) nentry.getValue()).size() > 1) {

						String val = (String) ((List) nentry.getValue()).get(1);
						if (val == null)
							continue;
						if (pValue instanceof JetReference) {

							// 只在引用的对象存在时才设置
							if (root != null && root.nameToObject(val) != null) {
								pValue.setUnitValue(val);
								((JetReference) pValue).getObject();
							}
						} else {
							pValue.setUnitValue(val);
						}

					}
				}
			}
		}
	}

	/**
	 * 取得对象及其子对象在view中记录的原始值
	 * 
	 * @param rptObject
	 * @return
	 */
	public Hashtable getInitialProps(JetRptObject rptObject) {
		IReport parent = basicComponentLogic.getIReportOf(rptObject);

		if (!(parent instanceof JetRptReport)) {
			return new Hashtable();
		}

		JetRptReport report = (JetRptReport) parent;
		Hashtable propsHashtable = getViewCompProps(report, report.getCurViewName());

		if (rptObject instanceof JetRptReport)
			return collectStyledValues(rptObject, propsHashtable, true);
		else
			return collectStyledValues(rptObject, propsHashtable, false);

	}

	private Hashtable collectStyledValues(JetRptObject rptObject, Hashtable propsHashtable, boolean rptIsRoot) {
		Hashtable collectedPropValues = new Hashtable();

		Vector vnowObject = new Vector();
		vnowObject.add(rptObject);

		Vector values = rptObject.getChildren();
		for (int i = 0; values != null && i < values.size(); i++) {
			TreeIterater treeIterater = new TreeIterater(values.get(i), false);

			Object tmpObject = null;
			while ((tmpObject = treeIterater.next()) != null) {

				if (tmpObject instanceof JetRptObject) {

					if (!isStyleInherit((JetRptObject) tmpObject) && !rptIsRoot) {
						treeIterater.skipBranch();
					}

					vnowObject.add((JetRptObject) tmpObject);

				}

			}

		}

		JetRptObject obj;
		Hashtable nowdefProperties;
		Hashtable nameHash;
		Enumeration namePropElem = null;
		String pName;
		JetProperty pValue;
		Map.Entry nentry;

		JetObject root = null;
		for (int i = 0; i < vnowObject.size(); i++) {
			obj = (JetRptObject) vnowObject.get(i);

			if (root == null)
				root = JetRptObject.getRoot(obj);

			nowdefProperties = obj.getProperties();
			nameHash = (Hashtable) propsHashtable.get(obj);

			if (nameHash != null) {
				namePropElem = nameHash.keys();
				while (namePropElem.hasMoreElements()) {
					pName = (String) namePropElem.nextElement();
					// don't show css control property
					if (CSSLibraryTool.isCSSControl(ClassType.getClassTagByClassName(obj.getClass().getName()), pName))
						continue;

					pValue = (JetProperty) nowdefProperties.get(pName);

					nentry = (Map.Entry) nameHash.get(pName);

					if (pValue != null && ((List) nentry.getValue()).size() > 1) {
						String val = (String) ((List) nentry.getValue()).get(1);
						if (val != null)
							collectedPropValues.put(pValue, val);
					}
				}
			}
		}
		return collectedPropValues;
	}
}
