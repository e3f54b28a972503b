/*
 * Builds an ACCEPT sentence: it takes the receiving data items from the variable map, then
 * resolves the name of the source.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Accept extends Sentence {
	public VariableMap varMap = null;
	public String acceptName = null;
	
	public Accept(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("ACCEPT", words, varMap, sourceName, division);
		this.varMap = varMap;
		// 受信対象抽出
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// The index list is empty, so only the top-level receiving entry is read.
		ArrayList<Identifier> list  = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
		identifiers.addAll(list);

		// The name comes from "$accept" if present, otherwise from "callName". If neither is
		// present, acceptName stays null.
		Word acceptWord = varMap.getWord("$accept");
    	if (acceptWord == null){
    		Word callNameWord = varMap.getWord("callName");
    		if (callNameWord != null){
    			acceptName = callNameWord.getText();
    		}
    	} else {
    		acceptName = acceptWord.getText();
    	}
	}
    
    /**
     * 文字列化
     */
    @Override
	public String toString(){
		String ans = super.toString();
    	ans += "  FROM " + acceptName; 
		ans += super.dumpIdentifiers();
		return ans;
	}
}
