/*
 * Shows the item hierarchy held by an ItemManager as a Swing tree, with an information label
 * beneath it, and passes user choices to a parent through InfoPanelInterface. resetTree rebuilds
 * the nodes from the manager's records and restores earlier expansion by comparing node names with
 * the "[col:length]" suffix removed. A left click looks up the item for the clicked path and shows
 * its definition text, and a double click also reports the item to the listener. A right click
 * opens a popup whose two actions, expand all and build source, act on the path stored when the
 * popup was shown. setItemManager and setInfoPanelListener must be called before the tree is reset
 * or clicked.
 */
package panel;

import common.ClassString;
import common.Const;
import common.StringEx;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import language.item.Item;
import language.item.ItemManager;
import language.item.Record;
import language.sentence.DataDefine;
import language.sentence.Identifier;

/**
 * コーディング定義ファイルの内容ツリー表示用パネル
 *
 */
public class ItemInfoPanel extends JPanel implements MouseListener,ActionListener
{
	/**
	 * Source of records and item lookups; it stays null until setItemManager is called, and
	 * resetTree, buildSource and mouseClicked all read it.
	 */
	private ItemManager					im				= null;
	private JTree						tree			= null;
	private DefaultTreeModel			model			= null;
	/**
	 * The root label is not an item name, so every path walk that looks up an item starts at depth
	 * 1 and skips it.
	 */
	private DefaultMutableTreeNode		rootNode		= new DefaultMutableTreeNode("データ項目集");
	private DefaultTreeCellRenderer		renderer		= null;
	private JLabel						infoLabel		= null;
	private InfoPanelInterface			listener		= null;
	private JPopupMenu					popup			= null;
	private JMenuItem					miAllExpand		= null;				// 全て展開
	private JMenuItem					miBuild			= null;				// 項目によるソース構築
	/**
	 * Path under the pointer when the popup opened; actionPerformed applies the chosen menu
	 * command to this path.
	 */
	private TreePath					popupPath		= null;
	private int							dispX2			= 0;				// パネルのX幅
	private int							dispY2			= 0;				// パネルのY幅
	private static final int			infoLabelY		= 60;				// 情報ラベルのY幅

	// コンストラクタ
	public ItemInfoPanel(int dispX, int dispY)
	{
		super(new FlowLayout(FlowLayout.LEFT));
		// The inner sizes keep 8 pixels of the given size back for the border and layout gaps.
		dispX2			= dispX - 8;
		dispY2			= dispY - 8;
		setPreferredSize(new Dimension(dispX, dispY));
		setBackground(Const.mainBackground);
		setBorder(Const.borderLine1B);
		// サブメニューの設定
		popup = new JPopupMenu();
		miAllExpand = new JMenuItem("全て展開");
		miAllExpand.addActionListener(this);
		miBuild			= new JMenuItem("項目によるソース構築");
		miBuild.addActionListener(this);
		popup.add(miAllExpand);
		popup.add(miBuild);
		// ツリー表示の設定
		renderer = new DefaultTreeCellRenderer();
		renderer.setBackgroundNonSelectionColor(Const.itemInfoBackground);
		model = new DefaultTreeModel(rootNode);
		tree = new JTree(model);
		tree.setFont(Const.textFont);
		tree.setBackground(Const.itemInfoBackground);
		tree.setCellRenderer(renderer);
		tree.addMouseListener(this);
		JScrollPane scroll = new JScrollPane(tree);
		// The tree area takes the inner height minus the fixed info band; for dispY 400, dispY2 is
		// 392 and the tree gets 332 pixels.
		scroll.setPreferredSize(new Dimension(dispX2,dispY2 - infoLabelY));
		add(scroll);
		// 情報ラベル
		infoLabel = new JLabel();
		infoLabel.setFont(Const.smallFont);
		infoLabel.setBackground(Const.infoLabelBackground);
		JScrollPane scroll2 = new JScrollPane(infoLabel);
		// The info label area is 12 pixels shorter than the band, which makes it 48 pixels high.
		scroll2.setPreferredSize(new Dimension(dispX2,infoLabelY - 12));
		add(scroll2);
	}

	/**
	 * ItemManagerの参照を設定する
	 * @param im
	 */
	public void setItemManager(ItemManager im)
	{
		this.im = im;
	}

