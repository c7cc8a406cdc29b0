package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads an XML document once with a SAX parser and fills a relation for each transform relation
 * model, as the models' transform rules say.
 */
public class SaxParseProcess {

	private final TransformRelationModel[] models;

	private final TimeZone timeZone;

	private final Locale locale;

	private volatile XMLDataFetchHandler handler;

	private volatile boolean cancelled = false;

	public SaxParseProcess(TransformRelationModel[] models, TimeZone timeZone, Locale locale) {
		this.models = models;
		this.timeZone = timeZone;
		this.locale = locale;
	}

	/**
	 * Reads the document at the URI.
	 * @return the relation of each model, by model
	 */
	public Map getAllRelationData(String uri) throws DSException {
		return parse(new InputSource(uri), uri);
	}

	/**
	 * Reads the document of a stream the factory opens; the stream is closed afterwards.
	 */
	public Map getAllRelationData(InputStreamFactory factory) throws DSException {
		InputStream in;
		try {
			in = factory.createInputStream();
		} catch (IOException e) {
			throw new DSException(2102, new Object[] { String.valueOf(factory) }, e);
		}
		try {
			return getAllRelationData(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// the relations are read already
			}
		}
	}

	/**
	 * Reads the document of the stream.
	 */
	public Map getAllRelationData(InputStream in) throws DSException {
		return parse(new InputSource(in), "stream");
	}

	private Map parse(InputSource source, String name) throws DSException {
		XMLDataFetchHandler h = new XMLDataFetchHandler(models, timeZone, locale);
		// The handler is published before parsing so a setCancel from another thread reaches the
		// running handler. The flag copied next covers a cancel that came before the handler
		// existed.
		handler = h;
		h.setCancel(cancelled);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness is on, and external general and parameter entities are not
			// loaded, so entity declarations cannot pull in files or URLs.
			spf.setNamespaceAware(true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(h);
			reader.parse(source);
		} catch (Exception e) {
			// Data the handler gathered before the failure is cleared, and the failure is reported
			// as DSException 2102 with the source name.
			h.clear();
			throw new DSException(2102, new Object[] { name }, e);
		} finally {
			// Cleared in every case, so a setCancel after this reading only sets the flag for the
			// next one.
			handler = null;
		}
		return h.getRelationDataSet();
	}

	/**
	 * Reads the document at the URL once for the models, which are transform relation models, in
	 * the default time zone and locale.
	 * @return the relation of each model, in the order of the models
	 */
	public static RelationPool[] getAllResult(String url, Vector models) {
		TransformRelationModel[] transformModels = new TransformRelationModel[models.size()];
		for (int i = 0; i < transformModels.length; i++) {
			transformModels[i] = (TransformRelationModel) models.get(i);
		}
		Map result;
		try {
			result = new SaxParseProcess(transformModels, TimeZone.getDefault(), Locale.getDefault())
					.getAllRelationData(url);
		} catch (DSException e) {
			// This method declares no DSException, so a failed reading surfaces as an unchecked
			// exception.
			throw new IllegalStateException("Cannot read " + url + ": " + e.getMessage(), e);
		}
		RelationPool[] pools = new RelationPool[transformModels.length];
		for (int i = 0; i < pools.length; i++) {
			// A model with no entry in the result map leaves a null slot at its index.
			pools[i] = (RelationPool) result.get(transformModels[i]);
		}
		return pools;
	}

	/**
	 * Stops a reading under way, or the next one when none is.
	 */
	public void setCancel(boolean cancel) {
		cancelled = cancel;
		XMLDataFetchHandler h = handler;
		if (h != null) {
			h.setCancel(cancel);
		}
	}
}
