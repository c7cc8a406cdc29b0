package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * Describes one data channel: its component query ids, DHTML filters, columns and on-screen
 * filter.
 */
public abstract interface JDataChannel {
	public abstract int getChannelId();

	public abstract void setComponetQueryIds(int[] paramArrayOfInt);

	public abstract void setDhtmlFilters(IExpression[] paramArrayOfIExpression);

	public abstract int[] getComponetQueryIds();

	public abstract IExpression[] getDhtmlFilters();

	public abstract void setColumns(String[] paramArrayOfString);

	public abstract String[] getColums();

	public abstract void setOnScreenFlt(IExpression paramIExpression);

	public abstract IExpression getOnScreenFlt();

	/**
	 * Unlike a plain copy, this returns an independent duplicate and may throw DSException.
	 */
	public abstract JDataChannel deepDup() throws DSException;
}
