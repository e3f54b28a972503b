/*
 * Builds a CALL sentence: it records the called name and collects identifiers from a two-level
 * nesting of "@identifierDest" entries.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Call extends Sentence {
	public VariableMap varMap = null;
	public String callName = null;
	public ArrayList<Formula> paramFormulas = new ArrayList<Formula>();
	
	public Call(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("CALL", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-CALL");

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		callName = varMap.getText("name");
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			// The count is taken inside entry i, because the index list now holds [i].
			int size2 = varMap.getSize("@identifierDest", idxs);
			idxs.add(0);
			for(int j = 0; j < size2; j++){
				// The index list is now [i, j], and it addresses the j-th item inside the i-th
				// entry.
				idxs.set(1, j);
				ArrayList<Identifier> list  = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
				identifiers.addAll(list);
			}
			// Dropping the inner slot brings the list back to [i], so the next outer pass can set
			// index 0 and add a new inner slot.
			idxs.remove(1);
		}
	}
	
	/**
	 * 文字化
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		ans += "  name=" + callName;
		ans += super.dumpIdentifiers();
		return ans;
	}
}
