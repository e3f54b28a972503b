/*
 * Builds the identifier list of a READ statement and registers END-READ as its pair type. The file
 * being read is added first and also kept as text in file. Then the @identifierDest entry at the
 * root path and each repeated @identifierKey are added.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * READ文のクラス
 *
 */
public class Read extends Sentence {
	public VariableMap varMap = null;
	public String file = "";
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Read(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("READ", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-READ");
		Identifier ident;
		
		// Without a file word, file stays empty and no file identifier is added.
		Word word = varMap.getWord("file");
		if ( word != null ) {
			ident= new Identifier(word, "file", false);
			identifiers.add(ident);
			file = word.getText();
		}
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> identList;
		identList = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
		identifiers.addAll(identList);
		// Key entries are indexed in slot 0; for example, a count of 1 reads only the path [0].
		int size = varMap.getSize("@identifierKey", idxs);
		idxs.add(0);
		for ( int destNo=0; destNo<size; destNo++ ) {
			idxs.set(0, destNo);
			identList = Interpretation.makeIdentifiers("@identifierKey", idxs, varMap);
			identifiers.addAll(identList);
		}
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		// The file text is printed between the base text and the identifier dump.
		ans += "  file=" + file;
		ans += super.dumpIdentifiers();
		return ans;
	}
}
