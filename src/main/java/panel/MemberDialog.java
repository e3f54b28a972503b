/*
 * A modal picker that lists either a local directory or, when an FTP parameter is given, a remote
 * directory through FtpDriver, and collects one or several file or directory names. The
 * constructor builds the UI, resolves the starting path, fills members through editMemberList and
 * then shows the dialog, which blocks until it is hidden. The table rows are rebuilt from members
 * by editMemberList on navigation and by filterMember on filtering. The chosen names gather in the
 * file name field as a ';'-separated list. Applying validates them with checkApplied, sets
 * isApplied, closes any FTP connection and hides the dialog, after which the caller reads
 * isApplied, getFileString and getDirectory.
 */
package panel;

import common.Const;
import common.Debug;
import common.FtpDriver;
import common.KeyHandling;
import common.StringEx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.net.ftp.FTPFile;

/**
 * The dialog is its own listener for buttons, text fields, focus, table clicks and window events;
 * actionPerformed tells sources apart by object identity.
 */
public class MemberDialog extends JDialog implements ActionListener,FocusListener,MouseListener,
	WindowListener {
	/**
	 * Assigned only in the FTP branch of the constructor, so every later local/FTP branch tests
	 * driver against null.
	 */
	private FtpDriver driver = null;
	/**
	 * Set once at the end of the constructor; getCurrentOmit strips it from paths below it.
	 */
	private String current = ""; // 起動時ディレクトリ
	/**
	 * Changes on each directory double-click; getDirectory returns it after apply.
	 */
	private String path = ""; // 現在のディレクトリ
	private String ftpParam = ""; // 空白の場合ローカルファイル参照モード

	/**
	 * A null extension accepts every file; an empty one accepts only names without a dot.
	 */
	private String fileExtension = null;
	/**
	 * Used both to join and to split every path; it is forced to '/' in FTP mode.
	 */
	private char fileDelimiter = File.separatorChar; // ディレクトリ区切り
	/**
	 * The full listing of the current directory; locally the order is "..", then directories, then
	 * files, and filtering never removes entries from it.
	 */
	private ArrayList<Member> members = new ArrayList<Member>();
	private SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");
	private boolean isDirectory = false; // ディレクトリのみ指定モード
	private boolean isMultiple = false;	// 複数ファイル指定可能モード
	/**
	 * Set only by a successful apply, Enter in the file field, or a single-mode double-click on a
	 * file.
	 */
	private boolean isApplied = false;	// 本ダイアログの結果有効フラグ
	/**
	 * True demands that each typed name exists in the listing; false demands that none does.
	 */
	private boolean checkExists = false;	// ファイル存在確認

	private JTable table = null;
	private DefaultTableModel model = null;

	private JLabel dirLbl = null;
	private JTextField textFileName = null;
	private JTextField textFilter = null;
	private JButton selectBtn = null;
	private JButton applyBtn = null;
	private JButton cancelBtn = null;

	private JLabel messageLbl = null;

	private static final int dispX = 500;
	private static final int dispY = 600;
	private static final int rowHeight = 36;
	private static final int tableX = 440;
	private static final int tableY = 340;

	public MemberDialog(JFrame owner, String title, String path, String ftpParam,
		String fileExtension, 
		boolean isDirectory, boolean isMultiple, boolean checkExists) { 
		// The true flag makes the dialog modal, so the setVisible(true) calls below block the
		// caller.
		super(owner,title,true);
		
		this.ftpParam = ftpParam; // 空の場合はローカルファイル参照
		this.fileExtension = fileExtension;
		// A bare extension gets a leading dot, e.g. "csv" becomes ".csv", to match the suffix that
		// checkFileExtension cuts from the last dot.
		if(fileExtension != null && fileExtension.length() > 0
			&& fileExtension.charAt(0) != '.') this.fileExtension = "." + fileExtension;
			
		this.isDirectory = isDirectory;
		this.isMultiple = isMultiple;
		this.checkExists = checkExists;

		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(120,120,dispX,dispY);
		setBackground(Const.dialogBackground);

		// With the constants this gives 460 by 400.
		int panelWidth = dispX - 40;
		int panelHeight = dispY - 200;
		
		Insets insets = new Insets(2,2,2,2);
		addWindowListener(this);

		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(contentPanel);
		contentPanel.setPreferredSize(new Dimension(panelWidth,panelHeight));

		// カレントディレクトリ
		JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		contentPanel.add(dirPanel);
		dirPanel.setPreferredSize(new Dimension(panelWidth,rowHeight));
		
		JLabel dirCaptionLbl = new JLabel("Directory:");
		dirPanel.add(dirCaptionLbl);
		
		dirLbl = new JLabel("");
		dirPanel.add(dirLbl);
		dirLbl.setPreferredSize(new Dimension(tableX-140,24));
		dirLbl.setBackground(Color.LIGHT_GRAY);
		
		String[] header = {"Member","最終更新","ｻｲｽﾞ"};
		// Cells are read-only, so a double-click reaches mouseClicked for navigation instead of
		// starting an editor.
		model = new DefaultTableModel(header,0){
			public boolean isCellEditable(int row,int col) {
				return false;
			}
		};
		table = new JTable(model);
		// Auto-resize is off, so the preferred widths 235+112+90=437 fit within the 440-wide
		// scroll pane.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setBorder(Const.borderLine1B);
		table.setRowHeight(34);
		table.addMouseListener(this);

		JScrollPane scroll = new JScrollPane(table);
		contentPanel.add(scroll);
		scroll.setPreferredSize(new Dimension(tableX,tableY));

		DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
		// The same renderer classes go on every column; MyDataRenderer chooses what to draw from
		// the column index.
		for(int i=0;i<colModel.getColumnCount();i++) {
			TableColumn column = colModel.getColumn(i);
			column.setHeaderRenderer(new MyHeaderRenderer());
			column.setCellRenderer(new MyDataRenderer());
		}
		colModel.getColumn(0).setPreferredWidth(235);
		colModel.getColumn(1).setPreferredWidth(112);
		colModel.getColumn(2).setPreferredWidth(90);

		// ファイル名
		JPanel fileNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(fileNamePanel);
		fileNamePanel.setPreferredSize(new Dimension(panelWidth,30));

		JLabel fileNameLbl = new JLabel("ファイル");
		fileNamePanel.add(fileNameLbl);
		
		textFileName = new JTextField();
		fileNamePanel.add(textFileName);
		textFileName.setPreferredSize(new Dimension(tableX-80,26));
		textFileName.setMargin(insets);
		textFileName.addKeyListener(new KeyHandling());
		// Enter in this field is handled by actionPerformed exactly like the apply button.
		textFileName.addActionListener(this);
		
		// フィルター
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(filterPanel);
		filterPanel.setPreferredSize(new Dimension(panelWidth,30));

		JLabel filterLbl = new JLabel("フィルター");
		filterPanel.add(filterLbl);
		
		textFilter = new JTextField("");
		filterPanel.add(textFilter);
		textFilter.setPreferredSize(new Dimension(100,26));
		textFilter.setMargin(insets);
		textFilter.setToolTipText("メンバー名の先頭を指定。「？」部分は任意文字。Enterでフィルタリング。");
		textFilter.addKeyListener(new KeyHandling());
		// Both Enter and losing focus re-run filterMember.
		textFilter.addActionListener(this);
		textFilter.addFocusListener(this);
		
		// ボタン
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttonPanel);
		buttonPanel.setPreferredSize(new Dimension(panelWidth,30));
		
		// In single mode selectBtn stays null, so the selectBtn branch of actionPerformed never
		// matches.
		if(isMultiple) { // 複数ファイル指定の場合のみ選択ボタン
			selectBtn = new JButton("選択");
			buttonPanel.add(selectBtn);
			selectBtn.addActionListener(this);
			selectBtn.setEnabled(true);
			
			JLabel fillerLbl = new JLabel("  ");
			buttonPanel.add(fillerLbl);
		}
        applyBtn = new JButton("決定");
		buttonPanel.add(applyBtn);
		applyBtn.addActionListener(this);
		
		cancelBtn = new JButton("キャンセル");
		buttonPanel.add(cancelBtn);
		cancelBtn.addActionListener(this);
		cancelBtn.setEnabled(true);

		// メッセージ
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(messagePanel);
		messagePanel.setPreferredSize(new Dimension(panelWidth,30));

		messageLbl = new JLabel("");
		messagePanel.add(messageLbl);
		messageLbl.setForeground(Const.textErrorColor);

		if(ftpParam != null && ftpParam.length() > 0){
			// FTP はLinuxと見做す
			fileDelimiter = '/';

			driver = new FtpDriver(ftpParam);
			// On login failure the dialog is shown with only the error message and no listing is
			// loaded.
			if(driver.login() < 0) {
				messageLbl.setText("FTP接続エラー。");
				setVisible(true);
				return;
			}
			// A null path starts at the server's current directory.
			if(path == null) {
				this.path = driver.getCurrentDirectory();
			} else {
				this.path = path;
				int rc = driver.changeDirectory(this.path); // チェック
				// A nonzero result is reported and the server's current directory is used instead.
				if(rc != 0) {
					messageLbl.setText("指定パスが見つからない。" + this.path);
					this.path = driver.getCurrentDirectory();
				}
			}

		}  else { // ローカル
			fileDelimiter = File.separatorChar;

			if(path == null) {
				// A null local path starts at the JVM working directory.
				this.path = System.getProperty("user.dir");
			} else{
				this.path = path;
			}
		}
		current = this.path;
		dirLbl.setText(this.path);

		editMemberList(); // リスト作成
		// Because the dialog is modal, this call returns only after the dialog is hidden; focus at
		// open time comes from windowOpened and windowActivated.
		setVisible(true);
		
		textFileName.requestFocusInWindow();
	}

	// ローカルファイル参照の場合 Linux の場合はpathパラメーターを設定必要
	private void editMemberList() {
		model.setRowCount(0);
		members.clear();

		// Insertion point for directories, just after "..": scanning a.txt, d1, d2 gives "..", d1,
		// d2, a.txt.
		int dirIdx = 1;
		if(driver == null) {
			// A synthetic parent entry exists only locally; changePath handles it textually.
			Member mbr = new Member("..","",0,0,true); // 親ディレクトリ
			members.add(mbr);

			File file = new File(path);
			File[] files = file.listFiles();
			// File.listFiles returns null when the path is not a readable directory, leaving only
			// "..".
			if(files == null) files = new File[0]; // java.lang.NullPointerException 対策
			Debug.print("path=" + path);

			for(int i=0;i<files.length;i++) {
				File fl = files[i];
				
				// Directories are kept whatever the extension filter.
				if(fl.isFile()
					&& !checkFileExtension(fl.getName(),fileExtension)) continue;

				Member member = new Member(fl.getName(),path,fl.lastModified(),
					fl.length(),fl.isDirectory());
					
				// ディレクトリを前に
				if(member.isDirectory) {
					members.add(dirIdx,member);
					dirIdx++;
				} else {
					members.add(member);
				}
			}
		} else {
			FTPFile[] files = driver.listFiles();
			if(files == null) {
				messageLbl.setText("リモートサーバのファイルリスト取得時エラー発生");
				return;
			}

			for(int i=0;i<files.length;i++) {
			    FTPFile fl = files[i];
				
				// "." is dropped, but ".." stays when the server lists it, and double-clicking it
				// goes through changeDirectory.
				if(fl.getName().equals(".")) continue;
				
				if(fl.isFile()
					&& !checkFileExtension(fl.getName(),fileExtension)) continue;
			    // A missing timestamp becomes 0.
			    long modified = fl.getTimestamp() == null ? 0 : fl.getTimestamp().getTimeInMillis();
				Member member = new Member(fl.getName(),path,modified,
					fl.getSize(),fl.isDirectory());
					
				// FTP entries keep the server's order, with no directories-first sorting.
				members.add(member);
			}

		}

		// 表に編集
		for(int i=0;i<members.size();i++){
			// Only column 0 carries data; the labels in columns 1 and 2 are placeholders whose
			// text the renderer derives from the row's Member.
			Object[] rowData = new Object[3];
			rowData[0] = new MyPanel(members.get(i));
			rowData[1] = new JLabel();
			rowData[2] = new JLabel();

			model.addRow(rowData);
		}
	}
	
	/**
	 * Compares the suffix from the last dot exactly and case-sensitively: "a.tar.gz" passes ".gz"
	 * but not ".tar.gz".
	 */
	private boolean checkFileExtension(String name,String extension) {
		if(extension == null) return true;
		
		int pt = name.lastIndexOf('.');
		
		if(pt < 0) {
			if(extension.equals("")) return true;
			
			return false;
		}
		
		String str = name.substring(pt);
		if(str.equals(extension)) return true;
		
		return false;
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if(obj == selectBtn) {
			int row = table.getSelectedRow();
			if(row < 0) return;
			
			Member selected = ((MyPanel)table.getValueAt(row,0)).member;
			// Example: current "/home/u", path "/home/u/src" and name "A.java" give "src/A.java",
			// the form stored in the list.
			String name = getCurrentOmit(path + fileDelimiter + selected.name);
			
			ArrayList<String> list = convertFileNameList();
			
			// An exact string match decides whether the row is removed (label back to "選択") or
			// added (label "解除").
			int n = list.indexOf(name);

			if(n >= 0) {
				list.remove(n);
				selectBtn.setText("選択");
			} else {
				list.add(name);
				selectBtn.setText("解除");
			}
			textFileName.setText(editFileName(list));
			
		} else if(obj == applyBtn) {
			// A non-empty message keeps the dialog open and shows the reason.
			String msg = checkApplied();
			if(!msg.equals("")) {
				messageLbl.setText(msg);
				return;
			}
			
			isApplied = true;
			terminateProc();
			setVisible(false);
		} else if(obj == cancelBtn) {
			terminateProc();
			setVisible(false);
		} else if(obj == textFileName) {
			String msg = checkApplied();
			if(!msg.equals("")) {
				messageLbl.setText(msg);
				return;
			}
			
			isApplied = true;
			terminateProc();
			setVisible(false);
			
		} else if(obj == textFilter) {
			filterMember();
		}
	}
	
	public ArrayList<String> convertFileNameList() {
		String str = textFileName.getText();
		ArrayList<String> list = new ArrayList<String>();
		
		// Without this, split would return a single empty entry.
		if(str.equals("")) return list;
		
		// String.split drops trailing empty strings, so a trailing ';' adds no entry.
		String[] array = str.split(";");
		for(int i=0;i<array.length;i++) {
			list.add(array[i]);
		}
		
		return list;
	}
	
	/**
	 * The inverse of convertFileNameList: joins with ';' and no trailing separator.
	 */
	private String editFileName(ArrayList<String> list) {
		String str = "";
		
		for(int i=0;i<list.size();i++) {
			if(i != 0) str += ";";
			str += list.get(i);
		}
		
		return str;
	}


	public String getFileName(){
		String fileName = textFileName.getText();
		// The extension is added only when the last segment has no dot: "rep" with ".csv" becomes
		// path + delimiter + "rep.csv".
		if(fileName.substring(fileName.lastIndexOf(fileDelimiter) + 1).lastIndexOf(".") < 0 && fileExtension != null) fileName += fileExtension;

		return path + fileDelimiter + fileName;
	}
	
	public String getFileString() {
		// In file mode the full name is shortened against the start directory; in directory mode
		// the field text is returned unchanged.
		if(!isDirectory) return getCurrentOmit(getFileName());
		return textFileName.getText();
	}

	// 起動時ディレクトリ配下の場合はその部分を省略
	private String getCurrentOmit(String fullPath) {
		String[] array1 = StringEx.split(current,fileDelimiter);
		String[] array2 = StringEx.split(fullPath,fileDelimiter);
		
		// Paths no deeper than current are returned whole, so the start directory itself is never
		// reduced to an empty string.
		if(array1.length >= array2.length) return fullPath;
		
		// Any differing leading segment means fullPath is not below current and is returned
		// unchanged.
		for(int i=0;i<array1.length;i++){
			if(!array1[i].equals(array2[i])) return fullPath;
		}
		
		String ans = "";
		
		// The remaining segments are rejoined: segments [a,b] for current and [a,b,c,d] for
		// fullPath give "c/d".
		for(int i=array1.length;i<array2.length;i++){
			ans += array2[i];
			
			if(i < array2.length-1) ans += fileDelimiter;
		}
				
		return ans;
	}

	// name はリスト内のファイル／ディレクトリ名 .. の場合も
	private String changePath(String name) {
		if(name.equals("..")) {
			// ".." cuts at the last delimiter; Math.max keeps the root, so "/usr" becomes "/"
			// while "/usr/lib" becomes "/usr". With no delimiter the path stays as it is.
			int pt = path.lastIndexOf(fileDelimiter);
			if(pt < 0) return path;
			
			return path.substring(0,Math.max(pt,1));
		}

		return path + fileDelimiter + name;
	}
	
	private void terminateProc() {
		// Called on every path that closes the dialog, including the window close button.
		if(driver != null && driver.isConnected()) {
			driver.close();
		}
	}
	
	private String checkApplied() {
		String fileName = textFileName.getText();
		if(fileName.equals("")) return "ファイル名の指定がない";

		// Each ';' entry is reduced to its last segment plus the default extension when it has no
		// dot, then compared only with names in the current listing; the loop variable shadows the
		// path field.
		String[] paths = fileName.split(";");
		for(String path : paths) {
			String member = "";

			int pt = path.lastIndexOf(fileDelimiter);
			if(pt < 0) {
				member = path;
			} else {
				member = path.substring(pt + 1);
			}
			int pt2 = member.lastIndexOf(".");
			if(pt2 < 0 && fileExtension != null) member += fileExtension;
	
			// 存在チェック
			if(checkExists) {
				boolean f = false;
				for(int j=0;j<members.size();j++) {
					if(members.get(j).name.equals(member)) {
						f = true;
						break;
					}
				}		
				if(!f) return "指定のメンバー名は存在しません";
			} else {
				// 重複チェック
				for(int j=0;j<members.size();j++) {
					if(members.get(j).name.equals(member)) {
						return "指定のメンバー名は既に登録されている為使用できません";
					}
				}		
			}
		}

		return "";
	}
	
	/**
	 * Directories always stay visible; files must pass checkFilter. Row building matches
	 * editMemberList.
	 */
	private void filterMember() {
		String filterStr = textFilter.getText();
		model.setRowCount(0);
		
		for(int i=0;i<members.size();i++){
			Member member = members.get(i);
			if(!member.isDirectory && !checkFilter(member.name,filterStr)) continue;

			Object[] rowData = new Object[3];
			rowData[0] = new MyPanel(member);
			rowData[1] = new JLabel();
			rowData[2] = new JLabel();

			model.addRow(rowData);
		}
	}
	
	private boolean checkFilter(String name,String  filter) {
		// A prefix match where '?' matches any one character: "A?C" matches "ABCD" but not "AB";
		// an empty filter matches everything.
		for(int i=0;i<filter.length();i++) {
			if(name.length()-1 < i) return false;

			char c = name.charAt(i);
			char cf = filter.charAt(i);
			
			if(cf == '?') continue;
			
			if(c != cf) return false;
		}
		return true;
	}
	public boolean isApplied() { return isApplied; }
	
	public String getDirectory() { 
		// Null after cancel or window close.
		if(!isApplied) return null;
		
		return path;
	}

