/*
 * Checks a parsed program against the names already registered in an ItemManager and adds
 * ErrorInfo entries to a list the caller supplies. check runs three passes in a fixed order. The
 * first scans the data-definition source for syntax errors and duplicate record names. The second
 * scans the procedure source for syntax errors, duplicate section and paragraph definitions, and
 * identifiers that cannot be resolved, tracking the current section as it goes. The third walks
 * the procedure sentences again to pair block-start sentences with their end sentences. When a
 * flagged word came from an expanded copy member, its root copy word is reported instead.
 */
package source;

import common.Debug;
import common.StopWatch;

import java.util.ArrayList;

import language.item.Item;
import language.item.ItemManager;
import language.item.Record;
import language.item.SectionStructure;
import language.sentence.DataDefine;
import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Section;
import language.sentence.Sentence;

//  ソース間の参照関係チェック
public class CheckRelation {
    
    /**
     * Clears errorInfos first, so the list holds only this run's errors, and returns true when any
     * pass found one. Progress is reported as one step of 10 units, set to 2, 7 and 10 after each
     * pass; a null progressStatus skips all reporting.
     */
    public static boolean check(Source sourceOther, Source sourceProcedure, ItemManager im,
        ArrayList<ErrorInfo> errorInfos, ProgressStatus progressStatus) {
        if (progressStatus != null) progressStatus.addStep("参照関係性チェック", 10);
        errorInfos.clear();
        
        //  データ定義チェック
        boolean f1 = checkDataDefine(sourceOther, im, errorInfos);
        if (progressStatus != null) progressStatus.setValue(2);
        
        //  プロシージャ部チェック（定義・参照）
        boolean f2 = checkProcedure(sourceProcedure, im, errorInfos);
        if (progressStatus != null) progressStatus.setValue(7);
        
        //  プロシージャ部チェック（ブロック対応）
        boolean f3 = checkProcedure2(sourceProcedure, im, errorInfos);
        if (progressStatus != null) progressStatus.setValue(10);
        
        // All three passes have already run, so one call gathers every error even when an earlier
        // pass failed.
        if (f1 || f2 || f3) return true;
        return false;
    }
    
    //  データ定義チェック
    private static boolean checkDataDefine(Source sourceOther, ItemManager im, ArrayList<ErrorInfo> errorInfos) {
        StopWatch stopWatch = new StopWatch();
        boolean f = false;
        
        ArrayList<Sentence> sents = sourceOther.getSentences();

        for (int i = 0; i < sents.size(); i++) {
            Sentence sent = sents.get(i);
            
            // シンタックスエラー処理
            if (sent.isError()) {
                ErrorInfo info = new ErrorInfo(sent, sent.getMessage());
                ArrayList<Word> wds = sent.getWords();
                for (int j = 0; j < wds.size(); j++) {
                    Word wd = wds.get(j);
                    if (wd.isError()) {
                        if (wd.getRootCopyWord() == null) info.addWord(wd);
                        else info.addWord(wd.getRootCopyWord());
                    }
                }
                errorInfos.add(info);  
                f = true;
                continue;
            }
            
            // 型別処理
            String type = sent.getTypeString();
            if (type.equals("dataDefine")) {
                DataDefine sdd = (DataDefine)sent;
                if (sdd.isRecord()) {    // RecordDefine
                    Record rec = im.getRecord(sdd.name);
                    if (rec == null || rec.getRecordItem().getDataDefine() != sdd) {
                        ErrorInfo errorInfo = new ErrorInfo(sent, "レコード名の重複定義");
                        Word errorWord = sdd.nameWord;
                        Word copyWord = errorWord.getRootCopyWord();
                        if (copyWord != null) errorInfo.addWord(copyWord);
                        else errorInfo.addWord(sdd.nameWord);  
                        errorInfos.add(errorInfo);  
                        f = true;
                    }
                }
            }
        }
        Debug.print(stopWatch.getProcessTimeString());
        if (f) return true;
        return false;
    }
        
