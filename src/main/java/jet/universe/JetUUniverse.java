package jet.universe;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.formula.FormulaCompiler;
import jet.formula.JavaFormula;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.exception.UniverseFileException;
import jet.util.CrossRefManager;

import toolkit.db.api.SQLStmtCreator;

/**
 * A catalog: the root of a tree of databases (JetUDatabase), each with its connections, queries,
 * formulas, summaries and parameters. It is read from a catalog file, and the catalog read last
 * is the current one of the process. Look-ups by data source name go to the database of that
 * name; names are compared without case.
 */
public class JetUUniverse extends JetUTreeNode implements JetContainable, JetRootable {

	/** The catalog read last, which reports that hold no catalog of their own use. */
	private static JetUUniverse currentUniverse;

	private Vector children = new Vector();
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();
	private File fullFileName;
	private boolean modified;
	private String userTimeZone;
	/** The holders of the catalog: the one that read it, and each that refer() added. */
	private int refCount = 1;
	/**
	 * The state the catalog designer keeps while it edits this catalog; null when no designer
	 * edits it, as on a report run.
	 */
	public transient UniverseEditor editor;
	/** Whether the report run that uses the catalog runs in a single thread. */
	private boolean singleThread;
	/** The root of the catalog's style groups, the first style group among its children. */
	public JetUStyleGroup root;

	public JetUUniverse() {
		super();
	}

	/**
	 * Reads a catalog file (through the loader's cache of file contents) and makes it the
	 * current catalog.
	 */
	public static JetUUniverse LoadUniverse(String fileName) throws ReadFailureException, UniverseFileException {
		return load(new ReportLoader(fileName), fileName);
	}

	/**
	 * Reads a catalog file from disk, whatever was read before, and makes it the current catalog.
	 */
	public static JetUUniverse LoadNoCache(String fileName) throws ReadFailureException, UniverseFileException {
		return load(new LoaderNoCache(fileName), fileName);
	}

	private static JetUUniverse load(ReportLoader loader, String fileName) throws ReadFailureException, UniverseFileException {
		JetObject o = loader.loadNoInit();
		if (!(o instanceof JetUUniverse))
			throw new UniverseFileException(fileName + " holds no catalog");
		JetUUniverse universe = (JetUUniverse) o;
		universe.fullFileName = new File(fileName);
		// The names are built before the nodes rebuild their run-time state.
		universe.createNamingSystem(true);
		initAfterLoad(universe);
		JetObject.afterNewTree(universe);
		// Reading and rebuilding the tree may mark the catalog modified, since add() does. A
		// catalog just read counts as unchanged.
		universe.modified = false;
		// Only a catalog read without error becomes current. A failed read leaves the previous one
		// current.
		currentUniverse = universe;
		return universe;
	}

	/**
	 * Each node rebuilds its run-time state after its children have rebuilt theirs: a database
	 * resolves its queries once they have read their statements.
	 */
	private static void initAfterLoad(JetObject o) {
		if (o instanceof JetContainable) {
			// A copy, so a child that adds or removes nodes while it initializes does not upset
			// the walk.
			Vector v = (Vector) ((JetContainable) o).getChildren().clone();
			for (int i = 0; i < v.size(); i++)
				initAfterLoad((JetObject) v.elementAt(i));
		}
		// Runs after the loop, so every child has initialized before its parent.
		if (o instanceof JetUDBTreeNode)
			((JetUDBTreeNode) o).InitAfterLoad();
	}

	public static JetUUniverse GetCurrentUniverse() {
		return currentUniverse;
	}

	/**
	 * The names of the style groups that a report object may take its styles from: "None" first,
	 * then the groups of the current catalog, the root group before those nested in it. The
	 * caller gets its own list.
	 */
	public static Vector getStyleGroupNameList() {
		Vector names = new Vector();
		// "None" always comes first, even with no current catalog or no root group.
		names.addElement("None");
		JetUUniverse universe = currentUniverse;
		if (universe != null && universe.root != null)
			addStyleGroupNames(universe.root, names);
		return names;
	}

