/*
 * A modal dialog for picking a parts pattern file, either from a local directory or, when an FTP
 * parameter file is configured, from a remote directory over FTP. The constructor lays out the
 * dialog, connects and changes to the configured directory in FTP mode, fills the table through
 * editMemberList and then shows the dialog. The members list is shared state: editMemberList
 * rebuilds it, the data renderer draws each row from it by index, and applyProc and mouseClicked
 * look up the chosen row in it. Descriptions in the second column come from a comma-separated
 * Index.csv loaded into descriptionMap. Once the dialog is hidden, the caller reads isApplied,
 * isNew and getSelectedPartsFile.
 */
package panel;

import common.Const;
import common.Debug;
import common.FtpDriver;
import common.IniFileManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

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
 * 部品パターン選択ダイアログ
 */
public class PartsPatternMemberDialog extends JDialog implements ActionListener, MouseListener {
	// 依存するクラス
	private IniFileManager ifm = null;
	/**
	 * Non-null means FTP mode and null means local mode; editMemberList, mouseClicked and
	 * terminateProc each branch on this.
	 */
	private FtpDriver driver = null;
	// メンバ変数
	private String path = "";
	/**
	 * An empty value selects local mode, and a non-empty value is passed to FtpDriver as its
	 * parameter file.
	 */
	private String ftpParam = "";
	/**
	 * Used to join path and member names, so it must match the mode: "/" for FTP and the platform
	 * separator for local paths.
	 */
	private String fileDelimiter = File.separator;
	/**
	 * Row i of the table always corresponds to members.get(i). In local mode the order is "..",
	 * then directories, then files.
	 */
	private ArrayList<Member> members = new ArrayList<>();
	/**
	 * Maps a member name to its description from Index.csv. It is replaced on every call to
	 * editMemberList.
	 */
	private HashMap<String, String> descriptionMap = null;
	// 表示パーツ
	private JLabel dirLbl = null;
	private JButton applyBtn = null;
	private JButton cancelBtn = null;
	private JLabel messageLbl = null;
	private JTable table = null;
	private DefaultTableModel model = null;
	private JTextField textFile = null;
	// 結果
	private String selectedPartsFile = null;
	/**
	 * Set by applyProc, by actionPerformed from applyProc's return value, or by a double-click on
	 * a file. Cancel leaves it unchanged.
	 */
	private boolean isApplied = false;
	/**
	 * Becomes true only when a typed file name matches no listed member name.
	 */
	private boolean isNew = false;
	// 定数
	private static final String indexFileName = "Index.csv";
	private static final int dispX = 800; // 表示幅
	private static final int dispY = 600; // 表示高さ
	/**
	 * Also sets the table row height (minus 2) and the directory row height.
	 */
	private static final int rowHeight = 36; // テーブル行の高さ
	private static final int tableX = 750;
	private static final int tableY = 380;

