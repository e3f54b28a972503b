/*
 * Turns fixed-format COBOL source lines into a list of words and then into parsed sentences, and
 * keeps both in step when lines are edited. The constructor tokenizes every line with
 * separateWord, then groups the words into sentences: COPY members get one sentence per line, and
 * programs are split by division-specific rules in separateSentence. update replaces a range of
 * lines, re-tokenizes only that range, rebuilds the sentences that touched it, and shifts the line
 * positions of the later words. The reference queries and COPY replacement helpers read the same
 * words, sentences and sources lists, so those must be rebuilt before they are queried again.
 */
package source;

import common.ClassString;
import common.Debug;
import common.IniFileManager;
import common.MultiChar;
import common.StringEx;

import java.awt.Point;
import java.util.ArrayList;

import language.Interpretation;
import language.InterpretationInfo;
import language.ReservedWord;
import language.Syntax;
import language.VariableMap;
import language.item.AreaInfo;
import language.item.Item;
import language.item.ItemManager;
import language.item.Reference;
import language.sentence.Copy;
import language.sentence.DataDefine;
import language.sentence.FileDefine;
import language.sentence.Identifier;
import language.sentence.ReplaceDetail;
import language.sentence.Select;
import language.sentence.Sentence;

/**
 *  ソースファイル
 */
public class Source {

	/**
	 * Source name; rename also copies it into every sentence, and getDataDefineReferences compares
	 * it with each item's source name.
	 */
	private String name = null;
	/**
	 * When true, sentences are plain per-line groups made by separateSentenceForCopy, not parsed
	 * statements.
	 */
	private boolean isCopy = false;
	private IniFileManager ifm = null;
	private CopyLibraryManager clm = null;
	private ArrayList<String> sources = null;
	/**
	 * Every word of the source in line order, including comment-line words; inline comments are
	 * attached to the preceding word as memo words instead.
	 */
	private ArrayList<Word> words = new ArrayList<>();
	private ArrayList<Sentence> sentences = null;
	/**
	 * Comment-line words plus memo words, rebuilt by createCommentWords after each tokenization or
	 * edit.
	 */
	private ArrayList<Word> commentWords = null;
	private SourceChangeInterface sourceChangeListener = null;
	/**
	 * Division the source starts in; it seeds tokenization and is the fallback when no earlier
	 * sentence gives one.
	 */
	private int division = 0;
	private ProgressStatus progressStatus = null;
	/**
	 * Set by update and cleared only by resetUpdate, so callers can poll for edits.
	 */
	private boolean isUpdate = false;
	private boolean debugMode = false;
	/**
	 * A non-empty value marks this object as the failed-load variant; see isError.
	 */
	private String message = "";
	/**
	 * Byte width a line is cut to before tokenizing; 72 until the constructor reads it from the
	 * INI file.
	 */
	private int sourceEndCol = 72;

	/**
	 * Division codes stored on words and sentences; 0 means no division is known yet.
	 */
	public static final int typeIdentification = 1;
	public static final int typeEnvironment = 2;
	public static final int typeData = 3;
	public static final int typeProcedure = 4;

	/**
	 * Division code used only when parsing ON-style exception clauses in isStartException;
	 * separateWordPartial maps it back to procedure.
	 */
	public static final int typeException = 99;


	/**
	 *   コンストラクタ
	 * @param sources
	 * @param name
	 * @param startDivision
	 * @param isCopy
	 * @param ifm
	 * @param clm
	 * @param progressStatus
	 */
	public Source(ArrayList<String> sources, String name, int startDivision, boolean isCopy, IniFileManager ifm,
			CopyLibraryManager clm, ProgressStatus progressStatus) {
		// The list is kept by reference, so update and refreshSentences edit or replace it in
		// place.
		this.sources = sources;
		this.name = name;
		this.isCopy = isCopy;
		this.ifm = ifm;
		this.clm = clm;
		this.division = startDivision;
		this.debugMode = ifm.getValueBoolean("DebugMode");
		this.sourceEndCol = ifm.getSourceEndCol();
		this.progressStatus = progressStatus;

		// Column 7 is the first column after the sequence area and indicator; the end column is
		// only a bound, because separateWord cuts each line by sourceEndCol anyway.
		Point startPos = new Point(7, 0);
		Point endPos = new Point(71, sources.size() - 1);

		long time0 = System.currentTimeMillis();
		separateWord(sources, startPos, endPos, words, debugMode, startDivision, ifm);

		long time1 = System.currentTimeMillis();
		Debug.print(String.format("単語分割時間 %d秒", (int)((time1 - time0) / 1000L)));
		if( isCopy ) {
			sentences = separateSentenceForCopy(words);
		}
		else{
			sentences = separateSentence(words, division, true);

			long time2 = System.currentTimeMillis();
			Debug.print(String.format("疑似コンパイル時間 %d秒", (int)((time2 - time1) / 1000L)));
		}
		// Built last because it reads both comment words and memo words from the finished word
		// list.
		commentWords = createCommentWords(0, 0);
		Debug.print(String.format("%s sentences.size=%,d", name, sentences.size()));
	}

	/**
	 *   異常のコンストラクタ
	 * @param message
	 */
	public Source(String message) {
		// Failed-load variant: every list stays null, so only getName, getMessage and isError are
		// usable.
		name = "undefined";
		this.message = message;
	}

