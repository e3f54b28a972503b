/*
 * Builds one COBOL-style data description entry from a sentence that syntax analysis has already
 * split into named parts in a VariableMap. The constructor first reads the level number and the
 * item name, then runs one detail method per clause in a fixed order, and each stores what it
 * finds in public fields. A detail method returns true when its clause is absent or accepted, and
 * false after attaching an error message to a Word. The first false ends the constructor, so later
 * clauses keep their defaults and allocateSize stays 0. The remaining methods answer questions
 * about the entry, attach errors to it, and render the fields as text.
 */
package language.sentence;

import java.util.ArrayList;
import java.util.HashMap;

import language.Picture;
import language.VariableMap;

import source.Word;

/**
 * データ定義項のクラス．
 * 　直下のシンボルは"name"に項目名が，"levelNum"にレベル番号がある．
　* */

public class DataDefine extends Sentence{
	/** 文法解析後の変数マッピング */
	public VariableMap varMap = null;

	/** 解釈されたレベル番号 */
	public int level = 0;

	/** 項目名 */
	public String			name = "";

	/** 項目名の Word */
	public Word nameWord = null;

	/** タイプ */
	public int type = 0;
	/** レコード項の場合のレコード名 */
	public String recordName = "";
	/**
	 * type receives picture.getType() in detailPicture once the Picture passes its checks; without
	 * an accepted PICTURE clause it stays 0.
	 */
	static public final int typeString = 1;		/** タイプ：文字列 */
	static public final int typeNumeric = 2;	/** タイプ：数値 */
	static public final int typeComp = 3;		/** タイプ：計算型 */

	/** 漢字か？ */
	public boolean isKanji = false;

	/** 確保するサイズ（繰り返しがある場合はその個数分を含む） */
	public int allocateSize = 0;

	/** value句によるデータの初期化指示があった場合のデータ */
	public ArrayList<String[]> values = new ArrayList<>();

	/** redefines句で再定義する項目名 */
	public String redefName = null;

	/** blank句： 数値項目に係るものであり，値が0の時の文字切替 */
	public boolean blankZero = false;

	/** CHARACTER TYPE句 */
	public int characterType = 0;
	/**
	 * characterType stays characterTypeNone (0) when there is no CHARACTER TYPE clause and also
	 * when the mode text matches none of MODE-1, MODE-2 or MODE-3.
	 */
	public static final int characterTypeNone = 0;
	public static final int characterTypeMode1 = 1;
	public static final int characterTypeMode2 = 2;
	public static final int characterTypeMode3 = 3;
	/**
	 * charName is filled from the "charName" part whenever a CHARACTER TYPE mode word exists,
	 * whether or not the mode was recognised.
	 */
	public String charName = "";	// Character by 〜

	/** external句 */
	public int externalType = 0;
	/**
	 * REF and REFERENCE both give externalTypeReference, and DEF and DEFINITION both give
	 * externalTypeDefinition; 0 means no EXTERNAL clause.
	 */
	static public final int externalTypeReference = 1;
	static public final int externalTypeDefinition = 2;

	/** GLOBAL句 */
	public boolean global = false;

	/** JUST FIED RIGHT：横詰めの場合 */
	public boolean justFiedRight = false;

	/** 繰り返し個数 */
	public int occursTime = 0;
	/** Occurs句：ascending/descending句 */
	public ArrayList<OrderDef> occursOrders = new ArrayList<>();
	/** Occurs句：index句 */
	public ArrayList<String> occursIndexs = new ArrayList<>();

	/** PICTURE句の記述　*/
	public String pictureString = "";
	/**
	 * picture is assigned before detailPicture validates it, but pictureString becomes non-empty
	 * only after both checks pass. infoString and toString rely on this when they call
	 * picture.getPictureSize() guarded only by pictureString.
	 */
	public Picture picture = null;

	/** POSITION句 */
	public int positionNum = 0;
	/**
	 * positionName keeps "" when the POSITION clause has no "positionName" part.
	 */
	public String positionName = "";

	/** RENAMES句 */
	public String renamesName = null;
	/**
	 * renamesName2 is the optional second name and stays null when "name2" is missing; isRenames
	 * looks only at renamesName.
	 */
	public String renamesName2 = null;

	/** SIGN句 */
	public int sign = 0;
	/**
	 * sign stays 0 without a SIGN clause, and isSignSeparate is set only after LEADING or TRAILING
	 * was accepted.
	 */
	public static final int signTypeLeading = 1;
	public static final int signTypeTrailing = 2;
	public boolean isSignSeparate = false;

	/** SYNC句 */
	public int sync = 0;
	/**
	 * When the "$Sync" word exists but no "$Vector" direction word does, sync stays 0 and the
	 * clause still counts as accepted.
	 */
	public static final int syncTypeLeft = 1;
	public static final int syncTypeRight = 2;

