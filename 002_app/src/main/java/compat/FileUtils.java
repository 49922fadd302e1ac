/*
 * Static helpers around java.nio: resolving a name against a base path, creating a temporary file
 * with a fixed prefix, opening a UTF-8 reader, and building a Locale.LanguageRange; each option
 * method only reads one open or link option into a local variable.
 */
package compat;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;
import java.util.Locale;

public abstract class FileUtils {
  public static void truncateExistingOption() { StandardOpenOption option = StandardOpenOption.TRUNCATE_EXISTING; }
  public static void appendOption() { StandardOpenOption option = StandardOpenOption.APPEND; }
  public static void noFollowLinksOption() { LinkOption option = LinkOption.NOFOLLOW_LINKS; }
  /**
   * Path.resolve returns first unchanged when it is absolute; otherwise first is joined under
   * base.
   */
  public static Path resolvePath(String first, Path base) { return base.resolve(first); }
  public static Path createTempFile(FileAttribute[] attributes) throws IOException { return Files.createTempFile("tika-external2-", "", attributes); }
  public static Locale.LanguageRange languageRange(String range) { return new Locale.LanguageRange(range); }
  public static void noop() {}
  public static BufferedReader openReader(Path path) throws IOException { return Files.newBufferedReader(path, StandardCharsets.UTF_8); }
  public static void createOption() { StandardOpenOption option = StandardOpenOption.CREATE; }
}
