/*
 * Turns a CSS style sheet into in-memory rules and applies them to a tree of report objects.
 * Construction walks each CSS rule once. Each selector of a style rule becomes its own CSSMemRule,
 * with a CSSRuleKey built by buildKey: a tag name, a condition tree, and an optional parent,
 * ancestor or preceding-sibling key. Its specificity is counted into the shared specificity field,
 * and it is filed into one of six per-medium tables under its tag name; universal "*" rules and
 * tag rules exchange declarations as they are inserted, and rules with equal keys in one bucket
 * are merged. applyCSS then gathers, for each object, the rules stored under its tag plus the "*"
 * rules, keeps those whose key matches the object and its containers or preceding sibling, merges
 * their declarations by specificity and writes the values into the object's or its renderer's
 * properties. The public apply and query methods pass no medium, so they read only the default
 * table.
 */
package jet.css;

import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.UpgradeName;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.MiscTools;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.stylesheets.MediaList;

public class CSSHandler {

	/**
	 * Each constant is an index into MEDIA_NAMES and selects one of the rule tables below.
	 */
	public static final int MEDIA_DEFAULT = 0;
	public static final int MEDIA_SCREEN = 1;
	public static final int MEDIA_PRINT = 2;
	public static final int MEDIA_TV = 3;
	public static final int MEDIA_RADIO = 4;
	public static final int MEDIA_AURAL = 5;

	/**
	 * Names are compared exactly and case-sensitively by mediaIndex; the "default" entry is
	 * skipped there, so it and any unknown name both resolve to MEDIA_DEFAULT.
	 */
	private static final String[] MEDIA_NAMES = new String[] { "default",
			"screen", "print", "tv", "radio", "aural" };

	// counts of the selector being parsed: [0] ids, [1] attributes/classes/lang, [2] elements
	private int specificity[];

	private Hashtable defaultRules = new Hashtable();
	private Hashtable screenRules = new Hashtable();
	private Hashtable printRules = new Hashtable();
	private Hashtable tvRules = new Hashtable();
	private Hashtable radioRules = new Hashtable();
	private Hashtable auralRules = new Hashtable();

	/**
	 * Loads the sheet for the given path through the shared CssStyleSheetManager; when the manager
	 * returns null the tables stay empty and applying styles sets nothing. Each top-level rule is
	 * stored, then traced at level 4.
	 */
	public CSSHandler(String baseURI) throws JCSSException {
		CSSStyleSheet sheet = CssStyleSheetManager.getCSSStyleSheetManager()
				.getCSSStyleSheet(new File(baseURI));
		CSSRule cssRule = null;
		if (sheet == null) {
			return;
		}
		CSSRuleList ruleList = sheet.getCssRules();
		for (int i = 0; i < ruleList.getLength(); i++) {
			cssRule = ruleList.item(i);
			addRule(cssRule, null);
			JRLog.trace(4, cssRule.toString());
		}
	}

	/**
	 * Stores each rule of an already parsed list with no medium, so top-level style and page rules
	 * go to the default table.
	 */
	public CSSHandler(CSSRuleList ruleList) {
		for (int i = 0; i < ruleList.getLength(); i++) {
			addRule(ruleList.item(i), null);
		}

	}

	/**
	 * Maps a medium name to its table index, e.g. "print" gives 2 while "Print", "all" or null
	 * give MEDIA_DEFAULT.
	 */
	private int mediaIndex(String media) {
		if (media == null) {
			return MEDIA_DEFAULT;
		}

		for (int i = MEDIA_SCREEN; i < MEDIA_NAMES.length; i++) {
			if (MEDIA_NAMES[i].compareTo(media) == 0) {
				return i;
			}
		}
		return MEDIA_DEFAULT;
	}

