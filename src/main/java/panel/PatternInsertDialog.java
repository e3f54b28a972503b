/*
 * A small non-modal dialog with Insert, Back and Close buttons, placed by the caller relative to
 * its right edge. It holds a list of insert text lines and an option code, both set and read back
 * by the caller. Insert and Back pass resultApply or resultBack to clickedButton, which does
 * nothing here, so a caller overrides it to react. Close only hides the dialog.
 */
package panel;

import common.Const;
import common.Debug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 挿入パターンダイアログクラス
 *
 */
public class PatternInsertDialog extends JDialog implements ActionListener {
	// 部品
	private JButton btnInsert = null;
	private JButton btnBack = null;
	private JButton btnClose = null;
	// メンバ変数
	private ArrayList<String> insertSources = null;
	/**
	 * 0 is the default; 1 and 2 match optionPartsPattern and optionBuildSourceByItem.
	 */
	private int option = 0;
	// オプション
	// 　pattern:部品パターン用
	public static final int optionPartsPattern = 1;
	// 　デフォルトソース用
	public static final int optionBuildSourceByItem = 2;
	// クリック結果
	public static final int resultApply = 1;
	public static final int resultBack = 2;
	public static final int resultClose = 3;
	// 画面サイズ
	private static final int dispX = 260;
	private static final int dispY = 100;
	/**
	 * コンストラクタ
	 * @param owner
	 * @param title
	 */
	public PatternInsertDialog(JFrame owner, String title) {
		// Non-modal, so the caller keeps running and the owner window stays usable while the
		// dialog is shown.
		super(owner, title, false);
		// ダイアログの設定
		setBounds(0, 0, dispX, dispY);
		int panelWidth = 240;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBackground(Const.dialogBackground);
		// 説明文の配置
		JLabel label1 = new JLabel("カーソル行前に挿入");
		this.add(label1);
		label1.setPreferredSize(new Dimension(panelWidth, 14));
		label1.setFont(Const.smallFont);
		// ボタンの配置
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.add(panel1);
		int panelHeight = 26;
		panel1.setPreferredSize(new Dimension(panelWidth, panelHeight));
		// 挿入ボタン
		btnInsert = new JButton("挿入");
		panel1.add(btnInsert);
		btnInsert.setPreferredSize(new Dimension(55, 20));
		btnInsert.addActionListener(this);
		btnInsert.setFont(Const.smallFont);
		// 戻るボタン
		btnBack = new JButton("戻る");
		panel1.add(btnBack);
		btnBack.setPreferredSize(new Dimension(55, 20));
		btnBack.addActionListener(this);
		btnBack.setFont(Const.smallFont);
		// 閉じるボタン
		btnClose = new JButton("閉じる");
		panel1.add(btnClose);
		btnClose.setPreferredSize(new Dimension(70, 20));
		btnClose.addActionListener(this);
		btnClose.setFont(Const.smallFont);
	}
	/**
	 * 挿入テキスト設定
	 * @param list
	 */
	public void setInsertSources(ArrayList<String> list) {
		// Stores the given list reference as it is; getInsertText returns the same reference.
		insertSources = list;
	}
	/**
	 * 挿入テキスト取得
	 * @return
	 */
	public ArrayList<String> getInsertText() {
		return insertSources;
	}
	/**
	 * ダイアログ表示位置
	 * 座標はダイアログの右上座標
	 * @param x
	 * @param y
	 */
	public void setDialogLocation(int x, int y) {
		// ダイアログの右端からのオフセット追加
		setLocation(x - dispX, y);
		// Example: with x = 1000, the left edge is set to 740, because dispX is 260.
		Debug.print(String.format("x=%d y=%d", x, y));
	}
	/**
	 * 挿入パターンのオプション設定
	 * 0:デフォルト
	 * 1:部品パターン
	 * 2:デフォルトソース
	 * @param option
	 */
	public void setOption(int option) {
		// The value is stored without any range check.
		this.option = option;
	}
	/**
	 * オプション値取得
	 * @return
	 */
	public int getOption() {
		return option;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// The event source is compared with each button to choose the action.
		if (obj == btnInsert) {
			// 挿入
			clickedButton(resultApply);
		} else if (obj == btnBack) {
			// 戻る
			clickedButton(resultBack);
		} else if (obj == btnClose) {
			// 閉じる
			setVisible(false);
		}
	}
	/**
	 * Insert and Back call this hook with a result code. Close does not call it, so resultClose is
	 * never passed from this class.
	 */
	public void clickedButton(int result) {}
}
