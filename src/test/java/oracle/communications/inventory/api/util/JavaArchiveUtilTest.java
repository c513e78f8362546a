/*
 * Checks the JavaArchiveUtil command line the way users run it. A jar is built from this test's
 * Greeter and Hello class files, plus any given class files. The tool then runs in a child java
 * process on this JVM's class path, and its exit code and output are checked. Text output starts
 * with a package line, then class names with indented method signatures. -csv writes one
 * '#'-separated line per method, and -output writes to a file instead of standard output.
 */
package oracle.communications.inventory.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the API-listing tool as its users do: a java process on a jar.
 */
public class JavaArchiveUtilTest {

    /**
     * A new folder per test, so each test can create its own demo.jar.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * greet declares throws Exception, so the listed abstract signature shows the throws clause.
     */
    public interface Greeter {
        String greet(String name) throws Exception;
    }

    public static class Hello implements Greeter {
        public String greet(String name) {
            return name;
        }

        /**
         * A varargs method. Its varargs modifier bit is the same as transient's, so reflection
         * prints it as "static transient".
         */
        public static int count(String... names) {
            return names.length;
        }
    }

    /** A jar of Greeter and Hello, and of the given class files. */
    private File jar(File... classFiles) throws Exception {
        // Nested classes are stored under package paths with '$' in the name, as the class loader
        // finds them.
        File jar = folder.newFile("demo.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> type : new Class<?>[] { Greeter.class, Hello.class }) {
                String entry = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new ZipEntry(entry));
                try (InputStream in = type.getClassLoader().getResourceAsStream(entry)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            for (File classFile : classFiles) {
                // Extra class files go in the jar root under their plain file names, so they land
                // in the default package.
                out.putNextEntry(new ZipEntry(classFile.getName()));
                Files.copy(classFile.toPath(), out);
            }
        }
        return jar;
    }

    private String[] run(String... args) throws Exception {
        // Six fixed parts: the java launcher of this JVM, the uim.home and log4j settings, -cp
        // with this class path, and the tool's main class. The tool's arguments follow them.
        String[] command = new String[6 + args.length];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-Duim.home=" + System.getProperty("uim.home");
        command[2] = "-Dlog4j.configuration_uim=log4j.xml";
        command[3] = "-cp";
        command[4] = System.getProperty("java.class.path");
        command[5] = JavaArchiveUtil.class.getName();
        System.arraycopy(args, 0, command, 6, args.length);
        // Standard error goes to a temp file, so only standard output is read and the child cannot
        // stall on a full error pipe.
        Process process = new ProcessBuilder(command).redirectError(folder.newFile()).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Standard output is read to its end before waitFor, so the child is never blocked
        // writing.
        for (int n; (n = process.getInputStream().read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        // Returns the exit code as text and standard output decoded as UTF-8.
        return new String[] { String.valueOf(process.waitFor()), new String(out.toByteArray(), StandardCharsets.UTF_8) };
    }

    @Test
    public void listsTheMethodsOfAJarAsTextAndAsCsv() throws Exception {
        File src = folder.newFolder("src");
        Files.write(new File(src, "Base.java").toPath(), "public class Base {}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(src, "Orphan.java").toPath(), "public class Orphan extends Base {}".getBytes(StandardCharsets.UTF_8));
        // Both sources are compiled, but only Orphan.class goes into the jar, so its superclass
        // cannot be loaded. The expected exit code 0 shows the tool carries on.
        ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(), src + "/Base.java", src + "/Orphan.java");
        // Orphan's superclass is not in the jar nor on the class path
        String jar = jar(new File(src, "Orphan.class")).getPath();
        String[] text = run(jar);
        assertEquals("0", text[0]);
        assertTrue(text[1], text[1].startsWith("oracle.communications.inventory.api.util\n"));
        assertTrue(text[1], text[1].contains("JavaArchiveUtilTest$Greeter.class\n"
                + "        public abstract java.lang.String greet(java.lang.String) throws java.lang.Exception"));
        assertTrue(text[1], text[1].contains("public static transient int count(java.lang.String[])"));

        String[] csv = run("-csv", jar);
        // A CSV line: the class name without package and the method, the method name capitalised,
        // then the full signature.
        assertTrue(csv[1], csv[1].contains("JavaArchiveUtilTest$Hello.count#Count#public static transient int "
                + "oracle.communications.inventory.api.util.JavaArchiveUtilTest$Hello.count(java.lang.String[])\n"));
        // Three lines, matching the three declared methods of Greeter and Hello.
        assertEquals(csv[1], 3, csv[1].split("\n").length);
    }

    @Test
    public void filtersClassesMethodsAndInterfaceImplementationsIntoAFile() throws Exception {
        String jar = jar().getPath();
        File output = new File(folder.getRoot(), "out.csv");
        // Limits the listing to classes matching .*Hello, and to their methods that implement
        // interfaces matching .*Greeter. So only Hello.greet is left, not count.
        run("-c", ".*Hello", "-interfaceImplOnly", "-i", ".*Greeter", "-csv", "-output", output.getPath(), jar);
        String listed = new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8);
        assertEquals(listed, 1, listed.split("\n").length);
        assertTrue(listed, listed.startsWith("JavaArchiveUtilTest$Hello.greet#Greet#public java.lang.String"));

        // Only interfaces are listed, so Greeter's greet appears and Hello does not.
        String[] interfaces = run("-interfacesOnly", "-m", "gr.*", "-csv", jar);
        assertTrue(interfaces[1], interfaces[1].contains("public abstract interface"));
        assertFalse(interfaces[1], interfaces[1].contains("Hello"));
    }

    @Test
    public void badArgumentsPrintTheUsageAndExitMinusOne() throws Exception {
        // Conflicting flags, an unknown flag and a missing jar each exit with -1, which the
        // process reports as 255 because exit statuses keep only the low 8 bits.
        assertEquals("255", run("-classesOnly", "-interfacesOnly", "x.jar")[0]);
        assertEquals("255", run("-wrong", "x.jar")[0]);
        assertEquals("255", run("-csv")[0]);
    }
}
