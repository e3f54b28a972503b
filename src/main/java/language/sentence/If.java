/*
 * Builds an IF sentence and marks END-IF as its closing pair. Its identifiers are taken from the
 * single "@condition" element, parsed by a ConditionFormula.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * IFクラス
 *
 */
public class If extends Sentence {

	/**
	 * 可変文法で作成された文の要素マップ
	 */
	public VariableMap varMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public If(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("IF", words, varMap, sourceName, division);

		this.varMap = varMap;

		super.setPairType("END-IF");
		
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Word> condWords = varMap.getWords("@condition", idxs);
		ConditionFormula conditionFormula = new ConditionFormula(condWords, "@condition");
		// Replaces the inherited list instead of appending to it, so the sentence and the formula
		// share one list object.
		identifiers = conditionFormula.getDataIdentifiers();
	}

	@Override
	public String toString() {
		String ans;

		ans = super.toString();
        ans += super.dumpIdentifiers();
		return ans;
	}

}
