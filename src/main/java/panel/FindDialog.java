/*
 * Shows a non-modal Swing dialog that finds and replaces text in the EditorPanel tabs of two tab
 * panes. Buttons, Enter in the find box and F7/F8 all lead to findProc, changeProc or
 * changeAllProc, which act on the panels list that createTargetPanelList builds around the active
 * panel name. The fields panels, panelsIdx and the old* search conditions persist between calls,
 * so repeated finds keep going through the same list. setEditorPanels must be called before any
 * find or close, because both tab panes are used without a null check, and setListener before a
 * match can turn up in another panel.
 */
package panel;

import common.Const;
import common.Debug;
import common.DialogOk;
import common.KeyHandling;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * 検索／置換ツール
 */
@SuppressWarnings("serial")
public class FindDialog extends JDialog implements ActionListener {
	/** ＯＳウインドウハンドル */
	private JFrame owner = null;

	/** 縦タブ左 */
	private JTabbedPane editor1Panels = null;
	/** 縦タブ右 */
	private JTabbedPane editor2Panels = null;

	/** 検索文字列（コンボボックス） */
	private JComboBox<String> comboFind = null;
	/** 置換文字列（コンボボックス） */
	private JComboBox<String> comboChange = null;
	/** 検索文字列モデル */
	private DefaultComboBoxModel<String> modelFind = null;
	/** 置換文字列モデル */
	private DefaultComboBoxModel<String> modelChange = null;
	/** 単語検索チェックボックス */
	private JCheckBox checkWord = null;
	/** 全てのパネルを対象とするチェックボックス */
	private JCheckBox checkAllPanel = null;
	/** 検索方向ボタングループ */
	private ButtonGroup groupVector = null;
	/** 検索方向（進む）ラジオボタン */
	private JRadioButton radioForward = null;
	/** 検索方向（遡る）ラジオボタン */
	private JRadioButton radioPrev = null;
	/** 検索方向（先頭から）ラジオボタン */
	private JRadioButton radioTop = null;

	/** 検索ボタン */
	private JButton btnFind = null;
	/** 置換＆検索ボタン */
	private JButton btnChangeFind = null;
	/** 置換ボタン */
	private JButton btnChange = null;
	/** すべて置換ボタン */
	private JButton btnAllChange = null;
	/** 閉じるボタン */
	private JButton btnClose = null;

	/** ガイドメッセージ */
	private JLabel lblMessage = null;

	/** リスナ */
	private FindDialogInterface listener = null;
	/** アクティブパネル名 */
	private String panelName = "";
	/** 処理パネルの順序 */
	private int panelsIdx = 0;
	/** 処理ターゲットパネルリスト */
	private ArrayList<EditorPanel> panels = new ArrayList<>();

	/** 検索文字列 */
	private String oldFindString = "";
	/** 検索方向 */
	private int oldVector2 = 0;
	/** 単語検索 */
	private boolean oldIsWord = false;
	/** 全パネル検索 */
	private boolean oldIsAllPanel = false;

    /** ダイアログ幅 */
	private static final int dispX = 300;
    /** ダイアログ高さ */
	private static final int dispY = 400;

