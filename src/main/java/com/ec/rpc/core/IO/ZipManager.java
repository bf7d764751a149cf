/*
 * Extracts zip archives into a directory, builds flat zip archives from lists of files, and checks
 * extracted files against a JSON manifest of sizes and MD5 digests. unzip is the full path. Its
 * first pass over the entries only creates directories and rejects any entry that resolves outside
 * the target. unZip then writes the files. When the instance was built with MD5 checking on,
 * validateFile compares each manifest entry with the file on disk. unZip logs and rethrows an
 * IOException when the archive cannot be opened, while zip and unzip only log failures, and unzip
 * reports them by returning false.
 */
package com.ec.rpc.core.IO;

import android.text.TextUtils;
import android.util.Log;

import com.ec.rpc.core.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipManager {
	/**
	 * Buffer size in bytes, used both for the read array and for the BufferedInputStream around
	 * each source file in zip.
	 */
	private static final int BUFFER = 80000;
	/**
	 * When true, unzip runs validateFile on the target after extraction and returns its result;
	 * the no-argument constructor leaves it false.
	 */
	private boolean canCheckMD5 = false; 

	
	public ZipManager() {}
	
	public ZipManager(boolean canCheckMD5) {
		this.canCheckMD5 = canCheckMD5;
	}


	/**
	 * Unzip it, then delete the zip file. The zip is deleted even when it can't be opened, so that
	 * the next download fetches it again; the failure still reaches the caller.
	 * @param zipFile location of zip file
	 * @param targetLocation location where it should be unziped.
	 */
	public void unZipNDelete(String zipFile, String targetLocation) throws IOException {
		try {
			unZip(zipFile, targetLocation);
		} finally {
			this.deleteZip(zipFile);
		}
	}


	/**
	 * Unzip it
	 * @param zipFile location of zip file
	 * @param targetLocation location where it should be unziped.
	 * @throws IOException when the zip file is missing or can't be read as a zip
	 */
	public void unZip(String zipFile, String targetLocation) throws IOException {
		// The outer try only logs and rethrows failures to open or close the archive; a failure on
		// a single entry is caught inside the loop and never reaches the caller.
		try {
			@SuppressWarnings("resource")
			ZipFile zip =new ZipFile(zipFile);

			try {
				String newPath;
				newPath = targetLocation;
				Enumeration<? extends ZipEntry> entriesEnum = zip.entries();
				// Entry names are checked against this directory but written by concatenating
				// targetLocation with the entry name, so targetLocation is expected to end with a
				// separator.
				File Directory1 = new File(targetLocation);
				if (!Directory1.exists()) {
					Directory1.mkdirs();
					String path = Directory1.getAbsolutePath() + "/";

					Logger.log("Directory Created -" + path);

				}

				// i is not read; the loop runs until the enumeration is exhausted, and a failing
				// entry is logged so the remaining entries still get extracted.
				for (int i = 1; entriesEnum.hasMoreElements(); i++) {
					try {
						ZipEntry entry = (ZipEntry) entriesEnum.nextElement();

						// Entries outside the target are only logged and skipped here; unzip runs
						// its own check earlier and fails the whole call instead.
						if (!isWithin(Directory1, entry.getName())) {
							Logger.error("Skipping zip entry outside target directory : " + entry.getName());
							continue;
						}

						if (entry.isDirectory()) {
							File unZipFile = new File(newPath + entry.getName());
							if (!unZipFile.exists()) {
								unZipFile.mkdir();
								String path = unZipFile.getAbsolutePath() + "/";
							}
						} else {
							String fileName = entry.getName();
							int index = entry.getName().lastIndexOf("/");
							// Splits the entry name at its last slash. For css/site/main.css,
							// fileName becomes main.css and path becomes css/site/, which is
							// created below before writing. A top-level name such as index.html
							// keeps an empty path.
							if (index > 0 && index != fileName.length()) {
								String entryName = entry.getName();
								String shortName = entryName.substring(index + 1);
								fileName = shortName;
							}
							int length = fileName.length();
							String path = entry.toString().substring(0,
									entry.toString().length() - length);
							path = newPath + path;
							File checkFile = new File(path);

							if (!checkFile.exists())
								checkFile.mkdirs();

							
							Logger.log( "Extracting file : " + path + fileName);
							// nested zip archives are not extracted
							if (fileName.contains(".zip") == false) {
								writeFile(
										zip.getInputStream(entry),
										new BufferedOutputStream(
												new FileOutputStream(path + fileName)));
							}
						}
					} catch (Exception e) {
						Logger.error("Error while Extracting the web files" + e.getMessage());
					}
				}
				zip.close();
			} catch (IOException ioe) {
				Logger.error("Error while unzip the web files" + ioe.getMessage());
			} finally {
				zip.close();
			}
		} catch (IOException e) {
			Logger.error("Error while opening the zip file" + e.getMessage());
			throw e;
		}
	}

	/**
	 * Both paths are resolved canonically, so .. segments are collapsed before comparing.
	 * Appending the separator stops a sibling such as /data/out2 from passing as inside /data/out.
	 */
	private static boolean isWithin(File baseDir, String entryName) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String entryPath = new File(basePath, entryName).getCanonicalPath();
		return entryPath.equals(basePath) || entryPath.startsWith(basePath + File.separator);
	}

	private static void writeFile(InputStream in, BufferedOutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		int len;

		// Reads until read returns -1, then closes both streams in nested finally blocks, so the
		// output is closed even when closing the input throws.
		try {
			while ((len = in.read(buffer)) >= 0) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}


	/**
	 * To zip the files
	 * @param files string array of filepath
	 * @param zipFileName zip file path
	 */
	public void zip(String[] files, String zipFileName) {

		// Errors are logged and swallowed, so a caller cannot tell a failed or partial archive
		// from a complete one.
		try {
			BufferedInputStream origin = null;

			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			try {
			byte data[] = new byte[BUFFER];

			for (int i = 0; i < files.length; i++) {
				Log.v("Compress", "Adding: " + files[i]);
				FileInputStream fi = new FileInputStream(files[i]);
				origin = new BufferedInputStream(fi, BUFFER);

				// Each entry is named by the part after the last slash, so folder structure is
				// dropped. Two files with the same name in different folders give a duplicate
				// entry, which ZipOutputStream rejects with a ZipException; that ends the run and
				// leaves the archive partial.
				ZipEntry entry = new ZipEntry(files[i].substring(files[i]
						.lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
				// Cleared after closing so the finally block does not close the same stream a
				// second time.
				origin = null;
			}
			} finally {
				try {
					if (origin != null) {
						origin.close();
					}
				} finally {
					out.close();
				}
			}
		} catch (Exception e) {
			Logger.error("Error while zip : ",e);
		}
	}


	/**
	 * Unzip it
	 * @param zipFile location of zip file
	 * @param location location where it should be unziped.
	 */
	public boolean unzip(String zipFile, String location) 
	{
		// Stays false on any exception, including an entry that lies outside the target.
		boolean result = false;

		try 
		{
			File fileResource = new File(zipFile);
			ZipFile zipfile = new ZipFile(fileResource);
			try {
			// First pass: only directories are created, and an entry outside location throws, so
			// such an archive fails before any file content is written.
			for (Enumeration<? extends ZipEntry> e = zipfile.entries(); e.hasMoreElements();) 
			{
				ZipEntry entry = e.nextElement();
				unzipEntry(zipfile, entry, location);
			}
			} finally {
				zipfile.close();
			}

			// Second pass writes the files. Per-entry write errors are logged inside unZip, so
			// result becomes true unless opening fails, or unless MD5 checking is on and
			// validation fails.
			unZip(zipFile, location);
			result = true;
			if(canCheckMD5) {
				result = validateFile(location);
			}
			
			

		} catch (Exception e) {
			try {
				Logger.error("Error ", e);
			} catch (Exception e1) {
				Logger.error("Error while unzip : ",e1);
			}
		}
		return result;
	}


	private File dirChecker(String dir) 
	{
		File d = new File(dir);

		if (!d.exists()) 
		{
			d.mkdirs();
		}

		return d;
	}




	/**
	 * Delete the original zip file.
	 * @param zipFile Path of zip file which needs to delete
	 */
	public void deleteZip(String zipFile) 
	{
		// The return value of delete is ignored, so a file that cannot be removed stays in place
		// without any report.
		File deleteTempZipFile = new File(zipFile);
		if (deleteTempZipFile.exists()) 
		{
			deleteTempZipFile.delete();
		}
	}
	
	// Only creates the directories needed for the entry; the content is not written here.
	private void unzipEntry(ZipFile zipfile, ZipEntry entry,
			String outputDir) throws IOException {

		// Throwing here, rather than skipping as unZip does, aborts unzip before its second pass.
		if (!isWithin(new File(outputDir), entry.getName())) {
			throw new IOException("Zip entry outside target directory : " + entry.getName());
		}

		if (entry.isDirectory()) {
			createDir(new File(outputDir, entry.getName()));
			return;
		}

		File outputFile = new File(outputDir, entry.getName());
		if (!outputFile.getParentFile().exists()) {
			createDir(outputFile.getParentFile());
		}
	}
	
	private void createDir(File dir) {
		if(dir.exists()) {
			return;
		}
		// A failed mkdirs is only logged; writing a file into that directory later fails, and
		// unZip logs that failure.
		if(!dir.mkdirs()) {
			Logger.error("Can not create dir "+dir);
		}
	}
	

	/**
	 * Joins the lines without separators and parses the result as a JSON array. On any read or
	 * parse error it returns an empty array, which makes validateFile report success because there
	 * is nothing to check.
	 */
	private JSONArray readManifest(File file) {

		JSONArray root = new JSONArray();
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
			StringBuilder builder = new StringBuilder("");
			String read = "";
				try {
					while ((read = bufferedReader.readLine()) != null) {
						builder.append(read);
					}
				} finally {
					bufferedReader.close();
				}
				String jsontext = new String(builder);
				root = new JSONArray(jsontext);
				
				Logger.log("ZipManager : Manifest : "+jsontext);
		} catch(Exception e) {
			Logger.error("Error : ",e);
		}
		return root;
	}
 

	public boolean validateFile(String location) {
		boolean validSize = true;
		try {
		// Without a manifest.js in location, nothing is compared and the result stays true.
		File manifestFile = new File(location + File.separator + "manifest.js");
		if(manifestFile.exists()) {
			JSONArray jsonArray = readManifest(manifestFile);			
			long originalFileSize = 0;
			// Every entry is checked even after a mismatch, so the size and status of each file
			// get logged; any single failure makes the whole result false.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				if(object != null) {
					// Each object needs name, size and md5 keys; a missing key throws
					// JSONException, which is caught below as a failure. The name is appended
					// directly to location, as in unZip. Example: name css/a.css, size 120 and an
					// empty md5 passes when the file is 120 bytes long, because an empty md5 skips
					// the digest check.
					String path = location + object.getString("name");
					originalFileSize = object.getLong("size");
					String md5 = object.getString("md5");
					File f = new File(path);
					if(!f.exists() || (f.exists() && f.length() != originalFileSize) || (!TextUtils.isEmpty(md5) && !checkMD5(md5, f))) {
						validSize = false;
					}

					Logger.log("ZipManager : Validate size : "+ f.length() + " - "+validSize + f.getPath());
				}
			}
		}
		} catch (Exception e) {
			validSize = false;
			Logger.error("Error ", e);
		}
		return validSize;
	}

	public boolean checkMD5(String md5, File updateFile) 
	{
	  boolean result = false;
	  // An empty expected digest or a null file gives false; validateFile avoids this case by
	  // skipping the digest check when md5 is empty.
	  if (TextUtils.isEmpty(md5) || updateFile == null) {
		  Logger.log("ZipManager : MD5 string empty or updateFile null");
		  result = false;	
	  } else {
		    String calculatedDigest = calculateMD5(updateFile);
		    if (calculatedDigest == null) {
		      Logger.log("ZipManager : calculatedDigest null");
		      result = false;
		    }
		    else {
		    Logger.log("ZipManager : Calculated digest: " + calculatedDigest);
		    Logger.log("ZipManager : Provided digest: " + md5);
		    // The comparison ignores case, so an upper-case hex digest in the manifest still
		    // matches the lower-case output of calculateMD5.
		    result = calculatedDigest.equalsIgnoreCase(md5);
		    }
	  }
	  return result;
	}

	/**
	 * Returns the digest as 32 lower-case hex digits. It returns the text break when MD5 is
	 * unavailable or the file cannot be opened, and throws RuntimeException when reading fails.
	 */
	public String calculateMD5(File updateFile) {
	  MessageDigest digest = null;
	  String output = null;
	  try {
	    digest = MessageDigest.getInstance("MD5");
	  } catch (NoSuchAlgorithmException e) {
	    Log.e("ZipUtil", "Exception while getting digest", e);
	    // The break marker makes the following steps skip and is returned as the result; it can
	    // never equal a 32-digit digest.
	    output = "break";
	  }
	  if (output == null) {
	    InputStream is = null;
	    try {
	      is = new FileInputStream(updateFile);
	    } catch (FileNotFoundException e) {
	    	Logger.error("ZipManager : Exception while getting FileInputStream", e);
	      output = "break";
	    }
	    if (output == null) {
	      byte[] buffer = new byte[8192];
	      int read;
	      try {
	        while ((read = is.read(buffer)) > 0) {
	          digest.update(buffer, 0, read);
	        }
	        byte[] md5sum = digest.digest();
	        // Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
	        // whose first byte is 0x00 gives at most 30 digits, and the %32s format pads it back
	        // with spaces that then become zeros.
	        BigInteger bigInt = new BigInteger(1, md5sum);
	        output = bigInt.toString(16);
	        output = String.format("%32s", output).replace(' ', '0');
	      } catch (IOException e) {
	        throw new RuntimeException("Unable to process file for MD5", e);
	      } finally {
	        try {
	          is.close();
	        } catch (IOException e) {
	          Log.e("ZipUtil", "Exception on closing MD5 input stream", e);
	        }
	      }
	    }
	  }
	  return output;
	}
	
}
