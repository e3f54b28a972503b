/*
 * Builds the PERFORM call structure of one program's procedure division. The constructor first
 * turns the item manager's sections into a list of modules: each section becomes one top-level
 * module holding its paragraphs as children, and paragraphs outside any section become top-level
 * modules themselves. It then walks the procedure sentences in order, keeping the section and
 * module currently being read. Each PERFORM or SORT procedure reference becomes a
 * PerformMapPerform under that module, and the modules it reaches are marked as referenced. Last,
 * it flags where execution starts. The list is read back through getSize and getModule.
 */
package panel;

import java.util.ArrayList;

import language.item.ItemManager;
import language.item.SectionStructure;
import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Perform;
import language.sentence.Section;
import language.sentence.Sentence;
import language.sentence.Sort;

import source.Source;
import source.SourceMain;

/**
	手続き名のPERFORM関係資料を保持するクラス。
*/
public class PerformMap
{
	//--------------------------------------------------------------------------
	// フィールド
	//--------------------------------------------------------------------------
	
	/** PROCEDURE情報 */
	private Source procedure = null;
	
	/** PerformMapModuleリスト */
	private ArrayList<PerformMapModule> modules = new ArrayList<PerformMapModule>();
	
	//--------------------------------------------------------------------------
	// メソッド
	//--------------------------------------------------------------------------
	
