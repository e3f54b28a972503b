/*
 * Records which syntax is being interpreted and the index of the word being processed, so that a
 * failure can be pinned to that word.
 */
package language;

public class InterpretationInfo {
	private Syntax syntax = null;      // 現在解析中の（または解析した）syntaxオブジェクト
	private int processingWordIdx = -1; // 現在処理中のワードオブジェクトのインデックス
	private int errorWordIdx = -1; // エラーを発生したワードオブジェクトのインデックス
	
	public InterpretationInfo() {
		syntax = null;
		errorWordIdx = -1;
	}
	
	public void setInfo(Syntax syntax, int idx) {
		this.syntax = syntax;
		processingWordIdx = idx;
	}
	/**
	 * Copies the current processing index into the error position, so call it after setInfo;
	 * otherwise it copies -1.
	 */
	public int setErrorWordIdx() {
		errorWordIdx = processingWordIdx;
		return errorWordIdx;
	}
	public Syntax getSyntax() {
		return syntax;
	}
	public int getProcessingWordIdx() {
		return processingWordIdx;
	}
	public int getErrorWordIdx() {
		return errorWordIdx;
	}
	@Override
	public String toString() {
		String ans = "";
		
		// -1 means no error was recorded, so only the syntax is printed.
		if (errorWordIdx >= 0) {
			ans = String.format("errorWordIdx=%d syntax=%s", errorWordIdx, syntax);
		} else {
			ans = String.format("syntax=%s", syntax);
		}
		return ans;
	}
}
