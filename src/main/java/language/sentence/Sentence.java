/*
 * Base class for a parsed statement: it keeps the source words, their variable map and the
 * identifiers that subclasses fill in their constructors, and it links words to the COPY
 * statements they came from. Paired constructs work through two fields: an opening statement
 * carries the type of its closing END statement, and the parser links the closing statement back
 * to its opener with setPairSentence. Caret lookups encode a (line, column) position as
 * line*1000+column so that a single integer comparison finds the word or identifier under the
 * cursor. Error state is the sentence's own message, or failing that the first message on any of
 * its words.
 */
package language.sentence;

import java.awt.Point;
import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/*
 * 空白で区切られたワード群から主にパーサによって分類された状態を表す
 * 
 * 文/COPY句中の文を作成可能
 */

public class Sentence {
	private String typeString = "";
	private int division = 0;
	private ArrayList<Word> words = null;
	private VariableMap varMap = null;
	private String sourceName = null;
	private Sentence originalSentence = null;

	protected ArrayList<Identifier> identifiers = new ArrayList<Identifier>();
	private ArrayList<Copy> copySentences = new ArrayList<Copy>();

	private int lineNo = 0;
	private int col = 0;
	private String pairType = null;			// 当該文がペアの開始文の場合は当該文の終了文の型を示す
	private Sentence pairSentence = null;	// 当該文がペアの終了文の場合は当該文の開始文を示す
	private String message = "";

	// コンストラクタ
	public Sentence(String typeString, ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		this.typeString = typeString;
		this.words = words;
		this.varMap = varMap;
		this.sourceName = sourceName;
		this.division = division;

		lineNo = words.get(0).getPositionLineIdx(0) + 1;
		col = words.get(0).getPositionCol(0) + 1;

		// For END statements the type becomes the closing keyword itself; for example "END-IF"
		// gives "END-IF", and "END DECLARATIVES" (two words) is joined into "END-DECLARATIVES" so
		// that both forms begin with "END" for isPairEnd.
		if (typeString.equals("END")) {
			// ペア構文の終了文である場合（END)
			if (words.size() >= 2 && words.get(1).getText().equals("DECLARATIVES")) {
				this.typeString = "END-DECLARATIVES";
			}
			else {
				this.typeString = words.get(0).getText();
			}
		}
		createCopySentences();
	}

	/**
	 * Wraps a single comment word as a sentence of type "Comment", with no variable map and no
	 * pair type.
	 */
	public Sentence(Word word, String sourceName, int division)
	{
		words = new ArrayList<Word>();
		this.typeString = "Comment";
		words.add(word);
		this.sourceName = sourceName;
		this.division = division;

		lineNo = word.getPositionLineIdx(0) + 1;
		col = word.getPositionCol(0) + 1;

		createCopySentences();
	}

