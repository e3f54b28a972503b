/*
 * Builds an INITIALIZE sentence. The identifiers of the single "@identifier" element are appended
 * to the inherited identifier list first. Then those of each repeated "@identifierDest" element
 * follow, in that order.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * INITIALIZE句クラス
 *
 */
public class Initialize extends Sentence {

	public VariableMap varMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public Initialize(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("INITIALIZE", words, varMap, sourceName, division);

		this.varMap = varMap;

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> list1 = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(list1);

		// idxs is still empty here, so the count is taken at the top level; a slot is then
		// appended and overwritten with i on each pass.
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for( int i=0; i<size; i++ ) {
			idxs.set(idxs.size()-1, i);
			ArrayList<Identifier> list2 = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list2);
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