	/** TYPE句 */
	public String typeName = "";

	/** TYPEDEF句 */
	public boolean typeDef = false;
	/**
	 * typeDefStrong can become true only when TYPEDEF was present.
	 */
	public boolean typeDefStrong = false;

	/** USAGE句 */
	public int usage = usageTypeDisplay;	// DISPLAYをデフォルトにしている
	/**
	 * Code 13 is not assigned. usageTypeDisplay1 and usageTypeBit have no key in usageMap, so
	 * detailUsage never sets them, although both toString methods print usageTypeBit.
	 */
	public static final int usageTypeDisplay = 1;
	public static final int usageTypeDisplay1 = 2;
	public static final int usageTypeBinary = 3;
	public static final int usageTypeBinaryChar = 4;
	public static final int usageTypeBinaryShort = 5;
	public static final int usageTypeBinaryLong = 6;
	public static final int usageTypeBinaryDouble = 7;
	public static final int usageTypeBit = 8;
	public static final int usageTypeComp = 9;
	public static final int usageTypeComp1 = 10;
	public static final int usageTypeComp2 = 11;
	public static final int usageTypeComp3 = 12;
	public static final int usageTypeComp5 = 14;
	public static final int usageTypeIndex = 15;
	public static final int usageTypePackedDecimal = 16;
	public static final int usageTypePointer = 17;

	/**
	 * Maps USAGE keyword text to a usage code, with long and short spellings sharing a code; for
	 * example "COMP-3" and "COMPUTATIONAL-3" both give 12. HashMap.get matches exact,
	 * case-sensitive text only.
	 */
	static public final HashMap<String,Integer>	usageMap = new HashMap<String,Integer>() {{
		put("DISPLAY",				usageTypeDisplay);
		put("BINARY",				usageTypeBinary);
		put("BINARY-CHAR",			usageTypeBinaryChar);
		put("BINARY-SHORT",			usageTypeBinaryShort);
		put("BINARY-LONG",			usageTypeBinaryLong);
		put("BINARY-DOUBLE",		usageTypeBinaryDouble);
		put("COMPUTATIONAL",		usageTypeComp);
		put("COMP",					usageTypeComp);
		put("COMPUTATIONAL-1",		usageTypeComp1);
		put("COMP-1",				usageTypeComp1);
		put("COMPUTATIONAL-2",		usageTypeComp2);
		put("COMP-2",				usageTypeComp2);
		put("COMPUTATIONAL-3",		usageTypeComp3);
		put("COMP-3",				usageTypeComp3);
		put("COMPUTATIONAL-5",		usageTypeComp5);
		put("COMP-5",				usageTypeComp5);
		put("COMP-5",				usageTypeComp5);
		put("INDEX",				usageTypeIndex);
		put("PACKED-DECIMAL",		usageTypePackedDecimal);
		put("POINTER",				usageTypePointer);
	}};

	/**
	 *   コンストラクタ
	 *
	 */
	public DataDefine(
			ArrayList<Word> words,	// この文を構成する単語の配列
			VariableMap varMap,		// 文法解析後の変数マッピング
			String sourceName,		// ソース名
			int	division) {		// 部番号
		// The map is also kept in this class's own varMap field, which every detail method queries
		// by part name.
		super("dataDefine", words, varMap, sourceName, division);
		this.varMap = varMap;

		// レベル番号の解釈
		interpretationLevelNo();

		// name の解釈
		interpretationName();

		// The level number and name are read unconditionally and never stop construction. From
		// here each clause's result goes into f, and a false result returns before the following
		// clauses and the size computation run.
		boolean f = false;
		// REDEFINES句
		f = detailRedefines();
		if( ! f ) return;

		// BLANK句
		f = detailBlankZero();
		if( ! f ) return;

		// CHARACTER TYPE句
		f = detailCharacterType();
		if( ! f ) return;

		// EXTERNAL句
		f = detailExternal();
		if( ! f ) return;

		// GLOBAL句
		f = detailGlobal();
		if( ! f ) return;

		// JUST-FIED RIGHT句
		f = detailJustFied();
		if( ! f ) return;

		// OCCURS句
		f = detailOccurs();
		if( ! f ) return;

		// Picture句
		f = detailPicture();
		if( ! f ) return;

		// POSITION句
		f = detailPosition();
		if( ! f ) return;

		// RENAMES句
		f = detailRenames();
		if( ! f ) return;

		// SIGN句
		f = detailSign();
		if( ! f ) return;

		// SYNC句
		f = detailSync();
		if( ! f ) return;

		// TYPE句
		f = detailType();
		if( ! f ) return;

		// TYPEDEF句
		f = detailTypeDef();
		if( ! f ) return;

		// Usage句
		f = detailUsage();
		if( ! f ) return;

		// VALUE句
		f = detailValue();
		if( ! f ) return;

		// Sizing comes last because it needs both the accepted Picture and the final usage, which
		// is DISPLAY unless detailUsage replaced it.
		if( picture != null ) {
			allocateSize = picture.computeAllocateSize(usage);
		}
		return;
	}

