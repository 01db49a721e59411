/*
 * Stands in for the update server that UpdateHelper asks (http://wap.update.example/wc_update.htm?cv=..):
 * a tiny HTTP server on the loopback address (an ephemeral port) that answers versioninfo XML from update.properties
 * beside this file. A client whose version (cv) is older than new-version gets new-version, update-url,
 * desc and desc-link; any other gets an empty versioninfo (already the newest). start() points the JVM's
 * http.proxyHost/http.proxyPort at it, so the app's request reaches it; after stop() nothing answers there.
 */
package com.dradetor.mobileim.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpdateServer {
	/** The server's data, loaded by start() from update.properties; a test may change it. */
	public static final Properties data = new Properties();
	private static HttpServer server;

	public static synchronized void start() {
		try {
			data.clear();
			data.load(new InputStreamReader(UpdateServer.class.getResourceAsStream("update.properties"), StandardCharsets.UTF_8));
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/wc_update.htm", UpdateServer::answer);
			server.start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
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
