/*
 * Builds a CANSEL sentence by collecting identifiers from each top-level "@identifierDest" entry
 * of the variable map.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Cansel extends Sentence {
	public VariableMap varMap = null;
	
	public Cansel(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("CANSEL", words, varMap, sourceName, division);
		this.varMap = varMap;

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		// Each pass sets the single index slot to the entry number before Interpretation reads
		// that entry.
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			ArrayList<Identifier> list  = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list);
		}		
	}
	
	/**
	 * 文字列化
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		ans += super.dumpIdentifiers();

		return ans;
	}
}
