import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven (java source launcher), two steps that Maven's plugins can't do for AARs:
 *   unpack DEPS AARS        each DEPS/x.aar's classes.jar, libs/*.jar, R.txt and AndroidManifest.xml go to AARS/x/
 *   rgen APP_R_TXT AARS OUT  writes the R class of each AAR's package into OUT: a name the app's resources
 *                            define takes the app's id (aapt's R.txt); an id the app lacks gets a number of its own
 *                            (one a name), as View.setTag(key, ...) needs one; any other resource the app lacks is 0
 *                            (the AAR's number would name another of the app's resources); styleable indexes stay;
 *                            in a styleable's array each attr the R.txt leaves 0 is 0x7fffffff, which names nothing
 *                            (0 would match a layout's id-less attributes, such as a view tag's class).
 */
public class AndroidBuild {
    public static void main(String[] args) throws IOException {
        if (args[0].equals("unpack")) unpack(Paths.get(args[1]), Paths.get(args[2]));
        else rgen(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]));
    }

    static void unpack(Path deps, Path aars) throws IOException {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(deps, "*.aar")) {
            for (Path aar : stream) {
                Path dir = aars.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        String n = e.getName();
                        if (e.isDirectory() || !(n.equals("classes.jar") || n.equals("R.txt")
                                || n.equals("AndroidManifest.xml") || n.matches("libs/[^/]+\\.jar"))) continue;
                        Path to = dir.resolve(n);
                        Files.createDirectories(to.getParent());
                        Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static void rgen(Path appRTxt, Path aars, Path out) throws IOException {
        Map<String, String> app = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], p[3]);
        }
        Map<String, String> ownIds = new HashMap<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aars)) {
            for (Path dir : stream) {
                Path rTxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
                if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
                Matcher m = pkg.matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
                if (!m.find()) continue;
                Map<String, StringBuilder> types = new TreeMap<>();
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length < 4) continue;
                    String value = app.get(p[1] + " " + p[2]);
                    if (value == null) value = p[1].equals("id")
                            ? ownIds.computeIfAbsent(p[2], k -> "0x" + Integer.toHexString(0x7fff0000 + ownIds.size()))
                            : p[0].equals("int[]") ? p[3].replaceAll("\\b0x0\\b", "0x7fffffff")
                            : p[1].equals("styleable") ? p[3] : "0";
                    types.computeIfAbsent(p[1], k -> new StringBuilder())
                            .append("        public static ").append(p[0]).append(' ').append(p[2])
                            .append(" = ").append(p[0].equals("int[]") ? "new int[] " : "").append(value).append(";\n");
                }
                StringBuilder java = new StringBuilder("package " + m.group(1) + ";\n\npublic final class R {\n");
                for (Map.Entry<String, StringBuilder> t : types.entrySet())
                    java.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
                Path file = out.resolve(m.group(1).replace('.', '/')).resolve("R.java");
                Files.createDirectories(file.getParent());
                Files.write(file, java.append("}\n").toString().getBytes("UTF-8"));
            }
        }
    }
}
