/*
 * Provides a locale-bound NLS bundle that stores only field-value text, kept under the
 * "FIELD_VALUE" section of the inherited property resources. Text and replace-mapping calls act on
 * that one section. Only info type 3 reaches it for writes and mapping reads. Font and format
 * lookups return empty values, and their setters throw. isEmpty and duplicate work directly on the
 * inherited resource state.
 */
package jet.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

class DataMappingNLSBundle extends NLSResourceBundle implements NLSBundle
{
	DataMappingNLSBundle(Locale locale)
	{
		super(locale);
	}

	/**
	@see jet.util.nls.NLSBundle#getFont(String,double)
	*/
	public NLSFontValue getFont(String keyWord,double point)
	{
		// Fonts are not localized here: the value carries no name and a point size of -1.0,
		// whatever key or size is passed.
		return new NLSFontValueImpl(null,-1.0,getLocale());
	}
	
	/**
	@see jet.util.nls.NLSBundle#getFormat(String)
	*/
	public NLSValue getFormat(String keyWord)
	{
		return new NLSValueImpl(null,getLocale());
	}
	
	/**
	@see jet.util.nls.NLSBundle#getReplaceMapping(int)
	*/
	public Map getReplaceMapping(int infoType)
	{
		// Any info type other than 3 gets a fresh empty map, so a caller changing it leaves this
		// bundle untouched.
		if(infoType != 3)
		{
			return new Hashtable();
		}
		return getReplaceMapping("FIELD_VALUE");
	}
	
	/**
	@see jet.util.nls.NLSBundle#getText(int,String)
	*/
	public NLSValue getText(int infoType,String keyWord)
	{
		// The info type is not checked here, so every lookup reads the FIELD_VALUE section.
		String str = lookup("FIELD_VALUE",keyWord);
		return new NLSValueImpl(str,getLocale());
	}
	
	/**
	@see jet.util.nls.NLSBundle#isEmpty()
	*/
	public boolean isEmpty()
	{
		int n = propResources.size();
		if ( propResources.containsKey(KEY_ENCODING) ) n--;
		if ( propResources.containsKey("copyright") ) n--;
		boolean re = (n == 0);
		if ( ! re )
		{
			// The bundle counts as non-empty only if some key starts with FIELD_VALUE; any other
			// leftover keys still leave it empty.
			re = true;
			for (Iterator i=propResources.keySet().iterator(); i.hasNext();)
			{
				String key = (String)i.next();
				if ( key.startsWith("FIELD_VALUE") )
				{
					re = false;
					break;
				}
			}
		}
		return re;
	}
	
	/**
	@see jet.util.nls.NLSBundle#setFont(String,double,String,double)
	*/
	public void setFont(String from_fontname,double from_point,String to_fontname,double to_point)
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	@see jet.util.nls.NLSBundle#setFormat(String,String)
	*/
	public void setFormat(String keyWord,String format)
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	@see jet.util.nls.NLSBundle#setReplaceMapping(int,Map,boolean)
	*/
	public void setReplaceMapping(int infoType,Map newResources,boolean cleanOldResources)
	{
		if(infoType == 3)
		{
			// With cleanOldResources set, the section is cleared first and then the new entries
			// are written; other info types are ignored.
			if(cleanOldResources)
			{
				clearReplaceMapping("FIELD_VALUE");
			}
			setReplaceMapping("FIELD_VALUE",newResources,cleanOldResources);
		}
	}

	/**
	@see jet.util.nls.NLSBundle#clearReplaceMapping(int)
	*/
	public void clearReplaceMapping(int infoType)
	{
		if(infoType == 3)
		{
			clearReplaceMapping("FIELD_VALUE");
		}
	}

	/**
	@see jet.util.nls.NLSBundle#setText(int,String,String)
	*/
	public void setText(int infoType,String keyWord,String text)
	{
		if(infoType == 3)
		{
			put("FIELD_VALUE",keyWord,text,true);
		}
	}
	
	/**
	@see jet.util.nls.NLSBundle#duplicate()
	*/
	public NLSBundle duplicate()
	{
		DataMappingNLSBundle mn = new DataMappingNLSBundle(getLocale());
		// Resource entries are copied from this bundle, then the version flag and encoding are
		// assigned separately so the copy carries both values too.
		mn.mergeWith(this,true);
		mn.isNewVersion = isNewVersion;
		mn.strEncoding = strEncoding;
		return mn;
	}
}
