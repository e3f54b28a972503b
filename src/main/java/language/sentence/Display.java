/*
 * Builds a DISPLAY sentence. It collects the identifiers of each top-level "@identifier" entry and
 * records the UPON name when there is one.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Display extends Sentence {
	public VariableMap varMap = null;
	public String uponName = "";
	
	public Display(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("DISPLAY", words, varMap, sourceName, division);
		this.varMap = varMap;
		// IDの作成
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("@identifier",idxs);
		idxs.add(0);
		/////////////////////////////////////
		// @identifier
		/////////////////////////////////////
		for(int i = 0; i < size; i++){
			// The single index slot selects the entry, and Interpretation reads it.
			idxs.set(0, i);
			ArrayList<Identifier> list  = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
			identifiers.addAll(list);			
		}
				
		Word word = varMap.getWord("name");
		// Without a "name" word, uponName keeps its empty string.
		if (word != null){
			uponName = word.getText();
		}
	}
	
	/**
	 * 文字化
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		ans += " uponName=" + uponName;
		ans += super.dumpIdentifiers();
		return ans;
	}
}
