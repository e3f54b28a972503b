/*
 * Modal dialog that builds source text by applying a pattern to each data item ticked in a tree
 * panel. Each ticked item gets its own copy of the pattern, with every "@" word replaced by the
 * item's qualified name. The expand button is enabled only once items are ticked and the pattern
 * has been edited, and pressing it rewrites the result editor. The apply and cancel buttons set
 * isApplied and hide the dialog. Because the constructor ends with setVisible(true) on a modal
 * dialog, it blocks until the dialog is hidden, after which callers read isApplied() and
 * getExtendSources().
 */
package panel;

import common.ClassString;
import common.Const;
import common.Debug;
import common.IniFileManager;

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
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import language.item.ItemManager;
import language.sentence.Identifier;

import source.Source;
import source.Word;

public class BuildSourceByItemDialog extends JDialog implements ActionListener {
	
	private IniFileManager ifm	= null;
	private BuildSourceByItemPanel buildSourceByItemPanel	= null;
	private SimpleEditor patternEditor		= null;
	private SimpleEditor extendEditor		= null;
	private Source patternSource			= null;
	private Source extendSource				= null;
	
	private JButton extendBtn	= null;
	private JLabel  messageLbl	= null;
	private JButton applyBtn	= null;
	private JButton cancelBtn	= null;

	private ItemManager im	= null;
	/**
	 * True only after the apply button is pressed and reset to false by cancel, so callers can
	 * tell the two apart after the modal constructor returns.
	 */
	private boolean isApplied	= false;

	// フレームのサイズと位置とタイトルを設定する
	private static final int dispX	= 840;
	/**
	 * Total height; 130 is taken off for the description and bottom rows, leaving 470 for the tree
	 * panel and the editor column.
	 */
	private static final int dispY	= 600;
	/**
	 * Width of the tree panel; the editor column gets the remainder, 840 - 250 - 30 = 560.
	 */
	private static final int leftDispX		= 250;
	private static final String description	= 
				"指定パターンのソースを指定した項目分構築します（@で指定した位置にそれぞれの項目名が展開される）";
	
	// コンストラクタ
	public BuildSourceByItemDialog(
			JFrame owner,
			Identifier identifier,
			ItemManager im, 
			IniFileManager ifm){
		
		super(owner, "項目指定によるソース構築 ", true);
		this.ifm = ifm;
		// 画面の位置設定と、レイアウトを作成する
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBounds(20, 20, dispX, dispY);
		this.setBackground(Const.dialogBackground);
		// コンポーネント(JAVAペイント)を作成する
		
		// description表示パネルを作成する
		int panelWidth = dispX - 70;
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel1);
		panel1.setPreferredSize(new Dimension(panelWidth, 30));
		JLabel label1 = new JLabel(description);
		panel1.add(label1);
		
		// BuildSourceByItemPanelを作成してセットする
		buildSourceByItemPanel	= new BuildSourceByItemPanel(leftDispX, dispY-130, identifier, im) {
			// チェック状態変更時の処理
			public void checkChanged(ArrayList<BuildSourceItem> roots) {
				
				// The panel calls this after each checkbox toggle with the current terminal
				// selection; the expand button is enabled only if the pattern source reports an
				// update and at least one item is ticked.
				Debug.print("checkChanged! roots="+roots.toString());
				if(patternSource.isUpdate()) {
					if(roots.size() > 0) {		// 項目がチェックされたら
						extendBtn.setEnabled(true);
					}else {		// 項目がチェックされなかったら
						extendBtn.setEnabled(false);
					}
				}else {
					extendBtn.setEnabled(false);
				}
			}
		};
		this.add(buildSourceByItemPanel);
		
		// エディタパネルを作成する
		int editorDispY = dispY-130;
		int rightDispX	= dispX - leftDispX - 30;
		int patternDispY	= 90;
		JPanel editorPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.add(editorPanel);
		editorPanel.setPreferredSize(new Dimension(rightDispX, editorDispY));

		// パターンエディタをセットする
		patternSource = new Source(new ArrayList<String>(), "Pattern", Source.typeProcedure, true, ifm, null, null);
		patternEditor	= new SimpleEditor(
				rightDispX, 
				patternDispY,
				"パターン",
				patternSource, 
				true, ifm) {
			public void sourceChanged() {
				
				// This only ever enables the button, and only when the panel already has ticked
				// items; disabling is left to checkChanged.
				if(buildSourceByItemPanel.getBuildSourceItems().size() > 0) {
					extendBtn.setEnabled(true);
				}
			}
		};
		editorPanel.add(patternEditor);
		
		JPanel extendBtnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		editorPanel.add(extendBtnPanel);
		extendBtnPanel.setPreferredSize(new Dimension(rightDispX, 26));
		extendBtn	= new JButton("展開");
		extendBtnPanel.add(extendBtn);
		extendBtn.setFont(Const.smallFont);
		// Starts disabled because there is neither a ticked item nor a pattern edit yet.
		extendBtn.setEnabled(false);
		extendBtn.addActionListener(this);
		
		// 展開後エディタをセットする
		int extendDispY	= editorDispY - patternDispY - 40;
		extendSource = new Source(new ArrayList<String>(), "Extend", Source.typeProcedure, false, ifm, null, null);
		// The result editor takes 470 - 90 - 40 = 340 pixels, leaving room for the pattern editor
		// and the button row.
		extendEditor	= new SimpleEditor(
				rightDispX, 
				extendDispY,
				"展開結果",
				extendSource,
				true, ifm);
		editorPanel.add(extendEditor);
		
