package com.mirevo.webservice.security.model;

/**
 * sp:ContentEncryptedElements: the elements whose content (not the element) is encrypted.
 */
public class ContentEncryptedElements extends XPathElements {
}
