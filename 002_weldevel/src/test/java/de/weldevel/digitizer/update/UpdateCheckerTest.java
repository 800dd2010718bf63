/*
 * Runs a local UpdateServer over HTTPS that serves an XML file the tests rewrite, and points
 * UpdateChecker at it through the digitizer.updateUrl system property. The JSSE trust-store
 * properties are set to the server's store before any connection is made, so the checker accepts
 * the server's certificate. check serves one release for both OS families and asks whether it is
 * newer than the running version. The third test asks a closed port and expects an IOException.
 */
package de.weldevel.digitizer.update;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.weldevel.digitizer.ProgramInfo;
import updateserver.UpdateServer;

/** The three outcomes of the update check against the update server stand-in. */
class UpdateCheckerTest {

	@TempDir
	static Path dir;

	static Path xml;
	static UpdateServer server;
	/**
	 * Every served release is derived from the program's own version, so the expected outcomes
	 * follow whatever version is running.
	 */
	static final ReleaseInfo running = ReleaseInfo.forVersion(ProgramInfo.getVersion());

	@BeforeAll
	static void start() throws Exception {
		xml = dir.resolve("update_info_v1.xml");
		// Port 0 lets the server pick a free port, which getUrl then reports.
		server = new UpdateServer(xml, 0);
		// read when the first https connection is made
		System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", UpdateServer.TRUST_STORE_PASSWORD);
	}

	@AfterAll
	static void stop() {
		server.stop();
		// Each check sets this property, and clearing it keeps later tests from reaching the
		// stopped server.
		System.clearProperty("digitizer.updateUrl");
	}

	/** Serves a release a.b.c (version and update-after) for both OS families and checks. */
	static boolean check(int a, int b, int c) throws IOException {
		// With a running version of 1.2.3, check(2,2,3) serves Version a='2' b='2' c='3' both as
		// the release and as its UpdateAfter.
		String release = "<Version a='" + a + "' b='" + b + "' c='" + c + "'/>";
		Files.writeString(xml, "<!DOCTYPE UpdateInfo SYSTEM 'UpdateInfo.dtd'><UpdateInfo>"
				+ "<Release><OS>Mac</OS>" + release + "<UpdateAfter>" + release + "</UpdateAfter></Release>"
				+ "<Release><OS>Windows</OS>" + release + "<UpdateAfter>" + release + "</UpdateAfter></Release>"
				+ "</UpdateInfo>");
		System.setProperty("digitizer.updateUrl", server.getUrl());
		return new UpdateChecker().isUpdateAvailable(running);
	}

	@Test
	void newerRelease() throws IOException {
		// A higher major part counts as an update; the same three parts, as in sameRelease, do
		// not.
		assertTrue(check(running.major + 1, running.minor, running.patch));
	}

	@Test
	void sameRelease() throws IOException {
		assertFalse(check(running.major, running.minor, running.patch));
	}

	@Test
	void unreachable() throws IOException {
		int port;
		// The socket is closed again at once, so that port most likely has no listener and the
		// connection fails.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("digitizer.updateUrl", "https://127.0.0.1:" + port + UpdateServer.PATH);
		assertThrows(IOException.class, () -> new UpdateChecker().isUpdateAvailable(running));
	}
}
