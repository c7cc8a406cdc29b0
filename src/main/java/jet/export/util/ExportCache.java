/*
 * Holds per-export caches keyed by a field's template: one reuses Render objects across fields
 * that share a template, another remembers whether a template renders as text. It also creates
 * temporary files in a chosen directory and records them, so that clear() can delete them while
 * emptying both caches. The directory comes from Env.temporaryPath when that is non-blank,
 * otherwise from the constructor path, otherwise from the java.io.tmpdir system property.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.Env;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.util.Propertiable;


public class ExportCache implements Cache {

	private Map renderCache = new HashMap();

	private static final int MIN_CACHE_SIZE = 20;

	private int maxCacheSize = 110;

	private String tempFilePrefix;
	private File tempDirectory;

	private List tempFiles = new ArrayList();

	private Hashtable textFieldCache = new Hashtable();

	/**
	 * If reading java.io.tmpdir throws, tempDirectory stays null, and File.createTempFile then
	 * falls back to its own default temporary directory.
	 */
	public ExportCache(File path, String prefix) {
		
		String spath = Env.temporaryPath;
		if(spath == null || spath.trim().length() == 0){
			if(path != null){
				tempDirectory = path;
			}
			else {
			    try{
				    String tempPath = System.getProperty("java.io.tmpdir");
				    tempDirectory = new File(tempPath);
			    }catch(Throwable e){
				    if(JRLog.isError(2)){
					    JRLog.error(2, e.getMessage());
				    }
			    }
			}
		}
		else{
			tempDirectory = new File(spath);
		}

		if(prefix != null && prefix.trim().length() != 0)
			tempFilePrefix = prefix;
		else
			tempFilePrefix = "export";
	}

	/**
	 * Sizes below 20 are raised to 20, so setMaxCacheSizeOfRender(5) caps the cache at 20 entries.
	 */
	public void setMaxCacheSizeOfRender(int size) {
		if (size < MIN_CACHE_SIZE)
			maxCacheSize = MIN_CACHE_SIZE;
		else
			maxCacheSize = size;
	}

	public int getCachedRenderNumber() {
		return renderCache.size();
	}

	/**
	 * On a hit the cached Render is updated with this field and returned, so every field of one
	 * template shares one instance. On a miss the field's own render is returned, and it is cached
	 * only while fewer than maxCacheSize entries exist and canBeCatch() agrees. Once the cache is
	 * full, later misses are never stored.
	 */
	public Render getRender(DSField field) {
		DSTemplatible template = field.getTemplate();
		Render render = (Render) renderCache.get(template);
		if (render == null) {
			render = field.getRender();
			if (renderCache.size() < maxCacheSize) {
				if (render.canBeCatch())
					renderCache.put(template, render);
			}
		} else {
			render.updateRender(field);
		}
		return render;
	}

	public void clear() {
		if (renderCache != null)
			renderCache.clear();
		if(tempFiles != null){
			for(int i=0; i<tempFiles.size(); i++){
				File f = (File)tempFiles.get(i);
				if(f.exists())
					f.delete();
			}
			tempFiles.clear();
		}
		
		if (this.textFieldCache != null)
			this.textFieldCache.clear();
	}

	public File getTemporaryPath() {
		return tempDirectory;
	}

	public File getNextTemporaryFile()throws IOException {
			File file = File.createTempFile(tempFilePrefix, "", tempDirectory);
			tempFiles.add(file);
			return file;
	}

	public boolean hasContainer(DSParagraph pargraph) {
		List allChildren = pargraph.getChildren();
		for (int i = 0; i < allChildren.size(); i++) {
			JRObjectResult child = (JRObjectResult) allChildren.get(i);
			int type = child.getObjectType();
			// these object types count as containers inside a paragraph
			if (type == 262185 || type == 262184)
				return true;
		}
		return false;
	}

	/**
	 * The answer is memoized per template, so the renderType property is read only on the first
	 * call for each template. A field without that property counts as text, and so do renderType 0
	 * and 4.
	 */
	public boolean isTextField(DSField field) {
		DSTemplatible template = field.getTemplate();
		Object obj = textFieldCache.get(template);
		if (obj != null)
			return ((Boolean) obj).booleanValue();

		Propertiable p = field.getPropertyByName("renderType");
		if (p != null) {
			int type = ((Integer) p.getObject()).intValue();
			if (type == 0 || type == 4) {
				textFieldCache.put(template, Boolean.TRUE);
				return true;
			} else {
				textFieldCache.put(template, Boolean.FALSE);
				return false;
			}
		} else {
			textFieldCache.put(template, Boolean.TRUE);
			return true;
		}
	}	
}
