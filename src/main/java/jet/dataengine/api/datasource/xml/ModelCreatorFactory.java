package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;
import jet.dataengine.xml.ModelCreatorConcreteFactory;

/**
 * Creates the model creator that fits a model source: XSD, XML instance, DTD or SOAP.
 */
public abstract class ModelCreatorFactory
{
    private static ModelCreatorFactory factory;

    /**
     * Builds the model creator of a source.
     * @return the creator, or null for a source type that has none.
     */
    public abstract ModelCreator build(XMLModelSource src) throws DSException;

    /**
     * Creates the model creator of a source with the engine's factory.
     */
    public static synchronized ModelCreator create(XMLModelSource src) throws DSException
    {
        // Created once under the class lock and reused for every later source.
        if (factory == null)
        {
            factory = new ModelCreatorConcreteFactory();
        }
        // May return null; callers must check before use.
        return factory.build(src);
    }
}
