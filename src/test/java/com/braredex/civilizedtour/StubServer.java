/*
 * Makes sure the tour server used by the tests is up. ensureRunning returns at once when a TCP
 * connect to the server's host on port 80 succeeds; otherwise it starts stubs/tourserver.py with
 * python3 and waits about ten seconds for it to accept connections.
 */
package com.braredex.civilizedtour;

import java.io.File;
import java.net.Socket;

/** Starts the tour server stand-in of stubs/ when nothing listens on the server's address yet. */
public final class StubServer {

	private StubServer() {
	}

	/**
	 * synchronized so that two callers at once cannot both find nothing listening and start two
	 * processes.
	 */
	public static synchronized void ensureRunning() throws Exception {
		if (listening()) {
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/tourserver.py")
				.redirectErrorStream(true)
				.redirectOutput(new File("target/tourserver.log")).start();
		// The hook ends the process when the JVM exits, so one server serves every test in the
		// run.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// 100 tries 100 ms apart allow about ten seconds; the server's output goes to
		// target/tourserver.log for diagnosis.
		for (int i = 0; i < 100 && !listening(); i++) {
			Thread.sleep(100);
		}
		if (!listening()) {
			throw new IllegalStateException("stubs/tourserver.py did not start: see target/tourserver.log");
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket("www.tourserver.example", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
