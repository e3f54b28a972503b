/*
 * Represents one reference to a data item, file, section or paragraph found in a sentence. It
 * holds the name, its qualifiers, the label of the grammar element it came from, whether it is
 * written, whether it is a literal, and the source words used for positioning. The constructors
 * cover building one from a word group, a single word, a definition root chain, an SQL host
 * variable, or a copy. equalIdentifier and equalValue compare references and literals.
 * getStartDefinePosition and getEndDefinePosition turn the words into column and line points.
 */
package language.sentence;

import java.awt.Point;
import java.util.ArrayList;
import java.util.regex.Pattern;

import source.Root;
import source.Word;

/**
 * 識別子クラス
 *
 */
public class Identifier {

	/**
	 * The list constructor stores the caller's list itself, so later changes to that list show
	 * here.
	 */
	private ArrayList<Word> words = new ArrayList<Word>();			// Identifier includes packs of word.
	private String name = "";										// Data name of identifier.(Word removed series modifiers.)
	private Word nameWord = null;									// Word directing the data name. 
	private String sectionName = "";								// Main section name.
	/**
	 * Ordered innermost first: for A OF B OF C this holds [B, C].
	 */
	private ArrayList<String> qualificationNames = new ArrayList<String>();		// Qualification Names.
	private String label = "";			// label of identifier.
	
	private Word pointWord = null;		// word that are point to this identifier. "lengthOf" like that.
	private boolean isConstant = false;
	private boolean isUpdate = false;	// true if update flag. "add xx to yy" then yy is update-flaged.
	/**
	 * Meant to hold one of the static type constants below, but setType accepts any int.
	 */
	private int type = 0;				// Type of identifier. see static consts.
	
	// see identifier type.
	public static final int typeDataItem = 1;
	public static final int typeFileName = 2;
	public static final int typeSection = 11;
	public static final int typeParagraph = 12;
	

