/*
 * Writes small database resource bundles as temporary XML files and parses them for an H2 version
 * 2 database. It checks two cases: a malformed file raises DSException, and an item placed after a
 * DBVER block of another version still lands in the database cache.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class DBBundleParserTest {

	/**
	 * Shared tail of each FUNCTION element, ending in "/>", so every use makes one whole empty
	 * element whose parameter type is NUMBER.
	 */
	private static final String ITEM = " parmType='NUMBER' pushdownType='1' DBExpress='x' resultDataType='4'"
			+ " bracketID='0' parmOrder='1' parmOffset='0' perParm='' sufParm='' resultOffset='0'"
			+ " pushdownFlag='1' defaultFlag='0'/>";

	private static File bundle(String xml) throws Exception {
		File f = File.createTempFile("dbresource", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return f;
	}

	/** A bundle file that is not well-formed XML is reported, not read as an empty bundle. */
	@Test
	public void malformedBundleThrows() throws Exception {
		// The DATABASE and DATABASES elements are never closed, so the document breaks off
		// unfinished.
		File f = bundle("<DATABASES><DATABASE name='H2'><FUNCTION name='ABS'" + ITEM);
		try {
			new DBBundleParser().parse(new ResourceCache(), new ResourceCache(), f.getPath(),
					new DBVersion("H2", "2", "H2 JDBC Driver", "2"));
			fail("a malformed bundle must throw");
		} catch (DSException e) {
			// expected
		}
	}

	/** An item of the database itself, after a DBVER of another version, holds for every version. */
	@Test
	public void itemAfterOtherVersionIsKept() throws Exception {
		File f = bundle("<DATABASES><DATABASE name='H2'>"
				+ "<DBVER name='1'><FUNCTION name='ABS'" + ITEM + "</DBVER>"
				+ "<FUNCTION name='SQRT'" + ITEM + "</DATABASE></DATABASES>");
		ResourceCache database = new ResourceCache();
		new DBBundleParser().parse(database, new ResourceCache(), f.getPath(),
				new DBVersion("H2", "2", "H2 JDBC Driver", "2"));
		// The key pairs the function name with the parmType given in ITEM.
		assertNotNull(database.get(new ResourceKey("SQRT", "NUMBER")));
	}
}
