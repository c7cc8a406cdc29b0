/*
 * Evaluates a conditional-format control object against one record. The control object's items are
 * tested in order, and each condition is compiled once into a cached TupleFilterTool that runs on
 * the tuple from the expression context. The first item that matches sets the result index and
 * replaces the default controlled properties with its own. setConditionalContrObj must be called
 * before dealFormattingCalculation, and setExpressionContext must be called before the first
 * filter tool is built, since building a tool reads the context's metadata and reference context.
 */
package jet.datastream.chartConditionFC.calculating;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.datastream.chartConditionFC.context.ExpressionContext;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;

/**
 * 根据dataEngine8的服务，实现对格式化服务的计算和判断
 */
public class CalculatingManagerImpl implements CalculatingManager {

    /**
     * 格式化服务控制对象
     */
    private ConditionalControlObject controlObject;

    /**
     * 执行器上下文
     */
    private ExpressionContext expressionContext;

    /**
     * 已经被控制的属性
     */
    private List controlledProperties;

    /**
     * 从0开始的计算idx
     */
    private int expressionIdx;

    /**
     * 缓存filter解释过的FilterTool
     */
    private Hashtable toolCache = new Hashtable();

    /**
     * 得到已经被格式化服务所控制的属性
     * @return 已经被格式化服务所控制的属性
     */
    public List getApplyControlledProperties() {
        return controlledProperties;
    }

    /**
     * 设置格式化服务控制对象，重置信息
     * @param contr 格式化服务控制对象
     */
    public void setConditionalContrObj(ConditionalControlObject contr) {
        // Resets state for a new control object: the properties fall back to its defaults and the
        // index to -1, meaning no item has matched yet.
        controlObject = contr;
        //重置服务的表达式计算索引
        controlledProperties = contr.getDefaultControlledProperties();
        expressionIdx = -1;
    }

    /**
     * 设置计算所需要的执行器上下文
     * @param context ExpressionContext
     */
    public void setExpressionContext(ExpressionContext context) {
        this.expressionContext = context;
    }

    /**
     * 处理计算
     * @throws DSException
     */
    public void dealFormattingCalculation() throws DSException {
        IExpression condition = null;
        ConditionalControlItem item;
        List items = controlObject.getConditionalControlItems();
        int count = items.size();
        // First match wins. With items A, B, C where A fails and B passes, expressionIdx becomes
        // 1, the properties come from B, and C is never evaluated. If none pass, the index and
        // properties keep the values set by setConditionalContrObj.
        for (int i = 0; i < count; i++) {
            item = (ConditionalControlItem) items.get(i);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The " + i + " piece of condition will be calculated!");
            }
            //已满足条件
            if (evaluateItem(item)) {
                expressionIdx = i;
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + true);
                }
                break;
            }

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The " + i + " piece of condition  is calculated! result is:" + false);
            }
        }
    }

    /**
     * 判断条件
     * @param item ConditionalControlItem
     * @return true 条件满足
     * @throws DSException
     */
    private boolean evaluateItem(ConditionalControlItem item) throws DSException {
        IExpression condition = item.getCondition();
        // A failure to render the expression text is only logged; evaluation still goes ahead.
        try {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The  condition expression is : " + condition.toExpString());
            }
        } catch (ConditionException ex) {
            if (JRLog.isError(3)) {
                JRLog.error(3, "Throw exception when invoke IExpression.toExpString(), exp is " + condition, ex);
            }
        }
        // The tuple is the current record held by the expression context, so this tests whatever
        // values that record holds at this moment.
        if (getFilterTool(condition).filteTuple(expressionContext.getITuple())) {
            //设置被格式化服务控制的属性
            controlledProperties = item.getControlledProperties();
            return true;
        }
        return false;
    }

    /**
     * 得到TupleFilterTool
     * @param condition 表达式
     * @return TupleFilterTool 
     * @throws DSException
     */
    private TupleFilterTool getFilterTool(IExpression condition) throws DSException {
        // Tools are cached per condition object, so a cached tool keeps the metadata and reference
        // context of the expression context that was current when it was built, even if
        // setExpressionContext is called later.
        TupleFilterTool filterTool = (TupleFilterTool) toolCache.get(condition);
        if (null == filterTool) {
            filterTool = createFilterTool(condition);
            toolCache.put(condition, filterTool);
        }
        return filterTool;
    }

    /**
     * 创建TupleFilterTool
     * @param condition 表达式
     * @return TupleFilterTool
     * @throws DSException
     */
    private TupleFilterTool createFilterTool(IExpression condition) throws DSException {
        // The condition must be an ITupleExpression; any other IExpression fails here with a
        // ClassCastException.
        return TupleFilterTool.getInstance((ITupleExpression) condition, expressionContext.getMetaData(), new AttributeContainer(), expressionContext.getRefContext());
    }

    /**
     * 满足条件的表达式索引
     * @return 返回满足条件的表达式索引
     */
    public int getExpressionIdx() {
        return expressionIdx;
    }
}
