/*
 * Moves the point offset into v1 and passes 0 as point to the base rounding.
 */
package jet.export.relayout.table.imp;

import jet.export.util.Cache;

public class PdfTool extends AllFormatTool {

   public PdfTool(Cache d) {
      super(d);
   }

   public int getRoundWH(int point, int v1, int fontsize,int position) {
      return super.getRoundWH(0, v1+point, fontsize,position);
   }
}
