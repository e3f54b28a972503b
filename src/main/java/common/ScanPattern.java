/*
 * Finds every occurrence of a pattern in a source string, where mask2 matches any single character
 * and mask1 stands for a stretch of text that is captured. The constructor validates the pattern
 * with checkPattern and only then scans; results are read afterwards by index through the getters.
 * The pattern is cut at mask1 into pieces that must occur in order, and each match records the
 * whole matched text plus, with more than one piece, the text between the first and last pieces.
 * charRegulation selects exact or case-insensitive comparison.
 */
package common;

import java.util.ArrayList;

/**
 * パターン文字列走査クラス
 */
public class ScanPattern {

	private String source;
	private String pattern;

	private char mask1 = ' ';
	private char mask2 = ' ';

	/**
	 * Empty means the pattern passed checkPattern; otherwise no scan ran and the result list stays
	 * empty.
	 */
	private String message = "";
	
	/**
	 *  抽出結果リスト<br>
	 * 	各カラムの説明は以下<br>
	 *	col<br>先頭カラムのint値<br>
	 *	len<br> ソース内パターンの長さ（パターン内のmask2も文字数に換算される）<br>
	 *	maskedCol<br> <b>パターン内にmask1が存在する場合、転記対象部分の先頭カラムint値</b><br>
	 *	maskedString<br> <b>パターン内にmask1が存在する場合、転記対象部分の文字列</b><br>
	 *	fitString<br> ソース内の該当文字列<br>
	 */
	private ArrayList<ScanInfo> scanInfos = new ArrayList<ScanInfo>();

	/**
	 * コンストラクタ
	 */
	public ScanPattern(String source, String pattern, int start, int end, char mask1 , char mask2,boolean charRegulation) {
		this.source  = source;
		this.pattern = pattern;
		this.mask1   = mask1;
		this.mask2   = mask2;
		message = checkPattern(pattern,mask1, mask2);
		if(! message.equals("")) return;
		
		scanning(start, end, charRegulation);
	}

	/**
	 * コンストラクタ
	 */
	public ScanPattern(String source, String pattern, Character mask1 , Character mask2,boolean charRegulation ) {
		this.source  = source;
		this.pattern = pattern;
		this.mask1   = mask1;
		this.mask2   = mask2;
		message = checkPattern(pattern, mask1, mask2);
		if(! message.equals("")) return;
		
		scanning(0, source.length(), charRegulation);
	}

	/**
	 * パターン文字列チェック
	 * @param pattern パターン文字列
	 * @param mask1 マスク文字列
	 * @param mask2 マスク文字列
	 * @return エラーメッセージ
	 */
	public static String checkPattern(String pattern, Character mask1, Character mask2) {
		if(pattern.length() == 0) {
			return "パターン文字列が空";
		}

		if(pattern.charAt(0) == mask1) {
			return String.format("パターン文字列の先頭にマスク文字は指定できない(%s)",pattern);
		}
		if(pattern.charAt(0) == mask2) {
			return String.format("パターン文字列の先頭にマスク文字は指定できない(%s)",pattern);
		}
		
		boolean flag = false;
		// Rejects mask1 directly followed by either mask: with * and ?, "A*?B" fails while "A?*B"
		// and a trailing "A*" pass.
		for(int i = 0; i < pattern.length(); i++) {
			if(pattern.charAt(i) == mask1) {
				if(i >= pattern.length() - 1) continue;
				if(pattern.charAt(i + 1) == mask1 || pattern.charAt(i + 1) == mask2) {
					flag = true;
					break;
				}
			}
		}
		if(flag) {
			return String.format("文字列マスク文字の直後にマスク文字が指定されている(%s)",pattern);
		}
		return "";
	}

	/**
	 * カラムスキャン
	 * @param start スキャン開始カラム
	 * @param end スキャン終了カラム
	 */
	private void scanning(int start, int end, boolean charRegulation) {
		scanInfos.clear();

		int pt = start;
		int endPt = end;
		// end is tested only before each search; patternSearch runs to the end of source, so a
		// match may start or finish past it.
		if(end == 0) endPt = source.length();
		String [] patterns = StringEx.split(pattern, mask1);

		while(true) {
			if(pt >= source.length()) break;
			if(pt >= endPt) break;

			int scanTopCol   = -1;
			int scanEndCol   = -1;
			int extractTopCol = -1;
			int extractEndCol = -1;
			for(int i = 0; i < patterns.length; i++) {
				pt = patternSearch(source,patterns[i],pt,charRegulation);
				// A piece not found ends the whole scan, since scanEndCol stays -1.
				if(pt < 0) break;

				if(scanTopCol < 0) {
					scanTopCol = pt;
					if(patterns.length > 1) extractTopCol = pt + patterns[i].length();
				}
					
				if(i == patterns.length - 1) {
					scanEndCol   = pt + patterns[i].length();
					extractEndCol = pt;
				}
				// The next piece, and the next match, search from just after this one, so matches
				// never overlap.
				pt = pt + patterns[i].length();
			}
			if(scanEndCol < 0) break;

			// With pieces "MOVE " and " TO" in "MOVE A TO B": first piece at 0 gives extractTopCol
			// 5, last at 6 gives extractEndCol 6 and scanEndCol 9, so fitString is "MOVE A TO",
			// len 9, maskedString "A", maskedCol 5.
			ScanInfo scan = new ScanInfo();
			scan.col = scanTopCol;
			scan.len = scanEndCol - scanTopCol;
			scan.fitString = source.substring(scanTopCol, scanEndCol);
			scan.maskedCol = extractTopCol;
			// With a single piece maskedCol stays -1 and maskedString keeps its empty default.
			if(extractTopCol >= 0) scan.maskedString = source.substring(extractTopCol, extractEndCol);
			scanInfos.add(scan);
		}
	}

