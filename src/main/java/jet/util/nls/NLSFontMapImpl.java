/*
 * Maps an original font face and size to a replacement font. Each key in the map is face + "_" +
 * size. Lookup tries the exact face and size first, then the face with any size, then any face
 * with that size.
 */
package jet.util.nls;

import java.util.HashMap;

/**
 * NLS字体翻译实现
 */
class NLSFontMapImpl implements NLSFontMap{
	
	
	private HashMap fontItems;
	
	protected NLSFontMapImpl (HashMap fontItems){
		this.fontItems = fontItems;
	}
	
	/**
	 * 字体取值
	 * 
	 * @param originalFontName 原始字体名
	 * @param originalFontSize 原始字号
	 * @return 翻译结果
	 * 
	 */
	public NLSFontValue getFont(String originalFontName, double originalFontSize) {
		//第一次按原始字体名 原始字号 查找
		NLSFontMapItem value = (NLSFontMapItem) fontItems.get(buildKey(originalFontName, String.valueOf(originalFontSize)));
		if(value == null){
			//第二次按原始字体名 查找
			value = (NLSFontMapItem) fontItems.get(buildKey(originalFontName, "*"));
		}
		if(value == null){
			//第三次按原始字号 查找
			value = (NLSFontMapItem) fontItems.get(buildKey("*", String.valueOf(originalFontSize)));
		}
		if(value == null){
			// A miss yields a null face name and size -1.
			return new NLSFontValueImpl(null , -1 , null);
		}
		// For example, item "*_12_true" under key "Times_New_Roman_*" with
		// getFont("Times_New_Roman", 10.0) gives face "Times_New_Roman" and size 22.0. The exact
		// key "Times_New_Roman_10.0" must miss for this to happen.
		return new NLSFontValueImpl(value.faceName.equals("*") ? originalFontName : value.faceName , 
				                    value.isAdjust ? originalFontSize + value.fontSize : value.fontSize , 
				                    null);
	}
	
	private  String buildKey(String faceName , String size){
		// The size part comes from String.valueOf(double), so stored keys need the form "12.0",
		// not "12".
		StringBuffer sb = new StringBuffer();
		sb.append(faceName);
		sb.append(NLSBundle.KEY_CONCAT_CHAR);
		sb.append(size);
		return sb.toString();
		
	}
	
	public boolean isEmpty(){
		return ( fontItems == null || fontItems.size() == 0);
	}
}
