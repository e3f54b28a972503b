/*
 * Parses one tokenised statement (a list of Word) against grammar tables in ReservedWord and
 * builds the matching Sentence object. The table comes from the source division. Each Syntax in it
 * is tried in order, and the first one whose parts consume every word (a trailing period is
 * optional) wins. interpretationTextSub is the recursive matcher for Syntax.Part kinds: literal,
 * sequence, variable, special '@' handler, optional, choice and repetition. Matched words are
 * stored in a VariableMap under the part's name plus a path of repetition indexes, and the
 * Sentence constructors read them from there. The rest of the file holds character scanners
 * (extract*, isBeginningString, skipSpaceAndTab) and builders that turn captured words into
 * Formula and Identifier objects.
 */
package language;

import common.AbnormalEnd;
import common.ClassString;
import common.Debug;

import java.util.ArrayList;

import language.sentence.Accept;
import language.sentence.Add;
import language.sentence.Alter;
import language.sentence.Call;
import language.sentence.Cansel;
import language.sentence.Close;
import language.sentence.Compute;
import language.sentence.Copy;
import language.sentence.DataDefine;
import language.sentence.Declaratives;
import language.sentence.Delete;
import language.sentence.Display;
import language.sentence.Divide;
import language.sentence.EndSentence;
import language.sentence.Entry;
import language.sentence.Evaluate;
import language.sentence.FileDefine;
import language.sentence.Formula;
import language.sentence.Function;
import language.sentence.Generate;
import language.sentence.Go;
import language.sentence.Identifier;
import language.sentence.If;
import language.sentence.Initialize;
import language.sentence.Inspect;
import language.sentence.Merge;
import language.sentence.Move;
import language.sentence.Multiply;
import language.sentence.Open;
import language.sentence.Other;
import language.sentence.Paragraph;
import language.sentence.Perform;
import language.sentence.Read;
import language.sentence.Release;
import language.sentence.Return;
import language.sentence.Rewrite;
import language.sentence.Search;
import language.sentence.Section;
import language.sentence.Select;
import language.sentence.Sentence;
import language.sentence.Set;
import language.sentence.Sort;
import language.sentence.Sql;
import language.sentence.Start;
import language.sentence.Stop;
import language.sentence.StringX;
import language.sentence.Subtract;
import language.sentence.Terminate;
import language.sentence.Unlock;
import language.sentence.Unstring;
import language.sentence.Use;
import language.sentence.When;
import language.sentence.Write;

import source.Source;
import source.Word;

/**
 * Holds only static methods and keeps no state; all shared state travels through the VariableMap
 * and InterpretationInfo arguments.
 */
