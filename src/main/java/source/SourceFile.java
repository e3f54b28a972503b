/*
 * Loads a program source, either from a local path or by downloading it over FTP into the work
 * directory, and decodes it with the configured or detected character code. When fixed-length mode
 * is on, each line is normalised on the way in and again on the way out. A main file is split at
 * PROCEDURE DIVISION into two Source objects; a copy file becomes a single Source. sourceFileWrite
 * checks the remembered lastModified against the target's current time before writing, then
 * uploads the result when remote. Errors are not thrown: they are reported through the message
 * string.
 */
package source;

import common.FtpDriver;
import common.IniFileManager;
import common.JudgeCharCode;
import common.MultiChar;
import common.StringEx;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import language.item.ItemManager;

import org.apache.commons.net.ftp.FTPFile;

/**
 * ソースファイル情報クラス
 *
 */
public class SourceFile {
	/** ソースデータファイルパス */
	private String filePath = "";
	/** ファイル名 */
	private String name = null;
	/** ファイル名(拡張子付き) */
	private String name2 = null;

	/** ファイル区切り */
	private String fileDelimiter = File.separator;
	/** コピーファイルかどうか[true:コピーファイル false:メインファイル] */
	private boolean isCopy = false;
	/** 固定長ソースかどうか */
	private boolean isFixedLengthSource = false;

	/** コピーファイル管理 */
	private CopyLibraryManager clm = null;
	/** 項目情報管理 */
	private ItemManager im = null;
	/** INIファイル管理 */
	private IniFileManager ifm = null;
	/** 他Divisionソース情報 */
	private Source sourceOther = null;
	/** Procedure Divisionソース情報 */
	private Source sourceProcedure = null;
	/** コピーソース情報 */
	private Source sourceCopy = null;
	/** ソース読込時の進捗状態ログ */
	private ProgressStatus progressStatus = null;

	/** ワード変換数 */
	private int initialWordsSize = 0;
	/** ソースファイルの最終更新時刻 (ミリ秒) */
	private long lastModified = 0;
	/** 読み込んだファイルの文字コード */
	private String fileCode = "UTF-8";
	/** デバッグモードか */
	private boolean debugMode = false;

	/** メッセージ */
	private String message = "";

	/** 他プロセスによる更新 */
	public static final int updatedOtherProcess = -1;
	/** 新規作成したメンバー名で既に登録されている */
	public static final int newMemberAlreadyExists = -2;
	/** IOエラー */
	public static final int ioError = -10;
	/** FTPエラー */
	public static final int ftpError = -20;

