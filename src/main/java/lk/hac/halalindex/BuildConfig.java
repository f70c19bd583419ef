package lk.hac.halalindex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "lk.hac.halalindex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 160020103;
  public static final String VERSION_NAME = "2.1.1";
  public static final int DB_VERSION = 26;
}
