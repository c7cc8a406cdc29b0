package jet.bean;

/**
 * The settings of an export to XML: data only or with layout, the schema file to follow and the XML file name.
 */
public class XmlParameter {
    /**
     * False by default, so layout is exported along with the data.
     */
    private boolean onlyData;
    /**
     * schemaFile and xmlFileName stay null until set; null checks are left to the exporter.
     */
    private String schemaFile;
    private String xmlFileName;

    public void setOnlyData(boolean onlyData) {
        this.onlyData = onlyData;
    }

    public boolean isOnlyData() {
        return onlyData;
    }

    public void setSchemaFile(String schemaFile) {
        this.schemaFile = schemaFile;
    }

    public String getSchemaFile() {
        return schemaFile;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }
}
