package jet.util.nls;

import java.util.Locale;
import java.util.Map;

/**
 * 对象NLS翻译结果
 *
 */
public interface NLSBundle extends NLSResource {
	
	/**
	 * Joins key parts, for example a label key and a column key, and also font name and size in
	 * font map keys such as "Arial_12.0".
	 */
	public static final String KEY_CONCAT_CHAR = "_";
	public static final String VALUE_CONCAT_CHAR = ",";
	
	//////////////////读功能/////////////////////////

	/**
	 * 简单文本类型翻译
	 * 
	 * @param classType 简单文本类型,This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 * @param key key,由label key和column key组成,详见NLSBundle.KEY_CONCAT_CHAR
	 * @return 翻译结果
	 */
	public NLSValue getText(int classType, String key);
	
	/**
	 * 字体翻译
	 * 
	 * @param faceName 字体名称
	 * @param fontSize 字体大小
	 * @return 翻译结果
	 */
	public NLSFontValue getFont(String faceName, double fontSize);
	
	/**
	 * 简单文本类型翻译
	 * 
	 * @param key key
	 * @return 翻译结果
	 */
	public NLSValue getFormat(String key);
	
	/**
	 * 取得某类型的Dict
	 * 
	 * @param index 简单文本类型,This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 * @return Dict
	 */
	public Map getReplaceMapping(int index);
	
	/**
	 * 看NLS Bundle是否有数据
	 * 
	 * @return true:无数据，false:有数据
	 */
	public boolean isEmpty();
	
	////////////////////写功能///////////////////////////////////////////
	/**
	 * 文本类型翻译
	 * 
	 * @param classType 文本类型,This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 * @param key key,由label key和column key组成,详见NLSBundle.KEY_CONCAT_CHAR
	 * @param value 翻译结果
	 */
	public void setText(int classType, String key, String value);
	
	/**
	 * 文本格式的翻译
	 * 
	 * @param key key
	 * @param value 翻译结果
	 */
	public void setFormat(String key, String value);
	
	/**
	 * 字体翻译
	 *  
	 * @param originalFontName 原始字体名
	 * @param originalFontSize 原始字号
	 * @param newFontName 字体名
	 * @param newFontSize 字号
	 */
	public void setFont(String originalFontName, double originalFontSize, String newFontName, double newFontSize);
	
	/**
	 * 设置Dict
	 * 
	 * @param classType client端简单文本类型,This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 * @param replaceMapping 替换关系映射表
	 * @param isOverWrite 是否替换原来的数据
	 */
	public void setReplaceMapping(int classType, Map replaceMapping, boolean isOverWrite);
	
	/**
	 * Same as the three-argument form, but the overwrite behaviour is left to the implementation.
	 */
	public void setReplaceMapping(int classType, Map replaceMapping);
	
	/**
	 * 将replace mapping全表全面清空
	 * 
	 * @param classType 简单文本类型,This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 */
	public void clearReplaceMapping(int classType);
	
	////////////////////////////////////////////////////////////
	/**
	 * 取得Locale
	 */
	public Locale getLocale();
	
	
	/////////////////////////////////////////////
	/**
	 * Duplicate bundle to new Bundle object
	 * 
	 * @return new NLS bundle object
	 */
	public NLSBundle duplicate();
	
}