	/**
	 *   ソースを単語分割する
	 * @param sources [in ] ソース行
	 * @param startPos[in ] 開始位置
	 * @param endPos  [in ] 終了位置
	 * @param words   [i/o] 単語リスト
	 * @param debug   [in ] デバッグ行(D)を解析対象にするか
	 * @param division[in ] 開始時の部
	 * @param ifm     [in ] INIファイル
	 */
	public static void separateWord(ArrayList<String> sources, Point startPos, Point endPos,
			ArrayList<Word> words, boolean debug, int division, IniFileManager ifm) {

		// Division attached to each new word; it changes when a "DIVISION" word follows a division
		// name.
		int div = division;
		int y = startPos.y;
		int x = startPos.x;

		// startPos.x applies only to the first line; every later line restarts at column 7.
		while( y <= endPos.y && y < sources.size() ) {
			String sourceLine = MultiChar.cutStringBySize(sources.get(y), ifm.getSourceEndCol());
			// On the last line the text is cut just after endPos.x, so endPos.x is inclusive.
			if( y == endPos.y ) {
				int end = endPos.x + 1;
				if( end > sourceLine.length() ) end = sourceLine.length();
				sourceLine = sourceLine.substring(0, end);
			}

			// A line of 7 or fewer characters, or one with '*', '/' or 'D' (when debug lines are
			// off) in the indicator column, becomes a single comment word from column 6; lines
			// shorter than 7 characters produce nothing.
			if( sourceLine.length() <= 7 ||
					sourceLine.charAt(6) == '*' || sourceLine.charAt(6) == '/' ||
					( !debug && sourceLine.charAt(6) == 'D' ) ) {
				if( sourceLine.length() >= 7 ) {
					Word wd = new Word(y, 6, sourceLine.substring(6), sourceLine, Word.typeComment, div);
					words.add(wd);
				}
				y++;
				x = 7;
				continue;
			}

			// A '-' in the indicator column means continuation: the first word of this line is
			// merged into the last stored word. This is done only at the start of a line, and only
			// when some word already exists.
			if( sourceLine.length() >= 7 && sourceLine.charAt(6) == '-' && words.size() > 0 && x == 7 ) {
				x = Interpretation.skipSpaceAndTab(sourceLine, x);
				Word tempWord = extractWord(sourceLine, y, x, words, div);
				if( tempWord == null ) { y++; x = 7; continue; }
				x += tempWord.length();

				if( words.size() == 0 ) {
					words.add(tempWord);
				}
				else {
					Word word = words.get(words.size() - 1);
					word.unionWord(tempWord);
				}
			}

			Word word;
			// The next start column is the word's own start column plus its text length, then past
			// any blanks; for "MOVE A" at column 7 the second pass starts at 12.
			for( ; x < sourceLine.length(); x = word.getPositionCol(0) + word.getText().length(), x = Interpretation.skipSpaceAndTab(sourceLine,  x) ) {
				word = extractWord(sourceLine, y, x, words, div);
				if( word == null ) {
					x = sourceLine.length();
					break;
				}

				// "DIVISION" re-reads the preceding word (for example "DATA") to switch the
				// division and corrects that word's division; "DIVISION" itself was built with the
				// old value.
				if( word.getText().equals("DIVISION") && words.size() > 0 ) {
					Word befWord = words.get( words.size() - 1 );
					div = judgeDivision(befWord, div);
					befWord.setDivision(div);
				}

				// Inline comments are not stored as separate words but hang off the previous word;
				// a comment that comes before any word is stored as an ordinary word.
				if( word.getType() == Word.typeComment && words.size() > 0 ) {
					words.get(words.size() - 1).setMemoWord(word);
				}
				else {
					words.add(word);
				}
			}
			// The loop only ends once the line is used up, so the next line always starts again at
			// column 7.
			if( x >= sourceLine.length() ) {
				y++;
				x = 7;
			}
		}
	}

	/**
	 * 指定エリアを単語へ分割する
	 * @param startPos
	 * @param endPos
	 * @return
	 */
	public ArrayList<Word> separateWordPartial(Point startPos, Point endPos) {

		// Finds the division in force at startPos.y by taking the division of the last sentence
		// that starts before that line, because the re-tokenized range cannot see earlier
		// "DIVISION" headers.
		ArrayList<Word> words = new ArrayList<>();
		int div = 0;
		for( int i = 0; i < sentences.size(); i++ ) {
			Sentence sent = sentences.get(i);
			if( sent.getStartLineIdx() >= startPos.y ) break;
			div = sent.getDivisionType();
			if( div == Source.typeException ) div = Source.typeProcedure;
		}
		// No earlier sentence had a division, so the source's starting division is used.
		if( div == 0 ) div = this.division;

		separateWord(this.sources, startPos, endPos, words, this.debugMode, div, this.ifm);
		return words;
	}

	/**
	 * Ｉｄｅｎｔｉｆｉｃａｔｉｏｎ　Ｄｉｖｉｓｉｏｎなど
	 *   のパターンから、部を判定する
	 * @param word
	 * @param oldDivision
	 * @return
	 */
	private static int judgeDivision(Word word, int oldDivision) {
		// Returns the division named by the word in front of "DIVISION", or the old one if the
		// word names none.
		int division = oldDivision;
		if( word.getText().equals("IDENTIFICATION") ) {
			division = typeIdentification;
		}
		else if( word.getText().equals("ENVIRONMENT") ) {
			division = typeEnvironment;
		}
		else if( word.getText().equals("DATA") ) {
			division = typeData;
		}
		else if( word.getText().equals("PROCEDURE") ) {
			division = typeProcedure;
		}
		return division;
	}

	/**
	 * Per-sentence version: the first non-comment "DIVISION" decides, using the word just before
	 * it, so "PROCEDURE DIVISION." yields typeProcedure. If there is no such header the division
	 * passed in is returned.
	 */
	private int judgeDivision2(ArrayList<Word> words, int division) {
		String prevText = "";
		for( int i = 0; i < words.size(); i++ ) {
			Word word = words.get(i);
			if( word.getType() == Word.typeComment ) continue;
			if( word.getText().equals("DIVISION") ) {
				if( prevText.equals("IDENTIFICATION") ) return Source.typeIdentification;
				if( prevText.equals("ENVIRONMENT") ) return Source.typeEnvironment;
				if( prevText.equals("DATA") ) return Source.typeData;
				if( prevText.equals("PROCEDURE") ) return Source.typeProcedure;
				return division;
			}
			else{
				prevText = word.getText();
			}
		}
		return division;
	}

