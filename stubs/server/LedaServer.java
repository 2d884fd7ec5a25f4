// Stand-in for the game's rank and download server (LedaServer): ranks kept in memory, other paths served as files from a folder.
package cn.syvevel.leda.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LedaServer {
	private static final String[] NUMBERS = {"score", "accuracy", "combo", "miss", "judge"};

	private record Entry(String name, long[] numbers) {
	}

	public static HttpServer start(int pPort, final File pFolder) throws IOException {
		final List<Entry> entries = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
		server.createContext("/LedaServer/addrank", pExchange -> {
			Map<String, String> query = query(pExchange);
			long[] numbers = new long[NUMBERS.length];
			for (int i = 0; i < NUMBERS.length; i++) {
				numbers[i] = Long.parseLong(query.get(NUMBERS[i]));
			}
			int place = 0;
			synchronized (entries) {
				while (place < entries.size() && entries.get(place).numbers()[0] >= numbers[0]) {
					place++;
				}
				entries.add(place, new Entry(query.get("name"), numbers));
			}
			send(pExchange, 200, String.valueOf(place + 1).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/LedaServer/getrank", pExchange -> {
			int page = Integer.parseInt(query(pExchange).get("page"));
			StringBuilder json = new StringBuilder("[");
			synchronized (entries) {
				for (int i = Math.max(0, page - 10); i < Math.min(entries.size(), page); i++) {
					Entry entry = entries.get(i);
					json.append(json.length() > 1 ? "," : "").append("{\"name\":\"")
							.append(entry.name().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
					for (int j = 0; j < NUMBERS.length; j++) {
						json.append(",\"").append(NUMBERS[j]).append("\":").append(entry.numbers()[j]);
					}
					json.append('}');
				}
			}
			send(pExchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/", pExchange -> {
			File file = new File(pFolder, pExchange.getRequestURI().getPath());
			if (file.isFile()) {
				send(pExchange, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(pExchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	/** The raw query's parameters, still URL-encoded. */
	private static Map<String, String> query(HttpExchange pExchange) {
		Map<String, String> params = new HashMap<>();
		for (String pair : pExchange.getRequestURI().getRawQuery().split("&")) {
			String[] keyValue = pair.split("=", 2);
			params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return params;
	}

	private static void send(HttpExchange pExchange, int pCode, byte[] pBody) throws IOException {
		pExchange.sendResponseHeaders(pCode, pBody.length == 0 ? -1 : pBody.length);
		try (OutputStream out = pExchange.getResponseBody()) {
			out.write(pBody);
		}
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 1 ? args[1] : ".");
		start(Integer.parseInt(args[0]), folder);
		System.out.println("LedaServer listening on http://127.0.0.1:" + args[0] + "/ serving " + folder.getAbsolutePath());
	}
}