	private void addRule(CSSRule rule, String media) {
		int ruleType = rule.getType();
		Vector keys;
		switch (ruleType) {
		case CSSRule.STYLE_RULE:
			JCSSStyleRule styleRule = (JCSSStyleRule) rule;
			SelectorList selectorList = styleRule.getSelectors();
			int selectorList_len = selectorList.getLength();
			Vector matchedRules;
			CSSMemRule curRule;
			// A grouped selector such as "h1, p.note" yields one stored rule per selector, each
			// with its own key and specificity, all fed from the same declaration table.
			for (int i = 0; i < selectorList_len; i++) {
				Selector selector = selectorList.item(i);
				curRule = new CSSMemRule();
				// buildKey and countSpecificity increment this shared array, so it must be
				// replaced before each selector is parsed; otherwise counts from the previous
				// selector would carry over.
				specificity = new int[3];
				CSSRuleKey key_ = buildKey(selector, new CSSRuleKey());
				curRule.setKey(key_);

				Hashtable decls = styleRule.getDeclarations();

				CSSMemRule prevRule;
				CSSMemRule parentRule;
				// A universal rule pushes its declarations into every stored rule whose key it
				// matches, across all buckets of this media, without replacing values a more
				// specific rule already holds at the same importance. It is then stored itself, so rules
				// added later can pull its declarations in on the else branch.
				if (curRule.getKey().getName().equals("*")) {
					// Walks every bucket of this medium, not only "*", because matchesKey lets the
					// universal name match any tag.
					keys = getRuleKeys(media);
					for (int j = 0; j < keys.size(); j++) {
						matchedRules = findMatchingRules(media,
								(String) keys.elementAt(j), curRule.getKey());
						for (int n = 0; n < matchedRules.size(); n++) {
							prevRule = (CSSMemRule) matchedRules.elementAt(n);
							// keepExisting is false only when the target is itself a "*" rule, so
							// universal rules overwrite each other, while tag rules keep their own
							// values unless the incoming one is important and theirs is not.
							addDeclarations(decls, prevRule, !prevRule.getKey().getName().equals("*"));
							if (!prevRule.isAddUniDec()) {
								prevRule.setAddUniDec(true);
							}
						}
					}
					// Stored after the loop, so the rule does not receive its own declarations; if
					// an equal key already sits in the "*" bucket, appendRule merges into that
					// rule instead.
					appendRule(decls, curRule, media);

				} else {
					// Only universal rules already stored are pulled in; a "*" rule appearing
					// later in the sheet reaches this rule through the branch above instead.
					keys = getRules(media, "*");
					for (int j = 0; j < keys.size(); j++) {
						parentRule = (CSSMemRule) keys.elementAt(j);
						if (matchesKey(curRule.getKey(), parentRule.getKey())) {
							// Universal values are copied first and the rule's own declarations
							// are added afterwards by appendRule, so its own values win on the
							// same property. When appendRule finds a duplicate, these copies stay
							// on the discarded curRule.
							addDeclarations(parentRule.getDecls(), curRule);
							addDeclarations(parentRule.getImportantDecls(),
									curRule);
						}
					}
					curRule.setAddUniDec(true);
					appendRule(decls, curRule, media);
				}
				// Set after appendRule; the stored rule is this same object, so the priority is in
				// place before any lookup. When appendRule merged into an earlier duplicate, that
				// rule keeps its own priority.
				curRule.setPrioty(specificity);
			}
			break;
		// Each nested rule is added once per listed medium, so "@media screen, print { p {} }"
		// stores p in both the screen and print tables.
		case CSSRule.MEDIA_RULE: {
			JCSSMediaRule mediaRule = (JCSSMediaRule) rule;
			MediaList mediaList = mediaRule.getMedia();
			CSSRuleList ruleList = mediaRule.getCssRules();
			for (int j = 0; j < ruleList.getLength(); j++) {
				for (int i = 0; i < mediaList.getLength(); i++) {
					addRule(ruleList.item(j), mediaList.item(i));
				}

			}
			break;
		}
		case CSSRule.PAGE_RULE:
			JCSSPageRule pageRule = (JCSSPageRule) rule;
			curRule = new CSSMemRule();
			CSSRuleKey key = new CSSRuleKey();
			// Page rules are keyed by "@page " plus their selector text, so page rules with
			// different selector text fall into different buckets.
			key.setName("@page " + pageRule.getSelectorText());
			Vector pseudoPages = key.getPseudos();
			if (pseudoPages == null) {
				pseudoPages = new Vector();
			}
			key.setPseudos(pseudoPages);
			curRule.setKey(key);
			// Page priority counts only pseudo pages, in the element slot, e.g. two pseudo pages
			// give [0,0,2].
			int newSpec[] = new int[3];
			if (pseudoPages != null) {
				newSpec[2] = pseudoPages.size();
			}
			curRule.setPrioty(newSpec);
			// A page rule inside an @media block is filed under each medium of its parent rule
			// here, not under the media argument.
			CSSRule parent = pageRule.getParentRule();
			if (parent != null && parent.getType() == CSSRule.MEDIA_RULE) {
				JCSSMediaRule mr = (JCSSMediaRule) parent;
				MediaList ml = mr.getMedia();
				for (int m = 0; m < ml.getLength(); m++) {
					String name = ml.item(m);
					appendRule(pageRule.getDeclarations(), curRule, name);
				}
			} else {
				appendRule(pageRule.getDeclarations(), curRule, null);
			}
			break;
		}

	}

	/**
	 * Plain merge: later values overwrite earlier ones of the same property in the same table.
	 */
	private void addDeclarations(Hashtable ruleDecls, CSSMemRule rule) {
		addDeclarations(ruleDecls, rule, false);
	}

	/**
	 * Copies each declaration of ruleDecls into rule through duplate(), sending important ones to
	 * the important table and normal ones to the normal table; an important value also removes any
	 * normal value of the same name.
	 */
	private void addDeclarations(Hashtable ruleDecls, CSSMemRule rule, boolean keepExisting) {
		Hashtable decls = rule.getDecls();
		Hashtable impDecl = rule.getImportantDecls();
		String prop;
		JCSSProperty pvalue;
		for (Enumeration e = ruleDecls.keys(); e.hasMoreElements();) {
			prop = (String) e.nextElement();
			pvalue = (JCSSProperty) ruleDecls.get(prop);
			// With keepExisting, an existing important value is never replaced, and an existing
			// normal one is replaced only by an important one. Without it, a normal value is
			// written even when the important table holds the same name, so both tables can then
			// hold it.
			if (keepExisting && (impDecl.containsKey(prop)
					|| (!pvalue.isImportant() && decls.containsKey(prop)))) {
				continue;
			}
			if (pvalue.isImportant()) {
				impDecl.put(prop, pvalue.duplate());
				decls.remove(prop);
			} else {
				decls.put(prop, pvalue.duplate());
			}
		}
	}

	/**
	 * Keeps one rule per distinct key within a bucket. A new key is stored before its declarations
	 * are copied in, while a key equal under sameKey passes its declarations to the rule already
	 * stored, so later values overwrite earlier ones; e.g. "p{color:red} p{color:blue}" leaves one
	 * p rule holding blue.
	 */
	private void appendRule(Hashtable ruleDecls, CSSMemRule curRule, String media) {
		String cond = curRule.getKey().getName();
		CSSMemRule dupl = findDuplicate(media, cond, curRule.getKey());
		if (dupl == null) {
			addToSiblingBucket(media, cond, curRule);

			addDeclarations(ruleDecls, curRule);
		} else {
			addDeclarations(ruleDecls, dupl);
		}
	}

	/**
	 * Returns the stored Vector itself when the bucket exists, so callers that add to it change
	 * the table; a missing bucket gives a new empty Vector that is not stored.
	 */
	private Vector getRules(String media, String cond) {
		Vector rules = null;
		switch (mediaIndex(media)) {
		case MEDIA_SCREEN:
			rules = (Vector) screenRules.get(cond);
			break;
		case MEDIA_PRINT:
			rules = (Vector) printRules.get(cond);
			break;
		case MEDIA_TV:
			rules = (Vector) tvRules.get(cond);
			break;
		case MEDIA_RADIO:
			rules = (Vector) radioRules.get(cond);
			break;
		case MEDIA_AURAL:
			rules = (Vector) auralRules.get(cond);
			break;
		default:
			rules = (Vector) defaultRules.get(cond);
			break;
		}
		if (rules == null) {
			return new Vector();
		}
		return rules;
	}

