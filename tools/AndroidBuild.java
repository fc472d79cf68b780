/*
 * Runs as a fixed sequence in main, where every step reads files the earlier steps wrote under
 * target. It reads the AAR lists into paths and unpacks each AAR once into target/aar, marking it
 * with a .done file. It merges the AAR's jars into a class folder, and compiles a main AAR's res
 * folder into a cached flat archive. It then links those archives with the app's freshly compiled
 * resources, and reuses the R.txt from that link to give every library package an R class.
 * Existence checks let a repeated run skip most of the unpacking and compiling.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Build step that Maven runs before compiling (there is no Android Gradle plugin here):
 * unpacks the AAR dependencies into the class folders, compiles and links every resource with
 * Debian's aapt2, writes an R class for the app and one for each library, and rewrites the Kotlin
 * Android Extensions compiler plugin for the unshaded compiler that kotlin-maven-plugin runs.
 *
 * Usage: java tools/AndroidBuild.java PROJECT_DIR
 */
public class AndroidBuild {
    /**
     * Passed to every link with -I so that references to android: resources and attributes
     * resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path aapt = target.resolve("aapt");
        Files.createDirectories(aapt);

        List<Path> mainAars = readList(target.resolve("aar-main.txt"));
        List<Path> testAars = readList(target.resolve("aar-test.txt"));
        // An AAR on both lists is handled only as a main AAR, so a test-only AAR adds classes to
        // test-classes and never adds resources.
        testAars.removeAll(mainAars);

        List<String> linkInputs = new ArrayList<>();
        Map<String, Path> libraryRTxt = new LinkedHashMap<>();
        for (Path aar : mainAars) {
            Path dir = unpack(aar, target.resolve("aar"));
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // A library with no res folder, or an empty one, is never compiled or linked, but its
            // R.txt may still produce an R class below.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                Path flat = aapt.resolve(dir.getFileName() + ".zip");
                // The compiled archive is kept between runs and reused, since an unpacked AAR does
                // not change.
                if (!Files.exists(flat)) {
                    run("aapt2", "compile", "--dir", res.toString(), "-o", flat.toString());
                }
                linkInputs.add(flat.toString());
            }
            Path rTxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A library gets an R class only when it has a non-empty R.txt and its manifest names
            // a package; when two libraries share a package, the later one replaces the earlier in
            // the map.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && pkg != null) {
                libraryRTxt.put(pkg, rTxt);
            }
        }
        for (Path aar : testAars) {
            copyClasses(unpack(aar, target.resolve("aar")), target.resolve("test-classes"));
        }

        Path appFlat = aapt.resolve("app.zip");
        // Unlike the library archives, the app's resources are compiled fresh on every run, so
        // edits under src/main/res always reach the link.
        Files.deleteIfExists(appFlat);
        run("aapt2", "compile", "--dir", base.resolve("src/main/res").toString(), "-o", appFlat.toString());

        Path gen = target.resolve("generated-sources/aapt");
        // Cleared first so that R classes of libraries that were since removed do not stay in the
        // generated sources.
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", FRAMEWORK,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--no-version-vectors", "--min-sdk-version", "21",
                "-o", aapt.resolve("resources.ap_").toString(),
                "--java", gen.toString(),
                "--output-text-symbols", aapt.resolve("R.txt").toString()));
        for (String input : linkInputs) {
            link.add("-R");
            link.add(input);
        }
        // The app's archive goes last because, with --auto-add-overlay, a later -R input overrides
        // the same resource in an earlier one, so the app's values win over a library's.
        link.add("-R");
        link.add(appFlat.toString());
        run(link.toArray(new String[0]));

        // Library R classes take their ids from this link rather than from the library's own
        // R.txt, because only the final link decides the ids.
        Map<String, String> appSymbols = symbols(aapt.resolve("R.txt"));
        for (Map.Entry<String, Path> library : libraryRTxt.entrySet()) {
            writeLibraryR(gen, library.getKey(), library.getValue(), appSymbols);
        }

        rewritePlugin(target.resolve("kotlin-plugin/kotlin-android-extensions.jar"),
                target.resolve("kotlin-plugin/android-extensions.jar"));
    }

    static List<Path> readList(Path file) throws IOException {
        List<Path> result = new ArrayList<>();
        if (Files.exists(file)) {
            // The file holds one classpath-style line; entries that are not .aar files are
            // dropped, and a missing file gives an empty list.
            for (String part : Files.readString(file).trim().split(File.pathSeparator)) {
                if (part.endsWith(".aar")) {
                    result.add(Paths.get(part));
                }
            }
        }
        return result;
    }

    static Path unpack(Path aar, Path into) throws IOException {
        // For example, lib-1.0.aar unpacks into a folder named lib-1.0 under the given folder.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = into.resolve(name);
        // The marker is written only after extraction finishes, so an interrupted unpack is
        // repeated on the next run.
        if (Files.exists(dir.resolve(".done"))) {
            return dir;
        }
        extract(Files.newInputStream(aar), dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    static void extract(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(entry.getName()).normalize();
                // An entry whose name, once normalized, would land outside dir (for example one
                // starting with ../) is skipped, not written.
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.write(out, zip.readAllBytes());
                }
            }
        }
    }

    static void copyClasses(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        // Added even when absent; the existence check in the loop skips it then.
        jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            Files.list(libs).filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                // Each jar is extracted once into its own staging folder next to the AAR contents,
                // for example classes-classes.jar.
                Path staging = aarDir.resolve("classes-" + jar.getFileName());
                if (!Files.exists(staging)) {
                    extract(Files.newInputStream(jar), staging);
                }
                copyTree(staging, classes);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (var files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                // Each jar's manifest and signature files are left out of the shared class folder.
                if (Files.isRegularFile(p) && !name.equals("MANIFEST.MF") && !name.matches(".*\\.(SF|RSA|DSA)")) {
                    Path out = to.resolve(from.relativize(p).toString());
                    // Existing files are never overwritten, so when two jars hold the same class,
                    // the copy from the jar processed first is the one kept.
                    if (!Files.exists(out)) {
                        Files.createDirectories(out.getParent());
                        Files.copy(p, out);
                    }
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // Takes the first package="..." attribute in the text; null when there is none, and the
        // library then gets no R class.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Maps "type name" to the rest of its R.txt line ("int 0x7f..." or "int[] { ... }"). */
    static Map<String, String> symbols(Path rTxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // For example, "int string app_name 0x7f0f0001" becomes key "string app_name" with
            // value "int 0x7f0f0001"; a styleable array line keeps "int[]" and its braces. Lines
            // with fewer than four parts are ignored.
            String[] p = line.split(" ", 4);
            if (p.length == 4) {
                map.put(p[1] + " " + p[2], p[0] + " " + p[3]);
            }
        }
        return map;
    }

    /** A library's R holds the names of its own R.txt with the ids the app's link gave them. */
    static void writeLibraryR(Path gen, String pkg, Path rTxt, Map<String, String> app) throws IOException {
        Map<String, StringBuilder> types = new LinkedHashMap<>();
        for (String key : symbols(rTxt).keySet()) {
            String value = app.get(key);
            // A library symbol that is missing from the app's link output is left out of the
            // library's R.
            if (value == null) {
                continue;
            }
            String[] typeName = key.split(" ");
            StringBuilder body = types.computeIfAbsent(typeName[0], t -> new StringBuilder());
            if (value.startsWith("int[]")) {
                // Dropping the "int[] " prefix leaves the brace list, which is already a valid
                // array initializer.
                body.append("    public static final int[] ").append(typeName[1]).append(" = ")
                        .append(value.substring(6)).append(";\n");
            } else {
                // Dropping the "int " prefix leaves the hex id, so the field reads, for example,
                // "public static final int app_name = 0x7f0f0001;".
                body.append("    public static final int ").append(typeName[1]).append(" = ")
                        .append(value.substring(4)).append(";\n");
            }
        }
        // Nested classes follow the order in which each type first appears in the library's R.txt.
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("  }\n");
        }
        java.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
    }

    /** The plugin jar is built for the shaded compiler: point its references at com.intellij. */
    static void rewritePlugin(Path in, Path out) throws IOException {
        // Skipped when there is no plugin jar, or when the rewritten jar is newer than it, so
        // unchanged input is not rewritten again.
        if (!Files.exists(in) || (Files.exists(out)
                && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0)) {
            return;
        }
        try (ZipFile zip = new ZipFile(in.toFile());
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    data = rewriteClass(data);
                }
                // A fresh entry keeps only the name, so data that is rewritten and changes length
                // is not checked against the old entry's sizes.
                zout.putNextEntry(new ZipEntry(entry.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static byte[] rewriteClass(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Copies the magic number and then the minor and major versions.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Constant pool entries are numbered from 1 to count - 1; the count itself is written back
        // unchanged because only string contents change.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    // Only UTF-8 entries (tag 1) can hold the package names; writeUTF writes a new
                    // two-byte length, so a shortened string stays well formed.
                    String s = in.readUTF()
                            .replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                            .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.");
                    out.writeUTF(s);
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two pool slots, so the index skips the next
                    // one.
                    i++;
                    break;
                // These tags carry four bytes: integer, float, field, method and interface-method
                // references, name-and-type, dynamic and invokedynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 15:
                    // A method handle holds a one-byte kind followed by a two-byte reference
                    // index.
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    // The remaining tags (class, string, method type, module, package) each hold
                    // one two-byte index.
                    out.writeShort(in.readUnsignedShort());
            }
        }
        // Everything after the pool is copied as is; its references are pool indices, which the
        // rewrite keeps unchanged.
        in.transferTo(out);
        return bytes.toByteArray();
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (var files = Files.walk(dir)) {
                // Reverse order puts children ahead of their folders, so each folder is empty when
                // it is deleted; failures are ignored.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    static void run(String... command) throws IOException, InterruptedException {
        // The tool's output is shown in the calling build's console, and a nonzero exit stops the
        // whole step with the failing command line.
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
