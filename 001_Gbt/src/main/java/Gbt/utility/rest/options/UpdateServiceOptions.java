/*
 * Maps each firmware update target to the REST option used to drive an update request, and tells
 * the REST layer which Jackson type to deserialize the request payload into. Each constant wraps
 * an UpdateType, whose text serves as the option name. Payload types are picked by a switch on the
 * constant, either as a single object or as a List of it, with NullJSONData for UNKNOWN. The
 * static parse overloads turn a name or an UpdateType into a constant, folding CMC into BMC.
 */
package Gbt.utility.rest.options;

import Gbt.core.jsonapi.JacksonCommonUtil;
import Gbt.core.jsonapi.NullJSONData;
import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.Update.UpdateType;
import Gbt.utility.Update.fwInfo.BIOSUpdateFWInfo;
import Gbt.utility.Update.fwInfo.BMCUpdateFWInfo;
import Gbt.utility.Update.fwInfo.CPLDUpdateFWInfo;
import Gbt.utility.Update.fwInfo.PSUUpdateFWInfo;
import Gbt.utility.Update.fwInfo.SKUUpdateFWInfo;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

public enum UpdateServiceOptions implements RESTServicesOptions {

  UNKNOWN(UpdateType.UNKNOWN),
  BMC(UpdateType.BMC),
  BIOS(UpdateType.BIOS),
  CPLDBPB(UpdateType.CPLDBPB),
  CPLDMB(UpdateType.CPLDMB),
  PSU(UpdateType.PSU),
  SKU(UpdateType.SKU);

  /**
   * Its toString() is the value returned by getOptionName, so the option name always matches the
   * wrapped UpdateType's text.
   */
  final private UpdateType updateType;

  private UpdateServiceOptions(UpdateType updateType) { this.updateType = updateType; }

  @Override
  public String getOptionName() { return this.updateType.toString(); }

  @Override
  public JavaType getRequestPayloadType() {

    // UNKNOWN has no case of its own and reaches default, so it yields NullJSONData.
    switch (this) {
      case BMC:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(BMCUpdateFWInfo.class);
      case BIOS:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(BIOSUpdateFWInfo.class);
      // CPLDBPB and CPLDMB both deserialize into the same CPLDUpdateFWInfo class.
      case CPLDBPB:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(CPLDUpdateFWInfo.class);
      case CPLDMB:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(CPLDUpdateFWInfo.class);
      case PSU:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(PSUUpdateFWInfo.class);
      case SKU:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(SKUUpdateFWInfo.class);
      default:
        return JacksonCommonUtil.getUtil().getTypeFactory().constructType(NullJSONData.class);
    }

  }

  @Override
  public List<JavaType> getRequestPayloadTypes() { return null; }

  @Override
  public CollectionType getRequestPayloadCollectionType() {

    // Same mapping as getRequestPayloadType but wrapped in a List, e.g. PSU gives
    // List<PSUUpdateFWInfo>; UNKNOWN gives List<NullJSONData>.
    switch (this) {
      case BMC:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, BMCUpdateFWInfo.class);
      case BIOS:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, BIOSUpdateFWInfo.class);
      case CPLDBPB:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, CPLDUpdateFWInfo.class);
      case CPLDMB:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, CPLDUpdateFWInfo.class);
      case PSU:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, PSUUpdateFWInfo.class);
      case SKU:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, SKUUpdateFWInfo.class);
      default:
        return JacksonCommonUtil.getUtil().getTypeFactory()
          .constructCollectionType(List.class, NullJSONData.class);
    }

  }

  @Override
  public List<CollectionType> getRequestPayloadCollectionTypes() { return null; }

  /**
   * The name is first resolved by UpdateType.parse, then mapped like the other overload; CMC
   * becomes BMC because this enum has no CMC constant.
   */
  public static final UpdateServiceOptions parse(String optionName) {
    switch (UpdateType.parse(optionName)) {
      case BMC:
      case CMC:
        return BMC;
      case BIOS:
        return BIOS;
      case CPLDBPB:
        return CPLDBPB;
      case CPLDMB:
        return CPLDMB;
      case PSU:
        return PSU;
      case SKU:
        return SKU;
      default:
        return UNKNOWN;
    }
  }

  /**
   * Same switch as the String overload, so both must change together when a constant is added; a
   * null argument throws NullPointerException when the switch runs.
   */
  public static final UpdateServiceOptions parse(UpdateType updateType) {
    switch (updateType) {
      case BMC:
      case CMC:
        return BMC;
      case BIOS:
        return BIOS;
      case CPLDBPB:
        return CPLDBPB;
      case CPLDMB:
        return CPLDMB;
      case PSU:
        return PSU;
      case SKU:
        return SKU;
      default:
        return UNKNOWN;
    }
  }
}
