package com.mirevo.dom.css;

import org.w3c.dom.stylesheets.MediaList;

/**
 * A media list that can tell whether it holds a medium.
 */
public interface JMediaList extends MediaList
{
	/**
	 * @return whether the list holds the medium, ignoring case
	 */
	public boolean contains(String medium);
}
