/*
 * Turns command-line arguments into java.util.Properties, optionally seeded from a file named by
 * the properties option, and reads, merges, formats and writes Properties as UTF-8. parseArgs
 * parses with Commons CLI, then parseProperties loads the file and overlays the given options, so
 * command-line values win over file values. mergeProperties applies the same precedence to two
 * existing sets while dropping excluded keys. formatPropertiesExcept renders entries as "-key
 * value" lines, and saveProperties and writeProperties store them in the standard properties
 * format.
 */
package app.util;

import com.google.common.base.Joiner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.io.IOUtils;

public class PropertyUtils {

  public static final String PROPERTIES_OPTION = "properties";
  public static final String HELP_OPTION = "help";

  private static Properties parseProperties(CommandLine commandLine) {
    Properties prop = new Properties();
    if (commandLine.hasOption(PROPERTIES_OPTION)) {
      File propertiesFile = new File(commandLine.getOptionValue(PROPERTIES_OPTION));

      // If the file cannot be read, the IOException is swallowed and an empty set is used, so a
      // bad path silently leaves only the command-line values.
      try {
        prop = loadProperties(propertiesFile);
      } catch (IOException e) {
        prop = new Properties();
      }
    }
    Properties argProps = new Properties();
    // Each parsed option becomes an entry keyed by its short name: multi-value options are joined
    // with ':' (values a and b give "a:b"), single values are kept as they are, and options with
    // no value are stored as "true".
    for (Option opt : commandLine.getOptions()) {
      if (opt.hasArgs()) {
        if (opt.getValues() != null) {
          argProps.put(opt.getOpt(), Joiner.on(":").join(opt.getValues()));
        }
      } else if (opt.getValue() != null) {
        argProps.put(opt.getOpt(), opt.getValue());
      } else {
        argProps.put(opt.getOpt(), "true");
      }
    }
    // Applied after the file is loaded, so a key given on the command line replaces the same key
    // from the file.
    prop.putAll(argProps);
    return prop;
  }

  /**
   * Parses the given arguments into a Properties instance. Prints the help text and returns null
   * if the help option is given.
   */
  public static Properties parseArgs(
      String cmdlineSyntax, String[] args, Options options) {
    Properties prop;
    try {
      DefaultParser parser = new DefaultParser();
      CommandLine commandLine = parser.parse(options, args);
      // Help takes precedence over every other option, and the null result tells the caller to
      // stop.
      if (commandLine.hasOption(HELP_OPTION)) {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp(cmdlineSyntax, options);
        prop = null;
      } else {
        prop = parseProperties(commandLine);
      }
    } catch (ParseException ex) {
      // Parse errors are rethrown unchecked, with a hint appended to the message.
      throw new IllegalArgumentException(ex + "\nUse -help to list available options");
    }
    return prop;
  }

  /** Reads a Properties instance from the given file. */
  public static Properties loadProperties(File propFile) throws IOException {
    InputStreamReader reader = null;
    try {
      InputStream inputStream = new FileInputStream(propFile);
      reader = new InputStreamReader(inputStream, "UTF-8");
      return readProperties(reader);
    } finally {
      // Closing the reader also closes the file stream beneath it, and errors while closing are
      // ignored.
      IOUtils.closeQuietly(reader);
    }
  }

  /** Reads a Properties instance from the supplied reader. */
  public static Properties readProperties(Reader reader) throws IOException {
    Properties propset = new Properties();
    // Properties.load reads the standard properties syntax, and a later duplicate key overwrites
    // an earlier one.
    propset.load(reader);
    return propset;
  }

  /**
   * Merges two sets of properties using the following rules:
   *
   * <ul>
   *   <li>Properties that are specified as an exclude parameter are ignored.
   *   <li>Properties that appear in both have the value of {@param commandLineProperties}
   *   <li>Properties that are unique to either have their value preserved.
   * </ul>
   */
  public static Properties mergeProperties(
      Properties fileProperties,
      Properties commandLineProperties,
      Set<String> exclude) {
    Properties prop = new Properties();
    for (String s : fileProperties.stringPropertyNames()) {
      // Shared keys are skipped here and written by the second loop with the command-line value.
      // For example, file {a=1, b=2}, command line {b=3} and exclude {a} give {b=3}.
      if (!exclude.contains(s) && !commandLineProperties.containsKey(s)) {
        prop.setProperty(s, fileProperties.getProperty(s));
      }
    }
    for (String s : commandLineProperties.stringPropertyNames()) {
      if (!exclude.contains(s)) {
        prop.setProperty(s, commandLineProperties.getProperty(s));
      }
    }
    return prop;
  }

  public static String formatProperties(Properties properties) {
    // Delegates with an empty exclusion set, so every entry is printed.
    return formatPropertiesExcept(properties, Collections.EMPTY_SET);
  }

  public static String formatPropertiesExcept(
      Properties properties, Set<String> exclude) {
    StringBuilder builder = new StringBuilder();
    // Entries come in the Properties map's iteration order, not insertion order.
    for (Map.Entry<Object, Object> entry : properties.entrySet()) {
      if (!exclude.contains(entry.getKey())) {
        // Each entry starts with a newline, so {x=1} gives "\n-x 1" and an empty set gives "".
        builder.append("\n-" + entry.getKey() + " " + entry.getValue());
      }
    }
    return builder.toString();
  }

  public static void saveProperties(
      File propFile, Properties prop, String comments) throws IOException {
    OutputStreamWriter writer = null;
    try {
      OutputStream outStream = new FileOutputStream(propFile);
      writer = new OutputStreamWriter(outStream, "UTF-8");
      // store writes the comments (if non-null) and a timestamp as header lines, then escaped
      // key=value lines.
      prop.store(writer, comments);
    } finally {
      IOUtils.closeQuietly(writer);
    }
  }

  public static void writeProperties(
      Writer writer, Properties prop, String comments) throws IOException {
    // Unlike saveProperties, this leaves the caller's writer open; store flushes it after writing.
    prop.store(writer, comments);
  }
}
