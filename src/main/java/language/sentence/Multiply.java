/*
 * Gathers a MULTIPLY statement's operands into the inherited identifier list and registers
 * END-MULTIPLY as its pair type. @identifier1 and @identifier2 are read once each at the root
 * path, then each @identifierDest repetition is added.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * MULTIPLY文のクラス
 *
 */
public class Multiply extends Sentence {
	public VariableMap varMap = null;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Multiply(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("MULTIPLY", words, varMap, sourceName, division);
		this.varMap = varMap;
		// Registered before any identifiers are built; the pair type does not depend on the map
		// contents.
		super.setPairType("END-MULTIPLY");
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> identList;
		identList = Interpretation.makeIdentifiers("@identifier1", idxs, varMap);
		identifiers.addAll(identList);
		identList = Interpretation.makeIdentifiers("@identifier2", idxs, varMap);
		identifiers.addAll(identList);
		// Destination count at the root path; zero destinations leaves only the two operands in
		// the list.
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for ( int destNo=0; destNo<size; destNo++ ) {
			// With one slot in idxs this sets index 0, giving the paths [0], [1] and so on, one
			// per destination.
			idxs.set(idxs.size()-1, destNo);
			identList = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(identList);
		}
	}
	@Override
	public String toString() {
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}
}
