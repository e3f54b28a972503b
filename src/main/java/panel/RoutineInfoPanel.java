/*
 * A Swing panel that shows a scrollable two-level tree: one node per section from the ItemManager,
 * each with a child per paragraph name. resetTree rebuilds the tree from the current sections and
 * re-expands rows whose names match the paths that were open before. A double left-click on a
 * node's label looks up that section or paragraph by name and passes the resulting Sentence to the
 * registered listener. setItemManager must be called before resetTree or a double-click.
 */
package panel;

import common.Const;
import common.Debug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import language.item.ItemManager;
import language.item.SectionStructure;
import language.sentence.Paragraph;
import language.sentence.Sentence;

public class RoutineInfoPanel extends JPanel implements MouseListener{
	private ItemManager im = null;

	private JTree tree = null;
	private DefaultTreeModel model = null;
	private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("ルーチン集");
	private DefaultTreeCellRenderer renderer = null;
	
	private InfoPanelInterface listener = null;
	
	private int dispX2 = 0;
	private int dispY2 = 0;

	public RoutineInfoPanel(int dispX, int dispY) {
		super(new FlowLayout(FlowLayout.LEFT));

		// The scroll pane is 8 pixels smaller each way than the panel's preferred size, e.g.
		// 300x200 gives a 292x192 scroll pane.
		dispX2 = dispX - 8;
		dispY2 = dispY - 8;

		setPreferredSize(new Dimension(dispX, dispY));
		setBackground(Const.mainBackground);
		setBorder(Const.borderLine1B);
		
		renderer=new DefaultTreeCellRenderer();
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
	}
	public void setItemManager(ItemManager im) {
		this.im = im;
	}
	public void resetTree() {
		// Expanded paths are recorded before the children are removed, since the reload collapses
		// everything. The old TreePaths refer to discarded nodes, so they are matched later by
		// name.
		ArrayList<TreePath> paths = new ArrayList<TreePath>();
		for(int i=0;i<tree.getRowCount();i++){
			if(tree.isExpanded(i)){
				TreePath path = tree.getPathForRow(i);
				paths.add(path);
			}
		}
		rootNode.removeAllChildren();
		ArrayList<SectionStructure> sections = im.getSections();
		for (int i = 0; i < sections.size(); i++) {
			SectionStructure ss = sections.get(i);
			// A section named "default" with no paragraphs gets no node.
			if(ss.getName().equals("default") && ss.isNoParagraph()) continue;
			createSectionNodes(rootNode, ss);
		}
		model.reload();
		// getRowCount is re-read on each pass because expandRow adds rows below. The newly shown
		// children are then checked too, so nested expansion is restored.
		for(int i=0;i<tree.getRowCount();i++){
			TreePath treePath = tree.getPathForRow(i);
			for (int j = 0; j < paths.size(); j++) {
				if(isEqualPath(paths.get(j),treePath)){
					tree.expandRow(i);
					break;
				}
			}
		}
	}
	/**
	 * Builds a section node holding one leaf per paragraph name, then attaches it under
	 * parentNode.
	 */
	private void createSectionNodes(DefaultMutableTreeNode parentNode,SectionStructure ss) {
		String str;
		DefaultMutableTreeNode node, cnode;
		str = ss.getName();
		node = new DefaultMutableTreeNode(str);
		ArrayList<Paragraph> paragraphs = ss.getParagraphs();
		for (int i = 0; i < paragraphs.size(); i++) {
			String str2 = paragraphs.get(i).name;
			cnode = new DefaultMutableTreeNode(str2);
			node.add(cnode);
		}
		parentNode.add(node);
	}
	/**
	 * 文字列配列から起点の木構造をたどれるか否かを返す
	 */
	private boolean isEqualPath(TreePath path1, TreePath path2) {
		// Each component of path1 must be a DefaultMutableTreeNode holding a String, otherwise the
		// result is false. path2 matches when every component equals path1's at the same index. A
		// shorter path2 is a match, e.g. [root, A] matches a saved [root, A, p1], while a longer
		// one is not.
		ArrayList<String> path1s = new ArrayList<String>();
		for (int i = 0; i < path1.getPathCount(); i++) {
			String str="";
			try{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path1.getPathComponent(i);
				str=(String)node.getUserObject();
			}catch(Exception e){
				return false;
			}
			path1s.add(str);
		}
		for (int i = 0; i < path2.getPathCount(); i++) {
			if (i >= path1s.size())
				return false;
			String str1 = path1s.get(i);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path2.getPathComponent(i);
			String wk = (String) node.getUserObject();
			if (!(str1.equals(wk)))
				return false;
		}
		return true;
	}
	public void setRoutineInfoPanelListener(InfoPanelInterface listener){
		this.listener = listener;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// --------------------------------------------------
		// ノードのダブルクリックでそのセクション・パラグラフをリスナーに通知する
		// --------------------------------------------------
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		// Only left-button double clicks are handled.
		if (e.getClickCount() < 2)
			return;
		// ツリー内容のクリック
		JTree jtree = (JTree) e.getSource();
		TreePath path = jtree.getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		Rectangle rect = jtree.getPathBounds(path);

		// ノードの表示選択
		Icon icon = renderer.getLeafIcon();
		// Clicks inside the leaf icon's width from the node's left edge are ignored. For example,
		// with a 16-pixel icon and bounds starting at x=40, clicks at 40..55 return and clicks at
		// 56 or beyond proceed.
		int iconWidth=icon.getIconWidth();
		int pointX = e.getX() - rect.x;
		if (pointX >= 0 && pointX < iconWidth) {
			// アイコンのある位置なので何もしない
			return;
		}
		ArrayList<String> roots2 = new ArrayList<String>();
		// パス先頭は無視
		for (int i = 1; i < path.getPathCount(); i++) { 
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(i);
			String wk = (String) node.getUserObject();
			roots2.add(wk);
		}
		Sentence sentence = null;
		// Two names resolve to a paragraph, one name to the section's own sentence. An unknown
		// section name leaves sentence null, so nothing is reported.
		if (roots2.size() == 2) {
			SectionStructure ss = im.getSectionStructure(roots2.get(0));
			if(ss != null)
				sentence = ss.getParagraph(roots2.get(1));
		} else if (roots2.size() == 1) {
			SectionStructure ss = im.getSectionStructure(roots2.get(0));
			if(ss != null)
				sentence = ss.getSection();
		} else {
			return;
		}
		if (sentence != null) {
			Debug.print("ルーチン選択 " + sentence.toString());
			listener.routineSelected(sentence);
		}
	}
	/**
	 * The remaining MouseListener methods are left empty; only clicks are used.
	 */
	public void mouseEntered(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {}
}
