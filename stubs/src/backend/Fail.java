/*
 * 代替：应用后台服务器的错误回答（后台替身的一部分）。
 * 处理器抛出它，服务器回 {"flag":0,"code":code,"message":message}，应用的 Http._analysData 把它变成 BaseException。
 */
package backend;

public class Fail extends Exception {

	private static final long serialVersionUID = 1L;

	public final int code;

	public Fail(String message) {
		this(1, message);
	}

	public Fail(int code, String message) {
		super(message);
		this.code = code;
	}
}
