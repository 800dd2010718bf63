/*
 * Stands in for the product's update server, which cannot be had: serves one update description
 * XML file (see de/weldevel/digitizer/update/UpdateInfo.dtd) over HTTPS on 127.0.0.1. The file is
 * read again for every request, so it can be edited while the server runs. At start a self-signed
 * key pair is made with the JDK's keytool, and a trust store holding its certificate is written;
 * a program started with the printed flags (digitizer.updateUrl and javax.net.ssl.trustStore*)
 * checks for updates against this server.
 *
 * Command line: java -cp target/classes updateserver.UpdateServer <update xml file> [port, 0 = any]
 */
package updateserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class UpdateServer {

	/** Path of the update description, the same as on the product's server. */
	public static final String PATH = "/update_check/update_info_v1.xml";

	public static final String TRUST_STORE_PASSWORD = "changeit";

	private static final String ALIAS = "updateserver";

	private final Path xmlFile;
	private final File trustStore;
	private final HttpsServer server;

	/**
	 * Makes the key pair and trust store and starts serving xmlFile.
	 * @param port the port to listen on, 0 for any free port
	 */
	public UpdateServer(Path xmlFile, int port) throws IOException, GeneralSecurityException, InterruptedException {
		this.xmlFile = xmlFile;
		char[] password = TRUST_STORE_PASSWORD.toCharArray();
		File dir = Files.createTempDirectory("updateserver").toFile();
		File keyStoreFile = new File(dir, "server.p12");
		trustStore = new File(dir, "truststore.p12");
		keyStoreFile.deleteOnExit();
		trustStore.deleteOnExit();
		dir.deleteOnExit();

		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
				"-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
				"-storepass", TRUST_STORE_PASSWORD, "-keypass", TRUST_STORE_PASSWORD, "-noprompt")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed with exit code " + keytool.exitValue());
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password);
		}
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS));
		try (OutputStream out = new FileOutputStream(trustStore)) {
			trusted.store(out, password);
		}

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext(PATH, this::serve);
		server.start();
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body = Files.readAllBytes(xmlFile);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The address of the update description, for the property digitizer.updateUrl. */
	public String getUrl() {
		return "https://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The trust store (PKCS12, password TRUST_STORE_PASSWORD) that holds the server's certificate. */
	public File getTrustStore() {
		return trustStore;
	}

	/** The JVM flags that point a program at this server. */
	public String getFlags() {
		return "-Ddigitizer.updateUrl=" + getUrl()
				+ " -Djavax.net.ssl.trustStore=" + trustStore.getAbsolutePath()
				+ " -Djavax.net.ssl.trustStorePassword=" + TRUST_STORE_PASSWORD;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1 || args.length > 2) {
			System.err.println("usage: UpdateServer <update xml file> [port, 0 = any]");
			System.exit(2);
		}
		UpdateServer s = new UpdateServer(Paths.get(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("Serving " + args[0] + " at " + s.getUrl());
		System.out.println("Start the program with: " + s.getFlags());
	}
}
