/*
 * Drives an FTP session through Apache Commons Net. The constructor reads a text parameter file
 * holding the server, user, password and extra commands. login connects, authenticates and replays
 * those commands in order. Directory, listing, lookup and transfer methods then work on that
 * session until close logs out. The message field is shared by all methods: it holds the
 * parameter-file error, the last server reply or an exception's text. Callers should check
 * getMessage after construction and the return value of login before any other call.
 */
package common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpDriver {

    /**
     * Stays null until login runs; the methods that test it return null, false or an empty string
     * before then.
     */
    private FTPClient ftpClient = null;
    private String serverURL = "";			// FTPサーバのURL
    private String userId = "";				// FTPサーバ　ユーザID
    private String passWord = "";			// FTPサーバ　パスワード
    /**
     * Every non-comment line after the third goes here, and login runs them in file order after
     * authenticating.
     */
    private ArrayList<String> cmnds = new ArrayList<String>();
                                            // FTPサーバログイン後に実行されるコマンド
    private String message = "";			// サーバから返却されたメッセージ

    //-------------------------------------------------------------------------
    // FTPパラメータの読込    入力はパラメータファイルのパス
    //-------------------------------------------------------------------------
    public FtpDriver(String paramFilePath){

        // The constructor never throws; an empty message means the file was read, otherwise
        // message holds the reason.
        message = interpretationFtpParam(paramFilePath);
        if (message.length() > 0){
            return;
        }

    }

    //-------------------------------------------------------------------------
    // FTPパラメータ解釈　　　　戻り値はエラーメッセージ
    //-------------------------------------------------------------------------
    private String interpretationFtpParam(String paramFileName){

        try{

            File file = new File(paramFileName);
            FileInputStream fis = new FileInputStream(file);
            // The parameter file is decoded as MS932, the Windows Japanese character set.
            InputStreamReader isr = new InputStreamReader(fis, "MS932");
            BufferedReader br = new BufferedReader(isr);
            String text = "";
            int cnt = 0;
            while((text = br.readLine()) != null) {

                // Blank lines and lines starting with * or # are skipped and do not advance the
                // count.
                if(text.length() == 0) continue;
                if(text.charAt(0) == '*') continue;
                if(text.charAt(0) == '#') continue;

                // Counted lines take their meaning by position: in effect the first is the server,
                // the second the user id, the third the password, and every later one a command.
                switch(cnt){
                case 0:
                    serverURL = text;
                case 1:
                    userId = text;
                    break;
                case 2:
                    passWord = text;
                    break;
                default:
                    cmnds.add(text);
                    break;
                }
                cnt++;
            }
            br.close();

            // 最低限の3行がなければエラー
            if(cnt < 3) return "FTPパラメータ内容が不足";
            return "";
        }
        catch(IOException e){
            // A missing file or a decoding failure arrives here as an IOException and becomes the
            // returned message.
            return "FTPパラメータ読込エラー " + e.toString();
        }

    }

    //-------------------------------------------------------------------------
    // ＦＴＰサーバへの接続
    //-------------------------------------------------------------------------
    public int login(){

        // FTPクライアントインスタンス
        this.ftpClient = new FTPClient();

        int reply=0;
        try {
            // FTPサーバへ接続
            ftpClient.connect(serverURL);

            // 接続後の返答をチェック
            reply = ftpClient.getReplyCode();
            // Only a 2xx reply to the connection counts as success.
            if(FTPReply.isPositiveCompletion(reply) == false){
                System.err.printf("%s FTPサーバへの接続失敗! reply=%d %s \n" ,
                        ClassString.get() , reply , ftpClient.getReplyString());
                message = ftpClient.getReplyString();
                return -1;
            }

            // FTPサーバ　ログイン
            boolean f = ftpClient.login(userId, passWord);
            // On a refused login the reply text is kept and the connection is dropped before
            // returning -1.
            if(f == false){
                System.err.printf("%s FTPサーバへのログイン失敗! \n" , ClassString.get());
                message = ftpClient.getReplyString();
                ftpClient.disconnect();
                return -1;
            }

            // パラメータから取得したFTPログイン後に実行される命令を実行
            for(int i = 0; i < cmnds.size(); i++){
                f = commandProc(cmnds.get(i));
                if(f == false) return -1;
            }

        } catch (Exception e) {
            // Any exception from connect, login or the commands becomes -1, with the exception
            // text stored in message.
            System.err.printf("%s FTPログイン例外! %s \n" , ClassString.get() , e.toString());
            message = e.toString();
            return -1;
        }
        return 0;
    }

    //-------------------------------------------------------------------------
    // FTPクライアント命令実行
    //-------------------------------------------------------------------------
    private boolean commandProc(String command) throws Exception{

        // The first space-separated word picks the action and the rest is rejoined with single
        // spaces as its argument; "cd /pub/data" gives action cd and argument /pub/data.
        String[] cmds = command.split(" ");

        // 命令以降の引数を半角SPACEで結合
        String param = "";
        boolean f = true;
        for(int i = 1; i < cmds.length; i++){
            param += cmds[i];
            if(i < cmds.length - 1){
                param += " ";
            }
        }
        System.out.printf("%s command=%s \n" , ClassString.get() , command);

        // コマンド処理
        if(cmds[0].equals("setPassiveMode")){
            ftpClient.enterLocalPassiveMode();
        }
        else if(cmds[0].equals("setActiveMode")){
            ftpClient.enterLocalActiveMode();
        }
        else if(cmds[0].equals("SITE") || cmds[0].equals("site")){
            f = ftpClient.sendSiteCommand(param);
        }
        else if(cmds[0].equals("ASCII") || cmds[0].equals("ascii")){
            f = ftpClient.setFileType(FTPClient.ASCII_FILE_TYPE);
        }
        else if(cmds[0].equals("BINARY") || cmds[0].equals("binary")){
            f = ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        }
        else if(cmds[0].equals("CD") || cmds[0].equals("cd")){
            f = ftpClient.changeWorkingDirectory(param);
        }
        else if(cmds[0].equals("PWD") || cmds[0].equals("pwd")){
            // PWD only prints the directory; it cannot fail the command list.
            String current = ftpClient.printWorkingDirectory();
            System.out.printf("%s current=%s \n" , ClassString.get() , current);
        }
        else{
            // Any other word is sent to the server as a raw command, and doCommand returns true
            // only on a 2xx reply.
            f = ftpClient.doCommand(cmds[0], param);
        }
        // message is overwritten with the latest reply after every command, including the ones
        // that return no status.
        message = ftpClient.getReplyString();
        System.out.printf("%s replyMessage=%s \n" , ClassString.get() , message);

        return f;

    }

    //-------------------------------------------------------------------------
    // 指定ディレクトリへ移動
    //-------------------------------------------------------------------------
    public int changeDirectory(String path){
        // Before login ftpClient is null, and the resulting NullPointerException is caught here,
        // so the method returns -1 instead of throwing.
        try{
            boolean f = ftpClient.changeWorkingDirectory(path);
            if(f) return 0;
            System.err.printf("%s ChangeDirectory Error path=%s \n" , ClassString.get() , path);
            return -1;
        } catch (Exception e) {
            System.err.printf("%s ChangeDirectory Error %s \n" , ClassString.get() , e.toString());
            return -1;
        }
    }

    //-------------------------------------------------------------------------
    // カレントディレクトリ取得
    //-------------------------------------------------------------------------
    public String getCurrentDirectory(){
        // Returns null when there is no connected session or when the server query fails.
        if(this.ftpClient == null) return null;
        if(ftpClient.isConnected() != true) return null;
        try {
            String currentDir = ftpClient.printWorkingDirectory();
            return currentDir;
        }
        catch(IOException e){
            System.out.printf("%s PWD取得エラー \n" , ClassString.get());
            return null;
        }
    }

    //-------------------------------------------------------------------------
    // リスト表示
    //-------------------------------------------------------------------------
    public FTPFile[] listFiles(){
        // Lists the current remote directory; null means not connected or a failed listing, while
        // an empty array means an empty directory.
        if(this.ftpClient == null) return null;
        if(ftpClient.isConnected() != true) return null;
        try {
            FTPFile[] list = ftpClient.listFiles();
            return list;
        }
        catch(IOException e){
            System.out.printf("%s ファイル情報取得エラー \n" , ClassString.get());
            return null;
        }
    }

    //-------------------------------------------------------------------------
    // ファイル情報取得
    //-------------------------------------------------------------------------
    public FTPFile getFileInfo(String path){

        if(this.ftpClient == null) return null;
        if(ftpClient.isConnected() != true) return null;

        // パスからディレクトリがあればディレクトリと名称分離
        String dir = "";
        String name = "";
        int pt = path.lastIndexOf('/');
        if(pt > 0){
            dir = path.substring(0 , pt);
            name = path.substring(pt + 1);
        }
        else name = path;

        FTPFile file = null;

        try{

            // The working directory is saved so it can be restored after looking into another one.
            String currentPath = ftpClient.printWorkingDirectory();
            if(dir.equals("") == false){
                boolean f = ftpClient.changeWorkingDirectory(dir);
                // If the target directory cannot be entered, null is returned and the working
                // directory is unchanged.
                if(f == false) return null;
            }

            // ディレクトリ内情報からファイルを取得
            FTPFile[] list = ftpClient.listFiles();
            // The first entry whose name matches exactly wins; no match leaves file null.
            for(FTPFile fl : list){
                if(fl.getName().equals(name)){
                    file = fl;
                    break;
                }
            }

            // もし別のディレクトリを参照していたなら復旧
            if(dir.equals("") == false){
                // Returns to the saved directory; the result of this change is not checked.
                ftpClient.changeWorkingDirectory(currentPath);
            }

            return file;
        }
        catch(IOException e){
            System.out.printf("%s ftp操作エラー \n" , ClassString.get());
            return null;
        }
    }

    //-------------------------------------------------------------------------
    // ファイル受信
    //-------------------------------------------------------------------------
    public boolean receive(String remoteName,String localName) throws Exception{

        System.out.printf("%s remoteName=%s localName=%s \n" , ClassString.get() , remoteName , localName);
        boolean f;
        // The local file is created or truncated before the download starts and is closed even
        // when the transfer throws. A failed download can leave a partial or empty file, and
        // exceptions reach the caller.
        try(FileOutputStream os = new FileOutputStream(localName)){
            f = ftpClient.retrieveFile(remoteName, os);
        }
        message = ftpClient.getReplyString();
        System.out.printf("%s replyMessage=%s \n" , ClassString.get() , message);
        return f;

    }

    //-------------------------------------------------------------------------
    // ファイル送信
    //-------------------------------------------------------------------------
    public boolean send(String remoteFilePath,File localFile) throws Exception{

        // Returns false without touching message when there is no connected session.
        if(this.ftpClient == null) return false;
        if(ftpClient.isConnected() != true) return false;

        System.out.printf("%s localPath=%s remotePath=%s \n" ,
                    ClassString.get() , localFile.getPath() , remoteFilePath);

        boolean f = false;
        try(FileInputStream fis = new FileInputStream(localFile)){
            // A relative remote path is resolved against the server's current working directory.
            f = ftpClient.storeFile(remoteFilePath, fis);
        }
        message = ftpClient.getReplyString();
        System.out.printf("%s replyMessage=%s \n" , ClassString.get() , message);

        return f;

    }

    //-------------------------------------------------------------------------
    // 接続状況チェック
    //-------------------------------------------------------------------------
    public boolean isConnected(){
        if(this.ftpClient == null) return false;
        return ftpClient.isConnected();
    }

    //-------------------------------------------------------------------------
    // FTPサーバからの切断
    //-------------------------------------------------------------------------
    public void close(){

        try {
            // Logs out and disconnects only when a connected session exists, so repeated calls do
            // nothing.
            if(this.ftpClient != null && ftpClient.isConnected() == true){
                ftpClient.logout();
                ftpClient.disconnect();
            }
        } catch (Exception e) {
            // Failures while closing are only printed, together with the last reply code.
            System.out.printf("%s Close Error ReplayCode=%d \n" ,
                                            ClassString.get() , ftpClient.getReplyCode());
        }

    }

    // ---------------------------------------------------
    // 返答メッセージ取得
    // ---------------------------------------------------
    public String getReplyString(){
        // Refreshes message from the server reply only while connected; otherwise it returns an
        // empty string and leaves message as it was.
        if(this.ftpClient == null) return "";
        if(ftpClient.isConnected() != true) return "";
        message = ftpClient.getReplyString();
        return message;
    }

    // ---------------------------------------------------
    // メッセージ取得
    // ---------------------------------------------------
    public String getMessage(){
        // Unlike getReplyString, this works with no connection and is the only way to read a
        // constructor error.
        return this.message;
    }

}
