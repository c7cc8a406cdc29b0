/*
 * Represents one report sort key: a column name and an ascending or descending order held as
 * report properties, plus a disabled flag kept outside the property set. The no-argument
 * constructor creates both properties locked against change by others, with edit flag 0. The
 * column and order constructor sets the values, unlocks both properties and registers them in the
 * property table. The copy constructor and copy() build on that constructor and carry the disabled
 * flag over. The index map is extended once into a static cache, and editable instances get a
 * single static SortInfo group.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetStringList;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * 排序对象类。
 */
public class JetRptSort extends JetRptObject {
   /**
     * 取得排列顺序中的所有文提数组。 
     */
    public static final String ORDER[] = EnumerationConstant.ORDER_STR_NAMES;
    /**
     * Values stored in the order enumeration; any other integer passed to setOrder(int) makes
     * isAsc return false.
     */
    public static final int ASCEND = 0;
    public static final int DESCEND = 1;

    /**
     * 排序列名。
     */
    public JetStringList column;

    /**
     * 排列顺序，值在上面。
     */
    public JetEnumeration order;

    /**
     * 用户可以设置多个排序字段，如果设置第二字段，那么这个字段就排序成功了，
     * 但这个排序不起用，保存它是个中介，当他在切换时还能恢复。
     */
    private boolean disabled;
    
    /**
     * 空排序对象构造函数。
     */
    public JetRptSort() {
        initFields();
    }

    /**
     * 排序的字段名，在空间生成时的空间备份。
     * @param columnName     排序字段名。
     * @param asc
     */
    public JetRptSort(String columnName, boolean asc) {
        this();
        setColumn(columnName);
        setOrder(asc);
        // Unlike the no-argument constructor, this one unlocks both properties so other objects
        // may change them, then puts them in the property table under Column and Order.
        column.setCanChangeByOthers(true);
        order.setCanChangeByOthers(true);
        getProperties().put("Column", column);
        getProperties().put("Order", order);
    }
    
    /**
     * 复制构造函数，只有是控件空间中的复制。
     * @param sort 另一排序对象。
     */
    public JetRptSort(JetRptSort sort){
    	// The order is reduced to a boolean, so any stored value other than ASCEND is copied as
    	// DESCEND.
    	this(sort.getColumn(),sort.getOrder() == ASCEND);
    	// The disabled flag is not a property, so it is copied by hand after the delegating
    	// constructor has run.
    	disabled = sort.disabled;
    }
    
    /**
     * 复制自生，富行复制功能。
     * @return JRptSort 
     */
    public JetRptSort copy(){
    	return new JetRptSort(this);
    }
    
    /**
     * 前缀。
     * @return String 前缀。
     */
	public String getPrefix(){
		return JResource.getMessage("SortPrefix");
	}

    /**
	 * 前缀。
	 * @return String 前缀。
	 */
	public String getInstancePrefix(){
		return JResource.getMessage("SortPrefix");
	}

	/**
	 * 取得排序字段名。
	 * @return String 排序字段名。
	 */
    public String getColumn() {
        return column.get();
    }

    /**
     * 设置排序字段名。
     * @param columnName 字段名。
     */
    public void setColumn(String columnName) {
        column.set(columnName);
    }

    /**
     * 取得排列方式。
     * @return int 排列方式。
     */
    public int getOrder() {
        return order.intValue();
    }
    
    /**
     * 根据boolean值设置 排列方式。
     * @param asc boolean
     */
    public void setOrder(boolean asc) {
        order.set(new Integer(asc ? ASCEND : DESCEND));
    }
    /**
     * 根据数字设置排列方式。
     * @param i int
     */
    public void setOrder(int i){
    	order.set(new Integer(i));
    }
    
    /**
     * 如果空间中有多个排序字段，这在屏幕中显示的只是这一个，
     * 如果这个字段无效时，第二个将自动替上来。 
     * @return boolean 是否无效。
     */
    public boolean isDisable(){
    	return disabled;
    }
    
    /**
     * 设置它是否无效。
     * @param disable 如果多个排序字段，这用于设置它是否有效。
     */
    public void setDisable(boolean disable){
    	this.disabled = disable;
    }
    
    /**
     * 取得是否为升序。 
     * @return boolean 是否为升序
     */
     public boolean isAsc(){
    	return getOrder() == ASCEND;
    }

    /**
      * 检测本排序设置是否有意义。 
      * @return boolean 是否有意义
      */
    public boolean isValid(){
 	   String col = getColumn();
 	   // A null or empty column name makes the sort invalid; a name made only of spaces still
 	   // counts as valid.
 	   if (col != null && col.length() > 0 )
 		   return true;
 	   return false;
    }
	public boolean canBeBrowse(){
		return false;
	}
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
    	if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
			        HashMap superMap = super.getIndecialMap();
			        map.putAll(superMap);
			        // Order takes the parent's map size as its index and Column the next one; for
			        // example, with 8 parent entries they get 8 and 9.
			        int index = superMap.size();
			        map.put("Order", new Integer(index++));
			        map.put("Column",new Integer(index++));
			        indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;	
    }
    /**
     * 初始化本类的私有属性。
     */
    private void initFields() {
        column = new JetStringList(this, "Column");
        order = new JetEnumeration(this, "Order", 71);
        column.setCanChangeByOthers(false);
        order.setCanChangeByOthers(false);
        column.setEditFlag(0);
        order.setEditFlag(0);
    }
    /**
     * Built once when the class loads and returned as the same object to every editable instance.
     */
    private static final HashVector sortPropGrpsDesc = new HashVector(1);
    static{
        // 对JRSort的分组属性描述的初始化
        // 属性项目:Column,Order
        String groupName2 = "SortInfo";
        Vector sortTable = new Vector(2);
        sortTable.add("Column");
        sortTable.add("Order");
        sortPropGrpsDesc.put(groupName2, sortTable);
    }
    
   public HashVector getPropGrpsDesc() {
        if (bEditable) {
            return sortPropGrpsDesc;
        }
        return null;
    }
}