	/**
	 * レベル番号の解釈
	 */
	private void interpretationLevelNo() {
		// When the level word is missing, the message goes on the sentence. When its text is not
		// an integer, the message goes on the word itself. In both cases level stays 0.
		Word word = varMap.getWord("@levelNum");
		if( word == null ) {
			setMessage("データ定義項においてレベル番号が見つからない");
		} else {
			word.setType(Word.typeSyntaxWord);
			try {
				level = Integer.parseInt(word.getText());
			} catch( NumberFormatException e ) {
				word.setMessage("データ定義項においてレベル番号が数字でない");
			}
		}
	}

	/**
	 * name の解釈
	 * 　項目名のみの解釈とする．
	 */
	private void interpretationName() {
		// When the name part is missing, name stays "", which isFiller then treats as a filler
		// item.
		nameWord = varMap.getWord("name");
		if( nameWord == null || nameWord.getText() == null ) {
			setMessage("データ定義項において項目名が見つからない");
			return;
		}
		name = nameWord.getText();

		// A leading digit only attaches a message to the word; the name is still kept and
		// construction continues.
		if( ! name.isEmpty() && Character.isDigit(name.charAt(0)) ) {
			nameWord.setMessage("ユーザ語の先頭文字に数字は指定できない");
		}
	}

	/**
	 *  REDEFINES句の詳細．
	 */
	private boolean detailRedefines() {
		// A REDEFINES keyword without a "redefName" part stops construction; when both are
		// present, only the name text is stored.
		Word word = varMap.getWord("REDEFINES");
		if( word == null ) {
			return true;
		}
		Word nameWord = varMap.getWord("redefName");
		if( nameWord == null ) {
			word.setMessage("REDEFINES名が無い");
			return false;
		}
		redefName = nameWord.getText();
		return true;
	}

	/**
	 *   BLANK句
	 */
	private boolean detailBlankZero() {
		Word word = varMap.getWord("BLANK");
		if( word == null ) {
			return true;
		}
		Word zeroWord = varMap.getWord("$Blank");
		if( zeroWord == null ) {
			word.setMessage("BLANK WHEN句においてZERO指定がない");
			return false;
		}
		// Only ZERO, ZEROS and ZEROES set blankZero. Any other text gets a message, but the method
		// still returns true, so later clauses are processed and blankZero stays false.
		if( ! zeroWord.getText().equals("ZERO")
				&& ! zeroWord.getText().equals("ZEROS")
				&& ! zeroWord.getText().equals("ZEROES")) {
			zeroWord.setMessage("BLANK WHEN の指定が異常");
		} else {
			blankZero = true;
		}
		return true;
	}

	/**
	 *   CHARACTER TYPE句
	 */
	private boolean detailCharacterType() {
		// The clause is detected by its mode word alone, and an unknown mode only attaches a
		// message without stopping construction.
		Word modeWord = varMap.getWord("$CharacterType");
		if(  modeWord == null ) {
			return true;
		}
		if( modeWord.getText().equals("MODE-1") ) {
			characterType = characterTypeMode1;
		} else if( modeWord.getText().equals("MODE-2") ) {
			characterType = characterTypeMode2;
		} else if( modeWord.getText().equals("MODE-3") ) {
			characterType = characterTypeMode3;
		} else {
			modeWord.setMessage("CHARACTER TYPE 句においてMODE指定が不適切");
		}
		String str = varMap.getText("charName");
		if( str != null ) {
			charName = str;
		}
		return true;
	}

	/**
	 * Reads the EXTERNAL clause. Unlike CHARACTER TYPE, an unrecognised value here returns false
	 * and ends construction.
	 */
	private boolean detailExternal() {
		Word word = varMap.getWord("EXTERNAL");
		if( word == null ) {
			return true;
		}
		Word word2 = varMap.getWord("$External");
		if( word2 == null ) {
			word.setMessage("EXTERNAL句において設定がない");
			return false;
		}
		if( word2.getText().equals("REFERENCE") ) {
			externalType = externalTypeReference;
		} else if( word2.getText().equals("REF") ) {
			externalType = externalTypeReference;
		} else if( word2.getText().equals("DEFINITION") ) {
			externalType = externalTypeDefinition;
		} else if( word2.getText().equals("DEF") ) {
			externalType = externalTypeDefinition;
		} else {
			word2.setMessage("EXTERNAL 句の指定が不適切");
			return false;
		}
		return true;
	}

