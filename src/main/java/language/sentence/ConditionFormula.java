/*
 * Splits the word list of a condition into identifiers. Runs of user words and prepositions become
 * one identifier each, for example a qualified name such as A OF B. Each literal or constant
 * becomes an identifier of its own. Operators, AND, OR, delimiters, THRU and comparison operators
 * only end the current run. The constructor does all the work through separateCondition, which
 * calls itself for each bracketed group and shares one identifier list with those calls.
 */
package language.sentence;

import java.util.ArrayList;

import source.Word;

/**
 * 条件式に現れる正規化IDと項目（単語リスト）の隣組
 *
 */
public class ConditionFormula {
	private ArrayList<Word> words = null;
	private String label = "";
	private ArrayList<Identifier> identifiers = new ArrayList<Identifier>();
	
	public ConditionFormula(ArrayList<Word> words, String label){
		this.words = words;
		this.label = label;
		// The position returned at the top level is not used. A closing bracket at the top level
		// ends the scan at that point.
		separateCondition(0);
	}
	/**
	 * 条件式に記述されている正規化されたID（単語リスト）の抽出
	 * @param idx 条件式における開始語ポインタ
	 * @return	条件式における終了語ポインタ
	 **/
	private int separateCondition(int idx){
	    ArrayList<Word> list = new ArrayList<Word>();
	    int p = idx;
	    for(; p < words.size(); p++){
	      Word word = words.get(p);
	      int compareOperaterLastPoint = isCompareOperater(p);
	
	      // Skipped words do not close the current run, so a word after IS or NOT can still join
	      // the run before it.
	      if (word.getType() == Word.typeComment || word.getText().equals("IS") || word.getText().equals("NOT")){
	          // 読み飛ばす
	          ;
	      } else if (word.getType() == Word.typeNumericConstant || word.getType() == Word.typeStringConstant || word.getType() == Word.typeFigurativeConstant ||
	    		     word.getType() == Word.typeCharacterClass || word.getType() == Word.typeSignClass || word.getText().equals("ZERO")){
	          if (list.size() > 0){
	            Identifier ident = new Identifier(list, label, false);
	            identifiers.add(ident);
	            list = new ArrayList<Word>(); 
	          }
	          Identifier ident = new Identifier(word, label, false);
	          identifiers.add(ident);
	        } else if (word.getType() == Word.typeStartBracket){
	          if (list.size() > 0){
	              Identifier ident = new Identifier(list, label, false);
	              identifiers.add(ident);
	              list = new ArrayList<Word>();
	          }
	          // The recursive call returns the index just past the matching ")", and the loop's
	          // p++ lands on that index. For example, in A = ( B + C ) the "(" is at 2, the inner
	          // call stops at ")" at 6 and returns 7, p becomes 6, and scanning goes on at 7.
	          p = separateCondition(p+1) - 1;
	        } else if (word.getType() == Word.typeEndBracket){
	          if (list.size() > 0){
	              Identifier ident = new Identifier(list, label, false);
	              identifiers.add(ident);
	              list = new ArrayList<Word>();
	          }
	          return p+1;
	        } else if (word.getText().equals("AND") || word.getText().equals("OR")){
	          if (list.size() > 0){
	        	  Identifier ident = new Identifier(list, label, false);
	              identifiers.add(ident);
	              list = new ArrayList<Word>();
	           }
	        } else if (word.getType() == Word.typeOperator){
	          if (list.size() > 0){
	        	  Identifier ident = new Identifier(list, label, false);
	        	  identifiers.add(ident);
	              list = new ArrayList<Word>();
	          }
	        } else if (compareOperaterLastPoint >= 0){
	          if (list.size() > 0){
	        	  Identifier ident = new Identifier(list, label, false);
	        	  identifiers.add(ident);
	              list = new ArrayList<Word>();
	          }
	          // Jumping to the last word of the operator skips words such as THAN, OR, EQUAL and
	          // TO that continue it, so the OR in a phrase like ">" OR "=" is not treated as a
	          // logical OR.
	          p = compareOperaterLastPoint;
	        } else if (word.getType() == Word.typeDelimiter || word.getText().equals(":") ){
	          if (list.size() > 0){
	        	  Identifier ident = new Identifier(list, label, false);
	              identifiers.add(ident);
	              list = new ArrayList<Word>();
	           }
	        } else if (word.getText().equals("THRU") || word.getText().equals("THROUGH")){
	          if (list.size() > 0){
	        	  Identifier ident = new Identifier(list, label, false);
	              identifiers.add(ident);
	              list = new ArrayList<Word>();
	           }
	        } else if (word.getType() == Word.typeUser || word.getType() == Word.typePreposition){
	          list.add(word);
	         } else {
	          // The unexpected word is flagged, but the open run is left as it is and the scan
	          // goes on.
	          word.setMessage(String.format("条件式中に不適切な語(%s)が見つかった", word.getText()));
	         }
	      }
	      // Flushes a run still open when the words end without a closing bracket. In that case p
	      // equals words.size().
	      if (list.size() > 0){
	        Identifier ident = new Identifier(list, label, false);
	        identifiers.add(ident);
	      }
	      return p;
	  }
	
	/**
	 * Returns the index of the last word that belongs to a comparison operator starting at point,
	 * or -1 if the word at point is not a comparison operator. For example, an operator at 4, THAN
	 * at 5 and a user word at 6 give 5.
	 */
	private int isCompareOperater(int point){
	    Word word = words.get(point);
	    // 比較演算子で始まらない場合は対象外
	    if (word.getType() != Word.typeCompareOperator){
	        return -1;
	    }
	    for(int i = point + 1; i < words.size(); i++){
	        word = words.get(i);
	        // 比較演算子の一部として続いてよい語
	        if (word.getType() == Word.typeComment || word.getText().equals("THAN") || word.getText().equals("OR") ||
	            word.getText().equals("EQUAL") || word.getText().equals("TO") || word.getType() == Word.typeCompareOperator){
	          ;
	        } else {
	        	return i-1;
	        }
	      }
	      // If the operator words run to the end of the list, the last index is returned.
	      return words.size()-1;
	  }
	
	public ArrayList<Identifier> getDataIdentifiers(){
		return identifiers;
	}
	
}
