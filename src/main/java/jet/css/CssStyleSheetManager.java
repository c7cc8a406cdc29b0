/*
 * Loads CSS files and _stl.xsd style-group files into CSS DOM sheets, validates them, and works
 * out which properties of a report object a sheet changes. File-based sheets are cached in three
 * static tables keyed by File: parsed sheets, their last-modified times and validated sheets. Each
 * reparse replaces the parsed entry and drops the validated one, so the next
 * getCanUsedStyleSheet(File) validates again. getModifiedProperties runs GetModifiedProps on its
 * own thread, runs GetUsedIdClsCondition on a second thread for eligible report templates, and
 * joins both before returning one table. The static parser every instance uses is set by the
 * constructor.
 */
package jet.css;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.css.util.XSDStyleConvert;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.css.util.GetModifiedProps;
import jet.css.util.GetUsedIdClsCondition;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.universe.JetUStyleGroup;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.SAXException;

/**暂不考虑多线程问题.*/
public class CssStyleSheetManager
{
    /**得到特定对象受样式表影响后的最终参数组合.
     * @param sheet 支持的样式表对象: JCSSStyleSheet
     * @param object 待修改的对象
     * @return 放置了修改属性值对的表: key值为 JetProperty, value为属性值, 为字符串形式*/
	@SuppressWarnings("unchecked")
    public Hashtable getModifiedProperties(JCSSStyleSheet sheet, JetObject object)
    {
        // Defaults to also collecting id and class conditions, as the three-argument form
        // describes.
        return getModifiedProperties(sheet, object, true);
    }

	/**得到特定对象受样式表影响后的最终参数组合.
     * @param sheet 支持的样式表对象: JCSSStyleSheet
     * @param object 待修改的对象
     * @param onlyIdAndClassText 是否同时收集样式表中可用于该对象的id和class条件
     * @return 放置了修改属性值对的表: key值为 JetProperty, value为属性值, 为字符串形式*/
	@SuppressWarnings("unchecked")
    public Hashtable getModifiedProperties(JCSSStyleSheet sheet, JetObject object, boolean onlyIdAndClassText)
    {
        // The worker thread writes into this table while it runs, and this thread writes to it
        // only after the joins below. Hashtable synchronizes each call, so both sides can touch
        // it.
        Hashtable result = new Hashtable();

        // 在单独线程中收集受样式表修改的属性
        Thread modifiedProps = new Thread(new GetModifiedProps(result, sheet, object), "GetModifiedProps");
        // This thread is started before the id/class branch, so both collections can run at the
        // same time over the same sheet and object.
        modifiedProps.start();

        // only report templates other than line node patterns collect id/class conditions
        boolean doDealWithText = onlyIdAndClassText && object instanceof JRObjectTemplate
                && !isLineNodePattern((JRObjectTemplate)object);
        // When this is false, the returned table holds only the property-to-value entries written
        // by GetModifiedProps.
        if(doDealWithText)
        {
            // get all Ids and classes conditions usable for the object
            HashSet ids = new HashSet();
            HashSet classes = new HashSet();
            // Both sets are filled only by this worker and are read here only after its join.
            Thread idClassCondition = new Thread(
                    new GetUsedIdClsCondition(ids, classes, sheet, object)
                    , "GetUsedIdClsCondition");
            idClassCondition.start();

            // An interrupt ends the wait without an exception, and the code goes on to copy the
            // sets as they stand.
            try
            {
                // wait for two thread finished
                modifiedProps.join();
                idClassCondition.join();
            }
            catch(InterruptedException ex){}

            // The template's id and Class properties become keys whose values are Vectors, unlike
            // the String values GetModifiedProps stores, so callers must check the value type per
            // key. Example: a sheet whose #a and .b conditions apply gives id -> [a] and Class ->
            // [b].
            result.put(((JRObjectTemplate)object).id, new Vector(ids));
            result.put(((JRObjectTemplate)object).Class, new Vector(classes));
        }
        else
        {
            try
            {
                // wait for the property-collecting thread
                modifiedProps.join();
            }
            catch(InterruptedException ex){}
        }
        return result;
    }

    /** 将JCSSstylesheet中的id和class的condition填入rpt中的对应的JetProperty中
     * @param sheet JCSSstylesheet
     * @param object 待填充的报表对象*/
    public void fillIdClassCondition(JCSSStyleSheet sheet, JRObjectTemplate object)
    {
        // Line node patterns keep their lists unchanged, matching the exclusion in
        // getModifiedProperties.
        if(isLineNodePattern(object))
            return;
        HashSet ids = new HashSet();
        HashSet classes = new HashSet();
        // run is called directly on the calling thread, so both sets are complete before they are
        // wrapped in Vectors for the two property lists.
        new GetUsedIdClsCondition(ids, classes, sheet, object).run();

        object.id.setList(new Vector(ids));
        object.Class.setList(new Vector(classes));
    }