	/**
	 * GLOBAL is a presence-only clause: any non-null text for the part sets the flag.
	 */
	private boolean detailGlobal() {
		String str = varMap.getText("GLOBAL");
		if( str == null ) {
			return true;
		}
		global = true;
		return true;
	}

	/**
	 * Right justification is likewise set purely by the presence of the "$JustFied" part.
	 */
	private boolean detailJustFied() {
		String str = varMap.getText("$JustFied");
		if( str == null ) {
			return true;
		}
		justFiedRight = true;
		return true;
	}

	/**
	 * Reads the OCCURS clause. Its repeat count is required and must parse as an int; either
	 * failure ends construction.
	 */
	private boolean detailOccurs() {
		Word word = varMap.getWord("OCCURS");
		if( word == null ) {
			return true;
		}
		Word numWord = varMap.getWord("occursNum");
		if( numWord == null ) {
			word.setMessage("Occurs句に繰返し数の指定が無い");
			return false;
		}
		try {
			occursTime = Integer.parseInt(numWord.getText());
		} catch( NumberFormatException e ) {
			numWord.setMessage("Occurs句の繰返し数が数値でない");
			return false;
		}
		// 並び順の解析
		int levelSize = varMap.getLevelSize("$OccursRole");
		// The role part is two-level: index i selects each ASCENDING/DESCENDING group and index j
		// selects each key under it. For example, ASCENDING K1 K2 DESCENDING K3 yields OrderDef
		// entries A:K1, A:K2 and D:K3 in that order.
		if( levelSize > 0 ) {
			ArrayList<Integer> levelIdxs = new ArrayList<>();
			// levelIdxs is the index path. Here it holds [i]; it grows to [i, j] for the key loop
			// and is cut back to [i] after it, so the next role lookup uses a one-level path
			// again.
			levelIdxs.add(0);
			for( int i = 0; i < varMap.getSize("$OccursRole", new ArrayList<>()); i++ ) {
				levelIdxs.set(0,i);
				Word roleWord = varMap.getWord("$OccursRole", levelIdxs);
				if( roleWord == null ) {
					word.setMessage("Occurs句においてASCENDING/DESCENDINGの指定がない");
					return false;
				}
				char order = ' ';
				if( roleWord.getText().equals("ASCENDING") ) {
					order = 'A';
				} else if( roleWord.getText().equals("DESCENDING") ) {
					order = 'D';
				} else {
					roleWord.setMessage("Occurs句においてASCENDING/DESCENDING以外が指定されている");
					return false;
				}
				// The key count is read with the one-level path [i], before the second index is
				// appended.
				int size = varMap.getSize("keyName",levelIdxs);
				levelIdxs.add(0);
				for( int j = 0; j < size; j++ ) {
					levelIdxs.set(1, j);
					String keyName = varMap.getText("keyName", levelIdxs);
					if( keyName == null ) {
						roleWord.setMessage("Occurs句において並び順のキー項目の指定がおかしい");
						return false;
					}
					OrderDef def = new OrderDef(order, keyName);
					occursOrders.add(def);
				}
				levelIdxs.remove(1);
			}
		}
		// Index names are read by a single index, and the first null stops collection without any
		// error.
		for( int i = 0; i < varMap.getSize("indexName", new ArrayList<>()); i++ ) {
			ArrayList<Integer> idxs = new ArrayList<>();
			idxs.add(i);
			String indexName = varMap.getText("indexName",idxs);
			if( indexName == null ) {
				break;
			}
			occursIndexs.add(indexName);
		}
		return true;
	}

	/**
	 * One sort key of an OCCURS clause: order is 'A' or 'D' as set in detailOccurs, and item is
	 * the key's name. Each key gets its own instance.
	 */
	class OrderDef {
		char order = ' ';
		String item = "";
		OrderDef(char order, String item) {
			this.order = order;
			this.item = item;
		}
		@Override
		public String toString() {
			return String.format("order=%c item=%s ", order, item);
		}

	}

	/*
	 *   PICTURE句
	 */
	private boolean detailPicture() {
		// "$Picture" marks that the clause is present, while the picture string text itself comes
		// from the "pic" part.
		Word word = varMap.getWord("$Picture");
		if( word == null ) {
			return true;
		}
		Word picWord = varMap.getWord("pic");
		if( picWord == null ) {
			word.setMessage("PICTURE句の記述がおかしい");
			return false;
		}
		//ここからPictureを解析する
		picWord.setType(Word.typeUser);
		String pic = picWord.getText();
		picture = new Picture(pic);

		//Pictureの確認
		if( picture.isError() ) {
			picWord.setMessage(picture.getMessage());
			return false;
		}
		// A Picture that reports no error but has a size of zero or less is still rejected.
		if( picture.getPictureSize() <= 0 ) {
			picWord.setMessage("PICTURE句の記述がおかしい");
			return false;
		}

		// pictureString and type are set only after both checks pass, so a rejected picture leaves
		// them at "" and 0.
		pictureString = pic;
		type = picture.getType();
		return true;
	}

