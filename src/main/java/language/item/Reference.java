/*
 * Records one sentence together with the words in it that refer to the same line-level variable,
 * and whether that reference changes the value. Words come in through the constructor's list or
 * through addWord. getHighLightPositions turns their positions into one span per run of positions
 * on the same line, and toString prints the sentence followed by the word texts.
 */
package language.item;

import java.util.ArrayList;

import language.sentence.Sentence;

import source.Word;

/**
 * 行レベル変数の隣組（同じ2値項目を参照している構文＝センテンスを隣組とする）
 *
 */
public class Reference {
    private Sentence sentence = null;
    private ArrayList<Word> words = null;
    private boolean isUpdate = false;

    public Reference(Sentence  sentence, ArrayList<Word> words, boolean isUpdate){
        this.sentence = sentence;
        this.words = words;
        this.isUpdate = isUpdate;
    }
    
    /**
     * Starts with an empty word list, so words must be added with addWord afterwards.
     */
    public Reference(Sentence  sentence, boolean isUpdate){
        this.sentence = sentence;
        this.words = new ArrayList<Word>();
        this.isUpdate = isUpdate;
    }

    /**
     * 行レベル変数参照単語の追加
     * @param word
     */
    public void addWord(Word word){
        words.add(word);
    }
    
    /**
     * センテンス取得
     * @return センテンス
     */
    public Sentence getSentence(){
        return sentence;
    }
    
    /**
     * 行レベル変数単語数
     * @return 行レベル変数単語数
     */
    public int getWordsSize(){
        return words.size();
    }

    /**
     * インデックス指定での行レベル変数参照単語取得
     * @param idx インデックス
     * @return 単語
     */
    public Word getWord(int idx){
        // An index at or past the end gives null instead of an exception.
        if (idx < words.size()){
            return words.get(idx);
        }
        return null;
    }

    /**
     * 行レベル変数参照単語リストの取得
     * @return 行レベル変数参照単語リスト
     */
    public ArrayList<Word> getWords(){
        // Returns the held list itself, so changes made by the caller show up in this reference.
        return words;
    }
    
    /**
     * ハイライト表示位置の取得
     * @return 表示位置情報リスト(行，開始列、終了列）
     */
    public ArrayList<Integer[]> getHighLightPositions(){
        ArrayList<Integer[]> list = new ArrayList<Integer[]>();
        if (words.size() == 0){
            return list;
        }
        // The first position of the first word seeds the span, so the first pass of the loop only
        // rewrites its end column with the same value.
        Integer[] pos = new Integer[3];
        pos[0] = words.get(0).getPositionLineIdx(0);
        pos[1] = words.get(0).getPositionCol(0);
        pos[2] = words.get(0).getPositionColEnd(0);
        for(int i = 0; i < words.size(); i++){
            Word word = words.get(i);
            for(int j = 0; j < word.getPositionSize(); j++){
                // Positions on the same line as the open span stretch it to their end column,
                // while a line change closes it. For example, positions (3,5,8), (3,10,12) and
                // (4,1,4) give [3,5,12] and [4,1,4]. A line that appears again after another line
                // starts a new span.
                if (word.getPositionLineIdx(j) == pos[0]){
                    pos[2] = word.getPositionColEnd(j);
                } else {
                    list.add(pos);
                    pos = new Integer[3];
                    pos[0] = word.getPositionLineIdx(j);
                    pos[1] = word.getPositionCol(j);
                    pos[2] = word.getPositionColEnd(j);
                }
            }
        }
        // The span still open after the loop is added here, so a non-empty word list always yields
        // at least one entry.
        list.add(pos);
        return list;
    }
    
    /**
     * データの値が変わる参照情報か判定
     * @return true:値が変わる参照　false:値は変わらない参照
     */
    public boolean isUpdate(){
        return isUpdate;
    }
    
    /**
     * 文字列化
     * return 行レベル変数隣組文字列
     */
    @Override
    public String toString(){
        String ans = "";
        ans += sentence.toString() + "\n";
        for(int i = 0; i < words.size(); i++){
            ans += words.get(i).getText() + " ";
        }
        return ans;
    }
}
