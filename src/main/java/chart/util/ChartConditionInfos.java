/*
 * Works out, from a packed chart type code, which condition options apply: single fill, multiple
 * fill, number format, percent format, query use and advanced settings. The constructor calls init
 * once, init splits the code through ChartTypeInfo into primary type, subtype and effect and then
 * sets the flags, and the getters only read them afterwards. Flags start false and each case turns
 * on only what it sets, so a code that matches no case leaves its options off.
 */
package chart.util;

import chart.data.ChartTypeInfo;

public class ChartConditionInfos
{
	boolean singleFill;
	boolean multipleFill;
	boolean numberFormat;
	boolean advance;
	boolean percentFormat;
	boolean useQuery;

	public ChartConditionInfos(int subType)
	{
		init(subType);
	}

	void init(int subType)
	{
		int iprim = ChartTypeInfo.getPrimType(subType);
		int itype = ChartTypeInfo.getSubType(subType);
		// true when the chart type carries no effect bits
		boolean without3D =
			ChartTypeInfo.getEffect(subType) == 0;
		switch (iprim)
		{
			case 0 :
			case 1 :
				// Set before the inner switch, so primary types 0 and 1 keep single fill even when
				// the subtype matches no case below.
				singleFill = true;
				if (without3D)
				{
					switch (itype)
					{
						case 0 :
							singleFill = true;
							multipleFill = false;
							numberFormat = true;
							percentFormat = true;
							useQuery = true;
							advance = true;
							break;
						case 256 :
							singleFill = true;
							multipleFill = false;
							numberFormat = true;
							percentFormat = true;
							useQuery = true;
							advance = true;
							break;
						case 512 :
							singleFill = true;
							multipleFill = true;
							numberFormat = true;
							percentFormat = false;
							useQuery = true;
							advance = true;
							break;
					}
				}
				else
				{
					// With effect bits, subtype 0 loses percent format and 768 is also accepted;
					// for example primary 1, subtype 768 with effects gives single, multiple and
					// number format, but no percent.
					switch (itype)
					{
						case 0 :
							singleFill = true;
							multipleFill = false;
							numberFormat = true;
							percentFormat = false;
							useQuery = true;
							advance = true;
							break;
						case 256 :
							singleFill = true;
							multipleFill = false;
							numberFormat = true;
							percentFormat = true;
							useQuery = true;
							advance = true;
							break;
						case 512 :
							singleFill = true;
							multipleFill = true;
							numberFormat = true;
							percentFormat = false;
							useQuery = true;
							advance = true;
							break;
						case 768 :
							singleFill = true;
							multipleFill = true;
							numberFormat = true;
							percentFormat = false;
							useQuery = true;
							advance = true;
							break;
					}
				}
				break;
			case 2 :
				// Primary type 2 gets options only without effect bits; with any effect every flag
				// stays false.
				if (without3D)
				{
					singleFill = true;
					multipleFill = false;
					numberFormat = true;
					percentFormat = true;
					useQuery = true;
					advance = true;
					switch (itype)
					{
						case 512 :
							percentFormat = false;
							break;
					}
				}
				break;
			case 3 :
				// Primary type 3 never allows single fill, query use or advanced settings; only
				// subtype 512 drops percent format.
				switch (itype)
				{
					case 512 :
						singleFill = false;
						multipleFill = true;
						numberFormat = true;
						percentFormat = false;
						useQuery = false;
						advance = false;
						break;
					default :
						singleFill = false;
						multipleFill = true;
						numberFormat = true;
						percentFormat = true;
						useQuery = false;
						advance = false;
						break;
				}
				break;
			case 4 :
				singleFill = true;
				multipleFill = false;
				numberFormat = true;
				percentFormat = true;
				useQuery = true;
				advance = true;
				break;
			// Other primary types keep all six flags false.
			default :
				break;
		}
	}

	public boolean isSingleFill()
	{
		return singleFill;
	}

	public boolean isMultipleFill()
	{
		return multipleFill;
	}

	public boolean isNumberFormat()
	{
		return numberFormat;
	}

	public boolean isPercentFormat()
	{
		return percentFormat;
	}

	public boolean isAdvance()
	{
		return advance;
	}

	public boolean isUseQuery()
	{
		return useQuery;
	}
}
