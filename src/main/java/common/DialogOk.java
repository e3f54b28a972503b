/*
 * Builds a message dialog: the message, converted to HTML, sits above a right-aligned panel
 * holding an OK button, both 390 px wide inside a fixed 420×180 window. The dialog itself listens
 * to its buttons. Any press records in isApplied whether OK was the source, then hides the dialog
 * without disposing it, so callers can read the flag afterwards.
 */
package common;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * メッセージとＯＫボタンのダイアログ
 */
public class DialogOk extends JDialog implements ActionListener {
	protected JPanel panelButton = null;
	protected JButton btnOk = null;
	protected boolean isApplied = false;

	private static final int dispX = 420;
	private static final int dispY = 180;

	/**
	 * コンストラクタ
	 * @param owner オーナーフレーム
	 * @param title タイトル
	 * @param modal モーダルか
	 * @param message メッセージ
	 */
	public DialogOk(JFrame owner, String title, boolean modal, String message) {
		super(owner, title, modal);
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(200, 200, dispX, dispY);

		// メッセージ
		JLabel lblMessage = new JLabel(StringEx.convertHTMLbr(message));
		add(lblMessage);
		lblMessage.setPreferredSize(new Dimension(dispX - 30, 80));

		// ボタン
		panelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(panelButton);
		panelButton.setPreferredSize(new Dimension(dispX - 30, 36));
		btnOk = new JButton("ＯＫ");
		panelButton.add(btnOk);
		btnOk.setPreferredSize(new Dimension(90, 26));
		btnOk.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Extra buttons added by a subclass, such as the cancel button, share this listener and so
		// set this to false.
		isApplied = (e.getSource() == btnOk);
		setVisible(false);
	}
}
