package jet.util.nls;

/**
 * NLS资源
 * 
 */
public interface NLSResource {
	
	//两段式
	/**
	 * 判断是Simple类型
	 * 
	 * LBL_TXT类型
	 */
	public static final int SIMPLE_FORLABEL = 0;
	
	/**
	 * 判断是Simple类型
	 * 
	 * COL_TXT类型
	 */
	public static final int SIMPLE_FORCOLUMN = 1;
	
	/**
	 * 判断是Simple类型
	 * 
	 * FMT_TXT类型
	 */
	public static final int SIMPLE_FORFORMAT = 2;
	
	/**
	 * 判断是Complex 数据映射 类型
	 * 
	 * FIELD_VALUE类型
	 */
	public static final int COMPLEX_DATAMAPPING = 3;
	
	/**
	 * 判断是复杂 Font 类型
	 * 
	 * FONT_TXT类型
	 */
	public static final int COMPLEX_FORFONT = 4;
	
	/**
	 * 判断是Simple类型
	 * 
	 * PARAM_PROMPTTXT 类型
	 */
	public static final int SIMPLE_FORPROMPT = 5;
	
	/**
	 * 判断是Simple类型
	 * 
	 * TOC_TXT类型
	 */
	public static final int SIMPLE_FORTOCANCHOR = 6;
	
	/**
	 * 判断是Simple类型
	 * 
	 * OBJ_TITLE类型
	 */
	public static final int SIMPLE_FORTITLE = 7;
	
	/**
	 * 判断是Simple类型
	 * 
	 * OBJ_DESCRIP类型
	 */
	public static final int SIMPLE_FORDESC = 8;

	/**
	 * Label前缀
	 */
	public static final String KEYPREFIX_FORLABEL = "LBL_TXT";
	
	/**
	 * TOC前缀
	 */
	public static final String KEYPREFIX_FORTOCANCHOR = "TOC_TXT";
	
	/**
	 * Prompt前缀
	 */
	public static final String KEYPREFIX_FORPROMPT = "PARAM_PROMPTTXT";
	
	/**
	 * COL前缀
	 */
	public static final String KEYPREFIX_FORCOLUMN = "COL_TXT";
	
	/**
	 * Title前缀
	 */
	public static final String KEYPREFIX_FORTITLE = "OBJ_TITLE";
	
	/**
	 * Description前缀
	 */
	public static final String KEYPREFIX_FORDESC = "OBJ_DESCRIP";
	
	/**
	 * FORFONT前缀
	 */
	public static final String KEYPREFIX_FORFONT = "FONT_TXT";
	
	/**
	 * FORFORMAT前缀
	 */
	public static final String KEYPREFIX_FORFORMAT = "FMT_TXT";
	
	/**
	 * 替换关系映射前缀
	 */
	public static final String KEYPREFIX_DATAMAPPING = "FIELD_VALUE";

	/**
	 * LABEL类型text
	 */
	public static final String NAME_FORLABEL = "Label";
	
	/**
	 * TOC类型text
	 */
	public static final String NAME_FORTOCANCHOR = "TOC";
	
	/**
	 * Prompt类型text
	 */
	public static final String NAME_FORPROMPT = "Prompt";
	
	/**
	 * COLUMN类型text
	 */
	public static final String NAME_FORCOLUMN = "Column";
	
	/**
	 * FORMAT类型text
	 */
	public static final String NAME_FORFORMAT = "Format";

	/**
	 * FORFONT类型text
	 */
	public static final String NAME_FORFONT = "FontFace/Name";
	
	/**
	 * 替换关系映射类型text
	 */
	public static final String NAME_DATAMAPPING = "DataMapping";
	
	/**
	 * TITLE类型text
	 */
	public static final String NAME_FORTITLE = "Title";
	
	/**
	 * DESCRIPTION类型text
	 */
	public static final String NAME_FORDESC = "Description";
	
	/**
	 * KEYPREFIXES
	 */
	public static final String[] KEYPREFIXES = new String[]{
													KEYPREFIX_FORLABEL,
													KEYPREFIX_FORCOLUMN,
													KEYPREFIX_FORFORMAT,
													KEYPREFIX_DATAMAPPING,
													KEYPREFIX_FORFONT,
													KEYPREFIX_FORPROMPT,
													KEYPREFIX_FORTOCANCHOR,
													KEYPREFIX_FORTITLE,
													KEYPREFIX_FORDESC
													};
	
	/**
	 * NAMES
	 */
	public static final String[] NAMES = new String[]{
													NAME_FORLABEL,
													NAME_FORCOLUMN,
													NAME_FORFORMAT,
													NAME_DATAMAPPING,
													NAME_FORFONT,
													NAME_FORPROMPT,
													NAME_FORTOCANCHOR,
													NAME_FORTITLE,
													NAME_FORDESC
													};
}
