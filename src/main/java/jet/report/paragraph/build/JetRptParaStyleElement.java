/*
 * JetRptParaStyleElement is a style node in a paragraph style tree. It keeps its style as three
 * properties (name, string value, value type) plus a plain styleType int, and it covers a range of
 * children tracked by start and end indexes. setStyle writes all four. getStyle rebuilds an NStyle
 * from the properties and the cached type. afterInit re-derives styleType from the name property's
 * position in NStyle.TYPE_NAME, and the deep copy carries styleType across. Whether the range
 * reaches the left or right end is delegated to the first or last child when the indexes touch the
 * ends.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.util.ValueToUnit;

/**
 * 说明：样式节点,用于样式树中的样式节点<br>
 *
 */

public class JetRptParaStyleElement extends JetRptContainer implements
		ParaStyleNode {

	/**
	 * A value of -1 means unset; resetSEIndex restores both indexes to it.
	 */
	private int startIndex = -1;

	private int endIndex = -1;

	/**
	 * This is an index into NStyle.TYPE_NAME, kept in step with styleNameProp by setStyle and
	 * afterInit.
	 */
	private int styleType = 3;

	private JetString styleNameProp;

	private JetString styleValueProp;

	private JetNumber valueTypeProp;

	/**
	 * 设置样式名称、样式值、值类型等属性
	 */
	public JetRptParaStyleElement() {
		removePropertiesAndGroups();
		// The default name only becomes a styleType in afterInit; until then styleType keeps its
		// initial 3.
		styleNameProp = new JetString(this, PropertyNameConstant
				.getNameByID(1612),
				"FontSize");
		styleValueProp = new JetString(this, PropertyNameConstant
				.getNameByID(1614),
				"660");
		valueTypeProp = new JetNumber(this, PropertyNameConstant
				.getNameByID(1613),
				4);
	}

	public void afterInit() {
		super.afterInit();
		// This becomes -1 if the stored name matches no entry in NStyle.TYPE_NAME.
		styleType = indexOfStyleName(styleNameProp.get());
	}

	public JetRptParaStyleElement(int type, String value, int stringType) {
		this();
		NStyleValue aValue = new ParaStyleValue(value, stringType,type);
		NStyle aStyle = new ParaStyle(type, aValue);
		setStyle(aStyle);
	}

	public JetRptParaStyleElement(NStyle style) {
		this();
		setStyle(style);
	}

	/**
	 * 获取样式节点的类型
	 * 
	 * @return int
	 */
	public int getNodeType() {
		return 4097;
	}

	/**
	 * 获取样式控制的开始索引值
	 * 
	 * @return int
	 */
	public int getStartIndex() {
		return this.startIndex;
	}

	/**
	 * 获取结束索引值
	 * 
	 * @return int
	 */
	public int getEndIndex() {
		return this.endIndex;
	}

	/**
	 * 增加开始索引
	 * 
	 * @return int
	 */
	public int increaseStartIndex() {
		return ++startIndex;
	}

	/**
	 * 增加结束索引
	 * 
	 * @return int
	 */

	public int increaseEndIndex() {
		return ++endIndex;
	}

	/**
	 * 设置样式节点控制范围的开始索引
	 * 
	 * @param startIndex
	 *            int
	 */
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	/**
	 * 设置样式节点控制范围的结束索引
	 * 
	 * @param endIndex
	 *            int
	 */
	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void resetSEIndex() {
		startIndex = -1;
		endIndex = -1;
	}

	public boolean isInfiniteLeft() {
		// The left end counts as infinite only when the range starts at 0 and the first child
		// reports it. An element with no child, or whose first child is not a ParaNode, gives
		// false.
		if (startIndex != 0)
			return false;
		else {
			ParaNode aNode = firstChildNode();
			if (aNode != null)
				return aNode.isInfiniteLeft();
			else
				return false;
		}
	}

	public boolean isInfiniteRight() {
		// endIndex is compared with the last child position. For example, with 3 children an
		// endIndex of 2 defers to the last child, and any other value gives false.
		if (endIndex != length() - 1)
			return false;
		else {
			ParaNode aNode = lastChildNode();
			if (aNode != null)
				return aNode.isInfiniteRight();
			else
				return false;
		}
	}

	/**
	 * 判断1.开始节点和结束节点间距是否相同，2.节点类型是否一样
	 * 
	 * @param na
	 *            ParaNode
	 * @return boolean
	 */

	public boolean equal(ParaNode na) {
		// This returns true only when end index, start index and node type all match; children are
		// not compared here, but equals adds that check.
		int result = 0;
		if (na.getEndIndex() == getEndIndex())
			result++;
		if (na.getStartIndex() == getStartIndex())
			result++;
		if (na.getNodeType() == getNodeType())
			result++;
		if (result == 3)
			return true;
		return false;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ParaStyleNode) {
			ParaStyleNode aNode = (ParaStyleNode) obj;
			if (!equal(aNode))
				return false;
			//判断子节点是否一样
			return getChildrenList().equals(aNode.getChildrenList());
		}
		return false;
	}

	/*
	 * 样式节点无需判断是否包含位置
	 */

	public boolean isIncludePosition(boolean b, int i) {
		return false;
	}

	/**
	 * 获取样式节点的样式
	 * 
	 * @return NStyle
	 */
	public NStyle getStyle() {
		// This uses the raw stored string, whereas getStyleValue and getStyleStringValue convert
		// values of type 9004 through ValueToUnit.
		String aValueStr = styleValueProp.get();
		int aValueType = valueTypeProp.intValue();
		NStyleValue aValue = new ParaStyleValue(aValueStr, aValueType);
		return new ParaStyle(styleType, aValue);
	}

	public int getStyleType() {
		return styleType;
	}

	public String getStyleName() {
		return styleNameProp.get();
	}

	public NStyleValue getStyleValue() {
		String aValueStr = styleValueProp.get();
		int aValueType = valueTypeProp.intValue();
		if (aValueType == 9004) {
			// Float.parseFloat throws NumberFormatException if the stored value is not numeric.
			aValueStr = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(aValueStr));
		}
		return new ParaStyleValue(aValueStr, aValueType);
	}

	public String getStyleStringValue() {
		String aValueStr = styleValueProp.get();
		if (valueTypeProp.intValue() == 9004) {
			aValueStr = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(aValueStr));
		}
		return aValueStr;
	}

	public NStyle setStyle(NStyle aStyle) {
		if (aStyle == null)
			return null;
		int aStyleType = aStyle.getStyleType();
		NStyleValue aValue = aStyle.getValue();
		String aValueStr = aValue.getStringValue();
		int aValueType = aValue.getValueType();
		//设置style
		this.styleType = aStyleType;
		// The style type must be a valid index into NStyle.TYPE_NAME, or array access throws.
		styleNameProp.set(NStyle.TYPE_NAME[aStyleType]);
		styleValueProp.set(aValueStr);
		valueTypeProp.set(aValueType);
		return aStyle;
	}

	public NStyle setStyleValue(NStyleValue aValue) {
		if (aValue == null)
			return null;
		String aValueStr = aValue.getStringValue();
		int aValueType = aValue.getValueType();
		// Only the value and value type change; styleType and the name property stay as they were.
		styleValueProp.set(aValueStr);
		valueTypeProp.set(aValueType);
		return new ParaStyle(styleType, aValue);
	}

	/**
	 * 获取子节点
	 * 
	 * @param index
	 *            int
	 * @return ParaNode
	 */

	public ParaNode childAt(int index) {
		// An out-of-range index, or a child that is not a ParaNode, yields null rather than an
		// exception.
		if (index >= 0 && index < length()) {
			Object obj = getChildren().get(index);
			if (obj instanceof ParaNode) {
				return (ParaNode) obj;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 获取第一个子节点
	 * 
	 * @return ParaNode
	 */
	private ParaNode firstChildNode() {
		if (length() >= 1 && getChildren().firstElement() instanceof ParaNode)
			return (ParaNode) getChildren().firstElement();
		return null;
	}

	/**
	 * 获取最后一个子节点
	 * 
	 * @return ParaNode
	 */
	private ParaNode lastChildNode() {
		if (length() >= 1 && getChildren().lastElement() instanceof ParaNode)
			return (ParaNode) getChildren().lastElement();
		return null;
	}

	/**
	 * 返回子节点个数
	 * 
	 * @return int
	 */
	public int length() {
		return getChildren().size();
	}

	/**
	 * 获取子节点集
	 * 
	 * @return Vector
	 */

	public Vector getChildrenList() {
		return getChildren();
	}

	/**
	 * 清除所有子节点
	 */
	public void clear() {
		getChildren().removeAllElements();
	}

	/**
	 * 获取某个孩子的索引
	 * 
	 * @param child
	 *            ParaNode
	 * @return int
	 */
	public int indexOf(ParaNode child) {
		return getChildren().indexOf(child);
	}

	/**
	 * 获取父节点
	 * 
	 * @return ParaNode
	 */
	public ParaNode parent() {
		if (getParent() instanceof ParaNode)
			return (ParaNode) getParent();
		return null;
	}

	/**
	 * 显示节点字符串
	 * 
	 * @return String
	 */

	public String toString() {
		// This produces text such as "[FontSize:660{...}]", with each child's text inside the
		// braces.
		StringBuffer aRet = new StringBuffer("[");
		aRet.append(styleNameProp.get() + ":");
		aRet.append(styleValueProp.get() + "{");
		int i, len = length();
		for (i = 0; i < len; i++) {
			aRet.append(childAt(i).toString());
		}
		aRet.append("}]");
		return aRet.toString();
	}

	public String getInstancePrefix() {
		return "StyleElement";
	}

	/**
	 * 该styleName所代表的style类型
	 * 
	 * @param styleName
	 *            String
	 * @return int
	 */
	private int indexOfStyleName(String styleName) {
		int length = NStyle.TYPE_NAME.length;
		for (int i = 0; i < length; i++) {
			// The match is exact and case-sensitive, and the first matching index wins.
			if (NStyle.TYPE_NAME[i].compareTo(styleName) == 0)
				return i;
		}
		return -1;
	}

	/**
	 * 复制节点，同时复制样式类型
	 *
	 * @param hashTable Hashtable
	 * @param hashTable1 Hashtable
	 * @param flag boolean
	 * @param flag1 boolean
	 * @return JetObject
	 */
	public JetObject deepDupWithoutCopyProperties(final Hashtable hashTable,
			final Hashtable hashTable1, final boolean flag, final boolean flag1) {
		final JetRptParaStyleElement aCopyObj = (JetRptParaStyleElement) super
				.deepDupWithoutCopyProperties(hashTable, hashTable1,
						flag, flag1);
		// styleType is a plain field, so it is set on the copy here; otherwise getStyle on the
		// copy would use a different type.
		aCopyObj.styleType = styleType;
		return aCopyObj;
	}

	/**
	 * 不用来浏览<br>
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
		// This builds a lazy static map shared by all instances. Unlike the replace element, it
		// does not include the base map's entries, so its three keys take indexes 0, 1 and 2.
		if (cachedIndecialMap == null) {
			synchronized (this.getClass()) {
				if (cachedIndecialMap == null) {
					final HashMap thisIndecialMap = new HashMap();
					int currentIndex = 0;
					// 加入StyleNodeType
					thisIndecialMap.put("StyleNodeType", new Integer( currentIndex++));
					// 加入StyleNodeName
					thisIndecialMap.put("StyleNodeName", new Integer( currentIndex++));
					// 加入StyleNodeValue
					thisIndecialMap.put("StyleNodeValue", new Integer( currentIndex++));
					cachedIndecialMap = thisIndecialMap;
				}
			}
		}
		return cachedIndecialMap;
	}

}