	/**
	 * Collects the COPY statements that the words were expanded from; comparison is by reference,
	 * so a COPY that produced several words is listed once, in order of first appearance.
	 */
	private void createCopySentences()
	{
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);
			Copy copy = word.getCopySentence();
			if (copy == null) continue;
			boolean f = false;
			for (int j = 0; j < copySentences.size(); j++) {
				if (copySentences.get(j) == copy) {
					f = true;
					break;
				}
			}
			if (!f)
				copySentences.add(copy);		// 複数のワードが１つのコピー文に由来する場合に重複がないようにする
		}
	}

	/**
	 * Returns the first recorded COPY whose name equals the argument, or null if none matches.
	 */
	public Copy getCopyObject(String name)
	{
		if (copySentences == null) return null;
		for (int i = 0; i < copySentences.size(); i++) {
			Copy copy = copySentences.get(i);
			if (copy.getCopyName().equals(name)) return copy;
		}
		return null;
	}

	/**
	 * True when the last word is a period, that is, the statement ends with a full stop.
	 */
	public boolean isPeriod()
	{
		Word lastWord = words.get(words.size() - 1);
		if (lastWord.isPeriod()) return true;
		return false;
	}
	
	// 句のペア関係の設定
	public void setPairType(String pairType)
	{
		this.pairType = pairType;
	}

	public String getPairType()
	{
		return pairType;
	}

	public void setPairSentence(Sentence sentence)
	{
		pairSentence = sentence;
	}

	public Sentence getPairSentence()
	{
		return pairSentence;
	}

	/**
	 * A sentence opens a pair when its closing type starts with "END", for example a pair type of
	 * "END-SEARCH"; shorter or unset pair types give false.
	 */
	public boolean isPairStart()
	{
		if (pairType == null) return false;
		if (pairType.length() < 3) return false;
		if (pairType.substring(0, 3).equals("END"))
			return true;
		else
			return false;
	}

	/**
	 * Returns true only when a pair type is set and the sentence's own type begins with "END", as
	 * it does after the END handling in the constructor.
	 */
	public boolean isPairEnd()
	{
		if (pairType == null) return false;
		if (typeString.length() < 3) return false;
		if (typeString.substring(0, 3).equals("END"))
			return true;
		else
			return false;
	}

	public Word getWordAtCaret(Point point)
	{
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);

			// A word expanded from a COPY is checked against the COPY statement's own words first,
			// so a caret on the COPY text returns the expanded word.
			if (word.getCopySentence() != null) {
				Copy copy = word.getCopySentence();
				ArrayList<Word> wds = copy.getWords();
				for (int j = 0; j < wds.size(); j++) {
					Word wd = wds.get(j);
					int start = wd.getPositionLineIdx(0) * 1000 + wd.getPositionCol(0);
					int end = wd.getPositionLineIdx(0) * 1000 + wd.getPositionColEnd(0);
					int cursol = point.y * 1000 + point.x;
					if (cursol >= start && cursol <= end) {
						return word;						// 当該COPY文中のワードである
					}
				}
			}

			int start = word.getPositionLineIdx(0) * 1000 + word.getPositionCol(0);
			int end = word.getPositionLineIdx(0) * 1000 + word.getPositionColEnd(0);
			int cursol = point.y * 1000 + point.x;
			if (cursol >= start && cursol <= end) {
				return word;
			}
		}
		return null;
	}

	/**
	 * On a hit, a copy of the identifier is returned with the word under the caret marked as its
	 * point word, so the stored identifier is left unchanged.
	 */
	public Identifier getIdentifier(Point point)
	{
		for (int i = 0; i < identifiers.size(); i++) {
			Identifier ident = identifiers.get(i);
			Point startPoint = ident.getStartDefinePosition();
			Point endPoint = ident.getEndDefinePosition();
			int start = startPoint.y * 1000 + startPoint.x;
			int end = endPoint.y * 1000 + endPoint.x;
			int cursol = point.y * 1000 + point.x;
			if (cursol >= start && cursol <= end) {
				// 識別子が求められた
				// 必要ならば当該識別子に含まれるワードを PointWordにする(変数の範囲や添字を調べるため)
				Identifier ident2 = new Identifier(ident);
				ArrayList<Word> wds = ident.getWords();
				for (int j = 0; j < wds.size(); j++) {
					if (wds.get(j).isInsidePoint(point)) {
						ident2.setPointWord(wds.get(j));		// そのワードを求める
						break;
					}
				}
				return ident2;			// 当該識別子を添字などを含めて完全に作成
			}
		}
		return null;
	}

	public void clearIdentifiers()
	{
		identifiers.clear();
	}

	public void addIdentifier(Identifier identifier)
	{
		identifiers.add(identifier);
	}

	/**
	 * Replaces the list by reference, so later addIdentifier calls change the caller's list.
	 */
	public void setIdentifiers(ArrayList<Identifier> identifiers)
	{
		this.identifiers = identifiers;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public ArrayList<Identifier> getIdentifiers()
	{
		return identifiers;
	}

	public String getTypeString()
	{
		return typeString;
	}

	public int getDivisionType()
	{
		return division;
	}

	public ArrayList<Word> getWords()
	{
		return words;
	}

	public VariableMap getVarMap()
	{
		return varMap;
	}

	public int getLineNo()		// 1 origin
	{
		return getStartLineIdx() + 1;
	}

	/**
	 * Words expanded from a COPY use the first word of their outermost COPY statement, so the line
	 * refers to the source where the COPY was written.
	 */
	public int getStartLineIdx()		// 0-origin
	{
		Word word = words.get(0);

		if (word.getRootCopySentence() != null) {					// COPY句の入れ子(#include)
			ArrayList<Word> wds = word.getRootCopySentence().getWords();
			word = wds.get(0);
		}

		return word.getPositionLineIdx(0);			// インクルードファイルのトップがなければ自分
	}

	/**
	 * Same COPY handling as the start, but uses the last position of the last word, since a word
	 * can span several positions.
	 */
	public int getEndLineIdx()		// 0-origin
	{
		int lastWordIdx = words.size() - 1;
		Word lastWord = words.get(lastWordIdx);

		if (lastWord.getRootCopySentence() != null) {				// COPY句の入れ子(#include)
			ArrayList<Word> wds = lastWord.getRootCopySentence().getWords();
			lastWord = wds.get(wds.size() - 1);
		}

		int last = lastWord.getPositionSize() - 1;
		int ans = lastWord.getPositionLineIdx(last);
		return ans;
	}

	/**
	 * The column comes from the first word as set in the constructor, while the line goes through
	 * the COPY handling of getStartLineIdx.
	 */
	public Point getStartPosition()
	{
		Point point = new Point(col, getStartLineIdx());
		return point;
	}

	public Point getEndPosition()
	{
		int lastWordIdx = words.size() - 1;
		Word lastWord = words.get(lastWordIdx);
		Point point = lastWord.getLastPosition();
		return point;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	/**
	 * Joins the non-empty word comments with commas; for example comments "", "a", "b" give "a,b".
	 */
	public String getMemo()
	{
		String str = "";
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);
			String wk = word.getComment();
			if (wk.length() > 0) {
				if (str.length() > 0) str += ",";
				str += wk;
			}
		}
		return str;
	}

	// エラーの表現

	public void setMessage(String message)
	{
		this.message = message;
	}
	
	/**
	 * The sentence's own message takes priority; otherwise the first word with a non-empty message
	 * supplies it, and "" means no error.
	 */
	public String getMessage()
	{
		if (!message.equals("")) return message;					// センテンスのエラーの積み上げ
		for (int i = 0; i < words.size(); i++) {
			String msg = words.get(i).getMessage();
			if (!msg.equals("")) return msg;
		}
		return "";
	}


	public boolean isError()
	{
		if (!message.equals("")) return true;					// センテンスのエラーの積み上げ
		for (int i = 0; i < words.size(); i++) {
			if (words.get(i).isError()) return true;
		}
		return false;
	}

	/**
	 * Each word is followed by one space, so the result always ends with a trailing space when
	 * there are words.
	 */
	public String getSourceImage()
	{
		String ans = "";
		for (int i = 0; i < words.size(); i++) {
			ans += words.get(i).getText();
			ans += " ";
		}
		return ans;
	}

	public void setOriginalSentence(Sentence sentence)
	{
		originalSentence = sentence;
	}
	
	public Sentence getOriginalSentence()
	{
		return originalSentence;		// 翻訳された文である場合は、翻訳前のオリジナルな文を返す
	}

	/**
	 * Returns "" for no identifiers, so subclasses can append the result unconditionally.
	 */
	public String dumpIdentifiers()
	{
		if (identifiers.size() == 0) return "";
		String ans = "  identifiers=[";
		for (int i = 0; i < identifiers.size(); i++) {
			if (i != 0) ans += ",  ";
			ans = ans + identifiers.get(i).toString();
		}
		ans += "]  ";
		return ans;
	}

	@Override
	public String toString()
	{
		// -1 marks a sentence without words; the line is 1-origin and, unlike getLineNo, ignores
		// COPY nesting.
		int line = -1;
		if (words.size() > 0) line = words.get(0).getPositionLineIdx(0) + 1;

		String ans = String.format("行:%d Sentence(%s)", line, typeString);
		for (int i = 0; i < words.size(); i++) {
			ans += words.get(i).getText();
			// A "?" after a word marks it as having an error.
			if (words.get(i).isError()) {
				ans += "?";
			}
			ans += " ";
		}
		if (copySentences != null && copySentences.size() > 0) {
			ans += "  deployed from [";
			for (int i = 0; i < copySentences.size(); i++) {
				ans += copySentences.get(i).name + " ";
			}
			ans += "]";
		}
		if (!message.equals("")) {
			ans += "\n  Error " + message;
		}

		if (pairSentence != null) {
			ans += "  pairSentence=";
			ans += String.format("%s line=%d  ", pairSentence.words.get(0).getText(), pairSentence.getStartLineIdx());
		}
		ans += "\n";
		return ans;
	}

}
