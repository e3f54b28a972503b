/*
 * Modal dialog that shows the PERFORM structure of a program as a tree and lets the user pick a
 * section or paragraph. It builds a PerformMap and puts each module that no PERFORM or SORT
 * reaches under a single root. Under each module it adds its performs and, recursively, the
 * modules they reach, cutting off cycles. Rows up to ten levels deep are expanded. A narrow side
 * pane marks where the selected module's rows fall in the tree. A single click selects a module
 * and expands every place it appears. A double click stores it and hides the dialog. Because the
 * constructor ends with setVisible(true) on a modal dialog, the constructor returns only after the
 * dialog is hidden, and getSelectedModule is read afterwards.
 */
package panel;

import common.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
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
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import language.item.ItemManager;
import language.sentence.Sentence;

import source.SourceMain;

/**
	手続き名マップ（PERFORM）表示ダイアログ。<br>
	<br>
	[fields]<br>
	<br>
	[constructor]<br>
	public PerformMapDialog			(JFrame owner, SourceMain sourceMain, ItemManager im)<br>
	<br>
	[methods]<br>
	private void editPerformMap		(SourceMain sourceMain, ItemManager im)<br>
	private void createModuleNodes	(DefaultMutableTreeNode parentNode, Object object, ArrayList<Sentence> roots)<br>
	private void expandSelectModule	(DefaultMutableTreeNode node)<br>
	public void drawSideMarkPane	(Graphics g)<br>
	public PerformMapModule getSelectedModule	()<br>
	public void actionPerformed		(ActionEvent e)<br>
	public void mouseClicked		(MouseEvent e)<br>
	public void mouseEntered		(MouseEvent e)<br>
	public void mousePressed		(MouseEvent e)<br>
	public void mouseReleased		(MouseEvent e)<br>
	public void mouseExited			(MouseEvent e)<br>
*/
public class PerformMapDialog extends JDialog implements ActionListener, MouseListener
{
	//--------------------------------------------------------------------------
	// フィールド
	//--------------------------------------------------------------------------
	
	private JFrame owner = null;
	private JTree tree = null;
	private JPanel sideMarkPane = null;
	private DefaultTreeModel model = null;
	/**
	 * Hidden top node. Its String user object is drawn as plain text by the renderer.
	 */
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("メイン");
	private DefaultTreeCellRenderer renderer = null;
	
	private JLabel labelMessage = null;
	private JButton btnClose = null;
	
	private PerformMap performMap = null;
	/**
	 * Set by any left click on a module node. It drives highlighting, path expansion and the side
	 * mark.
	 */
	private PerformMapModule selectModule = null;
	/**
	 * Set only by a double click. It stays null when the dialog is closed with the button, which
	 * getSelectedModule reports as a cancel.
	 */
	private PerformMapModule selectModule2 = null;
	
	/**
	 * Fixed dialog size in pixels. The tree and the button row are sized from it after subtracting
	 * room for the side pane and the controls.
	 */
	private static final int dispX = 1200;
	private static final int dispY = 800;
	private static final int sideMarkPaneWidth = 10;
	
	//--------------------------------------------------------------------------
	// メソッド
	//--------------------------------------------------------------------------
	/**
		コンストラクタ
		
		@param owner
		@param sourceMain
		@param im
	*/
	public PerformMapDialog(JFrame owner, SourceMain sourceMain, ItemManager im)
	{
		// The third argument makes the dialog modal, which the blocking behaviour of
		// setVisible(true) below depends on.
		super(owner, "PERFORMマップ", true);
		this.owner = owner;
		
		int dispX2 = dispX - 60;
		int dispY2 = dispY - 100;
		
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setBounds(20, 20, dispX, dispY);
		
		// Without an item manager the constructor returns before building anything and before
		// setVisible, so the dialog is never shown and getSelectedModule gives null.
		if (im == null) {
			return;
		}
		
		//----------------------------------------------
		// 表示エリア作成
		//----------------------------------------------
		
		renderer = new MyTreeCellRenderer();
		renderer.setBackgroundNonSelectionColor(Const.itemInfoBackground);
		
		model = new DefaultTreeModel(rootNode);
		
		tree = new JTree(model);
		tree.setFont(Const.textFont);
		tree.setBackground(Const.itemInfoBackground);
		tree.setCellRenderer(renderer);
		tree.addMouseListener(this);
		
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(dispX2, dispY2));
		
