/*
 * Builds a WHEN sentence by taking each "@whenCond" group of words and turning it into identifiers
 * through interpretation. A group that is only ANY adds nothing. A group that is only TRUE or
 * FALSE adds that word as an identifier. Any other group is parsed by ConditionFormula.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

//-----------------------------------
public class When	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;

//-----------------------------------------------------------------
	public When (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("WHEN", words, varMap, sourceName, division);

		this.varMap = varMap;

		ArrayList<Integer>	idxs	= new ArrayList<>();
		int	size	= varMap.getSize ("@whenCond", idxs);

		idxs.add (0);
		for (int i = 0; i < size; i ++) {
			idxs.set (0, i);

			// The word group for condition i, read with path [i]; every group is handled on its
			// own.
			ArrayList<Word>			wds		= varMap.getWords ("@whenCond", idxs);
			ArrayList<Identifier>	idents	= interpretation (wds);
			identifiers.addAll (idents);
		}
	}

//---------------------------------------------------------------
	private ArrayList<Identifier> interpretation (ArrayList<Word> words){
//---------------------------------------------------------------

		if (words.size() == 1) {
			// Only single-word groups reach this special handling.
			Word	word	= words.get (0);
			String	text	= word.getText();
			ArrayList<Identifier>	list	= new ArrayList<>();

			// ANY yields no identifiers, and the empty list returns before ConditionFormula is
			// reached.
			if		(text.equals ("ANY"))	{
				return list;
			}
			else
				if	(text.equals ("TRUE") ||
					 text.equals ("FALSE")) {
				// The constant is kept as an identifier under the "@whenCond" label.
				Identifier	ident	= new Identifier (word, "@whenCond", false);
				list.add (ident);
				return list;
			}
		}

		// Handles groups of several words as well as single words other than ANY, TRUE or FALSE.
		ConditionFormula	cf		= new ConditionFormula (words, "@whenCond");
		ArrayList<Identifier>	list	= cf.getDataIdentifiers();
		return list;
	}
//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();
										ans += super.dumpIdentifiers();
		return ans;
	}
}
