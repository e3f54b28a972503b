/*
 * Expands COPY and EXEC SQL INCLUDE statements in a word list into the words of the library they
 * name, and then offers a cursor over the expanded list. The constructor runs extendWords once.
 * That method walks the source words and hands each statement start to copyProc or includeProc.
 * Each of these matches the statement against a syntax, fetches the library source through the
 * library manager, and builds a nested WordManager so that statements inside the library expand
 * too. After construction, getWord, getAfterWord, forwardIndex and isStartWords all read the
 * expanded list through the shared idx.
 */
package source;

import java.util.ArrayList;

import language.Interpretation;
import language.ReservedWord;
import language.Syntax;
import language.VariableMap;
import language.sentence.Copy;
import language.sentence.Sql;

/**
 * COPY文、EXEC SQL INCLUDE文の展開
 *
 */
public class WordManager {
	/**
	 * When null, extendWords copies the words through and expands no statement.
	 */
	private CopyLibraryManager clm = null;
	private ArrayList<Word> words = null;
	private ArrayList<Word> extendedWords = null;
	/**
	 * Cursor into extendedWords that only forwardIndex moves; once it is at or past the end,
	 * getWord returns null.
	 */
	private int idx = 0;
	private String sourceName = "";
	private String message = "";

	/**
	 * コンストラクタ
	 * @param sourceName	ソースファイル名
	 * @param clm			コピー句ライブラリマネージャ
	 * @param words			ソースファイルの単語
	 */
	public WordManager(String sourceName, CopyLibraryManager clm, ArrayList<Word> words, Copy rootCopySentence) {
		this.clm    = clm;
		this.words  = words;
		this.sourceName = sourceName;
		this.idx    = 0;

		// Expansion runs here once, so the cursor methods always see the finished list;
		// rootCopySentence is passed on so nested expansions keep the outermost COPY statement.
		this.extendedWords = extendWords(rootCopySentence);
	}

	/**
	 * COPY文、INCLUDE文の展開
	 * @param rootCopySentence
	 * @return		展開後の行データ
	 */
	private ArrayList<Word> extendWords(Copy rootCopySentence) {
		final String[] includeWords = { "EXEC", "SQL", "INCLUDE" };

		ArrayList<Word> wds = new ArrayList<Word>();
		for (int n = 0; n < words.size(); n++) {
			Word word = words.get(n);

			// Each handler returns the index of the last word it consumed, and the loop's n++ then
			// moves past it.
			if (clm != null && word.getText().equals("COPY")) {
				n = copyProc(n, rootCopySentence, wds);
			}
			else if (clm != null && isStartWith(n, includeWords)) {
				n = includeProc(n, wds);
			}
			else {
				wds.add(word);
			}
		}
		return wds;
	}

	/**
	 * COPY文の展開
	 * @param n				wordsのインデックス
	 * @param wds
	 * @return				COPY文の最後のインデックス
	 */
	private int copyProc(int n, Copy rootCopySentence, ArrayList<Word> wds) {
		Word word = words.get(n);

		int nn = n;
		VariableMap varMap2  = new VariableMap();
		// The parts of the COPY syntax are matched in turn from nn; a negative result means a
		// mismatch, which stops matching and puts an error message on the COPY word.
		for (int i = 0; i < ReservedWord.syntaxCopy.getPartList().size(); i++) {
			Syntax.Part part = ReservedWord.syntaxCopy.getPartList().get(i);
			nn =  Interpretation.interpretationTextSub(words, nn, part, varMap2, new ArrayList<>(), null);
			if (nn < 0) {
				word.setMessage("COPY文構文エラー");
				break;
			}
		}

		if (nn >= 0) {
			// A closing period belongs to the statement, so it is placed in temps and skipped.
			if (nn < words.size() && words.get(nn).isPeriod())
				nn++;

			ArrayList<Word> temps = new ArrayList<Word>();
			for (int i = n; i < nn; i++) {
				temps.add(words.get(i));
			}

			int division = temps.get(0).getDivision();
			Copy copy = new Copy(temps, varMap2, sourceName, division);
			// The outermost COPY statement: the given root when this call is nested, else this
			// statement itself.
			Copy copySentence2 = (rootCopySentence == null) ? copy : rootCopySentence;

			Source copySource = clm.extendCopyLibrary(copy, division);
			// On failure only the COPY word is kept and n comes back unchanged, so the caller goes
			// on with the word after COPY as ordinary input.
			if (copySource.isError()) {
				word.setMessage("COPY文展開エラー");
				wds.add(word);
				return n;
			}

			ArrayList<Word> copyWords = copySource.getReplacedWords(copy.getReplaces());

			// The nested manager expands statements inside the library text and uses the library
			// name as its source name.
			WordManager wordManagerCopy = new WordManager(copy.libraryName, clm, copyWords, copySentence2);
			ArrayList<Word> copyWords2 = wordManagerCopy.extendedWords;
			for (int i = 0; i < copyWords2.size(); i++) {
				Word wd = copyWords2.get(i);
				// Only words that a deeper expansion left untagged get this statement, so each
				// word keeps its innermost COPY statement.
				if (wd.getCopySentence() == null)
					wd.setCopySentence(copy);
				if (wd.getRootCopySentence() == null)
					wd.setRootCopySentence(copySentence2);
			}
			wds.addAll(copyWords2);

			// Example: for "COPY ABC ." temps holds 3 words, n moves to the period, and the
			// caller's n++ moves to the word after it.
			n += temps.size() - 1;
			return n;
		}
		else {
			wds.add(word);
			return n;
		}
	}

