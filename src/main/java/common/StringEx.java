package common;

import java.util.ArrayList;

/**
 * 文字列操作の共通処理
 */
public class StringEx {

	/**
	 * 改行をHTMLの<br>に変換し、HTML文字列にする
	 * @param text 文字列
	 * @return HTML文字列
	 */
	public static String convertHTMLbr(String text) {
		String str = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + str.replace("\n", "<br>") + "</html>";
	}

	/**
	 * 文字列中の指定文字の数を返す
	 * @param text 文字列
	 * @param c 文字
	 * @return 個数
	 */
	public static int countString(String text, char c) {
		int cnt = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == c) cnt++;
		}
		return cnt;
	}

	/**
	 * パターン("==@==" 等)の@の両側に挟まれた部分を返す
	 * @param text 文字列
	 * @param pattern @を含むパターン
	 * @return 挟まれた部分（挟まれていなければnull）
	 */
	public static String getSandwichedString(String text, String pattern) {
		int pt = pattern.indexOf('@');
		String left = pattern.substring(0, pt);
		String right = pattern.substring(pt + 1);
		if (text.length() < left.length() + right.length()) return null;
		if (!text.startsWith(left) || !text.endsWith(right)) return null;
		return text.substring(left.length(), text.length() - right.length());
	}

	/**
	 * 全て空白か
	 * @param text 文字列
	 * @return 全て空白(空文字を含む)ならtrue
	 */
	public static boolean isAllSpace(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != ' ') return false;
		}
		return true;
	}

	/**
	 * 全て英字か
	 * @param text 文字列
	 * @return 全て半角英字(空文字を含む)ならtrue
	 */
	public static boolean isAlpha(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))) return false;
		}
		return true;
	}

	/**
	 * 数値判定
	 * @param text 文字列
	 * @return 0:数値でない 1:符号なし整数 2:符号付き整数 3:小数
	 */
	public static int isNumeric(String text) {
		if (text.matches("[0-9]+")) return 1;
		if (text.matches("[+-][0-9]+")) return 2;
		if (text.matches("[+-]?[0-9]*\\.[0-9]+")) return 3;
		return 0;
	}

	/**
	 * 指定文字を指定回数繰り返した文字列を返す
	 * @param c 文字
	 * @param count 回数
	 * @return 文字列
	 */
	public static String loopCharacter(char c, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) sb.append(c);
		return sb.toString();
	}

	/**
	 * 文字列の置換（正規表現を使わない）
	 * @param text 文字列
	 * @param before 置換前
	 * @param after 置換後
	 * @return 置換後の文字列
	 */
	public static String replaceAll(String text, String before, String after) {
		if (before.length() == 0) return text;
		return text.replace(before, after);
	}

	/**
	 * 区切り文字で分割する（空の要素も残す）
	 * @param text 文字列
	 * @param delimiter 区切り文字
	 * @return 分割した文字列の配列
	 */
	public static String[] split(String text, char delimiter) {
		ArrayList<String> list = new ArrayList<String>();
		int p = 0;
		while (true) {
			int pp = text.indexOf(delimiter, p);
			if (pp < 0) break;
			list.add(text.substring(p, pp));
			p = pp + 1;
		}
		list.add(text.substring(p));
		return list.toArray(new String[0]);
	}

	/**
	 * 末尾の半角空白を取り除く
	 * @param text 文字列
	 * @return 結果
	 */
	public static String trimTrailing(String text) {
		int end = text.length();
		while (end > 0 && text.charAt(end - 1) == ' ') end--;
		return text.substring(0, end);
	}
}
