/*
 * Gathers the id and class values that stylesheet rules could apply to one object, filling two
 * sets supplied by the caller; it can run on its own thread or be called inline. Each selector of
 * each rule is sorted by kind. A conditional selector is checked directly, while sibling, child
 * and descendant selectors first test their other part against the object's brother, parent or
 * ancestors. addCondition then requires the element part, and any leading condition, to fit the
 * object before recording a value. On any error both sets are cleared after logging.
 */
package jet.css.util;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.util.Set;

import jet.controls.JetObject;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;
import org.w3c.dom.css.CSSRuleList;

/** 得到对象可使用的ID和Class的Condition*/
public class GetUsedIdClsCondition implements Runnable
{
    /**
     * Both sets are owned by the caller. This class only adds values to them, or clears them on
     * failure.
     */
    private Set ids;
    private Set classes;
    private JCSSStyleSheet styleSheet;
    private JetObject object;

    public GetUsedIdClsCondition(Set id, Set classes,
            JCSSStyleSheet styleSheet, JetObject object)
    {
        this.ids = id;
        this.classes = classes;
        this.styleSheet = styleSheet;
        this.object = object;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        try
        {
            collectUsedConditions();
        }
        catch(Throwable ex)
        {
            JRLog.error(3, 2205028,
                    new String[]{object.getInstNameDirectly()}, ex);
            // A failure leaves both sets empty rather than partly filled.
            ids.clear();
            classes.clear();
        }
    }

    private void collectUsedConditions()
    {
        CSSRuleList rules = styleSheet.getCssRules();
        int perRuleCount = rules.getLength();

        for(int rulePos = 0; rulePos < perRuleCount; rulePos++)
        {
            JCSSStyleRule rule = (JCSSStyleRule)rules.item(rulePos);
            MirevoSelectorList selectors = (MirevoSelectorList)rule.getSelectors();
            int selectorCount = selectors.getLength();
            
            for(int selectorPos = 0; selectorPos < selectorCount; selectorPos++)
            {
                Selector s = selectors.item(selectorPos);
                
                // 对于简单单元选择器, 马上加入 IDs 和 Classes 表
                if(s.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR)
                {
                    addCondition((ConditionalSelector)s);
                }
                // 兄弟单元选择器的另一个单元先进行判断(如果条件不符, 不进行Condition的判断)
                else if(s.getSelectorType() == Selector.SAC_DIRECT_ADJACENT_SELECTOR)
                {
                    SiblingSelector ss = (SiblingSelector)s;
                    Selector brotherSelector = ss.getSiblingSelector();
                    Selector mainSelector = ss.getSelector();
                    
                    // The condition recorded comes from the sibling part, while the main part is
                    // what must match the object's brother.
                    if(brotherSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR
                            && SelectorToolkit.isCanUsedTo(mainSelector, 
                                                SelectorToolkit.getCanUsedBrother(object)))
                        addCondition((ConditionalSelector)brotherSelector);
                }
                
                // 子单元选择器的父单元符合条件才判断Condition
                else if(s.getSelectorType() == Selector.SAC_CHILD_SELECTOR)
                {
                    DescendantSelector ds = (DescendantSelector)s;
                    Selector mainSelector = ds.getSimpleSelector();
                    Selector parentSelector = ds.getAncestorSelector();
                    
                    // Example: for a child selector P > E.c, class c is recorded only when P
                    // matches the parent that getCanUsedParent returns for the object.
                    if(mainSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR
                            && SelectorToolkit.isCanUsedTo(parentSelector, 
                                        SelectorToolkit.getCanUsedParent(object)))
                        addCondition((ConditionalSelector)mainSelector);
                }
                
                // 后代单元选择器有任一祖先单元符合条件才判断Condition
                else if(s.getSelectorType() == Selector.SAC_DESCENDANT_SELECTOR)
                {
                    DescendantSelector ds = (DescendantSelector)s;
                    Selector mainSelector = ds.getSimpleSelector();
                    Selector ancestorSelector = ds.getAncestorSelector();
                    
                    if(mainSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR)
                    {
                        JetObject ancestor = SelectorToolkit.getCanUsedParent(object);
                        boolean matched = false;
                        // The walk goes up from the parent until one ancestor matches or the chain
                        // ends in null. The first match stops it.
                        while(!matched && ancestor != null)
                        {
                            matched = SelectorToolkit.isCanUsedTo(ancestorSelector, ancestor);
                            ancestor = SelectorToolkit.getCanUsedParent(ancestor);
                        }
                        if(matched)
                            addCondition((ConditionalSelector)mainSelector);
                    }
                }
            }
        }
    }

    private void addCondition(ConditionalSelector selector)
    {
        SimpleSelector mainSelector = selector.getSimpleSelector();
        Condition condition = selector.getCondition();
        
        // The element part must be a plain element selector or a conditional selector, and it must
        // match the object itself.
        if((mainSelector.getSelectorType() == Selector.SAC_ELEMENT_NODE_SELECTOR
                || mainSelector.getSelectorType() == Selector.SAC_CONDITIONAL_SELECTOR)
                && SelectorToolkit.isCanUsedTo(mainSelector, object))
        {
            // For an and-condition only the second part is recorded, and only when the first part
            // fits the object. Example: for a class test followed by an id test x, x is added to
            // ids only if the class test fits.
            if(condition.getConditionType() == Condition.SAC_AND_CONDITION)
            {
                // Second conditions that are not attribute conditions add nothing.
                Condition nextConditon = ((CombinatorCondition)condition).getSecondCondition();
                if(nextConditon instanceof AttributeCondition
                        && SelectorToolkit.isFitConditions(
                                ((CombinatorCondition)condition).getFirstCondition(), object))
                {
                    String idClsValue = ((AttributeCondition)nextConditon).getValue();
                    
                    if(nextConditon.getConditionType() == Condition.SAC_ID_CONDITION)
                        ids.add(idClsValue);
                    else if(nextConditon.getConditionType() == Condition.SAC_CLASS_CONDITION)
                        classes.add(idClsValue);
                }
            }
            else if (condition instanceof AttributeCondition)
            {
                // Null values are skipped, and attribute conditions other than id or class add
                // nothing.
                String idClsValue = ((AttributeCondition)condition).getValue();
                
                if (idClsValue != null && condition.getConditionType() == Condition.SAC_ID_CONDITION)
                    ids.add(idClsValue);
                else if(idClsValue != null
                        && condition.getConditionType() == Condition.SAC_CLASS_CONDITION)
                    classes.add(idClsValue);
            }
        }
    }
}
