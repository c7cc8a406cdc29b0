/*
 * Declares the view-layer contract for report objects: setting, resetting and removing properties,
 * resolving CSS style sheets into property tables and applying named or dynamic styles, and
 * applying national language settings to whole reports. Style input comes in three forms, as a
 * file name, a character Reader or a parsed org.w3c.dom.css.CSSStyleSheet. Property sets travel as
 * Hashtables, both out of lookup methods such as getModifingProperty, getViewCompProps and
 * getInitialProps and into writing methods such as setProperties and applyViewCompProps. Many
 * methods also take isClone, needClone, doClone or cloneSize flags, whose effect is left to the
 * implementation.
 */
package jet.reportLogic.objectLogic;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.JCSSException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportset.JetRptReport;
import jet.util.nls.NLSApplyParam;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * 此接口是ovSystem的逻辑接口
 */

public interface ViewLogic
{
    /**
     * 设置指定视图组件属性
     * 
     * @param target
     *            JetRptObject
     * @param pt
     *            JetProperty
     * @return JetProperty
     */
    public JetProperty setProperty(JetRptObject target, JetProperty pt);

    public JetProperty setPropToDefaultValue(JetRptView view, JetRptObject target, JetProperty pt);

    /**
     * Same as the two-argument setProperty, plus an isClone flag for the caller to pass.
     */
    public JetProperty setProperty(JetRptObject target, JetProperty pt, boolean isClone);

    public JetRptView changeStyle(JetRptView report, String rptFileName);

    public JetRptObject getOriginalObject(JetRptView report, JetRptObject obj);

    public void refreshObject(JetRptObject viewComp, JetRptObject originalObject);

    /**
     * Of the three getModifingProperty overloads, only the file-name and Reader forms declare
     * JCSSException; the CSSStyleSheet form takes an already parsed sheet and declares none, so
     * callers holding a parsed sheet need no checked-exception handling.
     */
    public Hashtable getModifingProperty(JetRptObject viewComp, String cssFileName, boolean currentObject,
            boolean needClone) throws JCSSException;

    public Hashtable getModifingProperty(JetRptObject viewComp, Reader r, boolean needClone) throws JCSSException;

    public Hashtable getModifingProperty(JetRptObject viewComp, CSSStyleSheet ss, boolean needClone);

    public void applyStyle(Reader r, JetRptObject viewComp, boolean needClone);

    public String getCSSFileName(JetObject viewComp);

    public Vector getStyleNameList(JetObject viewComp);

    public Vector removeViewComponent(JetRptReport report, JetRptObject view, boolean recursive);

    public Vector addViewComponent(JetRptReport report, JetRptObject view);

    public boolean isNationalLanguageSupport(JetRptReport report);

    public boolean isCanApplyDynamicStyle(JetRptReport report, String styleName);

    public void mergeRenderProperty(JetObject obj);

    public Hashtable getViewCompProps(JetRptReport report, String rptFileName);

    /**
     * Takes the same Hashtable type that getViewCompProps returns, so a table obtained there can
     * be passed straight in.
     */
    public void applyViewCompProps(Hashtable viewCompProps);

    public void removeViewProperty(JetRptObject viewComp, JetProperty pt);

    /**
     * 获取应用样式的对象
     * 
     * @param obj
     *            JetObject
     * @return JetRptObject
     */
    public JetRptObject getApplyStyleObject(JetObject obj);

    /**
     * 应用该样式名称
     * 
     * @param target
     * @param styleName
     *            String
     * @param cloneSize
     *            boolean
     * @return boolean
     */
    public boolean applyStyle(Object target, String styleName, boolean populateSize, boolean cloneSize);

    /**
     * Unlike the single-name overload, this one takes a Vector of style names and has no
     * populateSize flag.
     */
    public boolean applyStyle(Object target, java.util.Vector styleNames, boolean cloneSize);

    public JetRptReport applyDynamicStyle(JetRptReport report, String styleName, boolean cloneSize);

    public boolean isStyleInherit(JetObject viewComp);

    public boolean applyNoStyle(JetRptObject viewComp);

    public JetProperty setProperty(JetRptObject target, JetProperty pt, String rptFileName);

    /**
     * Get initial properties of specified JetRptObject
     * 
     * @param jro
     *            JetRptObject
     * @return Hashtable
     */
    public Hashtable getInitialProps(JetRptObject jro);

    /**
     * Unlike getApplyStyleObject(JetObject), which returns one JetRptObject, this overload returns
     * a Vector.
     */
    public Vector getApplyStyleObject(JetRptObject jro, boolean includeStyleName);

    public boolean isApplyStyleObject(JetObject obj);

    public void setCSSFileName(JetRptObject jro, String rptFileName);

    public void setStyleList(JetRptObject jro, Vector v);

    public String getFullFileName(String fileName);

    public String getRelativeStyleName(String styleFileName);

    public void setProperties(Object jro, Hashtable props, boolean bClone);

    public JetRptReport getReportViewForNLSOrDynamicStyle(JetRptReport report, String newNlsOrStyle,
            NLSApplyParam nlsParam, boolean doClone);

    /**
     * applyNLSNeedCheck takes no clone flag, while applyNLS takes needClone; canApplyNLS takes the
     * same report and NLSApplyParam pair, so it can be called first with the same arguments.
     */
    public JetRptReport applyNLSNeedCheck(JetRptReport report, NLSApplyParam nlsParam);

    public JetRptReport applyNLS(JetRptReport report, NLSApplyParam nlsParam, boolean needClone);

    public boolean canApplyNLS(JetRptReport report, NLSApplyParam nlsParam);

    /**
     * 刷新，填写或 update JRObjectTemplate 中的 Condition 属性
     * 
     * @param template
     *            JRObjectTemplate
     */
    public void fillCssIdClassConditionList(JRObjectTemplate template);

    /**
     * Get whether a property is data relative property or not
     * 
     * @param jp
     *            JetProperty
     * @return boolean
     */
    public boolean isDataRelative(JetProperty jp);
}
