/*
 * Builds a SUBTRACT sentence. Its identifiers are added in this order: every "@identifier1" entry,
 * then the top-level "@identifier2", then every "@identifierDest" entry. isCorr records whether
 * the map holds a "$corr" word, and toString prints it.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Subtract	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;
	/**
	 * Set only when the variable map holds a "$corr" word.
	 */
	public boolean		isCorr	= false;

//---------------------------------------------------------------------
	public Subtract (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("SUBTRACT", words, varMap, sourceName, division);

		this.varMap		= varMap;
		super.setPairType ("END-SUBTRACT");

		ArrayList<Integer>	idxs	= new ArrayList<>();
		int		size1	= varMap.getSize ("@identifier1", idxs);

		// Adds an index slot that each pass of the loop overwrites, so entry i is read with path
		// [i].
		idxs.add (0);
		for (int i = 0; i < size1; i ++) {
			idxs.set (0, i);
			ArrayList<Identifier>	list1	= Interpretation.makeIdentifiers ("@identifier1", idxs, varMap);
			identifiers.addAll (list1);
		}
		// Clearing returns to the top level before "@identifier2" is read and before the
		// destination count is taken.
		idxs.clear();
		ArrayList<Identifier>	list2	= Interpretation.makeIdentifiers ("@identifier2", idxs, varMap);
		identifiers.addAll (list2);

		// Counted with an empty path, then read entry by entry with path [i], as done for
		// "@identifier1" above.
		int		size2	= varMap.getSize ("@identifierDest", idxs);
		idxs.add (0);
		for (int i = 0; i < size2; i ++) {
			idxs.set (0, i);
			ArrayList<Identifier>	list3	= Interpretation.makeIdentifiers ("@identifierDest", idxs, varMap);
			identifiers.addAll (list3);
		}
		Word	corrWord	= varMap.getWord ("$corr");
		if (corrWord != null)	isCorr	= true;
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();

		// The CORRESPONDING tag is printed before the identifier dump.
		if (isCorr)
					ans += "  CORRESPONDING";
										ans += super.dumpIdentifiers();
		return ans;
	}

}
