/*
 * Runs the Android resource and class preparation in a fixed order from main. unpack copies each
 * AAR's jars into target/classes and rewrites its res folder for aapt 1. frameworkStub packs an
 * extra "android" resource package. link runs aapt over the app's and the libraries' resources
 * against both framework packages, writing R.java, resources.ap_ and R.txt. writeLibraryR turns
 * that R.txt into one R class per library package, so it must run after link. unpack and
 * frameworkStub reuse their earlier output when it still stands, while link and writeLibraryR redo
 * their work on every run; all steps read the static paths that main sets first.
 */
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run by antrun at generate-sources:
 * unpacks the AAR dependencies (classes into target/classes, resources into target/aar),
 * rewrites library resources into the syntax Debian's aapt 1 reads, builds a small framework
 * stub with the public resources newer than Debian's framework-res.apk, links all resources with
 * aapt (R.java of the app, resources.ap_ for Robolectric) and writes each library's R class from
 * its R.txt with the app's final ids.
 *
 * Arguments: project base dir, build dir, framework-res.apk.
 */
public class AndroidBuild {
    static Path base;
    static Path target;
    static String frameworkRes;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        frameworkRes = args[2];
        Path android = target.resolve("android");
        // Only the first path listed in android-all.txt is used.
        List<Path> aars = readPathList(android.resolve("aars.txt"));
        Path androidAll = readPathList(android.resolve("android-all.txt")).get(0);
        unpack(aars);
        Path stub = frameworkStub(androidAll);
        link(aars, stub);
        writeLibraryR(aars);
    }

    /**
     * Reads the whole file as one list split on the platform path separator (':' on Unix). Blank
     * parts are dropped, so an empty file gives an empty list, and then get(0) in main throws.
     */
    static List<Path> readPathList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        for (String part : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!part.isBlank()) list.add(Paths.get(part.trim()));
        }
        return list;
    }

    /**
     * Drops the last four characters, the ".aar" extension, so "core-1.9.0.aar" gives
     * "core-1.9.0"; a name shorter than four characters throws.
     */
    static String aarName(Path aar) {
        String name = aar.getFileName().toString();
        return name.substring(0, name.length() - 4);
    }

    // ---------------------------------------------------------------- AARs

    static void unpack(List<Path> aars) throws IOException {
        Path stamp = target.resolve("android/aars.stamp");
        Path classes = target.resolve("classes");
        String list = aars.toString();
        // The stamp holds the AAR list's text. The earlier unpack is reused only when that text is
        // equal and target/classes still exists, so any change to the list, even in its order,
        // redoes everything.
        if (Files.exists(stamp) && Files.readString(stamp).equals(list) && Files.isDirectory(classes)) return;
        // Both trees are cleared first, so classes and resources of an AAR no longer in the list
        // do not remain.
        deleteTree(target.resolve("aar"));
        deleteTree(classes);
        Files.createDirectories(classes);
        for (Path aar : aars) {
            Path dir = target.resolve("aar").resolve(aarName(aar));
            unzip(Files.newInputStream(aar), dir, false);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // All jars go into one folder; an entry at the same path in a later jar replaces the
            // earlier one.
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes, true);
            // A matching stamp skips this whole method, so files that were already rewritten are
            // not rewritten a second time.
            if (Files.isDirectory(dir.resolve("res"))) rewriteResources(dir.resolve("res"));
        }
        Files.writeString(stamp, list);
    }

    static void unzip(InputStream in, Path dir, boolean classesOnly) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // In the merged classes folder, module descriptors, the manifest and signature
                // files directly under META-INF are left out. Each jar carries its own copy of
                // these files, and in one folder only the last copy would remain.
                if (classesOnly && (n.equals("module-info.class") || n.endsWith("/module-info.class")
                        || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)"))) continue;
                Path out = dir.resolve(n).normalize();
                // An entry whose normalized path leaves dir, such as "../x", is skipped, so
                // nothing is written outside the target folder.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copies only the current entry, because ZipInputStream reads to that entry's end.
                Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // In reverse order each path comes after its children, so files are deleted before the
            // folders that hold them.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    /** Rewrites aapt2-era syntax of a library's res folder into what aapt 1 accepts. */
    static void rewriteResources(Path res) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        Map<String, String> macros = new LinkedHashMap<>();
        // Macros are gathered from all files before any rewriting, because a reference may name a
        // macro defined in another file. Only macro bodies without nested tags match.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>");
        for (Path p : xmls) {
            Matcher m = macro.matcher(Files.readString(p));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Set<String> declaredIds = new LinkedHashSet<>();
        // A TreeSet writes the generated ids in name order.
        Set<String> usedIds = new java.util.TreeSet<>();
        Pattern idUse = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        Pattern idDecl = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");
        for (Path p : xmls) {
            String s = Files.readString(p);
            String o = s;
            // Turns <id name="x"/> and an empty <id name="x"></id> into <item type="id"
            // name="x"/>.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // Removes format from an attr that names an android: attribute, whether format comes
            // after or before the name.
            s = s.replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
            // Only values ending in % or %p match. For example, <dimen name="w">50%</dimen>
            // becomes <item name="w" type="dimen" format="fraction">50%</item>.
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([-0-9.]+%p?)</dimen>",
                    "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            if (!macros.isEmpty()) {
                // Definitions are removed, then each @macro/name is replaced by its value. Up to
                // five rounds expand values that themselves name macros. An unknown name stays as
                // it is, so such a file uses all five rounds.
                s = macro.matcher(s).replaceAll("");
                for (int round = 0; round < 5 && s.contains("@macro/"); round++) {
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String v = macros.getOrDefault(m.group(1), m.group(0));
                        m.appendReplacement(sb, Matcher.quoteReplacement(v));
                    }
                    m.appendTail(sb);
                    s = sb.toString();
                }
            }
            // Only files whose text changed are written back.
            if (!s.equals(o)) Files.writeString(p, s);
            // Ids are read from the rewritten text, so ids from converted <id> tags count as
            // declared. "@+id/" and "@android:id/" do not match "@id/".
            Matcher u = idUse.matcher(s);
            while (u.find()) usedIds.add(u.group(1));
            Matcher d = idDecl.matcher(s);
            while (d.find()) declaredIds.add(d.group(1) != null ? d.group(1) : d.group(2));
        }
        // Each id that is referenced but declared in none of this library's files gets an item in
        // values/aapt1_ids.xml.
        usedIds.removeAll(declaredIds);
        if (!usedIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : usedIds) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aapt1_ids.xml"), sb.toString());
        }
    }

    // ---------------------------------------------------------------- framework stub

    /**
     * Debian's framework-res.apk is API 29; newer AndroidX resources name newer framework
     * resources (attr/lStar, color/system_*). Their names and ids come from android-all's android.R;
     * a second "android" package declares them so that aapt links.
     */
    static Path frameworkStub(Path androidAll) throws Exception {
        Path dir = target.resolve("android/framework-stub");
        Path apk = target.resolve("android/android-stub.apk");
        // An existing apk is returned as is, without rereading frameworkRes or android-all.
        if (Files.exists(apk)) return apk;
        Set<String> known = new LinkedHashSet<>();
        Map<String, Integer> typeIds = new LinkedHashMap<>();
        // Each spec line gives a resource's id, type and name. The type id is the id's third byte,
        // so 0x0107abcd gives 0x07. putIfAbsent keeps the first id seen for each type.
        Pattern spec = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([a-z-]+)/([^:]+):");
        for (String line : run(List.of("aapt", "dump", "resources", frameworkRes), false).split("\n")) {
            Matcher m = spec.matcher(line);
            if (!m.find()) continue;
            known.add(m.group(2) + "/" + m.group(3));
            typeIds.putIfAbsent(m.group(2), (int) ((Long.parseLong(m.group(1), 16) >> 16) & 0xff));
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder val = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            // With a null parent and no initialization, android.R and its nested classes come only
            // from the android-all jar, and no static code runs.
            for (Class<?> c : Class.forName("android.R", false, cl).getDeclaredClasses()) {
                String type = c.getSimpleName();
                String value = switch (type) {
                    case "attr" -> "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
                    case "color" -> "<color name=\"%s\">#ff000000</color>";
                    case "dimen" -> "<dimen name=\"%s\">0dp</dimen>";
                    // %1$s repeats the name, so each string's value is its own name.
                    case "string" -> "<string name=\"%s\">%1$s</string>";
                    case "integer" -> "<integer name=\"%s\">0</integer>";
                    case "bool" -> "<bool name=\"%s\">false</bool>";
                    case "id" -> "<item type=\"id\" name=\"%s\"/>";
                    case "style" -> "<style name=\"%s\"/>";
                    case "drawable" -> "<drawable name=\"%s\">#00000000</drawable>";
                    case "array" -> "<array name=\"%s\"/>";
                    default -> null;
                };
                // A type without a known type id in framework-res is skipped.
                if (value == null || !typeIds.containsKey(type)) continue;
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() != int.class || !Modifier.isStatic(f.getModifiers())) continue;
                    String name = f.getName();
                    int id = f.getInt(null);
                    // Keeps only ids whose top byte is 1 and whose type byte equals the one
                    // framework-res uses for this type.
                    if (((id >> 16) & 0xff) != typeIds.get(type) || (id >>> 24) != 1) continue;
                    // Style fields use '_' where resource names use '.', so Theme_Material is
                    // declared as Theme.Material. Both spellings are checked against
                    // framework-res.
                    String resName = type.equals("style") ? name.replace('_', '.') : name;
                    if (known.contains(type + "/" + resName) || known.contains(type + "/" + name)) continue;
                    // public.xml pins each stub resource to the exact id android.R gives it.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, resName, id));
                    val.append("  ").append(String.format(value, resName)).append('\n');
                }
            }
        }
        pub.append("</resources>\n");
        val.append("</resources>\n");
        // The folder is rebuilt from scratch whenever the apk is missing.
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("res/values/public.xml"), pub);
        Files.writeString(dir.resolve("res/values/values.xml"), val);
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x makes aapt build a non-application package, so the ids stay in package 1 as
        // public.xml gives them.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), true);
        return apk;
    }

    // ---------------------------------------------------------------- link

    static void link(List<Path> aars, Path stub) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        // Cleared on every run, which also removes the library R classes that writeLibraryR wrote
        // in the previous run, so that step must follow.
        deleteTree(gen);
        Files.createDirectories(gen);
        // aapt takes the first -S folder holding a resource, so the app's res overrides the
        // libraries'. --auto-add-overlay lets library folders add resources the app does not have.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-I", stub.toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path aar : aars) {
            Path res = target.resolve("aar").resolve(aarName(aar)).resolve("res");
            if (Files.isDirectory(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // --output-text-symbols writes R.txt into target/android, where writeLibraryR reads it.
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("android/resources.ap_").toString(),
                "--output-text-symbols", target.resolve("android").toString()));
        run(cmd, true);
    }

    static String run(List<String> cmd, boolean check) throws Exception {
        // Error output is merged into stdout and read to the end before waitFor, so a large output
        // cannot fill the pipe and stall aapt.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Without check, the output is returned and the exit code ignored; frameworkStub uses this
        // for aapt dump.
        if (check) {
            for (String line : out.split("\n")) {
                // Known warning lines are hidden and any other line is echoed. A non-zero exit
                // code then fails the build.
                if (line.isBlank() || line.contains("ResourceType W") || line.contains("entry count inconsistent") || line.contains("Package not found for resource")
                        || line.contains("is not in the same package")) continue;
                System.out.println("aapt: " + line);
            }
            if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        }
        return out;
    }

    // ---------------------------------------------------------------- library R classes

    static void writeLibraryR(List<Path> aars) throws IOException {
        Map<String, String> appValues = new LinkedHashMap<>();
        for (String line : Files.readAllLines(target.resolve("android/R.txt"))) {
            // A line such as "int[] styleable Bar { 0x7f010000, 0x7f010001 }" splits into at most
            // four parts, so the whole array stays in the last part. The map key is "styleable
            // Bar" and the value is "int[] { 0x7f010000, 0x7f010001 }".
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appValues.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        String appPackage = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
        Map<String, Map<String, Set<String>>> packages = new TreeMap<>();
        for (Path aar : aars) {
            Path dir = target.resolve("aar").resolve(aarName(aar));
            Path rtxt = dir.resolve("R.txt");
            // Skips AARs with a missing or empty R.txt, without a manifest package, or with the
            // app's own package, whose R comes from aapt directly.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String p = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (p == null || p.equals(appPackage)) continue;
            // AARs that share a package fill one R class, and the set drops declarations that
            // repeat.
            Map<String, Set<String>> types = packages.computeIfAbsent(p, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] parts = line.split(" ", 4);
                if (parts.length < 3) continue;
                String v = appValues.get(parts[1] + " " + parts[2]);
                // A name missing from the app's R.txt is dropped. Every field written therefore
                // carries the app's final value, not the library's own.
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                String decl = tv[0].equals("int[]")
                        ? "public static final int[] " + parts[2] + " = " + tv[1] + ";"
                        : "public static final int " + parts[2] + " = " + tv[1] + ";";
                types.computeIfAbsent(parts[1], k -> new LinkedHashSet<>()).add(decl);
            }
        }
        for (Map.Entry<String, Map<String, Set<String>>> e : packages.entrySet()) {
            StringBuilder sb = new StringBuilder("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Written under generated-sources/r, next to the R.java that link generated there.
            Path out = target.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." anywhere in the text, or gives null when there is none.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }
}
