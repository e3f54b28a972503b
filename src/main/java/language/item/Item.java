/*
 * Builds one node of a record's data tree from a data definition sentence, keeping the root names
 * on its path, its children, and the column and length it occupies. Once the tree is complete,
 * calculateCol assigns columns and lengths top-down, and calculateColForRenames fills renames
 * children from the items they span. calculateAreaInfo then expands every occurrence into AreaInfo
 * ranges. That order matters, because the area passes read col and length. Lookups match items by
 * name plus qualifying roots, by an exact root path, or by walking child names.
 */
package language.item;

import java.util.ArrayList;

import language.sentence.DataDefine;
import language.sentence.Identifier;

import source.Root;
import source.Word;

public class Item {

	/**
	 * データ名
	 */
	private String name = "";
	
	/**
	 * 識別子ルート
	 */
	private ArrayList<Root> roots	= new ArrayList<Root>();
	
	/**
	 * 
	 * 生成基イメージ文
	 */
	private DataDefine dataDefine = null;
	
	/**
	 * 子アイテム
	 */
	private ArrayList<Item> childs = new ArrayList<Item>();
	
	/**
	 * イメージ文内のデータ名の単語
	 */
	private Word nameWord = null;
	
	/**
	 * Created by calculateAreaInfo and null before that, so dump needs that pass to have run
	 * first.
	 */
	private AreaInfo areaInfo = null;

	/**
	 * 占有領域の先頭位置（桁）
	 */
	private int col = 0;
	
	/**
	 * 占有長（配列数を掛ける）
	 */
	private int length	= 0;


	/**
	 * A renames sentence keeps only the first root, the record, which matches addItemForRenames
	 * hanging such items directly under the record item; roots must then be non-empty.
	 */
	public Item(DataDefine sentence, ArrayList<Root> roots) {
		this.name = sentence.name;
		this.dataDefine = sentence;
		//RENAMES項目名除去処理
		if (sentence.isRenames() == false) {
			for (int i = 0; i < roots.size(); i++) {
				this.roots.add(roots.get(i));
			}
		} else {
			this.roots.add(roots.get(0));
		}

		// Stays null when no word in the sentence has exactly this text.
		this.nameWord = searchNameOnSentence(name);
	}

	/**
	 * [00 *(*) *] 等のインデックス名を保持するためのコンストラクタ
	 * @param sentence
	 * @param name
	 */
	public Item(DataDefine sentence, String name) {
		// Roots stay empty here, so getRecordName returns the index name itself.
		this.name = name;
		this.dataDefine = sentence;
		this.nameWord = searchNameOnSentence(this.name);
	}
	
	public DataDefine getDataDefine() {
		return this.dataDefine;
	}

	private Word searchNameOnSentence(String name) {
		ArrayList<Word> words = this.dataDefine.getWords();
		for (int i = 0; i < words.size(); i++) {
			Word word = words.get(i);
			if (word.getText().equals(name)) {
				return word;
			}
		}
		return null;
	}

	/**
	 * 引数のルート名を順に辿って子アイテムを取得する
	 * @param referenceRoots
	 * @return 見つからなければnull
	 */
	public Item getItemByRoots(ArrayList<String> referenceRoots) {
		// The walk starts among this item's children, so the path excludes this item's own name.
		// An empty path gives null, not this item.
		if (referenceRoots.size() == 0) {
			return null;
		}
		String refName = referenceRoots.get(0);
		Item target = this.getChildItemByName(refName);
		if (target == null) {
			return null;
		}
		for (int i = 1; i < referenceRoots.size(); i++) {
			refName = referenceRoots.get(i);
			target = target.getChildItemByName(refName);
			if (target == null) {
				return null;
			}
		}
		return target;
	}

	/**
	 * 
	 * @param name
	 * @return
	 */
	public Item getChildItemByName(String name) {
		// With duplicate child names the first one added wins.
		for (int i = 0; i < this.childs.size(); i++) {
			if (childs.get(i).name.equals(name)) {
				return childs.get(i);
			}
		}
		return null;
	}

