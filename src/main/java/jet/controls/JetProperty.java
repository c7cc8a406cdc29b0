package jet.controls;

import java.awt.Component;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import jet.convert.PropInfo;
import jet.exception.UnsupportedFunctionException;
import jet.util.JStringToolKit;
import jet.util.Propertiable;

public abstract class JetProperty implements Propertiable, PropInfo {

    public static int TEXT_EDITOR = 1;
    public static int COMBO_EDITOR = 1 << 2;
    public static int COLOR_EDITOR = 1 << 3;
    public static int COMMAND_EDITOR = 1 << 4;
    public static int CHOICE_EDITOR = 1 << 5;
    public static int DBCOL_EDITOR = 1 << 6;
    public static int PARAMCOL_EDITOR = 1 << 7;
    public static int QUERY_EDITOR = 1 << 8;
    public static int CHART_PATTERN_LIST_EDITOR = 1 << 9;
    public static int LINK_EDITOR = 1 << 10;
    public static int RECORDDB_EDITOR = 1 << 11;
    public static int MULSEL_EDITOR = 1 << 12;
    public static int CHART_FILTER_EDITOR = 1 << 13;
    public static int CHART_FILTER_EDITOR_NO_DATE = 1 << 14;
    public static int CHART_ICON_STYLE = 1 << 15;
    public static int DATASOURCE_EDITOR = 1 << 16;
    public static int SECURITY_EDITOR = 1 << 17;
    public static int DETAIL_REPORT_EDITOR = 1 << 18;
    public static int CONTROL_SELECT_ITEMS = 1 << 19;

    /** 编辑标志：属性通常为禁止编辑的，无论报表处于何种模式 */
    public static final int EDIT_FORBIDDEN = 0;
    /** 编辑标志：属性在编辑模式下为禁止编辑的，除非是初始化状态*/
    public static final int EDIT_FORBIDDEN_INIT = 1;
    /** 编辑标志：属性在所有模式下都为可编辑的 */
    public static final int EDITABLE_ALLTIME = 2;

    public static final int INTERNAL = 3;

    public static int CHART_TEXTSTYLE_EDITOR = 1 << 20;
    public static int CHART_PENSTYLE_EDITOR = 1 << 21;
    public static int CHART_FILLPATTERN_EDITOR = 1 << 22;
    public static int CHART_BACKGROUND_EDITOR = 1 << 23;

    JetObject parent = null;

    protected Object value = null;
    Object defaultValue = null; // value returned while isnull is true

    int editorType = TEXT_EDITOR;

    // 属性的编辑标志
    int editFlag = EDITABLE_ALLTIME;

    protected boolean isnull = true;

    /** what a property class tells of itself: whether it is edited, exported and shown, and its category */
    protected boolean editable = true;
    protected boolean exportable = true;
    protected boolean visible = true;
    protected int category = 0;

    String name;

    // 是否为transient属性
    boolean appendToPropManager = false;

    /**
     * The number of listeners in this group.
     */
    int listenerCount;

    /**
     * The list of PropertyChangeListeners for this property.
     */
    PropertyChangeListener[] listeners;

    // 用于控制用其它属性来动态改变该属性的情况
    Object changeByOther = null;
    Object changeByFmtt = null;
    Object changeByBL = null;

    // JetChangeBy可看作是changeByOther，但保留以放在描述文件中
    JetChangeBy changeBy = null;

    // 可以设置该属性是否可以被其他属性改变
    boolean canChangeByOthers = true;
    boolean canChangeByFmtt = true;
    boolean canChangeByBL = true;

    private Object runtimeChangeBy;

    public JetProperty(){}

    public JetProperty(JetObject par, String nm) {
        this.parent = par;
        this.name = nm;

        if (par != null)
            par.appendToPropManager(nm, this);
    }

    public String getName() {
        return name;
    }

    /**
     *      判断该属性是否尚未被赋值。
    @return 属性未被赋值时返回true

     */
    public boolean isNull() {
        return isnull;
    }

    public Vector getPropertyChoice() {
        return null;
    }