	/**
	 *   文字列から単語を抜き出す
	 *   内部の文字列は一つの単語とみなす
	 * @param sourceLine [in ] 元の文字列
	 * @param row    [in ] ソースコードの行番号
	 * @param col    [in ] 開始位置
	 * @param words  [in ] これまでの単語リスト
	 * @param division [in ] 部
	 * @return 単語
	 */
	public static Word extractWord(String sourceLine, int row, int col, ArrayList<Word> words, int division) {

		// Blanks are skipped first; the result is null when only blanks remain.
		int startPt = Interpretation.skipSpaceAndTab(sourceLine, col);
		int pt = startPt;
		if( pt >= sourceLine.length() ) return null;

		// The previous word, looking past an "IS", decides whether this token is a PICTURE string;
		// for example both "PIC X(5)" and "PICTURE IS X(5)" qualify.
		String beforeWord = "";
		if( words.size() > 0 ) {
			beforeWord = words.get(words.size() - 1).getText();
			if( beforeWord.equals("IS") && words.size() > 1 ) {
				beforeWord = words.get(words.size() - 2).getText();
			}
		}

		// A picture string runs to a blank or to a period that ends the clause, so "PIC 9(3).99."
		// gives "9(3).99" while the final period stays for the next call.
		if( beforeWord.equals("PIC") || beforeWord.equals("PICTURE") ) {
			String wd = "";
			for( ; pt < sourceLine.length(); pt++ ) {
				char c = sourceLine.charAt(pt);
				if( c == ' ' || c == '\t' ) break;
				if( c == '.' &&
						(pt + 1 >= sourceLine.length() || sourceLine.charAt(pt + 1) == ' ' || sourceLine.charAt(pt + 1) == '\t') ) {
					break;
				}
				wd += c;
			}
			Word word = new Word(row, startPt, wd, sourceLine, division);
			return word;
		}

		String wd = "";
		for( ; pt < sourceLine.length(); pt++ ) {
			char c = sourceLine.charAt(pt);
			if( c == ' ' || c == '\t' ) break;

			// A period ends the word only when a blank or the end of the line follows it; for "A."
			// the word is "A", and a lone "." becomes its own word. A period with other text after
			// it, as in "A.B", stays inside the word.
			if( c == '.' ) {
				if( pt + 1 >= sourceLine.length() ) {
					if( wd.length() > 0 ) {
						Word word = new Word(row, startPt, wd, sourceLine, division);
						return word;
					}
					Word word = new Word(row, startPt, ".", sourceLine, division);
					return word;
				}
				if( sourceLine.charAt(pt + 1) == ' ' || sourceLine.charAt(pt + 1) == '\t' ) {
					if( wd.length() > 0 ) {
						Word word = new Word(row, startPt, wd, sourceLine, division);
						return word;
					}
					Word word = new Word(row, startPt, ".", sourceLine, division);
					return word;
				}
			}
			else {
				// Inline comments are checked at every non-period character; the comment word
				// starts at the comment's own column, not at startPt.
				String comment = Interpretation.extractInlineComment(sourceLine, pt);
				if( comment != null ) {
					Word word = new Word(row, pt, comment, sourceLine, division);
					return word;
				}
				// Literal forms are tried only at the very start of a token, so a quote inside a
				// name does not start a string constant.
				if( wd.length() == 0 ) {
					String numericCons = Interpretation.extractNumericConstant(sourceLine, pt);
					if( numericCons != null ) {
						Word word = new Word(row, startPt, numericCons, sourceLine, Word.typeNumericConstant, division);
						return word;
					}
					String stringCons = Interpretation.extractStringConstant(sourceLine, pt);
					if( stringCons != null ) {
						Word word = new Word(row, startPt, stringCons, sourceLine, Word.typeStringConstant, division);
						return word;
					}
					stringCons = Interpretation.extractEqualEqualConstant(sourceLine, pt);
					if( stringCons != null ) {
						Word word = new Word(row, startPt, stringCons, sourceLine, division);
						return word;
					}
				}
				// isMark returns the end index of a symbol starting at pt, or a negative value. A
				// symbol ends any pending word; otherwise the symbol itself becomes the word.
				int end = ReservedWord.isMark(sourceLine, pt);
				if( end >= 0 ) {
					if( wd.length() > 0 ) {
						Word word = new Word(row, startPt, wd, sourceLine, division);
						return word;
					}
					Word word = new Word(row, startPt, sourceLine.substring(pt, end), sourceLine, division);
					return word;
				}
			}
			wd += c;
		}
		if( wd.length() > 0 ) {
			Word word = new Word(row, startPt, wd, sourceLine, division);
			return word;
		}
		return null;
	}

	/**
	 *  単語リストを文へ分解する
	 * @param words  [in ] 単語リスト
	 * @param startDivision
	 * @param isProgress
	 */
	private ArrayList<Sentence> separateSentence(ArrayList<Word> words, int startDivision, boolean isProgress) {

		// WordManager is the cursor: getWord reads the current word, getAfterWord(n) looks n words
		// ahead, and forwardIndex advances the cursor.
		WordManager wm = new WordManager(name, clm, words, null);
		ArrayList<Sentence> sents = new ArrayList<>();
		ArrayList<Word> wds = new ArrayList<>();

		if( progressStatus != null && isProgress ) {
			progressStatus.addStep(name + "解析中", wm.getWordsSize());
		}

		// Carried through the loop because separateSentenceSub returns the division set by a
		// "DIVISION" header inside each sentence.
		int division = startDivision;
		for(;;) {
			Word word = wm.getWord();

			// End of input: the pending words form the last sentence.
			if( word == null ) {
				division = separateSentenceSub(wds, sents, division);
				break;
			}

			if( word.getText().equals("END") ) {
				Debug.print("xx");
			}

			// Comment-line words are skipped, so sentences hold only code words.
			if( word.getType() == Word.typeComment ) {
				wm.forwardIndex(1);
				continue;
			}

			if( progressStatus != null  ) {
				progressStatus.setValue(wm.getProcessingIdx());
			}

			// EXEC SQL ～ END-EXEC を切出す
			if( wm.isStartWords("EXEC", "SQL") ) {

				division = separateSentenceSub(wds, sents, division);
				wds = new ArrayList<>();

				for(;;) {
					Word word2 = wm.getWord();
					if( word2 == null || (word2.isPeriod() && word2.isAfterSpace()) ) break;
					if( ! word2.isComment() ) wds.add(word2);

					wm.forwardIndex(1);

					if( word2.getText().equals("END-EXEC") ) {

						//ENDの次のピリオドも含める
						word2 = wm.getWord();
						if( word2 != null && word2.isPeriod() ) {
							wds.add(word2);
							wm.forwardIndex(1);
						}
						break;
					}
				}
				division = separateSentenceSub(wds, sents, division);
				wds = new ArrayList<>();
				continue;
			}

			// In the data division only a period ends an entry, so a multi-line item definition
			// stays one sentence.
			if( division == Source.typeData ) {
				if( word.isPeriod() ) {
					wds.add(word);
					division = separateSentenceSub(wds, sents, division);
					wds = new ArrayList<>();
					wm.forwardIndex(1);
					continue;
				}
			}
			else if( division == Source.typeProcedure ) {

				// ON文を文として切出す
				Sentence exceptionSentence = isStartException(wm);

				if( word.isPeriod() ) {
					wds.add(word);
					division = separateSentenceSub(wds, sents, division);
					wds = new ArrayList<>();
					wm.forwardIndex(1);
					continue;
				}

				// A statement keyword or an exception clause closes the pending sentence, so
				// statements written without periods are still separated.
				if( isStartSentence(wm, 0) || exceptionSentence != null ) {
					division = separateSentenceSub(wds, sents, division);
					wds = new ArrayList<>();
				}

				if( exceptionSentence != null ) {
					sents.add(exceptionSentence);
					int n = exceptionSentence.getWords().size();
					// The cursor must skip comment words interleaved in the clause as well: for a
					// 3-word clause with one comment among them, n grows to 4. Each comment found
					// extends the loop, so the count covers them too.
					for( int i = 0; i < n; i++ ) if( wm.getAfterWord(i).isComment() ) n++;
					wm.forwardIndex(n);
					continue;
				}
			}
			else {
				// Identification and environment divisions (and division 0) split only at syntax
				// keywords from ReservedWord.
				if( isStartSentence(wm, 0) ) {
					division = separateSentenceSub(wds, sents, division);
					wds = new ArrayList<>();
				}
			}
			wds.add(word);
			wm.forwardIndex(1);
		}

		return sents;
	}

