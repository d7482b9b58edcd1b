package info.solvivik.mightysubs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
