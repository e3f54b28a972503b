/*
 * Builds a GENERATE sentence. The identifiers of its single "@identifier" element are resolved by
 * Interpretation.makeIdentifiers and appended to the inherited identifier list.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * GENERATE句クラス
 *
 */
public class Generate extends Sentence {

	public VariableMap varMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public Generate(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("GENERATE", words, varMap, sourceName, division);

		this.varMap = varMap;

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// An empty index path addresses the top-level, non-repeated occurrence of the element.
		ArrayList<Identifier> list = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(list);
	}

	@Override
	public String toString() {
		String ans;

		ans = super.toString();
        ans += super.dumpIdentifiers();
		return ans;
	}

}
