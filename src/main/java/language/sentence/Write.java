/*
 * Builds a WRITE sentence. An optional record word is added as a "record" identifier and its text
 * is kept in record. The top-level "@identifierRecord" and "@identifierLine" entries are then
 * added.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Write	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;
	/**
	 * Stays empty when the map has no record word, and toString then prints "record=" with nothing
	 * after it.
	 */
	public String		record	= "";

//-----------------------------------------------------------------------
	public Write (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("WRITE", words, varMap, sourceName, division);

		this.varMap = varMap;
		super.setPairType ("END-WRITE");

		Word	recordWord	= varMap.getWord ("record");
		// Both the identifier and the record text are set only when a record word is present.
		if (recordWord != null) {
			Identifier	recordIdent	= new Identifier (recordWord, "record", false);
			identifiers.add (recordIdent);
			record	= recordWord.getText();
		}
		ArrayList<Integer>		idxs	= new ArrayList<>();
		// An empty path reads the top-level entries for both keys.
		ArrayList<Identifier>	list1	= Interpretation.makeIdentifiers ("@identifierRecord", idxs, varMap);
		identifiers.addAll (list1);
		ArrayList<Identifier>	list2	= Interpretation.makeIdentifiers ("@identifierLine", idxs, varMap);
		identifiers.addAll (list2);
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();
										// The record name is printed before the identifier dump.
										ans += "  record="		+ record;
										ans += super.dumpIdentifiers();
		return ans;
	}
}
