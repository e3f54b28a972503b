/*
 * Represents one token cut from a source line, holding its text, a type code, error state and one
 * position per physical piece, since unionWord can join pieces that span lines. The constructors
 * record the character and byte columns and whether a space follows, then classify the text
 * through typeMap, ReservedWord, quote and digit checks, the "*>" prefix and funcNames. When a
 * Copy sentence is attached, the copy-aware position getters and isInsidePoint answer from the
 * words of that sentence instead of this word's own positions. The memo word holds a comment on
 * the same line, and getComment and toString read it.
 */
package source;

import common.ClassString;
import common.MultiChar;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;

import language.sentence.Copy;
import language.sentence.Sql;

/**  単語
 */
public class Word {
	/** 単語種類 */
	private int type = 0;
	/** 記号か？ */
	private boolean isMark = false;
	/** 単語文字列 */
	private String text = "";
	/** 同じ行のメモ */
	private Word memoWord = null;
	/** 位置配列（List＜[0]=行番号,[1]=列番号（文字単位）,[2]=文字列長,[3]=列番号（byte単位）＞）
	 * 複数行に跨る場合があるため */
	private ArrayList<Integer[]> positions = new ArrayList<Integer[]>();
	/** 部門 */
	private int division = 0;
	
	/** 拡張文 */
	private Copy copySentence = null;
	/** ルート拡張文 */
	private Copy rootCopySentence = null;
	/** 拡張時の元単語 */
	private Word copyOriginalWord = null;

	/** 後続スペースがあるか：行末も該当 */
	private boolean isAfterSpace = false;
	
	/** エラー有無 */
	private boolean error = false;
	/** エラーメッセージ */
	private String message = "";
	
	/** 型：文法単語 */
	public static final int typeSyntaxWord = 1;
	/** 型：ユーザ */
	public static final int typeUser = 2;
	/** 型：始めの括弧 */
	public static final int typeStartBracket = 3;
	/** 型：終わりの括弧 */
	public static final int typeEndBracket = 4;
	/** 型：区切り記号 */
	public static final int typeDelimiter = 5;
	/** 型：ピリオド */
	public static final int typePeriod = 6;
	/** 型：演算子 */
	public static final int typeOperator = 7;
	/** 型：比較演算子 */
	public static final int typeCompareOperator = 8;
	/** 型：Preposition：in, of */
	public static final int typePreposition = 10;
	/** 型：文字種別クラス */
	public static final int typeCharacterClass = 11;
	/** 型：符合種別クラス */
	public static final int typeSignClass = 12;
	/** 型：Figurative定数 */
	public static final int typeFigurativeConstant = 13;
	/** 型：文字列定数 */
	public static final int typeStringConstant = 14;
	/** 型：数値定数 */
	public static final int typeNumericConstant = 15;
	/** 型：関数名 */
	public static final int typeFuncName = 16;
	/** 型：その他記号 */
	public static final int typeOtherMark = 40;
	/** 型：コメント */
	public static final int typeComment = 50;


