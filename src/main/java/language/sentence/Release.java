/*
 * Captures a RELEASE statement: the record word becomes both the record text and an Identifier,
 * and the @identifier entry read at the root path adds the data item identifiers.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * RELEASE文のクラス
 *
 */
public class Release extends Sentence {
	public VariableMap varMap = null;
	public String record = "";
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Release(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("RELEASE", words, varMap, sourceName, division);
		this.varMap = varMap;
		Identifier ident;
		Word word = varMap.getWord("record");
		// A missing record word leaves record empty and adds no record identifier.
		if ( word != null ) {
			ident= new Identifier(word, "record", false);
			identifiers.add(ident);
			record = word.getText();
		}
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> identList;
		// An empty path means a single, non-repeated @identifier entry is read.
		identList = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(identList);
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		ans += "  record=" + record;
		ans += super.dumpIdentifiers();
		return ans;
	}
}
