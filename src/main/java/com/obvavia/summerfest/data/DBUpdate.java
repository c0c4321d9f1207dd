/*
 * Holds a version number paired with a list of SQL statement strings, set and read through plain
 * accessors with no checks.
 */
package com.obvavia.summerfest.data;

import java.util.Vector;

public class DBUpdate {
	
	private int _version;
	private Vector<String> _sqlStatements;
	
	public void setSQLStatements(Vector<String> value){
		_sqlStatements = value;
	}
	
	public Vector<String> getSQLStatements(){
		return _sqlStatements;
	}
	
	public void setVersion(int value){
		_version = value;
	}
	
	public int getVersion(){
		return _version;
	}
	
}
