package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * 未解析の制御構文に関するクラス.
 * 今のところ、未解析のものは文脈チェックをおこなわない
 *
 */
public class Other extends Sentence {
	public VariableMap varMap = null;
	
	/** コンストラクタ
	 * 
	 * @param name 制御分の名前
	 * @param words 対象のWordクラスのリスト
	 * @param varMap 対象の制御構文に対応したVariableMap
	 * @param sourceName 制御文が属するソースファイル名
	 */ 
	public Other(String name, ArrayList<Word> words, VariableMap varMap, String sourceName, int division) {
		// No identifiers are collected. Only the base class sees the words.
		super(name, words, varMap, sourceName, division);
		this.varMap = varMap;
	}
}
