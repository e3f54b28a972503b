/*
 * Holds the column ranges that one data item occupies inside a numbered record, and tests whether
 * two items share any column. A range is an inclusive start and end pair.
 */
package language.item;

import java.util.ArrayList;

public class AreaInfo {
	private int recordNo = 0;
	private ArrayList<Integer[]> areas;
	public AreaInfo(int recordNo) {
		areas = new ArrayList<Integer[]>();
		this.recordNo = recordNo;
	}

	public void addArea(int col, int endCol) {
		Integer[] area = new Integer[2];
		area[0] = col;
		area[1] = endCol;
		areas.add(area);
	}

	public boolean isMeddleWith(AreaInfo	target) {
		if (target == null) {
			return false;
		}
		// Items in records with different numbers never overlap, even when their columns are
		// equal.
		if ( recordNo != target.recordNo) {
			return false;
		}

		int col1;
		int endCol1;
		int col2;
		int endCol2;

		for (int i = 0; i < areas.size(); i++) {
			col1 = areas.get(i)[0];
			endCol1 = areas.get(i)[1];
			for (int j = 0; j < target.areas.size(); j++) {
				col2 = target.areas.get(j)[0];
				endCol2 = target.areas.get(j)[1];
				// This is an overlap test on inclusive ranges. If the first range starts earlier,
				// it must reach col2; otherwise its start must lie inside the second range. For
				// example, (3-5) against (5-9) gives 3<5 and 5>=5, so true.
				if (col1 < col2) {
					if (endCol1 >= col2) {
						return true;
					}
				} else {
					if (col1 <= endCol2) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public String toString() {
		String str = "";
		Integer[] area;
		for (int i = 0; i < areas.size(); i++) {
			area = areas.get(i);
			str += String.format("(%d-%d)", area[0], area[1]);
		}
		String ans = String.format("record=%d [%s]  ", recordNo, str);
		return ans;

	}
}
