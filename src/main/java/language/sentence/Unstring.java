/*
 * Builds an UNSTRING sentence from the variable map in a fixed order. It adds the source
 * identifier, then each "@identifierDelimiter1" entry. Next, for every "@identifierDest" entry, it
 * adds the destination with the delimiter and count that share its index. Last come the pointer
 * and tallying identifiers. idxs is cleared between the phases so that each phase starts from the
 * top level.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Unstring	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;
	public boolean		isCorr	= false;
	
//---------------------------------------------------------------------
	public Unstring (ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {

		super ("UNSTRING", words, varMap, sourceName, division);

		this.varMap	= varMap;
		super.setPairType ("END-UNSTRING");

		ArrayList<Integer>	idxs	= new ArrayList<>();
		// With an empty path this reads the top-level source field.
		ArrayList<Identifier>	list	= Interpretation.makeIdentifiers ("@identifier", idxs, varMap);
		identifiers.addAll (list);

		int	delimiterSize	= varMap.getSize ("@identifierDelimiter1", idxs);
		idxs.add (0);
		// Delimiter entry i is read with path [i]; a zero count adds nothing.
		for (int i = 0; i < delimiterSize; i ++) {
			idxs.set (0, i);
			ArrayList<Identifier>	delimiters	= Interpretation.makeIdentifiers ("@identifierDelimiter1", idxs, varMap);
			identifiers.addAll (delimiters);
		}
		idxs.clear();

		int	intoSize	= varMap.getSize ("@identifierDest", idxs);
		idxs.add (0);
		// The destination, its delimiter and its count are all read with the same path [i], so the
		// three stay grouped per destination; for example, the second destination adds its own
		// delimiter and count before the third destination is read.
		for (int i = 0; i < intoSize; i ++) {
			idxs.set (0, i);

			ArrayList<Identifier>	dests	= Interpretation.makeIdentifiers ("@identifierDest", idxs, varMap);
			identifiers.addAll (dests);

			ArrayList<Identifier>	delimiters	= Interpretation.makeIdentifiers ("@identifierDestDelimiter", idxs, varMap);
			identifiers.addAll (delimiters);

			ArrayList<Identifier>	counts	= Interpretation.makeIdentifiers ("@identifierCount", idxs, varMap);
			identifiers.addAll (counts);
		}
		// Pointer and tallying are read once, at the top level.
		idxs.clear();

		ArrayList<Identifier>	pointers	= Interpretation.makeIdentifiers ("@identifierPointer", idxs, varMap);
		identifiers.addAll (pointers);

		ArrayList<Identifier>	tallyings	= Interpretation.makeIdentifiers ("@identifierTallying", idxs, varMap);
		identifiers.addAll (tallyings);
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();
										ans += super.dumpIdentifiers();
		return ans;
	}
}
