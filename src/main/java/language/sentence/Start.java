/*
 * Builds a START sentence from the parsed variable map. It records the file word both as a "file"
 * identifier and as plain text in file. It then runs the "@condition" words through
 * ConditionFormula and adds that formula's data identifiers after the file identifier.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

//-----------------------------------
public class Start	extends Sentence {
//-----------------------------------
	public VariableMap	varMap		= null;
	public String		file		= "";

//---------------------------------------------------------------------
	public Start (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("START", words, varMap, sourceName, division);

		this.varMap = varMap;
		super.setPairType ("END-START");

		// The result is used without a null check, so this sentence needs a "file" entry in the
		// variable map.
		Word	fileWord	= varMap.getWord ("file");

		file			= fileWord.getText();
		Identifier	fileIdent	= new Identifier (fileWord, "file", false);
		identifiers.add (fileIdent);

		ArrayList<Integer>		idxs			= new ArrayList<>();
		// An empty index list asks for the top-level "@condition" words as a single sequence.
		ArrayList<Word>			condWords		= varMap.getWords ("@condition", idxs);
		ConditionFormula		conditionFormula	= new ConditionFormula (condWords, "@condition");
		ArrayList<Identifier>		list			= conditionFormula.getDataIdentifiers();
		identifiers.addAll (list);
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans	= super.toString();
											// The file text is printed ahead of the identifier
											// dump.
											ans	+= "  file="		+ file;
											ans	+= super.dumpIdentifiers();
		return ans;
	}
}
