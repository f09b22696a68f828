/*
 * 代替：应用后台服务器收到的一次请求（后台替身的一部分）。
 * 参数来自查询串、表单体（application/x-www-form-urlencoded）或 multipart 表单；
 * multipart 里的文件存进 BackendServer 的上传目录，files 里记下字段名 → 存下的文件名。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

	/** 登录账号参数（Http.…WithAccount 和 Page 附带），不当作记录字段 */
	public static final String[] ACCOUNT_KEYS = { "phone", "password", "userName" };

	/** 去掉服务器前缀后的路径，如 admin/tpUser/login.do */
	public final String path;
	public final String method;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, String> files = new LinkedHashMap<String, String>();
	public final BackendServer server;
	public final Store store;

	private Map<String, Object> user;
	private boolean userLooked;

	Req(BackendServer server, HttpExchange ex, String path) throws IOException {
		this.server = server;
		this.store = server.store;
		this.path = path;
		this.method = ex.getRequestMethod();
		parseForm(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	public Routes routes() {
		return server.routes;
	}

	public String get(String key) {
		return params.get(key);
	}

	public String get(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	/** 必填参数，缺了就回错误 */
	public String need(String key) throws Fail {
		String v = params.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail("缺少参数 " + key);
		}
		return v;
	}

	/** 请求带的账号（phone + password 对上的用户），没有则 null */
	public Map<String, Object> user() {
		if (!userLooked) {
			userLooked = true;
			String phone = params.get("phone");
			String pass = params.get("password");
			if (phone != null && pass != null) {
				for (Map<String, Object> u : store.find("users",
						u -> Store.same(u.get("phone"), phone) && Store.same(u.get("password"), pass))) {
					user = u;
				}
			}
		}
		return user;
	}

	/** 必须登录的请求 */
	public Map<String, Object> needUser() throws Fail {
		Map<String, Object> u = user();
		if (u == null) {
			throw new Fail(10002, "请先登录");
		}
		return u;
	}

	/** 是否为账号参数（且请求确实带了有效账号） */
	public boolean isAccountKey(String key) {
		if (user() == null) {
			return false;
		}
		for (String k : ACCOUNT_KEYS) {
			if (k.equals(key)) {
				return true;
			}
		}
		return false;
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), twice(decode(v)));
		}
	}

	/** 应用用 Http.encode 先编码过的值会被编码两次：还带 % 或 + 的再解一次 */
	private static String twice(String v) {
		if (v.indexOf('%') < 0 && v.indexOf('+') < 0) {
			return v;
		}
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String boundary) throws IOException {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // \r\n
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // 去掉分隔符前的 \r\n
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (name != null) {
				if (fileName == null) {
					params.put(name, twice(new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8)));
				} else {
					byte[] data = new byte[dataEnd - dataStart];
					System.arraycopy(body, dataStart, data, 0, data.length);
					files.put(name, server.saveUpload(fileName, data));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String attr) {
		String key = " " + attr + "=\"";
		int i = head.indexOf(key);
		if (i < 0) {
			key = ";" + attr + "=\"";
			i = head.indexOf(key);
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length();
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		if (from < 0) {
			return -1;
		}
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static byte[] readFile(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}
}