    /**
        获取该属性对应的Object。
        @return Obect 封装的对象
     */
    public Object getObject() {

    if (changeBy!=null) {
        Object r = changeBy.getValue();
        if (r!=null)
        return r;
    }

    if (this.changeByOther != null) {
        return this.changeByOther;
    }

    return isnull ? defaultValue : value;
    }

    public Object getUnifiedObject() {
        if (changeByFmtt != null) {
            return changeByFmtt;
        }
        if (changeByBL != null) {
            return changeByBL;
        }
        if (changeBy!=null) {
            Object r = changeBy.getValue();
            if (r!=null)
                return r;
        }
        if (changeByOther != null) {
            return changeByOther;
        }
        return isnull ? defaultValue : value;
    }

    public Object getNormalObject() {
        return isnull ? defaultValue : value;
    }

    /**
         设置该属性对应的Object，对属性进行了封装处理
         @param object the input value
      */
    public void setObject(Object object) {

    Object oldValue = value;
    value = object;
    isnull = false;
    propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
    propertyChanged();
    }

    public Object getValue() {
        return value;
    }

    /**
     * 取得isNull为true则返回defaultValue否则返回value
     * @return Object
     */
    protected Object getV() {
    return isnull ? defaultValue : value;
    }

    /**
     * 通过字符串来设定属性值
     * @param str 属性的字符串值
     */
    public void set(String str){
    throw new UnsupportedFunctionException();
    }

    public void setUnitValue(String str){
    set(str);
    }

    public void setEditorType(int et) {
        this.editorType = et;
    }

    public int getEditorType() {
        return this.editorType;
    }

    public final void setChangeByObject(Object changeByOther) {
        if (!canChangeByOthers) return;

        Object old;
        if (changeBy != null) {
            old = changeBy.value;
            changeBy.setObject(changeByOther);
        } else {
            old = this.changeByOther;
            this.changeByOther = changeByOther;
        }
        runtimeChangeBy = null;
        propertyChanged(new ChangeByOtherEvent(this, name,
                                               old, changeByOther,
                                               0));
    }

    public final void setChangeByFmtt(Object changeByFmtt) {
        if (!canChangeByFmtt) return;
        Object old = this.changeByFmtt;
        this.changeByFmtt = changeByFmtt;
        runtimeChangeBy = null;
        propertyChanged(new ChangeByOtherEvent(this, name,
                                               old, changeByFmtt,
                                               1));
    }

    public final void setChangeByBL(Object changeByBL) {
        if (!canChangeByBL) return;
        Object old = this.changeByBL;
        this.changeByBL = changeByBL;
        runtimeChangeBy = null;
        propertyChanged(new ChangeByOtherEvent(this, name,
                                               old, changeByBL,
                                               2));
    }

    public final Object getChangeByObject() {
        if (changeBy!=null)
            return changeBy.getValue();
        else
            return changeByOther;
    }

    public final Object getChangeByFmtt() {
        return changeByFmtt;
    }

    public final Object getChangeByBL() {
        return changeByBL;
    }

    public final String getChangeByObjectName() {
        return (String) getChangeByObject();
    }

    public final String getChangeByFmttName() {
        return (String) getChangeByFmtt();
    }

    public final String getChangeByBLName() {
        return (String) getChangeByBL();
    }

    public boolean isChangeByOther() {
        if (changeBy!=null)
            return changeBy.getValue()!=null;
        else
            return changeByOther != null;
    }

    public boolean isChagneByFmtt() {
        return changeByFmtt != null;
    }

    public boolean isChangeByBL() {
        return changeByBL != null;
    }

    public JetChangeBy getChangeBy() {
        return changeBy;
    }

    public void setCanChangeByOthers(boolean b) {
        this.canChangeByOthers = b;
    }

    public void setCanChangeByFmtt(boolean b) {
        this.canChangeByFmtt = b;
    }

    public void setCanChangeByBL(boolean b) {
        this.canChangeByBL = b;
    }

