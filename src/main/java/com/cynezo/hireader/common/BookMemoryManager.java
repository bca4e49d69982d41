/*
 * Resolves files under a parent/book_id/jpf folder layout, reads chapter and catalog JSON from
 * disk, and reads the stored page table of contents from the database. Each result is parsed with
 * JsonUtil into a model bean. getResource builds a path and keeps it only when the isWithin checks
 * show it stays inside the book's jpf folder. createFile and createDir build any missing parent
 * folders before creating a file. Every member is static and no state is kept between calls.
 */
package com.cynezo.hireader.common;

import com.hi.commonlib.db.DBManager;
import com.hi.commonlib.db.PageTocTable;
import com.hi.commonlib.entity.CatalogModel;
import com.hi.commonlib.entity.ChapterModel;
import com.hi.commonlib.entity.PageToc;
import com.hi.commonlib.utils.FileUtil;
import com.hi.commonlib.utils.JsonUtil;
import com.hi.commonlib.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class BookMemoryManager {

    public static File getChapterFile(String bookId, int chapterIndex){
        return null;
    }

    public static ChapterModel getChapterSource(String bookId,int chapterIndex){
        return null;
    }

    public static ChapterModel getChapterModel(File chapterFile){
        return null;
    }

    /**资源文件目录
     * parent
     * |-book_id
     *  |-jpf
     *   |-jpf_item
     * @param parent
     * @param book_id
     * @param jpf_item
     * @return
     */
    public static File getResource(String parent, String book_id, String jpf_item) {
        // A null item gives null.
        if (jpf_item != null) {
            // Each "../" is removed once, which can leave a new one: "..././" becomes "../". The
            // canonical checks below are what keep the result inside the jpf folder.
            jpf_item = jpf_item.replace("../", "");//去掉不需要的目录地址
            String pathName = parent+File.separator + book_id+File.separator+"jpf"+ File.separator + jpf_item;
            final File file = new File(pathName);
            try {
                File parentDir = new File(parent + File.separator);
                File jpfDir = new File(parent + File.separator + book_id + File.separator + "jpf");
                // Both checks compare canonical paths, so ".." segments are resolved first. A
                // book_id that leaves parent, or an item that leaves parent/book_id/jpf, gives
                // null.
                if (!isWithin(parentDir, jpfDir) || !isWithin(jpfDir, file)) {
                    return null;
                }
            } catch (IOException e) {
                // A failed canonical lookup is treated as outside the folder and gives null.
                e.printStackTrace();
                return null;
            }
            return file;
        }
        return null;
    }

    /**
     * Returns true when file's canonical path equals base's or starts with base's path plus a
     * separator.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        // The added separator stops a sibling such as "/data/book12" from counting as inside
        // "/data/book1".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return filePath.startsWith(basePath);
    }

    /**
     * When the parent is missing, createDir builds it first and the method then returns the empty
     * string; the absolute path is returned only when the parent already existed. Exceptions are
     * printed and not rethrown.
     */
    private static String createFile(File file){
        try {
            if (file.getParentFile().exists()) {
                LogUtil.i("----- 创建文件" + file.getAbsolutePath());
                file.createNewFile();
                return file.getAbsolutePath();
            }
            //父目录不存在时先逐级创建
            createDir(file.getParentFile().getAbsolutePath());
            file.createNewFile();
            LogUtil.i("----- 创建文件" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Recurses up to the first existing ancestor, then runs mkdir on each level on the way back.
     * With only "/a" present, "/a/b/c" creates "/a/b" and then "/a/b/c".
     */
    private static String createDir(String dirPath){
        try {
            File file = new File(dirPath);
            if (file.getParentFile().exists()) {
                LogUtil.i("----- 创建文件夹" + file.getAbsolutePath());
                file.mkdir();
                return file.getAbsolutePath();
            }
            createDir(file.getParentFile().getAbsolutePath());
            LogUtil.i("----- 创建文件夹" + file.getAbsolutePath());
            file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    public static CatalogModel getChapterContent(String path,String bookId,String chapterName){
        String chapterCont = FileUtil.readFile(path+File.separator+bookId+File.separator+"jpf"
                +File.separator+chapterName);
        return JsonUtil.json2Bean(chapterCont, CatalogModel.class);
    }

    public static ChapterModel getChapterContent(File file){
        String chapterCont = FileUtil.readTxtFile(file);
        return JsonUtil.json2Bean(chapterCont, ChapterModel.class);
    }

    /**
     * Reads the row stored for this book and font size, which ComposeManager.advancedBookCompose
     * writes, and parses its JSON; when there is no row, null is passed to the parser.
     */
    public static PageToc getPageToc(String bookId,int fontSize){
        PageTocTable pageTocTable = DBManager.queryPageToc(bookId,fontSize);
        String pageTocStr = pageTocTable !=null ? pageTocTable.getPageToc() : null;
        return JsonUtil.json2Bean(pageTocStr,PageToc.class);
    }

    public static CatalogModel getBookToc(String path,String bookId,String chapterName){
        return null;
    }
}