		add(scroll);
		
		// paint is overridden directly, so the pane's look comes entirely from drawSideMarkPane,
		// including its border.
		sideMarkPane = new JPanel()
		{
			@Override
			public void paint(Graphics g) {
				drawSideMarkPane(g);
			}
		};
		add(sideMarkPane);
		sideMarkPane.setPreferredSize(new Dimension(sideMarkPaneWidth, dispY2));
		sideMarkPane.setBackground(Color.white);
		
		//----------------------------------------------
		// パネル作成
		//----------------------------------------------
		
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add(panel2);
		panel2.setPreferredSize(new Dimension(dispX2, 36));
		
		labelMessage = new JLabel("");
		panel2.add(labelMessage);
		labelMessage.setPreferredSize(new Dimension(dispX2 - 90, 26));
		labelMessage.setForeground(Const.textErrorColor);
		labelMessage.setOpaque(true);
		
		btnClose = new JButton("閉じる");
		panel2.add(btnClose);
		btnClose.setPreferredSize(new Dimension(80, 26));
		btnClose.addActionListener(this);
		
		//----------------------------------------------
		// マップ作成
		//----------------------------------------------
		
		editPerformMap(sourceMain, im);
		
		// Blocks here until setVisible(false) is called by the close button or a double click.
		setVisible(true);
	}
	/**
		手続き名マップ作成
		
		@param sourceMain
		@param im
	*/
	private void editPerformMap(SourceMain sourceMain, ItemManager im)
	{
		ArrayList<Sentence> roots= null;
		
		// Building the map also sets the referenced, first-paragraph and declaratives flags that
		// are read below.
		performMap = new PerformMap(sourceMain, im);
		
		for (int i=0; i<performMap.getSize(); i++) {
			PerformMapModule module = performMap.getModule(i);
			
			// Only modules that nothing performs become roots. Referenced modules appear only
			// beneath the performs that reach them.
			if (! module.isReferenced) {
				// A fresh ancestor list for each root, so cycle detection is per tree.
				roots = new ArrayList<Sentence>();
				
				createModuleNodes(rootNode, module, roots);
				
				// Only sections are reported as never called. Paragraphs and the flagged entry
				// section are left without a message.
				if (	! module.isFirstParagraph() && 
						! module.isDeclaratives() &&
						module.isSection())
				{
					module.setMessage("呼ばれていないルーチン");
				}
			}
		}
		
		// Makes the tree pick up the nodes that were added directly to rootNode.
		model.reload();
		
		// デフォルト展開
		
		boolean f = false;
		
		// getRowCount is read on every pass, so rows revealed by an expansion are visited later in
		// the same loop.
		for (int row=0; row<tree.getRowCount(); row++) {
			TreePath path = tree.getPathForRow(row);
			
			// The path count includes the root node, so only rows at most ten levels below it are
			// expanded. Deeper rows stay collapsed and trigger the message.
			if (path.getPathCount() < 11) {
				tree.expandRow(row);
			
			} else {
				// 展開抑制
				f = true;
			}
		}
		if (f) {
			labelMessage.setText("１０階層を超える表示要素は展開されていません。必要な場合は接続部クリックで展開して下さい。");
		}
	}
	/**
		パラグラフやルーチンのPERFORMツリーを作成する
		
		@param parentNode
		@param object				PerformMapModule もしくは　PerformMapPerform
		@param roots				再帰ループ防止用
	*/
	private void createModuleNodes(DefaultMutableTreeNode parentNode, Object object, ArrayList<Sentence> roots)
	{
		DefaultMutableTreeNode node = parentNode;
		
		// Copies the ancestor list so that each branch carries only its own ancestors. Sibling
		// branches that perform the same module are therefore not treated as loops.
		ArrayList<Sentence> roots2 = new ArrayList<Sentence>();
		for (int i=0; i<roots.size(); i++) {
			roots2.add(roots.get(i));
		}
		
		if (object instanceof PerformMapModule) {
			PerformMapModule module = (PerformMapModule)object;
			Sentence sent = module.sentence;
			
			node = new DefaultMutableTreeNode(module);
			parentNode.add(node);
			
			// The repeated module still gets its node, but its children are not expanded. For
			// example, with A performing B and B performing A, the tree shows A, then B, then A
			// with the loop message.
			if (roots2.indexOf(sent) >= 0) {
				// ループ発生
				module.setMessage("PERFORMループが発生している");
				return;
			}
			
			// Only module sentences go into the ancestor list. Perform nodes never count as
			// repeats.
			roots2.add(sent);
			
			ArrayList<Object> childs = module.childs;
			for (int i=0; i<childs.size(); i++) {
				Object child = childs.get(i);
				
				createModuleNodes(node, child, roots2);
			}
			
		} else {
			// Treeに情報を作成する
			PerformMapPerform perform = (PerformMapPerform)object;
			
			node = new DefaultMutableTreeNode(perform);
			parentNode.add(node);
			
			// A perform's children are the modules it reaches, one for a single target or several
			// for a THRU range.
			ArrayList<Object> childs = perform.childs;
			for (int i=0; i<childs.size(); i++) {
				Object child = childs.get(i);
				
				createModuleNodes(node, child, roots2);
			}
		}
	}
	/**
		指定したPerformMapModuleまで展開する
		
		@param node
	*/
	private void expandSelectModule(DefaultMutableTreeNode node)
	{
		// Walks the whole tree. Because a module can appear under many performs, every occurrence
		// of selectModule is expanded, and the search does not go below a matching node.
		for (int i=0; i<node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			Object obj = child.getUserObject();
			
			if (obj instanceof PerformMapModule) {
				PerformMapModule module = (PerformMapModule)obj;
				
				// Identity comparison, so only nodes holding the very same module object match.
				if (module == selectModule) {
					// 選択状態の所までパス展開する
					TreePath path = new TreePath(child.getPath());
					tree.expandPath(path);
					
				} else {
					// パス展開処理続行
					expandSelectModule(child);
				}
			
			} else if (obj instanceof PerformMapPerform) {
				// パス展開処理続行
				expandSelectModule(child);
			}
		}
	}

	/**
		サイドマーク描画
		
		@param g
	*/
	public void drawSideMarkPane(Graphics g)
	{
		int margin = 45;
		int plus = 12;
		
		// Paints a black frame and a white inside, then overlays a mark for each visible row
		// showing selectModule.
		g.setColor(Color.black);
		g.fillRect(0, 0, sideMarkPane.getWidth(), sideMarkPane.getHeight());
		
		g.setColor(Color.white);
		g.fillRect(1, 1, sideMarkPane.getWidth() - 2, sideMarkPane.getHeight() - 3);
		
		int lineCount = tree.getRowCount();
		int height = 10;
		
		// Mark height is the pane height divided by the visible row count, with at least 5 pixels,
		// and 10 when the tree has no rows.
		if (lineCount > 0) {
			height = sideMarkPane.getHeight() / lineCount;
		}
		if (height < 5) {
			height = 5;
		}
		
		for (int i=0; i<tree.getRowCount(); i++) {
		
			TreePath path = tree.getPathForRow(i);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)
									path.getLastPathComponent();
			Object obj = node.getUserObject();
			
			if (obj instanceof PerformMapModule) {
				PerformMapModule module = (PerformMapModule)obj;
				
				if (module == selectModule) {
					// Maps the row index onto the pane height minus a margin, then shifts it down
					// by plus. For example, row 50 of 100 in a 700-pixel pane gives 0.5 × 655 =
					// 327, plus 12 = 339.
					double x = (double)i / (double)lineCount;
					double xx = sideMarkPane.getHeight() - margin;
					
					int pos = (int)(x * xx) + plus;
					
					// pos is 12 or more whenever the pane is at least 45 pixels high, so this case
					// arises only in a shorter pane.
					if (pos == 0) {
						pos = 1;
					}
					
					g.setColor(Const.findTextColor);
					
					int h = height;
					
					// Trims the mark so it ends two pixels above the bottom edge.
					if (pos + height > sideMarkPane.getHeight() - 2) {
						h = sideMarkPane.getHeight() - 2 - pos;
					}
					
					g.fillRect(1, pos, sideMarkPane.getWidth() - 2, h);
				}
			}
		}
	}
	/**
		選択されたPerformMapModuleを取得する
		
		@return PerformMapModule（キャンセル時はnull）
	*/
	public PerformMapModule getSelectedModule()
	{
		// Holds the module chosen by double click, or null after a close with the button.
		return selectModule2;
	}
	
	//--------------------------------------------------------------------------
	// イベントリスナ
	//--------------------------------------------------------------------------
	
	/**
		ActionListenerインタフェースの実装。
		
		@param e
	*/
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		
		// Closing only hides the dialog. This returns control from the constructor and leaves
		// selectModule2 unchanged.
		if (obj == btnClose) {
			setVisible(false);
			return;
		}
	}
	/**
		マウスリスナーインタフェースの実装。
		
		@param e
	*/
	public void mouseClicked(MouseEvent e)
	{
		// Only left-button clicks on the tree are handled.
		if (e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		
		Object obj = e.getSource();
		
		if (obj != tree) {
			return;
		}
		
		JTree jtree = (JTree)obj;
		
		TreePath path = jtree.getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			path.getLastPathComponent();
		
		obj = node.getUserObject();
		// Clicks on perform nodes or on the root select nothing.
		if (! (obj instanceof PerformMapModule) ) {
			return;
		}
		selectModule = (PerformMapModule)obj;
		
		// 選択時処理
		if (e.getClickCount() == 1) {
			// Expands every occurrence of the newly selected module and redraws the side marks to
			// match.
			expandSelectModule(rootNode);
			sideMarkPane.repaint();
		}
		
		// ダブルクリック処理（ダイアログ閉じる）
		if (e.getClickCount() >= 2 && node.getUserObject() instanceof PerformMapModule) {
			// A double click first arrives as a count-1 event, so the selection and expansion
			// above have already happened before the choice is stored here.
			selectModule2 = selectModule;
			
			setVisible(false);
		}
		// Repaints so the renderer moves the selection colour to the new module.
		tree.repaint();
	}
	/**
		マウスリスナーインタフェースの実装。
		
		@param e
	*/
	public void mouseEntered(MouseEvent e)
	{
	}
	/**
		マウスリスナーインタフェースの実装。
		
		@param e
	*/
	public void mousePressed(MouseEvent e)
	{
	}
	/**
		マウスリスナーインタフェースの実装。
		
		@param e
	*/
	public void mouseReleased(MouseEvent e)
	{
	}
	/**
		マウスリスナーインタフェースの実装。
		
		@param e
	*/
	public void mouseExited(MouseEvent e)
	{
	}
	
	//**************************************************************************
	//
	// 内部クラス
	//
	//**************************************************************************
	
	/**
		ツリーセルレンダラクラス
	*/
	class MyTreeCellRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer
	{
		/**
			コンストラクタ
		*/
		public MyTreeCellRenderer()
		{
			super();
		}
		/**
			ノードのコンポーネント作成
			
			@param tree
			@param value
			@param sel
			@param expanded
			@param leaf
			@param row
			@param hasFocus
			@return Component
		*/
		public Component getTreeCellRendererComponent(JTree tree,
										Object value,
										boolean sel,
										boolean expanded,
										boolean leaf,
										int row,
										boolean hasFocus)
		{
			// A new panel is built for each cell, so no colour or text carries over from one row
			// to the next.
			CellPanel panel1 = new CellPanel("");
			
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object obj = node.getUserObject();
			
			if (obj instanceof PerformMapModule) {
				panel1.setBorder(Const.borderLine1B);
				
				PerformMapModule module = (PerformMapModule)obj;
				
				String declaratives = "";
				if (module.isDeclaratives()) {
					declaratives = "declaratives ";
				}
				
				String name = "";
				
				// Modules in error show their identifier name followed by their message in the
				// error colour.
				if (module.isError()) {
					panel1.setTextColor(Const.textErrorColor);
					panel1.setOpaque(true);
					
					name = String.format("%s(%s)", module.identifier.getName(), module.getMessage());

				} else if (module == selectModule) {
					// 選択中のモジュールを色付け
					if (module.isSection()) {
						name = declaratives + module.section + " section";

					} else {
						name = declaratives + module.paragraph;
					}
					// The selected module gets its own background whatever its kind, in every
					// place it appears in the tree.
					panel1.setBackground(Const.treeNodeBackground3);
					panel1.setTextColor(Color.BLACK);
				
				} else {
					// Sections are shown with a " section" suffix in white text. Paragraphs use
					// black text on a different background. Both get the "declaratives " prefix
					// when flagged.
					if (module.isSection()) {
						name = declaratives + module.section + " section";
						panel1.setBackground(Const.treeNodeBackground1);
						panel1.setTextColor(Color.WHITE);
					} else {
						name = declaratives + module.paragraph;
						panel1.setBackground(Const.treeNodeBackground2);
						panel1.setTextColor(Color.BLACK);
					}
				}
				panel1.setText(name);

			} else if (obj instanceof PerformMapPerform) {
				// パーフォーム
		
				PerformMapPerform perform = (PerformMapPerform)obj;
				String name = "";
				
				// Performs in error show the identifier's description plus the message. Otherwise
				// they show the perform's own description.
				if (perform.isError()) {
					panel1.setTextColor(Const.textErrorColor);
					panel1.setOpaque(true);
					name = String.format("%s(%s)", perform.identifier.getDescription(), perform.getMessage());
					
				} else {
					name = perform.getDescription();
				}
				panel1.setText(name);
				// Perform and text cells are left transparent, so they show the tree background.
				panel1.setOpaque(false);
				
			} else {
				// 文字列のとき
				String str = "??";
				// The root's String label is shown as it is. Any other user object is shown as
				// "??".
				if (obj instanceof String) {
					str = (String)obj;
				}
				panel1.setText(str);
				panel1.setOpaque(false);
			}
			return panel1;
		}
	}
	
	/**
		セルに入れ込むコンポーネントクラス
	*/
	class CellPanel extends JPanel
	{
		private JLabel label = null;
		
		public CellPanel(String text)
		{
			super(new FlowLayout(FlowLayout.LEFT));
			// Sizes the panel from the panel's font, with 20 pixels of horizontal and 8 of
			// vertical padding around the text.
			FontMetrics fm = getFontMetrics(getFont());
			int width = fm.stringWidth(text);
			int height = fm.getHeight();
			
			setPreferredSize(new Dimension(width + 20, height + 8));
			
			label = new JLabel(text);
			label.setOpaque(false);
			
			add(label);
		}
		public void setText(String text)
		{
			// Recomputes the preferred size because the renderer creates each panel with empty
			// text and sets the real text afterwards.
			FontMetrics fm = getFontMetrics(getFont());
			int width = fm.stringWidth(text);
			int height = fm.getHeight();
			
			setPreferredSize(new Dimension(width + 20, height + 8));
			
			label.setText(text);
		}
		public void setTextColor(Color color)
		{
			label.setForeground(color);
		}
	}
}
