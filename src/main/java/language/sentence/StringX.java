/*
 * Builds a STRING sentence by walking the variable map's nested groups. Every "@identifier1" item
 * in each outer group is followed by that group's "@identifier2". The "@identifierDest" and
 * "@identifier4" entries are then read once at the top level. idxs serves as the index path into
 * the map and grows or shrinks with the nesting depth.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class StringX	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;

//---------------------------------------------------------
	public StringX (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("STRING", words, varMap, sourceName, division);

		this.varMap = varMap;
		super.setPairType ("END-STRING");

		ArrayList<Integer>	idxs	= new ArrayList<>();
		int		size		= varMap.getSize ("@identifier1", idxs);

		// idxs now holds one slot, the outer group number; inside the inner loop it holds two, as
		// [i, j].
		idxs.add (0);
		for (int i = 0; i < size; i ++) {
			idxs.set (0, i);
			// With idxs set to [i], this counts the "@identifier1" items inside outer group i.
			int		size1		= varMap.getSize ("@identifier1", idxs);

			idxs.add (0);
			for (int j = 0; j < size1; j ++) {
				idxs.set (1, j);
				ArrayList<Identifier>	list1	= Interpretation.makeIdentifiers ("@identifier1", idxs, varMap);
				identifiers.addAll (list1);
			}
			// Drops the inner index, so "@identifier2" is read with [i]; for group 1 the path goes
			// from [1, j] back to [1].
			idxs.remove (1);

			ArrayList<Identifier>	list2	= Interpretation.makeIdentifiers ("@identifier2", idxs, varMap);
			identifiers.addAll (list2);
		}
		// Back to an empty path, so the next two lookups read top-level entries.
		idxs.clear();
		ArrayList<Identifier>	list3	= Interpretation.makeIdentifiers ("@identifierDest", idxs, varMap);
		identifiers.addAll (list3);

		ArrayList<Identifier>	list4	= Interpretation.makeIdentifiers ("@identifier4", idxs, varMap);
		identifiers.addAll (list4);
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();

										ans += super.dumpIdentifiers();
		return ans;
	}
}
