/*
 * Builds a RETURN sentence by pulling the file name and the destination identifiers out of the
 * parsed variable map into the shared identifiers list, and marks END-RETURN as the statement that
 * closes it.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Return extends Sentence
{
	public VariableMap varMap = null;

	public String file = "";

	public Return(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		super("RETURN", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-RETURN");

		// When the map has no file entry, file stays empty and only the destination identifiers
		// are collected.
		Word fileWord = varMap.getWord("file");
		if (fileWord != null) {
			Identifier fileIdent = new Identifier(fileWord, "file", false);
			identifiers.add(fileIdent);
			file = fileWord.getText();
		};
		// An empty index list asks for the top-level "@identifierDest" entries.
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> list1 = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
		identifiers.addAll(list1);
	}

	@Override
	public String toString()
	{
		String ans = super.toString();
		ans += "  file=" + file;
		ans += super.dumpIdentifiers();
		return ans;
	}

}