	public void addChild(Item item, int idx) {
		// A negative idx appends; otherwise the item is inserted at idx and later children shift
		// right. An idx above the size makes ArrayList throw IndexOutOfBoundsException.
		if (idx < 0) {
			this.childs.add(item);
		} else {
			this.childs.add(idx, item);
		}
	}

	/**
	 * データ識別子チェック
	 * @param ident
	 * @return true：一致する  false：一致しない
	 */
	public boolean checkDataIdentifier(Identifier ident) {
		if (this.name.equals(ident.getName()) == false) {
			return false;
		}

		// Qualifiers are read from the end of the list and must be found in roots going down from
		// index 0, in that order, with gaps allowed. With roots [R,G1,G2], qualifiers [G2,R] match
		// R at 0 and then G2 at 2, giving true, while [R,G2] give false. No qualifiers means the
		// name alone decides.
		int n = 0;
		ArrayList<String> qualificationNames = ident.getQualificationNames();

		for (int i = qualificationNames.size() - 1; i >= 0; i--) {
			boolean	f = false;
			for (;  n < this.roots.size(); n++) {
				if (this.roots.get(n).name.equals(qualificationNames.get(i))) {
					f = true;
					break;
				}
			}
			if (f) {
				n++;
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * ルートとの比較
	 * @param roots2
	 * @return true：一致する  false：一致しない
	 */
	public boolean checkRoots(ArrayList<String> roots2) {
		// Requires the same length and the same name at every position, with no gaps.
		if (this.roots.size() != roots2.size()) {
			return false;
		}
		
		for (int i = 0; i < this.roots.size(); i++) {
			if (this.roots.get(i).name.equals(roots2.get(i)) == false) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * roots2の名前が順にmyRootsに含まれているかチェック
	 * @param roots2
	 * @return true：含まれる  false：含まれない
	 */
	public boolean checkAboutRoots(ArrayList<String> roots2) {
		// Like checkDataIdentifier but in forward order: each name must appear after the previous
		// match. With roots [R,G1,G2], [R,G2] is true and [G2,R] is false. An empty list is true.
		int x = 0;
		for (int i = 0; i < roots2.size(); i++ ) {
			boolean f = false;
			for (int j = x; j < roots.size(); j++) {
				if (roots2.get(i).equals(this.roots.get(j).name)) {
					x = j+1;
					f = true;
					break;
				}
			}
			if (f == false) {
				return false;
			}
		}
		
		return true;
	}

	public String getName() {
		return this.name;
	}
	
	public DataDefine getSentenceDataDefine() {
		return this.dataDefine;
	}

	public ArrayList<Item> getChilds() {
		return this.childs;
	}

	/**********************************************************************/
	/**
	 * カラム位置計算
	 * @param col カラム開始位置
	 * @return 占有長
	 */
	public int calculateCol(int col) {
		//アイテムの位置を設定する（子が存在する場合は再帰的に計算する）
		this.col = col;
		//子の項目は占有領域の先頭位置を保持するのみ
		int	end = col;
		// A renames item returns 0 so it takes no space in its parent; its col and length are set
		// later by calculateColForRenames.
		if (dataDefine.isRenames()) {
			return 0;
		}
		this.length = calculateLength();
		if (this.childs.size() == 0) {
			return this.length;
		}

		// endHold keeps the start of the last child without a redefName, so a redefining child is
		// placed at that same column and end is reset to that start plus its own length. For
		// example, A of length 4 at column 1 gives end 5, and B of length 4 redefining A is also
		// placed at 1, so end stays 5.
		int endHold = 0;
		for (int i = 0; i < this.childs.size(); i++) {
			Item child = this.childs.get(i);
			//REDEFINES項目かどうかチェック
			if (child.dataDefine.redefName == null) {
				endHold = end;
				//カラムを取得
				int	len = child.calculateCol(end);
				end += len;
			} else {
				//REDEFINES項目は同じカラムを設定
				int	len = child.calculateCol(endHold);
				end = endHold + len;
			}
		}

		// The result is the length from calculateLength, not the span walked by end.
		return this.length;
	}

	/**********************************************************************/

	/**
	 * 自アイテムの占有長さを計算する（配列数を考慮する）
	 * @return 占有長
	 */
	private int calculateLength() {
		// A group's length is the sum over children without a redefName, each child's length
		// multiplied by this item's occursTime. Child lengths already include their own occurs.
		// For example, occursTime 3 with children of 2 and 5 gives 6+15=21.
		int len = 0;
		if (childs.size() != 0) {
			for (int i = 0; i < this.childs.size(); i++) {
				Item child = this.childs.get(i);

				//REDEFINES項目であれば、長さは加算しない
				if (child.dataDefine.redefName == null) {
					//配列数を考慮
					if (dataDefine.occursTime > 1) {
						len += (child.calculateLength() * dataDefine.occursTime);
					} else {
						len += child.calculateLength();
					}
				}
			}
			//グループ項目の場合は下位項目の長さを加算するのみ
			return len;
		}
		
		//配列数を考慮
		if (dataDefine.occursTime > 1) {
			// An elementary item is allocateSize times occursTime; an occursTime of 0 or 1 both
			// count as one copy.
			len = dataDefine.allocateSize * dataDefine.occursTime;
		} else {
			len = dataDefine.allocateSize;
		}
		return len;
	}

	public void calculateAreaInfo(int recordNo, int offset) {
		if (this.areaInfo == null) {
			this.areaInfo = new AreaInfo(recordNo);
		}

		DataDefine ddf = dataDefine;
		int times = ddf.occursTime;
		// Treating 0 as 1 keeps the division below from dividing by zero.
		if (times == 0) {
			times = 1;
		}
		int eachLength = length / times;
		int start = col + offset;
		// Each occurrence adds one range, and children recurse once per occurrence with offset
		// start-col, which shifts them into that occurrence. For example, col 5, length 12 and
		// occursTime 3 give (5-8),(9-12),(13-16); a child at col 5 of length 4 gets offsets 0, 4
		// and 8. Running this twice appends the ranges again.
		for (int i = 0; i < times; i++ ) {
			int end = start + eachLength - 1;
			this.areaInfo.addArea(start, end);

			for (int j = 0; j < this.childs.size(); j++) {
				Item child = this.childs.get(j);
				child.calculateAreaInfo(recordNo, start - col);
			}
			start += eachLength;
		}
	}

	public void calculateColForRenames() {
		//RENAMES項目のカラム位置を計算する
		Item child;
		// Only direct children are checked, matching addItemForRenames, while searchItem looks
		// through the whole subtree.
		for (int i = 0; i < this.childs.size(); i++) {
			child = this.childs.get(i);
			DataDefine childSdd = child.dataDefine; 
			if (childSdd.isRenames()) {
				String name1 = childSdd.renamesName;
				String name2 = childSdd.renamesName2;
				Item item1 = this.searchItem(name1);
				if (item1 == null) {
					childSdd.nameWord.setMessage("RENAMES項目名1が見つからない");
				} else {
					//RENAMES項目名2の有無を調べる。なければ1つの項目を対象
					if (name2 == null) {
						child.col = item1.col;
						child.length = item1.length; 
					} else {
						Item item2 = this.searchItem(name2);
						if (item2 == null) {
							childSdd.nameWord.setMessage("RENAMES項目名2が見つからない");
						} else {
							// The second item must start after the first; an equal start is
							// rejected too. On any error the child keeps length 0.
							if (item2.col <= item1.col) {
								childSdd.nameWord.setMessage("RENAMES項目名1より前の項目が2に指定されている");
							} else {
								child.col = item1.col;
								// The span runs from the first item's start to the second item's
								// end. For example, item1 at col 3 and item2 at col 10 with length
								// 4 give length 11, covering 3..13.
								child.length = item2.col + item2.length - item1.col; 
							}
						}
					}
				}
			}
		}
	}

	public void calculateAreaInfoForRenames(	int recordNo) {
		//RENAMES項目の領域情報を設定する
		Item child;
		for (int i = 0; i < this.childs.size(); i++) {
			child = this.childs.get(i);
			DataDefine childSdd = child.dataDefine; 
			if (childSdd.isRenames()) {
				// Replaces whatever ranges calculateAreaInfo gave this child with a single range.
				child.areaInfo = new AreaInfo(recordNo);
				child.areaInfo.addArea(child.col, child.col + child.length - 1);
			}
		}
	}

	/**********************************************************************/
	/*                                                                    */
	/* 関数名：                                                           */
	/* 機能　：                                                           */
	/* 引数　：                                                           */
	/* 戻り値：                                                           */
	/* 備考　：名前を指定してItemを検索                                   */
	/*                                                                    */
	/**********************************************************************/
	public Item searchItem(String name) {
		// Searches depth-first, checking this item before its children, and returns the first
		// match.
		Item ans = null;
		if (this.name.equals(name)) {
			return this;
		}
		//子から探す
		for (int i = 0; i < this.childs.size(); i++) {
			Item child = this.childs.get(i);
			ans = child.searchItem(name);
			if (ans != null) {
				return ans;
			}
		}

		return null;
	}

	public Identifier editIdentifier() {
		// Copies the root list, not the Root objects, then appends a Root for this item, so the
		// identifier's path ends at the item itself.
		ArrayList<Root> roots2 = new ArrayList<Root>();
		for (int i = 0; i < this.roots.size(); i++) {
			roots2.add(this.roots.get(i));
		}
		//自分のRootを追加する
		Root root2 = new Root(dataDefine.level, dataDefine.name, dataDefine.occursTime);
		roots2.add(root2);
		Identifier ident = new Identifier(dataDefine.nameWord, dataDefine.name, roots2);
		return ident;
	}

	public int getCol() {
		return col;
	}
	
	public int getLength() {
		return this.length;
	}
	
	public AreaInfo getAreaInfo() {
		return this.areaInfo;
	}
	
	public String getRecordName() {
		// Record items and index-name items have no roots, so their own name is returned.
		if (this.roots.size() == 0) {
			return this.name;
		}
		return roots.get(0).name;
	}
	
	public ArrayList<Root> getRoots() {
		return this.roots;
	}
	/**********************************************************************/
	/*                                                                    */
	/* 関数名：                                                           */
	/* 機能　：                                                           */
	/* 引数　：                                                           */
	/* 戻り値：                                                           */
	/* 備考　：項目幅調整を行う項目か                                     */
	/*                                                                    */
	/**********************************************************************/
	public boolean isFiller() {
		return dataDefine.isFiller();
	}

	public boolean isError() {
		// True if any sentence in this subtree has an error.
		if (this.dataDefine.isError()) {
			return true;
		}
		for (int i = 0; i < this.childs.size(); i++) {
			if (this.childs.get(i).isError()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * イメージ文内のデータ名の単語を取得する
	 */
	public Word getNameWord() {
		return nameWord;
	}

	public void dump(	String label) {
		String msg = "";
		if (this.isError()) {
			msg = String.format("Error:%s", dataDefine.getMessage());
		}

		String areaInfos = this.areaInfo.toString();
		System.out.printf("%s %02d %-30s %-12s %s %s \n", 
			label,
			dataDefine.level, 
			dataDefine.name, 
			dataDefine.pictureString, 
			areaInfos, 
			msg);

		for (int i = 0; i < this.childs.size(); i++) {
			this.childs.get(i).dump(label + "  ");
		}
	}

	public String infoString() {
		String ans = name;
		String memo = this.dataDefine.getMemo();
		if (memo.length() > 0) {
			ans += "(" + memo + ")";
		}
		ans += String.format(" col=%d length=%d pic=%s  \n", this.col, this.length, this.dataDefine.pictureString);
		return ans;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String ans = "Name=" + this.name + " " +
			"Roots=" + roots.toString() + " ";
		ans += this.dataDefine.toString();
		return ans;
	}
}
