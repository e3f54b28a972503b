/*
 * Builds an ALTER sentence. Each word listed under "name1" and then under "name2" becomes one
 * identifier, which is labelled with its key.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Alter extends Sentence {
	public VariableMap varMap = null;
	
	public Alter(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("Alter", words, varMap, sourceName, division);
		this.varMap = varMap;
		
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// 参照部抽出１
		int size = varMap.getSize("name1", idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			Word word = varMap.getWord("name1", idxs);
			// The Identifier is built straight from the single word, so no formula or qualifier is
			// interpreted here.
			Identifier identifier = new Identifier(word, "name1");
			identifiers.add(identifier);
		}

		idxs.clear();
		// 参照部抽出２
		size = varMap.getSize("name2", idxs);
		idxs.add(0);
		for(int i = 0; i < size; i++){
			idxs.set(0, i);
			Word word = varMap.getWord("name2", idxs);
			Identifier identifier = new Identifier(word, "name2");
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