	/**
	 *   POSITION句
	 */
	private boolean detailPosition() {
		// Reads the POSITION clause. Its start position is required and must parse as an int; the
		// name part is optional.
		Word word = varMap.getWord("POSITION");
		if( word == null ) {
			return true;
		}
		Word numWord = varMap.getWord("positionNum");
		if( numWord == null ) {
			word.setMessage("POSITION句の開始位置指定が無い");
			return false;
		}
		try {
			positionNum = Integer.parseInt(numWord.getText());
		} catch( NumberFormatException e ) {
			numWord.setMessage("POSITION句の開始位置が数字でない");
			return false;
		}
		String name = varMap.getText("positionName");
		if( name != null ) {
			positionName = name;
		}
		return true;
	}

	/**
	 *   RENAMES句
	 */
	private boolean detailRenames() {
		Word renamesWord = varMap.getWord("RENAMES");
		if( renamesWord == null ) {
			return true;
		}
		// RENAMES is accepted only on level 66. Because a level that could not be read stays 0, it
		// is also rejected in that case.
		if( level != 66 ) {
			renamesWord.setMessage("レベル番号66以外の項目にRENAMES句は指定出来ない");
			return false;
		}
		renamesName = varMap.getText("name1");
		if( renamesName == null ) {
			renamesWord.setMessage("RENAMES対象データ名の指定がない");
			return false;
		}
		// Unlike the first name, a missing second name is not an error.
		renamesName2 = varMap.getText("name2");

		return true;
	}

	/**
	 *   SIGN句
	 */
	private boolean detailSign() {
		// Only LEADING or TRAILING is accepted; other text ends construction.
		Word word = varMap.getWord("$Sign");
		if( word == null ) {
			return true;
		}
		String str = word.getText();
		if( str.equals("LEADING") ) {
			sign = signTypeLeading;
		} else if( str.equals("TRAILING") ) {
			sign = signTypeTrailing;
		} else {
			word.setMessage("SIGN句の記述が不適切");
			return false;
		}
		// SEPARATE is checked only after LEADING or TRAILING was accepted.
		str = varMap.getText("SEPARATE");
		if( str != null ) {
			isSignSeparate = true;
		}
		return true;
	}

	/**
	 *   SYNC句
	 */
	private boolean detailSync() {
		// Reads the SYNC clause. An explicit direction must be LEFT or RIGHT, otherwise
		// construction ends; with no direction the clause is accepted and sync stays 0.
		Word word = varMap.getWord("$Sync");
		if( word == null ) {
			return true;
		}
		Word vectorWord = varMap.getWord("$Vector");
		if( vectorWord != null ) {
			String str = vectorWord.getText();
			if( str.equals("LEFT") ) {
				sync = syncTypeLeft;
			} else if( str.equals("RIGHT") ) {
				sync = syncTypeRight;
			} else {
				vectorWord.setMessage("SYNCHRONAIZED句の記述が不適切");
				return false;
			}
		}
		return true;
	}

	/**
	 *   TYPE句
	 */
	private boolean detailType() {
		// Presence of TYPE is tested by its text. A missing typeName leaves typeName as "" and is
		// not an error.
		String detail = varMap.getText("TYPE");
		if( detail == null ) {
			return true;
		}
		String str = varMap.getText("typeName");
		if( str != null ) {
			typeName = str;
		}
		return true;
	}

	/**
	 *   TYPEDEF句
	 */
	private boolean detailTypeDef() {
		// TYPEDEF sets typeDef, and STRONG is looked for only after TYPEDEF was found.
		String detail = varMap.getText("TYPEDEF");
		if( detail == null ) {
			return true;
		}
		typeDef = true;
		String str = varMap.getText("STRONG");
		if( str != null ) {
			typeDefStrong = true;
		}
		return true;
	}
	/**
	 *   USAGE句
	 */
	private boolean detailUsage() {
		// With no USAGE part, usage keeps its DISPLAY default. Text missing from usageMap gets a
		// message naming it and ends construction.
		Word usageWord = varMap.getWord("usage");
		if( usageWord == null ) {
			return true;
		}
		String str = usageWord.getText();
		Integer us = usageMap.get(str);
		if( us == null ) {
			usageWord.setMessage(String.format("USAGE句の用途指定が未対応(%s)",str));
			return false;
		}
		usage = us;
		return true;
	}

