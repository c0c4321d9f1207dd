/*
 * Builds the launcher page under Robolectric and prints its view tree, one line per view: class
 * name, resource entry name when the view has an id, and quoted text for TextViews, indented two
 * more spaces per level. start() drains pending tasks both before and after building the page. It
 * then prints the page's decor view and, when a fragment tagged "ticket" exists, the decor view of
 * that dialog's own window. print() walks the tree depth first through ViewGroup children.
 */
package com.obvavia.summerfest;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.summerfest._custom.CustomDataListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, in Robolectric: EventApplication, then the launcher page, and
 * prints what the page holds. Run it as the README says, with the stubs running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.drainTasks();
		// setup() drives the activity through create, start and resume, so onCreate and onResume
		// have both run when get() returns it.
		CustomDataListActivity page = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		TestSupport.drainTasks();
		System.out.println("Page: " + page.getClass().getSimpleName() + ", title " + page.getTitle());
		print(page.getWindow().getDecorView(), "  ");
		// The lookup uses "ticket", the tag showTicketOffer gives the modal; it is null when no
		// fragment was shown under that tag.
		DialogFragment offer = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ticket");
		if (offer != null) {
			System.out.println("Ticket offer:");
			// A dialog has its own window, so its views are not part of the page's decor tree
			// printed above.
			print(offer.getDialog().getWindow().getDecorView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		// Views with no id have NO_ID (-1), so the check gives them no name.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces: a root at "  " prints its children at "    ".
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
