/*
 * Collects the horizontal extents of everything exported from a report page so that a column
 * template can be built from them. makeTemplate walks the page's objects and recurses through
 * containers and tables, while a stack of Offset objects carries the accumulated x shift of the
 * current parent. Each object adds one of two things: a boundary pair to the Spliter plus its left
 * and right edges to coordinates and countMap, or a key to the boxes list. recordEdge also tracks
 * the narrowest nonzero width and the highest number of objects sharing an edge. calculate must
 * run after collection; it hands all of this state to ExcelLayoutManager and stores the template,
 * image template and column widths that the getters return.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

/**
 * 按列对象聚集的方式
 */
public class ExcelColTemplateMaker {

    /**
     * The top entry holds the accumulated x shift of the object currently being walked. The
     * constructor seeds it with a zero offset, so peek at page level always finds an entry.
     */
    private Stack offsetStack;
    /**
     * Receives createKey(left, width) values for objects whose edges should split columns.
     */
    private Spliter spliter;
    private LongKeyHashtable template;
    private LongKeyHashtable imageTemplate;
    /**
     * Null until calculate runs, like template and imageTemplate.
     */
    private int[] columnWidths;

    /**
     * Distinct edge x positions written by recordEdge; countMap holds how many recorded objects
     * share each position.
     */
    private IntArrayList coordinates;
    /**
     * Deduplicated createKey values for objects placed as boxes rather than as column boundaries:
     * images, charts, shapes, maps and image-button renders.
     */
    private ArrayList boxes;
    /**
     * Narrowest nonzero width seen by recordEdge; it stays Integer.MAX_VALUE when nothing is
     * recorded.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private IntHashtable countMap;
    /**
     * Largest count ever stored in countMap.
     */
    private int maxDepth;
    private float scale;
    private ImageEngine imageEngine = new ImageEngine();
    private ExcelCache cache;

    private ExcelColTemplateMaker() {
        offsetStack = new Stack();
        offsetStack.push(new Offset(0, 0));
        spliter = new Spliter();
        coordinates = new IntArrayList();
        boxes = new ArrayList();
        countMap = new IntHashtable();
        maxDepth = 0;
    }

    /**
     * scale is clamped to 0..1 later by scaledWidth; cache decides which objects are exported,
     * which containers are split and which fields are text fields.
     */
    public ExcelColTemplateMaker(float scale, ExcelCache cache) {
        this();
        this.scale = scale;
        this.cache = cache;
    }

    public LongKeyHashtable getTemplate() {
        return template;
    }

