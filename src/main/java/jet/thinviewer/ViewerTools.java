/*
 * Turns report result objects and shapes into viewer render objects and holds the painting and
 * unit helpers those renders share. createViewObject picks a render class from an object's numeric
 * type code and obtains its instance from ViewerRecycler, with user-defined types loaded by class
 * name. getShapeViewObject and toPixelRectangle convert report-unit geometry to pixel bounds.
 * paintVisibleComponent and drawBorderLines paint into a Graphics the caller supplies, and errors
 * go through logError at JRLog level 2.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;

/**
 * Stateless static helpers for this package; only getShapeViewObject is public.
 */
class ViewerTools {
    /**
     * Shallow copy into a new ArrayList presized to the source size, so later changes to either
     * list's structure do not affect the other while elements stay shared; a null list throws on
     * size().
     */
    static List copyList(List list) {
        int size = list.size();
        List retval = new ArrayList(size);

        for (int i = 0; i < size; ++i) {
            retval.add(list.get(i));
        }

        return retval;
    }

    /**
     * Returns null when the object is invisible and isPrt is false, when the type matches no
     * branch, or when a user-defined render cannot be loaded. Exact codes and bit tests are
     * checked in order and the first match wins, so moving a branch can change which render a code
     * gets.
     */
    static JRObjectRender createViewObject(JRObjectResult dse, boolean isPrt) {
        JRObjectRender rtnObj = null;
        int type = dse.getObjectType();
        if ((isPrt || !CCUtil.getBooleanPropertyByName(dse, "Invisible"))) {
            // 264 has the 256 bit set, so testing it before the (type & 256) branch is what keeps
            // it from being handled as a field.
            if (type == 264) {
                rtnObj = (JRObjectRender) ViewerRecycler
                      .getObject(JReportBarcode.class);
            } else if (type != 262177 && type != 262182) {
                if ((type & 256) == 256) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportField.class);
                } else if (type == 16385) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTable.class);
                } else if (type == 16386) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportColumn.class);
                } else if (type == 23) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportGTBox.class);
                } else if (type == 22) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportLine.class);
                } else if (type == 393238) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportAreaLine.class);
                } else if (type == 262179) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTableObject.class);
                } else if ((type & 16777216) == 16777216) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTableRow.class);
                } else if (type == 262180) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTableObjectCell.class);
                } else if (type == 262178) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportParagraph.class);
                } else if (type == 524291) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportParagraphText.class);
                } else if (type == 46) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTabular.class);
                } else if (type == 47) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTabularCell.class);
                } else if (type == 262181) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTextBox.class);
                } else if (type == 262183) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportMultiValueContainer.class);
                } else if (type == 20) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportRoundBoxShape.class);
                } else if (type == 18) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportArcShape.class);
                } else if (type == 19) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportOvalShape.class);
                } else if (type == 34) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportCTCrossTab.class);
                } else if (type == 33) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportSubReport.class);
                } else if (type == 37) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportSubReport.class);
                } else if (type == 45) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportSubReport.class);
                } else if (type == 36) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportTextObject.class);
                } else if (type == 71) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportChartPlatform.class);
                } else if (type == 393513) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportField.class);
                } else if (type == 393514) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportField.class);
                } else if (type == 393473) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportField.class);
                } else if (type == 40) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportMap.class);
                } else if (type == 41) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportArea.class);
                } else if (type == 129) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportMediaField.class);
                } else if (type == 128) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportPicture.class);
                } else if ((type & 512) == 512) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportSection.class);
                } else if (type == 32) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportContainer.class);
                } else if (type == 8192) {
                    // A reference is resolved by recursing on the data it points to with the same
                    // isPrt, so that data's own visibility and type decide the result.
                    rtnObj = createViewObject(
                          ((DSReference) dse).getRefData(), isPrt);
                } else if (type == 262184) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportNewContainer.class);
                } else if (type == 262185) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportNewContainer.class);
                } else if (type == 65541) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportNavigateButton.class);
                } else if (type == 65540) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportFilterControl.class);
                } else if (type == 33554465) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportGoogleMap.class);
                } else if (type == 65542) {
                    rtnObj = (JRObjectRender) ViewerRecycler
                          .getObject(JReportSlider.class);
                } else if ((type & 4096) != 0) {
                    // user defined object: load its render class by name
                    Class theClass;
                    try {
                        // The render class name is read from the object's UDORenderName property
                        // and created with its no-argument constructor; the instance does not come
                        // from ViewerRecycler.
                        theClass = DynamicClassManager.getInstance().getClass(
                              (String) dse.getPropertyByName("UDORenderName")
                                    .getObject());
                        rtnObj = (JRObjectRender) theClass.newInstance();
                    } catch (JRInterruptedException jri) {
                        if (JRLog.isError(2))
                            JRLog.error(2, "JRInterruptedException", jri);
                        // Interruption is logged and rethrown so the caller's work stops; any
                        // other failure is only logged and the method returns null.
                        throw jri;
                    } catch (Exception e) {
                        ViewerTools.logError(2401517, e);
                    }
                }
            } else {
                rtnObj = (JRObjectRender) ViewerRecycler
                      .getObject(JReportBody.class);
            }
        }

        return rtnObj;
    }

    /**
     * Returns null when the shape has no region or JReportViewer cannot make a render for it;
     * otherwise the render gets the shape's properties and pixel geometry.
     */
    public static JRObjectRender getShapeViewObject(DSShape shape, int units) {
        JRObjectRender rtnObj = null;
        DSShapeRegion shapeRegion = new DSShapeRegion(shape, true);
        Rectangle rtnInfo = shapeRegion.getShapeRegion();
        if (rtnInfo != null) {
            rtnObj = JReportViewer.createShapeViewObject(shape);
            if (rtnObj != null) {
                rtnObj.setProperty(shape);
                // Both corners are converted separately and the size is taken as their difference,
                // not from converting width and height directly.
                int x = Unit.convertUnitToPixel(rtnInfo.x, units);
                int y = Unit.convertUnitToPixel(rtnInfo.y, units);
                int x1 = Unit.convertUnitToPixel(rtnInfo.x + rtnInfo.width,
                      units);
                int y1 = Unit.convertUnitToPixel(rtnInfo.y + rtnInfo.height,
                      units);
                // A line is given its two end points; every other render is treated as a Component
                // and given bounds, so a non-line render that is not a Component would fail the
                // cast.
                if (rtnObj instanceof JReportLine) {
                    ((JReportLine) rtnObj).setCoordinates(x, y, x1, y1);
                } else {
                    ((Component) rtnObj).setBounds(x, y, x1 - x, y1 - y);
                }
            }
        }

        return rtnObj;
    }

    /**
     * Paints through a child context translated and clipped to the component's bounds, leaving the
     * caller's Graphics unchanged; hidden components are skipped.
     */
    static void paintVisibleComponent(Component comp, Graphics graphics) {
        if (comp.isVisible()) {
            Rectangle bounds = comp.getBounds();
            graphics = graphics.create(bounds.x, bounds.y, bounds.width,
                  bounds.height);
            try {
                comp.paint(graphics);
            } finally {
                // Disposed in finally so the child context is released even when paint throws.
                graphics.dispose();
            }
        }
    }

    /**
     * Index 0 draws the top edge, 1 the bottom, 2 the left and 3 the right. A side is drawn only
     * if its width is positive, its color is non-null and differs from borderColor, and its style
     * is not 0; style 5 is drawn as two style-1 lines.
     */
    static void drawBorderLines(Graphics grah, Dimension size,
                                Color borderColor, int[] borders, int[] borderWidths,
                                Color[] borderColors, boolean bottomShadow, boolean rtShadow,
                                boolean bottomMove, boolean rtMove, Color shadowColor, int shadowPx) {
        boolean hasBorder = true;
        int maxX = size.width;
        int maxY = size.height;
        // Shadow space is removed from the drawing area first so the bottom and right borders sit
        // inside the shadow strips, not under them.
        if (bottomShadow) {
            maxY -= shadowPx;
        }
        if (rtShadow) {
            maxX -= shadowPx;
        }
        // hasBorder is true only if both arrays are non-null, since every side reads them.
        hasBorder = (borderWidths != null && borderColors != null);

        // Line0
        if (hasBorder
              && borderWidths[0] > 0
              && null != borderColors[0]
              && !(borderColors[0].equals(borderColor))
              && 0 != borders[0]
              ) {
            if (5 != borders[0]) {
                // Centers the pen near the top edge: width 3 gives y=(3-1)/2=1, width 1 gives y=0.
                Painter.drawLine(grah, 0, (borderWidths[0] - 1) / 2,
                      (maxX - 1), (borderWidths[0] - 1) / 2, borderColors[0],
                      borderWidths[0], borders[0]);
            } else {
                Painter.drawLine(grah, 0, (borderWidths[0] - 1) / 2,
                      (maxX - 1), (borderWidths[0] - 1) / 2, borderColors[0],
                      borderWidths[0], 1);
                // The second line of style 5 lies two widths further in: width 2 puts the first at
                // y=0 and the second at y=4+0=4, leaving a gap between them.
                Painter.drawLine(grah, 0,
                      borderWidths[0] * 2 + (borderWidths[0] - 1) / 2,
                      (maxX - 1),
                      borderWidths[0] * 2 + (borderWidths[0] - 1) / 2,
                      borderColors[0], borderWidths[0], 1);
            }
        }

        // Line1
        if (hasBorder
              && borderWidths[1] > 0
              && null != borderColors[1]
              && !(borderColors[1].equals(borderColor))
              && 0 != borders[1]
              ) {
            if (5 != borders[1]) {
                // Measured back from the last row: with maxY=50 and width 3 the line sits at
                // y=49-1=48.
                Painter.drawLine(grah, 0, (maxY - 1) - (borderWidths[1] / 2),
                      (maxX - 1), (maxY - 1) - (borderWidths[1] / 2),
                      borderColors[1], borderWidths[1], borders[1]);
            } else {
                Painter.drawLine(grah, 0, (maxY - 1) - (borderWidths[1] / 2),
                      (maxX - 1), (maxY - 1) - (borderWidths[1] / 2),
                      borderColors[1], borderWidths[1], 1);
                // Inner line of style 5, two widths above the outer one: width 2 and maxY=50 put
                // them at y=48 and y=49-5=44.
                Painter.drawLine(grah, 0, (maxY - 1)
                      - (borderWidths[1] * 2 + (borderWidths[1] / 2)),
                      (maxX - 1), (maxY - 1)
                            - (borderWidths[1] * 2 + (borderWidths[1] / 2)),
                      borderColors[1], borderWidths[1], 1);
            }
        }

        // Line2
        if (hasBorder
              && borderWidths[2] > 0
              && null != borderColors[2]
              && !(borderColors[2].equals(borderColor))
              && 0 != borders[2]
              ) {
            if (5 != borders[2]) {
                // Same centering as the top edge, applied on x for the left side.
                Painter.drawLine(grah, (borderWidths[2] - 1) / 2, 0,
                      (borderWidths[2] - 1) / 2, (maxY - 1), borderColors[2],
                      borderWidths[2], borders[2]);
            } else {
                Painter.drawLine(grah, (borderWidths[2] - 1) / 2, 0,
                      (borderWidths[2] - 1) / 2, (maxY - 1), borderColors[2],
                      borderWidths[2], 1);
                Painter.drawLine(grah, borderWidths[2] * 2
                      + (borderWidths[2] - 1) / 2, 0, borderWidths[2] * 2
                      + (borderWidths[2] - 1) / 2, (maxY - 1),
                      borderColors[2], borderWidths[2], 1);
            }
        }

        // Line3
        if (hasBorder
              && borderWidths[3] > 0
              && null != borderColors[3]
              && !(borderColors[3].equals(borderColor))
              && 0 != borders[3]
              ) {
            if (5 != borders[3]) {
                // Mirrors the bottom edge on x: with maxX=80 and width 3 the line is at x=79-1=78.
                Painter.drawLine(grah, (maxX - 1) - borderWidths[3] / 2, 0,
                      (maxX - 1) - borderWidths[3] / 2, (maxY - 1),
                      borderColors[3], borderWidths[3], borders[3]);
            } else {
                Painter.drawLine(grah, (maxX - 1) - borderWidths[3] / 2, 0,
                      (maxX - 1) - borderWidths[3] / 2, (maxY - 1),
                      borderColors[3], borderWidths[3], 1);
                Painter.drawLine(
                      grah,
                      ((maxX - 1) - borderWidths[3] * 2 - borderWidths[3] / 2),
                      0,
                      ((maxX - 1) - borderWidths[3] * 2 - borderWidths[3] / 2),
                      (maxY - 1), borderColors[3], borderWidths[3], 1);
            }
        }

        // Shadows are drawn only with a non-null color and a positive size, after the borders, and
        // use the full size rather than the reduced maxX and maxY.
        if ((bottomShadow || rtShadow) && shadowColor != null
              && shadowPx > 0) {
            grah.setColor(shadowColor);
            if (bottomShadow) {
                int x = 0;
                // bottomMove starts the bottom strip shadowPx to the right, so it begins below the
                // component, not under its left edge.
                if (bottomMove) {
                    x += shadowPx;
                }

                // Strip of height shadowPx at the very bottom, from x to the right edge; with the
                // right shadow too, both strips cover the bottom-right corner.
                grah.fillRect(x, size.height - shadowPx, size.width - x,
                      shadowPx);
            }

            if (rtShadow) {
                int y = 0;
                // rtMove starts the right strip shadowPx lower, so it begins beside the component,
                // not at its top.
                if (rtMove) {
                    y += shadowPx;
                }

                grah.fillRect(size.width - shadowPx, y, shadowPx, size.height
                      - y);
            }
        }
    }

    /**
     * Splits a length into top, middle and bottom parts, rounding the top and bottom up so the
     * middle takes the shortfall. Example: 10 gives 4, 3, 3 and 11 gives 4, 3, 4.
     */
    private static int[] splitIntoThirds(int iLen) {
        int[] rtnInt = new int[3];
        // Lengths of 3 or less, zero and negatives included, all get 1, 1, 1, so for 1 or 2 the
        // parts add up to more than the length.
        if (iLen <= 3) {
            rtnInt[0] = 1; // Top
            rtnInt[1] = 1; // Middle
            rtnInt[2] = 1; // Bottom
        } else {
            rtnInt[0] = iLen / 3;
            // Comparing the integer quotient with the real one detects a remainder and rounds up;
            // 10/3 is 3 against 3.33, so the top becomes 4.
            if (rtnInt[0] != iLen / 3.0) {
                rtnInt[0]++;
            }
            rtnInt[2] = (iLen - rtnInt[0]) / 2;
            if (rtnInt[2] != (iLen - rtnInt[0]) / 2.0) {
                rtnInt[2]++;
            }
            // The middle takes what is left, so for lengths above 3 the three parts add up to
            // exactly iLen.
            rtnInt[1] = iLen - rtnInt[0] - rtnInt[2];
        }

        return rtnInt;
    }

    /**
     * Converts in place and returns the same object, so the caller's rectangle is changed.
     */
    static final Rectangle toPixelRectangle(Rectangle unit, int unitTypes) {
        // converts the given rectangle in place
        Rectangle rtnRect = unit;
        int x0 = Unit.convertUnitToPixel(rtnRect.x, unitTypes);
        int y0 = Unit.convertUnitToPixel(rtnRect.y, unitTypes);
        // plus is one pixel expressed in units; subtracting it converts the last unit position the
        // rectangle covers rather than the first position past it.
        int plus = Unit.convertPixelToUnit(1);
        // Width runs from the start pixel to the last covered pixel inclusive, hence the +1; a
        // rectangle exactly plus units wide converts to x0 at both ends and gets width 1.
        rtnRect.width = Unit.convertUnitToPixel(rtnRect.x + rtnRect.width
              - plus, unitTypes)
              - x0 + 1;
        rtnRect.height = Unit.convertUnitToPixel(rtnRect.y + rtnRect.height
              - plus, unitTypes)
              - y0
              + 1;
        // x and y are written last because the width and height lines above still need the
        // original unit x and y.
        rtnRect.x = x0;
        rtnRect.y = y0;

        return rtnRect;
    }

    /**
     * Logs a code with no throwable attached.
     */
    final static void logErrorCode(int code) {
        ViewerTools.logError(code, null);
    }

    final static void logError(int code, Throwable e) {
        // Logs only when JRLog reports that level-2 error logging is on.
        if (JRLog.isError(2))
            JRLog.error(2, code, e);
    }
}
