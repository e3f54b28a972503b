/*
 * Holds the environment settings as string key-value pairs whose allowed keys, Japanese labels and
 * defaults come from the rule table. The constructor seeds each rule key with its default,
 * overlays what the file holds, then snapshots the result so resetValue can restore it. Typed
 * getters and setters share the same map, and saveFile writes the rule keys back as Shift-JIS
 * key=value lines. Problems are never thrown; they are left in message, which holds only the
 * latest one and is never cleared.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 環境定義ファイル管理クラス
 */
public class IniFileManager {

	// IniFile.ini
	private String iniFileName = "IniFile.ini";

	// データ格納領域
	private LinkedHashMap<String, String> valueList = new LinkedHashMap<String, String>();
	/**
	 * Copy of valueList taken once at the end of the constructor; resetValue reads it and nothing
	 * updates it afterwards.
	 */
	private HashMap<String, String> valueListBackUp = new HashMap<String, String>();
	
	// メッセージ
	private String message = "";
	/**
	 * Set by parseIniFile, so it tells whether the file existed when the object was built, not
	 * whether it exists now.
	 */
	private boolean isFileExists = false;
	
	// 環境定義ファイルルール --- 1:項目名、2:和名、3:初期値
	public static final String description = "Description";
	public static final String ftpParamFile = "FtpParamFile";
	public static final String mainSourceDir = "MainSourceDir";
	public static final String workDir = "WorkDir";
	public static final String copyLibraryDir = "CopyLibraryDir";
	public static final String partsPatternDir = "PartsPatternDir";
	public static final String copyFileExtension = "CopyFileExtension";
	public static final String sourceFileExtension = "SourceFileExtension";
	public static final String sourceFormat = "SourceFormat";
	public static final String debugMode = "DebugMode";
	public static final String sourceFileCode = "SourceFileCode";

	/**
	 * Each row is key, Japanese label, default; row order fixes the order of getRuleNameList and
	 * of the lines saveFile writes.
	 */
	public static final String [][] rule = {
		{ description, "説名", "" },
		{ ftpParamFile, "FTP接続パラメータ定義ファイルパス", "" },
		{ mainSourceDir, "メインソースDirectory", "" },
		{ workDir, "作業用Directory", "" },
		{ copyLibraryDir, "コピーライブラリーDirectory", "" },
		{ partsPatternDir, "部品パターンDirectory", "" },
		{ copyFileExtension, "コピーファイル拡張子", "" },
		{ sourceFileExtension, "ソースファイル拡張子", "cob" },
		{ sourceFormat, "ソースファイル形式（固定長／可変長）", "fixed" },
		{ debugMode, "デバッグ行の有効／無効", "false" },
		{ sourceFileCode, "ソースファイル文字コード", "SJIS" }
	};

	/**
	 * コンストラクタ
	 * @param fileName
	 */
	public IniFileManager(String fileName) {
		// 環境定義ファイルルールからテーブルを作成	
		for(int i = 0; i < rule.length; i++) {
			String key = rule[i][0];
			String val = rule[i][2];
			valueList.put(key,val);
		}
		
		if(fileName != null) iniFileName = fileName;
		// Must run after the defaults are seeded and before the backup, so the backup holds file
		// values layered over defaults.
		parseIniFile();
		
		// バックアップ作成
		for(String key : valueList.keySet()) {
			String val = valueList.get(key).toString();
			valueListBackUp.put(key,val);
		}
	}