	private int separateSentenceSub(ArrayList<Word> words, ArrayList<Sentence> sents, int division) {

		int newDivision = division;
		// An empty group yields no sentence and keeps the division.
		if( words.size() == 0 ) return division;
		newDivision = judgeDivision2(words, division);

		// A fresh VariableMap and InterpretationInfo per sentence, so no state carries between
		// sentences.
		VariableMap varMap = new VariableMap();
		InterpretationInfo info = new InterpretationInfo();
		Sentence sentence = Interpretation.interpretationText(words, info, varMap, name, newDivision);
		// Sentences with parse errors are still added, so sentence order and coverage match the
		// words; the error is only printed.
		if( sentence.isError() ) {
			System.err.println(ClassString.get() + sentence.toString());
			System.err.printf("  division=%d \n", newDivision);
		}
		sents.add(sentence);
		return newDivision;
	}

	/**
	 *  単語リストを文へ分解する( COPY文字列置き換え用)
	 * @param words  [in ] 単語リスト
	 */
	private ArrayList<Sentence> separateSentenceForCopy(ArrayList<Word> words) {

		// COPY member text is not parsed: each group of words whose first position lies on the
		// same line becomes a "dummy" sentence, and all groups share one VariableMap.
		ArrayList<Sentence> sents = new ArrayList<>();
		ArrayList<Word> wds = new ArrayList<>();
		VariableMap varMap = new VariableMap();

		int line = 0;
		for( int i = 0; i < words.size(); i++ ) {
			Word word = words.get(i);
			// The group is closed when the line changes; because line starts at 0, nothing is
			// emitted before the first word.
			if( word.getPositionLineIdx(0) != line ) {
				if( wds.size() > 0 ) {
					Sentence sent = new Sentence("dummy", wds, varMap, name, division);
					sents.add(sent);
					wds = new ArrayList<>();
				}
				line = word.getPositionLineIdx(0);
			}
			wds.add(word);
		}
		if( wds.size() > 0 ) sents.add(new Sentence("dummy", wds, varMap, name, division));

		return sents;
	}

	private ArrayList<Word> createCommentWords(int lineIdx, int lineGap) {

		// Collects comment-line words and each word's inline memo comment, in word order.
		ArrayList<Word> commentWords = new ArrayList<>();
		for( int i = 0; i < words.size(); i++ ) {
			Word word = words.get(i);
			if( word.getType() == Word.typeComment ) commentWords.add(word);
			Word memoWord = word.getMemoWord();
			if( memoWord != null ) {
				commentWords.add(memoWord);
			}
		}
		return commentWords;
	}

	/**
	 *  現在位置からON文などの例外文が始まる場合、その文を返す
	 * @param wm
	 * @return 例外文、該当しない場合はnull
	 */
	private Sentence isStartException(WordManager wm) {

		// Copies of the non-comment words from the cursor up to the next statement start are
		// parsed as an exception sentence. If the current word itself starts a statement, nothing
		// is gathered and null is returned.
		ArrayList<Word> wds = new ArrayList<>();
		int p = 0;
		for( ; ; ) {
			Word word = wm.getAfterWord(p);
			if( word == null ) break;
			if( isStartSentence(wm, p) ) break;
			if( word.isComment() ) {
				// 無視する
			}
			else {
				// Copies are used so parsing the trial sentence cannot change the words in the
				// main list.
				Word word2 = new Word(word);
				wds.add(word2);
			}
			p++;
		}
		if( wds.size() == 0 ) return null;

		VariableMap varMap = new VariableMap();
		InterpretationInfo info = new InterpretationInfo();
		Sentence sentence = Interpretation.interpretationText(wds, info, varMap, name, Source.typeException);
		// Failing to parse as an exception clause means this position does not start one.
		if( sentence.isError() ) return null;
		return sentence;
	}

