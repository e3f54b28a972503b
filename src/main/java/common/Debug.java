package common;

/**
 * デバッグトレース（標準出力）
 */
public class Debug {

	/**
	 * デバッグ文字列を出力する
	 * @param text 出力文字列
	 */
	public static void print(String text) {
		System.out.println(text);
	}
}
