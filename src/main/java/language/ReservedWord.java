/*
 * Holds the lexical tables for a COBOL-style source scanner: a list of punctuation and operator
 * marks, grammar patterns grouped by division and clause, and a table of reserved words that each
 * carry four boolean flags. isMark(line, pt) tells whether a mark starts at a position and where
 * it ends. isReservedWord(line, pt) reads one word from a position, stopping at blanks or wherever
 * isMark reports a mark, then looks that word up in reservedWordMap and tests only its third flag.
 * The Syntax tables are public constants that nothing in this class reads. Every member is static,
 * so the shared tables are built once when the class loads and no instance is needed.
 */
package language;

import java.util.HashMap;

/**
 * Static-only holder whose methods use nothing but local variables and the static tables, so they
 * can be called in any order and from any number of callers without setup.
 */
public class ReservedWord {
	/**
	 * isMark scans this array in order, and the five two-character marks sit ahead of all fourteen
	 * one-character ones, so the longest mark always wins: "<=" is found before "<", "->" before
	 * "-", "*>" before "*", and "==" before "=". If a one-character entry were moved ahead of a
	 * two-character one with the same first character, "<=" would be split into "<" followed by
	 * "=". The array is private, so other classes reach it only through the two isMark methods.
	 */
	private static final String marks[]={"==","<=",">=","*>","->",
			"<",">",".",",","(",")",":",";","+","-","*","/","=","&"};
	
	/**
	 * Returns the index just past the mark that begins at pt, or -1 when no mark starts there, so
	 * a non-negative result means "found" and also gives the position to resume scanning. pt must
	 * be a valid index into line, because the first step reads line.charAt(pt) unconditionally and
	 * throws StringIndexOutOfBoundsException otherwise. Example: for line "A<=B" and pt 1, "=="
	 * fails, "<=" equals the substring from 1 to 3, and the result is 3.
	 */
	public static int isMark(String line,int pt){
		// A hyphen that follows a letter, digit, hyphen or underscore counts as part of a word,
		// not as a mark, which keeps names such as WORKING-STORAGE in one piece; the pt>7 test
		// also keeps pt-1 in range. At index 7 or below this exemption never applies. In "MOVE
		// WS-A TO B" the '-' is at index 7, falls through to the table, and gives 8. The same text
		// indented by seven blanks puts the '-' at index 14 after 'S' and gives -1.
		if(line.charAt(pt)=='-'&&pt>7&&
			(Character.isAlphabetic(line.charAt(pt-1))||
			Character.isDigit(line.charAt(pt-1))||
			line.charAt(pt-1)=='-'||line.charAt(pt-1)=='_'))
			return -1;
		// The first match in array order wins (see the ordering rule on marks). Each candidate is
		// compared as a substring of exactly its own length, starting at pt. A '-' after a blank,
		// as in "A -B", is not exempt and matches "-".
		for(String mark:marks){
			int len=mark.length();
			// Skips any candidate that would run past the end of the line, since substring would
			// throw there. Example: with line "A<" and pt 1, "==" would need index 3 in a line of
			// length 2, so it is skipped, and the single "<" later returns 2.
			if(pt+len>line.length())continue;
			// Marks contain no letters, so the exact equals comparison that follows needs no case
			// folding.
			String markField=line.substring(pt, pt+len);
			if(markField.equals(mark))
				return pt+len;
		}
		// Reached for letters, digits, blanks, quotes and any other character that begins none of
		// the nineteen marks.
		return -1;
	}
	
	/**
	 * Exact whole-string test against the same nineteen marks, for callers that already hold a
	 * separated token. "<=" gives true, but "<= " or "<=B" give false, because no prefix matching
	 * is done. There is no hyphen exemption here, so "-" on its own is always a mark. A null
	 * argument gives false, since String.equals returns false for null.
	 */
	public static boolean isMark(String s){
		for(String mark:marks){
			// Only equality is tested here, so the order of the marks array does not change the
			// answer.
			if(mark.equals(s))
				return true;
		}
		return false;
	}

	
	public static final Syntax syntaxIdentification[]={
		new Syntax("IDENTIFICATION","IDENTIFICATION DIVISION"),
		new Syntax("PROGRAM-ID","PROGRAM-ID . id [AS const] [[IS] {COMMON|INITIAL} [PROGRAM]]"),
		new Syntax("AUTHOR","AUTHOR . [@ignore]"),
		new Syntax("INSTALLATION","INSTALLATION . [@ignore]"),
		new Syntax("DATE-WRITTEN","DATE-WRITTEN . [@ignore]"),
		new Syntax("DATE-COMPILED","DATE-COMPILED . [@ignore]"),
		new Syntax("SECURITY","SECURITY . [@ignore]"),
		};
	
	public static final Syntax syntaxEnvironment[]={
		new Syntax("ENVIRONMENT","ENVIRONMENT DIVISION"),
		new Syntax("CONFIGURATION","CONFIGURATION SECTION"),
		new Syntax("SOURCE-COMPUTER","SOURCE-COMPUTER . [@ignore]"),
		new Syntax("OBJECT-COMPUTER","OBJECT-COMPUTER . [@ignore]"),
		new Syntax("SPECIAL-NAMES","SPECIAL-NAMES . [@ignore]"),
		new Syntax("INPUT-OUTPUT","INPUT-OUTPUT SECTION"),
		new Syntax("FILE-CONTROL","FILE-CONTROL"),
		new Syntax("SELECT","SELECT [OPTIONAL] file ASSIGN [TO] externalName [@ignore]"),
		new Syntax("I-O-CONTROL","I-O-CONTROL"),
		new Syntax("APPLY","APPLY @ignore"),
		new Syntax("MULTIPLE","MULTIPLE @ignore"),
		new Syntax("RERUN","RERUN @ignore"),
		new Syntax("SAME","SAME @ignore")
	};
	
	public static final Syntax syntaxData[]={
		new Syntax("dataDefine","@levelNum name RENAMES name1 [{THROUGH|THRU} name2]"),
		new Syntax("dataDefine","@levelNum name [@dataDefine]"),
		new Syntax("dataDefine","@levelNum name"),
		new Syntax("DATA","DATA DIVISION"),
		new Syntax("BASED-STORAGE","BASED-STORAGE SECTION"),
		new Syntax("FILE","FILE SECTION"),
		new Syntax("WORKING-STORAGE","WORKING-STORAGE SECTION"),
		new Syntax("CONSTANT","CONSTANT SECTION"),
		new Syntax("LINKAGE","LINKAGE SECTION"),
		new Syntax("REPORT","REPORT SECTION"),
		new Syntax("SCREEN","SCREEN SECTION"),
		new Syntax("fileDefine","FD file @ignore"),
		new Syntax("fileDefine","SD file @ignore"),
		new Syntax("fileDefine","RD file @ignore"),
		new Syntax("EXEC-SQL","EXEC SQL @sql END-EXEC")
	};
	
