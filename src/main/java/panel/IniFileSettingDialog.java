/*
 * Shows a modal dialog for editing the environment settings held by an IniFileManager, and saves
 * them back when the user applies. The constructor builds a header row and ten setting rows, then
 * editPanel copies the stored values into the fields and enables or disables the apply button.
 * Pressing apply runs saveIniFile, which checks each field in a fixed order, stops at the first
 * bad one, and only then writes every value through the manager and saves the file. Paths are
 * checked on the local disk, or through an FtpDriver login when an FTP parameter file is entered.
 * The constructor never calls setVisible(true), so the caller shows the dialog and reads isApplied
 * afterwards.
 */
package panel;

import common.Const;
import common.DialogOkCancel;
import common.FtpDriver;
import common.IniFileManager;
import common.StringEx;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.net.ftp.FTPFile;

/**
 * 環境設定ファイル変更ダイアログ
 */
public class IniFileSettingDialog extends JDialog implements ActionListener {
	/**
	 * Parent frame, passed on to the browse and confirmation dialogs this class opens.
	 */
	private JFrame owner = null;
	/**
	 * Settings store that editPanel reads from and saveIniFile writes to and saves.
	 */
	private IniFileManager ifm = null;
	/**
	 * Path of the FTP parameter file; when it is not empty, checkPath logs in over FTP instead of
	 * checking local paths, and the character code combo is locked to blank.
	 */
	private JTextField textFtpParamFile = null;
	private JTextField textMainSourceDir = null;
	private JTextField textWorkDir = null;
	private JTextField textCopyLibraryDir = null;
	private JTextField textPartsPatternDir = null;
	private JTextField textCopyFileExtension = null;
	private JTextField textSourceFileExtension = null;
	private JComboBox<String> comboSourceFormat = null;
	private JComboBox<String> comboCharacterCode = null;
	private JComboBox<String> comboDebug = null;
	private JButton reference1Btn = null;
	private JButton reference2Btn = null;
	private JButton reference3Btn = null;
	private JButton reference4Btn = null;
	private JButton reference5Btn = null;
	private JButton applyBtn = null;
	private JButton cancelBtn = null;
	private JLabel messageLbl = null;
	/**
	 * Becomes true only after saveIniFile succeeds; cancel leaves it false.
	 */
	private boolean isApplied = false;
	/**
	 * When true, cancel asks for confirmation before hiding the dialog; a successful apply resets
	 * it to false.
	 */
	private boolean isUpdate = false;

	/**
	 * Dialog size in pixels; the panel sizes in the constructor are derived from these two values.
	 */
	private static final int dispX = 800;
	private static final int dispY = 600;
	/**
	 * Row panel height; rowHeight2 is the slightly smaller height of the label, field and button
	 * inside each row.
	 */
	private static final int rowHeight = 36;
	private static final int rowHeight2 = 32;
	private static final int defineNameWidth = 260;
	private static final int valueWidth = 400;

	/**
	 * コンストラクタ
	 * 
	 * @param owner
	 *            　所属アプリケーション
	 * @param ifm
	 *            　設定ファイル操作クラス
	 * @param permissionUpdate
	 *            　環境設定変更可否(true:変更可)
	 */
	public IniFileSettingDialog(JFrame owner, IniFileManager ifm, boolean permissionUpdate) {
		// The true argument makes the dialog modal.
		super(owner, "環境設定ファイル変更", true);
		this.owner = owner;
		this.ifm = ifm;

		// 配置設定
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setBounds(100, 100, dispX, dispY);
		this.setBackground(Const.dialogBackground);

		// With an 800 by 600 dialog this gives a 760 by 460 main panel, room for the header row
		// and ten setting rows of 36 pixels each (396) plus the layout gaps.
		int panelWidth = dispX - 40;
		int panelHeight = dispY - 140;
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(mainPanel);
		mainPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panel);
		panel.setPreferredSize(new Dimension(panelWidth, rowHeight));
		JLabel lb = new JLabel("定  義  名");
		panel.add(lb);
		lb.setForeground(Const.guidanceColor);
		lb.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		lb.setHorizontalAlignment(SwingConstants.CENTER);
		lb = new JLabel("設  定  値");
		panel.add(lb);
		lb.setForeground(Const.guidanceColor);
		lb.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		lb.setHorizontalAlignment(SwingConstants.CENTER);

