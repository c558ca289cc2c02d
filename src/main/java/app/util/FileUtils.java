package app.util;

import com.google.firebase.crashlytics.buildtools.Buildtools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/** File related utility methods */
public class FileUtils {

  /**
   * Chunk size in bytes for the zip read and write loops below.
   */
  public static final int BUFFER_SIZE = 2048;

  /**
   * Returns the number of chars read until the given line and column are reached, or until the
   * end of the stream.
   */
  private static int countCharsUntil(BufferedReader reader, int targetLine, int targetChar)
      throws IOException {

    // Lines and columns count from zero. "\r\n" and a lone "\r" each end one line. Example:
    // "ab\r\ncd" with target (1, 0) returns 4. If the target is never reached, the total length is
    // returned.
    int nextChar = reader.read();
    int numCharsRead = 0;
    int line = 0;
    int chr = 0;
    boolean priorWasNewline = false;

    while (nextChar != -1 && !(line == targetLine && chr == targetChar)) {
      char currentChar = (char) nextChar;
      priorWasNewline = false;

      if (currentChar == '\r') {
        priorWasNewline = true;
      } else if (currentChar == '\n') {
        line += 1;
        chr = 0;
      } else {
        chr += 1;
      }

      numCharsRead += 1;
      nextChar = reader.read();
      // A '\r' that is not followed by '\n' starts a new line only here, before the target is
      // checked, so "\r\n" is not counted twice.
      if (nextChar != '\n' && priorWasNewline) {
        line += 1;
        chr = 0;
      }
    }

    return numCharsRead;
  }

  /** Returns the number of characters in the stream before the given line and column. */
  public static int countCharsInStream(InputStream stream, int line, int chr) throws IOException {
    // Decodes with the platform default charset and leaves the stream open.
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
    return countCharsUntil(reader, line, chr);
  }

  /**
   * Returns false and leaves tmpFile in place when target already has the same content. Returns
   * true after the rename.
   */
  public static boolean commitFile(File target, File tmpFile) throws IOException {
    if (!tmpFile.exists()) {
      throw new IOException("Crashlytics cannot commit a missing file at " + tmpFile);
    }

    if (hasSameContent(target, tmpFile)) {
      return false;
    }

    // The old target is removed first because File.renameTo may fail on some platforms when the
    // destination exists.
    if (target.exists()) {
      Buildtools.logD("Deleting old file at " + target);
      target.delete();
    }

    if (!tmpFile.renameTo(target)) {
      throw new IOException("Could not rename " + tmpFile + " to " + target);
    }

    return true;
  }

  public static void copyFile(File src, File dest) throws IOException {
    FileChannel in = null;

    FileChannel out = null;

    try {
      in = new FileInputStream(src).getChannel();

      out = new FileOutputStream(dest).getChannel();

      // dest is created or truncated by its FileOutputStream before the copy.
      out.transferFrom(in, 0, in.size());
    }

    finally {
      if (in != null) {
        in.close();
      }

      if (out != null) {
        out.close();
      }
    }
  }

  public static String detectLineEnding(String input) {
    // The first '\n' decides: "\r\n" is returned only when a '\r' sits directly before it, so
    // "a\nb\r\n" gives "\n". Without any '\n', a '\r' gives "\r". With neither, including the
    // empty string, the platform separator is returned.
    int firstNewline = input.indexOf('\n');
    int firstReturn = input.indexOf('\r');

    if (firstNewline < 0) {
      if (firstReturn < 0) {
        return System.getProperty("line.separator");
      } else {
        return "\r";
      }
    } else {
      if (firstReturn >= 0 && firstNewline == firstReturn + 1) {
        return "\r\n";
      } else {
        return "\n";
      }
    }
  }

  // flushes the output stream after writing; neither stream is closed
  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[1024];
    int len;
    while ((len = in.read(buf)) != -1) {
      out.write(buf, 0, len);
    }