    /** 折线节点图案不收集id和class条件*/
    private boolean isLineNodePattern(JRObjectTemplate object)
    {
        // Subclasses of the pattern type are excluded as well.
        return object instanceof JetRptChartLineNodePattern;
    }

    /**得到特定对象受样式表影响后的最终参数组合.
     * @param cssReader 样式表文本流
     * @param object 待修改的对象
     * @return 放置了修改属性值对的表: key值为 JetProperty, value为属性值, 为字符串形式
     * @throws JCSSException*/
    public Hashtable getModifiedProperties(Reader cssReader, JetObject object)
        throws JCSSException
    {
        return getModifiedProperties(cssReader, object, true);
    }

    /**得到特定对象受样式表影响后的最终参数组合.
     * @param cssReader 样式表文本流
     * @param object 待修改的对象
     * @param onlyIdAndClassText 是否同时收集样式表中可用于该对象的id和class条件
     * @return 放置了修改属性值对的表: key值为 JetProperty, value为属性值, 为字符串形式
     * @throws JCSSException*/
    public Hashtable getModifiedProperties(Reader cssReader, JetObject object, boolean onlyIdAndClassText)
            throws JCSSException
    {
        // The stream is parsed and validated on every call; unlike the File path, nothing is
        // cached.
        return getModifiedProperties(getCanUsedStyleSheet(cssReader), object, onlyIdAndClassText);
    }

    /**判断指定的样式表, 是否可以正常的应用于其修饰的报表.
     * @param cssStyle 指定的样式表
     * @return true  -- 可以正常应用
     *         false -- 不可以正常应用*/
    public boolean canUseThisStyle(File cssStyle)
    {
        try
        {
            // This goes through the File cache, so repeated checks of an unchanged file reuse the
            // validated sheet.
            JCSSStyleSheet styleSheet = getCanUsedStyleSheet(cssStyle);

            // A sheet that parsed without error but has no rules still counts as unusable.
            return (styleSheet != null && styleSheet.getCssRules() != null
                    && styleSheet.getCssRules().getLength() > 0);
        }
        catch(JCSSException ex)
        {
        	return false;
        }
    }

    /**判断指定的样式组, 是否可以正常的应用于其修饰的报表.
     * @param styleGroup 指定的样式组
     * @return true  -- 可以正常应用
     *         false -- 不可以正常应用*/
    public boolean canUseThisStyle(JetUStyleGroup styleGroup)
    {
        try
        {
            // Style groups are converted on every call and are never cached.
            JCSSStyleSheet styleSheet = convertStyleGroup(styleGroup);
            return (styleSheet != null && styleSheet.getCssRules() != null
                    && styleSheet.getCssRules().getLength() > 0);
        }
        catch(JCSSException ex)
        {
        	return false;
        }
    }

    /**从样式表文本流中得到CSS DOM模型，并根据其是否可用返回 JCSSStyleSheet.
     * @param cssReader 样式表文本流
     * @return CSS DOM样式表对象 JCSSStyleSheet
     * @throws JCSSException*/
    public JCSSStyleSheet getCanUsedStyleSheet(Reader cssReader)
        throws JCSSException
    {
        // Parse failures surface as JCSSException from getCSSStyleSheet before validation runs.
        CSSStyleSheet reader = getCSSStyleSheet(cssReader);
        return createJCSSValidatorInstance().validate(reader);
    }

    /** 从文件中得到经过了正确性检测的 CSS DOM 模型.
     * @param  cssStylePath CSS文件路径
     * @return CSS DOM 模型
     * @throws JCSSException*/
    public JCSSStyleSheet getCanUsedStyleSheet(File cssStylePath)
        throws JCSSException
    {
        // The key is a File, whose equality compares abstract pathnames, so a relative path and an
        // absolute path to the same file get separate entries.
        JCSSStyleSheet jcssStyleSheet = (JCSSStyleSheet)jcssSheetCache.get(cssStylePath);

        if(jcssStyleSheet == null)
        {
            // getCSSStyleSheet also stores the parsed sheet and its timestamp for this file before
            // validation.
            CSSStyleSheet styleSheet = getCSSStyleSheet(cssStylePath);
            jcssStyleSheet = createJCSSValidatorInstance().validate(styleSheet);
            jcssSheetCache.put(cssStylePath, jcssStyleSheet);
        }
        else
        {
            // lastModified returns 0 for a missing file, which never exceeds a stored time, so a
            // deleted file keeps its cached sheet.
            long lastModified = cssStylePath.lastModified();
            Long lastModifiedTime = (Long)lastModifiedCache.get(cssStylePath);

            // Example: the stored time is 1000 and the file now reports 1500, so the file is
            // reparsed and revalidated. If it still reports 1000, the cached validated sheet is
            // returned.
            if(lastModifiedTime == null || lastModified > lastModifiedTime.longValue())
            {
                CSSStyleSheet styleSheet = getCSSStyleSheet(cssStylePath);
                jcssStyleSheet = createJCSSValidatorInstance().validate(styleSheet);
                jcssSheetCache.put(cssStylePath, jcssStyleSheet);
            }
        }
        return jcssStyleSheet;
    }