    /** 予約語とタイプのマップ */
	private static final HashMap<String, Integer> typeMap = new HashMap<String, Integer>() {
		/** コンストラクタ */
		{
			// judgeType looks up keys here with exact, case-sensitive String equality, so
			// lowercase text such as "and" is not found and falls through to the later checks.
			put("(", typeStartBracket);
			put(")", typeEndBracket);
			put("+", typeOperator);
			put("-", typeOperator);
			put("*", typeOperator);
			put("/", typeOperator);
			put("->", typeOperator);
			put("=", typeCompareOperator);
			put(">", typeCompareOperator);
			put("<", typeCompareOperator);
			put(">=", typeCompareOperator);
			put("<=", typeCompareOperator);
			// Word-form comparison pieces and the logical connectives AND, OR and NOT are all
			// classed as compare operators, not as syntax words.
			put("THAN", typeCompareOperator);
			put("GREATER", typeCompareOperator);
			put("LESS", typeCompareOperator);
			put("EQUAL", typeCompareOperator);
			put("AND", typeCompareOperator);
			put("OR", typeCompareOperator);
			put("NOT", typeCompareOperator);
			put(",", typeDelimiter);
			put(".", typePeriod);
			put("OF", typePreposition);
			put("IN", typePreposition);
			put("NUMERIC", typeCharacterClass);
			put("ALPHABETIC", typeCharacterClass);
			put("ALPHABETIC-LOWER", typeCharacterClass);
			put("ALPHABETIC-UPPER", typeCharacterClass);
			put("BOOLEAN", typeCharacterClass);
			put("POSITIVE", typeSignClass);
			put("NEGATIVE", typeSignClass);
			// equalValue treats singular and plural spellings in this group as the same value, for
			// example ZERO, ZEROS and ZEROES.
			put("ZERO", typeFigurativeConstant);
			put("ZEROS", typeFigurativeConstant);
			put("ZEROES", typeFigurativeConstant);
			put("SPACE", typeFigurativeConstant);
			put("SPACES", typeFigurativeConstant);
			put("QUOTE", typeFigurativeConstant);
			put("QUOTES", typeFigurativeConstant);
			put("HIGH-VALUE", typeFigurativeConstant);
			put("HIGH-VALUES", typeFigurativeConstant);
			put("LOW-VALUE", typeFigurativeConstant);
			put("LOW-VALUES", typeFigurativeConstant);
			put("TRUE", typeFigurativeConstant);
			put("FALSE", typeFigurativeConstant);
	    }
	};

    /**  関数名一覧
     */
    private static final String []funcNames = {
			"ACOS",
			"ADDR",
			"ANNUITY",
			"ASIN",
			"ATAN",
			"CAST-ALPHANUMERIC",
			"CHAR",
			"COS",
			"CURRENT-DATE",
			"DATE-OF-INTEGER",
			"DAY-OF-INTEGER",
			"FACTRIAL",
			"INTEGER",
			"INTEGER-OF-DATE",
			"INTEGER-OF-DAY",
			"INTEGER-PART",
			"LENG",
			"LENGTH",
			"LOG",
			"LOG10",
			"LOWER-CASE",
			"MAX",
			"MEAN",
			"MEDIAN",
			"MIDRANGE",
			"MIN",
			"MOD",
			"NATIONAL",
			"NUMVAL",
			"NUMVAL-C",
			"ORD",
			"ORD-MAX",
			"ORD-MIN",
			"PRESENT-VALUE",
			"RANDOM",
			"RANGE",
			"REM",
			"REVERSE",
			"SIN",
			"SQRT",
			"STANDARD-DEVIATION",
			"STORED-CHAR-LENGTH",
			"SUM",
			"TAN",
			"UCS2-OF",
			"UPPER-CASE",
			"UTF8-OF",
			"VARIANCE",
			"WHEN-COMPILED",
    };

    /** タイプマップ（表示用） */
	private static final HashMap<Integer, String> typeStringMap = new HashMap<Integer, String>() {
		/** コンストラクタ */
		{
			// toString is the only reader of this map, and typePreposition and
			// typeFigurativeConstant have no entry, so those words print their number, for example
			// "(13)".
			put(typeSyntaxWord, "ReservedWord");
			put(typeUser, "UserWord");
			put(typeStartBracket, "StartBracket");
			put(typeEndBracket, "EndBracket");
			put(typeDelimiter, "Delimiter");
			put(typePeriod, "Period");
			put(typeOperator, "Operator");
			put(typeCompareOperator, "CompareOperator");
			put(typeCharacterClass, "CharacterClass");
			put(typeSignClass, "SignClass");
			put(typeStringConstant, "StringConstant");
			put(typeNumericConstant, "NumericConstant");
			put(typeFuncName, "FunctionName");
			put(typeOtherMark, "OtherMark");
			put(typeComment, "Comment");
			put(Sql.typeUser, "SQL-User");
			put(Sql.typeReserve, "SQL-Reserve");
			put(Sql.typeMark, "SQL-Mark");
	    }
	};

