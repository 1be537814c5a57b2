/*
 * Loads and stores resources. Pak files are opened from the app's assets under a screen-size
 * folder built by getPakPath. getDataFromLib pulls file entries out of a pak by index, and those
 * entries are decoded into Bitmaps or ImageItems. Byte records are saved to, and read back from,
 * private app files. The two shared Projects are loaded on first request and kept in static
 * fields.
 */
package com.tencent.qqgame.ui.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.item.SystemManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * 资源管理类
 */
public class ResManager {

	/**
	 * 资源文件类型
	 */
	public final static byte FILE=0,CLIP=1,FRAME=2,ACTION=3,	SPRITE=4,SCENE=5,TABLEDATA = 6;
	/**
	 * 工程文件类型
	 */
	public final static byte TYPE_INT=1,TYPE_SHORT=2,TYPE_STRING=0,TYPE_BYTE=3,	TYPE_BOOLEAN = 4;
	/**
	 * 常用的工程文件
	 */
	public final static String commPak="/Comm.pak",commHallPak="/CommHall.pak";
	/**
	 * getDataFromLib adds a leading '/' to a path that lacks one, so there vkPak resolves like the
	 * other names.
	 */
	public final static String commGamePak="/CommGame.pak",commHeadPak="/CommHead.pak",vkPak="CommKeyboard.pak";
	
	/**
	 * 通用工程
	 */
	private static Project commProject;
	/**
	 * 扩充工程
	 */	
	private static Project commGameProject;
	private static final String TAG = "ResManager";
	
	
	
