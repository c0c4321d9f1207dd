package com.obvavia.summerfest;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
			mProcess = new ProcessBuilder(args).directory(directory).inheritIO().start();
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket("127.0.0.1", port)) {
					Thread.sleep(300); // dynalite creates its tables once it listens
					return;
				} catch (IOException e) {
					Thread.sleep(100);
				}
			}
			throw new IOException("not started: " + args);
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
		return new Server(Arrays.asList("python3", "-m", "http.server", "PORT", "--bind", "127.0.0.1"), folder);
	}
}