		JPanel panelRow1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow1);
		panelRow1.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbDef = new JLabel("FTP接続パラメータ定義ファイルパス");
		panelRow1.add(lbDef);
		lbDef.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textFtpParamFile = new JTextField();
		// Re-evaluates the character code combo each time the user leaves the FTP path field, so
		// typing a path has the same effect as picking one with the browse button.
		textFtpParamFile.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				setOptionControll();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}

		});
		panelRow1.add(textFtpParamFile);
		textFtpParamFile.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		reference1Btn = new JButton("参照");
		panelRow1.add(reference1Btn);
		reference1Btn.addActionListener(this);

		JPanel panelRow2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow2);
		panelRow2.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbSource = new JLabel("メインソースDirectory");
		panelRow2.add(lbSource);
		lbSource.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textMainSourceDir = new JTextField();
		panelRow2.add(textMainSourceDir);
		textMainSourceDir.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		reference2Btn = new JButton("参照");
		panelRow2.add(reference2Btn);
		reference2Btn.addActionListener(this);

		JPanel panelRow3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow3);
		panelRow3.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbCopy = new JLabel("コピーリブDirectory");
		panelRow3.add(lbCopy);
		lbCopy.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textCopyLibraryDir = new JTextField();
		panelRow3.add(textCopyLibraryDir);
		textCopyLibraryDir.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		// The buttons are numbered apart from the row order: the copy library row uses
		// reference4Btn and the work directory row uses reference3Btn, and actionPerformed maps
		// them the same way.
		reference4Btn = new JButton("参照");
		panelRow3.add(reference4Btn);
		reference4Btn.addActionListener(this);

		JPanel panelRow4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow4);
		panelRow4.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbWorkDir = new JLabel("作業用Directory");
		panelRow4.add(lbWorkDir);
		lbWorkDir.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textWorkDir = new JTextField();
		panelRow4.add(textWorkDir);
		textWorkDir.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		reference3Btn = new JButton("参照");
		panelRow4.add(reference3Btn);
		reference3Btn.addActionListener(this);

		JPanel panelRow5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow5);
		panelRow5.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbParts = new JLabel("部品パターンDirectory");
		panelRow5.add(lbParts);
		lbParts.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textPartsPatternDir = new JTextField();
		panelRow5.add(textPartsPatternDir);
		textPartsPatternDir.setPreferredSize(new Dimension(valueWidth, rowHeight2));
		reference5Btn = new JButton("参照");
		panelRow5.add(reference5Btn);
		reference5Btn.addActionListener(this);

		JPanel panelRow6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow6);
		panelRow6.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbSourceFile = new JLabel("ソースファイル拡張子");
		panelRow6.add(lbSourceFile);
		lbSourceFile.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textSourceFileExtension = new JTextField();
		panelRow6.add(textSourceFileExtension);
		textSourceFileExtension.setPreferredSize(new Dimension(valueWidth, rowHeight2));

		JPanel panelRow7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow7);
		panelRow7.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbCopyFile = new JLabel("コピーファイル拡張子");
		panelRow7.add(lbCopyFile);
		lbCopyFile.setPreferredSize(new Dimension(defineNameWidth, rowHeight2));
		textCopyFileExtension = new JTextField();
		panelRow7.add(textCopyFileExtension);
		textCopyFileExtension.setPreferredSize(new Dimension(valueWidth, rowHeight2));

		JPanel panelRow8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow8);
		panelRow8.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbFormat = new JLabel("ソースファイル形式");
		panelRow8.add(lbFormat);
		// The combo rows have no browse button, so their labels get a fixed 300 pixel width
		// instead of defineNameWidth.
		lbFormat.setPreferredSize(new Dimension(300, rowHeight2));
		// The leading blank entry means "not set"; saveIniFile rejects it for the source format.
		String[] format = { "", "fixed", "variable" };
		comboSourceFormat = new JComboBox<>(format);
		panelRow8.add(comboSourceFormat);

		JPanel panelRow9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow9);
		panelRow9.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbCharCode = new JLabel("文字コード（ローカルファイルの場合のみ）");
		panelRow9.add(lbCharCode);
		lbCharCode.setPreferredSize(new Dimension(300, rowHeight2));
		// The blank entry is the value forced by setOptionControll when an FTP parameter file is
		// entered, since the code is needed only for local files.
		String[] charCode = { "", "SJIS", "UTF-8", "UTF-16" };
		comboCharacterCode = new JComboBox<>(charCode);
		panelRow9.add(comboCharacterCode);

		JPanel panelRow10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mainPanel.add(panelRow10);
		panelRow10.setPreferredSize(new Dimension(panelWidth, rowHeight));

		JLabel lbDebug = new JLabel("デバッグモード");
		panelRow10.add(lbDebug);
		lbDebug.setPreferredSize(new Dimension(300, rowHeight2));
		String[] debug = { "false", "true" };
		comboDebug = new JComboBox<>(debug);
		panelRow10.add(comboDebug);

		// ボタン配置
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(buttonPanel);
		buttonPanel.setPreferredSize(new Dimension(panelWidth, 30));
		applyBtn = new JButton("設定");
		buttonPanel.add(applyBtn);
		applyBtn.addActionListener(this);
		applyBtn.setEnabled(true);

		cancelBtn = new JButton("キャンセル");
		buttonPanel.add(cancelBtn);
		cancelBtn.addActionListener(this);
		cancelBtn.setEnabled(true);

		// メッセージ配置
		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(messagePanel);
		messagePanel.setPreferredSize(new Dimension(panelWidth, 30));
		messageLbl = new JLabel("");
		messagePanel.add(messageLbl);
		messageLbl.setForeground(Const.textErrorColor);

		// データ表示
		if (ifm.isFileExists() == false) {
			messageLbl.setText("環境設定ファイルが存在しません。各内容を設定して下さい。");
			cancelBtn.setEnabled(false);
		}
		// editPanel runs after the missing-file message is set and may replace it with the
		// no-permission message when permissionUpdate is false.
		editPanel(permissionUpdate);
	}

	/**
	 * パネルに設定値を表示
	 * 
	 * @param permissionUpdate
	 *            更新権限
	 */
	private void editPanel(boolean permissionUpdate) {
		// Each text field follows the same rule: a null value from the manager is shown as an
		// empty string, so the later getText calls in saveIniFile never see null.
		String str = ifm.getValueStr("FtpParamFile");
		if (str == null) {
			textFtpParamFile.setText("");
		} else {
			textFtpParamFile.setText(str);
		}

		str = ifm.getValueStr("MainSourceDir");
		if (str == null) {
			textMainSourceDir.setText("");
		} else {
			textMainSourceDir.setText(str);
		}

		str = ifm.getValueStr("WorkDir");
		if (str == null) {
			textWorkDir.setText("");
		} else {
			textWorkDir.setText(str);
		}

		str = ifm.getValueStr("CopyLibraryDir");
		if (str == null) {
			textCopyLibraryDir.setText("");
		} else {
			textCopyLibraryDir.setText(str);
		}

		str = ifm.getValueStr("PartsPatternDir");
		if (str == null) {
			textPartsPatternDir.setText("");
		} else {
			textPartsPatternDir.setText(str);
		}

		str = ifm.getValueStr("CopyFileExtension");
		if (str == null) {
			textCopyFileExtension.setText("");
		} else {
			textCopyFileExtension.setText(str);
		}

		str = ifm.getValueStr("SourceFileExtension");
		if (str == null) {
			textSourceFileExtension.setText("");
		} else {
			textSourceFileExtension.setText(str);
		}

		str = ifm.getValueStr("SourceFormat");
		// A missing source format defaults to "fixed", so a new settings file starts with a usable
		// format instead of the blank entry.
		if (str == null) {
			comboSourceFormat.setSelectedItem("fixed");
		} else {
			comboSourceFormat.setSelectedItem(str);
		}

		// getValueBoolean returns a primitive, so a missing key can't be told apart here and
		// simply yields whatever false or true the manager returns.
		boolean bools = ifm.getValueBoolean("DebugMode");
		if (bools == true) {
			comboDebug.setSelectedItem("true");
		} else {
			comboDebug.setSelectedItem("false");
		}

		str = ifm.getValueStr("SourceFileCode");
		if (str == null) {
			// A missing character code selects the blank first entry.
			comboCharacterCode.setSelectedIndex(0);
		} else {
			comboCharacterCode.setSelectedItem(str);
		}
		// 設定制御
		setOptionControll();

		// Without update permission the values are still shown, but apply stays disabled, so the
		// dialog only allows viewing and cancelling.
		if (permissionUpdate == true) {
			applyBtn.setEnabled(true);
		} else {
			applyBtn.setEnabled(false);
			messageLbl.setText("既にメインソースが読み込まれている為環境設定変更は出来ません");
		}
		return;
	}

	/**
	 * パネルに表示された値の整合性チェック及びデータ保存
	 * 
	 * @return 実行結果(true:保存OK、false:保存NG）
	 */
	private boolean saveIniFile() {
		// Each field's colour is first reset to normal, so red marking left from an earlier failed
		// attempt clears once the field passes. On failure the field turns red, gets focus, the
		// message label explains, and the method returns false without writing anything.
		File file = null;
		textFtpParamFile.setForeground(Const.textColor);
		String ftpParamFilepath = textFtpParamFile.getText();
		// The FTP parameter file is optional; when given it must be an existing regular file on
		// the local disk.
		if (ftpParamFilepath.equals("") == false) {
			file = new File(ftpParamFilepath);
			if (file.exists() == false) {
				messageLbl.setText("指定のファイルは存在しない");
				textFtpParamFile.setForeground(Const.textErrorColor);
				textFtpParamFile.requestFocusInWindow();
				return false;
			}
			if (file.isFile() == false) {
				messageLbl.setText("指定のファイルは一般ファイルではない");
				textFtpParamFile.setForeground(Const.textErrorColor);
				textFtpParamFile.requestFocusInWindow();
				return false;
			}
		}

		textMainSourceDir.setForeground(Const.textColor);
		String mainSourceDirpath = textMainSourceDir.getText();
		// The main source directory is optional; when given it is checked through checkPath, so it
		// is looked up on the FTP server if an FTP parameter file is set. Code 99 (login failure)
		// gets the same "does not exist" message as code 1.
		if (mainSourceDirpath.equals("") == false) {
			int rc = checkPath(mainSourceDirpath, true);
			if (rc == 1 || rc == 99) {
				messageLbl.setText("指定のディレクトリは存在しない");
				textMainSourceDir.setForeground(Const.textErrorColor);
				textMainSourceDir.requestFocusInWindow();
				return false;
			} else if (rc == 2) {
				messageLbl.setText("ディレクトリーではない");
				textMainSourceDir.setForeground(Const.textErrorColor);
				textMainSourceDir.requestFocusInWindow();
				return false;
			}
		}

		textCopyLibraryDir.setForeground(Const.textColor);
		String copyLibraryDirpath = textCopyLibraryDir.getText();
		// The copy library field may hold several directories separated by ";", and each one is
		// checked on its own; with FTP set, "a;b" means two checkPath calls and two separate
		// logins.
		String[] array = copyLibraryDirpath.split(";");
		for (String element : array) {
			int rc = checkPath(element, true);
			if (rc == 1 || rc == 99) {
				messageLbl.setText("指定のディレクトリは存在しない");
				textCopyLibraryDir.setForeground(Const.textErrorColor);
				textCopyLibraryDir.requestFocusInWindow();
				return false;
			} else if (rc == 2) {
				messageLbl.setText("ディレクトリではない");
				textCopyLibraryDir.setForeground(Const.textErrorColor);
				textCopyLibraryDir.requestFocusInWindow();
				return false;
			}
		}

		textWorkDir.setForeground(Const.textColor);
		String workDirpath = textWorkDir.getText();
		// The work directory is always checked on the local disk with File, never through
		// checkPath, matching the browse button that opens without the FTP path.
		file = new File(workDirpath);
		if (file.exists() == false) {
			messageLbl.setText("指定のディレクトリは存在しない");
			textWorkDir.setForeground(Const.textErrorColor);
			textWorkDir.requestFocusInWindow();
			return false;
		}
		if (file.isDirectory() == false) {
			messageLbl.setText("ディレクトリーではない");
			textWorkDir.setForeground(Const.textErrorColor);
			textWorkDir.requestFocusInWindow();
			return false;
		}

		textPartsPatternDir.setForeground(Const.textColor);
		String partsPatternDirpath = textPartsPatternDir.getText();
		// The parts pattern directory goes through checkPath, and any non-zero code, including 2
		// and 99, shows the "does not exist" message.
		int rc = checkPath(partsPatternDirpath, true);
		if (rc != 0) {
			messageLbl.setText("指定のディレクトリは存在しない");
			textPartsPatternDir.setForeground(Const.textErrorColor);
			textPartsPatternDir.requestFocusInWindow();
			return false;
		}

		if (file.isDirectory() == false) {
			messageLbl.setText("ディレクトリーではない");
			textPartsPatternDir.setForeground(Const.textErrorColor);
			textPartsPatternDir.requestFocusInWindow();
			return false;
		}

		textCopyFileExtension.setForeground(Const.textColor);
		String copyFileExtension = textCopyFileExtension.getText();
		// Both extensions must pass StringEx.isAlpha before anything is saved.
		if (StringEx.isAlpha(copyFileExtension) == false) {
			messageLbl.setText("ファイル拡張子として適切でない");
			textCopyFileExtension.setForeground(Const.textErrorColor);
			textCopyFileExtension.requestFocusInWindow();
			return false;
		}

		textSourceFileExtension.setForeground(Const.textColor);
		String sourceFileExtension = textSourceFileExtension.getText();
		if (StringEx.isAlpha(sourceFileExtension) == false) {
			messageLbl.setText("ファイル拡張子として適切でない");
			textSourceFileExtension.setForeground(Const.textErrorColor);
			textSourceFileExtension.requestFocusInWindow();
			return false;
		}

		String sourceFormat = (String) comboSourceFormat.getSelectedItem();
		if (sourceFormat.equals("")) {
			messageLbl.setText("ソースファイル形式の設定がない");
			comboSourceFormat.setForeground(Const.textErrorColor);
			comboSourceFormat.requestFocusInWindow();
			return false;
		}

		String sourceCode = (String) comboCharacterCode.getSelectedItem();
		// FTPから読み取る場合文字コード入力不要の判定
		if (ftpParamFilepath.equals("") && sourceCode.equals("")) {
			messageLbl.setText("文字コードの指定がない");
			comboCharacterCode.setForeground(Const.textErrorColor);
			comboCharacterCode.requestFocusInWindow();
			return false;
		}

		// 画面の値をデータに設定
		ifm.setValueStr("FtpParamFile", ftpParamFilepath);
		ifm.setValueStr("MainSourceDir", mainSourceDirpath);
		ifm.setValueStr("WorkDir", workDirpath);
		ifm.setValueStr("CopyLibraryDir", copyLibraryDirpath);
		ifm.setValueStr("PartsPatternDir", partsPatternDirpath);
		ifm.setValueStr("CopyFileExtension", copyFileExtension);
		ifm.setValueStr("SourceFileExtension", sourceFileExtension);
		ifm.setValueStr("SourceFormat", sourceFormat);
		String str1 = (String) comboDebug.getSelectedItem();
		if (str1.equals("true")) {
			ifm.setValueBoolean("DebugMode", true);
		} else {
			ifm.setValueBoolean("DebugMode", false);
		}
		ifm.setValueStr("SourceFileCode", sourceCode);

		// 環境設定ファイルに設定値を保存
		String msg = ifm.getMessage();
		if (msg.equals("") == false) {
			this.messageLbl.setText(msg);
			return false;
		}
		ifm.saveFile();
		msg = ifm.getMessage();
		if (msg.equals("") == false) {
			this.messageLbl.setText(msg);
			return false;
		}
		return true;
	}

	/**
	 * パスチェック
	 * 
	 * @param path
	 *            パス
	 * @param isDirectory
	 *            フォルダ対象指定(true:フォルダ、false:ファイル)
	 * @return チェック結果(0:OK、1:パス無し、2:パス不一致、99:FTPログイン失敗)
	 */
	private int checkPath(String path, boolean isDirectory) {
		// Decides local or FTP from the field's current text rather than the saved setting, so
		// unsaved edits to the FTP path take effect at once. Example: with an empty FTP path, a
		// path naming an existing file and isDirectory true returns 2.
		String ftpParm = textFtpParamFile.getText();
		if (ftpParm.equals("")) {
			File file = new File(path);
			if (file.exists() == false) {
				return 1;
			}
			if (isDirectory == true) {
				if (file.isDirectory() == false) {
					return 2;
				}
			} else {
				if (file.isDirectory() == true) {
					return 2;
				}
			}
		} else {
			// Each call opens its own FTP connection and logs in; a negative login result returns
			// 99 before any lookup.
			FtpDriver driver = new FtpDriver(ftpParm);
			int rc = driver.login();
			if (rc < 0) {
				return 99;
			}
			FTPFile info = driver.getFileInfo(path);
			driver.close();
			// A null FtpDriver.getFileInfo result is treated as a path that does not exist.
			if (info == null) {
				return 1;
			}
			if (info.isDirectory() == true) {
				if (isDirectory == false) {
					return 2;
				}
			} else {
				if (isDirectory == true) {
					return 2;
				}
			}
		}
		return 0;

	}

	/**
	 * パネルでのFTPパラメータ入力時表示制御
	 */
	private void setOptionControll() {
		// An empty FTP path means local source files, so the character code can be chosen;
		// otherwise the combo is reset to the blank first entry and locked, which saveIniFile
		// accepts because it requires a code only without FTP.
		if (textFtpParamFile.getText().equals("")) {
			comboCharacterCode.setEnabled(true);
		} else {
			comboCharacterCode.setSelectedIndex(0);
			comboCharacterCode.setEnabled(false);
		}

	}

	/**
	 * ボタン押下アクションイベント
	 */
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by comparing the event source with each stored button reference.
		Object obj = e.getSource();
		if (obj == applyBtn) {
			// On a failed save the dialog stays open with the error message showing.
			if (saveIniFile() == false) {
				return;
			}
			isApplied = true;
			isUpdate = false;
			setVisible(false);
		} else if (obj == cancelBtn) {
			if (isUpdate == true) {
				DialogOkCancel dialog = new DialogOkCancel(owner, "環境設定保存", true, "変更された設定値が有ります。破棄しますか？");
				if (dialog.isApplied()) {
					setVisible(false);
				}
			} else {
				setVisible(false);
			}
		} else if (obj == reference1Btn) {
			// The FTP parameter file is picked without passing an FTP path, and setOptionControll
			// runs afterwards whether or not a file was chosen.
			MemberDialog md = new MemberDialog(owner, "FTP接続パラメータ定義ファイルパス", null, null, null, false, false, true);
			if (md.isApplied() == true) {
				String text = md.getFileString();
				// A null result from getFileString leaves the field unchanged even when the browse
				// dialog reports applied; the other browse buttons follow the same rule.
				if (text != null) {
					textFtpParamFile.setText(text);
				}
			}
			setOptionControll();
		} else if (obj == reference2Btn) {
			// The main source, copy library and parts pattern browsers get the current FTP path
			// text, while the FTP file and work directory browsers get null, matching the
			// local-only checks in saveIniFile for those two fields.
			MemberDialog md = new MemberDialog(owner, "メインソース・ディレクトリ", null, textFtpParamFile.getText(), null, true, false, true);
			if (md.isApplied() == true) {
				String text = md.getFileString();
				if (text != null) {
					textMainSourceDir.setText(text);
				}
			}
		} else if (obj == reference3Btn) {
			MemberDialog md = new MemberDialog(owner, "作業用ディレクトリ", null, null, null, true, false, true);
			if (md.isApplied() == true) {
				String text = md.getFileString();
				if (text != null) {
					textWorkDir.setText(text);
				}
			}
		} else if (obj == reference4Btn) {
			// Unlike the other directory browsers, this one passes true as the seventh argument.
			MemberDialog md = new MemberDialog(owner, "コピーライブラリー・ディレクトリ", null, textFtpParamFile.getText(), null,
					true, true, true);
			if (md.isApplied() == true) {
				String text = md.getFileString();
				if (text != null) {
					textCopyLibraryDir.setText(text);
				}
			}
		} else if (obj == reference5Btn) {
			MemberDialog md = new MemberDialog(owner, "部品パターン・ディレクトリ", null, textFtpParamFile.getText(), null, true,
					false, true);
			if (md.isApplied() == true) {
				String text = md.getFileString();
				if (text != null) {
					textPartsPatternDir.setText(text);
				}
			}
		}
		return;
	}

	/**
	 * 設定実行
	 * 
	 * @return true:設定OK、false:設定NG
	 */
	public boolean isApplied() {
		return isApplied;
	}

}
