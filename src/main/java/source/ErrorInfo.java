/*
 * Holds one reported error: the sentence it belongs to, its message and the words to mark.
 * isSentence and isWord compare by reference, with stored words mapped back to their root copy
 * words.
 */
package source;

import java.util.ArrayList;

import language.sentence.Sentence;

public class ErrorInfo {
    public Sentence sentence = null;
    public String message = "";      // メッセージ
    public ArrayList<Word> words = new ArrayList<Word>();
    
    public ErrorInfo(Sentence sentence, String message) {
        this.sentence = sentence;
        this.message = message;
    }
    
    public void addWord(Word word) {
        words.add(word);
    }

    /*
     * 指定sentenceの部分にエラー文字列があるか判定をする
     */
    public boolean isSentence(Sentence sentence) {
        if (this.sentence == sentence) return true;
        return false;
    }

    /*
     * 指定wordの文字列にエラー文字列があるか判定をする
     */
    public boolean isWord(Word word) {
        for (int i = 0; i < words.size(); i++) {
            Word wd = words.get(i);
            if (wd.getRootCopyWord() != null) wd = wd.getRootCopyWord(); // 展開前の単語で比較する
            if (wd == word) return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        // sentence must be non-null here.
        int lineIdx = sentence.getStartLineIdx();
        String ans = String.format("lineIdx=%d %s ", lineIdx, message);
        ans += words.toString();
        return ans;
    }
}
