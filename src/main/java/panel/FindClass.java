/*
 * Searches the text of a JTextPane and reports each match as a FindInfo located by column and line
 * index. findAll does plain substring search inside each line; it skips lines shorter than 8
 * characters and cuts each line at the configured source end column. findAllWord splits the query
 * and every line into tokens and matches runs of equal tokens. getNextInfo runs one of the two
 * searches, numbers the results and picks the match after or before a caret point. The full list
 * stays available through getFindInfos.
 */
package panel;

import common.ClassString;
import common.IniFileManager;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import language.Interpretation;

import source.Word;

public class FindClass {
	private JTextPane textPane = null;
	private ArrayList<FindInfo> infos = new ArrayList<FindInfo>();
	private IniFileManager iniFileManager = null;

	public FindClass(JTextPane textPane ,IniFileManager iniFileManager) {
		this.textPane = textPane;
		this.iniFileManager = iniFileManager;
	}

	/**
	 * vector 3 returns the first match, 1 the first match after current, and any other value the
	 * last match before it; when nothing fits, an empty FindInfo is returned.
	 */
	public FindInfo getNextInfo(String text ,Point current ,int vector ,boolean isWord) {
		// vector dir　1:次 0:前 3:Caret位置不問
		if (isWord) {
			infos = findAllWord(text);
		} else {
			infos = findAll(text);
		}
		// A null search result (empty query, unreadable document or no query tokens) gives an
		// empty FindInfo and leaves infos null.
		if (infos == null) return new FindInfo();
		
		for(int i=0;i<infos.size();i++) {
			FindInfo info = infos.get(i);
			// index is 1-based, e.g. the third of five matches gets index 3 and totalCount 5.
			info.index = i+1;
			info.totalCount = infos.size();
		}
		
		if (vector == 3) {
			if (infos.size() == 0) return new FindInfo();
			return infos.get(0);
		} else if (vector == 1) {
			for(int i=0;i<infos.size();i++) {
				FindInfo info = infos.get(i);
				// Matches are in document order, so the first one on a later line, or on the same
				// line at a greater column, is the next; a match exactly at the caret is skipped.
				if (info.location.y > current.y) return infos.get(i);
				if (info.location.y == current.y) {
					if (info.location.x > current.x) return infos.get(i);
				}
			}
			return new FindInfo();
	
		} else {
			// Keeps the last match seen before one at or after the caret; e.g. matches at columns
			// 2 and 9 on the caret's line with the caret at 9 return the one at 2.
			FindInfo ans = new FindInfo();
			for(int i=0;i<infos.size();i++) {
				FindInfo info = infos.get(i);
				if (info.location.y > current.y) return ans;
				if (info.location.y == current.y) {
					if (info.location.x >= current.x) return ans;
				}
				ans = info;
			}
			return ans;
		}
	}

	public ArrayList<FindInfo> findAll(String text) {
		if (text == null || text.length() == 0) return null;
		
		ArrayList<FindInfo> list = new ArrayList<FindInfo>();
		String str = "";
		Document doc = textPane.getDocument();
		try {
			str = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			System.err.printf("%s %s \n",ClassString.get(),e);
			return null;
		}
		// 改行Codeにより行数に該当しない文字数の場合、Lineに対するCol位置の計算誤差を生じる
		ArrayList<Integer> cols = new ArrayList<Integer>();
		ArrayList<String> sources = new ArrayList<String>();
		createColumnsSources(str ,cols,sources);
		int sourceEndCol = iniFileManager.getSourceEndCol();
		
		// ソース行単位の位置を求め、その行の引用文字位置を求める
		int line = 0;
		int col = 0;
		while(line < sources.size()) {
			String source = sources.get(line);
			// Lines shorter than 8 characters are skipped and never searched.
			if (source.length() < 8) {
				line++;
				col = 0;
				if (line < sources.size()) {
					continue;
				} else {
					break;
				}
			}
			// Only columns before sourceEndCol are searched, so a match crossing that column is
			// not found.
			if (source.length() > sourceEndCol) source = source.substring(0,sourceEndCol);
			
			// 一致検索
			while(true) {
				// Searching resumes after the previous match, so overlapping matches are not
				// counted; e.g. "aa" in "aaaa" matches at 0 and 2.
				int pt = source.indexOf(text,col);
				if (pt < 0) break;
				FindInfo info = new FindInfo();
				info.find = true;
				info.findString = source.substring(pt, pt+text.length());
				// x is the column within the line and y the line index, not a document offset.
				info.location = new Point(pt ,line);
				list.add(info);
				col = pt + (text.length());
			}
			line++;
			col = 0;
			if (line >= sources.size()) break;
		}
		
		return list;
	}

