package jet.dataservice.impl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataChannel;

/**
 * A data channel maintains a private dht_filter 
 * list and a columns list.
 *
 *
 */
public class DataChannelImpl implements JDataChannel
{
	/**Component query IDs in this channel.*/
	int[] componentQueryIds;

	/**Dhtml filter expressions.*/
	IExpression[] dhtmlFilters;

	/**Column names in this channel.*/
	String[] columns;

	/**on screen filter in this channel.*/
	IExpression onScreenFilter;

	/**Unique identification of the channel.*/
	int channelId;

	/**
	 * Class constructor with channel id.
	 * @param channelId Channel id
	 */
	DataChannelImpl(int channelId)
	{

		this.channelId = channelId;
	}

	/**
	 * Gets the channel ID.
	 * @return The ID of this JDataChannel object
	 */
	public int getChannelId()
	{

		return channelId;
	}

	/**
	 * Gets columns array.
	 * @return the columns array in this data channel.
	 */
	public String[] getColums()
	{

		return columns;
	}

	/**
	 * Returns the component query IDs.
	 * @return Component query IDs.
	 */
	public int[] getComponetQueryIds()
	{

		return componentQueryIds;
	}

	/**
	 * Gets JDataChannel dhtml_filter list.
	 * @return The JDataChannel dhtml_filters list.
	 */
	public IExpression[] getDhtmlFilters()
	{

		return dhtmlFilters;
	}

	/**
	 * Gets on screen filter.
	 * @return the on screen filter in this data channel.
	 */
	public IExpression getOnScreenFlt()
	{

		return onScreenFilter;
	}

	/**
	 * Sets the columns array.
	 * @param columns JDataChannel columns data
	 */
	public void setColumns(String[] columns)
	{

		this.columns = columns;
	}

	/**
	 * Sets component query id array.
	 * @param componetQueryIds new component query id array
	 */
	public void setComponetQueryIds(int[] componetQueryIds)
	{

		this.componentQueryIds = componetQueryIds;
	}

	/**
	 * Sets JDataChannel dhtml_filters copy.
	 * @param dhtmlFilters a copy of dhtml filter list
	 */
	public void setDhtmlFilters(IExpression[] dhtmlFilters)
	{

		this.dhtmlFilters = dhtmlFilters;
	}

	/**
	 * The JDataChannel 's onscreen filter is set, using this method.
	 * If none filter, use null.
	 * @param onScreenFilter Onscreen filter
	 */
	public void setOnScreenFlt(IExpression onScreenFilter)
	{

		this.onScreenFilter = onScreenFilter;
	}

	/**
	 * Makes a deep copy of this data channel.
	 * @return the deep copy of this JDataChannel object
	 */
	public JDataChannel deepDup() throws DSException
	{
		DataChannelImpl dc = new DataChannelImpl(channelId);

		// Query ids must be set before a copy is made; a null array fails here with
		// NullPointerException.
		int[] compoentQueryIds2 = new int[componentQueryIds.length];

		System.arraycopy(componentQueryIds, 0, compoentQueryIds2, 0, compoentQueryIds2.length);
		dc.setComponetQueryIds(compoentQueryIds2);

		if (dhtmlFilters != null)
		{
			IExpression[] dhtmlFilters2 = new IExpression[dhtmlFilters.length];

			try
			{
				for (int i = 0; i < dhtmlFilters2.length; i++)
				{
					// Null slots are kept as null in the copy at the same index, so the lengths
					// match.
					if (dhtmlFilters[i] != null)
					{
						// Each expression is cloned so that changes to the copy's filters leave
						// this channel unchanged.
						dhtmlFilters2[i] = (IExpression) ExpressionToolKit.cloneExpression(dhtmlFilters[i]);
					}
				}
			} catch (Exception e)
			{
				// Any clone failure aborts the whole copy with error 4185; no partially filled
				// channel is returned.
				throw new DSException(4185, e);
			}

			dc.setDhtmlFilters(dhtmlFilters2);
		}

		if (columns != null)
		{
			String[] columns2 = new String[columns.length];

			// Only the array is copied; the strings are shared, which is enough because they
			// cannot change.
			System.arraycopy(columns, 0, columns2, 0, columns2.length);
			dc.setColumns(columns2);
		}

		try
		{
			if (onScreenFilter != null)
			{
				// A null on-screen filter stays null in the copy, meaning no filter.
				dc.setOnScreenFlt((IExpression) ExpressionToolKit.cloneExpression(onScreenFilter));
			}
		} catch (Exception e)
		{

			throw new DSException(4185, e);
		}
		return dc;
	}

	/**
	 * Gets a string representation of the object.
	 * @return A string representation of the object.
	 */
	public String toString()
	{
		String EOL = "\n";
		String tab = "  ";
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("DataChannel id: " + channelId + EOL);

		//component query ids
		strBuffer.append(tab);
		strBuffer.append("componnet query ids:");
		if (componentQueryIds != null)
		{
			strBuffer.append(EOL);
			for (int i = 0; i < componentQueryIds.length; i++)
			{
				strBuffer.append(tab);
				strBuffer.append("id: " + componentQueryIds[i] + EOL);
			}
		} else
		{
			strBuffer.append(" null" + EOL);
		}

		//dhtmlFilters
		strBuffer.append("dhtml filters: ");
		if (dhtmlFilters != null)
		{
			strBuffer.append(EOL);
			for (int i = 0; i < dhtmlFilters.length; i++)
			{
				strBuffer.append(tab);
				strBuffer.append("dhtml filter: " + dhtmlFilters[i] + EOL);
			}
		} else
		{
			strBuffer.append(" null" + EOL);
		}

		//columns
		strBuffer.append("Column Names: ");
		if (columns != null)
		{
			strBuffer.append(EOL);
			for (int i = 0; i < columns.length; i++)
			{
				strBuffer.append(tab);
				strBuffer.append("column name: " + columns[i] + EOL);
			}
		} else
		{
			strBuffer.append(" null" + EOL);
		}

		// onscreen filter
		strBuffer.append("on screen filter: ");
		if (onScreenFilter != null)
		{
			strBuffer.append(onScreenFilter + EOL);
		} else
		{
			strBuffer.append(" null" + EOL);
		}
		return strBuffer.toString();
	}
}
