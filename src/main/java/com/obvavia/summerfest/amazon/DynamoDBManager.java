package com.obvavia.summerfest.amazon;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.amazonaws.tvmclient.AmazonClientManager;
import com.obvavia.summerfest.EventApplication;
import com.obvavia.summerfest.util.SeedUtils;

public class DynamoDBManager {
	/**
	 * Uses the amazon client manager to look up the status of the user data table. Returns an empty string if the table
	 * or the client is unavailable.
	 * @param clientManager
	 */
	public static String getUserDataTableStatus(AmazonClientManager clientManager) {
		try {
			AmazonDynamoDBClient ddb = clientManager.ddb();
			DescribeTableRequest request = new DescribeTableRequest().withTableName(clientManager.getTableName());
			// A missing client reports "", the same as a missing table or a service error.
			if (ddb == null) {
				return "";
			}
			DescribeTableResult result = ddb.describeTable(request);
			String status = result.getTable().getTableStatus();
			return status == null ? "" : status;
		} catch (ResourceNotFoundException e) {
			return "";
		} catch (AmazonServiceException ex) {
			// Service errors go to the credential handler and then fall through to "".
			clientManager.wipeCredentialsOnAuthError(ex);
		} catch (AmazonClientException e) {
			Log.e("DynamoDB", e.getMessage());
		}

		return "";
	}

	/**
	 * Retrieves an individual item from the table based on the UserData key.
	 * 
	 * @param clientManager
	 * @param userDataID
	 */
	public static UserData getUserData(AmazonClientManager clientManager, String userDataID) {
		AmazonDynamoDBClient ddb = clientManager.ddb();
		// The client is not null-checked here, unlike in getUserDataTableStatus.
		DynamoDBMapper mapper = new DynamoDBMapper(ddb);
		String tableName = clientManager.getTableName();
		// This override replaces the placeholder table name in the UserData annotation.
		DynamoDBMapperConfig.TableNameOverride tableNameOverride = new DynamoDBMapperConfig.TableNameOverride(tableName);
		DynamoDBMapperConfig dynamoDBMapperConfig = new DynamoDBMapperConfig(tableNameOverride);

		UserData matchingUserData = null;
		try {
			// The result stays null when nothing matches or a service error is caught.
			matchingUserData = mapper.load(UserData.class,userDataID, dynamoDBMapperConfig);
		} catch (AmazonServiceException ex) {
			clientManager.wipeCredentialsOnAuthError(ex);
		}

		return matchingUserData;
	}

	/**
	 * Inserts an item in the DynamoDB table.
	 * 
	 * @param clientManager
	 * @param userData
	 */
	public static void setUserData(AmazonClientManager clientManager, UserData userData) {
		AmazonDynamoDBClient ddb = clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(ddb);
		String tableName = clientManager.getTableName();
		DynamoDBMapperConfig.TableNameOverride tableNameOverride = new DynamoDBMapperConfig.TableNameOverride(tableName);
		DynamoDBMapperConfig dynamoDBMapperConfig = new DynamoDBMapperConfig(tableNameOverride);

		try {
			// Service errors are swallowed after credential handling, so the caller cannot tell
			// whether the save happened.
			mapper.save(userData, dynamoDBMapperConfig);
		} catch (AmazonServiceException ex) {
			clientManager.wipeCredentialsOnAuthError(ex);
		}
	}

	/**
	 * Deletes a given item from the table.
	 * 
	 * @param clientManager
	 * @param userData
	 */
	public static void deleteUserData(AmazonClientManager clientManager, UserData userData) {
		AmazonDynamoDBClient ddb = clientManager.ddb();
		DynamoDBMapper mapper = new DynamoDBMapper(ddb);
		String tableName = clientManager.getTableName();
		DynamoDBMapperConfig.TableNameOverride tableNameOverride = new DynamoDBMapperConfig.TableNameOverride(tableName);
		DynamoDBMapperConfig dynamoDBMapperConfig = new DynamoDBMapperConfig(tableNameOverride);

		try {
			// As with save, a service error leaves the caller unaware of the failure.
			mapper.delete(userData, dynamoDBMapperConfig);
		} catch (AmazonServiceException ex) {
			clientManager.wipeCredentialsOnAuthError(ex);
		}
	}

	/**
	 * The User Data class maps an item of the DynamoDB user data table using the object mapper. Each of the annotated
	 * getters below represents an attribute of the item. The table name is overridden at runtime.
	 * 
	 */
	@DynamoDBTable(tableName = "REPLACED_BY_C0NFIG_FILE_ON_SAVE")
	public static class UserData {
		private int mClientEventID;
		private String mUserID;
		/**
		 * Boxed, so an unset rating is null, while the int fields default to 0.
		 */
		private Integer mRating;
		private int mParentID;
		private boolean mFavorite;
		private int mParentType;
		private String mReview;
		private boolean mVote;
		private String mUserDataID;

		/**
		 * The key is derived rather than stored. It is the MD5 of the application's client event
		 * ID, userID, parentID and parentType joined with "_"; for user "u1", parent 34 and type 2
		 * it hashes "<event>_u1_34_2". Changing any part or the format makes existing items
		 * unreachable. It reads EventApplication, not mClientEventID. An id the mapper set is
		 * returned as it is.
		 */
		@DynamoDBHashKey(attributeName = "userDataID")
		public String getUserDataID() {
			if (mUserDataID != null) {
				return mUserDataID;
			}
			StringBuilder desiredHash = new StringBuilder(EventApplication.getClientEventID());
        	desiredHash.append("_");
        	desiredHash.append(mUserID);
        	desiredHash.append("_");
        	desiredHash.append(mParentID);
        	desiredHash.append("_");
        	desiredHash.append(mParentType);
        	return SeedUtils.MD5_Hash(desiredHash.toString());
		}

		/**
		 * The mapper makes the key object for a load from the id alone, through this setter, and
		 * reads an item back through a setter for each annotated getter.
		 */
		public void setUserDataID(String userDataID) {
			mUserDataID = userDataID;
		}

		@DynamoDBAttribute(attributeName = "userID")
		public String getUserID() {
			return mUserID;
		}

		public void setUserID(String userID) {
			mUserID = userID;
		}

		@DynamoDBAttribute(attributeName = "clientEventID")
		public int getClientEventID() {
			return mClientEventID;
		}

		public void setClientEventID(int clientEventID) {
			mClientEventID = clientEventID;
		}

		@DynamoDBAttribute(attributeName = "parentID")
		public int getParentID() {
			return mParentID;
		}

		public void setParentID(int parentID) {
			mParentID = parentID;
		}

		@DynamoDBAttribute(attributeName = "favorite")
		public boolean isFavorite() {
			return mFavorite;
		}

		public void setFavorite(boolean favorite) {
			mFavorite = favorite;
		}

		@DynamoDBAttribute(attributeName = "vote")
		public Boolean isVotedFor() {
			return mVote;
		}

		public void setVote(boolean vote) {
			this.mVote = vote;
		}

		public void setVotedFor(Boolean vote) {
			this.mVote = vote;
		}

		@DynamoDBAttribute(attributeName = "rating")
		public Integer getRating() {
			return mRating;
		}

		public void setRating(Integer rating) {
			mRating = rating;
		}

		@DynamoDBAttribute(attributeName = "parentType")
		public int getParentType() {
			return mParentType;
		}

		public void setParentType(int parentType) {
			mParentType = parentType;
		}

		@DynamoDBAttribute(attributeName = "review")
		public String getReview() {
			return mReview;
		}

		public void setReview(String review) {
			this.mReview = review;
		}
	}
}
