/*
 * Builds a TERMINATE sentence by adding the identifiers of each top-level "@identifier" entry in
 * turn, reading entry i with the index path [i].
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Terminate	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;
	public boolean		isCorr	= false;

//-----------------------------------------------------------------------
	public Terminate (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("TERMINATE", words, varMap, sourceName, division);

		this.varMap		= varMap;
		ArrayList<Integer>	idxs	= new ArrayList<>();
		int		size1	= varMap.getSize ("@identifier", idxs);

		// One index slot, overwritten on each pass; when the count is zero, no identifiers are
		// added.
		idxs.add (0);
		for (int i = 0; i < size1; i ++) {
			idxs.set (0, i);
			ArrayList<Identifier>	list1	= Interpretation.makeIdentifiers ("@identifier", idxs, varMap);
			identifiers.addAll (list1);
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
