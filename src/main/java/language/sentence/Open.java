/*
 * Lists every file named in an OPEN statement as an Identifier. The file entries are nested two
 * deep under the same key: the outer count gives the groups, and the inner count at [fileNo] gives
 * the files in each group.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * OPEN文のクラス
 *
 */
public class Open extends Sentence {
	public VariableMap varMap = null;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Open(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("OPEN", words, varMap, sourceName, division);
		this.varMap = varMap;
		Identifier ident;
		
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size = varMap.getSize("file", idxs);
		idxs.add(0);
		for ( int fileNo=0; fileNo<size; fileNo++ ) {
			idxs.set(0, fileNo);
			// The same key is sized again under [fileNo]; for example, groups of 2 and 1 files
			// produce three identifiers, in order.
			int size2 = varMap.getSize("file", idxs);
			idxs.add(0);
			for ( int subFileNo=0; subFileNo<size2; subFileNo++ ) {
				idxs.set(1, subFileNo);
				Word word = varMap.getWord("file", idxs);
				// File identifiers pass false as the third argument, as the file and record
				// entries of MERGE, READ and RELEASE do.
				ident= new Identifier(word, "file", false);
				identifiers.add(ident);
			}
			// Removing slot 1 lets the next group start again with a one-element path.
			idxs.remove(1);
		}
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}
}
