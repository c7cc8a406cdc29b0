package jet.export.excel.imp.xls;

/**
 * A shape kept by the sheet until its place is known, then written again.
 */
class ShapeStore {
    private ShapesInfo shape;
    private LocInfoImp loc;

    /**
     * Keeps the shape and its place together until the sheet writes the shape again.
     */
    ShapeStore(ShapesInfo shape, LocInfoImp loc) {
        this.shape = shape;
        this.loc = loc;
    }

    /** the shape */
    ShapesInfo getShape() {
        return shape;
    }

    /** the shape's place */
    LocInfoImp getLoc() {
        return loc;
    }
}
