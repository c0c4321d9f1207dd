/*
 * Robolectric tests that run DynamoDBManagerAsyncTask against the server from TestSupport.dynamoDB
 * and block on each result. The run helper wraps a task type and a UserData object in a
 * DynamoDBManagerTaskRequest, so the tests can read the table status, write user data and read it
 * back. Reads find a record by user ID, parent ID and parent type. An item never saved, or a table
 * that does not exist, gives a null data object.
 */
package com.obvavia.summerfest.asynctasks;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvavia.summerfest.TestSupport;
import com.obvavia.summerfest.amazon.DynamoDBManager.UserData;
import com.obvavia.summerfest.amazon.DynamoDBManagerTaskRequest;
import com.obvavia.summerfest.amazon.DynamoDBManagerTaskRequest.DynamoDBManagerType;
import com.obvavia.summerfest.amazon.DynamoDBManagerTaskResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamoDBManagerAsyncTaskTest {

	/**
	 * Fills only the fields that locate a record, with parent type fixed at 2; the read calls pass
	 * such bare objects as lookup keys.
	 */
	private static UserData userData(String userID, int parentID) {
		UserData data = new UserData();
		data.setUserID(userID);
		data.setParentID(parentID);
		data.setParentType(2);
		return data;
	}

	private static DynamoDBManagerTaskResult run(DynamoDBManagerType type, UserData data) throws Exception {
		DynamoDBManagerTaskRequest request = new DynamoDBManagerTaskRequest();
		request.setTaskType(type);
		request.setDataObject(data);
		// execute starts the task and get blocks the test thread until it has finished, returning
		// its result.
		return new DynamoDBManagerAsyncTask(RuntimeEnvironment.getApplication()).execute(request).get();
	}

	@Test
	public void savedUserDataIsReadBackByItsDerivedID() throws Exception {
		try (TestSupport.Server dynamoDB = TestSupport.dynamoDB()) {
			TestSupport.pointAt(dynamoDB, null);
			// GET_TABLE_STATUS needs no data object and reports ACTIVE for the configured table.
			assertEquals("ACTIVE", run(DynamoDBManagerType.GET_TABLE_STATUS, null).getTableStatus());
			UserData saved = userData("u1", 34);
			saved.setRating(4);
			saved.setFavorite(true);
			saved.setVote(true);
			saved.setReview("Great set");
			// Two users save under the same parent, 34; only u1 carries a rating, a favourite, a
			// vote and a review.
			run(DynamoDBManagerType.SET_USER_DATA, saved);
			run(DynamoDBManagerType.SET_USER_DATA, userData("u2", 34));

			// The lookup object is new and carries only user ID, parent ID and type, yet it reads
			// back the saved object's userDataID, so that ID is derived from those fields.
			UserData read = (UserData) run(DynamoDBManagerType.GET_USER_DATA, userData("u1", 34)).getDataObject();
			assertEquals(saved.getUserDataID(), read.getUserDataID());
			assertEquals("u1", read.getUserID());
			assertEquals(34, read.getParentID());
			assertEquals(2, read.getParentType());
			assertEquals(Integer.valueOf(4), read.getRating());
			assertTrue(read.isFavorite() && read.isVotedFor());
			assertEquals("Great set", read.getReview());
			// u2's record exists but its rating was never set, so it reads back as null, not zero.
			assertNull(((UserData) run(DynamoDBManagerType.GET_USER_DATA, userData("u2", 34)).getDataObject()).getRating());
		}
	}

	@Test
	public void anItemNeverSavedOrAMissingTableGivesNoData() throws Exception {
		try (TestSupport.Server dynamoDB = TestSupport.dynamoDB()) {
			TestSupport.pointAt(dynamoDB, null);
			// Parent 35 was never saved, so the result has no data object.
			assertNull(run(DynamoDBManagerType.GET_USER_DATA, userData("u1", 35)).getDataObject());

			// With the table-name setting naming a table that does not exist, the task returns an
			// empty status and null data instead of throwing.
			settings().edit().putString("UserDataTableName", "Missing").commit();
			DynamoDBManagerTaskResult result = run(DynamoDBManagerType.GET_USER_DATA, userData("u1", 35));
			assertEquals("", result.getTableStatus());
			assertNull(result.getDataObject());
		}
	}
}
