package Gbt.utility.rest.options;

import Gbt.core.rest.RESTServicesOptions;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.List;

/**
 * The option of a REST service that has a single action and sends no request body: every payload
 * type is null.
 */
public enum NoServiceOptions implements RESTServicesOptions {

  NoOptions;

  @Override
  public String getOptionName() { return name(); }

  @Override
  public JavaType getRequestPayloadType() { return null; }

  @Override
  public List<JavaType> getRequestPayloadTypes() { return null; }

  @Override
  public CollectionType getRequestPayloadCollectionType() { return null; }

  @Override
  public List<CollectionType> getRequestPayloadCollectionTypes() { return null; }
}
