/*
 * Holds one chart series' name, values and per-point formatting, and turns that formatting into
 * lists of chart records. Each per-point setter files its value in a PropertyStore kept in
 * properties under the point index, with every negative index folded to -1, meaning the whole
 * series. getPatternRecords sorts those stores by index and copies a whole-series explosion to
 * points that never set their own. It then emits one formatting block per store, and parks any
 * data label records in extraRecords, which getExtraRecords hands out. Subclasses supply the X, Y
 * and Y1 sizes, values and references that hasRef reads.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.AttachedLabel;
import jet.export.excel.imp.xls.chart.DataFormat1;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.MarkerFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.Unknown1;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.SerFormat;

public abstract class SeriesInfoImp implements SeriesInfo
{
	private String seriesName;
	/**
	 * Kept exclusive with seriesName: setting either one to non-null clears the other.
	 */
	private String seriesNameRef;
	/**
	 * Literal values, exclusive with v1Ref in the same way; v1N holds their count, or the size
	 * given with the reference.
	 */
	protected double[] v1;
	/**
	 * Parallel to v1: true marks a point with no value, which removeLastNull uses to drop trailing
	 * empty points.
	 */
	private boolean[] nulls;
	protected short v1N;
	protected String v1Ref;
	protected int seriesTotal;

	/**
	 * Largest point number passed to changePoint, or -1 if none has been.
	 */
	private int maxPoint = -1;
	/**
	 * Maps an Integer point index (-1 for the whole series) to its PropertyStore; filled only
	 * through the per-point setters below.
	 */
	protected Hashtable properties = new Hashtable();

	protected GlobalWorksheet gws;

	private List extraRecords;

	SeriesInfoImp( String name, GlobalWorksheet gws )
	{
		seriesName = name;
		this.gws = gws;
	}

	@Override
	public String getSeriesName( )
	{
		return seriesName;
	}

	@Override
	public void setSeriesName( String seriesName )
	{
		this.seriesName = seriesName;
		if ( seriesName != null )
		{
			seriesNameRef = null;
		}
	}

	public String getSeriesNameRef( )
	{
		return seriesNameRef;
	}

	@Override
	public double[] getValue( )
	{
		return v1;
	}

	/**
	 * build DataFormat and the related Records.
	 * @param index the zero-based array index of the series
	 * @return the records of the series
	 */
	public List getPatternRecords( int index )
	{
		List recordList = new ArrayList( );
		if ( properties.size( ) > 0 )
		{
			Vector sortKeys = new Vector( );
			// Insertion sort over the stored values by index: each store goes before the first one
			// with a larger index, so a whole-series store (-1) ends up first.
			Enumeration numberKeys = properties.elements( );
			while ( numberKeys.hasMoreElements( ) )
			{
				PropertyStore tempStore = (PropertyStore) numberKeys.nextElement( );

				int i = 0;
				for ( ; i < sortKeys.size( ); i++ )
				{
					PropertyStore sorted = (PropertyStore) sortKeys.get( i );
					if ( tempStore.index < sorted.index )
					{
						break;
					}
				}
				sortKeys.insertElementAt( tempStore, i );
			}
			
			// Since -1 sorts first, ps0 is the whole-series store when one exists, and its
			// explosion goes to every point that has not had setExplosion called.
			if(sortKeys.size()>1)
			{
				PropertyStore ps0 = (PropertyStore)sortKeys.get(0);
				if(ps0.explosion>0&&ps0.index==-1)
				{
					for(int i = 1;i<sortKeys.size();i++)
					{
						PropertyStore autops = (PropertyStore)sortKeys.get(i);
						if(autops.explosionAuto)
						{
							autops.setExplosion(ps0.explosion);
						}
					}
				}
			}
			
			for ( int i = 0; i < sortKeys.size( ); i++ )
			{
				PropertyStore store = (PropertyStore) sortKeys.get( i );
				List records = getRecords( store, (short) index );
				// Label records do not go into recordList; they accumulate in extraRecords, which
				// nothing here clears.
				addExtraRecords(buildLabelRecords(store, (short) index));
				
				for ( int j = 0; j < records.size( ); j++ )
				{
					recordList.add( records.get( j ) );
				}
			}
		}
		else
		{
			// With no properties set, a bare whole-series DataFormat (point -1) is still written,
			// wrapped in Begin/End around the Unknown1 record.
			recordList.add( new DataFormat1( (short)-1,
					(short) index,
					(short) index,
					(short) 0 ) );
			recordList.add( new Begin( ) );
			recordList.add(getUnknown1());
			recordList.add( new End( ) );
		}
		return recordList;
	}

	/**
	 * Collects the data label records built for this series.
	 */
	private void addExtraRecords(List labelRecords)
	{
		if(labelRecords!=null)
		{
			if(extraRecords == null)
			{
				extraRecords = new ArrayList();
			}
			extraRecords.addAll(labelRecords);
		}
	}
	
	List getExtraRecords()
	{
		return extraRecords;
	}
	
	/**
	 * Returns null when the store shows no label part and has no text format, so addExtraRecords
	 * then adds nothing.
	 */
	private List buildLabelRecords(PropertyStore store, short index)
	{
		List records = null;
		if (store.needText() )
		{
			records = new ArrayList();
			LabelInfoImp labelInfo = store.labelInfo;
			// A store without its own label info falls back to a fresh LabelInfoImp for font and
			// rectangle settings.
			if(labelInfo == null)
			{
				labelInfo = new LabelInfoImp(gws);
			}
			
			Text text = labelInfo.buildText();
			text.setShowKey(store.showKey);
			text.setShowValue(store.showValue);
			
			Object label3DInfo = null;
			if ( store.textFormat != null )
			{
				text.setAutoText( false );
			}
			else
			{
				text.setAutoText( true );
			}
			
			text.setGenerated(false);	
			text.setShowBubSize(store.showBubbleSize );
			text.setShowLabel( store.showLabel );
			text.setShowPct( store.showPercent );
			records.add(text);
			records.add(new Begin());
			final int POS = 2;
			records.add(new Pos((short)POS,(short)POS,POS,POS,POS,POS));
			ChartFont font = labelInfo.getFont();
			// The font is readied before its index is looked up in the global worksheet.
			font.readyWrite();
			records.add(new Fontx((short)gws.getFontIndex(font)));
			int indexAsValue = 0;
			short indFmt = 0;
			// With a number format set, the Ai record is marked to use that format's index from
			// the worksheet; otherwise both values stay 0.
			if ( store.format != null )
			{
				indexAsValue = 1;
				indFmt = gws.getFormatIndex( store.format );

			}
			try {
				records.add( new Ai( (byte) 0,
						(byte) 1,
						(short) indexAsValue,
						(short) indFmt,
						null ) );
			} catch (IOException e) {
			}
			if ( label3DInfo != null )
			{
				records.add( label3DInfo );
			}
			
			// Rectangle records are added only when the label has a border or a fill.
			if(labelInfo.getBorderInfo()!=null||labelInfo.getFillInfo()!=null)
			{
				records.addAll(labelInfo.getRectInfo());
			}
			
			// Links the label to this series index and point; for the whole series the point is
			// -1.
			records.add(new ObjectLink((short)4,index,store.index));
			records.add(new End());
		}
		return records;
	}
	
	/**
	 * Protected so a subclass can return a different Unknown1 for each DataFormat block.
	 */
	protected Unknown1 getUnknown1()
	{
		return new Unknown1((short)0);
	}

	/**
	 * Builds one DataFormat block for a store. It substitutes a default LineFormat, an auto
	 * AreaFormat and a default MarkerFormat when no border, fill or mark is set. PieFormat is
	 * always written, and SerFormat and AttachedLabel only when they report isNeed.
	 */
	private List getRecords( PropertyStore store, short index )
	{
		List records = new ArrayList();
		DataFormat1 df = new DataFormat1( store.index,
				(short) index,
				(short) index,
				(short) 0 );
		records.add( df );
		records.add( new Begin( ) );
		records.add(getUnknown1());

		BorderInfo border = (BorderInfo)store.border;
		if ( border != null )
		{
			records.add( border.getFormat( ) );
		}
		else
		{
			LineFormat line = new LineFormat( 0,
					(short) 0,
					(short) 0,
					(short) 1,
					(short) 79 );
			records.add( line );
		}

		FillInfoImp fill = store.fill;
		if ( fill != null )
		{
			List fillRecords = fill.getAreaRecords( false );
			for ( int i = 0; i < fillRecords.size( ); i++ )
			{
				records.add( fillRecords.get( i ) );
			}
		}
		else
		{
			AreaFormat areaFormat = new AreaFormat( Color.white,
					Color.black,
					(short) 1,
					gws );
			areaFormat.setAutoFormat( true );
			records.add( areaFormat );
		}

		PieFormat pfmt = new PieFormat( store.explosion );
		records.add( pfmt );

		SerFormat serFmt = new SerFormat( );
		serFmt.setBubble3D( store.bubble3D );
		serFmt.setShadow( store.shadow );
		serFmt.setSmoothedLine( store.smoothedLine );
		if ( serFmt.isNeed( ) )
		{
			records.add( serFmt );
		}

		Mark mark = store.mark;
		if ( mark == null )
		{
			MarkerFormat markerFormat = new MarkerFormat( 0,
					0,
					(short) 2,
					(short) 1,
					(short) 77,
					(short) 77,
					60 );
			records.add( markerFormat );
		}
		else
		{
			records.add( mark.createMarkerFormat( ) );
		}

		AttachedLabel pvSlrt = new AttachedLabel( );

		// Label flags are applied in precedence order: percent hides value, value hides category
		// label, and any of those hides bubble size and then series name. For example, percent,
		// value and label all true gives value false, label true and showLabPer true.
		pvSlrt.setShowPercent( store.showPercent );
		if ( pvSlrt.isShowPercent( ) )
		{
			pvSlrt.setShowValue( false );
		}
		else
		{
			pvSlrt.setShowValue( store.showValue );
		}

		if ( pvSlrt.isShowValue( ) )
		{
			pvSlrt.setShowLabel( false );
		}
		else
		{
			pvSlrt.setShowLabel( store.showLabel );
		}

		if ( pvSlrt.isShowPercent( ) && pvSlrt.isShowLabel( ) )
		{
			pvSlrt.setShowLabPer( true );
		}

		if ( pvSlrt.isShowValue( )
				|| pvSlrt.isShowLabel( )
				|| pvSlrt.isShowPercent( ) )
		{
			pvSlrt.setShowBubbleSize( false );
		}
		else
		{
			pvSlrt.setShowBubbleSize( store.showBubbleSize );
		}

		if ( pvSlrt.isShowValue( )
				|| pvSlrt.isShowLabel( )
				|| pvSlrt.isShowPercent( )
				|| pvSlrt.isShowBubbleSize( ) )
		{
			pvSlrt.setShowSeriesName( false );
		}
		else
		{
			pvSlrt.setShowSeriesName( store.showSeriesName );
		}

		if ( pvSlrt.isNeed( ) )
		{
			records.add( pvSlrt );
		}
		records.add( new End( ) );
		return records;
	}

	public void updateSeriesNum( int seriesNum )
	{
		this.seriesTotal = seriesNum;
	}

	/**
	 * Keeps the running maximum: calls with 3 and then 1 leave maxPoint at 3.
	 */
	protected void changePoint( int point )
	{
		if ( maxPoint < point )
		{
			maxPoint = point;
		}
	}

	protected int getMaxPoint( )
	{
		return maxPoint;
	}

	/**
	 * Folds every negative index to -1, so -5 and -1 share the whole-series store.
	 */
	protected int modifyIndex( int index )
	{
		if ( index < 0 )
			return -1;
		return index;
	}

	@Override
	public void setAreaInfo( int index, FillInfo info )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.fill = (FillInfoImp)info;
		properties.put( number, store );
	}

	@Override
	public void setBorderInfo( int index, LineStyle border )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.border = (BorderInfo)border;
		properties.put( number, store );
	}

	@Override
	public void setDataLabelInfo( int index, LabelInfo labelInfo )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.labelInfo = (LabelInfoImp)labelInfo;
		properties.put( number, store );
	}

	@Override
	public void setIsShadow( int index, boolean isShadow )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.shadow = isShadow;
		properties.put( number, store );
	}

	@Override
	public void setIsShowCat( int index, boolean isShowCat )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		// The "show category" flag is stored as showLabel.
		store.showLabel = isShowCat;
		properties.put( number, store );
	}

	@Override
	public void setIsShowSeriesName( int index, boolean isShowSeriesName )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.showSeriesName = isShowSeriesName;
		properties.put( number, store );
	}

	@Override
	public void setFormat( int index, String format )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.format = format;
		properties.put( number, store );
	}

	@Override
	public void setIsShowValue( int index, boolean isShowValue )
	{
		index = modifyIndex( index );
		Integer number = new Integer( index );
		PropertyStore store = (PropertyStore)properties.get( number );
		if ( store == null )
		{
			store = new PropertyStore( index );
		}
		store.showValue = isShowValue;
		properties.put( number, store );
	}

	@Override
	public void setSeriesNameRef( String ref )
	{
		this.seriesNameRef = ref;
		if ( seriesNameRef != null )
		{
			this.seriesName = null;
		}
	}

	public void setValue( String ref, int size )
	{
		// The size is cast to short, so sizes above 32767 wrap negative; v1 is cleared only for a
		// non-null reference.
		this.v1N = (short) size;
		this.v1Ref = ref;
		if ( v1Ref != null )
			v1 = null;
	}

	public void setValue( double[] value )
	{
		// Passes null for nulls, so after trimValues the series no longer carries null markers.
		setValue( value, null );
	}

	@Override
	public void setValue( double[] value, boolean[] nulls )
	{
		this.v1 = value;
		// A null array leaves v1N and v1Ref as they were, but nulls is replaced in every case.
		if ( v1 != null )
		{
			v1N = (short)value.length;
			this.v1Ref = null;
		}
		this.nulls = nulls;
	}

	public abstract short getXValueSize( );

	public abstract String[] getCategories( );

	public abstract double[] getXValues( );

	public abstract String getXValueRef( );

	public abstract short getYValueSize( );

	public abstract double[] getYValues( );

	public abstract String getYValueRef( );

	public abstract short getY1ValueSize( );

	public abstract String getY1ValueRef( );

	public abstract double[] getY1Values( );

	/**
	 * True if the name or any of the X, Y or Y1 values come from a reference rather than literal
	 * data.
	 */
	public boolean hasRef( )
	{
		return getSeriesNameRef( ) != null
				|| getXValueRef( ) != null
				|| getYValueRef( ) != null
				|| getY1ValueRef( ) != null;
	}

	/**
	 * Formatting for one point, or for the whole series when index is -1.
	 */
	class PropertyStore
	{

		public String format;
		public boolean showPercent;
		boolean showBubbleSize;
		boolean showValue;
		boolean showSeriesName;
		boolean showLabel;
		boolean shadow;
		boolean showKey;
		LabelInfoImp labelInfo;
		BorderInfo border;
		FillInfoImp fill;
		private short explosion = 0;

		/**
		 * Stays true until setExplosion is called; getPatternRecords overwrites explosion only
		 * while it is true.
		 */
		private boolean explosionAuto = true;
		boolean smoothedLine = false;
		boolean bubble3D = false;

		/**
		 * index of the point, -1 means the whole series
		 */
		short index;

		String textFormat;
		Mark mark;

		PropertyStore( int index )
		{
			this.index = (short) index;
		}

		void setExplosion( short explosion )
		{
			this.explosion = explosion;
			explosionAuto = false;
		}

		//needText is true if any label part is shown or a text format is set;
		//then a Text Record is needed to store the label information
		public boolean needText( )
		{
			return showPercent
					|| showBubbleSize
					|| showValue
					|| showSeriesName
					|| showLabel
					|| showKey
					|| textFormat != null;
		}

	}

	/**
	 * Returns 1 if any single point (index above -1) has a fill; a fill on the whole series alone
	 * gives 0.
	 */
	public short getColorFormat( )
	{
		Enumeration ekey = properties.keys( );
		while ( ekey.hasMoreElements( ) )
		{
			Integer key = (Integer) ekey.nextElement( );
			Object obj = properties.get( key );
			PropertyStore store = (PropertyStore) obj;
			if ( store.fill != null && store.index > -1 )
				return 1;
		}

		return 0;
	}

	/**
	 * Remove the trailing null values; if all values are null a single zero is left.
	 */
	protected double[] removeLastNull( double[] values, boolean[] nulls )
	{
		// nulls must be at least as long as values. With values [1,2,3] and nulls
		// [false,true,true], index stops at 0 and the result is [1].
		if ( nulls == null || values == null )
			return values;
		int index = values.length - 1;
		while ( index >= 0 )
		{
			if ( nulls[index] )
			{
				index--;
			}
			else
			{
				break;
			}
		}
		if ( index + 1 == values.length )
			return values;
		double[] result;
		// All points null: index is -1, so a one-element array holding 0 is returned and the copy
		// loop runs zero times.
		if(index==-1)
		{
			result = new double[]{0};
		}
		else
		{
			result = new double[index + 1];
		}
		
		for ( int i = 0; i < index + 1; i++ )
		{
			result[i] = values[i];
		}
		return result;
	}

	void trimValues( )
	{
		setValue( removeLastNull( v1, nulls ) );
	}
}
