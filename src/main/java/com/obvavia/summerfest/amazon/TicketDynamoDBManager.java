/*
 * Static helpers for the DynamoDB ticket table named by the client manager. They read the table
 * status, look up tickets by email through a secondary index, and claim a ticket for an email with
 * a conditional put. Every call gets its client from clientManager.ddb() and keeps no state
 * between calls. Amazon SDK exceptions are logged or handed to the credential handler rather than
 * thrown, so callers see "", an empty list or false instead. Ticket maps one item: TicketID as the
 * hash key and EmailAddress, where "-" marks a ticket with no email yet.
 */
package com.obvavia.summerfest.amazon;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ExpectedAttributeValue;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.tvmclient.AmazonClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TicketDynamoDBManager {

    /**
     * Uses the amazon client manager to look up the status of the ticket table. Returns an empty string if the table
     * or the client is unavailable.
     * @param clientManager
     */
    public static String getTicketTableStatus(AmazonClientManager clientManager) {
        try {
            AmazonDynamoDBClient ddb = clientManager.ddb();
            DescribeTableRequest request = new DescribeTableRequest().withTableName(clientManager.getTicketTableName());
            // A null client gives "" without any request being sent.
            if (ddb == null) {
                return "";
            }
            DescribeTableResult result = ddb.describeTable(request);
            String status = result.getTable().getTableStatus();
            // Returns the table's state string, such as "ACTIVE" or "CREATING"; a null state
            // becomes "".
            return status == null ? "" : status;
        } catch (ResourceNotFoundException e) {
            return "";
        } catch (AmazonServiceException ex) {
            // Any other service error goes to the credential handler and then falls through to "".
            clientManager.wipeCredentialsOnAuthError(ex);
        } catch (AmazonClientException e) {
            Log.e("DynamoDB", e.getMessage());
        }

        return "";
    }

    public static List<Map<String,AttributeValue>> getTicketsForEmail(AmazonClientManager clientManager, String emailAddress)
    {
        // The query returns one page of at most 100 items whose EmailAddress equals the argument
        // exactly; no further page is fetched.
        HashMap<String,Condition> keyConditions = new HashMap<String,Condition>();

        // A query needs an EQ condition on the key of the index it reads, and here that key is
        // EmailAddress on the index set below.
        Condition rangeKeyCondition = new Condition()
                .withComparisonOperator(ComparisonOperator.EQ.toString())
                .withAttributeValueList(new AttributeValue().withS(emailAddress));
        keyConditions.put("EmailAddress",rangeKeyCondition);

        // Create the request with the table name and the key conditions
        QueryRequest queryRequest = new QueryRequest();
        queryRequest.setTableName(clientManager.getTicketTableName());
        queryRequest.withKeyConditions(keyConditions);
        queryRequest.setIndexName("EmailAddress-index");
        queryRequest.setLimit(100);

        QueryResult result = null;
        try {
            // An AmazonClientException also covers service errors, so a failure is logged and
            // leaves result null.
            result = clientManager.ddb().query(queryRequest);
        } catch (AmazonClientException e) {
            Log.e("DynamoDB", e.getMessage());
        }

        if (result != null) {
            Log.i("Tickets", "Count: " + result.getCount());
            return result.getItems();
        }
        // A failed query and an email with no tickets both return an empty list, so callers cannot
        // tell them apart.
        return new ArrayList<Map<String,AttributeValue>>();
    }


    public static boolean setTicketEmail(AmazonClientManager clientManager, String emailAddress, String ticketID)
    {
        boolean success = true;
        PutItemRequest putItemRequest = new PutItemRequest();
        putItemRequest.setTableName(clientManager.getTicketTableName());

        AttributeValue hashKey = new AttributeValue(ticketID);
        // PutItem replaces the whole item, so after a successful write it holds only TicketID and
        // EmailAddress.
        putItemRequest.addItemEntry("TicketID", hashKey);

        AttributeValue email = new AttributeValue(emailAddress);
        putItemRequest.addItemEntry("EmailAddress", email);

        // Only write if the ticket has no email assigned yet
        AttributeValue expectedValue = new AttributeValue("-");
        // An item with no EmailAddress, including a TicketID that does not exist, also fails this
        // condition, so this call cannot create tickets. For a ticket holding "-", the first call
        // succeeds; a second call then finds the stored email, fails the check and returns false.
        ExpectedAttributeValue expectedAttributeValue = new ExpectedAttributeValue(expectedValue);

        Map<String,ExpectedAttributeValue> expectedMap = new HashMap<String, ExpectedAttributeValue>();
        expectedMap.put("EmailAddress", expectedAttributeValue);

        putItemRequest.setExpected(expectedMap);

        try {
            // A failed condition throws an AmazonServiceException, which is caught below as an
            // AmazonClientException and turned into false.
            clientManager.ddb().putItem(putItemRequest);
        } catch (AmazonClientException e) {
            Log.e("DynamoDB", e.getMessage());
            success = false;
        }

        return success;
    }

    /**
     * The mapper uses this table name only when no override is given.
     */
    @DynamoDBTable(tableName = "Tickets.unit_test")
    public static class Ticket {

		private String mTicketID;
        private String mEmail;

        /**
         * The object mapper builds instances through this no-argument constructor and then fills
         * them with the setters.
         */
        public Ticket() {

        }

        public Ticket(String ticketID) {
            mTicketID = ticketID;
            // "-" is the unassigned marker that setTicketEmail's condition expects.
            mEmail = "-";
        }

        public Ticket(String ticketID, String email) {
            mTicketID = ticketID;
            mEmail = email;
        }

		/**
		 * The attribute name must match the "EmailAddress" used by the index query and the
		 * conditional put.
		 */
		@DynamoDBAttribute(attributeName = "EmailAddress")
		public String getEmail() {
			return mEmail;
		}

		public void setEmail(String email) {
			this.mEmail = email;
		}
		
		@DynamoDBHashKey(attributeName = "TicketID")
		public String getTicketID() {
			return mTicketID;
		}

		public void setTicketID(String ticketID) {
			this.mTicketID = ticketID;
		}
	}
}
