/*
 * Base for the chart kinds. Subclasses supply the chart type, style, shadow flag and first-axis
 * series count. This class holds the series list, category names or a reference to them, the
 * data-label setting, 3D data and Y-axis visibility flags. ChartInfo forwards to it and calls
 * updateSeries during layout, and the percent-label queries combine a series' label type with the
 * two percent flags.
 */
package jet.report.xls;

import java.util.ArrayList;

public abstract class ChartTypeInfo {
    public static final int PIE = 1;
    public static final int BAR = 2;
    public static final int COLUMN = 3;
    public static final int LINE = 4;
    public static final int AREA = 5;
    public static final int RADAR = 6;
    public static final int SCATTER = 7;
    public static final int SURFACE = 8;
    public static final int BOPPOP = 9;
    public static final int CYLINDER = 10;
    public static final int CONE = 11;
    public static final int PYRAMID = 12;
    public static final int STOCK = 13;
    public static final int DROPBAR = 14;
    public static final int BAR_LINE = 15;
    public static final int LINE_LINE = 16;
    public static final int BAR_AREA = 17;

    public static final short SHOWNONE = 0;
    public static final short SHOWVALUE = 1;
    public static final short SHOWPERCENT = 2;
    public static final short SHOWLABPER = 22;
    public static final short SHOWLABEL = 16;
    public static final short SHOWBUBBLESIZE = 32;

    boolean is3D;
    Info3D info3D;
    short dataLabel;
    ArrayList seriesList = new ArrayList(4);
    String[] catNames;
    String catNameRef;

    private boolean showYAxis = true;
    private boolean showY2 = true;
    
    public ChartTypeInfo() {
    }

    /**
     * info3D is kept only when is3D is true; otherwise it stays null even if one is passed.
     */
    public ChartTypeInfo(short dataLabel, boolean is3D, Info3D info3D) {
        this.dataLabel = dataLabel;
        this.is3D = is3D;
        if (is3D) {
            this.info3D = info3D;
        }
    }

    public abstract int getChartType();

    public abstract short getStyle();

    protected boolean firstPercent = false;
    protected boolean secondPercent = false;
    /**
     * When the first series has patterns, its first pattern's label type overrides dataLabel.
     * SHOWNONE gives false; otherwise firstPercent is returned, or secondPercent when convert is
     * true. getSeries(0) needs at least one series, or ArrayList throws IndexOutOfBoundsException.
     */
    boolean isFirstPercentLabel(){
    	short pl = dataLabel;
    	SeriesPattern[] sp = getSeries(0).getSeriesPatterns();
    	
    	if(sp != null){
    		pl = sp[0].getLabelType();
    	}
    	
    	if (pl == ChartTypeInfo.SHOWNONE) {
    	    return false;
    	}    	

    	if (convert) {
    		return secondPercent;
    	} else {
    		return firstPercent;
    	}
    }
    
    /**
     * Returns false when every series sits on the first axis; otherwise it reads the last series
     * the same way and takes the flags the other way round, e.g. secondPercent without convert.
     */
    boolean isLastPercentLabel(){
    	if (getFirstAxisSeriesNumber() == getSeriesSize()) {
    		return false;
    	}

    	short pl = dataLabel;
    	SeriesPattern[] sp = getSeries(getSeriesSize() - 1).getSeriesPatterns();
    	if (sp != null) {
    		pl = sp[0].getLabelType();
    	}

    	if (pl == ChartTypeInfo.SHOWNONE) {
    		return false;
    	}
    	if (convert) {
    		return firstPercent;
    	} else {
    		return secondPercent;
    	}
    }

    protected boolean convert = false;
    
    public void setIsPercentDataLabel(boolean firstPercent, boolean secondPercent) {
        this.firstPercent = firstPercent;
        this.secondPercent = secondPercent;
    }

    public boolean getIs3D() {
        return is3D;
    }

    public void setIs3D(boolean is3D) {
        this.is3D = is3D;
    }

    public Info3D getInfo3D() {
        return info3D;
    }

    public void setInfo3D(Info3D info3D) {
        this.info3D = info3D;
    }

    public short getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(short dataLabel) {
                   this.dataLabel = dataLabel;
    }

    public String[] getCatName() {
        return catNames;
    }

    /**
     * A non-null array replaces any reference and sets categoryCount to its length; null keeps the
     * reference and sets the count to 0.
     */
    public void setCatName(String[] catNames) {
        this.catNames = catNames;
        this.catNameRef = (catNames == null) ? this.catNameRef : null;
        categoryCount = (catNames == null) ? 0 : catNames.length;
    }

    public String getCatNameRef() {
        return catNameRef;
    }

    /**
     * A non-null reference clears the names, and null keeps them; categoryCount is not changed
     * here, so the two-argument form is needed to set it.
     */
    public void setCatNameRef(String catNameRef) {
        this.catNameRef = catNameRef;
        this.catNames = (catNameRef == null) ? this.catNames : null;
    }

    public void setCatNameRef(String catNameRef, int count) {
        setCatNameRef(catNameRef);
        categoryCount = count;
    }

    private int categoryCount = 0;

    int getCategoryCount() {
        return categoryCount;
    }

    abstract int getFirstAxisSeriesNumber();

    public void addSeries(SeriesInfo series) {
        seriesList.add(series);
    }

    public void insertSeries(int index, SeriesInfo series) {
        seriesList.add(index, series);
    }

    public SeriesInfo removeSeries(int index) {
        return (SeriesInfo) seriesList.remove(index);
    }

    /**
     * Calls trimHidden on each series; ChartInfo.normalizeLayout runs this before it touches the
     * paper.
     */
    void updateSeries() {
        int size = getSeriesSize();
        for (int i = 0; i < size; i++) {
            getSeries(i).trimHidden();
        }
    }

    public int getSeriesSize() {
        return seriesList.size();
    }

    public SeriesInfo getSeries(int i) {
        return (SeriesInfo) seriesList.get(i);
    }

    public abstract boolean hasShadow();

    public void replace(int index, SeriesInfo series) {
        seriesList.set(index, series);
    } 

    /**
     * ChartInfo.normalizeLayout reads these flags and copies them onto the plot paper, where they
     * make the Y axis getters return null.
     */
    boolean isShowYAxis(){
        return showYAxis;
    }

    public void setIsShowYAxis(boolean show){
        showYAxis = show;
    }

    boolean isShowY2(){
        return showY2;
    }

    public void setIsShowY2(boolean show){
        showY2 = show;
    }
}
