/*
 * Builds a DELETE sentence from a single file word, which becomes both fileName and one identifier
 * labelled "file".
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Delete  extends  Sentence {
	public VariableMap varMap = null;
	public String fileName = "";
	
	public Delete(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("DELETE", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-DELETE");
		
		// ファイル名抽出
		Word word = varMap.getWord("file");
		// Without a file word, the sentence gets a message and keeps an empty fileName and no
		// identifiers.
		if (word == null){
			setMessage("ファイル名が見つからない");
			return;
		}
		fileName = word.getText();
		Identifier identifier = new Identifier(word, "file", false);
		identifiers.add(identifier);
	}
	
	/**
	 * 文字列化
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		ans += " FileName="+fileName;
		ans += super.dumpIdentifiers();
		return ans;
	}
}
