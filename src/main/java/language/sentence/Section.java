/*
 * Records a SECTION header's name from the variable map and flags the sentence as an error when
 * the name is missing.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Section extends Sentence
{
	public String name = "";
	public Word nameWord = null;
	public VariableMap varMap = null;

	public Section(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		// The type string is lowercase "section", unlike the uppercase verbs used by the other
		// sentence types.
		super("section", words, varMap, sourceName, division);

		this.varMap = varMap;
		this.nameWord = varMap.getWord("name");
		
		// Returning early leaves name as the empty string, so toString prints "name=" with nothing
		// after it.
		if (this.nameWord == null) {
			setMessage("SECTION句において名前がない");
			return;
		};
		
		// 名前
		this.name = nameWord.getText();
	}
	
	@Override
	public String toString()
	{
		String ans = super.toString();
		ans += "name=" + name;
		return ans;
	}
}
