/*
 * Tree of data items, each with a checkbox, built from the ItemManager's records. Tick state is
 * kept in treeMap, keyed by slash-joined item names without the root label, and the same map is
 * handed to the renderer. A left click inside a node's checkbox area flips its entry and passes
 * the recomputed selection to the overridable checkChanged. getBuildSourceItems turns ticked paths
 * into BuildSourceItem objects, keeping only ticked items with no ticked descendants and recording
 * their ticked ancestors as qualifiers. A right-click popup expands the subtree under the clicked
 * node.
 */
package panel;

import common.ClassString;
import common.Const;
import common.Debug;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import language.item.Item;
import language.item.ItemManager;
import language.item.Record;
import language.sentence.Identifier;

// 項目選択による、ソースを構築するためのパネルクラス
public class BuildSourceByItemPanel extends JPanel implements MouseListener, ActionListener{
	
	private ItemManager im	= null;
	private JTree tree		= null;
	private DefaultTreeModel model	= null;
	
	/**
	 * Label-only root; getPathString skips index 0, so this text never appears in map keys.
	 */
	private DefaultMutableTreeNode rootNode		= new DefaultMutableTreeNode("データ項目集");
	
	// tree用変数
	private MyCheckBoxRenderer renderer	= null;		// CheckBoxのセットリスナー(=レンダラー)
	private JPopupMenu popup		= null;
	private JMenuItem miAllExpand	= null;
	
	/**
	 * Keys look like "REC/GRP/FLD". Entries are added after a node's children, so iteration order
	 * is children before parents, and that order decides the order of expanded copies.
	 */
	private LinkedHashMap<String, Boolean> treeMap = new LinkedHashMap<String, Boolean>();	// 項目パス文字列がキーのボーリアンマップ
	/**
	 * May be null when the right click landed outside any node; actionPerformed checks for this.
	 */
	private TreePath popupPath		= null;			// popupが出力された際のtreePath
	
	//　コンストラクタ
	public BuildSourceByItemPanel(
			int dispX, 
			int dispY,
			Identifier identifier, 
			ItemManager im) {
		
	    super(new FlowLayout(FlowLayout.LEFT));
	    // パネルを作成する
		this.setPreferredSize(new Dimension(dispX, dispY));
		this.setBackground(Const.mainBackground);
		this.setBorder(Const.borderLine1B);
	    
		this.im		= im;
		// The scroll pane is 8 pixels smaller in each direction to fit inside the panel's border.
		int scrollDispX	= dispX-8;
		int scrollDispY	= dispY-8;
		
		// popupメニューを追加する
		popup		= new JPopupMenu();
		miAllExpand	= new JMenuItem("全て展開");
		miAllExpand.addActionListener(this);				
		popup.add(miAllExpand);
		
		// treeを作成する
		renderer	= new MyCheckBoxRenderer(treeMap);
		renderer.setBackgroundNonSelectionColor(Const.itemInfoBackground);
		
	    // 木構造を構築する
	 	model		= new DefaultTreeModel(rootNode);
		tree		= new JTree();
		tree.setModel(model);
		tree.setFont(Const.textFont);
		tree.setBackground(Const.itemInfoBackground);
	    tree.setCellRenderer(renderer);	
	    tree.addMouseListener(this);

	    // スクロールウインドウを作成する
		JScrollPane scroll = new JScrollPane(tree);
		scroll.setPreferredSize(new Dimension(scrollDispX, scrollDispY));
		this.add(scroll);
		
		resetTree(identifier);
	}

