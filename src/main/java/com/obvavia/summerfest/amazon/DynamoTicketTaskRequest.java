/*
 * Carries one ticket task: which of the two ticket operations to run, plus an untyped payload. The
 * reader must cast the payload to whatever that operation uses.
 */
package com.obvavia.summerfest.amazon;

public class DynamoTicketTaskRequest {

	public enum DynamoTicketManagerType {
		GET_TICKET,
        SET_TICKET_EMAIL
	}

	private DynamoTicketManagerType mTaskType;
	private Object dataObject;
	
	public DynamoTicketManagerType getTaskType() {
		return mTaskType;
	}

	public void setTaskType(DynamoTicketManagerType taskType) {
		this.mTaskType = taskType;
	}

	public Object getDataObject() {
		return dataObject;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}
}
