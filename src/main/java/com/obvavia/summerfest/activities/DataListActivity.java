/*
 * Builds the launcher list page. onCreate lays out data_list and registers its root, starts the
 * update check, adds each ad that the settings enable for list pages, and opens the ticket modal
 * when neither a ticket id nor a later choice is stored. The options menu shows a ticket item only
 * once a ticket id is stored. onResume rebuilds the menu so the item appears after a claim, and
 * updates are cancelled when the page is destroyed.
 */
package com.obvavia.summerfest.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.summerfest.R;
import com.obvavia.summerfest._custom.CustomSettingNames;
import com.obvavia.summerfest._custom.FreeTicketActivity;
import com.obvavia.summerfest.advertisements.BottomBannerAd;
import com.obvavia.summerfest.advertisements.InterstitialAd;
import com.obvavia.summerfest.asynctasks.GetAvailableTicketAsyncTask;
import com.obvavia.summerfest.ctcontrols.components.CTComponentTextInput;
import com.obvavia.summerfest.ctcontrols.containers.CTEmailModal;
import com.obvavia.summerfest.data.UpdateHelper;
import com.obvavia.summerfest.enums.AdDisplayFlags;
import com.obvavia.summerfest.fragments.dialogs.MessageDialogFragment;
import com.obvavia.summerfest.util.SeedPreferences;
import com.obvavia.summerfest.util.StringUtils;

/**
 * The list page the app opens on: it checks for updates, shows the ads the settings enable, and
 * offers the free ticket until one is claimed or put off.
 */
public class DataListActivity extends BaseFragmentActivity {

	private static final String MY_TICKET_TITLE = "My FREE Ticket";

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setAnalyticString("Data List");
		mPackageName = getPackageName();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.data_list);
		final ViewGroup root = (ViewGroup) findViewById(R.id.data_list_root);
		// setRootView adds the bottom toolbar only when this root is a RelativeLayout.
		setRootView(root);

		UpdateHelper.getInstance(this);
		UpdateHelper.checkForUpdates(this);

		// The banner's slot has a fixed pixel height, by which the banner slides in and out.
		if (SeedPreferences.hasFlagWithKey("AdsEnabledFor", AdDisplayFlags.ListPages)) {
			new BottomBannerAd().show((ViewGroup) findViewById(R.id.data_list_ad_slot));
		}
		// The interstitial goes straight into the root, where Advertisement.show adds it at
		// MATCH_PARENT width and height so it covers the page.
		if (SeedPreferences.hasFlagWithKey("InterstitialsEnabledFor", AdDisplayFlags.ListPages)) {
			new InterstitialAd().show(root);
		}

		// Both reads default to "", so a missing key counts as empty; the offer opens only when
		// both are empty.
		if (StringUtils.isNullOrEmpty(getSettings().getString(CustomSettingNames.TICKET_ID_SETTINGS_KEY, ""))
				&& StringUtils.isNullOrEmpty(getSettings().getString(CustomSettingNames.TICKET_LATER_SETTINGS_KEY, ""))) {
			showTicketOffer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A ticket claimed on another page adds the ticket item.
		supportInvalidateOptionsMenu();
	}

	@Override
	protected void onDestroy() {
		UpdateHelper.cancelUpdates(true);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (!StringUtils.isNullOrEmpty(getSettings().getString(CustomSettingNames.TICKET_ID_SETTINGS_KEY, ""))) {
			// menu.add with only a title gives the item no id, which is why selection below
			// matches on the title.
			menu.add(MY_TICKET_TITLE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (MY_TICKET_TITLE.equals(item.getTitle())) {
			startActivity(new Intent(this, FreeTicketActivity.class));
			return true;
		}
		// Returning false leaves any other item to the default handling.
		return false;
	}

	private void showTicketOffer() {
		final CTEmailModal modal = new CTEmailModal(this, getSupportFragmentManager());
		modal.setOnPositiveButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (modal.validateInput()) {
					// The input has problems: show them and keep the modal open.
					CTComponentTextInput input = (CTComponentTextInput) modal.getBodyContainer().findViewWithTag("Email");
					// The messages come from the input tagged "Email", one per line; an
					// Email-typed input holding "abc" gives "Email is not a valid E-mail
					// address.".
					MessageDialogFragment.newInstance(TextUtils.join("\n", input.validate()), "OK").show(
							getSupportFragmentManager(), "dialog");
				} else {
					// The ticket request runs in the background with the entered address; the
					// modal closes at once without waiting for its result.
					new GetAvailableTicketAsyncTask(DataListActivity.this, modal.getEmailInput()).execute();
					modal.dismiss();
				}
			}
		});
		modal.setOnLaterButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any non-empty value stops onCreate from offering the ticket again; commit()
				// writes the setting before returning.
				getSettings().edit().putString(CustomSettingNames.TICKET_LATER_SETTINGS_KEY, "1").commit();
				modal.dismiss();
			}
		});
		// The "ticket" tag lets the fragment manager find this modal later by findFragmentByTag.
		modal.show(getSupportFragmentManager(), "ticket");
	}
}
