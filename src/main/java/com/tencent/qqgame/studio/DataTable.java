/*
 * A DataTable holds rows of typed values read from the project file. A header gives the column
 * count and one type code per column, and then each row's cells follow in column order. getData
 * returns a cell, or null when either index is out of range.
 */
package com.tencent.qqgame.studio;

import java.io.DataInputStream;
import java.util.Vector;

/***
 * 数据表：每列一个 Project.TYPE_* 类型，每行一个 Object[]。
 *
 */
public class DataTable extends Base {
    private final Vector<Object[]> dataTable = new Vector<>();

    public Vector<Object[]> getDataTable() {
        return dataTable;
    }

    /***
     * 方法功能:取得一个单元格，越界时返回null
     */
    public Object getData(int row, int col) {
        if (row < 0 || row >= dataTable.size()) return null;
        Object[] r = dataTable.elementAt(row);
        return (col < 0 || col >= r.length) ? null : r[col];
    }

    /***
     * 方法功能:从输入流读取数据表：列数、各列类型、行数，然后逐行逐列的值
     */
    public void inputStream(DataInputStream dis, int version) throws Exception {
        super.inputStream(dis, version);
        // The unsigned byte and short counts allow up to 255 columns and 65535 rows.
        int cols = dis.readUnsignedByte();
        byte[] types = new byte[cols];
        dis.readFully(types);
        int rows = dis.readUnsignedShort();
        for (int i = 0; i < rows; i++) {
            Object[] r = new Object[cols];
            for (int j = 0; j < cols; j++) {
                switch (types[j]) {
                    case Project.TYPE_INT:
                        r[j] = Integer.valueOf(dis.readInt());
                        break;
                    case Project.TYPE_SHORT:
                        r[j] = Short.valueOf(dis.readShort());
                        break;
                    case Project.TYPE_BYTE:
                        r[j] = Byte.valueOf(dis.readByte());
                        break;
                    case Project.TYPE_BOOLEAN:
                        r[j] = Boolean.valueOf(dis.readBoolean());
                        break;
                    default:
                        // Any other type code reads the cell as a modified-UTF-8 string with a
                        // two-byte length, so a wrong code misaligns every later cell.
                        r[j] = dis.readUTF();
                }
            }
            dataTable.addElement(r);
        }
    }
}
