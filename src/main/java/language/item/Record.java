/*
 * Wraps the top-level Item of one record and inserts later items into its tree by root path,
 * tracking the span of sentence indexes that fed it. Call calculateCol only after all items are
 * added: it runs the four Item layout passes in a fixed order, starting the record at column 1.
 * recordNo is shared by records that ItemManager numbers as occupying the same storage.
 */
package language.item;

import common.ClassString;

import java.util.ArrayList;

import language.sentence.DataDefine;

import source.Root;

public class Record {

	private Item recordItem			= null;
	private DataDefine sentence		= null;

	//同種判定
	private int recordNo			= 0;

	/**
	 * Both stay -1 until set; ItemManager sets both to the record sentence's own index when the
	 * record is created.
	 */
	private int startSentenceIndex	= -1;
	private int endSentenceIndex	= -1;
	
	public Record(Item item, int recordNo) {
		this.recordItem = item;
		sentence				= item.getSentenceDataDefine();
		this.recordNo = recordNo;
	}

	/**********************************************************************/
	/**
	 * Item追加
	 * @param item 追加Item
	 * @param roots 追加場所ルート
	 * @param idx 追加インデックス
	 * @param sentenceIndex
	 * @return true：追加した  false：追加階層が見つからない
	 */
	public boolean addItem(	Item item,
							ArrayList<Root> roots,
							int idx,
							int sentenceIndex) {
		// roots[0] names the record itself, so the walk starts at index 1 below recordItem, and
		// each later name must be a child of the one before. For example, roots [R,G1] place the
		// item under G1.
		Item target = recordItem;
		for (int i = 1; i < roots.size(); i++) {
			String	name = roots.get(i).name;
			target = target.getChildItemByName(name);
			if (target == null) {
				item.getSentenceDataDefine().setErrorToName("addItem:データ定義ルートによる追加階層が見つからない");
				System.err.printf ("%s データ定義ルートによる追加階層(%S)が見つからない \n", ClassString.get(), name);
				// On failure the error is set on the item's sentence and the tree is left
				// unchanged.
				return false;
			}
		}
		target.addChild(item, idx);
		// endSentenceIndex only grows, so an out-of-order index keeps the maximum.
		if (sentenceIndex > endSentenceIndex) {
			this.endSentenceIndex = sentenceIndex;
		}
		return true;
	}

	/**********************************************************************/
	/**
	 * Item追加
	 * @param item 追加Item
	 * @param roots 追加場所ルート
	 * @param idx 追加インデックス
	 * @param sentenceIndex
	 */
	public void addItemForRenames(Item item,
			ArrayList<Root> roots,
			int idx,
			int sentenceIndex) {
			// The roots argument is not read: renames items always attach to the record item.
			this.recordItem.addChild(item, idx);
			if (sentenceIndex > endSentenceIndex) {
				this.endSentenceIndex = sentenceIndex;
			}
	}

	/**********************************************************************/
	/*                                                                    */
	/* 関数名：                                                           */
	/* 機能　：Item追加後にコール                                         */
	/* 引数　：                                                           */
	/* 戻り値：                                                           */
	/* 備考　：                                                           */
	/*                                                                    */
	/**********************************************************************/
	public void calculateCol() {
		// The order is required. Renames columns need the columns of the items they name, area
		// ranges need col and length, and the renames area pass must come last so its single range
		// replaces the one from calculateAreaInfo.
		this.recordItem.calculateCol(1);
		this.recordItem.calculateColForRenames();
		this.recordItem.calculateAreaInfo(this.recordNo, 0);
		this.recordItem.calculateAreaInfoForRenames(this.recordNo);
	}

	/**********************************************************************/
	/**
	 * レコード名を取得する
	 * @return レコード名
	 */
	public String getName() {
		return sentence.name;
	}

	/**********************************************************************/
	/**
	 * 同一名のレコードか判定するためのレコード番号を取得する
	 * @return　レコード番号 
	 */
	public int getRecordNo() {
		return this.recordNo;
	}

	/**********************************************************************/
	/**
	 * レコードItemを取得する
	 * @return　レコードItem
	 */
	public Item getRecordItem() {
		return recordItem;
	}

	/**********************************************************************/
	/**
	 * 開始位置
	 * @param index
	 */
	public void setStartSentenceIndex(	int index) {
		startSentenceIndex = index;
	}

	/**********************************************************************/
	/**
	 * 終了位置
	 * @param index
	 */
	public void setEndSentenceIndex(	int index) {
		endSentenceIndex = index;
	}

	public int getStartSentenceIndex() {
		return startSentenceIndex;
	}

	public int getEndSentenceIndex() {
		return endSentenceIndex;
	}

	public boolean isSingleItem() {
		if (recordItem.getChilds().size() == 0) {
			return true;
		}
		return false;
	}

	public boolean isError() {
		if (recordItem.isError()) {
			return true;
		}
		return false;
	}
	public String getMessage() {
		return this.sentence.getMessage();
	}

	/**********************************************************************/
	/**
	 * Record情報をSysout出力する
	 */
	public void dump() {
		String msg = "";
		if (this.isError()) {
			msg = String.format("Error:%s", this.sentence.getMessage());
		}
		// Column 1 is printed because calculateCol starts the record there. The children's dump
		// needs calculateCol to have run first.
		System.out.printf("%02d %-30s %-12s (%d:%d)  RecordNo=%d %s \n", 
						sentence.level, 
						sentence.name, 
						sentence.pictureString, 
						1, 
						recordItem.getLength(),
						this.recordNo,
						msg);

		//子があれば再帰ダンプ
		for (int i = 0; i < recordItem.getChilds().size(); i++) {
			recordItem.getChilds().get(i).dump("  ");
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String ans = recordItem.toString() + " ";
		ans += String.format(
					"items size=%d SentenceIndex=%d-%d ",
						recordItem.getChilds().size(),
						this.startSentenceIndex,
						this.endSentenceIndex);
		return ans;
	}
}
