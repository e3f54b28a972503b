/*
 * Modal dialog that asks for a division and a copy library directory before a new copy is created.
 * The constructor builds the form and ends by showing it, which blocks the caller until the dialog
 * is hidden. The caller then reads isApplied, getDivision and getCopyLibDir. Apply validates
 * through checkInput and hides the dialog only when a division is chosen, while cancel hides it at
 * once and leaves isApplied false.
 */
package panel;

import common.Const;
import common.IniFileManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import source.Source;

public class NewCopyDialog extends JDialog implements ActionListener {
    private JRadioButton identificationRB = null;
    private JRadioButton environmentRB = null;
    private JRadioButton dataRB = null;
    private JRadioButton procedureRB = null;
    private JComboBox<String> copyLibCB = null;
    private JButton applyBtn = null;
    private JButton cancelBtn = null;
    private JLabel messageLbl = null;
    /**
     * Set only on a successful apply, so it stays false after cancel or after the window is
     * closed.
     */
    private boolean isApplied = false;

    private static final int dispX = 500;
    private static final int dispY = 400;
    private static final int rowHeight = 30;

    public NewCopyDialog(JFrame owner, IniFileManager ifm) {
        super(owner, "新規コピー作成", true);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBounds(120, 120, dispX, dispY);
        setBackground(Const.dialogBackground);

        int dispX2 = dispX - 40;
        // The outer panel is 460 wide and eight 30-pixel rows (240) tall, holding the four rows
        // added below.
        int dispY2 = rowHeight * 8;

        JLabel label1, label2;
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        add(panel1);
        panel1.setPreferredSize(new Dimension(dispX2, dispY2));
        JPanel panel1a = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.add(panel1a);
        panel1a.setPreferredSize(new Dimension(dispX2, rowHeight));
        label1 = new JLabel("■DIVISION");
        panel1a.add(label1);
        label1.setForeground(Const.guidanceColor);

        JPanel panel1b = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.add(panel1b);
        panel1b.setPreferredSize(new Dimension(dispX2, rowHeight));
        identificationRB = new JRadioButton("IDENTIFICATION");
        environmentRB = new JRadioButton("ENVIRONMENT");
        dataRB = new JRadioButton("DATA");
        procedureRB = new JRadioButton("PROCEDURE");

        // The group keeps at most one division selected, so the chained ifs in checkInput and
        // getDivision match one button at most.
        ButtonGroup divisionGroup = new ButtonGroup();
        panel1b.add(identificationRB);
        panel1b.add(environmentRB);
        panel1b.add(dataRB);
        panel1b.add(procedureRB);
        divisionGroup.add(identificationRB);
        divisionGroup.add(environmentRB);
        divisionGroup.add(dataRB);
        divisionGroup.add(procedureRB);

        JPanel panel1d = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.add(panel1d);
        panel1d.setPreferredSize(new Dimension(dispX2, rowHeight));
        label2 = new JLabel("■コピーライブラリ選択");
        panel1d.add(label2);
        label2.setForeground(Const.guidanceColor);

        JPanel panel1e = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel1.add(panel1e);
        panel1e.setPreferredSize(new Dimension(dispX2, rowHeight));
        String str = ifm.getValueStr("CopyLibraryDir");
        // The setting holds directories separated by semicolons, so "a;b" gives two combo entries
        // and an empty setting gives one empty entry.
        String[] list = str.split(";");
        copyLibCB = new JComboBox<>(list);
        panel1e.add(copyLibCB);

        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        add(panel2);
        panel2.setPreferredSize(new Dimension(dispX2, rowHeight));
        applyBtn = new JButton("決定");
        panel2.add(applyBtn);
        applyBtn.addActionListener(this);
        cancelBtn = new JButton("キャンセル");
        panel2.add(cancelBtn);
        cancelBtn.addActionListener(this);
        cancelBtn.setEnabled(true);

        JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        add(panel3);
        panel3.setPreferredSize(new Dimension(dispX2, rowHeight));
        messageLbl = new JLabel("");
        panel3.add(messageLbl);
        messageLbl.setForeground(Const.textErrorColor);

        // Because the dialog is modal, this call does not return until setVisible(false) runs in
        // actionPerformed or the window is closed, so construction finishes only after the user
        // dismisses it.
        this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if(obj == applyBtn) {
            //入力チェック
            String msg = checkInput();
            // A non-empty message means validation failed, so the dialog stays open and shows the
            // message in the error color.
            if(msg.equals("") == false){
                messageLbl.setText(msg);
                return;
            }
            isApplied = true;
            this.setVisible(false);
        }else if(obj == cancelBtn) {
            this.setVisible(false);
        }
    }

    private String checkInput(){
        // 0 is the not-selected marker, and it is kept when no radio button is selected.
        int division = 0;
        if(identificationRB.isSelected()){ division = Source.typeIdentification; }
        if(environmentRB.isSelected()){ division = Source.typeEnvironment; }
        if(dataRB.isSelected()){ division = Source.typeData; }
        if(procedureRB.isSelected()){ division = Source.typeProcedure; }
        if(division == 0){
            return "DIVISIONが選択されていない";
        }

        return "";
    }

    /**
     * 決定が押されたか
     * @return
     */
    public boolean isApplied() {
        return isApplied;
    }

    /**
     * 選択されたDivisionの番号を返す
     * @return 0:未選択
     *         1:IDENTIFICATION
     *         2:ENVIRONMENT
     *         3:DATA
     *         4:PROCEDURE
     */
    public int getDivision() {
        // Uses the same mapping as checkInput, so it returns 0 if read after a cancel with nothing
        // chosen.
        int division = 0;
        if(identificationRB.isSelected()){ division = Source.typeIdentification; }
        if(environmentRB.isSelected()){ division = Source.typeEnvironment; }
        if(dataRB.isSelected()){ division = Source.typeData; }
        if(procedureRB.isSelected()){ division = Source.typeProcedure; }
        return division;
    }

    public String getCopyLibDir(){
        // Returns the selected entry of the semicolon-split list, which the caller reads after the
        // dialog has closed.
        return (String)copyLibCB.getSelectedItem();
    }

}
