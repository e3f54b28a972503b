/*
 * Builds the identifier list of an INSPECT statement from its parsed VariableMap. The constructor
 * registers the inspected item, then walks either the CONVERTING phrase alone or the TALLYING and
 * REPLACING phrases, and appends every identifier found to the inherited identifiers list. Each
 * walker keeps an index path (idxs) into the map. It pushes one slot per nested repetition, sets
 * that slot on each pass and removes it afterwards, so the enclosing level reads its own entries
 * again. toString adds the collected identifiers to the base description.
 */
package language.sentence;

import java.util.ArrayList;

import language.Interpretation;
import language.VariableMap;

import source.Word;

/**
 * INSPECT文のクラス
 *
 */
public class Inspect extends Sentence {
	/**
	 * Set first in the constructor because the private walkers read the map through this field.
	 */
	public VariableMap varMap = null;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */
	public Inspect(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("INSPECT", words, varMap, sourceName, division);
		this.varMap = varMap;
		// The inspected item counts as updated when a REPLACING or CONVERTING keyword is present;
		// a statement with TALLYING alone leaves it false.
		boolean isUpdate = false;
		if ( varMap.getWord("REPLACING") != null ) isUpdate= true;
		if ( varMap.getWord("CONVERTING") != null ) isUpdate= true;
		
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		ArrayList<Identifier> identList;
		identList = Interpretation.makeIdentifiers("@identifier1", idxs, varMap);
		// Only the first identifier built from @identifier1 is flagged; an empty list is skipped,
		// so no update flag is set at all.
		if ( identList.size() > 0 )  identList.get(0).setUpdate(isUpdate);
		identifiers.addAll(identList);
		// CONVERTING excludes the other phrases here: when it is present, TALLYING and REPLACING
		// are not walked even if their keywords also appear.
		if ( varMap.getWord("CONVERTING") != null ) convertProc();
		else {
			if ( varMap.getWord("TALLYING") != null ) tallyingProc();
			if ( varMap.getWord("REPLACING") != null ) replacingProc();
		}
	}

	/**
	 * TALLYING句の処理
	 */
	private void tallyingProc() {
		ArrayList<Identifier> identList;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size, size2, size3, size4;
		// Number of destination counters at the root path; each one is read with its own index in
		// slot 0.
		size = varMap.getSize("@identifierDest", idxs);  // TALLYING
		idxs.add(0);
		for ( int consNo=0; consNo<size; consNo++ ) {
			idxs.set(0, consNo);
			identList = Interpretation.makeIdentifiers("@identifierDest", idxs, varMap);
			identifiers.addAll(identList);
			// Clause count for the current destination, read with the path [consNo].
			size2 = varMap.getSize("$tallying2", idxs);
			idxs.add(0);
			for ( int tally2No=0; tally2No<size2; tally2No++ ) {
				idxs.set(1, tally2No);
				String tally = varMap.getText("$tallying2", idxs);
				// The clause text is compared exactly with CHARACTERS. That form takes
				// @identifier3 entries; every other form takes @identifier2 entries, each with
				// nested @identifier4 entries.
				if ( tally.equals("CHARACTERS")) {
					size3 = varMap.getSize("@identifier3", idxs);
					idxs.add(0);
					for ( int tally3No=0; tally3No<size3; tally3No++ ) {
						idxs.set(2, tally3No);
						ArrayList<Identifier> identList4;
						identList4 = Interpretation.makeIdentifiers("@identifier3", idxs, varMap);
						identifiers.addAll(identList4);
					}
					// Popping slot 2 restores the path [consNo, tally2No], so the next clause
					// reads its own sizes.
					idxs.remove(2);
				}
				else {
					size3 = varMap.getSize("@identifier2", idxs); //tally文のコンベンション
					idxs.add(0);
					for ( int tally3No=0; tally3No<size3; tally3No++ ) {
						idxs.set(2, tally3No);
						identList = Interpretation.makeIdentifiers("@identifier2", idxs, varMap);  // 次のFOR句のコンベンション
						identifiers.addAll(identList);
						// @identifier4 is counted under the full path [consNo, tally2No,
						// tally3No], so each @identifier2 repetition has its own list.
						size4 = varMap.getSize("@identifier4", idxs);  // 次のFOR句のコンベンション
						idxs.add(0);
						for ( int tally4No=0; tally4No<size4; tally4No++ ) {
							idxs.set(3, tally4No);
							ArrayList<Identifier> identList4;
							identList4 = Interpretation.makeIdentifiers("@identifier4", idxs, varMap);
							identifiers.addAll(identList4);
						}
						idxs.remove(3);
					}
					idxs.remove(2);
				}
			}
			// Dropping slot 1 leaves [consNo], which the next pass overwrites through set(0, ...).
			idxs.remove(1);
		}
	}
	