    public void enableAllChangeBys(boolean b)
    {
        this.canChangeByBL = b;
        this.canChangeByFmtt = b;
        this.canChangeByOthers = b;
    }

    public boolean canChangeByOthers() {
        return this.canChangeByOthers;
    }

    public boolean canChangeByFmtt() {
        return this.canChangeByFmtt;
    }

    public boolean canChangeByBL() {
        return this.canChangeByBL;
    }

    public String saveFullChangeBy() {
    StringBuffer sb = new StringBuffer();

    if (this.isChangeByOther())
        sb.append(getChangeByObject());
    else
        sb.append("");
    sb.append("\u0007");

    if (this.isChagneByFmtt())
        sb.append(getChangeByFmtt());
    else
        sb.append("");
    sb.append("\u0007");

    if (this.isChangeByBL())
        sb.append(getChangeByBL());
    else
        sb.append("");

    // 有任何变化模式时应保留当前值，当不再有变化模式时应抛弃当前值
    if (this.isChagneByFmtt() || this.isChangeByBL() || this.isChangeByOther()) {
        sb.append("\u0007");

        // 保留当前值，先写入当前值中分隔符的个数，以便读取时还原当前值
        int sepnum = countSeparators(toUnitString());
        sb.append(String.valueOf(sepnum));

        sb.append("\u0007");
        sb.append(this.toUnitString());
    }

    return sb.toString();
    }

    private static int countSeparators(String s)
    {
    int n = 0;
    int pos = s.indexOf("\u0007");
    while (pos >= 0) {
        n++;
        s = s.substring(pos+1);
        pos = s.indexOf("\u0007");
    }
    return n;
    }