	/**
	 * 変更された行を置き換え、単語と文を再構築する
	 * @param delStart
	 * @param delEnd
	 * @param text
	 */
	public void update(int delStart, int delEnd, String text) {
		/*
		 *  入力行を削除する
		 */
		if( delEnd < 0 ) delEnd = sources.size() - 1;

Debug.print(String.format("delStart=%d delEnd=%d text=%s", delStart, delEnd, text));
		// Deleting from the end backwards keeps the lower indices valid; delEnd below 0 means
		// through the last line.
		for( int i = delEnd; i >= delStart && i < sources.size(); i-- ) {
			sources.remove(i);
		}

		/*
		 *  削除行の直前の分の先頭ワードの位置を見つける
		 */
		int wordsIdx = -1;
		Point endPos = null;
		if( words.size() != 0 ) {
			// Scans words from the end, dropping any word with a position inside the deleted
			// lines, and stops at the first word that starts before delStart. wordsIdx becomes the
			// insertion point for the new words.
			for( int i = words.size() - 1; i >= 0; i-- ) {
				Word word = words.get(i);

				boolean f = false;
				for( int j = 0; j < word.getPositionSize(); j++ ) {
					if( word.getPositionLineIdx(j) >= delStart && word.getPositionLineIdx(j) <= delEnd ) {
						f = true;
					}
					else if( f ) {
						endPos = new Point(word.getPositionColEnd(j), word.getPositionLineIdx(j));
					}
				}
				if( f ) {
					words.remove(i);
					wordsIdx = i;
				}

				if( word.getPositionLineIdx(0) < delStart ) {
					if( wordsIdx == -1 ) wordsIdx = i + 1;
					break;
				}
			}
			// 全ての単語が入力行より後
			if( wordsIdx == -1 ) wordsIdx = 0;
		}
		else {
			wordsIdx = 0;
		}

		/*
		 *  入力行の単語分割を行う
		 */
		ArrayList<Word> wds = new ArrayList<>();
		// splitLine(null) gives an empty list, so a null text only deletes lines.
		ArrayList<String> srcs = splitLine(text);
		if( text != null ) {
			for( int i = 0; i < srcs.size(); i++ ) {
				sources.add(delStart + i, srcs.get(i));
			}

			Point startPos = new Point(7, delStart);
			if( endPos == null ) {
				// The new range normally ends at the last inserted line; otherwise the old end
				// line is moved by inserted minus deleted lines. For example, deleting 3 lines and
				// inserting 2 moves it up by 1.
				endPos = new Point(sourceEndCol - 1, delStart + srcs.size() - 1);
			}
			else {
				endPos.y = endPos.y + srcs.size() - (delEnd - delStart + 1);
			}
			wds = separateWordPartial(startPos, endPos);

			// If the first inserted line is a continuation line, its first word is merged into the
			// word before the insertion point instead of being inserted.
			if( srcs.get(0).length() > 6 && srcs.get(0).charAt(6) == '-' && wordsIdx > 0 ) {
				Word beforeWord = words.get(wordsIdx -1);
				beforeWord.unionWord( wds.get(0) );
				wds.remove(0);
			}

			// 位置を見つけたところへ新しい文のWord(wds)を挿入
			words.addAll(wordsIdx, wds);
		}
		// Words from here on keep their old line numbers and are shifted at the end.
		int insertedLastWordIdx = wordsIdx + wds.size();

		/*
		 *  削除文を見つける
		 */
		ArrayList<Sentence> removeSentences = new ArrayList<>();
		int sentenceIdx = -1;
		Word wordFirst = null;
		Word wordLast = null;
		// Any sentence touching the deleted range or the line just before or after it is removed,
		// because an edit at a boundary can change where a sentence ends. The first and last words
		// of the removed sentences bound the words to split again.
		for( int i = sentences.size() - 1; i >= 0; i-- ) {
			Sentence sentence = sentences.get(i);
			int st = sentence.getStartLineIdx();
			int en = sentence.getEndLineIdx();
			if( st <= delEnd + 1 && en >= delStart - 1 ) {
				sentences.remove(i);
				removeSentences.add(0, sentence);
				wordFirst = sentence.getWords().get(0);
				if( wordLast == null ) {
					ArrayList<Word> ws = sentence.getWords();
					wordLast = ws.get(ws.size() - 1);
					// For a word expanded from COPY, the bound becomes the last word of the COPY
					// sentence that produced it.
					if( wordLast.isExtendedWord() ) wordLast = wordLast.getRootCopySentence().getWords().get(wordLast.getRootCopySentence().getWords().size() - 1);
				}
				sentenceIdx = i;
			}

			// Sentences are scanned from the end, so the first one ending before delStart - 1
			// closes the search; sentenceIdx is where rebuilt sentences are inserted.
			if( sentence.getEndPosition().y < delStart - 1 ) {
				if( sentenceIdx == -1 ) sentenceIdx = i + 1;
				break;
			}
		}

		int wordFirstIdx = wordsIdx;

		// When the removed sentences began before the edit, the split restarts at their first
		// word, located again by its line and column.
		if( wordFirst != null && wordFirst.getPositionLineIdx(0) < delStart ) {
			wordFirstIdx = searchWord(words, wordFirst);
			if( wordFirstIdx < 0 ) {
				System.err.printf("%s 再文分割異常2 wordFirst=%s \n", ClassString.get(), wordFirst.toString());
				return;
			}
		}

		int wordLastIdx = wordsIdx + wds.size() - 1;

		// Likewise the split extends to the last word of the removed sentences when that word lies
		// after the deleted lines.
		if( wordLast != null && wordLast.getPositionLineIdx(0) > delEnd  ) {
			wordLastIdx = searchWord(words, wordLast);
			if( wordLastIdx < 0 ) {
				System.err.printf("%s 再文分割異常3 wordLast=%s \n", ClassString.get(), wordLast.toString());
				return;
			}
		}

		ArrayList<Sentence> insertSentences  = null;
		ArrayList<Word> wds2 = new ArrayList<>();
		// Messages on these words are cleared because splitting them again produces fresh parse
		// results.
		for( int idx = wordFirstIdx; idx <= wordLastIdx; idx++ ) {

			Word wd = words.get(idx);
			wd.setMessage("");
			wds2.add(wd);
		}

		int div = division;
		// The rebuilt range starts in its first word's division, not necessarily the source's
		// starting division.
		if( wds2.size() > 0 ) div = wds2.get(0).getDivision();

		if( isCopy ) {
			insertSentences = separateSentenceForCopy(wds2);
		}
		else {
			insertSentences = separateSentence(wds2, div, false);
		}
		if( sentenceIdx < 0 ) {
			sentences.addAll(insertSentences);
		}
		else {
			sentences.addAll(sentenceIdx, insertSentences);
		}

		for( int idx = 0; idx < removeSentences.size(); idx++ ) {
			Debug.print("文削除:" + removeSentences.get(idx).getSourceImage());
		}
		for( int idx = 0; idx < insertSentences.size(); idx++ ) {
			Debug.print("文挿入:" + insertSentences.get(idx).getSourceImage());
		}


		int lineGap = srcs.size() - 1 - (delEnd - delStart);
		if( lineGap != 0 ) {
			// Only words after the inserted ones are moved; the new words already carry their new
			// line numbers.
			for( int idx = insertedLastWordIdx; idx < words.size(); idx++ ) {
				Word wd = words.get(idx);
				wd.slideWordPosition(lineGap);
			}
		}

		commentWords = createCommentWords(delEnd, lineGap);

		isUpdate = true;

		if( sourceChangeListener != null ) sourceChangeListener.sourceChanged(name);

		Debug.print(String.format("delStart=%d delEnd=%d 挿入行数=%d lineGap=%d \n", delStart, delEnd, srcs.size() -1, lineGap));
	}

	/**
	 *  COPY再構築する
	 */
	public void refreshCopy(String copyName) {
		// Only a program with expanded COPY members has anything to rebuild; for a COPY member
		// only the comment list is refreshed.
		if( isCopy == false ) redeploymentCopy(copyName);
		commentWords = createCommentWords(0, 0);
	}

	/**
	 *  ソースを再解析する
	 */
	public void refreshSentences(ArrayList<String> sources) {
		// A full rebuild from new lines, in the same order as the constructor, without progress
		// timing.
		this.sources = sources;
		words.clear();
		sentences.clear();
		Point startPos = new Point(7, 0);
		Point endPos = new Point(71, sources.size() - 1);
		separateWord(sources, startPos, endPos, words, debugMode, division, ifm);
		if( isCopy ) sentences = separateSentenceForCopy(words);
		else         sentences = separateSentence(words, division, true);
		commentWords = createCommentWords(0, 0);
	}

	/**
	 *  COPY再構築する
	 */
	private void redeploymentCopy(String copyName) {

		ArrayList<Sentence> newSents = new ArrayList<>();
		// Each run of consecutive sentences sharing the same Copy object, compared by identity, is
		// replaced by sentences split again from the words between the run's first and last root
		// words.
		for( int p = 0; p < sentences.size(); p++ ) {
			Sentence sent = sentences.get(p);
			Sentence sentEnd = null;
			Copy copy = sent.getCopyObject(copyName);
			if( copy != null ) {
				for( ; p < sentences.size(); p++ ) {		// 次へ
					Sentence sent2 = sentences.get(p);
					Copy copy2 = sent2.getCopyObject(copyName);
					if( copy2 == null || copy2 != copy ) {
						break;
					}
					sentEnd = sent2;
				}

				// Expanded words are mapped back to the COPY statement's own words, since only
				// those are in the words list.
				Word firstWord = sent.getWords().get(0);
				if( firstWord.isExtendedWord() ) firstWord = firstWord.getRootCopySentence().getWords().get(0);
				Word endWord = sentEnd.getWords().get(sentEnd.getWords().size() - 1);
				if( endWord.isExtendedWord() ) endWord = endWord.getRootCopySentence().getWords().get(endWord.getRootCopySentence().getWords().size() - 1);

				ArrayList<Word> wds = new ArrayList<>();
				boolean f = false;
				boolean ff = false;
				for( int i = 0; i < words.size(); i++ ) {
					Word word = words.get(i);
					if( f ) {
						wds.add(word);
						if( word.equals(endWord) ) {
							ff = true;
							break;
						}
					}
					else if( word.equals(firstWord) ) {
						f = true;
						wds.add(word);
					}
				}
				// If either end word is missing, the method returns before assigning, so the old
				// sentence list stays in place.
				if( !f || !ff ) {
					System.err.printf("%s COPY再組込み範囲が見つからなかった(%s)\n", ClassString.get(), copyName);
					return;
				}
				ArrayList<Sentence> sents2 = separateSentence(wds, wds.get(0).getDivision(), false );
				newSents.addAll(sents2);
				// The inner loop left p on the first sentence after the run; stepping back lets
				// the outer p++ visit it.
				p--;
			}
			else {
				newSents.add(sent);
			}
		}
		this.sentences = newSents;
	}