	/**
	 * REPLACING句の処理
	 */
	private void replacingProc() {
		ArrayList<Identifier> identList;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size, size2;
		// Top-level REPLACING clause count; the clause text at [repl1No] chooses the branch below.
		int replacing1Size = varMap.getSize("$replacing1", idxs);
		idxs.add(0);
		for ( int repl1No=0; repl1No<replacing1Size; repl1No++ ) {
			idxs.set(0, repl1No);
			String replacing = varMap.getText("$replacing1", idxs);
			// CHARACTERS clauses take one @identifier6 at [repl1No] plus repeated @identifier7
			// entries one level deeper.
			if ( replacing.equals("CHARACTERS")) {
				identList = Interpretation.makeIdentifiers("@identifier6", idxs, varMap);
				identifiers.addAll(identList);
				size = varMap.getSize("@identifier7", idxs);
				idxs.add(0);
				for ( int repl2No=0; repl2No<size; repl2No++ ) {
					idxs.set(1, repl2No);
					identList = Interpretation.makeIdentifiers("@identifier7", idxs, varMap);
					identifiers.addAll(identList);
				}
				idxs.remove(1);
			}
			else {	// extend or BY
				// Other clauses repeat @identifier5. For each repetition, @identifier8 is read at
				// the same path [repl1No, repl2No] and @identifier9 repeats one level deeper.
				size = varMap.getSize("@identifier5", idxs);
				idxs.add(0);
				for ( int repl2No=0; repl2No<size; repl2No++ ) {
					idxs.set(1, repl2No);
					identList = Interpretation.makeIdentifiers("@identifier5", idxs, varMap);
					identifiers.addAll(identList);
					identList = Interpretation.makeIdentifiers("@identifier8", idxs, varMap);
					identifiers.addAll(identList);
					size2 = varMap.getSize("@identifier9", idxs);
					idxs.add(0);
					for ( int repl3No=0; repl3No<size2; repl3No++ ) {
						idxs.set(2, repl3No);
						identList = Interpretation.makeIdentifiers("@identifier9", idxs, varMap);
						identifiers.addAll(identList);
					}
					idxs.remove(2);
				}
				idxs.remove(1);
			}
		}
		idxs.remove(0);
	}
	
	/**
	 *  CONVERTING句の処理
	 */
	private void convertProc() {
		ArrayList<Identifier> identList;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		int size3;
		// CONVERTING reads @identifier5 and @identifier6 once each at the root path, then
		// @identifier3 as a repeated list indexed in slot 0.
		identList = Interpretation.makeIdentifiers("@identifier5", idxs, varMap);
		identifiers.addAll(identList);		
		identList = Interpretation.makeIdentifiers("@identifier6", idxs, varMap);
		identifiers.addAll(identList);
		size3 = varMap.getSize("@identifier3", idxs);
		idxs.add(0);
		for ( int repl2No=0; repl2No<size3; repl2No++ ) {
			idxs.set(0, repl2No);
			identList = Interpretation.makeIdentifiers("@identifier3", idxs, varMap);
			identifiers.addAll(identList);
		}
	}
	
	@Override
	public String toString() {
		// The identifier dump follows the base text, so the output reflects whichever phrases were
		// walked.
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}
}
