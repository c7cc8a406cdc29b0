package jet.textobj;

import java.awt.Graphics;

/**
 * The graphics that text objects and their fields are painted on.
 */
public class ExtGraphics {

    /**
     * The same reference that was passed to the constructor.
     */
    Graphics graphics;

    public ExtGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
}
