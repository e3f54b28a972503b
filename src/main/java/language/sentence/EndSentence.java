/*
 * Builds the sentence for a scope-closing keyword and records which opening keyword it closes by
 * setting the pair type on the base Sentence. The first word is looked up in a fixed table. The
 * two-word form END DECLARATIVES is checked afterwards and overrides both the key and the pair.
 */
package language.sentence;

import java.util.ArrayList;
import java.util.HashMap;

import language.VariableMap;

import source.Word;

/**
 * スコープ制御構文（IF、PERFORMなど）の終了句クラス
 *
 */
public class EndSentence extends Sentence {

	public VariableMap varMap = null;
	public String keyString = "";
	
	/**
	 * Maps each END-xxx terminator text to the opening keyword it closes; END-EXEC pairs with
	 * EXEC-SQL. The lookup is an exact match on the word text.
	 */
	private static final HashMap<String, String> pairMap = new HashMap<String, String>() {{
		put("END-ADD", "ADD");
		put("END-CALL", "CALL");
		put("END-COMPUTE", "COMPUTE");
		put("END-DELETE", "DELETE");
		put("END-DIVIDE", "DIVIDE");
		put("END-EVALUATE", "EVALUATE");
		put("END-EXEC", "EXEC-SQL");
		put("END-IF", "IF");
		put("END-MULTIPLY", "MULTIPLY");
		put("END-PERFORM", "PERFORM");
		put("END-READ", "READ");
		put("END-RETURN", "RETURN");
		put("END-REWRITE", "REWRITE");
		put("END-SEARCH", "SEARCH");
		put("END-START", "START");
		put("END-STRING", "STRING");
		put("END-SUBTRACT", "SUBTRACT");
		put("END-UNSTRING", "UNSTRING");
		put("END-WRITE", "WRITE");
	}};

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public EndSentence(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("END", words, varMap, sourceName, division);

		this.varMap = varMap;
		// A first word that is not in the table, such as a bare END, leaves the pair type unset
		// here.
		String pair = pairMap.get(words.get(0).getText());
		if( pair != null ) {
			super.setPairType(pair);
		}
		keyString = words.get(0).getText();
		// Runs after the table lookup because END has no table entry, so END DECLARATIVES gets key
		// END-DECLARATIVES and pair DECLARATIVES only through this check.
		if( words.size() >= 2 && words.get(0).getText().equals("END") && words.get(1).getText().equals("DECLARATIVES") ) {
			keyString = "END-DECLARATIVES";
			super.setPairType("DECLARATIVES");
		}
	}
	
	@Override
	public String toString() {
		String ans;

		ans = super.toString();
		return ans;
	}

}
