/*
 * Matches SAC CSS selectors against report objects and computes how specific a selector is.
 * isCanUsedTo dispatches on the selector type and recurses into its parts. It hands conditions to
 * isFitConditions and walks the object tree through getCanUsedParent and getCanUsedBrother, which
 * step over paragraph wrapper objects. Property values are read through getObjProperty.
 * parseSelectorPrority walks the same selector structure and tallies tag, attribute and id
 * conditions into a SelectorPRI.
 */
package jet.css.util;

import com.mirevo.css.regularlib.SelectorKeyWord;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.ClassType;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;

/**
 * 包含一些处理选择器的方法。
 */
public class SelectorToolkit {

	/**
	 * 判断选择器<code> sltr </code>是否适用于<code>o</code>。
	 * @param sltr   包含需要进行判断的选择器。
	 * @param o      需要进行判断的<code>JetObject</code>。
	 * @return       如果<code>o</code>适用于 <code>sltr</code>，则返回 <code>true</code>；否则，返回 <code>false</code>。
	 * 
	 */
	protected static boolean isCanUsedTo( Selector sltr, JetObject o ) {
		// A null object never matches. This is what ends a child or adjacent-sibling test when the
		// top object has no usable parent or brother.
		if ( o == null )
			return false ;
		
		switch ( sltr.getSelectorType() ) {		
		// A compound selector such as Label#title needs both parts: the element part must match
		// the object's type, and every condition must hold.
		case Selector.SAC_CONDITIONAL_SELECTOR :
			return isCanUsedTo( ((ConditionalSelector)sltr).getSimpleSelector(), o )
					&& isFitConditions( ((ConditionalSelector)sltr).getCondition(), o );
			
		case Selector.SAC_ELEMENT_NODE_SELECTOR :	
			// The element name is compared, ignoring case, with the tag derived from the object's
			// runtime class name.
			String tagName = ( (ElementSelector) sltr ).getLocalName() ;			
			String className = ClassType.getClassTagByClassName( o.getClass().getName() ) ;
			// A null local name is the universal selector. It matches any object whose tag is a
			// known selector keyword, meaning the index lookup returns something other than
			// Integer.MIN_VALUE.
			if (  tagName == null ) 
				return SelectorKeyWord.getSelectorIndex( className ) != Integer.MIN_VALUE ;
			
			return  tagName.equalsIgnoreCase( className ) ;
			
		// Descendant test: o must match the right-hand part. Then each usable ancestor, nearest
		// first, is tried against the ancestor part, and the walk stops at the first match or at
		// the top.
		case Selector.SAC_DESCENDANT_SELECTOR :
			if ( isCanUsedTo( ((DescendantSelector)sltr).getSimpleSelector(), o ) ) {
				JetObject parent = getCanUsedParent( o );
				Selector ancestor	= ((DescendantSelector)sltr).getAncestorSelector();
				while ( parent != null ) {					
					if ( isCanUsedTo( ancestor, parent ) )
						return true;
					parent	= getCanUsedParent( parent );
				}						
			}
			return false;

		// Child test: only the nearest usable parent is tried, so a match two levels up fails here
		// but passes the descendant test.
		case Selector.SAC_CHILD_SELECTOR :
			return isCanUsedTo( ((DescendantSelector)sltr).getSimpleSelector(), o )
				&& isCanUsedTo( ((DescendantSelector)sltr).getAncestorSelector(), getCanUsedParent( o ) );
			
		// The sibling selector is the right-hand part and must match o itself. The left-hand part
		// must match the usable brother just before it.
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR :
			return isCanUsedTo( ((SiblingSelector)sltr).getSiblingSelector(), o )
				&& isCanUsedTo( ((SiblingSelector)sltr).getSelector(), getCanUsedBrother( o ) );
			
 		// Any other selector type is not supported and never matches.
 		default : return false;
		}
	}

