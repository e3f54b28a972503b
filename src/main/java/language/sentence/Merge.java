/*
 * Collects the parts of a MERGE statement from its VariableMap: the merge file, the repeated input
 * and output files, the nested key identifiers and two optional paragraph names. Each part is
 * stored both as a text field and as an Identifier appended to the inherited list. The order of
 * appending is merge file, inputs, outputs, keys, then paragraphs.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * MERGE文のクラス
 *
 */
public class Merge extends Sentence {
	public VariableMap varMap = null;
	/**
	 * Text of the file1 word; stays empty when the map has none.
	 */
	public String mergeFile = "";
	/**
	 * Texts of the file2 and file3 words in map order; for example, two file2 entries give a
	 * two-element inFiles.
	 */
	public ArrayList<String> inFiles = new ArrayList<String>();
	public ArrayList<String> outFiles = new ArrayList<String>();
	public String paragraph1 = "";
	public String paragraph2 = "";

	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Merge(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("MERGE", words, varMap, sourceName, division);
		this.varMap = varMap;
		Identifier ident;
		
		Word word = varMap.getWord("file1");
		if ( word != null ) {
			mergeFile = word.getText();
			ident= new Identifier(word, "file1", false);
			identifiers.add(ident);
		}
		// Each repeated section starts from an empty path. getWord is expected to return a word
		// for every index below size, since getText is called on it directly.
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("file2", idxs);
		idxs.add(0);
		for ( int fileNo=0; fileNo<size; fileNo++ ) {
			idxs.set(0, fileNo);
			word = varMap.getWord("file2", idxs);
			ident= new Identifier(word, "file2", false);
			identifiers.add(ident);
			inFiles.add(word.getText());
		}
		// Clearing resets the path so file3 is counted at the root instead of under the last file2
		// index.
		idxs.clear();
		size = varMap.getSize("file3", idxs);
		idxs.add(0);
		for ( int fileNo=0; fileNo<size; fileNo++ ) {
			idxs.set(0, fileNo);
			word = varMap.getWord("file3", idxs);
			ident= new Identifier(word, "file3", false);
			identifiers.add(ident);
			outFiles.add(word.getText());
		}
		idxs.clear();
		ArrayList<Identifier> identList;
		// Key identifiers are nested two deep: the outer count is read at the root, then an inner
		// count for each outer index [consNo].
		int size1 = varMap.getSize("@identifier", idxs);
		idxs.add(0);
		for ( int consNo=0; consNo<size1; consNo++ ) {
			idxs.set(0, consNo);
			int size2 = varMap.getSize("@identifier", idxs);
			idxs.add(0);
			for ( int seqNo=0; seqNo<size2; seqNo++ ) {
				idxs.set(1, seqNo);
				identList = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
				identifiers.addAll(identList);
			}
			idxs.remove(1);
		}
		word = varMap.getWord("paragraph1");
		if ( word != null ) {
			paragraph1 = word.getText();
			// Paragraph names use the two-argument Identifier constructor, unlike the file entries
			// above, which pass false.
			ident= new Identifier(word, "paragraph1");
			identifiers.add(ident);
		}
		word = varMap.getWord("paragraph2");
		if ( word != null ) {
			paragraph2 = word.getText();
			ident= new Identifier(word, "paragraph2");
			identifiers.add(ident);
		}
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		// The paragraph fields are not printed; only the file texts and the identifier dump follow
		// the base text.
		ans += "  MergeFile=" + mergeFile;
		ans += "  InputFile=" + inFiles.toString();
		ans += "  OutputFile=" + outFiles.toString() + "\n";
		ans += super.dumpIdentifiers();
		return ans;
	}
}