	/**
	 * 文字列配列に該当するか
	 * @param n			インデックス
	 * @param syntax	比較文字列配列
	 * @return			一致の場合、true
	 */
	private boolean isStartWith(int n, String[] syntax) {
		// At least one word must remain after the tokens; with the 3 INCLUDE tokens and exactly 3
		// words left, this returns false.
		if (words.size() - n <= syntax.length)
			return false;

		for (int i = 0; i < syntax.length; i++) {
			if (syntax[i].equals( words.get(n + i).getText() ) == false)
				return false;
		}
		return true;
	}

	/**
	 * INCLUDE文の展開
	 * @param n				wordsのインデックス
	 * @param wds
	 * @return				INCLUDE文の最後のインデックス
	 */
	private int includeProc(int n, ArrayList<Word> wds) {
		Word word = words.get(n);

		int nn = n;
		VariableMap varMap = new VariableMap();
		for (int i = 0; i < ReservedWord.syntaxInclude.getPartList().size(); i++) {
			Syntax.Part part = ReservedWord.syntaxInclude.getPartList().get(i);
			nn =  Interpretation.interpretationTextSub(words, nn, part, varMap, new ArrayList<>(), null);
			if (nn < 0) {
				word.setMessage("INCLUDE文構文エラー");
				break;
			}
		}

		if (nn >= 0) {
			if (nn < words.size() && words.get(nn).isPeriod())
				nn++;

			ArrayList<Word> temps = new ArrayList<Word>();
			for (int i = n; i < nn; i++) {
				// Words of the statement found in Sql.reserveMap, other than periods, get that
				// type; this changes the words in the source list itself.
				Integer type = Sql.reserveMap.get(words.get(i).getText());
				if (type != null && !words.get(i).isPeriod())
					words.get(i).setType(type);
				temps.add(words.get(i));
			}

			int division = temps.get(0).getDivision();
			Copy copy = new Copy(temps, varMap, sourceName, division);

			Source includeSource = clm.extendCopyLibrary(copy, division);
			if (includeSource.isError()) {
				word.setMessage("INCLUDE文展開エラー");
				wds.add(word);
				return n;
			}

			ArrayList<Word> includeWords = includeSource.getReplacedWords(copy.getReplaces());

			// The INCLUDE statement itself is passed as root, and both tags default to it rather
			// than to an outer COPY root.
			WordManager wordManagerInclude = new WordManager(copy.libraryName, clm, includeWords, copy);
			ArrayList<Word> includeWords2 = wordManagerInclude.extendedWords;
			for (int i = 0; i < includeWords2.size(); i++) {
				Word wd = includeWords2.get(i);
				if (wd.getCopySentence() == null)
					wd.setCopySentence(copy);
				if (wd.getRootCopySentence() == null)
					wd.setRootCopySentence(copy);
			}
			wds.addAll(includeWords2);

			n += temps.size() - 1;
			return n;
		}
		else {
			wds.add(word);
			return n;
		}
	}

	/**
	 * 現在の単語を取得
	 * @return
	 */
	public Word getWord() {
		if (idx >= extendedWords.size())
			return null;
		return extendedWords.get(idx);
	}

	/**
	 * 後の単語を取得
	 */
	public Word getAfterWord(int plus) {
		// Returns null outside the list, so a negative plus can look back without the caller
		// checking the range.
		int n = idx + plus;
		if (n >= extendedWords.size())
			return null;
		if (n < 0)
			return null;
		return extendedWords.get(n);
	}

	/**
	 * インデックスを進める
	 */
	public void forwardIndex(int plus) {
		idx += plus;
	}

	/**
	 * 単語数の取得
	 * @return	単語数
	 */
	public int getWordsSize() {
		return extendedWords.size();
	}

	/**
	 * 処理中のインデックス
	 * @return		インデックス
	 */
	public int getProcessingIdx() {
		return idx;
	}

	/**
	 * 行頭が一致するか
	 * @param compareStrings	比較文字列
	 * @return					一致した場合、true
	 */
	public boolean isStartWords(String... compareStrings) {
		// Comment words are skipped without using up a compare string, so EXEC, a comment, then
		// SQL matches ("EXEC", "SQL"); an empty argument list returns true.
		int n = 0;
		for (int p = idx; p < extendedWords.size(); p++) {
			if (n >= compareStrings.length)
				return true;

			Word word = extendedWords.get(p);
			if (word.isComment() == false) {
				if (word.getText().equals( compareStrings[n] ))
					n++;
				else
					return false;
			}
		}
		return n >= compareStrings.length;
	}
}
