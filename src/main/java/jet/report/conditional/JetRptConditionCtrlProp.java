/*
 * Keeps one conditionally controlled property as ten persisted report properties: the controlled
 * property's numeric id, a value string, whether the value comes from another object, the
 * change-by type, and an external query scope. The constructor creates the properties in a fixed
 * order, and getIndecialMap gives each property name an index in that same order. The
 * ControlledProperty getters read the properties back, and paramValue serves as either the unit
 * string or the referenced object's name, depending on isChangeBy. All resetProperty overloads
 * lead into the five-argument form, which writes all ten properties, so no earlier query scope
 * survives a reset.
 */
package jet.report.conditional;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptObject;

public abstract class JetRptConditionCtrlProp extends JetRptObject implements ControlledProperty {

    /** 此记录是否使用外部查询 */
    private JetBoolean enableQuery;

    /**
     * 源数据连结目录名
     */
    private JetString catalogName;

    /** 外源数据源配置名 */
    private JetString dsName;

    /**
     * 外部查询配置名
     */
    private JetString queryName;

    /**
     * 外部业务层名
     */
    private JetString blName;

    /**
     * 外部数据资源类型
     */
    private JetNumber dataResourceType;

    /** 外部被控制的属性对象 */
    private JetNumber paramName;

    /** 外部被控制的属性对象的单位字符串表示，如果是改变于其他对象，则是其他对象的引用 */
    private JetString paramValue;

    /** 属性是否改变于其他对象 */
    private JetBoolean isChangeBy;
    /**
     * Holds the change-by type; the constructor starts it at 0, while resetProperty stores -1 for
     * a plain value.
     */
    private JetNumber changeByType;

