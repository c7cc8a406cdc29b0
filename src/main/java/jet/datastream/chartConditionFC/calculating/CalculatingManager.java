package jet.datastream.chartConditionFC.calculating;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.datastream.chartConditionFC.context.ExpressionContext;
import jet.ireport.conditional.ConditionalControlObject;

/**
 *接口定义根据服务器端预处理，返回结果所需要的计算方法
 * 
 *
 */
public interface CalculatingManager {
    
    /**
     * 设置格式化服务控制对象，重置信息
     * @param contr 格式化服务控制对象
     */
    public void setConditionalContrObj(ConditionalControlObject contr);
    
    /**
     * 设置计算所需要的执行器上下文
     * @param context ExpressionContext
     */
    public void setExpressionContext(ExpressionContext context);
    
    /**
     * 处理计算
     * @throws DSException
     */
    public void dealFormattingCalculation()throws DSException ;
    
    /**
     * 得到已经被格式化服务所控制的属性
     * @return 已经被格式化服务所控制的属性
     */
    public List getApplyControlledProperties();
    
    /**
     * 满足表达式的索引
     * @return 满足条件的表达式索引，没有满足的为-1
     */
    public int getExpressionIdx();
}
