/*
 * Records the identifiers of a MOVE statement: the source built from @identifier at the root path,
 * then every destination in @identifierDest, plus whether a $corre entry exists.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * MOVE文のクラス
 *
 */
public class Move extends Sentence {
	public VariableMap varMap = null;
	public boolean isCorre = false;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Move(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("MOVE", words, varMap, sourceName, division);
		this.varMap = varMap;
		ArrayList<Identifier> identList;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		identList = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(identList);
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for ( int destNo=0; destNo<size; destNo++ ) {
			// idxs holds one slot here, so size()-1 is 0 and each destination is read at path
			// [destNo].
			idxs.set(idxs.size()-1, destNo);
			identList = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(identList);
		}
		// Only presence matters: any non-null text sets isCorre, whatever it says.
		String cor = varMap.getText("$corre");
		if ( cor != null ) isCorre = true; 
	}
	@Override
	public String toString() {
		String ans = super.toString();
		// The word is appended with no separator before the identifier dump.
		if ( isCorre ) ans += "corresponding";
		ans += super.dumpIdentifiers();
		return ans;
	}
}
