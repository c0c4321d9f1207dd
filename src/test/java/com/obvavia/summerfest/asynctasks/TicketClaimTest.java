/*
 * Robolectric tests for claiming the free ticket from the data list page. The offer is a
 * CTEmailModal fragment tagged ticket. The answer helper types an email and presses one of the
 * modal's buttons; claim runs GetAvailableTicketAsyncTask directly and returns the ID stored in
 * SummerfestTicketID. A successful claim stores the ticket ID and image URL, links the email to
 * the ticket in the ticket table, shows a message whose text comes from settings, and opens
 * FreeTicketActivity. The tests cover success, recovery by the same email, no tickets left, an
 * ended contest, a missing table, no connection and invalid emails.
 */
package com.obvavia.summerfest.asynctasks;

import static com.obvavia.summerfest.TestSupport.latestMessage;
import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.amazonaws.tvmclient.AmazonClientManager;
import com.obvavia.summerfest.TestSupport;
import com.obvavia.summerfest._custom.FreeTicketActivity;
import com.obvavia.summerfest.activities.DataListActivity;
import com.obvavia.summerfest.amazon.TicketDynamoDBManager;
import com.obvavia.summerfest.ctcontrols.components.CTComponentTextInput;
import com.obvavia.summerfest.ctcontrols.containers.CTEmailModal;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketClaimTest {

	/**
	 * Returns the offer modal, or null once it has been closed or when the page never showed it.
	 */
	private static CTEmailModal offer(DataListActivity page) {
		return (CTEmailModal) page.getSupportFragmentManager().findFragmentByTag("ticket");
	}

	/** Types the email and clicks the modal's button: 0 OK, 1 Later, 2 Privacy. */
	private static void answer(DataListActivity page, String email, int button) throws Exception {
		((CTComponentTextInput) offer(page).getBodyContainer().findViewWithTag("Email")).getInput().setText(email);
		((ViewGroup) offer(page).getBodyContainer().getChildAt(2)).getChildAt(button).performClick();
		// Drains tasks so any claim the button started has finished before the caller checks
		// settings and messages.
		TestSupport.drainTasks();
	}

	/**
	 * Claims without the modal, so several emails can be tried on one page; a null result means no
	 * ticket ID is stored.
	 */
	private static String claim(DataListActivity page, String email) throws Exception {
		new GetAvailableTicketAsyncTask(page, email).execute();
		TestSupport.drainTasks();
		return settings().getString("SummerfestTicketID", null);
	}

	private static String text(String key) {
		return settings().getString(key, null);
	}

	@Test
	public void aValidEmailOnTheOfferClaimsAnAvailableTicket() throws Exception {
		// The server starts with two free tickets, T1 and T2; either may be handed out.
		try (TestSupport.Server dynamoDB = TestSupport.dynamoDB("T1", "T2")) {
			TestSupport.pointAt(dynamoDB, null);
			DataListActivity page = TestSupport.startPage();
			answer(page, "fan@example.com", 0);

			String ticketID = settings().getString("SummerfestTicketID", null);
			assertTrue("T1".equals(ticketID) || "T2".equals(ticketID));
			// The image URL follows the ID as Tickets/ticket-<ID>.gif, the path
			// FreeTicketActivityTest serves.
			assertTrue(settings().getString("SummerfestTicketURL", "").endsWith("/Tickets/ticket-" + ticketID + ".gif"));
			// Expected messages are texts held in settings, read through text, not fixed strings.
			assertEquals(text("DataCollectionResponseSuccess"), latestMessage());
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(FreeTicketActivity.class.getName(), next.getComponent().getClassName());
			// Reads the ticket table directly to check that the email is now linked to the claimed
			// ID; the expected string is the attribute value's toString form.
			AmazonClientManager client = new AmazonClientManager(settings());
			assertEquals("{S: " + ticketID + ",}", TicketDynamoDBManager.getTicketsForEmail(client, "fan@example.com")
					.get(0).get("TicketID").toString());
			// A successful claim closes the offer.
			assertNull(offer(page));

			// The action bar now offers the ticket.
			page = TestSupport.startPage();
			// Finds the ticket entry by its title text anywhere in the window; clicking it opens
			// FreeTicketActivity.
			ArrayList<View> myTicket = new ArrayList<View>();
			page.getWindow().getDecorView().findViewsWithText(myTicket, "My FREE Ticket", View.FIND_VIEWS_WITH_TEXT);
			myTicket.get(0).performClick();
			assertEquals(FreeTicketActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void theSameEmailRecoversItsTicketAndNoneLeftTellsSo() throws Exception {
		try (TestSupport.Server dynamoDB = TestSupport.dynamoDB("T1", "T2")) {
			TestSupport.pointAt(dynamoDB, null);
			// TicketLaterDialog set to 1 keeps the offer from showing, so claim alone drives these
			// cases.
			settings().edit().putString("TicketLaterDialog", "1").commit();
			DataListActivity page = TestSupport.startPage();
			String first = claim(page, "a@example.com");
			// A second claim with the same email returns the same ticket and the recovery message
			// instead of taking a new one.
			assertEquals(first, claim(page, "a@example.com"));
			assertEquals(text("TicketRecoverySuccess"), latestMessage());
			AmazonClientManager client = new AmazonClientManager(settings());
			assertEquals(1, TicketDynamoDBManager.getTicketsForEmail(client, "-").size());

			// A different email takes the other ticket, leaving none free.
			String second = claim(page, "b@example.com");
			assertFalse(first.equals(second));
			// Clears the stored ID so a failed claim shows as null.
			settings().edit().remove("SummerfestTicketID").commit();
			assertNull(claim(page, "c@example.com"));
			// With both tickets taken, a new email gets the not-available message.
			assertEquals(text("DataCollectionResponseNA"), latestMessage());
			// Once ContestEnded is 1, the same request gives the recovery-failure message instead.
			settings().edit().putString("ContestEnded", "1").commit();
			assertNull(claim(page, "c@example.com"));
			assertEquals(text("TicketRecoveryFail"), latestMessage());
		}
	}

	@Test
	public void noConnectionOrNoActiveTableTellsSo() throws Exception {
		try (TestSupport.Server dynamoDB = TestSupport.dynamoDB("T1")) {
			TestSupport.pointAt(dynamoDB, null);
			// A missing ticket table is reported with the same connection-failed message as having
			// no network.
			settings().edit().putString("TicketLaterDialog", "1").putString("TicketTableName", "Missing").commit();
			DataListActivity page = TestSupport.startPage();
			assertNull(claim(page, "a@example.com"));
			assertEquals(text("DataCollectionResponseConnectionFailed"), latestMessage());

			settings().edit().remove("TicketTableName").commit();
			ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network makes the device look offline, and the claim fails with the
			// connection message even though the table now exists.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			assertNull(claim(page, "a@example.com"));
			assertEquals(text("DataCollectionResponseConnectionFailed"), latestMessage());
		}
	}

	@Test
	public void anEmptyOrMalformedEmailShowsItsProblemsAndMakesNoRequest() throws Exception {
		TestSupport.pointAt(null, null);
		DataListActivity page = TestSupport.startPage();
		// An empty email gets the required message; a malformed one gets the invalid-address
		// message, and the offer stays open with no ticket stored.
		answer(page, "", 0);
		assertEquals("Email is required.", latestMessage());
		answer(page, "fan@", 0);
		assertEquals("Email is not a valid E-mail address.", latestMessage());
		assertNotNull(offer(page));
		assertNull(settings().getString("SummerfestTicketID", null));
	}

	@Test
	public void laterPutsTheOfferOffAndPrivacyOpensThePolicy() throws Exception {
		TestSupport.pointAt(null, null);
		DataListActivity page = TestSupport.startPage();
		// Button 2 opens the privacy policy without closing the offer, so button 1 can still be
		// pressed on it next.
		answer(page, "", 2);
		assertEquals("http://www.festival.example/privacy-policy/", shadowOf(page).getNextStartedActivity().getDataString());

		// Later stores TicketLaterDialog as 1 and closes the offer, and a new page does not show
		// it again.
		answer(page, "", 1);
		assertEquals("1", settings().getString("TicketLaterDialog", null));
		assertNull(offer(page));
		assertNull(offer(TestSupport.startPage()));
	}
}