		// "メッセージ", "決定", "キャンセル"を追加する
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(bottomPanel);
		bottomPanel.setPreferredSize(new Dimension(panelWidth, 34));
				
		// メッセージ表示ラベルをセットする
		messageLbl = new JLabel("");
		bottomPanel.add(messageLbl);
		// The label gets 570 of 770 pixels, leaving 200 for the two 90-wide buttons.
		messageLbl.setPreferredSize(new Dimension(panelWidth-200, 16));
		messageLbl.setForeground(Const.textErrorColor);
							
		// applyボタンをセットする
		applyBtn	= new JButton("決定");
		bottomPanel.add(applyBtn);
		applyBtn.setPreferredSize(new Dimension(90, 22));
		applyBtn.setFont(Const.smallFont);
		applyBtn.addActionListener(this);
		
		// cancelボタンをセットする
		cancelBtn	= new JButton("キャンセル");
		bottomPanel.add(cancelBtn);
		cancelBtn.setPreferredSize(new Dimension(90, 22));
		cancelBtn.setFont(Const.smallFont);
		cancelBtn.addActionListener(this);

		// ダイアログを表示する。
		this.setVisible(true);
	}
	
	// 選択項目ごとにパターンを展開し、展開結果エディタにセットする
	private void extendSource() {
		
		// Called first so the line still being edited is confirmed before patternSource's words
		// are read.
		patternEditor.editingLineConfirm();
		ArrayList<BuildSourceByItemPanel.BuildSourceItem> sbiList = buildSourceByItemPanel.getBuildSourceItems();
		String text	= "";
		
		// Each ticked item produces one full copy of the pattern, concatenated in the panel's map
		// order; two items and a two-line pattern give four lines.
		for(int i=0; i<sbiList.size(); i++) {
			String itemStr	= sbiList.get(i).getExplicitlyString();
			String str		= extendSourceEach(patternSource, itemStr);
			text	= text + str;
		}
		
		Document doc		= extendEditor.getDocument();
		try {
			// Any existing result text is replaced entirely rather than appended to.
			doc.remove(0, doc.getLength());
			doc.insertString(0, text, null);
			extendEditor.setCaretPoint(-1, -1);
			
		} catch (BadLocationException ex) {
			System.err.printf("%s %s \n", ClassString.get(), ex);
		}
	}
	
	// パターンの"@"を項目名に置き換えたソース文字列を作成する
	private String extendSourceEach(Source patternSource, String itemStr) {

		String text		= "";
		String lineText	= "";
		ArrayList<Word> words	= patternSource.getWords();
		// An empty pattern gives an empty string, so that item adds no lines.
		if(words.size() == 0) {
			return text;
		}
		
		// Words are grouped by the line index of their first position, and a change of index
		// flushes the current line; several skipped line indexes still produce only one newline.
		int lineIdx	= words.get(0).getPositionLineIdx(0);
		for(int i=0; i<words.size(); i++) {
			
			Word word	= words.get(i);
			if(word.getPositionLineIdx(0) != lineIdx) {
				text	= text + lineText + "\n";
				lineText	= "";
				lineIdx		= word.getPositionLineIdx(0);
			}
			
			// Pads with spaces up to the word's column; if the line is already past that column,
			// for example after a long expanded item, only one separating space is added. A word
			// at column 0 still gets one leading space, because 0 is not greater than 0.
			if(word.getPositionCol(0) > lineText.length()) {
				for(int j=lineText.length(); j<word.getPositionCol(0); j++) {
					lineText	= lineText + " ";
				}
			}else {
				lineText	= lineText + " ";
			}
			
			// Only a word whose whole text is "@" is replaced; "@" inside a longer word is copied
			// as is.
			if(word.getText().equals("@")) {
				lineText	= lineText + itemStr;
			}else {
				lineText	= lineText + word.getText();
			}
		}
		
		if(lineText.length() > 0) {
			text	= text + lineText + "\n";
		}

		return text;
	}
	
	// 展開結果を行ごとのリストで取得する
	public ArrayList<String> getExtendSources(){

		// Reads the result editor's current text rather than recomputing it, so manual edits in
		// that editor are what callers get.
		String text		= "";
		Document doc	= extendEditor.getDocument();
		try {
			text		= doc.getText(0, doc.getLength());

		} catch (BadLocationException ex) {
			System.err.printf("%s %s \n", ClassString.get(), ex);
		}
		
		// An empty document gives an empty list instead of one empty string. String.split also
		// drops trailing empty strings, so a final newline adds no blank entry.
		String[] sourceArray	= text.isEmpty() ? new String[0] : text.split("\n");
		ArrayList<String> srcs	= new ArrayList<String>();
		for(String str : sourceArray) {
			srcs.add(str);
		}
		return srcs;
	}
	
	// 保存された結果を確認する
	public boolean isApplied() {
		return isApplied;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		Object obj	= e.getSource();
		// Apply and cancel hide the dialog instead of disposing it, so the caller can still query
		// its state once the modal call returns.
		if(obj == applyBtn) {		// 決定ボタン
			isApplied	= true;
			this.setVisible(false);
			
		}else if(obj == cancelBtn) {	// キャンセルボタン
			isApplied	= false;
			this.setVisible(false);
			
		}else if(obj == extendBtn) {	// 展開ボタン
			extendSource();
		}
	}
}
