/*
 * Localizes report objects and builds translation bundles from them. The abstractNLSBundle methods
 * walk a report set, a report or an LC object and record each translatable text, format and font
 * as a key under a numbered category. The doProcessNLS methods walk the same trees and overwrite
 * those values with replacements. Replacements come from up to four sources carried by an
 * NLSApplyParam: a bundle info, a bundle, a font map and a locale dictionary. The replace helpers
 * pick among these sources in a fixed order and fall back to the current value when nothing
 * matches. Parameter prompts are swapped by doParameterPromptNLS, which records the originals so
 * undoParameterPromptNLS can put them back.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.lc.LCObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptMapDBComp;
import jet.report.JetRptMapTextComp;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartLabel;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.ValueToUnit;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSToolKit;
import jet.util.nls.NLSValue;

/**
 * The collecting walk and the applying walk test object types in the same order and use matching
 * categories, so a key written by one is found by the other. For example, category 6 holds anchor
 * display values and table-of-contents root labels, and category 1 holds column display names.
 * Title bars are handled only when applying.
 */
class NLSLogicImpl implements NLSLogic
{
    /**
     * Report helper taken from the factory; it is used only to list the datasets a report uses,
     * which both walks visit before the report's root label.
     */
    private ReportLogic reportLogic;

    /**
     * Fetches the report helper once, so every call on this instance shares it.
     */
    public NLSLogicImpl()
    {
        reportLogic = ObjectLogicFactory.getReportLogic();
    }

    /**
     * Builds a fresh bundle for the locale. Parameter prompts go in first, keyed by parameter
     * name. Then each child of the report set that is a JetRptReport is walked, and other children
     * are skipped.
     */
    @Override
    public NLSBundle abstractNLSBundle(JetRptReportSet jetReportSet, Locale locale)
    {
        NLSBundle NLSBundle = NLSResourceBundleManager.newNLSBundleInstance(locale);
    
        Map usedParam = ObjectLogicFactory.getReportSetLogic().getUsedParameters(jetReportSet);
        for(java.util.Iterator itor = usedParam.entrySet().iterator(); itor.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)itor.next();
            ParamDesc paramDesc = (ParamDesc)entry.getValue();
            // Category 5 is the one replaceText uses when doParameterPromptNLS looks prompts up by
            // parameter name, so the key and category written here must stay the same as in that
            // lookup.
            NLSBundle.setText(5, (String)entry.getKey(), paramDesc.promptText);
        }
        List reports = jetReportSet.getReports().getChildren();
        for(int i = 0; i < reports.size(); i++)
        {
            Object report = reports.get(i);
            if(report instanceof JetRptReport)
                abstractNLSBundle(NLSBundle, (JetRptReport)report);
        }