    public LongKeyHashtable getImageTemplate() {
        return imageTemplate;
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    /**
     * 制作子版式，实际产生的是大模版
     *
     * @param page
     */
    public void makeTemplate(DSPage page) throws IOException {
        JRObjectResult node;
        Rectangle pageArea = page.getPageArea();
        for (int i = 0; i < page.size(); i++) {
            node = ExportUtil.getRealObject(page.getObject(i));

            // Objects the cache does not export add neither edges nor boxes.
            if (!cache.isExport(node)) continue;
            if (node instanceof DSContainer) {
                processContainer((DSContainer) node, pageArea);
            } else if (node instanceof DSShape) {
                // Page-level shapes get no parent x shift here. The right edge is computed first
                // and then turned back into a width for createKey.
                Rectangle shapeR = DSShapeLocater.getShapeBound((DSShape) node, pageArea);
                if (shapeR != null) {
                    int x = (int) shapeR.getX();
                    int right = (int) shapeR.getWidth() + x;
                    Long longVal = Long.valueOf(ExcelToolkit.createKey(x,
                            right - x));
                    if (!boxes.contains(longVal))
                        boxes.add(longVal);
                }
            }
        }

        // Replaces the base offset with a new Offset built from it with zero shift, so the stack
        // still holds a single entry after the walk.
        offsetStack.push(
                new Offset((Offset) offsetStack.pop(), 0, 0));
    }

    /**
     * Call only after makeTemplate. The layout manager receives the edges, boxes and boundary
     * pairs plus maxWidth scaled by scale; for example, maxWidth 120 at scale 0.5 passes 60.
     */
    public void calculate() {
        ExcelLayoutManager manager = ExcelLayoutManager.getInstance(1, true);
        manager.setParameter(coordinates, boxes, spliter, countMap, maxDepth, scaledWidth(scale));
        manager.calculate();
        template = manager.getTemplate();
        columnWidths = manager.getAlternation();
        imageTemplate = manager.getImageTemplate();
    }

    /**
     * Every push in this method is matched by a pop on each exit path, the early return for
     * multi-value containers included, so callers see the stack unchanged.
     */
    public void processContainer(DSContainer container, Rectangle pageArea) throws IOException {

        //Container的坐标是相对于父节点的，所以每次进入新的容器，都需要更新偏移参数
        offsetStack.push(
                new Offset((Offset) offsetStack.peek(),
                        container.getX(), 0));

        //先处理IMAGE CHART这样的容器
        if (container instanceof DSMultiValueContainer) {
            // Multi-value containers contribute only their render, either as a box or as a
            // boundary depending on the render type.
            collectRenderBox(((DSMultiValueContainer) container).getRender());
            offsetStack.pop();
            return; //部需要再处理子元素了
        }
        //检查标题
        if (container instanceof DSParameterForm) {
            DSParameterForm dspf = (DSParameterForm) container;
            if (CCUtil.getBooleanPropertyByName(dspf, "IsShowTitle")) {
                Offset offset = (Offset) offsetStack.peek();
                Rectangle r = dspf.getTitleRec();
                int left = r.x + offset.dx;
                // The value named right is the title width, not its right edge, which matches the
                // (left, width) form createKey gets elsewhere.
                int right = (int) r.getWidth();
                spliter.addPair(ExcelToolkit.createKey(left, right));
                recordEdge(left, right);
            }
        }

        //处理容器,直接处理它的子对象

        Vector v = container.getChildren();

        JRObjectResult node;
        int type;
        for (int i = 0; i < v.size(); i++) {
            node = ExportUtil.getRealObject((JRObjectResult) v.elementAt(i));
            type = node.getObjectType();

            if (!cache.isExport(node)) continue;

            // Children with bit 0x40 set are handled only when their type is exactly 71; other
            // values in that group add nothing.
            if ((type & 0x40) == 64) {
                switch (type) {
                    case 71:
                        collectVisible((DSChartPlatform) node);
                        break;
                }
            } else if ((type & 0x80) == 128 || node instanceof DSMap || node instanceof DSGMap) {
                // Objects with bit 0x80 set, and DSMap and DSGMap nodes, become boxes.
                collectVisible((JRVisiableResult) node);
            } else {
                if (node instanceof DSParagraphText)
                    processParagraphText((DSParagraphText) node);
                else if ((type & 0x100) == 256) {
                    DSField dsf = (DSField) node;
                    // Fields with both the 0x100 and 0x001 bits always count. Other fields count
                    // only when getStartLine is not -1.
                    if ((type & 0x101) == 257)
                        processField((DSField) node);
                    else {
                        if (dsf.getStartLine() != -1)
                            processField((DSField) node);
                        else //Print show 的不出现
                            continue;
                    }
                } else if (type == 65540) {
                    //如果是过滤器控件，则采用Checkbox等图片对象
                    DSFilterControl dsf = (DSFilterControl) node;
                    // Filter controls, navigate buttons and sliders push their own x before their
                    // render is collected, then pop that shift.
                    offsetStack.add(
                            new Offset((Offset) offsetStack.peek(),
                                    dsf.getX(), 0));
                    collectRenderBox(dsf.getRender());
                    offsetStack.pop();
                } else if (type == 65541) {
                    DSNavigateButton dsf = (DSNavigateButton) node;
                    offsetStack.add(
                            new Offset((Offset) offsetStack.peek(),
                                    dsf.getX(), 0));
                    collectRenderBox(dsf.getRender());
                    offsetStack.pop();
                } else if (type == 65542) {
                    DSSlider dsf = (DSSlider) node;
                    offsetStack.add(
                            new Offset((Offset) offsetStack.peek(),
                                    dsf.getX(), 0));
                    collectRenderBox(dsf.getRender());
                    offsetStack.pop();
                } else if (type == 4096) {
                    // Type 4096 objects become boundary pairs with edges, not boxes.
                    processVisible((JRVisiableResult) node);
                } else if (node instanceof DSShape) {
                    collectShape((DSShape) node, pageArea);
                } else if (node instanceof DSTableObject) {
                    processTable((DSTableObject) node);
                } else if (node instanceof DSContainer) {
                    // A container that the cache splits is not walked; it contributes one boundary
                    // that runs from its X for the replaceable width.
                    if (cache.isSplit((DSContainer) node))
                        //拆页了先加Split行
                        processSplitContainer((DSContainer) node);
                    else
                        processContainer((DSContainer) node, pageArea);
                }
            }
        }
        offsetStack.pop();
    }

    /**
     * Walks the table's visible rows and pushes one offset each for the table, the row and the
     * cell, so a cell child's x is taken relative to its cell. Dispatch mirrors processContainer
     * but has no filter controls, buttons, sliders, shapes or tables, and nested containers
     * receive a null pageArea.
     */
    private void processTable(DSTableObject tObj) throws IOException {
        VisibleRowTable vct = VisibleRowTable.getInstance(tObj, cache, (byte) 1);
        offsetStack.push(
                new Offset((Offset) offsetStack.peek(), tObj.getX(), 0));
        //table level
        while (vct.hasMoreChild()) {
            LogicObj lo = vct.nextChild();
            // Type 0 entries are rows. Type 1 entries are groups, and they add nothing to the
            // collection.
            if (lo.getType() == 0) {
                //row level
                LogicRow row = (LogicRow) lo;
                offsetStack.push(
                        new Offset((Offset) offsetStack.peek(), row.getX(), 0));
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    //cell level
                    offsetStack.push(
                            new Offset((Offset) offsetStack.peek(), cell.getX(), 0));
                    List children = cell.getChildren();
                    int childSize = children.size();
                    for (int i = 0; i < childSize; i++) {
                        JRObjectResult node = ExportUtil.getRealObject((JRObjectResult) children.get(i));
                        int type = node.getObjectType();

                        if ((type & 0x40) == 64) {
                            switch (type) {
                                case 71:
                                    collectVisible((DSChartPlatform) node);
                                    break;
                            }
                        } else if ((type & 0x80) == 128 || node instanceof DSMap || node instanceof DSGMap) {
                            collectVisible((JRVisiableResult) node);
                        } else {
                            if (node instanceof DSParagraphText)
                                processParagraphText((DSParagraphText) node);
                            else if ((type & 0x100) == 256) {
                                DSField dsf = (DSField) node;
                                if ((type & 0x101) == 257)
                                    processField((DSField) node);
                                else {
                                    if (dsf.getStartLine() != -1)
                                        processField((DSField) node);
                                    else //Print show 的不出现
                                        continue;
                                }
                            } else if (type == 4096) {
                                processVisible((JRVisiableResult) node);
                            } else if (node instanceof DSContainer)
                                processContainer((DSContainer) node, null);
                        }
                    }
                    //cell level
                    offsetStack.pop();
                }
                //row level
                offsetStack.pop();
            } else if (lo.getType() == 1) {
                //group level, 临时头不作修改
                LogicGroup group = (LogicGroup) lo;
                group.getGroup();
            }
        }
        //table level
        offsetStack.pop();
    }

