package com.mirevo.webservice.security.model;

/**
 * sp:RequiredElements: header elements a message must carry.
 */
public class RequiredElements extends XPathElements {
}
