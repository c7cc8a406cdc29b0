package jet.bean;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.jetc.ReportLoader;
import jet.universe.JetUDatabase;
import jet.universe.JetUTableView;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The table report over a web service data source of the catalog: data source "ds" holds the web
 * service connection "conn" with the operation connection "GetRows", whose binding address is a
 * small SOAP server on this machine's loopback, started here; the body of its answer holds the
 * rows 1 alpha, 2 beta, 3 gamma under /T/ROW, which the relation model T maps to the fields ID and
 * NAME. The query "q" reads table T; the catalog is saved and run as loaded back.
 */
public class WebServiceReport extends TableReport {

	/** The SOAP server of the operation; stop it when the test ends. */
	public static HttpServer server;
	/** The last request the server received. */
	public static String request;

	/**
	 * The super constructor calls createCatalog, which starts the server. The server keeps running
	 * after construction until the test stops it. Instance fields of this class would not be
	 * initialized yet when createCatalog runs, which is why server and request are static.
	 */
	public WebServiceReport(String database) throws Exception {
		super(database);
	}

	private static XmlMappingSource source(String xpath, int xsdType) {
		return new XmlMappingSource(null, xpath, null, XmlMappingSource.ELEMENT, xsdType, null, 0, 0, 0, 0, " ", false, null, null);
	}

	/** The server's answer to a request: the rows, in a SOAP envelope. */
	protected String answer(String request) throws Exception {
		// The body's root T, in namespace urn:rows, holds one ROW per record, matching the rule
		// /T/ROW below. A subclass may override this method to answer otherwise.
		return "<env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\"><env:Body><T xmlns=\"urn:rows\">"
				+ "<ROW><ID>1</ID><NAME>alpha</NAME></ROW><ROW><ID>2</ID><NAME>beta</NAME></ROW><ROW><ID>3</ID><NAME>gamma</NAME></ROW>"
				+ "</T></env:Body></env:Envelope>";
	}

	private void startServer() throws Exception {
		// Reset so that request holds only what this report's run sent.
		request = null;
		// Port 0 lets the system pick a free port, bound to loopback only. A backlog of 0 takes
		// the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/rows", exchange -> {
			byte[] answer;
			try {
				request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				answer = answer(request).getBytes("UTF-8");
			} catch (Exception e) {
				// The handler may throw only IOException, so a failure reading the request or
				// building the answer is wrapped.
				throw new IOException(e);
			}
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The length is the number of UTF-8 bytes, not the number of characters.
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	/**
	 * Gives the connection its security before the catalog is saved, adding the endpoints the
	 * operation is called through; none here.
	 */
	protected void secure(JetUWebServiceConnection conn, Vector endpoints) throws Exception {
	}

	@Override
	protected JetUUniverse createCatalog(File cat, String database) throws Exception {
		startServer();
		// The address uses the port actually bound and the context path /rows.
		String address = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/rows";
		Files.write(cat.toPath(), ("class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n"
				+ "  set Name = \"ds\";\n  add jet.universe.JetUWebServiceConnection conn = {\n   set Name = \"conn\";\n"
				+ "   add jet.universe.JetUWSOperationConnection GetRows = {\n    set Name = \"GetRows\";\n   };\n  };\n };\n}\n").getBytes());
		JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
		JetUDatabase db = catalog.getDatabase("ds");
		// The operation declared in the file is the connection's only child.
		JetUWSOperationConnection op = (JetUWSOperationConnection) ((JetUWebServiceConnection) db.getConnection()).getChildren().elementAt(0);

		Vector uris = new Vector();
		uris.add(address);
		Vector styles = new Vector();
		styles.add("document");
		Vector actions = new Vector();
		actions.add("urn:rows/GetRows");
		MetadataContainerImpl metadata = new MetadataContainerImpl();
		Vector endpoints = new Vector();
		// secure runs before the SOAP info is built, so any endpoints it adds go into that info;
		// the default adds none.
		secure((JetUWebServiceConnection) db.getConnection(), endpoints);
		metadata.setInstanceSource(new XMLInstanceSource(new InstanceSOAPInfo(new QName("urn:rows", "RowService"),
				new QName("urn:rows", "GetRows"), endpoints, uris, styles, actions), "GMT"));
		op.setXMLMetadata(metadata);

		TransformRelationModel model = new TransformRelationModel("T");
		// The field types match the mapping's XSD types below: INT maps to INTEGER and STRING to
		// VARCHAR.
		model.addTransformDataField(new TransformDataField("ID", java.sql.Types.INTEGER, 10, 0, 1, false, 2, true));
		model.addTransformDataField(new TransformDataField("NAME", java.sql.Types.VARCHAR, 20, 0, 1, false, 2, true));
		// Each ROW element under /T becomes one record. The rules below take its ID and NAME
		// children into the fields of the same names.
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule("/T/ROW");
		rule.addXmlMappingRule(new XmlMappingRule(source("/T/ROW/ID", XSDTypes.INT), new XmlMappingTarget("ID")));
		rule.addXmlMappingRule(new XmlMappingRule(source("/T/ROW/NAME", XSDTypes.STRING), new XmlMappingTarget("NAME")));
		XmlTransformToRelation transform = new XmlTransformToRelation();
		transform.addTransformRule(rule);
		model.setTransformToRelation(transform);
		TransformRelationSchema schema = new TransformRelationSchema("rows");
		schema.addRelationModel(model);
		op.setTransformRelationSchema(new JetUTransformRelationSchema(schema));
		// Table views are made from the relation schema, and T is found by its model's name.
		op.addTableViewsDirectly();
		JetUTableView table = op.GetTableByResourceName("T");

		RptPsqlQuery query = new RptPsqlQuery();
		query.setUniverse(catalog, "ds");
		PsqlTable from = RptPsqlTools.UTableToPsqlTable(table, true);
		query.vTables.addElement(from);
		for (int i = 0; i < from.columns.size(); i++)
			query.vSelCols.addElement(new PsqlSelColumn(from, (PsqlColumn) from.columns.elementAt(i)));
		db.addQuery("q", query);
		// The catalog is saved and loaded again, so the run uses the catalog as read from its
		// file.
		ReportLoader.save(catalog, catalog.getInstName(), cat.getPath());
		return JetUUniverse.LoadNoCache(cat.getPath());
	}
}
