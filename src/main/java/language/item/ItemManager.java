/*
 * Collects what is read from data definitions. addItem turns each sentence into an Item and either
 * starts a Record or attaches the item under one, while a flat items list keeps every non-filler
 * item plus index-name items for lookup. A record with a redefName reuses the current record
 * number, which getSameAreaRecords uses to find records on the same storage. Several lookups
 * return null both for no match and for more than one match.
 */
package language.item;

import java.util.ArrayList;

import language.sentence.DataDefine;
import language.sentence.FileDefine;
import language.sentence.Identifier;
import language.sentence.Paragraph;

import source.Root;
import source.Word;

public class ItemManager {

	public ItemManager() {
	}

	/**
	 * ファイル定義項目のマネージャ
	 */
	private ArrayList<FileInfo> fileInfos	= new ArrayList<FileInfo>();

	/**
	 * データ項目一覧
	 */
	private ArrayList<Item> items			= new ArrayList<Item>();

	/**
	 * レコード項目一覧
	 */
	private ArrayList<Record> recordList	= new ArrayList<Record>();
	/**
	 * レコード番号カウンタ
	 */
	private int recordNoCounter				= 0;

	/**
	 * セクションマネージャ
	 */
	private ArrayList<SectionStructure> ssList	= new ArrayList<SectionStructure>();

	/**********************************************************************/
	/**
	 * 項目追加
	 * 
	 * @param sentence
	 * @param roots
	 * @param idx
	 * @param sentenceIndex
	 * @return true：エラー
	 */
	public boolean addItem(	DataDefine sentence, ArrayList<Root> roots, int idx, int sentenceIndex) {
		// Empty roots mean a top-level sentence, which must be a record; otherwise the item goes
		// under the record named by roots[0]. Returning true means an error, and the item then
		// never reaches the items list.
		Item item = new Item(sentence, roots);

		// 追加対象がレコードか、上位項目なのか
		if (roots.size() == 0) {
			if ( ! sentence.isRecord()) {
				sentence.setErrorToLevel("レベル番号の矛盾");
				return true;
			}
			//REDEFINESの場合カウントアップしない
			if (item.getSentenceDataDefine().redefName == null) {
				//レコード種番をカウントアップ
				recordNoCounter++;
			}
			// レコードの追加
			Record record = new Record(item, recordNoCounter);
			record.setStartSentenceIndex(sentenceIndex);
			record.setEndSentenceIndex(sentenceIndex);
			recordList.add(record);
		} else {
			if (sentence.isRecord()) {
				sentence.setErrorToLevel("レベル番号の矛盾");
				return true;
			}
			// Item追加
			String recordName = roots.get(0).name;
			Record record = getRecord(recordName);
			if (record == null) {
				System.err.printf("roots[0](%s)のレコード名が見つからず \n", recordName);
				return true;
			}
			//RENAMES項目は最上位に追加する
			if (sentence.isRenames()) {
				// Renames items ignore the root path and go directly under the record item.
				record.addItemForRenames(item, roots, idx, sentenceIndex);
			} else {
				//ルートで追加場所を探す
				if (!record.addItem(item, roots, idx, sentenceIndex)) return true;
			}
		}

		//fillerの場合は項目一覧表に入れない
		if (item.isFiller() == false) {
			items.add(item);
		}

		//添え字追加
		ArrayList<String> indexs = sentence.occursIndexs;
		// Each index name becomes its own Item on the same sentence with empty roots. A non-filler
		// sentence with index names therefore matches several items in getItemByDataDefine, which
		// then returns null.
		for (int i = 0; i < indexs.size(); i++) {
			Item indexItem = new Item(sentence, indexs.get(i));
			items.add(indexItem);
		}

		return false;
	}

	public void addFileInfo(FileDefine fd) {
		FileInfo fileInfo = new FileInfo(fd);
		fileInfos.add(fileInfo);
	}

	public void setSections(ArrayList<SectionStructure> ssList) {
		// Keeps the caller's list itself, so clearSections also empties that list.
		this.ssList = ssList;
	}

	public ArrayList<SectionStructure> getSections() {
		return ssList;
	}

	public SectionStructure getSectionStructure(	String name) {
		// A section name that occurs twice gives null, as does an unknown one.
		SectionStructure ss = null;
		for (int i = 0; i < ssList.size(); i++) {
			SectionStructure ss2 = ssList.get(i);
			if (ss2.getName().equals(name)) {
				if (ss != null) {
					return null;
				}
				ss = ss2;
			}
		}
		return ss;
	}

