/*
 * Builds an EVALUATE sentence and marks END-EVALUATE as its closing pair. Each repeated
 * "@condition" element is parsed by a ConditionFormula, and the data identifiers it finds are
 * appended to the inherited identifier list.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * EVALUATE句クラス
 *
 */
public class Evaluate extends Sentence {

	public VariableMap varMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public Evaluate(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("EVALUATE", words, varMap, sourceName, division);

		this.varMap = varMap;
		super.setPairType("END-EVALUATE");
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("@condition", idxs);
		idxs.add(0);
		for( int i=0; i<size; i++ ) {
			// Slot 0 is the only slot because idxs was empty before the append, so each pass reads
			// condition occurrence i.
			idxs.set(0, i);
			ArrayList<Word> wds = varMap.getWords("@condition", idxs);
			ConditionFormula cf = new ConditionFormula(wds, "@condition");
			ArrayList<Identifier> list = cf.getDataIdentifiers();
			identifiers.addAll(list);
		}
	}

	@Override
	public String toString() {
		String ans;

		ans = super.toString();
       ans += super.dumpIdentifiers();
		return ans;
	}

}
