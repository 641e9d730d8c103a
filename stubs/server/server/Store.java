package server;

/*
 * The data of the server stand-in (stubs/server/server/ServerStandIn.java), held in memory:
 * places with their pictures, comments, likes, reports, remove requests, access and tap counts,
 * accounts and sessions, and the server settings (ad info, launch dialog, area limit). Loaded from
 * the seed file at start and on reset(). Every method is synchronized on the store.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class Store {

	/** Facility keys as the app sends and reads them (wire spellings kept). */
	public static final String[] FACILITIES = {"youshiki", "squat", "washlet", "putlic_toilet", "gender_segregated",
		"powder_room", "diaper_change_facility", "mulipurpose_toilet", "wheel_chair", "ostomate", "large_bed",
		"parking", "large_truck_parking", "store_or_facility"};
	/** Place fields a post or update may set, besides the facilities. */
	static final String[] EDITABLE = {"memo", "bh1_start", "bh1_end", "bh2_start", "bh2_end", "is_24_hours", "holiday"};
	static final int THUMBNAIL_SIZE = 160;

	static final class Picture {
		String id;
		String coordinateId;
		String commentId = "";
		String fileName;
		String date;
		byte[] full;
		byte[] thumbnail;
	}

	static final class Place {
		final Map<String, String> attrs = new LinkedHashMap<>();
		final List<Picture> pictures = new ArrayList<>();
		int accessCount;
		int tapCount;

		String id() {
			return attrs.get("coordinate_id");
		}
	}

	static final class Comment {
		String id;
		String coordinateId;
		String text;
		int reputation;
		String userName;
		String userIconName;
		long date;
		int likes;
		int reports;
		final List<Picture> pictures = new ArrayList<>();
	}

	static final class Account {
		String userId;
		String email;
		String password;
		boolean confirmed;
	}

	/** A confirmation mail: opening its link confirms the account under the address it went to. */
	static final class Mail {
		String to;
		String link;
		Account account;
	}

	private final File seedFile;
	final LinkedHashMap<String, Place> places = new LinkedHashMap<>();
	final LinkedHashMap<String, Comment> comments = new LinkedHashMap<>();
	final Map<String, Picture> picturesByFile = new HashMap<>();
	final Map<String, Account> accountsByEmail = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>(); // access token -> user id
	final List<String> removeRequests = new ArrayList<>();
	final List<String> passwordResets = new ArrayList<>();
	final List<Mail> mails = new ArrayList<>();
	final List<String> tapData = new ArrayList<>();
	final Map<String, String> adInfo = new LinkedHashMap<>();
	Map<String, String> launchDialog;
	int maxGeoObjects;
	private long nextPlaceId;
	private long nextCommentId;
	private long nextPictureId;
	private long nextUserId;

	Store(File seedFile) throws IOException {
		this.seedFile = seedFile;
		this.remote = null;
		reset();
	}

	/**
	 * A stand-in for the store of a server that a copy of these classes in another class loader
	 * started (each Robolectric sandbox loads its own): the test methods below call that store.
	 */
	private final Object remote;

	Store(Object remote) {
		this.seedFile = null;
		this.remote = remote;
	}

	@SuppressWarnings("unchecked")
	private <T> T call(String method, Object... args) {
		try {
			for (java.lang.reflect.Method m : remote.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					return (T) m.invoke(remote, args);
				}
			}
			throw new NoSuchMethodException(method);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Back to the seed data: the seed places, comments and settings, nothing else. */
	synchronized void reset() {
		places.clear();
		comments.clear();
		picturesByFile.clear();
		accountsByEmail.clear();
		sessions.clear();
		removeRequests.clear();
		passwordResets.clear();
		mails.clear();
		tapData.clear();
		adInfo.clear();
		launchDialog = null;
		maxGeoObjects = 100;
		nextPlaceId = 1001;
		nextCommentId = 1;
		nextPictureId = 1;
		nextUserId = 1;
		try {
			loadSeed();
		} catch (Exception e) {
			throw new IllegalStateException("seed data " + seedFile + ": " + e.getMessage(), e);
		}
	}

	private void loadSeed() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seedFile).getDocumentElement();
		for (Element e : elements(root, "geo_object")) {
			Map<String, String> attrs = attributes(e);
			addPlace(attrs, attrs.getOrDefault("created_time", now()));
		}
		for (Element e : elements(root, "picture")) {
			Place place = places.get(e.getAttribute("coordinate_id"));
			Color color = Color.decode(e.getAttribute("color"));
			addPicture(place.pictures, place.id(), "", solidPng(color, 640, 480), e.getAttribute("picture_date"));
		}
		for (Element e : elements(root, "comment")) {
			Comment c = addComment(e.getAttribute("coordinate_id"), e.getAttribute("comment"),
				Integer.parseInt(e.getAttribute("reputation")), e.getAttribute("user_name"), e.getAttribute("user_icon_name"),
				Collections.emptyList());
			c.date = Long.parseLong(e.getAttribute("comment_date"));
			places.get(c.coordinateId).attrs.put("updated_time",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(c.date * 1000)));
			c.likes = Integer.parseInt(e.getAttribute("likes_of_comment"));
		}
		for (Element e : elements(root, "ad_info")) {
			adInfo.putAll(attributes(e));
		}
		for (Element e : elements(root, "dialog_data")) {
			launchDialog = attributes(e);
		}
		for (Element e : elements(root, "area_limit")) {
			maxGeoObjects = Integer.parseInt(e.getAttribute("max_geo_objects"));
		}
	}

	private static List<Element> elements(Element root, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	private static Map<String, String> attributes(Element e) {
		Map<String, String> map = new LinkedHashMap<>();
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return map;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Stores a new place from posted fields (wire names): name, lat, lng and the editable ones.
	 * Counts start at zero; the id is the next free number.
	 */
	synchronized Place addPlace(Map<String, String> fields, String createdTime) {
		Place place = new Place();
		Map<String, String> a = place.attrs;
		String id = fields.get("coordinate_id");
		if (id == null) {
			while (places.containsKey(String.valueOf(nextPlaceId))) {
				nextPlaceId++;
			}
			id = String.valueOf(nextPlaceId++);
		}
		a.put("coordinate_id", id);
		a.put("name", fields.get("name"));
		a.put("lat", fields.get("lat"));
		a.put("lng", fields.get("lng"));
		a.put("reputation_avg", "0.0");
		for (int i = 1; i <= 5; i++) {
			a.put("reputation_" + i, "0");
		}
		a.put("memo", "");
		a.put("likes_of_geo_object", "0");
		a.put("uneditable", fields.getOrDefault("uneditable", "0"));
		a.put("tip_enabled", fields.getOrDefault("tip_enabled", "0"));
		a.put("updated_time", createdTime);
		a.put("created_time", createdTime);
		a.put("latest_comment", "");
		a.put("is_24_hours", "0");
		a.put("holiday", "");
		for (String f : FACILITIES) {
			a.put(f, "0");
		}
		applyEdits(place, fields);
		places.put(id, place);
		return place;
	}

	/** Copies the editable fields and facilities that were sent; hours get seconds appended. */
	synchronized void applyEdits(Place place, Map<String, String> fields) {
		for (String key : EDITABLE) {
			String value = fields.get(key);
			if (value != null) {
				place.attrs.put(key, key.startsWith("bh") && value.length() == 5 ? value + ":00" : value);
			}
		}
		for (String key : FACILITIES) {
			String value = fields.get(key);
			if ("1".equals(value) || "0".equals(value) || "-1".equals(value)) {
				place.attrs.put(key, value);
			}
		}
	}

	synchronized Picture addPicture(List<Picture> owner, String coordinateId, String commentId, byte[] data, String date) {
		Picture p = new Picture();
		p.id = String.valueOf(nextPictureId++);
		p.coordinateId = coordinateId;
		p.commentId = commentId;
		p.fileName = "picture_" + p.id + (isPng(data) ? ".png" : ".jpg");
		p.date = date == null || date.isEmpty() ? now() : date;
		p.full = data;
		p.thumbnail = thumbnail(data);
		owner.add(p);
		picturesByFile.put(p.fileName, p);
		return p;
	}

	synchronized void removePicture(Place place, String pictureId) {
		place.pictures.removeIf(p -> {
			if (p.id.equals(pictureId)) {
				picturesByFile.remove(p.fileName);
				return true;
			}
			return false;
		});
	}

	synchronized String newUserId() {
		return String.valueOf(nextUserId++);
	}

	/** Stores a comment, counts its rating into the place and makes it the latest comment. */
	synchronized Comment addComment(String coordinateId, String text, int reputation, String userName, String userIconName,
			List<byte[]> pictures) {
		Place place = places.get(coordinateId);
		Comment c = new Comment();
		c.id = String.valueOf(nextCommentId++);
		c.coordinateId = coordinateId;
		c.text = text;
		c.reputation = reputation;
		c.userName = userName;
		c.userIconName = userIconName;
		c.date = System.currentTimeMillis() / 1000;
		for (byte[] data : pictures) {
			Picture p = addPicture(c.pictures, coordinateId, c.id, data, null);
			place.pictures.add(p);
		}
		comments.put(c.id, c);
		Map<String, String> a = place.attrs;
		String key = "reputation_" + reputation;
		a.put(key, String.valueOf(Integer.parseInt(a.get(key)) + 1));
		int count = 0;
		int sum = 0;
		for (int i = 1; i <= 5; i++) {
			int n = Integer.parseInt(a.get("reputation_" + i));
			count += n;
			sum += n * i;
		}
		a.put("reputation_avg", String.valueOf(Math.round(sum * 10.0 / count) / 10.0));
		a.put("latest_comment", text);
		a.put("updated_time", now());
		return c;
	}

	private static boolean isPng(byte[] data) {
		return data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
	}

	/** A smaller copy of a picture the JDK can read; the same bytes for anything else. */
	static byte[] thumbnail(byte[] data) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			if (image == null) {
				return data;
			}
			double scale = Math.min(1.0, THUMBNAIL_SIZE / (double) Math.max(image.getWidth(), image.getHeight()));
			int w = Math.max(1, (int) (image.getWidth() * scale));
			int h = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, isPng(data) ? "png" : "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return data;
		}
	}

	static byte[] solidPng(Color color, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ======== for tests: set up and read what the server holds ========

	/** The wire attributes of a stored place (a copy), or null. */
	public synchronized Map<String, String> place(String coordinateId) {
		if (remote != null) {
			return call("place", coordinateId);
		}
		Place p = places.get(coordinateId);
		return p == null ? null : new LinkedHashMap<>(p.attrs);
	}

	/** Ids of the stored places, in order of storing. */
	public synchronized List<String> placeIds() {
		if (remote != null) {
			return call("placeIds");
		}
		return new ArrayList<>(places.keySet());
	}

	/** File names of a place's pictures (its own and its comments'). */
	public synchronized List<String> pictureFiles(String coordinateId) {
		if (remote != null) {
			return call("pictureFiles", coordinateId);
		}
		List<String> files = new ArrayList<>();
		for (Picture p : places.get(coordinateId).pictures) {
			files.add(p.fileName);
		}
		return files;
	}

	/** How often a place's detail screen was opened (increase_access_count_of_geo_object). */
	public synchronized int accessCount(String coordinateId) {
		if (remote != null) {
			return call("accessCount", coordinateId);
		}
		return places.get(coordinateId).accessCount;
	}

	/** Comment texts of a place, newest first. */
	public synchronized List<String> commentTexts(String coordinateId) {
		if (remote != null) {
			return call("commentTexts", coordinateId);
		}
		List<String> texts = new ArrayList<>();
		for (Comment c : comments.values()) {
			if (c.coordinateId.equals(coordinateId)) {
				texts.add(0, c.text);
			}
		}
		return texts;
	}

	/** The like count and the number of reports of a comment. */
	public synchronized int[] commentLikesAndReports(String commentId) {
		if (remote != null) {
			return call("commentLikesAndReports", commentId);
		}
		Comment c = comments.get(commentId);
		return new int[] {c.likes, c.reports};
	}

	/** Coordinate ids of the remove requests received, in order. */
	public synchronized List<String> removeRequests() {
		if (remote != null) {
			return call("removeRequests");
		}
		return new ArrayList<>(removeRequests);
	}

	/** The map_marker_pin_tap_data values received, in order. */
	public synchronized List<String> tapData() {
		if (remote != null) {
			return call("tapData");
		}
		return new ArrayList<>(tapData);
	}

	/** E-mail addresses that asked for a password reset, in order. */
	public synchronized List<String> passwordResets() {
		if (remote != null) {
			return call("passwordResets");
		}
		return new ArrayList<>(passwordResets);
	}

	/** The link of the latest confirmation mail sent to this address, or null. */
	public synchronized String confirmationLink(String email) {
		if (remote != null) {
			return call("confirmationLink", email);
		}
		String link = null;
		for (Mail m : mails) {
			if (m.to.equals(email)) {
				link = m.link;
			}
		}
		return link;
	}

	/** Whether an account with this e-mail address exists. */
	public synchronized boolean hasAccount(String email) {
		if (remote != null) {
			return call("hasAccount", email);
		}
		return accountsByEmail.containsKey(email);
	}

	/** Most places one area download answers before too_many_geo_objects. */
	public synchronized void setMaxGeoObjects(int max) {
		if (remote != null) {
			call("setMaxGeoObjects", max);
			return;
		}
		maxGeoObjects = max;
	}

	/** The launch dialog setting (null: none); attributes as get_app_launch_dialog_data sends them. */
	public synchronized void setLaunchDialog(long dialogId, String title, String message, String linkedCoordinateId) {
		if (remote != null) {
			call("setLaunchDialog", dialogId, title, message, linkedCoordinateId);
			return;
		}
		launchDialog = new LinkedHashMap<>();
		launchDialog.put("dialog_id", String.valueOf(dialogId));
		launchDialog.put("dialog_linked_coordinate_id", linkedCoordinateId == null ? "" : linkedCoordinateId);
		launchDialog.put("date", now());
		for (String lang : new String[] {"base", "ja", "zh_cn"}) {
			launchDialog.put("dialog_title_" + lang, title);
			launchDialog.put("dialog_message_" + lang, message);
		}
	}

	/** The ad setting get_ad_info answers. */
	public synchronized void setAdInfo(String adName, int interstitialTrigger, int interstitialInterval) {
		if (remote != null) {
			call("setAdInfo", adName, interstitialTrigger, interstitialInterval);
			return;
		}
		adInfo.put("ad_name", adName);
		adInfo.put("interstitial_ad_trigger", String.valueOf(interstitialTrigger));
		adInfo.put("interstitial_ad_interval", String.valueOf(interstitialInterval));
	}
}
