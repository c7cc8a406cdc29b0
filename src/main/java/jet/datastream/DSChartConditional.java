/*
 * Holds the column metadata a chart needs for conditional display values. It keeps SQL type codes
 * for category, series and shown value, plus precision and scale for category and series. It also
 * keeps a list of DSChartShowValueInfo entries and a ready flag. writeDS and readDS move the
 * category and series types, their precision and scale, the entries and the flag through a binary
 * stream in one fixed order, and propLength returns the number of bytes writeDS produces, so these
 * three must change together. dup copies the state into a given instance with cloned entries, and
 * getAppletProperties flattens it into a map where each entry contributes its own map.
 */
package jet.datastream;

import chart.util.ChartRenderTools;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;

public class DSChartConditional {
    /**
     * Null until the first entry is added or a list is set; every reader here checks for null or
     * empty, and each element is cast to DSChartShowValueInfo on access, so the list must hold
     * only that type.
     */
    List showValueInfos = null;

    int categorySqlType = 0;

    int seriesSqlType = 0;

    int showValueSqlType = 0;

    int categoryPrecision = 0;

    int categoryScale = 0;

    int seriesPrecision = 0;

    int seriesScale = 0;

    /**
     * Stored, streamed and copied with the rest of the state but not consulted inside this class;
     * callers read it through isReady.
     */
    boolean ready = false;

    public DSChartConditional() {
    }

	/**
	 * Returns the showValueInfos.
	 * @return List
	 */
	public List getShowValueInfos() {
		return showValueInfos;
	}
    
    public void setShowValueInfo(DSChartShowValueInfo info) {
        // The list is created lazily, so adding works whether or not a list was set before;
        // repeated entries are appended, not merged.
        if(showValueInfos == null) showValueInfos = new ArrayList();
        showValueInfos.add(info);
    }
    
    public void setShowValueInfos(List showValInfos) {
        // Keeps the caller's list object itself rather than a copy, so later changes through that
        // reference show up here; dup uses this to install its freshly built list.
        this.showValueInfos = showValInfos;
    }
    
    public void getShowValueConditionalInfo() {
    }
    

	/**
	 * Sets the categorySqlType.
	 * @param categorySqlType The categorySqlType to set
	 */
	public void setCategorySqlType(int categorySqlType) {
		this.categorySqlType = categorySqlType;
	}

	/**
	 * Sets the seriesSqlType.
	 * @param seriesSqlType The seriesSqlType to set
	 */
	public void setSeriesSqlType(int seriesSqlType) {
		this.seriesSqlType = seriesSqlType;
	}

	/**
	 * Sets the showValueSqlType.
	 * @param showValueSqlType The showValueSqlType to set
	 */
	public void setShowValueSqlType(int showValueSqlType) {
		this.showValueSqlType = showValueSqlType;
	}

	/**
	 * Sets the categoryPrecision.
	 * @param categoryPrecision The categoryPrecision to set
	 */
	public void setCategoryPrecision(int categoryPrecision) {
		this.categoryPrecision = categoryPrecision;
	}

	/**
	 * Sets the seriesPrecision.
	 * @param seriesPrecision The seriesPrecision to set
	 */
	public void setSeriesPrecision(int seriesPrecision) {
		this.seriesPrecision = seriesPrecision;
	}

	/**
	 * Sets the categoryScale.
	 * @param categoryScale The categoryScale to set
	 */
	public void setCategoryScale(int categoryScale) {
		this.categoryScale = categoryScale;
	}

	/**
	 * Sets the seriesScale.
	 * @param seriesScale The seriesScale to set
	 */
	public void setSeriesScale(int seriesScale) {
		this.seriesScale = seriesScale;
	}

	/**
	 * Returns the categorySqlType.
	 * @return int
	 */
	public int getCategorySqlType() {
		return categorySqlType;
	}

	/**
	 * Returns the seriesSqlType.
	 * @return int
	 */
	public int getSeriesSqlType() {
		return seriesSqlType;
	}

	/**
	 * Returns the showValueSqlType.
	 * @return int
	 */
	public int getShowValueSqlType() {
		return showValueSqlType;
	}

	/**
	 * Returns the categoryPrecision.
	 * @return int
	 */
	public int getCategoryPrecision() {
		return categoryPrecision;
	}

	/**
	 * Returns the seriesPrecision.
	 * @return int
	 */
	public int getSeriesPrecision() {
		return seriesPrecision;
	}

	/**
	 * Returns the categoryScale.
	 * @return int
	 */
	public int getCategoryScale() {
		return categoryScale;
	}

	/**
	 * Returns the seriesScale.
	 * @return int
	 */
	public int getSeriesScale() {
		return seriesScale;
	}

