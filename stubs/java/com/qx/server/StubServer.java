/*
 * StubServer: a stand-in for the app's own server, which can't be had. It answers the app's
 * protocol for real (form-encoded POST or GET in, flat <qx>...</qx> XML out) from in-memory
 * state seeded from stubs/server-data.properties. Nothing is canned: every answer is computed
 * from the accounts, sessions and devices the server holds, and changes made by requests
 * (sign-ins, registrations, photos, ...) last until the server stops.
 *
 * Uses only the JDK (com.sun.net.httpserver). Run: java com.qx.server.StubServer [port] [dataFile]
 */
package com.qx.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final String COOKIE = "JSESSIONID";
	private static final String XML = "text/xml;charset=UTF-8";

	/** One account; all fields are guarded by the server's lock. */
	private static class Account {
		String name, password, userId, status, gradeId, trueName, school, signature = "";
		String openId;
		int tianguo, urgent, score;
		byte[] photo;
		LocalDate lastSign;
		int signDays;
	}

	/** What a request is answered with. */
	private record Reply(int code, String type, byte[] body, String cookie) {
		static Reply xml(Object... keysAndValues) {
			StringBuilder sb = new StringBuilder("<qx>");
			for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
				String key = String.valueOf(keysAndValues[i]);
				sb.append('<').append(key).append('>').append(escape(String.valueOf(keysAndValues[i + 1])))
						.append("</").append(key).append('>');
			}
			return text(XML, sb.append("</qx>").toString());
		}

		static Reply text(String type, String body) {
			return new Reply(200, type, body.getBytes(StandardCharsets.UTF_8), null);
		}

		Reply withCookie(String cookie) {
			return new Reply(code, type, body, cookie);
		}
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Properties data = new Properties();
	private final Map<String, Account> byName = new LinkedHashMap<>();
	private final Map<String, Account> byId = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>(); // session id -> userId
	private final Set<String> devices = new HashSet<>(); // IMSIs already rewarded
	private final SecureRandom random = new SecureRandom();

	public StubServer(int port, String dataFile) throws IOException {
		try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			data.load(in);
		}
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("account.")) {
				addAccount(key.substring("account.".length()), data.getProperty(key).split(",", -1));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	private void addAccount(String name, String[] f) {
		if (f.length < 8) {
			throw new IllegalArgumentException("account." + name + ": expected at least 8 fields");
		}
		Account a = new Account();
		a.name = name;
		a.password = f[0].trim();
		a.userId = f[1].trim();
		a.status = f[2].trim();
		a.gradeId = f[3].trim();
		a.trueName = f[4].trim();
		a.school = f[5].trim();
		a.tianguo = Integer.parseInt(f[6].trim());
		a.urgent = Integer.parseInt(f[7].trim());
		a.score = f.length > 8 && !f[8].isBlank() ? Integer.parseInt(f[8].trim()) : 0;
		a.signature = f.length > 9 ? f[9].trim() : "";
		byName.put(a.name, a);
		byId.put(a.userId, a);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null || host.isEmpty()) {
				host = "127.0.0.1:" + getPort();
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, type, params, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			reply = route(path, params, files, ex.getRequestHeaders().get("Cookie"), host);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code());
		ex.getResponseHeaders().set("Content-Type", reply.type());
		if (reply.cookie() != null) {
			ex.getResponseHeaders().add("Set-Cookie", reply.cookie());
		}
		ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
		ex.getResponseBody().write(reply.body());
		ex.close();
	}

	/** The cookie value that names a live session, or null. */
	private String sessionOf(List<String> headers) {
		if (headers != null) {
			for (String header : headers) {
				for (String cookie : header.split(";")) {
					String[] kv = cookie.trim().split("=", 2);
					if (kv.length == 2 && sessions.containsKey(kv[1])) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	private synchronized Reply route(String path, Map<String, String> p, Map<String, byte[]> files, List<String> cookies, String host) {
		String session = sessionOf(cookies);
		Account caller = session == null ? null : byId.get(sessions.get(session));
		switch (path) {
		case "/mcenter/login.qx": {
			Account a = byName.get(p.get("username"));
			if (a == null) {
				return Reply.xml("resultCode", 0);
			}
			if (!a.password.equals(p.get("password"))) {
				return Reply.xml("resultCode", 1);
			}
			String id = newSessionId();
			sessions.put(id, a.userId);
			return Reply.xml("resultCode", 10, "status", a.status, "userId", a.userId, "userName", a.name)
					.withCookie(COOKIE + "=" + id + "; Path=/");
		}
		case "/mcenter/lgout.qx":
			if (session != null) {
				sessions.remove(session);
			}
			return Reply.xml("resultCode", 1).withCookie(COOKIE + "=; Path=/; Max-Age=0");
		case "/mregister/reg.qxa": {
			String name = p.get("useremail");
			if (!blank(name) && byName.containsKey(name)) {
				return Reply.xml("resultCode", 1);
			}
			if (anyBlank(p, "truename", "upassword", "useremail", "tid", "usertype")) {
				return Reply.xml("resultCode", 2);
			}
			createAccount(name, p.get("upassword"), p.get("tid"), p.get("truename"));
			return Reply.xml("resultCode", 10);
		}
		case "/mcenter/lead_t-b.qxa": {
			Account a = byName.get(p.get("userName"));
			if (a == null || !a.password.equals(p.get("passWord")) || blank(p.get("OpenID"))) {
				return Reply.xml("resultCode", 0);
			}
			a.openId = p.get("OpenID");
			return Reply.xml("resultCode", 10);
		}
		case "/mcenter/lead_t-c.qxa": {
			String name = p.get("userName");
			if (!blank(name) && byName.containsKey(name)) {
				return Reply.xml("resultCode", 1);
			}
			if (anyBlank(p, "userName", "passWord", "OpenID", "tid")) {
				return Reply.xml("resultCode", 2);
			}
			String nick = p.get("authnickname");
			createAccount(name, p.get("passWord"), p.get("tid"), blank(nick) ? name : nick).openId = p.get("OpenID");
			return Reply.xml("resultCode", 10);
		}
		case "/mcenter/weibo_t-dk.qxa": {
			Account a = byId.get(p.get("userid"));
			if (a == null) {
				return Reply.xml("resultCode", 0);
			}
			LocalDate today = LocalDate.now();
			if (today.equals(a.lastSign)) {
				return Reply.xml("resultCode", 2);
			}
			a.signDays = today.minusDays(1).equals(a.lastSign) ? a.signDays + 1 : 1;
			a.lastSign = today;
			a.tianguo += reward(a.signDays);
			return Reply.xml("resultCode", 1);
		}
		case "/mcenter/weibo_t-vdk.qxa": {
			Account a = byId.get(p.get("userid"));
			if (a == null) {
				return Reply.xml("resultCode", 0);
			}
			LocalDate today = LocalDate.now();
			boolean signedToday = today.equals(a.lastSign);
			int streak = signedToday || today.minusDays(1).equals(a.lastSign) ? a.signDays : 0;
			// Not signed today: today's sign-in would extend the streak, tomorrow's alone would start a new one.
			int todayTg = reward(signedToday ? streak : streak + 1);
			int tomorrowTg = signedToday ? reward(streak + 1) : reward(1);
			return Reply.xml("resultCode", 1, "tgCount", a.tianguo, "cardDay", streak,
					"todayTg", todayTg, "tomorrowTg", tomorrowTg);
		}
		case "/mcenter/info_t-tianguo.qxa":
			return caller == null ? Reply.xml() : Reply.xml("resultCode", caller.tianguo);
		case "/mcenter/weibo_t-jjtimes.qxa":
			return caller == null ? Reply.xml() : Reply.xml("resultCode", caller.urgent);
		case "/mcenter/rgs_t-firstmobile.qxa": {
			Account a = byId.get(p.get("userid"));
			String imsi = p.get("IMSI");
			if (a == null || blank(imsi) || !devices.add(imsi)) {
				return Reply.xml("resultCode", 0);
			}
			a.tianguo += 5;
			return Reply.xml("resultCode", 1, "content", "首次使用手机登录#奖励5个甜果#现有" + a.tianguo + "个甜果");
		}
		case "/mcenter/rgs_t-stx.qxa": {
			Account a = byId.get(p.get("userid"));
			byte[] source = files.get("source");
			if (a == null || source == null || source.length == 0) {
				return Reply.xml("resultCode", 0);
			}
			a.photo = source;
			return Reply.xml("resultCode", 1);
		}
		case "/mcenter/info_t-gif.qxa": {
			Account a = byId.get(p.get("uid"));
			if (a == null) {
				return Reply.xml();
			}
			String pic = a.photo == null ? "0" : "http://" + host + "/face/" + a.userId + "/big";
			return Reply.xml("resultCode", 1, "userName", a.trueName, "school", a.school, "signature", a.signature,
					"count", a.tianguo, "tscore", a.score, "classId", a.gradeId, "pic", pic, "userId", a.userId);
		}
		case "/mcenter/update.qx": {
			String url = setting("update.downloadUrl");
			if (url.startsWith("/")) {
				url = "http://" + host + url;
			}
			return Reply.xml("resultCode", 1, "versionCode", setting("update.versionCode"),
					"versionName", setting("update.versionName"), "downloadUrl", url,
					"content", setting("update.content"));
		}
		case "/mcenter/recommend.qx":
			return Reply.xml("resultCode", 1, "recommend_url", "http://" + host + "/recommend.html",
					"download_url", "http://" + host + "/download/qx.apk");
		case "/recommend.html":
			return Reply.text("text/html;charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
					+ "<title>作业答疑</title></head><body><h1>推荐“作业答疑”</h1><p>作业有问题？拍照提问，老师和同学帮你解答。</p>"
					+ "<p><a href=\"/download/qx.apk\">下载“作业答疑”</a></p></body></html>");
		default:
			if (path.startsWith("/download/")) {
				return Reply.text("text/plain;charset=UTF-8", "stub download\n");
			}
			if (path.startsWith("/face/")) {
				String[] parts = path.split("/");
				Account a = parts.length == 4 ? byId.get(parts[2]) : null;
				if (a != null && a.photo != null) {
					return new Reply(200, "image/png", a.photo, null);
				}
			}
			return new Reply(404, "text/plain;charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private Account createAccount(String name, String password, String gradeId, String trueName) {
		int max = byId.keySet().stream().mapToInt(Integer::parseInt).max().orElse(100000);
		Account a = new Account();
		a.name = name;
		a.password = password;
		a.userId = String.valueOf(max + 1);
		a.status = "0";
		a.gradeId = gradeId;
		a.trueName = trueName;
		a.school = "";
		byName.put(a.name, a);
		byId.put(a.userId, a);
		return a;
	}

	private String newSessionId() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/** The system property "qx." + key if set, else the data file's value. Read on every request. */
	private String setting(String key) {
		return System.getProperty("qx." + key, data.getProperty(key, ""));
	}

	/** Tianguo for the n-th consecutive sign-in day. */
	private static int reward(int day) {
		return Math.min(day, 5);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean anyBlank(Map<String, String> p, String... keys) {
		return Arrays.stream(keys).anyMatch(k -> blank(p.get(k)));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			try {
				into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length == 2 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			} catch (IllegalArgumentException e) {
				// a malformed %-escape: skip that pair
			}
		}
	}

	/** Splits a multipart/form-data body: parts with a filename go to files (as bytes), the rest to params. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
		String boundary = headerParam(contentType, "boundary");
		if (boundary == null) {
			return;
		}
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			return;
		}
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headStart = pos + 2; // skip the CRLF after the delimiter
			int headStop = indexOf(body, headEnd, headStart);
			int end = headStop < 0 ? -1 : indexOf(body, next, headStop + 4);
			if (end < 0) {
				return;
			}
			String head = new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8);
			String name = headerParam(head, "name");
			byte[] content = Arrays.copyOfRange(body, headStop + 4, end);
			if (name != null) {
				if (headerParam(head, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8).trim());
				}
			}
			pos = end + next.length;
		}
	}

	/** The value of a name=value or name="value" parameter in a header, or null. */
	private static String headerParam(String header, String name) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
		return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String dataFile = args.length > 1 ? args[1] : "stubs/server-data.properties";
		StubServer stub;
		try {
			stub = new StubServer(port, dataFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		stub.start();
		Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
		System.out.println("StubServer serving http://127.0.0.1:" + stub.getPort() + "/ (data: " + dataFile + ")");
	}
}
