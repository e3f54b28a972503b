/*
 * Turns an embedded SQL block into a sentence that lists the host variables it uses. The
 * constructor first re-types every word through reserveMap. It then walks the words from the third
 * one up to END-EXEC, remembering the last reserved word it passed. Each user word that follows a
 * colon becomes an Identifier, marked as an update when that last reserved word was INTO. The scan
 * relies on the types that updateWordType writes, so the two steps must run in this order.
 */
package language.sentence;

import java.util.ArrayList;
import java.util.HashMap;

import language.VariableMap;

import source.Word;

//-----------------------------------
public class Sql	extends Sentence {
//-----------------------------------
	public VariableMap	varMap		= null;

	/**
	 * Type codes that updateWordType writes over the scanner's own types. typeUser is used for any
	 * text not found in reserveMap.
	 */
	public static final int	typeUser	= 101;
	public static final int	typeReserve	= 102;
	public static final int	typeMark	= 103;

	/**
	 * Maps exact word text to typeReserve or typeMark; HashMap lookup is case-sensitive, so a
	 * lower-case "select" is not found here and becomes typeUser.
	 */
	public static final HashMap<String, Integer> reserveMap = new HashMap<String, Integer>() {{
		put ("ALL",			typeReserve);
		put ("AND",			typeReserve);
		put ("ANY",			typeReserve);
		put ("BEGIN",		typeReserve);
		put ("BETWEEN",		typeReserve);
		put ("BY",			typeReserve);
		put ("CLOSE",		typeReserve);
		put ("COMMIT",		typeReserve);
		put ("CONTINUE",	typeReserve);
		put ("CURRENT",		typeReserve);
		put ("CURSOR",		typeReserve);
		put ("DECLARE",		typeReserve);
		put ("DELETE",		typeReserve);
		put ("DESC",		typeReserve);
		put ("DISTINCT",	typeReserve);
		put ("END",			typeReserve);
		put ("END-EXEC",	typeReserve);
		put ("EXEC",		typeReserve);
		put ("EXECUTE",		typeReserve);
		put ("EXISTS",		typeReserve);
		put ("FETCH",		typeReserve);
		put ("FOR",			typeReserve);
		put ("FOUND",		typeReserve);
		put ("FROM",		typeReserve);
		put ("GO",			typeReserve);
		put ("GROUP",		typeReserve);
		put ("HAVING",		typeReserve);
		put ("IMMEDIATE",	typeReserve);
		put ("IN",			typeReserve);
		put ("INCLUDE",		typeReserve);
		put ("INDICATOR",	typeReserve);
		put ("INSERT",		typeReserve);
		put ("INTO",		typeReserve);
		put ("IS",			typeReserve);
		put ("LIKE",		typeReserve);
		put ("NOT",			typeReserve);
		put ("NULL",		typeReserve);
		put ("ORDER",		typeReserve);
		put ("OF",			typeReserve);
		put ("OPEN",		typeReserve);
		put ("OR",			typeReserve);
		put ("PREPARE",		typeReserve);
		put ("ROLLBACK",	typeReserve);
		put ("SECTION",		typeReserve);
		put ("SELECT",		typeReserve);
		put ("SET",			typeReserve);
		put ("SQL",			typeReserve);
		put ("SQLERROR",	typeReserve);
		put ("TO",			typeReserve);
		put ("UNION",		typeReserve);
		put ("UPDATE",		typeReserve);
		put ("USING",		typeReserve);
		put ("VALUES",		typeReserve);
		put ("WHENEVER",	typeReserve);
		put ("WHERE",		typeReserve);

		put (".",			typeMark);
		put ("<",			typeMark);
		put (">",			typeMark);
		put ("<",			typeMark);
		put ("(",			typeMark);
		put (")",			typeMark);
		put ("+",			typeMark);
		put ("*",			typeMark);
		put ("-",			typeMark);
		put ("/",			typeMark);
		put (",",			typeMark);
		put ("%",			typeMark);
		put ("_",			typeMark);
		put ("?",			typeMark);
		put (";",			typeMark);
		put (":",			typeMark);
		put ("=",			typeMark);
		put ("\"",			typeMark);
		put ("'",			typeMark);
	}};

//----------------------------------------------------
	public Sql (ArrayList<Word> words, VariableMap varMap, String sourceName, int division){

		super ("EXEC-SQL", words, varMap, sourceName, division);

		this.varMap = varMap;
		super.setPairType ("END-EXEC");

		// Must come before the scan below, which tests words for typeReserve and relies on
		// extractIdentifier testing for typeUser.
		updateWordType (words);

		String		keyWord	= "";
		boolean		isUpdate;

		// Starts at index 2, so the first two words of the block are never scanned for host
		// variables.
		for (int p = 2; p < words.size(); p ++) {
			Word	word = words.get (p);
			String	text = word.getText();

			// Words after END-EXEC, such as a closing period, are not scanned.
			if (word.getText().equals("END-EXEC"))
				break;

			// Marks such as ":" and "," are not reserved, so keyWord survives across a list: in
			// "INTO :A, :B FROM", both A and B are read while keyWord is INTO, and FROM then
			// resets it.
			if (word.getType () == typeReserve)	keyWord = word.getText ();

			if (keyWord.equals ("INTO"))
				isUpdate	= true;
			else
				isUpdate	= false;

			if (text.equals (":")) {
				// extractIdentifier returns the index after the name, or the same index when no
				// name was taken; subtracting 1 cancels the loop's p++. Example: ":" at 5 and name
				// at 6 returns 7, so p becomes 6, then 7.
				p	= extractIdentifier (words, p + 1, isUpdate) - 1;
				continue;
			}
		}
	}

//------------------------------------------------------------
	private void updateWordType (ArrayList<Word> words){
//------------------------------------------------------------
		for (int i = 0; i < words.size(); i ++) {
			Word	word	= words.get (i);
			// A period right after END-EXEC keeps its scanned type instead of being looked up as a
			// mark.
			if (word.getText().equals (".") && i > 0 && words.get(i - 1).getText().equals ("END-EXEC"))	continue;
			// these scanned word kinds keep their type
			if (word.getType () == Word.typeStringConstant)	continue;
			if (word.getType () == Word.typeNumericConstant)	continue;
			if (word.getType () == Word.typeComment)	continue;
			if (word.getType () == Word.typeCompareOperator)	continue;

			// Any text missing from reserveMap, such as a host variable or table name, becomes
			// typeUser.
			Integer type = reserveMap.get (word.getText());
			if (type == null)
				word.setType (typeUser);
			else	word.setType (type);
		}
	}

//----------------------------------------------------------------------------------------------------
	private int extractIdentifier (ArrayList<Word> words, int p, boolean isUpdate){
//----------------------------------------------------------------------------------------------------
		Word	word	= words.get (p);

		// A reserved word, mark or constant after the colon yields no identifier, and p is
		// returned unchanged so the caller rescans that word.
		if (word.getType() != typeUser)	return p;

		Identifier	ident = new Identifier (word, isUpdate);
		identifiers.add (ident);
		return p + 1;
	}

//----------------------------
	public String toString (){
//----------------------------
		String	ans = super.toString();

										// Appends the host variables collected by the
										// constructor's scan.
										ans += super.dumpIdentifiers();
		return ans;
	}
}
