/*
 * Loads a parts pattern file from local disk, or over FTP into a work file, and splits its lines
 * into a title, a left and a right pattern block and a description, using %-prefixed control
 * lines. Each block becomes a pattern Source and an extend Source. Words starting with '@' are
 * variables: restructureVariableMap gathers them into an ordered map, setVariableValue fills in
 * values, and extendSource writes an editor's text with each variable replaced. savePattern writes
 * the same control-line format back, checking timestamps first. Failures set message instead of
 * throwing, so callers check isError after construction and after saving.
 */
package panel;

import common.AbnormalEnd;
import common.ClassString;
import common.FtpDriver;
import common.IniFileManager;
import common.MultiChar;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import language.Interpretation;
import language.ReservedWord;
import language.Syntax;

import org.apache.commons.net.ftp.FTPFile;

import source.Source;
import source.Word;

/**
 * 部品パターンから部品パターンファイル（マスタ）を管理する
 */
public class PartsPattern {
	/**
	 * Used as the local path, or as the remote name passed to the FTP driver when the INI file
	 * selects remote mode.
	 */
	private String fileName = "";		// ローカルまたはFTPにあるパターンファイル名
	private IniFileManager ifm = null;

	private String title = "";				// パターンのタイトル名
	private ArrayList<String> descriptions = null;			// 内容の説明文
	private Source sourcePatternLeft = null;	// パターン部品パターン（左列）
	private Source sourcePatternRight = null;	// パターン部品パターン（右列）
	private Source sourceExtendLeft = null;		// 展開後部品パターン（左列）
	private Source sourceExtendRight = null;	// 展開後部品パターン（右列）

	private String message = "";
	/**
	 * Raw lines of the file without line terminators; stays null for a new pattern or a failed
	 * read.
	 */
	private ArrayList<String> patterns = null;		// ローカルまたはFTPにあるデータを行単位に読み込んだもの
	/**
	 * Insertion order is kept, so variables that survive a restructure keep their place and new
	 * ones are appended at the end.
	 */
	private LinkedHashMap<String, String> variableMap = new LinkedHashMap<>();
	/**
	 * Timestamp seen at the last read or save (server time in remote mode, file time locally); 0
	 * means none is known yet, which changes how savePattern checks for overwrites.
	 */
	private long lastModified = 0;

	/**
	 * コンストラクタ
	 * @param fileName		パターンファイル名
	 * @param isNew			新しい部品パターンを作成するか？
	 * @param ifm			INIファイルコントローラ
	 */
	public PartsPattern(String fileName, boolean isNew, IniFileManager ifm) {
		this.fileName = fileName;
		this.ifm = ifm;

		// A new pattern gets empty Sources, with the left side typed as data and the right as
		// procedure; patterns stays null and lastModified stays 0.
		if(isNew) {
			// 新規作成
			sourcePatternLeft = new Source(new ArrayList<>(), "patternLeft", Source.typeData, false, ifm, null, null);
			sourcePatternRight = new Source(new ArrayList<>(), "ptternRight", Source.typeProcedure, false, ifm, null, null);
			sourceExtendLeft = new Source(new ArrayList<>(), "extendLeft", Source.typeData, false, ifm, null, null);
			sourceExtendRight = new Source(new ArrayList<>(), "extendRight", Source.typeProcedure, false, ifm, null, null);
		} else {
			// パターンファイルから読み込み
			this.patterns = readPattern(fileName, ifm);
			// On a read failure the Sources stay null, so the Source getters return null and
			// restructureVariableMap does nothing.
			if(!this.message .equals("")) return;

			// parsePattern can also set message (continuation lines), but the Sources are still
			// built and the variable map is still filled.
			parsePattern();
			restructureVariableMap();
		}
	}

