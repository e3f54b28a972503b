/*
 * Builds a DIVIDE sentence. It collects identifiers in order from the two operands, the first
 * target and the second target.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Divide extends Sentence {
	public VariableMap varMap = null;
	
	public Divide(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("DIVIDE", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-DIVIDE");
		
		// 参照部1
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// The operand keys are read with the empty index list, so only their top level is used.
		ArrayList<Identifier> list1  = Interpretation.makeIdentifiers("@identifier1", idxs, varMap);
		identifiers.addAll(list1);

		// 参照部2
		ArrayList<Identifier> list2  = Interpretation.makeIdentifiers("@identifier2", idxs, varMap);
		identifiers.addAll(list2);

		// 格納先1
		int level = varMap.getLevelSize("@identifierDest1");
		// A level count above one means the first target holds several entries, so each one is
		// read through an extra index slot. Otherwise the key is read once at the top level.
		if (level > 1){
			int size = varMap.getSize("@identifierDest1", idxs);
			idxs.add(0);
			for(int i = 0; i < size; i++){
				// idxs was empty before the add, so the last slot is index 0 and the list becomes
				// [i].
				idxs.set(idxs.size() - 1, i);
				ArrayList<Identifier> list3  = Interpretation.makeIdentifiers("@identifierDest1", idxs, varMap);
				identifiers.addAll(list3);
			}
		} else {
			ArrayList<Identifier> list3  = Interpretation.makeIdentifiers("@identifierDest1", idxs, varMap);
			identifiers.addAll(list3);
		}

		// 格納先2
		idxs.clear();
		ArrayList<Identifier> list4  = Interpretation.makeIdentifiers("@identifierDest2", idxs, varMap);
		identifiers.addAll(list4);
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
