/*
 * Tests FileUtils against real files in a JUnit temporary folder. It covers zipping, reading and
 * extracting an archive, refusing an entry that would land outside the target folder, and
 * committing a temporary file over a target. openHandles counts this process's descriptors that
 * point at a file, so the tests can check that zip reads and extractions leave no handle open. It
 * reads /proc/self/fd and so works only on Linux.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File write(String name, String text) throws IOException {
    File f = new File(tmp.getRoot(), name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** How many of this process's open file handles point at the file (Linux). */
  private static long openHandles(File file) throws IOException {
    // Descriptor links resolve to real paths, so the file is made canonical before the comparison.
    Path real = file.getCanonicalFile().toPath();
    try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
      return fds.filter(fd -> {
        try {
          return Files.readSymbolicLink(fd).equals(real);
        } catch (IOException closedMeanwhile) {
          return false;
        }
      }).count();
    }
  }

  @Test
  public void zipIsMadeReadBackAndExtracted_entryOutsideFolderRefused() throws IOException {
    File zip = new File(tmp.getRoot(), "a.zip");
    FileUtils.zipFile(write("a.txt", "hello"), zip, false);
    assertEquals("hello", FileUtils.readFirstZipEntry(zip));
    assertEquals(0, openHandles(zip));
    File out = tmp.newFolder("out");
    FileUtils.extractZip(zip, out);
    assertEquals(0, openHandles(zip));
    try (ZipFile z = new ZipFile(zip)) {
      FileUtils.extractAll(z, out);
    }
    assertEquals("hello", new String(Files.readAllBytes(new File(out, "a.txt").toPath()), StandardCharsets.UTF_8));

    File evil = new File(tmp.getRoot(), "evil.zip");
    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil))) {
      // The entry name climbs one level, so if unpacked as named it would land in the temporary
      // root next to out.
      zos.putNextEntry(new ZipEntry("../escaped.txt"));
      zos.write(1);
    }
    try (ZipFile z = new ZipFile(evil)) {
      FileUtils.extractAll(z, out);
      fail();
    } catch (IOException expected) {
      assertTrue(expected.getMessage().contains("outside"));
    }
    assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
  }

  @Test
  public void commitReplacesADifferentFileAndLeavesAnEqualOne() throws IOException {
    File target = write("t", "old");
    File tmpFile = write("t.tmp", "new");
    assertTrue(FileUtils.commitFile(target, tmpFile));
    assertFalse(tmpFile.exists());
    assertEquals("new", FileUtils.readStream(Files.newInputStream(target.toPath())));

    // Its content equals the target's, so commitFile reports false and leaves the temporary file
    // in place.
    File same = write("same.tmp", "new");
    assertFalse(FileUtils.commitFile(target, same));
    assertTrue(same.exists());
  }
}
