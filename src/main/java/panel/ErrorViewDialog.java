/*
 * Modal dialog listing ErrorInfo entries in a read-only table of source name, line number,
 * statement and message, with each statement drawn as HTML whose error words are red. A double
 * click on a row stores that row's source name, the statement's start line index and its
 * ErrorInfo, then hides the dialog; the Close button hides it without a selection. Because the
 * constructor ends with setVisible(true) on a modal dialog, it blocks until the dialog is hidden,
 * after which the caller reads the selection through the getters.
 */
package panel;

import common.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import language.sentence.Sentence;

import source.ErrorInfo;
import source.Word;

/**
 * エラー情報を一覧表示する
 */
public class ErrorViewDialog extends JDialog  implements ActionListener ,MouseListener{
	/* 小窓の配置params  画面Size可変対応しない*/
	private static final int dispX = 1200;
	private static final int dispY = 800;
	
	private JFrame owner = null;
	
	private JTable table = null;
	private DefaultTableModel model = null;
	
	private JButton btnClose = null;
	
	/* 表示の元データ */
	private ArrayList<ErrorInfo> errorInfos = null;
	
	/* ダブルクリックで選択、及んだデータのソース名を返す */
	private String selectSourceName = null;
	/* ダブルクリックで選択、及んだデータの行番Indexを返す */
	private int    selectLineIndex = 0;
	/* ダブルクリックで選択、及んだデータの先頭を返す */
	private ErrorInfo selectInfo = null;
	
	/**
	 * コンストラクタ
	 */
	public ErrorViewDialog(JFrame owner ,ArrayList<ErrorInfo> errorInfos){
		// The true flag makes the dialog modal.
		super(owner , "エラー一覧" ,true);
		
		this.owner = owner;
		this.errorInfos = errorInfos;
		
		// Content width shared by both panels; the scroll area is made 10 pixels narrower.
		int panelWidth = 1160;
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		
		// 画面に対する全体の大きさを設定する
		setBounds(20, 20, 1200, 800);
		
		// 一覧表画面
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panel1);
		panel1.setPreferredSize(new Dimension(panelWidth, 700));
		
		// 見出し行
		String[] header = {"ソース", "行", "ステートメント", "エラーメッセージ"};
		
		model = new DefaultTableModel(header, 0) {
			// セルデータの編集禁止とする
			@Override
			public boolean isCellEditable(int row, int columnIndex) {
				return false;
			}
		};

		// 表形式の表示枠 修正不可状態
		table = new JTable(model);
		// With autoresize off, the preferred column widths set below are kept instead of being
		// stretched to the view width.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setBorder(Const.borderLine1B);
		// Rows 50 pixels tall leave room for the padded statement label drawn in column 2.
		table.setRowHeight(50);
		table.setFont(Const.middleFont);
		table.addMouseListener(this);

		JScrollPane scroll = new JScrollPane(table);
		panel1.add(scroll);
		scroll.setPreferredSize(new Dimension(panelWidth-10, 690));

		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
		// Every column gets both custom renderers; the data renderer replaces the component only
		// for columns 2 and 3.
		for (int i = 0; i < colModel.getColumnCount(); i++) {
		  TableColumn column = colModel.getColumn(i);
		  column.setHeaderRenderer(new MyHeaderRenderer());
		  column.setCellRenderer(new MyDataRenderer());
		}

		colModel.getColumn(0).setPreferredWidth(70);
		colModel.getColumn(1).setPreferredWidth(44);
		colModel.getColumn(2).setPreferredWidth(550);
		colModel.getColumn(3).setPreferredWidth(500);

		// 閉じる
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(panel2);
		panel2.setPreferredSize(new Dimension(panelWidth, 36));

		btnClose = new JButton("閉じる");
		panel2.add(btnClose);
		btnClose.setPreferredSize(new Dimension(80, 26));
		btnClose.addActionListener(this);
		
		// Data編集
		editErrorView(errorInfos);
		
