/*
 * Represents one perform-style call in the perform map: a PERFORM statement, or a SORT input or
 * output procedure, whose target modules are collected as children. A second constructor builds an
 * error entry from an identifier and a message and logs it through Debug. toString shows the error
 * text when a message is set, and otherwise the description rebuilt from the stored sentence.
 */
package panel;

import common.Debug;

import java.util.ArrayList;

import language.sentence.Identifier;
import language.sentence.Perform;
import language.sentence.Sentence;
import language.sentence.Sort;

public class PerformMapPerform {
	
	public Sentence sentence = null;
	public String label = "";
	public ArrayList<Object> childs = new ArrayList<Object>();
	public Identifier identifier = null;
	public String message = "";				// メッセージ


	/**
	 * The label chooses which SORT procedure getDescription reports; only the exact string sort
	 * input picks the input side.
	 */
	public PerformMapPerform(Sentence sentence, String label) {
		this.sentence = sentence;
		this.label = label;
	}

	/**
	 * Error entry: sentence stays null, so getDescription would return an empty string for it.
	 */
	public PerformMapPerform(Identifier ident, String message) {
		this.identifier = ident;
		this.message = message;
		Debug.print(ident.toString() + "  " + message); 
	}

	public void addChildModule(PerformMapModule module) {
		childs.add(module);
	}

	/**
	 * Builds the text from the sentence's identifiers. A PERFORM of A through B gives "perform A
	 * THRU B", one without a THRU target ends with a trailing space, and a sentence that is
	 * neither Perform nor Sort gives an empty string.
	 */
	public String getDescription() {

		String	description = "";

		if (sentence instanceof Perform) {

	 		Perform	perform = (Perform)sentence;
			Identifier	ident1 = perform.paragraph1Identifier;
			Identifier	ident2 = perform.paragraph2Identifier;

			description = "perform ";
			if (ident1 != null) {
				description += ident1.getName() + " ";
			}
			if (ident2 != null) {
				description += "THRU " + ident2.getName();
			}
		}
		
		
		
		if (sentence instanceof Sort) {
			
			Sort	sort = (Sort)sentence;
			
			if (label.equals("sort input")) {
				Identifier	ident1 = sort.identifierInputProc1;
				Identifier	ident2 = sort.identifierInputProc2;

				description = "sort input procedure ";
				if (ident1 != null) {
					description += ident1.getName() + " ";
				}
				if (ident2 != null) {
					description += "THRU " + ident2.getName();
				}
			} else {
				Identifier	ident1 = sort.identifierOutputProc1;
				Identifier	ident2 = sort.identifierOutputProc2;

				description = "sort output procedure ";
				if (ident1 != null) {
					description += ident1.getName() + " ";
				}
				if (ident2 != null) {
					description += "THRU " + ident2.getName();
				}
			}
		}

		return description;
	}

	public Sentence getSentence() {
		return sentence;
	}

	public int getSize() {
		return childs.size();
	}

	public Object getChild(int idx) {
		return childs.get(idx);
	}


	public String getLabel() {
		return this.label;
	}

	public Identifier getIdentifier() {
		return this.identifier;
	}
	
	public String getMessage() {
		return this.message;
	}

	public boolean isError() {
		if (message.equals("")) {
			return false;
		}
		return true;
	}

	
	/**
	 * An error entry with a null identifier shows only its message.
	 */
	public String toString() {
		if (isError()) {
			if (identifier != null) {
				return identifier.getName() + "(" + message + ")"; 
			} else {
				return message;
			}
		}
		return getDescription();
	}
}