    //  プロシージャ部チェック（定義・参照）
    private static boolean checkProcedure(Source sourceProcedure, ItemManager im, ArrayList<ErrorInfo> errorInfos) {
        StopWatch stopWatch = new StopWatch();
        boolean f = false;
        String sectionName = "default";
        
        ArrayList<Sentence> sents = sourceProcedure.getSentences();

        for (int i = 0; i < sents.size(); i++) {
            Sentence sent = sents.get(i);

            // シンタックスエラー処理
            if (sent.isError()) {
                ErrorInfo info = new ErrorInfo(sent, sent.getMessage());
                ArrayList<Word> wds = sent.getWords();
                for (int j = 0; j < wds.size(); j++) {
                    Word wd = wds.get(j);
                    if (wd.isError()) {
                        if (wd.getRootCopyWord() == null) info.addWord(wd);
                        else info.addWord(wd.getRootCopyWord());
                    }
                }
                errorInfos.add(info);  
                f = true;
                continue;
            }
            
            // 型別処理
            String type = sent.getTypeString();
            // A section with no SectionStructure for its name is reported as duplicate. Either
            // way, it becomes the current section for the paragraphs and paragraph references that
            // follow.
            if (type.equals("section")) {   // SectionDefine
                Section section = (Section)sent;
                SectionStructure ss = im.getSectionStructure(section.name);
                if (ss == null) {
                    ErrorInfo errorInfo = new ErrorInfo(sent, "節名の重複定義");
                    Word errorWord = section.nameWord;
                    Word copyWord = errorWord.getRootCopyWord();
                    if (copyWord != null) errorInfo.addWord(copyWord);
                    else errorInfo.addWord(section.nameWord);  
                    errorInfos.add(errorInfo);  
                    f = true;
                }
                sectionName = section.name;
            } else if (type.equals("paragraph")) {  // ParagraphDefine
                Paragraph paragraph = (Paragraph)sent;
                // Paragraph definitions are checked only within the current section.
                if (im.isParagraphInSection(paragraph.name, sectionName) == false) {
                    ErrorInfo errorInfo = new ErrorInfo(sent, "段落名の重複定義");
                    Word errorWord = paragraph.nameWord;
                    Word copyWord = errorWord.getRootCopyWord();
                    if (copyWord != null) errorInfo.addWord(copyWord);
                    else errorInfo.addWord(paragraph.nameWord);  
                    errorInfos.add(errorInfo);  
                    f = true;
                }
            } else {
                // Any other sentence has each of its identifiers checked by kind, and constants
                // are skipped. For an unresolved data item whose first word has no root copy word,
                // every word of the identifier is marked; otherwise only that root copy word is
                // marked.
                ArrayList<Identifier> idents =  sent.getIdentifiers();
                for (int j = 0; j < idents.size(); j++) {
                    Identifier ident = idents.get(j);
                    if (ident.isConstant()) continue;
                    if (ident.isDataItem()) {
                        Item item = im.getItemByIdentifier(ident);
                        if (item == null) {
                            ErrorInfo errorInfo = new ErrorInfo(sent, "項目が特定できない");
                            ArrayList<Word> wds = ident.getWords();
                            Word errorWord = wds.get(0);
                            Word copyWord = errorWord.getRootCopyWord();
                            if (copyWord == null) {
                                for (int k = 0; k < wds.size(); k++) errorInfo.addWord(wds.get(k));
                            } else {
                                errorInfo.addWord(copyWord);
                            }
                            errorInfos.add(errorInfo);  
                            f = true;
                        }
                    } else if  (ident.isFileName()) {
                        Word word = im.getFileWord(ident.getName());
                        if (word == null) {
                            ErrorInfo errorInfo = new ErrorInfo(sent, "ファイル名が特定できない");
                            Word errorWord = ident.getWords().get(0);
                            Word copyWord = errorWord.getRootCopyWord();
                            if (copyWord != null) errorInfo.addWord(copyWord);
                            else errorInfo.addWord(ident.getWords().get(0));
                            errorInfos.add(errorInfo);  
                            f = true;
                        }
                    } else if  (ident.isSection()) {
                        SectionStructure ss = im.getSectionStructure(ident.getName());
                        if (ss == null) {
                            ErrorInfo errorInfo = new ErrorInfo(sent, "節名が特定できない");
                            Word errorWord = ident.getWords().get(0);
                            Word copyWord = errorWord.getRootCopyWord();
                            if (copyWord != null) errorInfo.addWord(copyWord);
                            else errorInfo.addWord(ident.getWords().get(0));
                            errorInfos.add(errorInfo);  
                            f = true;
                        }
                    } else if  (ident.isParagraph()) {
                        // Paragraph references are resolved only in the current section, not
                        // across the whole program.
                        if (im.isParagraphInSection(ident.getName(), sectionName) == false) {
                            ErrorInfo errorInfo = new ErrorInfo(sent, "段落名が未定義");
                            Word errorWord = ident.getWords().get(0);
                            Word copyWord = errorWord.getRootCopyWord();
                            if (copyWord != null) errorInfo.addWord(copyWord);
                            else errorInfo.addWord(ident.getWords().get(0));
                            errorInfos.add(errorInfo);  
                            f = true;
                        }
                    }
                }
            }
        }
        Debug.print(stopWatch.getProcessTimeString());
        if (f) return true;
        return false;
    }
    
