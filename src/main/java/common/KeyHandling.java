/*
 * Key listener for text editing that turns key events into calls to three empty hooks, keyInputed,
 * specialKeyPressed and enterKeyPressed, which a subclass can override. Ctrl combinations, F1 to
 * F24 and Enter reach their hook once per press, because oldKeyCode suppresses auto-repeat until
 * keyReleased or another key clears it. Typed letters have their case swapped, and a plain Tab
 * becomes spaces up to the next tab stop.
 */
package common;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * キーコード処理クラス
 */
public class KeyHandling implements KeyListener {

	private Object source = null;
	
	// キー制御補助
	private int oldKeyCode = 0;

	/**
	 * コンストラクタ
	 */
	public KeyHandling() {
		source = null;
	}
	
	/**
	 * コンストラクタ
	 */
	public KeyHandling(Object source) {
		this.source = source;
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		char   c = e.getKeyChar();
		int   keyCode = e.getKeyCode();
		int    mod = e.getModifiersEx();

		if((mod & KeyEvent.CTRL_DOWN_MASK) != 0) {
			if(keyCode <= 0) return;
			// Holding the keys repeats keyPressed with the same code; only the first event reaches
			// the hook.
			if(keyCode != oldKeyCode) {
				specialKeyPressed(mod,keyCode);
				oldKeyCode = keyCode;
			}
			return;
		}

		if(keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F24 ) {
			if(keyCode != oldKeyCode) {
				specialKeyPressed(mod,keyCode);
				oldKeyCode = keyCode;
			}
			return;
		}

		if(keyCode == KeyEvent.VK_ENTER) {
			if(keyCode != oldKeyCode) {
				enterKeyPressed(mod, keyCode);
				oldKeyCode = keyCode;
			}
			return;
		}

		if(keyCode == KeyEvent.VK_END) {
			// End is not deduplicated and is consumed, so the hook sees every repeat and the
			// component's own End handling is skipped.
			specialKeyPressed(mod,keyCode);
			e.consume();
			return;
		}
		
		if(c == '\t') {
			e.consume();
			oldKeyCode = 0;
			return;
		}
		
		oldKeyCode = 0;
	}

	/**
	 * キータイプ処理
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();

		// Case is inverted before the component inserts the character, e.g. a becomes A and A
		// becomes a.
		if(Character.isLowerCase(c)) {
			char cc = Character.toUpperCase(c);
			e.setKeyChar(cc);
		}
		else if(Character.isUpperCase(c)) {
			char cc = Character.toLowerCase(c);
			e.setKeyChar(cc);
		}
		else if(c == '\t') {
			if (! e.isShiftDown()) {
				tabProc(e);
				e.consume();
			}
		}

		// Runs for every typed character, with the code of the possibly case-swapped character.
		keyInputed(KeyEvent.getExtendedKeyCodeForChar(e.getKeyChar()), source);
	}
	
	/**
	 * キーリリース処理
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		char c = e.getKeyChar();
		if(c == '\t') {
			e.consume();
		}
		oldKeyCode = 0;
	}

	/**
	 * タブ処理 
	 * @param e キーイベント
	 */
	private void tabProc(KeyEvent e) {
		// Stops run from 7 to 71, four apart; at 71 or beyond no stop is greater and no spaces are
		// inserted.
		int [] tabs = { 7, 11, 15, 19, 23, 27, 31, 35, 39, 43, 47, 51, 55, 59, 63, 67, 71};

		// Throws ClassCastException unless the listener is attached to a text component.
		JTextComponent tc = (JTextComponent)e.getComponent();
		Document doc = tc.getDocument();

		int pos = tc.getCaretPosition();
		
		String wk = "";
		try {
			for(int i = pos - 1; i >= 0; i--) {
				char c = doc.getText(i, 1).charAt(0);
				if(c == '\n') break;
				wk = c + wk;	
			}
		}
		catch(BadLocationException e2) {
			System.err.printf("%s %s",ClassString.get(),e2.toString());
		}

		int col = 0;
		// getByteIndex gives 1 plus the width of all but the last character, wide characters
		// counting 2: an empty line gives 0 and 7 spaces, "ab" gives 2 and 5 spaces, so both end
		// with 7 columns.
		if(wk.length() != 0) col = MultiChar.getByteIndex(wk, wk.length() - 1);

		int spaceCnt = 0;
		for(int i = 0; i < tabs.length; i++) {
			if(tabs [i] > col) {
				spaceCnt = tabs [i] - col;
				break;
			}
		}
		
		String spaces = "";
		for(int i = 0; i < spaceCnt; i++) spaces += ' ';
		
		try {
			doc.insertString(pos, spaces, null);
		}
		catch(BadLocationException e3) {
			System.err.printf("%s %s",ClassString.get(),e3.toString());
		}
	}

	/**
	 * キー発生後処理（仮想メソッド）
	 * @param keyCode キーコード
	 */
	public void keyInputed(int keyCode,Object source) {}


	/**
	 * ファンクションキー処理(仮想メソッド)
	 * @param modify 特殊キー状態(Shift,Ctrl等)
	 * @param keyCode キーコード
	 * keyEvent.VK_F1等	 
	 */
	public void specialKeyPressed(int modify, int keyCode) {}

	/**
	 * エンターキー処理
	 * @param modify 特殊キー状態(Shift,Ctrl等)
	 * @param keyCode キーコード
	 */
	public void enterKeyPressed(int modify, int keyCode) {}

}
