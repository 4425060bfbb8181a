/*
 * Holds shared mutable static settings; authority is the package name followed by ".fileprovider".
 */
package app.config;

public class FileProviderConfig {

    public static String statusCode = "0";

    public static String placeholder = "";

    public static String loginType = "";

    public static String authority = String.format("%1$s.fileprovider", "com.happy.brush");

}
