/*
 * Prepares the Android inputs of the Maven build in a fixed order. Each AAR named on the command
 * line is jetified when needed and unpacked, and its jars, resource folder, package and assets are
 * collected into shared lists. Those lists then feed mergeJars for android-libs.jar, copyTree for
 * merged-assets, and a single aapt run that writes the R.java files and resources.ap_. The
 * properties file that points at these outputs is written last. Each stage reads only what an
 * earlier stage left in the build directory.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The Android part of the Maven build, run by the antrun plugin in generate-sources:
 * <ol>
 * <li>brings the pre-AndroidX AARs (android.support.* references) onto AndroidX with Jetifier;</li>
 * <li>unpacks every AAR into the build directory's aar/NAME and rewrites the {@code <id name="x"/>} tags of its values
 * into {@code <item type="id" name="x"/>}, the only form Debian's aapt reads;</li>
 * <li>merges the classes.jar (and libs/*.jar) of all AARs into android-libs.jar, which the pom puts
 * on the compile and test classpaths;</li>
 * <li>runs aapt over src/main/res and the libraries' res folders: R.java for the manifest package,
 * com.norradex.inforino.core and every library package into generated-sources/r, and the resource
 * package resources.ap_ that Robolectric loads through test-config/.../test_config.properties.</li>
 * </ol>
 * Arguments: the project base directory, the build directory, then the AAR files separated by the path separator.
 */
public class PrepareAndroid {

    /**
     * Given to aapt with -I, so that android: references resolve against the platform's own
     * resources.
     */
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Seeds the extra packages first, so an R class is also generated in the core package unless
     * the manifest package is this same one.
     */
    private static final String CORE_PACKAGE = "com.norradex.inforino.core";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        Path aarDir = target.resolve("aar");
        // Earlier output is wiped first because unzip copies without replacing, so a file left by
        // a previous unpack would make it fail.
        deleteTree(aarDir);
        deleteTree(target.resolve("jetified"));
        Files.createDirectories(aarDir);

