package Gbt.core.ipmi;

import Gbt.core.commands.AbstractCommandBuilder;
import Gbt.core.jsonapi.AbstractJSONPOJO;

/**
 * An IPMI command a utility sends (implemented by option enums): its NetFn and command code, the
 * request data built from the command's builder (commandArgs may be null), and the parser of the
 * reply.
 */
public interface GbtIPMIOptions<T extends AbstractCommandBuilder<T>> {

    int getOptionCode();

    String getItem();

    byte getNetFn();

    byte getCommandCode();

    byte[] rebuildRequestData(T commandArgs);

    AbstractJSONPOJO parserResponseData(GbtIpmiCommandResponseData gbtResponseData);
}
