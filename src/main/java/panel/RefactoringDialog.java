/*
 * Renames one identifier (a data item, a file, a section or a paragraph) in a modal dialog, across
 * the first tab of each of two editor tab panes. showDialog takes the EditorPanel at index 0 of
 * each pane, and editPanel resolves the identifier through the ItemManager and gathers FindInfo
 * lists from both panels. It then colors those tabs and enables the apply button only when every
 * occurrence was found. Applying, by button or by Enter, checks that the new name is not already
 * defined, re-gathers the occurrences and calls refactoring on each panel. setItemManager must be
 * called before showDialog, because resolution dereferences im.
 */
package panel;

import common.Const;
import common.KeyHandling;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import language.item.FileInfo;
import language.item.Item;
import language.item.ItemManager;
import language.item.SectionStructure;
import language.sentence.Identifier;
import language.sentence.Paragraph;

import source.Root;

/*****************************************************************************
 * 名前の変更
 ****************************************************************************/
public class RefactoringDialog extends JDialog implements ActionListener {
	private JFrame owner = null;
	/**
	 * Set only through setItemManager; editPanel and the check methods call it without a null
	 * check.
	 */
	private ItemManager im = null;
	/**
	 * One shared key listener for both buttons.
	 */
	private KeyHandling keyHandling = new KeyHandling();

	private JTextArea textInfo = null;
	private JTextField textNew = null;

	private JButton btnApply = null;
	private JButton btnCancel = null;
	private JLabel lblMessage = null;

	/**
	 * Only the component at index 0 of each pane takes part in a rename, but cancel clears the
	 * background of every tab in both panes.
	 */
	private JTabbedPane editor1Panels = null, editor2Panels = null;
	/**
	 * Rebuilt on every showDialog call, so it always holds exactly the two index-0 panels.
	 */
	private ArrayList<EditorPanel> panels = new ArrayList<EditorPanel>();

	/**
	 * The current identifier and its resolved target; editPanel assigns only the field that
	 * matches the identifier's kind, and applyProc reads that same one, so the others may still
	 * hold targets from an earlier showing.
	 */
	private Identifier identifier = null;
	private Item item = null;
	private FileInfo fileInfo = null;
	private SectionStructure sectionStructure = null;
	private Paragraph paragraph = null;

	/**
	 * Set only after a successful apply and cleared on each showDialog, so it reports on the
	 * latest showing only.
	 */
	private boolean isApplied = false;

	private static final int dispX = 400;
	private static final int dispY = 280;

	/**
	 * Codes passed to EditorPanel.refactoring to select the kind of name; applyProc returns before
	 * the loop when none applies, so 0 is never passed.
	 */
	private static final int typeItem = 1;
	private static final int typeFile = 2;
	private static final int typeSection = 3;
	private static final int typeParagraph = 4;