	/***********************************************************************
	 * コンストラクタ
	 * @param owner		OSウインドウハンドル
	 ***********************************************************************/
	public FindDialog(JFrame owner) {
	    // Passing false makes the dialog non-modal, so the user can keep editing while it stays
	    // open.
	    super(owner,"検索／置換", false);
	    this.owner = owner;
	    KeyHandling keyHandling0;		// キーハンドラ

	    // ウインドウサイズ設定
	    GraphicsEnvironment systemEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    // The maximum window bounds leave out task bars, so the dialog sits against the right
	    // edge, 60 pixels down; with a width of 1920 it starts at x = 1920 - 300 - 4 = 1616.
	    Rectangle desktopBounds = systemEnv.getMaximumWindowBounds();
	    // Inner width with a 10 pixel margin; it is cut by 10 again before the button area is laid
	    // out.
	    int dispX2 = dispX - 10;
	    setLayout(new FlowLayout(FlowLayout.LEFT));
	    setBounds(desktopBounds.width-dispX-4, 60, dispX, dispY);

	    // One shared handler goes on the radio buttons, check boxes and buttons, so F7, F8 and
	    // Ctrl+Z work whichever of them has focus.
	    keyHandling0 = new KeyHandling0();

	    // 指定エリア
	    JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    add(panel1);
	    panel1.setPreferredSize(new Dimension(dispX, 160));

	    // 検索ラベル
	    JLabel label1 = new JLabel("検索");
	    panel1.add(label1);
	    label1.setPreferredSize(new Dimension(40, 26));

	    // 検索テキスト
	    String[] wk = new String[0];
	    // Find history starts empty and grows only through addComboModel when a button is pressed.
	    modelFind = new DefaultComboBoxModel<>(wk);
	    comboFind = new JComboBox<>(modelFind);
	    panel1.add(comboFind);
	    comboFind.setPreferredSize(new Dimension(dispX2 - 70, 26));
	    comboFind.setEditable(true);
	    comboFind.addActionListener(this);
	    // Enterキー処理のみ
	    KeyHandling keyHandling1 = new KeyHandling(comboFind) {
			@Override
			public void enterKeyPressed(int mod, int keyCode) {
				// The editor's own text is read because the typed text may not yet be committed as
				// the selected item; pressing Enter searches without adding the text to the
				// history.
				JTextField text = (JTextField) comboFind.getEditor().getEditorComponent();
				String textF = text.getText();
				if (textF.equals("")) {				// 空文字は処理しない
					return;
				}
				findProc(textF);
			}
		};
	    comboFind.getEditor().getEditorComponent().addKeyListener(keyHandling1);
	    comboFind.setName("comboFind");

	    // 置換ラベル
	    JLabel label2 = new JLabel("置換");
	    panel1.add(label2);
	    label2.setPreferredSize(new Dimension(40, 26));

	    // 置換テキスト
	    String[] wk2 = { "", "<削除>"	};
	    modelChange = new DefaultComboBoxModel<>(wk2);
	    comboChange = new JComboBox<>(modelChange);
	    panel1.add(comboChange);
	    comboChange.setPreferredSize(new Dimension(dispX2 - 70, 26));
	    comboChange.setEditable(true);
	    comboChange.addActionListener(this);
	    // Plain handler with no override, so this box gets no Enter search.
	    KeyHandling keyHandling2 = new KeyHandling(comboChange);
	    comboChange.getEditor().getEditorComponent().addKeyListener(keyHandling2);
	    comboChange.setName("comboChange");

	    // 検索方向ラベル
	    JLabel label3 = new JLabel("検索方向");
	    panel1.add(label3);
	    label3.setPreferredSize(new Dimension(60, 12));

	    // ラジオボタン
	    radioForward = new JRadioButton("進む");
	    radioPrev = new JRadioButton("遡る");
	    radioTop = new JRadioButton("先頭から");
	    groupVector = new ButtonGroup();
	    groupVector.add(radioForward);
	    groupVector.add(radioPrev);
	    groupVector.add(radioTop);
	    panel1.add(radioForward);
	    panel1.add(radioPrev);
	    panel1.add(radioTop);
	    radioForward.addKeyListener(keyHandling0);
	    radioPrev.addKeyListener(keyHandling0);
	    radioTop.addKeyListener(keyHandling0);
	    // デフォルト
	    radioForward.setSelected(true);

	    // Hint for the keys handled in KeyHandling0.specialKeyPressed.
	    JLabel label4 = new JLabel("              （※F8:進む、F7:遡る）");
	    panel1.add(label4);
	    label4.setFont(Const.smallFont);
	    label4.setPreferredSize(new Dimension(dispX2, 12));

	    // チェックボックス
	    checkWord = new JCheckBox("単語比較（連続するｽﾍﾟｰｽを無視）");
	    panel1.add(checkWord);
	    checkWord.setPreferredSize(new Dimension(dispX2, 20));
	    checkWord.addKeyListener(keyHandling0);

	    // チェックボックス
	    checkAllPanel = new JCheckBox("全てのパネルを対象とする");
	    panel1.add(checkAllPanel);
	    checkAllPanel.setPreferredSize(new Dimension(dispX2, 20));
	    checkAllPanel.addKeyListener(keyHandling0);

		int btnX = 110;					// ボタンＸ
		dispX2 = dispX2 - 10;

		//----- 画面２：ボタン一覧

		// ボタンエリア
		JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panelButton);
		panelButton.setPreferredSize(new Dimension(dispX2, 110));

