package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSUnknownRule;
import com.mirevo.dom.css.JMediaList;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.LangCondition;
import org.w3c.css.sac.Selector;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.stylesheets.MediaList;

/**
* Implementation of the JCSSRuleList interface: an ordered list of
* CSS rules that can be added, merged, updated and removed.
*
*/

public class JCSSRuleListImpl implements JCSSRuleList
{
    private static final long serialVersionUID = 1048832L;

     /**
     * Vector of CSSRule objects
     */
    private Vector rules = null;

    /**
     * The number of rules in this rule list.
     */
    public int getLength() {
        return rules != null ? rules.size() : 0;
    }

    /**
     * Used to retrieve a rule by ordinal index.
     *
     * @param index the index.
     */
    public CSSRule item (int index) {
        // Returns null while no rule has been added yet; once the vector exists, an index outside
        // 0..getLength()-1 makes Vector throw ArrayIndexOutOfBoundsException.
        return rules != null ? (CSSRule)rules.elementAt (index) : null;
    }

    public String toString () {
        StringBuffer buf = new StringBuffer ();
        for (int i = 0; i < getLength (); i++) {
            // Each rule is followed by CRLF, so a list of two rules ends with two line breaks.
            buf.append (item (i).toString ()).append ("\r\n");
        }
        return buf.toString ();
    }

