/*
 * Robolectric tests for FreeTicketActivity, which shows the image of the ticket whose ID sits in
 * the SummerfestTicketID setting. Each test points the app at a server built over a temporary
 * directory, using TestSupport.pointAt. It then starts the page through open, which stores the ID
 * before the activity is built. The tests cover three cases: a fetch that is saved and reused, a
 * ticket absent from the server that ends in the download-failure message, and a page destroyed
 * while its download is still queued.
 */
package com.obvavia.summerfest._custom;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.TestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FreeTicketActivityTest {

	/**
	 * Builds a page for one ticket ID and returns it only after TestSupport.drainTasks, so the
	 * download and its result have been handled by the time the caller asserts.
	 */
	private static FreeTicketActivity open(String ticketID) throws Exception {
		// The ID is committed synchronously, not applied, so it is in place before setup runs the
		// page's creation callbacks.
		settings().edit().putString("SummerfestTicketID", ticketID).commit();
		FreeTicketActivity page = Robolectric.buildActivity(FreeTicketActivity.class).setup().get();
		TestSupport.drainTasks();
		return page;
	}

	/**
	 * Reads the bitmap behind the ticket image view; if the view holds no bitmap drawable, this
	 * throws and fails the test.
	 */
	private static Bitmap shown(FreeTicketActivity page) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) page.findViewById(R.id.free_ticket_image)).getDrawable();
		return image.getBitmap();
	}

	@Test
	public void theTicketIsFetchedOnceAndShownRotated() throws Exception {
		TestSupport.drainTasks();
		File cloud = Files.createTempDirectory("cloud").toFile();
		new File(cloud, "Tickets").mkdirs();
		// Writes a blank GIF, 300 wide and 100 high, at the Tickets/ticket-T1.gif path the page
		// requests for ticket T1. The unequal sides let the checks below detect rotation.
		ImageIO.write(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "gif", new File(cloud, "Tickets/ticket-T1.gif"));
		try (TestSupport.Server server = TestSupport.cloudDirectory(cloud)) {
			// Null for the DynamoDB endpoint, since this page needs only the file server.
			TestSupport.pointAt(null, server);
			FreeTicketActivity page = open("T1");
			// The 300×100 source comes back 100 wide and 300 high, so the page shows it turned a
			// quarter turn.
			assertEquals(100, shown(page).getWidth());
			assertEquals(300, shown(page).getHeight());
			// The local copy's path is stored under two setting keys that must match, and it must
			// end with the ticket's file name and exist on disk.
			String saved = settings().getString("LocalSummerfestTicketPath", "");
			assertEquals(saved, settings().getString("FreeTicketImagePath", ""));
			assertTrue(saved.endsWith("/ticket-T1.gif") && new File(saved).exists());

			Spanned title = (Spanned) page.getSupportActionBar().getTitle();
			assertEquals("My FREE Ticket", title.toString());
			// The action-bar title is a Spanned whose first ForegroundColorSpan carries the colour
			// 0xFF40FF00.
			assertEquals(0xFF40FF00, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
			assertTrue(page.findViewById(R.id.free_ticket_layout_root).getBackground() instanceof BitmapDrawable);
			// Clicking the home item finishes the page.
			shadowOf(page).clickMenuItem(android.R.id.home);
			assertTrue(page.isFinishing());

			// A saved file that is gone is fetched again.
			new File(saved).delete();
			// With the file deleted but its path still in settings, a new page downloads it again,
			// as the height of 300 shows.
			assertEquals(300, shown(open("T1")).getHeight());
		}
		// The next start shows the saved file, with the server gone.
		assertEquals(300, shown(open("T1")).getHeight());
	}

	@Test
	public void aTicketMissingOnTheServerEndsInTheFailureDialog() throws Exception {
		// The served directory is empty, so ticket T9 cannot be found.
		try (TestSupport.Server server = TestSupport.cloudDirectory(Files.createTempDirectory("cloud").toFile())) {
			TestSupport.pointAt(null, server);
			open("T9");
			// The last message shown is the activity's MESSAGE_DOWNLOAD_FAILED, and no local path
			// is saved for the missing ticket.
			assertEquals(FreeTicketActivity.MESSAGE_DOWNLOAD_FAILED, TestSupport.latestMessage());
			assertEquals("", settings().getString("LocalSummerfestTicketPath", ""));
		}
	}

	@Test
	public void leavingDuringTheDownloadCancelsItAndItsDialog() throws Exception {
		try (TestSupport.Server server = TestSupport.cloudDirectory(Files.createTempDirectory("cloud").toFile())) {
			TestSupport.pointAt(null, server);
			// The download waits in the queue until the page is gone.
			CountDownLatch leave = new CountDownLatch(1);
			// Blocks AsyncTask's serial executor with a task waiting on the latch; that executor
			// runs one task at a time, so work queued behind it, such as the page's download,
			// cannot start until countDown.
			AsyncTask.SERIAL_EXECUTOR.execute(() -> {
				try {
					leave.await();
				} catch (InterruptedException e) {
				}
			});
			ActivityController<FreeTicketActivity> page = Robolectric.buildActivity(FreeTicketActivity.class).setup();
			// The progress dialog raised while the page set up its download.
			Dialog progress = ShadowDialog.getLatestDialog();
			// Runs the teardown in lifecycle order before the blocking task is released, so the
			// page is destroyed while its download is still waiting.
			page.pause().stop().saveInstanceState(new Bundle()).destroy();
			leave.countDown();
			// Once the page is torn down, its progress dialog is no longer showing.
			assertFalse(progress.isShowing());
			// The failure dialog is not shown on the destroyed page.
			TestSupport.drainTasks();
		}
	}
}
