/*
 * Shows a status label and a 0 to 100 progress bar driven by a shared ProgressStatus. startWatcher
 * resets and frames the bar, then starts a background thread that polls the status every 200 ms.
 * terminate asks that thread to stop and returns the bar to its idle, borderless look.
 * setStepLabel copies the current step label from the same status object.
 */
package panel;

import common.ClassString;
import common.Const;
import common.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import source.ProgressStatus;

public class ProgressPanel extends JPanel {

	private JLabel labelMessage = null;
	private JProgressBar bar = null;
	private ProgressStatus status = null;
	private ProgressWatcher watcher = null;


	public ProgressPanel(ProgressStatus status) {

		super(new FlowLayout(FlowLayout.LEFT));
		this.status = status;

		setPreferredSize(new Dimension(300,20));
		setBackground(Const.mainBackground);

		labelMessage = new JLabel("");
		labelMessage.setPreferredSize(new Dimension(160,16));
		labelMessage.setBackground(Const.mainBackground);
		add(labelMessage);

		bar = new JProgressBar(0, 100);
        bar.setPreferredSize(new Dimension(100,14));
        bar.setForeground(Color.BLUE);
        bar.setBorder(null);
        bar.setBackground(Const.mainBackground);
        bar.setBorderPainted(false);
        add(bar);
        
	}
	
	
	/**
	 * paintImmediately redraws the label synchronously instead of waiting for a queued repaint, so
	 * the text appears even while the calling thread stays busy.
	 */
	public void setStepLabel() {
        labelMessage.setText(status.getLabel());
        labelMessage.paintImmediately(labelMessage.getVisibleRect());
	}
	
	public void startWatcher() {

		Debug.print("進捗監視スレッド起動");
        bar.setValue(0);
        bar.setBorder(Const.borderLine1B);
        bar.setBackground(Const.dialogBackground);
        bar.setBorderPainted(true);
		watcher = new ProgressWatcher();
		watcher.start();
	}

	/**
	 * Call only after startWatcher, since watcher is created there. The thread sees the stop flag
	 * on its next wake, up to 200 ms later.
	 */
	public void terminate() {
		Debug.print("進捗監視スレッド停止");
        watcher.setStop();
        labelMessage.setText("");
        bar.setValue(0);
        bar.setBorder(null);
        bar.setBackground(Const.mainBackground);
        bar.setBorderPainted(false);
	}


	class	ProgressWatcher extends Thread {

		private boolean fStop = false;
		public ProgressWatcher() {
			fStop = false;
		}

		public void run () {

			// The loop ends when setStop has been called or the rate exceeds 0.95. A rate of 0.5
			// sets the bar to 50, and an interrupted sleep is only logged before polling
			// continues.
			while(true) {

				try {
					Thread	.sleep(200);
				} catch(InterruptedException e) {
					System.err .println(ClassString.get()+e.toString());
				}

				if (fStop) {
					return;
				}

				float	rate = status.getProgresRate();
		        bar.setValue((int)(rate*100));
		        bar.paintImmediately(bar.getVisibleRect());
		        if (rate > 0.95) {
					return;
		        }
			}
		}

		public void setStop() {
			fStop = true;
		}
	}

}