	/**
	 * The largest table: patterns for procedure division statements, their END- terminators, the
	 * section and paragraph headers, DECLARATIVES, EXEC SQL, ALTER, PROCEDURE DIVISION, STOP and
	 * GOBACK. Many keys repeat with different forms; for example, PERFORM has six entries, INSPECT
	 * and USE four each, and ADD and DIVIDE three each. The "paragraph" entry's pattern is the
	 * single slot word name. Several brace groups open with a $-prefixed tag such as $corre or
	 * $accept. The MERGE, SORT, UNSTRING and PROCEDURE patterns are split across source lines and
	 * joined with + into one string when the class loads.
	 */
	public static final Syntax syntaxProcedure[]={
		new Syntax("MOVE","MOVE [{$corre|CORRESPONDING|CORRE}] [ALL] @identifier TO ≪@identifierDest≫"),
		new Syntax("IF","IF @condition [THEN]"),
		new Syntax("IF","IF @condition ELSE"),
		new Syntax("ELSE","ELSE"),
		new Syntax("END-IF","END-IF"),
		new Syntax("PERFORM","PERFORM paragraph1 [{THROUGH|THRU} paragraph2] [@identifier TIMES] "),
		new Syntax("PERFORM","PERFORM paragraph1 [{THROUGH|THRU} paragraph2] [[WITH] TEST {BEFORE|AFTER}] [UNTIL @condition]"),
		new Syntax("PERFORM","PERFORM [@identifier TIMES]"),
		new Syntax("PERFORM","PERFORM [[WITH] TEST {BEFORE|AFTER}] [UNTIL @condition]"),
		new Syntax("PERFORM","PERFORM [paragraph1 [{THROUGH|THRU} paragraph2]] [[WITH] TEST {BEFORE|AFTER}] ≪{VARYING|AFTER} @identifierDest FROM @identifier2 BY @identifier3 UNTIL @condition≫"),
		new Syntax("PERFORM","PERFORM [WITH] NO LIMIT"),
		new Syntax("END-PERFORM","END-PERFORM"),
		
		new Syntax("section","name SECTION"),
		new Syntax("paragraph","name"),
		new Syntax("DECLARATIVES","DECLARATIVES"),
		new Syntax("END-DECLARATIVES","END DECLARATIVES"),
		
		new Syntax("ACCEPT","ACCEPT @identifierDest FROM {$accept|DATE|DAY|DAY-OF-WEEK|TIME}"),
		new Syntax("ACCEPT","ACCEPT @identifierDest [FROM] [callName]"),
		new Syntax("ADD","ADD ≪@identifier≫ TO ≪@identifierDest [ROUNDED]≫ GIVING ≪@identifierDest2 [ROUNDED]≫"),
		new Syntax("ADD","ADD ≪@identifier≫ TO ≪@identifierDest [ROUNDED]≫"),
		new Syntax("ADD","ADD ≪@identifier≫ GIVING ≪@identifierDest [ROUNDED]≫"),
		new Syntax("END-ADD","END-ADD"),
		new Syntax("CALL","CALL name [USING ≪[BY] [{$using|REFERENCE|CONTENT}] ≪@identifierDest≫≫]"),
		new Syntax("END-CALL","END-CALL"),
		new Syntax("CANCEL","CANCEL ≪@identifierDest≫"),
		new Syntax("CLOSE","CLOSE ≪file [{{REEL|UNIT} [FOR] REMOVAL|[WITH]{NO REWIND|LOCK}}]≫"),
		new Syntax("COMPUTE","COMPUTE ≪@identifierDest [ROUNDED]≫ = @formula"),
		new Syntax("END-COMPUTE","END-COMPUTE"),
		new Syntax("CONTINUE","CONTINUE"),
		new Syntax("DELETE","DELETE file [RECORD]"),
		new Syntax("END-DELETE","END-DELETE"),
		new Syntax("DISPLAY","DISPLAY ≪@identifier≫ [UPON name] [[WITH] NO ADVANCING]"),
		new Syntax("DIVIDE","DIVIDE @identifier1 INTO ≪@identifierDest1 [ROUNDED]≫"),
		new Syntax("DIVIDE","DIVIDE @identifier1 {INTO|BY} @identifier2 GIVING ≪@identifierDest1 [ROUNDED]≫"),
		new Syntax("DIVIDE","DIVIDE @identifier1 {INTO|BY} @identifier2 GIVING @identifierDest1 [ROUNDED] REMAINDER @identifierDest2"),
		new Syntax("END-DIVIDE","END-DIVIDE"),
		new Syntax("ENTRY","ENTRY name [[WITH] {C|PASCAL|STDCALL} [LINKAGE] [USING ≪@identifierDest≫]]"),
		
		new Syntax("EVALUATE","EVALUATE ≪[ALSO] {@condition|TRUE|FALSE}≫ "),
		new Syntax("WHEN","WHEN ≪[ALSO] @whenCond≫"),
		new Syntax("WHEN-OTHER","WHEN OTHER"),
		new Syntax("END-EVALUATE","END-EVALUATE"),
		new Syntax("EXIT-PROGRAM","EXIT PROGRAM"),
		new Syntax("EXIT","EXIT [[TO] TEST [OF] PERFORM]"),
		
		new Syntax("GENERATE","GENERATE @identifier"),
		new Syntax("GO","GO [TO] ≪paragraph≫ [DEPENDING [ON] @identifier] "),
		new Syntax("INITIALIZE","INITIALIZE ≪@identifierDest≫ [REPLACING {{ALPHABETIC|ALPHANUMERIC|NUMERIC|ALPHANUMERIC-EDITED|NUMERIC-EDITED}|[DATA] BY @identifier}]"),
		new Syntax("INSPECT","INSPECT @identifier1 TALLYING @inspectTallying REPLACING @inspectReplacing"),
		new Syntax("INSPECT","INSPECT @identifier1 TALLYING @inspectTallying"),
		new Syntax("INSPECT","INSPECT @identifier1 REPLACING @inspectReplacing"),
		new Syntax("INSPECT","INSPECT @identifier1 CONVERTING @identifier5 TO @identifier6 [≪{BEFORE|AFTER} [INITIAL] @identifier3≫]"),
		
		new Syntax("MERGE","MERGE file1 ≪[ON] {ASCENDING|DESCENDING} [KEY] ≪@identifier≫≫ "
				+ "[[COLLATING] SEQUENCE [IS] fugou] USING ≪file2≫ "
				+ "{OUTPUT PROCEDURE [IS] paragraph1 [{THRU|THROUGH} paragraph2]|GIVING ≪file3≫}"),
		new Syntax("MULTIPLY","MULTIPLY @identifier1 BY ≪@identifierDest [ROUNDED]≫"),
		new Syntax("MULTIPLY","MULTIPLY @identifier1 BY @identifier2 GIVING ≪@identifierDest [ROUNDED]≫"),
		new Syntax("END-MULTIPLY","END-MULTIPLY"),
		new Syntax("OPEN","OPEN ≪{INPUT|OUTPUT|I-O|EXTEND} ≪file [{REVERSED|[WITH] NO REWIND}]≫≫"),
		
		new Syntax("READ","READ file [NEXT] [RECORD] [INTO @identifierDest]"),
		new Syntax("READ","READ file [RECORD] [INTO @identifierDest] [KEY [IS] ≪@identifierKey≫]"),
		new Syntax("END-READ","END-READ"),
		new Syntax("RELEASE","RELEASE record [FROM @identifier]"),
		new Syntax("RETURN","RETURN file [RECORD] [INTO @identifierDest]"),
		new Syntax("END-RETURN","END-RETURN"),
		new Syntax("REWRITE","REWRITE record [FROM @identifier]"),
		new Syntax("END-REWRITE","END-REWRITE"),
		
		new Syntax("SEARCH","SEARCH @identifier1 [VARYING @identifier2]"),
		new Syntax("SEARCH","SEARCH ALL @identifier1"),
		new Syntax("END-SEARCH","END-SEARCH"),
		new Syntax("SET","SET ≪@identifierDest≫ {TO|UP BY|DOWN BY} @identifier"),
		new Syntax("SET","SET ≪@identifierDest≫ TO {ON|OFF}"),
		new Syntax("SORT","SORT file1 ≪[ON] {ASCENDING|DESCENDING} [KEY] ≪@identifier1≫≫"
				+ "[[WITH] DUPLICATES [IN ORDER]] [[COLLATING] SEQUENCE [IS] fugou] {INPUT PROCEDURE [IS] paragraph1 [{THRU|THROUGH} paragraph2]"
				+ "|USING ≪file2≫} {OUTPUT PROCEDURE [IS] paragraph3 [{THRU|THROUGH} paragraph4]|GIVING ≪file3≫} "),
		
		new Syntax("START","START file [FIRST [RECORD]] KEY @condition [[WITH] REVERSED [ORDER]]"),
		new Syntax("END-START","END-START"),
		new Syntax("STRING","STRING ≪≪@identifier1≫ DELIMITED [BY] {@identifier2|SIZE}≫ INTO @identifierDest [[WITH] POINTER @identifier4]"),
		new Syntax("END-STRING","END-STRING"),
		new Syntax("SUBTRACT","SUBTRACT [{$corr|CORR|CORRESPONDING}] ≪@identifier1≫ FROM ≪@identifierDest [ROUNDED]≫"),
		new Syntax("SUBTRACT","SUBTRACT ≪@identifier1≫ FROM @identifier2 GIVING ≪@identifierDest [ROUNDED]≫"),
		new Syntax("END-SUBTRACT","END-SUBTRACT"),
		new Syntax("SUPPRESS","SUPPRESS [PRINTING]"),
		new Syntax("TERMINATE","TERMINATE ≪@identifier≫"),
		new Syntax("UNLOCK","UNLOCK file {RECORD|RECORDS}"),
		new Syntax("UNSTRING","UNSTRING @identifier [DELIMITED [BY] ≪[OR] [ALL] @identifierDelimiter1≫] INTO ≪@identifierDest [DELIMITER [IN] @identifierDestDelimiter] [COUNT [IN] @identifierCount]≫ "
				+ "[[WITH] POINTER @identifierPointer][TALLYING [IN] @identifierTallying]"),
		new Syntax("END-UNSTRING","END-UNSTRING"),
		
		new Syntax("USE","USE [GLOBAL] AFTER [STANDARD] {EXCEPTION|ERROR} PROCEDURE [ON] {INPUT|OUTPUT|I-O|EXTEND}"),
		new Syntax("USE","USE [GLOBAL] AFTER [STANDARD] {EXCEPTION|ERROR} PROCEDURE [ON] ≪file≫"),
		new Syntax("USE","USE BEFORE REPORTING @identifier"),
		new Syntax("USE","USE FOR DEAD-LOCK"),
		
		new Syntax("WRITE","WRITE record [FROM @identifierRecord] [{BEFORE|AFTER} [ADVANCING] PAGE]"),
		new Syntax("WRITE","WRITE record [FROM @identifierRecord] [{BEFORE|AFTER} [ADVANCING] @identifierLine [{LINE|LINES}]]"),
		new Syntax("END-WRITE","END-WRITE"),
		
		new Syntax("EXEC-SQL","EXEC SQL @sql END-EXEC"),
		
		new Syntax("ALTER","ALTER ≪name1 TO [PROCEED TO] name2≫"),
		new Syntax("PROCEDURE","PROCEDURE DIVISION [WHITH {C|PASCAL|STDCALL} LINKAGE] "
				+ "[USING ≪data1≫] [RETURNING data2]"),
		new Syntax("STOP","STOP {RUN|@identifier}"),
		new Syntax("GOBACK","GOBACK")
	};

