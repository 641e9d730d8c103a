package server;

/*
 * Stand-in for the app's own server, which cannot be had here. A small HTTP server on this
 * machine (loopback only) that holds its data in memory, written from what the app's callers send
 * and what its parsers read. Built for tests only (test source root), and startable alone:
 *   mvn -B -q test-compile && java -cp target/test-classes server.ServerStandIn
 * Tests: ServerStandIn.startOnce() (once per JVM), reset() (back to the seed), store() (data).
 *
 * Address: read from src/main/res/values/strings_server.xml (serverUrl, appName, apiPath,
 * apiVersion, feedPath, feedVersion, feedItemPath), the only place it lives. Seed data:
 * stubs/server/seed-restrooms.xml, loaded at start and by reset().
 *
 * Main API: POST multipart/form-data to {serverUrl}{appName}/{apiPath}/{apiVersion} with cmd and
 * app_api_key (any non-empty value; get_ad_info, get_app_launch_dialog_data and
 * android_verify_in_app_billing_purchase go without, as the app sends them). XML replies.
 * Commands and their parameters (coodinate_id is the app's spelling):
 *   get_geo_objects         north, south, east, west (degrees of the area; west > east crosses
 *                           the date line); optional bh_start + bh_end ("HH:MM", end may pass
 *                           24:00): open over that span by today's hours (bh1 weekdays, bh2 Sat/
 *                           Sun) or is_24_hours=1; optional <key>=1 for tip_enabled and each
 *                           facility key (AND) -> <geo_object ...><picture .../></geo_object>...,
 *                           or error too_many_geo_objects past the area limit (100)
 *   get_just_one_object     coodinate_id (a comma list: the first known) -> one <geo_object>
 *   get_ranking_of_geo_objects            -> top 20 <geo_object>s by likes, then average rating
 *   increase_access_count_of_geo_object   coodinate_id -> <success/>
 *   increase_likes_of_geo_object / decrease_likes_of_geo_object  coodinate_id
 *                           -> <success likes_of_geo_object coordinate_id/>
 *   get_comments            coodinate_id, comment_offset -> 20 <comment ...><picture/></comment>,
 *                           newest first, and <info is_reach_first_comment="true|false"/>
 *   get_comment_timeline    pagination_start, pagination_exclude ("-1" or a comment id: that one
 *                           and older, without the excluded one) -> as get_comments, all places
 *   post_comment            coodinate_id, comment, reputation (1..5), user_name, user_icon_name,
 *                           files picture_0..n -> <success comment_id/>; counts into the place's
 *                           reputation_1..5 / reputation_avg and sets its latest_comment
 *   increase_likes_of_comment / decrease_likes_of_comment  comment_id
 *                           -> <success likes_of_comment comment_id/>
 *   report_inappropriate_comment  comment_id -> <success/> (counted)
 *   request_remove          coodinate_id -> <success/> (recorded)
 *   post_object (or post_geo_object)  geo_object_name, lat, lng, memo, bh1_start, bh1_end,
 *                           bh2_start, bh2_end, is_24_hours, holiday, facility keys (1/0/-1),
 *                           files picture_0..n -> <success coordinate_id/>
 *   update_object           coodinate_id and the same fields (those sent are changed),
 *                           picture_ids_to_remove ("12,34"), new picture_0..n; uneditable places
 *                           -> error uneditable_geo_object
 *   get_app_launch_dialog_data  -> <dialog_data dialog_id ...> when set, else no_dialog_data
 *   get_ad_info             -> <ad_info ad_name interstitial_ad_trigger interstitial_ad_interval/>
 *   increase_tap_count_of_map_marker_pin  map_marker_pin_tap_data ("id:count,..."),
 *                           device_current_time (epoch s; over an hour off: time_is_too_different)
 *   android_pre_server_test_in_app_purchase_of_tip  coodinate_id, ... -> success for a place
 *                           with tip_enabled=1, else tip_not_supported
 *   android_verify_in_app_billing_purchase, android_verify_in_app_purchase_of_tip
 *                           -> always error invalid_signature (no store to check purchases with)
 * Errors: <error error_code="..."/> (geo_object_not_found, comment_not_found, no_geo_object_name,
 * insufficient_input_parameters, invalid_app_api_key, unknown_command, ...).
 * Pictures: GET {feedUrl}/{file} (full size) and {feedItemUrl}/{file} (thumbnail).
 * Accounts: POST {serverUrl}{appName}/accounts/sp_app_apis/ register_user, login_with_email_address,
 * get_user_info, change_email_address, delete_user, logout, reset_password (.php) with
 * app_api_key -> JSON {"status":"success"|"error", "error_code":..., ...}. register_user keeps the
 * account unconfirmed (login answers account_not_confirmed) and change_email_address keeps the old
 * address, each until the link of the confirmation mail it records is opened:
 * GET {serverUrl}{appName}/accounts/confirm?{code}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ServerStandIn {

	/**
	 * The running server is registered JVM-wide under this system property as a
	 * Function<String, Object> ("reset", "stop", "serverUrl", "store"), so a copy of this class
	 * loaded by another class loader (each Robolectric sandbox config loads its own) reaches the
	 * same server and data.
	 */
	private static final String CONTROL = "server.ServerStandIn.control";

	private static ServerStandIn instance;

	private final HttpServer http;
	private final ExecutorService executor;
	private final Map<String, String> urlParts;
	private final Store store;
	private final Function<String, Object> control;

	private ServerStandIn(File projectRoot) throws IOException {
		this.urlParts = readUrlParts(new File(projectRoot, "src/main/res/values/strings_server.xml"));
		URI server = URI.create(urlParts.get("serverUrl"));
		String host = server.getHost();
		if (!"localhost".equals(host) && !"127.0.0.1".equals(host)) {
			throw new IOException("serverUrl must point at this machine: " + server);
		}
		this.store = new Store(new File(projectRoot, "stubs/server/seed-restrooms.xml"));
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort()), 0);
		this.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-stand-in");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		String app = "/" + urlParts.get("appName");
		Handlers handlers = new Handlers(store, urlParts.get("serverUrl") + urlParts.get("appName") + "/accounts/confirm?");
		String feed = app + "/" + urlParts.get("feedPath") + "/" + urlParts.get("feedVersion");
		String feedItems = feed + "/" + urlParts.get("feedItemPath");
		http.createContext(app + "/" + urlParts.get("apiPath") + "/" + urlParts.get("apiVersion"),
			ex -> serve(ex, () -> handlers.api(ex)));
		http.createContext(feedItems + "/", ex -> serve(ex, () -> handlers.picture(ex, feedItems + "/", true)));
		http.createContext(feed + "/", ex -> serve(ex, () -> handlers.picture(ex, feed + "/", false)));
		http.createContext(app + "/accounts/sp_app_apis/", ex -> serve(ex, () -> handlers.account(ex)));
		http.createContext(app + "/accounts/confirm", ex -> serve(ex, () -> handlers.confirm(ex)));
		http.start();
		this.control = op -> {
			switch (op) {
				case "reset": store.reset(); return null;
				case "stop": stopServer(); return null;
				case "store": return store;
				default: return urlParts.get("serverUrl");
			}
		};
	}

	/** A handle on the server that a copy of this class in another class loader started. */
	private ServerStandIn(Function<String, Object> control) {
		this.http = null;
		this.executor = null;
		this.urlParts = null;
		this.store = new Store(control.apply("store"));
		this.control = control;
	}

	/** Starts the server once per JVM (later calls return the running one). */
	@SuppressWarnings("unchecked")
	public static ServerStandIn startOnce() {
		synchronized (System.class) {
			Object running = System.getProperties().get(CONTROL);
			if (instance == null || (instance.http == null && running != instance.control)) {
				if (running instanceof Function) {
					instance = new ServerStandIn((Function<String, Object>) running);
				} else {
					try {
						instance = new ServerStandIn(findProjectRoot());
					} catch (IOException e) {
						throw new IllegalStateException("server stand-in did not start: " + e.getMessage(), e);
					}
					System.getProperties().put(CONTROL, instance.control);
				}
			}
			return instance;
		}
	}

	/** Puts the data back to the seed: places, comments and settings; no accounts, sessions or records. */
	public void reset() {
		control.apply("reset");
	}

	/** Stops the server; a later startOnce() starts a new one. */
	public void stop() {
		control.apply("stop");
	}

	private void stopServer() {
		synchronized (System.class) {
			http.stop(0);
			executor.shutdownNow();
			System.getProperties().remove(CONTROL);
			instance = null;
		}
	}

	/** The server URL as the app has it (serverUrl of strings_server.xml). */
	public String serverUrl() {
		return (String) control.apply("serverUrl");
	}

	/** The server's data, for tests that set up or check what the server holds. */
	public Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		ServerStandIn server = startOnce();
		System.out.println("Server stand-in listening at " + server.serverUrl() + " (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	interface Work {
		void run() throws Exception;
	}

	private static void serve(HttpExchange ex, Work work) {
		try {
			work.run();
		} catch (Exception e) {
			try {
				reply(ex, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The directory holding src/main/res and stubs/server: the working directory or a parent. */
	private static File findProjectRoot() throws IOException {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		for (File d = dir; d != null; d = d.getParentFile()) {
			if (new File(d, "src/main/res/values/strings_server.xml").isFile() && new File(d, "stubs/server").isDirectory()) {
				return d;
			}
		}
		throw new IOException("no src/main/res/values/strings_server.xml above " + dir);
	}

	private static Map<String, String> readUrlParts(File file) throws IOException {
		Map<String, String> parts = new HashMap<>();
		try (InputStream in = new java.io.FileInputStream(file)) {
			NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("string");
			for (int i = 0; i < strings.getLength(); i++) {
				Element e = (Element) strings.item(i);
				parts.put(e.getAttribute("name"), e.getTextContent().trim());
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
		for (String name : new String[] {"serverUrl", "appName", "apiPath", "apiVersion", "feedPath", "feedVersion", "feedItemPath"}) {
			if (parts.get(name) == null || parts.get(name).isEmpty()) {
				throw new IOException(file + " lacks " + name);
			}
		}
		return parts;
	}
}
