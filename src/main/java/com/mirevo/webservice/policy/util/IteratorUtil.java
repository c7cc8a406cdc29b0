package com.mirevo.webservice.policy.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Static helpers that let DOM NodeList and NamedNodeMap be walked with a for-each loop, keeping
 * only Element or Attr nodes.
 */
public final class IteratorUtil {

    /**
     * Return an iterable wrapper for a NodeList. The list contains
     * only elements of the list.
     *
     * @param nodes NodeList
     * @return Iterable
     */
    public static Iterable iterator(NodeList nodes) {
        return new NodeListIterator(nodes);
    }

    /**
     * Return an iterable wrapper for a NameNodeMap. The list contains
     * only attributes of the map.
     *
     * @param attributes NamedNodeMap
     * @return Iterable
     */
    public static Iterable iterator(NamedNodeMap attributes) {
        return new NamedNodeMapIterator(attributes);
    }

    static class NodeListIterator implements Iterable {
        private NodeList nodes;

        public NodeListIterator(NodeList nodes) {
            this.nodes = nodes;
        }

        @Override
        public Iterator iterator() {
            // The filtered list is rebuilt on each iterator() call, so the live NodeList is read
            // again every time and later DOM changes show up in the next pass.
            ArrayList list = new ArrayList();

            for(int i = 0; i < nodes.getLength(); ++i) {
                // skip non-element nodes such as whitespace text
                if(nodes.item(i) instanceof Element)
                    list.add((Element)nodes.item(i));
            }

            return list.iterator();
        }
    }

    static class NamedNodeMapIterator implements Iterable {
        NamedNodeMap attributes;

        NamedNodeMapIterator(NamedNodeMap attributes) {
            this.attributes = attributes;
        }

        @Override
        public Iterator iterator() {
            // Same snapshot approach as for NodeList: a fresh filtered list per call, with
            // non-Attr items dropped.
            ArrayList list = new ArrayList();
            for(int i = 0; i < attributes.getLength(); ++i) {
                if(attributes.item(i) instanceof Attr)
                    list.add((Attr)attributes.item(i));
            }
            return list.iterator();
        }
    }
}
