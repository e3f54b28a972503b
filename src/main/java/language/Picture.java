/*
 * Parses a COBOL-style PICTURE string into a digit count, a string-or-numeric type and a sign
 * flag, and records the first problem as a message instead of throwing. The constructor does all
 * the parsing once. Callers check isError before trusting the size, then ask computeAllocateSize
 * for the byte width under a given usage code.
 */
package language;

import language.sentence.DataDefine;

//PICTUREの構文情報

public class Picture {
	private String pictureString = "";
	private int pictureSize = 0; // PICTURE構文中の桁数の合計（N、Gは2桁として数える）
	private int type = 0;        // 1(character) or 2(number)
	/**
	 * Set by any S in the string; it adds one digit to the display and packed sizes.
	 */
	private boolean isSign = false;
	private static final char[] singleByteChars = {'A', 'B', 'P', 'X', 'Z', '9', '0', '/', ',', '.', '+', '-', '*', '\\'};
	private static final char[] doubleByteChars = {'N', 'G'};
	/**
	 * Empty means the string parsed; any non-empty text marks an error.
	 */
	private String message = "";
	
	public Picture(String pictureString) {
		this.pictureString = pictureString;
		// Starts numeric and switches to string as soon as an alphabetic or editing symbol
		// appears; a parse error leaves whatever type was set so far.
		type = DataDefine.typeNumeric;
		
		int n = 0;
		// Width of the most recent symbol, used to expand a repeat count: X(5) gives 1 + 4*1 = 5,
		// N(3) gives 2 + 2*2 = 6, and V(3) adds nothing.
		int m = 0;
		for (int pt = 0; pt < pictureString.length(); pt++) {
			char c = pictureString.charAt(pt);
			
			if (isSingleByteChar(c)) {
				n += 1;
				m = 1;
			} else if (isDoubleByteChar(c)) {
				n += 2;
				m = 2;
			} else if (c == 'V') { // 桁数に数えない
				m = 0;
			} else if (c == 'S') { // 符号あり、桁数に数えない
					m = 0;
					isSign = true;
			} else if (c == '(') { // 括弧内の数字を読み込む
				pt++;
				pt = Interpretation.skipSpaceAndTab(pictureString, pt);
				String numStr = Interpretation.extractEnableChar2(pictureString, pt, ')');
				int num = 0;
				try {
					num = Integer.parseInt(numStr);
				} catch (NumberFormatException e) {
                    message = "PICTURE文字列括弧内が数字でない";
                    return;
                }
				if (num < 1) {
					message = "PICTURE文字列括弧内の数字が不適切";
                    return;
				}
				// The symbol before the bracket was already counted once, so only num-1 extra
				// copies are added.
				n += (num - 1) * m;
				// Moves past the digits that were read, so the loop's own increment steps over the
				// character after them, normally the closing bracket.
				pt += numStr.length();
			} else if (pt + 1 < pictureString.length()
					&& (pictureString.substring(pt, pt + 2).equals("DB") || pictureString.substring(pt, pt + 2).equals("CR"))) { // DB、CRは2文字分として数える
				n += 2;
				m = 2;
				pt++;
			} else {
				// This return and the two earlier ones stop parsing before the final assignment,
				// so pictureSize stays 0 for any erroneous string.
				message = String.format("PICTURE文字列中に解釈不能な文字を発見(%c)", c);
				return;
			}
			
            // Only these symbols make the picture a string type; 9, 0, /, P, V, S, DB and CR keep
            // it numeric.
            if (c == 'A' || c == 'B' || c == 'X' || c == 'Z' || c == ',' || c == '.' || c == '+' || c == '-' || c == '*' || c == '\\' || c == 'N' || c == 'G') {
            	type = DataDefine.typeString;
            }
		}

		pictureSize = n;
	}
	
	public int getType() {
		return type;
	}
	public String getPictureString() {
		return pictureString;
	}
	public int getPictureSize() {
		return pictureSize;
	}
	/**
	 * Returns the bytes needed for a usage code; an unrecognised code yields 0.
	 */
	public int computeAllocateSize(int usageType) {
		int size = pictureSize;
		switch (usageType) {
		case DataDefine.usageTypeDisplay1: // 文字数を2倍した値を容量とする
			return size * 2;
		case DataDefine.usageTypeBinaryLong:
			return 4;
		case DataDefine.usageTypeBinaryDouble:
			return 8;
		case DataDefine.usageTypeBinaryShort:
			return 2;
		case DataDefine.usageTypeBinaryChar:
			return 1;
		case DataDefine.usageTypeBinary:
		case DataDefine.usageTypeComp:
		case DataDefine.usageTypeComp1:
		case DataDefine.usageTypeComp2:
		case DataDefine.usageTypeComp5: // 桁数に応じて2、4、8バイト
			// Binary widths depend only on the digit count: up to 4 digits take 2 bytes, 5 to 9
			// take 4, and more take 8.
			if (size <= 4) {
				return 2;
			} else if (size <= 9) {
				return 4;
			} else { // 10以上
				return 8;
			}
		case DataDefine.usageTypeComp3:
		case DataDefine.usageTypePackedDecimal: // 1バイトに2桁
			// The sign takes a half-byte, so 9(4) needs 4 half-bytes (2 bytes) while S9(4) needs
			// 5, rounded up to 3 bytes.
			if (isSign) {
				size += 1;
			}
			int ans = 0;
			if (size % 2 == 0) { // 偶数
				ans = size / 2;
			} else { // 奇数
				ans = (size / 2) + 1;
			}
			return ans;
		case DataDefine.usageTypePointer:
			return 8;
		case DataDefine.usageTypeIndex:
			return 4;
		case DataDefine.usageTypeDisplay: // 符号ありの場合は1桁加える
			if (isSign) {
				size += 1;
			}
			return size;
		default:
			return 0;
		}
	}
	public String getMessage() {
		return message;
	}
	public boolean isError() {
		if (!message.equals("")) {
			return true;
		}
		return false;
	}
	private boolean isSingleByteChar(char c) {
		for (char cc : singleByteChars) {
			if (cc == c) {
				return true;
			}
		}
		return false;
	}
	private boolean isDoubleByteChar(char c) {
		for (char cc : doubleByteChars) {
			if (cc == c) {
				return true;
			}
		}
		return false;
	}
	@Override
	public String toString() {
		String ans = String.format("Picture string=%s size=%d ", pictureString, pictureSize);
		if (isError()) {
			ans += "ERROR:" + message;
		}
		return ans;
	}
}
