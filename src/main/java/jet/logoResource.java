package jet;

/**
 * The names shown in messages for the maker of the product, the product and its support.
 */
public class logoResource {
   /**
    * These are compile-time constants, so classes that use them must be recompiled after a change.
    */
   public static final String CompanyName = "Examplesoft";
   public static final String ProductName = "Report Engine";
   public static final String SupportName = "support@examplesoft.com";
}
