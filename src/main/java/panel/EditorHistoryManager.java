/*
 * Records edits on a text document as a stack of EditorHistory entries whose offsets count
 * characters from the document start. Inserts and deletes passed with newAllGroup 0 are merged
 * into the newest entry when they extend it, so a run of typing or of Delete/BackSpace becomes one
 * entry. Value 1 pushes a new group entry and value 2 adds a child to the newest entry, so a
 * multi-part change is one call with 1 followed by calls with 2. getLastHistory pops the newest
 * entry, giving last-in-first-out order.
 */
package panel;

import java.util.ArrayList;

/**
 * 編集履歴を保管するクラス
 * 連続した入力は一つのHistoryにまとめる
 * offsetは文書開始からの文字位置
 */
public class EditorHistoryManager {
	/* 履歴のデータ、　EditorHistoryを保管する */
	private ArrayList<EditorHistory> historys = new ArrayList<EditorHistory>();
	
	/** 履歴の種別 */
	public static final int typeInsert = 1;
	public static final int typeUpdate = 2;
	public static final int typeRemove = 3;
	public static final int typeGroup = 4;

	/**
	 * insertUpdate
	 * @param offset
	 * @param len
	 * @param text
	 * @param newAllGroup 0/1/2 0:最後のhistoryにaddするか判定、発行Historyを追加
	 *                          1:発行Historyの後に新規Historyの追加と開始を示す
	 *                          2:発行Historyは既存Historyに追加、最後のhistoryに追加
	 */
	public void insertUpdate(int offset, int len , String text, int newAllGroup) {
		if (newAllGroup == 0) {
			if (historys.size() > 0 ){
				EditorHistory history = historys.get(historys.size()-1);
				if (history.type == typeInsert) {
					int offset2 = history.offset;
					int len2 = history.newText.length();
					// Merges when the new offset lies inside or at either end of the last insert's
					// text; e.g. a last insert "abc" at 10 accepts offsets 10 through 13.
					if (offset2 <= offset && offset2+len2 >= offset) {
						// 文字挿入の連続 add及び、中間挿入
						int os = offset - offset2;
						String str = history.newText;
						// os 0 prepends, os equal to the stored length appends, anything between
						// splices; e.g. "abc" at 10 plus "X" at 11 gives "aXbc".
						if (os == 0) {
							history.newText = text + str;
						} else if(os == len2) {
							history.newText = str.substring(0, os)+ text;
						} else{
							history.newText = str.substring(0, os)+ text + str.substring(os);
						}
						return;
					}
				}
			}
			// No merge possible, so a fresh insert entry with empty old text is pushed.
			EditorHistory newHistory = new EditorHistory(typeInsert,offset, "", text);
			historys.add(newHistory);
		} else if (newAllGroup == 1) {
			// 新規のグループHistoryを追加して開始する
			EditorHistory group = new EditorHistory(typeGroup);
			// The group's first child is this insert; later calls with value 2 add to the same
			// group.
			group.addHistory(typeInsert, offset, "", text);
			historys.add(group);
		} else if (newAllGroup == 2 ) {
			// 既存Historyに追加
			if (historys.size() > 0 ){
				// Value 2 expects the newest entry to be a group from value 1, since only groups
				// have a child list; with an empty stack nothing is recorded.
				EditorHistory history = historys.get(historys.size()-1);
				history.addHistory(typeInsert, offset, "", text);
			}
		}
	}

	/**
	 * 文字列の削除
	 * @param offset
	 * @param len
	 * @param delText
	 * @param newAllGroup 0/1/2 0:最後のhistoryにaddするか判定、発行Historyを追加
	 *                          1:発行Historyの後に新規Historyの追加と開始を示す
	 *                          2:発行Historyは既存Historyに追加、最後のhistoryに追加
	 */
	public void removeUpdate(int offset,int len,String delText ,int newAllGroup) {
		if (newAllGroup == 0) {
			if (historys.size() > 0 ){
				EditorHistory history = historys.get(historys.size()-1);
				if (history.type == typeRemove ) {
					int offset2 = history.offset;
					// len2 is the length of the text just deleted, not of the stored entry.
					int len2 = delText.length();
					// Same offset means forward deletion: the removed text is appended; e.g. "ab"
					// at 5 then "c" at 5 gives "abc" at 5.
					if (offset2 == offset) {
						// 削除の連続、右Delete add
						history.oldText = history.oldText + delText;
						return;
					} else if (offset2 > offset && offset2 - len2 == offset ) {
						// 左BackSpace
						history.oldText = delText + history.oldText;
						// BackSpace case: the new deletion ends where the entry starts, so its
						// text is prepended and the offset moves left; e.g. "bc" at 6 then "a" at
						// 5 gives "abc" at 5.
						history.offset = offset;
						return;
					}
				} 
			}
			EditorHistory newHistory = new EditorHistory(typeRemove ,offset, delText, "");
			historys.add(newHistory);
		} else if (newAllGroup == 1) {
			// 新規のグループHistoryを追加して開始する
			EditorHistory group = new EditorHistory(typeGroup);
			group.addHistory(typeRemove, offset, delText, "");
			historys.add(group);
		} else if (newAllGroup == 2 ) {
			// 既存Historyに追加
			if (historys.size() > 0 ){
				EditorHistory history = historys.get(historys.size()-1);
				history.addHistory(typeRemove, offset, delText, "");
			}
		}
	}

	/**
	 * 一部文字列の変更
	 * @param offset
	 * @param oldText
	 * @param newText
	 */
	public void changeUpdate(int offset,String oldText,String newText) {
		// Replacements are never merged; each one becomes its own entry.
		EditorHistory history = new EditorHistory(typeUpdate ,offset, oldText, newText);
		historys.add(history);
	}

	/**
	 * Pushes a prebuilt entry, such as a group assembled by the caller, as it is.
	 */
	public void addAllChange(EditorHistory history) {
		historys.add(history);
	}

	/** 
	 * 履歴が存在する数を返す
	 */
	public int getSize() {
		return historys.size();
	}

	/** 
	 * 最終の履歴データを取り出す
	 */
	public EditorHistory getLastHistory() {
		// Pops rather than peeks: the returned entry leaves the stack, and null means the stack is
		// empty.
		if (historys.size() == 0) return null;
		int idx = historys.size()-1;
		EditorHistory history = historys.get(idx);
		historys.remove(idx);
		return history;
	}

	/* 履歴リストをクリアする */
	public void clear() {
		historys.clear();
	}
}
