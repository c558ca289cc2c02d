/*
 * Checks PropertyUtils end to end in one test. A properties file is written, and parseArgs reads
 * it through the properties option and lays command-line values over it. The merged result is
 * saved and must load back equal. The same options also show that the help option makes parseArgs
 * return null and that an undeclared option makes it throw IllegalArgumentException.
 */
package app.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertyUtilsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void argumentsOverrideFile_savedAndLoadedBack_helpGivesNull() throws IOException {
    Options options = new Options()
        .addOption(PropertyUtils.PROPERTIES_OPTION, true, "file")
        .addOption(PropertyUtils.HELP_OPTION, false, "help")
        .addOption("name", true, "name")
        .addOption("flag", false, "flag")
        .addOption(Option.builder("list").hasArgs().build());
    File file = tmp.newFile("in.properties");
    Properties fileProps = new Properties();
    fileProps.setProperty("name", "fromFile");
    fileProps.setProperty("keep", "kept");
    PropertyUtils.saveProperties(file, fileProps, null);

    Properties p = PropertyUtils.parseArgs("tool", new String[] {
        "-properties", file.getPath(), "-name", "fromArgs", "-flag", "-list", "a", "b"}, options);
    assertEquals("fromArgs", p.getProperty("name"));
    assertEquals("kept", p.getProperty("keep"));
    assertEquals("true", p.getProperty("flag"));
    assertEquals("a:b", p.getProperty("list"));

    File out = tmp.newFile("out.properties");
    PropertyUtils.saveProperties(out, p, "saved");
    assertEquals(p, PropertyUtils.loadProperties(out));

    assertNull(PropertyUtils.parseArgs("tool", new String[] {"-help"}, options));
    assertThrows(IllegalArgumentException.class,
        () -> PropertyUtils.parseArgs("tool", new String[] {"-unknown"}, options));
  }
}