	/**
	 * 取得数据流
	 */
	public static InputStream getDataInputStream(String path){
		// Returns null if the asset cannot be opened, after printing the exception; the caller
		// must close the stream.
		InputStream is = null;
		try {
			AssetManager am = SystemManager.getInstance().getContext().getAssets();

			is = am.open(ResManager.getPakPath(path));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return is;
	}
	
	/**
	 * 保存文件到RMS,备份用
	 */	
	public static boolean saveDataToRms(String rmsName, byte[][] datas) {
		// A store is a file of that name in the app's files dir: the record count, then each record
		// as its length and bytes. An existing store is replaced.
		try {
			// MODE_PRIVATE truncates any existing file of that name, so the write starts empty.
			DataOutputStream dos = new DataOutputStream(SystemManager.getInstance().getContext()
					.openFileOutput(rmsName, Context.MODE_PRIVATE));
			try {
				dos.writeInt(datas.length);
				for (int i = 0; i < datas.length; i++) {
					// A null record throws here; the stream is still closed, the file keeps what
					// was already written, and the method returns false.
					dos.writeInt(datas[i].length);
					dos.write(datas[i]);
				}
			} finally {
				dos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存文件到RMS
	 */
	public static boolean saveDataToRms(String rmsName, byte[] data, int offset, int length) {
		// Bad offset or length makes arraycopy throw here, outside any try, so the exception
		// reaches the caller.
		byte[] record = new byte[length];
		System.arraycopy(data, offset, record, 0, length);
		return saveDataToRms(rmsName, new byte[][] { record });
	}
	/**
	 * 从RMS读取文件
	 */
	public static byte[][] loadDataFromRms(String rmsName) {
		// Returns null when the store does not exist or cannot be read.
		try {
			DataInputStream dis = new DataInputStream(SystemManager.getInstance().getContext()
					.openFileInput(rmsName));
			try {
				// Counts come from the file itself, so a truncated file ends in EOFException and a
				// negative count in NegativeArraySizeException.
				byte[][] datas = new byte[dis.readInt()][];
				for (int i = 0; i < datas.length; i++) {
					datas[i] = new byte[dis.readInt()];
					dis.readFully(datas[i]);
				}
				return datas;
			} finally {
				dis.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 删除RMS
	 */
	public static void deleteRms(String rmsName) {
		SystemManager.getInstance().getContext().deleteFile(rmsName);
	}

	/**
	 * 从资源库中读取指定id的数据，未能全部读到时返回null
	 */
	public static byte[][] getDataFromLib(int[] ids, String path,int resourceType){
		byte[][] datas=null;
		
		if (ids == null || ids.length == 0) {
			return null;
		}

		if (!path.startsWith("/")) {
			path = "/" + path;
		}

		InputStream is = null;
		DataInputStream dis = null; 
		
		if(path.startsWith("/")){
			is = getDataInputStream(path);
		}
		// If the asset failed to open, the first read throws, the exception is swallowed and null
		// is returned.
		dis = new DataInputStream(is);

		try {
			if(ids!=null){
				datas = new byte[ids.length][];
			}

			// Skips the header (an int, four unsigned bytes, a UTF string and a byte); only the
			// block count that follows is used.
			dis.readInt();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUTF();
			dis.readByte();
			byte blockNum = dis.readByte();
			int loadCnt = 0;
			for (int i = 0; i < blockNum; i++) {
				short secNum = dis.readShort();
				for (int j = 0; j < secNum; j++) {
					switch (i) {
					case Project.FILE:
						// Entries are matched by their position j within the block against ids.
						int idx =UtilTools.findIndexInArray(j, ids); 
						if (idx >= 0 && resourceType == i) {
							datas[idx] = (byte[]) Project.readArray(dis, 0,Project.TYPE_BYTE);
							// With duplicate ids, each entry fills only one slot, so loadCnt never
							// reaches ids.length and the method returns null.
							if (++loadCnt == ids.length) {
								return datas;
							}
							break;
						}
						// Skips an unwanted entry by its length, an unsigned short where 65535
						// means an int follows; bytes 0x01 0x00 skip 256 bytes.
						int len = dis.readShort() & 0xffff;
						if (len == 65535) {
							len = dis.readInt();
						}
						dis.skip(len);
						break;
					case Project.CLIP:
						break;
					case Project.FRAME:
						break;
					case Project.ACTION:
						break;
					case Project.SPRITE:
						break;
					case Project.SCENE:
						break;
					case Project.TABLEDATA:
						break;
					default:

					}
				}
			}

		} catch (Exception e) {

		}finally{
			try {
				dis.close();
				is.close();
			} catch (Exception e1) {
			}
		}
		// Reached when any id was never found or any read failed.
		return null;
		
		
	}
	
	/**
	 * 从库中取得图片
	 */
	public static Bitmap[] createImageFromLib(int[] id,String projPath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, so transparency in the source images
		// is lost.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap[] imgs = new Bitmap[id.length];
		byte[][] datas =getDataFromLib(id,projPath,FILE);
		// If any id is missing, the returned array holds only nulls rather than being null.
		if(datas!=null){
			for (int i = 0; i < imgs.length; i++) {

				try {
					// decodeByteArray returns null for bytes it cannot decode, so a slot can be
					// null without the dialog showing.
					imgs[i] = BitmapFactory.decodeByteArray(datas[i], 0, datas[i].length, options);
					datas[i] = null;
				} catch (Exception e) {
					e.printStackTrace();
					Dialog.showSimpleDialog("createImage异常[ id=" + id[i] + " " + projPath + " " + e + " ] at "
							+ SystemManager.getRoot()).show(SystemManager.getInstance());
				}
			}
		}
		return imgs;
	}
	
	/**
	 * 取得Item各个图片从库中
	 */
	public static ImageItem[] createImageItemFromLib(int[] id,String projPath){
		
		Bitmap[] bmps = createImageFromLib(id,projPath);
		ImageItem[] imis = null;
		if(bmps!=null){
			imis = new ImageItem[bmps.length];
			for (int i = 0; i < imis.length; i++) {
				imis[i]= new ImageItem();
				imis[i].initImage(bmps[i],1); 
			}
			return imis;
		}
		return null;	
	}
	
	/**
	 * 根据资源id创建图片
	 */
	public static Bitmap createImageFromID(int id){
		return BitmapFactory.decodeResource(SystemManager.getInstance().getResources(), id); 
	}

	/** 得到完整的项目文件路径 */
	public static String getPakPath(String pakPath){
		// If getScreenType() gives 2, "/Comm.pak" becomes "five/ScreenSize.2/Comm.pak".
		return "five/ScreenSize."+SystemManager.getInstance().getScreenType()+pakPath;
	}
	/** 得到音频文件的路径 */

	public static String getSoundPath(String pak){
		// No screen-size folder here: "/a.mid" becomes "five/Sound/a.mid".
		return "five/Sound"+pak;
	}
	/**
	 * Loaded on the first call and reused afterwards; nothing here clears it.
	 */
	public static Project getCommProject(){
		if(commProject==null)
				commProject=Project.loadProject(commPak);
		return commProject;
	}
	
	public static Project getCommGameProject(){
		if(commGameProject==null)
			commGameProject=Project.loadProject(commGamePak);
		return commGameProject;
	}

	
}
