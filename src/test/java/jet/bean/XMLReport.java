/*
 * Writes a three-row XML document and a bare catalog into the report home, then loads the catalog
 * and fills in its XML connection. The XML model creator derives metadata from the document
 * itself. The instance source points either at the file's URI or at catalog parameter P, chosen by
 * the static flag that byParameter sets around the constructor. A relation model turns each /T/ROW
 * element into a record of ID and NAME, and table view T and query "q" are built on it. The
 * catalog is then saved and read back, so the report runs on the catalog as loaded from its file.
 */
package jet.bean;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.jetc.ReportLoader;
import jet.universe.JetUDatabase;
import jet.universe.JetUTableView;
import jet.universe.JetUTransformRelationSchema;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The table report over an XML data source of the catalog: data source "ds" holds the XML
 * connection "conn" whose metadata the XML creator reads from the document rows.xml (rows 1 alpha,
 * 2 beta, 3 gamma under /T/ROW), whose relation model T maps each ROW to the fields ID and NAME,
 * and the query "q" reads table T. The catalog is saved and run as loaded back.
 */
public class XMLReport extends TableReport {

	/** Whether the instance URI is the value of the catalog parameter P. */
	private static boolean byParameter;

	public XMLReport(String database) throws Exception {
		super(database);
	}

	/** The report with the document's URI as the default value of the catalog parameter P. */
	public static XMLReport byParameter(String database) throws Exception {
		// The flag is static because createCatalog runs inside the TableReport constructor, before
		// this class could set any instance field. The finally block clears it even when
		// construction throws, so later reports read the plain URI.
		byParameter = true;
		try {
			return new XMLReport(database);
		} finally {
			byParameter = false;
		}
	}

	/**
	 * Only the path and the XSD type vary between the two fields; every other argument is the same
	 * for both.
	 */
	private static XmlMappingSource source(String xpath, int xsdType) {
		return new XmlMappingSource(null, xpath, null, XmlMappingSource.ELEMENT, xsdType, null, 0, 0, 0, 0, " ", false, null, null);
	}

	@Override
	protected JetUUniverse createCatalog(File cat, String database) throws Exception {
		// The document sits beside the catalog file in the temporary report home, so each run gets
		// its own copy.
		File xml = new File(cat.getParentFile(), "rows.xml");
		Files.write(xml.toPath(), "<T><ROW><ID>1</ID><NAME>alpha</NAME></ROW><ROW><ID>2</ID><NAME>beta</NAME></ROW><ROW><ID>3</ID><NAME>gamma</NAME></ROW></T>".getBytes());
		// The connection starts with no metadata, schema or tables; everything else is attached to
		// the loaded object below.
		Files.write(cat.toPath(), ("class Catalog1 extends jet.universe.JetUUniverse {\n add jet.universe.JetUDatabase ds = {\n"
				+ "  set Name = \"ds\";\n  add jet.universe.JetUXMLConnection conn = {\n   set Name = \"conn\";\n  };\n };\n}\n").getBytes());
		JetUUniverse catalog = JetUUniverse.LoadNoCache(cat.getPath());
		JetUDatabase db = catalog.getDatabase("ds");
		JetUXMLConnection conn = (JetUXMLConnection) db.getConnection();

		// The document serves as its own schema source, and the first entry of the creator's name
		// list becomes the root.
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaURIInfo(xml.toURI().toString(), XMLModelSource.XML)));
		creator.setRootDocs(creator.getNameList()[0]);
		creator.process();
		MetadataContainerImpl metadata = (MetadataContainerImpl) creator.getMetadataContainer();
		// With the flag set, the instance is found through parameter P by name. P's default value
		// is the file's URI, so both variants read the same three rows.
		XMLInstanceSource instance = new XMLInstanceSource(byParameter ? new InstanceURIInfo("P", InstanceURIInfo.PARAM_TYPE)
				: new InstanceURIInfo(xml.toURI().toString(), InstanceURIInfo.URI_TYPE), "GMT");
		if (byParameter)
			db.addParameter("P", "", "String", null, null).defaultValues.get().addElement(xml.toURI().toString());
		instance.setLocale(Locale.US);
		metadata.setInstanceSource(instance);
		conn.setXMLMetadata(metadata);

		// Each element matched by /T/ROW yields one record, with ID read as an XSD int and NAME as
		// a string.
		TransformRelationModel model = new TransformRelationModel("T");
		model.addTransformDataField(new TransformDataField("ID", java.sql.Types.INTEGER, 10, 0, 1, false, 2, true));
		model.addTransformDataField(new TransformDataField("NAME", java.sql.Types.VARCHAR, 20, 0, 1, false, 2, true));
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule("/T/ROW");
		rule.addXmlMappingRule(new XmlMappingRule(source("/T/ROW/ID", XSDTypes.INT), new XmlMappingTarget("ID")));
		rule.addXmlMappingRule(new XmlMappingRule(source("/T/ROW/NAME", XSDTypes.STRING), new XmlMappingTarget("NAME")));
		XmlTransformToRelation transform = new XmlTransformToRelation();
		transform.addTransformRule(rule);
		model.setTransformToRelation(transform);
		TransformRelationSchema schema = new TransformRelationSchema("rows");
		schema.addRelationModel(model);
		conn.setTransformRelationSchema(new JetUTransformRelationSchema(schema));
		// The table info names the schema "rows" and the model "T" built just above.
		JetUTableView table = conn.addTableView("T", conn.createTableInfo(null, "rows", "T", 1));

		// The query selects every column of the table view in its order, here ID then NAME, as the
		// JDBC variant's query does.
		RptPsqlQuery query = new RptPsqlQuery();
		query.setUniverse(catalog, "ds");
		PsqlTable from = RptPsqlTools.UTableToPsqlTable(table, true);
		query.vTables.addElement(from);
		for (int i = 0; i < from.columns.size(); i++)
			query.vSelCols.addElement(new PsqlSelColumn(from, (PsqlColumn) from.columns.elementAt(i)));
		db.addQuery("q", query);
		// Saving and reloading makes the report run on the catalog as it reads back from its file,
		// not on the object built here.
		ReportLoader.save(catalog, catalog.getInstName(), cat.getPath());
		return JetUUniverse.LoadNoCache(cat.getPath());
	}
}