	/**
	 * 環境定義ファイル解析
	 * @return
	 */
	private boolean parseIniFile() {
		File file = new File(iniFileName);
		isFileExists = file.exists();
		// A missing file counts as success: the defaults stay and nothing is created until
		// saveFile.
		if(! file.exists()) {
			return true;
		}
		
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis,"SJIS");
			BufferedReader br = new BufferedReader(isr);
			String text = "";
			while((text = br.readLine()) != null) {
				if(text.trim().equals("")) continue;
				// split drops trailing empty strings, so "WorkDir=" gives one part and an empty
				// value, "WorkDir=/tmp" gives two, and "a=b=c" gives three; keys are not trimmed,
				// so "WorkDir = x" yields key "WorkDir " and fails checkKey.
				String [] wk = text.split("=");
				String key = "";
				String val = "";
				if(wk.length == 1) {
					key = wk[0];
				}
				else if(wk.length == 2) {
					key = wk[0];
					val = wk[1];
				}
				else {
					// key stays empty here, so the checkKey test below also fails and its message
					// replaces this one.
					message = "記述内容が正しくない(" + text + ")";
				}
				if(! checkKey(key)) {
					message = "環境設定キーが正しくない(" + key + ")";
				}
				// Stored even when the key was rejected, but saveFile writes only rule keys, so
				// such entries are not written back.
				valueList.put(key, val);
			}
			br.close();
		} 
		catch (IOException ee) {
			System.err.printf("%s IOエラー %s \n",ClassString.get(),ee.toString());
			message = "IOエラー";
			return false;
		}
		if(message.equals("")) return true;
		else return false;
	}

	/**
	 * キーチェック
	 * @param key
	 * @return
	 */
	private boolean checkKey(String key) {
		for(int i = 0; i < rule.length; i++) {
			if(rule [i][0].equals(key)) return true;
		}
		return false;
	}

	/**
	 * 文字列データ取得
	 * @param name
	 * @return
	 */
	public String getValueStr(String name) {
		String val = valueList.get(name);
		return val;
	}
	
	/**
	 * 数字データ取得
	 * @param name
	 * @return
	 */
	public int getValueInt(String name) {
		String val = getValueStr(name);
		int ans = 0;
		if(val != null) {
			try {
				// A missing key gives 0; text such as "12a" is passed to AbnormalEnd.abnormalEnd.
				ans = Integer.parseInt(val);
			}
			catch(NumberFormatException e) {
				AbnormalEnd.abnormalEnd(ClassString.get(),"規定値数字変換エラー(" + name + ")" + e);
			}
		}
		return ans;
	}

	/**
	 * 論理値データ取得
	 * @param name
	 * @return
	 */
	public boolean getValueBoolean(String name) {
		String val = getValueStr(name);
		boolean ans = false;
		if(val != null) {
			String val2 = val.toLowerCase(); 
			// Case-insensitive: "TRUE" or "Yes" give true; anything else, including "1" or a
			// missing key, gives false.
			if(val2.equals("true") || val2.equals("yes")) ans = true;
		}
		return ans;
	}

	/**
	 * 文字列値設定
	 * @param key
	 * @param value
	 */
	public void setValueStr(String key,String value) {
		if(! checkKey(key)) {
			message = "環境設定キーが正しくない(" + key + ")";
			return;
		}
		valueList.put(key, value);
	}

	/**
	 * 数字値設定
	 * @param key
	 * @param value
	 */
	public void setValueInt(String key,int value)  {
		if(! checkKey(key)) {
			message = "環境設定キーが正しくない(" + key + ")";
			return;
		}
		valueList.put(key, String.format("%d", value));
	}

	/**
	 * 論理値設定
	 * @param key
	 * @param value
	 */
	public void setValueBoolean(String key,boolean value) {
		if(! checkKey(key)) {
			message = "環境設定キーが正しくない(" + key + ")";
			return;
		}
		String valueStr = "";
		if(value == true) valueStr = "true";
		else  valueStr = "false";
		valueList.put(key, valueStr);
	}

	/**
	 * 値をリセットする
	 * @param key
	 */
	public void resetValue(String key) {
		// The backup holds every rule key plus any key read from the file; for any other key get
		// returns null and toString throws NullPointerException.
		String val = valueListBackUp.get(key).toString();
		valueList.put(key, val);
	}

	/**
	 * 項目和名取得
	 * @return
	 */
	public LinkedHashMap<String,String> getRuleNameList(){
		LinkedHashMap<String,String> ans = new LinkedHashMap<String, String>();
		for(int i = 0; i < rule.length; i++) {
			ans.put(rule[i][0], rule[i][1]);
		}
		return ans;
	}
	
	/**
	 * リモートモード判断（FTP接続パラメータ定義ファイルの指定有無）
	 * @return
	 */
	public boolean isRemote() {
		// Same key as the ftpParamFile constant; remote means a non-empty FTP parameter file path
		// is set.
		String str = valueList.get("FtpParamFile");
		if(str == null) return false;
        if(str.equals("")) return false;
    	return true;
    }
	
	/**
	 * ソース最終カラムの算出
	 * @return
	 */
	public int getSourceEndCol() {
		String val = valueList.get("SourceFormat");
		if(val == null) return 72;
		// Exact, case-sensitive: "fixed" or an unset value gives 72; any other text, such as
		// "Fixed", gives 9999.
		if(val.equals("fixed")) return 72;
		return 9999;
	}
	
	/**
	 * 環境定義ファイル出力
	 */
	public void saveFile() {
		try {
			FileOutputStream fos = new FileOutputStream(iniFileName);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "SJIS");
			BufferedWriter bw = new BufferedWriter(osw);
			for(int i = 0; i < rule.length; i++) {
				String key = rule [i][0];
				// Iterating rule rather than valueList writes only known keys, in rule order; a
				// null value is written as an empty one.
				String val = valueList.get(key);
				if(val == null) val = "";
				bw.write(key + "=" + val + System.lineSeparator());
			}
			bw.close();
		}
		catch(IOException e) {
			System.err.printf("%s 保存エラー!! %s\n", ClassString.get(),e.toString());
			// Failure is reported only through stderr and message; the caller must check
			// getMessage.
			message = "保存エラー";
		}
	}
	
	// getter section
	
	public String getMessage() {
		return message;
	}

	/**
	 * 環境定義ファイルの有無を返す<br>
	 * 【Method】コンストラクタ
	 * @return true=存在する
	 */
	public boolean isFileExists() {
		return this.isFileExists;
	}
	
}