public class Interpretation {
	/**
	 * Returns null for an unknown division. When no syntax matches, it returns an "Error" Sentence
	 * with messages attached to the words. Otherwise it returns the Sentence subclass chosen by
	 * the matched syntax's name, and the words that syntax captured are merged into varMap.
	 */
	public static Sentence interpretationText(ArrayList<Word> words,
			InterpretationInfo info,
			VariableMap varMap,
			String sourceName,
			int division)
	{
		// Each division has its own grammar table, so a statement is only recognised in the
		// division it belongs to.
		Syntax[] syntaxs = null;
		switch(division ){
		case Source.typeIdentification:
			syntaxs = ReservedWord.syntaxIdentification;
			break;
		case Source.typeEnvironment:
			syntaxs = ReservedWord.syntaxEnvironment;
			break;
		case Source.typeData:
			syntaxs = ReservedWord.syntaxData;
			break;
		case Source.typeProcedure:
			syntaxs = ReservedWord.syntaxProcedure;
			break;
		case Source.typeException:
			syntaxs = ReservedWord.syntaxException;
			break;
		default:
			return null;
		}
		Syntax matchSyntax = null;
		VariableMap varMap2 = null;
		int idx = 0;
		// Tables are scanned in order and the loop stops at the first full match, so when two
		// syntaxes could both match, their order in ReservedWord decides which wins.
		for(Syntax syntax : syntaxs ){
			// A fresh map for each attempt keeps words captured by a failed syntax out of the
			// caller's varMap.
			varMap2 = new VariableMap();
			idx = 0;
			for(int i=0; i<syntax.getPartList().size(); i++) {
				Syntax.Part part = syntax.getPartList().get(i);
				// Each top-level part starts with an empty level path, so its captures are stored
				// under flat keys unless a repetition part inside it adds levels.
				idx = interpretationTextSub( words, idx, part, varMap2, new ArrayList<Integer>(), null );
				if ( idx < 0 ) break;
				// Only progress beyond what info already holds is recorded. For example, if one
				// syntax reaches word 3 and a later one reaches word 5, info ends up pointing at
				// the later syntax and index 5. This is used to locate the error when nothing
				// matches.
				if ( idx > info.getProcessingWordIdx() ){
					info.setInfo(syntax, idx);
				}
			}
			// A syntax matches only if every word is consumed; one trailing period may be skipped
			// first. For example, "MOVE A TO B ." has 5 words: the parts reach index 4, the period
			// moves it to 5, and 5 equals the size.
			if ( idx >= 0 ){
				if ( idx < words.size() && words.get(idx).isPeriod() ){
					idx ++;
				}
				if ( idx == words.size() ){
					matchSyntax = syntax;
					break;
				}
			}
		}
		// No syntax matched. The messages depend on the first word: a numeric constant in the data
		// division gets the data-definition message, and any other word gets a message built from
		// its own text.
		if ( matchSyntax == null ){
			Sentence sen = new Sentence( 
					"Error", words, null, sourceName, division );
			Word commandWord = words.get(0);
			if ( commandWord.getDivision() == Source.typeData && commandWord.getType() == Word.typeNumericConstant){
				sen.setMessage( "データ定義構文エラー" );
			}else{
				sen.setMessage( String.format( "%s 構文エラー", commandWord.getText() )); 
			}
			if ( words.size() > 0 ) words.get(0).setMessage( "解釈できない文" );
			// The word at the furthest recorded index is also marked. Index 0 is skipped here
			// because the first word already received a message on the line above.
			int errorWordIdx = info.setErrorWordIdx();
			if ( errorWordIdx > 0 && errorWordIdx < words.size() ){
				words.get( errorWordIdx ).setMessage( "文法エラー" );
			}
			return sen;
		}

		// Only the winning attempt's captures reach the caller's map.
		varMap.addMap( varMap2 );
		// The syntax name chooses the Sentence subclass. Each constructor gets the same words and
		// map and pulls its operands from the map by key.
		String name = matchSyntax.getName();
		if (name.equals("dataDefine")){
			DataDefine sentence = new DataDefine(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("SELECT")){
			Select sentence = new Select(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("fileDefine")){
			FileDefine sentence = new FileDefine(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("COPY")){
			Copy sentence = new Copy(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("section")){
			Section sentence = new Section(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("paragraph")){
			Paragraph sentence = new Paragraph(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("IF")){
			If sentence = new If(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("MOVE")){
			Move sentence = new Move(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("ACCEPT")){
			Accept sentence = new Accept(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("ADD")){
			Add sentence = new Add(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("ALTER")){
			Alter sentence = new Alter(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("CALL")){
			Call sentence = new Call(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("CANSEL")){
			Cansel sentence = new Cansel(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("CLOSE")){
			Close sentence = new Close(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("COMPUTE")){
			Compute sentence = new Compute(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("DECLARATIVES")){
			Declaratives sentence = new Declaratives(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("DELETE")){
			Delete sentence = new Delete(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("DISPLAY")){
			Display sentence = new Display(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("DIVIDE")){
			Divide sentence = new Divide(words, varMap, sourceName, division );
			return sentence;
		} else if (name.length() > 4 && name.substring(0, 4).equals("END-")){
			EndSentence sentence = new EndSentence(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("ENTRY")){
			Entry sentence = new Entry(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("EVALUATE")){
			Evaluate sentence = new Evaluate(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("WHEN")){
			When sentence = new When(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("GENERATE")){
			Generate sentence = new Generate(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("GO")){
			Go sentence = new Go(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("INITIALIZE")){
			Initialize sentence = new Initialize(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("INSPECT")){
			Inspect sentence = new Inspect(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("MERGE")){
			Merge sentence = new Merge(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("MULTIPLY")){
			Multiply sentence = new Multiply(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("OPEN")){
			Open sentence = new Open(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("PERFORM")){
			Perform sentence = new Perform(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("READ")){
			Read sentence = new Read(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("RELEASE")){
			Release sentence = new Release(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("RETURN")){
			Return sentence = new Return(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("REWRITE")){
			Rewrite sentence = new Rewrite(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("SEARCH")){
			Search sentence = new Search(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("SET")){
			Set sentence = new Set(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("SORT")){
			Sort sentence = new Sort(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("START")){
			Start sentence = new Start(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("STOP")){
			Stop sentence = new Stop(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("STRING")){
			StringX sentence = new StringX(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("SUBTRACT")){
			Subtract sentence = new Subtract(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("TERMINATE")){
			Terminate sentence = new Terminate(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("UNLOCK")){
			Unlock sentence = new Unlock(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("UNSTRING")){
			Unstring sentence = new Unstring(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("USE")){
			Use sentence = new Use(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("WRITE")){
			Write sentence = new Write(words, varMap, sourceName, division );
			return sentence;
		} else if (name.equals("EXEC-SQL")){
			Sql sentence = new Sql(words, varMap, sourceName, division );
			return sentence;
		}
		// Any syntax name not listed above still produces a Sentence, as Other tagged with that
		// name.
		Other sen = new Other( name,words, varMap, sourceName, division );
		return sen;
	}
	/**
	 * Matches one part starting at wordsIdx. It returns the index just after the words it
	 * consumed, or -1 when the part does not match. levelIdxs is the repetition path under which
	 * captures are stored; it is shared with the caller, and the repetition case adds a level to
	 * it and removes it afterwards. When selectName is non-null, a literal match is stored under
	 * that name instead of under its own text.
	 */
	public static int interpretationTextSub( ArrayList<Word> words,
			int wordsIdx,
			Syntax.Part part,
			VariableMap varMap,
			ArrayList<Integer> levelIdxs,
			String selectName )
	{
		// Repetition trials pass null here, so their captures go into a throwaway map and are
		// discarded.
		if ( varMap == null ){
			varMap = new VariableMap();
		}
		// "@ignore" accepts everything that is left: it returns the word count and captures
		// nothing.
		if ( part.word.equals("@ignore") ){
			return words.size();
		}
		// Running out of words fails every part kind except an optional one, which may match
		// nothing. This check also guarantees that every branch below may read words.get(idx).
		if ( part.type != '[' && wordsIdx >= words.size() ){
			return -1;
		}
		int idx = wordsIdx;
		// A literal must equal the word's text exactly, so the comparison is case-sensitive.
		if ( part.type == ' ') {
			if ( !part.word.equals(words.get(idx).getText()) ) {
				return -1;
			}
			String name = part.word;
			if ( selectName != null ){
				name = selectName;
			}
			if ( levelIdxs == null || levelIdxs.size() == 0 ) {
				varMap.putWord(name, words.get(idx) );
			}else {
				varMap.putWord(name, levelIdxs, words.get(idx) );
			}
			idx ++;
		}else if ( part.type == '-' ){
			boolean f = true;
			VariableMap varMap2 = new VariableMap();
			int p = idx;
			for( int i=0; i<part.childParts.size(); i++ ){
				Syntax.Part part2 = part.childParts.get(i);
				p = interpretationTextSub(words, p, part2, varMap2, levelIdxs, null );
				if ( p < 0 ){
					f = false;
					break;
				}
			}
			if ( !f ){
				idx = -1;
			}else{
				varMap.addMap(varMap2);
				idx = p;
			}
		}else if ( part.type == 'v' ){
			// A multi variable takes the run of consecutive data-object words starting at idx. At
			// least one is required.
			if ( part.isMulti ){
				int cnt = 0;
				for(int i=idx; i<words.size(); i++ ){
					if ( !words.get(i).isDataObject() ){
						break;
					}
					if ( levelIdxs == null || levelIdxs.size() == 0 ) {
						varMap.putWord(part.word, words.get(i) );
					}else {
						varMap.putWord(part.word, levelIdxs, words.get(i) );
					}
					cnt ++;
				}
				if ( cnt == 0 ){
					return -1;
				}
				idx += (cnt+1);
			}else {
				// A single variable must be a data-object word with non-empty text.
				if ( !words.get(idx).isDataObject() ){
					return -1;
				}
				Word word = words.get(idx);
				if ( word.getText().length() == 0 ){
					return -1;
				}
				if ( levelIdxs == null || levelIdxs.size() == 0 ) {
					varMap.putWord(part.word, word );
				}else {
					varMap.putWord(part.word, levelIdxs, word );
				}
				idx ++;
			}
		}else if ( part.type == '@' ){
			// Special parts are handed to the smallSyntax helpers. Names checked with isStartWith,
			// such as "@formulaDest", pass their full name on as the capture key, so different
			// keys can share one handler. An unrecognised name ends the run through AbnormalEnd.
			if ( part.word.equals("@levelNum") ){
				idx = smallSyntaxLevelNum( words, idx, varMap );
			}else if ( part.word.equals("@dataDefine") ){
				idx = smallSyntaxDataDefine( words, idx, varMap, levelIdxs );
			} else if ( part.word.equals("@condition") ) {
				idx = smallSyntaxCondition( words, idx, varMap, part.word, levelIdxs );
			} else if ( part.word.equals("@conditionName") ) {
				idx = smallSyntaxConditionName( words, idx, varMap, part.word, levelIdxs );
			} else if ( isStartWith( part.word, "@formula" ) ){
				idx = smallSyntaxFormula( words, idx, varMap, part.word, levelIdxs );
			} else if ( isStartWith( part.word, "@inspectTallying" ) ){
				idx = smallSyntaxInspectTallying( words, idx, varMap, part.word, levelIdxs );
			} else if ( isStartWith( part.word, "@inspectReplacing" ) ){
				idx = smallSyntaxInspectReplacing( words, idx, varMap, part.word, levelIdxs );
			} else if ( isStartWith( part.word, "@identifier" ) ){
				idx = smallSyntaxIdentifier( words, idx, varMap, part.word, levelIdxs );
			} else if ( part.word.equals("@whenCond") ) {
				idx = smallSyntaxWhenCond( words, idx, varMap, part.word, levelIdxs );
			} else if ( part.word.equals("@usage") ) {
				idx = smallSyntaxUsage( words, idx, varMap );
			}else if ( isStartWith( part.word, "@sql" ) ){
				idx = smallSyntaxSQL( words, idx, varMap, part.word );
			} else{
				AbnormalEnd.abnormalEnd(ClassString.get(),String.format( 
"小文法解釈にて認識できない文法識別子(%s)を見つけた", part.word ));
			}
			if ( idx < 0 ) {
				return -1;
			}
		}else if ( part.type == '[' ){
			// Optional: children are matched in order, and at the first child that fails, the
			// index reached so far is returned. Earlier children keep the words they consumed and
			// their captures, because they write straight into varMap. For example, with [A B], if
			// A matches and B does not, the result is the index after A.
			for(int i=0; i<part.childParts.size(); i++){
				Syntax.Part part2 = part.childParts.get(i);
				int p = interpretationTextSub(words, idx, part2, varMap, levelIdxs, null );
				if ( p < 0 ) {
					return idx;
				}
				idx = p;
			}
		}else if ( part.type == '{' ){
			// Choice: alternatives are tried from the same start index and the first one that
			// matches wins. If the part has a non-empty varName, literal alternatives are stored
			// under that name, so the sentence can read which keyword appeared.
			boolean f = false;
			int p = idx;
			String name = null;
			if( ! part.varName.equals("") ){
				name = part.varName;
			}
			for(int i=0; i<part.childParts.size(); i++){
				Syntax.Part part2 = part.childParts.get(i);
				p = interpretationTextSub(words, idx, part2, varMap, levelIdxs, name );
				if ( p >= 0 ) {
					f = true;
					idx = p;
					break;
				}
			}
			if ( !f ) {
				return -1;
			}
		}else if ( part.type == '≪' ){
			// Repetition: a new level is appended to levelIdxs, and each iteration stores its
			// captures under that level's count. For example, the list "A, B, C." with one
			// variable child stores A, B and C under paths ending in 0, 1 and 2. At least one
			// iteration must match.
			boolean f = false;
			int levelIdx = 0;
			levelIdxs.add(0);
			while(true){
				// The level value is set before the trial, so the trial and the real pass see the
				// same path.
				levelIdxs.set( levelIdxs.size() -1, levelIdx++);
				ArrayList<Integer> tempIdxs = new ArrayList<Integer>(levelIdxs);
				// 変数へ登録する前に、繰り返し部分が一致するかを試す
				int pp = idx;
				for(int i=0; i<part.childParts.size(); i++){
					Syntax.Part part1 = part.childParts.get(i);
					pp = interpretationTextSub(words, pp, part1, null, tempIdxs, null );
					if ( pp < 0 ){
						break;
					}
				}
				// Stops when the trial fails or consumes no words; an iteration that matched zero
				// words would otherwise loop forever at the same index.
				if ( pp < 0 || pp == idx ) {
					break;
				}
				for(int i=0; i<part.childParts.size(); i++){
					Syntax.Part part2 = part.childParts.get(i);
					int p1 = interpretationTextSub(words, idx, part2, varMap, levelIdxs, null );
					if ( p1 < 0 ){
						return -1;
					}
					idx = p1;
					f = true;
				}
				// A comma between iterations is consumed. A period ends the repetition without
				// being consumed, so the caller can still see it.
				if ( idx < words.size() ){
					if ( words.get(idx).getText().equals(",") ){
						idx++;
					}else if ( words.get(idx).isPeriod()){
						break;
					}
				}
			}
			// Removes the level added above, because the caller shares this list and expects it
			// back at its previous depth.
			levelIdxs.remove( levelIdxs.size() -1 );
			if ( !f ){
				return -1;
			}
		}else {
			// An unknown part kind prints a message and exits the JVM.
			System.err.printf( "%s ロジカルエラー %s \n", ClassString.get(), part.toString() );
			System.exit( -1 );
		}
		return idx;
	}
	private static int smallSyntaxLevelNum( ArrayList<Word> words, int wordsIdx, VariableMap varMap ){
		if ( wordsIdx < words.size() ){
			Word word = words.get(wordsIdx);
			int level = 0;
			try{
				level = Integer.parseInt(word.getText());
			} catch(NumberFormatException e){
			}
			if ( level <= 0 ){
				return -1;
			}
			varMap.putWord( "@levelNum",word);
			return ( wordsIdx + 1);
		}
		return -1;
	}
	/**
	 * Matches a chain of data-definition clauses up to a period or the end of the words. At each
	 * position the syntaxDataDefine entries are tried in order and the first match is used; if
	 * none matches, the whole call fails. The period is left unconsumed. If the first word is
	 * already a period, wordsIdx is returned and no clause is needed.
	 */
	private static int smallSyntaxDataDefine( ArrayList<Word> words, int wordsIdx
			, VariableMap varMap
			, ArrayList<Integer> levelIdxs ){
		int p = wordsIdx;
		int pp = wordsIdx;
		while( pp < words.size() ){
			if ( words.get(pp).isPeriod() ){
				break;
			}
			for ( int i =0; i<ReservedWord.syntaxDataDefine.length; i++ ){
				Syntax syntax = ReservedWord.syntaxDataDefine[i];
				p = smallSyntaxInterpretation( words, pp, syntax, varMap, levelIdxs );
				if ( p >= 0 ){
					pp = p;
					break;
				}
			}
			// p holds the result of the last syntax tried at this position, so a negative value
			// means none of them matched.
			if ( p < 0 ){
				return -1;
			}
		}
		return p;
	}
	/**
	 * Collects the run of words that can appear in a condition: the listed word types plus ":",
	 * "IS", "NOT" and "TO". It returns the index of the first word outside that set, or the word
	 * count, and -1 if the run is empty. Each word is stored under key with the caller's path plus
	 * a running counter, held in a copy so the caller's list is untouched.
	 */
	private static int smallSyntaxCondition( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		boolean f = false;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for(int i=0; i<levelIdxs.size(); i++ ){
			idxs.add(levelIdxs.get(i));
		}
		idxs.add(0);
		int idx = 0;
		int p;
		for(p=wordsIdx; p <words.size(); p++ ){
			Word word = words.get(p);
			if ( word.getType() != Word.typeUser && word.getType() != Word.typeComment && word.getType() != Word.typeStringConstant
					&& word.getType() != Word.typeNumericConstant
					&& word.getType() != Word.typeOperator
					&& word.getType() != Word.typeCompareOperator
					&& word.getType() != Word.typeCharacterClass
					&& word.getType() != Word.typeSignClass
					&& word.getType() != Word.typeStartBracket
					&& word.getType() != Word.typeEndBracket
					&& word.getType() != Word.typeDelimiter
					&& word.getType() != Word.typeFigurativeConstant
					&& word.getType() != Word.typePreposition
					&& !word.getText().equals(":") 
					&& !word.getText().equals("IS")
					&& !word.getText().equals("NOT")
					&& !word.getText().equals("TO")
					){
				if ( !f ){
					return -1;
				}
				return p;
			}
			// For example, at top level "A = B" is stored under paths [0], [1] and [2].
			idxs.set(idxs.size()-1, idx++);
			varMap.putWord(key, idxs, word);
			f = true;
		}
		return p;
	}
	/**
	 * Like smallSyntaxCondition, but a lone ANY, TRUE or FALSE is a complete condition of one
	 * word. A general condition also accepts THRU and THROUGH, and it always stops at ALSO.
	 */
	private static int smallSyntaxWhenCond( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		boolean f = false;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for(int i=0; i<levelIdxs.size(); i++ ){
			idxs.add(levelIdxs.get(i));
		}
		idxs.add(0);
		int idx = 0;
		int p = wordsIdx;
		// Needs no bounds check, because interpretationTextSub rejects '@' parts at the end of the
		// words before calling here.
		Word word = words.get(p);
		String text = word.getText();
		if ( text.equals("ANY")
				|| text.equals("TRUE")
				|| text.equals("FALSE") ){
			varMap.putWord(key, idxs, word);
			return p + 1;
		}
		for(p=wordsIdx; p <words.size(); p++ ){
			word = words.get(p);
			if ( word.getText().equals("ALSO")
					|| ( word.getType() != Word.typeUser && word.getType() != Word.typeComment && word.getType() != Word.typeStringConstant
						&& word.getType() != Word.typeNumericConstant
						&& word.getType() != Word.typeOperator
						&& word.getType() != Word.typeCompareOperator
						&& word.getType() != Word.typeCharacterClass
						&& word.getType() != Word.typeSignClass
						&& word.getType() != Word.typeStartBracket
						&& word.getType() != Word.typeEndBracket
						&& word.getType() != Word.typeDelimiter
						&& word.getType() != Word.typeFigurativeConstant
						&& word.getType() != Word.typePreposition
						&& !word.getText().equals(":") 
						&& !word.getText().equals("THRU") 
						&& !word.getText().equals("THROUGH") 
						&& !word.getText().equals("IS") 
						&& !word.getText().equals("NOT") 
						&& !word.getText().equals("TO") 
					) )
			{
				if ( !f ){
					return -1;
				}
				return p;
			}
			idxs.set(idxs.size()-1, idx++);
			varMap.putWord(key, idxs, word);
			f = true;
		}
		return p;
	}
	/**
	 * A condition name is a run of user words, comments and prepositions, such as a name qualified
	 * with OF. It needs at least one word and stops at the first word of any other type.
	 */
	private static int smallSyntaxConditionName( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		boolean f = false;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for(int i=0; i<levelIdxs.size(); i++ ){
			idxs.add(levelIdxs.get(i));
		}
		idxs.add(0);
		int idx = 0;
		int p;
		for(p=wordsIdx; p <words.size(); p++ ){
			Word word = words.get(p);
			if ( word.getType() != Word.typeUser && word.getType() != Word.typeComment && word.getType() != Word.typePreposition ){
				if ( !f ){
					return -1;
				}
				return p;
			}
			idxs.set(idxs.size()-1, idx++);
			varMap.putWord(key, idxs, word);
			f = true;
		}
		return p;
	}
	/**
	 * Collects an arithmetic expression. A bracketed group is handed to smallSyntaxFormulaSub with
	 * the same idxs list, so numbering continues through it. For example, "A + ( B * 2 )" is
	 * stored at counters 0 through 6, with both brackets included. It stops at the first word that
	 * is not a user word, comment, constant, operator or preposition, and returns -1 if nothing
	 * was taken.
	 */
	private static int smallSyntaxFormula( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		boolean f = false;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for(int i=0; i<levelIdxs.size(); i++ ){
			idxs.add(levelIdxs.get(i));
		}
		idxs.add(0);
		int p = wordsIdx;
		while ( p < words.size() ){
			Word word = words.get(p);
			if ( word.getType() == Word.typeStartBracket ){
				p = smallSyntaxFormulaSub( words, p, varMap, key, idxs );
				continue;
			}
			if ( word.getType() != Word.typeUser && word.getType() != Word.typeComment && word.getType() != Word.typeStringConstant
					&& word.getType() != Word.typeNumericConstant
					&& word.getType() != Word.typeOperator
					&& word.getType() != Word.typePreposition
				){
				if ( !f ){
					return -1;
				}
				return p;
			}
			varMap.putWord(key, idxs, word);
			idxs.set(idxs.size()-1, idxs.get(idxs.size()-1) + 1);
			f = true;
			p ++;
		}
		return p;
	}
	/**
	 * Stores the opening bracket, then the words up to the matching closing bracket, recursing for
	 * nested brackets. Inside brackets, delimiters, "ALL" and ":" are also allowed. It returns the
	 * index after the closing bracket. If a disallowed word or the end of the words comes first,
	 * it returns that word's index with the group left open. The last element of levelIdxs is
	 * advanced in place, which is how the counter stays shared with the caller.
	 */
	private static int smallSyntaxFormulaSub( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		varMap.putWord(key, levelIdxs, words.get(wordsIdx));
		int n = levelIdxs.size() - 1;
		levelIdxs.set(n, levelIdxs.get(n) + 1 );
		int p = wordsIdx + 1;
		while ( p < words.size() ){
			Word word = words.get(p);
			if( word.getType() == Word.typeEndBracket ){
				varMap.putWord(key, levelIdxs, word );
				levelIdxs.set(n, levelIdxs.get(n) + 1 );
				return p + 1;
			}
			if ( word.getType() == Word.typeStartBracket ){
				p = smallSyntaxFormulaSub( words, p, varMap, key, levelIdxs );
				continue;
			}
			if ( word.getType() != Word.typeUser && word.getType() != Word.typeComment && word.getType() != Word.typeStringConstant
					&& word.getType() != Word.typeNumericConstant
					&& word.getType() != Word.typeOperator
					&& word.getType() != Word.typeDelimiter
					&& word.getType() != Word.typePreposition
					&& !word.getText().equals("ALL")
					&& !word.getText().equals(":")
				){
				break;
			}
			varMap.putWord(key, levelIdxs, word );
			levelIdxs.set(n, levelIdxs.get(n) + 1 );
			p++;
		}
		return p;
	}
	/**
	 * Splits the TALLYING operands into chunks and matches each chunk, as its own word list,
	 * against syntaxInspectTallying. Chunk n is stored under the caller's path plus n. A chunk is
	 * one word, extended up to the word before the next FOR when FOR follows it. For example, "C1
	 * FOR ALL 'A' C2 FOR LEADING 'B'" gives [C1 FOR ALL 'A'] and [C2 FOR LEADING 'B']. Scanning
	 * stops at REPLACING, which is not consumed.
	 */
	private static int smallSyntaxInspectTallying( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		Syntax[] syntaxs = null;
		VariableMap varMap2 = null;
		syntaxs = ReservedWord.syntaxInspectTallying;
		int levelIdx = 0;
		levelIdxs.add(0);
		int p = wordsIdx;
		int pp = 0;
		while ( p < words.size() ){
			if ( words.get(p).getText().equals("REPLACING") ) break;
			ArrayList<Word> wds = new ArrayList<Word>();
			Word word = words.get(p);
			wds.add(word);
			p++;
			if ( p < words.size() && words.get(p).getText().equals("FOR") ) {
				for(; p < words.size(); p++) {
					if ( p+1 < words.size() && words.get(p+1).getText().equals("FOR") ){
						break;
					}
					if ( words.get(p).getText().equals("REPLACING") ) {
						break;
					}
					wds.add(words.get(p));
				}
			}
			if ( wds.size() == 0 ) continue;
			levelIdxs.set( levelIdxs.size() -1, levelIdx++);
			for(Syntax syntax : syntaxs ){
				varMap2 = new VariableMap();
				pp = 0;
				for (int i = 0; i<syntax.getPartList().size(); i++) {
					Syntax.Part part = syntax.getPartList().get(i);
					// Indexes inside the chunk start at 0. The chunk must be consumed completely,
					// apart from an optional trailing period, for a syntax to count as matched.
					pp = interpretationTextSub(wds, pp, part, varMap2, levelIdxs, null);
					if (pp < 0)
						break;
				}
				if (pp >= 0) {
					if (pp < wds.size() && wds.get(pp).isPeriod()) {
						pp++;
					}
					if (pp == wds.size()) {
						break;
					}
				}
			}
			// The captures from a chunk are merged only when one of the syntaxes matched it.
			if ( pp >= 0 ) varMap.addMap(varMap2);
		}
		if ( pp < 0 ) return -1;
		levelIdxs.remove( levelIdxs.size() -1 );
		return p;
	}
	/**
	 * Splits the REPLACING operands into chunks that each begin with CHARACTERS, ALL, LEADING or
	 * FIRST and run until the next such word. For example, "ALL 'A' BY 'B' LEADING 'C' BY 'D'"
	 * gives two chunks. Each chunk is matched against syntaxInspectReplacing and stored under its
	 * chunk number. A chunk that does not begin with one of those words makes the call return -1.
	 */
	private static int smallSyntaxInspectReplacing( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		Syntax[] syntaxs = null;
		VariableMap varMap2 = null;
		syntaxs = ReservedWord.syntaxInspectReplacing;
		int levelIdx = 0;
		levelIdxs.add(0);
		int p = wordsIdx;
		int pp = 0;
		while ( p < words.size() ){
			ArrayList<Word> wds = new ArrayList<Word>();
			String str = words.get(p).getText();
			if ( str.equals("CHARACTERS") || str.equals("ALL") || str.equals("LEADING") || str.equals("FIRST") ) {
				while ( p < words.size() ) {
					Word word = words.get(p);
					wds.add(word);
					p ++;
					if ( p >= words.size() ) break;
					String str2 = words.get(p).getText();
					if ( str2.equals("CHARACTERS") || str2.equals("ALL") || str2.equals("LEADING") || str2.equals("FIRST") ) {
						break;
					}
				}
			}
			if ( wds.size() == 0 ) return -1;
			levelIdxs.set( levelIdxs.size() -1, levelIdx++);
			for(Syntax syntax : syntaxs ){
				varMap2 = new VariableMap();
				pp = 0;
				for (int i = 0; i<syntax.getPartList().size(); i++) {
					Syntax.Part part = syntax.getPartList().get(i);
					pp = interpretationTextSub(wds, pp, part, varMap2, levelIdxs, null);
					if (pp < 0) break;
				}
				if (pp >= 0) {
					if (pp < wds.size() && wds.get(pp).isPeriod()) {
						pp++;
					}
					if (pp == wds.size()) {
						break;
					}
				}
			}
			if ( pp >= 0 ) varMap.addMap(varMap2);
		}
		if ( pp < 0 ) return -1;
		levelIdxs.remove( levelIdxs.size() -1 );
		return p;
	}
	/**
	 * Collects one operand: a possibly qualified name with bracketed subscripts, a FUNCTION
	 * reference, or a single literal. It stops at a period or delimiter, after a numeric or string
	 * constant, or at an operand word that follows a non-preposition word. For example, "A OF B C"
	 * takes "A OF B" and returns the index of C, because C follows the user word B.
	 */
	private static int smallSyntaxIdentifier( ArrayList<Word> words
			, int wordsIdx
			, VariableMap varMap
			, String key
			, ArrayList<Integer> levelIdxs ){
		boolean f = false;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		for(int i=0; i<levelIdxs.size(); i++ ){
			idxs.add(levelIdxs.get(i));
		}
		idxs.add(0);
		int p = wordsIdx;
		// 0 means no word has been taken yet, so the first operand word is always accepted.
		int beforeWordType = 0;
		while ( p < words.size() ){
			Word word = words.get(p);
			if ( word.getType() == Word.typePeriod ){
				break;
			}
			if ( word.getType() == Word.typeStartBracket ){
				// Subscripts and reference modifiers in brackets are captured with the same
				// counter, through the formula bracket scanner.
				p = smallSyntaxFormulaSub( words, p, varMap, key, idxs );
				continue;
			}
			if ( word.getType() == Word.typeDelimiter ){
				break;
			}
			if ( word.getType() == Word.typeUser || word.getType() == Word.typeNumericConstant
					|| word.getType() == Word.typeStringConstant
					|| word.getType() == Word.typeFigurativeConstant
					|| word.getText().equals("FUNCTION")
					){
				if ( beforeWordType != 0 && beforeWordType != Word.typePreposition ){
					return p;
				}
			}
			if ( word.getType() == Word.typeUser || word.getType() == Word.typePreposition
					|| word.getType() == Word.typeNumericConstant
					|| word.getType() == Word.typeStringConstant
					|| word.getType() == Word.typeFigurativeConstant
					|| word.getType() == Word.typeFuncName
					|| word.getText().equals("FUNCTION")
					|| word.getText().equals("ALL")
				){
				varMap.putWord(key, idxs, word);
				idxs.set(idxs.size()-1, idxs.get(idxs.size()-1) + 1);
				f = true;
				beforeWordType = word.getType();
				p ++;
				if ( word.getType() == Word.typeNumericConstant || word.getType() == Word.typeStringConstant ){
					break;
				}
			}else{
				break;
			}
		}
		if ( !f ){
			return -1;
		}
		return p;
	}
	/**
	 * The word must be a key of DataDefine.usageMap with a non-negative value. Otherwise a message
	 * is attached to the word and -1 is returned. On success it is stored flat under "usage".
	 */
	private static int smallSyntaxUsage(ArrayList<Word> words, int wordsIdx, VariableMap varMap ){
		if ( wordsIdx >= words.size() ) return -1;
		Word word = words.get(wordsIdx);
		Integer n = DataDefine.usageMap.get(word.getText());
		if ( n == null || n < 0 ) {
			words.get(wordsIdx).setMessage( "理解できないUSAGEタイプ" );
			return -1;
		}
		varMap.putWord("usage", word);
		return wordsIdx+1;
	}
	/**
	 * Captures every word up to a period or END-EXEC and returns that word's index without
	 * consuming it, so the syntax can match END-EXEC itself. It returns the word count if neither
	 * appears. Words are stored under a one-level path [0], [1] and so on, and any caller levels
	 * are ignored.
	 */
	private static int smallSyntaxSQL(ArrayList<Word> words, int wordsIdx, VariableMap varMap, String key ){
		if ( wordsIdx >= words.size() ) return -1;
		ArrayList<Integer> idxs = new ArrayList<Integer>();
		idxs.add(0);
		for(int i=wordsIdx; i<words.size(); i++ ){
			Word word = words.get(i);
			if ( word.getType() == Word.typePeriod ){
				return i;
			}
			if ( word.getText().equals("END-EXEC") ){
				return i;
			}
			varMap.putWord(key, idxs, word);
			idxs.set(idxs.size()-1, idxs.get(idxs.size()-1) + 1);
		}
		return words.size();
	}
	/**
	 * Runs one syntax's parts from wordsIdx into a temporary map and merges it into varMap only on
	 * success, so a clause that fails leaves no captures behind.
	 */
	private static int smallSyntaxInterpretation( ArrayList<Word> words, int wordsIdx, Syntax syntax
			, VariableMap varMap
			, ArrayList<Integer> levelIdxs ){
		VariableMap varMap2 = new VariableMap();
		int p = wordsIdx;
		for(int i=0; i<syntax.getPartList().size(); i++) {
			Syntax.Part part = syntax.getPartList().get(i);
			p = interpretationTextSub(words, p, part, varMap2, levelIdxs, null);
			if ( p < 0 ) break;
		}
		if ( p < 0 ) return -1;
		varMap.addMap(varMap2);
		return p;
	}
	
	/**
	 * Reads from textPt up to a space, tab or the end of the text. For a non-null syntax not named
	 * PICTURE, it also stops at a comma or period. For example, from "AB.C D", a PICTURE or null
	 * syntax gives "AB.C" and any other syntax gives "AB". The result is also passed to
	 * Debug.print.
	 */
	public static String extractEnableChar(String text, int textPt, Syntax syntax ){
		int p = textPt;
		String ans = "";
		while( p < text.length() ){
			if ( text.charAt(p) == ' ' || text.charAt(p) == '\t' ){
				break;
			}
			if ( syntax != null && !syntax.getName().equals("PICTURE")) {
				if ( text.charAt(p) == ',' || text.charAt(p) == '.' ){
					break;
				}
			}
			ans = ans + text.charAt(p++);
		}
		Debug.print( ans );
		return ans;
	}

	/***********************
	 * endChar の直前までの文字列を抽出する
	 * 
	 * @param text			行の文字列
	 * @param textPt		text の何文字目から処理するかの指定
	 * @param endChar		文字列の終わりを示す文字
	 * @return				抽出した文字列
	 */
	public static String extractEnableChar2(String text, int textPt, char endChar ){
		// If endChar never appears, the rest of the text is returned; if text starts with endChar
		// at textPt, an empty string is returned.
		int p = textPt;
		String ans = "";
		while( p < text.length() ){
			if ( text.charAt(p) == endChar ){
				break;
			}
			ans = ans + text.charAt(p++);
		}
		return ans;
	}
	/***********************
	 * 数字と+-Eのみで構成される文字列を抽出する
	 */
	public static String extractNumericConstant(String text, int textPt ){
		// num holds only the digits, to check that at least one is present; wd holds the full
		// token to return. For example, "12E+3 " gives "12E+3" and "123." gives "123". "1.5" gives
		// null, because a period followed by a digit is neither a stop nor an allowed character.
		// "+-" gives null because it has no digits.
		String num = "";
		String wd = "";
		for(int p=textPt; p<text.length(); p++){
			char c = text.charAt(p);
			// A period ends the number only when a space or the end of the text follows it, so a
			// statement-ending period is not part of the number.
			if ( c == ' ' || (c == '.' && ( ( p + 1 >= text.length() || text.charAt( p + 1) == ' '))) ) {
				break;
			}
			if ( Character.isDigit(c) ){
				num += c;
			}else if ( c == '+' || c == '-' || c == 'E' ){
			}else{
				return null;
			}
			wd += c;
		}
		if ( num.length() == 0 ){
			return null;
		}
		return wd;	
	}
	/***********************
	 * 文字リテラルか、16進リテラルと思われる文字列を抽出する
	 */
	public static String extractStringConstant(String text, int textPt ){
		// The prefix selects the closing quote: plain quotes or X, B, N, G, NC or NX followed by a
		// quote. The result includes the prefix and both quotes. For example, 'IT''S' is returned
		// whole, because the doubled quote is skipped. An unterminated literal runs to the end of
		// the text. Since isBeginningString needs at least one character after the prefix, a quote
		// at the very end of the text gives null.
		int p = textPt;
		char quote = ' ';
		if ( isBeginningString( text, p, "\"" )) {
			p++;
			quote = '"';
		} else if ( isBeginningString( text, p, "'" )) {
			p++;
			quote = '\'';
		} else if ( isBeginningString( text, p, "X\"" )) {
			p += 2;
			quote = '"';
		} else if ( isBeginningString( text, p, "X'" )) {
			p += 2;
			quote = '\'';
		}else if ( isBeginningString( text, p, "B\"" )) {
			p += 2;
			quote = '"';
		} else if ( isBeginningString( text, p, "B'" )) {
			p += 2;
			quote = '\'';
		}else if ( isBeginningString( text, p, "N\"" )) {
			p += 2;
			quote = '"';
		} else if ( isBeginningString( text, p, "N'" )) {
			p += 2;
			quote = '\'';
		}else if ( isBeginningString( text, p, "G\"" )) {
			p += 2;
			quote = '"';
		} else if ( isBeginningString( text, p, "G'" )) {
			p += 2;
			quote = '\'';
		} else if ( isBeginningString( text, p, "NC\"" )) {
			p += 3;
			quote = '"';
		} else if ( isBeginningString( text, p, "NC'" )) {
			p += 3;
			quote = '\'';
		} else if ( isBeginningString( text, p, "NX\"" )) {
			p += 3;
			quote = '"';
		} else if ( isBeginningString( text, p, "NX'" )) {
			p += 3;
			quote = '\'';
		}else {
			return null;
		}
		// At a quote followed by a second quote, p is advanced twice in total, to step over the
		// pair. A single quote is consumed and ends the loop.
		while(p < text.length()){
			if ( text.charAt(p) == quote ){
				// 引用符が2つ続く場合は、引用符そのものとして読み飛ばす
				if ( p+1 >= text.length() || text.charAt(p+1) != quote ){
					p++;
					break;
				}
				p++;
			}
			p++;
		}
		return text.substring(textPt, p );
	}
	/***********************
	 * == で囲まれた文字列を抽出する
	 */
	public static String extractEqualEqualConstant(String text, int textPt ){
		int p = textPt;
		// Requires at least five characters from textPt, the length of the shortest form "==x==",
		// to be considered at all.
		if ( textPt + 5 > text.length() ){
			return null;
		}
		if ( !text.substring(p, p+2).equals("==")
				){
			return null;
		}
		p += 2;
		String str = "==";
		// Returns the text up to and including the first closing "==", such as "==ABC==" from
		// "==ABC== X"; null if no closing pair follows.
		while(p+2 <= text.length() ){
			if ( text.substring(p, p+2).equals("==") ){
				return str + "==";
			}
			str = str + text.charAt(p);
			p++;
		}
		return null;
	}
	/***********************
	 * インライン注釈
	 */


	public static String extractInlineComment(String text, int textPt ){
		// Everything from "*>" to the end of the line is the comment, marker included.
		if ( textPt + 2 > text.length() ){
			return null;
		}
		if ( !text.substring(textPt, textPt+2).equals("*>") ){
			return null;
		}
		String str = text.substring(textPt);
		return str;
	}
	public static Formula makeFormula( String key, ArrayList<Integer> idxs, VariableMap varMap ){
		ArrayList<Word> words = varMap.getWords(key, idxs);
		boolean isUpdate = false;
		if ( key.equals("@formulaDest") ) isUpdate = true;
		Formula formula = new Formula( words, key, isUpdate );
		return formula;
	}
	public static ArrayList<Identifier> makeIdentifiers( String key, ArrayList<Integer> idxs, VariableMap varMap ){
		boolean isUpdate = false;
		if ( isStartWith( key, "@identifierDest") ) isUpdate = true;
		if ( isStartWith( key, "@identifierCount") ) isUpdate = true;
		if ( isStartWith( key, "@identifierPointer") ) isUpdate = true;
		if ( isStartWith( key, "@identifierTallying") ) isUpdate = true;
		ArrayList<Identifier> identifiers = new ArrayList<Identifier>();
		int size = varMap.getSize( key, idxs );
		if ( size == 0 ){
			return identifiers;
		}
		ArrayList<Word> words = varMap.getWords(key, idxs);
		ArrayList<Word> wds = new ArrayList<Word>();
		// Starting beforeWord at the first word makes that word's check flush an empty buffer,
		// which makeIdentifier ignores.
		Word beforeWord = words.get(0);
		for(int p=0; p<words.size(); p++ ){
			Word word = words.get(p);
			int type = word.getType();
			if ( type == Word.typeUser || type == Word.typeFuncName){
				if ( beforeWord.getType() != Word.typePreposition && !beforeWord.getText().equals("FUNCTION") ) {
					makeIdentifier(wds, key, isUpdate, identifiers);
					wds = new ArrayList<Word>();
				}
				wds.add( word );
			} else if ( type == Word.typeComment || type == Word.typePreposition
					|| type == Word.typeStringConstant
					|| type == Word.typeNumericConstant
					){
				wds.add( word );
			} else {
				makeIdentifier(wds, key, isUpdate, identifiers);
				wds = new ArrayList<Word>();
			 	// After an opening bracket or FUNCTION, later identifiers are treated as
			 	// read-only, such as a subscript inside a target.
			 	if ( type == Word.typeStartBracket ) isUpdate = false;
				if ( word.getText().equals("FUNCTION") ) isUpdate = false;
			}
			// Comments are not remembered as the previous word, so a comment between OF and a name
			// does not split the identifier.
			if ( type != Word.typeComment ) beforeWord = word;
		}
		makeIdentifier(wds, key, isUpdate, identifiers);
		return identifiers;
	}
	/**
	 * An empty buffer is ignored. A buffer starting with FUNCTION is handed to Function and every
	 * identifier it reports is added; any other buffer becomes one Identifier.
	 */
	private static void makeIdentifier(ArrayList<Word> wds, String key, boolean isUpdate, ArrayList<Identifier> identifiers){
		if ( wds.size() == 0 ){
			return;
		}
		if( wds.get(0).getText().equals("FUNCTION") ) {
			Function func = new Function( wds, key );
			ArrayList<Identifier> funcList = func.getIdentifiers();
			identifiers.addAll( funcList );
		} else {
			Identifier identifier = new Identifier( wds, key, isUpdate );
			identifiers.add( identifier );
			wds = new ArrayList<Word>();
		}
	}
	/**
	 * A plain prefix test: false when text is shorter than str.
	 */
	private static boolean isStartWith(String text, String str){
		int len = str.length();
		if ( text.length() < len ){
			return false;
		}
		if ( text.substring(0,len).equals(str)){
			return true;
		}
		return false;
	}
	/***********************
	 * 文字列が指定された文字列から始まるかの判断をする
	 * 
	 * @param text			判断対象の文字列
	 * @param textPt		text の何文字目から処理するかの指定
	 * @param begin			比較文字列
	 * @return				判断結果 (true: 一致する)
	 */
	public static boolean isBeginningString(String text, int textPt, String begin ){
		// Returns false when the prefix would reach or pass the end of text, so a true result also
		// means at least one character follows it.
		if ( textPt + begin.length() >= text.length() ){
			return false;
		}
		String part = text.substring(textPt, textPt + begin.length());
		if ( part.equals(begin) ){
			return true;
		}
		return false;
	}
	/***********************
	 * 空白とTABを飛ばす
	 * 
	 * @return	スペースとTAB以外の文字の位置
	 */
	public static int skipSpaceAndTab(String text, int textPt ){
		// Returns text.length() when only spaces and tabs remain from textPt.
		int p=textPt;
		while( p < text.length() ){
			if ( text.charAt(p) != ' ' && text.charAt(p) != '\t' ){
				break;
			}
			p++;
		}
		return p;
	}
}
