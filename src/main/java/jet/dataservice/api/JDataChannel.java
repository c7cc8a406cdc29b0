/*
 * Describes a data channel: component query ids, DHTML filters, column names and an on-screen
 * filter, each with a paired setter and getter. deepDup copies the whole channel and may fail with
 * DSException.
 */
package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public abstract interface JDataChannel {
	public abstract int getChannelId();

	public abstract void setComponetQueryIds(int[] componetQueryIds);

	public abstract void setDhtmlFilters(IExpression[] dhtmlFilters);

	public abstract int[] getComponetQueryIds();

	public abstract IExpression[] getDhtmlFilters();

	public abstract void setColumns(String[] columns);

	public abstract String[] getColums();

	public abstract void setOnScreenFlt(IExpression onScreenFilter);

	public abstract IExpression getOnScreenFlt();

	public abstract JDataChannel deepDup() throws DSException;
}
