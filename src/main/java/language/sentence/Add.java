/*
 * Builds an ADD sentence. It collects identifiers in a fixed order: first the source operands,
 * then the targets of "@identifierDest", then those of "@identifierDest2". For each of the three
 * keys it counts the top-level entries and then asks Interpretation for the identifiers of each
 * entry in turn.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Add extends Sentence {
	public VariableMap varMap = null;
	
	public Add(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("ADD", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-ADD");

        // IDの作成
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// With the index list still empty, getSize counts the top-level entries of the key.
		int size = varMap.getSize("@identifier",idxs);
		// This single slot is then reused as the entry index in the loop.
		idxs.add(0);
		/////////////////////////////////////
		// @identifier
		/////////////////////////////////////
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			ArrayList<Identifier> list1  = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
			identifiers.addAll(list1);			
		}

		// The list is cleared before each new key, so that getSize again counts at the top level
		// rather than inside the previous entry.
		idxs.clear();
		////////////////////////////////
		// @identifierDest
		////////////////////////////////
		size = varMap.getSize("@identifierDest",idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			ArrayList<Identifier> list2  = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list2);			
		}

		idxs.clear();
		////////////////////////////////
		// @identifierDest2
		////////////////////////////////
		size = varMap.getSize("@identifierDest2",idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			ArrayList<Identifier> list2  = Interpretation.makeIdentifiers("@identifierDest2", idxs, varMap);
			identifiers.addAll(list2);			
		}
	}
    
    /**
     * 文字列化
     */
    @Override
	public String toString(){
		String ans = super.toString();
		
		// データ参照部の情報
		ans += super.dumpIdentifiers();
		
		return ans;
	}
}