	private static void addStyleGroupNames(JetUStyleGroup group, Vector names) {
		String name = group.getName();
		// Empty names and names already listed are skipped, so a name keeps the place where it was
		// first met.
		if (name != null && name.length() > 0 && !names.contains(name))
			names.addElement(name);
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUStyleGroup)
				addStyleGroupNames((JetUStyleGroup) children.elementAt(i), names);
		}
	}

	/**
	 * Reports a change of a node of the given catalog: the catalog is then to be saved again.
	 */
	public static void objectChanged(JetUUniverse universe, JetUTreeNode objChanged, int event) {
		// A node with no catalog marks nothing.
		if (universe != null)
			universe.setModified(true);
	}

	public Hashtable getNamingTable() {
		return namingTable;
	}

	public Hashtable getNamingCount() {
		return namingCount;
	}

	/**
	 * Frees what the databases hold at run time (formulas, map tables) and forgets the names.
	 */
	public void clearMem() {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUDatabase)
				((JetUDatabase) o).clearMem();
		}
		namingTable.clear();
		namingCount.clear();
	}

	/**
	 * Readies the catalog to be written: each database drops the queries its parameters made at
	 * run time, and its queries put their statements in the children that are saved.
	 */
	public void unlinkRunTimeRefs() {
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUDatabase)
				((JetUDatabase) children.elementAt(i)).unlinkRunTimeRefs();
		}
	}

	/**
	 * Closes the catalog: its memory is freed, and it is no longer the current catalog.
	 */
	public void close() {
		clearMem();
		// A catalog that is not current leaves the current one alone, e.g. one closed after a
		// newer catalog was read.
		if (currentUniverse == this)
			currentUniverse = null;
	}

	/**
	 * One more holder shares the catalog; each holder frees it once.
	 */
	public synchronized void refer() {
		refCount++;
	}

	/**
	 * A holder is done with the catalog; the last one closes it.
	 */
	public synchronized void free() {
		// The count starts at 1 for the reader. Each refer() needs its own free() before the
		// catalog closes, e.g. read, refer(), free() leaves it open, and a second free() closes
		// it.
		if (--refCount <= 0)
			close();
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject obj) {
		// An object has one parent: it is taken from its old parent before it is added here.
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		children.addElement(obj);
		obj.setParent(this);
		// The first style group added becomes the root. Later ones do not replace it.
		if (root == null && obj instanceof JetUStyleGroup)
			root = (JetUStyleGroup) obj;
		setModified(true);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// Removing an object that is not a child does nothing and does not mark the catalog
		// modified.
		if (children.contains(obj)) {
			// Removing the root leaves root null, even when other style groups remain.
			if (obj == root)
				root = null;
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
			setModified(true);
		}
		return obj;
	}

	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetContainable)
				((JetContainable) child).broadcast(obj, msg);
		}
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setFullFileName(File file) {
		this.fullFileName = file;
	}

	/**
	 * The catalog file with its path, or null for a catalog that was never read or saved.
	 */
	public String getFullFileName() {
		return fullFileName == null ? null : fullFileName.getAbsolutePath();
	}

	public boolean getSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	/**
	 * The value of a special field, by its code (see toolkit.db.DbTools.isSpecialField): the
	 * print and fetch date and time are now, the modified date and time those of the catalog
	 * file; the user name (0) is the run's, which the catalog does not know, so it gives null.
	 */
	public Object getSpecialField(int code) {
		long now = System.currentTimeMillis();
		// A catalog never saved, or whose file is gone, gives the current time as its modified
		// date and time.
		long modified = fullFileName != null && fullFileName.exists() ? fullFileName.lastModified() : now;
		switch (code) {
		// Codes 1 and 3 give today's date, 2 and 4 the current time. Code 0 and unknown codes give
		// null.
		case 1:
		case 3:
			return new DbDate(new java.sql.Date(now));
		case 2:
		case 4:
			return new DbTime(new Time(now));
		case 5:
			return new DbDate(new java.sql.Date(modified));
		case 6:
			return new DbTime(new Time(modified));
		default:
			return null;
		}
	}

	/**
	 * The folder of the catalog file, ending with a separator.
	 */
	public String getFilePath() {
		if (fullFileName == null)
			return "";
		// For "/data/sales.cat" this gives "/data/". A root folder such as "/" already ends with a
		// separator, hence the check.
		String parent = fullFileName.getAbsoluteFile().getParent();
		return parent.endsWith(File.separator) ? parent : parent + File.separator;
	}

	/**
	 * The name of the catalog file without its path.
	 */
	public String getName() {
		return fullFileName == null ? null : fullFileName.getName();
	}

	/**
	 * Whether the catalog applies cross references: the cross reference database that
	 * jet.util.CrossRefManager keeps for it ("name_ref.script" beside the catalog file) exists.
	 */
	public boolean isCrossRefApply() {
		String name = getName();
		if (name == null)
			return false;
		// "sales.cat" becomes "sales", and the suffix is added to that. With dot > 0, a name like
		// ".cat" is kept whole.
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		return new File(getFilePath() + name + CrossRefManager.DATABASE_SYMBOL_SUFFIX).isFile();
	}

	public void setUserTimeZone(String zone) {
		this.userTimeZone = zone;
	}

	/**
	 * The database of the given name; an empty or null name gives the default database, else the
	 * first one.
	 */
	public JetUDatabase getDatabase(String name) {
		JetUDatabase first = null, dflt = null;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (!(o instanceof JetUDatabase))
				continue;
			JetUDatabase db = (JetUDatabase) o;
			// A given name must match case-insensitively. There is no fallback to the default, so
			// an unknown name gives null.
			if (name != null && name.length() > 0) {
				if (db.getResourceName().equalsIgnoreCase(name))
					return db;
				continue;
			}
			// Without a name, the default database wins over the first one. With no databases the
			// result is null.
			if (first == null)
				first = db;
			if (dflt == null && db.IsDefaultDB())
				dflt = db;
		}
		return dflt != null ? dflt : first;
	}

	public Vector getAllDatabases() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUDatabase)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	public Vector getAllDatabaseNames() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUDatabase)
				v.addElement(((JetUDatabase) o).getResourceName());
		}
		return v;
	}

	/**
	 * The names of the parameters of all databases, database by database in their order.
	 */
	public String[] getOrderedParameterNames() {
		Vector names = new Vector();
		Vector dbs = getAllDatabases();
		for (int i = 0; i < dbs.size(); i++) {
			Vector params = ((JetUDatabase) dbs.elementAt(i)).getParameters();
			for (int j = 0; j < params.size(); j++)
				names.addElement(((JetUResourceEntity) params.elementAt(j)).getResourceName());
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public boolean IsDataSourceNameExist(String name) {
		// An empty or null name gives false, though getDatabase would return the default database
		// for it.
		return name != null && name.length() > 0 && getDatabase(name) != null;
	}

	public Vector getQueriables(String dataSourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		// An unknown data source gives an empty list, not null.
		return db == null ? new Vector() : db.getQueriables();
	}

	public JetUQueriable getQueriableByResourceName(String dataSourceName, String resourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getQueriableByResourceName(resourceName);
	}

	public JetUQuery GetQueryByResourceName(String dataSourceName, String queryName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.GetQueryByResourceName(queryName);
	}

	/**
	 * A resource of any database: the first database that knows the name gives it.
	 */
	public JetUResourceEntity getResourceByName(String name) {
		// Databases are searched in child order, so the first database holding the name shadows
		// later ones.
		return getAnyResourceByName(name);
	}

	public JetUResourceEntity getResourceByName(String dataSourceName, String name) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getResourceByName(name);
	}

	/**
	 * A field of a query of a database, or, when the query does not hold it, a resource of that
	 * database.
	 */
	public JetUResourceEntity getResourceByName(String dataSourceName, String queryName, String name) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getResourceByName(queryName, name);
	}

	public JetUResourceEntity getAnyResourceByName(String name) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUDatabase) {
				JetUResourceEntity r = ((JetUDatabase) o).getResourceByName(name);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	/**
	 * A formula, summary or parameter of a database, by its resource name.
	 */
	public JetUResourceEntity getMaterialByName(String dataSourceName, String name) {
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			return null;
		JetUResourceEntity r = db.getFormulaByResourceName(name);
		if (r == null)
			r = db.getSummaryByResourceName(name);
		if (r == null)
			r = db.getParameterByResourceName(name);
		return r;
	}

	/**
	 * The business logic of that name among the queriables of a database; else the business
	 * logic of the queriable of that name.
	 */
	public JBusinessLogic getBC(String dataSourceName, String bcName) {
		Vector queriables = getQueriables(dataSourceName);
		// Business logic names are compared without case.
		for (int i = 0; i < queriables.size(); i++) {
			JBusinessLogic bl = UniverseToolkit.getBLofQuery((JetUQueriable) queriables.elementAt(i), true);
			if (bl != null && bl.getName().equalsIgnoreCase(bcName))
				return bl;
		}
		return UniverseToolkit.getBLofQuery(getQueriableByResourceName(dataSourceName, bcName), true);
	}

	public Vector getAvailableResourceEntitys(String dataSourceName, String queryName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? new Vector() : db.getAvailableResourceEntitys(queryName);
	}

	/**
	 * A new object of the formulas of a data source: they are translated to Java and compiled in
	 * the temporary folder the first time, and again once they were modified, then loaded.
	 */
	public JavaFormula loadJavaFormula(String dataSourceName) throws ReadFailureException, GenerateFormulasCodeException,
			IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, LoadJavaFormulaException {
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			throw new GenerateFormulasCodeException("The catalog has no data source " + dataSourceName);
		String fullName = db.getCurFormulasFullClassName();
		// "a.b.Formulas" gives "Formulas". A name with no dot is taken whole.
		String className = fullName.substring(fullName.lastIndexOf('.') + 1);
		FormulaCompiler compiler = new FormulaCompiler(db);
		File classFile;
		// Locking the database makes the check and the rebuild one step, so two threads do not
		// compile the same class at once.
		synchronized (db) {
			String tmp = ReportEnv.temporaryPath == null ? "" : ReportEnv.temporaryPath;
			classFile = new File(tmp, className + ".class");
			// The formulas are compiled again when they were changed, or when the class file is
			// gone, e.g. after the temporary folder was cleared.
			if (db.isFormulaModified() || !classFile.exists()) {
				db.beforeParseFormulas();
				String written = compiler.compileFormulas(db.getRptFormulas(), className, db);
				// Runs before the result is checked, so a compile that returns null still closes
				// the parse.
				db.afterParseFormulas();
				if (written == null)
					throw new GenerateFormulasCodeException("The formulas of " + dataSourceName + " did not compile");
				// The path the compiler returns is the one loaded, not the one worked out above.
				classFile = new File(written);
				// The flag is cleared only after a successful compile. After a failure, the next
				// call tries again.
				db.setFormulaModified(false);
			}
		}
		return (JavaFormula) compiler.loadJavaFormula(className, Files.readAllBytes(classFile.toPath()));
	}

	public DbColDesc getSQLType(String dataSourceName, String queryName, String fieldName) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getSQLType(queryName, fieldName);
	}

	public boolean checkIfMappingFldsValidToQuery(String dataSourceName, String queryName, Vector names)
			throws InvalidEntityException, CannotFindQuery {
		JetUDatabase db = getDatabase(dataSourceName);
		if (db == null)
			throw new CannotFindQuery(queryName);
		return db.checkIfMappingFldsValidToQuery(queryName, names);
	}

	/**
	 * The where portion of that name in the default database.
	 */
	public String getWherePortion(String name) {
		// A null data source name selects the default database.
		JetUWherePortion wp = getUWherePortion(null, name);
		return wp == null ? null : wp.getWherePortion();
	}

	/**
	 * The text of the where portion name of the data source dataSourceName, or null when it
	 * has none of that name.
	 */
	public String getWherePortion(String dataSourceName, String name) {
		JetUWherePortion wp = getUWherePortion(dataSourceName, name);
		return wp == null ? null : wp.getWherePortion();
	}

	public JetUWherePortion getUWherePortion(String dataSourceName, String name) {
		JetUDatabase db = getDatabase(dataSourceName);
		return db == null ? null : db.getWherePortionByResourceName(name);
	}

	/**
	 * The parameters of a database, which a query that builds its SQL statement at run time hands
	 * to its statement creator; null when the database has none.
	 */
	public JetUParameter[] getSQLStmtCreatorParams(String dataSourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		Vector v = db == null ? null : db.getParameters();
		// No data source, or no parameters, gives null rather than an empty array.
		if (v == null || v.size() == 0)
			return null;
		JetUParameter[] params = new JetUParameter[v.size()];
		v.copyInto(params);
		return params;
	}

	/**
	 * A new object of the statement creator class that the connection of a database names, which
	 * builds the SQL of its queries at run time; null when it names none or the class cannot be
	 * created.
	 */
	public SQLStmtCreator createSQLStmtCreator(String dataSourceName) {
		JetUDatabase db = getDatabase(dataSourceName);
		JetUConnection conn = db == null ? null : db.getConnection();
		// Only a JDBC connection names a statement creator.
		if (!(conn instanceof JetUJDBCConnection))
			return null;
		String className = ((JetUJDBCConnection) conn).sqlStmtCreator.get();
		if (className == null || className.trim().length() == 0)
			return null;
		try {
			// The class needs a no-argument constructor. Any failure to find or create it, or a
			// class of another type, gives null, just as when no class is named.
			return (SQLStmtCreator) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			return null;
		}
	}

	public String getInstancePrefix() {
		return "Catalog";
	}
}
