/*
 * Builds a SET sentence, collecting each indexed destination identifier, then the source
 * identifiers, from the variable map.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Set extends Sentence {

	public VariableMap varMap = null;

	/**
	 * Appended as "corresponding" by toString when true.
	 */
	public boolean isCorre = false;		// 対応するグループを個別転送するばあい

	public Set(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("SET", words, varMap, sourceName, division);
		this.varMap = varMap;

		// SET m UP BY
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// The loop adds one index level and overwrites it with each count; for example a size of 3
		// queries "@identifierDest" with [0], [1] and [2] in turn.
		int size = varMap.getSize("@identifierDest", idxs);
		idxs.add(0);
		for (int i = 0; i < size; i++) {
			idxs.set(idxs.size() - 1, i);
			ArrayList<Identifier> list1 = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(list1);
		}

		// Cleared so that the "@identifier" lookup uses an empty index list and gets the top-level
		// entries rather than the last destination index.
		idxs.clear();
		ArrayList<Identifier> list2 = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(list2);
	}
	
	@Override
	public String toString()
	{
		String ans = super.toString();
		if (isCorre) ans += "corresponding";
		ans += super.dumpIdentifiers();
		return ans;
	}

}
