package com.obvavia.summerfest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;


import com.obvavia.summerfest._custom.CustomDataListActivity;
import com.obvavia.summerfest.asynctasks.CopyWeatherAsyncTask;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startCopiesTheBundledFilesAndOpensTheListPageWithItsToolbar() throws Exception {
		TestSupport.drainTasks();
		Context context = RuntimeEnvironment.getApplication();
		File cache = context.getCacheDir();

		assertTrue(context.getDatabasePath("festival.sqlite").exists());
		assertTrue(new File(cache, "skins/festival/back_toolbar.png").exists());
		assertTrue(new File(cache, "weather/sunny.png").exists());
		assertTrue(new File(cache, "maps/festival_map.png").exists());

		CustomDataListActivity activity = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		View toolbar = activity.findViewById(R.id.ct_container_toolbar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
		assertEquals(50, params.height);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertTrue(toolbar.getParent() == activity.getRootView());
	}

	@Test
	public void weatherIconsOfHighDensitiesComeFromTheXhdpiSet() throws Exception {
		TestSupport.drainTasks();
		Context context = RuntimeEnvironment.getApplication();
		new CopyWeatherAsyncTask().execute(DisplayMetrics.DENSITY_HIGH);
		TestSupport.drainTasks();
		byte[] xhdpi = IOUtils.toByteArray(context.getAssets().open("client/weather_xhdpi/sunny.png"));
		assertArrayEquals(xhdpi, Files.readAllBytes(new File(context.getCacheDir(), "weather/sunny.png").toPath()));
	}
}