    public void loadFullChangeBy(String input)
    {
    String[] ss = JStringToolKit.splitString(input,
        "\u0007");
    if (ss.length==1) {
        this.setChangeByObject(ss[0]);
    }
    else {
        if (ss[0].length()>0)
            this.setChangeByObject(ss[0]);
        if (ss[1].length()>0)
            this.setChangeByFmtt(ss[1]);
        if (ss[2].length()>0)
            this.setChangeByBL(ss[2]);
        if (ss.length>3) {
            int seps = Integer.parseInt(ss[3]);
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<seps;i++) {
                sb.append(ss[4+i]).append("\u0007");
            }
            sb.append(ss[4+seps]);
            this.setUnitValue(sb.toString());
        }
    }
    }

    public void propertyChanged() {

        if (parent != null) {
            parent.handleEvent(new Event(this, 0L, -1000,
                                       0, 0, 0, 0, name));
        }
    }

    /**
     * The value of the property has changed.
     */
    protected void propertyChanged(PropertyChangeEvent evt) {

        // Notify the listeners from the last added to the first.
    for (int i = listenerCount; --i >= 0;)
        listeners[i].propertyChange(evt);
    }

    public final void addPropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null) {
        return;
    }
    if (listeners == null || listeners.length == 0) {
        listeners = new PropertyChangeListener[4];
    } else if (listeners.length == listenerCount) {
        final PropertyChangeListener temp[] = new PropertyChangeListener[listenerCount + listenerCount];
        System.arraycopy(listeners, 0, temp, 0, listenerCount);
        listeners = temp;
    }
    listeners[listenerCount ++] = listener;
    }

    public final void removePropertyChangeListener(PropertyChangeListener listener) {
    int index = indexOfListener(listener);
    if (index != -1) {
        System.arraycopy(listeners, index + 1, listeners, index, -- listenerCount - index);
        if (listeners.length - listenerCount > listenerCount) {
        PropertyChangeListener[] temp = new PropertyChangeListener[listenerCount];
        System.arraycopy(listeners, 0, temp, 0, listenerCount);
        listeners = temp;
        }
    }
    }

    int indexOfListener(PropertyChangeListener listener) {
    if (listener != null) {
        for (int i = listenerCount; -- i >= 0;)
        if (listeners[i] == listener) {
            return i;
        }
    }
    return -1;
    }

    /**
    * 通过检验字符串的合法性来判断是否能作为原子操作对待
    * @param str String
    * @return boolean
    */
    public boolean addToAtomicAction(String str) {
    return true;
    }

    /**
     * the same as toString
     * @return String
     */
    public String toUnitString() {
        return toString();
    }

    /**
     * 按指定单位取得属性值，缺省实现忽略参数
     * @return String
     */
    public String getInspValue(int unittype, int valuetype) {
        return getInspValue();
    }

    /**
     *	获取属性值的字符串形式
     */
    public String getInspValue() {
        return toUnitString();
    }

    /**
     * 属性的“编辑标志”
     * @param flag Cell , Sector 属性的编辑标志
     * @see JetProperty.EDIT_FORBIDDEN
     * @see JetProperty.EDIT_FORBIDDEN_INIT
     * @see JetProperty.EDITABLE_ALLTIME
     */
    public void setEditFlag(int flag) {
        this.editFlag = flag;
    }

    /**
     * 属性的“编辑标志”
     * @return Cell , Sector 属性的编辑标志
     * @see JetProperty#setEditFlag(int)
     * @see JetProperty.EDIT_FORBIDDEN
     * @see JetProperty.EDIT_FORBIDDEN_INIT
     * @see JetProperty.EDITABLE_ALLTIME
     */
    public int getEditFlag() {
        return this.editFlag;
    }

    public JetObject getParent() {
        return parent;
    }

    public int getPropType() {

    int type = 0;

    if (this instanceof JetBoolean) {
            type = 1;
    }
    else if (this instanceof JetColor) {
        type = 2;
    }
    else if (this instanceof JetEnumeration) {
        type = 3;
    }
    else if (this instanceof JetUnitNumber) {
        type = 4;
    }
    else if (this instanceof JetNumber) {
        type = 5;
    }
    else if (this instanceof JetImgProperty) {
        type = 7;
    }
    else if (this instanceof JetString) {
        type = 6;
    }
    else if (this instanceof JetVector){
        type = 9;
    }
    else if (this instanceof JetCustomerProperty){
       type = 8;
    }
    else if (this instanceof JetReference){
        type = 10;
    }
     return type;
    }

    public int[] getMatchingSqlType() {
    return new int[]{java.sql.Types.OTHER};
    }

    public void setTransient(boolean istransient) {
        this.appendToPropManager = istransient;
    }

    public boolean isTransient() {
        return this.appendToPropManager;
    }

    public Object getRuntimeChangeBy() {
        if (runtimeChangeBy != null)
            return runtimeChangeBy;

        if (changeByFmtt != null)
            return changeByFmtt;

        if (changeByBL != null)
            return changeByBL;

        if (changeBy!=null)
            return changeBy.getValue();
        else
            return changeByOther;
    }

    /**
        设置当前框架属性被动态属性覆盖的值。

        @param changeBy 被覆盖成为的变量名，
     */
    public void setRuntimeChangeBy(Object changeBy) {
        Object oldvalue = runtimeChangeBy;
        runtimeChangeBy = changeBy;
        propertyChanged(new ChangeByOtherEvent(this, name, oldvalue, changeBy, 0));
    }

    /**
        判读是否设置了当前框架属性动态属性覆盖的值。

        @return 如果属性当前设置了被动态属性覆盖，则返回true；否则返回false。
     */
    public boolean isSetRuntimeChgBy() {
        return runtimeChangeBy != null;
    }

    /**
        调用此方法的时候，认为是点确定按钮时调用，验证JetProperty内容的合法性
        缺省时都为true
        @param inputValue String
        @return boolean
     */
    public boolean checkValue(String inputValue, Component comp)
    {
        return true;
    }

    /**
       用于判断两个属性的值是否相同
       @param prop JetProperty
       @return boolean
    */
    public boolean equal(JetProperty prop)
    {
        Object v1 = getV();
        Object v2 = prop.getV();
        boolean equal = false;
        if (v1 != null && v2 != null) {
            equal = v1.equals(v2);
        } else if (v1 == null && v2 == null) {
            equal = true;
        }
        return equal;
    }
}