	/**
	 * INIファイルの指定に従ってソースファイルをリードする
	 * @param fileName	パターンファイル名
	 * @param ifm		INIファイルコントローラ
	 * @return			ソースブロック
	 */
	private ArrayList<String> readPattern(String fileName, IniFileManager ifm) {
		String ftpParam = ifm.getValueStr("FtpParamFile");
		String fName = "";
		// Remote mode downloads into a fixed work file, WorkDir/PartsPattern.txt, which is then
		// read like a local file.
		if(ifm.isRemote()) {
			// FTP伝送
			FtpDriver driver = new FtpDriver(ftpParam);
			if(driver.login() < 0) {
				message = "FTP接続エラー";
				return null;
			}
			String workFilePath = ifm.getValueStr("WorkDir") + File.separator + "PartsPattern.txt";
			FTPFile file;
			try {
				file = driver.getFileInfo(fileName);
				if(file == null) {
					message = "指定ソースファイルが見つからない";
				} else {
					// The server timestamp is recorded before the download, so later comparisons
					// in savePattern use server time, not the work file's time.
					lastModified = file.getTimestamp().getTimeInMillis();
					if(!driver.receive(fileName, workFilePath)) {
						message = driver.getMessage();
						System.err.println(message);
					}
				}
			} catch (Exception e) {
				System.err.println(e);
				message = "FTP受信エラー";
				driver.close();
				return null;
			} finally {
				driver.close();
			}
			// Checked after the finally block so the driver is closed before returning on a
			// missing file or a failed receive.
			if(!message.equals("")) return null;
			fName = workFilePath;
		} else {
			// ローカル
			fName = fileName;
		}

		// 文字コード
		String code = ifm.getValueStr("SourceFileCode");
		// An unset SourceFileCode falls back to UTF-8; savePattern applies the same rule, so
		// reading and writing use one encoding.
		if(code == null || code.length() == 0) code = "UTF-8";

		// ファイルオブジェクトの生成
		File file = new File(fName);
		if(!file.exists()) {
			message = "部品パターンファイルが見つからない";
			return null;
		}

		ArrayList<String> list = new ArrayList<>();

		// ファイル読み込み
		try (FileInputStream fis = new FileInputStream(file)) {
			if(!ifm.isRemote()) {
				lastModified = file.lastModified();
			}
			InputStreamReader isr = new InputStreamReader(fis, code);
			BufferedReader br = new BufferedReader(isr);
			String text = "";
			while ((text = br.readLine()) != null) {
				list.add(text);
			}
			br.close();
		} catch (IOException ee) {
			System.err.println("<PartsPattern> 部品パターンファイル読込エラー " + ee);
			message = "部品パターンファイル読込エラー";
			return null;
		}

		return list;
	}

