import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step: Maven puts no AAR on a class path, so this copies the classes of every AAR in a
 * folder (its classes.jar and libs/*.jar) into a class output folder and, when a third argument
 * is given, extracts each AAR's res/ into a folder of its own there for aapt.
 * Usage: java tools/UnpackAars.java AAR_DIR CLASSES_DIR [RES_DIR]
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path classes = Paths.get(args[1]);
        Path resRoot = args.length > 2 ? Paths.get(args[2]) : null;
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        try (Stream<Path> aars = Files.list(aarDir)) {
            for (Path aar : (Iterable<Path>) aars::iterator) {
                if (aar.toString().endsWith(".aar")) {
                    unpack(aar, classes, resRoot);
                }
            }
        }
    }

    private static void unpack(Path aar, Path classes, Path resRoot) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entryName.equals("classes.jar")
                        || (entryName.startsWith("libs/") && entryName.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        copyJar(in, classes);
                    }
                } else if (resRoot != null && entryName.startsWith("res/")) {
                    Path target = resRoot.resolve(name).resolve(entryName);
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void copyJar(InputStream jar, Path classes) throws IOException {
        JarInputStream in = new JarInputStream(jar);
        JarEntry entry;
        while ((entry = in.getNextJarEntry()) != null) {
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path target = classes.resolve(entry.getName());
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
