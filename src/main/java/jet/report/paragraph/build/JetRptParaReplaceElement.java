/*
 * JetRptParaReplaceElement wraps one report object, its first child, as a node inside paragraph
 * text. The constructor fixes the position and display properties. The node counts as one
 * character unless the wrapped template's position value is 2, in which case it counts as zero.
 * The index setters store no index; they only flip FLOW_POSITION, and isInfiniteLeft and
 * isInfiniteRight always return opposite values of it. The start and end index getters and
 * increments always return -1.
 */
package jet.report.paragraph.build;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.HashVector;

/**
 * 段落中的替换元素节点，其第一个子节点为被替换的报表对象<br>
 */
public class JetRptParaReplaceElement extends JetRptDataContainer implements ParaReplaceNode, ReplaceElement {

	/**
	 * 布局策略
	 */
	private JetEnumeration FLOW_DISPLAY;
	/**
	 * This is set to true by setStartIndex with a value of 0 or less, and set to false by
	 * setEndIndex with a value of 1 or more. It starts false, so a fresh element reports infinite
	 * right.
	 */
	private boolean FLOW_POSITION = false;

	public JetRptParaReplaceElement() {
		// getLayoutPolicy reads this property, which starts at 0.
		FLOW_DISPLAY = new JetEnumeration( this, PropertyNameConstant.getNameByID(1196), 56);
		FLOW_DISPLAY.set(new Integer(0));
		// 设置位置与显示属性，并使其不可编辑
		this.position.set(EnumerationConstant.FLOW_POSITION[0]);
		this.position.setEditFlag(0);
		this.display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		this.display.setEditFlag(0);
		this.setObjectType( 524293);
	}

	/**
	 * @return String
	 */
	public String getInstancePrefix() {
		return "ReplaceElement";
	}

	/**
	 * 返回该节点包含几个字符
	 * 对于这些绝对定位的，就返回 0
	 * 其它则返回 1
	 * @return int
	 */
	public int length() {
		// With no child this is null, which fails the instanceof test, so an empty element still
		// has length 1.
		final JetRptObject obj = this.getObject();
		if (obj instanceof JRObjectTemplate) {
			if (((JRObjectTemplate) obj).position.intValue() == 2) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * 获得该节点的类型<br>
	 *
	 * @return int
	 */
	public int getNodeType() {
		return 258;
	}

	/**
	 * 开始索引总是返回-1<br>
	 *
	 * @return int
	 */
	public int getStartIndex() {
		return -1;
	}

	/**
	 * 结束索引总是返回-1<br>
	 *
	 * @return int
	 */
	public int getEndIndex() {
		return -1;
	}

	/**
	 * 增大开始点距离<br>
	 *
	 * @return int
	 */
	public int increaseStartIndex() {
		return -1;
	}

	/**
	 * 增大结束点距离<br>
	 *
	 * 结束点始终就是一个字符结束，是不可改变的
	 * @return int
	 */
	public int increaseEndIndex() {
		return -1;
	}

	/**
	 * 设置相应的Start值<br>
	 *
	 * startIndex 不大于0时，表示左边到头<br>
	 *
	 * @param startIndex int
	 */
	public void setStartIndex(final int startIndex) {
		if( startIndex<=0) {
			// The index value itself is discarded. A later setEndIndex with 1 or more clears the
			// flag again, so the last qualifying call wins.
			this.FLOW_POSITION = true;
		}
	}

	/**
	 * 设置相应的End值<br>
	 *
	 * endIndex 不小于1时，表示右边到头<br>
	 *
	 * @param endIndex int
	 */
	public void setEndIndex(final int endIndex) {
		if( endIndex>=1) {
			this.FLOW_POSITION = false;
		}
	}

	/**
	 * 替换节点无需重置索引<br>
	 */
	public void resetSEIndex() {}

	/**
	 * 不需要每次都判断这些距离是否一样，总是返回false<br>
	 *
	 * @param node ParaNode
	 * @return boolean
	 */
	public boolean equal(final ParaNode node) {
		return false;
	}

	/**
	 * 就不需要每次都判断这些距离是否一样<br>
	 *
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(final Object obj) {
		if (obj instanceof JetRptParaReplaceElement) {
			final JetRptParaReplaceElement te = (JetRptParaReplaceElement) obj;
			// Equality depends only on the wrapped object: the same reference, or equals on the
			// other element's object. Two elements with no child are equal, because null == null.
			return te.getObject() == this.getObject()
					|| (te.getObject() != null && te.getObject().equals(this.getObject()));
		}
		return false;
	}

	/**
	 * 可以包含第一位或者最后一位<br>
	 *
	 * @param fromRight boolean
	 * @param pos int
	 * @return boolean
	 */
	public boolean isIncludePosition(final boolean fromRight, final int pos) {
		// With length 1, fromRight accepts only pos 1 and otherwise only pos 0. With length 0, no
		// pos is accepted.
		final int l = this.length();
		if (fromRight) {
			if (l >= pos && pos > 0) {
				return true;
			}
		} else if (l > pos && pos >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 左边到头，当前这个对象不作为比较的根据<br>
	 *
	 * @return boolean
	 */
	public boolean isInfiniteLeft() {
		return FLOW_POSITION;
	}

	/**
	 * 右边到头，当前这个对象不作为比较的根据<br>
	 *
	 * @return boolean
	 */
	public boolean isInfiniteRight() {
		return !FLOW_POSITION;
	}

	/**
	 * 计算父节点
	 *
	 * @return ParaNode
	 */
	public ParaNode parent() {
		if (this.getParent() instanceof ParaNode) {
			return (ParaNode) this.getParent();
		} else {
			return null;
		}
	}

	/**
	 * 返回第一个子对象<br>
	 *
	 * @return JetRptObject
	 */
	public JetRptObject getObject() {
		if (this.getChildren().size() >= 1) {
			return (JetRptObject) this.getChildren().firstElement();
		} else {
			return null;
		}
	}

	/**
	 * 获取布局策略<br>
	 *
	 * @return int
	 */
	public int getLayoutPolicy() {
		return FLOW_DISPLAY.intValue();
	}

	/**
	 * 是否可以用来浏览<br>
	 *
	 * @return boolean
	 */
	public boolean canBeBrowse() {
		return false;
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * 获取属性的缓存
	 *
	 * @return HashMap 属性缓存
	 */
	public HashMap getIndecialMap() {
		// The map is built lazily once and shared by all instances through the static field, with
		// a second check under the class lock. It copies the base map and appends LayoutPolicy at
		// the next index. For example, a base map with 10 entries puts LayoutPolicy at 10.
		if (cachedIndecialMap == null) {
			synchronized (this.getClass()) {
				if (cachedIndecialMap == null) {
					final HashMap thisIndecialMap = new HashMap();
					final HashMap baseIndecialMap = super.getIndecialMap();
					thisIndecialMap.putAll(baseIndecialMap);
					int currentIndex = baseIndecialMap.size();
					// 加入布局策略
					thisIndecialMap.put("LayoutPolicy", currentIndex++);
					cachedIndecialMap = thisIndecialMap;
				}
			}
		}
		return cachedIndecialMap;
	}

	public HashVector getPropGrpsDesc() {
		return null;
	}

}