	/**
	 * A single pattern rather than an array, keyed COPY and kept apart from the division tables.
	 * COPY itself has all four flags true in reservedWordMap.
	 */
	public static final Syntax syntaxCopy=new Syntax(
			"COPY","COPY name [{OF name2|IN name2}] [REPLACING ≪@identifier1 BY @identifier2≫]"
			);
	
	/**
	 * Seven clause patterns keyed by hyphenated names such as SIZE-ERROR and AT-END. Six of them
	 * open with an optional [NOT] and have no fixed first keyword, so SIZE, INVALID or OVERFLOW
	 * only shows up after one or two bracketed words. NEXT-SENTENCE is the only pattern made
	 * entirely of plain keywords.
	 */
	public static final Syntax syntaxException[]={
		new Syntax("SIZE-ERROR","[NOT] [ON] SIZE ERROR"),
		new Syntax("INVALID-KEY","[NOT] INVALID [KEY]"),
		new Syntax("AT-END","[NOT] [AT] END"),
		new Syntax("AT-PAGE","[NOT] [AT] {END-OF-PAGE|EOP}"),
		new Syntax("OVERFLOW","[NOT] [ON] OVERFLOW"),
		new Syntax("EXCEPTION","[NOT] [ON] EXCEPTION"),
		new Syntax("NEXT-SENTENCE","NEXT SENTENCE")};
	
	public static final Syntax syntaxInspectTallying[]={
			new Syntax("CHARACTERS","@identifierDest FOR ≪{$tallying2|CHARACTERS} [≪{BEFORE|AFTER} [INITIAL] @identifier3≫]≫"),
			new Syntax("ALL","@identifierDest FOR ≪{$tallying2|ALL|LEADING} ≪@identifier2 [≪{BEFORE|AFTER} [INITIAL] @identifier4≫]≫≫")
	};
	
	/**
	 * Two patterns keyed CHARACTERS and ALL. In the ALL entry the brace group also lists LEADING
	 * and FIRST, and both brace groups open with the $replacing1 tag. The second pattern is joined
	 * from two pieces with +; the first piece ends in a blank, so the joined words stay separated.
	 */
	public static final Syntax syntaxInspectReplacing[]={
			new Syntax("CHARACTERS","{$replacing1|CHARACTERS} BY @identifier6 [≪{BEFORE|AFTER} [INITIAL] @identifier7≫]"),
			new Syntax("ALL","{$replacing1|ALL|LEADING|FIRST} ≪@identifier5 BY @identifier8 "
					+ "[≪{BEFORE|AFTER} [INITIAL] @identifier9≫]≫")
	};
	
	/**
	 * Keyed INCLUDE, but the pattern opens with EXEC SQL and ends with END-EXEC, the same outer
	 * words as the EXEC-SQL entries in syntaxData and syntaxProcedure.
	 */
	public static final Syntax syntaxInclude=new Syntax("INCLUDE","EXEC SQL INCLUDE name END-EXEC");
	
	/**
	 * Clause patterns for a single data item entry, mostly without a level number or name.
	 * CHARACTERTYPE has two forms: a MODE-n form, and one where every word before charName is
	 * bracketed. USAGE has two forms, with and without the USAGE keyword. OCCURS has a fixed-count
	 * form and a DEPENDING [ON] form. Several brace groups open with a $-prefixed tag named after
	 * the clause, such as $Picture, $Sign or $OccursRole.
	 */
	public static final Syntax syntaxDataDefine[]={
			new Syntax("PICTURE","{$Picture|PICTURE|PIC} [IS] pic"),
			new Syntax("VALUE","VALUE [IS] [ALL] ≪value1 [{THROUGH|THRU} value2]≫"),
			new Syntax("VALUES","VALUES [ARE] [ALL] ≪value1 [{THROUGH|THRU} value2]≫"),
			new Syntax("REDEFINES","REDEFINES redefName"),
			new Syntax("BLANK","BLANK [WHEN] {$Blank|ZERO|ZEROS|ZEROES}"),
			new Syntax("CHARACTERTYPE","[CHARACTER TYPE] [IS] {$CharacterType|MODE-1|MODE-2|MODE-3} [BY charName]"),
			new Syntax("CHARACTERTYPE","[CHARACTER TYPE] [IS] charName"),
			new Syntax("EXTERNAL","[IS] EXTERNAL {$External|REFERENCE|REF|DEFINITION|DEF}"),
					new Syntax("GLOBAL","[IS] GLOBAL"),	
			new Syntax("JUSTFIED","{$JustFied|JUSTIFIED|JUST} RIGHT"),
			new Syntax("OCCURS","OCCURS occursNum [TIMES] [≪{$OccursRole|ASCENDING|DESCENDING} [KEY] [IS] ≪keyName≫≫]"
					+ " [INDEXED [BY] ≪indexName≫]"),
			new Syntax("OCCURS","OCCURS [occursNum] TO occursNum2 [TIMES] "
					+ "DEPENDING [ON] dataName [≪{$OccursRole|ASCENDING|DESCENDING} [KEY] [IS] ≪keyName≫≫]"
					+ " [INDEXED [BY] ≪indexName≫]"),
			new Syntax("POSITION","[PRINTING] POSITION [IS] positionNum [BY positionName]"),
			new Syntax("SIGN","[SIGN [IS]] {$Sign|LEADING|TRAILING} [SEPARATE [CHARACTER]]"),
			new Syntax("TYPE","TYPE typeName"),
			new Syntax("TYPEDEF","[IS] TYPEDEF [STRONG]"),
			new Syntax("USAGE","USAGE [IS] @usage [SIGNED] [UNSIGNED]"),
				new Syntax("USAGE","@usage [SIGNED] [UNSIGNED]")
	};
	
	/**
	 * Reads the word that starts at pt and reports whether reservedWordMap marks it in its third
	 * column. The word ends at a blank, a tab, a mark as isMark decides it, or the end of the
	 * line. Unlike isMark, a pt at or past the line end does not throw, because the loop bound is
	 * checked first. Example: in "MOVE A TO B" with pt 0 the word is "MOVE", whose third flag is
	 * true, so the result is true.
	 */
	public static boolean isReservedWord(String line,int pt){
		String field="";
		for(int n=pt;n<line.length();n++){
			char ch=line.charAt(n);
			// Only space and tab end a word here; other whitespace, such as a carriage return,
			// stays in the word and makes the lookup miss.
			if(ch==' '||ch=='\t')break;
			// Each position is tested with the full isMark rules, including the hyphen exemption
			// from index 8 on. So "WORKING-STORAGE" read from index 7 stays whole, since its
			// hyphen is at index 14 after 'G'. But "END-IF" read from index 0 stops at the hyphen
			// at index 3, so only "END" is looked up. A trailing period also ends the word, so
			// "DIVISION." is looked up as "DIVISION".
			if(isMark(line, n)>=0)break;
			// Quotes and any other characters outside the mark table stay in the word, so a
			// literal such as 'ABC' is looked up with its quotes and misses.
			field+=ch;
		}
		// An empty word, from pt at a blank, at a mark, or at or past the line end, returns false
		// before the map is touched.
		if(field.length()==0)return false;
		// The lookup is case-sensitive against upper-case keys, so "move" read from a line gives
		// false even though "MOVE" gives true.
		return isReservedWord(field);
	}
	
