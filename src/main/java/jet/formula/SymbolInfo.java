package jet.formula;

/**
 * SymbolInfo stands for information of symbol
 * name : name of symbol
 * expr : the expression of symbol
 * type : data type
 * ghost: the index of the corresponding field
 * attr    :refer to symbol's property and the detail is below
 *     when   SYMBOL                      then value of attr
 *	   when   a constant number           then CONST
 *     when   a column name in database   then DBFLD
 *     when   a local var				  then LVAR
 *     when   a global var				  then GVAR
 *	   when   a data temporary created    then TEMP
 *     when   a other condition	          then OTHERS
 * host    :the symbol's owner
 * isSum   : for Global Var symbol only ,if it is sum function
 * precise : for BCD format
 * scale   : for BCD format
 */
public class SymbolInfo
{
		public static final int CONST = 1;
	    public static final int DBFLD=2;
	    public static final int LVAR=3;
	    public static final int GVAR=4;
	    public static final int OTHERS=5;
	    public static final int FMLFLD=6;
	    public static final int PARFLD=7;
	    public static final int TEMP=8;
	    public static final int CONSTFML=9;
	    public static final int SYSGVAR=10;
	    
	    public static final int MIDDLE_CODE_ARRAY_ELEMENT=11;

			public static final boolean SUM=true;
			/**
			 * ASSIGN and RETURN are negative, distinct from the attr codes 1 to 11.
			 */
			public static final int ASSIGN=-100;
			public static final int RETURN=-101;
			
	  	protected String name;
		protected String expr;
		protected int type;
		/**
		 * ghost, host, precise and scale default to -1. VarRegisterTable also uses ghost as a
		 * reference count for meta fields.
		 */
		protected int ghost=-1;
		protected int attr;
		protected int host=-1;
		protected int precise=-1;
		protected int scale=-1;
		public boolean isSum;
		
		// The scope attribute of this symbol
		private int scope;
		
	
	public SymbolInfo()
	{
	}

	/**
	 * Same as the seven-argument constructor, then sets precise and scale; the shorter form leaves
	 * them at -1.
	 */
	public SymbolInfo(String sym, String expr, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale)
	{
		this(sym, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}
	
	public SymbolInfo(String sym, String expr, int type, int ghost, int attr, int host, boolean isSum)
	{
		this.name=sym;
		this.expr=expr;
		this.type=type;
		this.ghost=ghost;
		this.attr=attr;
		this.host=host;
		this.isSum=isSum;

		// integer constants outside the int range get a long suffix
		if(this.attr ==CONST && this.type ==1){
			long value = Long.parseLong(name);
			if(value<Integer.MIN_VALUE || value>Integer.MAX_VALUE){
				this.name = name+"L";
			}
		} 
	}

	public void setInfo(String sym, String expr, int type, int ghost, int attr, int host, boolean isSum, int precise, int scale)
	{
		setInfo(sym, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}
	/**
	 * Unlike the nine-argument form, this keeps the current precise and scale rather than
	 * resetting them.
	 */
	public void setInfo(String sym, String expr, int type, int ghost, int attr, int host, boolean isSum)
	{
		this.name=sym;
		this.expr=expr;
		this.type=type;
		this.ghost=ghost;
		this.attr=attr;
		this.host=host;
		this.isSum=isSum;
		
		// integer constants outside the int range get a long suffix
		if(this.attr ==CONST && this.type ==1){
			long value = Long.parseLong(name);
			if(value<Integer.MIN_VALUE || value>Integer.MAX_VALUE){
				this.name = name+"L";
			}
		} 
	}
	
	public String getSymName()
	{
		return name;
	}
	
	public void setSymName(String sym)
	{
		name=sym;
	}
	
	public String getValue()
	{
		return expr;
	}
	
	public void setValue(String v){
		expr=v;
	}
	
	public int getDataType()
	{
		return type;
	}
	
	public void setDataType(int type)
	{
		this.type=type;
	}
	
	public int getGhost()
	{
		return ghost;
	}
	
	public void setGhost(int index)
	{
		ghost=index;
	}
	
	public int getAttr()
	{
		return attr;
	}
	
	public void setAttr(int attr){
		this.attr=attr;
		// Only OTHERS clears ghost; any other attr value keeps the current index.
		if(this.attr == OTHERS){
			ghost = -1;
		}
	}
	
	public int getHost()
	{
		return host;
	}
	
	public void setHost(int hostindex)
	{
		host=hostindex;
	}
	
	public boolean IsSum(){
		return isSum;
	}
	
	public void setSum(boolean b){
		isSum=b;
	}
	
	public int getPrecise(){
		return precise;
	}
	
	public void setPrecise(int p){
		precise=p;
	}
	
	public int getScale(){
		return scale;
	}
	
	public void setScale(int s){
		scale=s;
	}

	
	/**
	 * Fields are copied directly, so a name that already carries the long suffix is kept as is.
	 */
	public Object clone(){
		SymbolInfo new_symbol = new SymbolInfo();
		new_symbol.name = name;
		new_symbol.expr = expr;
		new_symbol.type = type;
		new_symbol.ghost = ghost;
		new_symbol.attr = attr;
		new_symbol.host = host;
		new_symbol.isSum = isSum;
		new_symbol.precise = precise;
		new_symbol.scale = scale;
		new_symbol.setScope(this.scope);
		new_symbol.setIsInitiated(this.initiated);
		return new_symbol;
	}
	
	public String toString(){
		String buf="";
		buf+="name="+name+"; expr="+expr+"; type="+type+"; ghost="+ghost+"; attr="+attr+"; host="+host
		+"; isSum="+isSum+"; precise="+precise+"; scale="+scale+"; scope="+scope;
		return buf;
	}
	
	public void setScope(int scope2) {
		this.scope = scope2;
	}
	
	public int getScope() {
		return scope;
	}
	
	// Whether a local variable has been initiated
	private boolean initiated=true;
	
	public void setIsInitiated(boolean flag){
		initiated=flag;
	}
	
	public boolean isInitiated(){
		return initiated;
	}
}
