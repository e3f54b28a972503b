/*
 * Builds and keeps the analysis of one main program: the constructor loads it through SourceFile,
 * registers itself as a listener on both division sources and on the CopyLibraryManager, then
 * rebuilds the item tree and the section structure and runs the relation check. The ItemManager is
 * shared with the copy library manager and the source file, so each rebuild clears and refills it.
 * Change events rebuild only the affected part, refresh the matching panel tree, run the check
 * when realCheck is on, and notify the SourceMainInterface. The progress watcher is started before
 * loading and terminated on both success and error.
 */
package source;

import common.Debug;
import common.IniFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import language.item.ItemManager;
import language.item.Record;
import language.item.SectionStructure;
import language.sentence.DataDefine;
import language.sentence.FileDefine;
import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Section;
import language.sentence.Sentence;

import panel.ItemInfoPanel;
import panel.ProgressPanel;
import panel.RoutineInfoPanel;

/**
 * メインソース情報クラス
 *
 */
public class SourceMain implements CopyChangeInterface, SourceChangeInterface {
	/** 項目情報管理 */
	private ItemManager im = new ItemManager();
	/** INIファイル管理 */
	private IniFileManager ifm = null;
	/** コピーファイル管理 */
	private CopyLibraryManager clm = null;
	/** ソースファイル情報 */
	private SourceFile sourceFile = null;
	/** 他ソース情報 */
	private Source sourceOther = null;
	/** プロシージャソース情報 */
	private Source sourceProcedure = null;
	/** ソースデータファイルパス */
	private String filePath = null;
	/** [項目情報] パネル */
	private ItemInfoPanel itemInfoPanel = null;
	/** [ルーチン情報] パネル */
	private RoutineInfoPanel routineInfoPanel = null;
	/** ステータスバー(パネル) */
	private ProgressPanel progressPanel = null;
	/** ソース読込時の進捗状態ログ */
	private ProgressStatus progressStatus = null;
	/** エラー情報の一覧 */
	private ArrayList<ErrorInfo> errorInfos = null;
	/** ソースデータ読込元インターフェース */
	private SourceMainInterface sourceMainInterface = null;

	/** 即時チェックを行うか */
	private boolean realCheck = true;

	/** メッセージ */
	private String message = "";

	/*
	 * コンストラクタ
	 * @param filePath ソースデータファイルパス
	 * @param ifm INIファイル管理
	 * @param itemInfoPanel [項目情報]パネル
	 * @param routineInfoPanel [ルーチン情報]パネル
	 * @param progressPanel ステータスバー(パネル)
	 * @param progressStatus 進捗状態管理
	 * @param errorInfos エラー情報一覧
	 * @param sourceMainInterface メインソース情報リスナ
	 * @param isNew 新規ファイルかどうか
	 */
	public SourceMain(String filePath, IniFileManager ifm, ItemInfoPanel itemInfoPanel, RoutineInfoPanel routineInfoPanel,
			ProgressPanel progressPanel, ProgressStatus progressStatus, ArrayList<ErrorInfo> errorInfos, SourceMainInterface sourceMainInterface,
			boolean isNew) {
		this.filePath = filePath;
		this.ifm = ifm;
		this.itemInfoPanel = itemInfoPanel;
		this.routineInfoPanel = routineInfoPanel;

		this.errorInfos = errorInfos;
		this.sourceMainInterface = sourceMainInterface;
		this.progressPanel = progressPanel;
		this.progressStatus = progressStatus;

		// 項目・文管理クラスのクリア
		im.clearItems();
		// Cleared before the CopyLibraryManager is created, because that manager receives this
		// same ItemManager.
		im.clearSections();
		// コピーファイル管理クラスの生成
		clm = new CopyLibraryManager(im, ifm);
		// コピーファイル変更時のリスナ登録
		clm.setCopyChangeListener(this);

		// ソースファイルを読込
		// ファイル名(ファイル名 + 拡張子)
		String name = null;
		String[] wk = null;
		if (ifm.isRemote()) {
			// Remote paths split on "/"; local ones quote the separator, because a backslash alone
			// is a regex escape, e.g. "C:\src\PROG.cbl" gives "PROG.cbl".
			wk = filePath.split("/");
		} else {
			wk = filePath.split(Pattern.quote(File.separator));
		}
		name = wk[wk.length-1];

		// 進捗状態リセット
		progressPanel.startWatcher();
		// ソースファイル情報作成
		sourceFile = new SourceFile(filePath, name, clm,
				Source.typeIdentification, false, progressStatus, im, ifm, isNew);
		// エラーの場合
		String msg = sourceFile.getMessage();
		// On a load error the sources stay null and no listeners are registered; only getMessage
		// is meaningful, and the progress panel is terminated first.
		if (msg.length() > 0) {
			// エラーメッセージ
			message = msg;
			progressPanel.terminate();
			return;
		}
		// 他DIVISIONソース情報取得
		sourceOther = sourceFile.getSourceOther();
		// ソース変更時のリスナ登録
		sourceOther.setChangeListener(this);
		// Procedure DIVISIONのソース情報取得
		sourceProcedure = sourceFile.getSourceProcedure();
		// ソース変更時のリスナ登録
		sourceProcedure.setChangeListener(this);
		// 項目変更口再構成(項目・文管理クラスも作成)
		restructureItems();
		// 手続ﾙｰﾁﾝ構成再構成(項目・文管理クラスも作成)
		restructureSectionStructure();

		// 関係チェック(プログラム、コピーファイル、項目)
		CheckRelation.check(sourceOther,sourceProcedure,im,errorInfos, progressStatus);
		// 進捗状態の打ち切り
		progressPanel.terminate();
	}