	/**
	 * Whole-word test used by the method above, and available to callers that already hold a word.
	 * A missing key gives false. Only the flag at index 2 decides the answer, so any two words
	 * with the same third flag get the same result, whatever their other three flags say. A null
	 * word also gives false, since HashMap.get accepts a null key and the table puts none.
	 */
	public static boolean isReservedWord(String f){		
		Boolean[] nums=reservedWordMap.get(f);
		if(nums==null)return false;
		int specIdx=2;//column of the map that is checked
		// nums[specIdx] is auto-unboxed from Boolean, so a null at that index would throw
		// NullPointerException; every array put in reservedWordMap has four non-null elements.
		// Example: "ACTUAL" maps to {true,false,false,false}, index 2 is false, and the result is
		// false.
		if(nums[specIdx])return true;
		return false;
	}
	
	/**
	 * Maps each upper-case word to four Boolean flags. The puts run in an instance initializer of
	 * an anonymous HashMap subclass, which executes once when this static field is initialised.
	 * The first flag is true in every entry, so it never tells words apart, and isReservedWord
	 * reads only the third. A repeated key would keep only the flags of its last put. Keys include
	 * hyphenated and digit-bearing words such as COMP-3 and SKIP1.
	 */
	public static final HashMap<String,Boolean[]> reservedWordMap=new HashMap<String,Boolean[]>(){{
		// ACCEPT has all four flags set, so isReservedWord returns true for it, as it does for
		// MOVE, ADD and PERFORM.
		put("ACCEPT",new Boolean[]{true,true,true,true});
		put("ACCESS",new Boolean[]{true,true,true,true});
		put("ACTUAL",new Boolean[]{true,false,false,false});
		put("ADD",new Boolean[]{true,true,true,true});
		put("ADDRESS",new Boolean[]{true,false,false,false});
		put("ADVANCING",new Boolean[]{true,true,true,true});

		put("AFTER",new Boolean[]{true,true,true,true});
		put("ALL",new Boolean[]{true,true,true,true});
		// The fourth flag is false but the third is true, and only the third matters to
		// isReservedWord, so ALPHABET counts as reserved.
		put("ALPHABET",new Boolean[]{true,true,true,false});
		
		put("ALPHABETIC",new Boolean[]{true,true,true,true});
		put("ALPHABETIC-LOWER",new Boolean[]{true,true,true,true});
		put("ALPHABETIC-UPPER",new Boolean[]{true,true,true,true});	
		
		put("ALPHANUMERIC",new Boolean[]{true,true,true,false});
		put("ALPHANUMERIC-EDITED",new Boolean[]{true,true,true,false});
		put("ALSO",new Boolean[]{true,true,true,true});
		// The second flag is false but the third is true, so ALTER is still reserved for
		// isReservedWord; ALTER also keys an entry in syntaxProcedure.
		put("ALTER",new Boolean[]{true,false,true,true});
		
		put("ALTERNATE",new Boolean[]{true,true,true,true});
		put("AND",new Boolean[]{true,true,true,true});
		put("ANY",new Boolean[]{true,true,true,false});
		put("APPLY",new Boolean[]{true,false,false,false});
		put("ARE",new Boolean[]{true,true,true,true});
		put("AREA",new Boolean[]{true,true,true,true});
		put("AREAS",new Boolean[]{true,true,true,true});
		put("ARITHMETIC",new Boolean[]{true,true,false,false});
		// AS, which appears in the PROGRAM-ID pattern, has only its first flag set, so
		// isReservedWord gives false for it.
		put("AS",new Boolean[]{true,false,false,false});
		
		put("ASCENDING",new Boolean[]{true,true,true,true});
		put("ASSIGN",new Boolean[]{true,true,true,true});
		put("AT",new Boolean[]{true,true,true,true});
		put("AUTHOR",new Boolean[]{true,false,true,true});
		put("AUTO",new Boolean[]{true,false,false,false});
		put("AUTOMATIC",new Boolean[]{true,false,false,false});
		put("B-AND",new Boolean[]{true,true,false,false});
		put("B-EXOR",new Boolean[]{true,true,false,false});
		put("B-LESS",new Boolean[]{true,true,false,false});
		put("B-NOT",new Boolean[]{true,true,false,false});
		put("B-OR",new Boolean[]{true,true,false,false});
		put("BACKGROUND-COLOR",new Boolean[]{true,false,false,false});
		put("BASED",new Boolean[]{true,false,false,false});
		put("BASED-STORAGE",new Boolean[]{true,false,false,false});
		put("BEFORE",new Boolean[]{true,true,true,true});
		put("BEGINNING",new Boolean[]{true,false,false,false});
		put("BELL",new Boolean[]{true,false,false,false});
		put("BINARY",new Boolean[]{true,true,true,false});
		put("BINARY-CHAR",new Boolean[]{true,false,false,false});
		put("BINARY-DOUBLE",new Boolean[]{true,false,false,false});
		put("BINARY-LONG",new Boolean[]{true,false,false,false});
		put("BINARY-SHORT",new Boolean[]{true,false,false,false});
		put("BIT",new Boolean[]{true,true,false,false});
		put("BITS",new Boolean[]{true,true,false,false});
		put("BLANK",new Boolean[]{true,true,true,true});
		put("BLINK",new Boolean[]{true,false,false,false});
		put("BLOCK",new Boolean[]{true,true,true,true});
		put("BOOLEAN",new Boolean[]{true,true,false,false});
		put("BOTTOM",new Boolean[]{true,true,true,true});
		put("BY",new Boolean[]{true,true,true,true});
		put("CALL",new Boolean[]{true,true,true,true});
		put("CANCEL",new Boolean[]{true,true,true,true});
		put("CBL",new Boolean[]{true,false,false,false});
		put("CD",new Boolean[]{true,true,true,true});
		put("CF",new Boolean[]{true,true,true,true});
		put("CH",new Boolean[]{true,true,true,true});
		put("CHANGED",new Boolean[]{true,false,false,false});
		put("CHARACTER",new Boolean[]{true,true,true,true});
		put("CHARACTERS",new Boolean[]{true,true,true,true});
		put("CLASS",new Boolean[]{true,true,true,false});
		put("CLASS-ID",new Boolean[]{true,false,false,false});
		put("CLOCK-UNITS",new Boolean[]{true,false,true,true});
		put("CLOSE",new Boolean[]{true,true,true,true});
		put("COBOL",new Boolean[]{true,false,true,true});
		
		put("CODE",new Boolean[]{true,true,true,true});
		put("CODE-SET",new Boolean[]{true,true,true,true});
		put("COLLATING",new Boolean[]{true,true,true,true});
		put("COLUMN",new Boolean[]{true,true,true,true});
		put("COM-REG",new Boolean[]{true,false,false,false});
		put("COMMA",new Boolean[]{true,true,true,true});
		put("COMMAND",new Boolean[]{true,false,false,false});
		put("COMMIT",new Boolean[]{true,true,false,false});
		put("COMMON",new Boolean[]{true,true,true,false});
		put("COMMUNICATION",new Boolean[]{true,true,true,true});
		put("COMP",new Boolean[]{true,true,true,true});
		put("COMP-X",new Boolean[]{true,false,false,false});
		put("COMP-1",new Boolean[]{true,false,false,false});
		put("COMP-2",new Boolean[]{true,false,false,false});
		// When COMP-3 is read with its hyphen past index 7, the word stays whole and gives false,
		// since its third flag is false. When the hyphen falls at index 7 or lower, the word
		// splits to "COMP", which gives true.
		put("COMP-3",new Boolean[]{true,false,false,false});
		put("COMP-4",new Boolean[]{true,false,false,false});
		put("COMP-5",new Boolean[]{true,false,false,false});
		
		put("COMPLEX",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL",new Boolean[]{true,true,true,true});
		put("COMPUTATIONAL-X",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL-1",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL-2",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL-3",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL-4",new Boolean[]{true,false,false,false});
		put("COMPUTATIONAL-5",new Boolean[]{true,false,false,false});
		put("COMPUTE",new Boolean[]{true,true,true,true});
		put("CONFIGURATION",new Boolean[]{true,true,true,true});
		
		put("CONNECT",new Boolean[]{true,true,false,false});
		put("CONSTANT",new Boolean[]{true,false,false,false});
		put("CONTAINED",new Boolean[]{true,true,false,false});
		put("CONTAINS",new Boolean[]{true,true,true,true});
		put("CONTENT",new Boolean[]{true,true,true,false});
		put("CONTINUE",new Boolean[]{true,true,true,false});
		put("CONTROL",new Boolean[]{true,true,true,true});
		put("CONTROL-CHARACTER",new Boolean[]{true,false,false,false});
		put("CONTROLS",new Boolean[]{true,true,true,true});
		put("CONVERTING",new Boolean[]{true,true,true,false});
		put("COPY",new Boolean[]{true,true,true,true});
		put("CORE-INDEX",new Boolean[]{true,false,false,false});
		// CORR and CORRESPONDING share {true,false,true,true}, so both are reserved for
		// isReservedWord whatever their second flag says.
		put("CORR",new Boolean[]{true,false,true,true});
		put("CORRESPONDING",new Boolean[]{true,false,true,true});
		put("COUNT",new Boolean[]{true,true,true,true});
		put("CRP",new Boolean[]{true,false,false,false});
		put("CRT",new Boolean[]{true,false,false,false});
		put("CRT-UNDER",new Boolean[]{true,false,false,false});
		put("CURRENCY",new Boolean[]{true,true,true,true});
		put("CURRENT",new Boolean[]{true,true,false,false});
		put("CURSOR",new Boolean[]{true,false,false,false});
		put("CUSTOM-ATTRIBUTE",new Boolean[]{true,false,false,false});
		put("DATA",new Boolean[]{true,true,true,true});
		put("DATE",new Boolean[]{true,true,true,true});
		put("DATE-COMPILED",new Boolean[]{true,false,true,true});
		put("DATE-WRITTEN",new Boolean[]{true,false,true,true});
		put("DAY",new Boolean[]{true,true,true,true});
		put("DAY-OF-WEEK",new Boolean[]{true,true,true,false});
		put("DB",new Boolean[]{true,true,false,false});
		put("DB-ACCESS-CONTROL-KEY",new Boolean[]{true,true,false,false});
		put("DB-DATA-NAME",new Boolean[]{true,true,false,false});
		put("DB-EXCEPTION",new Boolean[]{true,true,false,false});
		put("DB-RECORD-NAME",new Boolean[]{true,true,false,false});
		put("DB-SET-NAME",new Boolean[]{true,true,false,false});
		put("DB-STATUS",new Boolean[]{true,true,false,false});
		put("DBCS",new Boolean[]{true,false,false,false});
		put("DE",new Boolean[]{true,true,true,true});
		put("DEAD-LOCK",new Boolean[]{true,false,false,false});
		put("DEBUG-CONTENTS",new Boolean[]{true,false,true,true});
		put("DEBUG-ITEM",new Boolean[]{true,false,true,true});
		put("DEBUG-LINE",new Boolean[]{true,false,true,true});
		put("DEBUG-NAME",new Boolean[]{true,false,true,true});
		put("DEBUG-SUB-1",new Boolean[]{true,false,true,true});
		put("DEBUG-SUB-2",new Boolean[]{true,false,true,true});
		put("DEBUG-SUB-3",new Boolean[]{true,false,true,true});
		put("DEBUGGING",new Boolean[]{true,true,true,true});
		put("DECIMAL-POINT",new Boolean[]{true,true,true,true});
		put("DECLARATIVES",new Boolean[]{true,true,true,true});
		put("DEFAULT",new Boolean[]{true,true,false,false});
		put("DELEGATE",new Boolean[]{true,false,false,false});
		put("DELEGATE-ID",new Boolean[]{true,false,false,false});
		put("DELETE",new Boolean[]{true,true,true,true});
		put("DELIMITED",new Boolean[]{true,true,true,true});
		put("DELIMITER",new Boolean[]{true,true,true,true});
		put("DEPENDING",new Boolean[]{true,true,true,true});
		put("DESCENDING",new Boolean[]{true,true,true,true});
		put("DESTINATION",new Boolean[]{true,true,true,true});
		put("DESTINATION-1",new Boolean[]{true,false,false,false});
		put("DESTINATION-2",new Boolean[]{true,false,false,false});
		put("DESTINATION-3",new Boolean[]{true,false,false,false});
		put("DETAIL",new Boolean[]{true,true,true,true});
		put("DEVICE",new Boolean[]{true,false,false,false});
		put("DIRECT",new Boolean[]{true,false,false,false});
		put("DISABLE",new Boolean[]{true,true,true,true});
		put("DISCONNECT",new Boolean[]{true,true,false,false});
		put("DISJOINING",new Boolean[]{true,false,false,false});
		put("DISPLAY",new Boolean[]{true,true,true,true});
		put("DISPLAY-EXIT",new Boolean[]{true,false,false,false});
		put("DISPLAY-1",new Boolean[]{true,false,false,false});
		put("DIVIDE",new Boolean[]{true,true,true,true});
		put("DIVISION",new Boolean[]{true,true,true,true});
		put("DOWN",new Boolean[]{true,true,true,true});
		put("DUPLICATE",new Boolean[]{true,false,false,false});
		put("DUPLICATES",new Boolean[]{true,true,true,true});
		put("DYNAMIC",new Boolean[]{true,true,true,true});
		put("EDIT-COLOR",new Boolean[]{true,false,false,false});
		put("EDIT-CURSOR",new Boolean[]{true,false,false,false});
		put("EDIT-MODE",new Boolean[]{true,false,false,false});
		put("EDIT-OPTION",new Boolean[]{true,false,false,false});
		put("EDIT-OPTION2",new Boolean[]{true,false,false,false});
		put("EDIT-OPTION3",new Boolean[]{true,false,false,false});
		put("EDIT-STATUS",new Boolean[]{true,false,false,false});
		put("EGCS",new Boolean[]{true,false,false,false});
		put("EGI",new Boolean[]{true,true,true,true});
		put("EJECT",new Boolean[]{true,false,false,false});
		put("ELSE",new Boolean[]{true,true,true,true});
		put("EMI",new Boolean[]{true,true,true,true});
		put("EMPTY",new Boolean[]{true,true,false,false});
		put("ENABLE",new Boolean[]{true,true,true,true});
		// END is the word isReservedWord(line, pt) looks up when "END-IF" or any other END- word
		// has its hyphen at index 7 or lower. Its third flag is true, so that read still returns
		// true.
		put("END",new Boolean[]{true,true,true,true});
		put("END-ACCEPT",new Boolean[]{true,false,false,false});
		put("END-ADD",new Boolean[]{true,true,true,false});
		put("END-CALL",new Boolean[]{true,true,true,false});
		put("END-COMPUTE",new Boolean[]{true,true,true,false});
		put("END-DELETE",new Boolean[]{true,true,true,false});
		put("END-DISPLAY",new Boolean[]{true,false,false,false});
		put("END-DIVIDE",new Boolean[]{true,true,true,false});
		put("END-EVALUATE",new Boolean[]{true,true,true,false});
		put("END-EXEC",new Boolean[]{true,false,false,false});
		// Looked up as a whole word only when its hyphen sits past index 7 after the letter D; its
		// third flag is true, so either way of reading gives true.
		put("END-IF",new Boolean[]{true,true,true,false});
		put("END-INVOKE",new Boolean[]{true,false,false,false});
		put("END-MULTIPLY",new Boolean[]{true,true,true,false});
		put("END-OF-PAGE",new Boolean[]{true,true,true,true});
		put("END-PERFORM",new Boolean[]{true,true,true,false});
		put("END-READ",new Boolean[]{true,true,true,true});
		put("END-RECEIVE",new Boolean[]{true,true,true,true});
		put("END-RETURN",new Boolean[]{true,true,true,true});
		put("END-REWRITE",new Boolean[]{true,true,true,true});
		put("END-SEARCH",new Boolean[]{true,true,true,true});
		put("END-START",new Boolean[]{true,true,true,true});
		put("END-STRING",new Boolean[]{true,true,true,true});
		put("END-SUBTRACT",new Boolean[]{true,true,true,true});
		put("END-UNSTRING",new Boolean[]{true,true,true,true});
		put("END-WRITE",new Boolean[]{true,true,true,true});
		put("ENDCOBOL",new Boolean[]{true,false,false,false});
		put("ENDING",new Boolean[]{true,false,false,false});
		put("ENTER",new Boolean[]{true,false,true,true});
		put("ENTRY",new Boolean[]{true,false,true,true});
		put("ENUM",new Boolean[]{true,false,false,false});
		put("ENUM-ID",new Boolean[]{true,false,false,false});
		put("ENVIRONMENT",new Boolean[]{true,true,true,true});
		put("EOL",new Boolean[]{true,false,false,false});
		put("EOP",new Boolean[]{true,true,true,true});
		put("EOS",new Boolean[]{true,false,false,false});
		put("EQUAL",new Boolean[]{true,true,true,true});
		put("EQUALS",new Boolean[]{true,true,false,false});
		put("ERASE",new Boolean[]{true,true,false,false});
		put("ERROR",new Boolean[]{true,true,true,true});
		put("ESI",new Boolean[]{true,true,true,true});
		put("EVALUATE",new Boolean[]{true,true,true,false});
		
		put("EVERY",new Boolean[]{true,false,true,true});
		put("EXAMINE",new Boolean[]{true,false,false,false});
		put("EXCEEDS",new Boolean[]{true,true,false,false});
		put("EXCEPTION",new Boolean[]{true,true,true,true});
		put("EXCEPTION-OBJECT",new Boolean[]{true,false,false,false});
		put("EXCLUSIVE",new Boolean[]{true,true,false,false});
		// EXEC and END-EXEC have only the first flag set, so isReservedWord treats both as
		// ordinary words, though the EXEC-SQL and INCLUDE patterns open with EXEC.
		put("EXEC",new Boolean[]{true,false,false,false});
		put("EXIT",new Boolean[]{true,true,true,true});
		put("EXOR",new Boolean[]{true,false,false,false});
		put("EXTEND",new Boolean[]{true,true,true,true});
		put("EXTERNAL",new Boolean[]{true,true,true,false});
		put("FACTORY",new Boolean[]{true,false,false,false});
		put("FALSE",new Boolean[]{true,true,true,false});
		put("FD",new Boolean[]{true,true,true,true});
		put("FETCH",new Boolean[]{true,true,false,false});
		put("FILE",new Boolean[]{true,true,true,true});
		put("FILE-CONTROL",new Boolean[]{true,true,true,true});
		put("FILE-LIMIT",new Boolean[]{true,false,false,false});
		put("FILE-LIMITS",new Boolean[]{true,false,false,false});
		put("FILES",new Boolean[]{true,false,false,false});
		put("FILLER",new Boolean[]{true,true,true,true});
		put("FINAL",new Boolean[]{true,true,true,true});
		put("FIND",new Boolean[]{true,true,false,false});
		put("FINISH",new Boolean[]{true,true,false,false});
		put("FIRST",new Boolean[]{true,true,true,true});
		put("FLADD",new Boolean[]{true,false,false,false});
		put("FLOAT-EXTENDED",new Boolean[]{true,false,false,false});
		put("FLOAT-LONG",new Boolean[]{true,false,false,false});
		put("FLOAT-SHORT",new Boolean[]{true,false,false,false});
		put("FOOTING",new Boolean[]{true,true,true,true});
		put("FOR",new Boolean[]{true,true,true,true});
		put("FOREGROUND-COLOR",new Boolean[]{true,false,false,false});
		put("FORMAT",new Boolean[]{true,true,false,false});
		put("FORMATTED",new Boolean[]{true,false,false,false});
		put("FREE",new Boolean[]{true,true,false,false});
		put("FROM",new Boolean[]{true,true,true,true});
		put("FULL",new Boolean[]{true,false,false,false});
		put("FUNCTION",new Boolean[]{true,true,false,false});
		put("GENERATE",new Boolean[]{true,true,true,true});
		put("GET",new Boolean[]{true,true,false,false});
		put("GIVING",new Boolean[]{true,true,true,true});
		put("GLOBAL",new Boolean[]{true,true,true,false});
		put("GO",new Boolean[]{true,true,true,true});
		// GOBACK keys an entry in syntaxProcedure but has only its first flag true, so
		// isReservedWord returns false for it.
		put("GOBACK",new Boolean[]{true,false,false,false});
		put("GREATER",new Boolean[]{true,true,true,true});
		put("GRID",new Boolean[]{true,false,false,false});
		put("GROUP",new Boolean[]{true,true,true,true});
		put("HEADING",new Boolean[]{true,true,true,true});
		put("HIGH-VALUE",new Boolean[]{true,true,true,true});
		put("HIGH-VALUES",new Boolean[]{true,true,true,true});
		put("HIGHLIGHT",new Boolean[]{true,false,false,false});
		put("I-O",new Boolean[]{true,true,true,true});
		put("I-O-CONTROL",new Boolean[]{true,true,true,true});
		put("ID",new Boolean[]{true,false,false,false});
		put("IDENTIFICATION",new Boolean[]{true,true,true,true});
		put("IF",new Boolean[]{true,true,true,true});
		put("IN",new Boolean[]{true,true,true,true});
		put("INCLUDE",new Boolean[]{true,false,false,false});
		put("INDEX",new Boolean[]{true,true,true,true});
		put("INDEXED",new Boolean[]{true,true,true,true});
		put("INDICATE",new Boolean[]{true,true,true,true});
		put("INHERITS",new Boolean[]{true,false,false,false});
		put("INITIAL",new Boolean[]{true,true,true,true});
		put("INITIALIZE",new Boolean[]{true,true,true,false});
		put("INITIATE",new Boolean[]{true,true,true,true});
		put("INPUT",new Boolean[]{true,true,true,true});
		put("INPUT-OUTPUT",new Boolean[]{true,true,true,true});
		put("INSPECT",new Boolean[]{true,true,true,true});
		put("INSTALLATION",new Boolean[]{true,false,true,true});
		put("INTERFACE",new Boolean[]{true,false,false,false});
		put("INTERFACE-ID",new Boolean[]{true,false,false,false});
		put("INTERNAL",new Boolean[]{true,false,false,false});
		put("INTO",new Boolean[]{true,true,true,true});
		put("INVALID",new Boolean[]{true,true,true,true});
		put("INVARIANT",new Boolean[]{true,false,false,false});
		put("INVOKE",new Boolean[]{true,false,false,false});
		put("IS",new Boolean[]{true,true,true,true});
		put("JAPANESE",new Boolean[]{true,false,false,false});
		put("JOB",new Boolean[]{true,false,false,false});
		put("JOINING",new Boolean[]{true,false,false,false});
		put("JUST",new Boolean[]{true,true,true,true});
		put("JUSTIFIED",new Boolean[]{true,true,true,true});
		put("KANJI",new Boolean[]{true,false,false,false});
		put("KEEP",new Boolean[]{true,true,false,false});
		put("KEY",new Boolean[]{true,true,true,true});
		put("LABEL",new Boolean[]{true,false,true,true});
		put("LAST",new Boolean[]{true,true,true,true});
		put("LD",new Boolean[]{true,true,false,false});
		put("LEADING",new Boolean[]{true,true,true,true});
		put("LEFT",new Boolean[]{true,false,true,true});
		put("LEFT-JUSTIFY",new Boolean[]{true,false,false,false});
		put("LEFTLINE",new Boolean[]{true,false,false,false});
		put("LENGTH",new Boolean[]{true,true,true,true});
		put("LESS",new Boolean[]{true,true,true,true});
		put("LIMIT",new Boolean[]{true,true,true,true});
		put("LIMITED",new Boolean[]{true,false,false,false});
		put("LIMITS",new Boolean[]{true,true,true,true});
		put("LINAGE",new Boolean[]{true,true,true,true});
		put("LINAGE-COUNTER",new Boolean[]{true,true,true,true});
		put("LINE",new Boolean[]{true,true,true,true});
		put("LINE-COUNTER",new Boolean[]{true,true,true,true});
		put("LINES",new Boolean[]{true,true,true,true});
		put("LINKAGE",new Boolean[]{true,true,true,true});
		put("LOCALLY",new Boolean[]{true,true,false,false});
		put("LOCK",new Boolean[]{true,true,true,true});
		put("LOW-VALUE",new Boolean[]{true,true,true,true});
		put("LOW-VALUES",new Boolean[]{true,true,true,true});
		put("LOWLIGHT",new Boolean[]{true,false,false,false});
		put("MANUAL",new Boolean[]{true,false,false,false});
		put("MEMBER",new Boolean[]{true,true,false,false});
		put("MEMORY",new Boolean[]{true,false,true,true});
		put("MERGE",new Boolean[]{true,true,true,true});
		put("MESSAGE",new Boolean[]{true,true,true,true});
		put("METHOD",new Boolean[]{true,false,false,false});
		put("METHOD-ID",new Boolean[]{true,false,false,false});
		put("MODE",new Boolean[]{true,true,true,true});
		put("MODE-1",new Boolean[]{true,false,false,false});
		put("MODE-2",new Boolean[]{true,false,false,false});
		put("MODE-3",new Boolean[]{true,false,false,false});
		put("MODIFY",new Boolean[]{true,true,false,false});
		put("MODULES",new Boolean[]{true,false,true,true});
		put("MORE-LABELS",new Boolean[]{true,false,false,false});
		put("MOVE",new Boolean[]{true,true,true,true});
		put("MULTICON",new Boolean[]{true,false,false,false});
		put("MULTICONVERSATION-MODE",new Boolean[]{true,false,false,false});
		put("MULTIPLE",new Boolean[]{true,true,true,true});
		put("MULTIPLY",new Boolean[]{true,true,true,true});
		put("NAMED",new Boolean[]{true,false,false,false});
		put("NATIONAL",new Boolean[]{true,false,false,false});
		put("NATIONAL-EDITED",new Boolean[]{true,false,false,false});
		put("NATIVE",new Boolean[]{true,true,true,true});
		put("NEGATIVE",new Boolean[]{true,true,true,true});
		put("NEXT",new Boolean[]{true,true,true,true});
		put("NO",new Boolean[]{true,true,true,true});
		put("NOMINAL",new Boolean[]{true,false,false,false});
		put("NONE",new Boolean[]{true,false,false,false});
		put("NOT",new Boolean[]{true,true,true,true});
		put("NOTE",new Boolean[]{true,false,false,false});
		put("NULL",new Boolean[]{true,true,false,false});
		put("NULLS",new Boolean[]{true,false,false,false});
		put("NUMBER",new Boolean[]{true,true,true,true});
		put("NUMERIC",new Boolean[]{true,true,true,true});
		put("NUMERIC-EDITED",new Boolean[]{true,true,true,false});
		put("OBJECT",new Boolean[]{true,false,false,false});
		put("OBJECT-COMPUTER",new Boolean[]{true,true,true,true});
		put("OCCURS",new Boolean[]{true,true,true,true});
		put("OF",new Boolean[]{true,true,true,true});
		put("OFF",new Boolean[]{true,false,true,true});
		put("OMITTED",new Boolean[]{true,false,true,true});
		put("ON",new Boolean[]{true,true,true,true});
		put("ONLY",new Boolean[]{true,true,false,false});
		put("OPEN",new Boolean[]{true,true,true,true});
		put("OPTIONAL",new Boolean[]{true,true,true,true});
		put("OR",new Boolean[]{true,true,true,true});
		put("ORDER",new Boolean[]{true,true,true,false});
		put("ORGANIZATION",new Boolean[]{true,true,true,true});
		put("OTHER",new Boolean[]{true,true,true,false});
		put("OTHERWISE",new Boolean[]{true,false,false,false});
		put("OUTPUT",new Boolean[]{true,true,true,true});
		put("OVERFLOW",new Boolean[]{true,true,true,true});
		put("OVERLINE",new Boolean[]{true,false,false,false});
		put("OVERRIDE",new Boolean[]{true,false,false,false});
		put("OWNER",new Boolean[]{true,true,false,false});
		put("PACKED-DECIMAL",new Boolean[]{true,true,true,false});
		put("PADDING",new Boolean[]{true,true,true,false});
		put("PAGE",new Boolean[]{true,true,true,true});
		put("PAGE-COUNTER",new Boolean[]{true,true,true,true});
		put("PASSWORD",new Boolean[]{true,false,false,false});
		put("PERFORM",new Boolean[]{true,true,true,true});
		put("PF",new Boolean[]{true,true,true,true});
		put("PH",new Boolean[]{true,true,true,true});
		put("PIC",new Boolean[]{true,true,true,true});
		put("PICTURE",new Boolean[]{true,true,true,true});
		put("PLUS",new Boolean[]{true,true,true,true});
		put("POINTER",new Boolean[]{true,true,true,true});
		put("POSITION",new Boolean[]{true,true,true,true});
		put("POSITIONING",new Boolean[]{true,false,false,false});
		put("POSITIVE",new Boolean[]{true,true,true,true});
		put("PREFIX",new Boolean[]{true,false,false,false});
		put("PRESENT",new Boolean[]{true,true,false,false});
		put("PREVIOUS",new Boolean[]{true,false,false,false});
		put("PRINTING",new Boolean[]{true,true,true,true});
		put("PRIOR",new Boolean[]{true,true,false,false});
		put("PRIVATE",new Boolean[]{true,false,false,false});
		put("PROCEDURE",new Boolean[]{true,true,true,true});
		put("PROCEDURES",new Boolean[]{true,false,true,true});
		put("PROCEED",new Boolean[]{true,false,true,true});
		put("PROCESSING",new Boolean[]{true,false,false,false});
		put("PROGRAM",new Boolean[]{true,true,true,true});
		put("PROGRAM-ID",new Boolean[]{true,true,true,false});
		put("PROGRAM-STATUS",new Boolean[]{true,false,false,false});
		put("PROMPT",new Boolean[]{true,false,false,false});
		put("PROPERTY",new Boolean[]{true,false,false,false});
		put("PROTECTED",new Boolean[]{true,true,false,false});
		put("PROTOTYPE",new Boolean[]{true,false,false,false});
		put("PUBLIC",new Boolean[]{true,false,false,false});
		put("PURGE",new Boolean[]{true,true,true,false});
		put("QUEUE",new Boolean[]{true,true,true,true});
		put("QUOTE",new Boolean[]{true,true,true,true});
		put("QUOTES",new Boolean[]{true,true,true,true});
		put("RAISE",new Boolean[]{true,false,false,false});
		put("RAISING",new Boolean[]{true,false,false,false});
		put("RANDOM",new Boolean[]{true,true,true,true});
		put("RANGE",new Boolean[]{true,false,false,false});
		put("RD",new Boolean[]{true,true,true,true});
		put("READ",new Boolean[]{true,true,true,true});
		put("READY",new Boolean[]{true,true,false,false});
		put("REALM",new Boolean[]{true,true,false,false});
		put("RECEIVE",new Boolean[]{true,true,true,true});
		put("RECONNECT",new Boolean[]{true,true,false,false});
		put("RECORD",new Boolean[]{true,true,true,true});
		put("RECORD-NAME",new Boolean[]{true,true,false,false});
		put("RECORD-OVERFLOW",new Boolean[]{true,false,false,false});
		put("RECORDING",new Boolean[]{true,false,false,false});
		put("RECORDS",new Boolean[]{true,true,true,true});
		put("REDEFINES",new Boolean[]{true,true,true,true});
		put("REEL",new Boolean[]{true,true,true,true});
		put("REFERENCE",new Boolean[]{true,true,true,false});
		put("REFERENCES",new Boolean[]{true,false,true,true});
		put("RELATION",new Boolean[]{true,true,false,false});
		put("RELATIVE",new Boolean[]{true,true,true,true});
		put("RELEASE",new Boolean[]{true,true,true,true});
		put("RELOAD",new Boolean[]{true,false,false,false});
		put("REMAINDER",new Boolean[]{true,true,true,true});
		put("REMARKS",new Boolean[]{true,false,false,false});
		put("REMOVAL",new Boolean[]{true,true,true,true});
		put("RENAMES",new Boolean[]{true,true,true,true});
		put("REORG-CRITERIA",new Boolean[]{true,false,false,false});
		put("REPEATED",new Boolean[]{true,true,false,false});
		put("REPLACE",new Boolean[]{true,true,true,false});
		put("REPLACING",new Boolean[]{true,true,true,true});
		put("REPORT",new Boolean[]{true,true,true,true});
		put("REPORTING",new Boolean[]{true,true,true,true});
		put("REPORTS",new Boolean[]{true,true,true,true});
		put("REPOSITORY",new Boolean[]{true,false,false,false});
		put("REQUIRED",new Boolean[]{true,false,false,false});
		put("RERUN",new Boolean[]{true,false,true,true});
		put("RESERVE",new Boolean[]{true,true,true,true});
		put("RESET",new Boolean[]{true,true,true,true});
		put("RETAINING",new Boolean[]{true,true,false,false});
		put("RETRIEVAL",new Boolean[]{true,true,false,false});
		put("RETURN",new Boolean[]{true,true,true,true});
		put("RETURNING",new Boolean[]{true,false,false,false});
		put("RETURN-CODE",new Boolean[]{true,false,false,false});
		put("REVERSE-VIDEO",new Boolean[]{true,false,false,false});
		put("REVERSED",new Boolean[]{true,false,true,true});
		put("REWIND",new Boolean[]{true,true,true,true});
		put("REWRITE",new Boolean[]{true,true,true,true});
		put("RF",new Boolean[]{true,true,true,true});
		put("RH",new Boolean[]{true,true,true,true});
		put("RIGHT",new Boolean[]{true,true,true,true});
		put("RIGHT-JUSTIFY",new Boolean[]{true,false,false,false});
		put("ROLL-OUT",new Boolean[]{true,false,false,false});
		put("ROLLBACK",new Boolean[]{true,true,false,false});
		put("ROUNDED",new Boolean[]{true,true,true,true});
		put("RUN",new Boolean[]{true,true,true,true});
		put("SA",new Boolean[]{true,false,false,false});
		put("SAME",new Boolean[]{true,true,true,true});
		put("SAVED-AREA",new Boolean[]{true,false,false,false});
		// SCREEN names a section in syntaxData but has only its first flag set, so the word-level
		// check does not count it as reserved.
		put("SCREEN",new Boolean[]{true,false,false,false});
		put("SD",new Boolean[]{true,true,true,true});
		put("SEARCH",new Boolean[]{true,true,true,true});
		put("SECTION",new Boolean[]{true,true,true,true});
		put("SECURE",new Boolean[]{true,false,true,true});
		put("SECURITY",new Boolean[]{true,false,false,false});
		put("SEEK",new Boolean[]{true,false,false,false});
		put("SEGMENT",new Boolean[]{true,true,true,true});
		put("SEGMENT-LIMIT",new Boolean[]{true,false,true,true});
		put("SELECT",new Boolean[]{true,true,true,true});
		put("SELECTED",new Boolean[]{true,false,false,false});
		put("SELECTIVE",new Boolean[]{true,false,false,false});
		put("SELF",new Boolean[]{true,false,false,false});
		put("SEND",new Boolean[]{true,true,true,true});
		put("SENTENCE",new Boolean[]{true,true,true,true});
		put("SEPARATE",new Boolean[]{true,true,true,true});
		put("SEQUENCE",new Boolean[]{true,true,true,true});
		put("SEQUENTIAL",new Boolean[]{true,true,true,true});
		put("SERVICE",new Boolean[]{true,false,false,false});
		put("SESSION",new Boolean[]{true,true,false,false});
		put("SET",new Boolean[]{true,true,true,true});
		put("SHARED",new Boolean[]{true,true,false,false});
		put("SHIFT-IN",new Boolean[]{true,false,false,false});
		put("SHIFT-OUT",new Boolean[]{true,false,false,false});
		put("SIGN",new Boolean[]{true,true,true,true});
		put("SIMPLE",new Boolean[]{true,false,false,false});
		put("SINGLE",new Boolean[]{true,false,false,false});
		put("SIZE",new Boolean[]{true,true,true,true});
		// Keys may end in digits; isMark never splits on a digit, so SKIP1 is always read as one
		// word.
		put("SKIP1",new Boolean[]{true,false,false,false});
		put("SKIP2",new Boolean[]{true,false,false,false});
		put("SKIP3",new Boolean[]{true,false,false,false});
		put("SORT",new Boolean[]{true,true,true,true});
		put("SORT-CONTROL",new Boolean[]{true,false,false,false});
		put("SORT-CORE-SIZE",new Boolean[]{true,false,false,false});
		put("SORT-FILE-SIZE",new Boolean[]{true,false,false,false});
		put("SORT-MERGE",new Boolean[]{true,true,true,true});
		put("SORT-MESSAGE",new Boolean[]{true,false,false,false});
		put("SORT-MODE-SIZE",new Boolean[]{true,false,false,false});
		put("SORT-RETURN",new Boolean[]{true,false,false,false});
		put("SORT-STATUS",new Boolean[]{true,false,false,false});
		put("SOURCE",new Boolean[]{true,true,true,true});
		put("SOURCE-COMPUTER",new Boolean[]{true,true,true,true});
		put("SPACE",new Boolean[]{true,true,true,true});
		put("SPACE-FILL",new Boolean[]{true,false,false,false});
		put("SPACES",new Boolean[]{true,true,true,true});
		put("SPECIAL-NAMES",new Boolean[]{true,true,true,true});
		put("STANDARD",new Boolean[]{true,true,true,true});
		put("STANDARD-1",new Boolean[]{true,true,true,true});
		put("STANDARD-2",new Boolean[]{true,true,true,false});
		put("START",new Boolean[]{true,true,true,true});
		put("STATIC",new Boolean[]{true,false,false,false});
		put("STATION",new Boolean[]{true,false,false,false});
		put("STATIONS",new Boolean[]{true,false,false,false});
		put("STATUS",new Boolean[]{true,true,true,true});
		put("STOP",new Boolean[]{true,true,true,true});
		put("STORE",new Boolean[]{true,true,false,false});
		put("STRING",new Boolean[]{true,true,true,true});
		put("SUB-QUEUE-1",new Boolean[]{true,true,true,true});
		put("SUB-QUEUE-2",new Boolean[]{true,true,true,true});
		put("SUB-QUEUE-3",new Boolean[]{true,true,true,true});
		put("SUB-SCHEMA",new Boolean[]{true,true,false,false});
		put("SUBRANGE",new Boolean[]{true,false,false,false});
		put("SUBSCHEMA-NAME",new Boolean[]{true,false,false,false});
		put("SUBTRACT",new Boolean[]{true,true,true,true});
		put("SUCCESSIVE",new Boolean[]{true,false,false,false});
		put("SUFFIX",new Boolean[]{true,false,false,false});
		put("SUM",new Boolean[]{true,true,true,true});
		put("SUPER",new Boolean[]{true,false,false,false});
		put("SUPPRESS",new Boolean[]{true,true,true,true});
		put("SYMBOLIC",new Boolean[]{true,true,true,true});
		put("SYNC",new Boolean[]{true,false,true,true});
		put("SYNCHRONIZED",new Boolean[]{true,false,true,true});
		put("SYSTEM-OBJECT",new Boolean[]{true,false,false,false});
		put("TABLE",new Boolean[]{true,true,true,true});
		put("TALLY",new Boolean[]{true,false,false,false});
		put("TALLYING",new Boolean[]{true,true,true,true});
		put("TAPE",new Boolean[]{true,true,true,true});
		put("TENANT",new Boolean[]{true,false,false,false});
		put("TERMINAL",new Boolean[]{true,true,true,true});
		put("TERMINATE",new Boolean[]{true,true,true,true});
		put("TEST",new Boolean[]{true,true,true,false});
		put("TEXT",new Boolean[]{true,true,true,true});
		put("THAN",new Boolean[]{true,true,true,true});
		put("THEN",new Boolean[]{true,true,true,false});
		put("THROUGH",new Boolean[]{true,true,true,true});
		put("THRU",new Boolean[]{true,true,true,true});
		put("TIME",new Boolean[]{true,true,true,true});
		put("TIMES",new Boolean[]{true,true,true,true});
		put("TITLE",new Boolean[]{true,false,false,false});
		put("TO",new Boolean[]{true,true,true,true});
		put("TOP",new Boolean[]{true,true,true,true});
		put("TRACE",new Boolean[]{true,false,false,false});
		put("TRACK",new Boolean[]{true,false,false,false});
		put("TRACK-AREA",new Boolean[]{true,false,false,false});
		put("TRACK-LIMIT",new Boolean[]{true,false,false,false});
		put("TRACK-OVERFLOW",new Boolean[]{true,false,false,false});
		put("TRACKS",new Boolean[]{true,false,false,false});
		put("TRAILING",new Boolean[]{true,true,true,true});
		put("TRAILING-SIGN",new Boolean[]{true,false,false,false});
		put("TRANSACTION",new Boolean[]{true,false,false,false});
		put("TRUE",new Boolean[]{true,true,true,false});
		put("TYPE",new Boolean[]{true,true,true,true});
		put("TYPEDEF",new Boolean[]{true,false,false,false});
		put("UNDERLINE",new Boolean[]{true,false,false,false});
		put("UNEQUAL",new Boolean[]{true,true,false,false});
		put("UNIT",new Boolean[]{true,true,true,true});
		put("UNIVERSAL",new Boolean[]{true,false,false,false});
		// UNLOCK keys a syntaxProcedure entry but has only its first flag true, so isReservedWord
		// gives false for it.
		put("UNLOCK",new Boolean[]{true,false,false,false});
		put("UNSTRING",new Boolean[]{true,true,true,true});
		put("UNTIL",new Boolean[]{true,true,true,true});
		put("UP",new Boolean[]{true,true,true,true});
		put("UPDATE",new Boolean[]{true,true,false,false});
		put("UPON",new Boolean[]{true,true,true,true});
		put("USAGE",new Boolean[]{true,true,true,true});
		put("USAGE-MODE",new Boolean[]{true,true,false,false});
		put("USE",new Boolean[]{true,true,true,true});
		put("USING",new Boolean[]{true,true,true,true});
		put("VALID",new Boolean[]{true,true,false,false});
		put("VALIDATE",new Boolean[]{true,true,false,false});
		put("VALUE",new Boolean[]{true,true,true,true});
		put("VALUES",new Boolean[]{true,true,true,true});
		put("VARYING",new Boolean[]{true,true,true,true});
		put("WAIT",new Boolean[]{true,true,false,false});
		put("WHEN",new Boolean[]{true,true,true,true});
		put("WHEN-COMPILED",new Boolean[]{true,false,false,false});
		put("WITH",new Boolean[]{true,true,true,true});
		put("WITHIN",new Boolean[]{true,true,false,false});
		put("WORDS",new Boolean[]{true,false,true,true});
		put("WORKING-STORAGE",new Boolean[]{true,true,true,true});
		put("WRITE",new Boolean[]{true,true,true,true});
		put("WRITE-ONLY",new Boolean[]{true,false,false,false});
		put("ZERO",new Boolean[]{true,true,true,true});
		put("ZERO-FILL",new Boolean[]{true,false,false,false});
		put("ZEROES",new Boolean[]{true,true,true,true});
		// ZERO, ZEROES and ZEROS are separate keys with identical flags; the lookup does no plural
		// folding, so each spelling needs its own entry.
		put("ZEROS",new Boolean[]{true,true,true,true});
	}};
}