	/**
	 * コンストラクタ
	 * @param owner
	 * @param ifm 設定ファイル管理
	 */
	public PartsPatternMemberDialog(JFrame owner, IniFileManager ifm) {
		// Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
		// hidden.
		super(owner, "部品パターン選択", true);
		// パラメータ設定
		this.ifm = ifm;
		path = ifm.getValueStr("PartsPatternDir");
		ftpParam = ifm.getValueStr("FtpParamFile");
		// ダイアログの設定
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(120, 120, dispX, dispY);
		setBackground(Const.dialogBackground);

		// ダイアログの各コンポーネントの配置
		int panelWidth = 760;
		JPanel panel;
		int panelHeight = 440;
		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel1);
		panel1.setPreferredSize(new Dimension(panelWidth, panelHeight));
		JPanel panel1a = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.add(panel1a);
		panel1a.setPreferredSize(new Dimension(panelWidth, rowHeight));
		JLabel label1 = new JLabel("Directory:");
		panel1a.add(label1);
		dirLbl = new JLabel(this.path);
		panel1a.add(dirLbl);
		dirLbl.setPreferredSize(new Dimension(700 - 50, 24));
		dirLbl.setBackground(Color.LIGHT_GRAY);
		// テーブル設定
		String[] header = { "Member", "説明" };
		// Returning false for every cell stops editing, so a double-click reaches mouseClicked
		// instead of opening a cell editor.
		model = new DefaultTableModel(header, 0) {
			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		table = new JTable(model);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setBorder(Const.borderLine1B);
		table.setRowHeight(rowHeight - 2);
		table.addMouseListener(this);
		JScrollPane scroll = new JScrollPane(table);
		panel1.add(scroll);
		scroll.setPreferredSize(new Dimension(tableX, tableY));
		// テーブルのカラム設定
		DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
		// Each column gets its own renderer instances, so both columns draw from members instead
		// of the model values.
		for (int i = 0; i < colModel.getColumnCount(); i++) {
			TableColumn column = colModel.getColumn(i);
			column.setHeaderRenderer(new MyHeaderRenderer());
			column.setCellRenderer(new MyDataRenderer());
		}
		colModel.getColumn(0).setPreferredWidth(200);
		colModel.getColumn(1).setPreferredWidth(700);
		// ファイル指定のパネル
		panelHeight = 30;
		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel3);
		panel3.setPreferredSize(new Dimension(panelWidth, panelHeight));
		JLabel label3 = new JLabel("ファイル名");
		panel3.add(label3);
		textFile = new JTextField("");
		panel3.add(textFile);
		textFile.setPreferredSize(new Dimension(200, 24));
		// ボタンパネルの配置
		panelHeight = 30;
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.add(panel);
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));
		applyBtn = new JButton("決定");
		panel.add(applyBtn);
		applyBtn.addActionListener(this);
		cancelBtn = new JButton("キャンセル");
		panel.add(cancelBtn);
		cancelBtn.addActionListener(this);
		cancelBtn.setEnabled(true);
		// メッセージパネルの配置
		panelHeight = 30;
		JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		this.add(panel5);
		panel5.setPreferredSize(new Dimension(panelWidth, panelHeight));
		messageLbl = new JLabel("");
		panel5.add(messageLbl);
		messageLbl.setForeground(Const.textErrorColor);
		// リモートサーバ接続
		if (ftpParam.equals("")) {
			fileDelimiter = File.separator;
		} else {
			fileDelimiter = "/";
		}
		if (ftpParam != null && ftpParam.length() > 0) {
			driver = new FtpDriver(ftpParam);
			int rc = driver.login();
			// On a negative login result, the constructor sets the message and returns before
			// listing members.
			if (rc < 0) {
				messageLbl.setText("FTP接続エラー。");
				return;
			}
			rc = driver.changeDirectory(path);
			// If the configured directory cannot be entered, the label shows the server's current
			// directory and the dialog opens with an empty table, while path keeps the configured
			// value.
			if (rc != 0) {
				messageLbl.setText("指定パスが見つからない。" + path);
				dirLbl.setText(driver.getCurrentDirectory());
				setVisible(true);
				return;
			}
			dirLbl.setText(path);
		}
		// メンバ表示
		editMemberList();

		setVisible(true);
	}
	// メンバーリストを編集する
	private void editMemberList() {
		// The model and members are cleared together so that row indices stay aligned with the
		// list.
		model.setRowCount(0);
		members.clear();
		// New directories are inserted at dirIdx, which advances, so they keep listing order and
		// sit between ".." and the files. Example: a listing of [a.txt, d1, b.txt, d2] becomes
		// [.., d1, d2, a.txt, b.txt].
		int dirIdx = 1;
		if (driver == null) {
			// 親ディレクトリ設定
			Member mbr = new Member("..", "", 0L, 0L, true);
			members.add(mbr);
			// ファイルリストを取得する
			File file = new File(path);
			// listFiles returns null when the path is not a readable directory.
			File[] files = file.listFiles();
			Debug.print("path=" + path);
			// ディレクトリが読めない場合は空として扱う
			if (files == null) {
				files = new File[0];
			}
			for (int i = 0; i < files.length; i++) {
				File fl = files[i];
				// The index file only supplies descriptions, so it is not listed as a member.
				if (fl.getName().equals(indexFileName)) {
					continue;
				}
				Member member = new Member(fl.getName(), path, fl.lastModified(), fl.length(), fl.isDirectory());
				if (member.isDirectory) {
					members.add(dirIdx, member);
					dirIdx++;
				} else {
					members.add(member);
				}
			}
			String fName = path + File.separator + indexFileName;
			createDescriptionMap(fName);
		} else {
			// ファイルリストを取得する
			FTPFile[] files = driver.listFiles();
			// On a listing failure, the method returns with the table and members already emptied.
			if (files == null) {
				messageLbl.setText("リモートサーバのファイルリスト取得時エラー発生");
				return;
			}
			boolean f = false;
			for (int i = 0; i < files.length; i++) {
				FTPFile fl = files[i];
				if (fl.getName().equals(".")) {
					continue;
				}
				if (fl.getName().equals(indexFileName)) {
					f = true;
					continue;
				}
				long modified = fl.getTimestamp().getTimeInMillis();
				Member member = new Member(fl.getName(), path, modified, fl.getSize(), fl.isDirectory());
				members.add(member);
			}
			// A fresh map ensures that descriptions from the previous directory are not shown when
			// there is no index file.
			descriptionMap = new HashMap<>();
			if (f) {
				// インデックスファイル取得
				String filePath = indexFileName;
				// The remote index is downloaded to WorkDir and then parsed locally with the same
				// routine used for local directories.
				String workFilePath = ifm.getValueStr("WorkDir") + File.separator + indexFileName;
				try {
					// A failed download is only reported on stderr, and the description map stays
					// empty.
					if (!driver.receive(filePath, workFilePath)) {
						String message = driver.getMessage();
						System.err.println(message);
					} else {
						var fName = workFilePath;
						createDescriptionMap(fName);
					}
				} catch (Exception e) {
					System.err.println(e);
				}
			} else {
				descriptionMap = new HashMap<>();
			}
		}
		// ファイルの情報をテーブルに表示
		for (int i = 0; i < members.size(); i++) {
			Object[] rowData = { new JPanel(), new JLabel(), new JLabel() };
			model.addRow(rowData);
		}
	}
	// インデックスファイルから説明のマップを作成する
	private void createDescriptionMap(String fName) {
		// The charset comes from the SourceFileCode setting and falls back to UTF-8 when that
		// setting is missing or empty.
		String code = ifm.getValueStr("SourceFileCode");
		if (code == null || code.length() == 0) {
			code = "UTF-8";
		}
		// 読み込み用のファイルオープン
		File file = new File(fName);
		// The map is replaced before the existence check, so a missing index file yields an empty
		// map rather than stale entries.
		descriptionMap = new HashMap<>();
		if (!file.exists()) {
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(fis, code);
			BufferedReader br = new BufferedReader(isr);
			String text = "";
			while ((text = br.readLine()) != null) {
				// Blank lines and lines starting with '#' are skipped.
				if (text.length() == 0 || text.charAt(0) == '#') {
					continue;
				}
				// Only the first two comma-separated fields are used, and both are trimmed.
				// Example: "a.txt, Header block" maps "a.txt" to "Header block". Any text after a
				// second comma is dropped.
				String[] array = text.split(",");
				if (array.length < 2) {
					continue;
				}
				descriptionMap.put(array[0].trim(), array[1].trim());
			}
			br.close();
		} catch (IOException ee) {
			System.err.println("<createDescriptionMap> 作成エラー " + ee);
		}
	}
	// 終了処理
	private void terminateProc() {
		// Called before the dialog is hidden on apply, cancel and file double-click, so the FTP
		// session ends with the dialog.
		if (driver != null) {
			if (driver.isConnected()) {
				driver.close();
			}
		}
	}

	public boolean isApplied() {
		return isApplied;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getSelectedPartsFile() {
		return selectedPartsFile;
	}
	// パスを変更する
	private String changePath(String name) {
		// ".." drops the last segment: with "/" as the separator, "/a/b" becomes "/a" and "/a"
		// becomes "". A path with no separator is returned unchanged.
		if (name.equals("..")) {
			int pt = path.lastIndexOf(fileDelimiter);
			if (pt < 0) {
				return path;
			}
			return path.substring(0, pt);
		}
		return path + fileDelimiter + name;
	}
	// 決定ボタン押下
	private boolean applyProc() {
		// A typed file name takes precedence over any table selection.
		String fileName = textFile.getText();
		// ファイル名が指定された場合
		if (!fileName.equals("")) {
			// The ".txt" suffix is added only when the name has no dot at all: "head" becomes
			// "head.txt", but "v1.2" is kept as it is.
			int pt = fileName.indexOf(".");
			if (pt < 0) {
				fileName += ".txt";
			}
			isNew = true;
			// Any member with the same name, including a directory, marks the name as existing.
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).name.equals(fileName)) {
					isNew = false;
				}
			}
			// This branch returns true without setting isApplied itself; actionPerformed sets
			// isApplied from the return value.
			selectedPartsFile = path + fileDelimiter + fileName;
			return true;
		}
		// 選択された場合
		int row = table.getSelectedRow();
		if (row < 0) {
			messageLbl.setText("部品パターンの選択又はファイル名指定が必要です");
			return false;
		}
		Member member = members.get(row);
		// Directories are rejected here; opening one requires a double-click.
		if (member.isDirectory) {
			messageLbl.setText("ディレクトリは指定できません");
			return false;
		}
		isApplied = true;
		selectedPartsFile = path + fileDelimiter + member.name;
		return true;
	}

	/**
	 * 押下イベント処理
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == applyBtn) {
			// Overwrites the flag with applyProc's result, so a rejected attempt leaves it false.
			isApplied = applyProc();
			if (isApplied) {
				terminateProc();
				setVisible(false);
			}
		} else if (obj == cancelBtn) {
			terminateProc();
			setVisible(false);
		}
	}

	/**
	 * マウスクリックイベント処理
	 * ダブルクリックの時処理する
	 * 　ディレクトリ選択時はファイルリストを更新
	 * 　ファイル選択時はダイアログを終了する
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left-button double-click acts. Single clicks just select the row.
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		if (e.getClickCount() < 2) {
			return;
		}
		int row = table.getSelectedRow();
		Member member = members.get(row);
		String name = member.name;
		if (member.isDirectory) {
			String dir = "";
			// In local mode the new path is computed by changePath. In FTP mode the server
			// resolves the name, including "..", and its reported current directory becomes the
			// new path.
			if (driver == null) {
				path = changePath(name);
				dir = path;
			} else {
				if (driver.changeDirectory(name) < 0) {
					messageLbl.setText("FTPディレクトリ変更エラー。");
					return;
				}
				dir = driver.getCurrentDirectory();
			}
			path = dir;
			dirLbl.setText(dir);
			editMemberList();
		} else {
			// A double-clicked file is accepted at once, like Apply, but isNew is not changed.
			selectedPartsFile = path + fileDelimiter + member.name;
			isApplied = true;
			terminateProc();
			setVisible(false);
		}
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
	 * テーブルヘッダのカスタムレンダラ用クラス
	 */
	class MyHeaderRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// The label returned by the superclass is this renderer itself, so restyling this also
			// restyles c.
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			this.setBackground(Const.tableHeaderBackground);
			this.setHorizontalAlignment(JLabel.CENTER);
			this.setBorder(Const.borderLine1B);
			return c;
		}
	}
	/**
	 * テーブルデータのカスタムレンダラ用クラス
	 */
	class MyDataRenderer extends DefaultTableCellRenderer {
		/**
		 * The icons are loaded from paths relative to the working directory when each renderer is
		 * created.
		 */
		private ImageIcon folderIcon = new ImageIcon("./icon/folder.png");
		private ImageIcon fileIcon = new ImageIcon("./icon/file.png");
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int col) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			if (value == null) {
				return c;
			}
			// The row is read from members rather than from value, so members must not change
			// between repaints without editMemberList rebuilding the model.
			Member member =  members.get(row);
			if (col == 0) {
				ImageIcon icon = null;
				if (member.isDirectory) {
					icon = folderIcon;
				} else {
					icon = fileIcon;
				}
				// A new panel is built for each paint. Its background is white unless the row is
				// selected.
				JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
				panel1.add(new JLabel(icon));
				panel1.setBackground(Color.white);
				JLabel lbl = new JLabel(member.name);
				panel1.add(lbl);
				if (isSelected) {
					panel1.setBackground(table.getSelectionBackground());
				}
				return panel1;
			} else if (col == 1) {
				// Names with no entry in descriptionMap show an empty description.
				String key = members.get(row).name;
				String str = descriptionMap.get(key);
				if (str == null) {
					str = "";
				}
				JLabel lbl = (JLabel) c;
				lbl.setText(str);
			}
			return c;
		}
	}
}