	/**
	 *   改行記号で行を分割する
	 * @param text
	 * @return
	 */
	private ArrayList<String> splitLine(String text) {
		// Splits on '\n' only and always adds the text after the last break: "a\nb" gives
		// ["a","b"], "a\n" gives ["a",""], and "" gives [""].
		ArrayList<String> list = new ArrayList<>();
		if( text == null ) return list;
		int p, pp;
		for( p = 0; p < text.length(); p = pp + 1 ) {
			pp = text.indexOf('\n', p);
			if( pp < 0 ) break;
			String line = text.substring(p, pp);
			list.add(line);
		}
		String line = text.substring(p, text.length());
		list.add(line);
		return list;
	}

	/**
	 *   指定した単語を一括置き換えて、単語リストを作り直す
	 * @param replaces  置き換え内容のリスト
	 * @return
	 */
	public ArrayList<Word> getReplacedWords(ArrayList<ReplaceDetail> replaces) {

		// Each line is rewritten with the replacements, so line indices in srcs2 match those in
		// sources.
		ArrayList<String> srcs2 = new ArrayList<>();
		for( int i = 0; i < sources.size(); i++ ) {
			String src = sources.get(i);
			String src2 = replaceSource(i, src, replaces);
			srcs2.add(src2);
		}

		ArrayList<Word> wds = new ArrayList<>();
		Point startPos = new Point(7, 0);
		Point endPos = new Point(71, srcs2.size() - 1);
		int startDivision = this.division;
		separateWord(srcs2, startPos, endPos, wds, debugMode, startDivision, ifm);

		// Walks the new words line by line and links each to the original word on the same line
		// through setCopyOriginalWord. Unmatched new words, such as replacement text, are skipped.
		for( int n = 0; n < wds.size(); ) {
			int line = wds.get(n).getPositionLineIdx(0);
			ArrayList<Word> lineWord2 = new ArrayList<>();
			for( ; n < wds.size(); n++ ) {
				if( wds.get(n).getPositionLineIdx(0) != line ) break;
				lineWord2.add(wds.get(n));
			}

			ArrayList<Word> lineWord1 = new ArrayList<>();
			for( int i = 0; i < words.size(); i++ ) {
				if( words.get(i).getPositionLineIdx(0) == line ) lineWord1.add(words.get(i));
			}

			// Two cursors: n1 over the original line's words and n2 over the new ones. Equal text
			// with no replacement starting at n1 links the pair; otherwise only n2 advances.
			for( int n1 = 0, n2 = 0; n1 < lineWord1.size() && n2 < lineWord2.size(); ) {
				String str1 = lineWord1.get(n1).getText();
				String str2 = lineWord2.get(n2).getText();

				ReplaceDetail rep = null;
				for( int i = 0; i < replaces.size(); i++ ) {
					if( replaces.get(i).equalBeforeWords(lineWord1, n1) ) {
						rep = replaces.get(i);
						break;
					}
				}

				if( rep == null ) {
					if( str1.equals(str2) ) {
						lineWord2.get(n2).setCopyOriginalWord(lineWord1.get(n1));
						n1++;
						n2++;
					}
					else {
						n2++;
					}
				}
				else {
					// When a replacement starts at n1, the pair is linked only if the
					// replacement's result words appear somewhere from n2 onward.
					int p = -1;
					for( int i = n2; i < lineWord2.size(); i++ ) {
						if( rep.equalAfterWords(lineWord2, i) ) {
							p = i;
							break;
						}
					}
					if( p >= 0 ) {
						lineWord2.get(n2).setCopyOriginalWord(lineWord1.get(n1));
						n1++;
						n2++;
					}
					else {
						n2++;
					}
				}
			}
		}
		return wds;
	}

	private String replaceSource(int lineIdx, String sourceLine, ArrayList<ReplaceDetail> replaces) {

		// The line's current words are the ones whose first position is on lineIdx.
		ArrayList<Word> wds = new ArrayList<>();
		for( int i = 0; i < words.size(); i++ ) {
			Word word = words.get(i);
			if( word.getPositionLineIdx(0) == lineIdx ) wds.add(word);
		}

		String newSource = sourceLine;
		for( int i = 0; i < replaces.size(); i++ ) {
			ReplaceDetail rep = replaces.get(i);
			// Word-mode replacement rebuilds the line from its words, padding with spaces to each
			// word's absolute column in bytes. Where a replacement's source words match, it writes
			// str2 and skips the rest of the matched words.
			if( rep.isWord() ) {
				newSource = "";
				for( int p = 0; p < wds.size(); p++ ) {
					Word wd = wds.get(p);
					int col = wd.getPositionCol2Absolute(0) - 1;
					int len = MultiChar.getByte(newSource);
					if( col > len ) newSource += (StringEx.loopCharacter(' ', col - len));
					if( rep.equalBeforeWords(wds, p) ) {
						newSource += rep.getStr2();
						p = p + rep.getWords1().size() - 1;
					}
					else {
						newSource += wd.getText();
					}
					if( wd.isAfterSpace() ) newSource += " ";
				}
			}
			else {
				// Otherwise a plain string replacement is applied to the whole line.
				newSource = StringEx.replaceAll(newSource, rep.getStr1(), rep.getStr2());
			}
			Point startPos = new Point(7, 0);
			Point endPos = new Point(newSource.length(), 0);
			wds.clear();
			ArrayList<String> srcs = new ArrayList<>();
			srcs.add(newSource);
			// The line is tokenized again after each replacement, so the next replacement matches
			// the words as already rewritten.
			separateWord(srcs, startPos, endPos, wds, debugMode, division, ifm);
		}
		return newSource;
	}

	/**
	 * Finds a word by the line and column of its first position rather than by identity, because
	 * update's word list may hold newly built objects. Returns -1 if none is found.
	 */
	private int searchWord(ArrayList<Word> list, Word word) {
		for( int i = 0; i < list.size(); i++ ) {
			Word w = list.get(i);
			if( w.getPositionLineIdx(0) == word.getPositionLineIdx(0) &&
				w.getPositionCol(0) == word.getPositionCol(0) )  return i;
		}
		return -1;
	}