		// ボタン１行目
		JPanel panelButton1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButton.add(panelButton1);
		panelButton1.setPreferredSize(new Dimension(dispX2-10, 32));

		// 検索ボタン
		btnFind = new JButton("検索");
		panelButton1.add(btnFind);
		btnFind.setPreferredSize(new Dimension(btnX, 26));
		btnFind.addActionListener(this);
		btnFind.addKeyListener(keyHandling0);

		// 置換/検索ボタン
		btnChangeFind = new JButton("置換/検索");
		panelButton1.add(btnChangeFind);
		btnChangeFind.setPreferredSize(new Dimension(btnX, 26));
		// Both single-replace buttons stay disabled until findProc gets a match, since a replace
		// needs the panel's last find.
		btnChangeFind.setEnabled(false);
		btnChangeFind.addActionListener(this);
		btnChangeFind.addKeyListener(keyHandling0);

		// ボタン２行目
		JPanel panelButton2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButton.add(panelButton2);
		panelButton2.setPreferredSize(new Dimension(dispX2-10, 32));

		// 置換ボタン
		btnChange = new JButton("置換");
		panelButton2.add(btnChange);
		btnChange.setPreferredSize(new Dimension(btnX, 26));
		btnChange.setEnabled(false);
		btnChange.addActionListener(this);
		btnChange.addKeyListener(keyHandling0);

		// すべて置換ボタン
		btnAllChange = new JButton("全て置換");
		panelButton2.add(btnAllChange);
		btnAllChange.setPreferredSize(new Dimension(btnX, 26));
		btnAllChange.addActionListener(this);
		btnAllChange.addKeyListener(keyHandling0);

		// ボタン３行目
		JPanel panelButton3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButton.add(panelButton3);
		panelButton3.setPreferredSize(new Dimension(dispX2-10, 32));

		// 閉じるボタン
		btnClose = new JButton("閉じる");
		panelButton3.add(btnClose);
		btnClose.setPreferredSize(new Dimension(btnX, 26));
		// This button has no shared key handler, so function keys do nothing while it has focus.
		btnClose.addActionListener(this);

		//----- 画面３：メッセージ

