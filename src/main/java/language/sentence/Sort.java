/*
 * Builds a SORT sentence by turning the sort file, every key identifier, any input and output
 * procedure names and the using and giving files from the variable map into identifiers. Key
 * identifiers are read through a two-level index list of key phrase and entry within it, while the
 * using and giving files each use one index level. The four procedure identifiers are also kept in
 * their own fields, each null when its word is absent.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

public class Sort extends Sentence
{
	public VariableMap varMap = null;

	public Identifier identifierInputProc1 = null;
	public Identifier identifierInputProc2 = null;
	public Identifier identifierOutputProc1 = null;
	public Identifier identifierOutputProc2 = null;

	public String file = "";

	public Sort(ArrayList<Word> words, VariableMap varMap, String sourceName, int division)
	{
		super("SORT", words, varMap, sourceName, division);
		this.varMap = varMap;

		// The sort file goes first in the identifier list; file stays empty when no "file1" word
		// exists.
		Word fileWord = varMap.getWord("file1");
		if (fileWord != null) {
			Identifier fileIdent = new Identifier(fileWord, "file1", false);
			identifiers.add(fileIdent);
			file = fileWord.getText();
		};

		// キーの識別子
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		// Two index levels: the outer count gives the number of key phrases and the inner count
		// gives the entries in each one. For example, with counts 2 and then 2 and 1, the
		// identifiers are made for [0,0], [0,1] and [1,0].
		int sizeKey = varMap.getSize("@identifier1", idxs);
		idxs.add(0);
		for (int i = 0; i < sizeKey; i++) {
			idxs.set(0, i);
			int size1 = varMap.getSize("@identifier1", idxs);
			idxs.add(0);
			for (int j = 0; j < size1; j++) {
				idxs.set(1, j);
				ArrayList<Identifier> list = Interpretation.makeIdentifiers("@identifier1", idxs, varMap);
				identifiers.addAll(list);
			}
			// remove(int) drops the element at position 1, bringing the list back to one level so
			// the next outer iteration can append the inner index again.
			idxs.remove(1);
		}

		// プロシジャ－ありの場合

		// 入力プロシージャ
		Word paragraph1Word = varMap.getWord("paragraph1");
		// Each procedure word is optional and is both stored in its field and added to the list;
		// these use the two-argument Identifier constructor, unlike the file identifiers.
		if (paragraph1Word != null) {
			identifierInputProc1 = new Identifier(paragraph1Word, "paragraph1");
			identifiers.add(identifierInputProc1);
		}
		Word paragraph2Word = varMap.getWord("paragraph2");
		if (paragraph2Word != null) {
			identifierInputProc2 = new Identifier(paragraph2Word, "paragraph2");
			identifiers.add(identifierInputProc2);
		}

		// 出力プロシージャ
		Word paragraph3Word = varMap.getWord("paragraph3");
		if (paragraph3Word != null) {
			identifierOutputProc1 = new Identifier(paragraph3Word, "paragraph3");
			identifiers.add(identifierOutputProc1);
		}
		Word paragraph4Word = varMap.getWord("paragraph4");
		if (paragraph4Word != null) {
			identifierOutputProc2 = new Identifier(paragraph4Word, "paragraph4");
			identifiers.add(identifierOutputProc2);
		}

		// Cleared so that the count for "file2" is taken at the top level; after the key loop the
		// list still holds one index.
		idxs.clear();
		int size2 = varMap.getSize("file2", idxs);
		idxs.add(0);
		for (int i = 0; i < size2; i++) {
			idxs.set(0, i);
			Word word = varMap.getWord("file2", idxs);
			Identifier ident = new Identifier(word, "file2", false);
			identifiers.add(ident);
		}

		// Same pattern for "file3": one identifier for each indexed word, queried as [0], [1] and
		// so on up to the count.
		idxs.clear();
		int size3 = varMap.getSize("file3", idxs);
		idxs.add(0);
		for (int i = 0; i < size3; i++) {
			idxs.set(0, i);
			Word word = varMap.getWord("file3", idxs);
			Identifier ident = new Identifier(word, "file3", false);
			identifiers.add(ident);
		}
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
