/*
 * Presents crosstab qualifier data as a Record so that formula evaluation can read cells by name.
 * Only getCell(String) is implemented; every other Record method throws RuntimeException.
 * setCrosstabData must supply a QualifyData before the first getCell. Names in bracketed
 * three-part form are split into row, column and aggregate qualifiers and resolved through
 * getMiddleValue. Other names are read from the middle value or the record and cached per name in
 * the QualifyData.
 */
package jet.crosstab;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * @desc      定义了在crosstab计算中公式计算的适配器，使crosstab的公式计算能应用原有的
 *警告:crosstab存在别名特殊处理，和正常的表名（Tablename.fieldname）的处理完全不同，
 *所以getCell(Fullname)中的穿的Fullname,完全和正常公式解析出 来的fullname不同，这里
 *没有使用正常的字段命名规则，不要试图通过在正常解析整个公式和crosstab公式解析之间
 *搞什么共通，没有意义，在crosstab中没有表的概念。
 *
 *所以这个类完全是个特殊的方法,特殊的解决方案．
 */
public class CrosstabDataAdapter implements Record
{
    /* (non-Javadoc)
     * @see jet.connect.Record#getCell(int)
     */
    
    @Override
    public DbValue getCell(int index)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getCell(int arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getCell(jet.connect.DbColDesc)
     */
    
    @Override
    public DbValue getCell(DbColDesc colDesc)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getCell(DbColDesc arg0) now.");
    }
	
	private QualifyData qualifyData;

    public CrosstabDataAdapter()
    {
        super();
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getCell(java.lang.String)
     */
    @Override
    public DbValue getCell(String fullName)
    {
    	// Resolves a name in one of three ways: a bracketed qualifier is computed afresh; a plain
    	// name with a cached value returns that value; any other plain name is looked up and then
    	// cached.
    	DbValue val = null;
    	// The cache is consulted only once the data reports itself prepared; before that, val
    	// stays null.
    	if(qualifyData.isFormulaPrepared()){
    		val = qualifyData.getFormulaValue(fullName);
    	}
    	// A qualified name is always recomputed, even if a cached value exists, and its result is
    	// not stored in the cache.
    	if(fullName.indexOf("][")!=-1){
    		String[] tempArray = splitQualify(fullName);
    		qualifyData.setRowQualifyS(tempArray[0]);
    		qualifyData.setColQualifyS(tempArray[1]);
    		qualifyData.setAggQualifyS(tempArray[2]);
    		// The prepared flag is raised before getMiddleValue. WCrosstabData returns its raw
    		// middle value while unprepared, so this order makes it apply the qualifiers just set.
    		qualifyData.setFormulaPrepared(true);
    		DbValue valOrigin = qualifyData.getMiddleValue();
    		// The descriptor is replaced by a clone before setColIndex(-1), so the index change
    		// applies to the returned value's own descriptor and not to the one held by the value
    		// from getMiddleValue.
    		val = (DbValue)valOrigin.clone();
    		val.setColDesc((DbColDesc)val.getColDesc().clone());
    		val.getColDesc().setColIndex(-1);
    	}
    	else if(val == null)
    	{
    		// Once prepared, a plain name is read from the current record. The first unprepared
    		// lookup instead takes the middle value and raises the prepared flag, so later plain
    		// names on WCrosstabData read from the record.
    		if(qualifyData.isFormulaPrepared()){
    			val = (DbValue)qualifyData.getRecord().getCell(fullName).clone();
    			val.setColDesc((DbColDesc)val.getColDesc().clone());
    			val.getColDesc().setColIndex(-1);
    		}else{
    			val = qualifyData.getMiddleValue();
    			qualifyData.setFormulaPrepared(true);
    		}
    		// Storing under fullName lets a repeat of the same plain name return this value
    		// without another lookup.
    		qualifyData.setFormulaValue(fullName, val);
    	}
        return val;
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getRecordIndex()
     */
    
    @Override
    public int getRecordIndex()
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getRecordIndex() now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getValueArray()
     */
    
    @Override
    public DbValue[] getValueArray()
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getValueArray() now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#indexOfCell(java.lang.String)
     */
    
    @Override
    public int indexOfCell(String name)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support indexOfCell(String arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#refresh(boolean)
     */
    
    @Override
    public void refresh(boolean flag)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support refresh(boolean arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#refresh(int)
     */
    
    @Override
    public void refresh(int index)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support refresh(int arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#refresh(java.lang.String)
     */
    
    @Override
    public void refresh(String name)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support refresh(String arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#refresh(jet.connect.DbColDesc)
     */
    
    @Override
    public void refresh(DbColDesc colDesc)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support refresh(DbColDesc arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#setRecordIndex(int)
     */
    
    @Override
    public void setRecordIndex(int index)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support setRecordIndex(int arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#size()
     */
    
    @Override
    public int size()
    {
        throw new RuntimeException("CrosstabDataAdapter do not support size() now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#update()
     */
    
    @Override
    public void update()
    {
        throw new RuntimeException("CrosstabDataAdapter do not support update() now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#update(int)
     */
    
    @Override
    public void update(int index)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support update(int arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#update(java.lang.String)
     */
    
    @Override
    public void update(String name)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support update(String arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#update(jet.connect.DbColDesc)
     */
    
    @Override
    public void update(DbColDesc colDesc)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support update(DbColDesc arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getValue(int)
     */
    
    @Override
    public DbValueable getValue(int index)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getValue(int arg0) now.");
    }

    /* (non-Javadoc)
     * @see jet.connect.Record#getValue(java.lang.String)
     */
    
    @Override
    public DbValueable getValue(String name)
    {
        throw new RuntimeException("CrosstabDataAdapter do not support getValue(String arg0) now.");
    }
    /**
     * Must be called before getCell, which dereferences qualifyData unconditionally.
     */
    public void setCrosstabData(QualifyData crosstabData){
    	qualifyData = crosstabData;
    }
    /**
     * Splits "[row][col][agg]" into its three trimmed parts. For "[a][b][1]" the separators are
     * found at 2 and 5, giving "a", "b" and "1". The input needs at least two "][" separators;
     * otherwise indexOf returns -1 and substring throws. The last part drops the final character,
     * the closing bracket.
     */
    private String[] splitQualify(String exp)
	{
		int[] index = new int[3];
		
		String[] qualify = new String[3];
		
		index[0] = 0;
		
		index[1] = exp.indexOf("][", index[0] + 1);
		
		index[2] = exp.indexOf("][", index[1] + 1);
		
		qualify[0] = exp.substring(index[0] + 1, index[1]).trim();
		
		qualify[1] = exp.substring(index[1] + 2, index[2]).trim();
		
		qualify[2] = exp.substring(index[2] + 2, exp.length() - 1).trim();
		
		return qualify;
	}

}
