/*
 * Builds a GO TO sentence. Every word under the "paragraph" element becomes a paragraph-type
 * identifier. The identifiers from the "@identifier" element are then appended after them.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * GO TO句クラス
 *
 */
public class Go extends Sentence {

	public VariableMap varMap = null;

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public Go(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("GO", words, varMap, sourceName, division);

		this.varMap = varMap;

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// All paragraph names are read at once with an empty index path, so a list of targets
		// yields one identifier each, in source order.
		ArrayList<Word> wds = varMap.getWords("paragraph", idxs);
		for( int i=0; i<wds.size(); i++ ) {
			// The two-argument constructor always sets the type to typeParagraph and isUpdate to
			// false.
			Identifier ident = new Identifier(wds.get(i), "paragraph");
			identifiers.add(ident);
		}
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
