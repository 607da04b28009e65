package util.io.file.path;

import java.io.File;

/**
 * String helpers that accept both '/' and '\\' as separators whatever the host system, so results
 * are the same on every machine.
 */
public class PathUtils {

    /**
     * Extension separator character.
     */
    public static final String EXTENSION_SEPARATOR = Character.toString('.');

    /**
     * The separator character that is the opposite of the system separator.
     */
    private static char OTHER_SEPARATOR;
    /**
     * The system separator character.
     */
    private static final char SYSTEM_SEPARATOR = File.separatorChar;
    static {
        // This block must stay below SYSTEM_SEPARATOR. File.separatorChar is not a compile-time
        // constant, so that field is set in textual order, and reading it any earlier would see
        // '\0'.
        if (isSystemWindows()) {
            OTHER_SEPARATOR = '/';
        } else {
            OTHER_SEPARATOR = '\\';
        }
    }

    /**
     * Returns the index of the last forward or back slash in the file name.
     *
     * @param fileName
     *            the file name to search, null returns -1
     * @return the index of the last separator, or -1 if there is none
     */
    public static int indexOfLastSeparator(String fileName) {
        if (fileName == null) {
            return -1;
        }
        // Both kinds are searched, so "a\\b/c" gives max(3, 1) = 3.
        int lastUnixPos = fileName.lastIndexOf('/');
        int lastWindowsPos = fileName.lastIndexOf('\\');
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Checks whether the system separator is the Windows backslash.
     */
    static boolean isSystemWindows() {
        return SYSTEM_SEPARATOR == '\\';
    }

    /**
     * Returns the index of the last dot, or -1 if there is none or a directory
     * separator follows it. Null returns -1.
     */
    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        // A dot before the last separator belongs to a directory name: "a.b/c" has the dot at 1
        // and the separator at 3, giving -1. With neither present both are -1, and -1 is returned.
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(filename);
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Gets the name minus the path from a full filename.
     * <p>
     * This method will handle a file in either Unix or Windows format. The text
     * after the last forward or backslash is returned.
     * <p>
     * 
     * <pre>
     * a/b/c.txt --&gt; c.txt
     * a.txt     --&gt; a.txt
     * a/b/c     --&gt; c
     * a/b/c/    --&gt;
     * </pre>
     * 
     * <p>
     * The output will be the same irrespective of the machine that the code is
     * running on.
     * 
     * @param filename
     *            the filename to query, null returns null
     * @return the name of the file without the path, or an empty string if none
     *         exists
     */
    public static String getName(String filename) {
        if (filename == null) {
            return null;
        }
        int index = indexOfLastSeparator(filename);
        // With no separator the index is -1, so the whole string comes back. A trailing separator
        // gives "".
        return filename.substring(index + 1);
    }

    /**
     * Returns the text after the extension dot, "" when there is none, and null for null.
     * "a/b.txt" gives "txt", "file." gives "" and ".bashrc" gives "bashrc".
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        } else {
            int index = indexOfExtension(filename);
            if (index == -1) {
                return "";
            } else {
                return filename.substring(index + 1);
            }
        }
    }

}
