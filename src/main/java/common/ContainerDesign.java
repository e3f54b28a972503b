/*
 * Helpers for panels laid out with FlowLayout. One sizes a child as a percentage of its parent's
 * preferred size, and one appends a blank label that fills the rest of the last row. Two more
 * print the component tree to standard output for layout debugging. The sizing helpers act only
 * when the layout class name is exactly java.awt.FlowLayout, so subclasses of it are left
 * untouched.
 */
package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JLabel;

public class ContainerDesign {

    // フロー・レイアウトのコンテナの部分の拡張
    public static void setPreferredSize(Container container,int widthPercent,int heightPercent){

        // 親コンテナがFlowLayoutを使っていることを確認しサイズ取得
        Container parentContainer =  container.getParent();
        // Works from the parent's preferred size, not its on-screen size.
        Dimension dim = parentContainer.getPreferredSize();
        LayoutManager lm = parentContainer.getLayout();
        Class<?> layoutClass = lm.getClass();

        // FlowLayoutにはレイアウトの余白設定があり考慮する
        if(layoutClass.getName().equals("java.awt.FlowLayout") == false) return;
        FlowLayout flowLayout = (FlowLayout)lm;
        int hGap = flowLayout.getHgap();
        int vGap = flowLayout.getVgap();
        // The gaps on both sides are removed before the percentage is applied, and the product is
        // truncated toward zero: a 400x300 parent with 5-pixel gaps at 50% and 20% gives 390x290,
        // then 195x58.
        int width  = dim.width - hGap * 2;
        int height = dim.height - vGap * 2;

        // コンポーネントのサイズも計算
        int width2  = (int)(width * widthPercent * 0.01f);
        int height2 = (int)(height * heightPercent * 0.01f);

        // サイズ設定
        container.setPreferredSize(new Dimension(width2,height2));

    }

    // FlowLayoutにフィラーを埋め込む
    public static void fillInFiller(Container parent){

        // FlowLayoutの余白設定幅取得
        LayoutManager lm = parent.getLayout();
        Class<?> layoutClass = lm.getClass();
        if(layoutClass.getName().equals("java.awt.FlowLayout") == false) return;
        FlowLayout flowLayout = (FlowLayout)lm;
        int hGap = flowLayout.getHgap();
        int vGap = flowLayout.getVgap();

        // 親コンテナのサイズの取得
        int pointX = 0;
        int pointY = 0;
        int maxComponentY = 0;
        Dimension parentDim = parent.getPreferredSize();

        // 子コンテナのサイズをループして、最後のY位置を移動
        for(int i = 0; i < parent.getComponentCount(); i++){

            Component compo = parent.getComponent(i);
            Dimension size = compo.getPreferredSize();
            int width = size.width;
            int height = size.height;
            // A child with zero preferred width ends the method at once, with no filler added.
            if(width == 0) return;
            String compoName = compo.getName();
            // An earlier filler restarts the row at hGap and is itself not measured, so a repeated
            // call only measures the components added after it.
            if(compoName != null && compoName.equals("fillerLbl")){
                pointX = hGap;
                continue;
            }
            // The wrap test uses the x reached before this child is placed; once that is past the
            // parent width, the child starts a new row and its height plus vGap becomes the row
            // height.
            if(pointX > parentDim.width){
                pointX = hGap + width;
                pointY += (vGap + height);
                maxComponentY = vGap + height;
            }
            else{
                pointX += (hGap + width);
                if(height > maxComponentY) maxComponentY = height;
            }
        }

        // フィラーの幅を決定
        int width = parentDim.width - hGap * 2 - pointX;
        if(width <= 0) return;
        int height = maxComponentY;
        // An empty row height falls back to 10 pixels.
        if(height <= 0) height = 10;

        // フィラーの埋め込み
        JLabel fillerLbl = new JLabel(" ");
        fillerLbl.setPreferredSize(new Dimension(width , height));
        parent.add(fillerLbl);
        // The name is what the loop above looks for, so later calls recognise this label.
        fillerLbl.setName("fillerLbl");

    }

    // 子コンテナをリストアップして表示
    public static void monitorChildContainer(Container parent){
        // Each direct child is cast to Container, and the recursion does the same at every depth,
        // so any child that is not a Container throws ClassCastException.
        System.out.printf("<ContainerDesign:monitorChildContainer> name=%s \n" , parent.getName());
        for(int i = 0; i < parent.getComponentCount(); i++){
            Component compo = parent.getComponent(i);
            monitorChildContainerSub((Container)compo , 1);
        }
    }
    // 子コンテナをリストアップして表示
    private static void monitorChildContainerSub(Container parent,int level){

        for(int i = 0; i < parent.getComponentCount(); i++){
            Component compo = parent.getComponent(i);
            String className = compo.getClass().getName();
            Dimension dim = compo.getPreferredSize();
            int width  = dim.width;
            int height = dim.height;
            Point point = compo.getLocation();
            int x = point.x;
            int y = point.y;
            String name = compo.getName();

            String filler = "";
            // Indentation is four spaces per level plus one extra block, so direct children are
            // printed with eight spaces.
            for(int j = 0; j <= level; j++) filler += "    ";
            System.out.printf("%s name=%s class=%s x=%d y=%d width=%d height=%d \n" ,
                    filler , name , className , x , y , width , height);

            // 子コンテナのチェック
            monitorChildContainerSub((Container)compo , level + 1);
        }

    }

}
