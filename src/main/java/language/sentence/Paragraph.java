/*
 * Represents a paragraph header: reads its name from the map's name word and keeps the name of the
 * owning section, which a caller sets afterwards through setSectionName.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * paragraphに関するクラス
 *
 */
public class Paragraph extends Sentence {
	public String name = "";
	public Word nameWord = null;
	public String sectionName = "";
	public VariableMap varMap = null;
	
	/**
	 * コンストラクタ
	 * @param words 対象のWordリスト
	 * @param varMap paragraphに対応するVariableMap
	 * @param sourceName 対象のSource名
	 */
	public Paragraph(ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		super("paragraph", words, varMap, sourceName, division);
		this.varMap = varMap;
		nameWord = varMap.getWord("name");
		if ( nameWord == null ) {
			// A missing name is reported through the base message; name then stays the empty
			// string and nameWord stays null.
			super.setMessage("paragraph文において名前がない");
		}
		else {
			name = nameWord.getText();
		}
	}
	
	/**
	 *  このparagraphが所属するsectionのを設定
	 * @param sectionName
	 */
	public void setSectionName(String sectionName) {
		// No check is made; sectionName stays empty until this is called.
		this.sectionName = sectionName;	
	}
	
	@Override
	public String toString() {
		String ans = super.toString();
		ans += super.dumpIdentifiers();
		return ans;
	}
}