	/**
	 * 読み込んだ部品パターンのデータを解析して左側右側の要素に分解する
	 */
	private void parsePattern() {
		ArrayList<String> lefts = new ArrayList<>();
		ArrayList<String> rights = new ArrayList<>();
		ArrayList<String> descs = new ArrayList<>();

		ArrayList<String> list = null;
		int idx = -1;
		// idx starts at -1 and is incremented first, so every line from 0 to the last is visited
		// once.
		while(idx < patterns.size() - 1) {
			idx++;
			String pattern = patterns.get(idx);
			// Blank lines and '#' lines are skipped even inside blocks, so they are lost when
			// savePattern writes the file back.
			if(pattern.length() == 0) continue;
			if(pattern.charAt(0) == '#') continue;

			// isDescription fails on "%descriptionEnd" because it needs a space or tab right after
			// "%description", so the end marker reaches isDescriptionEnd.
			Controll controll = new Controll(pattern);
			if(controll.isTitle()) {
				title = controll.title;
				// A title line also closes any open block, so lines after it are dropped until the
				// next block marker.
				list = null;
			} else if(controll.isPatternLeft()) {
				list = lefts;
			} else if(controll.isPatternRight()) {
				list = rights;
			} else if(controll.isDescription()) {
				list = descs;
			} else if(controll.isPatternEnd() || controll.isDescriptionEnd()) {
				// Lines that come after an end marker and before the next start marker are
				// ignored.
				list = null;
			} else {
				// ファイル内容の書き込み
				if(list != null) list.add(pattern);
			}
		}

		// 部品パターン左側
		ArrayList<String> lefts2 = new ArrayList<>();
		// The extend Sources get their own lists, so the pattern and extend Sources never share a
		// list object.
		for(int i=0; i<lefts.size(); i++) {
			lefts2.add(lefts.get(i));
		}
		// 部品パターン右側
		ArrayList<String> rights2 = new ArrayList<>();
		for(int i=0; i<rights.size(); i++) {
			rights2.add(rights.get(i));
		}

		// Only the left block decides the division; the right block is always treated as
		// procedure.
		int division = judgeStartDivision(lefts);
		sourcePatternLeft = new Source(lefts, "patternLeft", division, false, ifm, null, null);
		sourcePatternRight = new Source(rights, "ptternRight", Source.typeProcedure, false, ifm, null, null);

		sourceExtendLeft = new Source(lefts2, "extendLeft", division, false,ifm, null, null);
		sourceExtendRight = new Source(rights2, "extendRight", Source.typeProcedure, false, ifm, null, null);

		this.descriptions = descs;

		// 継続行の確認
		boolean f = false;
		// A word recorded at more than one position spans lines; such patterns are rejected only
		// through message, and the Sources remain in place.
		ArrayList<Word> words = sourcePatternLeft.getWords();
		for(int i=0; i<words.size(); i++) {
			Word word = words.get(i);
			if(word.getPositionSize() > 1) f = true;
		}
		words = sourcePatternRight.getWords();
		for(int i=0; i<words.size(); i++) {
			Word word = words.get(i);
			if(word.getPositionSize() > 1) f = true;
		}
		if(f) message = "継続行を含むパターンは作成できません";
	}

	/**
	 * ソースのパターン情報をパターンファイルに保存する
	 * @param title			タイトル
	 * @param description	説明
	 */
	public void savePattern(String title, String description) {
		message = "";
		// タイトル
		this.title = title;
		// 説明文
		String[] descs = description.split("\n");
		this.descriptions = new ArrayList<>();
		for(int i=0; i<descs.length; i++) {
			this.descriptions.add(descs[i]);
		}

		// 保存するデータを作成
		ArrayList<String> outs = new ArrayList<>();
		// The title line is always written, even when empty; on reload "%title " alone yields an
		// empty title.
		outs.add("%title " + title);
		ArrayList<String> patternLefts = sourcePatternLeft.getSources();
		// Empty blocks are omitted, and a missing block reloads as an empty list.
		if(patternLefts.size() > 0) {
			outs.add("%patternLeft");
			for(int i=0; i<patternLefts.size(); i++) {
				outs.add(patternLefts.get(i));
			}
			outs.add("%patternEnd");
		}
		ArrayList<String> patternRights = sourcePatternRight.getSources();
		if(patternRights.size() > 0) {
			outs.add("%patternRight");
			for(int i=0; i<patternRights.size(); i++) {
				outs.add(patternRights.get(i));
			}
			outs.add("%patternEnd");
		}
		if(descriptions.size() > 0) {
			outs.add("%description");
			for(int i=0; i<descriptions.size(); i++) {
				outs.add(descriptions.get(i));
			}
			outs.add("%descriptionEnd");
		}

		// ファイル名を決める
		String localFileName = fileName;
		// In remote mode the data goes to the work file first and that file is uploaded.
		if(ifm.isRemote())
			localFileName = ifm.getValueStr("WorkDir") + File.separator + "PartsPattern.txt";

		File file = new File(localFileName);
		// 更新中かどうかチェック
		if(!ifm.isRemote() && lastModified != 0) {
			long modi = file.lastModified();
			if(modi != lastModified) {
				message = String.format("操作中にパターンファイル(%s)が更新されている為上書きできません", localFileName);
				return;
			}
		}
		// 文字コードの指定
		String code = ifm.getValueStr("SourceFileCode");
		// ファイル書き込み
		if(code == null || code.length() == 0) code = "UTF-8";
		try (FileOutputStream fos = new FileOutputStream(file)) {
			OutputStreamWriter osw = new OutputStreamWriter(fos, code);
			BufferedWriter bw = new BufferedWriter(osw);
			for(int i=0; i<outs.size(); i++) {
				bw.write(outs.get(i) + System.lineSeparator());
			}
			bw.close();
		} catch (IOException e) {
			System.err.println("パターンファイル保存エラー!! " + e);
			message = "パターンファイル保存エラー";
			return;
		}
		// 更新時間を記憶する
		if(!ifm.isRemote()) lastModified = file.lastModified();

		if(ifm.isRemote()) {
			// ファイル送信
			FtpDriver driver = new FtpDriver(ifm.getValueStr("FtpParamFile"));
			try {
				if(driver.login() < 0) {
					message = driver.getMessage();
					System.err.println(message);
				} else {
					// 上書きチェック
					FTPFile fl = driver.getFileInfo(fileName);
					if(fl != null) {
						// With no known timestamp the pattern counts as new, so an existing remote
						// file of the same name blocks the upload.
						if(lastModified == 0) {
							message = "新規作成メンバー名で既に登録されている";
						} else {
							long modi = fl.getTimestamp().getTimeInMillis();
							if(modi != lastModified) {
								message = String.format("操作中にパターンファイル(%s)が更新されている為上書きできません", fileName);
							}
						}
					}
					if(message.equals("")) {
						if(!driver.send(fileName, file)) {
							message = driver.getMessage();
							System.err.println(message);
						} else {
							// FTPデータの更新日時を取得する
							fl = driver.getFileInfo(fileName);
							if(fl != null)
								lastModified = fl.getTimestamp().getTimeInMillis();
						}
					}
				}
			} catch(Exception e) {
				message = e.toString();
				System.err.println(message);
			} finally {
				driver.close();
			}
			if(!message.equals("")) return;
		}
	}

