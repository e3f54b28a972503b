/*
 * Builds a REWRITE sentence: the record name and the "@identifier" entries from the variable map
 * become identifiers, and END-REWRITE is set as the closing statement type.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Rewrite extends Sentence
{
	public VariableMap varMap = null;

	public String record = "";

	public Rewrite(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		super("REWRITE", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-REWRITE");

		// The record word, when present, is added before the other identifiers, so it is always
		// first in the list; without it, record stays empty.
		Word recordWord = varMap.getWord("record");
		if (recordWord != null) {
			Identifier fileIdent = new Identifier(recordWord, "record", false);
			identifiers.add(fileIdent);
			record = recordWord.getText();
		};
		// An empty index list asks makeIdentifiers for the top-level "@identifier" entries.
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> list1 = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
		identifiers.addAll(list1);
	}

	@Override
	public String toString()
	{
		String ans = super.toString();
		ans += "  record=" + record;
		ans += super.dumpIdentifiers();
		return ans;
	}

}
