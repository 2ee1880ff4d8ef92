/*
 * Builds one shared build description at class load, read back as a single version-and-Java line.
 */
package build;

/** What was built: the version from the jar manifest ("dev" outside a jar) and the Java it runs on. */
public class BuildDetails {
    public static final BuildDetails current = new BuildDetails();

    private final String version;

    private BuildDetails() {
        // The manifest's Implementation-Version entry, which the JDK gives as null when the class
        // was not loaded from a jar that has it.
        String v = BuildDetails.class.getPackage().getImplementationVersion();
        version = v == null ? "dev" : v;
    }

    @Override
    public String toString() {
        return "version " + version + ", Java " + System.getProperty("java.version");
    }
}
