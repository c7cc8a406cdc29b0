/*
 * Describes a pattern fill, extending the general FillInfo settings: one of the integer pattern
 * codes below, drawn in a fore color over a back color.
 */
package jet.export.excel.api;

 /// <summary>
    /// Fill style
    /// </summary>
    public interface PatternFillInfo extends FillInfo
    {
        /**
         * Codes run without gaps from 0x0000 to 0x002F, 48 in all, so each equals its position in
         * this list; zero selects the 5 percent shade rather than meaning no pattern.
         */
        int PERCENT5        = 0x0000;
        int PERCENT10        = 0x0001;
        int PERCENT20        = 0x0002;
        int PERCENT25        = 0x0003;
        int PERCENT30        = 0x0004;
        int PERCENT40        = 0x0005;
        int PERCENT50      = 0x0006;
        int PERCENT60     = 0x0007;
        int PERCENT70		= 0x0008;
        int PERCENT75		= 0x0009;
        int PERCENT80		= 0x000A;
        int PERCENT90		= 0x000B;
        /**
         * After the twelve percentage shades, diagonal line styles begin at 0x000C.
         */
        int LIGHT_DIAGDOWN	= 0x000C;
        int LIGHT_DIAGUP	= 0x000D;
        int DARK_DIAGDOWN	= 0x000E;
        int DARK_DIAGUP	= 0x000F; 
        int WIDE_DIAGDOWN	= 0x0010; 
        int WIDE_DIAGUP	= 0x0011; 
        /**
         * Straight vertical and horizontal line patterns occupy 0x0012 through 0x0017.
         */
        int LIGHT_VERTICAL = 0x0012; 
        int LIGHT_HORIZONTAL = 0x0013; 
        int NARROW_VERTICAL = 0x0014; 
        int NARROW_HORIZONTAL = 0x0015; 
        int DARK_VERTICAL		= 0x0016	;
        int DARK_HORIZONTAL		= 0x0017	;
        int DASHED_DIAGDOWN		= 0x0018	;
        int DASHED_DIAGUP		= 0x0019	;
        int DASHED_HORIZONTAL	= 0x001A	;
        int DASHED_VERTICAL		= 0x001B;
        /**
         * From 0x001C onward the codes name textured and grid patterns instead of lines.
         */
        int SMALL_CONFETTI		= 0x001C	;
        int LARGE_CONFETTI		= 0x001D	;
        int ZIG_ZAG				= 0x001E	;
        int WAVE				= 0x001F ;
        int DIAGONAL_BRICK		= 0x0020 ;
        int HORIZONTAL_BRICK	= 0x0021 ;
        int WEAVE				= 0x0022	;
        int PLAID				= 0x0023	;
        int DIVOT				= 0x0024	;
        int DOTTED_GRID			= 0x0025;
        int DOTTED_DIAMOND		= 0x0026	;
        int SHINGLE				= 0x0027	;
        int TRELLIS				= 0x0028	;
        int SPHERE				= 0x0029;
        int SMALL_GRID			= 0x002A	;
        int LARGE_GRID			= 0x002B 	;
        int SMALL_CHECKERBOARD	= 0x002C		;
        int LARGE_CHECKERBOARD = 0x002D ;
        int OUTLINE_DIAMOND = 0x002E ;
        /**
         * Highest code; no value above 0x002F has a named pattern here.
         */
        int SOLID_DIAMOND = 0x002F ;

        /// <summary>
        /// Sets the fore color, the color of the filling pattern lines
        /// </summary>
        void setForeColor( java.awt.Color foreColor );

        /// <summary>
        /// Sets the back color, the color underneath the filling pattern lines
        /// </summary>
        void setBackColor( java.awt.Color backColor );
     }