	/**
	 * 此方法判断<code>condition</code>是否适用于<code>o</code>。如果的是，则返回<code>true</code>；否则，返回<code>false</code>
	 * @param condition  包含需要进行判断的条件。
	 * @param o          需要进行判断的<code>JetObject</code>。
	 * @return           如果<code>o</code>适用于<code>condition</code>，则返回<code>true</code>；否则，返回<code>false</code>。
	 */
	protected static boolean isFitConditions( Condition condition, JetObject o ) {
		// The condition type is read once and reused by every branch below.
		short conditionType = condition.getConditionType();
		
		// Id, class, pseudo-class and all attribute tests are AttributeCondition subtypes, so this
		// branch handles them.
		if ( condition instanceof AttributeCondition ) {
			
			String ruleName	= ( (AttributeCondition)condition ).getLocalName();
			String ruleValue = ( (AttributeCondition)condition ).getValue();
			// A missing id, or one marked as changed by another object, makes getPropertyString
			// return null, so the condition fails.
			if ( conditionType == Condition.SAC_ID_CONDITION ) {
				String id = getPropertyString( o, "id" );
				return id != null && id.equalsIgnoreCase( ruleValue );
			}
			// The whole class value must equal the selector's class name, ignoring case.
			if ( conditionType == Condition.SAC_CLASS_CONDITION ) {
				String clz = getPropertyString( o, "class" );
				return clz != null && clz.equalsIgnoreCase( ruleValue );
			}			
			// Pseudo-classes never match any object.
			if ( conditionType == Condition.SAC_PSEUDO_CLASS_CONDITION )
				return false ;
		
			// For attribute tests the property is found by the selector's attribute name, ignoring
			// case.
			JetProperty prop = getObjProperty( o, ruleName );
			switch ( conditionType ) {
			case Condition.SAC_ATTRIBUTE_CONDITION :
				// [attr] only needs the property to exist. [attr=v] also needs a value not changed
				// by another object whose unit string equals v exactly, with case counted.
				return prop != null
						&& ( ruleValue == null || (!prop.isChangeByOther() && ruleValue.equals( prop.toUnitString() )) );

			case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION :

				// [attr~=v] matches only when the property holds a List that contains v.
				return prop != null && !prop.isChangeByOther()
						&& prop.getObject() instanceof List
						&& prop.getObject() != null
						&& ( (List)prop.getObject() ).contains( ruleValue );

			case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION :
				// [attr|=v] is a prefix test on the unit string. For example, en-US matches v =
				// en.
				return prop != null && !prop.isChangeByOther()
						&& prop.toUnitString().startsWith( ruleValue );
			default : return false;
			}

		}
		
		// Compound conditions such as .a#b arrive as AND nodes, and both sides must hold.
		if ( conditionType == Condition.SAC_AND_CONDITION  )
			return isFitConditions( ( (CombinatorCondition)condition ).getFirstCondition(), o ) 
					&& isFitConditions( ( (CombinatorCondition)condition ).getSecondCondition(), o );
		// Other combinators, such as OR or NOT, never match.
		return false;
	}

	/**
	 * 得到<code>o</code>的第一个可用的父（object）对象（仅适用于报表格式）。
	 * @param o   要获取它的父（object）对象的<code>JetObject</code>。
	 * @return   <code>o</code>的第一个可用的父（object）对象。
	 */
	protected static JetObject getCanUsedParent( JetObject o ) {
		// Paragraph, replace-element and style-element wrappers are skipped recursively, so
		// selectors see the report object that encloses them. Null is returned above the top
		// object.
		JetObject parent = (JetObject)o.getParent();
		if ( parent instanceof JetRptParagraph 
				|| parent instanceof JetRptParaReplaceElement 
				|| parent instanceof JetRptParaStyleElement )
			return getCanUsedParent( parent );
		return parent;
	}

	/**
	 * 得到<code>jo</code>的第一个可用的兄弟（object）对象（仅适用于报表格式）。
	 * @param jo   要获取它的兄弟（object）对象的<code>JetObject</code>。
	 * @return     <code>jo</code>的第一个可用的兄弟（object）对象。
	 */
	protected static JetObject getCanUsedBrother( JetObject jo ) {	
		JetObject parent = (JetObject)jo.getParent();
		// Objects inside a replace element take their brother from the paragraph structure, not
		// from the raw child list.
		if ( parent instanceof JetRptParaReplaceElement ) {
			JetRptObject parObj = (JetRptObject)parent.getParent();
			Vector v = parObj.getChildren();
			int index = v.indexOf( parent ) ;			
			// The search looks for the nearest earlier replace element in the same paragraph and
			// returns the object it wraps.
			if ( index > 0 ) {
				ReplaceElement re = (ReplaceElement)findLastReplaceElement( v, index - 1 );
				if ( re != null )
					return re.getObject();
			}
			
			//in other paragraph
			v = ( (JetRptObject)parObj.getParent() ).getChildren();
			index = v.indexOf( parObj );
			// If nothing is found there, the search moves back through the siblings that come
			// before the paragraph. A non-paragraph sibling is returned as it is. A paragraph
			// yields the object of its last replace element.
			for( int i = index - 1; i >= 0; i-- ) {
				JetRptObject ro = (JetRptObject)v.get( i );
				if ( !( ro instanceof Paragraph ) )
					return ro;
				// An index of -1 is out of range, so the search starts from the last child.
				ro = findLastReplaceElement( ro.getChildren(), -1 );
				if ( ro != null )
					return ((ReplaceElement)ro).getObject();
			}	
			return null;
		}
		
		// The top object has no parent and so no brother.
		if ( parent == null )
			return null;
		Vector v = parent.getChildren();
		int index = v.indexOf( jo ) ;
		// When o is the first child, or is not found (index -1), it has no brother.
		if ( index <= 0 )
			return null; 
		
		// Outside paragraphs the brother is simply the previous child, with no wrapper skipping.
		return (JetRptObject)v.elementAt( index - 1 );
	}	

