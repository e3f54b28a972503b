/*
 * Stores Word values under string keys, where an indexed entry is keyed as the base name followed
 * by #index for each level; for example, a with [1, 2] becomes a#1#2. The LinkedHashMap keeps
 * insertion order for key lists and printing. Counts per level are derived by scanning and
 * splitting every key, so getSize and getLevelSize take time proportional to the map size.
 */
package language;

import common.AbnormalEnd;
import common.ClassString;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import source.Word;

public class VariableMap {
	private LinkedHashMap<String, Word> map = new LinkedHashMap<String, Word>();

	public void putWord(String key, Word word) {
		map.put(key, word);
	}
	public void putWord(String key, ArrayList<Integer> idxs, Word word) {
		String key2 = editKeyWithIndexs(key, idxs);
		map.put(key2, word);
	}

	/**
	 * Returns null when nothing is stored under the exact key; indexed entries need the overloads
	 * that take idxs.
	 */
	public String getText(String key) {
		Word word = map.get(key);
		if (word == null) {
			return null;
		} else {
			String val = word.getText();
			return val;
		}
	}
	public String getText(String key, ArrayList<Integer> idxs) {
		String key2 = editKeyWithIndexs(key, idxs);
		Word word = map.get(key2);
		if (word == null) {
			return null;
		} else {
			String val = word.getText();
			return val;
		}
	}
	public Word getWord(String key) {
		Word word = map.get(key);
		return word;
	}
	public Word getWord(String key, ArrayList<Integer> idxs) {
		String key2 = editKeyWithIndexs(key, idxs);
		Word word = map.get(key2);
		return word;
	}
	/**
	 * Copies idxs so the caller's list is untouched, appends one slot and fills it with 0 up to
	 * size-1. Gaps in the numbering come back as null entries.
	 */
	public ArrayList<Word> getWords(String key, ArrayList<Integer> idxs) {
		ArrayList<Word> words = new ArrayList<Word>();
		ArrayList<Integer> idxs2 = new ArrayList<Integer>();
		if (idxs != null) {
			idxs2 = new ArrayList<Integer>(idxs);
		}
		idxs2.add(0);
		for (int i = 0; i < getSize(key, idxs); i++) {
			idxs2.set(idxs2.size() - 1, i);
			Word word = getWord(key, idxs2);
			words.add(word);
		}
		return words;
	}
	
	public int getLevelSize(String key) { // keyに続く「#」区切りの最大階層数を返す
		int level = 0;
		for (String key3 : map.keySet()) {
			// Only keys that continue with # count, so ab is skipped when asking about a; a#0#1
			// gives depth 2.
			if (key3.length() > key.length() && key3.substring(0, key.length()).equals(key) && key3.charAt(key.length()) == '#') {
				int size = 0;
				for (int j = key.length(); j < key3.length(); j++) {
					if (key3.charAt(j) == '#') {
						size++;
					}
				}
				if (size > level) {
					level = size;
				}
			}
		}
		return level;
	}

	/**
	 * Returns one more than the highest index stored at the level after idxs, not the number of
	 * entries. With a#0#0, a#0#1 and a#1#0, getSize("a", [0]) reads segment 2 of the keys matching
	 * a#0 and returns 2; with only a#0#3 it would return 4.
	 */
	public int getSize(String key, ArrayList<Integer> idxs) {
		String key2 = editKeyWithIndexs(key, idxs);
		String[] key2s = key2.split("#");

		int idx = key2s.length;

		int max = -1;
		for (String key3 : map.keySet()) {
			String[] key3s = key3.split("#");
			// Skips other base names and keys too short to reach the next level.
			if (!key3s[0].equals(key2s[0]) || key3s.length <= idx) {
				continue;
			}
			boolean f = true;
			for (int i = 1; i < key2s.length; i++) {
				if (!key2s[i].equals(key3s[i])) {
					f = false;
				}
			}
			if (f == true) {
				int num = 0;
				try {
				    num = Integer.parseInt(key3s[idx]);
				} catch (NumberFormatException e) {
					AbnormalEnd.abnormalEnd(ClassString.get(), String.format("インデックス数値変換エラー key2=%s key3=%s", key2, key3));
				}
				if (num > max) {
					max = num;
				}
			}
		}
		// No match gives 0, so an unused name has size 0.
		if (max == -1) {
			return 0;
		} else {
			return max + 1;
		}
	}
	
	public ArrayList<String> getKeyList() {
		ArrayList<String> ans = new ArrayList<String>();
		for (String key : map.keySet()) {
			ans.add(key);
		}
		return ans;
	}
	
	/**
	 * Copies entries in the other map's order and replaces any equal keys here; the same Word
	 * objects are shared, not copied.
	 */
	public void addMap(VariableMap vMap) {
		ArrayList<String> keys = vMap.getKeyList();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			putWord(key, vMap.getWord(key));
		}
	}
	
	/**
	 * Null idxs, like an empty list, leaves the key unchanged.
	 */
	private String editKeyWithIndexs(String key, ArrayList<Integer> idxs) {
		String key2 = key;
		if (idxs == null) {
			return key2;
		}
		for (int i = 0; i < idxs.size(); i++) {
			key2 += String.format("#%d", idxs.get(i));
		}
		return key2;
	}
	
	@Override
	public String toString() {
		String ans = "";
		for (String key : map.keySet()) {
			ans += key + ":";
			String val = map.get(key).toString();
			ans += val;
			ans += "\n";
		}
		return ans;
	}
}
