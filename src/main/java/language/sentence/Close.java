/*
 * Builds a CLOSE sentence in which each file word becomes one identifier labelled "file".
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Close extends Sentence {
	public VariableMap varMap = null;
	
	public Close(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("CLOSE", words, varMap, sourceName, division);
		this.varMap = varMap;

		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("file",idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			Word word = varMap.getWord("file", idxs);
			// Each file name is wrapped as is, with false as the third argument, instead of going
			// through Interpretation.
			Identifier identifier = new Identifier(word, "file", false);
			identifiers.add(identifier);
			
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
