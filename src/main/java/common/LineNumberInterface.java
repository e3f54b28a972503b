package common;

/**
 * 行番号パネルからの通知を受け取るIF
 */
public interface LineNumberInterface {
	/**
	 * 行番号がダブルクリックされた時
	 * @param lineNo 行番号(1～)
	 */
	public void lineNumberClicked(int lineNo);
}
