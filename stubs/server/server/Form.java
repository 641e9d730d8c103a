package server;

/*
 * Reads a request body of the server stand-in (stubs/server/server/ServerStandIn.java) as the app's
 * MultipartUploader writes it (multipart/form-data; fields as UTF-8 text, files as bytes), or as
 * application/x-www-form-urlencoded (handy with curl).
 */

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Form {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	final Map<String, String> fields = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();

	static Form read(HttpExchange ex) throws IOException {
		Form form = new Form();
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find()) {
				form.readMultipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
			}
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return form;
	}

	private void readMultipart(byte[] body, byte[] delimiter) {
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int partStart = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				return;
			}
			partStart += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				return;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			if (headersEnd < 0 || headersEnd > next) {
				return;
			}
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			int contentStart = headersEnd + 4;
			int contentEnd = Math.max(contentStart, next - 2); // CRLF before the next delimiter
			Matcher name = NAME.matcher(headers);
			if (name.find()) {
				byte[] content = java.util.Arrays.copyOfRange(body, contentStart, contentEnd);
				if (FILENAME.matcher(headers).find()) {
					files.put(name.group(1), content);
				} else {
					fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = from; i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String get(String name) {
		return fields.get(name);
	}

	boolean isBlank(String name) {
		String v = fields.get(name);
		return v == null || v.trim().isEmpty();
	}
}
