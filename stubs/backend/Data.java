/* Stand-in for the app's backend (not available): the server's data, seeded from the tab-separated
 * files in stubs/backend/data (first line = column names) and kept in memory with what the app sends. */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Data {

	final List<Map<String, String>> subjects, books, chapters, users, apps;
	/** Purchase records (uid, bookid, closeTime yyyy-MM-dd); none in the seed. */
	final List<Map<String, String>> purchases = new ArrayList<>();
	/** sid -> uid of every login and registration. */
	final Map<String, String> sessions = new HashMap<>();

	Data(Path dir) throws IOException {
		subjects = read(dir.resolve("subjects.tsv"));
		books = read(dir.resolve("books.tsv"));
		chapters = read(dir.resolve("chapters.tsv"));
		users = read(dir.resolve("users.tsv"));
		apps = read(dir.resolve("apps.tsv"));
	}

	static List<Map<String, String>> read(Path file) throws IOException {
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		String[] head = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty()) {
				continue;
			}
			String[] v = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) {
				row.put(head[i], i < v.length ? v[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	static Map<String, String> find(List<Map<String, String>> rows, String column, String value) {
		for (Map<String, String> row : rows) {
			if (row.get(column).equals(value)) {
				return row;
			}
		}
		return null;
	}

	Map<String, String> user(String username) {
		return find(users, "username", username);
	}

	Map<String, String> book(String bookid) {
		return find(books, "productID", bookid);
	}

	/** Keeps every field the app sent (but the signature) under the next free uid. */
	Map<String, String> addUser(Map<String, String> fields) {
		long uid = 0;
		for (Map<String, String> u : users) {
			uid = Math.max(uid, Long.parseLong(u.get("uid")));
		}
		Map<String, String> user = new LinkedHashMap<>(fields);
		user.remove("pkey");
		user.remove("time");
		user.put("uid", String.valueOf(uid + 1));
		user.put("imgurl", "");
		users.add(user);
		return user;
	}

	String newSession(String uid) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, uid);
		return sid;
	}

	void addPurchase(String uid, String bookid, String closeTime) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("uid", uid);
		p.put("bookid", bookid);
		p.put("closeTime", closeTime);
		purchases.add(p);
	}

	/** The latest close date of the user's purchases of the book, or null if never bought. */
	String closeTime(String uid, String bookid) {
		String close = null;
		for (Map<String, String> p : purchases) {
			if (p.get("uid").equals(uid) && p.get("bookid").equals(bookid)
					&& (close == null || p.get("closeTime").compareTo(close) > 0)) {
				close = p.get("closeTime");
			}
		}
		return close;
	}
}
