package com.quavalin.cs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEV = false;
  public static final String APPLICATION_ID = "com.cbxb.google";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tw_93_cbxb_official";
  public static final int VERSION_CODE = 56;
  public static final String VERSION_NAME = "1.0.56";
  public static final String APP_BUNDLE_ID = "tw_93_cbxb";
  public static final String CHANNEL_ID = "";
  public static final String CODE_VERSION = "1";
  public static final String GET_IP_URL = "";
  public static final String INIT_URL = "https://config.example/cbft3/api/getjsconf?codeVersion=1";
  public static final String[] INIT_URL_LIST = new String[] {};
  public static final String LAST_LOGIN_URL_LIST = "";
  public static final boolean MULTI_LANG = false;
  public static final boolean USE_PRESS_BACK = false;
  public static final boolean ADAPDION = false;
  public static final boolean SHOW_REPAIR_BTN = false;
  public static final boolean UPDATE = true;
  public static final int regionNo = 0;
  public static final String[] CANCEL = new String[] {"取消"};
  public static final String[] CONFIRM = new String[] {"確定"};
  public static final String[] LOAD_ERRO_TIP1 = new String[] {"加载初始配置失败！"};
  public static final String[] LOAD_ERRO_TIP2 = new String[] {"本地版本文件丢失！"};
  public static final String[] LOAD_ERRO_TIP3 = new String[] {"读取本地版本文件失败！"};
  public static final String[] LOAD_ERRO_TIP4 = new String[] {"请求最新版本信息文件失败："};
  public static final String[] LOAD_ERRO_TIP5 = new String[] {"更新本地版本信息文件失败！"};
  public static final String[] PROGRESS_TIPS = new String[] {"資源下載中"};
  public static final String[] QUIT_TIPS = new String[] {"确认退出游戏?"};
  public static final String[] REPAIR_TIPS = new String[] {"該操作會清除本地的補丁並重新下載補丁，請在良好的網路環境下進行。"};
  public static final String[] UPDATE_FAILED = new String[] {"$url\n文件更新失敗：$cause\n請在良好網絡環境下重啟應用！"};
  public static final String[] WAIT_TIPS = new String[] {};
  public static final String[] assetsDir = new String[] {};
  public static final String[] langCodes = new String[] {};
}
