/*
 * Modal, read-only viewer for the copy-expanded form of the sentences that cover a given source
 * line. The constructor builds a text area and a close button, fills the area's document through
 * editCopyView, then shows itself and blocks until the close button disposes it.
 */
package panel;

import common.ClassString;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import language.sentence.Sentence;

import source.Source;

public class CopyViewDialog extends JDialog implements ActionListener {
	
	private JTextArea textArea	= null;
	private JButton buttonClose = null;
	private Document doc		= null;
	
	private static final int dispX	= 800;
	private static final int dispY	= 600;
	
	// コンストラクタ
	public CopyViewDialog(JFrame owner, Source source, int lineIdx){

		super(owner, "コピー展開イメージ", true);
		// フレームのサイズと位置とタイトルを設定する
		int dispX2	= dispX - 40;
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBounds(20, 20, dispX, dispY);
		
		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(contentPanel);
		contentPanel.setPreferredSize(new Dimension(dispX2, 500));

		// 表示エリアをセットする
		textArea = new JTextArea();
		textArea.setEditable(false);
		doc = textArea.getDocument();
		
		// スクロールウインドウを作成する
		JScrollPane scroll = new JScrollPane(textArea);
		contentPanel.add(scroll);
		scroll.setPreferredSize(new Dimension(dispX2-10, 490));

		// 閉じるボタンを配置する
		JPanel  buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.add(buttonPanel);
		buttonPanel.setPreferredSize(new Dimension(dispX2, 36));
		buttonClose = new JButton("閉じる");
		buttonPanel.add(buttonClose);
		buttonClose.setPreferredSize(new Dimension(80, 26));
		buttonClose.addActionListener(this);
		
		editCopyView(source, lineIdx);
		
		// ダイアログを表示する。
		this.setVisible(true);
	}
	
	// コピー展開イメージをエディットする
	private void editCopyView(Source source, int lineIdx) {
		
		// 索引位置の文章を取得する
		ArrayList<String> srcs		= new ArrayList<String>();
		// Every sentence whose start and end line range includes lineIdx, both ends inclusive, is
		// collected in source order. If none matches, the view stays empty.
		ArrayList<Sentence> sents	= source.getSentences();
		for(int i=0; i<sents.size(); i++) {
			
			Sentence sent	= sents.get(i);
			int start		= sent.getStartLineIdx();
			int end			= sent.getEndLineIdx();
			if(start <= lineIdx && end >= lineIdx) {	// 合致した場合
				
				ArrayList<String> list	= Source.extendWordsToStrings(sent.getWords());
				srcs.addAll(list);
			}
		}
		
		// 1行ずつセットする
		try {

			for(int i=0; i<srcs.size(); i++) {
				String str	= srcs.get(i) + "\n";
				// Each line is appended at the current end of the document with its own newline.
				doc.insertString(doc.getLength(), str, null);
			}

		} catch (BadLocationException e) {
			System.err.printf("%s %s \n", ClassString.get(), e.toString());
		}
		// Moves the caret back to the start so the view opens at the top rather than after the
		// last inserted line.
		textArea.setCaretPosition(0);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		Object obj	= e.getSource();
		if(obj == buttonClose) {
			// Disposing the modal dialog returns control to the code that constructed it.
			this.dispose();
		}
	}
}
