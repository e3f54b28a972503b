/*
 * Splits the word list of an arithmetic or conditional expression into identifiers, in one pass
 * made at construction time. separateFormula gathers consecutive user words and prepositions (for
 * example A OF B) into one identifier. That group is flushed whenever a constant, bracket,
 * operator, comparison operator or delimiter ends it. Brackets recurse, and the recursive call
 * returns the index after the closing bracket. isCompareOperater lets a multi-word comparison such
 * as GREATER THAN OR EQUAL TO be skipped as one unit.
 */
package language.sentence;

import java.util.ArrayList;

import source.Word;

/**
 * 算術式クラス
 *
 */
public class Formula {

	private ArrayList<Word> words = null;					// Word list of inner.
	private String label = "";
	private ArrayList<Identifier> identifiers = new ArrayList<Identifier>();

	/**
	 * コンストラクタ
	 *
	 * @param words		算術式を構成する単語リスト
	 * @param label		識別子単位の識別子
	 * @param isUpdate	この算術式で代入、更新対象の識別子
	 */
	public Formula(ArrayList<Word> words, String label, boolean isUpdate) {
		this.words = words;
		this.label = label;
		separateFormula(0, isUpdate);
	}

	
    /**
     * 算術式から識別子を抽出
     *
     * @param idx	算術式抽出開始位置
     * @param isUpdate	この算術式で代入、更新対象の識別子
     * @return		ｗｏｒｄｓのレベルで、次に開始する位置
     */
	private int separateFormula(int idx, boolean isUpdate) {
		// Stays true while a name is being gathered, so that a bracket right after a name can be
		// told apart from a grouping bracket.
		boolean beforeUserWordFlag = false;		// true when user word continues.
		ArrayList<Word> list = new ArrayList<Word>();
		int p;
		for( p=idx; p<words.size(); p++ ) {
			Word word = words.get(p);
			int compareOperaterLastPoint;

			compareOperaterLastPoint = isCompareOperater(p);

			if( word.getType() == Word.typeComment ) {
				// this word type is skipped, not an identifier.
			} else if( word.getType() == Word.typeNumericConstant 
					|| word.getType() == Word.typeStringConstant ) {
				// The pending name group is flushed before the constant, so identifiers keep
				// source order.
				if( list.size() > 0 ) {
					Identifier ident = new Identifier(list, label, isUpdate);
					identifiers.add(ident);
					list = new ArrayList<Word>();
				}
				Identifier ident = new Identifier(word, label, isUpdate);
				identifiers.add(ident);
				beforeUserWordFlag = false;
			} else if( word.getType() == Word.typeStartBracket ) {
				if( list.size() > 0 ) {
					Identifier ident = new Identifier(list, label, isUpdate);
					identifiers.add(ident);
					list = new ArrayList<Word>();
				}
				// A bracket right after a name, e.g. TBL ( IDX ), holds words that are read, so
				// the inner identifiers get isUpdate false even inside an update target; a
				// grouping bracket keeps the caller's flag.
				if( beforeUserWordFlag == true ) {
					// The minus one offsets the loop's p++, so scanning resumes exactly at the
					// returned index, just past the closing bracket.
					p = separateFormula(p+1, false) - 1;
				} else {
					p = separateFormula(p+1, isUpdate) - 1;
				}
			} else if( word.getType() == Word.typeEndBracket ) {   
				if( list.size() > 0 ) {
					Identifier ident = new Identifier(list, label, isUpdate);
					identifiers.add(ident);
					list = new ArrayList<Word>();
				}
				// Hands the index after ')' back to the caller; in the top-level call this ends
				// the scan and any later words are not examined.
				return p+1;
			} else if( word.getType() == Word.typeOperator ) {
				if( list.size() > 0 ) {
					Identifier ident = new Identifier(list, label, isUpdate);
					identifiers.add(ident);
					list = new ArrayList<Word>();
				}
				beforeUserWordFlag = false;
			} else if( compareOperaterLastPoint >= 0 ) {
				if( list.size() > 0 ) {
					Identifier ident = new Identifier(list, label, isUpdate);
					identifiers.add(ident);
					list = new ArrayList<Word>();
				}
				// Jumps to the last word of the comparison phrase; the loop's p++ then moves past
				// it.
				p = compareOperaterLastPoint;
			} else {
				// Delimiters and the colon, as in a reference modification (start:length), end the
				// current name group and produce no identifier.
				if( word.getType() == Word.typeDelimiter
						|| word.getText().equals(":") ) {
					if( list.size() > 0 ) {
						Identifier ident = new Identifier(list, label, isUpdate);
						identifiers.add(ident);
						list = new ArrayList<Word>();
					}
					beforeUserWordFlag = false;
				} else if( word.getType() == Word.typeUser 
						|| word.getType() == Word.typePreposition ) {
					// need to make identifier.
					list.add(word);
					beforeUserWordFlag = true;
				} else {
					// Any other word type is flagged on the word itself and produces no
					// identifier.
					word.setMessage(String.format("算術式中に不適切な語(%s)が見つかった", word.getText()));
					beforeUserWordFlag = false;
				}
			}
		}
		// Flushes a group that is still open when the words run out without a closing bracket.
		if( list.size() > 0 ) {
			Identifier ident = new Identifier(list, label, isUpdate);
			identifiers.add(ident);
		}
		
		// When the loop ends normally, p equals words.size().
		return p;
	}

	/**
	 * 比較式の判定処理
	 *
	 * @param point		判定処理を行う現在の調査位置
	 * @return			比較演算子部分の最終位置。比較演算子でない場合は-1
	 */
	private int isCompareOperater(int point) {
		Word word = words.get(point);
		if( word.getType() != Word.typeCompareOperator ) {
			return -1;
		}
		// Example: starting at GREATER in GREATER THAN OR EQUAL TO X, the words THAN, OR, EQUAL
		// and TO are skipped and the index of TO is returned, so X is read next.
		for( int i=point+1; i<words.size(); i++ ) {
			word = words.get(i);
			if( word.getType() == Word.typeComment ) {
				continue;
			} else if( word.getText().equals("THAN") ) {
				continue;
			} else if( word.getText().equals("OR") ) {
				continue;
			} else if( word.getText().equals("EQUAL") ) {
				continue;
			} else if( word.getText().equals("TO") ) {
				continue;
			} else if( word.getType() == Word.typeCompareOperator ) {
				continue;
			}
			
			return i-1;
		}
		// A comparison phrase that runs to the end of the list returns the last index.
		return words.size()-1;
	}
	
    /**
     * 識別子リストを取得
     *
     * @return	識別子リスト
     */
	public ArrayList<Identifier> getDataIdentifiers() {
		return identifiers;
	}

	@Override
	public String toString() {
		String ans = "Formula=";
		
		for( int i=0; i<words.size(); i++ ) {
			ans += words.get(i).getText() + " ";
		}
		
		ans += "  identifiers=[";
		for( int i=0; i<identifiers.size(); i++ ) {
			if( i != 0 ) {
				ans += ",  ";
			}
			ans += identifiers.get(i).toString();
		}
		ans += "]";
		
		return ans;
	}
	
}
