/*
 * Holds one edit record: an operation kind, a character offset, and the text before and after. A
 * record built with only a kind instead gets an empty list of child records, and those children
 * together form one grouped change.
 */
package panel;

import java.util.ArrayList;

/**
 *　編集操作の履歴を保管する
 */
public class EditorHistory {
	/* 操作種別 */
	public int type = 0;
	/* 変更の位置　*/
	public int offset = 0;
	/* 変更後の内容 */
	public String newText = null;
	/* 変更前 */
	public String oldText = null;
	/* 複数のHistoryを保管するケース */
	public ArrayList<EditorHistory> childs = null;
	
	/**
	 * Builds a single-edit record; childs stays null, so addHistory must only be called on records
	 * made by the one-argument constructor.
	 */
	public EditorHistory(int type ,int offset, String oldText ,String newText) {
		this.type = type;
		this.offset = offset;
		this.newText = newText;
		this.oldText = oldText;
	}
	
	/**
	 * Builds a group container with an empty child list; offset stays 0 and both texts stay null.
	 */
	public EditorHistory(int type) {
		this.type = type;
		childs = new ArrayList<EditorHistory>();
	}
	
	public void addHistory(int type ,int offset, String oldText ,String newText) {
		EditorHistory history = new EditorHistory(type, offset, oldText, newText);
		childs.add(history);
	}
	
	@Override
	public String toString() {
		String ans = "";
		// Kinds are the constants in EditorHistoryManager; any other value falls through to the
		// undefined message.
		switch(type){
		case EditorHistoryManager.typeInsert:
			ans = String.format("Insert %s offset=%d ", newText, offset);
			return ans;
		case EditorHistoryManager.typeUpdate:
			ans = String.format("Update %s->%s offset=%d ", oldText, newText, offset);
			return ans;
		case EditorHistoryManager.typeRemove:
			ans = String.format("Remove %s offset=%d ", oldText, offset);
			return ans;
		case EditorHistoryManager.typeGroup:
			ans = "AllCahnge ";
			// Each child is listed as index, offset, old and new text, e.g. a removal of "ab" at 5
			// shows as "(0) 5 [ab][]".
			for(int i=0;i<childs.size();i++) {
				EditorHistory history = childs.get(i);
				ans += String.format("(%d) %d [%s][%s]  ", i ,history.offset ,history.oldText ,history.newText);
			}
			return ans;
		}
		ans ="Undefined History Type!";
		return ans;
	}
}