	/**
	 * ソースの開始区分を判定する
	 * @param sources ソース行
	 * @return 開始区分
	 */
	private int judgeStartDivision(ArrayList<String> sources) {
		ArrayList<Word> words = new ArrayList<>();
		// Each line is cut to this many SJIS bytes so that text past the source area is not read
		// as words.
		int sourceEndCol = ifm.getSourceEndCol();

		int div = 0;
		// startX is 7, the fixed-format indicator column; charAt(startX - 1) reads that column,
		// where '*' or '/' marks a comment line and '-' a continuation.
		final int startX = 6+1;
		for(int y=0,x=startX; y<sources.size(); ) {
			String source = sources.get(y);
			byte[] bytes = null;
			try {
				bytes = source.getBytes("SJIS");
			} catch (UnsupportedEncodingException e) {
				AbnormalEnd.abnormalEnd(ClassString.get(), source + " ->" + e.toString());
			}
			if(bytes.length >= sourceEndCol) {
				byte[] bytes2 = new byte[sourceEndCol];
				for(int i=0; i<sourceEndCol; i++) {
					bytes2[i] = bytes[i];
				}
				source = new String(bytes2);
			}

			// A line with nothing past the indicator column has no words and moves the scan to the
			// next line.
			if(source.length() <= startX) {
				y++; x = startX;
				continue;
			}
			if(source.charAt(startX - 1) == '*' || source.charAt(startX - 1) == '/') {
				y++; x = startX;
				continue;
			}

			// 継続行
			if(source.length() >= startX  && source.charAt(startX - 1) == '-' && words.size() > 0 && x == startX) {
				x = Interpretation.skipSpaceAndTab(source, x);
				Word tempWord = Source.extractWord(source, y, x, words, div);
				x += tempWord.length();

				// ワード追加
				if(words.size() == 0) {
					// 一つ目のワードの場合
					words.add(tempWord);
				} else {
					// 前のワードと合体
					Word word = words.get(words.size() - 1);
					word.unionWord(tempWord);
				}
			}

			// 行Yのワード抽出
			boolean f = true;
			while(x < source.length()) {
				Word word = Source.extractWord(source, y, x, words, div);
				if(word == null) {
					x = source.length();
					break;
				}
				// Only the first word of each sentence is tested; COPY and END are skipped there,
				// and the first division keyword found ends the whole scan.
				if(f) {
					// 最初のワード
					if(word.getText().equals("COPY") || word.getText().equals("END")) {
						// COPY、ENDは区分判定の対象外
					} else {
						// 区分ＤＶＩＳＩＯＮを抽出する
						int d = judgeDivisionKeyWord(word);
						if(d > 0) return d;
					}
					f = false;
				}
				// A period marks the next word as the start of a sentence, so it is tested for a
				// division keyword.
				if(word.getText().equals(".")) f = true;

				// ワード追加
				words.add(word);

				// 次のワードの開始位置を求める
				// ワード開始位置を仮決めする
				x = word.getPositionCol(0) + word.getText().length();
				// スペースをスキップする
				x = Interpretation.skipSpaceAndTab(source, x);
			}
			if(x >= source.length()) {
				// 次の行へ
				y++; x = startX;
			}
		}
		// With no division keyword in any sentence-starting word, the block is treated as data.
		return Source.typeData;
	}

