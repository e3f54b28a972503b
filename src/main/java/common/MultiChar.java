package common;

/**
 * 多バイト文字処理
 */
public class MultiChar {

	/**
	 * 指定位置を超長するポイントまでの文字数を返す
	 * @param s 評価対象文字列
	 * @param maxColumn 最大文字数 
	 * @return 超長するポイントまでの文字数を返す、超長しない場合は-1を返す
	 */
	public static int getOverPoint(String s, int maxColumn) {
		// Returns the index of the first character starting at or beyond maxColumn. For "あいう" with
		// max 4 the result is 2.
		int cnt = 0;
		char[] cc = s.toCharArray();
		for (int i = 0; i < cc.length; i++) {
			if (cnt >= maxColumn)
				return i;
			if(isHalfChar(cc[i])) cnt++;
			else cnt+=2;
		}
		return -1;
	}

	/**
	 * 文字列の多バイト文字を考慮した指定位置のコラム番号を返す
	 * @param s 処理対象文字列
	 * @param col カラム番号
	 * @return コラム番号
	 */
	public static int getByteIndex(String s,int col) {
		if(s == null) return 0;
		// Counting starts at 1, so the result is the 1-based display column after the first col
		// characters. For "aあb" with col 2 the result is 4.
		int cnt = 1;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if(i >= col) return cnt;
			
			if(isHalfChar(c[i])) {
				cnt++;
			}
			else {
				cnt+=2;
			}
		}
		return cnt;
	}

	/**
	 * 多バイト文字を考慮して指定コラムに達する文字位置を返す<br>
	 * エディター選択文字列処理用
	 * @param s 処理対象文字列
	 * @param col カラム番号
	 * @return 文字位置（達しない場合は文字列長）
	 */
	public static int getByteIndex2(String s,int col) {
		if(s == null) return 0;
		int cnt = 0;
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Converts display width back to a character index. For "あa" with col 2 the result is
			// 1.
			if(cnt >= col) return i;	
			if(isHalfChar(c[i])) {
				cnt++;
			}
			else {
				cnt+=2;
			}
		}
		return s.length();
	}
	
	/**
	 * 文字列の多バイト文字を考慮したバイト数を返す
	 * @param s 文字列
	 * @return バイト数
	 */
	public static int getByte(String s) {
		if(s == null) return 0;
		int cnt = 0;
		for(int i = 0; i < s.length(); i++) {
			if (isHalfChar(s.charAt(i))) {
				cnt++;
			}
			else {
				cnt+=2;
			}
		}
		return cnt;
	}

	/**
	 * バイト数を考慮してString分割（サイズ指定）
	 * @param s 文字列
	 * @param size 最大バイト数
	 * @return 分割後の文字列
	 */
	public static String cutStringBySize(String s,int size) {
		String ans = "";
		int cnt = 0;
		for(int i = 0; i < s.length(); i++) {
			if (isHalfChar(s.charAt(i))) {
				cnt++;
			}
			else {
				cnt+=2;
			}
			// A double-width character that would exceed size is dropped whole. For "aあ" with size
			// 2 the result is "a".
			if(cnt > size) break;
			ans += s.charAt(i);
		}
		return ans;
	}	
	
	/**
	 * 半角文字判別
	 * @param c 文字
	 * @return 判別結果 true=半角文字
	 */
	private static boolean isHalfChar(char c) {
		// Widths follow Shift_JIS: ASCII, yen, overline and half-width katakana take one byte, all
		// else two.
		if (c <= '\u007e') return true;   // 半角記号,英数字
		if (c == '\u00a5') return true;  	// 半角円記号
		if (c == '\u203e') return true;   // 半角オーバーライン
		if (c >= '\uff61' && c <= '\uff9f') return true;  // 半角カタカナ、半角記号,句読点
		return false;
	}
	
}