    public JetRptConditionCtrlProp() {
        // Runs before any property below is created, so whatever it removes cannot include them.
        removePropertiesAndGroups();

        // Each name passed here must match a key in getIndecialMap, because that map indexes the
        // properties by these same strings.
        enableQuery = new JetBoolean(this, "EnableQtherQuery", false);
        enableQuery.enableAllChangeBys(false);

        catalogName = new JetString(this, "CatalogName", "");
        catalogName.enableAllChangeBys(false);

        // This default, "Data Source 1", is also the value resetProperty writes back whenever no
        // query scope is supplied.
        dsName = new JetString(this, "dsName", "Data Source 1");
        dsName.enableAllChangeBys(false);

        queryName = new JetString(this, "queryName");
        queryName.enableAllChangeBys(false);

        blName = new JetString(this, "blName");
        blName.enableAllChangeBys(false);

        dataResourceType = new JetNumber(this, "DataResourceType", 0);
        dataResourceType.enableAllChangeBys(false);

        paramName = new JetNumber(this, "ParamName");
        paramName.enableAllChangeBys(false);

        paramValue = new JetString(this, "ParamValue");
        paramValue.enableAllChangeBys(false);

        isChangeBy = new JetBoolean(this, "IsChangeBy", false);
        isChangeBy.enableAllChangeBys(false);

        changeByType = new JetNumber(this, "ChangeByType", 0);
        changeByType.enableAllChangeBys(false);
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Static, so one map is shared by every instance of every subclass; it is built lazily on
     * first use.
     */
    static private HashMap indecialMapCache = null;

    /**
     * Uses a double check: the outer null test avoids locking once the map exists, and the inner
     * test stops a second build after waiting for the lock. Indexes follow creation order, for
     * example EnableQtherQuery gets 0, dsName gets 2 and ChangeByType gets 9.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap allIndecials = new HashMap();
                    int tempIndex = 0;
                    allIndecials.put("EnableQtherQuery", tempIndex++);
                    allIndecials.put("CatalogName", tempIndex++);
                    allIndecials.put("dsName", tempIndex++);
                    allIndecials.put("queryName", tempIndex++);
                    allIndecials.put("blName", tempIndex++);
                    allIndecials.put("DataResourceType", tempIndex++);
                    allIndecials.put("ParamName", tempIndex++);
                    allIndecials.put("ParamValue", tempIndex++);
                    allIndecials.put("IsChangeBy", tempIndex++);
                    allIndecials.put("ChangeByType", tempIndex++);

                    indecialMapCache = allIndecials;
                }
            }
        }

        return indecialMapCache;
    }

    // -----------/ implementation of "ControlledProperty" /--------------------

    public int getPropertyName() {
        return this.paramName.intValue();
    }

    public boolean isChangeByOther() {
        return this.isChangeBy.booleanValue();
    }

    public String getUnitStringValue() {
        // A reference has no unit string, so callers get null and must use getChangeByObject
        // instead.
        if (isChangeBy.booleanValue()) {
            return null;
        }
        return this.paramValue.get();
    }

    public String getChangeByObject() {
        if (this.isChangeBy.booleanValue()) {
            return this.paramValue.get();
        } else {
            return null;
        }
    }

    public int getChangeByType() {
        return this.changeByType.intValue();
    }

    /**
     * Builds a new QueryInfoImpl on every call from the five stored scope fields, so it returns a
     * value even when enableQuery is false.
     */
    public QueryInfo getChangeByScope() {
        QueryInfo queryInfo = new QueryInfoImpl(this.catalogName.get(), this.dsName.get(), this.queryName.get(), this.blName
                .get(), this.dataResourceType.intValue());
        return queryInfo;
    }

    /**
     * Property ids and change-by flags must match first. A change-by entry then compares scope,
     * change-by type and referenced name. A plain entry compares unit strings, where null matches
     * only null.
     */
    public boolean isEquals(ControlledProperty cp) {
        if (cp == null) return false;
        if (this.getPropertyName() != cp.getPropertyName()) return false;
        if (this.isChangeByOther() != cp.isChangeByOther()) return false;

        if (this.isChangeByOther()) {
            QueryInfo qi1 = this.getChangeByScope();
            QueryInfo qi2 = cp.getChangeByScope();
            // Scope equality is delegated to QueryInfo.isEquals; with this class's
            // getChangeByScope, qi1 is always a new object, so the else branch is the one taken
            // here.
            if (qi1 == null) {
                if (qi2 != null) return false;
            } else {
                if (qi1.isEquals(qi2) == false) return false;
            }

            if (this.getChangeByType() != cp.getChangeByType()) return false;
            String obj1 = this.getChangeByObject();
            String obj2 = cp.getChangeByObject();
            if (obj1 == null) {
                // The tolerance is one-sided: a null name here matches null or "" on the other
                // side, but an empty name here against null there compares false.
                return obj2 == null || obj2.equals("");// 另一个为null或空串时认为相等
            } else {
                return obj1.equals(obj2);
            }
        } else {
            String value1 = this.getUnitStringValue();
            String value2 = cp.getUnitStringValue();
            if (value1 == null) {
                return value2 == null;
            } else {
                return value1.equals(value2);
            }
        }
    }

    /** 重置控制的相关属性 */
    public final void resetProperty(int propName, String unitStr) {
        // Passes isChangeBy false, so the -1 and null arguments are ignored; the five-argument
        // form writes -1 and the default scope itself.
        this.resetProperty(propName, unitStr, false, -1, null);
    }

    /** 重置控制的相关属性 */
    public final void resetProperty(ControlledProperty p) {
        // A change-by source keeps its reference name, change-by type and query scope; a plain
        // source copies only the property id and the unit string.
        if (p == null) return;
        if (p.isChangeByOther()) {
            this.resetProperty(p.getPropertyName(), p.getChangeByObject(), true, p.getChangeByType(), p.getChangeByScope());
        } else {
            this.resetProperty(p.getPropertyName(), p.getUnitStringValue());
        }
    }

    /**
     * 重置控制的相关属性
     * @param propName
     *            控制的属性名
     * @param unitStr
     *            控制的具体值
     * @param isChangeBy
     *            是否是改变于其他对象
     * @param changeByType
     *            改变于其他对象时的类型
     * @param querInfo
     *            查询信息,可为null
     */
    public void resetProperty(int propName, String unitStr, boolean isChangeBy, int changeByType, QueryInfo querInfo) {
        // paramValue is written in both modes, holding either the unit string or the referenced
        // object's name.
        this.paramName.set(propName);
        this.paramValue.set(unitStr);
        if (isChangeBy) {
            this.isChangeBy.set(true);
            this.changeByType.set(changeByType);
            // With a scope, the query is enabled and all five scope fields are copied; without
            // one, the defaults below are used, just as for a plain value.
            if (querInfo != null) {
                this.enableQuery.set(true);
                this.catalogName.set(querInfo.getCatalogName());
                this.dsName.set(querInfo.getDatasourceName());
                this.queryName.set(querInfo.getQueryName());
                this.blName.set(querInfo.getBLName());
                this.dataResourceType.set(querInfo.getDataResoureType());
            } else {
                // 默认是不启用查询
                this.enableQuery.set(false);
                this.catalogName.set("");
                this.dsName.set("Data Source 1");
                this.queryName.set("");
                this.blName.set("");
                this.dataResourceType.set(0);
            }
        } else {
            // For a plain value, changeByType becomes -1 and the scope returns to "", "Data Source
            // 1", "", "" and 0.
            this.isChangeBy.set(false);
            this.changeByType.set(-1);
            // 默认是不启用查询
            this.enableQuery.set(false);
            this.catalogName.set("");
            this.dsName.set("Data Source 1");
            this.queryName.set("");
            this.blName.set("");
            this.dataResourceType.set(0);
        }
    }

}