    private void processSplitContainer(DSContainer node) {
        Offset offset = (Offset) offsetStack.peek();
        // X is read as a named property and shifted by the current offset.
        int l = CCUtil.getIntPropertyByName(node, "X") + offset.dx;
        // The width comes from ExcelToolkit.getReplacableWH()[0], so every split container at the
        // same x yields the same pair.
        int r = ExcelToolkit.getReplacableWH()[0];
        spliter.addPair(ExcelToolkit.createKey(l, r));
        recordEdge(l, r);
    }

    private void processParagraphText(DSParagraphText node) {
        Offset offset = (Offset) offsetStack.peek();
        int l = node.getX() + offset.dx;
        // The width is measured by the cache rather than read from the node.
        int r = cache.getParagraphTextWidth(node);
        spliter.addPair(ExcelToolkit.createKey(l, r));
        recordEdge(l, r);
    }

    private void processField(DSField node) {
        Offset offset = (Offset) offsetStack.peek();
        int l = node.getX() + offset.dx;
        int r = node.getWidth();

        // Example: a field 40 wide inside a paragraph is widened to 40 plus PARAGRAPH_WIDTH_EXP.
        if (node.getParent() instanceof DSParagraph)
            r += ExcelToolkit.PARAGRAPH_WIDTH_EXP; //字体大小的段落溢出

        // Zero or negative widths add nothing, not even an edge.
        if (r <= 0)
            return;
        //处理边界
        spliter.addPair(
                ExcelToolkit.createKey(l, r));

        recordEdge(l, r);
        // Text fields stop after their boundary; other fields also add their render as a box.
        if (cache.isTextField(node))
            return;
        Render render = node.getRender();
        // The pushed offset is the field's absolute left, not a shift on top of the current one.
        // collectRender therefore places the render at the field's left plus the render's own x.
        offsetStack.add(new Offset(l, 0));
        collectRender(render);
        offsetStack.pop();
    }