	/**
	 * 区分ＤＶＩＳＩＯＮを抽出する
	 * @param word		ワード
	 * @return  		区分
	 */
	private int judgeDivisionKeyWord(Word word) {
		// Identification names are checked before environment and data names; 0 tells the caller
		// that the word is not a division keyword, so it keeps scanning.
		for(Syntax syntax: ReservedWord.syntaxIdentification) {
			if(syntax.getName().equals(word.getText())) return Source.typeIdentification;
		}
		for(Syntax syntax: ReservedWord.syntaxEnvironment) {
			if(syntax.getName().equals(word.getText())) return Source.typeEnvironment;
		}
		for(Syntax syntax: ReservedWord.syntaxData) {
			if(syntax.getName().equals(word.getText())) return Source.typeData;
		}
		return 0;
	}

	/**
	 * Public so the map can be rebuilt after the pattern Sources change; values already entered
	 * for surviving variables are kept.
	 */
	public void restructureVariableMap() {
		if(sourcePatternLeft == null) return;
		if(sourcePatternRight == null) return;
		// 変数を走査する
		ArrayList<String> list = new ArrayList<>();
		ArrayList<Word> words = new ArrayList<>(sourcePatternLeft.getWords());
		words.addAll(sourcePatternRight.getWords());
		for(int i=0; i<words.size(); i++) {
			Word word = words.get(i);
			// Duplicates are filtered with indexOf, so each variable is listed once, in the order
			// it first appears in left then right words.
			if(word.getText().charAt(0) == '@') {
				int n = list.indexOf(word.getText());
				if(n < 0) list.add(word.getText());
			}
		}
		// 新しい変数がなくなっている場合は削除する
		variableMap.keySet().removeIf(name -> list.indexOf(name) < 0);
		// 新しい変数リストを作成する
		for(int i=0; i<list.size(); i++) {
			String value = variableMap.get(list.get(i));
			if(value == null) variableMap.put(list.get(i), "");
		}
	}

	/**
	 * 変数リストを編集したものを取得する
	 * @return  [0]変数名  [1]値
	 */
	public ArrayList<String[]> getVariableList() {
		// Builds new two-element arrays, so changing a returned array does not change the map.
		ArrayList<String[]> list = new ArrayList<>();
		for(String name: variableMap.keySet()) {
			String[] wk = new String[2];
			wk[0] = name;
			wk[1] = variableMap.get(name);
			list.add(wk);
		}
		return list;
	}