	/**
	 *   VALUE句
	 */
	private boolean detailValue() {
		// Either the VALUE or the VALUES keyword opens the clause; the one-word lookup falls back
		// to the plural form.
		Word word = varMap.getWord("VALUE");
		if( word == null ) {
			word = varMap.getWord("VALUES");
			if( word == null ) {
				return true;
			}
		}
		// Having the keyword with no "value1" entries is an error.
		int levelSize = varMap.getLevelSize("value1");
		if( levelSize == 0 ) {
			word.setMessage("VALUE句において定数の指定がない");
			return false;
		}
		ArrayList<Integer> levelIdxs = new ArrayList<>();
		// The entry count is read with an empty path. Each entry is then read at path [i] as a
		// pair: value1 is required and value2 may be null. For example, VALUE 1, 5 THRU 9 would
		// store ["1", null] and ["5", "9"].
		int size = varMap.getSize("value1",levelIdxs);
		levelIdxs.add(0);
		for( int i = 0; i < size; i++ ) {
			levelIdxs.set(0, i);
			String val1 = varMap.getText("value1",levelIdxs);
			if( val1 == null ) {
				word.setMessage("VALUE句において定数１の指定がおかしい");
				return false;
			}
			String val2 = varMap.getText("value2",levelIdxs);
			String[] wk = new String[] {val1, val2};
			values.add(wk);
		}
		return true;
	}

	/**
	 * FILLERか？
	 * @return
	 */
	public boolean isFiller() {
		// Names FILLER and FIL count as filler, and so does an empty name, including when
		// interpretationName found no name.
		if( name.equals("FILLER") || name.equals("FIL") || name.equals("") ) {
			return true;
		}
		return false;
	}

	/**
	 * レコード項か？
	 *
	 * @return
	 */
	public boolean isRecord() {
		// Level numbers 1 and 77 are treated as record entries; every other level, including an
		// unread level of 0, is not.
		if( level == 1 || level == 77 ) {
			return true;
		}
		return false;
	}

	/**
	 * RENAMES句を持つか？
	 * @return
	 */
	public boolean isRenames() {
		// True exactly when detailRenames stored a first name, which happens only on level 66.
		if( renamesName == null ) {
			return false;
		}
		return true;
	}

	/**
	 * 名前にエラーを設定する．
	 * @param message 設定するメッセージ
	 */
	public void setErrorToName(String message) {
		// The message goes on the sentence and, when the "name" part exists, also on that word.
		setMessage(message);
		Word nameWord = varMap.getWord("name");
		if( nameWord != null ) {
			nameWord.setMessage(message);
		}
	}

	/**
	 * レベル番号にエラーを設定する．
	 * @param message 設定するメッセージ
	 */
	public void setErrorToLevel(String message) {
		// The message goes on the sentence and on the "levelNum" word, when the map has one.
		setMessage(message);
		Word levelWord = varMap.getWord("levelNum");
		if( levelWord != null ) {
			levelWord.setMessage(message);
		}
	}

