/*
 * Holds app-wide constants as static finals: log file names and a size limit, integer flags that
 * tell run modes apart, timing values for speed refresh, heartbeat, retries and connectivity
 * tests, retry counts, read and write mode codes, and request file name suffixes. These are
 * compile-time constants, so they are inlined into the classes that use them. Changing a value
 * therefore needs those classes recompiled as well.
 */
package com.rendara.utils;

/**
 * 全局使用的配置选项
 *
 * @see {@link #TYPE_DEV_DEALER}
 * @see {@link #TYPE_DEV_WIFI_MODEL}
 * @see {@link #TYPE_DEV_MODEL}
 * @see {@link #TYPE_DEV_LAN_WIFI_MODEL}
 * @see {@link #TYPE_DEV_LAN_MODEL}
 * @see {@link #TYPE_DEV_NO_LOGIN}
 * @see {@link #TYPE_DEV_OEM}
 *
 */
public class VAL {

  /*****************************************************FILE***************************************************************/
  /**
   * 保存的日志文件名
   */
  public static final String LOG_FILE_NAME = "dream_log.txt";
  /**
   * 登陆的日志文件名
   */
  public static final String LOGIN_LOG_NAME = "login_log_name.log";
  /**
   * 日志文件大小
   */
  public static final int LOG_LIMIT_SIZE = 1000 * 1000 * 2;

  /**
   * 判断是哪种模式的标志
   */
  public static final int TYPE_DEV_LAN_MODEL = 17177176;

  /**
   * 判断是哪种模式的标志
   */
  public static final int TYPE_DEV_WIFI_MODEL = 17177175;

  /**
   * 判断是哪种模式的标志
   */
  public static final int TYPE_DEV_LAN_WIFI_MODEL = 17177174;

  /**
   * 判断是哪种模式的标志
   */
  public static final int TYPE_DEV_MODEL = 17177177;

  /**
   * 经销商
   */
  public static final int TYPE_DEV_DEALER = 16166161;

  /**
   * 不需要登录
   */
  public static final int TYPE_DEV_NO_LOGIN = 17177171;

  /**
   * 代工资源加载
   */
  public static final int TYPE_DEV_OEM = 18188181;

  /**
   * 每1.5秒刷新一次速度
   */
  public static final long REFRESH_SPEED_DURATION = 1500;
  public static final String SPEED_KEY = "speed";

  /**
   * 设备使用 心跳超时时间
   * */
  public static final long HEART_DEF_TIMEOUT = 3000L;

  /**
   * 指令发送失败重试时间
   * */
  public static final long NEED_PS_RETRY_TIMEOUT = 10000L * 3;

  /**
   * Evaluates to 3. It is declared separately from NETWORK_RETRY_TOTAL below, so changing one does
   * not change the other.
   */
  public static final int MAX_TRY_COUNT_NET_ERR = 3;

  /***************************************************网络连接常用时间值的选择*********************************************************/

  /**
   * 进入网络连通性测试中的最大值时间
   */
  public static final long PING_MAX_TIMEOUT = 5000L;//单位ms
  /**
   * 进入网络连通性测试中的最小值时间
   */
  public static final long PING_MIN_TIMEOUT = 500L;//单位ms


  /************************************************网络连接常用时间值的选择-END********************************************************/

  /*********************************************重试相关的参数信息**********************************************************/
  public static final int NETWORK_RETRY_TOTAL = 3;

  /**
   * Evaluates to 7000. The int product is widened to long, which cannot overflow at this size.
   */
  public static final long NETWORK_RETRY_TIMEOUT = 1000 * 7;

  /************************************************重试相关的参数信息-END********************************************************/
  /**************************************************文件传输相关参数信息**********************************************************/
  /**
   * 写模式
   */
  public static final int WRITE_MODE = 0;

  /**
   * 读模式
   */
  public static final int READ_MODE = 1;

  /**
   * Used as a file name ending, so prefix "abc" gives "abc_ser_req_login.json".
   */
  public static final String SER_REQ_LOGIN_FILE_NAME_SUFFIX = "_ser_req_login.json";

  /**
   * Ends heartbeat request file names the same way, so prefix "abc" gives
   * "abc_ser_req_heart.json".
   */
  public static final String SER_REQ_HEART_FILE_NAME_SUFFIX = "_ser_req_heart.json";

  /**************************************END********************************************************/


}