	/**
	 * 展開後のソースを作成する
	 * @param editorPattern		パターン側のエディタ
	 * @param editorExtend		展開後ソース側のエディタ
	 * @param flagNoPeriod		ピリオドを除くか
	 */
	public void extendSource(SimpleEditor editorPattern, SimpleEditor editorExtend, boolean flagNoPeriod) {
		// 中間テーブルの設定を残す
		editorExtend.setIsTextChangedBypass(true);

		// 変数置換えする
		Source sourcePattern = editorPattern.getSource();
		ArrayList<String> srcs = sourcePattern.getSources();
		String str = "";
		// Lines are joined with "\n" and no newline follows the last one.
		for(int i=0; i<srcs.size(); i++) {
			String extendString = extendSourceEach(srcs, i, flagNoPeriod,
					editorPattern.getSource().getDivision());
			str += extendString;

			if(i != srcs.size() - 1) {
				str += "\n";
			}
		}

		// ドキュメントを差し替える
		Document doc = editorExtend.getDocument();
		try {
			// The whole document is replaced; a BadLocationException is printed, and the source
			// update and decoration still run.
			doc.remove(0, doc.getLength());
			doc.insertString(0, str, null);

			// キャレット位置を上書きするため適当なところに設定する
			editorExtend.setCaretPoint(-1, -1);

		} catch (BadLocationException e) {
			System.err.printf("%s %s \n", ClassString.get(), e);
		}

		// ソース、ワードを入れ替える
		Source sourceExtend = editorExtend.getSource();
		sourceExtend.update(0, -1, str);

		// 彩色
		editorExtend.setDecoration();

		// 中間テーブルの設定終わり
		editorExtend.setIsTextChangedBypass(false);
	}

	/**
	 * 1行のソースに含まれる変数を置換えする
	 * @param srcs				ソース行
	 * @param idx				行番号
	 * @param flagNoPeriod		ピリオドを除くか
	 * @param division			区分
	 * @return					置換え後の行
	 */
	private String extendSourceEach(ArrayList<String> srcs, int idx, boolean flagNoPeriod, int division) {
		// 1行のワードリストを作成
		Point pStart = new Point(0, idx);
		Point pEnd = new Point(srcs.get(idx).length(), idx);
		ArrayList<Word> words = new ArrayList<>();
		// The line is split into words with the pattern editor's division, so the words match what
		// the pattern editor shows.
		Source.separateWord(srcs, pStart, pEnd, words, true, division, ifm);

		boolean flagAfterSpace = true;
		String ans = "";
		for(int i=0; i<words.size(); i++) {
			Word word = words.get(i);
			// A skipped period does not update flagAfterSpace, so spacing follows the word before
			// it.
			if(flagNoPeriod && word.isPeriod()) continue;

			// After a word followed by space, the next word is padded out to its original byte
			// column; e.g. with ans empty and column 8, j runs 0 to 6, giving 7 spaces.
			if(flagAfterSpace) {
				// 前のワードとスペースを挟む
				int col = word.getPositionCol2(0);
				// If a longer replacement already passed the column, the padding loop does nothing
				// and this single space keeps the words apart.
				if(ans.length() > 0 && !ans.endsWith(" ")) ans += " ";
				for(int j=MultiChar.getByte(ans); j<col-1; j++) {
					ans += " ";
				}
			}

			// Words that are not keys are copied unchanged; a variable whose value is ""
			// disappears from the line.
			String newText = variableMap.getOrDefault(word.getText(), word.getText());
			// ワードを結合する
			ans += newText;
			// スペースフラグを保存する
			flagAfterSpace = word.isAfterSpace();
		}
		return ans;
	}

	/**
	 * 変数値を設定する
	 * @param name		変数名
	 * @param value		値
	 */
	public void setVariableValue(String name, String value) {
		// Any name is accepted; a name not found among the words stays in the map only until the
		// next restructureVariableMap.
		variableMap.put(name, value);
	}

	public ArrayList<String> getPatterns() {
		return patterns;
	}
	/**
	 * 部品パターンのタイトルを取得する
	 * @return タイトル
	 */
	public String getTitle() {
		// Falls back to "" when title is null.
		if(this.title == null) return "";
		return this.title;
	}

