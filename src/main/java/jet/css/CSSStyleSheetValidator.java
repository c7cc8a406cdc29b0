package jet.css;

import java.util.Iterator;
import java.util.Map;

import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.PropertyKeyWord;
import com.mirevo.css.regularlib.SelectorKeyWord;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.dom.css.impl.JMediaListImpl;

/**
 * Keeps of a style sheet what report objects can use: a style rule keeps the declarations that the
 * regulation of one of its selectors' report objects lists (SelectorKeyWord names the objects,
 * "*" any of them), and a rule left without declarations is dropped. Media rules are checked rule
 * by rule; the other rules are kept as they are.
 */
public class CSSStyleSheetValidator
{
	/**
	 * @return a new sheet of the J model; an empty one for a null sheet
	 */
	public JCSSStyleSheet validate(CSSStyleSheet sheet) throws JCSSException
	{
		JCSSStyleSheetImpl result = new JCSSStyleSheetImpl();
		if (sheet != null)
			validate(sheet.getCssRules(), (JCSSRuleList) result.getCssRules());
		return result;
	}

	private void validate(CSSRuleList rules, JCSSRuleList target)
	{
		// A null rule list is treated as empty.
		for (int i = 0; rules != null && i < rules.getLength(); i++) {
			CSSRule rule = rules.item(i);
			// Only style rules of the J model are checked; a style rule of another model falls to
			// the last branch and is kept unchecked.
			if (rule instanceof JCSSStyleRule) {
				CSSRule valid = validate((JCSSStyleRule) rule);
				if (valid != null)
					target.add(valid);
			} else if (rule instanceof CSSMediaRule) {
				CSSMediaRule media = (CSSMediaRule) rule;
				// The media are copied one by one into the new rule's own list.
				JMediaListImpl list = new JMediaListImpl();
				for (int m = 0; m < media.getMedia().getLength(); m++) {
					list.appendMedium(media.getMedia().item(m));
				}
				JCSSMediaRuleImpl copy = new JCSSMediaRuleImpl(null, null, list);
				validate(media.getCssRules(), (JCSSRuleListImpl) copy.getCssRules());
				// A media rule left with no rules after checking is dropped.
				if (copy.getCssRules().getLength() > 0)
					target.add(copy);
			} else {
				target.add(rule);
			}
		}
	}

	private CSSRule validate(JCSSStyleRule rule)
	{
		SelectorList selectors = rule.getSelectors();
		// The copy shares the source rule's selector list object.
		JCSSStyleRuleImpl copy = new JCSSStyleRuleImpl(null, null, selectors);
		JCSSStyleDeclarationImpl style = new JCSSStyleDeclarationImpl(copy);
		for (Iterator it = rule.getDeclarations().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			int property = PropertyKeyWord.getPropertyIndex((String) e.getKey());
			// Property names SelectorKeyWord's partner table does not know are dropped.
			if (property >= 0 && allowed(selectors, property))
				style.addProperty((JCSSProperty) e.getValue());
		}
		// Null tells the caller to drop the rule.
		if (style.getLength() == 0)
			return null;
		copy.setStyle(style);
		return copy;
	}

	private boolean allowed(SelectorList selectors, int property)
	{
		// One selector whose regulation lists the property is enough; selectors naming no known
		// object are skipped.
		for (int i = 0; i < selectors.getLength(); i++) {
			int selector = SelectorKeyWord.getSelectorIndex(elementName(selectors.item(i)));
			if (selector == SelectorKeyWord.SELECTOR_UNDEFINED)
				continue;
			CSSRegulationV8 regulation = (CSSRegulationV8) CSSRegulationLibV8.getRegulationLibHash().get(
					new Integer(selector));
			if (regulation != null && regulation.checkDeclaration(property))
				return true;
		}
		return false;
	}

	/**
	 * @return the name of the element the selector styles, "*" for any
	 */
	private static String elementName(Selector s)
	{
		// Returns the element the rule styles, the rightmost one: "div p" gives "p", "h1 + p.x"
		// gives "p".
		switch (s.getSelectorType()) {
		case Selector.SAC_CONDITIONAL_SELECTOR:
			return elementName(((ConditionalSelector) s).getSimpleSelector());
		case Selector.SAC_DESCENDANT_SELECTOR:
		case Selector.SAC_CHILD_SELECTOR:
			return elementName(((DescendantSelector) s).getSimpleSelector());
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
			return elementName(((SiblingSelector) s).getSiblingSelector());
		case Selector.SAC_ELEMENT_NODE_SELECTOR:
			String name = ((ElementSelector) s).getLocalName();
			// A universal selector has no local name and counts as "*".
			return name == null ? "*" : name;
		// Any other selector kind counts as "*".
		default:
			return "*";
		}
	}
}
