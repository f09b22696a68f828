package com.oblazo.kernel.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unZip files/folders that includes sub folders.
 *
 */
@SuppressWarnings("serial")
public class ZipParse implements Serializable
{

	/**
	 * The buffer, len and zipOut are instance state shared across calls, so one instance handles
	 * one zip or unzip at a time.
	 */
	private File 				zipTarget;
	private ZipOutputStream 	zipOut;

	private int 				buffSize = 1024;
	private byte[] 				buffer;

	private String[]			suffixes;
	private int len;

	/**
	 * The buffer size is fixed here; the public constructors pass 512, not the field's 1024
	 * default.
	 */
	protected ZipParse(int bufSize)
	{
		buffSize = bufSize;
		buffer = new byte[buffSize];
	}

	/**
	 * Constructor that accepts the target file
	 * @param zpfile The zip file
	 */
	public ZipParse(File zpfile)
	{
		this(512);
		zipTarget = zpfile;
	}
	/**
	 * Constructor that accepts the target file and suffix filters
	 * @param zpfile The zip file
	 */
	public ZipParse(File zpfile, String[] suffix)
	{
		this(zpfile);
		suffixes = suffix;
	}

	/**
	 * Do zip(compression) the target dir or file.
	 */
	public void doZip()
	{

		try {
			zipOut = new ZipOutputStream(new BufferedOutputStream(
					new FileOutputStream(zipTarget.getPath() + ".zip")));

			//Handle the target file(dir)
			try {
				handleDir(zipTarget);
			} finally {
				zipOut.close();
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();

		}
	}

	/**
	 * Compress target dir or file. File LIST
	 * @param fileList	List
	 * @throws IOException	IOException
	 */
	public void doZip(List<String> fileList) throws IOException {

		// A file missing from the list is skipped silently. An IOException on one file is printed
		// and the loop moves on to the next.
		zipOut = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipTarget.getPath() + ".zip")));
		// 取得被加入压缩档文档对象
		Iterator<String> iter = fileList.iterator();

		while (iter.hasNext()) {
			File file = new File((String) iter.next());
			if (file.exists()) {
				try {
					// 将每个档文加入压缩档
					zipOut.putNextEntry(new ZipEntry(file.getPath().substring(zipTarget.getPath().length() + 1, file.getPath().length())));
					// 取得输入流
					FileInputStream fileIn = new FileInputStream(file);
					// 将档文数据由输入流写入输出流
					try {
						while ((len = fileIn.read(buffer)) != -1) {
							zipOut.write(buffer, 0, len);
						}
					} finally {
						fileIn.close();
					}
					// 关闭档文实体
					zipOut.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		zipOut.close();
	}

	private void handleDir(File dir) throws IOException
	{
		// zipTarget must be a directory, because listFiles gives no array for a plain file.
		File[] files = dir.listFiles();

		//if it is empty dir, need to store it under zip file.
		if (files.length == 0) {
			zipOut.putNextEntry(new ZipEntry((dir.getPath().length() > zipTarget.getPath().length() ? dir.getPath().substring(zipTarget.getPath().length() + 1) : dir.getName()) + '/'));
			zipOut.closeEntry();
		}

		for (File file: files) {
			//if it is folder, it call recursively for known folder looks like below.
			//root directory ==> folder1(file it contains) ==> folder2(folder under folder)
			if (file.isDirectory()) {
				handleDir(file);
			//if it is not folder
			} else{
				//if suffixes filters are not specified or it equals to suffixes, store it.
				if(suffixes == null || (file.getName().lastIndexOf(".") != -1 && checkSuffix(file.getName().substring(file.getName().lastIndexOf("."))))){
					// The entry name is the path relative to zipTarget, found by cutting off the
					// target path and one separator, so every zipped file must lie under
					// zipTarget.
					zipOut .putNextEntry(new ZipEntry(file.getPath().substring(zipTarget.getPath().length()+1, file.getPath().length())));

					FileInputStream fileIn = new FileInputStream(file);

					try {
						while ((len = fileIn.read(buffer)) != -1) {
							zipOut.write(buffer, 0, len);
						}
					} finally {
						fileIn.close();
					}
					zipOut.closeEntry();
				}
			}
		}
	}

	/**
	 * UnZip the default target file
	 * @return The output dir where the zip contents un-zipped
	 */
	public String unZip() {
		// The output dir is the zip path with its last extension removed. The path must contain a
		// '.'.
		String outputDir = zipTarget.getPath().substring(0, zipTarget.getPath().lastIndexOf("."));
		unZip(outputDir);
		return outputDir;
	}
	/**
	 * UnZip the target file
	 * @param outputDir The output dir where the zip contents un-zipped
	 */
	@SuppressWarnings("unchecked")
	public void unZip(String outputDir) {
		try {
			ZipFile zipFile = new ZipFile(zipTarget);
			try {
			// The trailing separator stops a sibling directory whose name merely starts with the
			// output dir's name from passing the prefix check below; for example, "out2" must not
			// match "out".
			String outputPath = new File(outputDir).getCanonicalPath() + File.separator;
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)entries.nextElement();
				File file = new File(outputDir + "/" + entry.getName());
				// skip entries that would be written outside the output dir
				if (!file.getCanonicalPath().startsWith(outputPath)) {
					continue;
				}
				if(entry.isDirectory()) {
					file.mkdirs();
					continue;
				} else {
					// Entries can arrive before their directory entry, or with none at all, so
					// parent directories are created on demand.
					if(!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					InputStream inputStream = zipFile.getInputStream(entry);
					try {
						FileOutputStream fileOut = new FileOutputStream(file);
						try {
							while((len = inputStream.read(buffer)) > 0) {
								fileOut.write(buffer, 0, len);
							}
						} finally {
							fileOut.close();
						}
					} finally {
						inputStream.close();
					}
				}
			}
			} finally {
				zipFile.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	/**
	 * to filter files with suffixes names.
	 * @param suffix	If no specified or any suffix, the suffix of this file is required to satisfy specified suffixes.
	 * @return	If the file can be dealt with.
	 */
	private boolean checkSuffix(String suffix) {
		// A null filter accepts every suffix.
		if(suffixes != null){
			for(int i=0;i<suffixes.length;i++){
				if(suffixes[i].equals(suffix)){
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	/**
	 * internal test with fixed arguments
	 * @param args	ignored; args[0] is set to the kind of action, args[1] to the
	 * target file path
	 */
	public static void main(String[] args) throws Exception
	{
		// The incoming args are ignored and replaced by fixed values.
		args = new String[2];
		args[0] = "-zip";
		args[1] = "D:/share";
		ZipParse zip = new ZipParse(new File(args[1]));

		if (args[0].equals("-zip"))
			zip.doZip();

		else if (args[0].equals("-unzip"))
			zip.unZip("D:/temp/");

	}

}
