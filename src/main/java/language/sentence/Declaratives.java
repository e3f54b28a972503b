/*
 * Builds a DECLARATIVES sentence, which carries no identifiers and only sets its pair type to
 * END-DECLARATIVES.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Declaratives  extends Sentence {
	public VariableMap varMap = null;
	public Declaratives(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("DECLARATIVES", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-DECLARATIVES");
	}
	
	/**
	 * 文字列化
	 */
	@Override
	public String toString(){
		String ans = super.toString();
		return ans;
	}

}
