/*
 * Same row-compression rule as for text export, keyed on RepeatHeaderForXML.
 */
package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.util.Cache;
import jet.util.Propertiable;

public class XmlTool extends BaseTool{
	private Hashtable repeatHeaderCache = new Hashtable();
	public XmlTool(Cache cache) {
		super(cache);
	}
	/**
	 * Returns false while isBegin is set. Otherwise the template's flag is read once, cached, and
	 * negated, so a row whose property is absent is compressed.
	 */
	public boolean isCompressRow(DSTableRow row) {
		if (isBegin){
			return false;
		}
		
		DSTemplatible template = row.getTemplate();
		Boolean oldValue = (Boolean)repeatHeaderCache.get(template);
		if (oldValue == null){
			Propertiable p = row.getPropertyByName("RepeatHeaderForXML");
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
