/*
 * Copies the signed and encrypted parts and elements of one SupportingToken into this
 * SecurityData.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.SupportingToken;

import java.util.Iterator;

public class SupportingSecurityData extends SecurityData
{
  /**
   * Each section is skipped when that part of the token is null, and the body flags are set only
   * when the matching parts object exists.
   */
  public void build(SupportingToken token)
  {
    if (token.getSignedParts() != null) {
      Iterator iterator = token.getSignedParts().getHeaders().iterator();
      setSignBody(token.getSignedParts().isBody());
      while (iterator.hasNext()) {
        Header header = (Header)iterator.next();
        addSignedPart(header.getNamespace(), header.getName());
      }
    }
    if (token.getEncryptedParts() != null) {
      Iterator iterator = token.getEncryptedParts().getHeaders().iterator();
      setEncryptBody(token.getEncryptedParts().isBody());
      while (iterator.hasNext()) {
        Header header = (Header)iterator.next();
        // Each encrypted header is recorded with the type "Header".
        setEncryptedParts(header.getNamespace(), header.getName(), "Header");
      }

    }

    if (token.getSignedElements() != null) {
      Iterator iterator = token.getSignedElements().getXPathExpressions().iterator();
      while (iterator.hasNext()) {
        String s = (String)iterator.next();
        setSignedElements(s);
      }

      addDeclaredNamespaces(token.getSignedElements().getDeclaredNamespaces());
    }

    if (token.getEncryptedElements() != null) {
      Iterator iterator = token.getEncryptedElements().getXPathExpressions().iterator();
      while (iterator.hasNext()) {
        String s = (String)iterator.next();
        setEncryptedElements(s);
      }

      // Declared namespaces are added once: from the signed elements if they exist, otherwise from
      // the encrypted elements.
      if (token.getSignedElements() == null)
        addDeclaredNamespaces(token.getEncryptedElements().getDeclaredNamespaces());
    }
  }
}
