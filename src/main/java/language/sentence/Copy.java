/*
 * Builds a COPY or INCLUDE sentence that names the member to copy. For COPY it also reads the
 * library name and pairs up the REPLACING words. Entry i of "@identifier1" is paired with entry i
 * of "@identifier2", giving one ReplaceDetail per pair.
 */
package language.sentence;

import java.util.ArrayList;

import language.VariableMap;

import source.Word;

public class Copy  extends  Sentence {
	public VariableMap varMap = null;
	public String name = "";
	public Word nameWord = null;
	public String libraryName = "";
	/**
	 * REPLACING句の各指定部位
	 *
	 */
	private ArrayList<ReplaceDetail> replaces = new ArrayList<ReplaceDetail>();
	
	public Copy(ArrayList<Word> words, VariableMap varMap, String sourceName, int division){
		super("COPY", words, varMap, sourceName, division);
		this.varMap = varMap;
		
		// Any text under "INCLUDE" picks the INCLUDE form, which reads only the name and no
		// library or REPLACING entries.
		if (varMap.getText("INCLUDE") != null){			
    		nameWord = varMap.getWord("name");
    		name = varMap.getText("name");
    		if (name == null){
    			setMessage("INCLUDE句に原文名の指定がない");
    		}
		} else {
			nameWord = varMap.getWord("name");
    		name = varMap.getText("name");
    		if (name == null){
    			setMessage("COPY句に原文名の指定がない");
    		}
			
    		// libraryName becomes null here if "name2" has no text, replacing its initial empty
    		// string.
    		libraryName = varMap.getText("name2");
            ArrayList<Integer> idxs = new ArrayList<Integer>();
            // 置換元部分
            int size = varMap.getSize("@identifier1", idxs);
            idxs.add(0);
            // The same index list addresses both keys, so the count of "@identifier1" entries
            // drives both lookups.
            for(int i = 0; i < size; i++){
            	idxs.set(0, i);
	    		ArrayList<Word> wds1 =  varMap.getWords("@identifier1", idxs);
	    		if (wds1 == null || wds1.size() == 0){
	    			setMessage("COPY句のREPLACEING記述異常");
	    			// Stops at the first entry with no words. Pairs built before it stay in
	    			// replaces, and the message is set on the sentence.
	    			break;
	    		}
	    		// 置換後部分
        		ArrayList<Word> wds2 =  varMap.getWords("@identifier2", idxs);
        		if (wds2 == null || wds2.size() == 0){
        			setMessage("COPY句のREPLACEING記述異常");
        			break;
        		}
    			// 置換情報作成
    			ReplaceDetail rep = new ReplaceDetail(wds1, wds2);
    			replaces.add(rep);
    		}
		}
		
	}
	
	/**
	 * 置換情報の取得
	 * @return 置換情報
	 */
	public ArrayList<ReplaceDetail> getReplaces(){
		return replaces;
	}
	
	
	/**
	 * コピー原資料名の取得
	 * @return  コピー原資料名
	 */
	public String getCopyName(){
		return name;
	}
	
	/**
	 * 文字列化
	 */
	@Override
	public String toString(){
		// Only the member name is printed, unlike the other sentences, which extend the base
		// string.
		String ans = String.format("CopyName=%s ", name);
		return ans;
	}
}
