/*
 * 代替：应用的后台服务器（XGLLConfig.WEB 指向的 ClientServer）。
 * 在本机 127.0.0.1 上用 JDK 自带的 com.sun.net.httpserver 起一个 HTTP 服务，回答 XGLLConfig 里的各路径；
 * 回答都由它保存的记录（Store）和请求算出，套在应用 Http._analysData 读的信封里：
 *   成功 {"flag":1,"code":0,"message":"成功","fileRoot":"<基址>files/","data":…}
 *   失败 {"flag":0,"code":<错误码>,"message":"<提示>","fileRoot":…}（登录失败 code 为 10001）
 * 文件（种子文件 stubs/data/files/ 和上传的文件）在 GET <基址>files/<名字> 取回。
 *
 * 怎样加一个区域（area）：
 *   1. 种子数据：在 stubs/data/ 放一个 <区域>.json，内容是 {"种类": [记录, …], …}；启动时读入全部 *.json，
 *      同一种类的记录依次追加。记录之间用编号互相引用时，请写明编号（没写的按 Routes 里的编号字段自动补）。
 *      图片等文件放 stubs/data/files/，记录里只写文件名（应用把它接在 fileRoot 后面）。
 *   2. 种类：路径模块 → 种类 的表只在 Routes 构造器的 KINDS 段，缺的或编号字段不对就在那里改。
 *   3. 专门的处理器：写一个 XxxArea 类，里面 static void register(Routes r) 用 r.on("模块/方法.do", XxxArea::方法)
 *      登记，方法签名 Object 方法(Req r) throws Exception：回 data（Map/List/null），抛 Fail 回错误，
 *      回 Routes.Raw 则原样输出。然后把 XxxArea::register 加进下面的 AREAS。没登记的路径走 Routes 的通用约定。
 * 测试里：String web = BackendServer.start(); —— 起服务（同一个类加载器里只起一次），并把基址放进系统属性
 *   xgll.web（XGLLConfig 类加载时读它，所以要在应用类加载之前调用，例如 @BeforeClass）；BackendServer.reset() 恢复种子数据。
 * 命令行：java -cp <类路径> backend.BackendServer [端口]   （数据目录默认 ./stubs/data，可用 -Dxgll.data=… 指定）
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class BackendServer {

	/** 各区域的专门处理器（见上面“怎样加一个区域”） */
	static final List<Consumer<Routes>> AREAS = List.of(
			AccountArea::register,
			MainArea::register,
			GlobalArea::register,
			CommonArea::register,
			CardArea::register,
			ConnectArea::register,
			HomeArea::register,
			RecommArea::register,
			GoodArea::register,
			MeArea::register);

	/** 服务路径前缀，与正式地址的 /ClientServer/ 一致 */
	public static final String CONTEXT = "/ClientServer/";

	private static BackendServer running;

	public final Store store = new Store();
	public final Routes routes = new Routes();
	private final File dataDir;
	private final File uploadDir;
	private HttpServer http;
	private String base;
	private int uploads;

	private BackendServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.uploadDir = Files.createTempDirectory("xgll-uploads").toFile();
		for (Consumer<Routes> area : AREAS) {
			area.accept(routes);
		}
		reload();
	}

	/**
	 * 起服务（已起则直接回基址），回基址如 http://127.0.0.1:12345/ClientServer/ ，并设系统属性 xgll.web。
	 * 系统属性 xgll.web 已指向本机某端口时优先用那个端口（被占用则另找空闲端口）。
	 */
	public static synchronized String start() throws IOException {
		if (running == null) {
			BackendServer s = new BackendServer(findDataDir());
			s.listen(portOf(System.getProperty("xgll.web")));
			running = s;
		}
		System.setProperty("xgll.web", running.base);
		return running.base;
	}

	/** 正在运行的服务（测试用来查看记录，如发出的验证码） */
	public static synchronized BackendServer get() {
		return running;
	}

	/** 清掉运行中的改动，重新读入种子数据 */
	public static synchronized void reset() throws IOException {
		if (running != null) {
			running.reload();
		}
	}

	public String base() {
		return base;
	}

	private void reload() throws IOException {
		synchronized (store) {
			store.load(dataDir);
			routes.fillIds(store);
		}
	}

	private void listen(int port) throws IOException {
		// This stub binds only the loopback address, so it answers requests from the same machine
		// alone. The app's real server is reached over the network.
		InetAddress lo = InetAddress.getLoopbackAddress();
		try {
			http = HttpServer.create(new InetSocketAddress(lo, port), 0);
		} catch (IOException busy) {
			http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		}
		http.createContext(CONTEXT, this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "xgll-backend");
			t.setDaemon(true);
			return t;
		}));
		// 在守护线程里启动，分派线程随之为守护线程，测试结束时不拖住 JVM
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		base = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort() + CONTEXT;
	}

	private static int portOf(String web) {
		try {
			URI u = URI.create(web);
			if (InetAddress.getByName(u.getHost()).isLoopbackAddress() && u.getPort() > 0) {
				return u.getPort();
			}
		} catch (Exception e) {
			// 没设或不是本机地址：用空闲端口
		}
		return 0;
	}

	private static File findDataDir() {
		String p = System.getProperty("xgll.data");
		if (p != null) {
			return new File(p);
		}
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			File f = new File(d, "stubs/data");
			if (f.isDirectory()) {
				return f;
			}
		}
		return new File("stubs/data");
	}

	/** 存一个上传的文件，回它在 files/ 下的名字 */
	synchronized String saveUpload(String fileName, byte[] data) throws IOException {
		String name = "up" + (++uploads) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		Files.write(new File(uploadDir, name).toPath(), data);
		return name;
	}

	/** files/ 下名字对应的文件（先找上传的，再找种子文件），没有则 null */
	public File file(String name) {
		if (name.contains("..")) {
			return null;
		}
		File f = new File(uploadDir, name);
		if (f.isFile()) {
			return f;
		}
		f = new File(new File(dataDir, "files"), name);
		return f.isFile() ? f : null;
	}

	private Routes.Raw fileRaw(String name) throws IOException {
		File f = file(name);
		if (f == null) {
			return null;
		}
		String type = Files.probeContentType(f.toPath());
		return new Routes.Raw(type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(CONTEXT.length()).replaceAll("^/+", "");
			byte[] body;
			String type = "application/json; charset=UTF-8";
			int status = 200;
			if (path.startsWith("files/")) {
				String name = path.substring(6);
				Routes.Raw raw = name.startsWith("patch/") ? MainArea.patch(this, name.substring(6)) : fileRaw(name);
				if (raw == null) {
					status = 404;
					body = "找不到文件".getBytes(StandardCharsets.UTF_8);
				} else {
					type = raw.contentType;
					body = raw.body;
				}
			} else {
				Req req = new Req(this, ex, path);
				Map<String, Object> env = new LinkedHashMap<String, Object>();
				synchronized (store) {
					try {
						Object data = routes.dispatch(req);
						if (data instanceof Routes.Raw) {
							type = ((Routes.Raw) data).contentType;
							body = ((Routes.Raw) data).body;
							send(ex, status, type, body);
							return;
						}
						env.put("flag", 1);
						env.put("code", 0);
						env.put("message", "成功");
						env.put("fileRoot", base + "files/");
						env.put("data", data);
					} catch (Fail f) {
						env.put("flag", 0);
						env.put("code", f.code);
						env.put("message", f.getMessage());
						env.put("fileRoot", base + "files/");
					}
					body = Store.GSON.toJson(hidePasswords(env)).getBytes(StandardCharsets.UTF_8);
				}
			}
			send(ex, status, type, body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 回答里不带用户的密码 */
	@SuppressWarnings("unchecked")
	private static Object hidePasswords(Object o) {
		if (o instanceof Map) {
			Map<String, Object> copy = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (!"password".equals(e.getKey())) {
					copy.put(e.getKey(), hidePasswords(e.getValue()));
				}
			}
			return copy;
		}
		if (o instanceof List) {
			List<Object> copy = new java.util.ArrayList<Object>();
			for (Object x : (List<Object>) o) {
				copy.add(hidePasswords(x));
			}
			return copy;
		}
		return o;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("xgll.web", "http://127.0.0.1:" + args[0] + CONTEXT);
		}
		System.out.println("后台替身已启动：" + start() + "（应用以 -Dxgll.web=该地址 指向它）");
		Thread.currentThread().join();
	}
}
