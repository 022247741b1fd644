/*
 * Part of the stand-in backend (stubs/server), not the real server: image uploads
 * (/ashx/img_upload.ashx?mark=N), the static pages (/Share/*), the APK that /System/GetVersion names
 * (a stand-in zip, not an app) and every stored image path. Uploaded bytes are kept in memory; a seed
 * image path that has no stored bytes is answered with a small generated PNG. Table "uploads" (mark,
 * source_img_url, big_img_url, thumb_img_url).
 */
package backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilesApi implements Backend.Api {

	private Db db;
	private final Map<String, byte[]> files = new HashMap<>();

	@Override
	public void register(Backend b) {
		db = b.db;
		b.route("/ashx/img_upload.ashx", this::upload);
		b.rawRoute("/Share/aboutus.html", this::aboutUs);
		b.rawRoute("/Share/Download.html", this::download);
		b.rawRoute("/Share/UniversityNewInfo.aspx", this::newsPage);
		b.rawRoute("*", this::file);
	}

	/** Stores the image (the first file part of a multipart body, or the raw body) under three new paths. */
	private JSONObject upload(Backend.Req req) {
		byte[] bytes = req.body;
		if (req.contentType != null && req.contentType.startsWith("multipart/")) {
			bytes = filePart(req.body, req.contentType.substring(req.contentType.indexOf("boundary=") + 9));
		}
		if (bytes.length == 0) {
			return Backend.code("101");
		}
		String mark = req.query.getOrDefault("mark", "0");
		String name = "/upload/" + mark + "/" + UUID.randomUUID().toString().replace("-", "");
		JSONObject row = db.insert("uploads", Backend.obj()
				.put("mark", mark)
				.put("source_img_url", name + ".jpg")
				.put("big_img_url", name + "_big.jpg")
				.put("thumb_img_url", name + "_thumb.jpg"));
		synchronized (files) {
			files.put(row.optString("source_img_url"), bytes);
			files.put(row.optString("big_img_url"), bytes);
			files.put(row.optString("thumb_img_url"), bytes);
		}
		return Backend.code("100")
				.put("source_img_url", row.optString("source_img_url"))
				.put("big_img_url", row.optString("big_img_url"))
				.put("thumb_img_url", row.optString("thumb_img_url"));
	}

	private static byte[] filePart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary.replace("\"", "").trim();
		int at = text.indexOf(delimiter);
		int first = -1;
		while (at >= 0) {
			int head = at + delimiter.length();
			int start = text.indexOf("\r\n\r\n", head);
			int next = text.indexOf("\r\n" + delimiter, head);
			if (start < 0 || next < 0 || start > next) {
				break;
			}
			if (first < 0) {
				first = at;
			}
			if (text.substring(head, start).contains("filename=")) {
				return Arrays.copyOfRange(body, start + 4, next);
			}
			at = next + 2;
		}
		if (first < 0) {
			return new byte[0];
		}
		int start = text.indexOf("\r\n\r\n", first) + 4;
		return Arrays.copyOfRange(body, start, text.indexOf("\r\n" + delimiter, start));
	}

	private JSONObject aboutUs(Backend.Req req) {
		return page("关于我们", "<p>本应用是为在校大学生打造的校园生活应用：新生报到、校园资讯、校园论坛、"
				+ "校园商城、同学交友，一个应用全部搞定。</p><p>客服邮箱：service@campus.example</p>");
	}

	private JSONObject download(Backend.Req req) {
		JSONObject v = latestVersion();
		String link = v == null ? "" : "<p><a href=\"" + v.optString("address") + "\">下载安卓客户端 "
				+ v.optString("version") + "</a></p>";
		return page("下载客户端", "<p>点击下方链接，下载安卓客户端。</p>" + link);
	}

	/** A news item of the "news" table (seed/news.json): its title and content. */
	private JSONObject newsPage(Backend.Req req) {
		JSONObject n = db.find("news", "id", req.query.get("id"));
		if (n == null) {
			return null;
		}
		return page(n.optString("title"), "<h2>" + n.optString("title") + "</h2><p>"
				+ n.optString("publish_time") + "</p>" + n.optString("content"));
	}

	private static Backend.Obj page(String title, String body) {
		return Backend.obj().put("type", "text/html; charset=utf-8").put("body", "<!DOCTYPE html><html><head>"
				+ "<meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	private JSONObject latestVersion() {
		List<JSONObject> rows = db.where("version", v -> v.optString("category").equals("0"));
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** Uploaded bytes, the APK, or a generated image for an image path that a record names. */
	private JSONObject file(Backend.Req req) throws IOException {
		String path = req.path;
		byte[] bytes;
		synchronized (files) {
			bytes = files.get(path);
		}
		if (bytes != null) {
			return Backend.obj().put("type", imageType(bytes)).put("body", bytes);
		}
		for (JSONObject v : db.table("version")) {
			if (new URL(v.optString("address", "http://none/")).getPath().equals(path)) {
				return Backend.obj().put("type", "application/vnd.android.package-archive").put("body", apk(v));
			}
		}
		if (path.matches("(?i).+\\.(jpg|jpeg|png|gif)") && named(path)) {
			return Backend.obj().put("type", "image/png").put("body", png(60, 60, 0x999999 ^ (path.hashCode() & 0x3f3f3f)));
		}
		return null;
	}

	/** Whether a stored record names the path (a relative path, an absolute URL, a list or HTML holding it). */
	private boolean named(String path) {
		return db.any(row -> row.toString().replace("\\/", "/").contains(path));
	}

	private static String imageType(byte[] b) {
		return b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P' ? "image/png" : "image/jpeg";
	}

	/** A stand-in package: a zip that only says what it is. */
	private static byte[] apk(JSONObject v) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("README.txt");
			entry.setTime(1388534400000L); // fixed, so that every download of the path gives the same bytes
			zip.putNextEntry(entry);
			zip.write(("Stand-in download of version " + v.optString("version") + "; not an app.")
					.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		byte[] raw = new byte[height * (1 + width * 3)];
		for (int y = 0, i = 0; y < height; y++) {
			raw[i++] = 0;
			for (int x = 0; x < width; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
