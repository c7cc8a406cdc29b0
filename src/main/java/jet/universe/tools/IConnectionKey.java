/*
 * Describes a connection by the values that identify it: URL, user, password, driver details,
 * catalog, JNDI name and how it was supplied. It extends MirevoComparable so two connection keys
 * can be compared. The nested enum lists how the connection was given, each kind with a fixed
 * number.
 */
package jet.universe.tools;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p>
 * <p>
 * 任何需要提供Connection信息的地方，都应该使用该Connection的这个Key。因为Connection之间是可能会形成
 * 依赖关系的。
 * </p>
 * <p>
 * @see ShallowComparable
 */
public interface IConnectionKey extends MirevoComparable {

	// TODO 还需要在子类中提供，获取Connection的方法;
	    public String getURL();
		public String getInstanceURI();
		public String getUserName();
		public String getCurrentCatalog();
		public String getDriverClassName();
		public String getPassword();
		public String getDriverVersion();
		public int getDriverMajorVersion();
		public int getDriverMinorVersion();
		public ConnectionType getConnectionType();
		public String getJNDIDataSourceName();
		public String toString();

	/**
	 * The numbers run 1 to 6: four JDBC variants, then two XML data source variants.
	 */
	public static enum ConnectionType {

        JDBC_Catalog(1),
        JDBC_Object(2),
        JDBC_JNDI(3),
        JDBC_ConnectionInfo(4),
        XMLDataSource_URI(5),
        XMLDataSource_InputFactory(6);

        private int value = 0;
        private  ConnectionType( int value ) {//必须是private的，否则编译错误
        	this.value = value;
        }

        /**
         * Returns the number given to the constant, which can differ from ordinal(). For example,
         * JDBC_Catalog is 1 while its ordinal is 0.
         */
        public int inValue()
        {
          return value;
        }

	}
}
