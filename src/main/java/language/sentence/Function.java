/*
 * Extracts the identifiers used as arguments of an intrinsic-function call of the form FUNCTION
 * name args. The first two words are taken as FUNCTION and the function name. From the third word
 * on, words are grouped into argument identifiers. A group that begins with FUNCTION is parsed by
 * a nested Function, and the nested call's argument identifiers are added in its place.
 */
package language.sentence;

import java.util.ArrayList;

import source.Word;

/**
 * 算術式関数クラス
 *
 */
public class Function {

	private Word nameWord = null;
	private String name = "";
	private ArrayList<Identifier> identifiers = new ArrayList<Identifier>();

	/**
	 * コンストラクタ
	 *
	 * @param words		関数を表す単語リスト
	 * @param key		識別子単位の識別子
	 */
	public Function(ArrayList<Word> words, String key) {
		ArrayList<Word> wds;
		Word word;

		// With fewer than two words there is nothing to extract; a lone word is flagged.
		if( words.size() < 2 ) {
			if( words.size() == 1 ) {
				words.get(0).setMessage("関数の記述がおかしい？");
			}
			return;
		}

		nameWord = words.get(1);
		name = nameWord.getText();

		// Only FUNCTION and a name means no arguments, so the identifier list stays empty.
		if( words.size() == 2 ) {
			return;
		}

		// extract identifier with parse contained.
		wds = new ArrayList<Word>();
		int beforeType = 0;
		for( int p=2; p<words.size(); p++ ) {
			word = words.get(p);
			int type = word.getType();

			// A user word starts a new group unless the previous non-comment word was a
			// preposition, so A OF B stays one identifier.
			if( type == Word.typeUser ) {
				if( beforeType != Word.typePreposition ) {
					makeIdentifier(wds, key, false, identifiers);
					wds = new ArrayList<Word>();
				}
				wds.add(word);
			} else if( type == Word.typeComment
					|| type == Word.typePreposition
					|| type == Word.typeStringConstant
					|| type == Word.typeNumericConstant
					|| word.getText().equals("FUNCTION") ) {
				wds.add(word);
			} else {
				// Any other word type, such as a bracket or operator, closes the current group and
				// is itself dropped.
				makeIdentifier(wds, key, false, identifiers);
				wds = new ArrayList<Word>();
			}
			// Comments do not update beforeType, so a comment between OF and a name does not split
			// the qualification.
			if( type != Word.typeComment ) {
				beforeType = type;
			}
		}
		makeIdentifier(wds, key, false, identifiers);
	}

    /**
     * 単語リストから識別子を作成
     *
     * @param wds		関数を表す単語リスト
     * @param key		識別子単位の識別子
     * @param isUpdate	識別子の代入、更新種別
     * @param identifierList	作成した識別子を保存するリスト
     */
	private static void makeIdentifier(ArrayList<Word> wds, String key, boolean isUpdate, ArrayList<Identifier> identifierList) {
		// make identifier

		if( wds.size() == 0 ) {
			return;
		} else if( wds.get(0).getText().equals("FUNCTION") ) {
			Function func = new Function(wds, key);
			ArrayList<Identifier> funcList = func.getIdentifiers();
			identifierList.addAll(funcList);
		} else {
			Identifier identifier = new Identifier(wds, key, isUpdate);
			identifierList.add(identifier);
			wds = new ArrayList<Word>();
		}
	}

    /**
     * 識別子リストを取得
     *
     * @return	識別子リスト
     */
	public ArrayList<Identifier> getIdentifiers() {
		return identifiers;
	}

}
