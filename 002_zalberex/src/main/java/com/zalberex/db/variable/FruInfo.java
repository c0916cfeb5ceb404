/*
 * Bundles chassis, board and product records into one object under the keys Chassis, Board and
 * Product, each record created along with this object.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * No key order is fixed here, and the fields carry no annotations, so the keys come only from the
 * annotated getters.
 */
public class FruInfo extends DBVariableBase {
	private FruChassisInfo chassisInfo = new FruChassisInfo();

	private FruBoardInfo boardInfo= new FruBoardInfo();

	private FruProductInfo productInfo = new FruProductInfo();

	@JsonProperty("Chassis")
	public FruChassisInfo getChassisInfo() {
		return this.chassisInfo;
	}

	public void setChassisInfo(FruChassisInfo chassisInfo) {
		this.chassisInfo = chassisInfo;
	}

	@JsonProperty("Board")
	public FruBoardInfo getBoardInfo() {
		return boardInfo;
	}

	public void setBoardInfo(FruBoardInfo boardInfo) {
		this.boardInfo = boardInfo;
	}

	@JsonProperty("Product")
	public FruProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(FruProductInfo productInfo) {
		this.productInfo = productInfo;
	}
}