	/**
	 * 指定項目に関連するデータ定義文の参照したている行を返す
	 * @param target  対象IDENTIFIER
	 * @param im  項目マネージャ
	 * @return データ定義文を参照している行文リスト
	 */
	public ArrayList<Reference> getDataDefineReferences(Identifier target, ItemManager im) {

		// A null target, or a non-file target whose item or area is unknown, gives null rather
		// than an empty list.
		if( target == null ) return null;

		ArrayList<Reference> references = new ArrayList<Reference>();

		// File names are referenced from SELECT and file definition sentences through their
		// file-name word.
		if( target.isFileName() ) {
			for (int i = 0; i < this.sentences.size(); i++) {
				Sentence sentence = this.sentences.get(i);
				if (sentence.getTypeString().equals("SELECT")) {
					Select select = (Select) sentence;
					Word nameWord = select.fileWord;
					String name = nameWord.getText();
					if (name.equals(target.getName())) {
						Reference reference = new Reference(sentence, false);
						reference.addWord(nameWord);
						references.add(reference);
					}
				} else if (sentence.getTypeString().equals("fileDefine")) {
					FileDefine fd = (FileDefine) sentence;
					Word nameWord = fd.fileWord;
					String name = nameWord.getText();
					if (name.equals(target.getName())) {
						Reference reference = new Reference(sentence, false);
						reference.addWord(nameWord);
						references.add(reference);
					}
				}
			}
			return references;
		}

		// 指定項目の領域情報を参照する
		Item targetItem = im.getItemByIdentifier(target);
		if( targetItem == null ) return null;
		AreaInfo targetInfo = targetItem.getAreaInfo();
		if( targetInfo == null ) return null;

		// 項目リスト
		ArrayList<Item> items = im.getItems();
		// Data definitions in this source whose storage overlaps the target's area, such as group
		// items, REDEFINES or subordinate fields, are reported as update references on their name
		// word.
		for( int i = 0; i < items.size(); i++ ) {
			Item item = items.get(i);

			// 同じソースの場合のみ
			String srcName = item.getSentenceDataDefine().getSourceName();
			if( !srcName.equals(this.name) ) continue;

			AreaInfo info = item.getAreaInfo();
			if( info == null ) continue;

			if( info.isMeddleWith(targetInfo) ) {

				DataDefine dataDefine = item.getDataDefine();

				Reference reference = new Reference(dataDefine, true);
				Word nameWord = item.getNameWord();
				if( nameWord != null ) {
					reference.addWord(nameWord);
					references.add(reference);
				}
			}
		}

		for( int i = 0; i < this.sentences.size(); i++ ) {
			Sentence sentence = this.sentences.get(i);
			// Data definition sentences are skipped here because the loop above already covered
			// them by storage overlap.
			if( sentence.getTypeString().equals("dataDefine") ) continue;

			// 文に存在するIDENTIFIERを調べる
			ArrayList<Identifier> idents = sentence.getIdentifiers();
			for( int j = 0; j < idents.size(); j++ ) {
				Identifier ident = idents.get(j);
				// Constants never count; a named identifier counts when equalIdentifier matches it
				// to the target.
				if( ! ident.isConstant() ) {
					if( ident.equalIdentifier(target) ) {
						Reference reference = new Reference(sentence, ident.isUpdate());
						reference.addWord(ident.getWords().get(0));
						references.add(reference);
					}
				}
			}
		}
		return references;
	}

	/**
	 * 指定項目に関連する行を返す
	 * @param target
	 * @param im
	 * @return
	 */
	public ArrayList<Reference> getItemReferences(Identifier target, ItemManager im) {

		ArrayList<Reference> references = new ArrayList<Reference>();

		if( target == null ) {
			return null;
		}

		// Constants are matched by value across all sentences.
		if( target.isConstant() ) {
			for( int i = 0; i < this.sentences.size(); i++ ) {
				Sentence sentence = this.sentences.get(i);

				// 文に存在するIDENTIFIERを調べる
				ArrayList<Identifier> idents = sentence.getIdentifiers();
				for( int j = 0; j < idents.size(); j++ ) {
					Identifier ident = idents.get(j);
					if( ident.isConstant() ) {

						if( ident.equalValue(target) ) {

							Reference reference = new Reference(sentence, false);
							reference.addWord(ident.getWords().get(0));
							references.add(reference);
						}
					}
				}
			}
			return references;
		}

		if( target.isSectionOrParagraph() ) {
			for( int i = 0; i < this.sentences.size(); i++ ) {
				Sentence sentence = this.sentences.get(i);

				// 文に存在するIDENTIFIERを調べる
				ArrayList<Identifier> idents = sentence.getIdentifiers();
				for( int j = 0; j < idents.size(); j++ ) {
					Identifier ident = idents.get(j);
					if( ident.isSectionOrParagraph() ) {
						// && binds tighter than ||: a section matches by name alone, and a
						// paragraph needs both the section name and its own name to match.
						if( target.isSection() && target.getName().equals(ident.getName()) ||
							target.isParagraph() && target.getSectionName().equals(ident.getSectionName()) && target.getName().equals(ident.getName())) {

							Reference reference = new Reference(sentence, false);
							reference.addWord(ident.getWords().get(0));
							references.add(reference);
						}
					}
				}
			}
			return references;
		}

		if( target.isFileName() ) {
			for( int i = 0; i < this.sentences.size(); i++ ) {
				Sentence sentence = this.sentences.get(i);

				// 文に存在するIDENTIFIERを調べる
				ArrayList<Identifier> idents = sentence.getIdentifiers();
				for( int j = 0; j < idents.size(); j++ ) {
					Identifier ident = idents.get(j);
					if( ident.isFileName() ) {

						if( ident.getName().equals(target.getName()) ) {

							Reference reference = new Reference(sentence, false);
							reference.addWord(ident.getWords().get(0));
							references.add(reference);
						}
					}
				}
			}
			return references;
		}

		// 指定項目の領域情報を参照する
		Item targetItem = im.getItemByIdentifier(target);
		if( targetItem == null ) return null;
		AreaInfo targetInfo = targetItem.getAreaInfo();

		for( int i = 0; i < this.sentences.size(); i++ ) {
			Sentence sentence = this.sentences.get(i);

			// 文に存在するIDENTIFIERを調べる
			ArrayList<Identifier> idents = sentence.getIdentifiers();
			for( int j = 0; j < idents.size(); j++ ) {

				Identifier ident = idents.get(j);
				Item item = im.getItemByIdentifier(ident);
				if( item == null ) continue;
				AreaInfo areaInfo = item.getAreaInfo();
				if( areaInfo == null ) continue;

				if( areaInfo.isMeddleWith(targetInfo) ) {

					// All words of the identifier are recorded, and the update flag comes from how
					// the statement uses it.
					Reference reference = new Reference(sentence, ident.isUpdate());
					ArrayList<Word> identWords = ident.getWords();
					if( identWords != null ) {
						for( int k = 0; k < identWords.size(); k++ ) reference.addWord(identWords.get(k));
						references.add(reference);
					}
				}
			}
		}
		return references;
	}

