/*
 * Modal dialog that edits one parts pattern, loaded through PartsPattern, and shows its title,
 * description, two source pattern editors, a variable table and two read-only expansion editors.
 * When a pattern editor changes, the variable list is rebuilt in PartsPattern, the table is
 * refilled and that side is expanded again. When a variable value is edited, the changed values go
 * back to PartsPattern and both sides are expanded again. variableMap keeps the last known value
 * of each variable so that only changed rows are sent. The constructor builds everything and then
 * blocks in setVisible(true); afterwards the caller reads isApplied and the expansion sources.
 */
package panel;

import common.Const;
import common.Debug;
import common.IniFileManager;
import common.KeyHandling;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * <PRE>
 * CLASS   : PartsPatternDialog
 * ABSTRACT: 部品パターン定義ダイアログ
 * </PRE>
 */

public class PartsPatternDialog extends JDialog implements ActionListener, MouseListener, ChangeListener, FocusListener {
	private PartsPattern		partsPattern = null;						// 展開元データ
	private String				patternFileName = null;						// ファイル名（部品パターン名）
	private IniFileManager		ifm = null;									// INIファイルマネージャ
	/**
	 * Last value seen for each variable name. editTableVariable fills it and MyEditorListener
	 * updates it; edited table rows are compared against it to find which values really changed.
	 */
	private HashMap<String, String> variableMap = new HashMap<String, String>();			// 変数名→変数値
    private JTextField    textTitle = null; 								// タイトルテキスト
    private JTextArea     textDescription = null; 							// 説明テキスト
    private SimpleEditor  patternLeft = null;								// 展開元定義左
    private SimpleEditor  patternRight = null;								// 展開元定義右
    private SimpleEditor  extendLeft = null;								// 部品パターン展開結果左
    private SimpleEditor  extendRight = null;								// 部品パターン展開結果右
	private JTable				tableVariable = null; 						// 変数テーブルテーブル
    private DefaultTableModel	modelVariable = null; 						// 変数テーブルデータ
    private JCheckBox     	checkPeriod = null;						 		// ピリオドを除外する
    private JButton         btnSave = null;                               	// ”保存”ボタン
    private JButton         btnApply = null;                                // ”決定”ボタン
    private JButton         btnCancel = null;                             	// ”キャンセル”ボタン
    private JLabel			lblMessage = null;								// メッセージ出力ラベル
    
    /**
     * Checkbox state that was last acted on. stateChanged re-expands only when the selection
     * actually differs, because a JCheckBox also fires ChangeEvents for rollover and press.
     */
    private boolean			flagNoPeriod = false;							// ピリオドを除外
	/**
	 * Only btnApply sets this to true. Both buttons just hide the dialog, so the caller must check
	 * isApplied().
	 */
	private boolean			isApplied = false;							// true:決定　false:キャンセル
    
    private final static int rowHeight2 = 20;					// テーブルレコード高さ
	
	/**
	 * CONSTRUCTOR
	 */
	public PartsPatternDialog(JFrame owner, String patternFileName, boolean isNew, IniFileManager ifm) {
		// The dialog is modal, so the setVisible(true) at the end of the constructor returns only
		// after the dialog is hidden.
		super(owner, "部品パターン展開内容設定 "+patternFileName, true);
		this.patternFileName = patternFileName;
		this.ifm = ifm;
		
	    GraphicsEnvironment systemEnv = GraphicsEnvironment.getLocalGraphicsEnvironment ();
	    Rectangle desktopBounds = systemEnv.getMaximumWindowBounds();
	    // The dialog is 20 px smaller than the usable desktop in each direction and is placed at
	    // (10,10), leaving a 10 px margin. For example, 1920x1040 bounds give a 1900x1020 dialog.
	    int dispX = desktopBounds.width - 20;
	    int dispY = desktopBounds.height - 20;

        setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(10, 10, dispX, dispY);
        setBackground(Const.dialogBackground);

        int dispX2 = dispX - 40;
        Insets insets = new Insets(2,2,2,2);
        
		// PartsPattern loads or creates the pattern. A non-empty getMessage() signals a problem,
		// which is later shown in lblMessage.
		partsPattern = new PartsPattern(this.patternFileName, isNew, this.ifm);
		String msg = partsPattern.getMessage();
		
		// タイトル・説明
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel1);
		panel1.setPreferredSize(new Dimension(dispX2, 100));
		
