/*
 * Holds one before/after pair of a REPLACING phrase and tests whether a word list matches it. The
 * constructor flattens each word list to trimmed text and classifies the before side. Text
 * matching the ==@== or '@' pattern is compared as a substring of one word; anything else is
 * compared as an exact word-by-word sequence, and a numeric copy is kept when it parses as an int.
 * The two equal methods apply that same mode to the before and after sides.
 */
package language.sentence;

import common.ClassString;
import common.StringEx;

import java.util.ArrayList;

import source.Source;
import source.Word;

/* REPLACING句の分析結果
 *
 */
public class ReplaceDetail {
	/**
	 * Decided from the before side alone; equalAfterWords uses it for the after side too.
	 */
	boolean isWord = false;
	boolean isNumeric = false;
	ArrayList<Word> words1 = null;
	ArrayList<Word> words2 = null;
	String str1 = "";
	String str2 = "";
	/**
	 * Parsed value of str1; left at 0 when str1 is not numeric or fails to parse.
	 */
	int str1Numeric = 0;

	/**
	 * コンストラクタ
	 * @param words1 置き換えられる前の文字列
	 * @param words2 置き換えられた後の文字列
	 */
	public ReplaceDetail(ArrayList<Word> words1, ArrayList<Word> words2) {
		this.words1 = words1;
		this.words2 = words2;
		str1 = Source.extendWordsToString(words1).trim();
		str2 = Source.extendWordsToString(words2).trim();
		String wk1, wk2;
		// A non-null result for the ==@== pattern replaces str1 with the returned text and selects
		// substring matching.
		wk1 = StringEx.getSandwichedString(str1, "==@==");
		if ( wk1 != null ) {
			str1 = wk1;
			isWord = false;
		}
		else {
			// For the '@' pattern str1 keeps its full text, whereas str2 below takes the returned
			// text.
			String quoted1 = StringEx.getSandwichedString(str1, "'@'");
			if ( quoted1 != null ) {
				str1 = str1.trim();
				isWord = false;
			}
			else {
				isWord = true;
				// str1が数値であれば、数値としても保持する
				if ( StringEx.isNumeric(str1) == 1 || StringEx.isNumeric(str1) == 2 ) {
					try {
						// StringEx.isNumeric results 1 and 2 are both accepted, but parseInt can
						// still fail, for example on 3000000000, which is above Integer.MAX_VALUE.
						// That case leaves isNumeric false and prints an error.
						str1Numeric =Integer.parseInt(str1);
						isNumeric = true;
					} catch (NumberFormatException e) {
						str1Numeric = 0;
						isNumeric = false;
						System.err.printf("%s 数値変換エラー(%s) \n", ClassString.get(), str1);
					}
				}
			}
		}
		// The after side is tried with the same two patterns but never changes isWord.
		wk2 = StringEx.getSandwichedString(str2, "==@==");
		if ( wk2 != null ) {
			str2 = wk2;
		}
		else {
			wk2 = StringEx.getSandwichedString(str2, "'@'");
			if ( wk2 != null ) {
				str2 = wk2;
			}
		}
	}
	
	/**
	 * 置換え前後が文字列か
	 * @return 文字列であればtrue, そうでなければfalse
	 */
	public boolean isWord() { return isWord; }

	/**
	 * 置換え前が数値か
	 * @return 数値であればtrue, そうでなければfalse
	 */
	public boolean isNumeric() { return isNumeric; }

	/**
	 * 置換え前の用語を取得
	 * @return 置換え前の用語
	 */
	public String getStr1() { return str1; }
	
	/**
	 * 置換え後の用語を取得
	 * @return 置換え後の用語をの用語
	 */
	public String getStr2() { return str2; }
	
	/**
	 * 置換え前の用語が数値の場合に、その数値を取得する。
	 * @return 置換え前が数値であった場合のその数値、それ以外の場合 0。
	 */
	public int getNumeric() { return str1Numeric;}
	
	/**
	 * 置換え前の用語の各単語を取得
	 * @return 置換え前の用語
	 */
	public ArrayList<Word> getWords1() { return words1; }
	
	/**
	 * 置換え後の用語の各単語を取得
	 * @return 置換え後の用語の各単語
	 */
	public ArrayList<Word> getWords2() {return words2; }
	
	/**
	 * 指定した要素の前にこのオブジェクトが指す置換え前リストがあるか判定します
	 * @param words 検査の対象となる用語を表す単語リスト
	 * @param idx  検査が開始される単語リスト内でのインデックス
	 * @return 要素の前にこのオブジェクトが指す置換え前リストがあるならtrue, そうでなければfalse
	 */
	public boolean equalBeforeWords(ArrayList<Word> words, int idx ) {
		// Substring mode inspects only the word at idx, so idx must be a valid index; for example,
		// str1 ABC matches the word XABCY.
		if ( ! isWord  ) {
			if ( words.get(idx).getText().indexOf(str1) >= 0 ) return true;
			else return false;
		}
		else {	
			// Too few remaining words means no match; for example, 5 words, idx 3 and 3
			// before-words gives 2 < 3. An empty words1 matches at any idx.
			if ( words.size() - idx < words1.size() ) return false;
			int i = 0;
			for ( i=0 ; i< words1.size(); i++ ) {
				Word ident1Word = words.get(idx + i);
				if ( ! ident1Word.getText().equals(words1.get(i).getText()) ) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 指定した要素の後にこのオブジェクトが指す置換え後リストがあるか判定します
	 * @param words 検査の対象となる用語を表す単語リスト
	 * @param idx  検査が開始される単語リスト内でのインデックス
	 * @return 要素の後にこのオブジェクトが指す置換え後リストがあるならtrue, そうでなければfalse
	 */
	public boolean equalAfterWords(ArrayList<Word> words, int idx ) {
		if ( ! isWord  ) {
			// Searches for str2 inside the single word at idx.
			if ( words.get(idx).getText().indexOf(str2) >=0 ) return true;
			else return false;
		}
		else { 
			if ( words.size() - idx < words2.size() ) return false;
			int i = 0;
			for ( i=0 ; i< words2.size(); i++ ) {
				// The same sequence test, run against words2 and reading words from idx onward.
				Word ident2Word = words2.get(i);
				if ( ! ident2Word.getText().equals(words.get(idx+i).getText()) ) {
					return false;
				}
			}
			return true;
		}
	}

	@Override
	public String toString() {
		// Example output: "word=true numeric=true 12 -> 34 ", with a trailing space.
		String ans = String.format("word=%b numeric=%b %s -> %s ", isWord, isNumeric, str1, str2);
		return ans;
	}
}
