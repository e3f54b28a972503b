/*
 * Builds an ENTRY sentence. The entry name comes from the "name" element of the variable map, and
 * the identifiers from every repeated "@identifierDest" element are collected into the inherited
 * identifier list.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * ENTRY句クラス
 *
 */
public class Entry extends Sentence {

	public VariableMap varMap = null;
	public String name = "";

	/**
	 * コンストラクタ
	 *
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public Entry(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("ENTRY", words, varMap, sourceName, division);

		this.varMap = varMap;

		// When the map has no "name" element, name stays empty.
		Word word  = varMap.getWord("name");
		if( word != null ) {
			name = word.getText();
		}

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// The size is queried with an empty index path; a trailing slot is then appended and
		// overwritten on each pass, so occurrence i is addressed by the path [i].
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for( int i=0; i<size; i++ ) {
			idxs.set(idxs.size()-1, i);
			ArrayList<Identifier> list = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list);
		}
	}

	@Override
	public String toString() {
		String ans;

		ans = super.toString();
        ans += " name=" + name;
        ans += super.dumpIdentifiers();
		return ans;
	}

}
