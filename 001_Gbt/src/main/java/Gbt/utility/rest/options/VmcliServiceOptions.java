package Gbt.utility.rest.options;

import Gbt.core.rest.RESTServicesOptions;
import Gbt.utility.rest.models.vmcli.AMIRestVmcliImages;
import Gbt.utility.rest.models.vmcli.RestVmcliGeneralConfig;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * Actions of the virtual media service: read ("get") or write ("set") the media settings, list the
 * remote images ("list"), mount or unmount an image read from a JSON file, show the redirected
 * media ("show").
 */
public enum VmcliServiceOptions implements RESTServicesOptions {

    GET_GENERAL_CONFIG("get", null),
    SET_GENERAL_CONFIG("set", RestVmcliGeneralConfig.class),
    LIST_IMAGE("list", null),
    MOUNT("mount", AMIRestVmcliImages.class),
    UNMOUNT("unmount", AMIRestVmcliImages.class),
    SHOW_MEDIA("show", null);

    private final String optionName;
    private final Class<?> payload;

    VmcliServiceOptions(String optionName, Class<?> payload) {
        this.optionName = optionName;
        this.payload = payload;
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public JavaType getRequestPayloadType() {
        return ServiceActionOptions.type(payload);
    }

    @Override
    public List<JavaType> getRequestPayloadTypes() {
        return null;
    }

    @Override
    public CollectionType getRequestPayloadCollectionType() {
        return ServiceActionOptions.listType(payload);
    }

    @Override
    public List<CollectionType> getRequestPayloadCollectionTypes() {
        return null;
    }
}
