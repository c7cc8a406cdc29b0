/*
 * Provides static, synchronized helpers for upgrading report objects, so calls to any of them
 * serialize on the class. They copy one property between objects by name, copy all properties and
 * then clear data source properties, move a TopN setting into SelectN and SelectType, spread a
 * single border width and color to a rectangle's four sides, rebind reference properties to
 * same-named objects in a root, and split a combined alignment code into horizontal and vertical
 * values. Each helper changes only the objects passed in and keeps no state of its own.
 */
package jet.upgrade;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.udos.JHyperLinkTmpl;

class UpgradeToV8Util {

    /**
     * report文件的扩展名
     */
    public final static String SUFFIX_REPORT = "_report";

    /**
     * 视图文件的扩展名
     */
    public final static String SUFFIX_VIEW = "_view";

    /**
     * 数据集实例的名称（需要转换的）
     */
    public static final String CONVERT_DATASET_INST_NAME = "convert_dataset";

    /**
     * <p>
     * 转换的sectionObject实例名称
     */
    public static final String CONVERT_SECTION_OBJECT_INST_NAME = "convert_sectionObject";

    /**
     * Copies jp onto obj's property of the same name, and does nothing when obj has no such
     * property, when that property is jp itself, or when jp is null. Command values and data are
     * copied first. If both unit strings then match, only a change-by binding is carried over.
     * Otherwise a reference copies its target object, and any other property copies the unit
     * string plus the display name for column names, or the path, URL and resource ID for images.
     */
    static protected synchronized void setProperty(JetObject obj, JetProperty jp) {
        JetProperty newP = obj.nameToProperty(jp.getName());
        if (newP == null) {
            return;
        }
        if (jp != newP) {
            if (jp == null) {
                return;
            }
            if (jp instanceof JetCommand && newP instanceof JetCommand) {
                JetCommand jcSrc = (JetCommand) jp;
                JetCommand jcDest = (JetCommand) newP;
                jcDest.set(jcSrc.get());
                jcDest.setData(jcSrc.getData());
            }
            String tagNewStart = jp.toUnitString();
            if (tagNewStart != null && tagNewStart.equals(newP.toUnitString()) == true) {
                if (jp.isChangeByOther()) {
                    newP.setChangeByObject(jp.getChangeByObject());
                }
            } else {
                if (newP instanceof JetReference) {
                    JetReference jrSrc = (JetReference) jp;
                    JetReference jrDest = (JetReference) newP;
                    try {
                        Object obj2 = jrSrc.getValue();
                        jrDest.setObject(obj2);
                    } catch (NullPointerException ex) {
                        // the referenced object may have been deleted
                    }
                } else {
                    // Exceptions here are swallowed, so newP may keep its old value or hold only
                    // part of the copied data.
                    try {
                        newP.setUnitValue(tagNewStart);
                        if (jp instanceof JetColumnName) {
                            ((JetColumnName) newP).setDispName(((JetColumnName) jp).getDispName());
                        } else if (newP instanceof JetImgProperty) {
                            ((JetImgProperty) newP).setPath(((JetImgProperty) jp).getPath());
                            ((JetImgProperty) newP).setURL(((JetImgProperty) jp).getURL());
                            ((JetImgProperty) newP).setResourceID(((JetImgProperty) jp).getResourceID());
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Runs JetObject.copyProperties with obj and tmpl, then clears every JetRptDataSourceProperty
     * on tmpl to null.
     */
    static protected synchronized void copyProperties(JetRptObject tmpl, JetRptObject obj) {
        JetObject.copyProperties(obj, tmpl);
        processDatasourceProperty((JetRptObject) tmpl);
    }

    static protected synchronized void processDatasourceProperty(JetRptObject obj) {
        Map map = obj.getProperties();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            JetProperty p = (JetProperty) entry.getValue();
            if (p instanceof JetRptDataSourceProperty) {
                p.set((String) null);
            }
        }
    }

    /**
     * Applies only to tables, section objects, table groups and group panels; other objects are
     * returned untouched. A TopN bound to another object hands that binding to SelectN; otherwise
     * a TopN value other than -1 is copied, so TopN 5 becomes SelectN 5. In both cases SelectType
     * becomes 1, TopN resets to -1 and NeedTopN becomes false, while an unbound TopN of -1 changes
     * nothing.
     */
    static protected synchronized JetRptObject processTopN(JetRptObject toUpgrade) {
        if (toUpgrade instanceof JetRptNewTable || toUpgrade instanceof JetRptSectionObject || toUpgrade instanceof JetRptTableGroup
            || toUpgrade instanceof JetRptGroupPanel) {
            JetNumber topN = (JetNumber) toUpgrade.nameToProperty("TopN");
            JetBoolean needTopN = (JetBoolean) toUpgrade.nameToProperty("NeedTopN");
            JetNumber selectN = (JetNumber) toUpgrade.nameToProperty("SelectN");
            JetEnumeration selectType = (JetEnumeration) toUpgrade.nameToProperty("SelectType");
            if (topN.isChangeByOther()) {
                selectType.set(new Integer(1));
                selectN.setChangeByObject(topN.getChangeByObject());
                topN.setChangeByObject(null);
                topN.set(-1);

                needTopN.set(false);
            } else {
                if (topN.get() != -1) {
                    selectType.set(new Integer(1));
                    selectN.set(topN.get());
                    topN.set(-1);

                    needTopN.set(false);
                }
            }
        }
        return toUpgrade;

    }

    /**
     * Copies a rectangle's single border width and color to all four sides, so width 2 gives top,
     * bottom, left and right widths of 2; other objects are ignored.
     */
    static protected synchronized void processBorder(JetRptObject jtso) {
        if (jtso instanceof JetRptRectangle) {
            JetRptRectangle t = (JetRptRectangle) jtso;
            int bWidth = t.borderWidth.get();
            t.topBorderWidth.set(bWidth);
            t.bottomBorderWidth.set(bWidth);
            t.leftBorderWidth.set(bWidth);
            t.rightBorderWidth.set(bWidth);

            Color bColor = t.borderColor.get();
            t.topBorderColor.set(bColor);
            t.bottomBorderColor.set(bColor);
            t.leftBorderColor.set(bColor);
            t.rightBorderColor.set(bColor);

        }
    }

    /**
     * For each reference property of jo whose target is a JetObject with an instance name, looks
     * that name up in original and repoints the reference when a different object is found.
     * Unnamed targets, names not found in original, and targets that already are the found object
     * keep their reference.
     */
    static protected synchronized void processReference(JetRootable original, JetObject jo) {
        Iterator iter = jo.getProperties().values().iterator();
        while (iter.hasNext()) {
            JetProperty pro = (JetProperty) iter.next();
            if (pro instanceof JetReference) {
                JetReference reference = (JetReference) pro;
                Object obj = reference.getObject();
                if (obj instanceof JetObject) {
                    String name = ((JetObject) obj).getInstNameDirectly();
                    if (name == null) {
                        continue;
                    }
                    JetObject referentO = ((JetObject) original).nameToObject(name);
                    if (referentO != null) {
                        if (referentO != obj) {
                            reference.setReference(referentO);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only fields and hyperlink templates are handled; other objects return at once.
     */
    protected static synchronized void processAlignment(JetRptObject uo) {
        int align = 0;
        if (uo instanceof JetRptField) {
            align = ((JetRptField) uo).align.intValue();
        } else if (uo instanceof JHyperLinkTmpl) {
            align = ((JHyperLinkTmpl) uo).align.intValue();
        } else {
            return;
        }
        // split the old combined alignment into horizontal and vertical values
        int horizontal = 0, vertical = 0;
        // Codes 1 to 3 give vertical 1, codes 4 to 6 give vertical 0, and codes 7 to 9 give
        // vertical 2, with each group running horizontal 0, 2, 1. Codes 10, 11 and 12 give
        // horizontal 3 with vertical 1, 0 and 2. For example, code 5 yields horizontal 2 and
        // vertical 0, and any unlisted code, including 0, leaves both at 0.
        switch (align) {
        case 1:
            horizontal = 0;
            vertical = 1;
            break;
        case 2:
            horizontal = 2;
            vertical = 1;
            break;
        case 3:
            horizontal = 1;
            vertical = 1;
            break;
        case 4:
            horizontal = 0;
            vertical = 0;
            break;
        case 5:
            horizontal = 2;
            vertical = 0;
            break;
        case 6:
            horizontal = 1;
            vertical = 0;
            break;
        case 7:
            horizontal = 0;
            vertical = 2;
            break;
        case 8:
            horizontal = 2;
            vertical = 2;
            break;
        case 9:
            horizontal = 1;
            vertical = 2;
            break;
        case 10:
            horizontal = 3;
            vertical = 1;
            break;
        case 11:
            horizontal = 3;
            vertical = 0;
            break;
        case 12:
            horizontal = 3;
            vertical = 2;
            break;
        }
        // The split values go back to the same concrete type that supplied the combined code.
        if (uo instanceof JetRptField) {
            ((JetRptField) uo).HAlignment.setValue(new Integer(horizontal));
            ((JetRptField) uo).VAlignment.setValue(new Integer(vertical));
        } else if (uo instanceof JHyperLinkTmpl) {
            ((JHyperLinkTmpl) uo).HAlignment.setValue(new Integer(horizontal));
            ((JHyperLinkTmpl) uo).VAlignment.setValue(new Integer(vertical));
        }
    }
}
