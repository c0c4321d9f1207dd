package com.obvavia.summerfest._custom;

import static com.obvavia.summerfest.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.obvavia.summerfest.R;
import com.obvavia.summerfest.TestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeTicketActivityTest {

	private static FreeTicketActivity open(String ticketID) throws Exception {
		settings().edit().putString("SummerfestTicketID", ticketID).commit();
		FreeTicketActivity page = Robolectric.buildActivity(FreeTicketActivity.class).setup().get();
		TestSupport.drainTasks();
		return page;
	}

	private static Bitmap shown(FreeTicketActivity page) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) page.findViewById(R.id.free_ticket_image)).getDrawable();
		return image.getBitmap();
	}

	@Test
	public void theTicketIsFetchedOnceAndShownRotated() throws Exception {
		TestSupport.drainTasks();
		File cloud = Files.createTempDirectory("cloud").toFile();
		new File(cloud, "Tickets").mkdirs();
		ImageIO.write(new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB), "gif", new File(cloud, "Tickets/ticket-T1.gif"));
		try (TestSupport.Server server = TestSupport.cloudDirectory(cloud)) {
			TestSupport.pointAt(null, server);
			FreeTicketActivity page = open("T1");
			assertEquals(100, shown(page).getWidth());
			assertEquals(300, shown(page).getHeight());
			String saved = settings().getString("LocalSummerfestTicketPath", "");
			assertEquals(saved, settings().getString("FreeTicketImagePath", ""));
			assertTrue(saved.endsWith("/ticket-T1.gif") && new File(saved).exists());

			Spanned title = (Spanned) page.getSupportActionBar().getTitle();
			assertEquals("My FREE Ticket", title.toString());
			assertEquals(0xFF40FF00, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
			assertTrue(page.findViewById(R.id.free_ticket_layout_root).getBackground() instanceof BitmapDrawable);
			shadowOf(page).clickMenuItem(android.R.id.home);
			assertTrue(page.isFinishing());
		}
		// The next start shows the saved file, with the server gone.
		assertEquals(300, shown(open("T1")).getHeight());
	}

	@Test
	public void aTicketMissingOnTheServerEndsInTheFailureDialog() throws Exception {
		try (TestSupport.Server server = TestSupport.cloudDirectory(Files.createTempDirectory("cloud").toFile())) {
			TestSupport.pointAt(null, server);
			open("T9");
			assertEquals(FreeTicketActivity.MESSAGE_DOWNLOAD_FAILED, TestSupport.latestMessage());
			assertEquals("", settings().getString("LocalSummerfestTicketPath", ""));
		}
	}
}