		// 下段（メッセージ）
		JPanel panelBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panelBottom);
		panelBottom.setPreferredSize(new Dimension(dispX2, 30));

		lblMessage = new JLabel("");
		panelBottom.add(lblMessage);
		lblMessage.setPreferredSize(new Dimension(dispX2, 26));
		lblMessage.setForeground(Const.guidanceColor);
	}

	/** アクティブパネル名設定 */
	public void setActivePanelName(String panelName) {
		this.panelName = panelName;						// アクティブメインパネル
	}
	/** メインパネルリスト設定 */
	public void setEditorPanels(JTabbedPane editor1Panels, JTabbedPane editor2Panels) {
		this.editor1Panels = editor1Panels;				// 縦タブ左
		this.editor2Panels = editor2Panels;				// 縦タブ右
	}
	/** 初期化完了チェック */
	public boolean isNotReady() {
		// Ready only once a non-empty active panel name has been set.
		if (panelName.length() == 0) {
			return true;
		}
		return false;
	}
	/** リスナを設定する */
	public void setListener(FindDialogInterface listener) {
		this.listener = listener;
	}

	/***********************************************************************
	 * actionPerformed イベントハンドラ
	 * @param e			イベント
	 ***********************************************************************/
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj;
		obj = e.getSource();

		// The selected item of an editable combo is the committed edit text; it may be null when
		// nothing is selected.
		String textF = (String)comboFind.getSelectedItem();
		String textC = (String)comboChange.getSelectedItem();

		// 文字列蓄積
		if (obj == btnFind || obj == btnChangeFind) {
			addComboModel(textF, modelFind);
		}
		if (obj == btnChangeFind || obj == btnChange || obj == btnAllChange) {
			addComboModel(textC, modelChange);
		}

		// 閉じる
		if (obj == btnClose) {
			// Close clears each target panel's replace info and find marks and resets every tab
			// colour, then only hides the dialog, so fields and history remain for the next
			// opening.
			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).changeInfosClear();
				panels.get(i).clearFindIndicator();
			}
			for (int i = 0; i < editor1Panels.getTabCount(); i++) {
				editor1Panels.setBackgroundAt(i, null);
			}
			for (int i = 0; i < editor2Panels.getTabCount(); i++) {
				editor2Panels.setBackgroundAt(i, null);
			}
			setVisible(false);
			return;
		}

		// 検索
		if (obj == btnFind) {
			if (textF == null || textF.equals("")) {				// 空文字は処理しない
				return;
			}
			findProc(textF);

		// 置換
		} else if (obj == btnChange) {
			changeProc(textF, textC);

		// 置換／検索
		} else if (obj == btnChangeFind) {
			// Searches again only when a replace really happened.
			boolean f = changeProc(textF, textC);
			if (f == true) {
				findProc(textF);
			}

		// 一括置換
		} else if (obj == btnAllChange) {
			changeAllProc(textF, textC);
		}
	}

	/*************************************************************************
	 * 検索処理
	 * @param textF			検索文字列
	 *************************************************************************/
	private void findProc(String textF) {

		lblMessage.setText("");

		// 判定
		int vector2 = 0;
		// Forward and From-top both map to 1 and Back to 2; the value serves as cache key and as
		// the list order for createTargetPanelList.
		if (radioForward.isSelected() == true ||
			radioTop.isSelected() == true) {
			vector2 = 1;
		} else {
			vector2 = 2;
		}
		// If text, direction, word mode and all-panel mode all match the last call, the search
		// goes on in the same list at panelsIdx; any change rebuilds the list and starts at its
		// first entry. Switching Forward to From-top keeps vector2 at 1, so no rebuild happens.
		if (oldFindString.equals(textF) == false			// 文字列
		|| oldVector2 != vector2							// 方向
		|| oldIsWord != checkWord.isSelected()				// 単語
		|| oldIsAllPanel != checkAllPanel.isSelected()) {	// パネル

			// 条件が変わったため、対象パネルリストを作り直す
			createTargetPanelList(vector2);
			panelsIdx = 0;
			for (int i = 0; i < panels.size(); i++) {
				panels.get(i).changeInfosClear();
			}
			oldFindString = textF;
			oldVector2 = vector2;
			oldIsWord = checkWord.isSelected();
			oldIsAllPanel = checkAllPanel.isSelected();
		}

		// 検索したソースリスト
		ArrayList<String> findPanels = new ArrayList<>();
		// Every target panel highlights all its matches, and the names of panels with at least one
		// match are gathered for the tab colouring below.
		for (int i = 0; i < panels.size(); i++) {
			int cnt = panels.get(i).setHighlightFind(textF, checkWord.isSelected());
			if (cnt > 0) {
				findPanels.add(panels.get(i).getSourceName());
			}
			Debug.print(String.format("i=%d panel=%s cnt=%d", i, panels.get(i).getSourceName(), cnt));
		}

		// 左右タブの背景色設定
		for (int i = 0; i < editor1Panels.getTabCount(); i++) {
			EditorPanel pn = (EditorPanel)editor1Panels.getComponentAt(i);
			if (findPanels.indexOf(pn.getSourceName()) >= 0) {
				editor1Panels.setBackgroundAt(i, Const.findTextColor);
			} else {
				editor1Panels.setBackgroundAt(i, null);
			}
		}
		for (int i = 0; i < editor2Panels.getTabCount(); i++) {
			EditorPanel pn = (EditorPanel)editor2Panels.getComponentAt(i);
			if (findPanels.indexOf(pn.getSourceName()) >= 0) {
				editor2Panels.setBackgroundAt(i, Const.findTextColor);
			} else {
				editor2Panels.setBackgroundAt(i, null);
			}
		}

		// 複数パネルを繰り返す
		for (boolean panelChanged = false; ;) {

			// 動作方向
			int vector = 1;
			// Finer direction for EditorPanel.findProc: 1 forward, 2 back, 3 from the top.
			if (radioForward.isSelected() == true) {
				vector = 1;
			} else if (radioPrev.isSelected() == true) {
				vector = 2;
			} else if (radioTop.isSelected() == true) {
				vector = 3;
			}

			// 検索
			EditorPanel panel1 = panels.get(panelsIdx);
			FindInfo info = null;
			info = panel1.findProc(textF, vector, checkWord.isSelected(), panelChanged);
			if (info.find == true) {

				// メインパネルの変更
				if (panelName.equals(panel1.getSourceName()) == false) {
					listener.findPanelChanged(panel1.getSourceName());
					panelName = panel1.getSourceName();
				}

				btnChangeFind.setEnabled(true);
				btnChange.setEnabled(true);

				// 先頭からで見つかった場合、次回は常に前進にする
				if (vector == 3) {
					radioForward.setSelected(true);
				}
				break;					// 処理完了

			} else {
				// 次のパネルへ
				panelChanged = true;
				panelsIdx++;
				if (panelsIdx >= panels.size()) {
					lblMessage.setText("検索範囲を終了しました");
					// Steps back to the last valid index so changeProc and Ctrl+Z can still reach
					// a panel; an unchanged next find retries that panel.
					panelsIdx--;
					break;
				}
				// 先頭からの場合、次回は常に前進にする
				if (radioTop.isSelected() == true) {
					radioForward.setSelected(true);
				}
			}
		}
	}

	/*************************************************************************
	 * 置換処理
	 * @param textF			検索文字列
	 * @param textC			置換文字列
	 *************************************************************************/
	private boolean changeProc(String textF, String textC) {
		// textF is not used; the replacement goes to the spot the current panel recorded at its
		// last find.
		if (textC.equals("")) {				// 置換文字列なし
			lblMessage.setText("置換テキストを入力して下さい");
			return false;
		}
		// 最後の検索情報を取得する
		EditorPanel panel1 = panels.get(panelsIdx);
		// A null result shows a message and returns false, so Replace/Find does not search
		// afterwards.
		FindInfo info = panel1.getLastFindInfo();
		if (info == null) {
			DialogOk dialog = new DialogOk(owner, "検索/置換", true,
					"直前の検索が失敗、又は検索部分に変更が入っている");
			dialog.setVisible(true);
			return false;
		}
		// changeText takes a list, so the single match is wrapped the same way bulk replace passes
		// many.
		ArrayList<FindInfo> infos = new ArrayList<>();
		infos.add(info);

		// 置換処理
		panel1.changeText(infos, textC);
		return true;
	}

	/*************************************************************************
	 * 一括置換処理
	 * @param textF			検索文字列
	 * @param textC			置換文字列
	 *************************************************************************/
	private boolean changeAllProc(String textF, String textC) {
		if (textC.equals("")) {				// 置換文字列なし
			lblMessage.setText("置換テキストを入力して下さい");
			return false;
		}
		// パネルリストの作成
		createTargetPanelList(1);

		// ターゲットパネルの検索
		int changeCount = 0;
		for (int i = 0; i < panels.size(); i++) {
			EditorPanel panel1 = panels.get(i);
			// The count adds up every match found; with 3 in one panel and 0 in another the
			// message reads 3箇所、置換.
			ArrayList<FindInfo> infos = panel1.findAllProc(textF, checkWord.isSelected());
			if (infos.size() > 0) {
				panel1.changeText(infos, textC);
			}
			changeCount += infos.size();
			Debug.print(String.format("ChangeAll panel=%s %d件", panel1.getSourceName(), infos.size()));
		}

		DialogOk dialog = new DialogOk(owner, "検索/置換", true,
			String.format("%d箇所、置換", changeCount));
		dialog.setVisible(true);
		return true;
	}

	/*************************************************************************
	 * 検索、置換対象パネルリスト
	 * @param vector			方向
	 *************************************************************************/
	private void createTargetPanelList(int vector) {

		// 全パネルリスト
		ArrayList<EditorPanel> workPanels = new ArrayList<>();
		for (int i = 0; i < editor1Panels.getTabCount(); i++) {
			workPanels.add((EditorPanel)editor1Panels.getComponentAt(i));
		}
		for (int i = 0; i < editor2Panels.getTabCount(); i++) {
			workPanels.add((EditorPanel)editor2Panels.getComponentAt(i));
		}
		// ターゲットパネルの作成
		int idx = -1;
		if (panelName.equals("") == false) {		// アクティブパネル位置
			for (int i = 0; i < workPanels.size(); i++) {
				EditorPanel panel1 = workPanels.get(i);
				if (panel1.getSourceName().equals(panelName) == true) {
					idx = i;
					break;
				}
			}
		} else {				// アクティブパネルなし
			idx = 0;
		}
		if (idx < 0) {
			System.err.printf("アクティブ(検索中,)パネル(%s)が見つからない為先頭から検索\n", panelName);
			idx = 0;
		}
		panels.clear();
		// With all-panel unchecked the list holds only the active panel, whatever the direction.
		if (checkAllPanel.isSelected() == false) {
			// アクティブパネルのみ
			panels.clear();
			panels.add(workPanels.get(idx));
			return;
		}

		// すべてが対象の場合
		if (vector == 1) {
			for (int i = idx; i < workPanels.size(); i++) {		// アクティブパネル以降
				panels.add(workPanels.get(i));
			}
			for (int i = 0; i < idx; i++) {
				panels.add(workPanels.get(i));
			}
			return;

		} else {
			for (int i = idx; i >= 0; i--) {					// アクティブパネル以前
				panels.add(workPanels.get(i));
			}
			for (int i = workPanels.size()-1; i > idx; i--) {
				panels.add(workPanels.get(i));
			}
			return;
		}
	}

	/** 検索／置換コンボボックスに文字列を追加する */
	private void addComboModel(String text, DefaultComboBoxModel<String> model) {

		// Null and empty texts are ignored, and an existing equal entry stops the add, so each
		// text appears once, in order of first use.
		if (text == null || text.length() == 0) {
			return;
		}
		for (int i = 0; i < model.getSize(); i++) {
			String str = model.getElementAt(i);
			if (str.equals(text)) {
				return;
			}
		}
		model.addElement(text);
	}

	/**
	 * 検索窓に文字列設定する
	 * @param text		文字列を設定
	 */
	public void setFindText(String text) {
		if (text == null) {
			return;
		}
		// An editable combo shows the text even when it is not in the model, and nothing is added
		// to the history here.
		comboFind.setSelectedItem(text);
	}

	/** 検索窓文字列取得 */
	public String getFindText() {
		return (String)comboFind.getSelectedItem();
	}

	/** 単語指定取得 */
	public boolean getIsWord() {
		return checkWord.isSelected();
	}

	/** 再検索のためにクリアする */
	public void resetFindCondition() {
		// A non-empty text never equals "" and vector2 is never 0, so the next findProc always
		// rebuilds the list.
		oldFindString = "";
		oldVector2 = 0;
	}

	/***********************************************************************
	 * 画面キーハンドラ
	 ***********************************************************************/
	class KeyHandling0 extends KeyHandling {

		/******************************************************************
		 * キー押下イベント処理（機能キーのみ）
		 * @param mod			修飾キー
		 * @param key			キーコード
		 ******************************************************************/
		@Override
		public void specialKeyPressed(int mod, int key) {

			// UNDO
			if (((mod & KeyEvent.CTRL_DOWN_MASK) != 0) && (key == KeyEvent.VK_Z)) {
				// Undo acts on the panel now being searched and is ignored before any list has
				// been built.
				if (panels.isEmpty()) return;
				EditorPanel panel1 = panels.get(panelsIdx);
				panel1.undo();

			// F8:進む F7:遡る
			} else if (key == KeyEvent.VK_F7 || key == KeyEvent.VK_F8) {
				// The direction is set before findProc runs, so F7 turns vector2 into 2 and can
				// force a list rebuild.
				String textF = (String)comboFind.getSelectedItem();
				if (textF == null || textF.equals("")) {				// 空文字は処理しない
					return;
				}
				if (key == KeyEvent.VK_F7) {
					radioPrev.setSelected(true);
				} else {
					radioForward.setSelected(true);
				}
				findProc(textF);
			}
		}
	}
}
