/*
 * Holds one section and the paragraphs that belong to it, in the order they are added. A null
 * section is named "default". Paragraphs can be looked up by name.
 */
package language.item;

import java.util.ArrayList;

import language.sentence.Paragraph;
import language.sentence.Section;

public class SectionStructure {
    private String name = "";
    private Section section = null;
    private ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
    
    public SectionStructure(Section section){
        this.section = section;
        // A null section stands for paragraphs that are not inside any named section.
        if (section == null){
            name = "default";
        } else {
            name = section.name;
        }
    }
    
	public String getName() {
		return name;
	}

	public Section getSection() {
		return section;
	}

	/**
	 * パラグラフの追加
	 * @param paragraph
	 */
	public  void addParagraph(Paragraph paragraph){
        paragraphs.add(paragraph);
    }
	
	/**
	 * パラグラフ情報リスト取得
	 * @return パラグラフ情報リスト
	 */
	public ArrayList<Paragraph> getParagraphs(){
		// Returns the held list, not a copy.
		return paragraphs;
	}
    
    /**
     * パラグラフの検索
     * @param name パラグラフ名
     * @return パラグラフ名が一致したパラグラフ、一致するものがなければnull
     */
	public Paragraph getParagraph(String name){
		Paragraph paragraph = null;
		for(int i = 0; i < paragraphs.size(); i++){
			Paragraph para = paragraphs.get(i);
			// The whole list is scanned even after a match, so that a second paragraph with the
			// same name can be detected. For example, with A, B, A a search for A gives null,
			// while a search for B gives B.
			if (para.name.equals(name)){
				// パラグラフ名が重複する場合はnull
				if (paragraph != null){
					return null;
				} 
				paragraph = para;
			}
		}
		return paragraph;
	}
	
	/**
	 * Section内にParagraphが存在しないことを判定
	 * @return true:パラグラフなし　false:パラグラフあり
	 */
	public boolean isNoParagraph(){
   		if (paragraphs.size() == 0){
   			return true;
   		}
   		return false;
	}
	
	/**
	 * 文字列化
	 * @return 文字列
	 */
	@Override
	public String toString(){
		String ans = "SectionName=" + name + " paragraphs=";
		for(int i = 0; i < paragraphs.size(); i++){
			if (i > 0){
				ans += ",";
			}
			Paragraph para = paragraphs.get(i);
			ans += para.name;
		}
		return ans;
	}
}