    out.flush();
  }

  public static String fileDigest(File file) throws IOException {
    return org.apache.commons.codec.digest.DigestUtils.sha1Hex(
        org.apache.commons.io.FileUtils.readFileToByteArray(file));
  }

  /**
   * Two missing files count as equal; one missing and one present differ.
   */
  public static boolean hasSameContent(File a, File b) throws IOException {
    if (a.exists() && b.exists()) {
      return fileDigest(a).equals(fileDigest(b));
    }
    return !a.exists() && !b.exists();
  }
  /**
   * Reads the full contents of a stream as a UTF-8 string and closes it.
   *
   * @param in Input stream to read from
   * @return the contents of the stream, or an empty string if it is empty
   */
  public static String readStream(InputStream in) {
    Scanner s = null;

    try {
      // "\\A" matches only at the start of input, so the whole stream is read as a single token.
      s = new Scanner(in, "UTF8").useDelimiter("\\A");

      String result = s.hasNext() ? s.next() : "";

      return result;
    }

    finally {
      if (s != null) {
        s.close();
      }
    }
  }

  /**
   * Unzips a zip file into a destination directory.
   *
   * @param zipFile path to zip file (.zip) that is being opened.
   * @param destFolder path to the directory the contents of the zip will be extracted into.
   */
  @Deprecated
  public static void extractZip(File zipFile, File destFolder) throws IOException {
    try (ZipFile zip = new ZipFile(zipFile)) {
      Enumeration<? extends ZipEntry> entries = zip.entries();

      while (entries.hasMoreElements()) {
        ZipEntry zipEntry = entries.nextElement();
        byte[] data = new byte[BUFFER_SIZE];

        // Entry names that resolve outside destFolder are rejected. Parent directories are not
        // created here, unlike in extractEntry.
        File destinationFile = resolveEntry(destFolder, zipEntry.getName());
        try (BufferedInputStream inputStream = new BufferedInputStream(zip.getInputStream(zipEntry));
            FileOutputStream outputStream = new FileOutputStream(destinationFile);
            BufferedOutputStream outputBuffer = new BufferedOutputStream(outputStream, BUFFER_SIZE)) {
          int readAmt;
          while ((readAmt = inputStream.read(data, 0, BUFFER_SIZE)) != -1) {
            outputBuffer.write(data, 0, readAmt);
          }
          outputBuffer.flush();
        }
      }
    }
  }

  /**
   * Unzips a zip file into a destination directory.
   *
   * @param zipFile zip file (.zip) that is being opened.
   * @param destFolder path to the directory the contents of the zip will be extracted into.
   */
  public static void extractAll(ZipFile zipFile, File destFolder) throws IOException {
    Enumeration<? extends ZipEntry> entries = zipFile.entries();

    while (entries.hasMoreElements()) {
      ZipEntry e = entries.nextElement();
      extractEntry(zipFile, e, destFolder);
    }
  }

  /** Unzips a single file from a zipFile and places it in the destination folder. */
  private static void extractEntry(ZipFile zipFile, ZipEntry entry, File destFolder)
      throws IOException {
    if (entry.isDirectory()) {
      File file = resolveEntry(destFolder, entry.getName());
      ensureDirectory(file);
      return;
    }

    File file = resolveEntry(destFolder, entry.getName());

    // Parents are created because a file entry may come before its directory entry or have none.
    if (!file.getParentFile().exists()) {
      ensureDirectory(file.getParentFile());
    }
    BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
    BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));

    try {
      IOUtils.copy(inputStream, outputStream);
    } catch (IOException e) {
      throw e;
    } finally {
      outputStream.close();
      inputStream.close();
    }
  }

  /** Returns the file for a zip entry name, which must lie within the destination folder. */
  private static File resolveEntry(File destFolder, String name) throws IOException {
    // Canonical paths resolve ".." and symbolic links. The separator suffix keeps "/out/dirX" from
    // passing as inside "/out/dir". basePath already ends with a separator only at a root such as
    // "/".
    String basePath = new File(destFolder, ".").getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    File file = new File(destFolder, name);
    String path = file.getCanonicalPath();
    if (!path.equals(basePath) && !path.startsWith(prefix)) {
      throw new IOException("Zip entry is outside of the target directory: " + name);
    }
    return file;
  }

  /**
   * Reads the first zip entry from the given zip input file as a string. Throws
   * FileNotFoundException if the file does not exist or is not a regular file.
   */
  public static String readFirstZipEntry(File zipInputFile) throws IOException {
    if (zipInputFile.exists() && zipInputFile.isFile()) {
      try (ZipInputStream inputStream =
          new ZipInputStream(new BufferedInputStream(new FileInputStream(zipInputFile)))) {
        // Only the first entry is read, with the platform default charset. An empty entry or an
        // empty zip makes Scanner.next throw NoSuchElementException.
        inputStream.getNextEntry();
        String result = new Scanner(inputStream).useDelimiter("\\A").next();
        return result;
      }
    } else {
      throw new FileNotFoundException("source file does not exist: " + zipInputFile);
    }
  }

  /**
   * Creates the given directory and all necessary parent directories and throws an exception if the
   * path does not exist at the end of the call.
   *
   * @param path directory to ensure exists
   * @throws IOException if the directory does not exist.
   */
  public static void ensureDirectory(File path) throws IOException {
    // The result of mkdirs is not relied on. The check below decides, and it also fails when a
    // regular file occupies the path.
    if (!path.exists()) {
      path.mkdirs();
    }
    if (!path.exists() || !path.isDirectory()) {
      throw new IOException("Could not create directory: " + path);
    }
  }

  /**
   * Creates a zip file at zippedFile containing the source file as its single entry.
   *
   * @param sourceFile File to be zipped
   * @param zippedFile Path to output zip file
   * @param useFullPath Set to true to use sourceFile full path. Set to false to only use the file
   *     name
   * @throws IllegalArgumentException if sourceFile is not a file or does not exist.
   */
  public static void zipFile(File sourceFile, File zippedFile, boolean useFullPath)
      throws IOException {
    if (!sourceFile.exists() || !sourceFile.isFile()) {
      throw new IllegalArgumentException("Source file does not exist: " + sourceFile);
    }

    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
    byte[] buffer = new byte[BUFFER_SIZE];

    FileOutputStream dest = new FileOutputStream(zippedFile);
    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));

    int len;

    // toString keeps the path as given, which may be relative. zippedFile is overwritten.
    String path;
    if (useFullPath) {
      path = sourceFile.toString();
    } else {
      path = sourceFile.getName();
    }

    try {
      out.putNextEntry(new ZipEntry(path));
      while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
        out.write(buffer, 0, len);
      }
    } finally {
      inputStream.close();
      out.close();
    }
  }
}