	/**
	 * コンストラクタ
	 *
	 * @param words		単語リスト
	 * @param label		識別子のラベル
	 * @param isUpdate	代入、更新種別
	 */
	public Identifier(ArrayList<Word> words, String label, boolean isUpdate) {
		
		this.words = words;
		this.label = label;
		this.isUpdate = isUpdate;
		this.type = typeDataItem;
		
		// The first word gives the name; later words that are not prepositions or comments become
		// qualifiers, e.g. X IN REC-A gives name X and qualifier REC-A. A leading preposition
		// leaves name empty and nameWord null, and flags the word.
		for( int i=0; i<words.size(); i++ ) {
			Word word = words.get(i);
			if( i == 0 ) {
				if( word.getType() == Word.typePreposition ) {
					word.setMessage("データ修飾子の異常？");
				} else {
					name = word.getText();
					nameWord = word;
					if( word.getType() == Word.typeStringConstant
							|| word.getType() == Word.typeNumericConstant
							|| word.getType() == Word.typeFigurativeConstant
							|| word.getType() == Word.typeSignClass ) {
						isConstant = true;
					}
				}
			} else {
				if( word.getType() != Word.typePreposition 
						&& word.getType() != Word.typeComment ) {
					qualificationNames.add(word.getText());
				}
			}
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param word		単語
	 * @param name		識別子名
	 * @param roots		ルートのリスト。末尾以外をデータ修飾子とする
	 */
	public Identifier(Word word, String name, ArrayList<Root> roots) {
		
		this.words.add(word);
		this.name = name;
		this.nameWord = word;
		this.isUpdate = true;
		this.type = typeDataItem;
		
		// Roots run from outermost to the item itself, which is last; walking back from the
		// second-last gives innermost-first qualifiers, e.g. [REC, GRP, ITEM] gives [GRP, REC].
		for( int i=roots.size()-2; i>=0; i-- ) {
			qualificationNames.add(roots.get(i).name);
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param word		単語
	 * @param identifier 元となる識別子
	 */
	public Identifier(Word word, Identifier identifier) {
		
		this.words.add(word);
		// Name, flags, type and qualifiers come from the given identifier, but the word is the one
		// passed in; label and sectionName stay empty and pointWord stays null.
		this.name = identifier.name.toString();
		this.nameWord = word;
		this.isUpdate = identifier.isUpdate;
		this.isConstant = identifier.isConstant;
		this.type = identifier.type;
		
		for( int i=0; i<identifier.qualificationNames.size(); i++ ) {
			qualificationNames.add(identifier.qualificationNames.get(i));
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param nameWord	識別子名
	 * @param label		識別子のラベル
	 */
	public Identifier( Word nameWord, String label ) {

		this.words.add(nameWord);
        this.label = label;
        this.isUpdate = false;
        this.name = nameWord.getText();
        this.nameWord = nameWord;
        this.type = typeParagraph;
	}


	/**
	 * コンストラクタ
	 *
	 * @param word		現在の単語
	 * @param label		識別子のラベル
	 * @param isUpdate	代入、更新種別
	 */
	public Identifier(Word word, String label, boolean isUpdate) {
		words = new ArrayList<Word>();
		words.add(word);
		name = word.getText();
		nameWord = word;
		this.label = label;
		// Any label containing "file" marks the identifier as a file name.
		if(label.indexOf("file") >= 0) {
			type = typeFileName;
		} else {
			type = typeDataItem;
		}
		if( word.getType() == Word.typeStringConstant
				|| word.getType() == Word.typeNumericConstant
				|| word.getType() == Word.typeFigurativeConstant
				|| word.getType() == Word.typeCharacterClass 
				|| word.getType() == Word.typeSignClass ) {
			isConstant = true;
		}
		this.isUpdate = isUpdate;
	}
	
	/**
	 * コンストラクタ
	 * SQL用。
	 *
	 * @param word		SQLに記載されたホスト変数単語
	 * @param isUpdate	代入、更新種別
	 */
	public Identifier(Word word, boolean isUpdate) {
		words = new ArrayList<Word>();
		words.add(word);
		label = "@sql";
		this.isUpdate = isUpdate;
		type = typeDataItem;
		
		// Splits on literal dots: A.B.C gives name C and qualifiers [B, A]. A text made only of
		// dots yields an empty array, which leaves name empty.
		String[] list = word.getText().split(Pattern.quote("."));
		if( list.length > 0 ) {
			name = list[list.length-1];
			for( int i=list.length-2; i>=0; i-- ) {
				qualificationNames.add(list[i]);
			}
		}
		nameWord = word;
	}


	/**
	 * コピーコンストラクタ
	 *
	 * @param ident		コピー元の識別子オブジェクト
	 */
	public Identifier(Identifier ident) {
		
		this.type = ident.type;
		this.label = ident.label.toString();
        this.name = ident.name.toString();
        this.nameWord = ident.nameWord;
        this.sectionName = ident.sectionName.toString();
        this.pointWord = ident.pointWord;
        this.isConstant = ident.isConstant;
        this.isUpdate = ident.isUpdate;
        
        // Fresh lists are built, but the Word objects in them are shared with the source
        // identifier.
        for( int i=0; i<ident.words.size(); i++ ) {
        	words.add(ident.words.get(i));
        }
        for( int i=0; i<ident.qualificationNames.size(); i++ ) {
        	qualificationNames.add(ident.qualificationNames.get(i));
        }
    }


	/**
	 * 識別子の開始位置を取得
	 *
	 * @return ポイント情報
	 */
	public Point getStartDefinePosition() {
		if( words.size() == 0 ) {
			return null;
		}
		
		// x is the column and y the line index of the first word's first position.
		int line = words.get(0).getPositionLineIdx(0);
		int col = words.get(0).getPositionCol(0);
		Point point = new Point(col, line);
		
		return point;
	}

	/**
	 * 識別子の終了位置を取得
	 *
	 * @return ポイント情報
	 */
	public Point getEndDefinePosition() {
		if( words.size() == 0 ) {
			return null;
		}
		
		// A word can span several positions; its last position supplies the end column and line.
		Word lastWord = words.get(words.size()-1);
		int line = lastWord.getPositionLineIdx(lastWord.getPositionSize()-1);
		int col = lastWord.getPositionColEnd(lastWord.getPositionSize()-1);
		Point point = new Point(col, line);
		
		return point;
	}

	/*
	 * 識別子名を取得
	 *
	 * @return	識別子名
	 */
	public String getName() {
		return name;
	}

	/*
	 * 識別子名に対応する単語を取得
	 *
	 * @return	識別子名単語
	 */
	public Word getNameWord() {
		return nameWord;
	}

	/**
	 * 関連する単語リストを取得
	 *
	 * @return	単語リスト
	 */
	public ArrayList<Word> getWords() {
		return words;
	}

	/**
	 * 単語部分の記述を取得
	 * 
	 * @return	記述文
	 */
	public String getDescription() {
		String ans = "";

		for( int i=0; i<words.size(); i++ ) {
			Word word = words.get(i);
			ans += word.getText();
			// A single space is added only after words flagged as followed by a space, reproducing
			// the source spacing.
			if( word.isAfterSpace() ) { 
				ans += " ";
			}
		}  
		return ans;
	}
	
	/*
	 * 識別子名のデータ修飾子を取得
	 * 
	 * @return データ修飾子リスト
	 */
	public ArrayList<String> getQualificationNames() {
		return qualificationNames;
	}


	/*
	 * セクション部分を取得
	 *
	 * @return　セクション部分名／セクション名
	 */
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * 定数かどうかを取得
	 * 
	 * @return 定数の場合trueを返す
	 */
	public boolean isConstant() {
		return isConstant;
	}
	
	/**
	 * 代入識別子かどうかを取得
	 * 
	 * @return 代入識別子の場合trueを返す
	 */
	public boolean isUpdate() {
		return isUpdate;
	}

	/**
	 * 識別子種別がParagrah／Section種別かを判定
	 * 
	 * @return Paragraph／Section種別の場合trueを返す
	 */
	public boolean isSectionOrParagraph() {
		if( type == typeSection 
				|| type == typeParagraph  ) {
			return true;
		}
		return false;
	}

	public boolean isDataItem() {
		if( type == typeDataItem ) {
			return true;
		}
		return false;
	}

	public boolean isFileName() {
		if( type == typeFileName ) {
			return true;
		}
		return false;
	}
	
	public boolean isSection() {
		if( type == typeSection ) {
			return true;
		}
		return false;
	}
	
	public boolean isParagraph() {
		if( type == typeParagraph ) {
			return true;
		}
		return false;
	}
	
	public void setUpdate(boolean flag) {
		isUpdate = flag;
	}
	
	/*
	 * 識別子種別を設定
	 * 
	 * @param type 識別子種別
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 *  セクション部分を設定
	 *
	 * @param sectionName	セクション部分名／セクション名
	 */
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	/**
	 * ポイントワードを設定
	 * 
	 * @param pointWord	ポイントワード　例「length of」の場合　length要素のWord
	 */
	public void setPointWord(Word pointWord) {
		this.pointWord = pointWord;
	}
	
	/**
	 * ポイントワードを取得
	 * 
	 * @return ポイントワード
	 */
	public Word getPointWord() {
		return pointWord;
	}


	/**
	 * 指定した識別子と値(VALUE)が同じかを取得
	 * @param identifier	判定対象の識別子
	 * @return 同じ値の場合trueを返す
	 */
	public boolean equalValue(Identifier identifier) {
		// Only two literals can match; their first words decide through Word.equalValue.
		if( isConstant == false ) {
			return false;
		}
		if( identifier.isConstant() == false ) {
			return false;
		}
		
		if( words.size() == 0 ) {
			return false;
		}
		if( identifier.getWords().size() == 0 ) {
			return false;
		}
		Word word1 = words.get(0);
		Word word2 = identifier.getWords().get(0);
		
		if( word1.equalValue(word2) ) {
			return true;
		}
		return false;
	}

	/**
	 * 指定した識別子と同じかを取得
	 * @param identifier	判定対象の識別子
	 * @return 同じの場合trueを返す
	 */
	public boolean equalIdentifier( Identifier identifier ) {
		boolean f;
		String wk;
		int p;

		// Literals never match as references.
		if( isConstant == true ) {
			return false;
		}
		if( identifier.isConstant() == true ) {
			return false;
		}
		
		if( name.equals( identifier.name ) == false ) {
			return false;
		}
		
		// Every qualifier of the argument must appear among this identifier's qualifiers in the
		// same relative order, with gaps allowed: X OF A OF B OF C matches X OF A OF C but not X
		// OF C OF A. An argument with no qualifiers matches any identifier with the same name.
		p = 0;
		for( int i=0; i<identifier.qualificationNames.size(); i++ ) {
			wk = identifier.qualificationNames.get(i);
			f = false;
			for( int j=p; j<qualificationNames.size(); j++ ) {
				if( qualificationNames.get(j).equals( wk ) ) {
					// p only moves forward, which enforces the relative order.
					p = j + 1;
					f = true;
					break;
				}
			}
			if( f == false ) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		String ans = "";
		
		ans = name;
		for( int i=0; i<qualificationNames.size(); i++ ) {
			ans += " OF " + qualificationNames.get(i);
		}
		
		if( isUpdate ) {
			// The prefix u- marks an updated reference and r- a read one.
			ans += String.format("(u-%s)  ", label);
		} else {
			ans += String.format("(r-%s)  ", label);
		}
		
		if( pointWord != null ) {
			ans += "pointWord=" + pointWord.toString();
		}
		
		return ans;
	}

}
