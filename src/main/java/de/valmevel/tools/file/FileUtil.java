package de.valmevel.tools.file;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: reading and writing text, copying, zipping a directory and unpacking it again.
 */
public class FileUtil {

	/**
	 * @return the whole file as text, or "" when it can't be read.
	 */
	public static String readText(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return "";
		}
	}

	public static boolean saveText(File file, String text) {
		try {
			Files.write(file.toPath(), text.getBytes());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean copyFile(File source, File target) {
		try {
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Packs every file below directory, with its sub-folders, into zipFile; files named
	 * excludedName are left out.
	 */
	public static void zipDirectory(String directory, String zipFile, String excludedName) throws IOException {
		File dir = new File(directory);
		if (!dir.isDirectory())
			throw new IllegalArgumentException(directory + " ist kein Verzeichnis.");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			zip(dir, "", out, excludedName);
		}
	}

	private static void zip(File dir, String prefix, ZipOutputStream out, String excludedName) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.getName().equals(excludedName))
				continue;
			if (f.isDirectory()) {
				zip(f, prefix + f.getName() + "/", out, excludedName);
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		}
	}

	/**
	 * Unpacks zipFile into directory, replacing files of the same name.
	 */
	public static boolean decompressZip(String zipFile, String directory) {
		File dir = new File(directory);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void openDirectory(String directory) {
		try {
			Desktop.getDesktop().open(new File(directory));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return whether a file can be created, written, read and deleted at path.
	 */
	public static boolean testRandomAccessFile(String path) {
		File file = new File(path);
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.writeInt(4711);
			raf.seek(0);
			if (raf.readInt() != 4711)
				return false;
		} catch (IOException e) {
			return false;
		}
		return file.delete();
	}
}
