package com.obvavia.summerfest;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.obvavia.summerfest._custom.CustomDataListActivity;
import com.obvavia.summerfest.activities.DataListActivity;
import com.obvavia.summerfest.data.UpdateHelper;
import com.obvavia.summerfest.util.SeedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Waits for the app's background tasks, and starts the stand-ins on free ports of this machine:
 * dynalite (stubs/dynamodb.js) and a static file server over a folder as the cloud directory.
 */
public class TestSupport {

	/**
	 * Runs the queued background tasks to their end, then their results on the main thread.
	 */
	public static void drainTasks() throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch latch = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
			latch.await(60, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static SeedPreferences settings() {
		return SeedPreferences.getSettings(RuntimeEnvironment.getApplication());
	}

	/**
	 * Points the app at the stand-ins (a port with no server when null), and drops the update
	 * helper that an earlier test's page made, so the next page makes its own.
	 */
	public static void pointAt(Server dynamoDB, Server cloud) throws Exception {
		settings().edit().putString("DynamoDBEndpoint", dynamoDB == null ? "http://127.0.0.1:9" : dynamoDB.url())
				.putString("CloudDirectory", (cloud == null ? "http://127.0.0.1:9" : cloud.url()) + "/").commit();
		Field instance = UpdateHelper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static DataListActivity startPage() throws Exception {
		DataListActivity page = Robolectric.buildActivity(CustomDataListActivity.class).setup().get();
		drainTasks();
		return page;
	}

	/**
	 * The message of the dialog shown last.
	 */
	public static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * A process serving on a free port of 127.0.0.1, stopped by close().
	 */
	public static class Server implements AutoCloseable {
		public final int port;
		private final Process mProcess;

		Server(List<String> command, File directory) throws Exception {
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			List<String> args = new ArrayList<String>(command);
			args.add(1 + command.indexOf("PORT"), String.valueOf(port));
			args.remove("PORT");
			mProcess = new ProcessBuilder(args).directory(directory).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// Each prints its address once it serves (dynalite once its tables are made).
			BufferedReader out = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
			String line;
			while ((line = out.readLine()) != null && !line.contains("127.0.0.1")) {
			}
			if (line == null) {
				throw new IOException("not started: " + args);
			}
		}

		public String url() {
			return "http://127.0.0.1:" + port;
		}

		@Override
		public void close() {
			mProcess.destroy();
		}
	}

	public static Server dynamoDB(String... ticketIds) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("node", "dynamodb.js", "PORT"));
		command.addAll(Arrays.asList(ticketIds));
		return new Server(command, new File("stubs"));
	}

	public static Server cloudDirectory(File folder) throws Exception {
		return new Server(Arrays.asList("python3", "-u", "-m", "http.server", "PORT", "--bind", "127.0.0.1"), folder);
	}
}
