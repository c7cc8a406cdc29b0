/*
 * Holds the inputs an NLS apply step needs: bundle info, dictionary, font map, bundle, locale,
 * mode and the bundle file. The bundle can be set directly or loaded on demand by getNLSBundle
 * from the stored file and locale. Set the file and locale before the first getNLSBundle call,
 * because a loaded bundle is cached and later changes are ignored.
 */
package jet.util.nls;

import java.io.File;
import java.util.Locale;

import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundleManager;

/**
 * 需要调用NLS功能时需要的参数
 *
 */
public class NLSApplyParam {
	
	public static final int APPLYPARAM_REPORT = 1;
	public static final int APPLYPARAM_DATAMAPPING = 2;
	
	public static final int NLSAPPLY_ENABLE = 1;
	public static final int NLSAPPLY_DISABLE = 2;
	public static final int NLSAPPLY_AUTO = 3;
	
	private NLSBundleInfo info;
	
	private NLSDictionary dictionary;
	
	private NLSFontMap fontMap;
	
	private NLSBundle bundle;
	
	private java.util.Locale locale;
	
	/**
	 * Starts as 3, the same value as NLSAPPLY_AUTO.
	 */
	private int nlsModel = 3;
	
	//NLSBundle文件对应的File
	private File file;
	
	//NLSBundle文件对应的加载方式
	private int loadMode = APPLYPARAM_REPORT;
	
	public void setNLSBoundleInfo(NLSBundleInfo info) {
		this.info = info;
	}
	
	public void setDictionary(NLSDictionary dic) {
		this.dictionary = dic;
	}
	
	public void setFontMap(NLSFontMap fm) {
		this.fontMap = fm;
	}
	
	public void setNLSBundle(NLSBundle bundle) {
		this.bundle = bundle;
	}
	
	public void setLocale(java.util.Locale lc) {
		this.locale = lc;
	}
	
	public void setNLSModel(int nlsModel) {
		this.nlsModel = nlsModel;
	}
	
	public NLSBundleInfo getBundInfo() {
		return info;
	}
	
	public NLSDictionary getDictionary() {
		return dictionary;
	}
	
	public NLSFontMap getFontmap() {
		return fontMap;
	}
	
	public java.util.Locale getLocale() {
		return locale;
	}
	
	public int getNLSModel() {
		return nlsModel;
	}
	
	public NLSBundle getNLSBundle() {
		// Loads only for the report load mode. A null load result is not cached, so the load is
		// retried on the next call.
		if (this.bundle == null && loadMode == APPLYPARAM_REPORT)
			this.bundle = NLSResourceBundleManager.loadNLSResourceBundle(file, locale, null);
		return this.bundle;
	}
	
	public void setNLSBundleFile(String dir, String resName) {
		// Wraps the directory path in a File and hands it to the File overload.
		setNLSBundleFile(new File(dir), resName);
	}

	public void setNLSBundleFile(File file, String resName) {
		this.file = file;
	}
	
}