	/**
	 * Copies the bucket names into a new Vector so the caller gets a snapshot it can index by
	 * position.
	 */
	private Vector getRuleKeys(String media) {
		Vector keys = new Vector();
		Enumeration e = null;
		switch (mediaIndex(media)) {
		case MEDIA_SCREEN:
			e = screenRules.keys();
			break;
		case MEDIA_PRINT:
			e = printRules.keys();
			break;
		case MEDIA_TV:
			e = tvRules.keys();
			break;
		case MEDIA_RADIO:
			e = radioRules.keys();
			break;
		case MEDIA_AURAL:
			e = auralRules.keys();
			break;
		default:
			e = defaultRules.keys();
			break;
		}
		while (e.hasMoreElements()) {
			keys.add(e.nextElement());
		}
		return keys;
	}

	private void putRules(String media, String key, Vector rules) {
		switch (mediaIndex(media)) {
		case MEDIA_SCREEN:
			screenRules.put(key, rules);
			break;
		case MEDIA_PRINT:
			printRules.put(key, rules);
			break;
		case MEDIA_TV:
			tvRules.put(key, rules);
			break;
		case MEDIA_RADIO:
			radioRules.put(key, rules);
			break;
		case MEDIA_AURAL:
			auralRules.put(key, rules);
			break;
		default:
			defaultRules.put(key, rules);
			break;
		}
	}

	/**
	 * Returns, in stored order, the rules of one bucket whose keys match key under matchesKey's
	 * wildcard rules.
	 */
	private Vector findMatchingRules(String media, String cond, CSSRuleKey key) {
		Vector matched = new Vector();
		Vector siblings = getRules(media, cond);
		CSSMemRule rule = null;
		if (siblings != null) {
			for (int i = 0; i < siblings.size(); i++) {
				rule = (CSSMemRule) siblings.elementAt(i);
				if (matchesKey(rule.getKey(), key)) {
					matched.add(rule);
				}
			}
		}
		return matched;
	}

	/**
	 * Returns the first rule in the bucket whose key equals key under sameKey, or null.
	 */
	private CSSMemRule findDuplicate(String media, String cond, CSSRuleKey key) {
		CSSMemRule rule = null;
		Vector siblings = getRules(media, cond);
		if (siblings != null) {
			for (int i = 0; i < siblings.size(); i++) {
				rule = (CSSMemRule) siblings.elementAt(i);
				if (sameKey(rule.getKey(), key)) {
					return rule;
				}
			}
		}
		return null;
	}

