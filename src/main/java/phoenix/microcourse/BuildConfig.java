package phoenix.microcourse;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
