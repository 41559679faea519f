// Stand-in for the outside servers the app names (they can't be had): one HTTP server on port 80
// of the address "localhost" has in the hosts file stubs/hosts (127.0.0.1), which is given to the
// JVM as -Djdk.net.hosts.file and maps every host the app names to that address. It answers GET and POST http://HOST/PATH?QUERY with the file
// DATA/HOST/PATH (the query is ignored), where DATA is the folder named by the system property
// "standin.data" at the time of the request; 404 when there is no such file. A body carries an
// ETag made from its bytes, and If-None-Match with that ETag gets 304. "{{TODAY:pattern}}" in a
// served text (UTF-8) file becomes today's date in that SimpleDateFormat pattern,
// "{{DAY:n:pattern}}" the date n days from today; any other file (an image) is sent as it is. The
// licence and subscription hosts always get 404. Each request is appended to DATA/requests.log as
// "METHOD HOST/PATH?QUERY". While the system property "standin.unreachable" is set, each request
// is dropped unanswered, as by a server that can't be reached.
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	static final List<String> REFUSING = Arrays.asList("subscribers.example", "subscribers-store.example");
	static final Pattern DATE = Pattern.compile("\\{\\{(TODAY|DAY:(-?\\d+)):([^}]+)\\}\\}");

	/** Serves the folder from now on; starts the server once per machine port. */
	public static synchronized void serve(File data) throws IOException {
		System.setProperty("standin.data", data.getAbsolutePath());
		if (System.getProperty("standin.started") != null)
			return;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 80), 50);
			server.createContext("/", StandInServer::answer);
			server.start();
		} catch (BindException alreadyServing) {
			// another class loader of this JVM started it; it reads the same property
		}
		System.setProperty("standin.started", "true");
	}

	static void answer(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			File root = new File(System.getProperty("standin.data"));
			log(root, ex.getRequestMethod() + " " + host + ex.getRequestURI());
			if (System.getProperty("standin.unreachable") != null) {
				ex.close();
				return;
			}
			File file = new File(new File(root, host), path);
			if (REFUSING.contains(host) || !file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
				send(ex, 404, null, null);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			try {
				body = dated(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString()).getBytes(StandardCharsets.UTF_8);
			} catch (CharacterCodingException notText) {
				// sent as it is
			}
			StringBuilder tag = new StringBuilder("\"");
			for (byte b : MessageDigest.getInstance("MD5").digest(body))
				tag.append(String.format("%02x", b));
			String etag = tag.append('"').toString();
			if (etag.equals(ex.getRequestHeaders().getFirst("If-None-Match")))
				send(ex, 304, etag, null);
			else
				send(ex, 200, etag, body);
		} catch (Exception e) {
			send(ex, 500, null, null);
		}
	}

	static String dated(String text) {
		Matcher m = DATE.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Calendar day = Calendar.getInstance();
			if (m.group(2) != null)
				day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
			m.appendReplacement(out, Matcher.quoteReplacement(new SimpleDateFormat(m.group(3)).format(day.getTime())));
		}
		return m.appendTail(out).toString();
	}

	static void send(HttpExchange ex, int code, String etag, byte[] body) throws IOException {
		if (etag != null)
			ex.getResponseHeaders().set("ETag", etag);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	static synchronized void log(File root, String line) throws IOException {
		if (!root.isDirectory())
			return;
		try (FileWriter w = new FileWriter(new File(root, "requests.log"), true)) {
			w.write(line + "\n");
		}
	}
}