	/*
	 * 項目変更口再構成(項目・文管理クラスも作成)
	 */
	private void restructureItems() {
		// 項目クラスのクリア
		im.clearItems();
		// 文クラス(ファイル定義、データ定義、手続)のクリア
		im.clearFileIdentifiers();
		// 項目ルート
		ArrayList<Root> roots = new ArrayList<>();
		// 他ソースの文(他ディビジョンのみ)一覧
		ArrayList<Sentence> sents = sourceOther.getSentences();
		// 進捗状況の生成(データ項目作成)
		progressStatus.addStep("データ項目構成中", sents.size());
		// Data definitions grow the item tree through the roots ancestor list and are registered
		// in the ItemManager; file definitions are registered as file info. Each data definition's
		// recordName is the top-level entry of roots, which addItemManager always leaves
		// non-empty.
		for (int i = 0; i < sents.size(); i++) {
			// 文
			Sentence sent = sents.get(i);
			// 文型
			String type = sent.getTypeString();
			if (type.equals("dataDefine")) {
				// データ定義
				DataDefine sdd = (DataDefine)sent;
				// ユーザファイルの項目クラスを作成
				addItemManager(sdd, roots, i);
				// 単一オブジェクトとしての
				sdd.recordName = roots.get(0).name;
				// 識別子情報を文に設定
				Identifier identifier = new Identifier(sdd.nameWord, sdd.name, roots);
				// The identifier list is cleared first, so repeated rebuilds do not pile up
				// identifiers on the same sentence.
				sent.clearIdentifiers();
				sent.addIdentifier(identifier);
			} else if (type.equals("fileDefine")) {
				// ファイル定義
				FileDefine fd = (FileDefine)sent;
				// 項目・文管理クラスを作成
				im.addFileInfo(fd);
			}
			// 進捗状況の更新
			progressStatus.setValue(i);
		}

		// 項目位置の更新(全DATA項目)
		ArrayList<Record> records = im.getRecordList();
		// Column positions are calculated only after every item is added, because each record
		// needs its full hierarchy.
		for (int i = 0; i < records.size(); i++) {
			Record record = records.get(i);
			record.calculateCol();
		}
	}

