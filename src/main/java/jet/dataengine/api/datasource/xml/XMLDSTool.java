package jet.dataengine.api.datasource.xml;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.XMLTool;

/**
 * Provides the utility function for XML engine.
 * <p>
 * Before setting up model/instance,some utility needs to transform
 * validate model and real model in GUI,or do some system checks.
 */
public class XMLDSTool
{
    /**
     * The logger
     */
    private static DSLog log = DSLog.getDSLog(XMLDSTool.class.getName());
    
    /**
     * Judges whether the given instance document valid for designated schema,with
     * designated root QName. When instance is created by a parameter query,the param value
     * is not available until the query has been completed, so this kind of instance
     * cann't be validated against schema.
     * @param modelSource source of schema.
     * @param rootName the QName of root.
     * @param instanceSource source of instance.
     * @return true if it is valid,otherwise false.
     * @throws DSException
     */
    public static boolean isValidate(XMLModelSource modelSource,
                                     QName rootName, XMLInstanceSource instanceSource) throws DSException
    {
        String schemaURI = null;
        Object in = null;
        // A model source built for SOAP has no URI info, so schemaURI stays null and the call
        // below throws.
        if(modelSource.getURIInfo() != null)
        {
            schemaURI = modelSource.getURIInfo().getURI();
        }
        // Instance URI could be got by sending a query or the normal one.
        String instURI = instanceSource.getInstURI();
        // All three values are required; if any is null, DSException 4108 reports all three so the
        // caller can see which one was missing.
        if(schemaURI != null && instURI != null && rootName != null)
        {
            return XMLTool.isValid(schemaURI, rootName, instURI);
        }
        else
        {
            throw new DSException(4108,new Object[]{schemaURI, instURI, rootName});
        }
    }
    
    /**
     * Judges whether the given instance document valid for designated schema.
     * When instance is created by a parameter query,the param value
     * is not available until the query has been completed, so this kind of instance
     * cann't be validated against schema.
     * @param modelSource source of schema.
     * @param instanceSource source of instance.
     * @return true if it is valid,otherwise false.
     * @throws DSException
     */
    public static boolean isValidate(XMLModelSource modelSource,XMLInstanceSource instanceSource)throws DSException
    {
        // Unlike the overload above, this throws NullPointerException when the model source has no
        // URI info.
        String schemaURI = modelSource.getURIInfo().getURI();        
        // A stream-backed source is validated from a fresh input stream from its factory. The
        // IOException is wrapped as DSException 2140 with the original cause attached.
        if(instanceSource.wasStreaminfo())
        {
            try
            {
                return XMLTool.validate(schemaURI,instanceSource.getStreamInfo().getStreamFactory().createInputStream());
            }
            catch(IOException io)
            {
                throw new DSException(2140, new String[] {"An IOException  was thrown when do xml instance validate." + "Detail:" + io.getMessage()}, io);
            }           
        }
        else
        {
            String instURI = instanceSource.getInstURI();
            // These asserts are checked only when assertions are enabled; otherwise null values
            // are passed straight to XMLTool.
            assert schemaURI != null: " Schema URI is null !";
            assert instURI != null : " Instance URI is null !";
            return XMLTool.validate(schemaURI,instURI);
        } 
    }

    /**
     * Judges whether the pattern is valid or not for SimpleDateFormat.
     * @param pattern
     * @return true if the pattern is valid,otherwise false.
     */
    public static boolean isValidPattern(String pattern)
    {
        try
        {
            // The constructor throws on a malformed pattern, so building it alone is enough to
            // test the pattern; the object is discarded.
            new SimpleDateFormat(pattern);
        }
        catch (Exception e)
        {
            log.debug(e.getMessage());
            return false;
        }
        return true;
    }
    
    /** 
     * Judges whether the new value or desc in schema is consistent with previous.
     * @param node node.
     * @param kind property kind
     * @param newVal new value property.
     * @return true if it is consistent,otherwise false.
     * @throws DSException
     */
    public static boolean checkTypeValPatt(InterNode node, String kind,
                                           String newVal) throws DSException
    {
        return checkTypeValPatt(node, kind, newVal, null);
    }
    
    
    /** Judges whether the new value or desc in schema is consistent with previous.
     * @param node node.
     * @param kind property kind
     * @param newVal new value property.
     * @param locale locale
     * @return true if it is consistent,otherwise false.
     * @throws DSException
     */
    public static boolean checkTypeValPatt(InterNode node, String kind,
                                           String newVal, Locale locale) throws DSException
    {
        assert newVal != null: "This new value is null !";
        int newIntType = 1;
        
        int xsdType = XSDTypes.getXSDIntTypeByStr(node.getType());
        String newPattern = node.getPattern();
        int patterIntType = node.getPatternIntType();
        // The != -1 test is redundant given == 1. The value check runs only when the pattern type
        // is 1, and it throws from DataValueCheck on a mismatch.
        if(patterIntType != -1 &&
           patterIntType == 1)
        {
            DataValueCheck.checkValue(xsdType, newVal, newPattern,
                                      node.getPatternIntType(),locale);
        }
        String defVal = node.getDefault();
        String fixVal = node.getFixed();
        boolean noConflict = true;
        // A conflict arises when a node with a default value is given a FixedValue, or a node with
        // a fixed value is given a DefaultValue. Example: defVal="a", kind="FixedValue" gives
        // false.
        noConflict = (defVal == null || !kind.equals("FixedValue")) &&
                     (fixVal == null || !kind.equals("DefaultValue"));
        if(!noConflict)
        {
            // The default-value error 4123 wins when both default and fixed values are set.
            throw ((defVal != null) ? new DSException(4123)
                   : (new DSException(4124)));
        }
        // This always returns true, because a conflict throws instead of returning false.
        return noConflict;
    }
}
