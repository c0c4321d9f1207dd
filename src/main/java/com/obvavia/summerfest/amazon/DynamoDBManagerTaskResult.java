/*
 * Holds the outcome of one user-data task: the operation it answers, a table status string and an
 * untyped payload. Each field is null until set, and the reader casts the payload according to the
 * task type.
 */
package com.obvavia.summerfest.amazon;

public class DynamoDBManagerTaskResult {
	
	private DynamoDBManagerTaskRequest.DynamoDBManagerType mTaskType;
	private String tableStatus;
	private Object dataObject;
	
	public DynamoDBManagerTaskRequest.DynamoDBManagerType getTaskType() {
		return mTaskType;
	}

	public void setTaskType(DynamoDBManagerTaskRequest.DynamoDBManagerType taskType) {
		this.mTaskType = taskType;
	}

	public String getTableStatus() {
		return tableStatus;
	}

	public void setTableStatus(String tableStatus) {
		this.tableStatus = tableStatus;
	} 

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
}
