/*
 * Measures milliseconds since construction; 1234 ms elapsed formats as 処理時間=1234ms.
 */
package common;

/**
 * 処理時間計測
 */
public class StopWatch {
	private long startTime = System.currentTimeMillis();

	/**
	 * 生成時からの経過時間の文字列を返す
	 * @return 処理時間文字列
	 */
	public String getProcessTimeString() {
		long time = System.currentTimeMillis() - startTime;
		return String.format("処理時間=%dms", time);
	}
}
