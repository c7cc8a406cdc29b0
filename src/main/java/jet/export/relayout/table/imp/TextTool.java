/*
 * Decides per table row whether text export compresses it. Each template's RepeatHeaderForTxt
 * setting is read once and kept in a Hashtable.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.util.Cache;
import jet.util.Propertiable;

public class TextTool extends BaseTool{
	private Hashtable repeatHeaderCache = new Hashtable();
	
	public TextTool(Cache cache) {
		super(cache);
	}
	/**
	 * Returns false while isBegin is set. Otherwise it returns the negation of the cached flag, so
	 * a row is compressed unless the property is true. A missing property counts as false.
	 */
	public boolean isCompressRow(DSTableRow row) {
		if (isBegin){
			return false;
		}
		
		DSTemplatible template = row.getTemplate();
		Boolean oldValue = (Boolean)repeatHeaderCache.get(template);
		if (oldValue == null){
			Propertiable p = row.getPropertyByName("RepeatHeaderForTxt");
			if (p != null){
				oldValue = (Boolean)p.getObject();
			}else{
				oldValue = Boolean.FALSE;
			}
			repeatHeaderCache.put(template, oldValue);
		}
		
		return !oldValue.booleanValue();
	}
}