	/**
	 *   DataDefineの表示用文字列
	 *
	 */
	public String infoString() {
		// Builds a multi-line listing with one newline-terminated line per clause that is set. It
		// is shorter than toString: allocateSize is left out, and the PIC line comes right after
		// level and name.
		String ans = "";
		ans += String.format("level=%d name=%s \n",level,name);
		if( ! pictureString.equals("") ) {
			ans += String.format("PIC %s PictureSize=%d \n",pictureString,picture.getPictureSize());
		}
		if( isError() ) {
			ans += "ERROR=" + getMessage() + "\n";
		}
		if( redefName != null ) {
			ans += String.format("REDEFINES %s \n", redefName);
		}
		if( blankZero ) {
			ans += "BLANK-ZERO \n";
		}
		if( characterType > 0 ) {
			switch(characterType) {
			case characterTypeMode1:
				ans += "CHARACTER-TYPE MODE-1 \n";
				break;
			case characterTypeMode2:
				ans += "CHARACTER-TYPE MODE-2 \n";
				break;
			case characterTypeMode3:
				ans += "CHARACTER-TYPE MODE-3 \n";
				break;
			}
			if( ! charName.equals("") ) {
				ans += "CHARACTER-TYPE " + charName + "\n";
			}
		}
		switch(externalType) {
		case externalTypeReference:
			ans += "EXTERNAL REFERENCE \n";
			break;
		case externalTypeDefinition:
			ans += "EXTERNAL DEFINITION \n";
			break;
		}
		if( global ) {
			ans += "GLOBAL \n";
		}
		if( justFiedRight ) {
			ans += "JUST-FIED-RIGHT \n";
		}
		if( occursTime > 0 ) {
			// Orders and indexes share the occurs line. For example, 3 repetitions with one
			// ascending key KEY and index IX give "Occurs 3 times  Order=[A:KEY]  Index=[IX] " and
			// then a newline.
			ans += String.format("Occurs %d times ", occursTime);
			if( occursOrders.size() > 0 ) {
				ans += " Order=[";
				for( int i = 0; i < occursOrders.size(); i++ ) {
					if( i > 0 ) ans += ',';
					ans += occursOrders.get(i).order + ":" + occursOrders.get(i).item;
				}
				ans += "] ";
			}
			if( occursIndexs.size() > 0 ) {
				ans += " Index=[";
				for( int i = 0; i < occursIndexs.size(); i++ ) {
					if( i > 0 ) ans += ',';
					ans += occursIndexs.get(i);
				}
				ans += "] ";
			}
			ans += "\n";
		}
		if( positionNum > 0 ) {
			ans += String.format("POSITION=%d \n",positionNum);
		}
		if( ! positionName.equals("") ) {
			ans += "NAME=" + positionName + "\n";
		}
		if( renamesName != null ) {
			ans += "RENAMES " + renamesName + "\n";
		}
		if( renamesName2 != null ) {
			ans += "THRU " + renamesName2 + "\n";
		}
		switch(sign) {
		case signTypeLeading:
			ans += "SIGN=LEADING \n";
			break;
		case signTypeTrailing:
			ans += "SIGN=TRAILING \n";
			break;
		}
		if( isSignSeparate ) {
			ans += "Separate \n";
		}
		switch(sync) {
		case syncTypeLeft:
			ans += "SYNC=LEFT \n";
			break;
		case syncTypeRight:
			ans += "SYNC=RIGHT \n";
			break;
		}
		if( ! typeName.equals("") ) {
			ans += "TYPE=" + typeName + "\n";
		}
		if( typeDef ) {
			ans += "TYPEDEF \n";
		}
		if( typeDefStrong ) {
			ans += "STRONG \n";
		}
		// Each usage code prints one line; a code without a case, such as usageTypeDisplay1, adds
		// nothing.
		switch(usage) {
			case usageTypeDisplay:
				ans += "USAGE=DISPLAY \n";
				break;
			case usageTypeBinary:
				ans += "USAGE=BINARY \n";
				break;
			case usageTypeBinaryChar:
				ans += "USAGE=BINARY-CHAR \n";
				break;
			case usageTypeBinaryShort:
				ans += "USAGE=BINARY-SHORT \n";
				break;
			case usageTypeBinaryLong:
				ans += "USAGE=BINARY-LONG \n";
				break;
			case usageTypeBinaryDouble:
				ans += "USAGE=BINARY-DOUBLE \n";
				break;
			case usageTypeBit:
				ans += "USAGE=BIT \n";
				break;
			case usageTypeComp:
				ans += "USAGE=COMP \n";
				break;
			case usageTypeComp1:
				ans += "USAGE=COMP-1 \n";
				break;
			case usageTypeComp2:
				ans += "USAGE=COMP-2 \n";
				break;
			case usageTypeComp3:
				ans += "USAGE=COMP-3 \n";
				break;
			case usageTypeComp5:
				ans += "USAGE=COMP-5 \n";
				break;
			case usageTypeIndex:
				ans += "USAGE=INDEX \n";
				break;
			case usageTypePackedDecimal:
				ans += "USAGE=PACKED-DECIMAL \n";
				break;
			case usageTypePointer:
				ans += "USAGE=POINTER \n";
				break;
			}
		// Values are joined by commas, and a range puts U+FF5E between its ends; for example, the
		// pairs ["1", null] and ["5", "9"] give "Value=1,5～9".
		if( values.size() > 0 ) {
			ans += "Value=";
			for( int i = 0; i < values.size(); i++ ) {
				if( i != 0 ) {
					ans += ",";
				}
				ans += values.get(i)[0];
				if( values.get(i)[1] != null ) {
					ans += "\uff5e" + values.get(i)[1];
				}
			}
			ans += "\n";
		}

		return ans;
	}

