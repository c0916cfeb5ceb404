/*
 * Carries a database's statistics as thirteen JSON-mapped members, each defaulting to zero or an
 * empty string so that an unfilled object still prints every key. Keys come out in the order
 * listed on the class, and extra input keys are dropped by the base class rule. Every member is a
 * boxed type, so a setter can store null, which then replaces the zero default.
 */
package com.zalberex.db.variable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({ "objects", "dataSize", "indexSize", "indexes", "collections",
	"storageSize", "numExtents", "fsUsedSize", "avgObjSize", "ok", "db", "views", "fsTotalSize" })

public class DatabaseInfo extends DBVariableBase {
	// Counts are Integer. dataSize, indexSize and storageSize are Long, as byte sizes pass 2 GiB.
	// Only fsUsedSize, avgObjSize and fsTotalSize are Double.
	@JsonProperty("objects")
	private Integer objects = 0;

	// A 3 GiB store is 3221225472 bytes, which is above Integer.MAX_VALUE of 2147483647.
	@JsonProperty("dataSize")
	private Long dataSize = 0L;

	@JsonProperty("indexSize")
	private Long indexSize = 0L;

	@JsonProperty("indexes")
	private Integer indexes = 0;

	@JsonProperty("collections")
	private Integer collections = 0;

	@JsonProperty("storageSize")
	private Long storageSize = 0L;

	@JsonProperty("numExtents")
	private Integer numExtents = 0;

	// If the input holds a whole number here, Jackson widens it to Double, so 1024 reads back as
	// 1024.0 and prints with a decimal point.
	@JsonProperty("fsUsedSize")
	private Double fsUsedSize = 0.0;

	@JsonProperty("avgObjSize")
	private Double avgObjSize = 0.0;

	// Kept as an Integer rather than a boolean; the default 0 stays until a setter or the input
	// sets it.
	@JsonProperty("ok")
	private Integer ok = 0;

	// Defaults to an empty string rather than null, so the key has a text value before it is
	// filled.
	@JsonProperty("db")
	private String db = "";

	@JsonProperty("views")
	private Integer views = 0;

	@JsonProperty("fsTotalSize")
	private Double fsTotalSize = 0.0;

	@JsonProperty("objects")
	public Integer getObjects() {
		return objects;
	}

	public void setObjects(Integer objects) {
		this.objects = objects;
	}

	@JsonProperty("dataSize")
	public Long getDataSize() {
		return dataSize;
	}

	public void setDataSize(Long dataSize) {
		this.dataSize = dataSize;
	}

	@JsonProperty("indexSize")
	public Long getIndexSize() {
		return indexSize;
	}

	public void setIndexSize(Long indexSize) {
		this.indexSize = indexSize;
	}

	@JsonProperty("indexes")
	public Integer getIndexes() {
		return indexes;
	}

	public void setIndexes(Integer indexes) {
		this.indexes = indexes;
	}

	@JsonProperty("collections")
	public Integer getCollections() {
		return collections;
	}

	public void setCollections(Integer collections) {
		this.collections = collections;
	}

	@JsonProperty("storageSize")
	public Long getStorageSize() {
		return storageSize;
	}

	public void setStorageSize(Long storageSize) {
		this.storageSize = storageSize;
	}

	@JsonProperty("numExtents")
	public Integer getNumExtents() {
		return numExtents;
	}

	public void setNumExtents(Integer numExtents) {
		this.numExtents = numExtents;
	}

	@JsonProperty("fsUsedSize")
	public Double getFsUsedSize() {
		return fsUsedSize;
	}

	public void setFsUsedSize(Double fsUsedSize) {
		this.fsUsedSize = fsUsedSize;
	}

	@JsonProperty("avgObjSize")
	public Double getAvgObjSize() {
		return avgObjSize;
	}

	public void setAvgObjSize(Double avgObjSize) {
		this.avgObjSize = avgObjSize;
	}

	@JsonProperty("ok")
	public Integer getOk() {
		return ok;
	}

	public void setOk(Integer ok) {
		this.ok = ok;
	}

	@JsonProperty("db")
	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	@JsonProperty("views")
	public Integer getViews() {
		return views;
	}

	public void setViews(Integer views) {
		this.views = views;
	}

	@JsonProperty("fsTotalSize")
	public Double getFsTotalSize() {
		return fsTotalSize;
	}

	public void setFsTotalSize(Double fsTotalSize) {
		this.fsTotalSize = fsTotalSize;
	}
}
