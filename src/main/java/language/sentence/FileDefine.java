/*
 * Builds a file-description (FD) sentence from the "file" element of the variable map. When that
 * word is absent, an error message is recorded on the sentence and name stays empty. Otherwise the
 * word is registered as one non-updated identifier, and its label "file" makes Identifier classify
 * it as a file name.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

/**
 * FILE SECTIONとWORKING-STORAGE SECTIONで使う、ファイル名用（FD）クラス
 *
 */
public class FileDefine extends Sentence {
	
	public String name = "";
	public VariableMap varMap = null;
	public Word fileWord = null;

	
	/**
	 * コンストラクタ
	 * 
	 * @param words		文を構成する単語リスト
	 * @param varMap	可変文法で作成された文の要素マップ
	 * @param sourceName		ファイル名
	 * @param division			DIVISION構成
	 */
	public FileDefine(ArrayList<Word> words, VariableMap varMap, String sourceName , int division) {
		super("fileDefine", words, varMap, sourceName, division);

		this.varMap = varMap;
		fileWord = varMap.getWord("file");
		if( fileWord == null ) {
			super.setMessage("ファイル名の記述が見つからない");
		} else {
			name = fileWord.getText();
		}
		if( fileWord != null ) {
			// Passing the label "file" makes the three-argument Identifier constructor set the
			// type to typeFileName.
			Identifier ident = new Identifier(fileWord, "file", false);
			identifiers.add(ident);
		}
	}

	/**
	 * ファイル名を取得
	 *
	 * @return	ファイル名
	 */
	public String getName() {
		return name;
	}

	/**
	 * ファイル名のWordを取得。単語単位付きファイル名
	 * 
	 * @return	ファイル名単語
	 */
	public Word getFileWord() {
		return fileWord;
	}


	@Override
	public String toString() {
		String ans;

		ans = super.toString();

		if( fileWord != null ) {
			ans += "  file=" + fileWord.getText();
		}
		ans += super.dumpIdentifiers();

		return ans;
	}

}
