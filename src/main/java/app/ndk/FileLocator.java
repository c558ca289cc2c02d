/*
 * Implements the Crashlytics native symbol generator interface and keeps a cache directory passed
 * in at construction.
 */
package app.ndk;

import java.io.File;
import java.io.IOException;

import com.google.firebase.crashlytics.buildtools.ndk.NativeSymbolGenerator;

import com.google.firebase.crashlytics.buildtools.ndk.internal.CodeMappingException;

public class FileLocator implements NativeSymbolGenerator {

  private final File cacheDir;
  private File pendingFile;

  /**
   * The directory is stored as given, with no check that it exists.
   */
  public FileLocator(File cacheDir) {
    this.cacheDir = cacheDir;
  }

  @Override
  public File generateSymbols(File objFile, File processFile) throws IOException, CodeMappingException {
    return null;
  }
}