	/**
	 * ツリーの内容を設定する
	 */
	public void resetTree()
	{
		// 展開されている状態を退避しておく
		ArrayList<TreePath> paths = new ArrayList<>();
		// The rebuild creates new node objects, so expanded rows are saved as paths and later
		// matched by name rather than by identity.
		for(int i = 0;i < tree.getRowCount();i++)
		{
			if(tree.isExpanded(i))
			{
				TreePath path = tree.getPathForRow(i);
				paths.add(path);
			}
		}
		// データを入力しなおす
		rootNode.removeAllChildren();	//ノードのクリア
		ArrayList<Record> records = im.getRecordList();
		for(int i = 0;i < records.size();i++)
		{
			Record rec = records.get(i);
			// Records flagged as a single item get no node of their own.
			if(rec.isSingleItem()) continue;
			createItemNodes(rootNode,rec.getRecordItem());
		}
		// The reload must come before the restore loop, because rows exist for the new nodes only
		// after the model reloads.
		model.reload();	//再描画
		// 以前に展開されていた状態を復元
		for(int i = 0;i < tree.getRowCount();i++)
		{
			TreePath treePath = tree.getPathForRow(i);
			for(int j = 0;j < paths.size();j++)
			{
				if(isEqualPath(paths.get(j),treePath))
				{
					tree.expandRow(i);	//展開
					break;
				}
			}
		}
	}
	/**
	 * 項目ノードの作成
	 * @param parentNode 親ノード
	 * @param item 対象項目
	 */
	private void createItemNodes(DefaultMutableTreeNode parentNode,Item item)
	{
		// The label is the name plus column and length; for example name CUST, column 1, length 10
		// gives "CUST[1:10]", and trimName later cuts it back to "CUST".
		String label = String.format("%s[%d:%d]",item.getName(),item.getCol(),item.getLength());
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
		ArrayList<Item> childs = item.getChilds();
		for(int i = 0;i < childs.size();i++)
		{
			Item child = childs.get(i);
			// Filler children are left out, and each node gets its children before it is attached
			// to its parent.
			if(child.isFiller()) continue;
			createItemNodes(node,child);
		}
		parentNode.add(node);
	}
	/**
	 * ツリーのPathが等しいかチェック
	 * (項目名に付加されている文字に関係なく、項目名が等しければOKとする)
	 * @param path1
	 * @param path2
	 * @return
	 */
	private boolean isEqualPath(TreePath path1,TreePath path2)
	{
		// The names of path1 are collected first; any node whose user object is not a String makes
		// the whole comparison false.
		ArrayList<String> path1s = new ArrayList<>();
		for(int i = 0;i < path1.getPathCount();i++)
		{
			String userName = "";
			try
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path1.getPathComponent(i);
				userName = (String)node.getUserObject();
			}
			catch(Exception e)
			{
				return false;
			}
			path1s.add(trimName(userName));
		}
		// The loop runs only to path2's depth, so a shorter path2 that matches the start of path1
		// also counts: a saved root/A/B against the row root/A gives true.
		for(int i = 0;i < path2.getPathCount();i++)
		{
			if(i >= path1s.size())
			{
				return false;
			}
			String name1 = path1s.get(i);
			DefaultMutableTreeNode node	= (DefaultMutableTreeNode)path2.getPathComponent(i);
			String userObj				= (String)node.getUserObject();
			String name2 = trimName(userObj);
			if(!name1.equals(name2))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * 全て展開する
	 * @param path
	 */
	private void expandAllTree(TreePath path)
	{
		// Expands this node, then recurses depth first through every child path, so all of its
		// descendants end up expanded.
		tree.expandPath(path);
		DefaultMutableTreeNode node =(DefaultMutableTreeNode)path.getLastPathComponent();
 		if(node.isLeaf())
 		{
			return;
		}
		Object[] array = path.getPath();
		// The child path is the parent path with one extra slot, which is refilled with each child
		// in turn.
		Object[] array2 = new Object[array.length + 1];
		for(int i = 0;i < array.length;i++)
		{
			array2[i] = array[i];
		}
		for(int i = 0;i < node.getChildCount();i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
			array2[array.length] = child;
			TreePath childPath = new TreePath(array2);
			expandAllTree(childPath);
		}
	}
	/**
	 * ノード名をトリミングして返す("["以降を削除）
	 * @param text 対象文字列
	 * @return
	 */
	private String trimName(String text)
	{
		// Text from the first '[' onward is dropped; text with no '[' comes back unchanged.
		int pt = text.indexOf('[');
		if(pt >= 0)
		{
			return text.substring(0,pt);
		}
		return text;
	}
	/**
	 * サブメニューの表示
	 * @param path
	 * @param e
	 */
	private void showSubMenu(TreePath path,MouseEvent e)
	{
		popupPath = path;
		popup.show(e.getComponent(),e.getX(),e.getY());
	}
	/**
	 * ルートから項目にソースを作る
	 * @param path
	 */
	private void buildSource(TreePath path)
	{
		String name = "";
		ArrayList<String> roots2 = new ArrayList<>();
		// Starts at 1 to skip the root; the last node gives the item name and the nodes between
		// give its ancestors, so root/REC/GRP/FLD yields FLD with [REC, GRP].
		for(int i = 1;i < path.getPathCount();i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(i);
			String userObj	= (String)node.getUserObject();
			String nodeName = trimName(userObj);
			if(i == path.getPathCount() - 1)
			{
				name = nodeName;
			}
			else
			{
				roots2.add(nodeName);
			}
		}
		// 対象項目取得
		Item item = im.getItemByRoots(name, roots2);
		// If the manager finds no item, the lookup is only logged to standard error and no build
		// request is sent.
		if(item == null)
		{
			System.err.printf("%s 項目マネージャー上で項目が見つからない(%s %s) \n",ClassString.get(),name,roots2.toString());
			return;
		}
		// ソースリストから元データのソースをコピーしたIdentifierを作成
		Identifier identifier = item.editIdentifier();
		// ソースビルド要求(親に通知)
		listener.buildSourceByItemSelected(identifier);
	}
	/**
	 * 親へのイベントリスナー設定
	 * @param listener
	 */
	public void setInfoPanelListener(InfoPanelInterface listener)
	{
		this.listener = listener;
	}
	/**
	 * ActionEvent処理
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		// A JMenuItem's action command defaults to its text, so these strings must match the
		// labels set in the constructor.
		if(cmd.equals("全て展開"))
		{
			expandAllTree(popupPath);
		}
		else if(cmd.equals("項目によるソース構築"))
		{
			buildSource(popupPath);
		}
	}
	/**
	 * ツリーのクリックで情報表示、ダブルクリックで項目選択を通知
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		// Only the left button is handled here; the right button is handled in mousePressed.
		if(e.getButton() != MouseEvent.BUTTON1) return;
		JTree jtree = (JTree)e.getSource();
		TreePath path = jtree.getPathForLocation(e.getX(),e.getY());
		Rectangle rect = jtree.getPathBounds(path);
		// No bounds means there is no row under the pointer.
		if(rect == null) return;
		// アイコン部分のクリックは無視する
		Icon icon = renderer.getLeafIcon();
		int iconWidth = icon.getIconWidth();
		int pointX = e.getX() - rect.x;
		if(pointX >= 0 && pointX < iconWidth)
		{
			return;
		}
		String name = "";
		ArrayList<String> roots2 = new ArrayList<>();
		// Same walk as in buildSource: the root is skipped, the last node is the item name and the
		// rest are its ancestors.
		for(int i = 1;i < path.getPathCount();i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getPathComponent(i);
			String userObj	= (String)node.getUserObject();
			String nodeName = trimName(userObj);
			if(i == path.getPathCount() - 1)
			{
				name = nodeName;
			}
			else
			{
				roots2.add(nodeName);
			}
		}
		Item item = im.getItemByRoots(name,roots2);
		if(item == null) return;
		// info表示
		DataDefine sdd = item.getDataDefine();
		String infoStr = sdd.infoString();
		// The definition text plus the source name goes through StringEx.convertHTMLbr before the
		// label shows it.
		infoStr += ("Source=" + sdd.getSourceName());
		String infoStr2 = StringEx.convertHTMLbr(infoStr);
		// The label is updated on every click; only a second or later click goes on to notify the
		// listener.
		infoLabel.setText(infoStr2);
		// ダブルクリック（ソースブラウザー参照）
		if(e.getClickCount() < 2) return;
		// サーチ
		listener.itemSelected(item);
	}
	@Override
	public void mouseEntered(MouseEvent e)
	{
		;
	}
	@Override
	public void mousePressed(MouseEvent e)
	{
		JTree tree		= (JTree)e.getSource();
		TreePath path	= tree.getPathForLocation(e.getX(), e.getY());
		// A right press over a row stores its path and opens the popup; a press on empty space
		// does nothing.
		if(e.getButton() == MouseEvent.BUTTON3 && path != null)
		{
			showSubMenu(path,e);		// サブメニューの表示
		}
	}
	@Override
	public void mouseReleased(MouseEvent e)
	{
		;
	}
	@Override
	public void mouseExited(MouseEvent e)
	{
		;
	}
}
