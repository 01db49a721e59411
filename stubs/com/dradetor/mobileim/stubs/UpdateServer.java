/*
 * Stands in for the update server that UpdateHelper asks (https://wap.update.example/wc_update.htm?cv=..):
 * a tiny HTTPS server on the loopback address (an ephemeral port) that answers versioninfo XML from update.properties
 * beside this file. A client whose version (cv) is older than new-version gets new-version, update-url,
 * desc and desc-link; any other gets an empty versioninfo (already the newest). Its certificate, for
 * wap.update.example, is the test key in update-server.p12 beside this file; start() makes the JVM trust it, as a
 * device trusts the server's CA, and points https.proxyHost/https.proxyPort at a loopback proxy that tunnels
 * CONNECT to the server, so the app's request reaches it; after stop() nothing answers there.
 */
package com.dradetor.mobileim.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class UpdateServer {
	/** The server's data, loaded by start() from update.properties; a test may change it. */
	public static final Properties data = new Properties();
	private static HttpsServer server;
	private static ServerSocket proxy;

	public static synchronized void start() {
		try {
			data.clear();
			data.load(new InputStreamReader(UpdateServer.class.getResourceAsStream("update.properties"), StandardCharsets.UTF_8));
			char[] password = "update-server".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(UpdateServer.class.getResourceAsStream("update-server.p12"), password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(keys, password);
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("update", keys.getCertificate("update"));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
			tmf.init(trusted);
			SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
			serverContext.init(kmf.getKeyManagers(), null, null);
			SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
			clientContext.init(null, tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

			server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			server.createContext("/wc_update.htm", UpdateServer::answer);
			server.start();
			proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
			ServerSocket listening = proxy;
			InetSocketAddress target = server.getAddress();
			new Thread(() -> tunnel(listening, target), "UpdateServer proxy").start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("https.proxyHost", proxy.getInetAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
		try {
			if (proxy != null)
				proxy.close();
		} catch (IOException e) {
		}
		proxy = null;
	}

	/** Each CONNECT request (whatever host it names) is answered 200 and then joined to target, the server. */
	private static void tunnel(ServerSocket listening, InetSocketAddress target) {
		while (!listening.isClosed()) {
			try {
				Socket client = listening.accept();
				InputStream in = client.getInputStream();
				for (int last = 0, c; (c = in.read()) != -1 && !(c == '\n' && last == '\n');)
					last = c == '\r' ? last : c;
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				Socket upstream = new Socket(target.getAddress(), target.getPort());
				pipe(in, upstream);
				pipe(upstream.getInputStream(), client);
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void pipe(InputStream from, Socket to) {
		new Thread(() -> {
			try {
				from.transferTo(to.getOutputStream());
				to.shutdownOutput();
			} catch (IOException e) {
				// the other side closed
			}
		}, "UpdateServer pipe").start();
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String cv = "";
		for (String param : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			if (param.startsWith("cv="))
				cv = param.substring(3);
		}
		String newest = data.getProperty("new-version");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><versioninfo>");
		if (compare(cv, newest) < 0) {
			for (String tag : new String[] { "new-version", "update-url", "desc", "desc-link" })
				xml.append('<').append(tag).append('>').append(escape(data.getProperty(tag, ""))).append("</").append(tag).append('>');
		}
		byte[] body = xml.append("</versioninfo>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Dotted versions compared part by part as numbers ("1.10.0" is newer than "1.9.2"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q)
				return Integer.compare(p, q);
		}
		return 0;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
