package jet.rptservice.design;

/**
 * A measure made at run time: the resource it is based on, its display name and the aggregate
 * function it applies. The name information stays null until setFlyMeasureNameInfomation is
 * called.
 */
public class FlyMeasureInfo {
    private String basedResource;
    private String displayName;
    /**
     * Fly measure的聚合函数
     */
    private String function;
    private DisplayName flyMeasureNameInfomation;

    /**
     * basedResource is the resource the aggregate function is taken over.
     */
    public FlyMeasureInfo(String basedResource, String displayName, String function) {
        this.basedResource = basedResource;
        this.displayName = displayName;
        this.function = function;
    }

    public String getBasedResource() {
        return this.basedResource;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getFunction() {
        return this.function;
    }

    public DisplayName getFlyMeasureNameInfomation() {
        return flyMeasureNameInfomation;
    }

    public void setFlyMeasureNameInfomation(DisplayName flyMeasureNameInfomation) {
        this.flyMeasureNameInfomation = flyMeasureNameInfomation;
    }

    public String toString() {
        // Example: display name Total, function Sum and resource Amount give "Total =
        // Sum(Amount)"; a null field prints as null.
        return displayName + " = " + function + "(" + basedResource + ")";
    }
}
