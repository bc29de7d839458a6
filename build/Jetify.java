// Rewrites a support-library jar to AndroidX names (build step for recyclerview-swipe 1.1.4).
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Prefix pairs in slash-separated internal-name form. The first matching prefix wins, so
     * "v7/widget/helper/" must stay above "v7/widget/"; otherwise helper classes would land in
     * androidx/recyclerview/widget/helper/.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/util/", "androidx/collection/"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/", "androidx/core/widget/"},
        {"android/support/v7/widget/helper/", "androidx/recyclerview/widget/"},
        {"android/support/v7/widget/", "androidx/recyclerview/widget/"},
    };

    /**
     * Swaps only the matched prefix and keeps the rest, e.g. android/support/v4/view/ViewCompat
     * becomes androidx/core/view/ViewCompat; an unmatched name comes back unchanged.
     */
    static String map(String name) {
        for (String[] m : MAP) if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
        return name;
    }

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            // ClassRemapper sends each type name it meets through here, so names outside MAP pass
            // through as they are.
            @Override public String map(String name) { return Jetify.map(name); }
        };
        // args[0] is the input jar and args[1] the output jar.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry.
                byte[] data = in.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    // With flags 0, ASM recomputes neither frames nor stack sizes; renaming types
                    // does not change the shape of the bytecode.
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(w, remapper), 0);
                    data = w.toByteArray();
                    // Drops the six characters of ".class", maps the path and adds the suffix
                    // back, so the entry moves with its class.
                    name = map(name.substring(0, name.length() - 6)) + ".class";
                    // Latin-1 turns each byte into exactly one char, so this scans the raw bytes
                    // for any reference MAP did not cover and stops the run.
                    if (new String(data, "ISO-8859-1").contains("android/support/"))
                        throw new IOException(name + " still names android/support/");
                }
                // Each entry is written under its name only; if two classes map to one name,
                // putNextEntry throws ZipException.
                out.putNextEntry(new ZipEntry(name));
                out.write(data);
            }
        }
    }
}