////////////////////////////////////// FocusListener
	public void focusLost(FocusEvent e) {
		filterMember();
	}

	public void focusGained(FocusEvent e) { }

////////////////////////////////////// MouseListener

	public void mouseClicked(MouseEvent e) {
		// Only the primary button counts; the first click of a double-click has already run the
		// single-click branch.
		if(e.getButton() != MouseEvent.BUTTON1) return;
		
		int row = table.getSelectedRow();
		if(row <0) return;

		Object obj = table.getValueAt(row,0);
		MyPanel mbr = (MyPanel)obj;
		Member member = mbr.member;
		
		String name = member.name;
		
		if(e.getClickCount() >= 2) {
			if(member.isDirectory) { // ディレクトリ
				// In multiple mode, navigating is refused while names are listed, since they are
				// relative to a single directory.
				if(isMultiple && !textFileName.getText().equals("")) {
					messageLbl.setText("異なるディレクトリの複数指定は出来ません");
					return;
				}
				
				String dir = "";
				if(driver == null) {
					// Local navigation is computed from the path string, ".." included.
					path = changePath(name); // .. も含む
					dir = path;
				} else {
					// FTP navigation is relative to the server's working directory, and the new
					// path is read back from the server.
					if(driver.changeDirectory(name) < 0) {
						messageLbl.setText("FTPディレクトリ変更エラー。");
						return;
					}
					dir = driver.getCurrentDirectory();
					path = dir;
				}
				dirLbl.setText(dir);
				
				// Clearing the field keeps names from the previous directory out of the new one.
				textFileName.setText("");
				
				editMemberList(); // 再編成
			} else { // ファイル
				// In multiple mode a double-click on a file does nothing; files are picked with
				// the select button.
				if(!isMultiple) { // 単一ファイルのみ指定モードの場合
					textFileName.setText(name);
					
					String msg = checkApplied();
					if(!msg.equals("")) {
						messageLbl.setText(msg);
						return;
					}
					
					isApplied = true;
					terminateProc();
					setVisible(false);
				}
			}
		} else { // シングルクリックの場合
			if(isMultiple) { // 選択ボタンの表示を切替
				// Only entries of the kind the mode accepts update the button label.
				if((isDirectory && member.isDirectory)
					|| !isDirectory && !member.isDirectory) {
					ArrayList<String> list = convertFileNameList();
					String name2 = getCurrentOmit(member.getAbsoluteFileName(fileDelimiter)); 
					
					int n = list.indexOf(name2);
					if(n >= 0) {
						selectBtn.setText("解除");
					} else {
						selectBtn.setText("選択");
					}
				}
			} else {
				// 親ディレクトリは省略される
				String name2 = getCurrentOmit(member.getAbsoluteFileName(fileDelimiter)); 

				// Directory mode shows the shortened path; file mode shows the bare name, which
				// getFileName later joins with path.
				if(isDirectory) { // フォルダのみ指定可
					if(member.isDirectory) textFileName.setText(name2);
				} else {
					if(!member.isDirectory) textFileName.setText(name);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {	}
	public void mouseExited(MouseEvent e) { }	


//////////////////////////////////// renderer

	class MyHeaderRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

			// The header cells get a fixed background, centered text and the line border.
			Component renderer = super.getTableCellRendererComponent(table,value,
				isSelected, hasFocus, row, column);

			setBackground(Const.tableHeaderBackground);
			setHorizontalAlignment(JLabel.CENTER);
			setBorder(Const.borderLine1B);
			return renderer;
		}
	}

	class MyDataRenderer extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table,Object value,
			boolean isSelected, boolean hasFocus, int row, int col) {
			Component renderer = super.getTableCellRendererComponent(table,value,
				isSelected, hasFocus, row, col);
		
			// Column 0 returns the row's MyPanel itself with the selection color; columns 1 and 2
			// fill the label from the same row's Member.
			if(value == null) return renderer;

			Object obj = table.getValueAt(row,0);
			MyPanel mbr = (MyPanel)obj;
			Member member = mbr.member;

			if(col == 0){
				if(isSelected){
					mbr.setBackground(table.getSelectionBackground());
				} else {
					mbr.setBackground(Color.WHITE);
				}
				renderer = mbr;
			} else if(col == 1) {
				String str = "";
				// Directories leave the date and size blank; files show dates like "yy/MM/dd
				// HH:mm".
				if(!member.isDirectory) str = df.format(member.lastModified);

				JLabel lbl = (JLabel)renderer;
				lbl.setText(str);
			}  else if(col == 2) {
				String str = "";
				// Grouped digits in the default locale, e.g. 1234567 as "1,234,567".
				if(!member.isDirectory) str = String.format("%,d",member.size);

				JLabel lbl = (JLabel)renderer;
				lbl.setText(str);
				lbl.setHorizontalAlignment(JLabel.RIGHT);
			}

			return renderer;
		}
	}

	class MyPanel extends JPanel {
		/**
		 * Every panel loads both icons from paths relative to the working directory.
		 */
		ImageIcon folderIcon = new ImageIcon("./icon/folder.png");
		ImageIcon fileIcon = new ImageIcon("./icon/file.png");		
		Member  member = null;
		ImageIcon icon = null;
		JLabel label = null;

		MyPanel(Member member) {
			super(new FlowLayout(FlowLayout.LEFT));
			this.member = member;

			ImageIcon icon = null;
			if(member.isDirectory) {
				icon = folderIcon;
			} else {
				icon = fileIcon;
			}
			add(new JLabel(icon));

			setBackground(Color.WHITE);
			label = new JLabel(member.name);
			add(label);
		}

		MyPanel() {
			super(new FlowLayout(FlowLayout.LEFT));
		}
	}

///////////////////////////////////////////// WindowListener

	public void windowOpened(WindowEvent e) {
		textFileName.requestFocusInWindow();
	}
	/**
	 * Closing the window also closes any FTP connection, and isApplied stays false.
	 */
	public void windowClosing(WindowEvent e) { terminateProc(); }
	public void windowClosed(WindowEvent e){ }
	public void windowIconified(WindowEvent e) {	}
	public void windowDeiconified(WindowEvent e) { }
	public void windowActivated(WindowEvent e) {
		textFileName.requestFocusInWindow();
	}
	public void windowDeactivated(WindowEvent e) {
	}
}