    /**  コンストラクタ
     * 
     * @param row 行番号（0オリジン）
     * @param col 列番号（文字単位、0オリジン）
     * @param text 単語文字列
     * @param line 行
     * @param division 部門
     */
    public Word(int row, int col, String text, String line, int division) {
    	
    	/** 列番号（byte単位、0オリジン） */
    	int col2 = col;
    	// When no line is given, the byte column equals the character column. A negative result
    	// from MultiChar.getByteIndex also falls back to the character column.
    	if (line != null) {
    		col2 = MultiChar.getByteIndex(line, col);
    		if (col2 < 0) {
    			col2 = col;
    		}
    	}
    	// Layout is [row, char column, char length, byte column]. The length counts characters,
    	// not bytes.
    	Integer []position = {row, col, text.length(), col2};
    	this.positions.add(position);
		
		this.text = text;
		// This must run before judgeType, because judgeType reads isAfterSpace to decide the
		// period case.
		this.isAfterSpace = judgeAfterSpace(line, text, col);
		this.type = judgeType();
		// isMark is worked out from the text alone, apart from the type code, so a word can carry
		// any type and still report isMark.
		this.isMark = language.ReservedWord.isMark(this.text);
		this.division = division;
	}

    /**  コンストラクタ（単語の種別を与える）
     * 
     * @param row 行番号
     * @param col 列番号
     * @param text 単語文字列
     * @param line 行
     * @param type 種別
     * @param division 部門
     */
    public Word(int row, int col, String text, String line, int type, int division) {
    	
    	/** 列番号（byte単位、0オリジン） */
    	int col2 = col;
    	// The column handling is the same as in the other constructor: a null line or a negative
    	// byte index leaves the byte column equal to the character column.
    	if (line != null) {
    		col2 = MultiChar.getByteIndex(line, col);
    		if (col2 < 0) {
    			col2 = col;
    		}
    	}
    	Integer []position = {row, col, text.length(), col2};
		this.positions.add(position);
		
		this.text = text;
		this.isAfterSpace = judgeAfterSpace(line, text, col);
		// The caller's type is stored as given and judgeType is skipped, but isAfterSpace and
		// isMark are still derived from the line and text.
		this.type = type;
		this.isMark = language.ReservedWord.isMark(this.text);
		this.division = division;

		// A string constant counts as closed when its last character is either quote kind. "'ABC"
		// is flagged, while "'ABC'" and "\"ABC'" both pass.
		if (type == typeStringConstant) {
			if (text.charAt(text.length() - 1) != '"' && text.charAt(text.length() - 1) != '\'') {
				this.error = true;
				this.message = "引用符が閉じられていない";
			}
		}
	}

    /** コピーコンストラクタ */
    public Word(Word word) {
    	// rootCopySentence, copyOriginalWord and memoWord are not carried over, so the new word
    	// starts with them null.
    	this.type = word.type;
    	this.isMark = word.isMark;
    	this.text = word.text.toString();
    	this.isAfterSpace = word.isAfterSpace;
    	// The Copy reference is shared, not duplicated, so both words delegate their positions to
    	// the same sentence.
    	if (word.copySentence != null) {
    		this.copySentence = word.copySentence;
    	}
    	for (int i = 0; i < word.positions.size(); i++) {
    		// A fresh array is built for each position, so slideWordPosition on the copy changes
    		// the copy's rows without touching the source word's arrays.
    		Integer []position = {word.positions.get(i)[0], word.positions.get(i)[1], word.positions.get(i)[2], word.positions.get(i)[3]};
    		this.positions.add(position);
    	}
    	this.division = word.division;
    	this.error = word.error;
    	this.message = word.message;
    }

    /** 種別判断
     * 
     * @return 判断結果
     */
    private int judgeType() {
		// ピリオド
		if (this.text.equals(".") && this.isAfterSpace) {
			// A period followed by a space or by the end of the line is typed here. Any other "."
			// still becomes typePeriod through typeMap below.
			return typePeriod;
		}
		
		// マップにあれば取得：（なくてもNullが返る）
		Integer mapped = typeMap.get(this.text);
		if (mapped != null) {
			return mapped;
		}
		
		// その他記号
		if (language.ReservedWord.isMark(this.text)) {
			return typeOtherMark;			
		}
		
		// 予約語判断
		if (language.ReservedWord.isReservedWord(this.text)) {
			return typeSyntaxWord;
		}
		
		// 文字列か？
		if (this.text.indexOf('"') >= 0 || this.text.indexOf('\'') >= 0) {
			return typeStringConstant;
		}
		
		// 数値か？
		if (this.isNumericConstant(this.text)) {
			return typeNumericConstant;
		}
		
		// コメント判断
		if (this.text.length() >= 2) {
			if (this.text.substring(0, 2).equals("*>")) {
				return typeComment;
			}
		}

		// 関数名判断
		for (String funcName : funcNames) {
			if (this.text.equals(funcName)) {
				return typeFuncName;
			}
		}

		// Anything unmatched is treated as a user-defined word.
		return typeUser;
	}
	
