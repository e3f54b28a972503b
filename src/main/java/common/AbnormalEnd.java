package common;

/**
 * 異常終了処理
 */
public class AbnormalEnd {

	/**
	 * 致命的エラーを出力して異常終了する
	 * @param where 発生箇所
	 * @param message エラー内容
	 */
	public static void abnormalEnd(String where, String message) {
		System.err.printf("%s 異常終了 %s \n", where, message);
		new Throwable().printStackTrace();
		System.exit(1);
	}
}