	/*
	 * 手続ﾙｰﾁﾝ構成再構成(項目・文管理クラスも作成)
	 */
	private void restructureSectionStructure() {
		// 手続ルーチン情報のクリア
		im.clearSections();
		// 手続ルーチンクラスの作成
		SectionStructure ss = new SectionStructure(null);
		// The first structure has no section and collects paragraphs that come before any SECTION.
		ArrayList<SectionStructure> ssList = new ArrayList<>();
		ssList.add(ss);

		// 手続き部文一覧
		ArrayList<Sentence> sents = sourceProcedure.getSentences();
		// Each paragraph is attached to the latest section structure and tagged with its name.
		for (int i = 0; i < sents.size(); i++) {
			Sentence sent = sents.get(i);
			// 文型
			String type = sent.getTypeString();
			if (type.equals("section")) {
				Section section = (Section)sent;
				ss = new SectionStructure(section);
				ssList.add(ss);
				// SECTION識別子情報の設定
				Identifier ident2 = new Identifier(section.nameWord, "name");
				ident2.setType(Identifier.typeSection);
				sent.addIdentifier(ident2);
			} else if(type.equals("paragraph")) {
				Paragraph paragraph = (Paragraph)sent;
				paragraph.setSectionName(ss.getName());
				ss.addParagraph(paragraph);
				// PARAGRAPH識別子情報の設定
				Identifier ident2 = new Identifier(paragraph.nameWord, "name");
				ident2.setType(Identifier.typeParagraph);
				ident2.setSectionName(ss.getName());
				sent.addIdentifier(ident2);
			}
		}
		im.setSections(ssList);

		// SECTION/PARAGRAPH変数/定数の識別子情報の設定
		String sectionName = "default";
		// This second pass must follow setSections, because isSection looks up the sections just
		// stored. References to names that are not sections become paragraphs in the current
		// section, and "default" applies before the first SECTION.
		for (int i = 0; i < sents.size(); i++) {
			Sentence sent = sents.get(i);
			// 文型
			String type = sent.getTypeString();
			if (type.equals("section")) {
				Section section = (Section)sent;
				sectionName = section.name;
			} else {
				ArrayList<Identifier> idents = sent.getIdentifiers();
				for (int j = 0; j < idents.size(); j++) {
					Identifier ident = idents.get(j);
					if (ident.isSectionOrParagraph()) {
						String name = ident.getName();
						if (im.isSection(name)) {
							ident.setType(Identifier.typeSection);
						} else {
							ident.setType(Identifier.typeParagraph);
							ident.setSectionName(sectionName);
						}
					}
				}
			}
		}
	}

	/*
	 * 文の再構築
	 * @param sources1 他DIVISIONのソース各行
	 * @param sources2 PROCEDURE DIVISIONのソース各行
	 */
	public void refreshSentences(ArrayList<String> sources1, ArrayList<String> sources2) {
		// 進捗状態のクリア
		progressStatus.clear();
		// 進捗状態の監視開始
		progressPanel.startWatcher();
		// Both sources are parsed again before the items and sections are rebuilt from their new
		// sentences.
		sourceOther.refreshSentences(sources1);
		sourceProcedure.refreshSentences(sources2);
		// 項目変更口再構成(項目・文管理クラスも作成)
		restructureItems();
		// 手続き構造再構成
		restructureSectionStructure();
		// 関係チェック(プログラム、コピーファイル、項目)
		CheckRelation.check(sourceOther,sourceProcedure,im,errorInfos, progressStatus);
		// 進捗状態を完成に
		progressPanel.terminate();
	}

	/*
	 * ユーザファイルの項目クラスを作成
	 * @param sdd データ定義
	 * @param roots 項目ルート
	 * @param sentenceIndex 文順番
	 */
	private void addItemManager(DataDefine sdd, ArrayList<Root> roots, int sentenceIndex) {
		// roots works as a stack of ancestors: level 1 or 77 starts afresh, and a level no deeper
		// than the last entry pops entries first. Example: [01 A, 05 B, 10 C] plus 05 D pops C and
		// B, adds D with parent A, then gives [01 A, 05 D]; a deeper level just pushes.
		int level = sdd.level;
		if (level == 1 || level == 77) {
			roots.clear();
		} else if (level <= lastLevelOfRoots(roots)) {
			levelDownRoots(roots, level, sdd.name);
		}
		// 項目情報の追加
		im.addItem(sdd, roots, -1, sentenceIndex);

		// 項目構造の更新
		Root root = new Root(level, sdd.name, sdd.occursTime);
		roots.add(root);
	}

	/*
	 * 最後のルートの階層を取得する
	 * @param roots ルート階層の一覧
	 * @return 最後のルートの階層
	 */
	private int lastLevelOfRoots(ArrayList<Root> roots) {
		// An empty stack reports 0, so any positive level adds without popping.
		if (roots.size() == 0) {
			return 0;
		}
		return roots.get(roots.size() - 1).level;
	}

