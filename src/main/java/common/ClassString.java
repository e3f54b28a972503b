/*
 * Returns a "<Class.method>" tag for whichever method called get(), read from the current thread's
 * stack trace; a stack too short to hold a caller yields "<>".
 */
package common;

/**
 * ログ・エラー出力の接頭文字列（呼出元のクラス名とメソッド名）
 */
public class ClassString {

	/**
	 * 呼出元の「<クラス名.メソッド名>」を返す
	 * @return 接頭文字列
	 */
	public static String get() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// [0]getStackTrace [1]get [2]呼出元
		if (stack.length < 3) return "<>";
		StackTraceElement caller = stack[2];
		return String.format("<%s.%s>", caller.getClassName(), caller.getMethodName());
	}
}
