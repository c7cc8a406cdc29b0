package jet.dataservice.impl;

import com.mirevo.util.JRLog;

import jet.dataengine8.core.OnScreenFilter;
import jet.dataservice.api.JDataChannel;
import jet.util.IntKeyHashtable;

/**
 * The data channel manager maintains a number 
 * of JDataChannel objects which are represented by IDs and helps
 * to operate the JDataChannel effectively.
 * 
 * 
 */
public class DataChannelManager
{
	/** The increment counter, initial value is 0. */
	private int idCounter;

	/** The data channels. */
	private IntKeyHashtable channels = new IntKeyHashtable();

	/** The OnScreen filters in this manager, represented by it's channel ID. */
	private IntKeyHashtable onScreenFilters = new IntKeyHashtable();
	
	/**
	 * Representing an ID of data channel. Each time a call to this method
	 * returns a different non-negative integer value.
	 * 
	 */
	synchronized int nextId()
	{
		// Ids start at 0 and go up by one per call; synchronized so two callers never get the same
		// id.
		return idCounter ++;
	}

	/**
	 * Returns a JDataChannel which respresented by the specified ID.
	 * @return A JDataChannel which respresented by the specified ID.
	 * @param channelId the channel ID.
	 */
	JDataChannel getChannel(int channelId)
	{
		return (JDataChannel)channels.get(channelId);
	}
	
	/**
	 * Put the channel and its id in the hashtable. 
	 * @param channelId a channel ID.
	 * @param channel a JDataChannel.
	 */
	void putChannel(int channelId,JDataChannel channel)
	{
		channels.put(channelId, channel);
	}

	/**
	 * Returns an OnScreen filter which represented by the specified ID.
	 * @param channelId the data channel ID.
	 * @return the OnScreenFlt.
	 */
	OnScreenFilter getOnScreenFilter(int channelId)
	{
		return (OnScreenFilter)onScreenFilters.get(channelId);
	}

	/**
	 * Put the onscreen filter and its id in the hashtable. 
	 * @param channelId the data channel ID.
	 * @param filter the onscreen filter.
	 */
	void putOnScreenFilter(int channelId, OnScreenFilter filter)
	{
		onScreenFilters.put(channelId, filter);
	}

	/**
	 * Removes the data channel and its onscreen filter.
	 * @param channelId the data channel ID.
	 */
	void destroy(int channelId)
	{
		// A channel and its on-screen filter share one id, so both are removed together.
		channels.remove(channelId);
		onScreenFilters.remove(channelId);		

		if( JRLog.isTrace(5))
		{
			JRLog.trace(5," data channle manager destroy channel id:" + channelId ) ;
		}
	}
}