	/**
	 *  部品パターンの左側ソースを取得する
	 * @return 左側ソース
	 */
	public Source getSourcePatternLeft() {
		return sourcePatternLeft;
	}

	/**
	 *  部品パターンの右側ソースを取得する
	 * @return 右側ソース
	 */
	public Source getSourcePatternRight() {
		return sourcePatternRight;
	}

	/**
	 *  展開後部品パターンの左側ソースを取得する
	 * @return 展開後左側ソース
	 */
	public Source getSourceExtendLeft() {
		return sourceExtendLeft;
	}

	/**
	 *  展開後部品パターンの右側ソースを取得する
	 * @return 展開後右側ソース
	 */
	public Source getSourceExtendRight() {
		return sourceExtendRight;
	}

	/**
	 * 部品パターンの説明文を取得する
	 * @return	説明文
	 */
	public String getDescription() {
		// Each line gets a trailing "\n", so passing this text back to savePattern gives the same
		// lines after split.
		if(this.descriptions == null) return "";
		String ans = "";
		for(int i=0; i<descriptions.size(); i++) {
			ans += descriptions.get(i) + "\n";
		}
		return ans;
	}

	/**
	 * 部品パターン読み込み時にエラーがあったかどうか
	 * @return  true=エラー　false=エラーなし
	 */
	public boolean isError() {
		// Any non-empty message counts, including the continuation-line rejection from
		// parsePattern.
		if(message.equals("")) return false;
		return true;
	}

	/**
	 * メッセージを返す
	 * @return		メッセージ
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * コントロール情報の解析
	 */
	class Controll {
		/**
		 * Each test lowercases the line and appends a space, so a keyword at the end of a line
		 * still meets the space-or-tab rule, and words that merely begin with a keyword (like
		 * "%titles") are rejected.
		 */
		String statment = "";
		String title = "";
		Controll(String statment) {
			this.statment = statment;
		}
		boolean isTitle() {
			String wk = this.statment.toLowerCase() + " ";
			// The 7 characters needed are "%title" plus one delimiter.
			if(wk.length() < 6+1) return false;
			if(!wk.substring(0, 6).equals("%title")) return false;
			char c = wk.charAt(6);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			// The title comes from the original-case text after the delimiter, trimmed; "%Title
			// Sort Routine" gives "Sort Routine".
			if(this.statment.length() > 6+1) title = statment.substring(6+1).trim();
			return true;
		}
		boolean isPatternLeft() {
			String wk = this.statment.toLowerCase() + " ";
			// 13 characters: the 12 of "%patternleft" plus the delimiter.
			if(wk.length() < 6+1+5+1) return false;
			if(!wk.substring(0, 12).equals("%patternleft")) return false;
			char c = wk.charAt(12);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			return true;
		}
		boolean isPatternRight() {
			String wk = this.statment.toLowerCase() + " ";
			if(wk.length() < 6+1+6+1) return false;
			if(!wk.substring(0, 13).equals("%patternright")) return false;
			char c = wk.charAt(13);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			return true;
		}
		boolean isPatternEnd() {
			String wk = this.statment.toLowerCase() + " ";
			if(wk.length() < 6+1+4+1) return false;
			if(!wk.substring(0, 11).equals("%patternend")) return false;
			char c = wk.charAt(11);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			return true;
		}
		boolean isDescription() {
			String wk = this.statment.toLowerCase() + " ";
			if(wk.length() < 6+1+5+1) return false;
			if(!wk.substring(0, 12).equals("%description")) return false;
			char c = wk.charAt(12);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			return true;
		}
		boolean isDescriptionEnd() {
			String wk = this.statment.toLowerCase() + " ";
			// 16 characters: the 15 of "%descriptionend" plus the delimiter.
			if(wk.length() < 6+1+8+1) return false;
			if(!wk.substring(0, 15).equals("%descriptionend")) return false;
			char c = wk.charAt(15);
			if(c == ' ' || c == '\t') {
			} else {
				return false;
			}
			return true;
		}
	}
}