    private JCSSStyleSheet convertStyleGroup(JetUStyleGroup styleGroup) throws JCSSException
    {
        // The converter is created on first use and kept per instance. Both XSD branches below
        // share it.
        if(xsdConverter == null)
        {
            xsdConverter = XSDStyleConvert.newInstance();
        }
        // The cast relies on the converter returning a JCSSStyleSheet for a style group.
        JCSSStyleSheet sheet = (JCSSStyleSheet)xsdConverter.convertToCssStyleSheet(styleGroup);
        return sheet;
    }

    /** 共用样式表缓冲区*/
    static private Hashtable sheetCache = new Hashtable();

    /** 共用样式表最后更新时间*/
    static private Hashtable lastModifiedCache = new Hashtable();

    // 经过校验的样式表缓冲区
    static private Hashtable jcssSheetCache = new Hashtable();

    /*样式名称标记.*/
    public final static String STYLEGROUP_TAG = "*";
    /**
     * This suffix is appended to a .css file's base name in the style list, so blue.css becomes
     * blue<CSS>. getSuportStyleFullPath removes it again by its length.
     */
    public final static String CSSSTYLE_TAG = "<CSS>";
    /**
     * This name is always the first entry of the style list and maps to no file path.
     */
    public final static String NONE_STYLEUSE = "None";

    /** 从文本流中得到CSS DOM模型.
     * <br>可能抛出的错误: 210502 */
    public CSSStyleSheet getCSSStyleSheet(Reader cssReader)
        throws JCSSException
    {
        CSSStyleSheet reader = null;
        try
        {
            reader = domParser.parseStyleSheet(new InputSource(cssReader));
        }
        catch(IOException ex)
        {
            // The I/O message is logged and then replaced by a JCSSException that carries only a
            // code.
            JRLog.error(2, 2205003, ex.getMessage());
            throw new JCSSException(210502);
        }
        return reader;
    }

    /**从文件中得到CSS DOM模型.
     * <br>当指定文件不是CSS或XSD样式文件, 函数报错误(2205006),并且返回null
     * <br>当缓冲区没有找到CSS DOM模型, 或缓冲区CSS DOM模型过期,
         函数分解样式文件,
         并把生成的CSS DOM放入缓冲区中,函数返回生成的CSS DOM模型
     * <br>否则,函数将只是返回DOM缓冲区中的CSS DOM模型对象.*/
    public CSSStyleSheet getCSSStyleSheet(File cssStylePath)
        throws JCSSException
    {
        // Only the name's ending, compared case-insensitively, decides between CSS parsing and XSD
        // conversion.
        String stylePath = cssStylePath.getName();
        CSSStyleSheet reader;

        if(isCssFile(stylePath))
        {
            JRLog.trace(6, 6205200, new String[]{stylePath});
            // sheetCache is static, so every instance sees the same parsed sheets.
            reader = (CSSStyleSheet)sheetCache.get(cssStylePath);
            long lastModified = cssStylePath.lastModified();
            Long lastModifiedTime = (Long)lastModifiedCache.get(cssStylePath);

            // The file is reparsed on a cache miss or when it changed after the stored time. The
            // old sheet is passed as the fallback, so a failed parse returns it unchanged.
            if(reader == null || lastModified > lastModifiedTime.longValue())
            {
                reader = parseCssFile(cssStylePath, stylePath, reader);
                if(reader != null)
                {
                    JRLog.trace(6, 6205201);
                    sheetCache.put(cssStylePath, reader);
                    lastModifiedCache.put(cssStylePath, new Long(lastModified));
                    // Dropping the validated entry forces getCanUsedStyleSheet(File) to validate
                    // the new parse.
                    jcssSheetCache.remove(cssStylePath);
                }
            }
            JRLog.trace(6, 6205203, new String[]{stylePath});
            return reader;
        }
        else if( isXsdFile(stylePath))
        {
            JRLog.trace(6, 6205204, new String[]{stylePath});
            reader = (CSSStyleSheet)sheetCache.get(cssStylePath);
            long lastModified = cssStylePath.lastModified();
            Long lastModifiedTime = (Long)lastModifiedCache.get(cssStylePath);
            if(reader == null || lastModified > lastModifiedTime.longValue())
            {
                if(xsdConverter == null)
                {
                    xsdConverter = XSDStyleConvert.newInstance();
                }
                try
                {
                    JRLog.trace(6, 6205205);
                    // Conversion errors are only logged. reader then keeps the previously cached
                    // sheet, or null on a first load, and the cache is left untouched.
                    reader = xsdConverter.convertToCssStyleSheet(cssStylePath.getAbsolutePath());
                }
                catch(SAXException ex)
                {
                    JRLog.error(2, 2205005, ex.getMessage());
                }
                catch(IOException ex)
                {
                    JRLog.error(2, 2205004, ex.getMessage());
                }
                if(reader != null)
                {
                    sheetCache.put(cssStylePath, reader);
                    lastModifiedCache.put(cssStylePath, new Long(lastModified));
                    jcssSheetCache.remove(cssStylePath);
                }
            }
            JRLog.trace(6, 6205206, new String[]{stylePath});
            return reader;
        }
        else
        {
            // Any other ending is logged and returns null without caching anything.
            JRLog.error(2, 2205006, stylePath);
            return null;
        }
    }

