package app.ndk;

import java.io.File;
import java.io.IOException;

import com.google.firebase.crashlytics.buildtools.ndk.a_2;

import errors.LocatorException;

public class FileLocator implements a_2 {

  private final File cacheDir;
  private File pendingFile;

  /**
   * The cache directory is kept as given, with no check for null or existence.
   */
  public FileLocator(File cacheDir) {
    this.cacheDir = cacheDir;
  }

  @Override
  public File a(File objFile, File processFile) throws IOException, LocatorException {
    return null;
  }
}
