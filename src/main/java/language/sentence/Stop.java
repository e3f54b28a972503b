/*
 * Builds a STOP sentence whose identifiers are the top-level "@identifier" entries of the variable
 * map. When there are none, the sentence has no identifiers.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Stop	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;

//-----------------------------------------------------------------------
	public Stop (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("STOP", words, varMap, sourceName, division);

		this.varMap	= varMap;
		ArrayList<Integer>	idxs	= new ArrayList<>();
		// An empty index list means the count is taken at the top level.
		int		size		= varMap.getSize ("@identifier", idxs);

		// makeIdentifiers is called only when at least one "@identifier" entry exists.
		if (size > 0) {
			ArrayList<Identifier>	list	= Interpretation.makeIdentifiers ("@identifier", idxs, varMap);
			identifiers.addAll (list);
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
