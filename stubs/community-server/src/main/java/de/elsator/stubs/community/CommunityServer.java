// Stand-in for the community's sign-in service: checks credentials against the accounts given on the
// command line (POST /verify.php) and serves the page the offline login URL opens (GET /login.php),
// which decrypts the token with the private key and shows the code and the installation UUID.
package de.elsator.stubs.community;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CommunityServer {

	/** Usage: CommunityServer PORT EMAIL:PASSWORD... (listens on the loopback address only). */
	public static void main(String[] args) throws IOException {
		Map<String, String> accounts = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			int colon = args[i].indexOf(':');
			accounts.put(args[i].substring(0, colon), args[i].substring(colon + 1));
		}
		HttpServer server = start(Integer.parseInt(args[0]), accounts);
		System.out.println("Community sign-in stand-in on http://localhost:" + server.getAddress().getPort()
				+ " accepting " + accounts.keySet());
	}

	/** Starts the service on the loopback address (port 0: any free port). */
	public static HttpServer start(int port, Map<String, String> accounts) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/verify.php", ex -> {
			Map<String, String> form = parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String password = accounts.get(form.get("email"));
			boolean valid = "POST".equals(ex.getRequestMethod()) && password != null && password.equals(form.get("password"));
			reply(ex, 200, "application/json", "{\"valid\":" + valid + "}");
		});
		server.createContext("/login.php", ex -> {
			try {
				Map<String, String> props = decryptToken(parseQuery(ex.getRequestURI().getRawQuery()).get("token"));
				StringBuilder rows = new StringBuilder();
				props.forEach((k, v) -> rows.append("<tr><td>").append(html(k)).append("</td><td>").append(html(v)).append("</td></tr>"));
				reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Offline login</h1><p>Your code: <b>"
						+ html(props.get("code")) + "</b></p><p>Installation: " + html(props.get("jss_installation_uuid"))
						+ "</p><table>" + rows + "</table></body></html>");
			} catch (Exception e) {
				reply(ex, 400, "text/plain", "Invalid token: " + e);
			}
		});
		server.start();
		return server;
	}

	/**
	 * Decrypts a token "message-key-iv" (Base64 parts): the AES key is RSA-encrypted with the public
	 * key that ships with the dialog, the message is AES/CBC with it; the message is a JSON object.
	 */
	public static Map<String, String> decryptToken(String token) throws Exception {
		String[] parts = token.split("-");
		Base64.Decoder b64 = Base64.getDecoder();
		Cipher rsa = Cipher.getInstance("RSA");
		rsa.init(Cipher.DECRYPT_MODE, loadPrivateKey());
		byte[] key = rsa.doFinal(b64.decode(parts[1]));
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(b64.decode(parts[2])));
		String json = new String(aes.doFinal(b64.decode(parts[0])), StandardCharsets.UTF_8);
		return new Gson().fromJson(json, new TypeToken<TreeMap<String, String>>() {}.getType());
	}

	private static PrivateKey loadPrivateKey() throws Exception {
		try (InputStream in = CommunityServer.class.getResourceAsStream("private_key.der")) {
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(in.readAllBytes()));
		}
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