    /**
     * Known rule kinds are copied through their own duplate(); any other CSSRule object is shared
     * with the copy rather than copied.
     */
    public CSSRuleList duplate () {
        JCSSRuleListImpl ruleList = new JCSSRuleListImpl();
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            // The copy is built with add(), so its placement rules apply again, and add() drops
            // the kinds it does not handle, such as unknown and font-face rules.
            if (r instanceof JCSSStyleRule)                  ruleList.add (((JCSSStyleRule)r).duplate ());
            else if (r instanceof JCSSCharsetRule)           ruleList.add (((JCSSCharsetRule)r).duplate ());
            else if (r instanceof JCSSImportRule)            ruleList.add (((JCSSImportRule)r).duplate ());
            else if (r instanceof JCSSMediaRule)             ruleList.add (((JCSSMediaRule)r).duplate ());
            else if (r instanceof JCSSPageRule)              ruleList.add (((JCSSPageRule)r).duplate ());
            else if (r instanceof JCSSUnknownRule)           ruleList.add (((JCSSUnknownRule)r).duplate ());
            else if (r instanceof JCSSFontFaceRule)          ruleList.add (((JCSSFontFaceRule)r).duplate ());
            else                                             ruleList.add (r);
        }
        return ruleList;
    }

    /**
     * Merging variant of add(): a rule that matches an existing one is folded into it instead of
     * being stored twice. A null rule still creates the empty vector.
     */
    public void addAndMerge (CSSRule cssRule) {
        if (rules == null) {
            rules = new Vector ();
        }

        if (cssRule == null) return;

        // The rule is converted before its type is read, so the switch sees the converted object.
        cssRule = JLitConvertKit.cvCSSRule (cssRule);

        int index;
        switch (cssRule.getType ()) {
            case CSSRule.UNKNOWN_RULE:
                // Ignore unknown rules
                 break;

            case CSSRule.STYLE_RULE:
                //
                // Merge the declarations into an existing rule with the same selector
                //
                Object[] values = mergeStyleRule ((CSSStyleRule)cssRule);
                cssRule = (CSSRule)values[0];
                index = ((Integer)values[1]).intValue ();
                if (index == -1)   rules.addElement (cssRule);
                else               rules.insertElementAt (cssRule, index);
                break;

            case CSSRule.IMPORT_RULE:
                //
                // Merge the media into a duplicate import rule, otherwise insert it
                // after the leading charset and import rules
                //
                values = addAndMerge ((CSSImportRule)cssRule);
                if (values != null)
                     rules.insertElementAt (values[0], ((Integer)values[1]).intValue ());
                break;

            case CSSRule.MEDIA_RULE:
                // mergeMediaRule() always reports -1, so a merged media rule moves to the end
                // of the list.
                values = mergeMediaRule ((CSSMediaRule)cssRule);
                cssRule = (CSSRule)values[0];
                index = ((Integer)values[1]).intValue ();
                if (index == -1)   rules.addElement (cssRule);
                else               rules.insertElementAt (cssRule, index);
                break;

            // Font-face rules are dropped in merge mode.
            case CSSRule.FONT_FACE_RULE:
                break;

            case CSSRule.PAGE_RULE:
                 values = mergePageRule ((CSSPageRule)cssRule);
                cssRule = (CSSRule)values[0];
                index = ((Integer)values[1]).intValue ();
                if (index == -1)   rules.addElement (cssRule);
                else               rules.insertElementAt (cssRule, index);
                break;

            case CSSRule.CHARSET_RULE:
                // Remove an existing @charset rule at the beginning
                if (getLength () > 0 && item (0).getType () == CSSRule.CHARSET_RULE) {
                    delete (0);
                }
                // Insert @charset rule, always at the beginning
                rules.insertElementAt (cssRule, 0);
                break;

            default:
                 break;
        }
    }

    /**
     * Used to add a rule into this rule list. Depending upon the rule type,
     * the rule is added in its preferred location:
     * <pre>
     *     CSSCharsetRule's:      inserted at the first rule that isn't a CSSCharsetRule, or at the beginning
     *     CSSImportRule's:       inserted after the leading CSSCharsetRule's and CSSImportRule's
     *     CSSStyleRule & CSSMediaRule & CSSPageRule rules:  appended at the end
     * </pre>
     * Other rule types are ignored.
     *
     * @param cssRule The rule to insert
     */
    public void add (CSSRule cssRule) {
        if (rules == null) {
            rules = new Vector ();
        }

        if (cssRule == null) return;

        cssRule = JLitConvertKit.cvCSSRule (cssRule);

        switch (cssRule.getType ()) {
            case CSSRule.STYLE_RULE:
            case CSSRule.MEDIA_RULE:
            case CSSRule.PAGE_RULE:
                 rules.addElement (cssRule);
                 break;

            case CSSRule.CHARSET_RULE:
                // firstNonCharsetIndex() returns 0 for an empty list and for a list that holds
                // only charset rules, so in those cases the new charset rule goes first.
                int index = firstNonCharsetIndex();
                rules.add (index, cssRule);
                break;

            case CSSRule.IMPORT_RULE:
                // Imports stay grouped after the charset and import prefix. For example, with
                // [charset, import, style] the new import lands at index 2.
                index = indexAfterImports();
                rules.add (index, cssRule);
                break;

            default:
                break;
        }
    }

    /**
     * Used to add a rule list into this rule list
     * @param styleSheet The rule list to add
     * @param noMerge true to add the rules without merging them
     */
    public void addRuleList (CSSRuleList styleSheet, boolean noMerge) {
        // styleSheet must not be null. Its rules are read in order, so with merging a later rule's
        // declarations are appended after those of an earlier rule with the same selector.
        if (noMerge) {
            for (int i = 0; i < styleSheet.getLength (); i++) {
                add (styleSheet.item (i));
            }
        } else {
            for (int i = 0; i < styleSheet.getLength (); i++) {
                addAndMerge (styleSheet.item (i));
            }
        }
    }

    /**
     * Places the rule at the given index with no type-based ordering. Vector throws when the index
     * is below 0 or above getLength().
     */
    public void insert (CSSRule cssRule, int index) {
        if (rules == null) {
            rules = new Vector ();
        }
        rules.insertElementAt (cssRule, index);
    }

    /**
     * Removes the rule at the given index; out of range indexes are ignored.
     */
    public void delete (int index) {
        // This creates the vector even though there is nothing to delete.
        if (rules == null) {
            rules = new Vector ();
        }
        if (index >= rules.size () || index < 0) {
            return;
        }
        rules.removeElementAt (index);
    }

    /**
     * Returns the index of the first rule that isn't a CSSCharsetRule,
     * or 0 if there is none.
     */
    private int firstNonCharsetIndex () {
        for (int i = 0; i < getLength (); i++) {
            if (item (i).getType () != CSSRule.CHARSET_RULE) {
                return i;
            }
        }
        return 0;
    }

    /**
     * This determines the order in which a CSSRule goes when put into the CSSRuleList.
     * Returns the first index after the leading CSSCharsetRule's and CSSImportRule's.
     */
    private int indexAfterImports () {
        // Counts charset and import rules in any order until the first rule of another kind.
        int i = 0;
        while (i < getLength ()) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.CHARSET_RULE) {
                i++;
            } else if (r.getType () == CSSRule.IMPORT_RULE) {
                i++;
            } else {
                break;
            }
        }
        // i indexes thru all CHARSET_RULE
        // and IMPORT_RULE rules.
        return i;
    }

    /**
     * Looks for an identical import only inside the leading charset and import block, comparing
     * full CSS text without regard to case. Returns the rule with its insert index, or null after
     * merging.
     */
    private Object[] addAndMerge (CSSImportRule rule) {
        Object[] values = new Object[2];
        int index = -1;

        String s = rule.getCssText ().toLowerCase ();

        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.CHARSET_RULE) {
                continue;
            }
            if (r.getType () == CSSRule.IMPORT_RULE) {
                if (((CSSImportRule)r).getCssText ().toLowerCase ().compareTo (s) == 0) {
                    index = i;
                    break;
                }
            } else {
                break;
            }
        }

        if (index == -1) {
            values[0] = rule;
            values[1] = new Integer (indexAfterImports ());
            return values;
        }

        CSSImportRule imp = (CSSImportRule)item (index);

        MediaList medialist = rule.getMedia ();
        for (int i = 0; i < medialist.getLength (); i++) {
            // Only media the existing import lacks are added. The cast requires the existing media
            // list to be a JMediaList.
            if (!((JMediaList)imp.getMedia ()).contains (medialist.item (i))) {
                imp.getMedia ().appendMedium (medialist.item (i));
            }
        }
        return null;
    }

    /**
     * Matches style rules by selector text, ignoring case. A match is removed from the list here,
     * and the caller must reinsert it at values[1] or the rule is lost.
     */
    private Object[] mergeStyleRule (CSSStyleRule rule) {
        Object[] values = new Object[2];
        int index = -1;

        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.STYLE_RULE) {
                String s1 = ((CSSStyleRule)r).getSelectorText ().toLowerCase ();
                if (s1.equals (rule.getSelectorText ().toLowerCase ())) {
                    index = i;
                    break;
                }
            }
        }
        values[1] = new Integer (index);
        if (index == -1) {
            values[0] = rule;
            return values;
        }

        CSSStyleRule sRule = (CSSStyleRule)item (index);

        delete (index);

        //
        // Get the existing declarations
        //
        JCSSStyleDeclaration styleDec = (JCSSStyleDeclaration)((JCSSStyleRuleImpl)sRule).getStyle (); // Exist
        CSSStyleDeclaration styleDec2 = rule.getStyle (); // New

        // The new declarations are appended to the existing rule's declaration object, which
        // changes that object in place.
        styleDec.appendDeclarations (styleDec2);

        values[0] = sRule;
        return values;
    }

    /**
     * Same contract as mergeStyleRule(), but for page rules. Both rules must be JCSSPageRuleImpl
     * instances for the casts to succeed.
     */
    private Object[] mergePageRule (CSSPageRule rule) {
        Object[] values = new Object[2];
        int index = -1;

        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.PAGE_RULE) {
                String s1 = ((CSSPageRule)r).getSelectorText ();
                String s2 = rule.getSelectorText ();

                if (s1.toLowerCase ().equals (s2.toLowerCase ())) {
                    index = i;
                    break;
                }
            }
        }
        values[1] = new Integer (index);
        if (index == -1) {
            values[0] = rule;
            return values;
        }

        CSSPageRule pRule = (CSSPageRule)item (index);

        delete (index);

        //
        // Append the new declarations to the existing ones
        //
        JCSSStyleDeclaration styleDec = (JCSSStyleDeclaration)((JCSSPageRuleImpl)pRule).getStyle ();
        CSSStyleDeclaration styleDec2 = ((JCSSPageRuleImpl)rule).getStyle ();

        styleDec.appendDeclarations (styleDec2);

        values[0] = pRule;
        return values;
    }

    private Object[] mergeMediaRule (CSSMediaRule rule) {
        Object[] values = new Object[2];
        int index = -1;

        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.MEDIA_RULE) {
                // Media rules are matched by their whole media text, so "print, screen" does not
                // match "print".
                String s1 = ((CSSMediaRule)r).getMedia ().getMediaText ();
                String s2 = rule.getMedia ().getMediaText ();
                if (s1.toLowerCase ().equals (s2.toLowerCase ())) {
                    index = i;
                    break;
                }
            }
        }
        values[1] = new Integer (index);
        if (index == -1) {
            values[0] = rule;
            return values;
        }

        CSSMediaRule mRule = (CSSMediaRule)item (index);

        delete (index);

        CSSRuleList rules1 = mRule.getCssRules ();
        CSSRuleList rules2 = rule.getCssRules ();
        // Every inner rule on both sides must be a style rule, or the cast throws. Selectors
        // already present in the existing rule receive declarations, and the first match in the
        // new rule wins; other new rules are appended to the existing rule.
        for (int i = 0; i < rules1.getLength (); i++) {
            CSSStyleRule r = (CSSStyleRule) rules1.item (i);
            String mediaSel = r.getSelectorText ().toLowerCase ();
            for (int j = 0; j < rules2.getLength (); j++) {
                CSSStyleRule r2 = (CSSStyleRule) rules2.item (j);
                if (r2.getSelectorText ().toLowerCase ().equals (mediaSel)) {
                    JCSSStyleDeclaration sd1 = (JCSSStyleDeclaration)((JCSSStyleRuleImpl)r).getStyle ();
                    CSSStyleDeclaration sd2 = ((JCSSStyleRuleImpl)r2).getStyle ();
                    sd1.appendDeclarations (sd2);
                    break;
                }
            }
        }
        int oldCount = rules1.getLength ();
        for (int j = 0; j < rules2.getLength (); j++) {
            String sel2 = ((CSSStyleRule) rules2.item (j)).getSelectorText ().toLowerCase ();
            boolean found = false;
            for (int i = 0; i < oldCount && !found; i++) {
                found = ((CSSStyleRule) rules1.item (i)).getSelectorText ().toLowerCase ().equals (sel2);
            }
            if (!found) {
                ((JCSSRuleListImpl) rules1).add (rules2.item (j));
            }
        }
        values[1] = new Integer (-1);
        values[0] = mRule;

        return values;
    }

    /**
     * Removes the matching rule from this rule list
     *
     @param cssRule The rule to remove
     */
    public void deleteCSSRule (CSSRule cssRule) {
        // cssRule must not be null. Font-face and unknown rules are ignored.
        switch (cssRule.getType ()) {
            case CSSRule.STYLE_RULE:
                removeStyleRule ((CSSStyleRule)cssRule);
                break;

            case CSSRule.IMPORT_RULE:
                removeImportRule ((CSSImportRule)cssRule);
                break;

            case CSSRule.MEDIA_RULE:
                removeMediaRule ((CSSMediaRule)cssRule);
                break;

            case CSSRule.PAGE_RULE:
                removePageRule ((CSSPageRule)cssRule);
                break;

            case CSSRule.CHARSET_RULE:
                removeCharsetRule ((CSSCharsetRule)cssRule);
                break;

            default:
                break;
        }
    }

    /**
     * Used to remove a @charset rule
     */
    private void removeCharsetRule (CSSCharsetRule rule) {
        String s = rule.getEncoding ().toLowerCase ();
        // Only the leading run of charset rules is searched, and the encoding comparison ignores
        // case.
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.CHARSET_RULE) {
                if (((CSSCharsetRule)r).getEncoding ().toLowerCase ().compareTo (s) == 0) {
                    delete (i);
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Used to remove an import rule
     */
    private void removeImportRule (CSSImportRule rule) {
        String href = rule.getHref ();
        String media = rule.getMedia ().getMediaText ();
        // Both the href and the media text must match, ignoring case, and the search stops at the
        // first rule that is neither a charset nor an import.
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.CHARSET_RULE) {
                continue;
            }
            if (r.getType () == CSSRule.IMPORT_RULE) {
                if (((CSSImportRule)r).getHref ().compareToIgnoreCase (href) == 0) {
                    if (((CSSImportRule)r).getMedia ().getMediaText ().compareToIgnoreCase (media) == 0) {
                        delete (i);
                        break;
                    }
                }
            } else {
                break;
            }
        }
    }

    /**
     * Used to remove a media rule
     */
    private void removeMediaRule (CSSMediaRule rule) {
        // Matches on full CSS text ignoring case, so a media rule whose inner rules differ is not
        // removed. Only the first match is deleted.
        String s = rule.getCssText ().toLowerCase ();
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.MEDIA_RULE) {
                if (((CSSMediaRule)r).getCssText ().toLowerCase ().compareTo (s) == 0) {
                    delete (i);
                    break;
                }
            }
        }
    }

    private void removePageRule (CSSPageRule rule) {
        String s = rule.getCssText ().toLowerCase ();
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.PAGE_RULE) {
                if (((CSSPageRule)r).getCssText ().toLowerCase ().compareTo (s) == 0) {
                    delete (i);
                    break;
                }
            }
        }
    }

    /**
     * Used to remove a style rule
     */
    private void removeStyleRule (CSSStyleRule rule) {
        String s = rule.getCssText ().toLowerCase ();
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.STYLE_RULE) {
                if (((CSSStyleRule)r).getCssText ().toLowerCase ().compareTo (s) == 0) {
                    delete (i);
                    break;
                }
            }
        }
    }

    /**
     * Used to update a css rule
     *
     @param oldRule The rule to be updated
     @param newRule The new rule
     */
    public boolean updateCSSRule (CSSRule oldRule, CSSRule newRule) {
        // Returns true only when the list or the old rule actually changed.
        if (oldRule == null || newRule == null) return false;
        if (oldRule.getType () != newRule.getType ()) return false;

        //
        // No need for update if they're the same
        //
        if (oldRule.getCssText ().compareTo (newRule.getCssText ()) == 0) return false;

        switch (oldRule.getType ()) {
            case CSSRule.CHARSET_RULE:
                //
                // The charset rule is only replaced when the list starts with
                // charset rules that are followed by other rules
                //
                if (firstNonCharsetIndex () > 0) {
                    removeCharsetRule ((CSSCharsetRule)oldRule);
                    addAndMerge (newRule);
                    return true;
                }
                return false;

            default:
                try {
                    // Other rule kinds are changed in place, so the old rule keeps its index. A
                    // DOMException from the parser is reported as false.
                    oldRule.setCssText (newRule.getCssText ());
                } catch (DOMException e) {
                    return false;
                }
        }
        return true;
    }

    /**
     * Appends the style rule to this rule list or, if a rule with the same
     * selector already exists, merges the new declarations into it.
     *
     @param newRule The rule to insert
     */
     protected void addAndMergeIngoreImportant (CSSStyleRule newRule) {
        // rules is not created lazily here, so a style rule has to be added before this method is
        // called on an empty list.
        int index = -1;
        for (int i = 0; i < getLength (); i++) {
            CSSRule r = item (i);
            if (r.getType () == CSSRule.STYLE_RULE) {
                String s1 = ((CSSStyleRule)r).getSelectorText ().toLowerCase ();
                String s2 = newRule.getSelectorText ().toLowerCase ();
                if (s1.equals (s2)) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            rules.addElement (newRule);
            return;
        }

        // Unlike mergeStyleRule(), the existing rule is left where it is. Only declarations without
        // !important are merged into it.
        CSSStyleRule sRule = (CSSStyleRule)item (index);

        //
        // Get the existing declarations
        //
        CSSStyleDeclaration styleDec = ((JCSSStyleRuleImpl)sRule).getStyle ();
        CSSStyleDeclaration styleDec2 = newRule.getStyle ();

        //
        // Add not important declarations
        //
        ((JCSSStyleDeclarationImpl)styleDec).appendDeclarationsIngoreImportant (styleDec2);
        return;
    }

    /**
     * Determines if two selector objects are equal.
     *
     @param a First selector
     @param b Second selector.
     @return A boolean value.
     */
    private boolean selectorsMatch (Selector a, Selector b) {

        // Nothing to compare
        if (a == b)                               return true;
        if (a == null || b == null)               return false;
        // Selectors of different SAC types never match, even when their text looks alike.
        if (a.getSelectorType () != b.getSelectorType ()) return false;

        switch (a.getSelectorType ()) {
            case Selector.SAC_CONDITIONAL_SELECTOR:
                ConditionalSelector cond1 = (ConditionalSelector)a;
                ConditionalSelector cond2 = (ConditionalSelector)b;
                return selectorsMatch (cond1.getSimpleSelector(),
                        cond2.getSimpleSelector()) &&
                        conditionsMatch (cond1.getCondition(),
                        cond2.getCondition());

            case Selector.SAC_DESCENDANT_SELECTOR:
            // Child and descendant selectors share the DescendantSelector interface, so both are
            // compared by ancestor and then by simple selector.
            case Selector.SAC_CHILD_SELECTOR:
                DescendantSelector desc1 = (DescendantSelector)a;
                DescendantSelector desc2 = (DescendantSelector)b;
                return selectorsMatch (desc1.getAncestorSelector(),
                        desc2.getAncestorSelector()) &&
                        selectorsMatch (desc1.getSimpleSelector(),
                        desc2.getSimpleSelector());

            default:
                // Other selector kinds are compared by their string form, ignoring case.
                return String.valueOf (a).toLowerCase ().equals (String.valueOf (b).toLowerCase ());
        }
    }

    /**
     * Compare two condition objects.
     *
     @param c1 First condition
     @param c2 Second condition.
     @return A boolean value.
     */
    private boolean conditionsMatch (Condition c1, Condition c2) {

        // Nothing to compare
        if (c1 == c2)              return true;
        if (c1 == null || c2 == null)              return false;

        // The order of conditions does not matter: ".a.b" matches ".b.a" because both flatten to
        // the same two conditions.
        List conds1 = new Vector ();
        List conds2 = new Vector ();
        collectConditions (conds1, c1);
        collectConditions (conds2, c2);

        if (conds1.size() != conds2.size()) {
            return false;
        }

        for (Iterator i = conds1.iterator (); i.hasNext (); ) {
            Condition c = (Condition)i.next ();
            if (containsCondition (conds2, c) == false) {
                return false;
            }
        }
        return true;
    }

     /**
      * Flattens a left-nested combinator chain, always taking the second condition first. For
      * example, ((A,B),C) gives [C, B, A].
      */
     private void collectConditions (List conds, Condition c) {
        if (c instanceof CombinatorCondition) {
            conds.add (((CombinatorCondition)c).getSecondCondition ());
            collectConditions (conds, ((CombinatorCondition)c).getFirstCondition ());
        } else {
            conds.add (c);
        }
    }

    private boolean containsCondition (List conds, Condition c) {
         int l = conds.size ();
         for (int i = 0; i < l; i++) {
            Condition c2 = (Condition)conds.get (i);
            // Identity is checked first, which avoids string building when both lists share the
            // same condition object.
            if (c2 == c) {
                return true;
            } else if (conditionsEqual (c, c2)) {
                return true;
            }
        }
        return false;
    }

    private boolean conditionsEqual (Condition c1, Condition c2) {
        String s1 = String.valueOf (c1);
        String s2 = String.valueOf (c2);

        // First try simpler, string-based match
        if (s1.equals (s2)) {
            // same string: equal conditions
            return true;
        }
        // Text that differs only in case counts as equal only when the attribute or lang values
        // still match exactly, since those values are case-sensitive.
        if (s1.equalsIgnoreCase (s2)) {
            // same almost string (case difference): check extra fields
            if (c1 instanceof AttributeCondition) {
                if (c2 instanceof AttributeCondition) {
                    return valuesEqual (((AttributeCondition)c1).getValue (),
                               ((AttributeCondition)c2).getValue ());
                }
                return false;
            } else if (c1 instanceof LangCondition) {
                if (c2 instanceof LangCondition) {
                    return valuesEqual (((LangCondition)c1).getLang (),
                               ((LangCondition)c2).getLang ());
                }
                return false;
            }
            return true;
        }
        // A class condition may match an equivalent [class=...] attribute condition
        if (c1.getConditionType() == Condition.SAC_CLASS_CONDITION) {
            return matchesClassValue (((AttributeCondition)c1).getValue (),
                       c2);
        }
        if (c2.getConditionType() == Condition.SAC_CLASS_CONDITION) {
            return matchesClassValue (((AttributeCondition)c2).getValue (),
                       c1);
        }
        return false;
    }

    /**
     * Checks whether the condition is a "class" attribute condition
     * with the given value.
     @param className Name of the class condition (to be checked)
     @param c2 Condition (to be checked).
     @return A boolean value.
     */
    private boolean matchesClassValue (String className, Condition c2) {
        if (c2.getConditionType() == Condition.SAC_ATTRIBUTE_CONDITION) {
            String lname = ((AttributeCondition)c2).getLocalName ();
            // Compares the attribute name without regard to case, while the value is compared
            // exactly.
            if (lname != null && lname.equalsIgnoreCase ("class")) {
                return valuesEqual (className, ((AttributeCondition)c2).getValue ());
            }
        }
        return false;
    }

    private boolean valuesEqual (String val1, String val2) {
        if (val1 == val2) return true;
        // Two null values are equal. When only one value is null, the result is false.
        return val1 != null ? val1.equals (val2) : val2.equals (val1);
    }
}
