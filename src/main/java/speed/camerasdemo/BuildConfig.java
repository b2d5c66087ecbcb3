package speed.camerasdemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