    private static boolean isCssFile(String file)
    {
        // The check ignores case, so STYLE.CSS also counts as CSS.
        return file.toLowerCase().endsWith(".css");
    }

    private static boolean isXsdFile(String file)
    {
        // Style groups are recognised only by the _stl.xsd ending, for example corp_stl.xsd.
        return file.toLowerCase().endsWith("_stl.xsd");
    }

    /** Parses a CSS file. A missing or unreadable file is logged and onError is returned. */
    private CSSStyleSheet parseCssFile(File cssStylePath, String stylePath, CSSStyleSheet onError)
    {
        // The result starts as the fallback, so any failure below returns it unchanged.
        CSSStyleSheet reader = onError;
        Reader stylesheetReader = null;
        try
        {
            stylesheetReader = new FileReader(cssStylePath);
            reader = domParser.parseStyleSheet(new InputSource(stylesheetReader));
        }
        catch(FileNotFoundException ex)
        {
            JRLog.error(2, 2205006, stylePath);
        }
        catch(IOException ex)
        {
            JRLog.error(2, 2205003);
        }
        finally
        {
            // The reader is closed on every path, and a failure to close does not change the
            // result.
            if(stylesheetReader != null)
            {
                try
                {
                    stylesheetReader.close();
                }
                catch(IOException ex)
                {
                    ;
                }
            }
        }
        return reader;
    }

    /** 刷新Sheet
     * <br>首先查Buffer中是否存在该键值
     * <br>不存在则退出; 否则继续:
     * <br>如果这个键值是CSS文件名, 直接分解CSS模型, 得到DOM
       <br>如果这个键值是STL文件名, 调用转换程序, 得到CSS DOM 模型
     * <br>用新得到的DOM更新对应缓冲区*/
    public synchronized void refreshCSSStyleSheet(File cssStylePath)
    {
        String stylePath = cssStylePath.getName();

        // Only files already in the parsed cache are refreshed; a file that was never loaded is
        // ignored.
        if(sheetCache.containsKey(cssStylePath))
        {
            // The timestamp is read before parsing. A write during the parse therefore leaves the
            // file newer than the stored time, and the next lookup parses it again.
            long lastModified = cssStylePath.lastModified();
            CSSStyleSheet reader = null;

            if(isCssFile(stylePath))
            {
                // With null as the fallback, a failed parse skips the update and leaves the
                // existing entries in place.
                reader = parseCssFile(cssStylePath, stylePath, null);
                if(reader != null)
                {
                    sheetCache.put(cssStylePath, reader);
                    lastModifiedCache.put(cssStylePath, new Long(lastModified));
                    jcssSheetCache.remove(cssStylePath);
                }
            }
            else if(isXsdFile(stylePath))
            {
                if(xsdConverter == null)
                {
                    xsdConverter = XSDStyleConvert.newInstance();
                }
                try
                {
                    reader = xsdConverter.convertToCssStyleSheet(cssStylePath.getAbsolutePath());
                }
                catch(SAXException ex)
                {
                    JRLog.error(2, 2205005, ex.getMessage());
                }
                catch(IOException ex)
                {
                    JRLog.error(2, 2205004, ex.getMessage());
                }
                if(reader != null)
                {
                    sheetCache.put(cssStylePath, reader);
                    lastModifiedCache.put(cssStylePath, new Long(lastModified));
                    jcssSheetCache.remove(cssStylePath);
                }
            }
            else
            {
                JRLog.error(2, 2205006, stylePath);
            }
        }
    }

