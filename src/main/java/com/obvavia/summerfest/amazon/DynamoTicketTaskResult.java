/*
 * Holds the outcome of one ticket task. Along with the operation type, table status and untyped
 * payload found in the user-data result, it carries a ticket ID, a list of Ticket objects and two
 * flags. Each field is only stored and returned: the booleans start false and the other fields
 * start null until a setter runs.
 */
package com.obvavia.summerfest.amazon;

import java.util.ArrayList;

public class DynamoTicketTaskResult {
	
	private DynamoTicketTaskRequest.DynamoTicketManagerType mTaskType;
	private String tableStatus;
	private Object dataObject;
    private boolean recovered;
    private boolean highVolumn;
    private String ticketID;

    /**
     * Null until set; there is no empty-list default.
     */
    private ArrayList<TicketDynamoDBManager.Ticket> availableTickets;
	
	public DynamoTicketTaskRequest.DynamoTicketManagerType getTaskType() {
		return mTaskType;
	}

	public void setTaskType(DynamoTicketTaskRequest.DynamoTicketManagerType taskType) {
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

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getAvailableTickets.
     */
    public void setAvailableTickets(ArrayList<TicketDynamoDBManager.Ticket> availableTickets) {
        this.availableTickets = availableTickets;
    }

    public ArrayList<TicketDynamoDBManager.Ticket> getAvailableTickets() {
        return availableTickets;
    }

    public void setTicketID(String ticketID) {
        this.ticketID = ticketID;
    }

    public String getTicketID() {
        return ticketID;
    }

    public boolean isRecovered() {
        return recovered;
    }

    public void setRecovered(boolean recovered) {
        this.recovered = recovered;
    }

    public boolean hasHighVolumn() {
        return highVolumn;
    }

    public void setHighVolumn(boolean highVolumn) {
        this.highVolumn = highVolumn;
    }
}
