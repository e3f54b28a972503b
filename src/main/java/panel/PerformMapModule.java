/*
 * Represents one node of a perform map tree: either a section or paragraph built from a parsed
 * sentence, or an error node built from an identifier plus a message. Children sit in one untyped
 * list that mixes nested PerformMapModule nodes and PerformMapPerform entries. Lookups by
 * paragraph name walk that list in insertion order. Callers set the referenced, declaratives,
 * first-paragraph and stop-run flags after construction, and a non-empty message marks the node as
 * an error.
 */
package panel;

import java.util.ArrayList;

import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Section;
import language.sentence.Sentence;

public class PerformMapModule {

	String section = "";
	String paragraph = "";
	Sentence sentence = null;
	Identifier identifier = null;
	/**
	 * 1 means section and 2 means paragraph; 0 is kept by nodes from the identifier constructor,
	 * which toString prints with the unknown label.
	 */
	int type = 0;
	/**
	 * Holds both PerformMapModule and PerformMapPerform objects, so readers check instanceof
	 * before casting.
	 */
	ArrayList<Object> childs = new ArrayList<Object>();
	boolean isReferenced = false;
	boolean declarativesFlag = false;
	boolean firstParagraphFlag = false;
	boolean isStopRun = false;			// ストップ実行ノード
	String message = "";				// メッセージ


	public PerformMapModule(Sentence sentence) {
		this.sentence = sentence;
		// Any sentence whose type string is not section is cast to Paragraph. In both branches
		// only the first identifier is kept, and the identifier stays null when there are none.
		if (sentence.getTypeString().equals("section")) {
			type = 1;
			Section sec = (Section)sentence;
			section = sec.name;
			if (sec.getIdentifiers().size() > 0) {
				identifier = sec.getIdentifiers().get(0);
			}
		} else {
			type = 2;
			Paragraph para = (Paragraph)sentence;
			paragraph = para.name;
			section = para.sectionName;
			if (para.getIdentifiers().size() > 0) {
				identifier = para.getIdentifiers().get(0);
			}
		}
		
	}

	/**
	 * Error-node constructor: type stays 0 and sentence stays null, and a non-empty message makes
	 * isError return true.
	 */
	public PerformMapModule(Identifier ident, String message) {
		this.section = ident.getSectionName();
		this.paragraph = ident.getName();
		this.message = message;
		this.identifier = ident;
	}

	public void addChildModule(PerformMapModule module) {
		childs.add(module);
	}

	public void addChildPerform(PerformMapPerform perform) {
		childs.add(perform);
	}

	/**
	 * Returns the first child module whose paragraph name matches, whether it is a section or a
	 * paragraph. A section child has an empty paragraph name, so a search for an empty string can
	 * return it.
	 */
	public PerformMapModule searchModule(String paragraphName) {
		for (int i=0;i<childs.size();i++) {
			Object obj = childs.get(i);
			if (obj instanceof PerformMapModule) {
				PerformMapModule	child = (PerformMapModule)obj;
				if (child.paragraph.equals(paragraphName)) {
					// モジュールが見つかった
					return child;
				}
			}
		}
		// モジュールが見つからなかった
		return null;
	}

	/**
	 * Unlike searchModule, this skips section children and returns the list index, which also
	 * counts perform entries. For children [perform, paragraph X], getChildIdx("X") is 1; it is -1
	 * when nothing matches.
	 */
	public int getChildIdx(String name) {
		for (int i=0;i<childs.size();i++) {
 			if (childs.get(i) instanceof PerformMapModule) {
 				PerformMapModule m = (PerformMapModule)childs.get(i);
 				if (m.isParagraph()) {
 	 				if (m.paragraph.equals(name)) {
 	 					// 一致する
 	 					return i;
 	 				}
 				}
			}
		}
		return -1;
	}
	

	public boolean isSection() {
		if (this.type == 1) {
			return true;
		}
		return false;
	}
	
	public boolean isParagraph() {
		if (this.type == 2) {
			return true;
		}
		return false;
	}

	public Sentence getSentence() {
		return this.sentence;
	}

	public void setReferenced() {
		this.isReferenced = true;
	}

	public boolean isDeclaratives() {
		return this.declarativesFlag;
	}

	public void setDeclarativesFlag(boolean flag) {
		declarativesFlag = flag;
	}
	

	public boolean isFirstParagraph() {
		return this.firstParagraphFlag;
	}

	public void setFirstParagraphFlag(boolean flag) {
		firstParagraphFlag = flag;
	}

	public boolean isStopRun() {
		return this.isStopRun;
	}
	
	public void setStopRun() {
		isStopRun = true;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public String getMessage() {
		return this.message;
	}

	/**
	 * A node counts as an error exactly when its message is not the empty string, whichever
	 * constructor built it.
	 */
	public boolean isError() {
		if (message.equals("")) {
			return false;
		}
		return true;
	}
	
	public String toString() {

		String	ans = "";
		if (type == 1) {
			ans = "(SECTION)" + section + " ";
		} else if (type == 2) {
			ans = "(PASRAGRAPH)" + paragraph + "[" + section + "] ";
		} else {
			ans = "(???????)" + paragraph + "[" + section + "] ";
		}


		if (this.declarativesFlag) {
			ans += "DECLARATIVESモジュール ";
		}

		if (this.firstParagraphFlag) {
			ans += "FirstParagraph";
		}

		return ans;
	}

}
