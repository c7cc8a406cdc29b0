/*
 * Keeps the data service settings in one private Properties map behind a single shared instance.
 * Each setter stores a value under a fixed key and each getter reads it back under that key. Only
 * the connection and thread limits get defaults when the instance is built.
 */
package com.mirevo.dataservice.enviroment;

import java.util.Properties;

/**
 * This is a singleton holding the data service configuration.
 */
public class DSConfig {
    /**
     * Built during class loading, so instance() needs no lock and every caller shares the same
     * settings.
     */
    private static DSConfig INSTANCE = new DSConfig();

    public static DSConfig instance() {
	return INSTANCE;
    }

    private Properties properties = new Properties();

    /**
     * The constructor is private, so instance() is the only way to get the configuration.
     */
    private DSConfig() {
	initDefaults();
    }

    /**
     * Sets both limits to 5; every other key starts absent until its setter is called.
     */
    private void initDefaults() {
	setMaxNumOfConnections(5);
	setMaxNumOfThreads(5);
    }

    public void read() {
	// TODO: Please implement to read
    }

    public void write() {
	// TODO: Please implement to write
    }

    /**
     * Unboxes the stored Integer, so this throws NullPointerException if setLogType was never
     * called; the other int getters behave the same.
     */
    public int getLogType() {
	return ((Integer)properties.get("LogType")).intValue();
    }

    public void setLogType(int value) {
	properties.put("LogType", new Integer(value));
    }

    public int getLogLevel() {
	return ((Integer)properties.get("LogLevel")).intValue();
    }

    public void setLogLevel(int value) {
	properties.put("LogLevel", new Integer(value));
    }

    /**
     * Unlike the int getters, the String getters return null for a key that was never set.
     */
    public String getLogPath() {
	return (String)properties.get("LogPath");
    }

    public void setLogPath(String value) {
	properties.put("LogPath", value);
    }

    public String getWorkPath() {
	return (String)properties.get("WorkPath");
    }

    public void setWorkPath(String value) {
	properties.put("WorkPath", value);
    }

    public int getMaxMemory() {
	return ((Integer)properties.get("MaxMemory")).intValue();
    }

    public void setMaxMemory(int value) {
	properties.put("MaxMemory", new Integer(value));
    }

    public int getMaxDisk() {
	return ((Integer)properties.get("MaxDisk")).intValue();
    }

    public void setMaxDisk(int value) {
	properties.put("MaxDisk", new Integer(value));
    }

    /**
     * Reads the key "NumOfThreads", not "MaxNumOfThreads", so a rename must change this getter and
     * the setter below together.
     */
    public int getMaxNumOfThreads() {
	return ((Integer)properties.get("NumOfThreads")).intValue();
    }

    public void setMaxNumOfThreads(int value) {
	properties.put("NumOfThreads", new Integer(value));
    }

    public int getMaxNumOfConnections() {
	return ((Integer)properties.get("MaxNumOfConnections")).intValue();
    }

    public void setMaxNumOfConnections(int value) {
	properties.put("MaxNumOfConnections", new Integer(value));
    }

    public int getConnectionTimeOut() {
	return ((Integer)properties.get("ConnectionTimeOut")).intValue();
    }

    public void setConnectionTimeOut(int value) {
	properties.put("ConnectionTimeOut", new Integer(value));
    }

    public String getMailList() {
	return (String)properties.get("MailList");
    }

    public void setMailList(String value) {
	properties.put("MailList", value);
    }

    public String getMailSmtpServer() {
	return (String)properties.get("MailSmtpServer");
    }

    public void setMailSmtpServer(String value) {
	properties.put("MailSmtpServer", value);
    }

    public String getTempPath() {
	return (String)properties.get("TempPath");
    }

    public void setTempPath(String value) {
	properties.put("TempPath", value);
    }

    public String getDumpPath() {
	return (String)properties.get("DumpPath");
    }

    public void setDumpPath(String value) {
	properties.put("DumpPath", value);
    }
}
