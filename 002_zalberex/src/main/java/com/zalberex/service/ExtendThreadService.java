/*
 * Service of type ExtendThread that adds no behaviour to ServiceBase.
 */
package com.zalberex.service;

import com.zalberex.service.variable.ServiceType;

public class ExtendThreadService extends ServiceBase {

	public ExtendThreadService() {
		super(ServiceType.ExtendThread);
	}

}
