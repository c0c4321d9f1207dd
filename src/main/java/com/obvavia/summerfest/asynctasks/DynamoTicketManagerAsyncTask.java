/*
 * Claims a free ticket for an email address, or recovers one already assigned, through
 * TicketDynamoDBManager. A GET_TICKET request first looks for tickets held by the email. If there
 * are none, it takes tickets whose email is "-", tries them in random order and keeps the first
 * one setTicketEmail accepts. A null result means no network connection or a table that is not
 * ACTIVE.
 */
package com.obvavia.summerfest.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.tvmclient.AmazonClientManager;
import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.amazon.DynamoTicketTaskRequest;
import com.obvavia.summerfest.amazon.DynamoTicketTaskResult;
import com.obvavia.summerfest.amazon.TicketDynamoDBManager;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.SeedUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class DynamoTicketManagerAsyncTask extends AsyncTask<DynamoTicketTaskRequest, Void, DynamoTicketTaskResult> {
	public static AmazonClientManager mClientManager = null;

	public DynamoTicketManagerAsyncTask(Context context) {
		mClientManager = new AmazonClientManager(SeedPreferences.getSettings(context));
	}

	@Override
	protected DynamoTicketTaskResult doInBackground(DynamoTicketTaskRequest... params) {
		String tableStatus = TicketDynamoDBManager.getTicketTableStatus(mClientManager);

		DynamoTicketTaskResult result = new DynamoTicketTaskResult();

		// The table status is read before this check, so that call happens even offline.
		if (!SeedUtils.isConnected(EventApplication.getContext())) {
			return null;
		}

		result.setTableStatus(tableStatus);
		result.setTaskType(params[0].getTaskType());

		if (params[0].getTaskType() == DynamoTicketTaskRequest.DynamoTicketManagerType.SET_TICKET_EMAIL) {
			if (tableStatus.equalsIgnoreCase("ACTIVE")) {
			}
		} else if (params[0].getTaskType() == DynamoTicketTaskRequest.DynamoTicketManagerType.GET_TICKET) {
			// Look up a ticket already assigned to the email, else claim an available one
			if (tableStatus.equalsIgnoreCase("ACTIVE")) {
				String userEmail = ((TicketDynamoDBManager.Ticket) params[0].getDataObject()).getEmail();
				List<Map<String, AttributeValue>> ticketList = TicketDynamoDBManager.getTicketsForEmail(mClientManager,
						userEmail);
				if (ticketList != null && ticketList.size() > 0 && ticketList.get(0) != null
						&& ticketList.get(0).get("TicketID") != null) {
					// A ticket already tied to this email is returned and marked recovered.
					result.setTicketID(removeTicketBraces(ticketList.get(0).get("TicketID").toString()));
					result.setRecovered(true);
				} else {
					// randomize selection of available tickets
					List<Map<String, AttributeValue>> availableTickets = TicketDynamoDBManager.getTicketsForEmail(
							mClientManager, "-");
					if (availableTickets.size() != 0) {
						// Each available ticket is tried once, in shuffled order; the first
						// successful assignment ends the task.
						int[] randomOrder = randomOrderedArray(availableTickets.size());

						for (int i = 0; i < randomOrder.length; i++) {
							String nextTicketId = removeTicketBraces(availableTickets.get(randomOrder[i]).get(
									"TicketID").toString());
							if (TicketDynamoDBManager.setTicketEmail(mClientManager, userEmail, nextTicketId)) {
								result.setTicketID(nextTicketId);
								return result;
							}
						}
						// Every claim failed although tickets were listed, so the result flags
						// high volume; with no tickets listed the flag stays false.
						result.setTicketID(null);
						result.setHighVolumn(true);
					} else {
						result.setTicketID(null);
						result.setHighVolumn(false);
					}
				}
			} else {
				result = null;
			}
		}

		return result;
	}

	// returns the indices 0..ticketLength-1 in random order
	private int[] randomOrderedArray(int ticketLength) {
		int[] retval = new int[ticketLength];
		for (int i = 0; i < retval.length; i++) {
			retval[i] = i;
		}
		Random generator = new Random();
		// Fisher-Yates shuffle: for ticketLength 3 the array starts [0, 1, 2]. Index 2 swaps with
		// a random index from 0 to 2, then index 1 with one from 0 to 1, and the last step swaps
		// index 0 with itself. A length of 0 yields an empty array.
		for (int i = 0; i < retval.length; i++) {
			// Get a random index among the elements not yet shuffled.
			int random = generator.nextInt(retval.length - i);
			// Swap it with the last element not yet shuffled.
			int lastElement = retval[retval.length - 1 - i];
			retval[retval.length - 1 - i] = retval[random];
			retval[random] = lastElement;
		}
		return retval;
	}

	private String removeTicketBraces(String input) {
		// Strips the "{S: " prefix and ",}" suffix from the attribute's string form, so "{S: 42,}"
		// becomes "42".
		return input.replace("{S: ", "").replace(",}", "");
	}
}
