/*
 * Builds an UNLOCK sentence that holds, at most, a single "file" identifier taken from the
 * variable map.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

//-----------------------------------
public class Unlock	extends Sentence {
//-----------------------------------
	public VariableMap	varMap = null;

//------------------------------------------------------------------------
	public Unlock (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("UNLOCK", words, varMap, sourceName, division);

		this.varMap = varMap;

		Word	fileWord	= varMap.getWord ("file");
		// When the map has no "file" word, the sentence ends with no identifiers.
		if (fileWord != null) {
			Identifier	fileIdent	= new Identifier (fileWord, "file", false);
			identifiers.add (fileIdent);
		}
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();

										ans += super.dumpIdentifiers();
		return ans;
	}

}