	@Override
	public String toString() {
		// Builds a single line after the superclass text, with each clause followed by a space.
		// Unlike infoString, it includes allocSize and prints the CHARACTER TYPE name as "BY
		// name".
		String ans = super.toString() + "\n";
		ans += String.format("  DataDefine level=%d name=%s ",level,name);
		if( isError() ) {
			ans += "ERROR=" + getMessage() + " ";
		}
		if( redefName != null ) {
			ans += String.format("REDEFINES %s ", redefName);
		}
		if( blankZero ) {
			ans += "BLANK-ZERO ";
		}
		if( characterType > 0 ) {
			switch(characterType) {
			case characterTypeMode1:
				ans += "CHARACTER-TYPE MODE-1 ";
				break;
			case characterTypeMode2:
				ans += "CHARACTER-TYPE MODE-2 ";
				break;
			case characterTypeMode3:
				ans += "CHARACTER-TYPE MODE-3 ";
				break;
			}
			if( ! charName.equals("") ) {
				ans += "BY " + charName + " ";
			}
		}
		switch(externalType) {
		case externalTypeReference:
			ans += "EXTERNAL REFERENCE ";
			break;
		case externalTypeDefinition:
			ans += "EXTERNAL DEFINITION ";
			break;
		}
		if( global ) {
			ans += "GLOBAL ";
		}
		if( justFiedRight ) {
			ans += "JUST-FIED-RIGHT ";
		}
		if( occursTime > 0 ) {
			ans += String.format("Occurs %d times ", occursTime);
			if( occursOrders.size() > 0 ) {
				ans += " Order=[";
				for( int i = 0; i < occursOrders.size(); i++ ) {
					if( i > 0 ) ans += ',';
					ans += occursOrders.get(i).order + ":" + occursOrders.get(i).item;
				}
				ans += "]";
			}
			if( occursIndexs.size() > 0 ) {
				ans += " Index=[";
				for( int i = 0; i < occursIndexs.size(); i++ ) {
					if( i > 0 ) ans += ',';
					ans += occursIndexs.get(i);
				}
				ans += "] ";
			}
		}
		if( ! pictureString.equals("") ) {
			ans += String.format("PIC %s PictureSize=%d ",pictureString,picture.getPictureSize());
		}
		// allocSize appears only when a Picture was accepted and construction reached the final
		// sizing step with a positive result.
		if( allocateSize > 0 ) {
			ans += String.format("allocSize=%d ",allocateSize);
		}
		if( positionNum > 0 ) {
			ans += String.format("POSITION=%d ",positionNum);
		}
		if( ! positionName.equals("") ) {
			ans += "NAME=" + positionName + " ";
		}
		if( renamesName != null ) {
			ans += "RENAMES " + renamesName + " ";
		}
		if( renamesName2 != null ) {
			ans += "THRU " + renamesName2 + " ";
			}
		switch(sign) {
		case signTypeLeading:
			ans += "SIGN=LEADING ";
			break;
		case signTypeTrailing:
			ans += "SIGN=TRAILING ";
			break;
		}
		if( isSignSeparate ) {
			ans += "Separate ";
		}
		switch(sync) {
		case syncTypeLeft:
			ans += "SYNC=LEFT ";
			break;
		case syncTypeRight:
			ans += "SYNC=RIGHT ";
			break;
		}
		if( ! typeName.equals("") ) {
			ans += "TYPE=" + typeName + " ";
		}
		if( typeDef ) {
			ans += "TYPEDEF ";
		}
		if( typeDefStrong ) {
			ans += "STRONG";
		}
		switch(usage) {
		case usageTypeDisplay:
			ans += "USAGE=DISPLAY ";
			break;
		case usageTypeBinary:
			ans += "USAGE=BINARY ";
			break;
		case usageTypeBinaryChar:
			ans += "USAGE=BINARY-CHAR ";
			break;
		case usageTypeBinaryShort:
			ans += "USAGE=BINARY-SHORT ";
			break;
		case usageTypeBinaryLong:
			ans += "USAGE=BINARY-LONG ";
			break;
		case usageTypeBinaryDouble:
			ans += "USAGE=BINARY-DOUBLE ";
			break;
		case usageTypeBit:
			ans += "USAGE=BIT";
			break;
		case usageTypeComp:
			ans += "USAGE=COMP ";
			break;
		case usageTypeComp1:
			ans += "USAGE=COMP-1 ";
			break;
		case usageTypeComp2:
			ans += "USAGE=COMP-2 ";
			break;
		case usageTypeComp3 :
			ans += "USAGE=COMP-3 ";
			break;
		case usageTypeComp5:
			ans += "USAGE=COMP-5 ";
			break;
		case usageTypeIndex:
			ans += "USAGE=INDEX ";
			break;
		case usageTypePackedDecimal:
			ans += "USAGE=PACKED-DECIMAL ";
			break;
		case usageTypePointer:
			ans += "USAGE=POINTER ";
			break;
		}
		// The value list uses the same comma and range format as infoString, but ends with two
		// spaces instead of a newline.
		if( values.size() > 0 ) {
			ans += "Value=";
			for( int i = 0; i < values.size(); i++ ) {
				if( i != 0 ) {
					ans += ",";
				}
				ans += values.get(i)[0];
				if( values.get(i)[1] != null ) {
					ans += "\uff5e" + values.get(i)[1];
				}
			}
			ans += "  ";
		}

		return ans;
	}
}
