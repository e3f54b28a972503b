/*
 * Builds a USE sentence. It adds a "file" identifier for each file word found, skipping any
 * missing entries, and then adds the top-level "@identifier" entries.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

//-----------------------------------
public class Use	extends Sentence {
//-----------------------------------
	public VariableMap	varMap	= null;

//---------------------------------------------------------
	public Use (ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {

		super ("USE", words, varMap, sourceName, division);

		this.varMap = varMap;

		ArrayList<Integer>	idxs	= new ArrayList<>();
		// Counts the top-level "file" entries; each one is then fetched with path [i].
		int	size	= varMap.getSize ("file", idxs);

		idxs.add (0);
		for (int i = 0; i < size; i ++) {
			idxs.set (0, i);
			Word	fileWord	= varMap.getWord ("file", idxs);

			// An index with no word behind it adds no identifier.
			if (fileWord != null) {
				Identifier	fileIdent	= new Identifier (fileWord, "file", false);
				identifiers.add (fileIdent);
			}
		}
		// Clearing goes back to the top level for "@identifier".
		idxs.clear ();
		ArrayList<Identifier>	list	= Interpretation.makeIdentifiers ("@identifier", idxs, varMap);
		identifiers.addAll (list);
	}

//--------------------------------------------------
	public String toString (){
//--------------------------------------------------
		String	ans = super.toString();

										ans += super.dumpIdentifiers();
		return ans;
	}

}
