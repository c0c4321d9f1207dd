package com.obvavia.summerfest._custom;

/**
 * Keys into the settings store. The string values, not the constant names, must match the stored
 * keys.
 */
public class CustomSettingNames {
	/*
	 * TicketURLSettingsname
	 */
	public static final String TICKET_URL_SETTINGS_KEY = "SummerfestTicketURL";
	/*
	 * TicketIDSettingsName
	 */
	public static final String TICKET_ID_SETTINGS_KEY = "SummerfestTicketID";

	/*
	 * TicketLaterSettingsName
	 */
	public static final String TICKET_LATER_SETTINGS_KEY = "TicketLaterDialog";
	/*
	 * TicketSuccessSettingsName
	 */
	public static final String TICKET_SUCCESS_SETTINGS_KEY = "DataCollectionResponseSuccess";
	/*
	 * PRIVACY POLICY LINK URL DataCollectionPrivacyURL
	 */
	public static final String PRIVACY_POLICY_SETTINGS_KEY = "DataCollectionPrivacyURL";
	/*
	 * RecoverySuccess SettingsKey
	 */
	public static final String RECOVERY_SUCCESS_SETTINGS_KEY = "TicketRecoverySuccess";
	/*
	 * RecoveryFail SettingsKey
	 */
	public static final String RECOVERY_FAIL_SETTINGS_KEY = "TicketRecoveryFail";
	/*
	 * RecoverMessage SettingsKey
	 */
	public static final String RECOVERY_MESSAGE_SETTINGS_KEY = "TicketRecoveryMessage";
	public static final String NO_MORE_TICKETS_SETTINGS_KEY = "DataCollectionResponseNA";
	/**
	 * FreeTicketActivity reads this for the failed-download dialog text and falls back to
	 * MESSAGE_DOWNLOAD_FAILED when it is absent.
	 */
	public static final String BAD_DOWNLOAD_SETTINGS_KEY = "DataCollectionBadDownload";
	public static final String INTRO_MESSAGE_SETTINGS_KEY = "DataCollectionMessage";
	public static final String NO_CONNECTION_SETTINGS_KEY = "DataCollectionResponseConnectionFailed";
	// Key used as SharedPreferences key to store the path to the winning ticket
	// image on the device
	public static final String LOCAL_TICKET_IMAGE_PATH_SETTINGS_KEY = "LocalSummerfestTicketPath";

	/*
	 * Contest ended SettingsKey
	 */
	public static final String CONTEST_ENDED_SETTINGS_KEY = "ContestEnded";

}