    /**创建一个样式表校验器*/
    public static CSSStyleSheetValidator createJCSSValidatorInstance()
    {
      // A new validator is created for every validation.
      return new CSSStyleSheetValidator();
    }

    /**获取系统支持的所有报表样式的名称列表*/
    public static List getSupportStyleNameList()
    {
        // The style directory is ReportEnv.stylePath when set, otherwise the style folder under
        // the reporthome system property.
        String styleDir = null;
        if(ReportEnv.stylePath != null)
            styleDir = ReportEnv.stylePath;
        else
            styleDir = System.getProperty("reporthome") + File.separator + "style";
        File styleDirFile = new File(styleDir);
        // listFiles returns null when the directory is missing or cannot be read, and that case
        // takes the error branch below.
        File[] files = styleDirFile.listFiles();
        List styleName = new Vector();
        String tempName = null;

        // None is always first, even when the directory is empty or missing.
        styleName.add(NONE_STYLEUSE);

        if(files != null && files.length > 0)
        {
            String fileName = null;
            Vector stylelibStyles = new Vector();
            Vector cssStyles = new Vector();
            for(int i = 0; i < files.length; i++)
            {
                fileName = files[i].getName();
                if(isCssFile(fileName))
                {
                    // Example: blue.css gives blue<CSS>. The suffix is cut by length, so BLUE.CSS
                    // gives BLUE<CSS>.
                    tempName = fileName.substring(0, fileName.length() - ".css".length());
                    cssStyles.add(tempName.concat(CSSSTYLE_TAG));
                }
                else if(isXsdFile(fileName))
                {
                    // Example: corp_stl.xsd gives corp*.
                    tempName = fileName.substring(0, fileName.length() - "_stl.xsd".length());
                    stylelibStyles.add(tempName.concat(STYLEGROUP_TAG));
                }

            }
            // CSS styles come before style groups, and each group keeps the order listFiles
            // returned, which the platform does not specify.
            styleName.addAll(cssStyles);
            styleName.addAll(stylelibStyles);
        }
        else
        {
            JRLog.error(2, 2205024, styleDirFile);
        }
        return styleName;
    }

    /**根据样式名获取其绝对路径*/
    public static String getSuportStyleFullPath(String styleName)
    {
        if(styleName.compareTo(NONE_STYLEUSE) == 0)
            return null;

        String fileName = "";
        String stylePath;
        // A name ending in * is a style group. Any other name is taken to end in <CSS> and loses
        // that many characters. Example: blue<CSS> becomes blue.css and corp* becomes
        // corp_stl.xsd.
        if((styleName.endsWith("*")))
            fileName = styleName.substring(0, styleName.length() - STYLEGROUP_TAG.length()).concat("_stl.xsd");
        else
            fileName = styleName.substring(0, styleName.length() - CSSSTYLE_TAG.length()).concat(".css");
        if(ReportEnv.stylePath != null)
            stylePath = ReportEnv.stylePath;
        else
            stylePath = System.getProperty("reporthome") + File.separator + "style";
        // A separator is added when missing so the file name can be appended directly.
        if(!stylePath.endsWith(File.separator))
            stylePath = stylePath.concat(File.separator);
        File styleFile;
        styleFile = new File(stylePath + fileName);
        // The method returns null when the file is not present in the style directory.
        if(styleFile.exists())
            return stylePath + fileName;
        else
            return null;
    }

    //----------------------------------
    //** 局部共用类的变量区
    //----------------------------------
    /**公用的DOM Parser*/
    static JCSSDOMParser domParser = null;

    private XSDStyleConvert xsdConverter = null;

    /**创建时初始化共用的DOM Parser*/
    CssStyleSheetManager()
    {
        // Each construction replaces the static parser that all parsing methods use.
        domParser = JCSSDOMParser.newInstance();
    }

    //----------------------------------
    //** 单一实例变量和获取方法
    //----------------------------------
    /**样式表管理类全局单一实例*/
    static CssStyleSheetManager instance = null;

    /**方法可以保证在同一个VM中都是用的同一个实例.*/
    public static CssStyleSheetManager getCSSStyleSheetManager()
    {
        // The instance is created on the first call and returned on every later call.
        if(instance == null)
            instance = new CssStyleSheetManager();
        return instance;
    }
}