        return NLSBundle;
    }

    /**
     * Accepts either a report or an LC object; any other IReport type ends in an
     * IllegalAccessError rather than an empty bundle. The NLSResourceBundle is filled through the
     * NLSBundle-typed helpers and returned as is.
     */
    @Override
    public NLSBundle abstractNLSBundle(IReport ireport, Locale locale)
    {
        NLSResourceBundle nlsResourceBundle = NLSResourceBundleManager.newNLSBundleInstance(locale);
        if(ireport instanceof JetRptReport)
        {
            abstractNLSBundle(nlsResourceBundle, (JetRptReport)ireport);
        } else
        if(ireport instanceof LCObject)
            abstractLCObjectNLSBundle(nlsResourceBundle, (LCObject)ireport);
        else
            throw new IllegalAccessError("Not Support the Object does NOT report.");
        return nlsResourceBundle;
    }

    /**
     * Records the title under category 7 and the description under category 8, each as its own key
     * and value. It then walks the configuration children before the body children; only
     * JetRptObject children are recorded, and other JetObjects are passed over.
     */
    private void abstractLCObjectNLSBundle(NLSBundle NLSBundle, LCObject lcobject)
    {
        String title = lcobject.getTitle();
        NLSBundle.setText(7, title, title);
        String description = lcobject.getDescription();
        NLSBundle.setText(8, description, description);
        Vector children = lcobject.getConfigration().getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JetObject jetobject = (JetObject)children.elementAt(i);
            if(jetobject instanceof JetRptObject)
                abstractNLSBundle(NLSBundle, (JetRptObject)jetobject);
        }

        children = lcobject.getContent().getBody().getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JetObject jetobject = (JetObject)children.elementAt(i);
            if(jetobject instanceof JetRptObject)
                abstractNLSBundle(NLSBundle, (JetRptObject)jetobject);
        }

    }

    /**
     * Returns false without touching the object when isReportNLSEmpty finds nothing to apply.
     * Reports go through processReportNLS, which can also return false when no value changed. LC
     * objects go through processLCObjectNLS, and any other type throws IllegalAccessError.
     */
    @Override
    public boolean doProcessNLS(IReport ireport, NLSApplyParam nlsapplyparam)
    {
        if(isReportNLSEmpty(ireport, nlsapplyparam))
            return false;
        if(ireport instanceof JetRptReport)
            return processReportNLS((JetRptReport)ireport, nlsapplyparam);
        if(ireport instanceof LCObject)
            return processLCObjectNLS((LCObject)ireport, nlsapplyparam);
        else
            throw new IllegalAccessError("Not Support the Object does NOT report.");
    }

    /**
     * Applies a bundle alone to one object tree. Bundle info, font map and dictionary are passed
     * as null, so text and format lookups read only the bundle and fontFaceAndSize uses only the
     * bundle's font entry.
     */
    @Override
    public boolean doProcessNLS(JetRptObject jetrptobject, NLSBundle NLSBundle, Locale locale)
    {
        return processObjectNLS(jetrptobject, null, NLSBundle, null, null, locale);
    }

    /**
     * Unpacks the apply parameter and walks the whole report. When the dictionary has no entries
     * for the locale, it is passed on as null, so later lookups neither merge with it nor write
     * dictionary trace entries for it.
     */
    private boolean processReportNLS(JetRptReport jetReport, NLSApplyParam nlsapplyparam)
    {
        NLSBundleInfo NLSBundleInfo = nlsapplyparam.getBundInfo();
        NLSBundle NLSBundle = nlsapplyparam.getNLSBundle();
        NLSFontMap NLSFontMap = nlsapplyparam.getFontmap();
        NLSDictionary NLSDictionary = nlsapplyparam.getDictionary();
        Locale locale = nlsapplyparam.getLocale();
    
        if(NLSDictionary == null || NLSDictionary.isEmpty(locale))
        {
            // Without a bundle info, the trace entry carries the locale; with one, a different
            // entry is written without arguments.
            if(NLSBundleInfo == null)
                JRLog.trace(6, 6205028, new String[] {
                    String.valueOf(locale)
                });
            else
            JRLog.trace(6, 6205029);
            return processObjectNLS(jetReport, NLSBundleInfo, NLSBundle, NLSFontMap, null, locale);
        }
        if(NLSBundleInfo != null)
        JRLog.trace(6, 6205029);
        return processObjectNLS(jetReport, NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
    }

    /**
     * Replaces the title under category 7 and the description under category 8, then walks the
     * configuration children before the body children. The result is always true, whether or not
     * anything changed.
     */
    private boolean processLCObjectNLS(LCObject lcobject, NLSApplyParam nlsapplyparam)
    {
        NLSBundleInfo NLSBundleInfo = nlsapplyparam.getBundInfo();
        NLSBundle NLSBundle = nlsapplyparam.getNLSBundle();
        NLSFontMap NLSFontMap = nlsapplyparam.getFontmap();
        NLSDictionary NLSDictionary = nlsapplyparam.getDictionary();
        Locale locale = nlsapplyparam.getLocale();
    
        String sTitle = lcobject.getTitle();
        String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 7, sTitle, sTitle);
        // A null or identical result leaves the title alone, so setTitle runs only on a real
        // change; the description below follows the same rule.
        if(disValue != null && !disValue.equals(sTitle))
            lcobject.setTitle(disValue);
        String sDescription = lcobject.getDescription();
        disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 8, sDescription, sDescription);
        if(disValue != null && !disValue.equals(sDescription))
            lcobject.setDescription(disValue);
        Vector children = lcobject.getConfigration().getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JetObject jetobject = (JetObject)children.elementAt(i);
            if(jetobject instanceof JetRptObject)
                processObjectNLS((JetRptObject)jetobject, NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
        }
    
        children = lcobject.getContent().getBody().getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JetObject jetobject = (JetObject)children.elementAt(i);
            if(jetobject instanceof JetRptObject)
                processObjectNLS((JetRptObject)jetobject, NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
        }
    
        return true;
    }

    /**
     * Decides whether there is nothing to apply. For a report, model 2 always counts as empty, and
     * model 3 counts as empty when the report's nationalLanguageSupport is false; for other
     * objects only model 2 does. Otherwise a bundle info, if present, decides alone through its
     * empty-bundle flag. Without a bundle info, the result is empty only when the bundle, font map
     * and dictionary are each null or empty, with the dictionary checked for the given locale.
     */
    @Override
    public boolean isReportNLSEmpty(IReport report, NLSApplyParam nlsapplyparam)
    {
        boolean flag;
        if(report instanceof JetRptReport)
            flag = nlsapplyparam.getNLSModel() == 2 || nlsapplyparam.getNLSModel() == 3 && !((JetRptReport)report).nationalLanguageSupport.booleanValue();
        else
            flag = nlsapplyparam.getNLSModel() == 2;
        if(!flag)
        {
            NLSBundleInfo bundInfo = nlsapplyparam.getBundInfo();
            if(bundInfo == null)
            {
                NLSBundle NLSBundle = nlsapplyparam.getNLSBundle();
                NLSFontMap NLSFontMap = nlsapplyparam.getFontmap();
                NLSDictionary NLSDictionary = nlsapplyparam.getDictionary();
                Locale locale = nlsapplyparam.getLocale();
                flag = (NLSBundle == null || NLSBundle.isEmpty()) && (NLSFontMap == null || NLSFontMap.isEmpty()) && (NLSDictionary == null || NLSDictionary.isEmpty(locale));
            } else
            {
                flag = bundInfo.getIsEmptyBundle();
            }
        }
        return flag;
    }

    /**
     * Applies replacements to one object and then, if it is a container, to each JetRptObject
     * child, recursing down the tree. Template objects first have their anchor display value
     * replaced under category 6, unless isChangeByOther marks that value as set elsewhere. Then
     * exactly one type branch runs: fields go to processFieldNLS, and other types replace their
     * alt text, display value, label, root label, column name or title. The result is true when a
     * change is reported here or in any descendant.
     */
    private boolean processObjectNLS(JetRptObject jetrptobject, NLSBundleInfo NLSBundleInfo, NLSBundle NLSBundle, NLSFontMap NLSFontMap, NLSDictionary NLSDictionary, Locale locale)
    {
        String s2 = null;
        boolean flag = false;
        if((jetrptobject instanceof JRObjectTemplate) && !jetrptobject.anchorDispValue.isChangeByOther())
        {
            String sOldValue = jetrptobject.anchorDispValue.get();
            s2 = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 6, sOldValue, sOldValue);
            if(s2 != null && !s2.equals(sOldValue))
            {
                flag = true;
                jetrptobject.anchorDispValue.set(s2);
            }
        }
        if(jetrptobject instanceof JetRptField)
        {
            flag = processFieldNLS((JetRptField)jetrptobject, NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
        } else
        if(jetrptobject instanceof JetRptPicture)
        {
            if(!((JetRptPicture)jetrptobject).bFalt)
            {
                // sNalt is the source. The replacement goes to sNalt and, when an alt property
                // exists, to that property as well, which keeps the two equal.
                String sOldValue = ((JetRptPicture)jetrptobject).sNalt;
                String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag = true;
                    if(((JetRptPicture)jetrptobject).alt != null)
                        ((JetRptPicture)jetrptobject).alt.set(disValue);
                    ((JetRptPicture)jetrptobject).sNalt = disValue;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "Picture.Alt", sOldValue, disValue
                        });
                }
            }
        } else
        if(jetrptobject instanceof JHyperLinkTmpl)
        {
            boolean flag2 = false;
            boolean flag3 = false;
            String sOldValue;
            // A hyperlink with a non-empty displayImage localizes its alt text, guarded by bFalt;
            // otherwise it localizes its display value, guarded by isChangeByOther. flag3
            // remembers which case applied, so the result is written back to the same place it was
            // read from.
            if(!((JHyperLinkTmpl)jetrptobject).displayImage.get().equalsIgnoreCase(""))
            {
                flag2 = ((JHyperLinkTmpl)jetrptobject).bFalt;
                sOldValue = ((JHyperLinkTmpl)jetrptobject).sNalt;
                flag3 = true;
            } else
            {
                flag2 = ((JHyperLinkTmpl)jetrptobject).displayValue.isChangeByOther();
                sOldValue = ((JHyperLinkTmpl)jetrptobject).displayValue.get();
            }
            if(!flag2)
            {
                String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag = true;
                    if(flag3)
                    {
                        if(((JHyperLinkTmpl)jetrptobject).alt != null)
                            ((JHyperLinkTmpl)jetrptobject).alt.set(disValue);
                        ((JHyperLinkTmpl)jetrptobject).sNalt = disValue;
                        if(JRLog.isTrace(6))
                            JRLog.trace(6, 6205027, new String[] {
                                "HyperLink.Alt", sOldValue, disValue
                            });
                    } else
                    {
                        ((JHyperLinkTmpl)jetrptobject).displayValue.set(disValue);
                        if(JRLog.isTrace(6))
                            JRLog.trace(6, 6205027, new String[] {
                                "HyperLink.DisplayValue", sOldValue, disValue
                            });
                    }
                }
            }
        } else
        if(jetrptobject instanceof JetRptChartLabel)
        {
            if(!((JetRptChartLabel)jetrptobject).text.isChangeByOther())
            {
                String sOldValue = ((JetRptChartLabel)jetrptobject).text.get();
                // Chart labels are looked up by instance name rather than by their text, with the
                // current text as the fallback. Two labels with the same text can therefore get
                // different translations. The trace shows "*" in place of the old value.
                String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, ((JetRptChartLabel)jetrptobject).getInstNameDirectly(), sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag = true;
                    ((JetRptChartLabel)jetrptobject).text.set(disValue);
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "ChartLabel.Text", "*", disValue
                        });
                }
            }
        } else
        if(jetrptobject instanceof JetRptTOC)
        {
            // The table-of-contents root label is looked up under category 6, the same category as
            // anchor display values.
            String sOldValue = ((JetRptTOC)jetrptobject).rootLabel.get();
            String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 6, sOldValue, sOldValue);
            if(disValue != null)
            {
                flag = true;
                ((JetRptTOC)jetrptobject).rootLabel.set(disValue);
                if(JRLog.isTrace(6))
                    JRLog.trace(6, 6205027, new String[] {
                        "TOC.RootLabel", sOldValue, disValue
                    });
            }
        } else
        if(jetrptobject instanceof JetRptColAttr)
        {
            if(!((JetRptColAttr)jetrptobject).displayName.isChangeByOther())
            {
                String sOldValue = ((JetRptColAttr)jetrptobject).displayName.get();
                // Column display names use category 1, which keeps them apart from ordinary texts
                // in category 0 that happen to be spelled the same.
                String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 1, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag = true;
                    ((JetRptColAttr)jetrptobject).displayName.set(disValue);
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "ColAttr.DisplayName", sOldValue, disValue
                        });
                }
            }
        } else
        if(jetrptobject instanceof JetRptReport)
        {
            // Datasets used by the report are walked before its root label. Each recursive call
            // runs before the OR, so every dataset is processed even after an earlier one reported
            // a change.
            List list = reportLogic.getUsedDataSet((JetRptReport)jetrptobject);
            for(int i = 0; i < list.size(); i++)
            {
                boolean flag4 = processObjectNLS((JetRptObject)list.get(i), NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
                flag = flag || flag4;
            }
    
            // As with pictures, sNRootLabel is the source. The new value goes to sNRootLabel and
            // also to rootLabel when that property exists.
            String sOldValue = ((JetRptReport)jetrptobject).sNRootLabel;
            String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, sOldValue, sOldValue);
            if(disValue != null && !disValue.equals(sOldValue))
            {
                flag = true;
                if(((JetRptReport)jetrptobject).rootLabel != null)
                    ((JetRptReport)jetrptobject).rootLabel.set(disValue);
                ((JetRptReport)jetrptobject).sNRootLabel = disValue;
                if(JRLog.isTrace(6))
                    JRLog.trace(6, 6205027, new String[] {
                        "Report.RootLabel", sOldValue, disValue
                    });
            }
        } else
        if(jetrptobject instanceof JetRptTitleBar)
        {
            // Title bars use category 7, like LC object titles. A change here is written back but
            // leaves the returned flag as it was.
            String s4 = ((JetRptTitleBar)jetrptobject).getTitleText();
            String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 7, s4, s4);
            if(disValue != null && !disValue.equals(s4))
                ((JetRptTitleBar)jetrptobject).setTitleText(disValue);
        }
        // Children are visited after the object's own values. flag5 is computed before it is ORed
        // in, so every child is processed regardless of earlier results.
        if(jetrptobject instanceof JetContainable)
        {
            Vector vector = ((JetContainable)jetrptobject).getChildren();
            for(int k = 0; k < vector.size(); k++)
            {
                JetObject jetobject1 = (JetObject)vector.elementAt(k);
                boolean flag5 = false;
                if(jetobject1 instanceof JetRptObject)
                    flag5 = processObjectNLS((JetRptObject)jetobject1, NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale);
                flag = flag || flag5;
            }
        }
        return flag;
    }

    /**
     * Localizes one field in up to three aspects and returns true if any changed. flag records
     * text changes (text fields) or image-renderer alt changes (database fields). flag1 records
     * format changes (database, parameter and system fields). flag2 and flag3 record font face and
     * font size changes. JetRptMapTextComp, JetRptAreaDBText and JetRptMapDBComp objects are
     * excluded up front and always yield false.
     */
    private boolean processFieldNLS(JetRptField jetrptfield, NLSBundleInfo NLSBundleInfo, NLSBundle NLSBundle, NLSFontMap NLSFontMap, NLSDictionary NLSDictionary, Locale locale)
    {
        if(isTextObject(jetrptfield))
            return false;
        boolean flag = false;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        if(jetrptfield instanceof JetRptTextField)
        {
            // When bFText is set, the text is left as it is. Otherwise sNText is the source, and
            // the new value goes to sNText and to the text property when present.
            boolean flag4 = ((JetRptTextField)jetrptfield).bFText;
            if(!flag4)
            {
                String sOldValue = ((JetRptTextField)jetrptfield).sNText;
                String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag = true;
                    if(((JetRptTextField)jetrptfield).text != null)
                        ((JetRptTextField)jetrptfield).text.set(disValue);
                    ((JetRptTextField)jetrptfield).sNText = disValue;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "TextField.Text", sOldValue, disValue
                        });
                }
            }
        } else
        if(jetrptfield instanceof JetRptDBField)
        {
            // Formats are looked up by the format string itself through replaceFormat, which reads
            // a separate format table rather than a text category.
            boolean flag5 = ((JetRptDBField)jetrptfield).bFFormat;
            String sOldValue = ((JetRptDBField)jetrptfield).sNFormat;
            if(!flag5)
            {
                String disValue = replaceFormat(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag1 = true;
                    if(((JetRptDBField)jetrptfield).format != null)
                        ((JetRptDBField)jetrptfield).format.set(disValue);
                    ((JetRptDBField)jetrptfield).sNFormat = disValue;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "DBField.Format", sOldValue, disValue
                        });
                }
            }
            // Only a current renderer of render type 3 has its "Alt" property localized. That
            // property is read as a JetString and left alone when isChangeByOther is true.
            RptMode rptMode = ((JetRptDBField)jetrptfield).getJetRptMode();
            if(rptMode != null)
            {
                RptRenderer renderer = rptMode.getCurrentRender();
                if(renderer != null)
                {
                    int renderType = renderer.getRenderType();
                    if(renderType == 3)
                    {
                        JetString sOldValue_ = (JetString)renderer.getRenderPropertyByName("Alt");
                        if(!sOldValue_.isChangeByOther())
                        {
                            String s19 = sOldValue_.get();
                            String disValue = replaceText(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, 0, s19, s19);
                            if(disValue != null && !disValue.equals(s19))
                            {
                                flag = true;
                                renderer.setRenderValueByProperty("Alt", disValue, false, 0);
                                if(JRLog.isTrace(6))
                                    JRLog.trace(6, 6205027, new String[] {
                                        "ImageRender.Alt", s19, disValue
                                    });
                            }
                        }
                    }
                }
            }
        } else
        if(jetrptfield instanceof JetRptParameterField)
        {
            boolean flag6 = ((JetRptParameterField)jetrptfield).bFFormat;
            String sOldValue = ((JetRptParameterField)jetrptfield).sNFormat;
            if(!flag6)
            {
                String disValue = replaceFormat(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag1 = true;
                    if(((JetRptParameterField)jetrptfield).format != null)
                        ((JetRptParameterField)jetrptfield).format.set(disValue);
                    ((JetRptParameterField)jetrptfield).sNFormat = disValue;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "Parameter.Format", sOldValue, disValue
                        });
                }
            }
        } else
        if(jetrptfield instanceof JetRptSystemField)
        {
            boolean flag7 = ((JetRptSystemField)jetrptfield).bFFormat;
            String sOldValue = ((JetRptSystemField)jetrptfield).sNFormat;
            if(!flag7)
            {
                String disValue = replaceFormat(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, sOldValue, sOldValue);
                if(disValue != null && !disValue.equals(sOldValue))
                {
                    flag1 = true;
                    if(((JetRptSystemField)jetrptfield).format != null)
                        ((JetRptSystemField)jetrptfield).format.set(disValue);
                    ((JetRptSystemField)jetrptfield).sNFormat = disValue;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "SystemField.Format", sOldValue, disValue
                        });
                }
            }
        }
        // Face and size are resolved in one lookup. The stored size is converted from report units
        // to inches, and the returned inch size is parsed back and converted to units. For
        // example, 0.125 inch is looked up as 9 points; a match of 12 points returns
        // "0.16666666666666666" inches, which becomes the new unit size if it is positive and
        // differs from the old one.
        boolean flag8 = jetrptfield.bFFontFace;
        String sOldValue = jetrptfield.sNFontFace;
        int j = jetrptfield.iNFontSize;
        if(!flag8)
        {
            double d = ValueToUnit.convertUnitToInch(j);
            String disValue[] = fontFaceAndSize(NLSBundleInfo, NLSBundle, NLSFontMap, NLSDictionary, locale, sOldValue, d);
            if(disValue != null)
            {
                String s11 = disValue[0];
                double d2 = Double.valueOf(disValue[1]).doubleValue();
                int l = ValueToUnit.convertInchToUnit(d2);
                // A null or empty face in the result leaves the face unchanged, even when a new
                // size is returned.
                if(s11 != null && s11.length() > 0 && !disValue[0].equals(sOldValue))
                {
                    flag2 = true;
                    if(jetrptfield.fontName != null)
                        jetrptfield.fontName.set(s11);
                    jetrptfield.sNFontFace = s11;
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "Field.FontFace", sOldValue, disValue[0]
                        });
                }
                // A converted size of zero or less is ignored, so a lookup can never clear the
                // size.
                if(l > 0 && l != j)
                {
                    flag3 = true;
                    jetrptfield.fontSize.setUnitValue(l);
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, 6205027, new String[] {
                            "Field.FontSize", String.valueOf(j), String.valueOf(l)
                        });
                }
            }
        }
        return flag || flag1 || flag2 || flag3;
    }

    /**
     * Looks up a replacement text for key s2 in category i, with s3 as the fallback. A bundle
     * info, when given, is used alone: categories 6, 0, 1 and 5 map to replacement codes 258, 257,
     * 261 and 259, and any other category yields s3. Without a bundle info, the bundle's value
     * competes with the dictionary's through selectValue, and a dictionary alone is used directly.
     * Example: for parameter "Region" with prompt "Enter region" and no entry, the result is
     * "Enter region", so the caller sees no change.
     */
    private String replaceText(NLSBundleInfo NLSBundle, NLSBundle NLSBundle1, NLSFontMap NLSFontMap, NLSDictionary NLSDictionary, Locale locale, int i, String s2, String s3)
    {
        if(NLSBundle != null)
        {
            int j = NLSBundle.getBundleUsage();
            // 0x100 equals 256, so this tests that single usage bit; when it is clear, s3 comes
            // back unchanged and the other bits have no effect here.
            if((j & 0x100) != 256)
                return s3;
            String ret = null;
            switch(i)
            {
            default:
                ret = s3;
                break;
    
            case 6: // '\006'
                ret = NLSBundle.getTextReplace(258, s2);
                break;
    
            case 0: // '\0'
                ret = NLSBundle.getTextReplace(257, s2);
                break;
    
            case 1: // '\001'
                ret = NLSBundle.getTextReplace(261, s2);
                break;
    
            case 5: // '\005'
                s2 = NLSBundle.getTextReplace(259, s2);
                ret = s2;
                break;
            }
            return ret;
        }
        if(NLSBundle1 != null)
        {
            NLSValue nlsValue = NLSBundle1.getText(i, s2);
            if(NLSDictionary != null)
            {
                NLSValue nlsValue1 = selectValue(nlsValue, NLSDictionary.getText(locale, i, s2), locale);
                // selectValue returns one of its two arguments, so this identity test shows the
                // dictionary value won. Only then is a trace entry written.
                if(nlsValue != nlsValue1)
                {
                    JRLog.trace(6, 6205030, new String[] {
                        s2
                    });
                    nlsValue = nlsValue1;
                }
            }
            // An empty value falls back to s3 rather than yielding an empty string.
            return nlsValue.isEmptyValue() ? s3 : nlsValue.getStringValue();
        }
        if(NLSDictionary != null)
        {
            NLSValue nlsValue = NLSDictionary.getText(locale, i, s2);
            // In this branch the trace entry is written for every dictionary lookup, whether or
            // not it found a match.
            JRLog.trace(6, 6205030, new String[] {
                s2
            });
            return nlsValue.isEmptyValue() ? s3 : nlsValue.getStringValue();
        } else
        {
            return s3;
        }
    }

    /**
     * Looks up a replacement format by the format string s2, with s3 as the fallback. A bundle
     * info, when given, is used alone with the same 0x100 usage check and replacement code 260.
     * Otherwise the bundle's format table answers, and an empty value falls back to s3. Only the
     * bundle info or the bundle is consulted for formats.
     */
    private String replaceFormat(NLSBundleInfo NLSBundle, NLSBundle NLSBundle1, NLSFontMap NLSFontMap, NLSDictionary NLSDictionary, Locale locale, String s2, String s3)
    {
        if(NLSBundle != null)
        {
            int j = NLSBundle.getBundleUsage();
            if((j & 0x100) != 256)
                return s3;
            String ret = null;
            ret = NLSBundle.getTextReplace(260, s2);
            return ret;
        }
        if(NLSBundle1 != null)
        {
            NLSValue nlsValue = NLSBundle1.getFormat(s2);
            return nlsValue.isEmptyValue() ? s3 : nlsValue.getStringValue();
        } else
        {
            return s3;
        }
    }

    /**
     * Returns a two-element array of font name and size in inches for face s2 at inch size d. A
     * bundle info, when given, needs usage bit 0x100 set, or the inputs come back unchanged. When
     * the bit is set, getFontStyleReplace answers directly, and a null answer is treated by the
     * caller as no change. Otherwise lookups run in points, and the bundle, font map and
     * dictionary compete through selectValue in that order, each later source against the winner
     * so far.
     */
    private String[] fontFaceAndSize(NLSBundleInfo NLSBundle, NLSBundle NLSBundle1, NLSFontMap NLSFontMap, NLSDictionary NLSDictionary, Locale locale, String s2, double d)
    {
        if(NLSBundle != null)
        {
            int j = NLSBundle.getBundleUsage();
            if((j & 0x100) != 256)
                return new String[] {
                    s2, String.valueOf(d)
                };
            String ret[] = NLSBundle.getFontStyleReplace(s2, d);
            return ret;
        }
        // font sizes are looked up in points
        double d1 = d * 72D;
        NLSValue nlsValue = null;
        if(NLSBundle1 != null)
        {
            nlsValue = NLSBundle1.getFont(s2, d1);
            NLSValue nlsValue2 = nlsValue;
            if(NLSFontMap != null)
                nlsValue2 = selectValue(nlsValue, NLSFontMap.getFont(s2, d1), locale);
            NLSValue nlsValue1 = nlsValue2;
            if(NLSDictionary != null)
                nlsValue1 = selectValue(nlsValue2, NLSDictionary.getFont(locale, s2, d1), locale);
            // The dictionary trace entry is written when the dictionary overrode the merged bundle
            // and font-map value. The font-map entry is written when only the font map overrode
            // the bundle.
            if(nlsValue1 != nlsValue2)
            {
                JRLog.trace(6, 6205030, new String[] {
                    s2 + "," + d1 + "pt"
                });
                nlsValue = nlsValue1;
            } else
            if(nlsValue1 != nlsValue)
            {
                JRLog.trace(6, 6205031, new String[] {
                    s2 + "," + d1 + "pt"
                });
                nlsValue = nlsValue1;
            }
        } else
        if(NLSFontMap != null)
        {
            // Without a bundle, the font map is the base and the dictionary competes with it. A
            // font-map-only lookup is always traced.
            nlsValue = NLSFontMap.getFont(s2, d1);
            if(NLSDictionary != null)
            {
                NLSValue nlsValue1 = selectValue(nlsValue, NLSDictionary.getFont(locale, s2, d1), locale);
                if(nlsValue1 != nlsValue)
                {
                    JRLog.trace(6, 6205030, new String[] {
                        s2 + "," + d1 + "pt"
                    });
                    nlsValue = nlsValue1;
                }
            } else
            {
                JRLog.trace(6, 6205031, new String[] {
                    s2 + "," + d1 + "pt"
                });
            }
        } else
        if(NLSDictionary != null)
        {
            // A dictionary alone is used directly, and its lookup is always traced.
            nlsValue = NLSDictionary.getFont(locale, s2, d1);
            JRLog.trace(6, 6205030, new String[] {
                s2 + "," + d1 + "pt"
            });
        }
        String s5;
        String sSize;
        // With no source or no match, the original face and inch size are returned, so the caller
        // sees nothing changed. A match's point size is divided by 72 to give inches, and the
        // value is read as an NLSFontValue.
        if(nlsValue == null || nlsValue.isEmptyValue())
        {
            s5 = s2;
            sSize = String.valueOf(d);
        } else
        {
            s5 = ((NLSFontValue)nlsValue).getFontName();
            sSize = String.valueOf(((NLSFontValue)nlsValue).getFontSize() / 72D);
        }
        return (new String[] {
            s5, sSize
        });
    }

    /**
     * Picks between two lookup results, both of which must be non-null because isEmptyValue is
     * called on each. An empty side loses to the other. Otherwise the first wins if its priority
     * equals the locale priority from NLSToolKit.parsePrority, or if its priority number is lower
     * or equal, so ties favor the first. Example: with locale priority 1 and priorities 2 and 3,
     * the first wins; with 3 and 2, the second wins.
     */
    private NLSValue selectValue(NLSValue nlsvalue, NLSValue nlsvalue1, Locale locale)
    {
        if(nlsvalue.isEmptyValue())
            return nlsvalue1;
        if(nlsvalue1.isEmptyValue())
            return nlsvalue;
        if(nlsvalue.getValuePrority() == NLSToolKit.parsePrority(locale))
            return nlsvalue;
        if(nlsvalue.getValuePrority() <= nlsvalue1.getValuePrority())
            return nlsvalue;
        else
            return nlsvalue1;
    }

    /**
     * Localizes each parameter's prompt in place, looking it up under category 5 by parameter name
     * with the current prompt as fallback. When a prompt changes and a hashtable is given, the
     * ParamDesc is stored with its original prompt, so undoParameterPromptNLS can restore it. With
     * a null hashtable nothing is saved. No font map is passed.
     */
    @Override
    public void doParameterPromptNLS(NLSApplyParam nlsapplyparam, Map map, Hashtable hashtable)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, 6205010);
        NLSBundleInfo NLSBundleInfo = nlsapplyparam.getBundInfo();
        NLSBundle NLSBundle = nlsapplyparam.getNLSBundle();
        NLSDictionary NLSDictionary = nlsapplyparam.getDictionary();
        Locale locale = nlsapplyparam.getLocale();
        for(java.util.Iterator itor = map.entrySet().iterator(); itor.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)itor.next();
            ParamDesc paramdesc = (ParamDesc)entry.getValue();
            String prompt = paramdesc.getPrompt();
            String disValue = replaceText(NLSBundleInfo, NLSBundle, null, NLSDictionary, locale, 5, (String)entry.getKey(), prompt);
            // Unchanged prompts are not stored, so undo touches only the descriptors this call
            // changed.
            if(disValue != null && !disValue.equals(prompt))
            {
                paramdesc.setPrompt(disValue);
                if(hashtable != null)
                    hashtable.put(paramdesc, prompt);
            }
        }
    
        if(JRLog.isTrace(6))
            JRLog.trace(6, 6205011);
    }

    /**
     * Restores each prompt saved by doParameterPromptNLS. It must receive that same, non-null
     * hashtable, whose keys are the descriptors and whose values are the original prompts.
     */
    @Override
    public void undoParameterPromptNLS(Hashtable hashtable)
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, 6205012);
        for(java.util.Iterator itor = hashtable.entrySet().iterator(); itor.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)itor.next();
            ParamDesc paramdesc = (ParamDesc)entry.getKey();
            paramdesc.setPrompt((String)entry.getValue());
        }
    
        if(JRLog.isTrace(6))
            JRLog.trace(6, 6205013);
    }

    /**
     * Records the current values of one object tree into the bundle, mostly as pairs whose key and
     * value are the same string, following the type order of processObjectNLS. Several guarded
     * values are recorded as empty strings instead of being skipped, while guarded chart labels
     * and column names are skipped. JetRptMapTextComp, JetRptAreaDBText and JetRptMapDBComp
     * objects return after the anchor value, and their children are not walked.
     */
    @Override
    public void abstractNLSBundle(NLSBundle NLSBundle, JetRptObject jetrptobject)
    {
        if(jetrptobject instanceof JRObjectTemplate)
        {
            String sOldValue = !jetrptobject.anchorDispValue.isChangeByOther() ? jetrptobject.anchorDispValue.get() : "";
            NLSBundle.setText(6, sOldValue, sOldValue);
        }
        if(jetrptobject instanceof JetRptField)
        {
            if(isTextObject(jetrptobject))
                return;
            // Format and font come from the source fields and are blank, or zero for the size,
            // when their bF flag is set. The size is written in points, so 0.125 inch becomes 9.0,
            // matching the point lookups in fontFaceAndSize.
            String sOldFormat = ((JetRptField)jetrptobject).bFFormat ? "" : ((JetRptField)jetrptobject).sNFormat;
            boolean flag = ((JetRptField)jetrptobject).bFFontFace;
            String sFontFace = flag ? "" : ((JetRptField)jetrptobject).sNFontFace;
            int iFontSize = flag ? 0 : ((JetRptField)jetrptobject).iNFontSize;
            if(jetrptobject instanceof JetRptTextField)
            {
                String s6 = ((JetRptTextField)jetrptobject).bFText ? "" : ((JetRptTextField)jetrptobject).sNText;
                NLSBundle.setText(0, s6, s6);
            } else
            if(jetrptobject instanceof JetRptDBField)
            {
                RptMode rptMode = ((JetRptDBField)jetrptobject).getJetRptMode();
                if(rptMode != null)
                {
                    RptRenderer renderer = rptMode.getCurrentRender();
                    if(renderer != null)
                    {
                        int renderType = renderer.getRenderType();
                        // Only a render-type 3 renderer contributes its "Alt" text, under category
                        // 0 as in processFieldNLS.
                        if(renderType == 3)
                        {
                            JetString sAlt = (JetString)renderer.getRenderPropertyByName("Alt");
                            NLSBundle.setText(0, sAlt.get(), sAlt.get());
                        }
                    }
                }
                NLSBundle.setFormat(sOldFormat, sOldFormat);
            } else
            if(jetrptobject instanceof JetRptParameterField)
                NLSBundle.setFormat(sOldFormat, sOldFormat);
            else
            if(jetrptobject instanceof JetRptSystemField)
                NLSBundle.setFormat(sOldFormat, sOldFormat);
            // Every field that reaches this point records a font, including text fields, which
            // record no format.
            NLSBundle.setFont(sFontFace, ValueToUnit.convertUnitToInch(iFontSize) * 72D, sFontFace, ValueToUnit.convertUnitToInch(iFontSize) * 72D);
        } else
        if(jetrptobject instanceof JetRptPicture)
        {
            String sOldValue = ((JetRptPicture)jetrptobject).sNalt;
            NLSBundle.setText(0, sOldValue, sOldValue);
        } else
        if(jetrptobject instanceof JHyperLinkTmpl)
        {
            String sOldValue;
            if(!((JHyperLinkTmpl)jetrptobject).displayImage.get().equalsIgnoreCase(""))
                sOldValue = ((JHyperLinkTmpl)jetrptobject).bFalt ? "" : ((JHyperLinkTmpl)jetrptobject).sNalt;
            else
                sOldValue = ((JHyperLinkTmpl)jetrptobject).displayValue.isChangeByOther() ? "" : ((JHyperLinkTmpl)jetrptobject).displayValue.get();
            NLSBundle.setText(0, sOldValue, sOldValue);
        } else
        if(jetrptobject instanceof JetRptChartLabel)
        {
            if(!((JetRptChartLabel)jetrptobject).text.isChangeByOther())
            {
                String sOldValue = ((JetRptChartLabel)jetrptobject).text.get();
                // Chart labels are keyed by instance name with their text as the value, matching
                // the instance-name lookup used when applying.
                NLSBundle.setText(0, ((JetRptChartLabel)jetrptobject).getInstNameDirectly(), sOldValue);
            }
        } else
        if(jetrptobject instanceof JetRptTOC)
        {
            String sOldValue = ((JetRptTOC)jetrptobject).rootLabel.get();
            NLSBundle.setText(6, sOldValue, sOldValue);
        } else
        if(jetrptobject instanceof JetRptColAttr)
        {
            if(!((JetRptColAttr)jetrptobject).displayName.isChangeByOther())
            {
                String sOldValue = ((JetRptColAttr)jetrptobject).displayName.get();
                NLSBundle.setText(1, sOldValue, sOldValue);
            }
        } else
        if(jetrptobject instanceof JetRptReport)
        {
            // Datasets are recorded before the root label, in the same order as the applying walk.
            List list = reportLogic.getUsedDataSet((JetRptReport)jetrptobject);
            for(int i = 0; i < list.size(); i++)
                abstractNLSBundle(NLSBundle, (JetRptObject)list.get(i));
    
            String sOldValue = ((JetRptReport)jetrptobject).sNRootLabel;
            NLSBundle.setText(0, sOldValue, sOldValue);
        }
        // Children are recorded after the object itself, depth-first, and only JetRptObject
        // children are visited.
        if(jetrptobject instanceof JetContainable)
        {
            Vector vector = ((JetContainable)jetrptobject).getChildren();
            for(int j = 0; j < vector.size(); j++)
            {
                JetObject jetobject1 = (JetObject)vector.elementAt(j);
                if(jetobject1 instanceof JetRptObject)
                    abstractNLSBundle(NLSBundle, (JetRptObject)jetobject1);
            }
    
        }
    }

    /**
     * Returns true for JetRptMapTextComp, JetRptAreaDBText and JetRptMapDBComp objects.
     * processFieldNLS skips these entirely, and abstractNLSBundle stops at them.
     */
    private boolean isTextObject(JetRptObject jetrptobject)
    {
        if((jetrptobject instanceof JetRptMapTextComp) || (jetrptobject instanceof JetRptAreaDBText) || (jetrptobject instanceof JetRptMapDBComp) || (jetrptobject instanceof JetRptAreaDBText))
            return true;
        else
            return false;
    }
}