	public ArrayList<FindInfo> findAllWord(String text) {
		ArrayList<FindInfo> list = new ArrayList<FindInfo>();
		String str = "";
		Document doc = textPane.getDocument();
		try {
			str = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			System.err.printf("%s %s \n",ClassString.get(),e);
			return null;
		}
		ArrayList<Word> findWords = separateWords(text ,0);
		if (findWords.size() == 0) return null;
		
		ArrayList<Integer> cols = new ArrayList<Integer>();
		ArrayList<String> sources = new ArrayList<String>();
		createColumnsSources(str ,cols ,sources);
		
		// wordに区分けして一致検索
		for(int i=0;i<sources.size();i++) {
			String source = sources.get(i);
			// Each line is tokenized with its own index, so the tokens carry that line.
			ArrayList<Word> srcWords = separateWords(source ,i);
			
			for(int j=0;j<srcWords.size();j++) {
				Word word = srcWords.get(j);
				
				// searchwordとmatchsするか
				boolean match = true;
				for(int k=0;k<findWords.size();k++) {
					// A match must fit within one line; a token run never continues onto the next
					// line.
					if ((j+k) >= srcWords.size()) {
						match = false;
						break;
					}
					String find = findWords.get(k).getText();
					if (!srcWords.get(j+k).getText().equals(find)) {
						match = false;
						break;
					}
				}
				
				if (match) {
					Word lastWord = srcWords.get(j+findWords.size()-1);
					// The match covers the text from the first matched token's start column to the
					// last token's end column, as reported by Word.
					int start = word.getPositionCol(0);
					int end = lastWord.getPositionColEnd(0);
					FindInfo info = new FindInfo();
					info.find = true;
					info.findString = source.substring(start, end);
					info.location =new Point(start ,word.getPositionLineIdx(0));
					list.add(info);
				}
			}
		}

		return list;
	}

	private ArrayList<Word> separateWords(String text ,int line) {
		// Each of these marks becomes a token of its own, except "-", which the word-character
		// test catches first, so it stays inside words.
		String marks = "()-+*/<>=:,.";
		ArrayList<Word> words = new ArrayList<Word>();
		// Leading spaces and tabs are skipped before tokenizing.
		int pt = Interpretation.skipSpaceAndTab(text, 0);
		String wd = "";
		char quote = ' ';
		for(;pt<text.length();pt++) {
			char c = text.charAt(pt);
			// Inside a quote every character, spaces included, joins the token until the same
			// quote character closes it; e.g. 'AB C' becomes one token.
			if (quote != ' ') {
				if (c == quote) {
					wd += c;
					// pt sits on the closing quote, so the start column is pt minus length plus
					// one; e.g. a 5-character literal closing at 9 starts at 5.
					int col = pt-wd.length() + 1;
					Word word = new Word(line ,col ,wd ,text ,99);
					words.add(word);
					wd = "";
					quote = ' ';
				} else {
					wd += c;
				}
				
			} else if (Character.isAlphabetic(c) || Character.isDigit(c) || c == '-' || c == '_') {
				wd += c;
			} else if (marks.indexOf(c) >= 0) {
				if (wd.length()>0) {
					// The pending word ends just before pt, so its start column is pt minus its
					// length.
					int col = pt-wd.length();
					Word word = new Word(line ,col ,wd ,text ,99);
					words.add(word);
					wd = "";
				}
				wd += c;
				Word word = new Word(line ,pt ,wd ,text ,99);
				words.add(word);
				wd = "";
			} else if (c == ' ') {
				if (wd.length()>0) {
					int col = pt-wd.length();
					Word word = new Word(line ,col ,wd ,text ,99);
					words.add(word);
					wd = "";
				}
			} else if ((c == '\'') || (c == '\"')) {
				if (wd.length()>0) {
					int col = pt-wd.length();
					Word word = new Word(line ,col ,wd ,text ,99);
					words.add(word);
					wd = "";
				}
				wd += c;
				quote = c;
			} else {
				wd += c;
			}
		}

		// Flushes the final token, including an unclosed quoted one.
		if (wd.length()>0) {
			int col = pt-wd.length();
			Word word = new Word(line ,col ,wd ,text ,99);
			words.add(word);
		}
		return words;
	}

	/**
	 * Lines are split at each newline without the newline itself, and columns gets each line's
	 * start offset; e.g. "a\nb" gives lines "a" and "b" with offsets 0 and 2, a trailing newline
	 * adds an empty last line, and empty text gives no lines.
	 */
	private void createColumnsSources(String text ,ArrayList<Integer> columns ,ArrayList<String> sources) {
		columns.clear();
		sources.clear();
		int p = 0;
		int pp = 0;
		while(true) {
			if (p>=text.length()) break;
			columns.add(pp);
			p = text.indexOf('\n' ,pp);
			if (p < 0) {
				sources.add(text.substring(pp));
				break;
			} else {
				sources.add(text.substring(pp,p));
				pp = p+1;
			}
		}
	}

	public ArrayList<FindInfo> getFindInfos() {
		return infos;
	}
}
