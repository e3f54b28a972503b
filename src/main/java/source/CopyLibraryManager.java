/*
 * Loads copy members on demand from the configured library directories, either on the local file
 * system or over FTP, parses each file through SourceFile, and caches the Source and SourceFile by
 * member name. It also records which library each member came from, so a later COPY of the same
 * member naming another library gets an error Source. As a SourceChangeInterface, it receives
 * change events from its copy Sources and forwards them, and each new load, to the
 * CopyChangeInterface listener. That listener must be set before extendCopyLibrary loads a member.
 */
package source;

import common.FtpDriver;
import common.IniFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import language.item.ItemManager;
import language.sentence.Copy;

import org.apache.commons.net.ftp.FTPFile;

public class CopyLibraryManager implements SourceChangeInterface {

    private LinkedHashMap<String, Source> copyMap = new LinkedHashMap<String, Source>();            //  ABC-CISIN01, Source
    /**
     * The library name is taken from the COPY statement when it names one, otherwise from the
     * parent directory of the file that was found.
     */
    private HashMap<String, String> dirMap = new HashMap<String, String>();                         //  TEST-COPY01, CISFM, ...
    private LinkedHashMap<String, SourceFile> sourceFileMap = new LinkedHashMap<String, SourceFile>();            //  ABC-CISIN01, SourceFile

    private ItemManager im = null;
    private IniFileManager ifm = null;
    private CopyChangeInterface copyChangeListener = null;
    /**
     * Search order of library directories, taken from CopyLibraryDir split on ';'; the default is
     * the current directory only.
     */
    private String[] dirs = {"."};
    private String fileExtension = "";
    /**
     * Becomes '/' when an FTP parameter file is configured, since FTP paths use it; otherwise it
     * is the platform separator.
     */
    private String fileDelimiter = File.separator;

    public CopyLibraryManager(ItemManager im, IniFileManager ifm) {
        this.im = im;
        this.ifm = ifm;
        String libraryDir = ifm.getValueStr("CopyLibraryDir");
        if (libraryDir != null) dirs = libraryDir.split(";");
        String fileExtensionStr = ifm.getValueStr("CopyFileExtension");
        // The leading dot is added only for a non-empty extension, so an empty setting leaves
        // member file names bare.
        if (fileExtensionStr != null && fileExtensionStr.equals("") == false) fileExtension = "." + fileExtensionStr;
        String ftpParamFile = ifm.getValueStr("FtpParamFile");
        if (ftpParamFile != null && ftpParamFile.equals("") == false) fileDelimiter = "/";
    }
    
