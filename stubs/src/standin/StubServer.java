package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.DesCipher;

/**
 * Stand-in for the game's and the push service's servers, on 127.0.0.1 (port: system property
 * stub.port, default 18231, the port of the app's URL settings). It stores submitted scores and renders
 * the ranking page from them, answers getUpdate and askRelateinfo (DES, key DesCipher.key) from
 * stubs/www/pushes.properties, stores operation logs, and serves the files under stubs/www (scene
 * packs, images, an APK file, the "more" page).
 */
public class StubServer {
	public static final int PORT = Integer.getInteger("stub.port", 18231);
	public static final String BASE = "http://127.0.0.1:" + PORT;

	/** Submits by player id: { name, score, difficulty, game }, in the order of their first submit. */
	public final Map<String, String[]> scores = new LinkedHashMap<>();
	/** Bodies of the operation logs, as posted. */
	public final List<String> logs = new ArrayList<>();
	private final File www;
	private final HttpServer server;

	public StubServer(File www) throws IOException {
		this.www = www;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new StubServer(new File(args.length > 0 ? args[0] : "stubs/www"));
		System.out.println("stand-in server on " + BASE);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = params(ex.getRequestURI().getRawQuery(), true);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (path.equals("/rank/set")) {
				synchronized (scores) {
					scores.put(query.get("id"), new String[] { query.get("name"), query.get("score"), query.get("difficulty"),
							query.get("game") });
				}
				reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/rank/get")) {
				reply(ex, 200, "text/html; charset=utf-8", ranking(query.get("id"), query.get("game")).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/push")) {
				Map<String, String> req = params(des(Cipher.DECRYPT_MODE, body), false);
				Properties pushes = new Properties();
				try (InputStream in = new FileInputStream(new File(www, "pushes.properties"))) {
					pushes.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
				String key = "askRelateinfo".equals(req.get("operator")) ? "askRelateinfo." + req.get("pushcode")
						: "getUpdate";
				String answer = pushes.getProperty(key, "").replace("{base}", BASE);
				reply(ex, 200, "text/plain", des(Cipher.ENCRYPT_MODE, answer).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/log")) {
				synchronized (logs) {
					logs.add(body);
				}
				reply(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(www, path).getCanonicalFile();
				if (!file.getPath().startsWith(www.getCanonicalPath() + File.separator) || !file.isFile()) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, path.endsWith(".html") ? "text/html" : "application/octet-stream",
							Files.readAllBytes(file.toPath()));
				}
			}
		} catch (Exception e) {
			reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The ranking page of one game: best score first, the asking player's row marked. */
	private String ranking(String id, String game) {
		List<Map.Entry<String, String[]>> rows;
		synchronized (scores) {
			rows = new ArrayList<>(scores.entrySet());
		}
		rows.removeIf(row -> !String.valueOf(game).equals(row.getValue()[3]));
		rows.sort((a, b) -> Integer.parseInt(b.getValue()[1]) - Integer.parseInt(a.getValue()[1]));
		StringBuilder html = new StringBuilder("<html><body><table>\n");
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i).getValue();
			html.append(rows.get(i).getKey().equals(id) ? "<tr class=\"self\">" : "<tr>").append("<td>").append(i + 1)
					.append("</td><td>").append(escape(row[0])).append("</td><td>").append(escape(row[1]))
					.append("</td></tr>\n");
		}
		return html.append("</table></body></html>").toString();
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Splits "a=1&b=2" at the first '=' of each pair; URL-decodes the values when asked. */
	private static Map<String, String> params(String text, boolean decode) {
		Map<String, String> map = new HashMap<>();
		if (text == null) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				map.put(pair.substring(0, eq), decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
			}
		}
		return map;
	}

	/** The push protocol: DES/ECB/PKCS5Padding with the shared key, Base64 text. */
	static String des(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(DesCipher.key.getBytes(StandardCharsets.UTF_8), "DES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
