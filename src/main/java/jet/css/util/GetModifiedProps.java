/*
 * Works out which properties a stylesheet sets on one object, and to what value, so it can run on
 * its own thread. For each rule it takes the highest priority among the rule's selectors that
 * match the object. Each declared property then replaces the current winner according to that
 * priority and its important flag. The winning CSS names are mapped to the object's properties,
 * and their text values go into the caller's table. Any error is logged and clears that table.
 */
package jet.css.util;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetObject;
import jet.controls.JetProperty;

import org.w3c.css.sac.Selector;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

/**查看哪些属性受到样式表的修饰, 这些属性的影响程度如何*/
public class GetModifiedProps implements Runnable
{
    /**
     * This table belongs to the caller, which reads it after joining the thread.
     */
    private Hashtable result;
    private CSSStyleSheet styleSheet;
    private JetObject target;

    public GetModifiedProps(Hashtable result, CSSStyleSheet styleSheet, JetObject target)
    {
        this.result = result;
        this.styleSheet = styleSheet;
        this.target = target;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        try
        {
            collectModifiedProperties();
        }
        catch(Throwable ex)
        {
            JRLog.error(2, 2205027, ex);
            // Clearing means a failure returns no properties instead of a partial set.
            result.clear();
        }
    }

    /**得到本对象受CSS模型修饰的属性表*/
    private void collectModifiedProperties()
    {
        CSSRuleList rules = styleSheet.getCssRules();
        int ruleCount = rules.getLength();

        // save property name & Mirevo CSS Property
        Hashtable processedPropPriority = new Hashtable();

        // 每个属性当前取值所来自规则的优先级
        Hashtable propPriority = new Hashtable();

        for(int rulePos = 0; rulePos < ruleCount; rulePos++)
        {
            JCSSStyleRule r = (JCSSStyleRule)rules.item(rulePos);
            // A null priority means none of the rule's selectors matched the object.
            SelectorPRI pri = matchPriority((MirevoSelectorList)r.getSelectors(), target);

            // 如果pri不存在, 放弃这个规则
            if(pri == null) continue;

            // 优先级不低于该属性当前优先级时, 新声明覆盖原属性;
            // 否则只有Important属性才能替掉原属性
            
            Iterator ruleProps = ((JCSSStyleDeclaration)r.getStyle()).getElements().entrySet().iterator();
            while(ruleProps.hasNext())
            {
                Map.Entry entry = (Map.Entry)ruleProps.next();
                // Names are lowercased so declarations that differ only in case compete for the
                // same property.
                String name = ((String)entry.getKey()).toLowerCase();
                JCSSProperty oldProp = (JCSSProperty)processedPropPriority.get(name);
                JCSSProperty newProp = (JCSSProperty)entry.getValue();
                SelectorPRI oldPri = (SelectorPRI)propPriority.get(name);
                // A later rule with equal priority counts as overriding, so source order breaks
                // ties.
                boolean override = oldPri == null || pri.compareTo(oldPri) >= 0;
                // Example: an earlier rule set an important color. A later rule with equal or
                // higher priority does not replace it unless it is also important. A
                // lower-priority rule replaces a non-important value only when it is itself
                // important.
                if(oldProp == null
                    || (override ? (newProp.isImportant() || !oldProp.isImportant())
                                 : (newProp.isImportant() && !oldProp.isImportant())))
                {
                    processedPropPriority.put(name, newProp);
                    propPriority.put(name, pri);
                }
            }
        }
        
        Iterator props = processedPropPriority.entrySet().iterator();
        while(props.hasNext())
        {
            Map.Entry entry=(Map.Entry)props.next();

            // Names the object has no property for, and values with no CSS text, are dropped.
            JetProperty jp = SelectorToolkit.getObjProperty(target, (String)entry.getKey());
            String value = ((JCSSProperty)entry.getValue()).getValue().getCssText();
            if(jp != null && value != null)
               result.put(jp, value);
        }
    }

    /**返回本选择器群中能应用于某个对象的最大优先级 */
    private SelectorPRI matchPriority(MirevoSelectorList selectors, JetObject object)
    {
        // 已匹配选择器的最大优先级
        SelectorPRI currResult = null; 
        
        // Among the matching selectors, the last one with the highest priority is kept.
        int selectorCount = selectors.getLength();
        
        for(int selectorPos = 0; selectorPos < selectorCount; selectorPos++)
        {
            Selector s = selectors.item(selectorPos);
            
            if(!SelectorToolkit.isCanUsedTo(s, object)) continue;
            
            // 已有匹配的选择器, 看本选择器的优先级是否更高
            if(currResult != null)
            {
            	// 本选择器的优先级
            	SelectorPRI rPri = SelectorToolkit.parseSelectorPrority(s);

            	// 选择器优先级不低于已找到的优先级
            	if(rPri.compareTo(currResult) >= 0)
            	    currResult = rPri;
            }
            else currResult = SelectorToolkit.parseSelectorPrority(s);
        }
        
        return currResult;
    }

}
