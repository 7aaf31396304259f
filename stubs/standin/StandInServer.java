/*
 * Stands in for the app's backend server (the REST API under SocialLadderAPI/api/v1/, the
 * popwebservice RPC endpoint, the help and web pages, and the images its replies name) and for the
 * parts of Instagram and Twitter that the app's own sign-in code calls over HTTP. One small HTTP
 * server on 127.0.0.1, held in memory, seeded from stubs/standin/seed.json (read relative to the
 * working directory) and from what the app sends it.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInServer implements HttpHandler
{
	public static final String SEED_FILE = "stubs/standin/seed.json";

	private static final String JSON = "application/json; charset=utf-8";
	private static final String HTML = "text/html; charset=utf-8";
	private static final String TEXT = "text/plain; charset=utf-8";
	private static final String API_PREFIX = "/socialladderapi/api/v1/";

	private static StandInServer running;

	private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping().create();

	private HttpServer server;
	private String base;
	private byte[] png;

	private Map<String, Object> seed;
	private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	private final Map<String, Player> devices = new HashMap<String, Player>();
	private final List<Map<String, Object>> transactions = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> feed = new ArrayList<Map<String, Object>>();
	private final Map<Long, Map<String, Object>> shares = new HashMap<Long, Map<String, Object>>();
	private final List<Map<String, Object>> challenges = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> categories = new ArrayList<Map<String, Object>>();
	private final Map<Long, Map<String, Object>> offers = new LinkedHashMap<Long, Map<String, Object>>();
	private final Map<Long, Map<String, Object>> venueOfOffer = new HashMap<Long, Map<String, Object>>();
	private final Map<String, String> lastBodies = new HashMap<String, String>();
	private final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
	private final Map<String, String> twitterCallbacks = new HashMap<String, String>();
	private long playerSeq, txnSeq, feedSeq, shareSeq, tokenSeq;

	/** One player (profile) with what the app has told the server about it. */
	static class Player
	{
		long id;
		String name = "", email = "", city = "", referralKey, apnToken;
		Long pendingSwitch, referredBy;
		List<String> devices = new ArrayList<String>();
		List<Long> friends = new ArrayList<Long>();
		List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();
		Map<Long, Map<String, Object>> progress = new HashMap<Long, Map<String, Object>>();
		Set<Long> redeemed = new HashSet<Long>();
		Set<String> giftCodes = new HashSet<String>();
		Set<String> invited = new HashSet<String>();
		Set<String> shownNotifications = new HashSet<String>();
		Set<String> ackedNotifications = new HashSet<String>();
	}

	/** One request as the handlers read it: lower-cased path segments and query keys. */
	static class Req
	{
		String method, path, rawPath, rawQuery, body, uuid;
		String[] segs;
		Map<String, String> q = new HashMap<String, String>();
		Headers headers;

		String q(String key, String fallback)
		{
			String v = q.get(key.toLowerCase(Locale.US));
			return v != null ? v : fallback;
		}
	}

	/** A reply body with its content type. */
	static class Reply
	{
		String type;
		byte[] bytes;

		Reply(String type, byte[] bytes)
		{
			this.type = type;
			this.bytes = bytes;
		}
	}

	/**
	 * Starts the server once (per class loader) and points the app at it through the system
	 * properties it reads. Later calls return the running server.
	 */
	public static synchronized StandInServer start()
	{
		if (running == null) {
			try {
				final StandInServer s = new StandInServer();
				s.load(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
				s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				s.server.createContext("/", s);
				s.server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin-http");
					t.setDaemon(true);
					return t;
				}));
				// The dispatcher thread takes its daemon flag from the thread that starts it, so it
				// is started from a daemon thread and never keeps the JVM alive.
				Thread starter = new Thread(() -> s.server.start());
				starter.setDaemon(true);
				starter.start();
				starter.join();
				s.base = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
				running = s;
			} catch (Exception e) {
				throw new RuntimeException("stand-in server did not start", e);
			}
		}
		// Set on every call: the properties are the JVM's, and another class loader (a test
		// sandbox of another configuration) may have pointed them at its own server.
		String base = running.base;
		System.setProperty("SocialLadderUrls.environmentUrl", base);
		System.setProperty("InstagramHelper.baseUrl", base + "instagram");
		System.setProperty("twitter4j.restBaseURL", base + "twitter/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "twitter/oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "twitter/oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "twitter/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "twitter/oauth/authenticate");
		return running;
	}

	/**
	 * The server started again from the seed on the same address, as a new backend: what the app
	 * sent before is forgotten, so no profile holds a signed-in account yet. The running server
	 * is shared by every test class, so a test that links accounts starts with this.
	 */
	public static synchronized StandInServer fresh()
	{
		StandInServer old = start();
		try {
			StandInServer s = new StandInServer();
			s.load(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
			s.server = old.server;
			s.base = old.base;
			s.server.removeContext("/");
			s.server.createContext("/", s);
			running = s;
			return s;
		} catch (IOException e) {
			throw new RuntimeException("stand-in server did not restart", e);
		}
	}

	/** The root URL, e.g. "http://127.0.0.1:PORT/". */
	public String url()
	{
		return base;
	}

	/** The score profile (as P2 sends it) of the device's player, or null if none is held. */
	public synchronized Map<String, Object> profile(String uuid)
	{
		Player p = devices.get(uuid);
		if (p == null)
			return null;
		Req r = new Req();
		r.uuid = uuid;
		return asMap(fill(gson.toJson(scoreProfile(p)), r, p));
	}

	/** The push token (UpdateAPNToken) held for the device's player, or null. */
	public synchronized String apnToken(String uuid)
	{
		Player p = devices.get(uuid);
		return p == null ? null : p.apnToken;
	}

	/** The notification UIDs the device's player has acknowledged. */
	public synchronized Set<String> acknowledged(String uuid)
	{
		Player p = devices.get(uuid);
		return p == null ? new HashSet<String>() : new HashSet<String>(p.ackedNotifications);
	}

	/** The last request body received on a path, e.g. "/socialladderapi/api/v1/network". */
	public synchronized String lastBody(String path)
	{
		return lastBodies.get(path.toLowerCase(Locale.US));
	}

	/** The TransactionType of each LogUserEvent2 call received from a device, oldest first. */
	public synchronized List<String> events(String uuid)
	{
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> e : events)
			if (uuid.equals(e.get("DeviceUUID")))
				out.add(s(e.get("TransactionType")));
		return out;
	}

	// ---------------------------------------------------------------------------------------
	// seed

	@SuppressWarnings("unchecked")
	private void load(String json)
	{
		seed = asMap(json);
		for (Map<String, Object> sp : list(seed.get("profiles"))) {
			Player p = new Player();
			p.id = l(sp.get("ID"));
			p.name = s(sp.get("UserName"));
			p.email = s(sp.get("EmailAddress"));
			p.city = s(sp.get("City"));
			p.referralKey = s(sp.get("ReferralKey"));
			for (Object d : (List<Object>) sp.get("Devices")) {
				p.devices.add(s(d));
				devices.put(s(d), p);
			}
			for (Object f : (List<Object>) sp.get("Friends"))
				p.friends.add(l(f));
			for (Map<String, Object> n : list(sp.get("Networks"))) {
				n.put("_LastA", d(n.get("ScoreComponentA")));
				n.put("_LastB", d(n.get("ScoreComponentB")));
				p.links.add(n);
			}
			players.put(p.id, p);
			playerSeq = Math.max(playerSeq, p.id);
			for (Map<String, Object> t : list(sp.get("Transactions"))) {
				Map<String, Object> txn = txn(p, s(t.get("CategoryName")), s(t.get("TransactionType")), d(t.get("TransactionValue")));
				txn.put("TransactionDate", s(t.get("TransactionDate")));
			}
		}
		for (Map<String, Object> f : list(seed.get("feed"))) {
			feed.add(f);
			feedSeq = Math.max(feedSeq, l(f.get("ID")));
		}
		challenges.addAll(list(seed.get("challenges")));
		for (Map<String, Object> c : list(seed.get("rewards"))) {
			categories.add(c);
			for (Map<String, Object> v : list(c.get("ChildList")))
				for (Map<String, Object> o : list(v.get("ChildList"))) {
					offers.put(l(o.get("ID")), o);
					venueOfOffer.put(l(o.get("ID")), v);
				}
		}
		try {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x9E9E9E));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// transport

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Reply reply;
		try {
			Req r = new Req();
			r.method = exchange.getRequestMethod().toUpperCase(Locale.US);
			r.rawPath = exchange.getRequestURI().getRawPath();
			r.rawQuery = exchange.getRequestURI().getRawQuery();
			r.path = r.rawPath.toLowerCase(Locale.US);
			while (r.path.length() > 1 && r.path.endsWith("/"))
				r.path = r.path.substring(0, r.path.length() - 1);
			r.headers = exchange.getRequestHeaders();
			r.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			if (r.rawQuery != null) {
				for (String pair : r.rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String key = (eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.US);
					// The app sends values unencoded; a second "?" (as in "?id=a?id=b") stays in
					// the value.
					r.q.put(key, eq < 0 ? "" : pair.substring(eq + 1));
				}
			}
			r.uuid = r.q("deviceuuid", "");
			synchronized (this) {
				if (!r.method.equals("GET"))
					lastBodies.put(r.path, r.body);
				reply = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(JSON, ("{\"ResponseCode\":-1,\"ResponseMessage\":" + gson.toJson(e.toString()) + "}")
					.getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		// Every reply goes out with status 200, errors included: Twitter answers an unknown user
		// or page with 404 and a bad token with 401, and Instagram a bad token with 400, so a
		// client here learns of a failure only from the body.
		exchange.sendResponseHeaders(200, reply.bytes.length == 0 ? -1 : reply.bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.bytes);
		out.close();
	}

	private Reply route(Req r)
	{
		if (r.path.startsWith(API_PREFIX)) {
			r.segs = r.path.substring(API_PREFIX.length()).split("/");
			Player p = player(r.uuid);
			if (p == null)
				return json(map("ResponseCode", 0, "ResponseMessage", "No device UUID"), r, null);
			Map<String, Object> out = api(r, p);
			return json(out, r, p);
		}
		if (r.path.startsWith("/popwebservice"))
			return popWebService(r);
		if (r.path.startsWith("/instagram/"))
			return instagram(r);
		if (r.path.startsWith("/twitter/"))
			return twitter(r);
		if (r.path.startsWith("/img/") || r.path.endsWith(".png") || r.path.endsWith(".jpg"))
			return new Reply("image/png", png);
		return page(r.path);
	}

	private Reply json(Object body, Req r, Player p)
	{
		return new Reply(JSON, fill(gson.toJson(body), r, p).getBytes(StandardCharsets.UTF_8));
	}

	/** Mints the server's own URLs into stored text: {API}, {ENV}, {IMG}, {UUID}, {REF}. */
	private String fill(String text, Req r, Player p)
	{
		return text.replace("{API}", base + "SocialLadderAPI/api/v1/").replace("{ENV}", base)
				.replace("{IMG}", base + "img/").replace("{UUID}", r.uuid == null ? "" : r.uuid)
				.replace("{REF}", p != null ? s(p.referralKey) : "");
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------------------------------
	// REST API

	private Map<String, Object> api(Req r, Player p)
	{
		String[] s = r.segs;
		String second = s.length > 1 ? s[1] : "";
		switch (s[0]) {
		case "profile":
			if (s.length == 1) {
				if (r.method.equals("POST"))
					return sendProfile(r, p);
				if (r.method.equals("DELETE"))
					return deleteProfile(p);
				return scoreReply(p);
			}
			if (second.equals("checkinandupdatescore"))
				return checkIn(p);
			if (second.equals("switchtoprofile"))
				return switchToProfile(r, p);
			if (second.equals("trackattribution"))
				return trackAttribution(r, p);
			if (second.equals("public") && s.length > 2)
				return publicProfile(l(s[2]));
			break;
		case "transaction":
			return transactions(r, p);
		case "gift":
			return registerCode(r, p);
		case "network":
			return network(r, p);
		case "feed":
			if (s.length == 1)
				return feedPage(r, p, "all", 0);
			if (second.equals("friends") || second.equals("me"))
				return feedPage(r, p, second, 0);
			if (second.equals("profile") && s.length > 2)
				return feedPage(r, p, "actor", l(s[2]));
			if (s.length > 2 && s[2].equals("respond"))
				return respond(r, p, l(second));
			break;
		case "challenge":
			if (s.length == 1)
				return challengeList(p);
			Map<String, Object> c = find(challenges, l(second));
			if (c == null)
				return map("ResponseCode", 0, "ResponseMessage", "That challenge is no longer available.");
			if (s.length == 2)
				return r.method.equals("POST") ? submitPending(r, p, c) : map("ResponseCode", 1, "ResponseMessage", "OK", "Challenge", challenge(p, c));
			if (s[2].equals("submitresponse"))
				return submitResponse(r, p, c);
			if (s[2].equals("checkinandverify"))
				return checkInAndVerify(r, p, c);
			break;
		case "reward":
			if (s.length == 1)
				return rewardCategories(p);
			if (second.equals("drilldown"))
				return rewardDrillDown(r, p);
			if (second.equals("inline"))
				return rewardInline(r, p);
			if (second.equals("commit"))
				return commitReward(r, p);
			return rewardRefresh(p, l(second));
		case "share":
			if (s.length == 1)
				return share(r, p);
			if (second.equals("template"))
				return shareTemplate(r, p);
			if (second.equals("recordinvites"))
				return recordInvites(r, p);
			break;
		case "friend":
			return friends(p);
		case "notification":
			if (second.equals("pending"))
				return pendingNotification(r, p);
			if (second.equals("acknowledge"))
				return acknowledge(r, p);
			break;
		case "guide":
			Map<String, Object> guide = asMapOrNull(((Map<?, ?>) seed.get("guides")).get(r.q("screen", "")));
			if (guide == null)
				return map("ResponseCode", 0, "ResponseMessage", "No guide for this screen");
			return map("ResponseCode", 1, "ResponseMessage", "OK", "Version", guide.get("Version"), "GuideImage", guide.get("GuideImage"));
		default:
			break;
		}
		return map("ResponseCode", 0, "ResponseMessage", "Unknown call");
	}

	/** The device's player; a device the server has not seen gets a new, empty one. */
	private Player player(String uuid)
	{
		if (uuid == null || uuid.length() == 0)
			return null;
		Player p = devices.get(uuid);
		if (p == null) {
			p = new Player();
			p.id = ++playerSeq;
			p.referralKey = "REF" + p.id;
			p.devices.add(uuid);
			for (Object f : (List<?>) ((Map<?, ?>) seed.get("newProfile")).get("Friends"))
				p.friends.add(l(f));
			players.put(p.id, p);
			devices.put(uuid, p);
		}
		return p;
	}

	// P1
	private Map<String, Object> sendProfile(Req r, Player p)
	{
		Map<String, Object> b = asMap(r.body);
		if (given(b.get("UserName")))
			p.name = s(b.get("UserName"));
		if (given(b.get("EmailAddress")))
			p.email = s(b.get("EmailAddress"));
		if (given(b.get("City")))
			p.city = s(b.get("City"));
		return map("ResponseCode", 1, "ResponseMessage", "OK", "result", 1);
	}

	// P5
	private Map<String, Object> deleteProfile(Player p)
	{
		players.remove(p.id);
		for (String d : p.devices)
			devices.remove(d);
		transactions.removeIf(t -> l(t.get("_Player")) == p.id);
		feed.removeIf(f -> l(f.get("_Actor")) == p.id);
		shares.values().removeIf(t -> l(t.get("_Player")) == p.id);
		for (Player o : players.values())
			o.friends.remove(p.id);
		return map("ResponseCode", 1, "ResponseMessage", "Your data has been deleted.");
	}

	// P2
	private Map<String, Object> scoreReply(Player p)
	{
		return map("ResponseCode", 1, "ResponseMessage", "OK", "Profile", scoreProfile(p));
	}

	// P3
	private Map<String, Object> checkIn(Player p)
	{
		for (Map<String, Object> link : p.links) {
			double a = d(link.get("ScoreComponentA")), b = d(link.get("ScoreComponentB"));
			double delta = (a - d(link.get("_LastA"))) + (b - d(link.get("_LastB")));
			if (delta != 0)
				txn(p, s(link.get("NetworkName")), s(link.get("NetworkName")) + " activity", delta);
			link.put("_LastA", a);
			link.put("_LastB", b);
		}
		txn(p, "Check-ins", "Check-in", d(seed.get("checkinPoints")));
		return scoreReply(p);
	}

	// P6
	private Map<String, Object> switchToProfile(Req r, Player p)
	{
		Player target = p.pendingSwitch != null ? players.get(p.pendingSwitch) : null;
		p.pendingSwitch = null;
		if (target == null)
			return map("ResponseCode", 0, "ResponseMessage", "There is no profile to add this device to.");
		p.devices.remove(r.uuid);
		target.devices.add(r.uuid);
		devices.put(r.uuid, target);
		return map("ResponseCode", 1, "ResponseMessage", "This device was added to the profile of " + displayName(target) + ".");
	}

	// P7
	private Map<String, Object> trackAttribution(Req r, Player p)
	{
		String key = r.q("trackingkey", "");
		Map<String, Object> out = map("ResponseCode", 1, "ResponseMessage", "OK");
		Map<String, Object> campaign = asMapOrNull(((Map<?, ?>) seed.get("campaigns")).get(key));
		if (campaign != null)
			out.putAll(campaign);
		else if (playerByReferralKey(key) != null)
			out.put("ReferralKey", key);
		return out;
	}

	// P8
	private Map<String, Object> registerCode(Req r, Player p)
	{
		String gift = r.q("giftcode", null);
		if (gift != null) {
			Map<String, Object> code = asMapOrNull(((Map<?, ?>) seed.get("giftCodes")).get(gift));
			if (code == null)
				return map("ResponseCode", 0, "ResponseMessage", "Sorry, " + gift + " is not a valid gift code.");
			if (!p.giftCodes.add(gift))
				return map("ResponseCode", 0, "ResponseMessage", "You have already used this gift code.");
			txn(p, "Gifts", "Gift code " + gift, d(code.get("Points")));
			return map("ResponseCode", 1, "ResponseMessage", "Gift code accepted: " + (long) d(code.get("Points")) + " points.");
		}
		String key = r.q("referralkey", r.q("referralcode", null));
		Player referrer = playerByReferralKey(key);
		if (referrer == null || referrer == p)
			return map("ResponseCode", 0, "ResponseMessage", "Unknown referral key.");
		if (p.referredBy == null) {
			p.referredBy = referrer.id;
			txn(referrer, "Referrals", "Referred " + displayName(p), d(seed.get("referralPoints")));
		}
		return map("ResponseCode", 1, "ResponseMessage", "Referral recorded.");
	}

	// P9
	private Map<String, Object> publicProfile(long id)
	{
		Player a = players.get(id);
		if (a == null)
			return map("ResponseCode", 0, "ResponseMessage", "Unknown player");
		return map("ResponseCode", 1, "ResponseMessage", "OK", "Profile", map("UserName", displayName(a),
				"Score", num(score(a)), "RelScore", num(relScore(a)), "FriendRank", "" + friendRank(a),
				"ProfilePictureURL", pic(a), "ProfilePictureLargeURL", pic(a)));
	}

	// P4
	private Map<String, Object> transactions(Req r, Player p)
	{
		long from = l(r.q("fromtransactionid", "0"));
		int size = (int) l(seed.get("transactionPageSize"));
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		boolean more = false;
		for (Map<String, Object> t : transactions) {
			if (l(t.get("_Player")) != p.id || l(t.get("ID")) <= from)
				continue;
			if (page.size() == size) {
				more = true;
				break;
			}
			page.add(strip(t));
		}
		Map<String, Object> pageMap = map("TransactionList", page);
		if (more)
			pageMap.put("NextPage", "{API}transaction?deviceUUID={UUID}&FromTransactionID=" + page.get(page.size() - 1).get("ID"));
		return map("ResponseCode", 1, "ResponseMessage", "OK", "TransactionPage", pageMap);
	}

	// N1
	private Map<String, Object> network(Req r, Player p)
	{
		Map<String, Object> b = asMap(r.body);
		String name = s(b.get("NetworkName"));
		String userId = s(b.get("UserID"));
		if (userId.length() > 0) {
			for (Player o : players.values()) {
				if (o == p)
					continue;
				for (Map<String, Object> link : o.links) {
					if (sameNetwork(s(link.get("NetworkName")), name) && userId.equals(s(link.get("UserID")))) {
						p.pendingSwitch = o.id;
						return map("ResponseCode", -2, "ResponseMessage",
								"This " + name + " account belongs to another profile. Add this device to it?");
					}
				}
			}
		}
		Map<String, Object> link = linkOf(p, name);
		if (link == null) {
			link = map("_LastA", 0.0, "_LastB", 0.0);
			p.links.add(link);
			post(p, "NETWORK", "linked " + name, map("ContentType", "PROFILE", "ProfilePicURL", pic(p), "Caption", "Now on " + name), null);
		}
		for (Map.Entry<String, Object> e : b.entrySet())
			if (!e.getKey().startsWith("_"))
				link.put(e.getKey(), e.getValue());
		return map("ResponseCode", 1, "ResponseMessage", name + " updated.");
	}

	// F1
	private Map<String, Object> feedPage(Req r, Player p, String kind, long actor)
	{
		long before = l(r.q("beforeid", "" + Long.MAX_VALUE));
		String feedId = r.q("feedid", null);
		int size = (int) l(seed.get("feedPageSize"));
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : feed) {
			long a = l(f.get("_Actor"));
			if (!players.containsKey(a) || l(f.get("ID")) >= before)
				continue;
			if (kind.equals("friends") && !p.friends.contains(a) || kind.equals("me") && a != p.id || kind.equals("actor") && a != actor)
				continue;
			items.add(f);
		}
		items.sort(Comparator.comparingLong((Map<String, Object> f) -> l(f.get("ID"))).reversed());
		Map<String, Object> out = map("ResponseCode", 1, "ResponseMessage", "OK");
		List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < items.size() && i < size; i++) {
			if (feedId != null && l(feedId) == l(items.get(i).get("ID")))
				out.put("Position", i);
			page.add(feedItem(items.get(i)));
		}
		Map<String, Object> pageMap = map("FeedItemList", page);
		if (items.size() > size) {
			String query = r.rawQuery == null ? "" : r.rawQuery.replaceAll("(?i)&?beforeid=[^&]*", "");
			pageMap.put("NextPage", base.substring(0, base.length() - 1) + r.rawPath + "?" + query + "&BeforeID=" + page.get(page.size() - 1).get("ID"));
		}
		out.put("FeedPage", pageMap);
		return out;
	}

	// F2
	@SuppressWarnings("unchecked")
	private Map<String, Object> respond(Req r, Player p, long id)
	{
		Map<String, Object> item = find(feed, id);
		if (item == null)
			return map("ResponseCode", 0, "ResponseMessage", "That post is no longer available.");
		Map<String, Object> b = asMap(r.body);
		String message;
		if (given(b.get("UserInputText"))) {
			List<Object> comments = (List<Object>) item.computeIfAbsent("_Comments", k -> new ArrayList<Object>());
			comments.add(map("Name", displayName(p), "Text", s(b.get("UserInputText"))));
			message = "Your comment was posted.";
		} else if (b.containsKey("UserInputText")) {
			return map("ResponseCode", 0, "ResponseMessage", "Write something first.");
		} else {
			List<Object> likes = (List<Object>) item.computeIfAbsent("_Likes", k -> new ArrayList<Object>());
			if (!likes.contains(p.id))
				likes.add(p.id);
			message = "Thanks!";
		}
		return map("ResponseCode", 1, "ResponseMessage", message, "UpdatedFeedItem", feedItem(item));
	}

	// C1
	private Map<String, Object> challengeList(Player p)
	{
		if (challenges.isEmpty())
			return map("ResponseCode", 0, "NoDataBackground", "3A7BD5", "NoDataImageURL", "{IMG}nochallenges.png",
					"NoDataMessage", "No challenges right now. Check back soon!");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> c : challenges) {
			Map<String, Object> row = challenge(p, c);
			row.remove("Desc"); // list rows are summaries: a tap fetches the challenge (C2)
			list.add(row);
		}
		return map("ResponseCode", 1, "ResponseMessage", "OK", "ChallengeList", list);
	}

	// C3
	private Map<String, Object> submitResponse(Req r, Player p, Map<String, Object> c)
	{
		String answer = r.q("selectedresponseid", "(null)");
		if (answer.equals("(null)") || answer.length() == 0)
			return map("ResponseCode", 0, "ResponseMessage", "Please choose an answer.");
		Map<String, Object> prog = progress(p, c);
		if (isDone(prog))
			return map("ResponseCode", 0, "ResponseMessage", "You have already answered this challenge.");
		prog.put("SelectAnswerID", answer);
		if (l(answer) == l(c.get("_CorrectAnswerID"))) {
			complete(p, c);
			return map("ResponseCode", 1, "ResponseMessage", "Correct! You earned " + l(c.get("PointValue")) + " points.");
		}
		prog.put("Status", "Incorrect");
		return map("ResponseCode", 1, "ResponseMessage", "Sorry, that is not the right answer.");
	}

	// C4
	private Map<String, Object> checkInAndVerify(Req r, Player p, Map<String, Object> c)
	{
		if (isDone(progress(p, c)))
			return map("ResponseCode", 0, "ResponseMessage", "You have already checked in here.");
		double meters = distance(d(r.q("lat", "0")), d(r.q("long", "0")), d(c.get("LocationLat")), d(c.get("LocationLong")));
		if (meters > d(c.get("_RadiusMeters")))
			return map("ResponseCode", 0, "ResponseMessage", "You are " + Math.round(meters) + " m away. Get closer to check in.");
		complete(p, c);
		Map<String, Object> reply = map("ResponseCode", 1, "ResponseMessage", "Checked in! You earned " + l(c.get("PointValue")) + " points.");
		if (c.get("_CompleteNotification") != null)
			reply.put("ResponseNotificationList", listOf(c.get("_CompleteNotification")));
		return reply;
	}

	// C5
	private Map<String, Object> submitPending(Req r, Player p, Map<String, Object> c)
	{
		Map<String, Object> prog = progress(p, c);
		if (!isDone(prog))
			prog.put("Status", s(asMap(r.body).get("Status")).length() > 0 ? s(asMap(r.body).get("Status")) : "Pending");
		return map("ResponseCode", 1, "ResponseMessage", "Your photo was submitted for review.");
	}

	// R1
	private Map<String, Object> rewardCategories(Player p)
	{
		if (categories.isEmpty())
			return map("ResponseCode", 0, "NoDataBackground", "3A7BD5", "NoDataImageURL", "{IMG}norewards.png",
					"NoDataMessage", "No rewards right now. Check back soon!");
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> c : categories) {
			Map<String, Object> out = strip(c);
			out.remove("ChildList");
			long id = l(c.get("ID"));
			out.put("Type", "CATEGORY");
			out.putIfAbsent("MainImageURL", "{IMG}category_" + id + ".png");
			out.putIfAbsent("MainImageURLLowRes", "{IMG}category_" + id + "_low.png");
			out.put("DrillDownURL", "{API}reward/drilldown?DeviceUUID={UUID}&CategoryID=" + id);
			list.add(out);
		}
		return map("ResponseCode", 1, "ResponseMessage", "OK", "RewardList", list);
	}

	// R2
	private Map<String, Object> rewardDrillDown(Req r, Player p)
	{
		Map<String, Object> c = find(categories, l(r.q("categoryid", "0")));
		if (c == null)
			return map("ResponseCode", 0, "ResponseMessage", "That category is no longer available.");
		return map("ResponseCode", 1, "ResponseMessage", "OK", "RewardList", venues(p, c));
	}

	// R3
	private Map<String, Object> rewardInline(Req r, Player p)
	{
		Map<String, Object> c = find(categories, l(r.q("categoryid", "0")));
		if (c == null)
			return map("ResponseCode", 0, "ResponseMessage", "That category is no longer available.");
		Map<String, Object> out = strip(c);
		out.put("Type", "CATEGORY");
		out.put("ChildList", venues(p, c));
		return map("ResponseCode", 1, "ResponseMessage", "OK", "RewardList", listOf(out));
	}

	// R4: no ResponseMessage, since the app reads it here as an object.
	private Map<String, Object> rewardRefresh(Player p, long id)
	{
		Map<String, Object> o = offers.get(id);
		if (o == null || !available(p, o))
			return map("ResponseCode", 0);
		return map("ResponseCode", 1, "RewardList", listOf(offer(p, o)));
	}

	// R5
	private Map<String, Object> commitReward(Req r, Player p)
	{
		Map<String, Object> o = offers.get(l(r.q("rewardid", "0")));
		if (o == null || !available(p, o))
			return map("ResponseCode", 0, "ResponseMessage", "Sorry, that reward is no longer available.");
		double need = d(o.get("MinScore")) - score(p);
		if (need > 0)
			return map("ResponseCode", 0, "ResponseMessage", "You need " + (long) Math.ceil(need) + " more points.");
		long id = l(o.get("ID"));
		o.put("RemainingUnits", l(o.get("RemainingUnits")) - 1);
		String action = s(o.get("_CommitAction"));
		if (action.equals("DELETE"))
			p.redeemed.add(id);
		txn(p, "Rewards", "Redeemed " + s(o.get("Name")), -d(o.get("_Cost")));
		post(p, "REWARD", "got a reward", map("ContentType", "OFFER", "OfferImageURL", "{IMG}reward_" + id + ".png",
				"OfferTitle", o.get("Name"), "OfferSubTitle", o.get("SubTitle"), "OfferMinScore", "" + l(o.get("MinScore")),
				"OfferCost", o.get("CostString")), listOf(map("ActionLinkName", "See reward", "ActionScreen", "REWARD",
				"ActionParamDict", map("RewardDetailURL", "{API}reward/" + id + "?DeviceUUID={UUID}"))));
		Map<String, Object> out = map("ResponseCode", 1, "ResponseMessage", "Enjoy your reward!", "RewardAction", action,
				"ConfirmationURL", "{ENV}web/confirmation?RewardID=" + id + "&DeviceUUID={UUID}");
		if (action.equals("UPDATE"))
			out.put("UpdatedReward", offer(p, o));
		return out;
	}

	// S1
	private Map<String, Object> shareTemplate(Req r, Player p)
	{
		String style = r.q("sharestyle", "SHARE"), trigger = r.q("sharetrigger", "Default"), object = r.q("objectid", "");
		Map<String, Object> template = null;
		for (Map<String, Object> t : list(seed.get("shareTemplates"))) {
			boolean sameStyle = s(t.get("_Style")).equalsIgnoreCase(style);
			if (sameStyle && s(t.get("_Trigger")).equalsIgnoreCase(trigger)) {
				template = t;
				break;
			}
			if (sameStyle && template == null)
				template = t;
		}
		long id = ++shareSeq;
		shares.put(id, map("_Player", p.id, "_Style", style, "_Trigger", trigger, "_Object", object));
		Map<String, Object> out = strip(asMap(seed.get("shareDefaults")));
		if (template != null)
			out.putAll(strip(template));
		if (!out.containsKey("NetworkShareList"))
			out.put("NetworkShareList", networkShareList(p));
		out.put("ShareTransactionID", id);
		return map("ResponseCode", 1, "ResponseMessage", "OK", "ShareTemplate", out);
	}

	/** Facebook and Twitter, the networks ShareIt offers, each allowed if the player linked it; null if neither is. */
	private static List<Object> networkShareList(Player p)
	{
		boolean facebook = linkOf(p, "Facebook") != null, twitter = linkOf(p, "Twitter") != null;
		if (!facebook && !twitter)
			return null;
		return listOf(map("NetworkName", "Facebook", "AllowSharing", facebook), map("NetworkName", "Twitter", "AllowSharing", twitter));
	}

	// S2
	@SuppressWarnings("unchecked")
	private Map<String, Object> share(Req r, Player p)
	{
		Map<String, Object> b = asMap(r.body);
		Map<String, Object> t = shares.get(l(b.get("ShareTransactionId")));
		if (t == null || l(t.get("_Player")) != p.id)
			return map("ResponseCode", 0, "ResponseMessage", "Unable to share: unknown share.");
		if (t.containsKey("_Shared"))
			return map("ResponseCode", 0, "ResponseMessage", "This was already shared.");
		t.put("_Shared", now(false));
		t.put("_BodyMessage", s(b.get("BodyMessage")));
		t.put("_Entries", b.get("ShareEntryList"));
		txn(p, "Shares", "Shared", d(seed.get("sharePoints")));
		post(p, "SHARE", "shared", map("ContentType", "PROFILE", "ProfilePicURL", pic(p), "Caption", s(b.get("BodyMessage"))), null);
		Map<String, Object> c = s(t.get("_Trigger")).equalsIgnoreCase("Challenge") ? find(challenges, l(t.get("_Object"))) : null;
		if (c != null && s(c.get("TypeCode")).equals("SHARE") && !isDone(progress(p, c)))
			complete(p, c);
		return map("ResponseCode", 1, "ResponseMessage", "Successfully shared");
	}

	// S3
	private Map<String, Object> recordInvites(Req r, Player p)
	{
		Map<String, Object> t = shares.get(l(r.q("sharetransactionid", "0")));
		if (t == null || l(t.get("_Player")) != p.id)
			return map("ResponseCode", 0, "ResponseMessage", "Unable to invite: unknown share.");
		int added = 0;
		for (Map<String, Object> req : list(asMap(r.body).get("RequestList"))) {
			String external = s(req.get("ExternalID"));
			if (external.length() > 0 && p.invited.add(external)) {
				added++;
				txn(p, "Invites", "Invited a friend", d(seed.get("invitePoints")));
			}
		}
		Map<String, Object> c = s(t.get("_Trigger")).equalsIgnoreCase("Challenge") ? find(challenges, l(t.get("_Object"))) : null;
		if (c != null && s(c.get("TypeCode")).equals("INVITE") && !isDone(progress(p, c))) {
			Map<String, Object> prog = progress(p, c);
			prog.put("CompletedCount", l(prog.get("CompletedCount")) + added);
			if (l(prog.get("CompletedCount")) >= target(c))
				complete(p, c);
		}
		return map("ResponseCode", 1, "ResponseMessage", added == 1 ? "1 friend invited" : added + " friends invited");
	}

	// U1
	private Map<String, Object> friends(Player p)
	{
		List<Object> list = new ArrayList<Object>();
		for (Player f : friendsOf(p))
			list.add(map("ID", f.id, "Name", displayName(f), "ProfilePicURL", pic(f), "Score", num(score(f))));
		return map("ResponseCode", 1, "ResponseMessage", "OK", "FriendList", list);
	}

	// X1
	private Map<String, Object> pendingNotification(Req r, Player p)
	{
		String event = r.q("event", "Start");
		for (Map<String, Object> n : list(seed.get("notifications"))) {
			String uid = s(n.get("NotificationUID"));
			if (s(n.get("_Event")).equalsIgnoreCase(event) && !p.ackedNotifications.contains(uid) && p.shownNotifications.add(uid))
				return map("ResponseCode", 1, "ResponseMessage", "OK", "NotificationObject", strip(n));
		}
		return map("ResponseCode", 0, "ResponseMessage", "No pending notifications");
	}

	// X2
	private Map<String, Object> acknowledge(Req r, Player p)
	{
		String uid = r.q("notificationuid", "");
		for (Map<String, Object> n : list(seed.get("notifications"))) {
			if (s(n.get("NotificationUID")).equals(uid)) {
				p.ackedNotifications.add(uid);
				return map("ResponseCode", 1, "ResponseMessage", "OK", "result", 1, "NotificationObject", strip(n));
			}
		}
		return map("ResponseCode", 0, "ResponseMessage", "Unknown notification", "result", 0);
	}

	// ---------------------------------------------------------------------------------------
	// popwebservice RPC

	private Reply popWebService(Req r)
	{
		Map<String, Object> b = asMap(r.body);
		Map<String, Object> params = asMap(b.get("params"));
		r.uuid = s(params.get("DeviceUUID"));
		String method = s(b.get("method"));
		// Removing a network (also sent after a profile delete) makes no new player.
		Player p = method.equals("DeleteSNetwork") ? devices.get(r.uuid) : player(r.uuid);
		Object result = 1;
		if (method.equals("GetCities")) {
			List<Object> names = new ArrayList<Object>();
			for (Map<String, Object> c : list(seed.get("cities")))
				names.add(c.get("Name"));
			result = names;
		} else if (method.equals("GetCityForLoc")) {
			double lat = d(params.get("lat")), lon = d(params.get("lon"));
			List<Map<String, Object>> cities = list(seed.get("cities"));
			Map<String, Object> best = cities.get(0);
			// Without a fix (0,0) the first city is the answer.
			if (lat != 0 || lon != 0)
				for (Map<String, Object> c : cities)
					if (distance(lat, lon, d(c.get("Lat")), d(c.get("Lon"))) < distance(lat, lon, d(best.get("Lat")), d(best.get("Lon"))))
						best = c;
			result = best.get("Name");
		} else if (method.equals("DeleteSNetwork") && p != null) {
			Map<String, Object> link = linkOf(p, s(params.get("NetworkName")));
			if (link != null)
				p.links.remove(link);
		} else if (method.equals("UpdateAPNToken") && p != null) {
			p.apnToken = s(params.get("APNToken"));
		} else if (method.equals("LogUserEvent2")) {
			events.add(params);
		} else {
			result = 0;
		}
		return json(map("id", b.get("id"), "result", result), r, p);
	}

	// ---------------------------------------------------------------------------------------
	// Instagram: authorize page, token, users/{id} and users/self

	private Reply instagram(Req r)
	{
		List<Map<String, Object>> users = list(seed.get("instagramUsers"));
		if (r.path.startsWith("/instagram/oauth/authorize")) {
			// Grants at once for the first seeded user, by a meta refresh and with no login, where
			// Instagram shows a login and consent page; client_id and response_type are not read.
			String target = r.q("redirect_uri", "") + "?code=ig-" + s(users.get(0).get("id"));
			return html("Instagram", "<p>Allow access?</p><p><a href=\"" + target + "\">Authorize</a></p>",
					"<meta http-equiv=\"refresh\" content=\"0; url=" + target + "\">");
		}
		// Any code is taken: byId falls back to the first seeded user for an unknown or missing
		// one, and client_secret and grant_type go unread, where Instagram refuses a code it did
		// not issue.
		if (r.path.equals("/instagram/oauth/access_token")) {
			Map<String, String> form = form(r.body);
			Map<String, Object> u = byId(users, s(form.get("code")).replaceFirst("^ig-", ""));
			return json(map("access_token", "igt-" + s(u.get("id")), "user", map("id", s(u.get("id")),
					"username", u.get("username"), "full_name", u.get("full_name"), "profile_picture", "{IMG}ig_" + s(u.get("id")) + ".png")), r, null);
		}
		String token = r.q("access_token", "");
		Map<String, Object> u = null;
		if (token.startsWith("igt-"))
			for (Map<String, Object> c : users)
				if (s(c.get("id")).equals(token.substring(4)))
					u = c;
		if (u == null || !r.path.startsWith("/instagram/v1/users/"))
			return json(map("meta", map("code", 400, "error_type", "OAuthAccessTokenException",
					"error_message", "The access_token provided is invalid.")), r, null);
		String id = r.path.substring("/instagram/v1/users/".length());
		// An unknown id also falls back to the first seeded user through byId, where Instagram
		// answers with an error for a user that does not exist.
		if (!id.equals("self"))
			u = byId(users, id);
		// bio and website are always empty here, where Instagram gives the account's own.
		return json(map("meta", map("code", 200), "data", map("id", s(u.get("id")), "username", u.get("username"),
				"full_name", u.get("full_name"), "profile_picture", "{IMG}ig_" + s(u.get("id")) + ".png", "bio", "", "website", "",
				"counts", map("media", u.get("media"), "follows", u.get("follows"), "followed_by", u.get("followed_by")))), r, null);
	}

	// ---------------------------------------------------------------------------------------
	// Twitter, as twitter4j calls it: OAuth 1.0a tokens, authorize page, users/show, user_timeline

	private Reply twitter(Req r)
	{
		List<Map<String, Object>> users = list(seed.get("twitterUsers"));
		Map<String, String> oauth = oauthHeader(r.headers.getFirst("Authorization"));
		if (r.path.equals("/twitter/oauth/request_token")) {
			// No consumer key or OAuth signature is checked, where Twitter refuses an unsigned or
			// wrongly signed request with 401; tokens count up, so the first call gets oauth_token
			// rt-1 with the secret rts-rt-1.
			String token = "rt-" + (++tokenSeq);
			String callback = oauth.containsKey("oauth_callback") ? oauth.get("oauth_callback") : decode(s(form(r.body).get("oauth_callback")));
			twitterCallbacks.put(token, callback.length() > 0 ? callback : "oob");
			return text("oauth_token=" + token + "&oauth_token_secret=rts-" + token + "&oauth_callback_confirmed=true");
		}
		// Signs in the first seeded Twitter user at once, by a meta refresh, where Twitter shows a
		// sign-in and consent page; a token never issued still redirects, to "oob", and for an
		// "oob" callback Twitter shows a PIN instead of redirecting.
		if (r.path.equals("/twitter/oauth/authorize") || r.path.equals("/twitter/oauth/authenticate")) {
			String token = r.q("oauth_token", "");
			String callback = twitterCallbacks.containsKey(token) ? twitterCallbacks.get(token) : "oob";
			String target = callback + "?oauth_token=" + token + "&oauth_verifier=v-" + l(users.get(0).get("id"));
			return html("Twitter", "<p>Authorize the app to use your account?</p><p><a href=\"" + target + "\">Authorize app</a></p>",
					"<meta http-equiv=\"refresh\" content=\"0; url=" + target + "\">");
		}
		if (r.path.equals("/twitter/oauth/access_token")) {
			// twitter4j sends the verifier in the form body; the header is read too.
			String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : decode(s(form(r.body).get("oauth_verifier")));
			// The verifier is not matched to the request token: "v-" plus any seeded id signs in
			// that user, and anything else falls back to the first seeded user, where Twitter
			// refuses a verifier that was not issued for the token.
			Map<String, Object> u = byId(users, verifier.replaceFirst("^v-", ""));
			long id = l(u.get("id"));
			return text("oauth_token=" + id + "-at&oauth_token_secret=ats-" + id + "&user_id=" + id + "&screen_name=" + s(u.get("screen_name")));
		}
		String userId = decode(r.q("user_id", "")), screenName = decode(r.q("screen_name", ""));
		Map<String, Object> u = users.get(0);
		// With no user_id or screen_name that matches, or neither given, the first seeded user
		// answers, where Twitter gives an error for an unknown user.
		for (Map<String, Object> c : users)
			if (("" + l(c.get("id"))).equals(userId) || s(c.get("screen_name")).equalsIgnoreCase(screenName))
				u = c;
		if (r.path.equals("/twitter/1.1/users/show.json"))
			return json(twitterUser(u), r, null);
		if (r.path.equals("/twitter/1.1/statuses/user_timeline.json")) {
			List<Object> statuses = new ArrayList<Object>();
			long day = 24L * 3600 * 1000;
			// Makes recent_statuses statuses three days apart, newest first, with ids of user id ×
			// 1000 + i, so user 12 with three gets 12000 (now), 12001 and 12002: ids rise as
			// statuses get older, the reverse of Twitter's, and count, since_id and max_id are
			// ignored, so every call returns them all.
			for (int i = 0; i < l(u.get("recent_statuses")); i++) {
				long id = l(u.get("id")) * 1000 + i;
				statuses.add(map("id", id, "id_str", "" + id, "text", "Status " + (i + 1), "source", "web",
						"created_at", twitterDate(new Date(System.currentTimeMillis() - i * 3 * day)), "truncated", false,
						"favorited", false, "retweeted", false, "retweet_count", 0, "favorite_count", 0, "lang", "en",
						"user", twitterUser(u)));
			}
			return json(statuses, r, null);
		}
		// Twitter sends this error with a 404 status; here it comes with 200 like every reply.
		return json(map("errors", listOf(map("code", 34, "message", "Sorry, that page does not exist."))), r, null);
	}

	private Map<String, Object> twitterUser(Map<String, Object> u)
	{
		long id = l(u.get("id"));
		// location and description are fixed empty, favourites and listed counts 0, protected and
		// verified false, and profile_image_url_https is the same http URL as profile_image_url,
		// where Twitter gives the account's own values and an https address.
		return map("id", id, "id_str", "" + id, "name", u.get("name"), "screen_name", u.get("screen_name"),
				"location", "", "description", "", "protected", false, "verified", false,
				"followers_count", u.get("followers_count"), "friends_count", u.get("friends_count"),
				"statuses_count", u.get("statuses_count"), "favourites_count", 0, "listed_count", 0,
				"created_at", twitterDate(new Date(0)), "lang", "en",
				"profile_image_url", "{IMG}tw_" + id + ".png", "profile_image_url_https", "{IMG}tw_" + id + ".png");
	}

	private static String twitterDate(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static Map<String, String> oauthHeader(String header)
	{
		Map<String, String> out = new HashMap<String, String>();
		if (header != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				out.put(m.group(1), decode(m.group(2)));
		}
		return out;
	}

	// ---------------------------------------------------------------------------------------
	// web pages and images

	private Reply page(String path)
	{
		Map<?, ?> pages = (Map<?, ?>) seed.get("pages");
		String key = path.startsWith("/") ? path.substring(1) : path;
		Map<String, Object> known = asMapOrNull(pages.get(key));
		if (known != null)
			return html(s(known.get("Title")), "<p>" + s(known.get("Text")) + "</p>", "");
		String title = key.substring(key.lastIndexOf('/') + 1);
		return html(title.length() > 0 ? title : "Home", "<p>This page is served by the local server.</p>", "");
	}

	private Reply html(String title, String body, String head)
	{
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + head + "<title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		return new Reply(HTML, page.getBytes(StandardCharsets.UTF_8));
	}

	private Reply text(String body)
	{
		return new Reply(TEXT, body.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------------------------------
	// derived data

	private Map<String, Object> scoreProfile(Player p)
	{
		double score = score(p);
		List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : offers.values())
			if (available(p, o))
				open.add(o);
		open.sort(Comparator.comparingDouble((Map<String, Object> o) -> d(o.get("_MinRelScore"))));
		List<Object> rewardPreview = new ArrayList<Object>();
		int unlocked = 0;
		for (Map<String, Object> o : open) {
			long id = l(o.get("ID"));
			if (d(o.get("MinScore")) <= score)
				unlocked++;
			rewardPreview.add(map("ID", "" + id, "Name", o.get("Name"), "SubTitle", o.get("SubTitle"),
					"MinScore", "" + l(o.get("MinScore")), "MinRelScore", "" + l(o.get("_MinRelScore")),
					"AllowGifting", "" + o.get("AllowGifting"), "MinimumAge", "0",
					"MainImageURL", "{IMG}reward_" + id + ".png", "MainImageURLLowRes", "{IMG}reward_" + id + "_low.png"));
		}
		int active = 0;
		String challengeImage = "{IMG}challenges.png";
		for (Map<String, Object> c : challenges) {
			if (!isDone(progress(p, c)) && !Boolean.TRUE.equals(c.get("LockStatus"))) {
				if (active++ == 0)
					challengeImage = "{IMG}challenge_" + l(c.get("ID")) + ".png";
			}
		}
		List<Player> ranked = friendsOf(p);
		ranked.sort(Comparator.comparingDouble((Player f) -> score(f)).reversed());
		List<Object> friendPreview = new ArrayList<Object>();
		for (int i = 0; i < ranked.size() && i < 3; i++) {
			Player f = ranked.get(i);
			friendPreview.add(map("ID", "" + f.id, "Name", displayName(f), "ProfilePicURL", pic(f), "ExternalID",
					f.links.isEmpty() ? "" : s(f.links.get(0).get("UserID")), "Score", num(score(f)), "RelScore", num(relScore(f)),
					"Rank", "" + (i + 1), "RankLabel", "#" + (i + 1), "SubLabel", (long) score(f) + " pts"));
		}
		List<Object> networks = new ArrayList<Object>();
		for (Map<String, Object> link : p.links)
			networks.add(map("NetworkName", s(link.get("NetworkName")), "AccessToken", s(link.get("AccessToken")),
					"TokenExpirationDate", s(link.get("TokenExpirationDate")), "UserID", s(link.get("UserID")),
					"ScoreComponentA", link.get("ScoreComponentA") != null ? s(link.get("ScoreComponentA")) : "0",
					"ScoreComponentB", link.get("ScoreComponentB") != null ? s(link.get("ScoreComponentB")) : "0"));
		long last = 0;
		for (Map<String, Object> t : transactions)
			if (l(t.get("_Player")) == p.id)
				last = Math.max(last, l(t.get("ID")));
		return map("UserName", p.name, "EmailAddress", p.email, "City", p.city, "Score", num(score),
				"RelScore", num(relScore(p)), "ScoreLabel", "Your score",
				"ChallengePreviewImageURL", challengeImage,
				"RewardPreviewImageURL", open.isEmpty() ? "{IMG}rewards.png" : "{IMG}reward_" + l(open.get(0).get("ID")) + ".png",
				"ChallengeLabel", active + (active == 1 ? " challenge" : " challenges"), "ChallengeSubLabel", "waiting for you",
				"RewardLabel", open.size() + (open.size() == 1 ? " reward" : " rewards"), "RewardSubLabel", unlocked + " unlocked",
				"ProfilePictureURL", pic(p), "ProfilePictureLargeURL", pic(p),
				"LastTransactionID", "" + last, "ResetTransactions", "false",
				"NoFriendsCaption", "Invite your friends to see how you compare.", "NoFriendsImageURL", "{IMG}nofriends.png",
				"FriendRank", "" + friendRank(p), "RewardPreviewList", rewardPreview, "FriendPreviewList", friendPreview,
				"NetworkList", networks);
	}

	private Map<String, Object> challenge(Player p, Map<String, Object> c)
	{
		long id = l(c.get("ID"));
		String type = s(c.get("TypeCode"));
		Map<String, Object> prog = progress(p, c);
		Map<String, Object> out = strip(c);
		out.putIfAbsent("IconImageURL", "{IMG}challenge_icon_" + id + ".png");
		out.putIfAbsent("SmallImageURL", "{IMG}challenge_small_" + id + ".png");
		out.putIfAbsent("Image", "{IMG}challenge_" + id + ".png");
		out.putIfAbsent("ImageLowRes", "{IMG}challenge_" + id + "_low.png");
		if (Boolean.TRUE.equals(c.get("LockStatus")))
			out.putIfAbsent("LockIndicatorImageURL", "{IMG}lock.png");
		out.put("TargetCount", "" + target(c));
		out.put("CompletedCount", "" + l(prog.get("CompletedCount")));
		String status = s(prog.get("Status"));
		long expire = secondsUntil(s(c.get("EffectiveEndDate")));
		out.put("Status", status.equals("Active") && expire < 0 ? "Expired" : status);
		if (prog.containsKey("SelectAnswerID"))
			out.put("SelectAnswerID", prog.get("SelectAnswerID"));
		out.putIfAbsent("LockStatus", false);
		out.put("SecondsUntilExpire", Math.max(0, expire));
		out.put("ChallengeDetailsURL", "{API}challenge/" + id + "?deviceUUID={UUID}");
		if (type.equals("SHARE") || type.equals("INVITE"))
			out.put("ShareTemplateURL", "{API}share/template?deviceUUID={UUID}&ShareStyle=" + type + "&ShareTrigger=Challenge&ObjectID=" + id);
		out.put("InviteToChallengeTemplateURL", "{API}share/template?deviceUUID={UUID}&ShareStyle=INVITE&ShareTrigger=Challenge&ObjectID=" + id);
		List<Player> friends = friendsOf(p);
		friends.add(p);
		out.put("LeaderBoardList", listOf(board("Friends", friends), board("Everyone", new ArrayList<Player>(players.values()))));
		return out;
	}

	private Map<String, Object> board(String name, List<Player> entrants)
	{
		entrants.sort(Comparator.comparingDouble((Player f) -> score(f)).reversed());
		List<Object> entries = new ArrayList<Object>();
		for (int i = 0; i < entrants.size(); i++)
			entries.add(map("EntryName", displayName(entrants.get(i)), "NumberValue", num(score(entrants.get(i))),
					"Rank", "" + (i + 1), "ImageURL", pic(entrants.get(i))));
		return map("Name", name, "EntryList", entries);
	}

	private Map<String, Object> progress(Player p, Map<String, Object> c)
	{
		return p.progress.computeIfAbsent(l(c.get("ID")), k -> map("Status", "Active", "CompletedCount", 0L));
	}

	private static boolean isDone(Map<String, Object> prog)
	{
		String status = s(prog.get("Status"));
		return status.equals("Complete") || status.equals("Incorrect") || status.equals("Pending");
	}

	private static long target(Map<String, Object> c)
	{
		return c.get("TargetCount") != null ? l(c.get("TargetCount")) : 1;
	}

	private void complete(Player p, Map<String, Object> c)
	{
		long id = l(c.get("ID"));
		Map<String, Object> prog = progress(p, c);
		prog.put("Status", "Complete");
		prog.put("CompletedCount", target(c));
		txn(p, "Challenges", "Challenge: " + s(c.get("Name")), d(c.get("PointValue")));
		Map<String, Object> content;
		if (s(c.get("TypeCode")).equals("CHECKIN"))
			content = map("ContentType", "MAP", "Lat", c.get("LocationLat"), "Long", c.get("LocationLong"), "LocationName", c.get("Name"));
		else
			content = map("ContentType", "MEDIA", "ImageURL", "{IMG}challenge_" + id + ".png", "ImageCaption", c.get("Name"),
					"ImageWidth", 640, "ImageHeight", 360, "TapAction", map("ActionScreen", "CHALLENGE", "ActionParamDict",
					map("ChallengeDetailURL", "{API}challenge/" + id + "?deviceUUID={UUID}", "ChallengeTypeCode", c.get("TypeCode"))));
		post(p, "CHALLENGE", "completed the challenge " + s(c.get("Name")), content, null);
	}

	private List<Object> venues(Player p, Map<String, Object> category)
	{
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> v : list(category.get("ChildList"))) {
			Map<String, Object> venue = strip(v);
			long id = l(v.get("ID"));
			venue.put("Type", "VENUE");
			venue.putIfAbsent("MainImageURL", "{IMG}venue_" + id + ".png");
			venue.putIfAbsent("MainImageURLLowRes", "{IMG}venue_" + id + "_low.png");
			venue.putIfAbsent("SmallImageURL", "{IMG}venue_small_" + id + ".png");
			venue.putIfAbsent("SmallImageClickURL", "{ENV}web/venue?ID=" + id);
			List<Object> children = new ArrayList<Object>();
			for (Map<String, Object> o : list(v.get("ChildList")))
				if (available(p, o))
					children.add(offer(p, o));
			venue.put("ChildList", children);
			out.add(venue);
		}
		return out;
	}

	private Map<String, Object> offer(Player p, Map<String, Object> o)
	{
		long id = l(o.get("ID"));
		Map<String, Object> out = strip(o);
		Map<String, Object> venue = venueOfOffer.get(id);
		for (String k : new String[] { "LocationName", "LocationLine2", "LocationLat", "LocationLong" })
			if (!out.containsKey(k) && venue.containsKey(k))
				out.put(k, venue.get(k));
		out.put("Type", "OFFER");
		out.putIfAbsent("MainImageURL", "{IMG}reward_" + id + ".png");
		out.putIfAbsent("MainImageURLLowRes", "{IMG}reward_" + id + "_low.png");
		out.putIfAbsent("SmallImageURL", "{IMG}venue_small_" + l(venue.get("ID")) + ".png");
		out.putIfAbsent("SmallImageClickURL", "{ENV}web/venue?ID=" + l(venue.get("ID")));
		out.putIfAbsent("AccessibilityIndicatorImageURL", "{IMG}access.png");
		out.putIfAbsent("LockIndicatorImageURL", "{IMG}lock.png");
		double need = d(o.get("MinScore")) - score(p);
		out.put("LockStatus", false);
		out.put("ButtonLockStatus", need > 0);
		if (need > 0)
			out.put("LockReason", "You need " + (long) Math.ceil(need) + " more points");
		out.put("SecondsUntilExpire", (int) Math.max(0, Math.min(Integer.MAX_VALUE, secondsUntil(s(o.get("OfferExpirationDate"))))));
		out.put("RewardRefreshURL", "{API}reward/" + id + "?DeviceUUID={UUID}");
		out.put("ShareTemplateURL", "{API}share/template?deviceUUID={UUID}&ShareStyle=SHARE&ShareTrigger=Reward&ObjectID=" + id);
		out.put("CommitShareTemplateURL", "{API}share/template?deviceUUID={UUID}&ShareStyle=COMMIT&ShareTrigger=Reward&ObjectID=" + id);
		out.put("GiftTemplateURL", "{API}share/template?deviceUUID={UUID}&ShareStyle=GIFT&ShareTrigger=Reward&ObjectID=" + id);
		return out;
	}

	private boolean available(Player p, Map<String, Object> o)
	{
		return !p.redeemed.contains(l(o.get("ID"))) && l(o.get("RemainingUnits")) > 0
				&& secondsUntil(s(o.get("OfferExpirationDate"))) > 0;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> feedItem(Map<String, Object> item)
	{
		long id = l(item.get("ID"));
		Player a = players.get(l(item.get("_Actor")));
		Map<String, Object> out = strip(item);
		String text = s(item.get("_ActionText"));
		out.put("Header", map("Actor", displayName(a), "ActorProfileURL", "{API}profile/public/" + a.id + "?DeviceUUID={UUID}",
				"ActorFeedURL", "{API}feed/profile/" + a.id + "?DeviceUUID={UUID}", "ActionText", text,
				"ActionTextHTML", "<b>" + displayName(a) + "</b> " + text, "ProfilePicURL", pic(a),
				"CreationDate", s(item.get("_Created"))));
		List<Object> likes = (List<Object>) item.get("_Likes");
		for (Map<String, Object> action : list(out.get("ActionList"))) {
			if (!"DIALOG".equals(action.get("ActionScreen")))
				continue;
			Map<String, Object> params = asMap(action.get("ActionParamDict"));
			params.put("SubmissionURL", "{API}feed/" + id + "/respond?DeviceUUID={UUID}");
			if ("NONE".equals(params.get("DialogStyle")) && likes != null && action.containsKey("ActionLinkName"))
				action.put("ActionLinkName", s(action.get("ActionLinkName")) + " (" + likes.size() + ")");
		}
		List<Map<String, Object>> comments = list(item.get("_Comments"));
		if (!comments.isEmpty()) {
			Map<String, Object> lastComment = comments.get(comments.size() - 1);
			out.put("TextQuote", map("TextQuoteText", s(lastComment.get("Name")) + ": " + s(lastComment.get("Text")),
					"TextQuoteTextHTML", "<b>" + s(lastComment.get("Name")) + "</b> " + s(lastComment.get("Text")), "TextQuoteTextColor", "333333"));
		}
		return out;
	}

	/** Adds a feed item by the player, with Like and Comment actions unless others are given. */
	private void post(Player p, String actionType, String text, Map<String, Object> content, List<Object> actions)
	{
		if (actions == null)
			actions = new ArrayList<Object>();
		actions.add(map("ActionLinkName", "Like", "ActionScreen", "DIALOG", "ActionParamDict", map("DialogStyle", "NONE")));
		actions.add(map("ActionLinkName", "Comment", "ActionScreen", "DIALOG", "ActionParamDict",
				map("DialogStyle", "ENTRY", "Caption", "Add a comment")));
		feed.add(map("ID", ++feedSeq, "_Actor", p.id, "_ActionText", text, "_Created", now(false), "Scope", "PUBLIC",
				"City", p.city, "ActionType", actionType, "Content", content, "ActionList", actions));
	}

	private Map<String, Object> txn(Player p, String category, String type, double value)
	{
		Map<String, Object> info = asMapOrNull(((Map<?, ?>) seed.get("categories")).get(category));
		Map<String, Object> t = map("ID", ++txnSeq, "_Player", p.id, "TransactionType", type, "TransactionValue", value,
				"TransactionDate", now(true), "TransactionTypeID", info != null ? l(info.get("TypeID")) : 99L,
				"TransactionGUID", UUID.randomUUID().toString(), "CategoryColor", info != null ? s(info.get("Color")) : "888888",
				"CategoryName", category);
		if (info != null && Boolean.TRUE.equals(info.get("Network")))
			t.put("SocialNetwork", category);
		transactions.add(t);
		return t;
	}

	private double score(Player p)
	{
		double sum = 0;
		for (Map<String, Object> t : transactions)
			if (l(t.get("_Player")) == p.id)
				sum += d(t.get("TransactionValue"));
		return sum;
	}

	/** Share of the other players with a lower score, 0 to 100. */
	private double relScore(Player p)
	{
		if (players.size() < 2)
			return 100;
		double mine = score(p);
		int below = 0;
		for (Player o : players.values())
			if (o != p && score(o) < mine)
				below++;
		return Math.round(1000.0 * below / (players.size() - 1)) / 10.0;
	}

	private int friendRank(Player p)
	{
		double mine = score(p);
		int rank = 1;
		for (Player f : friendsOf(p))
			if (score(f) > mine)
				rank++;
		return rank;
	}

	private List<Player> friendsOf(Player p)
	{
		List<Player> out = new ArrayList<Player>();
		for (Long id : p.friends)
			if (players.containsKey(id) && id != p.id)
				out.add(players.get(id));
		return out;
	}

	private Player playerByReferralKey(String key)
	{
		for (Player o : players.values())
			if (key != null && key.equals(o.referralKey))
				return o;
		return null;
	}

	private static Map<String, Object> linkOf(Player p, String name)
	{
		for (Map<String, Object> link : p.links)
			if (sameNetwork(s(link.get("NetworkName")), name))
				return link;
		return null;
	}

	/** Network names match case-insensitively and without spaces ("Google Plus", "googleplus"). */
	private static boolean sameNetwork(String a, String b)
	{
		return a.replace(" ", "").equalsIgnoreCase(b.replace(" ", ""));
	}

	private static String displayName(Player p)
	{
		return p.name.length() > 0 ? p.name : "Player " + p.id;
	}

	private static String pic(Player p)
	{
		return "{IMG}profile_" + p.id + ".png";
	}

	// ---------------------------------------------------------------------------------------
	// small helpers

	private static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String now(boolean millis)
	{
		SimpleDateFormat format = new SimpleDateFormat(millis ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** Seconds from now until a UTC "yyyy-MM-dd'T'HH:mm:ss" date; a long way off when there is none. */
	private static long secondsUntil(String date)
	{
		if (date.length() == 0)
			return Integer.MAX_VALUE;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return (format.parse(date).getTime() - System.currentTimeMillis()) / 1000;
		} catch (ParseException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static String num(double value)
	{
		return String.format(Locale.US, "%.1f", value);
	}

	private static String decode(String value)
	{
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private static Map<String, String> form(String body)
	{
		Map<String, String> out = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				out.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return out;
	}

	private static Map<String, Object> byId(List<Map<String, Object>> users, String id)
	{
		for (Map<String, Object> u : users)
			if (s(u.get("id")).equals(id))
				return u;
		return users.get(0);
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, long id)
	{
		for (Map<String, Object> item : items)
			if (l(item.get("ID")) == id)
				return item;
		return null;
	}

	/** A deep copy without the server's own keys (those starting with "_"). */
	@SuppressWarnings("unchecked")
	private static <T> T strip(T value)
	{
		if (value instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
				if (!e.getKey().startsWith("_"))
					out.put(e.getKey(), strip(e.getValue()));
			return (T) out;
		}
		if (value instanceof List) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : (List<Object>) value)
				out.add(strip(o));
			return (T) out;
		}
		return value;
	}

	private static Map<String, Object> map(Object... pairs)
	{
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			out.put((String) pairs[i], pairs[i + 1]);
		return out;
	}

	private static List<Object> listOf(Object... items)
	{
		List<Object> out = new ArrayList<Object>();
		for (Object o : items)
			out.add(o);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object value)
	{
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (value instanceof List)
			for (Object o : (List<Object>) value)
				if (o instanceof Map)
					out.add((Map<String, Object>) o);
		return out;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> asMap(Object value)
	{
		if (value instanceof Map)
			return (Map<String, Object>) value;
		if (value instanceof String) {
			try {
				Object parsed = gson.fromJson((String) value, Object.class);
				if (parsed instanceof Map)
					return (Map<String, Object>) parsed;
			} catch (RuntimeException e) {
				// not JSON: treated as empty
			}
		}
		return new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMapOrNull(Object value)
	{
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	/** A value the app really sent: not null, not empty, not its "NULL" placeholder. */
	private static boolean given(Object value)
	{
		return value != null && s(value).length() > 0 && !s(value).equals("NULL");
	}

	private static String s(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof Double && (Double) value == Math.rint((Double) value))
			return "" + ((Double) value).longValue();
		return value.toString();
	}

	private static double d(Object value)
	{
		try {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(s(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long l(Object value)
	{
		return (long) d(value);
	}
}