	/*
	 * コンストラクタ
	 * @param filePath ファイルパス
	 * @param name2 ファイル名(拡張子付き)
	 * @param clm コピーファイル管理
	 * @param startDivisionType 開始DivisionType
	 * @param isCopy コピーファイルかどうか
	 * @param progressStatus 進捗状態管理
	 * @param im 項目情報管理
	 * @param ifm INIファイル管理
	 * @param isNew 新規ファイルかどうか
	 */
	public SourceFile(String filePath, String name2, CopyLibraryManager clm, int startDivisionType, boolean isCopy,
				ProgressStatus progressStatus, ItemManager im, IniFileManager ifm, boolean isNew) {
		// ソースデータファイルパスを保持
		this.filePath = filePath;
		this.clm = clm;
		// ファイル名（拡張子付き）
		this.name2 = name2;
		// ファイル名
		int pt = name2.indexOf('.');
		// The name is cut at the first dot; pt > 0 keeps a name that starts with a dot whole, e.g.
		// "PROG.cbl" gives "PROG", "a.b.c" gives "a" and ".cbl" stays ".cbl".
		if (pt > 0) {
			name = name2.substring(0, pt);
		} else {
			name = name2.toString();
		}
		this.isCopy = isCopy;
		this.im = im;
		this.ifm = ifm;
		this.progressStatus = progressStatus;

		// ソースフォーマットが[fixed]の時に固定長ソースとする
		String sourceFormat = ifm.getValueStr("SourceFormat");
		// Only the exact lowercase value "fixed" turns on the line padding and '#' marking done by
		// arrangeFixedSourceIn and arrangeFixedSourceOut.
		if (sourceFormat != null && sourceFormat.equals("fixed")) {
			isFixedLengthSource = true;
		}
		// デバッグモード
		debugMode = ifm.getValueBoolean("DebugMode");

		// リモートの場合 ファイル区切りを変更
		String ftpParamFile = ifm.getValueStr("FtpParamFile");
		// A non-empty FtpParamFile switches the delimiter to "/", which getDir and sourceFileWrite
		// use to split paths.
		if (ftpParamFile != null && !ftpParamFile.equals("")) {
			fileDelimiter = "/";
		} else {
			fileDelimiter = File.separator;
		}

		// ソースファイルの読込
		ArrayList<String> sources = null;
		// A new file is not read, so lastModified stays 0; when remote, sourceFileWrite treats
		// that 0 as a new member and refuses to overwrite an existing remote file unless forced.
		if (isNew) {
			// 新規ファイルの場合
			sources = new ArrayList<>();
		} else {
			// 既存ファイルから読込
			sources = sourceFileRead();
		}
		// エラーの場合
		if (!message.equals("")) {
			// On a read error none of the Source fields is created, so the getters return null;
			// callers must check getMessage first.
			return;
		}

		// コピーソースの場合
		if (isCopy) {
			// A copy file keeps all of its lines in one Source, starting at the caller's division
			// type and with no progress status.
			sourceCopy = new Source(sources, name, startDivisionType, isCopy, ifm, clm, null);
		} else {
			// メインソースの場合
			separateDivision(sources);
		}
	}

	/*
	 * ソースファイルの読込
	 * @return 各行の内容の一覧
	 */
	private ArrayList<String> sourceFileRead() {
		// ソースデータファイル
		String fileName2 = filePath;

		// リモートの場合
		if(ifm.isRemote()) {
			// ソースファイルをローカルへコピー
			// ワークディレクトリ
			String workDir = ifm.getValueStr("WorkDir");
			// ソースファイルをワークディレクトリに転送、ファイル名
			fileName2 =  workDir + File.separator + name2;

			// Remote reading downloads the file to WorkDir/name2 and then reads that local copy
			// with the same code as local files.
			FtpDriver driver = new FtpDriver(ifm.getValueStr("FtpParamFile"));
			try {
				if(driver.login() < 0) {
					// ログインエラー
					message = driver.getMessage();
					System.err.println(message);
				}
				// リモートの属性取得
				FTPFile file = driver.getFileInfo(filePath);
				// The remote timestamp is stored before the download and becomes the baseline for
				// the conflict check in sourceFileWrite.
				if(file == null) {
					// ファイル無し
					message = "指定ソースファイルが見つからない";
				} else {
					// ソースファイルの更新時間を記憶する
					lastModified = file.getTimestamp().getTimeInMillis();

					// ソースファイルをローカルへコピー
					if (!driver.receive(filePath, fileName2)) {
						message = driver.getMessage();
						System.err.println(message);
					}
				}
			} catch (Exception e) {
				// FTPエラー
				message = e.toString();
				System.err.println(message);
			} finally {
				driver.close();
			}
			// エラーの場合
			if (!message.equals("")) {
				// Any login, lookup, download or exception message stops the read, and the
				// constructor then returns without building sources.
				return null;
			}
		}

		// ソースファイルコード(指定がなければファイルから判別)
		String code = ifm.getValueStr("SourceFileCode");
		if (code == null || code.equals("")) {
			// With no configured code, the code is detected from the file; it is kept in fileCode
			// so that a later write uses the same encoding.
			code = new JudgeCharCode(fileName2).getCode();
		}
		fileCode = code;

		// 各行の内容
		ArrayList<String> list = new ArrayList<>();
		// ローカルの属性取得
		File file = new File(fileName2);
		// ファイルOPEN
		try (FileInputStream fis = new FileInputStream(file)) {
			// ローカルの更新時間を記憶する
			if (!ifm.isRemote()) {
				// The local modification time is taken only for local files, because the remote
				// one was already stored from FTP.
				lastModified = file.lastModified();
			}

			InputStreamReader isr = new InputStreamReader(fis, code);
			BufferedReader br = new BufferedReader(isr);

			//
			// 各行の内容読込
			//
			String text = "";
			// A line with double-byte characters in the sequence area sets the message, but
			// reading still finishes; the non-empty message then makes the constructor skip
			// building the Source objects.
			while ((text = br.readLine()) != null) {
				// 固定長ソースの補正
				text = arrangeFixedSourceIn(text);
				// 桁情報のチェック
				if (checkSource(text)) {
					message = "一連番号領域に全角文字が混入している物がある為扱えません";
				}
				// リストに追加
				list.add(text);
			}
			br.close();

		} catch (UnsupportedEncodingException | FileNotFoundException e) {
			// ファイルオープンエラー
			System.err.println(e);
			message = "ソースファイルOPENエラー  " + e.toString();
			return null;
		} catch (IOException ee) {
			// ファイル読込エラー
			System.err.println(ee);
			message = "ソースファイル読込エラー  " + ee.toString();
			return null;
		}

		return list;
	}