		// The dialog is modal, so this call returns only after setVisible(false) from Close or a
		// double click.
		setVisible(true);
	}
	
	/** 引数errorListより一覧表のCellを編集する */
	private void editErrorView(ArrayList<ErrorInfo> errorInfos) {
		//ソース, 行, ステートメント, エラーメッセージ
		model.setRowCount(0);
		for(int i=0;i<errorInfos.size();i++) {
			ErrorInfo info = errorInfos.get(i);
			Sentence sent = info.sentence;
			String sourceName = sent.getSourceName();
			String lineStr = String.format("%5d",sent.getLineNo());
			JLabel textSource = new JLabel("");
			// The plain text returned by editSource is not used here; only the label's HTML
			// matters.
			editSource(info ,textSource);
			
			JLabel labelMessage = new JLabel(info.message);
			
			// The model stores labels for columns 2 and 3, but MyDataRenderer draws those columns
			// from errorInfos by row index, so rows must stay in errorInfos order.
			Object[] rows = {sourceName ,lineStr ,textSource ,labelMessage};
			model.addRow(rows);
		}
	}
	
	/* エラーの単語を赤色にしたHTMLをtextに設定し、単語を連結した文字列を返す */
	private String editSource(ErrorInfo info ,JLabel text) {
		String ans = "";
		String str = "<html>";
		Sentence sent = info.sentence;
		ArrayList<Word> wds = sent.getWords();
		for(int i=0;i<wds.size();i++) {
			Word wd = wds.get(i);
			// Escaping &, < and > stops source text from being read as markup; & goes first so the
			// entities added afterwards are not escaped again.
			String html = wd.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			// A word is red when it is flagged itself or when the ErrorInfo lists it among its
			// error words.
			if ((wd.isError()) || (info.words.indexOf(wd) >= 0)) {
				str += "<span style=\"color:red;\">";
				str += html;
				str += "</span>";
			} else {
				str += html;
			}
			// ans collects the raw text with the same spacing as the HTML; e.g. "MOVE" with a
			// space after and then "A" give "MOVE A".
			ans += wd.getText();
			if (wd.isAfterSpace()) {
				ans += " ";
			}
			if (wd.isAfterSpace()) {
				str += " ";
			}
		}
		str += "</html>";
		
		text.setText(str);
		return ans;
	}

	/**
	 * selectSourceNameを返す
	 * @return Source名
	 */
	public String getSelectSourceName() {
		return selectSourceName;
	}

	/** 
	 * 選択されたStatementの先頭行のIndexを返す
	 */
	public int getSelectLineIndex() {
		return selectLineIndex;
	}

	/**
	 * 選択されたStatementの先頭Wordを取得する
	 */
	public Word getSelectSentenceFirstWord() {
		// Null until a row has been double-clicked, and also for a statement with no words.
		if (selectInfo == null) return null;
		Sentence sent = selectInfo.sentence;
		ArrayList<Word> wds = sent.getWords();
		if (wds.size() == 0) return null;
		return wds.get(0);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		
		if (obj == btnClose) {
			// 終了
			setVisible(false);
		} 
	}

	// ダブルクリックで位置の選択
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only left-button double clicks select; single clicks just move the table selection.
		if (e.getButton() != MouseEvent.BUTTON1) return;
		if (e.getClickCount() < 2 ) return;
		
		int row = table.getSelectedRow();
		if (row < 0 ) return;
		// Rejects a row index with no matching ErrorInfo.
		if (row >= errorInfos.size()) return;
		// The source name is read back from column 0, which editErrorView filled from the same
		// ErrorInfo.
		selectSourceName = (String)table.getValueAt(row, 0);
		
		selectInfo = errorInfos.get(row);
		Sentence sent = selectInfo.sentence;
		// This is the statement's start line index, not the line number shown in column 1.
		selectLineIndex = sent.getStartLineIdx();
		
		setVisible(false);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	/** 
	 * データCellの背景白等の描画を制御
	 */
	class MyDataRenderer extends DefaultTableCellRenderer {
		 
		@Override
		public Component getTableCellRendererComponent(
				JTable table, 
				Object value, 
				boolean isSelected, 
				boolean hasFocus, 
				int row,
				int col
				) {
			Component renderer = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row,col);
			
			if (value == null) return renderer;
			// The row index is used directly as an errorInfos index, matching the order
			// editErrorView added rows.
			if (row >= errorInfos.size()) return renderer;
			ErrorInfo info = errorInfos.get(row);
			
			if (col == 2) {
				JLabel text = new JLabel("");				// Cellをそのまま使うと枠が表示されてしまう
				text.setBorder(new EmptyBorder(6, 6, 6, 6));
				text.setBackground(Color.white);
				// The HTML is rebuilt on every paint rather than reusing the label stored in the
				// model.
				editSource(info, text);
				text.setVerticalAlignment(SwingConstants.TOP);
				if (isSelected) {
					text.setBackground(table.getSelectionBackground());
				}
				renderer = text;
			}
			// A non-editable JTextField shows the message in the error color with its own padding.
			if (col == 3) {
				JTextField text = new JTextField(info.message);
				text.setBorder(new EmptyBorder(6, 4, 2, 2));
				text.setEditable(false);
				text.setBackground(Color.white);
				text.setForeground(Const.textErrorColor);
				if (isSelected) {
					text.setBackground(table.getSelectionBackground());
				}
				renderer = text;
			}
			return renderer;
		}
		 
	}
	
	/** 
	 * 見出し行Cellの背景白等の描画を制御
	 */
	class MyHeaderRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column
				) {
			
			Component renderer = super.getTableCellRendererComponent(table ,value, isSelected , hasFocus, row, column);
			// Styling is applied to this renderer itself, which super returns, so it shows on the
			// returned component.
			setBackground(Const.tableHeaderBackground);
			setHorizontalAlignment(SwingConstants.CENTER);
			setBorder(Const.borderLine1B);
			return renderer;
		}
		 
	}

}