    //  コピー句名、ライブラリーを指定して取り込む
    public Source extendCopyLibrary(Copy copy, int division) {
        Source source;
        String name = copy.name;
        
        // すでにライブラリー名が同じであるか確認する
        if (copy.libraryName != null) {
            String libraryPath = dirMap.get(name);
            // A member already recorded under another library is refused before the cache is
            // checked.
            if (libraryPath != null && libraryPath.equals(copy.libraryName) == false) {
                //  エラー（異なるライブラリー名）
                source = new Source("複数ライブラリー同一コピーメンバー使用");
                return source;
            }
        }
        
        //  既にコピー句が取り込まれているか確認する
        source = copyMap.get(name);
        if (source != null) return source;
        
        //  コピー句ファイルのパスを検索する
        String wk;
        String path = null;
        if (ifm.isRemote()) {
            //  FTPファイルからコピー句ファイルを検索する
            FtpDriver driver = new FtpDriver(ifm.getValueStr("FtpParamFile"));
            // A negative login result aborts with the driver's message as the error Source.
            if (driver.login() < 0) {
                System.err.println(driver.getMessage());
                source = new Source("FTPエラー：" + driver.getMessage());
                return source;
            }
            String current = driver.getCurrentDirectory();
            String name2 = name + fileExtension;

            int rc;
            String msg = "";
            for (String dir: dirs) {
                try {
                    // Each library directory is taken relative to the login directory.
                    rc = driver.changeDirectory(current + fileDelimiter + dir);
                    if (rc == 0) {
                        if (copy.libraryName != null) {
                            // When a library is named, only directories whose last segment equals
                            // it are searched.
                            if (checkCopyLibraryPath(copy.libraryName, dir) == false) continue;
                        }
                        FTPFile[] files = driver.listFiles();
                        for (FTPFile file : files) {
                            if (file.getName().equals(name2) == true) {
                                path = dir + fileDelimiter + name2;
                            }
                        }
                        // The path is set from the listing match, and the first directory that
                        // yields a match ends the search.
                        if (path != null) break;
                    }
                } catch (Exception e) {
                    msg = e.toString();
                    System.err.println(msg);
                    break;
                }
            }
            driver.close();
            if (msg.equals("") == false) {
                source = new Source("FTPエラー：" + msg);
                return source;
            }
            if (path == null) {
                source = new Source("指定のコピー句が見つからない");
                return source;
            }
        } else {
            //  ローカルファイルからコピー句ファイルを検索する
            for (String dir: dirs) {
                wk = dir + fileDelimiter + name + fileExtension;
                File file = new File(wk);
                if (file.exists()) {
                    path = wk;
                    break;
                }
            }
            if (path == null) {
                source = new Source("指定のコピー句が見つからない");
                return source;
            }
        }
        
        //  コピー句ファイルを取り込む
        String name2 = name + fileExtension;
        SourceFile sf = new SourceFile(path, name2, this, division, true, null, im, ifm, false);
        String msg = sf.getMessage();
        if (msg.length() > 0) {
            source = new Source(msg);
            return source;
        }

        //  取り込み結果をMapに持つ
        source = sf.getSourceCopy();
        source.setChangeListener(this);
        copyMap.put(name, source);
        sourceFileMap.put(name, sf);
        
        //  コピーメンバー名とライブラリー名の対応Mapを作る
        if (copy.libraryName == null) {
            // Pattern.quote is needed because the platform separator can be a regex character such
            // as backslash. For example, "libs/CISFM/TEST-COPY01.cpy" records CISFM, while a path
            // with no delimiter records nothing.
            String[] array = path.split(Pattern.quote(fileDelimiter));
            if (array.length > 1) dirMap.put(name, array[array.length - 2]);
        } else {
            String libraryName = copy.libraryName;
            dirMap.put(name, libraryName);
        }
        copyChangeListener.copyMemberAdded(name);

        return source;
    }
    
    //  新規コピーメンバーファイルを追加する
    public String addNewCopyFile(String filePath, int division) {
        //  メンバー名生成
        int pt = filePath.lastIndexOf(fileDelimiter);
        String name = "";
        if (pt < 0) name = filePath;
        else name = filePath.substring(pt + 1);
        int pt2 = name.indexOf(".");
        if (pt2 >= 0) name = name.substring(0, pt2);

        //  コピーメンバーファイルを取り込む
        SourceFile sf = new SourceFile(filePath, name, this, division, true, null, im, ifm, true);
        Source source = sf.getSourceCopy();
        source.setChangeListener(this);
        copyMap.put(name, source);
        sourceFileMap.put(name, sf);

        return name;
    }

    //  ディレクトリの末尾名と指定のライブラリー名が同じか判定
    private boolean checkCopyLibraryPath(String libraryName, String dir) {
        // For example, with delimiter '/', dir "lib/CISFM" matches library "CISFM".
        String[] array = dir.split(fileDelimiter);
        if (array.length == 0) return false;
        if (array[array.length - 1].equals(libraryName) == false) return false;
        return true;
    }
    
    //  取り込んだコピーメンバー名のリストを返す
    public ArrayList<String> getMemberNames() {
        // Returns a new list of the cached names in load order, following the LinkedHashMap.
        ArrayList<String> list = new ArrayList<String>();
        for (String name : copyMap.keySet()) {
            list.add(name);
        }
        return list;
    }
    
    //  コピー句名を渡して構文木Source返す
    public Source getSource(String name) {
        return copyMap.get(name);
    }
    
    //  コピー句名を渡してSourceFileを返す
    public SourceFile getSourceFile(String name) {
        return sourceFileMap.get(name);
    }
    
    //  コピーSourceが構文変更された場合、呼び出される。
    @Override
    public void sourceChanged(String copyname) {
        // Forwards a copy Source's change to the listener, which must already be set.
        copyChangeListener.copyChanged(copyname);
    }

    public void setCopyChangeListener(CopyChangeInterface listener) {
        this.copyChangeListener = listener;
    }
}
