package org.cyvirix.lib.onlinestore.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's online material server. Serves the packs of a folder laid out as
 * <root>/<type>/<pack>/... on 127.0.0.1: GET /<type>/list gives the pack names one a line,
 * GET /<type>/<pack>.zip the pack zipped, GET /<type>/<pack>/<file> one file of it.
 * Start: java -cp target/classes org.cyvirix.lib.onlinestore.server.MaterialServer [root] [port]
 * (defaults stubs/material and 8723, the store's default address).
 */
public class MaterialServer {

	private final HttpServer server;
	private final File root;

	public MaterialServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getPath().substring(1).split("/", 2);
		byte[] body = null;
		if (parts.length == 2) {
			File typeDir = new File(root, parts[0]);
			File file = new File(typeDir, parts[1]);
			if (parts[1].equals("list")) {
				String[] names = typeDir.list();
				if (names != null) {
					Arrays.sort(names);
					body = (String.join("\n", names) + "\n").getBytes("UTF-8");
				}
			} else if (parts[1].endsWith(".zip")) {
				File dir = new File(typeDir, parts[1].substring(0, parts[1].length() - 4));
				if (dir.isDirectory()) {
					body = zip(dir);
				}
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			add(zip, dir, "");
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				add(zip, f, prefix + f.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(prefix + f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/material");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8723;
		MaterialServer server = new MaterialServer(root, port);
		System.out.println("Material server on http://127.0.0.1:" + server.getPort() + " serving " + root);
	}
}
