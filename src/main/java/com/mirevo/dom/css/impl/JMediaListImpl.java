/*
 * Extends the cssparser media list with a case-insensitive lookup and a copy built medium by
 * medium.
 */
package com.mirevo.dom.css.impl;

import org.w3c.css.sac.SACMediaList;

import com.mirevo.dom.css.JMediaList;
import com.steadystate.css.dom.MediaListImpl;

/**
 * A media list that can tell whether it holds a medium.
 */
public class JMediaListImpl extends MediaListImpl implements JMediaList
{
	private static final long serialVersionUID = 1L;

	public JMediaListImpl()
	{
	}

	public JMediaListImpl(SACMediaList media)
	{
		super(media);
	}

	public boolean contains(String medium)
	{
		for (int i = 0; i < getLength(); i++) {
			// Case is ignored, so contains("Screen") finds "screen"; a null argument never
			// matches.
			if (item(i).equalsIgnoreCase(medium))
				return true;
		}
		return false;
	}

	public JMediaListImpl duplate()
	{
		JMediaListImpl m = new JMediaListImpl();
		// Only the medium names are carried into the new list.
		for (int i = 0; i < getLength(); i++) {
			m.appendMedium(item(i));
		}
		return m;
	}
}
