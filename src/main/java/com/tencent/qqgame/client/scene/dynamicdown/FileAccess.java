/*
 * Wraps a RandomAccessFile opened for reading and writing at a given offset, so the writes for one
 * download range land at that range's position in the target file.
 */
package com.tencent.qqgame.client.scene.dynamicdown;

import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * 文件访问类
 */
class FileAccess implements Serializable {
	private static final long serialVersionUID = 15001L;
	RandomAccessFile saveFile;
	long nPos;

	FileAccess() throws IOException {
		this("", 0);
	}

	/**
	 * Seeking to nPos makes the first write go there and later writes follow it; nPos itself is
	 * not updated by writes.
	 */
	FileAccess(final String fullFileName, final long nPos) throws IOException {
		saveFile = new RandomAccessFile(fullFileName, "rw");
		UtilTools.debug ( "FileAccess", "FileAccess.name="+fullFileName);
		this.nPos = nPos;
		saveFile.seek(nPos);
	}

	/**
	 * 将缓冲区b中从nStart开始的nLen字节写入文件
	 */
	synchronized int write(final byte[] b, final int nStart, final int nLen)
			throws IOException {
		// Returns the requested length, which FileSplitterFetch adds to its position.
		saveFile.write(b, nStart, nLen);
		return nLen;
	}
}