	/*
	 * 引数の階層以上の項目を削除する
	 * @param roots ルート階層の一覧
	 * @param level 階層
	 * @param name 名前
	 */
	private void levelDownRoots(ArrayList<Root> roots, int level, String name) {
		// Pops from the end while levels are equal or deeper, and stops at the first shallower
		// ancestor.
		for (int i = roots.size() - 1; i >= 0; i--) {
			Root root = roots.get(i);
			if (root.level >= level) {
				roots.remove(i);
			} else {
				break;
			}
		}
	}

	/*
	 * ソースファイル情報取得
	 */
	public SourceFile getSourceFile() {
		return sourceFile;
	}

	/*
	 * 他ソース情報取得
	 */
	public Source getSourceOther() {
		return sourceOther;
	}

	/*
	 * プロシージャソース情報取得
	 */
	public Source getSourceProcedure() {
		return sourceProcedure;
	}

	/*
	 * 項目・文管理
	 */
	public ItemManager getItemManager() {
		return im;
	}

	/*
	 * コピーファイル管理
	 */
	public CopyLibraryManager getCopyLibraryManager() {
		return clm;
	}

	/*
	 * ソースデータファイルパス取得
	 */
	public String getFilePath() {
		return filePath;
	}

	/*
	 * メインソース変更時リスナ
	 * @param name ソース名
	 */
	@Override
	public void sourceChanged(String name) {
		Debug.print("MainSource changed!! name=" + name);
		// プロシージャならtrue
		boolean isProcedure = false;
		// Only the procedure source's own name counts as procedure; any other name rebuilds the
		// items.
		if (name.equals(sourceProcedure.getName())) {
			isProcedure = true;
		} else {
			isProcedure = false;
		}

		if (isProcedure) {
			// 手続ﾙｰﾁﾝ構成作成(項目・文管理クラスも作成)
			restructureSectionStructure();
			routineInfoPanel.resetTree();
		} else {
			// 項目変更口再構成(項目・文管理クラスも作成)
			restructureItems();
			itemInfoPanel.resetTree();
		}
		// 関係チェック(プログラム、コピーファイル、項目)
		if (realCheck) {
			// A null progress status keeps these incremental checks out of the progress log.
			CheckRelation.check(sourceOther, sourceProcedure, im, errorInfos, null);
		}
		sourceMainInterface.sourceMainChanged();
	}

	/*
	 * コピーソース変更時リスナ
	 * @param name ソース名
	 */
	@Override
	public void copyChanged(String name) {
		Debug.print("CopySource changed!! name=" + name);
		// プロシージャならtrue
		boolean isProcedure = false;
		// コピーソースクラスを取得
		Source copySource = clm.getSource(name);
		// The copy member's division decides which main source refreshes its copy statement
		// information and which structure is rebuilt.
		if (copySource.getDivision() == Source.typeProcedure) {
			isProcedure = true;
			// プロシージャソース情報のコピー文情報を更新
			sourceProcedure.refreshCopy(name);
		} else {
			isProcedure = false;
			// 他ソース情報のコピー文情報を更新
			sourceOther.refreshCopy(name);
		}

		if (isProcedure) {
			// 手続き構造再構成
			restructureSectionStructure();
			routineInfoPanel.resetTree();
		} else {
			// 項目変更口再構成(項目・文管理クラスも作成)
			restructureItems();
			itemInfoPanel.resetTree();
			// A change to an other-division copy also resets the routine tree.
			routineInfoPanel.resetTree();
		}

		// 関係チェック(プログラム、コピーファイル、項目)
		if (realCheck) {
			CheckRelation.check(sourceOther,sourceProcedure,im,errorInfos, null);
		}

		// リスナ通知
		sourceMainInterface.sourceMainChanged();
	}

	/*
	 * コピーファイル追加時リスナ
	 * @param name コピーファイル名
	 */
	@Override
	public void copyMemberAdded(String name) {
		Source source1 = clm.getSource(name);
		// リスナ通知
		sourceMainInterface.copyMemberAdded(source1);
	}

	/*
	 * 即時チェック
	 * @param check 即時チェックを行うか
	 */
	public void setRealCheck(boolean check) {
		// Affects only the change listeners; the constructor and refreshSentences always run the
		// relation check.
		realCheck = check;
	}

	/*
	 * エラー情報の一覧を取得
	 */
	public ArrayList<ErrorInfo> getErrorInfos() {
		return errorInfos;
	}

	/*
	 * エラーメッセージの取得
	 * @return 発生している場合はメッセージ文字列
	 */
	public String getMessage() {
		return message;
	}
}
