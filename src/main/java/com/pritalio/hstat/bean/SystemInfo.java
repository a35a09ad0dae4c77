/*
 * A write-only holder: its fields have setters but no getters, so they are read only when the
 * object is serialized. Each field name becomes a key of the request's systemInfo object, e.g.
 * model, swVersion and version.
 */
package com.pritalio.hstat.bean;

/**
 * Device details sent with every upload request.
 */
public class SystemInfo {

	private String imsi;
	private String imei;
	private String model;
	private String brand;
	private String osver;
	private String resolution;
	private String language;
	private String smsc;
	private String memory;
	/**
	 * UploadTest expects swVersion to be V1.0.00 and version to be 1.0.00 in the request, the same
	 * number with and without the leading V.
	 */
	private String swVersion;
	private String channelId;
	private String version;

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setOsver(String osver) {
		this.osver = osver;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setSmsc(String smsc) {
		this.smsc = smsc;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
