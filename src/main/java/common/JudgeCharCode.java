/*
 * Guesses a file's character encoding with UniversalDetector when constructed and keeps it for
 * getCode, falling back to SJIS.
 */
package common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

/**
 * 文字コード判別クラス
 */
public class JudgeCharCode {

	private String code = "SJIS";
	
	/**
	 * コンストラクタ
	 * @param fileName
	 */
	public JudgeCharCode(String fileName) {
		UniversalDetector detector = new UniversalDetector(null);
		try {
			byte [] buff = new byte [4096];
        	File file = new File(fileName);
        	FileInputStream fis = new FileInputStream(file);
        	int readSize = 0;
        	// Feeds 4096-byte chunks until end of file or until the detector has decided, so
        	// reading can stop early.
        	while ((readSize = fis.read(buff)) > 0 && ! detector.isDone()) {
        		detector.handleData(buff, 0, readSize);
        	}
        	detector.dataEnd();
        	code  = detector.getDetectedCharset();
			// No guess gives null, replaced by SJIS; an IOException while opening or reading also
			// leaves SJIS.
			if(code == null) code = "SJIS";
        	fis.close();
		}
        catch(IOException e) {
        	System.err.printf("文字コード判別エラー(%s) %s \n",fileName,e);
        }
    }
 
	// getter section
	
    public String getCode() {
    	return code;
    }
}
