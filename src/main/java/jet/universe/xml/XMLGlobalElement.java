package jet.universe.xml;

import javax.xml.namespace.QName;

public class XMLGlobalElement extends XMLElement {

  /**
   *
   * @param inName : String
   * @param inDataType : String
   * @param inPattern : String
   * @param inPatternType : String
   * @param inMultiplicity : boolean
   * @param inArray : boolean
   * @param inArrayDelimiter : String
   * @param inConflict : boolean
   */
  public XMLGlobalElement(String inName, String inDataType, String inPattern,
                      String inPatternType,
                      boolean inMultiplicity, boolean inArray,
                      String inArrayDelimiter,
                      boolean inConflict) {
      super(inName, inDataType, inPattern, inPatternType,
            inMultiplicity, inArray, inArrayDelimiter, inConflict);
    }


    /**
     * constructor with a name param
     */
    public XMLGlobalElement(String inName) {
        // this() runs the full XMLElement setup, including initialize(), before the name is set.
        this();
        this.setName(inName);
    }

    public XMLGlobalElement(QName inName, String inDataType, String inPattern,
                      String inPatternType,
                      boolean inMultiplicity, boolean inArray,
                      String inArrayDelimiter,
                      boolean inConflict) {
        // The QName is set after the base constructor so its namespace is kept; otherwise
        // getQName() would build one from the local part alone.
        super(inName.getLocalPart(), inDataType, inPattern,
                      inPatternType, inMultiplicity, inArray,
                      inArrayDelimiter, inConflict);

        this.setQName(inName);
    }

    public XMLGlobalElement(QName inName) {
        this();
        this.setName(inName.getLocalPart());
        this.setQName(inName);
    }

    /**
     * Still runs XMLElement() implicitly, so defaults and children are set up.
     */
    public XMLGlobalElement() {
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLGlobalElement" always.
     */
    public String getInstancePrefix() {
        return "XMLGlobalElement";
    }
}