	/**
	 * 文の頭か？
	 * @param wm
	 * @param plus
	 * @return
	 */
	private boolean isStartSentence(WordManager wm, int plus) {

		Word word = wm.getAfterWord(plus);
		// The end of input counts as a sentence start, so pending words get flushed.
		if( word == null ) return true;

		Syntax[] syntaxs = null;
		// The syntax table depends on the word's own division; words with any other division, such
		// as 0, never start a sentence.
		switch( word.getDivision() ) {
		case typeIdentification: syntaxs = ReservedWord.syntaxIdentification; break;
		case typeEnvironment:    syntaxs = ReservedWord.syntaxEnvironment; break;
		case typeData:           syntaxs = ReservedWord.syntaxData; break;
		case typeProcedure:      syntaxs = ReservedWord.syntaxProcedure; break;
		default: return false;
		}

		Word nextWord = wm.getAfterWord(plus + 1);
		Word beforeWord = wm.getAfterWord(plus - 1);

		// "PROCEDURE" inside the procedure division (e.g. in "ON ... PROCEDURE") is not a division
		// header.
		if( word.getText().equals("PROCEDURE") && word.getDivision() == Source.typeProcedure ) {
			return false;
		}

		// "DATA RECORD(S)" is a file description clause, not the data division header.
		if( word.getText().equals("DATA") && nextWord != null &&
				(nextWord.getText().equals("RECORD") || nextWord.getText().equals("RECORDS")) ) {
			return false;
		}

		// "EXIT PROGRAM" starts as one statement, and "END DECLARATIVES" likewise, so their second
		// words must not split them.
		if( word.getText().equals("EXIT") && nextWord != null && nextWord.getText().equals("PROGRAM") ) {
			return true;
		}

		if( word.getText().equals("END") && nextWord != null && nextWord.getText().equals("DECLARATIVES") ) {
			return true;
		}

		if( word.getText().equals("DECLARATIVES") && beforeWord != null && beforeWord.getText().equals("END")) {
			return false;
		}

		if( word.getText().equals("PROGRAM") && beforeWord != null && beforeWord.getText().equals("EXIT")) {
			return false;
		}

		// Syntax names starting with a lowercase letter are matched by the keyword of their first
		// part; other names are matched as the keyword itself.
		for( Syntax syntax : syntaxs ) {
			String name = syntax.getName();
			if( name.length() == 0 ) continue;
			if( Character.isLowerCase(name.charAt(0)) ) {
				Syntax.Part part = syntax.getPartList().get(0);
				if( word.getText().equals(part.getWord()) ) {
					return true;
				}
			}
			if( name.equals(word.getText()) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 *   ファイル名を変更する
	 * @param name
	 */
	public void rename(String name) {
		// Sentences keep their own copy of the source name, so each one is updated too.
		this.name = name;
		for( int i = 0; i < this.sentences.size(); i++ ) {
			Sentence sentence = this.sentences.get(i);
			sentence.setSourceName(name);
		}
	}

	/**
 	 *   文字位置の単語を返す
	 * @param point
	 * @return
	 */
	public Word getWordAtPoint(Point point) {

		// Continued words have several positions, and each segment is tested; both column bounds
		// are inclusive.
		for( int i = 0; i < words.size(); i++ ) {
			Word word = words.get(i);
			for( int j = 0; j < word.getPositionSize(); j++ ) {
				if( point.y == word.getPositionLineIdx(j) &&
					point.x >= word.getPositionCol(j)     &&
					point.x <= word.getPositionColEnd(j)      ) {
					return word;
				}
			}
		}
		return null;
	}

	/**
	 *   単語リストを結合した文字列を作る
	 * @param wds
	 * @return
	 */
	public static String extendWordsToString(ArrayList<Word> wds) {

		// Joins words onto one line at their absolute columns, measuring existing text in bytes;
		// for a word at column 12 after 8 bytes of text, 3 spaces are added before it.
		String text = "";
		for( int i = 0; i < wds.size(); i++ ) {
			Word wd = wds.get(i);
			int col = wd.getPositionCol2Absolute(0) - 1;
			int len = MultiChar.getByte(text);
			if( col > len ) text += StringEx.loopCharacter(' ', col - len);
			text += wd.getText();

			if( wd.isAfterSpace() ) text += " ";
		}

		return text;
	}

	/**
	 *   単語リストを結合した文字列を作る(行ごとのリスト)
	 * @param wds
	 * @return
	 */
	public static ArrayList<String> extendWordsToStrings(ArrayList<Word> wds) {

		// Same layout per line: a new string starts whenever a word's absolute line changes, and
		// empty strings are not added.
		ArrayList<String> list = new ArrayList<>();
		if( wds.size() == 0 ) return list;

		int line = wds.get(0).getPositionLineIdx(0);
		String text = "";
		for( int i = 0; i < wds.size(); i++ ) {
			Word wd = wds.get(i);
			if( wd.getPositionLineIdxAbsolute(0) != line ) {
				if( text.length() > 0 ) {
					list.add(text);
				}
				text = "";
				line = wd.getPositionLineIdxAbsolute(0);
			}

			int col = wd.getPositionCol2Absolute(0) - 1;
			int len = MultiChar.getByte(text);
			if( col > len ) text += StringEx.loopCharacter(' ', col - len);
			text += wd.getText();
			if( wd.isAfterSpace() ) text += " ";
		}
		if( text.length() > 0 ) list.add(text);

		return list;
	}

	public boolean isCopy() { return this.isCopy; }
	public boolean isUpdate() { return this.isUpdate; }
	public void resetUpdate() { this.isUpdate = false; }
	public String getName() { return this.name; }
	public int getDivision() { return this.division; }
	public ArrayList<Sentence> getSentences() { return this.sentences; }

	public Sentence getFirstSentence() {
		// コメントではない一番目の文を返す
		Sentence ans = null;
		// Returns the first non-comment sentence. If every sentence is a comment the last one is
		// returned, and with no sentences null.
		for( int i = 0; i < this.sentences.size(); i++ ) {
			ans = this.sentences.get(i);
			if( ans.getTypeString().equals("comment") == false ) break;
		}
		return ans;
	}

	public ArrayList<Word> getCommentWords() { return this.commentWords; }
	public ArrayList<String> getSources() { return this.sources; }
	public ArrayList<Word> getWords() { return this.words; }
	public String getLineText(int idx) {
		if( idx >= sources.size() ) return null;
		return sources.get(idx);
	}
	public void setChangeListener(SourceChangeInterface listener) { this.sourceChangeListener = listener; }
	public String getMessage() { return this.message; }

	public boolean isError() {
		// Only the failed-load constructor sets a non-empty message.
		if( this.message.equals("") ) return false;
		return true;
	}
}