	/*
	 * DIVISION毎に各リスト取得
	 * @param sources ソース各行リスト
	 */
	private void separateDivision(ArrayList<String> sources) {
		/*
		 * ワード抽出
		 */
		ArrayList<Word> words = new ArrayList<>();
		// 指定位置
		Point startPos  = new Point(7, 0);
		// The word scan covers the points (7, 0) to (71, last line index); for an empty source the
		// end line is -1.
		Point endPos = new Point(71, sources.size() - 1);
		// ワードへ分離
		Source.separateWord(sources, startPos, endPos, words, debugMode, Source.typeIdentification, ifm);
		// ワード変換数
		initialWordsSize = words.size();

		/*
		 * DIVISION検索
		 * PROCEDURE DIVISION行の座標取得
		 */
		// PROCEDURE DIVISIONが見つかった場合の行
		int procedureLine = -1;
		// The first syntax word PROCEDURE that is directly followed by DIVISION marks the split;
		// the line index of its first position becomes procedureLine.
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);
			if (word.getType() != Word.typeSyntaxWord) {
				continue;
			}
			if ((word.getText().equals("PROCEDURE"))
					&& (i + 1 < words.size())
					&& (words.get(i + 1).getText().equals("DIVISION"))) {
				procedureLine = word.getPositionLineIdx(0);
				break;
			}
		}

		// PROCEDURE DIVISIONが見つからない時
		if (procedureLine == -1) {
			// 1つのリストとして作成
			sourceOther = new Source(sources, (name + "#1"), Source.typeIdentification, isCopy, ifm, clm, progressStatus);
			// Without a PROCEDURE DIVISION, all lines go into the other-division source and the
			// procedure source is empty, so both getters still return objects.
			sourceProcedure = new Source(new ArrayList<String>(), (name + "#2"), Source.typeProcedure, isCopy, ifm, clm, progressStatus);
			return;
		}

		/*
		 * 直前にコメント行が続いていた場合はその先頭行から
		 */
		for (int i = procedureLine - 1; i >= 0; i--) {
			String str = sources.get(i);
			if (MultiChar.getByte(str) <= 6) {
				continue;
			}
			char c6 = str.charAt(MultiChar.getByteIndex2(str, 6));
			if ((str.length() >= 7)
				&& ((c6 == '*') || (c6 == '/'))) {
				procedureLine = i;
			} else {
				break;
			}
		}

		// 他DIVISIONソースリスト
		ArrayList<String> list1 = new ArrayList<>();
		// Lines before the split go to the other-division source and the rest go to the procedure
		// source, named with the "#1" and "#2" suffixes that rename keeps.
		for (int i = 0; i < procedureLine; i++) {
			list1.add(sources.get(i));
		}

		// プロシージャソースリスト
		ArrayList<String> list2 = new ArrayList<>();
		for (int i = procedureLine; i < sources.size(); i++) {
			list2.add(sources.get(i));
		}

		// 他DIVISIONのソース情報作成
		sourceOther = new Source(list1, (name + "#1"), Source.typeIdentification, isCopy, ifm, clm, progressStatus);
		// PROCEDURE DIVISIONのソース情報作成
		sourceProcedure = new Source(list2, (name + "#2"), Source.typeProcedure, isCopy, ifm, clm, progressStatus);
	}

	/*
	 * ソース各行の内容を反映する
	 * @param filePath ソースデータファイルパス
	 * @param sources ソース各行の内容一覧
	 * @param forcedWrite 無条件書込みか
	 * @return 0:正常 -1:他プロセスによる更新 -2:新規作成したメンバー名で既に登録されている -10:IOエラー -20:FTPエラー
	 */
	public int sourceFileWrite(String filePath, ArrayList<String> sources, boolean forcedWrite) {
		// ファイル名（拡張子付き）
		String newName2 = "";
		// 名前の比較
		if (filePath == null) {
			// ファイル名
			int pt = this.filePath.lastIndexOf(fileDelimiter);
			// Only the name after the last delimiter is taken, e.g. "/src/PROG.cbl" gives
			// "PROG.cbl"; a path with no delimiter is used whole.
			if (pt < 0) {
				newName2 = this.filePath.toString();
			} else {
				newName2 = this.filePath.substring(pt + 1);
			}
		} else {
			// ファイル名
			int pt = filePath.lastIndexOf(fileDelimiter);
			if (pt < 0) {
				newName2 = filePath.toString();
			} else {
				newName2 = filePath.substring(pt + 1);
			}
		}

		// 処理開始
		String filePath2 = "";
		String filePath3 = "";
		FtpDriver driver = null;
		// リモート時
		if(ifm.isRemote()) {
			// ワークディレクトリ
			String workDir = ifm.getValueStr("WorkDir");
			// ワークディレクトリ上のファイル名
			String workFilePath = workDir + File.separator + newName2;
			// Remote saving writes to WorkDir/newName2 first and later uploads that file to
			// filePath3.
			driver = new FtpDriver(ifm.getValueStr("FtpParamFile"));

			// ワークディレクトリへ書き込んでから送信する
			filePath2 = workFilePath;
			// 比較用
			if (filePath == null) {
				filePath3 = this.filePath;
			} else {
				filePath3 = filePath;
			}

			try {
				if(driver.login() < 0) {
					// ログインエラー
					message = driver.getMessage();
					System.err.println(message);
				} else {
					// リモートの属性取得
					FTPFile fl = driver.getFileInfo(filePath3);
					if (fl != null) {
						// A remote file that already exists while lastModified is still 0 (the
						// file was never read) means the member name is taken, unless forcedWrite
						// is set.
						if (lastModified == 0 && !forcedWrite) {
							// 他で既に登録されている
							message = "新規作成メンバー名で既に登録されている";
							driver.close();
							return newMemberAlreadyExists;
						}
						long modi = fl.getTimestamp().getTimeInMillis();
						// A remote timestamp that differs from the one remembered at read or last
						// save reports an update by another process; forcedWrite skips both
						// checks.
						if (!forcedWrite && (modi != lastModified)) {
							// 他のﾌﾟﾛｾｽによる更新あり
							message = String.format("操作中にソースファイル(%s)が更新されています。強制書込みしますか？", filePath3);
							driver.close();
							return updatedOtherProcess;
						}
					}
				}
			} catch (Exception e) {
				// FTPエラー
				message = e.toString();
				System.err.println(message);
				driver.close();
				return ftpError;
			}
		} else {
			// Locally the target is the new path, or the current path when filePath is null.
			filePath2 = filePath;
			if (filePath == null) {
				filePath2 = this.filePath;
			}
		}

		// ファイルOPEN
		File file = new File(filePath2);
		// The local check runs only when the target file exists, comparing its time with the
		// remembered lastModified.
		if ((!ifm.isRemote()) && !forcedWrite && file.exists()) {
			long modi = file.lastModified();
			if (modi != lastModified) {
				// 他の操作により更新あり
				message = String.format("操作中にソースファイル(%s)が更新されています。強制書込みしますか？", filePath2);
				return updatedOtherProcess;
			}
		}
		// ソースデータファイルコード
		String code = ifm.getValueStr("SourceFileCode");
		if (code == null || code.equals("")) {
			// Without a configured code, the code detected at read time is used, so the file keeps
			// its encoding.
			code = fileCode;
		}

		// 書込み
		try (FileOutputStream fos = new FileOutputStream(file)) {
			OutputStreamWriter osw = new OutputStreamWriter(fos, code);
			BufferedWriter bw = new BufferedWriter(osw);

			// Each line is restored to fixed format before it is written, followed by the platform
			// line separator.
			for (int i = 0; i < sources.size(); i++) {
				// 固定長ソースを補正
				String text = arrangeFixedSourceOut(sources.get(i));
				bw.write(text + System.lineSeparator());
			}
			// Update flags are reset only after all lines are written; copy mode has only
			// sourceCopy, main mode has the other two.
			bw.close();
			// ファイル書込み後の更新フラグ解除
			if (isCopy) {
				sourceCopy.resetUpdate();
			} else {
				sourceOther.resetUpdate();
				sourceProcedure.resetUpdate();
			}
		} catch (IOException e) {
			message = "ソースファイル保存エラー" + e.toString();
			System.err.println("ソースファイル保存エラー!! " + e);
			if (driver != null) driver.close();
			return ioError;
		}

		// 更新時間を記憶する
		if (!ifm.isRemote()) {
			// Storing the new local time lets the next save pass the conflict check without
			// forcing.
			lastModified = file.lastModified();
		}

		// FTPでリモートへ送信
		if (ifm.isRemote()) {
			// The message is cleared here so that only upload errors decide the ftpError result.
			message = "";
			try {
				if (!driver.send(filePath3, file)) {
					message = driver.getMessage();
					System.err.println(message);
				} else {
					// リモートの属性取得
					FTPFile fl = driver.getFileInfo(filePath3);
					if (fl != null) {
						// The timestamp after the upload becomes the new baseline for the next
						// save.
						lastModified = fl.getTimestamp().getTimeInMillis();
					}
				}
			} catch (Exception e) {
				// FTPエラー
				message = e.toString();
				System.err.println(message);
			} finally {
				driver.close();
			}
			// FTPエラー
			if (!message.equals("")) {
				// On an upload failure, the work copy is already written and the update flags are
				// already reset.
				return ftpError;
			}
		}

		// ソースファイルパスを新しくする
		if (filePath != null) {
			// For save-as, the path and names switch to the new file and the sources are renamed
			// with the same "#1"/"#2" suffixes.
			this.filePath = filePath.toString();
			// ファイル名（拡張子付き）
			this.name2 = newName2;
			// ファイル名
			int pt2 = name2.indexOf(".");
			if (pt2 < 0) {
				this.name = name2.toString();
			} else {
				this.name = name2.substring(0, pt2);
			}
			// ソース名の変更
			if (isCopy) {
				sourceCopy.rename(this.name);
			} else {
				sourceOther.rename(this.name + "#1");
				sourceProcedure.rename(this.name + "#2");
			}
		}


		return 0;
	}

	/*
	 * 固定長ソースの補正[変換時]　72桁を超えて空白以外の文字がある時、後ろに"#"を付ける
	 * @param text 行の内容文字列
	 * @return 補正後の文字列
	 */
	private String arrangeFixedSourceIn(String text) {
		// Trailing spaces are trimmed, and a '#' is added when non-space text remains from byte
		// offset 72 on. Example: an 80-byte line ending in the sequence "00001000" becomes that
		// text plus "#"; a line that trims to 72 bytes or less is returned as is.
		if (!isFixedLengthSource) {
			return text;
		}
		// 後ろの半角スペースを詰める
		String text2 = StringEx.trimTrailing(text);
		// 桁数チェック
		if (MultiChar.getByte(text2) <= 72) {
			return text2;
		}
		// 指定以降の文字が空白のみ
		int col = MultiChar.getByteIndex2(text2, 72);
		String mark = text2.substring(col);
		if (StringEx.isAllSpace(mark)) {
			return text2;
		}
		// #を補完
		return text2 + "#";
	}

	/*
	 * 固定長ソースの補正[保存時]　保存する文字列の長さを80文字に合わせ、余分の文字(#)があれば取る
	 * @param text 行の内容文字列
	 * @return 補正後の文字列
	 */
	private String arrangeFixedSourceOut(String text) {
		if (!isFixedLengthSource) {
			return text;
		}
		// 補完文字(#)があれば取る
		if (MultiChar.getByte(text) > 72 && text.endsWith("#")) {
			text = text.substring(0, text.length() - 1);
		}
		// 桁数チェック
		int col = MultiChar.getByte(text);
		String ans = "";
		// 80桁出力
		if (col == 80) {
			ans = text;
		} else if (col < 80) {
			ans = text + StringEx.loopCharacter(' ', 80 - col);
		} else {
			// 80桁に到達する位置を検索
			int col2 = MultiChar.getByteIndex2(text, 80);
			ans = text.substring(0, col2);
		}
		return ans;
	}

	/*
	 * 桁情報のチェック 一連番号域に全角がある場合はTRUE
	 * @param text 行の内容文字列
	 * @return 一連番号域に全角がある場合はTRUE
	 */
	private boolean checkSource(String text) {
		// Returns true when the first 6 bytes (the sequence area) hold a multi-byte character. For
		// a short line, the byte count and the character count differ; for a longer line, byte
		// offset 6 falls at a character index below 6, e.g. "AB", one 2-byte character, then "C"
		// reaches byte 6 at index 4.
		int len = MultiChar.getByte(text);
		if (len <= 6) {
			if (len != text.length()) {
				// 一連番号領域は全て半角文字
				return true;
			}
		} else {
			// 一連番号領域は全て半角文字
			int len1 = MultiChar.getByteIndex2(text, 6);
			if (len1 < 6) {
				// 一連番号領域は全て半角文字
				return true;
			}
		}
		return false;
	}

	/*
	 * コピーソース情報取得
	 */
	public Source getSourceCopy() {
		return sourceCopy;
	}

	/*
	 * 他ソース情報取得
	 */
	public Source getSourceOther() {
		return sourceOther;
	}

	/*
	 * プロシージャソース情報取得
	 */
	public Source getSourceProcedure() {
		return sourceProcedure;
	}

	/*
	 * ソースデータファイルパスのフォルダを取得する
	 */
	public String getDir() {
		// Returns the part of the path before the last delimiter, e.g. "/src/PROG.cbl" gives
		// "/src"; a path with no delimiter is returned whole.
		if (filePath == null) {
			return null;
		}
		int pt = filePath.lastIndexOf(fileDelimiter);
		if (pt < 0) {
			return filePath;
		} else {
			return filePath.substring(0, pt);
		}
	}

	/*
	 * ワード変換数を取得する
	 */
	public int getInitialWordsSize() {
		// Only set by separateDivision, so a copy file reports 0.
		return initialWordsSize;
	}

	/*
	 * エラーメッセージの取得
	 * @return 発生している場合はメッセージ文字列
	 */
	public String getMessage() {
		return message;
	}
}
