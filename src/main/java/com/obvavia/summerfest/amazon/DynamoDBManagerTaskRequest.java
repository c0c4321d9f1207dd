/*
 * Carries one user-data task: which of the three operations to run, plus an untyped payload. The
 * reader must cast the payload to whatever that operation uses.
 */
package com.obvavia.summerfest.amazon;

public class DynamoDBManagerTaskRequest {

	public enum DynamoDBManagerType {
		GET_TABLE_STATUS,
        SET_USER_DATA,
        GET_USER_DATA
	}

	private DynamoDBManagerType mTaskType;
	private Object dataObject;
	
	public DynamoDBManagerType getTaskType() {
		return mTaskType;
	}

	public void setTaskType(DynamoDBManagerType taskType) {
		this.mTaskType = taskType;
	}

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
}
