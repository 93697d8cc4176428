/*
 * Holds string constants naming the supported database types.
 */
package com.telratra.core;

public final class DBType {
	
	public final static String MYSQL = "MySQL";
	
	public final static String ORACLE = "Oracle";

	public final static String DB2 = "DB2";
}
