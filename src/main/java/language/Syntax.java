/*
 * Turns a syntax definition string into a tree of Part nodes, parsed once in the constructor,
 * which ends the whole process if the definition is malformed. Plain words are split on spaces.
 * The groups [..], {..} and ≪..≫ open nested child lists, and inside braces '|' separates
 * alternatives. createPartList recurses for each bracket and returns the index of its closing
 * character; the caller takes that index as its new position, so the loop's increment steps past
 * it.
 */
package language;

import common.ClassString;

import java.util.ArrayList;

public class Syntax {
	public class Part {
		char type = ' '; // ' ' 'v' '@' '[' '{' '≪' '-'
		String word = ""; // 固定ワード、またはvariableName
		String varName = "";
		boolean isMulti = false;
		ArrayList<Part> childParts = new ArrayList<Part>();
		
		/**
		 * A plain word becomes 'v' when it starts lower-case and '@' when it starts with @; the
		 * parser supplies the other types. A trailing .. on a word longer than two characters sets
		 * isMulti and is stripped after the type is decided, so name.. becomes a multi 'v' part
		 * with word name.
		 */
		public Part(char type, String word) {
			this.type = type;
			if (type == ' ' && word.length() > 0) {
				if (Character.isLowerCase(word.charAt(0))) {
					this.type = 'v';
				} else if (word.charAt(0) == '@') {
					this.type = '@';
				}
			}
			this.word = word;
			if (word.length() > 2 && word.substring(word.length() - 2).equals("..")) {
				isMulti = true;
				this.word = word.substring(0, word.length() - 2);
			}
		}
		public String getWord() {
			return word;
		}
		void setChildParts(ArrayList<Part> parts) {
			childParts = parts;
		}
		void setVarName(String name) {
			varName = name;
		}
		/**
		 * True for words starting with $, which a brace group lifts into its varName.
		 */
		boolean isVarName() {
			if (word.length() > 0 && word.charAt(0) == '$') {
				return true;
			} else {
				return false;
			}
		}
		@Override
		public String toString() {
			String ans = "";
			ans += (type == ' ')?"":type;
			ans += (word.length() > 0)?word:"";
			ans += isMulti?"..":"";
			ans += " ";
			ans += (varName.length() > 0)?"varName=" + varName + " ":"";
			// Children print in order; only brace groups separate them with |, and '-' groups
			// print no brackets.
			if (childParts.size() > 0) {
				for (int i = 0; i < childParts.size(); i++) {
					if (type == '{' && i != 0) {
						ans += "|";
					}
					ans += childParts.get(i).toString();
				}
				switch (type) {
				case '{':
					ans += '}';
					break;
				case '[':
					ans += ']';
					break;
				case '≪':
					ans += '≫';
					break;
				}
			}
			return ans;
		}
	}
	
	private String name = "";
	private String stream = "";
	private ArrayList<Part> partList = new ArrayList<Part>();