    //  プロシージャ部チェック（ブロック対応）
    private static boolean checkProcedure2(Source sourceProcedure, ItemManager im, ArrayList<ErrorInfo> errorInfos) {
        int initErrorCount = errorInfos.size();
        ArrayList<Sentence> sents = sourceProcedure.getSentences();
        
        int idx = 0;
        while (idx < sents.size()) {
            Sentence sent = sents.get(idx);
            if (sent.isPairStart()) {
                idx = checkNest(sents, idx, im, errorInfos);
                // A negative index means checkNest stopped at a period; it is flipped back so
                // scanning continues after that sentence. For example, -12 becomes 12, and idx++
                // then moves to 13.
                if (idx < 0) idx *= -1;
            } else if (sent.isPairEnd()) {
                ErrorInfo errorInfo = new ErrorInfo(sent, "ブロック開始文無しに終了文が現れた");
                errorInfo.addWord(sent.getWords().get(0));  
                errorInfos.add(errorInfo);                  
            }
            idx++;
        }
        if (errorInfos.size() > initErrorCount) return true;
        return false;
    }
        
    //  ネスト構造チェック
    private static int checkNest(ArrayList<Sentence> sents, int idx, ItemManager im, ArrayList<ErrorInfo> errorInfos) {
        Sentence startSentence =  sents.get(idx);
        String endType = sents.get(idx).getPairType();
        
        idx++;
        while (idx < sents.size()) {
            Sentence sent = sents.get(idx);
            if (sent.isPairStart()) {
                idx = checkNest(sents, idx, im, errorInfos);
                // A negative index from a nested block is passed up unchanged, so a period closes
                // every enclosing block too. Otherwise sent becomes the nested block's end
                // sentence, so a period on that sentence also ends this block.
                if (idx < 0 || idx >= sents.size()) break;
                sent = sents.get(idx);
            } else if (sent.isPairEnd()) {
                if (sent.getTypeString().equals(endType)) {
                    Sentence endSentence =  sents.get(idx); 
                    startSentence.setPairSentence(endSentence);
                    endSentence.setPairSentence(startSentence);
                    break;
                }
            }
            if (startSentence.getTypeString().equals("DECLARATIVES") == false) {
                // A period at index 7, for example, returns -7.
                if (sent.isPeriod()) return idx * -1;
            }
            idx++;
        }
        return idx;
    }
}
