/*
 * Holds SToken objects in a Hashtable keyed by id, and extracts a token id from a
 * SecurityTokenReference element. add skips tokens that have no id and rejects duplicates;
 * getToken and getTokenIdentifiers only read the map.
 */
package com.mirevo.webservice.security.impl;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SimpleTokenStore
{
  protected Map tokens = new Hashtable();
  /**
   * A null token, or one with a null or empty id, is ignored without error. An id that is already
   * stored throws 4242 and the first token is kept.
   */
  public void add(SToken token) throws DSException
  {
    if ((token == null) || ("".equals(token.getId())) || (token.getId() == null)) {
      return;
    }
    if ((this.tokens.keySet().size() != 0) && 
      (this.tokens.keySet().size() <= 0) || (this.tokens.keySet().contains(token.getId()))) {
      throw new DSException(4242);
    }

    this.tokens.put(token.getId(), token);
  }

  public String[] getTokenIdentifiers() {
    List allKeys = new ArrayList();
    // Keys come out in Hashtable iteration order, not insertion order.
    for (Iterator iter = this.tokens.keySet().iterator(); iter.hasNext(); allKeys.add(iter.next()));
    return (String[])(String[])allKeys.toArray(new String[allKeys.size()]);
  }

  public SToken getToken(String id) {
    // Returns null for an unknown id; Hashtable.get throws NullPointerException for a null id.
    return (SToken)this.tokens.get(id);
  }

  /**
   * Reads only the first element child of the SecurityTokenReference; leading non-element nodes
   * such as whitespace text are skipped.
   */
  public static String getIdFromSTR(Element str) {
    Node node = str.getFirstChild();
    while ((node != null) && (node.getNodeType() != Node.ELEMENT_NODE)) {
      node = node.getNextSibling();
    }
    if (node == null) {
      return null;
    }

    // For a ds:KeyInfo child, its whole text content is returned as the id.
    if (("http://www.w3.org/2000/09/xmldsig#".equals(node.getNamespaceURI())) && 
      ("KeyInfo".equals(node.getLocalName()))) {
      return node.getTextContent();
    }
    // For a wsse:Reference child, one leading '#' is removed from URI, so "#tok1" gives "tok1"; a
    // missing URI gives null. Any other first element gives null.
    if (("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd".equals(node.getNamespaceURI())) && 
      ("Reference".equals(node.getLocalName()))) {
      String uri = null;
      if ((node instanceof Element)) {
        Attr uriAttrib = ((Element)node).getAttributeNode("URI");
        if (uriAttrib != null) {
          uri = uriAttrib.getValue();
        }
        if (uri != null && uri.length() > 0 && uri.charAt(0) == '#') {
          uri = uri.substring(1);
        }
      }
      return uri;
    }
    return null;
  }
}
