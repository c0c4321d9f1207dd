/*
 * Robolectric tests for the banner and interstitial ads on the data list page. The @Before method
 * writes one 320×50 PNG and stores its path and click URLs under per-slot setting keys. It also
 * sets TicketLaterDialog to 1, the value the Later button stores in TicketClaimTest, after which
 * the ticket offer stays away. It points TestSupport at no servers. Each test then starts
 * DataListActivity through TestSupport.startPage, moves the main looper's clock to follow the
 * banner's timing, clicks ads to check the intents they send, or breaks the settings to show that
 * no ad appears.
 */
package com.obvavia.summerfest.advertisements;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.TestSupport;
import com.obvavia.summerfest.activities.DataListActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

	@Before
	public void fetchedAds() throws Exception {
		TestSupport.drainTasks();
		File image = Files.createTempFile("ad", ".png").toFile();
		ImageIO.write(new BufferedImage(320, 50, BufferedImage.TYPE_INT_RGB), "png", image);
		// The banner URL has no scheme while the interstitial URL has one; the tap test checks
		// that the first is opened with http added and the second as given.
		settings().edit().putString("AdImage_BANNER_BOTTOM", image.getPath()).putString("AdUrl_BANNER_BOTTOM", "example.com/b")
				.putString("AdImage_INTERSTITIAL", image.getPath()).putString("AdUrl_INTERSTITIAL", "https://example.com/i")
				.putString("TicketLaterDialog", "1").commit();
		// Null for both servers: no DynamoDB or file server is needed here.
		TestSupport.pointAt(null, null);
	}

	private static ViewGroup slot(DataListActivity page) {
		return (ViewGroup) page.findViewById(R.id.data_list_ad_slot);
	}

	/**
	 * Reaches the interstitial through its close button's parent, so this lookup only works while
	 * the button exists; absence is therefore checked on the button itself.
	 */
	private static ViewGroup interstitial(DataListActivity page) {
		return (ViewGroup) page.findViewById(R.id.interstitial_close_button).getParent();
	}

	@Test
	public void theListPageShowsTheBannerForItsDurationAndAgainAfterItsFrequency() throws Exception {
		DataListActivity page = TestSupport.startPage();
		ImageView banner = (ImageView) slot(page).getChildAt(0);
		assertTrue(banner.isShown());
		assertTrue(interstitial(page).isShown());

		// AdDuration is 10 seconds, then the banner slides out for 250 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		// At 9 seconds the banner is still in its slot.
		assertEquals(1, slot(page).getChildCount());
		// Another 1.25 seconds reaches 10.25, past the 10-second duration plus the 250 ms slide,
		// so the slot is empty and the interstitial is gone too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
		assertEquals(0, slot(page).getChildCount());
		assertNull(page.findViewById(R.id.interstitial_close_button));
		// Within 60 more seconds a banner is placed in the slot again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(1, slot(page).getChildCount());
	}

	@Test
	public void tapsOpenTheAdsUrlsAndCloseRemovesTheInterstitial() throws Exception {
		DataListActivity page = TestSupport.startPage();
		slot(page).getChildAt(0).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/b", opened.getDataString());

		// Tapping the interstitial opens its URL unchanged, with FLAG_ACTIVITY_NEW_TASK set, and
		// removes the interstitial.
		interstitial(page).performClick();
		opened = shadowOf(page).getNextStartedActivity();
		assertEquals("https://example.com/i", opened.getDataString());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(page.findViewById(R.id.interstitial_close_button));

		// A fresh page shows the interstitial again, and its close button removes it.
		page = TestSupport.startPage();
		page.findViewById(R.id.interstitial_close_button).performClick();
		assertNull(page.findViewById(R.id.interstitial_close_button));
	}

	@Test
	public void aMissingImageOrNoFlagShowsNoAd() throws Exception {
		// A banner image path that does not exist leaves the slot empty, and
		// InterstitialsEnabledFor set to 1 keeps the interstitial from appearing.
		settings().edit().putString("AdImage_BANNER_BOTTOM", "/missing.png").putString("InterstitialsEnabledFor", "1")
				.commit();
		DataListActivity page = TestSupport.startPage();
		assertEquals(0, slot(page).getChildCount());
		assertNull(page.findViewById(R.id.interstitial_close_button));
	}
}