	// ツリーを再構築する
	public void resetTree(Identifier rootIdentifier) {

		// 初期化する
		rootNode.removeAllChildren();
		// Clearing the map drops every tick, so a rebuild always starts with nothing selected.
		treeMap.clear();
		String recordName	= null;
		// With an identifier, only the record holding that item is listed. If the identifier is
		// null or the item is not found, recordName stays null and every record is listed.
		if(rootIdentifier != null) {
			Item item = im.getItemByIdentifier(rootIdentifier);
			if(item == null) {
				System.err.printf("%s 項目マネージャーで項目が見つからない identifier=%s \n", ClassString.get(), rootIdentifier.toString());
				
			}else {
				recordName	= item.getRecordName();
			}
		}
		
		// 項目を全て登録する。
		ArrayList<Record> records = im.getRecordList();
		for(int i=0; i<records.size(); i++) {
			Record rec = records.get(i);
			// Single-item records are never added to the tree.
			if(!rec.isSingleItem() && (recordName == null || rec.getName().equals(recordName))) {
				createItemNodes(rootNode, rec.getRecordItem(), "");
			}
		}
		
		// データ項目集および親が唯一の項目の場合は親を展開し、それ以外は通常の表示を行う。
		Object root				= model.getRoot();
		int cnt					= model.getChildCount(root);
		// The model must be reloaded before expanding so the JTree sees the new nodes. The tree is
		// fully expanded only when exactly one record is shown.
		if(cnt == 1) {		// rootが唯一の子供をもつ場合
			model.reload();
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)model.getChild(root, 0);
			Object[] array			= {root, child};
			TreePath childPath		= new TreePath(array);
			expandAllTree(childPath);
			
		}else {				// rootが複数の項目を持つ場合
			model.reload();
		}
	}
	
	// 項目ノードを再帰的に作成する
	private void createItemNodes(DefaultMutableTreeNode parentNode, Item item, String rootKey) {
		
		String str		= item.getName();
		DefaultMutableTreeNode node	= new DefaultMutableTreeNode(str);
		// The record level starts with an empty prefix, so a record's key is its bare name and
		// each level adds "/" plus the child's name.
		String fullKey	= rootKey + str;
		
		ArrayList<Item> childs = item.getChilds();
		for(int i=0; i<childs.size(); i++) {
			Item child = childs.get(i);
			// Filler children are left out of both the tree and the map, which is why
			// isTerminalCheckedItem skips them too.
			if(!child.isFiller() ){
				createItemNodes(node, child, fullKey+"/");
			}
		}
		parentNode.add(node);
		// Siblings with the same name produce the same key, so they share one tick entry, and the
		// map keeps that key's first position.
		treeMap.put(fullKey, false);	// TreePathから生成される文字列をキーとしてボーリアンを登録する
		Debug.print("Tree path 登録 key="+fullKey);
	}
	
	/**
	 * Rebuilds the key format of createItemNodes from node user objects; for example, the path
	 * [root, REC, GRP, FLD] gives "REC/GRP/FLD".
	 */
	private String getPathString(TreePath treePath) {
		
		String ans		= "";
		Object[] objects	= treePath.getPath();
		for(int i=1; i<objects.length; i++) {	// 0番目のルートノードは飛ばす
			
			if(i>1) {
				ans = ans + "/";
			}
			// カスタムノードオブジェクトを表す
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)objects[i];
			ans = ans + node.getUserObject();
		}
		return ans;
	}
	
	// 選択項目取得
	public ArrayList<BuildSourceItem> getBuildSourceItems(){
		
		ArrayList<BuildSourceItem> list	= new ArrayList<BuildSourceItem>();
		
		// Visits keys in insertion order. A ticked path whose item cannot be found, or that has a
		// ticked descendant, gives null and is skipped.
		for(String path : treeMap.keySet()) {
			
			Boolean f	= treeMap.get(path);
			if(f) {			// チェックが付いていた場合
				
				BuildSourceItem bsItem	= createBuildSourceItem(path);
				if(bsItem != null) {
					list.add(bsItem);
				}
			}
		}
		return list;
	}
	
	// 選択項目に変更があった場合の処理
	public void checkChanged(ArrayList<BuildSourceItem> roots) {
	}
	
	// パスから構築用項目を作成する
	private BuildSourceItem createBuildSourceItem(String path) {
		
		Debug.print("path="+path);
		BuildSourceItem bsItem	= null;
		// "REC/GRP/FLD" splits into the name FLD and the lookup roots [REC, GRP].
		String[] paths	= path.split("/");

		// 項目オブジェクトを取得する
		String name				= "";
		ArrayList<String> roots	= new ArrayList<String>();
		for(int i=0; i<paths.length-1; i++) {
			roots.add(paths[i]);
		}
		name	= paths[paths.length-1];

		Item item	= im.getItemByRoots(name, roots);
		if(item == null) {
			System.err.printf("%s im.getItemByRootsで項目が特定できない roots=%s \n", ClassString.get(), roots.toString());
			return null;
		}

		// 末端項目内で最下層で明示修飾項目を取得する
		if(isTerminalCheckedItem(item, path)) {
			
			// 明示修飾項目リストを作成する。
			ArrayList<String> explicitlyRoots	= new ArrayList<String>();
			// Walks the prefixes "REC", "REC/GRP", "REC/GRP/FLD" and keeps the ticked ones. With
			// REC and FLD ticked this gives [REC, FLD], and the item's own name is always last
			// because it is ticked.
			String key	= "";
			for(String path2 : paths) {
				
				if(key.length() > 0) {
					key	= key + "/";
				}
				key	= key + path2;
				
				Boolean f = treeMap.get(key);
				if(f == null) {
					System.err.printf("%s 明示修飾項目編集で修飾項目名(%s)が異常 \n", ClassString.get(), key);
				}else if (f) {
					explicitlyRoots.add(path2);
				}
			}
			bsItem	= new BuildSourceItem(item, explicitlyRoots);
		}
		return bsItem;
	}
	
	// 子孫項目にチェックが付いていない場合はtrueを返す
	private boolean isTerminalCheckedItem(Item item, String path) {
		
		// Depth-first check that no non-filler descendant is ticked. A key missing from the map is
		// logged and counted as unticked.
		ArrayList<Item> childs = item.getChilds();
		for(int i=0; i<childs.size(); i++) {
			Item child = childs.get(i);
			if(!child.isFiller() ){
				
				String path2	= path + "/" + child.getName();
				Boolean f = treeMap.get(path2);
				if(f == null) {
					System.err.printf("%s 明示修飾項目編集で修飾項目名(%s)が異常 \n", ClassString.get(), path2);
					
				}else if (f){		// 子供に１つなりともチェックが付いていれたらfalse
					return false;
				}
				if(!isTerminalCheckedItem(child, path2)) {
					return false;
				}
			}
		}
		return true;
	}
	
	// ポップアップを表示する
	private void showSubMenu(TreePath path, MouseEvent e) {
		
		// Remembered so the menu action knows which subtree to expand.
		popupPath	= path;
		popup.show(e.getComponent(), e.getX(), e.getY());
	}
	
	// ツリーの全ての項目を展開する。
	private void expandAllTree(TreePath path) {
		
		tree.expandPath(path);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
	    // Recursion ends at leaves; every non-leaf path on the way has already been expanded.
	    if (node.isLeaf()) return;

	    Object[] array = path.getPath();
	    Object[] array2 = new Object[array.length + 1];
	    for (int i = 0; i < array.length; i++)	array2[i] = array[i];

	    for (int i = 0; i < node.getChildCount(); i++) {
	      DefaultMutableTreeNode child = (DefaultMutableTreeNode)node.getChildAt(i);
	      array2[array.length] = child;
	      TreePath childPath = new TreePath(array2);
	      expandAllTree(childPath);
	    }
	}
	
	// イベント処理
	@Override
	public void actionPerformed(ActionEvent e) {

		// 処理を振り分ける
		String cmd = e.getActionCommand();
		// Matches on the menu item's label text, so renaming the item requires changing this
		// string too.
		if(cmd.equals("全て展開") && popupPath != null) {		// Treeの家系での全て展開
			expandAllTree(popupPath);	
		}
	}
	
	// マウスイベント処理
	@Override
	public void mouseClicked(MouseEvent e) {
		
		// 処理を振り分ける
		if (e.getButton() != MouseEvent.BUTTON1) return;

		JTree tree = (JTree)e.getSource();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// ノード以外またはルートのパスを選択した場合
		if(path == null || path.getPath().length == 1) {
			return;
		}

		Rectangle rect = tree.getPathBounds(path);

		// checkBoxがチェックされた場合
		int checkWidth		= 26;
		// The click's x is made relative to the node's bounds, and the first 26 pixels count as
		// the checkbox. For a node at x=40, a click at 55 gives 15 and toggles; a click at 70
		// gives 30 and is ignored.
		int pointX			= e.getX() - rect.x;
		if (pointX >= 0 && pointX < checkWidth){
			
			String key		= getPathString(path);
			Boolean f		= treeMap.get(key);
			
			if(f == null) {
				System.err.printf("%s treePath(%s)がreeMapに見つからない\n", ClassString.get(), key);
			
			}else {
				// boolean項目を反転する。
				if(f){
					f = false;
				}else {
					f = true;
				}
				treeMap.put(key, f);
			
				// The full selection is recomputed for the callback, and the repaint lets the
				// renderer draw the new tick from the map.
				checkChanged(getBuildSourceItems());
				tree.repaint();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {

		JTree tree = (JTree)e.getSource();
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// 右ボタンの場合
		if (e.getButton() == MouseEvent.BUTTON3){
			// The path can be null off a node, in which case the menu's expand action does
			// nothing.
			showSubMenu(path, e);
		}
	}
	@Override
	public void mouseReleased(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	
	
	//***************************************************************************
	//  内部管理クラス
	//***************************************************************************
	class BuildSourceItem{
		
		Item item					= null;
		/**
		 * Ticked names along the item's path from record to item, with the item itself last.
		 */
		ArrayList<String> explicitlyRoots	= null;
		
		public BuildSourceItem(Item item, ArrayList<String> explicitlyRoots) {

			this.item		= item;
			this.explicitlyRoots = explicitlyRoots;
		}
		
		public String getExplicitlyString() {
			
			String ans	= item.getName();
			// Starting at size-2 skips the item's own entry and appends the ticked ancestors from
			// nearest to outermost. [REC, GRP, FLD] gives "FLD OF GRP OF REC", and [FLD] alone
			// gives "FLD".
			for(int i=explicitlyRoots.size()-2; i>=0; i--) {	
				ans		= ans + " OF "+ explicitlyRoots.get(i);
			}
			
			return ans;
		}
		
		public String toString() {
			
			String ans	= "  明示修飾項目名=" + getExplicitlyString();
			return ans;
		}
	}
}
