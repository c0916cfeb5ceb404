package com.zalberex.data;

/**
 * <h4>Class Name</h4>
 * <p>Data class.</p>
 *
 * <h4>Description</h4>
 * <p>用於宣告要使用的通訊協定，提供宣告通訊協定的封裝方法</p>
 * @see DataAbstract
 */
public class Data {

  /**
   * <p>Getter & Setter</p>
   * DataProtocolType enum {GbtUtility, IPMI, Redfish}
   */
  private static DataProtocolType dataProtocol = DataProtocolType.GbtUtility;

  /**
   * Contain DataAbstract type.
   */
  private static DataAbstract<?> da = null;

  /**
   * @param _rrotocol DataProtocolType.GbtUtility or DataProtocolType.IPMI
   * @see #dataProtocol
   */
  public static void setDataProtocol(DataProtocolType _rrotocol) {
    // Re-initialises only when the protocol actually changes, so setting the current value keeps
    // the existing instance.
    if (dataProtocol != _rrotocol) {
      dataProtocol = _rrotocol;
      initDataProtocol();
    }
  }

  /**
   * Getter method
   *
   * @return the dataProtocol
   */
  public static DataProtocolType getDataProtocol() {
    return dataProtocol;
  }


  private static void initDataProtocol() {
    // A null protocol falls back to the first enum constant, GbtUtility.
    if (dataProtocol == null) {
      dataProtocol = DataProtocolType.values()[0];
    }

    switch (dataProtocol) {
      case GbtUtility: set(new Data_GbtUtility()); break;
      case IPMI: break;
      case Redfish: break;
      default:  set(new Data_GbtUtility()); break;
    }
  }

  /**
   * Running flow.
   *
   * @return Data Abstract type.
   */
  public static DataAbstract<?> run() {
    // The instance is created lazily on the first call, using the protocol in effect at that
    // moment, which is GbtUtility by default.
    if (da == null) {
      initDataProtocol();
    }

    return da;
  }

  /**
   * @param _input Data Abstract type.
   * @see Data#da
   */
  private static void set(DataAbstract<?> _input) {
    da = _input;
  }

  /**
   * <h4>Enum Name</h4>
   * <p>Data protocol </p>
   */
  public enum  DataProtocolType {
    GbtUtility,
    IPMI,
    Redfish
  }

}
