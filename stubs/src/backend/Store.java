/*
 * 代替：应用后台服务器的数据库（后台替身的一部分）。
 * 记录按种类（kind）保存：每种一个列表，每条记录是一个 JSON 样的 Map。
 * 启动时读入 stubs/data/ 下全部 *.json（每个文件是 {种类: [记录…]}），之后的增删改只在内存里。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	/** 数字读成 Long（整数）或 Double，不让 1 变成 1.0 */
	public static final Gson GSON = new GsonBuilder()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.disableHtmlEscaping().serializeNulls().create();

	private final Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<String, List<Map<String, Object>>>();

	/** 读入一个目录下全部 *.json 种子文件（按文件名顺序），同种类的记录依次追加 */
	public synchronized void load(File dataDir) throws IOException {
		kinds.clear();
		File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			Map<String, List<Map<String, Object>>> seed = GSON.fromJson(text,
					new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
			if (seed == null) {
				continue;
			}
			for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
				all(e.getKey()).addAll(e.getValue());
			}
		}
	}

	/** 某种类的全部记录（活列表，调用者需持有 store 锁才能改） */
	public synchronized List<Map<String, Object>> all(String kind) {
		List<Map<String, Object>> list = kinds.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			kinds.put(kind, list);
		}
		return list;
	}

	public synchronized List<Map<String, Object>> find(String kind, Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : all(kind)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** 第一条 field 等于 value 的记录，没有则 null */
	public synchronized Map<String, Object> first(String kind, String field, Object value) {
		for (Map<String, Object> r : all(kind)) {
			if (same(r.get(field), value)) {
				return r;
			}
		}
		return null;
	}

	/** 新增一条记录：idKeys 里缺的编号都填上同一个新编号（该种类现有最大编号 + 1） */
	public synchronized Map<String, Object> insert(String kind, Map<String, Object> record, String... idKeys) {
		if (idKeys.length > 0 && record.get(idKeys[0]) == null) {
			long id = nextId(kind, idKeys[0]);
			for (String k : idKeys) {
				record.put(k, id);
			}
		}
		all(kind).add(record);
		return record;
	}

	public synchronized long nextId(String kind, String idKey) {
		long max = 0;
		for (Map<String, Object> r : all(kind)) {
			Object v = r.get(idKey);
			try {
				max = Math.max(max, Long.parseLong(text(v)));
			} catch (NumberFormatException e) {
				// 非数字编号不参与
			}
		}
		return max + 1;
	}

	public synchronized boolean delete(String kind, Map<String, Object> record) {
		return all(kind).remove(record);
	}

	/** 种子里没有编号的记录补上编号（各区域在 Routes 里登记了编号字段后调用） */
	public synchronized void fillIds(String kind, String... idKeys) {
		if (idKeys.length == 0) {
			return;
		}
		for (Map<String, Object> r : all(kind)) {
			if (r.get(idKeys[0]) == null) {
				r.put(idKeys[0], nextId(kind, idKeys[0]));
			}
			for (String k : idKeys) {
				if (r.get(k) == null) {
					r.put(k, r.get(idKeys[0]));
				}
			}
		}
	}

	/** 该种类是否有记录带这个字段 */
	public synchronized boolean hasField(String kind, String field) {
		for (Map<String, Object> r : all(kind)) {
			if (r.containsKey(field)) {
				return true;
			}
		}
		return false;
	}

	/** 值的文字形式：整数的 Double 写成不带 .0 的样子，null 为 "" */
	public static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	public static boolean same(Object a, Object b) {
		return text(a).equals(text(b));
	}

	public static long num(Object v) {
		try {
			return (long) Double.parseDouble(text(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double dbl(Object v) {
		try {
			return Double.parseDouble(text(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