	/** スペースあり判断
	 * @param line 行
	 * @param text 単語文字列
	 * @param col 列番号（文字単位、0オリジン）
	 * @return 行末も該当する
	 */
	private boolean judgeAfterSpace(String line, String text, int col) {
		
		// With no line to inspect, the word counts as followed by a space.
		if (line == null) {
			return true;
		}
		
		// col2 is the index just after the word. For example, col 4 with text "MOVE" gives 8, and
		// a line of length 8 means the word ends the line, which returns true.
		int col2 = col + text.length();
		if (col2 >= line.length()) {
			return true;
		}
		// Only the space character counts, so a tab or any other character after the word gives
		// false.
		if (line.charAt(col2) == ' ') {
			return true;
		}
		return false;
	}

	/** 数値単語か
	 * 
	 * @param text 数値候補文字列
	 * @return true:数値／ false:非数値
	 */
	private boolean isNumericConstant(String text) {
		
		// ピリオドは対象外
		if (text.equals(".")) {
			// A lone "." would pass the character loop below, so it is excluded here and left to
			// the period type.
			return false;
		}
		
		// Every character must be a digit, '.' or 'E'. "1.5E3" counts as numeric, but a sign or
		// comma, as in "-1" or "1,000", makes it non-numeric.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			
			// ピリオド、Eも考慮
			if (c != '.' && c != 'E' && ! Character.isDigit(c)) {
				return false;
			}
		}
		
