package com.mirevo.dataservice.api.wsdl20;

/**
 * This is a Direction of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public class Direction {
    //The final string representing this Direction.
    private final String text;
    /**
     * Wire values; getDirection compares against in_str only, so any other string maps to OUT.
     */
    public static final String in_str = "in";
    public static final String out_str = "out";

    
    private Direction(String text){
        this.text = text;
    }
    @Override
    public String toString() {
        return text;
    }
    
    /**
     * For parameters of input nature.
     */
   public static final Direction IN = new Direction(in_str);
   /**
    * For parameters of output nature
    */
   public static final Direction OUT = new Direction(out_str);
   
   /**
    * Get a Direction object from a given string.
    * @param direction
    * @return IN if direction equals to "in", OUT otherwise
    */
   public static final Direction getDirection ( String direction ){
       // Null, "IN" or any unknown text falls through to OUT, since the match is exact and
       // case-sensitive.
       return in_str.equals(direction) ? IN : OUT;
   }
}