	/**
		コンストラクタ
		
		@param sourceMain
		@param im
	*/
	public PerformMap(SourceMain sourceMain, ItemManager im)
	{
		// SECTION・パラグラフのモジュールを作成する
		ArrayList<SectionStructure> ssList = im.getSections();
		
		// Module order follows the order of the section list, and the index lookups in
		// createPerformMapPerform depend on that order.
		for (int i=0; i<ssList.size(); i++) {
			SectionStructure ss = ssList.get(i);
			Section section = ss.getSection();
			
			PerformMapModule module = null;
			
			// A sectioned group becomes a single top-level module, so its paragraphs are reachable
			// only through that module's children.
			if (section != null) {
				// sectionあり
				module = new PerformMapModule(section);
				modules.add(module);
				
				// paragraph
				ArrayList<Paragraph> paragraphs = ss.getParagraphs();
				for (int j=0; j<paragraphs.size(); j++) {
					Paragraph para = paragraphs.get(j);
					PerformMapModule paraModule = new PerformMapModule(para);
					module.addChildModule(paraModule);
				}
				
			} else {
				// sectionなし
				ArrayList<Paragraph> paragraphs = ss.getParagraphs();
				for (int j=0; j<paragraphs.size(); j++) {
					Paragraph para = paragraphs.get(j);
					PerformMapModule paraModule = new PerformMapModule(para);
					modules.add(paraModule);
				}
			}
		}
		
		// Second pass: links each sentence to the module it belongs to, using the modules built
		// above.
		procedure = sourceMain.getSourceProcedure();
		ArrayList<Sentence> sents = procedure.getSentences();
		
		boolean declarativesFlag = false;
		// "default" means no SECTION has been seen yet, so paragraph headers are looked up among
		// the top-level paragraph modules.
		String sectionName = "default";
		PerformMapModule module = null;
		
		//----------------------------------------------
		// PERFORMを解析してPERFORM情報を作る
		//----------------------------------------------
		for (int i=0; i<sents.size(); i++) {
			Sentence sent = sents.get(i);
			
			// Every section or paragraph header found between DECLARATIVES and END-DECLARATIVES
			// gets the declaratives flag on its module.
			if (sent.getTypeString().equals("DECLARATIVES")) {
				declarativesFlag = true;
			}
			if (sent.getTypeString().equals("END-DECLARATIVES")) {
				declarativesFlag = false;
			}
			
			// section照合
			if (sent.getTypeString().equals("section")) {
				// A new section changes the scope for the paragraph headers that follow.
				Section  section = (Section)sent;
				sectionName = section.name;
				
				// If no module matches, module becomes null, and PERFORM, SORT and STOP sentences
				// are ignored until a later header matches.
				module = searchModule(sectionName, null);
				if (module != null) {
					if (declarativesFlag) {
						module.setDeclarativesFlag(true);
					}
				}
			}
			
			// paragraph照合
			if (sent.getTypeString().equals("paragraph")) {
				Paragraph para = (Paragraph)sent;
				
				String paraName = para.name;
				
				// The paragraph is searched inside the current section, or among the top-level
				// paragraphs while sectionName is still "default".
				module = searchModule(sectionName, paraName);
				if (module != null) {
					if (declarativesFlag) {
						module.setDeclarativesFlag(true);
					}
				}
			}
			
			// PERFORM照合
			if (sent.getTypeString().equals("PERFORM")) {
				// A PERFORM that comes before any matched header has no owning module and is
				// dropped.
				if (module == null) {
					continue;
				}

				Perform perform = (Perform)sent;
				
				Identifier ident1 = perform.paragraph1Identifier;
				Identifier ident2 = perform.paragraph2Identifier;
				
				// Returns null for a PERFORM with no procedure name, and then nothing is attached.
				PerformMapPerform pfm = createPerformMapPerform(perform, ident1, ident2, "perform");

				if (pfm != null) {
					module.addChildPerform(pfm);
				}
			}
			
			// SORT照合
			if (sent.getTypeString().equals("SORT")) {
				if (module == null) {
					continue;
				}
				
				Sort sort = (Sort)sent;
				
				// A SORT can give both an INPUT and an OUTPUT procedure, so it can add up to two
				// children to the current module.
				Identifier ident1 = sort.identifierInputProc1;
				Identifier ident2 = sort.identifierInputProc2;
				
				PerformMapPerform pfm1 = createPerformMapPerform(sort, ident1, ident2, "sort input");

				if (pfm1 != null) {
					module.addChildPerform(pfm1);
				}
				
				Identifier ident3 = sort.identifierOutputProc1;
				Identifier ident4 = sort.identifierOutputProc2;
				
				PerformMapPerform pfm2 = createPerformMapPerform(sort, ident3, ident4, "sort output");
				
				if (pfm2 != null) {
					module.addChildPerform(pfm2);
				}
			}
			
			// STOP検出
			if (sent.getTypeString().equals("STOP") ||
				sent.getTypeString().equals("GOBACK") ||
				sent.getTypeString().equals("EXIT-PROGRAM"))
			{
				// Marks the module holding the statement. The first-paragraph pass below uses this
				// mark to stop.
				if (module != null) module.setStopRun();
			}
		}
		
		//----------------------------------------------
		// 最初のパラグラフにフラグを入れる
		//----------------------------------------------
		int n = 0;
		// Declaratives modules are skipped, so the entry point is the first non-declaratives
		// module. If that module is a section, only that section is flagged.
		for (int i=0; i<modules.size(); i++) {
			PerformMapModule currentModule = modules.get(i);
			
			if (currentModule.isDeclaratives()) {
				continue;
			}
			
			if (currentModule.isSection()) {
				currentModule.setFirstParagraphFlag(true);
				return;

			} else {
				n = i;
				break;
			}
		}
		// Top-level paragraphs run on into each other, so flagging continues from n until a
		// non-paragraph or until a paragraph holding STOP/GOBACK/EXIT-PROGRAM, which is flagged
		// too. For example, with A, B (STOP RUN), C, only A and B are flagged.
		for (int k=n; k<modules.size(); k++) {
			PerformMapModule currentModule = modules.get(k);
			
			if (! currentModule.isParagraph()) {
				break;
			}
			
			currentModule.setFirstParagraphFlag(true);
			
			if (currentModule.isStopRun()) {
				break;
			}
		}
	}
	/**
		PerformMapPerformを作成する
		
		@param sentence
		@param ident1
		@param ident2
		@param label
		@return PerformMapPerform
	*/
	private PerformMapPerform createPerformMapPerform(Sentence sentence,
														Identifier ident1, Identifier ident2, String label)
	{
		// No first procedure name, as in a PERFORM without a procedure name: nothing to map.
		if (ident1 == null) {		
			return null;
		}
		
		PerformMapModule module1 = searchModule(ident1);
		PerformMapModule module2 = searchModule(ident2);
		
		if (module1 == null) {
			PerformMapPerform pfm = new PerformMapPerform(ident1, "手続き名が見つからない");
			return pfm;
		}
		// ident2 is the THRU end. Because this check passed, whenever ident2 is non-null module2
		// is non-null below.
		if (ident2 != null && module2 == null) {
			PerformMapPerform pfm = new PerformMapPerform(ident2, "手続き名が見つからない");
			return pfm;
		}
		// Holds the list the range walk runs over. It stays the top-level list unless the range
		// lies inside a named section.
		ArrayList<?> list = modules;		// module1の所属するリスト
		if (ident2 != null) {
			// A THRU range must stay within one section. Otherwise an error entry is returned.
			if (! ident1.getSectionName().equals(ident2.getSectionName())) {
				PerformMapPerform pfm = new PerformMapPerform(ident1, "手続き名範囲がSECTIONを跨っている");
				return pfm;
			}
			
			// 手続き位置の検査
			
			String sectionName = ident1.getSectionName();

			int from = -1;
			int to = -1;
			
			// An empty or "default" section name means both ends are top-level modules. Their
			// positions come from getModulesIdx, which matches by short name.
			if (sectionName.equals("")) {
				from = getModulesIdx(ident1.getName());
				to = getModulesIdx(ident2.getName());
			
			} else if (sectionName.equals("default")) {
				from = getModulesIdx(ident1.getName());
				to = getModulesIdx(ident2.getName());
				
			} else {
				// Inside a named section, positions are child indexes of that section module, and
				// the walk switches to its children.
				PerformMapModule parentModule = searchModuleSection(sectionName);
	
				if (parentModule == null) {
					PerformMapPerform pfm = new PerformMapPerform(ident1, "手続き名のSECTIONが見つからない？");
					return pfm;
				} else {
					from = parentModule.getChildIdx(ident1.getName());
					to = parentModule.getChildIdx(ident2.getName());
					list = parentModule.childs;
				}
			}
				
			if (from < 0 || to < 0) {
				PerformMapPerform pfm = new PerformMapPerform(ident2, "手続き名が見つからない");
				return pfm;
			}
			// The start must come before the end. For example, PERFORM P3 THRU P1 with P1 at 0 and
			// P3 at 2 gives from=2, to=0, so an error is returned.
			if (from >= to) {
				PerformMapPerform pfm = new PerformMapPerform(ident2, "手続き名１・２の位置関係が異常");
				return pfm;
			}
		}
		
		PerformMapPerform pfm = new PerformMapPerform(sentence, label);
		
		// Collects every module from module1 to module2 inclusive, in list order. For example,
		// PERFORM P1 THRU P3 over P1, P2, P3 adds all three and marks each as referenced.
		if (module2 != null) {
			// PERFORM範囲のモジュールを追加
			boolean f = false;
			for (int j=0; j<list.size(); j++) {
				// The children list can also hold entries that are not modules. These are skipped.
				if (! (list.get(j) instanceof PerformMapModule)) continue;
				PerformMapModule m = (PerformMapModule)list.get(j);
				if (f) {
					pfm.addChildModule(m);
					m.setReferenced();
					
					if (m == module2) {
						return pfm;
					}
					
				} else {
					if (m == module1) {
						pfm.addChildModule(m);
						m.setReferenced();
						
						f = true;
					}
				}
			}
			
		} else {
			// PERFORM単体
			pfm.addChildModule(module1);
			// Without THRU, only the named module is attached and marked referenced.
			module1.setReferenced();
		}
		
		return pfm;
	}
	/**
		Identifierからモジュールを検索する
		
		@param identifier
		@return PerformMapModule
	*/
	private PerformMapModule searchModule(Identifier identifier)
	{
		if (identifier == null) {
			return null;
		}
		
		// Sections are only searched in the top-level list, because section modules are never
		// children.
		if (identifier.isSection()) {
			for (int i=0; i<modules.size(); i++) {
				PerformMapModule module = modules.get(i);
				
				if (	identifier.isSection() && 
						module.isSection() &&
						identifier.getName().equals(module.section))
				{
					return module;
				}
			}
			return null;
			
		} else if (identifier.isParagraph()) {
			// Paragraphs are located through their qualifying section name, so an unqualified
			// paragraph must carry "default" as its section name to be found at top level.
			PerformMapModule paraModule = searchModule(identifier.getSectionName(), identifier.getName());

			return paraModule;
			
		} else {
			return null;
		}
	}
	/**
		手続き名からモジュールを検索する
		
		@param sectionName		SECTION名。「default」の場合はSECTION外のパラグラフを検索。
		@param paragraphName	名前のみ記述。nullの場合はsectionを検索。
		@return PerformMapModule
	*/
	private PerformMapModule searchModule(String sectionName, String paragraphName)
	{
		PerformMapModule sectionModule = null;
		
		// "default" searches only top-level modules by paragraph name and never matches a section.
		if (sectionName.equals("default")) {
			// パラグラフでの検索
			
			if (paragraphName == null) {
				return null;
			}
			for (int i=0; i<modules.size(); i++) {
				PerformMapModule module = modules.get(i);
				
				// Relies on every top-level module, section modules included, having a non-null
				// paragraph field.
				if (module.paragraph.equals(paragraphName)) {
					return module;
				}
			}
			return null;
		}
		
		// SECTIONの特定
		for (int i=0; i<modules.size(); i++) {
			// Takes the first top-level module whose section name matches. Duplicate section names
			// resolve to the earliest one.
			PerformMapModule module = modules.get(i);
			
			if (module.section.equals(sectionName)) {
				sectionModule = module;
				break;
			}
		}
		
		if (sectionModule == null) {
			return null;
		}
		
		if (paragraphName == null) {
			// SECTIONでの検索
			return sectionModule;
		}
		
		// SECTION内のパラグラフでの検索
		PerformMapModule paraModule = sectionModule.searchModule(paragraphName);
		
		// Paragraph search inside the section is left to the section module's own child lookup,
		// and its result may be null.
		return paraModule;
	}
	/**
		SECTION名からモジュールを検索する
		
		@param sectionName
		@return PerformMapModule
	*/
	private PerformMapModule searchModuleSection(String sectionName)
	{
		// Returns the first top-level module with this section name, or null.
		for (int i=0; i<modules.size(); i++) {
			PerformMapModule module = modules.get(i);
			
			if (module.section.equals(sectionName)) {
				return module;
			}
		}
		return null;
	}
	/**
		Moduleリストの位置を調べる
		
		@param name					手続き名（sectionもしくはparagraphの短い名前）
		@return PerformMapModuleの位置
	*/
	private int getModulesIdx(String name)
	{
		// Matches a section name or a paragraph name at top level and returns the first hit. Gives
		// -1 when nothing matches, which the caller reports as not found.
		for (int i=0; i<modules.size(); i++) {
			PerformMapModule module = modules.get(i);
			
			if (module.section.equals(name)) {
				return i;
				
			} else if (module.paragraph.equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	//--------------------------------------------------------------------------
	// アクセサ
	//--------------------------------------------------------------------------
	
	/**
		PerformMapModuleリストサイズ
		
		@return int
	*/
	public int getSize()
	{
		return modules.size();
	}
	/**
		PerformMapModuleから取得する
		
		@param idx
		@return PerformMapModule(存在しない場合はnull)
	*/
	public PerformMapModule getModule(int idx)
	{
		// Indexes past the end give null instead of throwing.
		if (idx >= modules.size()) {
			return null;
		}
		
		PerformMapModule module = modules.get(idx);
		
		return module;
	}
}