        List<Path> resDirs = new ArrayList<>();
        // Insertion-ordered and duplicate-free, so two AARs declaring the same package produce a
        // single --extra-packages entry, in the order first seen.
        Set<String> packages = new LinkedHashSet<>();
        packages.add(CORE_PACKAGE);
        List<Path> jars = new ArrayList<>();
        List<String> aars = new ArrayList<>();
        List<Path> aarDirs = new ArrayList<>();
        Collections.addAll(aars, args.length > 2 ? args[2].split(File.pathSeparator) : new String[0]);
        // Sorting gives a stable order across runs. This matters because mergeJars keeps the first
        // copy of a duplicate entry, later assets overwrite earlier ones, and the -S folders reach
        // aapt in this order.
        Collections.sort(aars);
        for (String aar : aars) {
            // Splitting an empty argument, or one with doubled separators, yields empty strings,
            // which name no file.
            if (aar.isEmpty()) {
                continue;
            }
            File file = new File(aar);
            // The folder name is the file name without a trailing .aar, e.g. core-1.0.aar unpacks
            // to aar/core-1.0.
            String name = file.getName().replaceAll("\\.aar$", "");
            if (usesSupportLibrary(file)) {
                // Jetifier writes the rewritten AAR under jetified with the same file name, and
                // the rest of the loop reads that copy instead of the input.
                File jetified = target.resolve("jetified").resolve(file.getName()).toFile();
                jetified.getParentFile().mkdirs();
                Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                processor.transform2(Collections.singleton(new FileMapping(file, jetified)), true, false);
                file = jetified;
            }
            Path dir = aarDir.resolve(name);
            unzip(file, dir);
            aarDirs.add(dir);
            Path classes = dir.resolve("classes.jar");
            if (Files.exists(classes)) {
                jars.add(classes);
            }
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (java.util.stream.Stream<Path> s = Files.list(libs)) {
                    // Bundled jars follow classes.jar and are sorted by path, so their order is
                    // stable as well.
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            Path res = dir.resolve("res");
            // A res folder counts only if it holds at least one entry; an empty one is neither
            // rewritten nor passed to aapt.
            boolean hasRes = Files.isDirectory(res) && res.toFile().list().length > 0;
            if (hasRes) {
                rewriteIdTags(res);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            // A library gets an R class in its own package when it brings resources or a non-empty
            // R.txt; with neither, its manifest is not read at all.
            if (hasRes || (Files.exists(rTxt) && Files.size(rTxt) > 0)) {
                packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
            }
        }
        // jars now lists every AAR's classes in sorted AAR order, with each classes.jar ahead of
        // that AAR's libs jars.
        mergeJars(jars, target.resolve("android-libs.jar"));

        Path rOut = target.resolve("generated-sources").resolve("r");
        // Cleared so that R.java files of packages from a previous run do not remain beside the
        // new ones.
        deleteTree(rOut);
        Files.createDirectories(rOut);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        String manifestPackage = manifestPackage(manifest);
        // The manifest package already gets its R.java through -M, so it is dropped from the extra
        // list.
        packages.remove(manifestPackage);
        Path apk = target.resolve("resources.ap_");
        // the assets of the app and of its libraries, packed into the APK as a build does (libphonenumber's metadata)
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // Library assets are copied first and the app's last, each copy replacing what is already
        // there. A file at the same path in src/main/assets therefore wins over a library's, and
        // among libraries the later one in sorted order wins.
        for (Path dir : aarDirs) {
            copyTree(dir.resolve("assets"), assets);
        }
        copyTree(base.resolve("src/main/assets"), assets);

        List<String> cmd = new ArrayList<>();
        // The app's res is the first -S folder, and aapt gives precedence to the first folder
        // holding a resource, so the app overrides its libraries. --auto-add-overlay accepts
        // resources that only the later folders define.
        Collections.addAll(cmd, "aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", rOut.toString(), "-M", manifest.toString(), "-I", FRAMEWORK_RES,
                "-F", apk.toString(), "--extra-packages", String.join(":", packages),
                "-A", assets.toString(), "-S", base.resolve("src/main/res").toString());
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit aborts the build before the test properties are rewritten, and inheritIO
        // has already sent aapt's messages to the build log.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // android_custom_package names the manifest package, the one whose R class aapt generated
        // from -M.
        Files.write(config, ("android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + manifestPackage + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** True when the AAR's classes still name the pre-AndroidX support library and not yet AndroidX. */
    private static boolean usesSupportLibrary(File aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            // Without classes.jar there are no classes to rewrite, so the AAR is used as it is.
            if (classes == null) {
                return false;
            }
            boolean support = false;
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                // Entries of the nested jar are read straight from the outer zip's stream. Class
                // files are decoded as ISO-8859-1, which maps each byte to one char, so the ASCII
                // package paths inside them can be found with contains.
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String text = e.getName().endsWith(".class")
                            ? new String(in.readAllBytes(), StandardCharsets.ISO_8859_1) : "";
                    // One androidx reference marks the AAR as already migrated and returns false
                    // at once, even after support references were seen; otherwise any support
                    // reference makes the result true.
                    if (text.contains("androidx/")) {
                        return false;
                    }
                    support |= text.contains("android/support/");
                }
            }
            return support;
        }
    }

    private static void rewriteIdTags(Path res) throws IOException {
        // Matches only the self-closing form with a single name attribute, with optional spaces
        // before the slash; an id tag with other attributes or a body is left as it is.
        Pattern tag = Pattern.compile("<id name=\"([^\"]*)\"\\s*/>");
        try (java.util.stream.Stream<Path> s = Files.walk(res)) {
            // Picks XML files whose direct parent folder starts with values, such as values or
            // values-ru; other folders such as layout and drawable are skipped.
            for (Path xml : (Iterable<Path>) s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml"))::iterator) {
                String text = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
                Matcher m = tag.matcher(text);
                // Only files with a match are written back; replaceAll starts again from the
                // beginning, so it also replaces the match just found.
                if (m.find()) {
                    Files.write(xml, m.replaceAll("<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // Takes the first package attribute anywhere in the text; a manifest without one stops the
        // build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    private static void unzip(File zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads the zip stream only to the end of the current entry, and
                    // throws if the target already exists, which is why main empties the aar
                    // folder first.
                    Files.copy(in, out);
                }
            }
        }
    }

    private static void mergeJars(List<Path> jars, Path merged) throws IOException {
        // Holds entry names already written. A name met again in a later jar, such as a second
        // META-INF/MANIFEST.MF, is skipped, so the earliest jar in the list wins.
        Set<String> seen = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(merged))) {
            for (Path jar : jars) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !seen.add(e.getName())) {
                            continue;
                        }
                        // A fresh entry carrying only the name lets the output stream work out
                        // size and CRC itself for the recompressed data.
                        out.putNextEntry(new ZipEntry(e.getName()));
                        copy(in, out);
                        out.closeEntry();
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[65536];
        // Ends when read returns -1 at the end of the current entry or stream, copying in chunks
        // of up to 64 KiB.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (java.util.stream.Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // The relative path is rebuilt from its string so it resolves under to, e.g.
                // from/fonts/a.ttf lands at to/fonts/a.ttf.
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts each folder's contents before the folder itself, so every
            // directory is already empty when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
