/*
 * Handles a SELECT clause by taking the internal file name from the variable map as both the
 * sentence name and a "file" identifier, and setting an error message when it is absent.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Select extends Sentence
{
	public String name = "";
	public VariableMap varMap = null;
	public Word fileWord = null;

	public Select(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		super("SELECT", words, varMap, sourceName, division);

		this.varMap = varMap;
		fileWord = varMap.getWord("file");
		// On a missing file word the message makes isError() true, and name stays empty.
		if (fileWord == null) {
			super.setMessage("内部ファイル名の記述が見つからない");
		}
		else {
			this.name = fileWord.getText();
		}
		Identifier ident = new Identifier(fileWord, "file", false);
		identifiers.add(ident);
	}

	@Override
	public String toString()
	{
		String ans = super.toString();
		// Guarded because fileWord can be null when the file description was not found.
		if (fileWord != null)
			ans += "  file=" + fileWord.getText();
		ans += super.dumpIdentifiers();
		return ans;
	}

}