	public RefactoringDialog(JFrame owner, JTabbedPane editor1Panels,
			JTabbedPane editor2Panels) {
		super(owner, "名前の変更", true);

		this.owner = owner;
		this.editor1Panels = editor1Panels;
		this.editor2Panels = editor2Panels;

		final int panelWidth = 370;
		// 370 - 4 = 366 pixels, leaving room inside the first panel's border.
		final int innerWidth = panelWidth - 4;

		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(100, 60, dispX, dispY);

		Insets insets = new Insets(2, 2, 2, 2);

		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panel1);
		panel1.setPreferredSize(new Dimension(panelWidth, 110));
		{
			JLabel label1 = new JLabel("変更する名前の情報");
			panel1.add(label1);
			label1.setPreferredSize(new Dimension(innerWidth, 20));

			textInfo = new JTextArea("");
			textInfo.setBackground(Const.dialogBackground);
			textInfo.setEditable(false);
			textInfo.setMargin(insets);

			JScrollPane scrollInfo = new JScrollPane(textInfo);
			panel1.add(scrollInfo);
			scrollInfo.setPreferredSize(new Dimension(innerWidth, 60));

		}

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panel2);
		panel2.setPreferredSize(new Dimension(innerWidth, 26));
		{
			JLabel label2 = new JLabel("新しい名前");
			panel2.add(label2);

			textNew = new JTextField("");
			panel2.add(textNew);
			textNew.setPreferredSize(new Dimension(innerWidth - 90, 20));
			// Enter in the name field repeats the apply button's action, with the same success
			// handling as actionPerformed.
			textNew.addKeyListener(new KeyHandling() {
				public void enterKeyPressed(int mod, int keyCode) {
					// The guard stops Enter from renaming while editPanel has not confirmed that
					// every occurrence can be changed.
					if (!btnApply.isEnabled()) return;
					boolean f = applyProc();
					if (f) {
						btnApply.setEnabled(false);
						btnCancel.setText("戻る");
						isApplied = true;
					}
				}
			});
			textNew.setMargin(insets);

		}

		JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		add(panelButton);
		panelButton.setPreferredSize(new Dimension(innerWidth, 36));
		{
			final int buttonWidth = 80;

			btnApply = new JButton("決定");
			panelButton.add(btnApply);
			btnApply.setPreferredSize(new Dimension(buttonWidth, 26));
			// Stays disabled until editPanel finds at least a consistent set of occurrences.
			btnApply.setEnabled(false);

			btnApply.addKeyListener(keyHandling);
			btnApply.addActionListener(this);

			btnCancel = new JButton("ｷｬﾝｾﾙ");
			panelButton.add(btnCancel);
			btnCancel.setPreferredSize(new Dimension(buttonWidth, 26));
			btnCancel.setEnabled(true);

			btnCancel.addKeyListener(keyHandling);
			btnCancel.addActionListener(this);
		}

		lblMessage = new JLabel("");
		add(lblMessage);
		lblMessage.setPreferredSize(new Dimension(innerWidth, 26));
		lblMessage.setForeground(Const.textErrorColor);

	}

	/**
	 * Resets state, resolves the identifier, then shows the dialog; being modal, setVisible blocks
	 * until cancel hides it.
	 */
	public void showDialog(Identifier identifier) {

		this.identifier = identifier;
		isApplied = false;
		btnApply.setEnabled(false);

		panels.clear();
		// The cast requires each pane's first tab to be an EditorPanel, and an empty pane makes
		// getComponentAt throw.
		EditorPanel panel1 = (EditorPanel) editor1Panels.getComponentAt(0);
		panels.add(panel1);
		EditorPanel panel2 = (EditorPanel) editor2Panels.getComponentAt(0);
		panels.add(panel2);

		// A null identifier leaves the apply button disabled, so nothing can be renamed in this
		// showing.
		if (identifier == null)
			lblMessage.setText("識別子が認識できない為、変更出来ません");
		else
			editPanel();

		btnCancel.setText("ｷｬﾝｾﾙ");

		setVisible(true);
	}

	/**
	 * Checks kinds in the order data item, file, section, paragraph; every failure sets a message
	 * and returns before the new-name field is filled and before apply can be enabled.
	 */
	private void editPanel() {
		String detail = "";
		String newName = "";
		textInfo.setText("");
		textNew.setText("");

		// Keyed by each panel's source name so the coloring loop below can look up the list for
		// each panel.
		HashMap<String, ArrayList<FindInfo>> panelInfoMap = new HashMap<String, ArrayList<FindInfo>>();

		boolean anyNotFound;
		int cnt = 0;
		if (identifier.isDataItem() == false) {
			if (identifier.isFileName() == true) {
				fileInfo = im.getFileInfo(identifier.getName());
				if (fileInfo == null) {
					lblMessage.setText("ファイルが特定できない為変更出来ません");
					return;
				}
				detail = "ファイル識別子：" + identifier.getName();

				for (int i = 0; i < panels.size(); i++) {
					ArrayList<FindInfo> infos = panels.get(i)
							.getRefactoringInfosFile(fileInfo);
					// A null list from a panel means the change would reach copy-expanded text, so
					// the whole rename is refused.
					if (infos == null) {
						lblMessage.setText("変更対象がコピーに波及する為変更出来ません");
						btnApply.setEnabled(false);
						return;
					}
					cnt += infos.size();
					panelInfoMap.put(panels.get(i).getSourceName(), infos);
				}
				// Prefills the field with the current name so the user edits it rather than typing
				// from scratch.
				newName = fileInfo.getName();
			} else {
				if (identifier.isSection()) {
					sectionStructure = im.getSectionStructure(identifier
							.getName());
					if (sectionStructure == null) {
						lblMessage.setText("Section名が特定できない為変更出来ません");
						return;
					}
					detail = "Section識別子：" + identifier.getName();

					for (int i = 0; i < panels.size(); i++) {
						ArrayList<FindInfo> infos = panels.get(i)
								.getRefactoringInfosSection(sectionStructure);
						if (infos == null) {
							lblMessage.setText("変更対象がコピーに波及する為変更出来ません");
							btnApply.setEnabled(false);
							return;
						}
						cnt += infos.size();
						panelInfoMap
								.put(panels.get(i).getSourceName(), infos);
					}
					newName = sectionStructure.getName();
				} else if (identifier.isParagraph()) {
					String sectionName = identifier.getSectionName();
					// Paragraphs are found only through their enclosing section, so a paragraph
					// without a section name cannot be resolved.
					if (sectionName == null) {
						lblMessage.setText("Section名が特定できない為変更はできません");
						return;
					}
					SectionStructure ss = im.getSectionStructure(identifier
							.getSectionName());
					if (ss == null) {
						lblMessage.setText("Section名が特定できない為変更出来ません");
						return;
					}
					paragraph = ss.getParagraph(identifier.getName());
					if (paragraph == null) {
						lblMessage.setText("手続き名が特定できない為変更出来ません");
						return;
					}
					detail = "Section名[" + ss.getName() + "]中の手続き名：" + identifier.getName();

					for (int i = 0; i < panels.size(); i++) {
						ArrayList<FindInfo> infos = panels.get(i)
								.getRefactoringInfosParagraph(paragraph);
						if (infos == null) {
							lblMessage.setText("変更対象がコピーに波及する為変更出来ません");
							btnApply.setEnabled(false);
							return;
						}
						cnt += infos.size();
						panelInfoMap
								.put(panels.get(i).getSourceName(), infos);
					}
					newName = paragraph.name;
				} else {
					lblMessage.setText("名前の変更できる有効な識別子ではありません");
					return;
				}
			}

		} else {
			// Data items are resolved by name plus their qualifier chain, built by editAboutRoots.
			ArrayList<String> aboutRoots = editAboutRoots(identifier);
			String name = identifier.getPointWord().getText();
			item = im.getItemByAboutRoots(name, aboutRoots);
			if (item == null) {
				lblMessage.setText("項目が特定できない為変更はできません");
				return;
			}
			detail = "データ項目：";
			ArrayList<Root> roots = item.getRoots();
			for (int i = 0; i < roots.size(); i++) {
				// Roots A and B with item C give the text "データ項目：A => B => C".
				detail = detail + roots.get(i).name + " => ";
			}
			detail = detail + item.getName();

			for (int i = 0; i < panels.size(); i++) {
				ArrayList<FindInfo> infos = panels.get(i).getRefactoringInfosItem(
						item);
				if (infos == null) {
					lblMessage.setText("変更対象がコピーに波及する為変更出来ません");
					btnApply.setEnabled(false);
					return;
				}
				cnt += infos.size();
				panelInfoMap.put(panels.get(i).getSourceName(), infos);
			}
			newName = item.getName();

		}

		textInfo.setText(detail);
		// Each tab is colored by its own list: no occurrences gives the default background, any
		// unfound occurrence gives the error color, otherwise the find color.
		anyNotFound = false;
		for (int i = 0; i < panels.size(); i++) {
			String pName = panels.get(i).getSourceName();
			ArrayList<FindInfo> infos = panelInfoMap.get(pName);
			boolean panelNotFound = false;
			for (int j = 0; j < infos.size(); j++) {
				if (infos.get(j).find == false) {
					anyNotFound = true;
					panelNotFound = true;
				}
			}

			JTabbedPane tabPane = null;
			int tabIndex = 0;
			// The panel is searched in the first pane and assumed to be in the second otherwise.
			if (editor1Panels.indexOfComponent(panels.get(i)) >= 0) {
				tabPane = editor1Panels;
				tabIndex = editor1Panels.indexOfComponent(panels.get(i));
			} else {
				tabPane = editor2Panels;
				tabIndex = editor2Panels.indexOfComponent(panels.get(i));
			}
			if (infos.size() == 0)
				tabPane.setBackgroundAt(tabIndex, null);
			else if (panelNotFound == true)
				tabPane.setBackgroundAt(tabIndex, Const.textErrorColor);
			else
				tabPane.setBackgroundAt(tabIndex, Const.findTextColor);
		}

		if (anyNotFound) {
			lblMessage.setText("全ての対象の名前を変更する事が出来ません");
			btnApply.setEnabled(false);
		} else {
			// With 3 occurrences in one panel and 2 in the other, cnt is 5 and the count shown is
			// 5.
			lblMessage.setText(String.format("%1$d件対象 新しい名前を入力して下さい", cnt));
			btnApply.setEnabled(true);
		}

		textNew.setText(newName);
	}

	/**
	 * Walks the qualification names from last to first and stops at the pointed word: for [X, Y,
	 * Z] with pointed word X the result is [Z, Y]; if the word is absent, the whole list comes
	 * back reversed.
	 */
	private ArrayList<String> editAboutRoots(Identifier identifier) {
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<String> qualifications = identifier.getQualificationNames();
		for (int i = qualifications.size() - 1; i >= 0; i--) {
			String qualification = qualifications.get(i);
			if (qualification.equals(identifier.getPointWord().getText()))
				break;
			list.add(qualification);
		}
		return list;
	}

	/**
	 * Rejects an empty name, then runs the duplicate check for the identifier's kind, then
	 * re-gathers occurrences from both panels instead of reusing editPanel's lists; on success the
	 * returned true makes callers lock the apply button.
	 */
	private boolean applyProc() {
		String newName = textNew.getText();
		if (newName.equals("")) {
			lblMessage.setText("新しい名前が設定されていません");
			return false;
		}
		int type = 0;
		if (identifier.isDataItem()) {
			type = typeItem;
			if (checkItem(newName) == false)
				return false;
		} else if (identifier.isFileName()) {
			type = typeFile;
			if (checkFile(newName) == false)
				return false;
		} else if (identifier.isSection()) {
			type = typeSection;
			if (checkSection(newName) == false)
				return false;
		} else if (identifier.isParagraph()) {
			type = typeParagraph;
			if (checkParagraph(newName) == false)
				return false;
		} else {
			lblMessage.setText("プログラムエラー");
			return false;
		}

		// f becomes true if any occurrence in any panel was not found.
		boolean f = false;
		int cnt = 0;
		for (int i = 0; i < panels.size(); i++) {
			EditorPanel panel1 = panels.get(i);
			ArrayList<FindInfo> infos = null;
			if (type == typeItem)
				infos = panel1.getRefactoringInfosItem(item);
			else if (type == typeFile)
				infos = panel1.getRefactoringInfosFile(fileInfo);
			else if (type == typeSection)
				infos = panel1.getRefactoringInfosSection(sectionStructure);
			else if (type == typeParagraph)
				infos = panel1.getRefactoringInfosParagraph(paragraph);
			if (infos == null) {
				lblMessage.setText("変更対象にコピー句展開された単語が含まれている為変更出来ません");
				return false;
			}
			for (int j = 0; j < infos.size(); j++) {
				if (infos.get(j).find == false)
					f = true;
			}
		}
		if (f) {
			lblMessage.setText("対象の全ての名前を変更する事が出来ません");
			return false;
		}
		// No panel is modified until both have passed every check, so a refusal found in the
		// second panel leaves the first untouched.
		for (int i = 0; i < panels.size(); i++) {
			cnt += panels.get(i).refactoring(type, newName);
		}
		lblMessage.setText(String.format("%1$d件 名前の変更", cnt));
		return true;

	}

	/**
	 * Looks up the new name under the same qualifier chain as the original item, so a same-named
	 * item elsewhere does not block the rename.
	 */
	private boolean checkItem(String newName) {
		ArrayList<String> roots = editAboutRoots(identifier);
		Item item = im.getItemByAboutRoots(newName, roots);
		if (item != null) {
			lblMessage.setText("新しい名前は既に定義済みです");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Refuses if a file with the new name already exists.
	 */
	private boolean checkFile(String newName) {
		if (im.getFileInfo(newName) != null) {
			lblMessage.setText("新しい名前は既に定義済みです");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Section names are checked against the whole ItemManager.
	 */
	private boolean checkSection(String newName) {
		if (im.getSectionStructure(newName) != null) {
			lblMessage.setText("新しい名前は既に定義済みです");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Paragraph names are checked only within the paragraph's own section, so reusing a name from
	 * another section is allowed.
	 */
	private boolean checkParagraph(String newName) {
		String sectionName = paragraph.sectionName;
		SectionStructure ss = im.getSectionStructure(sectionName);
		if (ss.getParagraph(newName) != null) {
			lblMessage.setText("新しい名前は既に定義済みです");
			return false;
		} else {
			return true;
		}
	}

	public void setItemManager(ItemManager im) {
		this.im = im;
	}

	/**
	 * Clears the coloring that editPanel set, so tabs look normal after the dialog closes.
	 */
	private void resetTabTitleColor() {
		for (int i = 0; i < editor1Panels.getTabCount(); i++) {
			editor1Panels.setBackgroundAt(i, null);
		}
		for (int i = 0; i < editor2Panels.getTabCount(); i++) {
			editor2Panels.setBackgroundAt(i, null);
		}
	}

	public boolean isApplied() {
		return isApplied;
	}

	/**
	 * A successful apply relabels cancel as return and disables apply, so a second rename needs a
	 * new showDialog; cancel hides the dialog, which lets the blocked showDialog return, and
	 * clears the tab colors.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj == btnApply) {
			boolean f = applyProc();
			if (f) {
				btnApply.setEnabled(false);
				btnCancel.setText("戻る");
				isApplied = true;
			}
		} else if (obj == btnCancel) {
			this.setVisible(false);
			resetTabTitleColor();
		}
	}
}