    /**
     * Collect render box
     *
     * @param render
     */
    private void collectRender(Render render) {
        int offsetX = ((Offset) offsetStack.peek()).dx;
        int r = render.getWidth();
        // Renders with zero or negative width are dropped; others become a deduplicated box.
        if (r <= 0) return;
        long key = ExcelToolkit.createKey(offsetX + render.getX(), r);
        if (!boxes.contains(new Long(key)))
            boxes.add(new Long(key));
    }

    private void processVisible(JRVisiableResult node) {
        Offset offset = (Offset) offsetStack.peek();
        int l = node.getX() + offset.dx;
        int r = node.getWidth();
        spliter.addPair(ExcelToolkit.createKey(l, r));
        recordEdge(l, r);
    }

    private void collectVisible(JRVisiableResult node) {
        Offset offset = (Offset) offsetStack.peek();
        int l = node.getX() + offset.dx;
        int r;
        if (node instanceof DSPicture) {
            //根据图片的内容获取起真实的大小，这个大小影响行列的变化
            DSPicture dspc = (DSPicture) node;
            // Pictures use the width of the loaded image, so a picture scaled in the report still
            // claims its image's real width.
            r = imageEngine.getImage(true, false, dspc).getWidth(); //如果图片加载不过来，SIZE为零
            if (r == 0) return; //不加入box列表，不需要处理
        } else
            r = node.getWidth();
        //处理边界
        long key = ExcelToolkit.createKey(l, r);
        // Boxes compare by Long value, so an object with the same left and width as one already
        // seen is stored once.
        if (!boxes.contains(new Long(key)))
            boxes.add(new Long(key));
    }

    private void collectShape(DSShape node, Rectangle pageArea) {
        Offset offset = (Offset) offsetStack.peek();
        Rectangle shapeR = DSShapeLocater.getShapeBound(node, pageArea);
        if (shapeR != null) {
            // Unlike page-level shapes in makeTemplate, the current parent offset is added to the
            // located x.
            int x = (int) shapeR.getX() + offset.dx;
            int right = (int) shapeR.getWidth() + x;
            Long longVal = Long.valueOf(ExcelToolkit.createKey(x,
                    right - x));
            if (!boxes.contains(longVal))
                boxes.add(longVal);
        }
    }

    private void collectRenderBox(Render render) {
        Offset offset = (Offset) offsetStack.peek();
        int l = render.getX() + offset.dx;
        int r = render.getWidth();
        // Image-button renders become boxes only; every other render adds a boundary pair and both
        // its edges.
        long key = ExcelToolkit.createKey(l, r);
        //如果是图片、按钮、等对象，则不需要绘制边界线，直接把它加进去
        if (render instanceof RenderImageButton) {
            if (!boxes.contains(new Long(key)))
                boxes.add(new Long(key));
        } else {
            //处理边界
            spliter.addPair(key);
            recordEdge(l, r);
        }
    }

    /**
     * Example: recordEdge(10, 50) then recordEdge(10, 30) stores edges 10, 60 and 40 with counts
     * 2, 1 and 1, sets maxDepth to 2 and lowers maxWidth from 50 to 30.
     */
    private void recordEdge(int l, int r) {
        if (maxWidth > r && r != 0)
            maxWidth = r;

        int count;
        if (!coordinates.contains(l)) {
            coordinates.add(l);
            count = 1;
        } else
            count = countMap.get(l) + 1;
        countMap.put(l, count);

        if (maxDepth < count)
            maxDepth = count;

        if (!coordinates.contains(l + r)) {
            coordinates.add(l + r);
            count = 1;
        } else
            count = countMap.get(l + r) + 1;
        countMap.put(l + r, count);

        if (maxDepth < count)
            maxDepth = count;
    }


    /**
     * Example: a scale of 1.5 is clamped to 1, which returns maxWidth unchanged; a scale of -1 is
     * clamped to 0, which returns 0.
     */
    private int scaledWidth(float scale) {
        if (scale > 1.0f) scale = 1.0f;
        if (scale < 0.0f) scale = 0.0f;
        return (int) (maxWidth * scale);
    }
}
