/*
 * Stand-in for the token-vending (sign-in) client, which is not rebuilt here. It hands out a
 * DynamoDB client with placeholder credentials, pointed at the DynamoDBEndpoint setting (the
 * dynalite stand-in started by stubs/dynamodb.js), and the table names from the settings.
 */
package com.amazonaws.tvmclient;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.obvavia.summerfest.util.SeedPreferences;

import java.util.Arrays;
import java.util.List;

public class AmazonClientManager {

	private static final List<String> AUTH_ERROR_CODES = Arrays.asList("IncompleteSignature", "InvalidClientTokenId",
			"MissingAuthenticationToken", "UnrecognizedClientException", "ExpiredTokenException",
			"InvalidSignatureException", "AccessDeniedException");

	private final SeedPreferences mSettings;
	private AmazonDynamoDBClient mDdb;

	public AmazonClientManager(SeedPreferences settings) {
		mSettings = settings;
	}

	public AmazonDynamoDBClient ddb() {
		if (mDdb == null) {
			mDdb = new AmazonDynamoDBClient(new BasicAWSCredentials("placeholder", "placeholder"));
			mDdb.setEndpoint(mSettings.getString("DynamoDBEndpoint", ""));
		}
		return mDdb;
	}

	public String getTableName() {
		return mSettings.getString("UserDataTableName", "");
	}

	public String getTicketTableName() {
		return mSettings.getString("TicketTableName", "");
	}

	/**
	 * Drops the client on an authentication error, so the next ddb() makes a fresh one.
	 */
	public void wipeCredentialsOnAuthError(AmazonServiceException ex) {
		if (AUTH_ERROR_CODES.contains(ex.getErrorCode())) {
			mDdb = null;
		}
	}
}
