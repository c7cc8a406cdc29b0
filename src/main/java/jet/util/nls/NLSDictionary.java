package jet.util.nls;

import java.util.Locale;

/**
 * 全局NLS Dict接口
 *
 */
public interface NLSDictionary extends NLSResource{
	
	/**
	 * 简单文本类型翻译
	 * 
	 * @param locale 语言
	 * @param classType 简单文本类型, This code can be one of the following:
	 * <ul>
	 * <li>NLSResource.SIMPLE_FORLABEL
	 * <li>NLSResource.SIMPLE_FORCOLUMN
	 * <li>NLSResource.SIMPLE_FORFORMAT
	 * <li>NLSResource.SIMPLE_FORPROMPT
	 * <li>NLSResource.SIMPLE_FORTOCANCHOR
	 * </ul>
	 * @param key key
	 * @return 翻译结果
	 */
	public NLSValue getText(Locale locale , int classType, String key);
	
	
	/**
	 * 字体翻译
	 * 
	 * @param locale 语言
	 * @param originalFontName 原始字体名
	 * @param originalFontSize 原始字号
	 * @return 翻译结果
	 */
	public NLSFontValue getFont(Locale locale , String originalFontName, double originalFontSize);
	
	
	
	/**
	 * 看NLS Bundle是否有数据
	 * 
	 * @param locale Locale
	 * @return true:无数据，false:有数据
	 */
	public boolean isEmpty(Locale locale);
}
