/*
 * Main window of a COBOL source editor. The constructor builds the menus, a toolbar in the menu
 * bar, two tabbed editor groups (left for the DATA side, right for the PROCEDURE side), an
 * item/routine info column and a progress panel, then loads the ini settings. Creating or reading
 * a main source yields a SourceMain. Its item manager and copy-library manager are handed to the
 * info panels and the refactoring dialog, and then createEditorPanels fills both groups. Tab 0 of
 * each group holds a main-source part and later tabs hold copy members. Menu and toolbar actions
 * arrive as command strings in actionPerformed, while editors, info panels and the find dialog
 * call back through the implemented interfaces. Those callbacks move carets, highlight references
 * and keep the save controls in step with activePane.
 */
import common.ClassString;
import common.Const;
import common.Debug;
import common.DialogOk;
import common.DialogOkCancel;
import common.GuiUtility;
import common.IniFileManager;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import language.item.FileInfo;
import language.item.Item;
import language.item.ItemManager;
import language.item.Reference;
import language.item.SectionStructure;
import language.sentence.DataDefine;
import language.sentence.FileDefine;
import language.sentence.Identifier;
import language.sentence.Paragraph;
import language.sentence.Section;
import language.sentence.Sentence;

import panel.BuildSourceByItemDialog;
import panel.CopyViewDialog;
import panel.EditorPanel;
import panel.EditorPanelCaretWatcher;
import panel.EditorPanelInterface;
import panel.ErrorViewDialog;
import panel.FindDialog;
import panel.FindDialogInterface;
import panel.InfoPanelInterface;
import panel.IniFileSettingDialog;
import panel.ItemInfoPanel;
import panel.JumpHistoryManager;
import panel.MemberDialog;
import panel.NewCopyDialog;
import panel.PartsPatternDialog;
import panel.PartsPatternMemberDialog;
import panel.PatternInsertDialog;
import panel.PerformMapDialog;
import panel.PerformMapModule;
import panel.ProgressPanel;
import panel.RefactoringDialog;
import panel.RoutineInfoPanel;

import source.CopyLibraryManager;
import source.ErrorInfo;
import source.ProgressStatus;
import source.Source;
import source.SourceFile;
import source.SourceMain;
import source.SourceMainInterface;
import source.Word;

