/*
 * Result of one search: a found flag, the matched text, its place as a Point, an index and a total
 * count. The accessors return 0 or -1 when no text or place is set.
 */
package panel;

import java.awt.Point;

public class FindInfo {
	/** 見つかった */
	public boolean find = false;
	/** 見つけた文字列 */
	public String findString = null;
	/** 検索結果の場所 */
	public Point location = null;
	/** インデックス */
	public int index = 0;
	/** 総件数 */
	public int totalCount = 0;

	public int length() {
		if (findString == null) {
			return 0;
		}
		return findString.length();
	}

	/**
	 * location.y holds the line index and location.x the column.
	 */
	public int getLineIdx() {
		if (location == null) {
			return -1;
		} else {
			return location.y;
		}
	}

	public int getCol() {
		if (location == null) {
			return -1;
		} else {
			return location.x;
		}
	}

	@Override
	public String toString() {
		String ans = "";
		if (find == true) {
			ans = String.format("find=%b findString=%s location=%d:%d", find, findString, location.y, location.x);
		} else {
			ans = "not found  ";
		}
		return ans;
	}
 }
