/*
 * Hands out one CalculatingManagerImpl per control object. Only objects of type 71 are served, and
 * each manager is cached in a table keyed by the object so later calls for the same object reuse
 * it.
 */
package jet.datastream.chartConditionFC.calculating;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;

/**
 * 计算方法工厂类
 * 生成计算所需要的管理器，按不同的控件分
 */
public class CalculatingManagerFactory {
    private Hashtable managers = new Hashtable();
    
    /**
     * 得到CalculatingManager
     * @param obj 需要服务的控件对象
     * @return 控件对应的CalculatingManager
     */
    public CalculatingManager getCalManager(DSTemplatible obj){
        // Objects of any other type get null, so callers must handle a missing manager.
        int type = obj.getObjectType();
        //只处理类型为71的控件
        if(71 != type){
            return null;
        }
        // Lookup relies on the object's equals and hashCode; a miss creates a new manager and
        // registers it for that object.
        CalculatingManager manager = getManager(obj);
        if(null == manager){
            manager = createManager(obj);
        }
        return manager;
    }
    
    /**
     * 创建manager
     * @param obj 服务的控件
     * @return CalculatingManager
     */
    private CalculatingManager createManager(DSTemplatible obj){
        CalculatingManagerImpl manager = new CalculatingManagerImpl();
        managers.put(obj, manager);
        return manager;
    }
    
    /**
     * 得到已经存在曾经为控件创建过的CalculatingManager
     * @param obj 控件
     * @return 对应的CalculatingManager
     */
    private CalculatingManager getManager(DSTemplatible obj){
        return (CalculatingManager)managers.get(obj);
    }
    
    /**
     * 清理工厂
     */
    public void clear(){
        managers.clear();
        managers = null;
    }
}