	/**
	 * パターン抽出（一つのmask1が存在する場合）
	 * @param text
	 * @param pattern
	 * @param sourceIdx
	 * @return
	 */
	private int patternSearch(String text, String pattern, int sourceIdx, boolean charRegulation) {
		int pt = -1;
		for(int i = sourceIdx; i < text.length(); i++) {
			pt = i;
			// An empty piece matches at once and returns the end of the run before the next space,
			// tab or newline, e.g. 3 for i=0 in "ABC D".
			if(pattern.length() == 0) {
				for(int j = i; j < text.length(); j++) {
					if((text.charAt(j) == ' ') || (text.charAt(j) == '\t') || (text.charAt(j) == '\n')) break;	
					pt = j + 1;
				}
			}
			
			for(int j = 0; j < pattern.length(); j++) {
				if(i + j >= text.length()) {
					pt = -1;
					break;
				}
				if(pattern.charAt(j) == mask1) break;
				if(pattern.charAt(j) == mask2) continue;
				if(! isEqualCharacter(text.charAt(i + j), pattern.charAt(j), charRegulation)) {
					pt = -1;
					break;
				}
			}
			if(pt >= 0) break;
		}
		return pt;
	}
	
	/**
	 * 文字の一致判別<br>
	 * COBOL言語の場合、大・小文字の区別はない
	 * @param c1 ソース文字
	 * @param c2 パターン文字
	 * @param charRegulation 大・小文字の区別
	 * @return 一致判別結果 true=等しい false=等しくない
	 */
	private boolean isEqualCharacter(char c1,char c2,boolean charRegulation) {
		// true compares exactly; false folds both to lower case, so "move" matches "MOVE".
		if(charRegulation) {
			if(c1 == c2) return true;
			else return false;
		}
		else {
			if(Character.toLowerCase(c1) == Character.toLowerCase(c2)) return true;
			else return false;
		}
	}
	
	// getter section
	
	/**
	 * パターン抽出の結果<br>
	 * パターン抽出の成否を確認<br>
	 * 0:未だに未変換（失敗）、>0:変換済み（成功）<br>
	 * @return true=抽出あり
	 */
	public boolean isScan() {
		if(scanInfos.size() == 0) return false;
		return true;
	}

	/**
	 * 異常判別<br>
	 * パターン文字列確認（マスク文字チェックなど）の結果を返す<br>
	 * エラーの場合message=エラーメッセージ<br>
	 * @return true=エラーが存在する
	 */
	public boolean isError() {
		if(message.equals("")) return false;
		return true;	
	}
	
	public String getMessage() {
		return message;
	}

	public int getScanningSize() {
		return scanInfos.size();
	}
	
	public int getScanningCol(int idx) {
		// idx follows scan order; a value outside 0 to getScanningSize()-1 throws
		// IndexOutOfBoundsException.
		return scanInfos.get(idx).col;
	}
	
	public int getScanningLen(int idx) {
		return scanInfos.get(idx).len;
	}
	
	public String getScanningString(int idx) {
		return scanInfos.get(idx).fitString;
	}
	
	public String getScanningMaskedString(int idx) {
		return scanInfos.get(idx).maskedString;
	}
	
	public int getScanningMaskedCol(int idx) {
		return scanInfos.get(idx).maskedCol;
	}
	
	/**
	 *  内部クラス
	 */
	class ScanInfo{
		/**
		 * col and len count characters of source; maskedCol is -1 when the pattern has no mask1.
		 */
		int col = 0;
		int len = 0;
		int maskedCol = 0;
		String fitString = "";
		String maskedString = "";
		
		/**
		 * コンストラクタ
		 */
		public ScanInfo() {}

		public int getCol() {
			return col;
		}

		public int getLen() {
			return len;
		}


		@Override
		public String toString() {
			String str = String.format("col=%d len=%d fitString=%s maskCol=%d maskedString=%s \n"
					,col,len,fitString,maskedCol,maskedString);
			return str;
		}	
	}
	
	@Override
	public String toString() {
		String ans = "";
		for(int i = 0; i < scanInfos.size(); i++) {
			ans += scanInfos.get(i).toString();
		}
		return ans;
	}

}
