/*
 * Tracks progress through a fixed number of steps, each added in turn with its own unit count.
 * Only the latest step is in progress; every earlier one counts as finished.
 */
package source;

import java.awt.Point;
import java.util.ArrayList;

public class ProgressStatus {
    private int step = 0;
    private ArrayList<String> labels = new ArrayList<String>();
    private ArrayList<Point> statuss = new ArrayList<Point>();
    
    public ProgressStatus(int step) {
         this.step = step;
     }

    public void addStep(String label, int count) {
        labels.add(label);
        Point point = new Point(count, 0);
        statuss.add(point);
        stepAdded();
    }
    
    //  現在のステップの進捗値を変更する
    public void setValue(int value) {
        if (statuss.size() == 0) return;
        Point point = statuss.get(statuss.size() - 1);
        point.y = value;
        statuss.set(statuss.size() - 1, point);
    }
    
    //  ステータス状況を取得
    public float getProgresRate() {
        if (statuss.size() == 0) return 0.0f;
        // For example, with step=4, two steps added and the latest at value 7 of count 10, the
        // rate is 0.25*1 + 0.25*0.7 = 0.425.
        float eachRate = 1.0f / step;
        float rate = eachRate * (statuss.size() - 1);
        // 作業中のステータスの完了度を掛算する
        Point point = statuss.get(statuss.size() - 1);
        rate += eachRate * ((float)point.y / point.x);
        return rate;
    }

    //  ステータスの状況名を文字列で返す
    public String getLabel() {
        if (labels.size() == 0) return "";
        String label = labels.get(labels.size() - 1);
        return label;
    }
    
    //  クリア
    public void clear() {
        labels.clear();
        statuss.clear();
    }
    
    //  ステップ追加時に呼び出される
    public void stepAdded() {
        
    }
}