	public boolean isSection(	String name) {
		for (int i = 0; i < ssList.size(); i++) {
			SectionStructure ss2 = ssList.get(i);
			if (ss2.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public boolean isParagraphInSection(	String name, String sectionName) {
		// Unlike getSectionStructure, the first section with the name is used, even if the name is
		// duplicated.
		SectionStructure ss = null;
		for (int i = 0; i < ssList.size(); i++) {
			SectionStructure ss2 = ssList.get(i);
			if (ss2.getName().equals(sectionName)) {
				ss = ss2;
				break;
			}
		}
		if (ss == null) {
			return false;
		}
		Paragraph para = ss.getParagraph(name);
		if (para == null) {
			return false;
		}
		return true;
	}

	public void clearItems() {
		items.clear();
		recordList.clear();
		// Numbering restarts at 1 for the next record.
		recordNoCounter = 0;
	}

	public void clearFileIdentifiers() {
		fileInfos.clear();
	}

	public void clearSections() {
		ssList.clear();
	}

	/**********************************************************************/
	/*                                                                    */
	/* 関数名：getRecord                                                  */
	/* 機能　：名前からレコードを取得する                                 */
	/* 引数　：                                                           */
	/* 戻り値：レコードアイテム                                           */
	/* 備考　：                                                           */
	/*                                                                    */
	/**********************************************************************/
	public Record getRecord(	String name) {
		Record rec = null;
		for (int i = 0; i < recordList.size(); i++) {
			rec = recordList.get(i);
			if (rec.getName().equals(name)) {
				return rec;
			}
		}

		return null;
	}

	public ArrayList<Record> getRecordList() {
		return this.recordList;
	}

	/**********************************************************************/
	/*                                                                    */
	/* 関数名：getSameAreaRecords                                         */
	/* 機能　：引数のレコード名と領域を共通するレコード一覧を取得する     */
	/* 引数　：                                                           */
	/* 戻り値：レコード名                                                 */
	/* 備考　：                                                           */
	/*                                                                    */
	/**********************************************************************/
	public ArrayList<String> getSameAreaRecords(	String recordName) {

		// An unknown record gives null; a known record with no partners gives an empty list. Every
		// record with the same name is skipped, including the record itself.
		ArrayList<String> ans = new ArrayList<String>();
		Record record = this.getRecord(recordName);
		if (record == null) {
			return null;
		}
		int recordNo = record.getRecordNo();

		Record rec;
		for (int i = 0; i < recordList.size(); i++) {
			rec = recordList.get(i);
			if (rec.getName().equals(recordName) == false) {
				if (rec.getRecordNo() == recordNo) {
					ans.add(rec.getName());
				}
			}
		}

		return ans;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public Item getItemByIdentifier(	Identifier identifier) {
		// The identifier must match exactly one item; two matches give null.
		Item item = null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).checkDataIdentifier(identifier)) {
				if (item != null) {
					return null;
				}
				item = items.get(i);
			}
		}
		return item;
	}

	public Item  getItemByAboutRoots(	String name, ArrayList<String> roots) {
		Item item = null;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getName().equals(name) &&
				items.get(i).checkAboutRoots(roots)) {
				if (item != null) {
					return null;
				}
				item = items.get(i);
			}
		}
		return item;
	}

	public Item getItemByRoots(	String name, ArrayList<String> roots) {
		// Returns the first exact match, even if more exist.
		for (int i = 0; i < items.size(); i++) {
			Item it = items.get(i);
			if (it.getName().equals(name) &&
				it.checkRoots(roots)) {
				return it;
			}
		}
		return null;
	}

	public Item getItemByDataDefine(	DataDefine sentence) {
		Item item = null;
		for (int i = 0; i < items.size(); i++) {
			Item wkItem = items.get(i);

			// Sentences are compared by identity, not by content.
			if (wkItem.getDataDefine() == sentence) {
				if (item != null) {
					return null;
				}
				item = items.get(i);
			}
		}
		return item;
	}

	/**
	 * ファイル情報を取得する
	 * 
	 * @param fileName
	 * @return
	 */
	public FileInfo getFileInfo(String fileName) {
		for (int i = 0; i < fileInfos.size(); i++) {
			FileInfo fileInfo = fileInfos.get(i);
			if (fileInfo.getName().equals(fileName)) {
				return fileInfo;
			}
		}
		return null;
	}

	/**
	 * ファイル定義FD内のファイル名のWordを返却する
	 * 
	 * @param fileName
	 * @return
	 */
	public Word getFileWord(String fileName) {
		FileInfo fileInfo = getFileInfo(fileName);
		if (fileInfo == null) {
			return null;
		}
		Word fileWord = fileInfo.getFileDefine().getFileWord();
		return fileWord;
	}

	public void removeRecord(String recordName) {
		// itemList
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item.getRecordName().equals(recordName)) {
				items.remove(i);
			}
		}

		// recordList
		for (int i = recordList.size() - 1; i >= 0; i--) {
			if (recordList.get(i).getName().equals(recordName)) {
				recordList.remove(i);
			}
		}
	}
}
