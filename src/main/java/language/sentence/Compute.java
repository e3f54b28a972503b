/*
 * Builds a COMPUTE sentence. It collects the target identifiers first and then the data
 * identifiers found inside its formula, so the targets come first in the list.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Compute extends Sentence {
	public VariableMap varMap = null;
	public Formula formula = null;
	
	public Compute(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("COMPUTE", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-COMPUTE");
        // IDの作成
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("@identifierDest",idxs);
		idxs.add(0);
		/////////////////////////////////////
		// @identifierDest
		/////////////////////////////////////
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			ArrayList<Identifier> list  = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list);			
		}
		
		// Formula
		ArrayList<Integer> idxs2 = new ArrayList<Integer>();
		formula = Interpretation.makeFormula("@formula",idxs2,varMap);
		// Only the data identifiers of the formula are added; the formula object itself is kept in
		// the formula field.
		ArrayList<Identifier> list2 = formula.getDataIdentifiers();
		identifiers.addAll(list2);
	}

	
	/**
	 * 文字列化
	 * @return 文字列
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		
		// データ参照部の情報
		ans += super.dumpIdentifiers();
		return ans;
	}
}