	/**
	 * Like matchesKey except that the top-level names must be equal, so "*" only equals "*"; the
	 * combinator keys are still compared with matchesKey.
	 */
	private boolean sameKey(CSSRuleKey key1, CSSRuleKey key2) {
		if (key1.getName().compareTo(key2.getName()) != 0) {
			return false;
		}
		if (!conditionsEqual(key1.getConditions(), key2.getConditions())) {
			return false;
		}
		// Only one combinator is compared. An adjacent sibling on both sides decides alone;
		// otherwise both must lack it and the parent keys decide, and after that the ancestor
		// keys. A link present on one side only gives false.
		if (key1.getAdjSibling() != null && key2.getAdjSibling() != null) {
			return matchesKey(key1.getAdjSibling(), key2.getAdjSibling());
		} else if (key1.getAdjSibling() == null
				&& key2.getAdjSibling() == null) {
			if (key1.getParent() != null && key2.getParent() != null) {
				return matchesKey(key1.getParent(), key2.getParent());
			} else if (key1.getParent() == null && key2.getParent() == null) {
				if (key1.getAncestor() != null && key2.getAncestor() != null) {
					return matchesKey(key1.getAncestor(), key2.getAncestor());
				} else if (key1.getAncestor() == null
						&& key2.getAncestor() == null) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Two keys match when their names are equal or either is "*", their condition trees are equal,
	 * and their combinator chains have the same shape and match recursively. Example: "*.x"
	 * matches "p.x" but not "p.y" or "div > p.x".
	 */
	private boolean matchesKey(CSSRuleKey key1, CSSRuleKey key2) {
		if (!key1.getName().equals("*") && !key2.getName().equals("*")
				&& key1.getName().compareTo(key2.getName()) != 0) {
			return false;
		}
		if (!conditionsEqual(key1.getConditions(), key2.getConditions())) {
			return false;
		}
		if (key1.getAdjSibling() != null && key2.getAdjSibling() != null) {
			return matchesKey(key1.getAdjSibling(), key2.getAdjSibling());
		} else if (key1.getAdjSibling() == null
				&& key2.getAdjSibling() == null) {
			if (key1.getParent() != null && key2.getParent() != null) {
				return matchesKey(key1.getParent(), key2.getParent());
			} else if (key1.getParent() == null && key2.getParent() == null) {
				if (key1.getAncestor() != null && key2.getAncestor() != null) {
					return matchesKey(key1.getAncestor(), key2.getAncestor());
				} else if (key1.getAncestor() == null
						&& key2.getAncestor() == null) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Compares two condition trees structurally; null equals only null, and differing condition
	 * types are unequal.
	 */
	private boolean conditionsEqual(Condition cond1, Condition cond2) {
		if (cond1 != null && cond2 != null) {
			if (cond1.getConditionType() != cond2.getConditionType()) {
				return false;
			}
		} else if (cond1 == null && cond2 == null) {
			return true;
		} else {
			return false;
		}

		switch (cond1.getConditionType()) {
		case Condition.SAC_AND_CONDITION:
			if (conditionsEqual(((CombinatorCondition) cond1)
					.getFirstCondition(),
					((CombinatorCondition) cond2).getFirstCondition())
					&& conditionsEqual(
							((CombinatorCondition) cond1).getSecondCondition(),
							((CombinatorCondition) cond2).getSecondCondition())) {
				return true;
			}
			return false;
		// An OR tree counts as equal when either branch pair is equal.
		case Condition.SAC_OR_CONDITION:
			if (conditionsEqual(((CombinatorCondition) cond1)
					.getFirstCondition(),
					((CombinatorCondition) cond2).getFirstCondition())
					|| conditionsEqual(
							((CombinatorCondition) cond1).getSecondCondition(),
							((CombinatorCondition) cond2).getSecondCondition())) {
				return true;
			}
			return false;
		case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
		case Condition.SAC_CLASS_CONDITION:
		case Condition.SAC_ID_CONDITION:
		case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
		case Condition.SAC_PSEUDO_CLASS_CONDITION:
		case Condition.SAC_ATTRIBUTE_CONDITION:
			// Class, id, pseudo-class and attribute conditions all compare through
			// attributesEqual.
			return attributesEqual((AttributeCondition) cond1,
					(AttributeCondition) cond2, cond1.getConditionType());
		case Condition.SAC_LANG_CONDITION:
			LangCondition lang1 = (LangCondition) cond1;
			LangCondition lang2 = (LangCondition) cond2;
			if (lang1.getLang().compareTo(lang2.getLang()) == 0) {
				return true;
			}
			return false;
		// Positional conditions are treated as equal without comparing their details, so any two
		// positional conditions give equal keys.
		case Condition.SAC_POSITIONAL_CONDITION:
			return true;
		// Unknown types are logged and treated as equal.
		default:
			JRLogger.getLogger(getClass()).warn(
					"condition type = " + cond1.getConditionType());
			return true;
		}
	}

	/**
	 * When both conditions carry a local name, both names and values must be equal; otherwise only
	 * the values are compared, e.g. ".a" equals ".a" but not ".b".
	 */
	private boolean attributesEqual(AttributeCondition attc1,
			AttributeCondition attc2, int type) {
		String localName1 = attc1.getLocalName();
		String localName2 = attc2.getLocalName();
		if (localName1 != null && localName2 != null) {
			if (localName1.compareTo(localName2) == 0) {
				if (attc1.getValue().compareTo(attc2.getValue()) == 0) {
					return true;
				}
				return false;
			}
			return false;
		}

		if (attc1.getValue().compareTo(attc2.getValue()) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The empty Vector from getRules is not stored, so a fresh one is registered first; otherwise
	 * the added rule would be lost. An existing bucket is appended to in place.
	 */
	private void addToSiblingBucket(String media, String cond, CSSMemRule rule) {
		Vector bucket = getRules(media, cond);
		if (bucket.size() == 0) {
			bucket = new Vector();
			putRules(media, cond, bucket);
		}
		bucket.add(rule);
	}

	/**
	 * Fills oldKey from the selector, adding to the specificity field as it goes. A conditional
	 * selector stores its condition and continues with its simple selector in the same loop. Each
	 * combinator builds its left-hand selector into a new key linked as parent, ancestor or
	 * adjacent sibling, then fills oldKey from the right-hand part; e.g. "div > p.x" gives a class
	 * condition, a parent key and specificity [0,1,2].
	 */
	private CSSRuleKey buildKey(Selector selector, CSSRuleKey oldKey) {
		while (true) {
			CSSRuleKey key;
			switch (selector.getSelectorType()) {
			case Selector.SAC_CONDITIONAL_SELECTOR:
				ConditionalSelector condSelector = (ConditionalSelector) selector;
				Condition conds = condSelector.getCondition();
				oldKey.setConditions(conds);
				countSpecificity(conds);
				selector = condSelector.getSimpleSelector();
				break;
			case Selector.SAC_ANY_NODE_SELECTOR:
				return oldKey;
			case Selector.SAC_CDATA_SECTION_NODE_SELECTOR:
				return oldKey;
			case Selector.SAC_CHILD_SELECTOR:
				DescendantSelector childSelector = (DescendantSelector) selector;
				key = new CSSRuleKey();
				buildKey(childSelector.getAncestorSelector(), key);
				buildKey(childSelector.getSimpleSelector(), oldKey);
				oldKey.setParent(key);
				return oldKey;
			// Only a named element adds to the element count; a selector with no local name, such
			// as the universal one, adds nothing.
			case Selector.SAC_ELEMENT_NODE_SELECTOR:
				ElementSelector elementSelector = (ElementSelector) selector;
				oldKey.setName(elementSelector.toString());
				if (elementSelector.getLocalName() != null) {
					specificity[2]++;
				}
				return oldKey;
			// Negated, root, text and similar node selectors leave the key unchanged and add no
			// specificity.
			case Selector.SAC_NEGATIVE_SELECTOR:
				return oldKey;
			case Selector.SAC_PROCESSING_INSTRUCTION_NODE_SELECTOR:
				return oldKey;
			case Selector.SAC_TEXT_NODE_SELECTOR:
				return oldKey;
			case Selector.SAC_DESCENDANT_SELECTOR:
				DescendantSelector desSelector = (DescendantSelector) selector;
				key = new CSSRuleKey();
				buildKey(desSelector.getAncestorSelector(), key);
				buildKey(desSelector.getSimpleSelector(), oldKey);
				oldKey.setAncestor(key);
				return oldKey;
			case Selector.SAC_ROOT_NODE_SELECTOR:
				return oldKey;
			case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
				SiblingSelector sibSelector = (SiblingSelector) selector;
				key = new CSSRuleKey();
				buildKey(sibSelector.getSelector(), key);
				buildKey(sibSelector.getSiblingSelector(), oldKey);
				oldKey.setAdjSibling(key);
				return oldKey;
			case Selector.SAC_COMMENT_NODE_SELECTOR:
				return oldKey;
			// A pseudo-element selector replaces the key's name with its own local name, so the
			// rule is bucketed under that name.
			case Selector.SAC_PSEUDO_ELEMENT_SELECTOR:
				oldKey.setName(((ElementSelector) selector).getLocalName());
				return oldKey;
			default:
				return oldKey;
			}
		}
	}

	/**
	 * Adds one to the id slot per id condition and one to the middle slot per class, attribute,
	 * pseudo-class or lang condition, walking AND and OR trees; e.g. "#a.b:hover" gives [1,2,0]
	 * before element names are counted. Other types, such as positional conditions, are printed
	 * and counted nowhere.
	 */
	private void countSpecificity(Condition conds) {
		switch (conds.getConditionType()) {
		case Condition.SAC_AND_CONDITION:
		case Condition.SAC_OR_CONDITION:
			countSpecificity(((CombinatorCondition) conds).getFirstCondition());
			countSpecificity(((CombinatorCondition) conds)
					.getSecondCondition());
			break;
		case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
		case Condition.SAC_CLASS_CONDITION:
		case Condition.SAC_PSEUDO_CLASS_CONDITION:
		case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
		case Condition.SAC_ATTRIBUTE_CONDITION:
			specificity[1]++;
			break;
		case Condition.SAC_ID_CONDITION:
			specificity[0]++;
			break;
		case Condition.SAC_LANG_CONDITION:
			specificity[1]++;
			break;
		default:
			System.out.println("[CSSH]condition type = "
					+ conds.getConditionType());
			break;
		}
	}

	/**
	 * Runs two full passes over the object, and over its subtree when applyChildren is set: first
	 * with the normal declarations, then with the important ones, so important values are written
	 * last and win.
	 */
	public void applyCSS(JetRptObject obj, boolean applyChildren) {
		applyStyles(obj, applyChildren, null, false);
		applyStyles(obj, applyChildren, null, true);
	}

	/**
	 * Runs a single pass; isImportant selects the important declaration tables.
	 */
	public void applyCSS(JetRptObject obj, boolean applyChildren,
			boolean isImportant) {
		applyStyles(obj, applyChildren, null, isImportant);
	}

	/**
	 * The flag normalPriority, when true, selects each rule's important declarations in
	 * collectStyles and mergeDeclarations. Children are styled after their parent with the same
	 * medium and flag.
	 */
	private void applyStyles(JetRptObject obj, boolean applyChildren,
			String media, boolean normalPriority) {
		Hashtable properties = new Hashtable();
		properties = collectStyles(obj, media, normalPriority);

		applyProperties(properties, obj);
		if (applyChildren) {
			Vector children = obj.getChildren();
			if (children == null) {
				return;
			}
			for (int i = 0; i < children.size(); i++) {
				JetRptObject child = (JetRptObject) children.elementAt(i);
				applyStyles(child, applyChildren, media, normalPriority);
			}
		}
	}

	/**
	 * Returns the values resolved for the object without writing to it. Normal and important
	 * results are merged, keeping the important value when a property is in both. Values are
	 * JCSSProperty objects, or the container's JetProperty where a declaration was "inherit".
	 */
	public java.util.Collection getDeclareations(JetRptObject obj) {
		Hashtable properties1;
		Hashtable properties2;
		properties1 = collectStyles(obj, null, false);
		properties2 = collectStyles(obj, null, true);
		// get the union of properties1 & properties2
		String key;
		for (Enumeration e = properties2.keys(); e.hasMoreElements();) {
			key = (String) e.nextElement();
			properties1.put(key, properties2.get(key));
		}
		return properties1.values();
	}

	/**
	 * Finds the declarations that apply to obj among one medium's rules and returns them by
	 * property name; the flag chooses between normal and important tables.
	 */
	private Hashtable collectStyles(JetRptObject obj, String media,
			boolean normalPriority) {
		String cond = getConditions(obj);
		if (media == null) {
			media = MEDIA_NAMES[MEDIA_DEFAULT];
		}
		int declNum = 0;
		Vector css = getRules(media, cond);
		// Universal rules are appended after the tag's own rules, skipping ones already present,
		// so they are visited last in the merge below.
		Vector commonRule = getRules(media, "*");
		for (int i = 0; commonRule != null && i < commonRule.size(); i++) {
			if (!css.contains(commonRule.elementAt(i))) {
				css.add(commonRule.elementAt(i));
			}
		}

		// Container properties are the source for "inherit" values; an object with no container
		// gets an empty table, so "inherit" then sets nothing.
		Hashtable containerProp = new Hashtable();
		JetRptObject container = getContainer(obj);
		if (container != null) {
			containerProp = container.getProperties();
		}

		Hashtable propertiesUsed = new Hashtable();
		CSSMemRule rule;
		// Holds the priority of the last rule that contributed a value; rules are visited in
		// stored order, not sorted by specificity.
		int lastPriority[] = null;
		if (css != null) {
			declNum = css.size();
		}

		for (int i = 0; i < declNum; i++) {
			rule = (CSSMemRule) css.elementAt(i);

			if (matchesRule(rule.getKey(), obj)) {
				// The first matching rule seeds the result with a shallow copy of its table, so
				// later merges do not change the stored rule. Its values are taken as they are,
				// with no "inherit" lookup.
				if (lastPriority == null) {
					lastPriority = rule.getPrioty();

					if (normalPriority) {
						propertiesUsed = (Hashtable) rule.getImportantDecls()
								.clone();
					} else {
						propertiesUsed = (Hashtable) rule.getDecls().clone();
					}

				} else {
					// A merge that added anything moves lastPriority to this rule, so later rules
					// are compared against it, not against the rule that set a given property.
					if (mergeDeclarations(propertiesUsed, rule,
							containerProp, lastPriority, normalPriority)) {
						lastPriority = rule.getPrioty();
					}
				}
			}

		}
		return propertiesUsed;
	}

	/**
	 * Adds additionCSS's declarations to merged. A property not yet present is always taken; one
	 * already present is replaced only when the rule's priority is at least lastPriority. Example:
	 * with lastPriority [0,1,0], a [0,0,1] rule adds new properties but cannot replace an existing
	 * color, while a [0,1,0] rule can.
	 */
	private boolean mergeDeclarations(Hashtable merged, CSSMemRule additionCSS,
			Hashtable containerDecl, int[] lastPriority, boolean normalPriority) {
		boolean widened = false;
		String propertyName;

		Hashtable toBeMerged = merged;
		Hashtable additionDecl = additionCSS.getDecls();
		if (normalPriority) {
			additionDecl = additionCSS.getImportantDecls();

		}
		for (Enumeration e8 = additionDecl.keys(); e8.hasMoreElements();) {
			propertyName = (String) e8.nextElement();
			JCSSProperty property = (JCSSProperty) additionDecl
					.get(propertyName);
			if (toBeMerged.containsKey(propertyName)
					&& comparePriority(additionCSS.getPrioty(), lastPriority) >= 0
					|| !toBeMerged.containsKey(propertyName)) {

				// "inherit" copies the container's property of the same name. When the container
				// has none, the property stays as it was, yet the rule still counts as having
				// contributed.
				if (property.getValue().getCssText().equals("inherit")) {
					JetProperty containerProperty = (JetProperty) containerDecl
							.get(propertyName);
					if (containerProperty != null) {
						toBeMerged.put(propertyName, containerProperty);
					}
				} else {
					toBeMerged.put(propertyName, property);
				}
				widened = true;
			}
		}
		return widened;
	}

	/**
	 * Compares the id, class and element counts in that order and returns 1, 0 or -1, e.g. [0,1,0]
	 * beats [0,0,5]. Arrays shorter than three compare as lower.
	 */
	private int comparePriority(int[] l1, int[] l2) {
		if (l1.length < 3 || l2.length < 3) {
			return -1;
		}
		if (l1[0] == l2[0]) {
			if (l1[1] == l2[1]) {
				if (l1[2] == l2[2]) {
					return 0;
				} else if (l1[2] > l2[2]) {
					return 1;
				} else {
					return -1;
				}
			} else if (l1[1] > l2[1]) {
				return 1;
			} else {
				return -1;
			}

		} else if (l1[0] > l2[0]) {
			return 1;
		} else {
			return -1;
		}
	}

	// copies each shorthand value onto its four side properties
	private void mapAliases(Hashtable props) {
		// Runs on the collected values before they are applied and overwrites any value already
		// collected under the four target names; when the source name is absent, the targets are
		// left alone.
		String propName = PropertyNameConstant.getNameByID(525);
		Object val = props.get(propName);
		if (val != null) {
			props.put(PropertyNameConstant.getNameByID(1878), val);
			props.put(PropertyNameConstant.getNameByID(1885), val);
			props.put(PropertyNameConstant.getNameByID(1881), val);
			props.put(PropertyNameConstant.getNameByID(1883), val);
		}

		propName = PropertyNameConstant.getNameByID(522);
		val = props.get(propName);
		if (val != null) {
			props.put(PropertyNameConstant.getNameByID(1877), val);
			props.put(PropertyNameConstant.getNameByID(1884), val);
			props.put(PropertyNameConstant.getNameByID(1880), val);
			props.put(PropertyNameConstant.getNameByID(1882), val);
		}
	}

	/**
	 * Writes each collected value into the object's property of the same name. A name the object
	 * lacks is tried on the current renderer of a JRObjectTemplate's mode, and any other name is
	 * dropped. JCSSProperty values are converted from CSS; JetProperty values from "inherit" are
	 * copied.
	 */
	private void applyProperties(Hashtable css, JetRptObject obj) {
		mapAliases(css);
		Hashtable props = obj.getProperties();
		for (Enumeration e = css.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object val = css.get(name);
			JetProperty jetProp = null;
			JCSSProperty cssProp = null;
			if (val instanceof JCSSProperty) {
				cssProp = (JCSSProperty) val;
			} else {
				jetProp = (JetProperty) val;
			}
			if (props.containsKey(name)) {
				JetProperty property = (JetProperty) props.get(name);
				if (cssProp != null) {
					setValue(property, cssProp.getValue());
				} else {
					setValue(property, jetProp);
				}
			} else if (obj instanceof JRObjectTemplate) {
				JetRptMode mode = ((JRObjectTemplate) obj).getJetRptMode();

				if (mode != null) {
					RptRenderer renderer = mode.getCurrentRender();
					JetProperty property = renderer == null ? null : renderer
							.getRenderPropertyByName(name);
					if (renderer != null && property != null) {
						if (cssProp != null) {
							setValue(property, cssProp.getValue());
						} else {
							setValue(property, jetProp);
						}
						// The renderer is told about the property after its value is set.
						renderer.setRenderValueByProperty(property);
					}
				}

			}
		}
	}

	/**
	 * Copies the raw value of an inherited property.
	 */
	private void setValue(JetProperty jetProperty, JetProperty value) {
		jetProperty.setObject(value.getValue());
	}

	/**
	 * Converts a CSS value according to the target's property type code. Only primitive values are
	 * handled; lists and other kinds leave the property untouched and not locked.
	 */
	private void setValue(JetProperty jetProperty, CSSValue cssValue) {
		int cssvt = cssValue.getCssValueType();
		if (cssvt != CSSValue.CSS_PRIMITIVE_VALUE) {
			return;
		}
		CSSPrimitiveValue cssPV = (CSSPrimitiveValue) cssValue;
		String sv = cssPV.getStringValue();
		// A string wrapped in "@" on both ends and longer than three characters is stripped and
		// passed to setChangeByObject, e.g. "@ab@" gives "ab" while "@x@" is not stripped. This
		// path returns before setCanChangeByOthers below.
		if (sv != null && sv.length() > 3 && sv.startsWith("@")
				&& sv.endsWith("@")) {
			jetProperty.setChangeByObject(sv.substring(1, sv.length() - 1));
			return;
		}

		short pt = cssPV.getPrimitiveType();
		switch (jetProperty.getPropType()) {
		case 9:
			// Single quotes become a marker character, and the text after the first marker past
			// position 0 is kept, e.g. "'a'b" gives "b". Text with no quotes is kept whole,
			// because indexOf returns -1 and substring starts at 0.
			String tempStr = cssPV.getStringValue().replaceAll("\'", "\007");
			String value = tempStr.substring(tempStr.indexOf("\007", 1) + 1);

			((JetVector) jetProperty).set(value);
			break;
        
        case 6:
        case 15:           
            jetProperty.setObject(cssPV.getStringValue());
            break;

		case 5:
			// The number is read in the value's own unit, so no unit conversion happens here.
			float fl = cssPV.getFloatValue(cssPV.getPrimitiveType());
			((JetNumber) jetProperty).set(fl);
			break;

		case 4:
			// The cast truncates toward zero, e.g. 2.9 gives 2.
			int unit = (int) (cssPV.getFloatValue(cssPV.getPrimitiveType()));
			((JetUnitNumber) jetProperty).setUnitValue(unit);
			break;

		case 2:
			// RGB values go through their text form. Identifiers are used only when they start
			// with "#" or are exactly "Transparent"; any other identifier leaves the colour
			// unchanged.
			if (pt == CSSPrimitiveValue.CSS_RGBCOLOR) {
				jetProperty.setObject(MiscTools._mapStringToColor(cssPV
						.getRGBColorValue().toString()));
			} else if (pt == CSSPrimitiveValue.CSS_IDENT) {
				String colorString = cssPV.getStringValue();
				if (colorString.startsWith("#")
						|| colorString.equals("Transparent")) {
					jetProperty.setObject(MiscTools
							._mapStringToColor(colorString));
				}
			}
			break;

		case 3:
			((JetEnumeration) jetProperty).setValue(cssPV.getStringValue());
			break;
		// Only the exact strings "true" and "false" set the flag; anything else leaves it as it
		// was.
		case 1:
			if (cssPV.getStringValue().compareTo("true") == 0) {
				jetProperty.setObject(new Boolean(true));
			} else if (cssPV.getStringValue().compareTo("false") == 0) {
				jetProperty.setObject(new Boolean(false));
			}
			break;
		default:
		}

		// Every primitive value that is not an "@...@" string reaches this line, so the property
		// is flagged even when no case changed its value, e.g. a type code with no case.
		jetProperty.setCanChangeByOthers(false);
	}

	/**
	 * The object's tag prefix is the bucket name that rule names are compared with.
	 */
	private String getConditions(JetRptObject obj) {
		return UpgradeName.getInstancePrefixTag(obj);

	}

	/**
	 * Tests the key against obj: its name must be "*" or the object's tag, and its conditions must
	 * hold. At most one combinator link is then followed, adjacent sibling first, then ancestor,
	 * then parent, each by a recursive match on the related object.
	 */
	private boolean matchesRule(CSSRuleKey key, JetRptObject obj) {
		if (!key.getName().equals("*") && !key.getName().equals(getConditions(obj))) {
			return false;
		}
		if (!matchesCondition(key.getConditions(), obj)) {
			return false;
		}
		JetRptObject container;
		CSSRuleKey ruleKey;
		JetRptObject siblingObj = null;
		if (key.getAdjSibling() != null) {
			ruleKey = key.getAdjSibling();
			siblingObj = getPrecedingObject(obj);
			if (siblingObj == null) {
				return false;
			}
			String cond = getConditions(siblingObj);
			if (!ruleKey.getName().equals("*") && !ruleKey.getName().equals(cond)) {
				return false;
			}

			return matchesRule(ruleKey, siblingObj);
		} else if (key.getAncestor() != null) {
			ruleKey = key.getAncestor();
			JetRptObject anc = getContainer(obj);
			while (anc != null) {
				String cond = getConditions(anc);

				// Only the nearest container whose tag fits the name is tried; if its conditions
				// fail, the result is false without looking further up.
				if (ruleKey.getName().equals("*") || ruleKey.getName().equals(cond)) {
					return matchesRule(ruleKey, anc);
				}

				anc = getContainer(anc);
			}
			return false;
		} else if (key.getParent() != null) {
			ruleKey = key.getParent();
			container = getContainer(obj);
			if (container == null) {
				return false;
			}
			String cond = getConditions(container);
			if (!ruleKey.getName().equals("*") && !ruleKey.getName().equals(cond)) {
				return false;
			}

			return matchesRule(ruleKey, container);
		} else {
			return true;
		}
	}

	/**
	 * Returns the nearest parent that is neither a Paragraph nor a ReplaceElement, so these
	 * wrappers are skipped when matching parents and ancestors; a null parent gives null.
	 */
	private JetRptObject getContainer(JetObject obj) {
		JetRptObject container = (JetRptObject) obj.getParent();
		if (container instanceof Paragraph) {
			return getContainer(container);
		} else if (container instanceof ReplaceElement) {
			return getContainer(container);
		} else {
			return container;
		}
	}

	/**
	 * Finds the object that comes before obj in flow order for adjacent-sibling matching, or null.
	 */
	private JetRptObject findPrecedingObject(JetRptObject obj) {
		JetRptObject container = (JetRptObject) obj.getParent();

		// An object inside a ReplaceElement sits inline in a paragraph. The nearest earlier
		// ReplaceElement in that paragraph supplies the answer; failing that, earlier siblings of
		// the paragraph are searched backwards, where a non-paragraph is returned itself and a
		// paragraph gives the object of its last ReplaceElement.
		if (container instanceof ReplaceElement) {

			JetRptObject para = (JetRptObject) container.getParent();
			Vector children = para.getChildren();
			int index = children.indexOf(container);
			if (index > 0) {
				JetRptObject preced = findReplaceElement(children, index - 1);
				if (preced != null) {
					return ((ReplaceElement) preced).getObject();
				}
			}
			JetRptObject cell = (JetRptObject) para.getParent();

			children = cell.getChildren();
			index = children.indexOf(para);
			--index;
			while (index >= 0) {
				JetRptObject precedingPara = (JetRptObject) children
						.get(index);
				if (!(precedingPara instanceof Paragraph)) {
					return precedingPara;
				}
				JetRptObject preced = findReplaceElement(precedingPara
						.getChildren(), -1);
				if (preced != null) {
					return ((ReplaceElement) preced).getObject();
				}
				--index;
			}

			return null;
		} else {
			// Otherwise the previous entry in the parent's children is used; the first child, or
			// one not found, gives null.
			Vector children = container.getChildren();
			int index = children.indexOf(obj);
			if (index == -1 || index == 0) {
				return null;
			}
			return (JetRptObject) children.elementAt(index - 1);
		}
	}

	/**
	 * Searches backwards from index for a ReplaceElement; an out-of-range index, such as -1,
	 * starts from the last element, and an empty list gives null.
	 */
	private JetRptObject findReplaceElement(List objs, int index) {
		int size = objs.size();
		if (index < 0 || index > size - 1) {
			index = size - 1;
		}
		while (index >= 0) {
			JetRptObject preced = (JetRptObject) objs.get(index);
			if (preced instanceof ReplaceElement) {
				return preced;
			}
			--index;
		}
		return null;
	}

	private JetRptObject getPrecedingObject(JetRptObject obj) {
		return findPrecedingObject(obj);
	}

	/**
	 * Tests a condition tree against obj's properties; a null tree matches.
	 */
	private boolean matchesCondition(Condition cond, JetRptObject obj) {
		if (cond == null) {
			return true;
		}
		switch (cond.getConditionType()) {
		case Condition.SAC_AND_CONDITION:
			if (matchesCondition(
					((CombinatorCondition) cond).getFirstCondition(), obj)
					&& matchesCondition(((CombinatorCondition) cond)
							.getSecondCondition(), obj)) {
				return true;
			}
			return false;
		case Condition.SAC_OR_CONDITION:

			if (matchesCondition(
					((CombinatorCondition) cond).getFirstCondition(), obj)
					|| matchesCondition(((CombinatorCondition) cond)
							.getSecondCondition(), obj)) {
				return true;
			}
			return false;
		// A pseudo-class ":name" needs a property called name whose text is "true".
		case Condition.SAC_PSEUDO_CLASS_CONDITION: {
			AttributeCondition ac = (AttributeCondition) cond;
			return matchesProperty(obj, ac.getValue(), "true",
					ac.getConditionType());
		}

		// Every positional condition is treated as first-child and checked by flow position.
		case Condition.SAC_POSITIONAL_CONDITION: {
			return matchesFirstChild(obj);
		}

		case Condition.SAC_ATTRIBUTE_CONDITION: {
			AttributeCondition ac = (AttributeCondition) cond;
			return matchesProperty(obj, ac.getLocalName(), ac.getValue(),
					ac.getConditionType());
		}

		case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION: {
			AttributeCondition bhc = (AttributeCondition) cond;
			return matchesProperty(obj, bhc.getLocalName(), bhc.getValue(),
					bhc.getConditionType());
		}

		case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION: {
			AttributeCondition ooc = (AttributeCondition) cond;
			return matchesProperty(obj, ooc.getLocalName(), ooc.getValue(),
					ooc.getConditionType());
		}
		// Ids, classes and lang are checked against properties named "id", "class" and "lang".
		case Condition.SAC_ID_CONDITION: {
			AttributeCondition idc = (AttributeCondition) cond;
			return matchesProperty(obj, "id", idc.getValue(),
					idc.getConditionType());
		}

		case Condition.SAC_CLASS_CONDITION: {
			AttributeCondition cc = (AttributeCondition) cond;
			return matchesProperty(obj, "class", cc.getValue(),
					cc.getConditionType());
		}

		case Condition.SAC_LANG_CONDITION: {
			LangCondition lc = (LangCondition) cond;

			return matchesProperty(obj, "lang", lc.getLang(),
					lc.getConditionType());
		}

		// Unknown condition types are printed and count as matches.
		default: {
			System.out.println("[CSSHC]condition type = "
					+ cond.getConditionType());
			return true;
		}
		}
	}

	/**
	 * Looks the property up by name and compares its unit string with text; a missing property
	 * never matches.
	 */
	private boolean matchesProperty(JetRptObject obj, String name, String text,
			int condType) {
		JetProperty property = obj.nameToProperty(name);
		if (property == null) {
			return false;
		}
		String propText = property.toUnitString();
		if (property != null) {
			switch (condType) {
			// A substring test, so "[k~=ab]" also matches a value of "xaby".
			case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION:
				if (propText.indexOf(text) != -1) {
					return true;
				}
				return false;
			// Matches values that start with the text and a hyphen, e.g. "en" matches "en-GB" but
			// not "en" itself.
			case Condition.SAC_BEGIN_HYPHEN_ATTRIBUTE_CONDITION:
				if (propText.startsWith(text + "-")) {
					return true;
				}
				return false;
			default:
				if (text.compareTo(propText) == 0) {
					return true;
				}
				return false;
			}
		}

		return false;
	}

	/**
	 * Follows the same walk as findPrecedingObject. An inline object is first when its paragraph
	 * has no earlier ReplaceElement and only paragraphs without ReplaceElements come before it.
	 * Any other object must sit at index 0 of its parent's children, so one missing from that list
	 * is not first.
	 */
	private boolean isFirstInFlow(JetRptObject obj) {
		JetRptObject container = (JetRptObject) obj.getParent();

		if (container instanceof ReplaceElement) {
			JetRptObject para = (JetRptObject) container.getParent();
			List positions = para.getChildren();
			if (positions.indexOf(container) > 0
					&& findReplaceElement(positions, positions
							.indexOf(container) - 1) != null) {
				return false;
			}
			JetRptObject cell = (JetRptObject) para.getParent();
			positions = cell.getChildren();
			int index = positions.indexOf(para);
			--index;
			while (index >= 0) {
				JetRptObject precedingPara = (JetRptObject) positions
						.get(index);
				if (!(precedingPara instanceof Paragraph)) {
					return false;
				}

				if (findReplaceElement(precedingPara.getChildren(), -1) != null) {
					return false;
				}
				--index;
			}
			return true;
		}

		List positions = container.getChildren();
		return positions.indexOf(obj) == 0;

	}

	private boolean matchesFirstChild(JetRptObject obj) {
		return isFirstInFlow(obj);
	}

}
