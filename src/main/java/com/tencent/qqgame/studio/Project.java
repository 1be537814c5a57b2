/*
 * Loads a project file into seven tables of parsed objects, indexed by the FILE..TABLEDATA
 * constants, and manages when image file bytes are fetched and released. loadProject reads a short
 * header, then inputStream fills each table in order, giving every object its index as id.
 * initFileRes walks clips, scenes, map chips and action lists to raise ResFile use counts and
 * fetch the bytes of files not yet loaded in one ResManager.getDataFromLib call. freeFileRes walks
 * the same way to lower the counts.
 */
package com.tencent.qqgame.studio;

import android.graphics.Bitmap;

import com.tencent.qqgame.ui.util.ResManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public class Project extends Base {
    public static final byte FILE = 0;
    public static final byte CLIP = 1;
    public static final byte FRAME = 2;
    public static final byte ACTION = 3;
    public static final byte SPRITE = 4;
    public static final byte SCENE = 5;
    public static final byte TABLEDATA = 6;

    public static final byte TYPE_STRING = 0;
    public static final byte TYPE_INT = 1;
    public static final byte TYPE_SHORT = 2;
    public static final byte TYPE_BYTE = 3;
    public static final byte TYPE_BOOLEAN = 4;

    public static final String dataType_int = "int";
    public static final String dataType_short = "short";
    public static final String dataType_byte = "byte";
    public static final String dataType_boolean = "boolean";
    public static final String dataType_String = "String";
    public static final String[] DataType_Define = {dataType_String, dataType_int, dataType_short, dataType_byte, dataType_boolean};
    public static final String dataType_default = dataType_String;
    /**
     * 唯一读取中的工程文件
     */
    private static Project loading_project;

    private byte Core_Version = 1;
    private byte Function_Version = 0;
    /*
     * 该变量用于记录工程文件描述
     */
    private String description = "";
    private byte freshFrequency;// 刷屏间隔
    private String path;// 记录文件路径

    /**
     * One vector per object type, indexed by FILE..TABLEDATA; a ResFile's fileID equals its index
     * in table[FILE], which initFileRes relies on.
     */
    private final Vector<Object>[] table = new Vector[7];

    public Project() {
        for (int i = 0; i < table.length; i++) {
            table[i] = new Vector<>();
        }
    }

    /**
     * Linear search returning the first position of i, or -1 when array is null or lacks it.
     */
    public static int findIndexInArray(int i, int[] array) {
        if (array != null) {
            for (int j = 0; j < array.length; j++) {
                if (array[j] == i) {
                    return j;
                }
            }
        }
        return -1;
    }

    public static Project getLoadingProject() {
        return loading_project;
    }

    /*
     * 用于处理需要加载文件数据的文件资源的引用计数，如果isFree为false，则加1，否则减1
     */
    private void handleFileRes(Base base, Vector<Object> vctFileNeedInit,
            boolean isFree) {
        // A clip reached twice is counted twice, so freeing the same roots later undoes exactly
        // these increments.
        if (base instanceof Clip) {
            ImageItem image = ((Clip) base).getImageItem();
            if (image != null) {
                ResFile res = image.getImageFile();
                if (res != null) {
                    if (isFree) {
                        res.decUsedTime();
                    } else {
                        res.addUsedTime();
                        if (!res.isInited()) {
                            String id = "" + res.getFileID();
                            // File IDs are kept as decimal strings so indexOf can drop duplicates;
                            // the vector is only touched on this branch, which is why freeFileRes
                            // may pass null.
                            if (vctFileNeedInit.indexOf(id) < 0) {
                                vctFileNeedInit.addElement(id);
                            }
                        }
                    }
                }
            }
        } else if (base instanceof Scene) {
            // Scenes recurse into each layer map, and maps into each chip that is a Base; other
            // chip entries, such as event byte arrays, are skipped.
            Vector<Map> layoutManager = ((Scene) base).getLayoutManager();
            for (int i = 0; i < layoutManager.size(); i++) {
                handleFileRes(layoutManager.elementAt(i), vctFileNeedInit,
                        isFree);
            }
        } else if (base instanceof Map) {
            Vector<Object> v = ((Map) base).getChipList();
            for (int i = 0; i < v.size(); i++) {
                Object data = v.elementAt(i);
                if (data != null && (data instanceof Base)) {
                    handleFileRes((Base) data, vctFileNeedInit, isFree);
                }
            }
        } else if (base.actionList != null) {
            // Any other object with an action list recurses into the children returned by getBase.
            for (int i = 0, length = base.actionList.length; i < length; i++) {
                handleFileRes(base.getBase(i), vctFileNeedInit, isFree);
            }
        }
    }

    private void initFileRes(Base[] base, boolean saveFileData) {
        Vector<Object> vctFileNeedInit = new Vector<>();
        for (int i = 0; i < base.length; i++) {
            handleFileRes(base[i], vctFileNeedInit, false);
        }
        /*
         * 将要加载的文件ID toString 再存放于 vctFileNeedInit
         */
        int[] fileIDs = new int[vctFileNeedInit.size()];
        for (int i = 0; i < fileIDs.length; i++) {
            // Turns the collected strings back into ints; example: clips using files 3 and 7 give
            // fileIDs {3, 7}.
            fileIDs[i] = Integer
                    .parseInt((String) vctFileNeedInit.elementAt(i));
        }
        // With nothing to load, no library read happens.
        if (fileIDs != null && fileIDs.length > 0) {
            // filesData[i] is taken to belong to fileIDs[i], and is stored in the ResFile at index
            // fileIDs[i] of table[FILE].
            byte[][] filesData = ResManager.getDataFromLib(fileIDs, path, FILE);
            for (int i = 0; i < fileIDs.length; i++) {
                ((ResFile) table[FILE].elementAt(fileIDs[i]))
                        .setFileData(filesData[i], saveFileData);
            }
        }
    }

    public static Project loadProject(String path) {
        InputStream is = ResManager.getDataInputStream(path);
        DataInputStream dis = new DataInputStream(is);
        try {
            // 文件头：表头长度、核心版本、功能版本（均不使用）
            dis.readInt();
            dis.readByte();
            dis.readByte();

            // Published through loading_project while parsing so getLoadingProject can reach it;
            // it is reset to null at the end whether or not reading succeeded.
            loading_project = new Project();
            loading_project.path = path;
            // Version 1 is handed down to every object's inputStream.
            loading_project.inputStream(dis, 1);
        } catch (Exception e) {
            // A file that cannot be read to its end gives no project.
            loading_project = null;
        } finally {
            try {
                is.close();
                dis.close();
            } catch (Exception _e) {
            }
        }
        Project result = loading_project;
        loading_project = null;
        return result;
    }

    // arrayLength <= 0：数组长度以 unsigned short 从流中读取
    // tag[] 0 : String[]
    // tag[] 1 : int[]
    // tag[] 2 : short[]
    // tag[] 3 : byte[]
    public static Object readArray(DataInputStream dis, int arrayLength,
            int arrayDataType) throws Exception {
        Object dataArray = null;
        if (arrayLength <= 0) {
            arrayLength = dis.readUnsignedShort();
        }
        if (arrayLength >= 0) {
            // TYPE_BOOLEAN has no case, so it returns null after the length has already been
            // consumed from the stream.
            switch (arrayDataType) {
                case TYPE_INT:
                    int[] idata = new int[arrayLength];
                    for (int i = 0; i < arrayLength; i++) {
                        idata[i] = dis.readInt();
                    }
                    dataArray = idata;
                    break;
                case TYPE_SHORT:
                    short[] sdata = new short[arrayLength];
                    for (int i = 0; i < arrayLength; i++) {
                        sdata[i] = dis.readShort();
                    }
                    dataArray = sdata;
                    break;
                case TYPE_BYTE:
                    if (arrayLength == 65535) {// 长度为 65535 时，实际长度以 int 存放
                        // Example: a 70000-byte file is stored as the unsigned short 65535
                        // followed by the int 70000.
                        int length = dis.readInt();
                        byte[] bdata = new byte[length];
                        dataArray = bdata;
                        dis.readFully(bdata);
                    } else {
                        byte[] bdata = new byte[arrayLength];
                        dataArray = bdata;
                        dis.readFully(bdata);
                    }
                    break;
                case TYPE_STRING:
                    String[] string = new String[arrayLength];
                    for (int i = 0; i < arrayLength; i++) {
                        string[i] = dis.readUTF();
                    }
                    dataArray = string;
                    break;
            }
        }
        return dataArray;
    }

    /**
     * Releases one use for each file reached from base; it should mirror an earlier initFileRes on
     * the same object to keep counts balanced.
     */
    public void freeFileRes(Base base) {
        freeFileRes(new Base[]{base});
    }

    public void freeFileRes(Base[] sprite) {
        for (int i = 0; i < sprite.length; i++) {
            // null is passed because the freeing branch of handleFileRes never uses the vector.
            handleFileRes(sprite[i], null, true);
        }
    }

    public String getDescription() {
        return description;
    }

    public byte getFreshFrequency() {
        return freshFrequency;
    }

    /**
     * Returns null for an index outside table[FILE]; otherwise the ResFile decodes its bitmap on
     * first request.
     */
    public Bitmap getImage(int num) {
        Bitmap ret = null;
        if (num >= 0 && num < table[Project.FILE].size()) {
            ret = ((ResFile) table[Project.FILE].elementAt(num)).getImage();
        }
        return ret;
    }

    /**
     * Out-of-range ids give null, but type must be 0..6 or the table lookup throws.
     */
    public Object getObject(int type, int id) {
        Object object = null;
        if (id >= 0 && id < table[type].size()) {
            object = table[type].elementAt(id);
        }
        return object;
    }

    /**
     * Returns the live vector, so changes to it change the project.
     */
    public Vector<Object> getObjectList(int type) {
        return table[type];
    }

    public String getPath() {
        return path;
    }

    public int getSize(int type) {
        return table[type].size();
    }

    /**
     * Passes true so fetched bytes are kept after decoding and survive the use count dropping to
     * zero.
     */
    public void initFileRes(Base base) {
        initFileRes(new Base[]{base}, true);
    }

    public void initFileRes(Base[] spr) {
        initFileRes(spr, true);
    }

    @Override
    public void inputStream(DataInputStream dis, int version) throws Exception {
        // Read order: base fields, core and function versions, description, refresh interval, then
        // the tables.
        super.inputStream(dis, version);
        Core_Version = dis.readByte();
        Function_Version = dis.readByte();
        description = dis.readUTF();
        freshFrequency = dis.readByte();// 刷屏时间

        // Tables are read in type order from 0; a count above seven throws at table[type], which
        // loadProject turns into a null project, and tables past table_num keep their contents.
        byte table_num = dis.readByte();
        Base bin = null;
        for (int type = 0; type < table_num; type++) {
            short table_length = dis.readShort();
            Vector<Object> table_data = table[type];
            // Clearing first means a repeated read replaces entries rather than appending.
            table_data.removeAllElements();
            for (int i = 0; i < table_length; i++) {
                bin = null;
                switch (type) {
                    case Project.FILE:
                        // The ResFile gets its table index as fileID, matching the lookup in
                        // initFileRes.
                        bin = new ResFile(i);
                        break;
                    case Project.CLIP:
                        bin = new Clip();
                        break;
                    case Project.FRAME:
                        bin = new Frame();
                        break;
                    case Project.ACTION:
                        bin = new Action();
                        break;
                    case Project.SPRITE:
                        bin = new Sprite();
                        break;
                    case Project.SCENE:
                        bin = new Scene();
                        break;
                    case Project.TABLEDATA:
                        bin = new DataTable();
                        break;
                }
                if (bin != null) {
                    // id is the position within its own table, so ids restart at 0 for each type.
                    bin.id = i;
                    bin.inputStream(dis, version);
                    table_data.addElement(bin);
                }
            }
        }
    }

    /**
     * Frees the bytes and bitmaps of every file regardless of use counts.
     */
    public void recycle() {
        Vector<Object> v = table[Project.FILE];
        for (int i = 0; i < v.size(); i++) {
            Object obj = v.get(i);
            if (obj != null) {
                ((ResFile) obj).recycle();
            }
        }
    }

    /**
     * Returns the index of an equal object, appending it first when absent; example: with three
     * entries and a new object, it returns 3.
     */
    public int searchID(int type, Object object) {
        int id = table[type].indexOf(object);
        if (id == -1) {
            id = table[type].size();
            table[type].addElement(object);
        }
        return id;
    }
}