 	public void writeDS(DataOutput output) throws IOException {
 	
        // Layout is six ints, an entry count, each entry's own bytes, then one boolean; readDS
        // reads in the same order and propLength counts the same fields, so reordering here breaks
        // both.
        output.writeInt(categorySqlType);
        output.writeInt(seriesSqlType);
        
        output.writeInt(categoryPrecision);
        output.writeInt(seriesPrecision);
        output.writeInt(categoryScale);
        output.writeInt(seriesScale);
        
        // A null list and an empty list both write a count of 0, so after a round trip either
        // comes back as no entries.
        if(showValueInfos != null && showValueInfos.size() > 0) {
            int size = showValueInfos.size();
            output.writeInt(size); 
            for(int i = 0; i < size; i++)
                ((DSChartShowValueInfo)showValueInfos.get(i)).writeDS(output);
        } else output.writeInt(0);

        output.writeBoolean(ready);
 	}
    
	public void readDS(DataInput input, DSDataStreamable ds) throws IOException,
			                                                               JRStopEngineException {
		categorySqlType = input.readInt();

        seriesSqlType = input.readInt();
        categoryPrecision = input.readInt();
        seriesPrecision = input.readInt();
        categoryScale = input.readInt();
        seriesScale = input.readInt();
        
        // Each entry is read by its own readDS with the same stream and owner, so its bytes must
        // follow directly after the count; with a count of zero no list is created and the field
        // is left as it was before the call.
        int size = input.readInt();
        if(size > 0) showValueInfos = new ArrayList();
        for(int i = 0; i < size; i++) {
            DSChartShowValueInfo showVal = new DSChartShowValueInfo();
            showVal.readDS(input, ds);
            showValueInfos.add(showVal);
        }
        ready = input.readBoolean();
	}

	protected int propLength() {
        // Starts at 24 bytes for the six ints written first (6 x 4).
        int len = 24;
        if(showValueInfos != null && showValueInfos.size() > 0) {
            len += 4;
            for(int i = 0; i < showValueInfos.size(); i++)
                len += ((DSChartShowValueInfo)showValueInfos.get(i)).propLength();
        } else len += 4;
        
        // The 4-byte count was added in both branches above, and this adds 1 byte for the boolean;
        // with no entries the total is 24 + 4 + 1 = 29.
        len += 1;
		return len;
	}
    
	public Object clone() {
		return dup(new DSChartConditional());
	}

	public DSChartConditional dup(DSChartConditional newCond) {
		newCond.categorySqlType = categorySqlType;
		newCond.seriesSqlType = seriesSqlType;
        newCond.categoryPrecision = categoryPrecision;
        newCond.seriesPrecision = seriesPrecision;
        newCond.categoryScale = categoryScale;
        newCond.seriesScale = seriesScale;
        
        // The copy always receives a new non-null list filled with each entry's clone(), empty
        // when this object has none, so the two objects share no list.
        List listCond = new ArrayList();
        if(showValueInfos != null && showValueInfos.size() > 0) {
            for(int i = 0; i < showValueInfos.size(); i++) {
                listCond.add(((DSChartShowValueInfo)showValueInfos.get(i)).clone());
            }
        }
        newCond.setShowValueInfos(listCond);
        newCond.ready = this.ready;
		return newCond;
	}

    public boolean isConditionalChart() {
        // False for a null or empty list; otherwise true as soon as one entry reports
        // isConditional, so a single conditional entry is enough.
        if((showValueInfos == null) || (showValueInfos.size() <= 0))
            return false;
        int size = showValueInfos.size();
        for(int i = 0; i < size; i++)
            if(((DSChartShowValueInfo)showValueInfos.get(i)).isConditional())
                return true;
        return false;
    }

    public HashMap getAppletProperties() {
        HashMap map = new HashMap();
        // The int fields are autoboxed to Integer; showValueSqlType and ready are not put into the
        // map.
        map.put("CategorySqlType", categorySqlType);
        map.put("SeriesSqlType", seriesSqlType);
        map.put("CategoryPrecision", categoryPrecision);
        map.put("SeriesPrecision", seriesPrecision);
        map.put("CategoryScale", categoryScale);
        map.put("SeriesScale", seriesScale);
        // The entry list goes under the ChartRenderTools key only when there are entries, so a
        // reader of the map must treat a missing key as no conditional values.
        if(showValueInfos != null && showValueInfos.size() > 0) {
            ArrayList list = new ArrayList();
            for(int i = 0; i < showValueInfos.size(); i++)
                list.add(((DSChartShowValueInfo)showValueInfos.get(i)).getAppletProperties());
            map.put(ChartRenderTools.conditionalShowValueInfoKey, list);
        }
        return map;
    }

    public boolean isReady() {
        return ready;
    }

    public void setIsReady(boolean ready) {
        this.ready = ready;
    }
}
