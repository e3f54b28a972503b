/*
 * Builds a SEARCH sentence, collecting the table identifiers and then the reference identifiers
 * from the variable map into one list in that order, with END-SEARCH as the closing statement
 * type.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Search extends Sentence
{
	public VariableMap varMap = null;

	public Search(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		super("SEARCH", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-SEARCH");

		// テーブルの識別子
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> list1 = Interpretation.makeIdentifiers("@identifier1", idxs, varMap);
		identifiers.addAll(list1);

		// 基準の識別子
		ArrayList<Identifier> list2 = Interpretation.makeIdentifiers("@identifier2", idxs, varMap);
		identifiers.addAll(list2);
	}
	
	@Override
	public String toString()
	{
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}

}
