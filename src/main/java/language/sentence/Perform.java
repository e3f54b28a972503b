/*
 * Extracts the identifiers referenced by a PERFORM statement. It reads the optional paragraph1 and
 * paragraph2 names, then one of two forms: a single @identifier with an optional @condition, or,
 * when @identifierDest repeats, one set of @identifierDest, @identifier2, @identifier3 and
 * condition per repetition. Conditions are parsed by ConditionFormula, and only their data
 * identifiers join the inherited list. END-PERFORM is registered as its pair type.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * PERFORMの解析クラス.
 *
 */
public class Perform extends Sentence {
	public VariableMap varMap = null;
	public String paragraph1 = null;
	public String paragraph2 = null;
	public Identifier paragraph1Identifier = null;
	public Identifier paragraph2Identifier = null;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Perform(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("PERFORM", words, varMap, sourceName, division);
		this.varMap = varMap;
		super.setPairType("END-PERFORM");
		Word word;
		word = varMap.getWord("paragraph1");
		if ( word != null ) {
			paragraph1Identifier = new Identifier(word, "paragraph1");
			identifiers.add(paragraph1Identifier);
			// paragraph1 stays null, not empty, when the word is absent, so callers must test for
			// null.
			paragraph1 = paragraph1Identifier.getName();
		}
		word = varMap.getWord("paragraph2");
		if ( word != null ) {
			paragraph2Identifier = new Identifier(word, "paragraph2");
			identifiers.add(paragraph2Identifier);
			paragraph2 = paragraph2Identifier.getName();
		}
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Word> words2;
		int size = varMap.getSize("@identifierDest", idxs);
		// Zero repetitions means the root-path form. Any positive count switches to the per-index
		// form, and the root @identifier is then not read.
		if ( size == 0 ) {
			ArrayList<Identifier> identList = Interpretation.makeIdentifiers("@identifier", idxs, varMap);
			identifiers.addAll(identList);
			// getWords must return a list, possibly empty; an empty list skips condition parsing.
			words2 = varMap.getWords("@condition", idxs);
			if ( words2.size() > 0 ) {
				ConditionFormula cf = new ConditionFormula(words2, "@condition");
				ArrayList<Identifier> identList2 = cf.getDataIdentifiers();
				identifiers.addAll(identList2);	
			}
		}
		else {
			// Each repetition reads all four entries under the same path [destNo]; for example,
			// two repetitions read each key twice, at [0] and at [1].
			idxs.add(0);
			for ( int destNo=0; destNo<size; destNo++ ) {
				idxs.set(0, destNo);
				ArrayList<Identifier> identList = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
				identifiers.addAll(identList);
				identList = Interpretation.makeIdentifiers("@identifier2", idxs, varMap);
				identifiers.addAll(identList);
				identList = Interpretation.makeIdentifiers("@identifier3", idxs, varMap);
				identifiers.addAll(identList);
				words2 = varMap.getWords("@condition", idxs);
				if ( words2.size() > 0 ) {
					ConditionFormula cf = new ConditionFormula(words2, "@condition");
					ArrayList<Identifier> identList2 = cf.getDataIdentifiers();
					identifiers.addAll(identList2);	
				}
			}		
		}
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}
}
