/*
 * Static helpers that classify a Graphics context: whether it draws to a printer, and whether it
 * can be treated as Java 2D, with PSGraphics excluded. IS_JAVA2 is set once when the class loads.
 */
package jet.util;

import com.mirevo.awt.ps.PSGraphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterGraphics;

public class JavaEnv{

    public static boolean IS_JAVA2 = false;
    static {
        try {
            Object cls = null;
            IS_JAVA2 = true;
        }
        catch (Throwable e) {
            IS_JAVA2 = false;
        }
    } 
    public JavaEnv() {
    }

    /**
     * @param g the graphics to test
     */
    public static boolean isPrinter(Graphics g){
        boolean isPrinter = false;
        try {
            if (g instanceof PrinterGraphics){
                isPrinter = true;
            }
        }
        catch (Throwable e){ }
        return isPrinter;
    }

    /**
     * @param g the graphics to test
     */
    public final static boolean is2D(Graphics g){
        boolean is2D = false;
        try {
            // A PSGraphics is reported as not 2D even when it is also a Graphics2D, so callers
            // take their non-2D path for it.
            if ((g instanceof Graphics2D) 
                 && (!(g instanceof PSGraphics))){
                is2D = true;
            }  
        }
        catch (Throwable e){
        }
        return is2D;
    }
}
