/*
 * Everything runs in main, which walks the listed AARs once, feeds each AAR, its classes.jar and
 * each jar in its libs folder to unzip, and collects res folders and package names into two lists
 * along the way. Those lists are read only after the loop, when they become aapt's -S and
 * --extra-packages arguments, so every AAR is unpacked before aapt runs. The properties file is
 * written last, and only after aapt has exited with 0.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by maven-antrun-plugin: takes the AARs that maven-dependency-plugin listed in
 * target/aars.txt, jetifies those built on android.support, unpacks their classes into
 * target/classes (test scope: target/test-classes), compiles the app's and the AARs' res with
 * Debian's aapt into R sources and a resource apk, and writes Robolectric's test_config.properties.
 * Usage: java AndroidBuild.java BASEDIR FRAMEWORK_RES_APK
 */
public class AndroidBuild {
    /** AARs built on android.support, rewritten to androidx before use. */
    private static final String[] OLD_SUPPORT = {"/com/afollestad/", "/me/zhanghai/"};
    /** The first commit holds its own R for this package, so aapt must not write one. */
    private static final String OWN_R = "androidx.cardview";

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder, and args[1] is the framework resource apk that aapt gets
        // with -I.
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path main = target.resolve("classes");
        Path test = target.resolve("test-classes");
        Files.createDirectories(main);
        Files.createDirectories(test);
        // One jetifier processor is built from the default config and reused for every matching
        // AAR.
        Processor jetifier = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, true, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Example line "g:a:aar:1.0:test:/r/a.aar (x)": the path is taken from the '/' after ":/"
        // up to the first space, giving /r/a.aar, and the part before ":/" ends with ":test", so
        // it is test scope.
        for (String line : Files.readAllLines(target.resolve("aars.txt"))) {
            int at = line.indexOf(":/");
            // Lines without ":/" carry no path and are skipped.
            if (at < 0) continue;
            File aar = new File(line.substring(at + 1).trim().split(" ")[0]);
            boolean testScope = line.substring(0, at).endsWith(":test");
            for (String old : OLD_SUPPORT) {
                if (aar.getPath().contains(old)) {
                    File jetified = target.resolve("jetified").resolve(aar.getName()).toFile();
                    jetifier.transform2(Collections.singleton(new FileMapping(aar, jetified)), false, true);
                    // Later steps use the jetified copy in target/jetified, not the original file.
                    aar = jetified;
                }
            }
            // Example: foo-1.0.aar is unpacked into target/aars/foo-1.0.
            Path dir = target.resolve("aars").resolve(aar.getName().replace(".aar", ""));
            unzip(aar.toPath(), dir);
            Path classes = dir.resolve("classes.jar");
            if (Files.exists(classes)) unzip(classes, testScope ? test : main);
            File[] libs = dir.resolve("libs").toFile().listFiles();
            // listFiles gives null when libs is missing, and every jar found is merged into the
            // same classes folder.
            if (libs != null) for (File lib : libs) unzip(lib.toPath(), testScope ? test : main);
            File[] res = dir.resolve("res").toFile().listFiles();
            // Test-scope AARs and AARs without resources add classes only, with no res folder or
            // package.
            if (testScope || res == null || res.length == 0) continue;
            resDirs.add(dir.resolve("res").toString());
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // Only the first package attribute counts; if none is found, the res folder is still
            // passed to aapt.
            if (m.find() && !m.group(1).equals(OWN_R)) packages.add(m.group(1));
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // The -m flag makes aapt write R sources into the -J folder, and -F writes the packaged
        // resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", args[1], "-J", rDir.toString(), "-F", apk.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.add("--extra-packages");
        // Example: packages a.b and c.d become "a.b:c.d".
        cmd.add(String.join(":", packages));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops main here, before any test config is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path config = test.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads the manifest, the resource apk and the R package from these three
        // keys.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.brirofen.audioconverter\n");
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                // Directory entries are skipped because each file creates its own parent folders.
                if (entry.isDirectory()) continue;
                Path out = dir.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    // A file that is already there, for example one from an earlier jar, is
                    // overwritten.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