		return true;
	}
	
	/** 単語結合
	 * @param word 次の単語
	 */
	public void unionWord(Word word) {
		
		// For string constants only double quotes are stripped, and the argument's own text is
		// modified too. For example, "\"ABC" joined with "DEF\"" becomes "\"ABCDEF\"". The
		// unclosed-quote error is cleared because the result is closed.
		if (this.type == Word.typeStringConstant) {
			// 文字列は引用符を除去し、引用符で囲って結合する
			this.text = this.text.replaceAll("\"", "");
			word.text = word.text.replaceAll("\"", "");
			this.text = "\"" + this.text + word.text + "\"";
			this.error = false;
			this.message = "";
			
		} else {
			// Other types are joined with no separator.
			this.text += word.text;
		}

		// Only the argument's first position is added. It is read through the copy-aware getters,
		// so an argument with a Copy contributes the first word of that Copy.
		Integer []point = {word.getPositionLineIdx(0), word.getPositionCol(0), word.getPositionLength(0), word.getPositionCol2(0)};
		this.positions.add(point);
	}
	
	/** 等価判断
	 * 
	 * @param word 判定対象word
	 * @return 判定結果
	 */
	public boolean equals(Word word) {
		
		// This overload does not override Object.equals, so collections still use identity. It
		// compares text and each position's row and character column, but ignores type, length and
		// byte column.
		if (! this.text.equals(word.getText())) {
			return false;
		}
		
		if (this.positions.size() != word.getPositionSize()) {
			return false;
		}
		
		for (int i = 0; i < positions.size(); i++) {
			Integer []position = positions.get(i);
			if (position[0] != word.getPositionLineIdx(i)) {
				return false;
			}
			if (position[1] != word.getPositionCol(i)) {
				return false;
			}
		}
		
		return true;
	}
	
	/** 拡張文取得
	 * @return 拡張文
	 */
	public Copy getCopySentence() {
		return copySentence;
	}

	/** 拡張文設定
	 * @param copySentence 拡張文
	 */
	public void setCopySentence(Copy copySentence) {
		this.copySentence = copySentence;
	}
	
	/** ルート拡張文取得
	 * @return ルート拡張文
	 */
	public Copy getRootCopySentence() {
		return rootCopySentence;
	}

	/** ルート拡張文設定
	 * @param copySentence ルート拡張文
	 */
	public void setRootCopySentence(Copy copySentence) {
		this.rootCopySentence = copySentence;
	}
	
	/** 先頭単語取得
	 * @return 先頭単語
	 */
	public Word getRootCopyWord() {
		
		// Returns null when no root Copy is set. Otherwise it returns the first word of that
		// sentence.
		if (this.rootCopySentence == null) {
			return null;
		}
		
		ArrayList<Word> wds = this.rootCopySentence.getWords();
		return wds.get(0);
	}
	
	/** 拡張語か
	 * @return 拡張語か
	 */
	public boolean isExtendedWord() {
		// A word counts as extended exactly when a Copy sentence is attached.
		if (this.copySentence != null) {
			return true;
		}
		return false;
	}
	
	/** 拡張時の元単語取得
	 * @return 元単語
	 */
	public Word getCopyOriginalWord() {
		return copyOriginalWord;
	}

	/** 拡張時の元単語設定
	 * @param word 元単語
	 */
	public void setCopyOriginalWord(Word word) {
		
		// A second assignment is reported on stderr but still replaces the earlier original word.
		if (this.copyOriginalWord != null) {
			System.err.printf("%s copyOriginalWord二重設定 %s \n", ClassString.get(), toString());
		}
		this.copyOriginalWord = word;
	}

	/** メモ単語
	 * @param memoWord メモ単語設定
	 */
	public void setMemoWord(Word memoWord) {
		this.memoWord = memoWord;
	}

	/** メモ単語取得
	 * @return メモ単語
	 */
	public Word getMemoWord() {
		return this.memoWord;
	}

	/** 単語位置のスライド
	 * 
	 * @param lineGap 行間隔
	 */
	public void slideWordPosition(int lineGap) {
		
		// With a Copy attached, each word of the sentence is shifted instead and the method
		// returns at once, so this word's own positions and memo word are left unchanged in that
		// branch.
		if (this.copySentence != null) {
			ArrayList<Word> wds = this.copySentence.getWords();
			for (int i = 0; i < wds.size(); i++) {
				wds.get(i).slideWordPosition(lineGap);
			}
			return;
		} else {
			// The row of each stored array is shifted in place. The column entries stay as they
			// are.
			for (int i = 0; i < this.positions.size(); i++) {
				Integer []pos = positions.get(i);
				pos[0] = pos[0] + lineGap;
				positions.set(i, pos);
			}
		}
		
		// The memo word moves with this word, so a comment on the same line keeps its row.
		if (this.memoWord != null) {
			this.memoWord.slideWordPosition(lineGap);
		}
	}
	
	/** ピリオドか
	 * @return 判断結果
 	 */
	public boolean isPeriod() {
		if (this.type == Word.typePeriod) {
			return true;
		}
		return false;
	}
	
	/** 長さ：文字数
	 * 
	 * @return 位置長さ
	 */
	public int length() {
    	return this.text.length();
    }

	/** タイプ設定
	 * @param type 単語タイプ
	 */
	public void setType(int type) {
		this.type = type;
	}

	/** 位置数取得：引用対応
	 * 
	 * @return 位置数
	 */
	public int getPositionSize() {
		
		// With a Copy attached, the count comes from that sentence's first word, and this word's
		// own list is ignored.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			Word wd = wds.get(0);
			return wd.positions.size();
		}
		return this.positions.size();
	}
	
	/** 行番号取得：引用対応
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 行番号（該当なし場合は-1）
	 */
	public int getPositionLineIdx(int idx) {

		// This delegates to the first word of the Copy, and that word may in turn delegate to its
		// own Copy.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			Word wd = wds.get(0);
			return wd.getPositionLineIdx(idx);
		}
		
		// An index at or past the end gives -1. Any negative index, not only -1, selects the last
		// position. With two positions, idx -1 reads index 1 and idx 5 returns -1.
		if (idx >= this.positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return this.positions.get(this.positions.size() - 1)[0];
		}
		return this.positions.get(idx)[0];
	}
	
	/** 行番号取得：引用を考慮しない
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 行番号（該当なし場合は-1）
	 */
	public int getPositionLineIdxAbsolute(int idx) {

		// This works like getPositionLineIdx but always reads this word's own positions, even when
		// a Copy is attached.
		if (idx >= this.positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return this.positions.get(this.positions.size() - 1)[0];
		}
		return this.positions.get(idx)[0];
	}

	/** 列番号取得：引用対応
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 列番号（文字単位、0オリジン）
	 */
	public int getPositionCol(int idx) {

		// This follows the same delegation and index rules as getPositionLineIdx, returning the
		// character column.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			return wds.get(0).getPositionCol(idx);
		}
		
		if (idx >= positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return positions.get(positions.size() - 1)[1];
		}
		return positions.get(idx)[1];
	}

	/** 列番号取得：引用を考慮しない
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 列番号（文字単位、0オリジン）
	 */
	public int getPositionColAbsolute(int idx) {

		// This reads the character column from this word's own positions, ignoring any Copy.
		if (idx >= this.positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return this.positions.get(this.positions.size() - 1)[1];
		}
		return this.positions.get(idx)[1];
	}

	/** 列番号（byte単位）取得：引用対応
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 列番号（byte単位）
	 */
	public int getPositionCol2(int idx) {
		// This returns the byte column, with the same delegation and index rules as the other
		// copy-aware getters.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			return wds.get(0).getPositionCol2(idx);
		}
		
		if (idx >= this.positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return this.positions.get(this.positions.size() - 1)[3];
		}
		
		return positions.get(idx)[3];
	}

	/** 列番号（byte単位）取得：引用を考慮しない
	 * 
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 列番号（byte単位）
	 */
	public int getPositionCol2Absolute(int idx) {

		// This returns the byte column from this word's own positions, ignoring any Copy.
		if (idx >= this.positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return this.positions.get(this.positions.size() - 1)[3];
		}
		return this.positions.get(idx)[3];
	}

	/** 列終了位置取得：引用対応
	 * @param idx  インデックス（-1の場合は最後）
	 * @return 列終了位置
	 */
	public int getPositionColEnd(int idx) {

		// The end column is exclusive and counted in characters: the start column plus the length.
		// For example, col 7 with length 4 gives 11.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			return wds.get(0).getPositionColEnd(idx);
		}
		
		if (idx >= positions.size()) {
			return -1;
		}
		
		if (idx < 0) {
			return positions.get(positions.size() - 1)[1] + positions.get(positions.size() - 1)[2];
		}
		
		return positions.get(idx)[1] + positions.get(idx)[2];
	}
	
	/** 列終了位置（byte単位） */
	public int getPositionColEnd2(int idx) {

		// The byte end is found by walking the text piece by piece, using each position's
		// character length, to cut out this position's substring. For pieces of lengths 3 and 4
		// with idx 1, offset becomes 3 and the piece is substring(3, 7). This assumes the text is
		// the pieces joined in position order.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			return wds.get(0).getPositionColEnd2(idx);
		}
		
		if (idx >= positions.size()) {
			return -1;
		}

		if (idx < 0) idx = positions.size() - 1;
		String part = "";
		int offset = 0;
		for (int i = 0; i <= idx; i++) {
			Integer []pos = positions.get(i);
			if (i == idx) {
				part = this.text.substring(offset, offset + pos[2]);
				break;
			}
			offset += pos[2];
		}

		// The piece's byte count is added to its byte start column to get the byte end.
		int len = MultiChar.getByte(part);
		
		return positions.get(idx)[3] + len;
	}
	
	/** 最終位置取得
	 * @return 最終位置（行インデックス,列インデックス）
	 */
	public Point getLastPosition() {
		
		// With a root Copy set, the answer comes from the last word of that root sentence, not
		// from this word.
		if (this.rootCopySentence != null) {
			ArrayList<Word> wds = this.rootCopySentence.getWords();
			return wds.get(wds.size() - 1).getLastPosition();
		}
		int lastPosIdx = this.positions.size() - 1;
		Integer []lastPos = this.positions.get(lastPosIdx);
		// Point.x is the exclusive end column and Point.y is the row, which is the reverse of the
		// order in the position array.
		Point point = new Point(lastPos[1] + lastPos[2], lastPos[0]);
		return point;
	}
	
	/** 長さ取得：引用対応
	 * @param idx  インデックス
	 * @return 長さ
	 */
	public int getPositionLength(int idx) {

		// This reads the character length of one piece, following the Copy's first word when one
		// is attached.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			return wds.get(0).getPositionLength(idx);
		}
		
		if (idx >= positions.size()) {
			return -1;
		}
		return positions.get(idx)[2];
	}
	
	/** 単語種別の取得
	 * @return 単語種別
 	 */
	public int getType() {
		return type;
	}

	/** 後続スペースが存在するか
	 * @return 判断結果
	 */
	public boolean isAfterSpace() {
		return isAfterSpace;
	}

	/** エラーメッセージ
	 * @param message エラーメッセージ
	 */
	public void setMessage(String message) {
		this.message = message;
		// The error flag follows the message, so passing "" is how a caller clears an error.
		if (message.length() == 0) {
			this.error = false;
		} else {
			this.error = true;
		}
	}

	/** エラーメッセージ取得
	 * @return エラーメッセージ
	 */
	public String getMessage() {
		return this.message;
	}

	/** 部門設定
	 * @param division 部門
	 */
	public void setDivision(int division) {
		this.division = division;
	}
	
	/** 記号か？
	 * @return 判断結果
	 */
	public boolean isMark() {
		return isMark;
	}

	/** 文字列取得
	 * 
	 * @return 文字列
	 */
	public String getText() {
    	return this.text;
    }

	/** コメント取得
	 * 
	 * @return コメント(先頭2文字より後ろ）／ 該当しない場合は空文字列
	 */
	public String getComment() {
		
		// getComment reads the memo word, not this word.
		if (memoWord == null) {
			return "";
		}
		// The first two characters, the "*>" prefix, are dropped and the rest is trimmed. For
		// example, "*> total" gives "total", and a memo of two characters or fewer gives "".
		if (memoWord.text.length() <= 2) {
			return "";
		}
		
		String comment = memoWord.text.substring(2);
		return comment.trim();
	}
	
	/** 部門取得
	 * @return 部門
	 */
	public int getDivision() {
		return division;
	}

	/** コメントか
	 * @return 判定結果
	 */
	public boolean isComment() {
		if (this.type == typeComment) {
			return true;
		}
		return false;
	}
		
	/** 文法単語か
	 * @return 判定結果
	 */
	public boolean isSyntaxWord() {
		if (this.type == typeSyntaxWord) {
			return true;
		}
		return false;
	}
	
	/** データオブジェクトか
	 * 
	 * @return 判断結果
	 */
	public boolean isDataObject() {
		
		// The order of these checks matters: FILLER, FIL and constants are accepted before the
		// syntax word and mark rejections. Any remaining word, including user words, function
		// names and word-form operators, counts as a data object unless isMark holds.
		if (this.text.equals("FILLER")) {
			return true;
		}
		if (this.text.equals("FIL")) {
			return true;
		}
		
		if (this.type == typeFigurativeConstant) {
			return true;
		}
		
		if (this.type == typeStringConstant) {
			return true;
		}
		
		if (this.type == typeNumericConstant) {
			return true;
		}
		
		if (this.isSyntaxWord()) {
			return false;
		}
		
		if (this.isMark()) {
			return false;
		}
		
		return true;
	}
	
	/** 指定座標がワードの中か
	 * 
	 * @param point 判定対象座標
	 * @return 判定結果
	 */
	public boolean isInsidePoint(Point point) {

		// With a Copy attached, the point is inside if it lies in any word of that sentence.
		if (copySentence != null) {
			ArrayList<Word> wds = copySentence.getWords();
			for (int i = 0; i < wds.size(); i++) {
				Word wd = wds.get(i);
				if (wd.isInsidePoint(point)) {
					return true;
				}
			}
			return false;
		} 
		
		for (int i = 0; i < positions.size(); i++) {
			Integer []pos = positions.get(i);
			// Point.y is matched against the row and Point.x against a column range inclusive at
			// both ends. For col 7 with length 4, x from 7 to 11 is inside, including the position
			// just past the last character.
			if (pos[0] == point.y && pos[1] <= point.x && pos[1] + pos[2] >= point.x) {
				return true;
			}
		}
		return false;
	}

	/** 値equal判断
	 * 
	 * @param word 判定対象word
	 * @return 判定結果（値）
	 */
	public boolean equalValue(Word word) {
		
		// 種類が異なる場合は対象外
		if (this.type != word.getType()) {
			// Words of different types are never equal in value, so the number 0 and the
			// figurative ZERO do not match here.
			return false;
		}
		
		String otherText = word.text;
		// Integer parsing is tried first, so "010" equals "10". If either side fails, both are
		// parsed as float, so "1E3" equals "1000" and "1.50" equals "1.5". Text that neither parse
		// accepts gives false.
		if (this.type == Word.typeNumericConstant) {
			
			try {
				int x = Integer.parseInt(this.text);
				int y = Integer.parseInt(word.text);
				if (x != y) {
					return false;
				}
				return true;
				
			} catch (NumberFormatException e) {
				try {
					float x = Float.parseFloat(this.text);
					float y = Float.parseFloat(word.text);
					if (x != y) {
						return false;
					}
					return true;
					
				} catch (NumberFormatException e2) {
					return false;
				}
			}
		}

		/** 文字列は完全一致のみ */
		if (this.type == Word.typeStringConstant) {
			// Quote style is part of the text here, so 'A' and "A" are not equal.
			if (this.text.equals(word.text)) {
				return true;
			}
			return false;
		}

		/** Figurative定数は、同種であれば一致（例：「ZERO」と「ZEROES」） */
		if (this.type == Word.typeFigurativeConstant) {
			// Each group matches any two of its spellings, for example SPACE with SPACES.
			if (this.text.equals("ZERO") || this.text.equals("ZEROS") || this.text.equals("ZEROES")) {
				if (otherText.equals("ZERO") || otherText.equals("ZEROS") || otherText.equals("ZEROES")) {
					return true;
				}
			}
			if (this.text.equals("SPACE") || this.text.equals("SPACES")) {
				if (otherText.equals("SPACE") || otherText.equals("SPACES")) {
					return true;
				}
			}
			if (this.text.equals("QUOTE") || this.text.equals("QUOTES")) {
				if (otherText.equals("QUOTE") || otherText.equals("QUOTES")) {
					return true;
				}
			}
			if (this.text.equals("HIGH-VALUE") || this.text.equals("HIGH-VALUES")) {
				if (otherText.equals("HIGH-VALUE") || otherText.equals("HIGH-VALUES")) {
					return true;
				}
			}
			if (this.text.equals("LOW-VALUE") || this.text.equals("LOW-VALUES")) {
				if (otherText.equals("LOW-VALUE") || otherText.equals("LOW-VALUES")) {
					return true;
				}
			}
			// Figurative constants outside the groups, such as TRUE and FALSE, need identical
			// text.
			if (this.text.equals(otherText)) {
				return true;
			}
			return false;
		}

		/** その他は完全一致のみ */
		if (this.text.equals(otherText)) {
			return true;
		}
		
		return false;
	}

	/** エラー有無取得
	 * @return エラー有無
	 */
	public boolean isError() {
		return error;
	}
	
	/**  文字列化
     * @return 文字列
     */
    @Override
    public String toString() {
    	String ans = this.text + " ";
    	
    	// Types missing from typeStringMap are shown by number, for example "(10)" for a
    	// preposition.
    	String typeString = typeStringMap.get(this.type);
    	if (typeString == null) {
    		typeString = String.format("(%d)",  this.type);
    	}
    	ans += String.format("type=%s isMark=%b ", typeString, isMark);
    	ans += "Positions(";
    	for (int i = 0; i < positions.size(); i++) {
    		if (i != 0) {
    			ans += ",";
    		}
    		Integer []pos = positions.get(i);
    		// Each position prints as row-column-length. The byte column is not shown.
    		ans += String.format("%d-%d-%d", pos[0], pos[1], pos[2]);

    	}
    	if (this.error) {
    		// The error marker "?" appears just before the closing parenthesis of the position
    		// list.
    		ans += "?";
    	}
    	ans += ")";

    	if (this.memoWord != null) {
    		ans += "  memo=" + this.memoWord.getText();
    	}
    	
    	return ans;
	}
}