        JLabel label1 = new JLabel("タイトル");
        panel1.add(label1);
        label1.setPreferredSize(new Dimension(50, 20));
        label1.setFont(Const.smallFont);
        label1.setForeground(Const.guidanceColor);
        textTitle = new JTextField(partsPattern.getTitle());
        panel1.add(textTitle);
        textTitle.setPreferredSize(new Dimension(dispX2-60, 20));
        textTitle.setMargin(insets);
        textTitle.addFocusListener(this);
        
        JLabel label2 = new JLabel("説明");
        panel1.add(label2);
        label2.setFont(Const.smallFont);
        label2.setForeground(Const.guidanceColor);
        textDescription = new JTextArea(partsPattern.getDescription());
        textDescription.setMargin(insets);
        textDescription.addFocusListener(this);
        JScrollPane scrollDescription = new JScrollPane(textDescription);
        panel1.add(scrollDescription);
        scrollDescription.setPreferredSize(new Dimension(dispX-70, 70));
        scrollDescription.setBorder(Const.borderLine1B);
				
		
		// 展開元定義左・展開元定義右
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel2);
		panel2.setPreferredSize(new Dimension(dispX2, 300));
		
		// The two pattern editors split what is left after reserving 300 px for the 284 px
		// variable area. For example, dispX2 = 1860 gives w = 780.
		int w = (dispX2 - 300) / 2;
		int h = 290;
		
		// The order of steps matters: the variable map is rebuilt first, because editTableVariable
		// reads partsPattern.getVariableList(). Only then is the left side expanded, always
		// without period exclusion.
		patternLeft = new SimpleEditor(w, h, "パターン#1", partsPattern.getSourcePatternLeft(), true, ifm) {
			@Override
			public void sourceChanged() {
				Debug.print("patternLeft SourceChanged!!");
				patternLeft.setDecoration();

				// 展開パターンから変数を抜き出して保存
			partsPattern.restructureVariableMap();
			
			// 変数リストのテーブル表示
			editTableVariable();
			
			// 第１パートのみで展開をいったん実行
			partsPattern.extendSource(patternLeft, extendLeft, false);
			
			// btnSave is read when the callback runs, not when this editor is created.
			btnSave.setEnabled(true);
			}
		};
		panel2.add(patternLeft);
		patternLeft.setHomePosition();

		patternRight = new SimpleEditor(w, h, "パターン#2", partsPattern.getSourcePatternRight(), true, ifm) {
			@Override
			public void sourceChanged() {
				Debug.print("patternRight SourceChanged!!");
				patternRight.setDecoration();
				
				// 展開パターンから変数を抜き出して保存
				partsPattern.restructureVariableMap();
			
				// 変数リストのテーブル表示
				editTableVariable();
			
				// Unlike the left side, the right expansion follows the period checkbox.
				partsPattern.extendSource(patternRight, extendRight, checkPeriod.isSelected());
				
				btnSave.setEnabled(true);
			}
		};
		panel2.add(patternRight);
		patternRight.setHomePosition();

		// 変数テーブル・チェックボックス・保存ボタンの領域
		JPanel panel2c = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.add(panel2c);
		panel2c.setPreferredSize(new Dimension(284, h));
		
		// 変数設定テーブル
		//  変数一覧
		String[] header = {"変数名", "値"};
		// Only column 1 (the value) is editable; variable names come from the pattern and cannot
		// be changed here.
		modelVariable = new DefaultTableModel(header, 0) {
			public boolean isCellEditable(int row, int col) {
				if (col == 0)	// 変数名
					return false;
				else
					return true;	// 変数値
			}
		};
		tableVariable = new JTable(modelVariable);
		// テーブル動作設定
		tableVariable.setIntercellSpacing(new Dimension(10,1));
		// With auto-resize off, the columns keep their preferred widths (130 + 144 = 274 px)
		// inside the 276 px scroll pane.
		tableVariable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); // 水平スクロール有効
		tableVariable.setBorder(Const.borderLine1B);
		// テーブルにマウス装着
		tableVariable.addMouseListener(this);
		JScrollPane scroll = new JScrollPane(tableVariable);
		panel2c.add(scroll);
		scroll.setPreferredSize(new Dimension(276, h-60));

		// テーブルの列設定
		DefaultTableColumnModel colModel = (DefaultTableColumnModel)tableVariable.getColumnModel();
		for (int i = 0; i < colModel.getColumnCount(); i++) {
			TableColumn column = colModel.getColumn(i);
			column.setHeaderRenderer(new MyHeaderRenderer());
			column.setCellRenderer(new MyDataRenderer());
			// The custom editor is attached only to the value column, the only editable one.
			if (i == 1)
				column.setCellEditor(new MyCellEditor(new JTextField()));
		}
		colModel.getColumn(0).setPreferredWidth(130);
		colModel.getColumn(1).setPreferredWidth(144);
		
		// ピリオドを除外チェックボックス
		checkPeriod = new JCheckBox("ピリオドを除外する");
		panel2c.add(checkPeriod);
		checkPeriod.setPreferredSize(new Dimension(220, 18));
		checkPeriod.setFont(Const.smallFont);
		checkPeriod.addChangeListener(this);
		
        // 保存ボタン
        btnSave = new JButton("保存");
        panel2c.add(btnSave);
        btnSave.setFont(Const.smallFont);
        // Save stays disabled until a pattern edit, a title or description change, or a variable
        // edit enables it.
        btnSave.setEnabled(false);
        btnSave.addActionListener(this);
		
		// 展開N左・展開N右
        JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel3);
		panel3.setPreferredSize(new Dimension(dispX2, 342));
		
		// Each expansion editor takes half of dispX2 after 10 px of spacing. For example, 1860
		// gives 925.
		int ww = (dispX2 - 10) / 2;
		int hh = 340;
		
		extendLeft = new SimpleEditor(ww, hh, "展開#1", partsPattern.getSourceExtendLeft(), false, ifm);
		panel3.add(extendLeft);
		extendLeft.setHomePosition();
        
		extendRight = new SimpleEditor(ww, hh, "展開#2", partsPattern.getSourceExtendRight(), false, ifm);
		panel3.add(extendRight);
		extendRight.setHomePosition();
		
		// 決定・キャンセルボタン
		JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel4);
		panel4.setPreferredSize(new Dimension(dispX2, 46));
		
		// メッセージ表示エリア
		lblMessage = new JLabel("");
		// A problem reported while loading is shown in the error colour when the dialog opens.
		if (!msg.equals(""))
			lblMessage.setText(msg);
		panel4.add(lblMessage);
		lblMessage.setPreferredSize(new Dimension(dispX2-200, rowHeight2-4));
		lblMessage.setForeground(Const.textErrorColor);

		btnApply = new JButton("決定");
		panel4.add(btnApply);
		btnApply.setPreferredSize(new Dimension(90, rowHeight2+2));
		btnApply.setFont(Const.smallFont);
		btnApply.addActionListener(this);

		btnCancel = new JButton("キャンセル");
		panel4.add(btnCancel);
		btnCancel.setPreferredSize(new Dimension(90, rowHeight2+2));
		btnCancel.setFont(Const.smallFont);
		btnCancel.addActionListener(this);
        
		// Fills the table from the loaded pattern before the dialog is shown; setVisible then
		// blocks until Apply or Cancel hides it.
		editTableVariable();
        this.setVisible(true);
		
	}
	
	// 変数設定テーブルの編集
	private void editTableVariable() {
		ArrayList<String[]>	list = partsPattern.getVariableList();
		modelVariable.setRowCount(0);
		for (int i = 0; i < list.size(); i++) {
			String[] wk = list.get(i);
			modelVariable.addRow(wk);
			variableMap.put(wk[0], wk[1]);
		}
	}

    /**
	 * Action　Event Handler
	 */
	public void actionPerformed(ActionEvent e) {
		// The event source is matched by reference against the three buttons.
		Object obj = e.getSource();
        if (obj == btnApply) {
       		isApplied = true;
       		this.setVisible(false);
        }
        else if (obj == btnCancel) {
       		isApplied = false;
       		this.setVisible(false);
        }
        else if (obj == btnSave) {
        	// Saves the current title and description text. An empty message afterwards means
        	// success: Save is disabled again and a confirmation is shown; otherwise the message
        	// is shown.
        	partsPattern.savePattern(textTitle.getText(), textDescription.getText());
        	String msg = partsPattern.getMessage();
        	if (msg.equals("")) {
            	btnSave.setEnabled(false);
            	lblMessage.setText("部品パターンを保存しました");
        	}
        	else
        		lblMessage.setText(msg);
        }
	}
	
    /**
	 *	stateChanged		checkbox変更処理
	 */
	public void stateChanged(ChangeEvent e) {
		Object obj = e.getSource();
		// Re-expands only the right side, because the left side never uses period exclusion.
		if ((obj == checkPeriod) && (checkPeriod.isSelected() != flagNoPeriod)) {
			flagNoPeriod = checkPeriod.isSelected();
			partsPattern.extendSource(patternRight, extendRight, flagNoPeriod);
		}
	}
	
	/**
	 *	focusLost		テキスト変更処理（タイトルと説明テキスト）
	 */
	public void focusLost(FocusEvent e) {
		// Enables Save when the title or description differs from the stored value. This method
		// never disables it; only a successful save does.
		if (!textTitle.getText().equals(partsPattern.getTitle()))
			btnSave.setEnabled(true);
		if (!textDescription.getText().equals(partsPattern.getDescription()))
			btnSave.setEnabled(true);
	}
	/**
	 * Nothing is needed when focus is gained; changes are checked when focus is lost.
	 */
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * MouseEvent Handler
	 */
	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	
	/**
	 * 決定されたか
	 * @return true:決定　false:キャンセル
	 */
	public boolean isApplied() {
		// This is meaningful only after the constructor returns, that is, after the dialog has
		// been hidden.
		return isApplied;
	}
	
	/**
	 * 展開結果ソースを返す（左）
	 * @return ソースのリスト
	 */
	public ArrayList<String> getExtendLeftSources() {
		// Returns what the left expansion editor currently holds, the result of the latest
		// expansion into it.
		return extendLeft.getSources();
	}

	/**
	 * 展開結果ソースを返す（右）
	 * @return ソースのリスト
	 */
	public ArrayList<String> getExtendRightSources() {
		return extendRight.getSources();
	}
	
	/**
	 * 表のタイトル行部のレンダラ
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	class MyHeaderRenderer extends DefaultTableCellRenderer {
		/**
		 * Paints column headers centred with the header background and a border, on top of the
		 * default rendering.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component renderer = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, column);
			setBackground(Const.tableHeaderBackground);	// ヘッダの背景色
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(Const.borderLine1B);
			return renderer;
		}
	}
	
	/**
	 *　表の通常データ行のレンダラ
	 */
	class MyDataRenderer extends DefaultTableCellRenderer {
		/**
		 * Data cells keep the default rendering; a null value returns early with that same
		 * component.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int col) {
			Component renderer = super.getTableCellRendererComponent(
					table, value, isSelected, hasFocus, row, col);
			if (value == null)
				return renderer;
			
			return renderer;
		}
	}
	
	/**
	 * 変数値のエディタ
	 */
	class MyCellEditor extends DefaultCellEditor {
		/**
		 * Editing a value starts on a double-click, and KeyHandling is attached to the editor's
		 * text field.
		 */
		public MyCellEditor(JTextField tf) {
			super(tf);
			setClickCountToStart(2);
			addCellEditorListener(new MyEditorListener());
			tf.addKeyListener(new KeyHandling());
		}
	}
	class MyEditorListener implements CellEditorListener {
		/**
		 * Compares every row with variableMap. A row counts as changed when its name is missing
		 * from the map or its value differs; it is then sent to PartsPattern and recorded in the
		 * map. For example, with the map {a=1}, editing a to 2 calls setVariableValue("a","2").
		 * Both sides are re-expanded only if something changed and PartsPattern reports no error.
		 */
		public void editingStopped(ChangeEvent e) {
			boolean f = false;
			for (int i = 0; i < modelVariable.getRowCount(); i++) {
				String name = (String)modelVariable.getValueAt(i, 0);
				String val = (String)modelVariable.getValueAt(i, 1);
				String oldVal = variableMap.get(name);
				if ((oldVal == null) || (!oldVal.equals(val))) {
					partsPattern.setVariableValue(name, val);
					variableMap.put(name, val);
					f = true;
				}
			}
			if (f && !partsPattern.isError()) {
				partsPattern.extendSource(patternLeft, extendLeft, false);
				partsPattern.extendSource(patternRight, extendRight, checkPeriod.isSelected());
				extendLeft.setHomePosition();
				extendRight.setHomePosition();
			}
		}
		/**
		 * A cancelled edit leaves both the model and variableMap unchanged, so no expansion is
		 * needed.
		 */
		public void editingCanceled(ChangeEvent e) {
		}
	}

}