	public Syntax(String name, String stream) {
		this.name = name;
		this.stream = stream;
		
		// At the top level there is no end character, so parsing succeeds by reaching the end of
		// the stream; only a nested group left unclosed produces a negative result.
		int point = createPartList(stream, 0, ' ', ' ', partList);
		if (point < 0) {
			System.err.printf("%s Syntax定義解釈に於ける異常(%s-> %s) \n", ClassString.get(), name, stream);
			System.exit(-1);
		}
	}
	// start, end位置の文字は解析済みとする
	private int createPartList(String stream, int start, char startChar, char endChar, ArrayList<Part> parts) {
		// Appends parsed parts to the caller's list and returns the index of the matching endChar,
		// the stream length at top level, or -1 when a bracket is never closed. wd accumulates the
		// current word until a separator flushes it.
		String wd = "";
		int p = start;
		for (; p < stream.length(); p++) {
			final char c = stream.charAt(p);
			
			// An alternative (endChar |) also ends at }, leaving that } for the brace-level loop
			// to detect; the pending word is flushed first.
			if (endChar != ' ' && (c == endChar || (endChar == '|' && c == '}'))) {
				if (wd.length() > 0) {
					Part part = new Part(' ', wd);
					parts.add(part);
				}
				return p;
			}
			
			// Inside braces the whole body is handled here, and the outer for loop never gets past
			// its first character. Each alternative is parsed up to | or }, so {A|B C} yields A
			// and then a '-' part holding B and C.
			if (startChar == '{') { // {{2}|{3}|{4}}のように「|」が多重に現れる
				while (p < stream.length()) {
					ArrayList<Part> parts2 = new ArrayList<Part>();
					int point = createPartList(stream, p, ' ', '|', parts2);
					if (point < 0) {
						System.err.printf("%s 解釈エラー p=%d %s \n", ClassString.get(), p, stream);
						return point;
					}
					if (parts2.size() == 1) { // 一つの子要素の場合は、そのまま追加する
						parts.add(parts2.get(0));
					} else { // 複数の場合は、'-'のパートにまとめる
						Part part = new Part('-', "");
						part.setChildParts(parts2);
						parts.add(part);
					}
					// A } ends the group and its index is returned; after a | parsing resumes on
					// the next character.
					if (point < stream.length() && stream.charAt(point) == '}') {
						p = point;
						break;
					} else {
						p = point + 1;
					}
				}
				return p;
			} else if (c == '[') {
				ArrayList<Part> parts2 = new ArrayList<Part>();
				int point = createPartList(stream, p + 1, '[', ']', parts2);
				if (point < 0) {
					System.err.printf("%s 解釈エラー p=%d %s \n", ClassString.get(), p, stream);
					return point;
				}
				Part part = new Part('[', "");
				part.setChildParts(parts2);
				parts.add(part);
				p = point;
			} else if (c == '{') { // {{2}|{3}|{4}}のように「|」が多重に現れる
				ArrayList<Part> parts2 = new ArrayList<Part>();
				int point = createPartList(stream, p + 1, '{', '}', parts2);
				if (point < 0) {
					System.err.printf("%s 解釈エラー p=%d %s \n", ClassString.get(), p, stream);
					return point;
				}
				Part part = new Part('{', "");
				// Only a first child that is itself a $ word qualifies, so {$x|A} captures $x. A
				// grouped first alternative has an empty word and never qualifies.
				if (parts2.size() > 0 && parts2.get(0).isVarName()) { // 先頭の変数名は、varNameとして保持する
					part.setVarName(parts2.get(0).word);
					parts2.remove(0); // 先頭の変数名は削除する
				}
				part.setChildParts(parts2);
				parts.add(part);
				p = point;
			} else if (c == '≪') {
				ArrayList<Part> parts2 = new ArrayList<Part>();
				int point = createPartList(stream, p + 1, '≪', '≫', parts2);
				if (point < 0) {
					System.err.printf("%s 解釈エラー p=%d %s \n", ClassString.get(), p, stream);
					return point;
				}
				Part part = new Part('≪', "");
				part.setChildParts(parts2);
				parts.add(part);
				p = point;
			} else if (c == ' ') {
				if (wd.length() > 0) {
					Part part = new Part(' ', wd);
					parts.add(part);
					wd = "";
				}
			} else if (c == '|') {
				if (wd.length() > 0) {
					Part part = new Part(' ', wd);
					parts.add(part);
					wd = "";
				}
			} else {
				wd += c;
			}
		}
		
		// Running out of characters is success only at top level; inside any group the missing end
		// character gives -1, which each caller prints and passes up.
		if (endChar == ' ') {
			if (wd.length() > 0) {
				Part part = new Part(' ', wd);
				parts.add(part);
			}
			return p;
		} else {
			return -1;
		}
	}
	
	public String getName() {
		return name;
	}
	public String getStream() {
		return stream;
	}
	public ArrayList<Part> getPartList() {
		return partList;
	}
	
	@Override
	public String toString() {
		String ans = name + ":";
		for (int i = 0; i < partList.size(); i++) {
			if (i != 0) {
				ans += ",";
			}
			ans += partList.get(i).toString();
		}
		return ans;
	}
}
