package jet.util.nls;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The utility tools for NLS operations.
 *
 */
public class NLSToolKit {
	/**
	 * Build font dictionary from source HashMap. The returned font dictionary
	 * is used for jet.util.nls.NLSDictionary.getFont(...) and
	 * jet.util.nls.NLSBundle.getFont(...) for font mapping purpose.
	 * 
	 * <p>
	 * The format of source HashMap:<br>
	 * Key : [original font face name][KEY_CONCAT_CHAR][original font size]<br>
	 * Value : [new font face name][KEY_CONCAT_CHAR][new font size][KEY_CONCAT_CHAR][isAdjust]<br>
	 * 
	 * <p>
	 * The new font size is a double value, isAdjust is "true" or "false".
	 * When isAdjust is true the new font size is added to the original font size.
	 * 
	 * <p>
	 * Here is a example : <br>
	 * Map fontMap = new HashMap(); <br>
	 * fontMap.put("Times_New_Roman_12.0", "song_10.5_false"); <br>
	 * fontMap.put("Times_New_Roman_*", "*_12_true"); <br>
	 * 
	 * @param map The font mapping source dictionary.
	 * @return NLSFontMap
	 */
	public static NLSFontMap buildFontMap(Map map){
		// These flag entries share the map with font rules; they are removed first so they are not
		// parsed as fonts, and this mutates the caller's map.
		map.remove("is_enable_label");
		map.remove("is_enable_format");
		map.remove("is_enable_font");
		Iterator it = map.entrySet().iterator();
		HashMap items = new HashMap();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			String key = String.valueOf(entry.getKey());
			String value = String.valueOf(entry.getValue());
			NLSFontMapItem item = new NLSFontMapItem();
			// The face name runs up to the first "_", so a face containing "_" is cut at that
			// point; a value with no "_" throws StringIndexOutOfBoundsException.
			int i = value.indexOf("_");
			item.faceName = value.substring(0, i);
			value =  value.substring(i+1);
			i = value.indexOf("_");
			// The rest must be "size_flag"; a missing second "_" or a non-numeric size throws.
			double size = Double.parseDouble(value.substring(0, i));
			item.isAdjust = value.substring(i + 1).equalsIgnoreCase("true");
			item.fontSize = roundFontSize(size);
			items.put(key, item);
		}
		return new NLSFontMapImpl(items);
	}
	
	/**
	 * ROUND FONT SIZE
	 * 
	 * @param fontSize 字体大小
	 * @return 结果
	 */
	private static double roundFontSize(double fontSize){
		//规则：小数位1-4：舍去  5：保留.5  6-9：入1
		String rawValue = String.valueOf((new BigDecimal(String.valueOf(fontSize))).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
		String decimalStr = rawValue.substring(rawValue.indexOf(".") + 1);
		// This relies on the string form containing "."; values that print in exponent form, such
		// as 1.0E7, break the integer parse.
		String integerStr = rawValue.substring(0, rawValue.indexOf("."));
		int decimal = Integer.parseInt(decimalStr);
		int integer = Integer.parseInt(integerStr);
		double value = 0.0;
		if(decimal < 5)
			value = Double.parseDouble(integerStr);
		if(decimal == 5)
			value = Double.parseDouble(integerStr + "." + 5);
		if(decimal > 5)
			value = Double.parseDouble(String.valueOf(integer + 1));

		return value;
	}
	
	/**
	 * parse Locale and transfer it to be Priority value
	 * 
	 * @param locale
	 *            the locale to parse
	 * @return static final int Priority
	 */
	public static int parsePrority(Locale locale) {
		// Null locale and language-only both give 5; language with country gives 1; no language
		// gives 9, so lower means more specific.
		int Priority = 5;
		if(locale == null)
			return Priority;
		String country = locale.getCountry().trim();
		String language = locale.getLanguage().trim();
		
		if (language != null && language.length() > 0) {
			if (country != null && country.length() > 0) {
				// 精确匹配
				Priority = 1;

			} else {
				// 部分匹配
				Priority = 5;
			}
		} else {
			// 不匹配
			Priority = 9;
		}
		
		return Priority;
	}
	
	/**
	 * Get replace mapping from a NLS bundle.
	 * @param bundle
	 * @return Map[] a array of doctionary
	 */
	public static Map[] getReplaceMapping(NLSBundle bundle){
		if(bundle == null)
			return new Map[]{};
		// The array is ordered by the NLSResource type constants 0 to 8, matching the NAMES order.
		Map[] maps = new Map[NLSResource.NAMES.length];
		
		maps[0] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORLABEL);
		maps[1] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORCOLUMN);
		maps[2] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORFORMAT);
		maps[3] = bundle.getReplaceMapping(NLSResource.COMPLEX_DATAMAPPING);
		maps[4] = bundle.getReplaceMapping(NLSResource.COMPLEX_FORFONT);
		maps[5] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORPROMPT);
		maps[6] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORTOCANCHOR);
		maps[7] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORTITLE);
		maps[8] = bundle.getReplaceMapping(NLSResource.SIMPLE_FORDESC);
		return maps;
	}
	
	/**
	 * Set replace mapping to a NLS bundle.
	 * @param bundle The bundle to set the replace mapping.
	 * @param maps Map[] The replacement values.
	 * @param isOverWrite Wheter the bundle should be overwrited.
	 */
	public static void setReplaceMapping(NLSBundle bundle ,Map[] maps, boolean isOverWrite){
		// Short or null arrays are skipped entirely, so no type is updated partly; the bundle must
		// be non-null when maps are complete.
		if(maps == null || maps.length < NLSResource.NAMES.length)
			return;
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORLABEL, maps[0], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORCOLUMN, maps[1], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORFORMAT, maps[2], isOverWrite);
		bundle.setReplaceMapping(NLSResource.COMPLEX_DATAMAPPING, maps[3], isOverWrite);
		bundle.setReplaceMapping(NLSResource.COMPLEX_FORFONT, maps[4], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORPROMPT, maps[5], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORTOCANCHOR, maps[6], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORTITLE, maps[7], isOverWrite);
		bundle.setReplaceMapping(NLSResource.SIMPLE_FORDESC, maps[8], isOverWrite);
	}
}
