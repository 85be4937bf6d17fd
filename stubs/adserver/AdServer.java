/*
 * Stand-in for the ad server that the SDK talks to: a small HTTP server on loopback, for tests and
 * tries on this machine. It is no ad service: it lists the campaigns given at its start as ads,
 * knows the app keys given at its start, and records every request but /events, which lists them.
 *
 * Start: java -cp target/test-classes adserver.AdServer PORT KEY[,KEY...] CAMPAIGN[,CAMPAIGN...]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class AdServer {

	private final HttpServer server;
	private final Collection<String> keys;
	private final List<String> campaigns;
	private final List<String> records = new ArrayList<>();

	public AdServer(int port, Collection<String> keys, List<String> campaigns) throws IOException {
		this.keys = keys;
		this.campaigns = campaigns;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new AdServer(Integer.parseInt(args[0]), Arrays.asList(args[1].split(",")),
				Arrays.asList(args[2].split(",")));
	}

	/** Each request recorded so far, as its path and decoded query */
	public synchronized List<String> records() {
		return new ArrayList<>(records);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		String key = params.get("app_key");
		if (!path.equals("/events")) {
			synchronized (this) {
				records.add(path + "?" + query);
			}
		}
		switch (path) {
		case "/inbox":
			if (!keys.contains(key)) {
				reply(exchange, 403, "text/plain", "unknown app key".getBytes());
				break;
			}
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String token = cookie != null && cookie.contains("viewer_token=")
					? cookie.replaceAll(".*viewer_token=([^;]*).*", "$1") : UUID.randomUUID().toString();
			exchange.getResponseHeaders().add("Set-Cookie", "viewer_token=" + token + "; Path=/");
			StringBuilder page = new StringBuilder("<html><body>");
			for (int i = 0; i < campaigns.size(); i++) {
				String name = campaigns.get(i);
				page.append(String.format("<p><a href=\"http://%s/ad?adid=%d&ad_source_token=%s.%d&campaignname=%s&device_id=null\">%s</a></p>",
						exchange.getRequestHeaders().getFirst("Host"), i + 1, key, i + 1,
						URLEncoder.encode(name, StandardCharsets.UTF_8), name));
			}
			reply(exchange, 200, "text/html", (page + "</body></html>").getBytes(StandardCharsets.UTF_8));
			break;
		case "/ad":
			reply(exchange, 200, "text/html", String.format("<html><body><h1>%s</h1><p>Ad %s</p></body></html>",
					params.get("campaignname"), params.get("adid")).getBytes(StandardCharsets.UTF_8));
			break;
		case "/appkey":
		case "/register":
			boolean known = keys.contains(key);
			reply(exchange, known ? 200 : 403, "text/plain", (known ? "OK" : "unknown app key").getBytes());
			break;
		case "/event":
			reply(exchange, 200, "text/plain", "OK".getBytes());
			break;
		case "/events":
			reply(exchange, 200, "text/plain", String.join("\n", records()).getBytes(StandardCharsets.UTF_8));
			break;
		case "/image":
			// A plain placeholder: one solid square, its colour taken from the name asked for.
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					image.setRGB(x, y, String.valueOf(params.get("name")).hashCode());
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply(exchange, 200, "image/png", png.toByteArray());
			break;
		default:
			reply(exchange, 404, "text/plain", "not found".getBytes());
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

}
