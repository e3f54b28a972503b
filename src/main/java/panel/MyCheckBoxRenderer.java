/*
 * Renders each tree row as a panel with a label and, for every node below the root, a check box
 * whose state comes from the map passed in at construction. Each render call works out the node's
 * slash-joined path without the root name, builds a fresh MyCheckPanel, and looks that path up in
 * the map to set the box. The renderer only reads the map, so whoever owns it must keep its keys
 * in step with the tree's paths.
 */
package panel;

import common.ClassString;
import common.Const;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * ツリーのチェックボックス表示
 */
public class MyCheckBoxRenderer extends DefaultTreeCellRenderer implements TreeCellRenderer {

    private MyCheckPanel panel;
    /**
     * Keyed by the root-less path from getPathString; a true value means the row's box is shown
     * checked.
     */
    private HashMap<String,Boolean> treeMap;

    public MyCheckBoxRenderer(HashMap<String,Boolean> treeMap){
        this.treeMap = treeMap;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode  node = (DefaultMutableTreeNode )value;
        String path = getPathString(node);
        // A path of length 1 means this node is the root, which gets no check box and no map
        // lookup.
        boolean isRoot = (node.getPath().length == 1);
        panel = new MyCheckPanel(node.toString(), path, isRoot);
        panel.setBackground(Const.itemInfoBackground);
        if(isRoot == false){
            Boolean f = treeMap.get(path);
            // A missing key is only logged, and the box keeps its default unselected state.
            if(f == null){
                System.err.printf("%s treeMapに見つからない path=%s \n", ClassString.get(), path );
            }else if(f == true){
                panel.setCheck(true);
            }else{
                panel.setCheck(false);
            }
        }
        return panel;
    }

    /**
     * TreeNodeのパス文字列を取得
     * ルートの分は取らない
     * @param node
     * @return
     */
    private String getPathString(DefaultMutableTreeNode  node){
        // The loop starts at 1 to skip the root, so for root/A/B the result is "A/B", and for the
        // root itself it is "".
        String ans = "";
        TreeNode[] path = node.getPath();
        for(int i=1; i<path.length; i++){
            if(i>1){
                ans += "/";
            }
            ans += path[i].toString();
        }
        return ans;
    }

    class MyCheckPanel extends JPanel{
        private JCheckBox check;
        private JLabel label;
        private String treePath = "";
        private boolean isRoot = false;

        public MyCheckPanel(String name, String treePath, boolean isRoot){
            super(new FlowLayout(FlowLayout.LEFT));
            setPreferredSize(new Dimension(350,26));
            this.treePath = treePath;
            this.isRoot = isRoot;
            setBackground(Const.itemInfoBackground);
            if(isRoot == false){
                check = new JCheckBox();
                check.setBackground(Const.itemInfoBackground);
                check.setEnabled(true);
                check.setVisible(true);
                add(check);
            }

            label = new JLabel();
            label.setPreferredSize(new Dimension(300,22));
            label.setOpaque(false);
            label.setText(name);
            label.setForeground(Color.black);
            add(label);
        }

        /**
         * Called only for non-root panels, since only those create check.
         */
        public void setCheck(boolean f){
            if(check.isEnabled()){
                check.setSelected(f);
            }
        }

        public String getTreePath(){
            return treePath;
        }
    }
}