//****************************************************************************************
// ＣＯＢＯＬエディタ
//****************************************************************************************
class COBeditor2 extends JFrame implements ActionListener , MenuListener ,
    SourceMainInterface , EditorPanelInterface , InfoPanelInterface , FindDialogInterface {
    /**
     * Stays null until a main source is created or read; createEditorPanels, menuPartsPattern,
     * menuRefreshEditorPanels and menuCheck test for null before using it.
     */
    private SourceMain sourceMain = null;                   // メインソース
    private IniFileManager ifm = null;                      // 環境設定管理
    private ItemManager im = null;                          // 項目管理
    private CopyLibraryManager clm = null;                  // コピー句ライブラリ管理
    /**
     * One list object is given to every SourceMain and EditorPanel built here and to the error
     * view dialog, so they all work on the same error entries.
     */
    private ArrayList<ErrorInfo> errorInfos =
            new ArrayList<ErrorInfo>();                     // エラー情報リスト
    /**
     * Started at the end of the constructor; createEditorPanels sets it to bypass while tabs are
     * removed and rebuilt, then clears its caret map and resumes it.
     */
    private EditorPanelCaretWatcher watcher = null;         // Caret監視スレッド
    /**
     * True only while the SourceMain constructor runs inside menuReadMainFile, so copyMemberAdded
     * ignores members reported during a read; createEditorPanels builds those tabs afterwards from
     * the copy library.
     */
    private boolean sourceMainReading = false;              // メインソース読込中
    /**
     * Tab 0 is the main source's non-procedure part; further tabs are copy members whose division
     * is not typeProcedure.
     */
    private JTabbedPane editor1Panels = null;               // エディタパネル群１(DATA部)
    /**
     * Tab 0 is the main source's procedure part; further tabs are copy members of division
     * typeProcedure.
     */
    private JTabbedPane editor2Panels = null;               // エディタパネル群２(PROCEDURE部)
    private ItemInfoPanel itemInfoPanel = null;             // 項目情報パネル
    private RoutineInfoPanel routineInfoPanel = null;       // ルーチン情報パネル
    /**
     * A single instance serves the whole session; its active panel name is refreshed whenever the
     * selected tab or focused editor changes while it is visible.
     */
    private FindDialog findDialog = null;                   // 検索文字列設定ダイアログ
    private RefactoringDialog refactoringDialog = null;     // リファクタリングダイアログ
    /**
     * Cleared whenever a main source is created or read, so back/forward never returns to words
     * from a replaced source.
     */
    private JumpHistoryManager jumpHistoryManager =
            new JumpHistoryManager();                       // ジャンプ履歴
    private ProgressPanel progress = null;                  // 進捗状況パネル
    private ProgressStatus progressStatus = null;           // 進捗状況管理
    /**
     * Kept in a field so patternInsertAfterProc can show the same dialog again when the user goes
     * back from an insert confirmation.
     */
    private PartsPatternDialog partsPatternDialog = null;   // 部品パターンダイアログ
    /**
     * Both confirmation dialogs are created once in the constructor; their clickedButton overrides
     * call patternInsertAfterProc with side 1 (left group) or side 2 (right group).
     */
    private PatternInsertDialog patternLeftInsertDialog = null; // 部品パターン挿入確認(左)
    private PatternInsertDialog patternRightInsertDialog = null;// 部品パターン挿入確認(右)
    /**
     * Replaced on every menuBuildSource call; patternInsertAfterProc reopens it when the user goes
     * back from the right confirmation dialog.
     */
    private BuildSourceByItemDialog buildSourceByItemDialog = null; // 項目によるソース構築
    private JButton toolNew = null;                         // ツールボタン・新規
    private JButton toolOpen = null;                        // ツールボタン・開く
    private JButton toolSave = null;                        // ツールボタン・保存
    private JButton toolCut = null;                         // ツールボタン・切り取り
    private JButton toolCopy = null;                        // ツールボタン・コピー
    private JButton toolPaste = null;                       // ツールボタン・貼り付け
    private JButton toolUndo = null;                        // ツールボタン・元に戻す
    private JButton toolFind = null;                        // ツールボタン・検索
    private JButton toolParts = null;                       // ツールボタン・部品パターン
    private JButton toolBuild = null;                       // ツールボタン・項目によるソース構築
    private JButton toolRefresh = null;                     // ツールボタン・リフレッシュ
    private JButton toolCheck = null;                       // ツールボタン・即時チェック
    private JMenu menuFile = null;                          // メニュー・ファイル
    private JMenu menuEdit = null;                          // メニュー・編集
    private JMenu menuView = null;                          // メニュー・表示
    private JMenu menuTool = null;                          // メニュー・ツール
    private JMenu menuHelp = null;                          // メニュー・ヘルプ
    private JMenuItem miNewMain = null;                     // メニューアイテム・メイン新規
    private JMenuItem miNewCopy = null;                     // メニューアイテム・コピー新規
    private JMenuItem miSetting = null;                     // メニューアイテム・設定
    private JMenuItem miRead = null;                        // メニューアイテム・メイン読込
    private JMenuItem miSave = null;                        // メニューアイテム・メイン保存
    private JMenuItem miSave2 = null;                       // メニューアイテム・メイン保存2
    private JMenuItem miCopySave = null;                    // メニューアイテム・コピー保存
    private JMenuItem miClose = null;                       // メニューアイテム・終了
    private JMenuItem miCut = null;                         // メニューアイテム・切り取り
    private JMenuItem miCopy = null;                        // メニューアイテム・コピー
    private JMenuItem miPaste = null;                       // メニューアイテム・貼り付け
    private JMenuItem miUndo = null;                        // メニューアイテム・元に戻す
    private JMenuItem miFind = null;                        // メニューアイテム・検索
    private JMenuItem miPerform = null;                     // メニューアイテム・PERFORMマップ
    private JMenuItem miError = null;                       // メニューアイテム・エラー一覧
    private JMenuItem miParts = null;                       // メニューアイテム・部品パターン
    private JMenuItem miBuild = null;                       // メニューアイテム・項目→ソース構築
    private JMenuItem miRefresh = null;                     // メニューアイテム・リフレッシュ
    private JMenuItem miBrowser = null;                     // メニューアイテム・ブラウザー
    private JMenuItem miVersion = null;                     // メニューアイテム・バージョン
    /**
     * toolSave switches between these two icons to show whether the active editor has unsaved
     * edits; the relative paths resolve against the working directory.
     */
    private ImageIcon iconSave = new ImageIcon("./icon/Save.png");
    private ImageIcon iconSaveOff = new ImageIcon("./icon/SaveOff.png");
    /**
     * Starts from the MainSourceDir setting and afterwards follows the folder chosen in the
     * main-source member dialogs; the settings dialog resets it.
     */
    private String mainSourceDir = "";                      // メインソースフォルダ
    private String mainSourceFileName = "";                 // メインソースファイル名
    /**
     * Source name of the editor that last gained focus; set back to "" after new/read so the next
     * focus event is not skipped by the equality check in editorPanelFocusGained.
     */
    private String activeSourceName = "";                   // active sourceName
    /**
     * Null until an editor first gains focus; the edit, save and clipboard handlers return early
     * or disable items while it is null.
     */
    private EditorPanel activePane = null;                  // active Panel
    /**
     * Starts true to match the CheckOn toolbar icon; menuCheck toggles it and pushes it into the
     * current SourceMain.
     */
    private boolean realCheck = true;                       // 即時チェックフラグ
    /**
     * The info column takes the screen width left over after both groups; on a 1920 px wide
     * desktop it is 1920-520-600-32 = 768 px.
     */
    private static final int editor1PanelsWidth = 520;      // DATA部エディタパネル群の表示幅
    private static final int editor2PanelsWidth = 600;      // PROCEDURE部エディタパネル群の表示幅
    // コンストラクタ
    public COBeditor2(String[] args) {
        // Prints a startup line to standard output before any window work.
        System.out.printf("<COBeditor> COBeditor Start Ver%s \n","Ver1.0");

        // 表示サイズを求める
        GraphicsEnvironment systemEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // getMaximumWindowBounds gives the usable desktop area, which can be smaller than the full
        // screen; the frame is sized to fill it.
        Rectangle desktopBounds = systemEnv.getMaximumWindowBounds();
        int dispX = desktopBounds.width;
        int dispY = desktopBounds.height;
        // Height given to both editor groups and the info column, 100 px less than the frame; with
        // a 1040 px high desktop this is 940.
        int dispY2 = dispY - 100;
        setSize(dispX,dispY);
        // フレームのコンテントペインを取得
        Container contentPane = getContentPane();
        contentPane.setBackground(Const.mainBackground);
        // FlowLayout LEFT places the components in the order they are added: left group, right
        // group, info column, then the progress panel.
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setTitle("COBeditor Ver1.0");
        GuiUtility.setFont(Const.textFont);
        // 終了ボタン内部処理
        this.addWindowListener(
            new WindowAdapter(){
                // Closing the window goes through the same unsaved-edit confirmation as the "終了"
                // menu item.
                public void windowClosing(WindowEvent e){
                    menuCloseFrame();
                }
            }
        );


        // ＜メニュー＞
        JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);
        // メニュー「ファイル」
        menuFile = menuBar.add(new JMenu("ファイル(F)"));
        // Each menu registers this frame as MenuListener; menuSelected recomputes item states when
        // the File or Edit menu opens.
        menuFile.setFont(Const.textFont);
        menuFile.setMnemonic(KeyEvent.VK_F);
        menuFile.addMenuListener(this);
        miSetting = menuFile.add(new JMenuItem("設定"));
        miNewMain = menuFile.add(new JMenuItem("メイン新規"));
        miNewCopy = menuFile.add(new JMenuItem("コピー新規"));
        miRead = menuFile.add(new JMenuItem("メイン読込"));
        miRead.setMnemonic(KeyEvent.VK_O);
        miRead.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_DOWN_MASK));
        miSave = menuFile.add(new JMenuItem("メイン保存"));
        miSave.setMnemonic(KeyEvent.VK_S);
        miSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_DOWN_MASK));
        // Main save and save-as start disabled; save-as is enabled once a main source exists and
        // save follows the active editor's update flag.
        miSave.setEnabled(false);
        miSave2 = menuFile.add(new JMenuItem("メイン別名保存"));
        miSave2.setEnabled(false);
        miCopySave = menuFile.add(new JMenuItem("コピー保存"));
        miClose = menuFile.add(new JMenuItem("終了"));
        // メニュー「編集」
        menuEdit = menuBar.add(new JMenu("編集(E)"));
        menuEdit.setMnemonic(KeyEvent.VK_E);
        menuEdit.setFont(Const.textFont);
        menuEdit.addMenuListener(this);
        miCut = menuEdit.add(new JMenuItem("切り取り"));
        miCut.setEnabled(true);
        miCopy = menuEdit.add(new JMenuItem("コピー"));
        miCopy.setEnabled(true);
        miPaste = menuEdit.add(new JMenuItem("貼り付け"));
        miPaste.setEnabled(true);
        miUndo = menuEdit.add(new JMenuItem("元に戻す"));
        // Undo and find start disabled and are enabled by menuEdit only when an editor is active.
        miUndo.setEnabled(false);
        miFind = menuEdit.add(new JMenuItem("検索"));
        miFind.setEnabled(false);
        // メニュー「表示」
        menuView = menuBar.add(new JMenu("表示(V)"));
        menuView.setMnemonic(KeyEvent.VK_V);
        menuView.setFont(Const.textFont);
        menuView.addMenuListener(this);
        miPerform = menuView.add(new JMenuItem("PERFORMマップ"));
        miPerform.setEnabled(true);
        miError = menuView.add(new JMenuItem("エラー一覧"));
        miError.setEnabled(true);
        // メニュー「ツール」
        menuTool = menuBar.add(new JMenu("ツール(T)"));
        menuTool.setMnemonic(KeyEvent.VK_T);
        menuTool.setFont(Const.textFont);
        menuTool.addMenuListener(this);
        miParts = menuTool.add(new JMenuItem("部品パターン挿入"));
        miParts.setEnabled(true);
        miBuild = menuTool.add(new JMenuItem("項目によるソース構築"));
        miBuild.setEnabled(false);
        miRefresh = menuTool.add(new JMenuItem("リフレッシュ"));
        miRefresh.setEnabled(false);
        // メニュー「ヘルプ」
        menuHelp = menuBar.add(new JMenu("ヘルプ"));
        menuHelp.setMnemonic(KeyEvent.VK_H);
        menuHelp.setFont(Const.textFont);
        menuHelp.addMenuListener(this);
        miBrowser = menuHelp.add(new JMenuItem("解説サイトへ"));
        miBrowser.setEnabled(true);
        miVersion = menuHelp.add(new JMenuItem("バージョン"));
        miVersion.setEnabled(true);

        // メニューとアクションリスナーの関連付け
        miNewMain.addActionListener(this);
        // The items set no action command, so each reports its own label text as the command and
        // actionPerformed matches on these labels.
        miNewCopy.addActionListener(this);
        miSetting.addActionListener(this);
        miRead.addActionListener(this);
        miSave.addActionListener(this);
        miSave2.addActionListener(this);
        miCopySave.addActionListener(this);
        miClose.addActionListener(this);
        miCut.addActionListener(this);
        miCopy.addActionListener(this);
        miPaste.addActionListener(this);
        miUndo.addActionListener(this);
        miFind.addActionListener(this);
        miPerform.addActionListener(this);
        miError.addActionListener(this);
        miParts.addActionListener(this);
        miBuild.addActionListener(this);
        miRefresh.addActionListener(this);
        miBrowser.addActionListener(this);
        miVersion.addActionListener(this);

        // Fillerラベルの追加
        JLabel labelFiller = new JLabel("     ");
        // A blank label spaces the toolbar icons away from the menus in the same menu bar.
        menuBar.add(labelFiller);
        labelFiller.setOpaque(false);

        // メニューバーにToolbarを追加
        // 新規作成
        ImageIcon iconNew = new ImageIcon("./icon/New.png");
        // Each toolbar button's action command equals the matching menu label, so actionPerformed
        // treats a button press and a menu choice identically.
        toolNew = new JButton(iconNew);
        menuBar.add(toolNew);
        toolNew.setToolTipText("メイン新規");
        toolNew.setActionCommand("メイン新規");
        toolNew.addActionListener(this);
        toolNew.setBorder(null);
        toolNew.setContentAreaFilled(false);
        // 開く
        ImageIcon iconOpen = new ImageIcon("./icon/Open.png");
        toolOpen = new JButton(iconOpen);
        menuBar.add(toolOpen);
        toolOpen.setToolTipText("メイン読込");
        toolOpen.setActionCommand("メイン読込");
        toolOpen.addActionListener(this);
        toolOpen.setBorder(null);
        toolOpen.setContentAreaFilled(false);
        //　上書保存
        toolSave = new JButton(iconSaveOff);
        // Starts with the off icon and disabled; it uses the command "保存", which menuSaveButton
        // routes to copy or main save by the active pane's kind.
        menuBar.add(toolSave);
        toolSave.setToolTipText("保存");
        toolSave.setActionCommand("保存");
        toolSave.addActionListener(this);
        toolSave.setBorder(null);
        toolSave.setContentAreaFilled(false);
        toolSave.setEnabled(false);
        // 切り取り
        ImageIcon iconCut = new ImageIcon("./icon/Cut.png");
        toolCut = new JButton(iconCut);
        menuBar.add(toolCut);
        toolCut.setToolTipText("切り取り");
        toolCut.setActionCommand("切り取り");
        toolCut.addActionListener(this);
        toolCut.setBorder(null);
        toolCut.setContentAreaFilled(false);
        // コピー
        ImageIcon iconCopy = new ImageIcon("./icon/Copy.png");
        toolCopy = new JButton(iconCopy);
        menuBar.add(toolCopy);
        toolCopy.setToolTipText("コピー");
        toolCopy.setActionCommand("コピー");
        toolCopy.addActionListener(this);
        toolCopy.setBorder(null);
        toolCopy.setContentAreaFilled(false);
        // 貼り付け
        ImageIcon iconPaste = new ImageIcon("./icon/Paste.png");
        toolPaste = new JButton(iconPaste);
        menuBar.add(toolPaste);
        toolPaste.setToolTipText("貼り付け");
        toolPaste.setActionCommand("貼り付け");
        toolPaste.addActionListener(this);
        toolPaste.setBorder(null);
        toolPaste.setContentAreaFilled(false);
        // 元に戻す
        ImageIcon iconUndo = new ImageIcon("./icon/Undo.png");
        toolUndo = new JButton(iconUndo);
        menuBar.add(toolUndo);
        toolUndo.setToolTipText("元に戻す");
        toolUndo.setActionCommand("元に戻す");
        toolUndo.addActionListener(this);
        toolUndo.setBorder(null);
        toolUndo.setContentAreaFilled(false);
        // 検索
        ImageIcon iconFind = new ImageIcon("./icon/Find.png");
        toolFind = new JButton(iconFind);
        menuBar.add(toolFind);
        toolFind.setToolTipText("検索");
        toolFind.setActionCommand("検索");
        toolFind.addActionListener(this);
        toolFind.setBorder(null);
        toolFind.setContentAreaFilled(false);
        // 部品パターン挿入
        ImageIcon iconParts = new ImageIcon("./icon/PartsPattern.png");
        toolParts = new JButton(iconParts);
        menuBar.add(toolParts);
        toolParts.setToolTipText("部品パターン挿入");
        toolParts.setActionCommand("部品パターン挿入");
        toolParts.addActionListener(this);
        toolParts.setBorder(null);
        toolParts.setContentAreaFilled(false);
        // 項目によるソース構築
        ImageIcon iconBuild = new ImageIcon("./icon/BuildSource.png");
        toolBuild = new JButton(iconBuild);
        menuBar.add(toolBuild);
        toolBuild.setToolTipText("項目によるソース構築");
        toolBuild.setActionCommand("項目によるソース構築");
        toolBuild.addActionListener(this);
        toolBuild.setBorder(null);
        toolBuild.setContentAreaFilled(false);
        // リフレッシュ
        ImageIcon iconRefresh = new ImageIcon("./icon/Refresh.png");
        toolRefresh = new JButton(iconRefresh);
        menuBar.add(toolRefresh);
        toolRefresh.setToolTipText("リフレッシュ");
        toolRefresh.setActionCommand("リフレッシュ");
        toolRefresh.addActionListener(this);
        toolRefresh.setBorder(null);
        toolRefresh.setContentAreaFilled(false);
        // 即時チェック
        ImageIcon iconCheckOn = new ImageIcon("./icon/CheckOn.png");
        // The CheckOn icon matches realCheck's initial true; menuCheck swaps the icon each time it
        // toggles.
        toolCheck = new JButton(iconCheckOn);
        menuBar.add(toolCheck);
        toolCheck.setToolTipText("即時チェック");
        toolCheck.setActionCommand("即時チェック");
        toolCheck.addActionListener(this);
        toolCheck.setBorder(null);
        toolCheck.setContentAreaFilled(false);

        // エディタ１(DATA部)パネル生成
        editor1Panels = new JTabbedPane();
        add(editor1Panels);
        editor1Panels.setFont(Const.middleFont);
        editor1Panels.setPreferredSize(new Dimension(editor1PanelsWidth,dispY2));
        editor1Panels.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // On a tab switch the selected editor takes focus and the save controls are set from its
        // update flag. For a copy member the copy-save item tracks that flag and main save is
        // disabled; for the main part it is the other way round.
        editor1Panels.addChangeListener(
            new ChangeListener(){
                public void stateChanged(ChangeEvent e) {
                    EditorPanel editor = (EditorPanel)editor1Panels.getSelectedComponent();
                    // 検索パネルが表示されていたら、アクティブパネルを設定
                    if(findDialog.isVisible()){
                        findDialog.setActivePanelName(activeSourceName);
                    }
                    if(editor!=null){
                        editor.textPaneSetFocus();
                        // For example, selecting a copy tab with unsaved edits enables copy save,
                        // gives toolSave the iconSave icon and enables it, and disables main save.
                        boolean updateFlag = editor.isUpdate();
                        ImageIcon icon = updateFlag ? iconSave : iconSaveOff;
                        if(editor.isCopy()){
                            miCopySave.setEnabled(updateFlag);
                            toolSave.setIcon(icon);
                            toolSave.setEnabled(updateFlag);
                            miSave.setEnabled(false);
                        }else{
                            miSave.setEnabled(updateFlag);
                            toolSave.setIcon(icon);
                            toolSave.setEnabled(updateFlag);
                            miCopySave.setEnabled(false);
                        }
                    }
                }
            }
        );

        // エディタ２(PROCEDURE)パネル生成
        editor2Panels = new JTabbedPane();
        add(editor2Panels);
        editor2Panels.setFont(Const.middleFont);
        editor2Panels.setPreferredSize(new Dimension(editor2PanelsWidth,dispY2));
        editor2Panels.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        // Same tab-switch handling as the left group, applied to the PROCEDURE-side tabs.
        editor2Panels.addChangeListener(
                new ChangeListener(){
                    public void stateChanged(ChangeEvent e) {
                        EditorPanel editor = (EditorPanel)editor2Panels.getSelectedComponent();
                        // 検索パネルが表示されていたら、アクティブパネルを設定
                        if(findDialog.isVisible()){
                            findDialog.setActivePanelName(activeSourceName);
                        }
                        if(editor!=null){
                            editor.textPaneSetFocus();
                            boolean updateFlag = editor.isUpdate();
                            ImageIcon icon = updateFlag ? iconSave : iconSaveOff;
                            if(editor.isCopy()){
                                miCopySave.setEnabled(updateFlag);
                                toolSave.setIcon(icon);
                                toolSave.setEnabled(updateFlag);
                                miSave.setEnabled(false);
                            }else{
                                miSave.setEnabled(updateFlag);
                                toolSave.setIcon(icon);
                                toolSave.setEnabled(updateFlag);
                                miCopySave.setEnabled(false);
                            }
                        }
                    }
                }
        );

        // 項目情報用パネル
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        add(panel1);
        // The info column gets the leftover width, and each info panel inside is 12 px narrower
        // (dispX-1120-44), e.g. 756 px on a 1920 px desktop.
        panel1.setPreferredSize(new Dimension(dispX-editor1PanelsWidth-editor2PanelsWidth-32,dispY2));
        panel1.setBackground(Const.mainBackground);
        int itemInfoPanelX = dispX-editor1PanelsWidth-editor2PanelsWidth-44;
        // The item panel takes half the column height and the routine panel 10 px less, so both
        // fit within dispY2 with FlowLayout gaps; with dispY2 = 940 they are 470 and 460.
        int itemInfoPanelY = dispY2/2;
        itemInfoPanel = new ItemInfoPanel(itemInfoPanelX,itemInfoPanelY);
        itemInfoPanel.setPreferredSize(new Dimension(itemInfoPanelX,itemInfoPanelY));
        itemInfoPanel.setInfoPanelListener(this);
        panel1.add(itemInfoPanel);
        // ルーチン情報パネル
        int routineInfoPanelX = itemInfoPanelX;
        int routineInfoPanelY = itemInfoPanelY - 10;
        routineInfoPanel = new RoutineInfoPanel(routineInfoPanelX,routineInfoPanelY);
        routineInfoPanel.setPreferredSize(new Dimension(routineInfoPanelX,routineInfoPanelY));
        routineInfoPanel.setRoutineInfoPanelListener(this);
        panel1.add(routineInfoPanel);

        // 進捗状況パネル
        progressStatus = new ProgressStatus(5){
            public void stepAdded(){
                progress.setStepLabel();
            }
        };
        progress = new ProgressPanel(progressStatus);
        add(progress);

        // 環境設定ファイル(ini)管理
        String iniFileName = "iniFile.xml";
        if(args.length>=1){
            iniFileName = args[0];
        }
        ifm = new IniFileManager(iniFileName);

        // iniファイル読み込みエラーメッセージがあれば表示
        String msg = ifm.getMessage();
        if(!msg.equals("")){
            DialogOk dialog = new DialogOk(this,"環境設定ファイル読込",true,msg);
            dialog.setVisible(true);
        }

        // ini ファイルがなければダイアログ表示
        if(!ifm.isFileExists()){
            IniFileSettingDialog dialog = new IniFileSettingDialog(this,ifm,true);
            dialog.setVisible(true);
        }
        mainSourceDir = ifm.getValueStr("MainSourceDir");

        // 検索パネル
        findDialog = new FindDialog(this);
        findDialog.setListener(this);
        // リファクタリングダイアログ
        refactoringDialog = new RefactoringDialog(this,editor1Panels,editor2Panels);
        // 部品パターン挿入確認ダイアログ(左・右)
        patternLeftInsertDialog = new PatternInsertDialog(this,"部品パターン挿入#1"){
            public void clickedButton(int result){
                patternInsertAfterProc(result,patternLeftInsertDialog.getOption(),1);
            }
        };
        patternRightInsertDialog = new PatternInsertDialog(this,"部品パターン挿入#2"){
            public void clickedButton(int result){
                patternInsertAfterProc(result,patternRightInsertDialog.getOption(),2);
            }
        };

        // Caret監視開始
        watcher = new EditorPanelCaretWatcher(editor1Panels,editor2Panels);
        watcher.start();
    }

    //
    // メインソースとコピー句ライブラリからエディタパネルを生成する
    private void createEditorPanels(){
        // Does nothing before a main source has been created or read.
        if(sourceMain==null) return;

        // Caret関連マップ初期化(監視スレッドを一時停止して)
        watcher.setBypass(true);

        // エディタパネル１クリア
        editor1Panels.removeAll();
        // エディタパネル２クリア
        editor2Panels.removeAll();

        // Mainソースからエディタパネルを生成
        Source sourceOther = sourceMain.getSourceOther();
        EditorPanel editor1 = new EditorPanel(this,itemInfoPanel,sourceOther,editor1Panels,
            ifm,im,findDialog,refactoringDialog,errorInfos);
        editor1.setEditorPanelListener(this);
        editor1Panels.add(editor1);
        // Index 0 is used because removeAll just emptied the group and this panel was the first
        // added.
        editor1Panels.setTitleAt(0,editor1.editTabTitle());
        // プロシージャーソースからエディタパネル生成
        Source sourceProcedure = sourceMain.getSourceProcedure();
        EditorPanel editor2 = new EditorPanel(this,itemInfoPanel,sourceProcedure,editor2Panels,
            ifm,im,findDialog,refactoringDialog,errorInfos);
        editor2.setEditorPanelListener(this);
        editor2Panels.add(editor2);
        editor2Panels.setTitleAt(0,editor2.editTabTitle());

        // ライブラリからエディタパネルを生成(区分4はPROCEDURE側)
        ArrayList<String> members = clm.getMemberNames();
        for(int i=0;i<members.size();i++){
            Source src = clm.getSource(members.get(i));
            if(src.getDivision()==Source.typeProcedure){
                EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,src,editor2Panels,
                    ifm,im,findDialog,refactoringDialog,errorInfos);
                panel1.setEditorPanelListener(this);
                editor2Panels.add(panel1);
                editor2Panels.setTitleAt(editor2Panels.getTabCount()-1,panel1.editTabTitle());
            }else{
                EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,src,editor1Panels,
                    ifm,im,findDialog,refactoringDialog,errorInfos);
                panel1.setEditorPanelListener(this);
                editor1Panels.add(panel1);
                editor1Panels.setTitleAt(editor1Panels.getTabCount()-1,panel1.editTabTitle());
            }
        }
        // 検索・置換パネルを隠す・パネルマップ更新
        findDialog.setVisible(false);
        // The old editors are gone, so the find dialog is hidden and given both groups again to
        // rebuild its panel map.
        findDialog.setEditorPanels(editor1Panels,editor2Panels);

        // 「部品パターン挿入」を有効にする
        miParts.setEnabled(true);

        // Caret関連マップをクリア・監視スレッド再開
        watcher.clearCaretPointMap();
        watcher.setBypass(false);
    }

    //
    //　メニュー選択時
    public void menuSelected(MenuEvent e){
        // ファイルメニュー
        if(e.getSource()==menuFile){
            // The save item matching the active pane's kind follows its update flag each time the
            // File menu opens; the other save item is left as it is.
            if(activePane!=null){
                boolean updateFlag = activePane.isUpdate();
                if(activePane.isCopy()){
                    miCopySave.setEnabled(updateFlag);
                }else{
                    miSave.setEnabled(updateFlag);
                }
            }
            return;
        }
        // 編集メニュー
        if(e.getSource()==menuEdit){
            // The Edit menu's undo and find states are recomputed on every open; other menus need
            // no refresh.
            menuEdit();
            return;
        }
    }

    /**
     * Menu cancel and deselect need no handling; the interface requires the methods.
     */
    public void menuCanceled(MenuEvent e){
    }

    public void menuDeselected(MenuEvent e){
    }

    //
    // アクションイベント
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the command string shared by menu items and toolbar buttons; e.g. toolOpen
        // and miRead both send "メイン読込" and reach menuReadMainFile.
        if(e.getActionCommand().equals("メイン新規")){
            menuNewMainFile();
        }else if(e.getActionCommand().equals("コピー新規")){
            menuNewCopyFile();
        }else if(e.getActionCommand().equals("設定")){
            menuConfigurationSetting();
        }else if(e.getActionCommand().equals("メイン読込")){
            menuReadMainFile();
        }else if(e.getActionCommand().equals("メイン保存")){
            menuSaveMainFile(false,null);
        }else if(e.getActionCommand().equals("メイン別名保存")){
            menuSave2MainFile();
        }else if(e.getActionCommand().equals("コピー保存")){
            menuSaveCopyFile(false,null);
        }else if(e.getActionCommand().equals("終了")){
            menuCloseFrame();
        }else if(e.getActionCommand().equals("切り取り")){
            menuCut();
        }else if(e.getActionCommand().equals("コピー")){
            menuCopy();
        }else if(e.getActionCommand().equals("貼り付け")){
            menuPaste();
        }else if(e.getActionCommand().equals("元に戻す")){
            menuUndo();
        }else if(e.getActionCommand().equals("部品パターン挿入")){
            menuPartsPattern();
        }else if(e.getActionCommand().equals("PERFORMマップ")){
            menuPerformMap();
        }else if(e.getActionCommand().equals("エラー一覧")){
            menuErrorView();
        }else if(e.getActionCommand().equals("項目によるソース構築")){
            menuBuildSource(null);
        }else if(e.getActionCommand().equals("リフレッシュ")){
            menuRefreshEditorPanels();
        }else if(e.getActionCommand().equals("解説サイトへ")){
            menuBrowser();
        }else if(e.getActionCommand().equals("バージョン")){
            menuVersion();
        }else if(e.getActionCommand().equals("即時チェック")){
            menuCheck();
        }else if(e.getActionCommand().equals("保存")){
            menuSaveButton();
        }else if(e.getActionCommand().equals("検索")){
            // The active pane's selected text, or null when no pane is active, seeds the find
            // dialog.
            String text = null;
            if(activePane!=null) {
                text = activePane.getSelectedText();
            }
            startFindPanel(activeSourceName,text);
        }

        // After any command, focus goes back to the active editor so typing continues there.
        if(activePane!=null){
            activePane.textPaneSetFocus();
        }
    }


    // 編集メニュー処理
    private void menuEdit(){
        // Undo is enabled only when the active pane has edit history, and find only when some pane
        // is active.
        if(activePane==null){
            miUndo.setEnabled(false);
            miFind.setEnabled(false);
            return;
        }

        if(activePane.isEditorHistory()){
            miUndo.setEnabled(true);
        }else{
            miUndo.setEnabled(false);
        }
        miFind.setEnabled(true);
    }

    // メイン新規作成
    private void menuNewMainFile(){
        // 更新が発生しているか調べる
        if(isUpdatePanels()){
            // With unsaved edits in any tab the user must confirm discarding them; cancelling
            // leaves everything unchanged.
            DialogOkCancel dialog = new DialogOkCancel(this,"新規メインソース生成確認",true,
                "編集中のソースがあります。破棄してよろしいですか？");
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
        }
        // 生成するソースファイル名を決定
        String ftpParam = ifm.getValueStr("FtpParamFile");
        String extension = ifm.getValueStr("SourceFileExtension");
        MemberDialog mDialog = new MemberDialog(this,"メインソースメンバー名決定",
            mainSourceDir,ftpParam,extension,false,false,false);
        if(!mDialog.isApplied()) return;
        // Folder and file name change only after the member dialog is accepted.
        mainSourceDir = mDialog.getDirectory();
        mainSourceFileName = mDialog.getFileName();
        // 無地のメインソースファイルを生成する
        sourceMain = new SourceMain(mainSourceFileName,ifm,itemInfoPanel,routineInfoPanel,
                progress,progressStatus,errorInfos,this,true);
        // The current real-time check setting carries over into the new source.
        sourceMain.setRealCheck(realCheck);
        // 項目管理
        im = sourceMain.getItemManager();
        // コピー句ライブラリ管理
        clm = sourceMain.getCopyLibraryManager();
        // im and clm have just been taken from the new SourceMain; they must be set before
        // createEditorPanels, which passes im to every EditorPanel and walks clm for copy members.
        itemInfoPanel.setItemManager(im);
        itemInfoPanel.resetTree();
        routineInfoPanel.setItemManager(im);
        routineInfoPanel.resetTree();
        refactoringDialog.setItemManager(im);
        // Old jump positions point into the replaced source, so history starts empty.
        jumpHistoryManager.clear();
        // エディタパネル生成
        createEditorPanels();
        // アクティブパネルクリア
        activeSourceName = "";
        // メイン別名保存ボタンON
        miSave2.setEnabled(true);
        // 項目によるソース構築有効
        miBuild.setEnabled(true);
        // リフレッシュ有効
        miRefresh.setEnabled(true);
        // フレームタイトル
        setTitle("COBeditor Ver1.0   "+sourceMain.getFilePath());
    }

    // コピー新規作成
    private void menuNewCopyFile(){
        // clm is null until a main source exists, so a new copy can only be added to a loaded or
        // new main source.
        if(clm==null) return;
        NewCopyDialog ncDialog = new NewCopyDialog(this,ifm);
        if(!ncDialog.isApplied()) return;
        String copySourceDir = ncDialog.getCopyLibDir();
        // コピー保存ファイルを決定
        String ftpParam = ifm.getValueStr("FtpParamFile");
        String extension = ifm.getValueStr("CopyFileExtension");
        MemberDialog mDialog = new MemberDialog(this,"コピーソースメンバー名決定",
            copySourceDir,ftpParam,extension,false,false,false);
        if(!mDialog.isApplied()) return;
        String copyFileName = mDialog.getFileName();

        // コピー句ライブラリに追加 & エディタ追加
        int division = ncDialog.getDivision();
        // addNewCopyFile returns the name under which the copy is registered, and that name is
        // used to fetch its Source.
        String name = clm.addNewCopyFile(copyFileName,division);
        Source src = clm.getSource(name);
        // Same placement rule as createEditorPanels: typeProcedure goes right, anything else left;
        // the new tab is selected and its caret put at the start.
        if(division==Source.typeProcedure){
            EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,src,editor2Panels,
                ifm,im,findDialog,refactoringDialog,errorInfos);
            panel1.setEditorPanelListener(this);
            editor2Panels.add(panel1);
            editor2Panels.setTitleAt(editor2Panels.getTabCount()-1,panel1.editTabTitle());
            editor2Panels.setSelectedComponent(panel1);
            panel1.setCaret(new Point(0,0));
        }else{
            EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,src,editor1Panels,
                ifm,im,findDialog,refactoringDialog,errorInfos);
            panel1.setEditorPanelListener(this);
            editor1Panels.add(panel1);
            editor1Panels.setTitleAt(editor1Panels.getTabCount()-1,panel1.editTabTitle());
            editor1Panels.setSelectedComponent(panel1);
            panel1.setCaret(new Point(0,0));
        }

        // 検索テキスト関連のクリア
        findDialog.resetFindCondition();
    }

    // 環境設定
    private void menuConfigurationSetting(){
        // Passes true only while no editor has gained focus yet; MainSourceDir is reread
        // afterwards in case the dialog changed it.
        boolean f = false;
        if(activePane==null) f = true;
        IniFileSettingDialog dialog = new IniFileSettingDialog(this,ifm,f);
        dialog.setVisible(true);
        mainSourceDir = ifm.getValueStr("MainSourceDir");
    }

    // メインソースファイル読込
    private void menuReadMainFile(){
        // 選択エディタのupdateをチェック
        if(isUpdatePanels()){
            // Any unsaved edit in either group must be confirmed before reading; cancel returns
            // with nothing changed.
            DialogOkCancel dialog = new DialogOkCancel(this,"メインソースファイル読込",
                true,"編集中のソースファイルが有ります。破棄しますか？");
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
        }
        // Mainソース名を選択する
        String ftpParam = ifm.getValueStr("FtpParamFile");
        String extension = ifm.getValueStr("SourceFileExtension");
        MemberDialog mDialog = new MemberDialog(this,"メインソースファイル読込",
            mainSourceDir,ftpParam,extension,false,false,true);
        if(!mDialog.isApplied()) return;
        mainSourceDir = mDialog.getDirectory();
        mainSourceFileName = mDialog.getFileName();
        // Mainソース読込
        progressStatus.clear();
        // The progress status is cleared and given one step before the read starts, and the
        // progress panel shows it.
        progressStatus.addStep("読込中",10);
        // The flag brackets the SourceMain constructor only, so copyMemberAdded skips members
        // reported while reading; the tabs are built later by createEditorPanels.
        sourceMainReading = true;
        SourceMain newSourceMain = new SourceMain(mainSourceFileName,ifm,itemInfoPanel,routineInfoPanel,
            progress,progressStatus,errorInfos,this,false);
        sourceMainReading = false;
        // A non-empty message shows a dialog and drops the new SourceMain; sourceMain, im, clm and
        // the tabs keep the previous source.
        String msg = newSourceMain.getMessage();
        if(msg.length()>0){
            DialogOk dialog = new DialogOk(this,"ソースファイル読込",true,msg);
            dialog.setVisible(true);
            return;
        }
        // From here the new source replaces the old one, following the same order as
        // menuNewMainFile: managers first, then info panels, then editor panels.
        sourceMain = newSourceMain;
        sourceMain.setRealCheck(realCheck);
        // 項目管理
        im = sourceMain.getItemManager();
        // コピー句ライブラリ管理
        clm = sourceMain.getCopyLibraryManager();
        itemInfoPanel.setItemManager(im);
        itemInfoPanel.resetTree();
        routineInfoPanel.setItemManager(im);
        routineInfoPanel.resetTree();
        refactoringDialog.setItemManager(im);
        jumpHistoryManager.clear();
        // エディタパネル生成
        createEditorPanels();
        // 検索テキスト関連のクリア
        findDialog.resetFindCondition();
        // アクティブパネルクリア
        activeSourceName = "";
        // メイン別名保存ボタンON
        miSave2.setEnabled(true);
        // 項目によるソース構築有効
        miBuild.setEnabled(true);
        // リフレッシュ有効
        miRefresh.setEnabled(true);
        // フレームタイトル
        setTitle("COBeditor Ver1.0   "+sourceMain.getFilePath());
    }

    // Mainソース保存
    // forcedWrite は強制書込み
    private void menuSaveMainFile(boolean changeName,String path){
        // changeName forces the write and also saves when nothing changed; the callers shown pass
        // false and a null path.
        SourceFile sf = sourceMain.getSourceFile();
        boolean forcedWrite = false;
        if(changeName) forcedWrite = true;
        // Mainソースファイル保存
        ArrayList<String> sources = new ArrayList<String>();
        // The main file text is left tab 0's lines followed by right tab 0's lines, i.e. the
        // non-procedure part and then the procedure part; copy tabs are not written.
        EditorPanel editor1 = (EditorPanel) editor1Panels.getComponentAt(0);
        ArrayList<String> list1 = editor1.getSources();
        sources.addAll(list1);
        EditorPanel editor2 = (EditorPanel) editor2Panels.getComponentAt(0);
        ArrayList<String> list2 = editor2.getSources();
        sources.addAll(list2);

        // 変更がなければ保存しない
        if(!changeName && !editor1.isUpdate() && !editor2.isUpdate()) return;

        // A negative code is a failure shown in an OK/Cancel dialog until the write succeeds or
        // the user cancels. updatedOtherProcess is retried with a forced write and ioError is
        // retried unforced. For example, if another process changed the file and the user presses
        // OK, the second call overwrites it.
        int rc = sf.sourceFileWrite(path,sources,forcedWrite);
        while(rc<0){
            DialogOkCancel dialog = new DialogOkCancel(this,"メインソース保存",true,sf.getMessage());
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
            if(rc==SourceFile.updatedOtherProcess){
                rc = sf.sourceFileWrite(path,sources,true);
            }
            if(rc==SourceFile.ioError){
                rc = sf.sourceFileWrite(path,sources,false);
            }
        }
        // update 解除
        editor1.resetUpdate();
        // Update flags are cleared only after the write succeeded; cancelling in the loop returns
        // before this and leaves them set.
        editor2.resetUpdate();
    }

    // メインソース別名保存
    private void menuSave2MainFile(){
        // 保存ファイル名を指定する
        String ftpParam = ifm.getValueStr("FtpParamFile");
        String extension = ifm.getValueStr("SourceFileExtension");
        MemberDialog mDialog = new MemberDialog(this,"メインソース別名保存",
            mainSourceDir,ftpParam,extension,false,false,false);
        // Cancelling the member dialog leaves the file, folder and name unchanged.
        if(!mDialog.isApplied()) return;
        // ファイル保存
        ArrayList<String> sources = new ArrayList<String>();
        EditorPanel editor1 = (EditorPanel) editor1Panels.getComponentAt(0);
        ArrayList<String> list1 = editor1.getSources();
        sources.addAll(list1);
        EditorPanel editor2 = (EditorPanel) editor2Panels.getComponentAt(0);
        ArrayList<String> list2 = editor2.getSources();
        sources.addAll(list2);
        String fileName = mDialog.getFileName();
        SourceFile sf = sourceMain.getSourceFile();
        // Save-as always writes with force true. newMemberAlreadyExists is retried forced after
        // confirmation, and ioError is retried unforced.
        int rc = sf.sourceFileWrite(fileName,sources,true);
        while(rc<0){
            DialogOkCancel dialog = new DialogOkCancel(this,"メインソース別名保存",true,sf.getMessage());
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
            if(rc==SourceFile.newMemberAlreadyExists){
                rc = sf.sourceFileWrite(fileName,sources,true);
            }
            if(rc==SourceFile.ioError){
                rc = sf.sourceFileWrite(fileName,sources,false);
            }
        }
        // Folder and name are taken from the dialog only after a successful write.
        mainSourceDir = mDialog.getDirectory();
        mainSourceFileName = mDialog.getFileName();
        // update 解除
        editor1.resetUpdate();
        editor2.resetUpdate();
        // タブ設定
        editor1Panels.setTitleAt(0,editor1.editTabTitle());
        // Both main tab titles are rebuilt after the update flags were cleared.
        editor2Panels.setTitleAt(0,editor2.editTabTitle());
        // アクティブパネル再設定
        activeSourceName = editor2.editTabTitle();
        // After save-as the right group's main tab becomes the active pane and name.
        activePane = (EditorPanel) editor2Panels.getComponentAt(0);
    }

    // コピー保存
    private void menuSaveCopyFile(boolean changeName,String path){
        // Only a copy member can be saved here; a null or main-source active pane does nothing.
        if(activePane==null) return;
        if(!activePane.isCopy()) return;
        // The copy's SourceFile is looked up in clm by the active source name.
        SourceFile sf = clm.getSourceFile(activeSourceName);
        boolean forcedWrite = false;
        if(changeName) forcedWrite = true;
        // コピーソースファイル保存
        ArrayList<String> sources = activePane.getSources();
        // 変更がなければ保存しない
        if(!changeName && !activePane.isUpdate()) return;

        // Same retry rules as the main save: updatedOtherProcess is retried forced and ioError
        // unforced, until success or cancel.
        int rc = sf.sourceFileWrite(path,sources,forcedWrite);
        while(rc<0){
            DialogOkCancel dialog = new DialogOkCancel(this,"コピーソース保存",true,sf.getMessage());
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
            if(rc==SourceFile.updatedOtherProcess){
                rc = sf.sourceFileWrite(path,sources,true);
            }
            if(rc==SourceFile.ioError){
                rc = sf.sourceFileWrite(path,sources,false);
            }
        }
        activePane.resetUpdate();
        // 保存ボタンOFF
        toolSave.setIcon(iconSaveOff);
        // Only a successful copy save reaches here and turns the toolbar save button off.
        toolSave.setEnabled(false);
    }

    // COBolEditor終了処理
    private void menuCloseFrame(){
        // 更新されたパネルがあるか調べる
        boolean isUpdate = isUpdatePanels();

        // When any tab has unsaved edits the user must confirm; cancel returns without exiting.
        if(isUpdate){
            DialogOkCancel dialog = new DialogOkCancel(this,"プログラム終了確認",true,
                "編集中のソースがあります。破棄してよろしいですか？");
            dialog.setVisible(true);
            if(!dialog.isApplied()) return;
            System.exit(0);
        }
        System.exit(0);
    }

    // 元に戻す
    private void menuUndo(){
        // Undo acts only on the active pane's own history.
        if(activePane==null) return;
        activePane.undo();
    }

    // エラー一覧
    private void menuErrorView(){
        // The dialog's selection is read right after it is constructed; a null source name or
        // first word ends without moving any caret.
        ErrorViewDialog errorViewDialog = new ErrorViewDialog(this,errorInfos);
        String srcName = errorViewDialog.getSelectSourceName();
        if(srcName==null) return;
        Word firstWord = errorViewDialog.getSelectSentenceFirstWord();
        if(firstWord==null) return;
        editorPanelCaretSet(srcName,firstWord);
    }

    // PERFORMマップ
    private void menuPerformMap(){
        // The dialog's selected module supplies a sentence, and the caret moves to that sentence's
        // name word in its source's tab.
        PerformMapDialog performMapDialog = new PerformMapDialog(this,sourceMain,im);
        PerformMapModule module = performMapDialog.getSelectedModule();
        if(module==null) return;
        Sentence sentence = module.getSentence();
        if(sentence==null) return;
        Word nameWord = null;
        // A type string of "section" is treated as a Section; every other type string is cast to
        // Paragraph.
        if(sentence.getTypeString().equals("section")){
            Section section = (Section) sentence;
            nameWord = section.nameWord;
        }else{
            Paragraph para = (Paragraph) sentence;
            nameWord = para.nameWord;
        }
        String srcName = sentence.getSourceName();
        if(nameWord==null) return;
        editorPanelCaretSet(srcName,nameWord);
    }

    // 部品パターン挿入
    private void menuPartsPattern(){
        // 部品パターンファイル名決定
        PartsPatternMemberDialog mDialog = new PartsPatternMemberDialog(this,ifm);
        // Cancelling file selection or the pattern editor ends here without showing any insert
        // dialog.
        if(!mDialog.isApplied()) return;
        String selectedPartsFile = mDialog.getSelectedPartsFile();
        // ソース編集ダイアログ
        partsPatternDialog = new PartsPatternDialog(this,selectedPartsFile,mDialog.isNew(),ifm);
        // The pattern dialog can run without a main source, but nothing is inserted until one
        // exists.
        if(!partsPatternDialog.isApplied()) return;
        // メインソースが無ければ挿入しない
        if(sourceMain==null) return;

        // パターン挿入・左メッセージボックス表示
        ArrayList<String> extendLeft = partsPatternDialog.getExtendLeftSources();
        // パターン挿入・右メッセージボックス表示
        ArrayList<String> extendRight = partsPatternDialog.getExtendRightSources();
        // Each side's confirmation dialog appears only when that side has lines, placed at the
        // top-right corner of its group on screen; e.g. a left group at x = 8 with width 520 gives
        // x1 = 528.
        if(extendLeft.size()>0){
            int x1 = editor1Panels.getLocationOnScreen().x + editor1Panels.getWidth();
            int y1 = editor1Panels.getLocationOnScreen().y;
            patternLeftInsertDialog.setInsertSources(partsPatternDialog.getExtendLeftSources());
            // optionPartsPattern tells patternInsertAfterProc to reopen the pattern dialog when
            // the user goes back.
            patternLeftInsertDialog.setOption(PatternInsertDialog.optionPartsPattern);
            patternLeftInsertDialog.setDialogLocation(x1,y1);
            patternLeftInsertDialog.setVisible(true);
        }
        if(extendRight.size()>0){
            int x2 = editor2Panels.getLocationOnScreen().x + editor2Panels.getWidth();
            int y2 = editor2Panels.getLocationOnScreen().y;
            patternRightInsertDialog.setInsertSources(partsPatternDialog.getExtendRightSources());
            patternRightInsertDialog.setOption(PatternInsertDialog.optionPartsPattern);
            patternRightInsertDialog.setDialogLocation(x2,y2);
            patternRightInsertDialog.setVisible(true);
        }
    }

    // 部品パターン・挿入確認後処理
    private void patternInsertAfterProc(int buttonId,int option,int side){
        // ボタン2：元のダイアログを再表示する
        if(buttonId==PatternInsertDialog.resultBack){
            // Going back reopens the dialog that produced the lines. If it is cancelled, the
            // confirmation dialogs close; if it is accepted, they receive the new lines. The
            // build-source option only ever uses the right dialog.
            if(option==PatternInsertDialog.optionPartsPattern){
                partsPatternDialog.setVisible(true);
                if(!partsPatternDialog.isApplied()) {
                    patternLeftInsertDialog.setVisible(false);
                    patternRightInsertDialog.setVisible(false);
                }else{
                    patternLeftInsertDialog.setInsertSources(partsPatternDialog.getExtendLeftSources());
                    patternRightInsertDialog.setInsertSources(partsPatternDialog.getExtendRightSources());
                }
            }else{
                // 項目によるソース構築
                buildSourceByItemDialog.setVisible(true);
                // Only the right dialog is involved because menuBuildSource shows just
                // patternRightInsertDialog.
                if(!buildSourceByItemDialog.isApplied()){
                    patternRightInsertDialog.setVisible(false);
                }else{
                    patternRightInsertDialog.setInsertSources(buildSourceByItemDialog.getExtendSources());
                }
            }
            return;
        }

        // pattern 挿入
        EditorPanel panel1 =  null;
        // Any other button inserts into the currently selected tab of the side's group: side 1
        // uses the left group and left dialog, otherwise the right group and right dialog.
        ArrayList<String> sources = null;
        if(side==1){
            panel1 = (EditorPanel)editor1Panels.getSelectedComponent();
            sources = patternLeftInsertDialog.getInsertText();
        }else{
            panel1 = (EditorPanel)editor2Panels.getSelectedComponent();
            sources = patternRightInsertDialog.getInsertText();
        }
        // The inserted text is what the confirmation dialog returns from getInsertText, not the
        // list originally passed to setInsertSources.
        panel1.insertPartsPattern(sources);
    }

    // 項目によるソース構築
    private void menuBuildSource(Identifier identifier){
        // 項目選択ダイアログ
        buildSourceByItemDialog = new BuildSourceByItemDialog(this,identifier,im,ifm);
        // identifier is null when started from the menu or toolbar, or the chosen identifier when
        // started from an editor or the item panel.
        if(!buildSourceByItemDialog.isApplied()) return;
        // ソース挿入・右メッセージボックス表示
        int x2 = editor2Panels.getLocationOnScreen().x + editor2Panels.getWidth();
        // Built source is offered only to the PROCEDURE side, so only the right confirmation
        // dialog is used, placed at the right group's top-right corner.
        int y2 = editor2Panels.getLocationOnScreen().y;
        patternRightInsertDialog.setInsertSources(buildSourceByItemDialog.getExtendSources());
        // optionBuildSourceByItem makes going back reopen the build dialog instead of the pattern
        // dialog.
        patternRightInsertDialog.setOption(PatternInsertDialog.optionBuildSourceByItem);
        patternRightInsertDialog.setDialogLocation(x2,y2);
        patternRightInsertDialog.setVisible(true);
    }

    // エディタパネル再構築
    private void menuRefreshEditorPanels(){
        // Does nothing before a main source exists.
        if(sourceMain==null) return;
        long time1 = System.currentTimeMillis();
        EditorPanel  editor1 = (EditorPanel) editor1Panels.getComponentAt(0);
        EditorPanel  editor2 = (EditorPanel) editor2Panels.getComponentAt(0);
        // Sentences are rebuilt from the current text of the two main tabs only; decoration is
        // then redone for those two tabs and both info trees are reset.
        sourceMain.refreshSentences(editor1.getSources(),editor2.getSources());
        // 装飾更新
        editor1.setDecorationAll();
        editor2.setDecorationAll();
        // 項目情報ツリー更新
        itemInfoPanel.resetTree();
        routineInfoPanel.resetTree();
        // The elapsed milliseconds of the refresh are printed through Debug.
        long time2 = System.currentTimeMillis();
        Debug.print(String.format("RefreshTime=%d",time2-time1));
    }

    // ヘルプ・解説サイトへ
    private void menuBrowser(){
        Desktop desktop = Desktop.getDesktop();
        // Any exception while opening the help page in the default browser is shown in an OK
        // dialog.
        try{
            desktop.browse(new URI("http://help.example/cobeditor/cobeditor.php"));
        }catch(Exception e){
            DialogOk dialog = new DialogOk(this,"ヘルプSite展開",true,
                String.format("Browser起動エラー %s",e.toString()));
            dialog.setVisible(true);
        }
    }

    // ヘルプ・バージョン
    private void menuVersion(){
        DialogOk dialog = new DialogOk(this,"バージョン情報",true,String.format("COBeditor Ver%s ","Ver1.0"));
        dialog.setVisible(true);
    }

    // 即時チェック
    private void menuCheck(){
        // Each press flips the flag and swaps the toolbar icon, loading a fresh image each time.
        if(realCheck){
            realCheck = false;
            toolCheck.setIcon(new ImageIcon("./icon/CheckOff.png"));
        }else{
            realCheck = true;
            toolCheck.setIcon(new ImageIcon("./icon/CheckOn.png"));
        }
        // With no source loaded the flag is only stored; menuNewMainFile and menuReadMainFile
        // apply it to the next SourceMain.
        if(sourceMain!=null){
            sourceMain.setRealCheck(realCheck);
        }
    }

    // 保存ボタン
    private void menuSaveButton(){
        if(activePane==null) return;
        // The single toolbar save button routes to copy save or main save according to the active
        // pane's kind.
        if(activePane.isCopy()){
            menuSaveCopyFile(false,null);
        }else{
            menuSaveMainFile(false,null);
        }
        // 保存ボタンOFF
        miSave.setEnabled(false);
        // The save controls are turned off after the save call returns.
        toolSave.setIcon(iconSaveOff);
        toolSave.setEnabled(false);
    }

    // 切り取り
    private void menuCut(){
        // The clipboard actions affect only the active pane and do nothing while none is active.
        if(activePane==null) return;
        activePane.cutSelectionText();
    }

    // コピー
    private void menuCopy(){
        if(activePane==null) return;
        activePane.copySelectionText();
    }

    // 貼り付け
    private void menuPaste(){
        if(activePane==null) return;
        activePane.pasteClipBoardText();
    }

    // エディタパネル群に更新されたものがあるか
    private boolean isUpdatePanels(){
        // Every tab in both groups is checked without stopping early; true if any has unsaved
        // edits, and false when both groups are empty.
        boolean isUpdate = false;
        for(int i=0;i<editor1Panels.getTabCount();i++){
            EditorPanel pane = (EditorPanel) editor1Panels.getComponentAt(i);
            if(pane.isUpdate()){
                isUpdate = true;
            }
        }
        for(int i=0;i<editor2Panels.getTabCount();i++){
            EditorPanel pane = (EditorPanel) editor2Panels.getComponentAt(i);
            if(pane.isUpdate()){
                isUpdate = true;
            }
        }
        return isUpdate;
    }

    //
    // Caret監視スレッドからの処理
    // 指定された識別子の参照を両エディタパネル群に設定し、装飾する。
    public void editorPanelCaretChanged(Identifier identifier){
        //debug
        if(identifier!=null){
            // A null identifier is allowed; it is only skipped for the debug print and still
            // passed to the reference lookups.
            Debug.print(identifier.toString());
        }

        // 編集パネル１群(DATA部)に参照を設定
        EditorPanel editor1 = (EditorPanel) editor1Panels.getComponentAt(0);
        // References are computed once per group from its main tab's source. A procedure-side
        // panel uses getItemReferences and any other uses getDataDefineReferences, and the list is
        // then highlighted in that tab.
        ArrayList<Reference> references1 = null;
        Source source1 = editor1.getSource();
        if(editor1.isProcedure()){
            references1 = source1.getItemReferences(identifier,im);
        }else{
            references1 = source1.getDataDefineReferences(identifier,im);
        }
        editor1.setReferences(references1);
        editor1.setHighLight();
        editor1.repaintSideMarkPane();
        // コピーのエディタパネル群に対しても設定する
        for(int i=1;i<editor1Panels.getTabCount();i++){
            // Copy tabs start at index 1 and reuse their group's reference list instead of
            // computing their own.
            EditorPanel editor = (EditorPanel) editor1Panels.getComponentAt(i);
            editor.setReferences(references1);
            editor.setHighLight();
            editor.repaintSideMarkPane();
        }

        // 編集パネル２群(PROCEDURE)に参照を設定
        EditorPanel editor2 = (EditorPanel) editor2Panels.getComponentAt(0);
        // Same steps for the right group, whose main tab holds the procedure part.
        ArrayList<Reference> references2 = null;
        Source source2 = editor2.getSource();
        if(editor2.isProcedure()){
            references2 = source2.getItemReferences(identifier,im);
        }else{
            references2 = source2.getDataDefineReferences(identifier,im);
        }
        editor2.setReferences(references2);
        editor2.setHighLight();
        editor2.repaintSideMarkPane();
        // コピーのエディタパネル群に対しても設定する
        for(int i=1;i<editor2Panels.getTabCount();i++){
            EditorPanel editor = (EditorPanel) editor2Panels.getComponentAt(i);
            editor.setReferences(references2);
            editor.setHighLight();
            editor.repaintSideMarkPane();
        }
    }

    //　エディタフォーカス獲得時
    // 現在activeパネルのborderを戻し、今回のパネルのborderを変更する。
    public void editorPanelFocusGained(String sourceName,EditorPanel editorPanel){
        // 既に同じなら実行しない
        if(sourceName.equals(activeSourceName)) return;

        // 色操作
        editorPanel.getScrollPane().setBorder(Const.borderLine2G);
        // The newly focused pane's scroll border becomes borderLine2G and the previous active
        // pane's goes back to borderLine2B; an unchanged source name returned earlier.
        if(activePane!=null){
            activePane.getScrollPane().setBorder(Const.borderLine2B);
        }
        // 検索パネルが表示されていたら、アクティブパネルを設定
        if(findDialog.isVisible()){
            // While the find dialog is visible, it follows the newly focused panel.
            findDialog.setActivePanelName(sourceName);
        }
        // 保存ボタン制御
        boolean updateFlag = editorPanel.isUpdate();
        // Same save-control rule as the tab listeners: the save item of the pane's kind follows
        // its update flag and the other is disabled.
        ImageIcon icon = updateFlag ? iconSave : iconSaveOff;
        if(editorPanel.isCopy()){
            miCopySave.setEnabled(updateFlag);
            toolSave.setIcon(icon);
            toolSave.setEnabled(updateFlag);
            miSave.setEnabled(false);
        }else{
            miSave.setEnabled(updateFlag);
            toolSave.setIcon(icon);
            toolSave.setEnabled(updateFlag);
            miCopySave.setEnabled(false);
        }

        // The active name and pane are recorded last, after the previous pane's border was
        // restored.
        activeSourceName = sourceName;
        activePane = editorPanel;
    }

    //
    // エディタパネルUpdateプロパティ変更時
    public void editorPanelUpdateChanged(String sourceName,String title){
        // Prints the source name and new title through Debug.
        Debug.print(String.format("sourceName=%s title=%s",sourceName,title));
        // The first tab with the matching source name is retitled in each group; both groups are
        // searched.
        for(int i=0;i<editor1Panels.getTabCount();i++){
            EditorPanel editor = (EditorPanel) editor1Panels.getComponentAt(i);
            String name = editor.getSourceName();
            if(name.equals(sourceName)){
                editor1Panels.setTitleAt(i,title);
                break;
            }
        }
        for(int i=0;i<editor2Panels.getTabCount();i++){
            EditorPanel editor = (EditorPanel) editor2Panels.getComponentAt(i);
            String name = editor.getSourceName();
            if(name.equals(sourceName)){
                editor2Panels.setTitleAt(i,title);
                break;
            }
        }
        // 保存ボタン制御
        miSave.setEnabled(true);
        // Any update change enables main save and the toolbar save button.
        toolSave.setIcon(iconSave);
        toolSave.setEnabled(true);
    }

    //
    // エディタパネル上の項目からジャンプ
    public void jumpIdentifier(Identifier identifier,String originalSourceName){
        // Four identifier kinds are handled, and each records the origin source and word in the
        // jump history before moving the caret, so a back jump returns there.
        String name = identifier.getName();
        Word nameWord = identifier.getNameWord();
        if(identifier.isDataItem()){
            // 識別子の項目名部分から項目を求める
            Item item = im.getItemByIdentifier(identifier);
            // An unknown item ends without jumping and without adding history.
            if(item==null) return;
            DataDefine sdd = item.getDataDefine();
            String sourceName = sdd.getSourceName();
            jumpHistoryManager.addJump(originalSourceName,nameWord);
            editorPanelCaretSet(sourceName,sdd.nameWord);
        }else if(identifier.isSection()){
            // 識別子から該当セクション構造オブジェクトを求める
            SectionStructure ss = im.getSectionStructure(name);
            // A section is looked up by its name in the item manager.
            if(ss==null) return;
            Section section = ss.getSection();
            jumpHistoryManager.addJump(originalSourceName,nameWord);
            editorPanelCaretSet(section.getSourceName(),section.nameWord);
        }else if(identifier.isParagraph()){
            // 識別子から所属セクション構造名を求める
            String sectionName = identifier.getSectionName();
            // A paragraph is found through its section: first the section structure by the
            // identifier's section name, then the paragraph by name inside it.
            SectionStructure ss = im.getSectionStructure(sectionName);
            if(ss==null) return;
            // セクション構造からパラグラフを求める
            Paragraph para = ss.getParagraph(name);
            jumpHistoryManager.addJump(originalSourceName,nameWord);
            editorPanelCaretSet(para.getSourceName(),para.nameWord);
        }else if(identifier.isFileName()){
            // 識別子からファイル情報取得
            FileInfo fileInfo = im.getFileInfo(name);
            // A file name jumps to the file word of its file definition in whatever source holds
            // it.
            FileDefine fd = fileInfo.getFileDefine();
            Word fileWord = fd.getFileWord();
            String sourceName = fd.getSourceName();
            jumpHistoryManager.addJump(originalSourceName,nameWord);
            editorPanelCaretSet(sourceName,fileWord);
        }
    }

    //
    // 項目に対するリファクタリング開始(エディタパネルから)
    public void startRefactoringDialog(Identifier identifier){
        refactoringDialog.showDialog(identifier);
        // 処理が行われたら、項目情報ツリーをリセットする
        if(refactoringDialog.isApplied()){
            // The item and routine trees are rebuilt only when the refactoring was applied.
            itemInfoPanel.resetTree();
            routineInfoPanel.resetTree();
        }
    }

    //
    // 項目によるソース構築(エディタパネルから)
    public void startBuildSourceByItemDialog(Identifier identifier){
        // Same path as the menu command, but with the identifier from the editor.
        menuBuildSource(identifier);
    }

    //
    // 検索ダイアログ表示
    public void startFindPanel(String panelName,String findText){
        if(findDialog.isNotReady()){
            findDialog.setActivePanelName(panelName);
        }
        // The active panel name and search text are set before the dialog is shown; findText may
        // be null.
        findDialog.setActivePanelName(panelName);
        findDialog.setFindText(findText);
        // 検索ダイアログ表示
        findDialog.setVisible(true);
    }

    //
    // コピー句の本文表示
    public void startCopyViewDialog(Source source,int lineIdx){
        // The dialog is constructed with the source and line index and is not kept by this frame.
        new CopyViewDialog(this,source,lineIdx);
    }

    //
    // ジャンプ履歴処理
    public void jumpBackForward(int vector){
        boolean jumped = false;
        // A negative vector steps back; zero or positive steps forward.
        if(vector<0){
            jumped = jumpHistoryManager.backJump();
        }else{
            jumped = jumpHistoryManager.forwardJump();
        }
        // When the history has nothing in that direction, nothing moves; otherwise the caret goes
        // to the source and word now current in the history.
        if(!jumped) return;
        String sourceName = jumpHistoryManager.getJumpSourceName();
        Word word = jumpHistoryManager.getJumpWord();
        // ジャンプ先のCaretを設定
        editorPanelCaretSet(sourceName,word);

    }

    //
    // 検索パネル・アクティブパネル変更
    // 指定sourceNameのパネルをエディタ群から捜し、selectItem & requestFocus する。
    public void findPanelChanged(String panelName){
        // The left group is searched before the right; the first tab with the matching source name
        // is selected and focused.
        EditorPanel pnl = null;
        for(int i=0;i<editor1Panels.getTabCount();i++){
            pnl = (EditorPanel) editor1Panels.getComponentAt(i);
            if(pnl.getSourceName().equals(panelName)){
                editor1Panels.setSelectedIndex(i);
                pnl.textPaneSetFocus();
                return;
            }
        }
        for(int i=0;i<editor2Panels.getTabCount();i++){
            pnl = (EditorPanel) editor2Panels.getComponentAt(i);
            if(pnl.getSourceName().equals(panelName)){
                editor2Panels.setSelectedIndex(i);
                pnl.textPaneSetFocus();
                return;
            }
        }
        // A name found in neither group is reported on standard error.
        System.err.printf("%s 検索中パネル名が見つからない(%s) \n",ClassString.get(),panelName);
    }

    //
    // 反対側のエディタパネル群の選択パネルにフォーカスセット
    public void switchActivePanel(){
        EditorPanel panel1 =  null;
        // Focus crosses over: from a procedure-side pane to the left group's selected tab,
        // otherwise to the right group's selected tab.
        if(activePane.isProcedure()){
            panel1 = (EditorPanel) editor1Panels.getSelectedComponent();
        }else{
            panel1 = (EditorPanel) editor2Panels.getSelectedComponent();
        }
        panel1.textPaneSetFocus();
    }

    //
    // 項目情報パネル上で項目が選択された時
    // 項目の参照を装飾し、宣言文にジャンプする。
    public void itemSelected(Item item){
        // 項目の参照を装飾
        Identifier ident = item.editIdentifier();
        // References to the selected item are highlighted in every tab before the caret jumps to
        // its declaration.
        editorPanelCaretChanged(ident);
        // 宣言文にジャンプする
        DataDefine sdd = item.getDataDefine();
        String sourceName = sdd.getSourceName();
        editorPanelCaretSet(sourceName,sdd.nameWord);
    }

    //
    // 項目情報パネル上で、ソース構築ボタンを押下された時
    public void buildSourceByItemSelected(Identifier identifier){
        // Same path as the menu command, with the identifier chosen in the item panel.
        menuBuildSource(identifier);
    }


    //
    // ルーチン情報パネル上でルーチンが選択された時
    // 該当するエディタパネルの位置にジャンプする。
    public void routineSelected(Sentence sentence){
        Word nameWord = null;
        // Only "section" and "paragraph" sentences have a name word to jump to; any other type is
        // reported on standard error.
        if(sentence.getTypeString().equals("section")){
            Section section = (Section) sentence;
            nameWord = section.nameWord;
        }else if(sentence.getTypeString().equals("paragraph")){
            Paragraph para = (Paragraph) sentence;
            nameWord = para.nameWord;
        }
        if(nameWord==null){
            System.err.printf("%s 文オブジェクトがセクション・パラグラフ以外 %s \n",ClassString.get(),sentence.toString());
            return;
        }
        // Caret移動
        editorPanelCaretSet(sentence.getSourceName(),nameWord);
    }

    //
    // エディタパネルCaret設定
    private void editorPanelCaretSet(String sourceName,Word word){
        // tabId records which group holds the source (1 for left, 2 for right) and tabIdx its
        // position there; the left group is searched first.
        int tabId = 0;
        int tabIdx = 0;

        EditorPanel panel1 = null;
        for(int i=0;i<editor1Panels.getTabCount();i++){
            EditorPanel wkPanel = (EditorPanel) editor1Panels.getComponentAt(i);
            if(wkPanel.getSourceName().equals(sourceName)){
                panel1 = wkPanel;
                tabId = 1;
                tabIdx = i;
                break;
            }
        }
        if(panel1==null){
            for(int i=0;i<editor2Panels.getTabCount();i++){
                EditorPanel wkPanel = (EditorPanel) editor2Panels.getComponentAt(i);
                if(wkPanel.getSourceName().equals(sourceName)){
                    panel1 = wkPanel;
                    tabId = 2;
                    tabIdx = i;
                    break;
                }
            }
            // A source name found in neither group is reported on standard error and the caret is
            // left alone.
            if(panel1==null){
                System.err.printf("%s 指定ソース名のエディターパネルが見つからない sourceName=%s \n",ClassString.get(),sourceName);
                return;
            }
        }
        // Caret 移動
        panel1.setCaret(word);
        // タブ選択
        if(tabId==1){
            // The caret is set first, and the tab is reselected only when it differs, so the
            // group's change listener fires only on a real switch. For example, a source at right
            // index 3 while index 0 is selected triggers setSelectedIndex(3).
            if(editor1Panels.getSelectedIndex()!=tabIdx){
                editor1Panels.setSelectedIndex(tabIdx);
            }
        }else{
            if(editor2Panels.getSelectedIndex()!=tabIdx){
                editor2Panels.setSelectedIndex(tabIdx);
            }
        }
    }

    //
    // コピーメンバーが追加された時
    public void copyMemberAdded(Source source){
        // Mainソース読込中は実行しない
        if(sourceMainReading) return;
        // Outside a main-source read, a new copy member gets a tab appended to the group of its
        // division (typeProcedure right, others left) without being selected.
        if(source.getDivision()==Source.typeProcedure){
            EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,source,editor2Panels,
                ifm,im,findDialog,refactoringDialog,errorInfos);
            panel1.setEditorPanelListener(this);
            editor2Panels.add(panel1);
            editor2Panels.setTitleAt(editor2Panels.getTabCount()-1,panel1.editTabTitle());
        }else{
            EditorPanel panel1 = new EditorPanel(this,itemInfoPanel,source,editor1Panels,
                ifm,im,findDialog,refactoringDialog,errorInfos);
            panel1.setEditorPanelListener(this);
            editor1Panels.add(panel1);
            editor1Panels.setTitleAt(editor1Panels.getTabCount()-1,panel1.editTabTitle());
        }
    }

    //
    // メインソースが変化した時に呼び出される
    public void sourceMainChanged(){
        EditorPanel wkPanel = null;
        // Every tab in both groups refreshes its display when the main source changes.
        for(int i=0;i<editor1Panels.getTabCount();i++){
            wkPanel = (EditorPanel) editor1Panels.getComponentAt(i);
            wkPanel.refreshPanel();
        }
        for(int i=0;i<editor2Panels.getTabCount();i++){
            wkPanel = (EditorPanel) editor2Panels.getComponentAt(i);
            wkPanel.refreshPanel();
        }
    }
}
