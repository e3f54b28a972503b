package common;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * メッセージとＯＫ・キャンセルボタンのダイアログ
 */
public class DialogOkCancel extends DialogOk {

	/**
	 * コンストラクタ
	 * @param owner オーナーフレーム
	 * @param title タイトル
	 * @param modal モーダルか
	 * @param message メッセージ
	 */
	public DialogOkCancel(JFrame owner, String title, boolean modal, String message) {
		super(owner, title, modal, message);
		JButton btnCancel = new JButton("キャンセル");
		panelButton.add(btnCancel);
		btnCancel.setPreferredSize(new Dimension(90, 26));
		btnCancel.addActionListener(this);
	}

	/**
	 * ＯＫが押されたか
	 * @return ＯＫならtrue
	 */
	public boolean isApplied() {
		return isApplied;
	}
}
