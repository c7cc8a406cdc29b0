package jet.css;

import com.mirevo.css.regularlib.CSSRegulationLibV8;
import com.mirevo.css.regularlib.CSSRegulationV8;
import com.mirevo.css.regularlib.PropertyKeyWord;
import com.mirevo.css.regularlib.SelectorKeyWord;

/**
 * Answers from the CSS regulations which properties of which report objects style sheets set.
 */
public class CSSLibraryTool
{
	/**
	 * @param classTag the class tag of a report object (as ClassType gives it), which names its
	 *            selector
	 * @param propName a property name
	 * @return whether the regulation of that selector lists the property
	 */
	public static boolean isCSSControl(String classTag, String propName)
	{
		int selector = SelectorKeyWord.getSelectorIndex(classTag);
		int property = PropertyKeyWord.getPropertyIndex(propName);
		// An unknown class tag or property name answers false without looking up a regulation.
		if (selector == SelectorKeyWord.SELECTOR_UNDEFINED || property < 0)
			return false;
		// Regulations are keyed by the Integer selector index; a selector without one answers
		// false.
		CSSRegulationV8 regulation = (CSSRegulationV8) CSSRegulationLibV8.getRegulationLibHash().get(
				new Integer(selector));
		return regulation != null && regulation.checkDeclaration(property);
	}
}