	/**
	 * 从<code>index</code>（超出范围时从最后一个元素）开始向前查找第一个<code>ReplaceElement</code>。
	 */
	private static JetRptObject findLastReplaceElement( List v, int index ) {
		int length = v.size();
		// An index outside 0..size-1 starts the search at the end. For example, with 4 children,
		// index -1 or 7 both start at 3. An empty list gives start -1 and returns null.
		int start = (index >= 0 && index <= length - 1)? index : length - 1;
		for ( int i = start; i >=0 ; i-- ) {
			JetRptObject jo = (JetRptObject)v.get( i );
			if ( jo instanceof ReplaceElement )
				return jo;
		}
		return null;
	}	

	private static String getPropertyString( JetObject jo, String name ) {
		JetProperty prop = getObjProperty( jo, name );
		// Returns null both when the property is missing and when its value is marked as changed
		// by another object.
		return prop == null ? null : ( prop.isChangeByOther() ? null : prop.toUnitString() );
	}

	/**
	 * 根据名称<code>name</code>得到<code>jo</code>的<code>JetProperty</code>属性。
	 * @param jo     需要获取属性的 <code>JetObject</code>。
	 * @param name   属性的名称。
	 * @return       <code>jo</code>的<code>JetProperty</code>属性。如果没有找到，则返回<code>null</code>。
	 * 
	 */
	protected static JetProperty getObjProperty( JetObject jo, String name ) { 

		// id and class are fetched through nameToProperty using the exact name.
		if ( name.equals( "id" ) || name.equals( "class" ) )
			return jo.nameToProperty( name );
		
		// Other names are matched ignoring case, and the first entry found in the map's iteration
		// order wins.
		Iterator iter = jo.getProperties().entrySet().iterator();
		while( iter.hasNext() ) {
			Map.Entry entry = (Map.Entry)iter.next();
			if ( name.equalsIgnoreCase( (String)entry.getKey() ) )
				return (JetProperty)entry.getValue();
		}		
		return null;
	}

	/**
	 * 得到选择器<code>sltr</code>的优先级。
	 * @param sltr   需要获取优先级的选择器。
	 * @return       选择器<code>sltr</code>的优先级。
	 * 
	 */
	protected static SelectorPRI parseSelectorPrority( Selector sltr ) {
		// For example, Label.x#y counts tag 1 for Label, attribute 1 for .x and id 1 for #y.
		SelectorPRI pri = new SelectorPRI();
		attrCondi( sltr, pri);
		return pri;
	}	
 
	private static void attrCondi( Selector sltr, SelectorPRI pri ) {
	
		switch ( sltr.getSelectorType() ) {		
		case Selector.SAC_CONDITIONAL_SELECTOR :
			attrCondi( ((ConditionalSelector)sltr).getSimpleSelector(), pri );
			countConditions( ((ConditionalSelector)sltr).getCondition(), pri );
			break;
			
		case Selector.SAC_ELEMENT_NODE_SELECTOR :	
				// The universal selector (null name) adds nothing to the tag count.
				if ( ( (ElementSelector) sltr ).getLocalName() != null )
					pri.tagCondi++;	
			break;
			
		// Descendant and child selectors count both of their parts in the same way.
		case Selector.SAC_DESCENDANT_SELECTOR :
		case Selector.SAC_CHILD_SELECTOR :
			attrCondi( ((DescendantSelector)sltr).getSimpleSelector(), pri );
			attrCondi( ((DescendantSelector)sltr).getAncestorSelector(), pri );				
			break;
			
		// Sibling selectors also count both of their parts.
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR :
			attrCondi( ((SiblingSelector)sltr).getSiblingSelector(), pri );
			attrCondi( ((SiblingSelector)sltr).getSelector(), pri );		
			break;
		}
	}
	
	private static void countConditions ( Condition condi, SelectorPRI pri ) {
		if ( condi instanceof AttributeCondition ) {
			// Class, pseudo-class and attribute tests all add to the attribute count. Only id
			// tests add to the id count.
			if ( condi.getConditionType() == Condition.SAC_ID_CONDITION )
				pri.idCondi++;
			else
				pri.attrCondi++;
			
		} else if ( condi.getConditionType() == Condition.SAC_AND_CONDITION ) {
			// AND nodes are split so that each leaf condition is counted once. Other combinators
			// add nothing.
			countConditions( ( (CombinatorCondition)condi ).getFirstCondition(), pri );
			countConditions( ( (CombinatorCondition)condi ).getSecondCondition(), pri );
		}
	}	
}
