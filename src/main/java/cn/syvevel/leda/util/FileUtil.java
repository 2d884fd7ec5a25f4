/*
 * Reads text files from external storage or the app's assets as GBK, parses the sectioned .le
 * chart format into a MusicComponent, and copies or joins asset files onto storage. The readers
 * print IO errors and return null, while mergeFile passes errors on to its caller.
 */
package cn.syvevel.leda.util;

import android.content.Context;

import cn.syvevel.leda.MusicComponent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

	public static String loadFileSDCARD(String path) {
		String content = null;
		FileInputStream is = null;
		File file = new File(path);
		try {
			is = new FileInputStream(file);
			content = readStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String loadFileAsset(Context context, String path) {
		String content = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(path);
			content = readStreamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	public static String readStreamToString(InputStream is) throws IOException {
		byte[] buffer = new byte[1024];
		// 读取的内容先转存于字节流中，读完后再整体按gbk解码
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int readLen = 0;
		while ((readLen = is.read(buffer)) != -1) {
			bytes.write(buffer, 0, readLen);
		}
		// 关闭输入流
		is.close();
		return bytes.toString("gbk");
	}

	public static String[] readLeFileOnSDCARD(String path) {
		// The path must be readable, since the loaded text is split directly. The pattern tries
		// \r\n first, so Windows line endings count as one break, and lines starting with // are
		// dropped.
		String[] fileFull = loadFileSDCARD(path).split("\r\n|\n|\r");

		List<String> list = new ArrayList<String>();
		for (String string : fileFull) {
			if (!string.startsWith("//")) {
				list.add(string);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static void loadLeFileByDef(MusicComponent component, int def) {
		String[] fileLines = FileUtil.readLeFileOnSDCARD(component.folder + "/info.le");

		boolean start = false;
		boolean end = false;
		List<String> list = new ArrayList<String>();
		for (String line : fileLines) {
			// Collection begins at the first line starting with "#START <def>". That line is kept
			// too, with commas removed like every collected line.
			if (start || line.startsWith("#START " + def)) {
				start = true;
				// Text after the marker is the offset, e.g. def 2 and "#START 2 1.5" give 1.5.
				if(line.startsWith("#START " + def)&&!line.equals("#START " + def)){
					component.offset = Float.parseFloat(line.replace("#START " + def, "").trim());
				}
				// Content is set only when #END is reached; without it the component keeps its old
				// content.
				if (line.equals("#END")) {
					component.content = list;
					return;
				} else {
					if (!end) {
						list.add(line.replace(",", ""));
					}
				}
			}
		}
	}

	public static void mergeFile(Context context, String folder,
			String[] partFileList, String dst) throws IOException {
		// An existing destination is left as it is, and no part is read.
		if (new File(dst).exists()) {
			return;
		}

		FileOutputStream out = new FileOutputStream(dst);
		byte[] buffer = new byte[1024];
		int readLen = 0;
		for (int i = 0; i < partFileList.length; i++) {
			InputStream in = context.getAssets().open(
					folder + "/" + partFileList[i]);
			while ((readLen = in.read(buffer)) != -1) {
				out.write(buffer, 0, readLen);
			}
			out.flush();
			in.close();
		}
		out.close();

	}

	public static void copyAssets(Context context, String assetDir,
			String sdCardDir) {
		String[] files;
		try {
			files = context.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		File workingPath = new File(sdCardDir);
		if (workingPath.exists() || workingPath.mkdirs()) {
			for (int i = 0; i < files.length; i++) {
				try {
					String fileName = files[i];
					// Names without a dot are taken as directories and copied recursively.
					// sdCardDir must end with a slash, since child paths are built by appending
					// the name and "/".
					if (!fileName.contains(".")) {
						// The asset root is the empty string, so its children are opened without a
						// folder prefix.
						if (0 == assetDir.length()) {
							copyAssets(context, fileName, sdCardDir + fileName
									+ "/");
						} else {
							copyAssets(context, assetDir + "/" + fileName,
									sdCardDir + fileName + "/");
						}
						continue;
					}
					File outFile = new File(workingPath, fileName);
					// Existing files are kept, so repeated runs copy only what is absent.
					if (outFile.exists())
						continue;
					outFile.createNewFile();
					InputStream in = null;
					if (0 != assetDir.length())
						in = context.getAssets().open(
								assetDir + "/" + fileName);
					else
						in = context.getAssets().open(fileName);
					OutputStream out = new FileOutputStream(outFile);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.close();
				} catch (FileNotFoundException fe) {
					fe.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
