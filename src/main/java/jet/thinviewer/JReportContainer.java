/*
 * Builds a tree of AWT components that mirrors a data-stream container and its children.
 * setProperty reads the fill pattern or background, the resolution and the start Y position.
 * createChildren then turns each child into a view component through createComponent.
 * createComponent resolves references, skips invisible objects, applies properties, turns bounds
 * into positions relative to this container, clips heights and recurses into nested containers.
 * setProperty must run before createChildren, because createComponent reads resolution and startY.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.List;

import jet.connect.Record;
import jet.datastream.DSArea;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSPolyLine;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportContainer extends TContainer implements JRObjectRender, JReportContainerable {
    private static final long serialVersionUID = 1L;

    /**
     * Pixel value of this container's start Y position, set in setProperty; a child whose own
     * start Y is zero has it subtracted from its y.
     */
    protected int startY = 0;
    /**
     * Resolution used for every unit-to-pixel conversion here; it stays 0 until setProperty runs.
     */
    protected int resolution;
    /**
     * Passed, together with unitToPixel, to field components in createComponent.
     */
    private double zoom = 1;
    private double unitToPixel = 1.0d;
    /**
     * Set only when setProperty gets a section, table row or body; otherwise it keeps its earlier
     * value, null at first.
     */
    private FillPatternProperties fillProp;
    
    protected boolean isLCView;
    
    public void setLCView(boolean isLCView) {
        this.isLCView = isLCView;
    }

    /**
     * Sections, table rows and bodies get a fill pattern; other objects get the Background color,
     * and erasing is on only when that color exists. The casts require o to be both a
     * JRObjectResult and a DSContainer.
     */
    public void setProperty(PropertySetable o) {
        if ((o instanceof DSSection) || (o instanceof DSTableRow) || (o instanceof DSBody))
            fillProp = FillPatternAdapter.ConvertProperties((JRObjectResult) o);
        else {
            Color backClr = getColorPropertyByName((JRObjectResult) o, "Background");
            if (backClr != null) {
                setBackground((Color) backClr);
                setEraser(true);
            } else
                setEraser(false);
        }

        resolution = ((JRObjectResult) o).getResolution();
        startY = Unit.convertUnitToPixel(((DSContainer) o).getStartYPos(), resolution);
    }

    public void createChildren(DSContainer c) {
        // Clearing first makes a repeated call rebuild the children instead of appending to them.
        removeAll();
        List l = ViewerTools.copyList(c.getChildren());
        for (int i = 0, size = l.size(); i < size; i++) {
            JRObjectResult r = (JRObjectResult) l.get(i);
            JRObjectRender comp = null;

            // An interruption is logged and rethrown, which aborts the whole build; any other
            // failure is logged and only that child is skipped.
            try {
                comp = createComponent(r);
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) JRLog.error(2, "JRInterruptedException", e);

                throw e;
            } catch (Exception e) {
                ViewerTools.logError(2401503, e);
            }

            if (comp != null)
                add((Component) comp);
        }
    }

    /**
     * Creates the view component for a result object. References are resolved first;
     * a component reached through a reference is not clipped to this container's height.
     */
    protected JRObjectRender createComponent(JRObjectResult cmp) {
        boolean parentVisible = true;

        // Unwraps chained references until a non-reference result is reached.
        while (cmp instanceof DSReference) {
            parentVisible = false;
            cmp = ((DSReference) cmp).getRefData();
        }      
        // An invisible object yields null, so createChildren adds nothing for it.
        if(getBooleanPropertyByName(cmp, "Invisible"))
        	return null;

        JRObjectRender comp = JReportViewer.createViewObject(cmp);

        if (comp != null) {
            // Polylines get only their properties and resolution, and return early with no bounds
            // or children.
            if (cmp instanceof DSPolyLine) {
                ((JReportAreaLine) comp).setProperty((DSPolyLine) cmp);
                ((JReportAreaLine) comp).setResolution(resolution);
                return comp;
            }

            JRVisiableResult vcmp = (JRVisiableResult) cmp;

            // For these three object types the component is cast to JReportField and given the
            // zoom values before its properties are set.
            if (vcmp.getObjectType() == 393514 || vcmp.getObjectType() == 393513
                    || vcmp.getObjectType() == 393473) {
                ((JReportField) comp).setZoom(zoom, unitToPixel);
            }

            comp.setProperty(vcmp);

            // Only y and height are changed below; x and width are used as returned.
            Rectangle r = vcmp.getBounds();
            int tmpStartY = 0;

            if (vcmp.getStartYPos() != 0) {
                int diff = 0;

                if (vcmp instanceof DSSection || vcmp instanceof DSSubReport) {
                    JRObjectResult vParent = (JRObjectResult) vcmp.getParent();

                    // Because && binds tighter than ||, the Embedded check applies only to parent
                    // type 33. diff is the child's y minus the parent's start Y, floored at 0: y
                    // 300 with parent start 100 gives 200 units, and parent start 400 gives 0.
                    if (vParent.getObjectType() == 45
                            || vParent.getObjectType() == 33
                            && CCUtil.getBooleanPropertyByName(vcmp, "Embedded")
                            || (vParent.getObjectType() & 0x200) == 512)
                        diff = Math.max(0, vcmp.getY() - ((JRVisiableResult) vParent).getStartYPos());
                }

                tmpStartY = diff;

                // Any other object with a nonzero start Y, or a diff of 0, is placed at the top.
                if (tmpStartY > 0)
                    r.y = Unit.convertUnitToPixel(tmpStartY, resolution);
                else
                    r.y = 0;
            } else
                r.y -= startY;

            // Clipping happens only for components that were not reached through a reference. A
            // positive diff clips to the full container height; otherwise the height is cut to the
            // space left below r.y, so a container 400 high with r.y 350 and height 100 gives 50.
            if (parentVisible && tmpStartY > 0)
                r.height = Math.min(getBounds().height, r.height);
            else if (parentVisible)
                r.height = Math.min(getBounds().height - r.y, r.height);

            // Paragraphs take their size through setActualSize, and chart platforms get their
            // bounds only after children are built.
            if (comp instanceof JReportParagraph) {
                ((JReportParagraph) comp).setActualSize(r);
            } else if (comp instanceof JReportParagraphText) {
                ((Component) comp).setBounds(r);
            } else if (!(comp instanceof JReportChartPlatform)) {
                ((Component) comp).setBounds(r);
            }

            // recursive
            if (vcmp instanceof DSContainer && (!(vcmp instanceof DSArea) && !(comp instanceof JReportTableObject)))
                ((JReportContainerable) comp).createChildren((DSContainer) vcmp);

            if (comp instanceof JReportChartPlatform)
                ((Component) comp).setBounds(r);

            // Table objects skip the generic recursion above and build their children through
            // their own method.
            if (comp instanceof JReportTableObject)
                ((JReportTableObject) comp).createChildren((DSTableObject) vcmp);

        } else if (!(cmp instanceof DSGroup)) {
            // Results with no view object are traced, except groups, which are skipped silently.
            if (JRLog.isTrace(5))
                JRLog.trace(5, 2401518, cmp);
        }

        return comp;
    }

    /**
     * These property readers delegate to CCUtil so that subclasses can override them.
     */
    protected Color getColorPropertyByName(JRObjectResult o, String s) {
        return CCUtil.getColorPropertyByName(o, s);
    }

    protected boolean getBooleanPropertyByName(JRObjectResult o, String s) {
        return CCUtil.getBooleanPropertyByName(o, s);
    }

    protected int getIntPropertyByName(JRObjectResult o, String s) {
        return CCUtil.getIntPropertyByName(o, s);
    }

    protected Image getImagePropertyByName(JRObjectResult o, String s) {
        return CCUtil.getImagePropertyByName(o, s);
    }
    
    protected String getStringPropertyByName(JRObjectResult o, String s) {
        return CCUtil.getStringPropertyByName(o, s);
    }
    
    public FillPatternProperties getFillProp() {
    	return fillProp;
	}

    public void setProperty(PropertySetable o, Record param) {
    }
    
}
