package jet.bean;

import java.io.File;
import java.nio.file.Files;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.jetc.ReportLoader;
import jet.universe.JetUDatabase;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.TableInfo;

/**
 * The table report over a catalog of the shape a designer makes: data source "ds" holds the JDBC
 * connection "conn" with table T (fields ID and NAME), and the query "q" reads table T and selects
 * both its columns. The catalog is built in code, saved to its file and run as loaded back.
 */
public class TableCatalogReport extends TableReport {

	public TableCatalogReport(String database) throws Exception {
		super(database);
	}

	@Override
	protected JetUUniverse createCatalog(File cat, String database) throws Exception {
		// The file declares only the data source and its connection; the table and the query are
		// added in code below.
		Files.write(cat.toPath(), ("class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n"
				+ "  set Name = \"ds\";\n  add jet.universe.JetUJDBCConnection conn = {\n   set Name = \"conn\";\n"
				+ "   set URL = \"jdbc:h2:mem:" + database + "\";\n   set Driver = \"org.h2.Driver\";\n  };\n };\n}\n").getBytes());
		JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
		JetUDatabase db = catalog.getDatabase("ds");
		TableInfo info = new TableInfo(null, null, "T", 1);
		Vector columns = new Vector();
		columns.addElement(new DbColDesc("ID", Types.INTEGER, 10, 0, 1));
		columns.addElement(new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1));
		info.setColumns(columns);
		// The table view gives the connection T's fields, ID and NAME, with the types of the
		// column descriptions above.
		JetUTableView table = db.getConnection().addTableView("T", info);

		RptPsqlQuery query = new RptPsqlQuery();
		query.setUniverse(catalog, "ds");
		PsqlTable from = RptPsqlTools.UTableToPsqlTable(table, true);
		query.vTables.addElement(from);
		// Every column of T is selected, in the table's order: ID, then NAME.
		for (int i = 0; i < from.columns.size(); i++)
			query.vSelCols.addElement(new PsqlSelColumn(from, (PsqlColumn) from.columns.elementAt(i)));
		db.addQuery("q", query);
		// The catalog is saved and loaded again, so the report is built over the catalog as read
		// from its file.
		ReportLoader.save(catalog, catalog.getInstName(), cat.getPath());
		return JetUUniverse.LoadNoCache(cat.getPath());
	}
}
