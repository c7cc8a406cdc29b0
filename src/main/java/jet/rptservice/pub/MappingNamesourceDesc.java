package jet.rptservice.pub;

/**
 * Where a mapped field name of a data container comes from: the instance name of the report
 * object that uses it, whether the name is a business view column, and the property of the object
 * that holds it.
 */
public class MappingNamesourceDesc {
    /**
     * Write-only: the fields are set through the setters and read only by toString.
     */
    private String objInstName;
    private boolean bBL;
    private String propName;

    public void setObjInstName(String objInstName) {
	this.objInstName = objInstName;
    }

    public void setbBL(boolean bBL) {
	this.bBL = bBL;
    }

    public void setPropName(String propName) {
	this.propName = propName;
    }

    @Override
    public String toString() {
	return "object:[" + objInstName + "], BL:[" + bBL + "], property:[" + propName + "]";
    }
}
